package com.briviza.ics.basicservices.interfaces.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import com.briviza.ics.basicservices.interfaces.data.administration.StructuralDocumentConfiguration;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;

/**
 * Settings of the ICS service, given by the host application to ServiceFactory.initialize. A new
 * instance holds the defaults; the setters change them.
 */
public class Configuration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Encoding of the texts ICS writes and reads. */
    private static final String ENCODING = "UTF-8";

    private File defaultTemporaryDir = new File(System.getProperty("java.io.tmpdir"));

    private boolean schemaValidationActivated = true;

    private boolean updateResumable;

    private boolean threadSafe = true;

    private boolean additionalDataIndexEnabled = true;

    private String locale = "en";

    private int pageSize = 100000;

    private String relevantVariableSession = "sessionId";

    private StructuralDocumentConfiguration standardConfiguration;

    private File attachmentsPropertiesFile;

    private final Map<PublicationIdentifier, StructuralDocumentConfiguration> structuralDocumentConfigurations =
            new HashMap<PublicationIdentifier, StructuralDocumentConfiguration>();

    public static String getEncoding() {
        return ENCODING;
    }

    /**
     * @return the java.text.DateFormat style of the dates ICS writes
     */
    public static int getDateFormat() {
        return DateFormat.MEDIUM;
    }

    public File getDefaultTemporaryDir() {
        return defaultTemporaryDir;
    }

    public void setDefaultTemporaryDir(File defaultTemporaryDir) {
        this.defaultTemporaryDir = defaultTemporaryDir;
    }

    public boolean isSchemaValidationActivated() {
        return schemaValidationActivated;
    }

    public void setSchemaValidationActivated(boolean schemaValidationActivated) {
        this.schemaValidationActivated = schemaValidationActivated;
    }

    public boolean isUpdateResumable() {
        return updateResumable;
    }

    public void setUpdateResumable(boolean updateResumable) {
        this.updateResumable = updateResumable;
    }

    public boolean isThreadSafe() {
        return threadSafe;
    }

    public void setThreadSafe(boolean threadSafe) {
        this.threadSafe = threadSafe;
    }

    public boolean isAdditionalDataIndexEnabled() {
        return additionalDataIndexEnabled;
    }

    public void setAdditionalDataIndexEnabled(boolean additionalDataIndexEnabled) {
        this.additionalDataIndexEnabled = additionalDataIndexEnabled;
    }

    /**
     * @return the language of the default locale (when a publication gives none)
     */
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return the default maximal size of an extracted page, in characters
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return the name of the session variable that identifies a user session
     */
    public String getRelevantVariableSession() {
        return relevantVariableSession;
    }

    public void setRelevantVariableSession(String relevantVariableSession) {
        this.relevantVariableSession = relevantVariableSession;
    }

    /**
     * @return a new stream on the attachment definitions properties (attached document types
     *         added to the default ones), or null when none is set
     */
    public InputStream getAttachmentsProperties() {
        try {
            return attachmentsPropertiesFile == null ? null : new FileInputStream(attachmentsPropertiesFile);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public void setAttachmentsPropertiesFile(File attachmentsPropertiesFile) {
        this.attachmentsPropertiesFile = attachmentsPropertiesFile;
    }

    public StructuralDocumentConfiguration getStandardConfiguration() {
        return standardConfiguration;
    }

    public void setStandardConfiguration(StructuralDocumentConfiguration standardConfiguration) {
        this.standardConfiguration = standardConfiguration;
    }

    public boolean hasStructuralDocumentConfiguration(PublicationIdentifier publicationIdentifier) {
        return structuralDocumentConfigurations.containsKey(publicationIdentifier);
    }

    public StructuralDocumentConfiguration getStructuralDocumentConfiguration(PublicationIdentifier publicationIdentifier) {
        return structuralDocumentConfigurations.get(publicationIdentifier);
    }

    public void setStructuralDocumentConfiguration(PublicationIdentifier publicationIdentifier,
            StructuralDocumentConfiguration configuration) {
        structuralDocumentConfigurations.put(publicationIdentifier, configuration);
    }
}
