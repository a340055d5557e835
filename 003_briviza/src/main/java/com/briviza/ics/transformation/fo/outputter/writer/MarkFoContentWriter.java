/*
 * Writes the formatted FO content of a mark into the output as characters, one call to
 * addMarkFormattedContent per mark to insert. The mark manager is created on first use for the
 * controller's publication and then reused by the instance. Each checked failure from fetching,
 * formatting or writing is logged and rethrown as a DynamicError.
 */
package com.briviza.ics.transformation.fo.outputter.writer;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.MarkException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.mark.ICSMarkManager;
import com.briviza.ics.mark.ICSMarkManagerFactory;
import com.briviza.ics.mark.transfo.MarkFoContent;
import com.briviza.ics.transformation.fo.controller.MarkFoContentInfo;
import com.briviza.ics.transformation.fo.outputter.MasterTransformationXslFoOutputter;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import net.sf.saxon.trans.DynamicError;
import net.sf.saxon.trans.XPathException;

import org.apache.log4j.Logger;

/**
 * To use this class, you have to call the {@link #addMarkFormattedContent(MarkFoContentInfo)} method
 * each time it is necessary to insert the fo content of a mark.
 */
public class MarkFoContentWriter extends AbstractFoContentWriter {

    /** The logger. */
    private static Logger logger = Logger.getLogger(MarkFoContentWriter.class);

    /** The ICS Mark manager */
    private ICSMarkManager icsMarkManager ;

    /**
     * Constructor.
     * 
     * @param transformationXslFoOutputter
     *            the transformationXslFoOutputter
     */
    public MarkFoContentWriter(MasterTransformationXslFoOutputter transformationXslFoOutputter) {
        // The mark manager is not created here; getICSMarkManager creates it on first use.
        super(transformationXslFoOutputter);
    }

    /**
     * add the fo content of the mark.
     * @param markFoContentInfo
     *            the mark fo content information
     * @throws DynamicError
     *             in case of dynamic error
     */
    public void addMarkFormattedContent(MarkFoContentInfo markFoContentInfo) throws DynamicError {
        try {
            // The local variable hides the field but receives the same cached manager.
            ICSMarkManager icsMarkManager = getICSMarkManager();
            // The mark is fetched with the controller's user restrictions and formatted according
            // to the applicability flag before being written.
            String formattedMarkContent = MarkFoContent.getFormattedContent(icsMarkManager,
                    icsMarkManager.getMark(markFoContentInfo.getMarkIdentifier(), transformationXslFoOutputter.getTransformationController().getUserRestrictions()),
                    markFoContentInfo.isApplicable());
            transformationXslFoOutputter.callSaxonCharactersMethod(0, 4, formattedMarkContent);
        } catch (IdentifierException e) {
            // Each of the six checked exceptions is handled the same way: LOG_662 is logged
            // without the cause, and the cause is kept inside the thrown DynamicError.
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        } catch (PublicationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        } catch (MarkException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        } catch (XPathException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        } catch (StorageException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        } catch (SettingsException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_662, ICSMessageInfoRetriever.getInstance(),
                    null));
            throw new DynamicError(e);
        }
    }

    /**
     * Get the icsMarkManager to get Mark object
     * @return the icsMarkManager
     */
    private ICSMarkManager getICSMarkManager() {
        // Created on the first call from the publication identifier current at that time; later
        // calls return the same manager.
        if (icsMarkManager == null) {
            icsMarkManager = ICSMarkManagerFactory.getInstance().getICSMarkManager(transformationXslFoOutputter.getTransformationController().getPublication().getIdentifier());
        }
        return icsMarkManager;
    }

}
