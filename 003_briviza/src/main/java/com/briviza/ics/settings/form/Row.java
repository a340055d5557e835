package com.briviza.ics.settings.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.settings.exception.SettingsException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.ics.utils.xml.dom.DOMUtils;

import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;

import net.sf.saxon.Configuration;
import net.sf.saxon.dom.DOMObjectModel;
import net.sf.saxon.om.NodeInfo;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <p>
 * Title: Row
 * </p>
 * <p>
 * Description: This class contains the method to generate the row node.
 * </p>
 * 
 */
public final class Row
{
    /**
     * The logger.
     */
    private static Logger logger = Logger.getLogger(Row.class);
    /**
     * Row element.
     */
    private static final String ROW_ELEMENT = "row";
    /**
     * isApplicable attribute of row element.
     */
    private static final String IS_APPLICABLE_ATT = "isApplicable";

    /**
     * Category name.
     */
    private static final String ROW_CATEGORY_NAME = "category";

    /**
     * Position in the category name.
     */
    private static final String ROW_CATEGORY_POSITION = "position";

    /**
     * Default constructor.
     */
    private Row()
    {
    }

    /**
     * Generate row element containing the content of the row.
     * 
     * @param content List of content element.
     * @param applicable <code>True</code> if the row is applicable, <code>false</code> otherwise.
     * @throws SettingsException
     *             Exception thrown if an unexpected system error occurs.
     * @return The row node as a NodeInfo.
     */
    @Deprecated
    public static NodeInfo generateElt(final List<Element> content, final Boolean applicable) throws SettingsException
    {
        // A null category and position mean those attributes are left off.
        return generateElt(content, applicable, null, null);
    }

    /**
     * Generate row element containing the content of the row.
     * 
     * @param content List of content element.
     * @param applicable <code>True</code> if the row is applicable, <code>false</code> otherwise.
     * @param category Category name the row belongs to.
     * @throws SettingsException
     *             Exception thrown if an unexpected system error occurs.
     * @return The row node as a NodeInfo.
     */
    @Deprecated
    public static NodeInfo generateElt(final List<Element> content, final Boolean applicable, final String category)
            throws SettingsException
    {
        return generateElt(content, applicable, category, null);
    }

    /**
     * Generate row element containing the content of the row.
     * 
     * @param content List of content element.
     * @param applicable <code>True</code> if the row is applicable, <code>false</code> otherwise.
     * @param category Category name the row belongs to.
     * @param position Category position where to add the new row.
     * @throws SettingsException
     *             Exception thrown if an unexpected system error occurs.
     * @return The row node as a NodeInfo.
     */
    public static NodeInfo generateElt(final List<Element> content, final Boolean applicable, final String category,
            final Integer position) throws SettingsException
    {
        NodeInfo row = null;

        try
        {
            // Each call builds a new document holding a single row root.
            final Document document = DOMUtils.createXMLDocument();

            final Element rowElement = DOMUtils.createXMLElement(ROW_ELEMENT, null, document, document);

            // Attributes are written only for non-null arguments. applicable gives "true" or
            // "false", and a position of 3 gives "3".
            if (null != applicable)
            {
                DOMUtils.createXMLAttribute(IS_APPLICABLE_ATT, applicable.toString(), document, rowElement);
            }

            if (null != category)
            {
                DOMUtils.createXMLAttribute(ROW_CATEGORY_NAME, category, document, rowElement);
            }

            if (null != position)
            {
                DOMUtils.createXMLAttribute(ROW_CATEGORY_POSITION, position.toString(), document, rowElement);
            }

            for (final Element element : content)
            {
                // The content elements belong to other documents, and the DOM forbids appending
                // them directly. Each is deep-copied into this document, leaving the originals
                // unchanged.
                rowElement.appendChild(document.importNode(element, true));
            }

            Configuration configuration = new Configuration();
            DOMObjectModel domObjectModel = new DOMObjectModel();
            // Turns the DOM row into a Saxon NodeInfo under a new Configuration created for this
            // call.
            row = domObjectModel.unravel(new DOMSource(document.getDocumentElement()), configuration);
        }
        catch (final ParserConfigurationException exception)
        {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_579, ICSMessageInfoRetriever.getInstance(), new Object[] { exception.getMessage() }));

            // TODO finish message.
            final Message msg = new Message("An unexpected system error occurs : [" + exception.getMessage() + "].", "No specific solution is provided.");
            // The parser configuration failure is rethrown as UNEXPECTED_SYSTEM_ERROR, keeping the
            // original as cause.
            throw new SettingsException(msg, SettingsException.Error.UNEXPECTED_SYSTEM_ERROR, exception);
        }

        return row;
    }
}
