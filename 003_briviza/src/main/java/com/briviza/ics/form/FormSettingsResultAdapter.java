/*
 * Turns a form query result, given as an XML stream, into a FormResult. convert() chooses a path
 * from two flags. A result list is unmarshalled through JAXB against the bundled form-result
 * schema and rebuilt as rows of column-named entries. Any other result may first go through the
 * form's Saxon stylesheet, which replaces the stream field with the transformed bytes, and the
 * stream is then wrapped as is. The stream field is shared state: the stylesheet step swaps it and
 * the JAXB step closes it. Each failure is logged and rethrown as a SettingsException carrying a
 * numbered message and solution.
 */
package com.briviza.ics.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultEntry;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultList;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultRow;
import com.briviza.ics.basicservices.interfaces.data.consultation.Link;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StylesheetException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.FormResult.Body.Row;
import com.briviza.ics.binding.FormResult.Body.Row.Entry;
import com.briviza.ics.binding.FormResult.Header.Col;
import com.briviza.ics.binding.ObjectFactory;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.transformation.Stylesheet;
import com.briviza.ics.transformation.TransformationConfiguration;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.Controller;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Il convertit les données XML que définit l'utilisateur dans le répertoire settings-ics/forms
 * en un objet Java.
 */
public class FormSettingsResultAdapter {


	/**
	 * Selects the path in convert(): true parses the XML into a FormResultList, false hands the
	 * stream over unparsed.
	 */
	private final boolean isResultList;
	/**
	 * Marks the result as cut off; convert() then uses the FormResult constructors that take a
	 * count.
	 */
	private final boolean isTruncated;
	private final FormTargetSettings formTargetSettings;
	/**
	 * Not final because applySlyleSheet replaces it with the transformed output, which later steps
	 * then read.
	 */
	private InputStream formResultXml;
	private final String formIdentifier;
	private final PublicationIdentifier publicationIdentifier;

	private static Logger logger = Logger.getLogger(FormSettingsResultAdapter.class);

	/**
	 * The adapter takes over the stream: the list path closes it, while the other path passes it
	 * on inside the FormResult.
	 */
	public FormSettingsResultAdapter(InputStream formResultXml, FormTargetSettings formTargetSettings, boolean isResultList, boolean isTruncated, String formIdentifier, PublicationIdentifier publicationIdentifier) {
		this.formResultXml = formResultXml;
		this.formTargetSettings = formTargetSettings;
		this.isResultList = isResultList;
		this.isTruncated = isTruncated;
		this.formIdentifier = formIdentifier;
		this.publicationIdentifier = publicationIdentifier;
	}

	/**
	 * The three branches cover every flag combination, so one FormResult is always built unless a
	 * SettingsException is thrown.
	 */
	public FormResult convert() throws SettingsException {
		FormResult formResult = null;
		if (isResultList && isTruncated) {
			FormResultList formResultList = getFormResultList();
			// The count is the number of parsed rows, so a truncated list of 12 rows becomes
			// FormResult(list, 12).
			formResult = new FormResult(formResultList, formResultList.getRows().size());
		} else if (isResultList && !isTruncated) {
			FormResultList formResultList = getFormResultList();
			formResult = new FormResult(formResultList);
		} else if (!isResultList) {
			// The stylesheet runs only on the non-list path; a null name means the form has none
			// and the stream is used unchanged.
			String styleSheetName = formTargetSettings.getStyleSheetName();
			if (styleSheetName != null) {
				applySlyleSheet(styleSheetName);
			}
			if (isTruncated) {
				// The stream is not parsed here, so the configured maximum stands in for a row
				// count.
				formResult = new FormResult(formResultXml, formTargetSettings.getMaxResultNumber());
			} else {
				formResult = new FormResult(formResultXml);
			}
		}
		return formResult;
	}

