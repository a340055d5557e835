/*
 * Builds the per-publication query referential from an XML settings document. getQueriesSettings
 * finds "referential/xqueries.xml" in the publication's settings directory, reading it from the
 * data-settings jar when one exists there and otherwise from the loose file. It unmarshals the
 * document with JAXB against the bundled queries.xsd schema. retrieve then turns each bound query
 * into an XQueryReferential keyed by its id, building every expression with the caller's class
 * loader and the document's namespace declarations. The checked I/O, binding and validation
 * failures caught here are rethrown as SettingsException with a numbered message.
 */
package com.briviza.ics.query.referential;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.Queries;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class XQueriesReferentialAdapter {

	private static Logger logger = Logger.getLogger(XQueriesReferentialAdapter.class);

	/**
	 * Returns an id-to-query map wrapped in XQueriesReferentialSettings. The map is a HashMap, so
	 * a later query with a duplicate id replaces the earlier one. A document with no queries
	 * yields an empty map.
	 */
	public XQueriesReferentialSettings retrieve(ClassLoader classLoader, File dataSettingsFile) throws SettingsException {

		Queries queriesSettings = getQueriesSettings(dataSettingsFile);

		// Namespaces are converted once and the same list is handed to every SharedExtendedXQuery
		// built in the loop.
		List namespaces = AdapterUtils.convertBindingNamespaces(queriesSettings.getNamespace());
		List<Queries.Query> queries = queriesSettings.getQuery();
		Map<String, XQueryReferential> xQueryReferentials = new HashMap<String, XQueryReferential>();
		for (Queries.Query query : queries) {
			Queries.Query.Parameters parameters = query.getParameters(); 
			// Parameter names are kept in document order, because the positional callQuery in
			// XQueryReferentialExecutionDelegate binds list values by this order.
			List<String> queryParameters = new ArrayList<String>();
			// A query without a parameters element gets an empty list rather than null, since the
			// execution delegate calls isEmpty and size on it directly.
			if (parameters != null) {
				for (com.briviza.ics.binding.Queries.Query.Parameters.Parameter parameter : parameters.getParameter()) {
					queryParameters.add(parameter.getName());
				}
			}
			XQueryReferential xQueryReferential = new XQueryReferential(new SharedExtendedXQuery(query.getExpression().getValue(), classLoader, namespaces), queryParameters, query.getId(), query.isIsCached());
			xQueryReferentials.put(query.getId(), xQueryReferential);
		}
		return new XQueriesReferentialSettings(xQueryReferentials);
	}

	/**
	 * Derives the settings directory from the absolute path of dataSettingsFile, picks the jar or
	 * the directory as the source, then binds the document. Every opened resource is closed before
	 * the Queries object is returned.
	 */
	private Queries getQueriesSettings(File dataSettingsFile) throws SettingsException {

		Queries queriesSettings;

		String dataSettingsDirectory = SettingsResourcesProvider.getSettingsDirectoryForPublication(dataSettingsFile.getAbsolutePath());

		// The same relative path string is used both as the jar entry name and as the file path
		// under the settings directory.
		StringBuilder xQueriesSettingsPath = new StringBuilder();
		xQueriesSettingsPath.append("referential");
		xQueriesSettingsPath.append(File.separatorChar);
		xQueriesSettingsPath.append("xqueries.xml");

		String absoluteJarSettingsFilePath = null;
		JarFile dataSettingsJarFile = null;
		try {
			// The jar takes precedence: when it exists, xqueries.xml is read only from the jar,
			// and any loose copy in the directory is ignored.
			if (SettingsRules.existsDataSettingsJar(new File(dataSettingsDirectory))) {
				absoluteJarSettingsFilePath = SettingsResourcesProvider.getDataSettingsJar(dataSettingsDirectory.toString());
				dataSettingsJarFile = new JarFile(absoluteJarSettingsFilePath);
			}
		} catch (IOException e) {
			// Failing to open the jar is reported as SETTINGS_NOT_FOUND with message 475, carrying
			// the jar path that was being opened.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[] {absoluteJarSettingsFilePath}));
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(475, absoluteJarSettingsFilePath), MessageFactory.getInstance().getErrorSolution(
					475));
			throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, error, new File(absoluteJarSettingsFilePath));
		}

		// Both streams start as null so the finally block can close whichever ones were actually
		// opened; IOUtils.closeQuietly accepts null.
		InputStream xqueriesSettingsFile = null;
		InputStream xqueriesSettingsSchema = null;
		try {
			xqueriesSettingsFile = getXQueriesReferentialSettingsStream(dataSettingsDirectory, xQueriesSettingsPath.toString(), absoluteJarSettingsFilePath, dataSettingsJarFile);
			Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();
			// The schema comes from the classpath, not from the publication. Its base URI is
			// passed along so that relative references inside the schema can be resolved.
			xqueriesSettingsSchema = this.getClass().getResourceAsStream("/settings-ics/referential/queries.xsd");
			// The configuration's schema-validation switch is passed through, so whether the
			// document is checked against queries.xsd depends on that setting.
			queriesSettings = JAXBUtils.unmarshall(xqueriesSettingsFile, new StreamSource(xqueriesSettingsSchema, ResourceUtils.getBaseURI("/settings-ics/referential/queries.xsd")),
					configuration.isSchemaValidationActivated(), Queries.class);
		} catch (JAXBException e) {
			// The three catches log the same event but use distinct message codes: 476 for binding
			// errors, 477 for schema parsing and 478 for validation. This keeps the causes apart
			// for the user.
			logger.error(new LogMessage(ICSLogEventConstants.LOG_601, ICSMessageInfoRetriever.getInstance(), new Object[] { ICSSessionManager.getPublicationIdentifier().getIdentifier() }), e);
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(476, ICSSessionManager.getPublicationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(476));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
		} catch (SAXException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_601, ICSMessageInfoRetriever.getInstance(), new Object[] { ICSSessionManager.getPublicationIdentifier().getIdentifier() }), e);
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(477, ICSSessionManager.getPublicationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(477));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
		} catch (JAXBValidationException e) {
			logger.error(new LogMessage(ICSLogEventConstants.LOG_601, ICSMessageInfoRetriever.getInstance(), new Object[] { ICSSessionManager.getPublicationIdentifier().getIdentifier() }), e);
			Message error = new Message(MessageFactory.getInstance().getErrorMessage(478, ICSSessionManager.getPublicationIdentifier().getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(478));
			throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_ERROR, error, e);
		} finally {
			// Runs on both success and failure. A failure to close the jar is only logged, so it
			// cannot replace the result or the exception already being thrown.
			IOUtils.closeQuietly(xqueriesSettingsSchema);
			IOUtils.closeQuietly(xqueriesSettingsFile);
			if (dataSettingsJarFile != null) {
				try {
					dataSettingsJarFile.close();
				} catch (IOException e) {
					logger.error(new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
				}
			}
		}

		return queriesSettings;
	}

	/**
	 * Opens the settings document either as a jar entry, which may be encrypted, or as a file
	 * under the settings directory. The caller owns the returned stream and must close it.
	 */
	private InputStream getXQueriesReferentialSettingsStream(String dataSettingsDirectory, String xQueriesRelativePath, String absoluteDataSettingsJarFilePath, JarFile dataSettingsJarFile)
			throws SettingsException {

		//Verifies that the file exists.
		InputStream xqueriesSettingsFile;
		if (dataSettingsJarFile != null) {
			try {
				xqueriesSettingsFile = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(dataSettingsJarFile, xQueriesRelativePath);
			} catch (IOException e) {
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(479, absoluteDataSettingsJarFilePath), MessageFactory.getInstance().getErrorSolution(
						479));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_NOT_FOUND, error, e, new File(absoluteDataSettingsJarFilePath));
			}
			// A missing jar entry gives message 480, while an I/O error reading it gives 479. Both
			// point at the jar file rather than the entry.
			if (xqueriesSettingsFile == null) {
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(480, absoluteDataSettingsJarFilePath), MessageFactory.getInstance().getErrorSolution(480));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_NOT_FOUND, error, new File(absoluteDataSettingsJarFilePath));
			}
		} else {
			// Without a jar, the document is resolved relative to the settings directory. A
			// missing file is reported with its absolute path in both the error message and the
			// solution text.
			File xQueriesSettingsFullFile = new File(dataSettingsDirectory, xQueriesRelativePath);
			try {
				xqueriesSettingsFile = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(xQueriesSettingsFullFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				Message error = new Message(MessageFactory.getInstance().getErrorMessage(481, xQueriesSettingsFullFile.getAbsolutePath()),
						MessageFactory.getInstance().getErrorSolution(481, xQueriesSettingsFullFile.getAbsolutePath()));
				throw new SettingsException(SettingsException.Error.XQUERIES_REFERENTIAL_SETTINGS_NOT_FOUND, error, e, xQueriesSettingsFullFile);
			}
		}
		return xqueriesSettingsFile;
	}

}