	/**
	 * Fetches the named stylesheet from the publication's cached data settings and builds a Saxon
	 * Controller over a TransformationConfiguration that uses the stylesheet's target name pool.
	 * It then transforms the whole stream into memory.
	 */
	private void applySlyleSheet(String styleSheetName) throws SettingsException {
		try {
			Stylesheet stylesheet = ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier).getStylesheet(styleSheetName);
			// The configuration is tied to the publication and stylesheet name and uses the same
			// name pool the compiled stylesheet was built with.
			TransformationConfiguration transformationConfiguration = new TransformationConfiguration(publicationIdentifier, stylesheet.getStylesheetName(), stylesheet.getStyleSheet().getTargetNamePool());
			transformationConfiguration.setNamePool(stylesheet.getStyleSheet().getTargetNamePool());
			Controller controller = new Controller(transformationConfiguration);
			controller.setPreparedStylesheet(stylesheet.getStyleSheet());
			// The executable is given the same configuration so the transformation runs with this
			// publication's settings.
			controller.getExecutable().setConfiguration(transformationConfiguration);
			ByteArrayOutputStream newXml = new ByteArrayOutputStream();
			controller.transform(new StreamSource(formResultXml), new StreamResult(newXml));
			// The full output is buffered in memory. From here on, the field points at the
			// transformed XML, which convert() wraps next.
			formResultXml = new ByteArrayInputStream(newXml.toByteArray());
		} catch (PublicationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_407, ICSMessageInfoRetriever.getInstance(), new Object[] { publicationIdentifier.getIdentifier() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(346, publicationIdentifier.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(346));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, e);
		} catch (TransformerConfigurationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_501, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(347, e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(347, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e);
		} catch (TransformerException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_501, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(348, e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(348, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e);
		} catch (StylesheetException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_501, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(349, e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(349, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e);
		}
	}

	/**
	 * Unmarshals the current stream into the generated binding class. The schema is loaded from
	 * the classpath, and validation is switched on or off by the service configuration.
	 */
	private com.briviza.ics.binding.FormResult getFormResultJAXB() throws SettingsException {
		com.briviza.ics.binding.FormResult formResultJaxbData;
		InputStream xsdStream = this.getClass().getResourceAsStream("/settings-ics/forms/form-result.xsd");
		try {
			Configuration config = ServiceFactoryImpl.getInstance().getConfiguration();
			// The base URI is passed with the schema source so that relative references inside the
			// XSD can be resolved.
			formResultJaxbData = JAXBUtils.unmarshall(formResultXml, new StreamSource(xsdStream,
					ResourceUtils.getBaseURI("/settings-ics/forms/form-result.xsd")), config.isSchemaValidationActivated(),
					com.briviza.ics.binding.FormResult.class);
		} catch (JAXBException e1) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_500, ICSMessageInfoRetriever.getInstance(), new Object[] { e1.getMessage() }), e1);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(342, e1.getMessage()),
					MessageFactory.getInstance().getErrorSolution(342, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e1);
		} catch (SAXException e1) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_500, ICSMessageInfoRetriever.getInstance(), new Object[] { e1.getMessage() }), e1);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(343, e1.getMessage()),
					MessageFactory.getInstance().getErrorSolution(343, formIdentifier));

			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e1);
		} catch (JAXBValidationException e1) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_500, ICSMessageInfoRetriever.getInstance(), new Object[] { e1.getMessage() }), e1);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(344, e1.getMessage()),
					MessageFactory.getInstance().getErrorSolution(344, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e1);
		} finally {
			try {
				xsdStream.close();
				formResultXml.close();
			} catch (IOException e) {
				logger.error(new LogMessage(ICSLogEventConstants.LOG_500, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
				Message message = new Message(MessageFactory.getInstance().getErrorMessage(345, e.getMessage()),
						MessageFactory.getInstance().getErrorSolution(345, formIdentifier));
				throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message, e);
			}
		}
		return formResultJaxbData;
	}

	/**
	 * Builds the list model from the unmarshalled result. Each row's entries are paired by
	 * position with the header columns, and every row must have exactly as many entries as the
	 * header has columns.
	 */
	private FormResultList getFormResultList() throws SettingsException {
		com.briviza.ics.binding.FormResult formResult = getFormResultJAXB();
		List<Col> headerCols = formResult.getHeader().getCol();
		Iterator<Row> rows = formResult.getBody().getRow().iterator();
		List<FormResultRow> formResultRows = new ArrayList<FormResultRow>();
		ObjectFactory binding = new ObjectFactory();
		try {
			Row row;
			while (rows.hasNext()) {
				row = rows.next();
				Iterator<Entry> entries = row.getEntry().iterator();
				// A fresh header iterator for each row, so every row is matched from the first
				// column again.
				Iterator<Col> headerCol = headerCols.iterator();
				List<FormResultEntry> formResultEntries = new ArrayList<FormResultEntry>();
				Entry entry;
				// Walks both lists in step: the name of column i labels entry i.
				while (entries.hasNext() && headerCol.hasNext()) {
					String colName = headerCol.next().getName();
					entry = entries.next();
					String content = entry.getValue();
					Link link;
					if (entry.getLink() == null) {
						link = null;
					} else {
						// The binding link is wrapped in a JAXBElement because that is the form
						// JAXBUtils.convertJaxbLink accepts.
						JAXBElement<com.briviza.ics.binding.Link> jaxbelt = binding.createLink(entry.getLink());
						link = JAXBUtils.convertJaxbLink(jaxbelt);
					}
					String description = entry.getDescription();
					FormResultEntry formEntry = new FormResultEntry(colName, content, link, description);
					formResultEntries.add(formEntry);
				}
				// A leftover on either side means the row width differs from the header. For
				// example, with 3 columns and 2 entries, headerCol still has a next, so the whole
				// conversion fails and no rows are returned.
				if (entries.hasNext() || headerCol.hasNext()) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_499, ICSMessageInfoRetriever.getInstance(), null));
					Message message = new Message(MessageFactory.getInstance().getErrorMessage(340),
							MessageFactory.getInstance().getErrorSolution(340, formIdentifier));
					throw new SettingsException(SettingsException.Error.FORM_RESULT_NB_COLS_ERROR, message);
				} else {
					// The position is optional and stays null when the row does not give one.
					Integer position = null;
					if (row.getPosition() != null) {
						position = new Integer(row.getPosition().intValue());
					}
					formResultRows.add(new FormResultRow(formResultEntries, row.isIsApplicable(), row.getCategory(), position));
				}
			}

		} catch (JAXBException e) {
			// Only the link conversion inside the loop throws JAXBException here; it is reported
			// as message 341.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_500, ICSMessageInfoRetriever.getInstance(), new Object[] { e.getMessage() }), e);
			Message message = new Message(MessageFactory.getInstance().getErrorMessage(341, e.getMessage()),
					MessageFactory.getInstance().getErrorSolution(341, formIdentifier));
			throw new SettingsException(SettingsException.Error.FORM_RESULT_ERROR, message);
		}
		// Besides the rows, the list carries the body's link parameter position and its default
		// category name.
		return new FormResultList(formResultRows, formResult.getBody().getLinkParamPosition().intValue(), formResult.getBody()
				.getDefaultCategoryName());
	}
}
