package com.briviza.ics.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.data.SettingsResourcesProvider;
import com.briviza.ics.basicservices.data.SettingsRules;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResultFormat;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.manager.Configuration;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.exception.JAXBValidationException;
import com.briviza.ics.query.Namespace;
import com.briviza.ics.query.SharedExtendedXQuery;
import com.briviza.ics.util.adapter.AdapterUtils;
import com.briviza.ics.util.file.EncryptedFileUtils;
import com.briviza.ics.util.jaxb.JAXBUtils;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.ResourceUtils;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;

import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class allows to read settings of a form.
 */
public class FormSettingsAdapter {

    /**
     * The attribute of a current node that contain result nodes
     */
    private static final String RESULT_NODES_ATTRIBUTE = "result-nodes";

    /**
     * The name of elt surrounding list of result nodes
     */
    private static final String RESULT_NODES_SURROUNDING_ELEMENT = "result-list";

    /**
     * The attribute of a current node that contain current node name
     */
    private static final String CURRENT_NODE_ATTRIBUTE = "current-node";

    /**
     * The name of an elt surrounding the current node
     */
    private static final String CURRENT_NODE_SURROUNDING_ELEMENT = "result-item";

    /**
     *  constant use to display on exception the name result item element
     */
    private static final String RESULT_ITEM = "result-item";

    private static Logger logger = Logger.getLogger(FormSettingsAdapter.class);

    /**
     * The identifier of the form to read
     */
    private final FormIdentifier formIdentifier;


    /**
     * Constructor for specific form
     *
     * @param formIdentifier : the form identifier
     */
    public FormSettingsAdapter(FormIdentifier formIdentifier) {
        // getFormSettings and the error paths accept a null identifier.
        this.formIdentifier = formIdentifier;
    }

    private String getFormName() {
        return formIdentifier == null ? null : formIdentifier.getIdentifier();
    }


    /**
     * Allows to retrieve settings according to fromKey.
     *
     * @param classLoader : class loader to use
     * @param tempDirPath : path of temporary repository where is placed settings repository
     * @return FormSettings : settings for form according to formKey
     * @throws SettingsException    : if there are misconfiguration on settings
     * @throws IdentifierException; if form is not found
     */
    public FormSettings retrieve(ClassLoader classLoader, File tempDirPath) throws SettingsException, IdentifierException {


        // Loading and schema checks happen first, so a missing or malformed file fails before any
        // conversion or consistency check.
        com.briviza.ics.binding.FormSettings bindingFormSetting = getFormSettings(tempDirPath);

        /* Read version*/
        int version = bindingFormSetting.getVersion();

        /* Read all namespaces*/
        List<Namespace> namespaces = AdapterUtils.convertBindingNamespaces(bindingFormSetting.getNamespace());
        /*keys*/
        List<FormKeySettings> keys = convertKeys(bindingFormSetting.getKey(), namespaces, classLoader);

        /* target result*/
        FormTargetSettings targetFormSettings = convertTarget(bindingFormSetting.getTarget(), namespaces, classLoader);

        /* wordSearch*/
        boolean isWordSearch = bindingFormSetting.isWordSearch();

        /**
         * if there a cycle dependency thrown exception and
         * check if there is dependency target
         */
        for (FormKeySettings formKeySettings : keys) {
            // Each key starts with a fresh path, so every chain is walked from every key. A cycle
            // is reported whichever key is checked first, and the cost grows with the square of
            // the chain length.
            checkDependencyPath(formKeySettings, keys, new ArrayList<String>());
        }

        // This runs after the dependency checks, so a cyclic or dangling dependency is reported
        // before any target inconsistency.
        checkValidity(targetFormSettings, bindingFormSetting.isWordSearch());


        // Reaching this point means every dependency names an existing key with no cycle, and the
        // target limits are consistent.
        FormSettings formSettings = new FormSettings(version, keys, targetFormSettings, isWordSearch);

        return formSettings;

    }


    /**
     * Check depend path with a recursive call to find a cyclic pathDependency or a missing dependency target
     *
     * @param keySettings    : the current keySettings to check
     * @param listSettings   : all keySettings in settings
     * @param pathDependency : the pathDependency already met
     * @throws SettingsException : throw exception when there is dependency attribute on key which is not declare or cycle
     *                           dependency path
     */
    private void checkDependencyPath(final FormKeySettings keySettings, final List<FormKeySettings> listSettings, final List<String> pathDependency) throws SettingsException {


        // A key without dependsOf ends the chain and needs no check.
        String dependsOf = keySettings.getDependsOf();

        /*if dependsOf = null there is nothing to check for current element*/
        if (dependsOf != null) {

            /*if in pathDependency there is dependsOf means exception*/
            if (pathDependency.contains(dependsOf)) {
                StringBuilder sbDepedency = new StringBuilder();
                for (String dependecy : pathDependency) {
                    sbDepedency.append(dependecy + ",");
                }
                sbDepedency.append(dependsOf);
                logger.error(new LogMessage(ICSLogEventConstants.LOG_497, ICSMessageInfoRetriever.getInstance(), new Object[]{sbDepedency.toString(), getFormName()}));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(339, sbDepedency.toString(), getFormName()), MessageFactory.getInstance().getErrorSolution(339));
                throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);

            } else {
                /*Add the current dependency into dependency path*/
                pathDependency.add(dependsOf);
                /*Check if there is exists a key with a dependsOf attribute corresponding to the key*/
                boolean isBrowse = false;
                for (FormKeySettings formKeySettings : listSettings) {
                    // Only the first key with a matching name is followed, so for duplicate names
                    // only the first is checked. A key with a null name would throw here instead
                    // of raising a SettingsException.
                    if (formKeySettings.getName().equals(dependsOf)) {
                        isBrowse = true;
                        // The same path list is passed down and never trimmed. This works because
                        // each key has at most one dependsOf, so the walk is a single chain and
                        // not a tree.
                        checkDependencyPath(formKeySettings, listSettings, pathDependency);
                        break;
                    }
                }

                // The named dependency does not match any key in these settings.
                if (!isBrowse) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_498, ICSMessageInfoRetriever.getInstance(), new Object[]{dependsOf, keySettings.getName(), getFormName()}));
                    Message message = new Message(MessageFactory.getInstance().getErrorMessage(637, dependsOf, keySettings.getName()), MessageFactory.getInstance().getErrorSolution(637));
                    throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);
                }
            }
        }
    }


    /**
     * Check validity of form target setting
     * Check if exists specific settings when maxdistinctresultnb exists
     * Check consistence of settings between :
     * - "max-distinct-result-nb"
     * - "result-item"
     * - "current-node"
     * - "result-nodes"
     *
     * @param targetFormSettings
     * @throws SettingsException
     */
    private void checkValidity(FormTargetSettings targetFormSettings, boolean isWordSearch) throws SettingsException {

        // -1 means the limit is absent; convertTarget leaves it at -1 when the attribute is
        // missing. When the limit is set, word search is forbidden, and result-item, current-node
        // and result-nodes are all required. When it is not set, none of them may appear. Only the
        // first failing rule is reported.
        if (targetFormSettings.getMaxDistinctResultNumber() != -1) {
            if (isWordSearch) {
                // This helper always throws, so the checks below only run when word search is off.
                throwExceptionOnWordSearchAndMaxDistinctResultNb();
            }
            if (targetFormSettings.getResultItem() == null || targetFormSettings.getResultItem().getQuery() == null) {
                throwExceptionForMissingElement(RESULT_ITEM);

            } else if (targetFormSettings.getCurrentNodeName() == null) {
                throwExceptionForMissingAttribute(CURRENT_NODE_ATTRIBUTE, CURRENT_NODE_SURROUNDING_ELEMENT);


            } else if (targetFormSettings.getResultNodes() == null) {
                // Only the stream branch of convertTarget sets resultNodes, so an XML-stream
                // target with max-distinct-result-nb always fails here even when every other
                // element is present.
                throwExceptionForMissingAttribute(RESULT_NODES_ATTRIBUTE, RESULT_NODES_SURROUNDING_ELEMENT);
            }
        } else if (targetFormSettings.getResultItem().getQuery() != null) {
            throwExceptionForInadequateElement(RESULT_ITEM);

        } else if (targetFormSettings.getCurrentNodeName() != null) {
            throwExceptionForInadequateAttribute(CURRENT_NODE_ATTRIBUTE, CURRENT_NODE_SURROUNDING_ELEMENT);
        } else if (targetFormSettings.getResultNodes() != null) {
            throwExceptionForInadequateAttribute(RESULT_NODES_ATTRIBUTE, RESULT_NODES_SURROUNDING_ELEMENT);
        }
    }


    /**
     * Convert list of bindingKeys to keys and add namespaces on extended query
     *
     * @param bindingKeys : list of setting binding keys
     * @param namespaces  : list of namespace
     * @param classLoader : classLoader used to initialize extended query
     * @return List<Key> : list of key with namespace availables
     */
    private List<FormKeySettings> convertKeys(List<com.briviza.ics.binding.FormSettings.Key> bindingKeys, List<Namespace> namespaces, ClassLoader classLoader) {

        // The keys keep the order of the settings document.
        List<FormKeySettings> keys = new ArrayList<FormKeySettings>();

        for (com.briviza.ics.binding.FormSettings.Key bindingKey : bindingKeys) {

            /*Convert from binding*/
            String name = bindingKey.getName();
            String dependsOf = bindingKey.getDependsOf();
            boolean isMultiSelect = bindingKey.isMultiSelect();
            boolean isPartialInput = bindingKey.isPartialInput();
            boolean isContainInput = bindingKey.isContainInput();
            String defaultValues = bindingKey.getDefaultValues();
            String contextNodes = null;
            // -1 marks a limit that was not configured. checkValidity relies on this sentinel for
            // the target limit.
            int contextNodesMaxResultNb = -1;
            int maxDistinctResultNb = -1;

            String possibleValues = null;
            String possibleTitles = null;
            // Values, titles and both limits only come from the possible-values element. Without
            // it they stay null or -1.
            if (bindingKey.getPossibleValues() != null) {
                possibleValues = bindingKey.getPossibleValues().getValue();
                possibleTitles = bindingKey.getPossibleValues().getTitle();
                if (bindingKey.getPossibleValues().getMaxDistinctResultNb() != null) {
                    maxDistinctResultNb = bindingKey.getPossibleValues().getMaxDistinctResultNb().intValue();
                }
                if (bindingKey.getPossibleValues().getContextNodes() != null) {
                    contextNodes = bindingKey.getPossibleValues().getContextNodes().getValue();
                    if (bindingKey.getPossibleValues().getContextNodes().getMaxResultNb() != null) {
                        // This unboxes the optional limit; the null test above keeps a missing
                        // attribute at -1.
                        contextNodesMaxResultNb = bindingKey.getPossibleValues().getContextNodes().getMaxResultNb();
                    }
                }
            }
            String emptyDefaultValue = bindingKey.getEmptyDefaultValue();


            /*convert to service object*/
            FormKeySettings key = new FormKeySettings(name, dependsOf, isMultiSelect, isPartialInput, isContainInput, new SharedExtendedXQuery(defaultValues, classLoader, namespaces), new SharedExtendedXQuery(contextNodes, classLoader, namespaces), contextNodesMaxResultNb, maxDistinctResultNb, emptyDefaultValue, new SharedExtendedXQuery(possibleValues, classLoader, namespaces), new SharedExtendedXQuery(possibleTitles, classLoader, namespaces));
            keys.add(key);
        }
        return keys;
    }


    /**
     * Convert to target setting binding to service form target setting.
     *
     * @param bindingTarget : binding target to convert
     * @param namespaces    : namespaces to place on extended query
     * @param classLoader   : classloader to place on extended query
     * @return FormTargetSettings : form target settings
     */
    private FormTargetSettings convertTarget(com.briviza.ics.binding.FormSettings.Target bindingTarget, List<Namespace> namespaces, ClassLoader classLoader) {


        /* Context nodes*/
        String contextNodes = null;
        String queryContextNode = null;
        int maxResultNb = -1;
        int maxDistinctResultNb = -1;
        // Without a context-nodes element, both limits stay -1 and the context query wraps null.
        if (bindingTarget.getContextNodes() != null) {
            contextNodes = bindingTarget.getContextNodes().getValue();
            queryContextNode = bindingTarget.getContextNodes().getName();
            if (bindingTarget.getContextNodes().getMaxResultNb() != null) {
                maxResultNb = bindingTarget.getContextNodes().getMaxResultNb();
            }
            if (bindingTarget.getContextNodes().getMaxDistinctResultNb() != null) {
                maxDistinctResultNb = bindingTarget.getContextNodes().getMaxDistinctResultNb();
            }
        }


        String resultItem = null;
        String currentNodeName = null;
        if (bindingTarget.getResultItem() != null) {
            resultItem = bindingTarget.getResultItem().getValue();
            currentNodeName = bindingTarget.getResultItem().getCurrentNode();
        }
        FormResultFormat resultFormat;
        String stream = null;
        String highLightToc = null;
        String highLightContent = null;
        String formResultFormat = null;
        String xsltStylesheet = null;
        String resultWindowsTitle = null;
        String resultNodes = null;
        /* Stream settings*/
        if (bindingTarget.getResultList() != null && bindingTarget.getResultList().getStream() != null) {
            resultFormat = FormResultFormat.STREAM_RESULT;
            stream = bindingTarget.getResultList().getStream();
            highLightToc = bindingTarget.getResultList().getHighlightToc();
            highLightContent = bindingTarget.getResultList().getHighlightContent();
            resultWindowsTitle = bindingTarget.getResultList().getResultWindowTitle();
            resultNodes = bindingTarget.getResultList().getResultNodes();
        }
        /* XmlStream settings*/
        else {
            // In this branch, stream, highlight, title and result-nodes stay null.
            resultFormat = FormResultFormat.FORM_RESULT;
            formResultFormat = bindingTarget.getXmlStream().getValue();
            xsltStylesheet = bindingTarget.getXmlStream().getStylesheet();
        }
        // As with keys, every query field gets a SharedExtendedXQuery even when its string is
        // null.
        return new FormTargetSettings(new SharedExtendedXQuery(contextNodes, classLoader, namespaces), queryContextNode, maxResultNb, maxDistinctResultNb, new SharedExtendedXQuery(resultItem, classLoader, namespaces), currentNodeName, resultFormat, new SharedExtendedXQuery(stream, classLoader, namespaces), new SharedExtendedXQuery(highLightToc, classLoader, namespaces), new SharedExtendedXQuery(highLightContent, classLoader, namespaces), resultNodes, new SharedExtendedXQuery(formResultFormat, classLoader, namespaces), xsltStylesheet, new SharedExtendedXQuery(resultWindowsTitle, classLoader, namespaces));
    }


    /**
     * Reads the form settings from the settings of the publication (jar or folder)
     *
     * @param tempDirPath temporary import publication folder
     * @return the form settings
     * @throws SettingsException   if settings can not be loaded from the jar file
     * @throws IdentifierException if the top document can not be find in jar publication or folder
     */
    private com.briviza.ics.binding.FormSettings getFormSettings(File tempDirPath) throws SettingsException, IdentifierException {


        /* data settings jar name*/
        String dataSettingsJar = null;
        JarFile jar = null;


        /* get settings path*/
        String dataSettingsFolder = SettingsResourcesProvider.getSettingsDirectoryForPublication(tempDirPath.getAbsolutePath());

        /* get form name*/
        String formName;
        // A null identifier, or one with a null name, gives an empty form name and so the path
        // "forms/.xml". With "search" the path is "forms" + separator + "search.xml", using the
        // platform separator.
        if (formIdentifier == null) {
            formName = "";
        } else if (formIdentifier.getIdentifier() == null) {
            formName = "";
        } else {
            formName = formIdentifier.getIdentifier();
        }

        /* get settings path for form*/
        StringBuilder formSettingsPath = new StringBuilder();
        // This path is relative to the settings folder, or is used as an entry name inside the
        // jar.
        formSettingsPath.append("forms");
        formSettingsPath.append(File.separatorChar);
        formSettingsPath.append(formName);
        formSettingsPath.append(".xml");


        /* Get the .jar*/
        try {
            // The settings jar is opened only if it exists; otherwise the form file is read from
            // the settings folder. dataSettingsJar stays null on the folder path.
            if (SettingsRules.existsDataSettingsJar(new File(dataSettingsFolder))) {
                dataSettingsJar = SettingsResourcesProvider.getDataSettingsJar(dataSettingsFolder.toString());
                jar = new JarFile(dataSettingsJar);
            }
        } catch (IOException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsJar}), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(332, dataSettingsJar), MessageFactory.getInstance().getErrorSolution(332));
            // Failure to open an existing jar is reported as settings not found, with the jar file
            // attached.
            throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message, new File(dataSettingsJar));
        }


        // These are declared outside the try so the finally block can close whatever was opened
        // before a failure.
        InputStream in = null;
        InputStream xsdStream = null;
        try {

            in = getFormSettingsStream(dataSettingsFolder, formSettingsPath.toString(), dataSettingsJar, jar);

            /* unmarshalling*/
            Configuration configuration = ServiceFactoryImpl.getInstance().getConfiguration();

            /*Get the XSD*/
            xsdStream = getClass().getResourceAsStream("/settings-ics/forms/form.xsd");
            // The system id gives the schema a base for resolving relative references to other
            // schema files.
            StreamSource s = new StreamSource(xsdStream, ResourceUtils.getBaseURI("/settings-ics/forms/form.xsd"));

            // Schema validation only happens when the configuration enables it. Otherwise the XSD
            // stream is opened but does not reject bad documents.
            return JAXBUtils.unmarshall(in, s, configuration.isSchemaValidationActivated(), com.briviza.ics.binding.FormSettings.class);
        } catch (JAXBException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_495, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(333, e.getMessage()), MessageFactory.getInstance().getErrorSolution(333, getFormName()));
            throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message, e);
        } catch (SAXException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_495, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(334, e.getMessage()), MessageFactory.getInstance().getErrorSolution(334, getFormName()));
            throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message, e);
        } catch (JAXBValidationException e) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_495, ICSMessageInfoRetriever.getInstance(), new Object[]{e.getMessage()}), e);
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(335, e.getMessage()), MessageFactory.getInstance().getErrorSolution(335, getFormName()));
            throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message, e);
        } finally {
            // The streams are closed before the jar, because the jar entry stream depends on the
            // open jar. closeQuietly accepts the nulls left by an early failure.
            IOUtils.closeQuietly(xsdStream);
            IOUtils.closeQuietly(in);
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    logger.error(new LogMessage(ICSLogEventConstants.LOG_75, ICSMessageInfoRetriever.getInstance(), null), e);
                }
            }
        }
    }


    /**
     * Allows to load stream from path (path is in jar or not)
     *
     * @param dataSettingsFolder : the folder that contain settings
     * @param formSettingsPath   : the form settings path on settings folder
     * @param dataSettingsJar    : the jar name (use for exception)
     * @param jar                : the jar file
     * @return InputStream : stream corresponding to form settings
     * @throws IdentifierException if one of the form document can not be found
     * @throws SettingsException   if settings can not be loaded from the jar file
     */
    private InputStream getFormSettingsStream(String dataSettingsFolder, String formSettingsPath, String dataSettingsJar, JarFile jar) throws IdentifierException, SettingsException {

        InputStream in = null;
        /* Allow to read the .xml from jar*/
        if (SettingsRules.existsDataSettingsJar(new File(dataSettingsFolder))) {
            try {
                in = EncryptedFileUtils.getInstance().getPotentiallyEncryptedJarFileStream(jar, formSettingsPath);

            } catch (IOException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_40, ICSMessageInfoRetriever.getInstance(), new Object[]{dataSettingsJar}), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(336, dataSettingsJar), MessageFactory.getInstance().getErrorSolution(336));
                throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message, e);
            }

            // A form missing from the jar gives a SettingsException with SETTINGS_NOT_FOUND. A
            // form missing from the folder gives an IdentifierException with NOT_FOUND, so callers
            // see different types for the same absence.
            if (in == null) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_46, ICSMessageInfoRetriever.getInstance(), new Object[]{formSettingsPath, dataSettingsJar}));
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(337, formSettingsPath, dataSettingsJar), MessageFactory.getInstance().getErrorSolution(337));
                throw new SettingsException(SettingsException.Error.SETTINGS_NOT_FOUND, message);
            }
        }
        /*Read .xml from folder*/
        else {
            File formConfFile = new File(dataSettingsFolder, formSettingsPath);

            /*manage the file of the form configuration*/
            try {
                in = EncryptedFileUtils.getInstance().getPotentiallyEncryptedFileStream(formConfFile.getAbsolutePath());

            } catch (FileNotFoundException e) {
                logger.error(new LogMessage(ICSLogEventConstants.LOG_496, ICSMessageInfoRetriever.getInstance(), new Object[]{formConfFile.getAbsolutePath()}), e);
                Message message = new Message(MessageFactory.getInstance().getErrorMessage(338, formConfFile.getAbsolutePath()), MessageFactory.getInstance().getErrorSolution(338, formConfFile.getAbsolutePath()));
                throw new IdentifierException(IdentifierException.Error.NOT_FOUND, message, e);
            }
        }
        // The caller owns this stream; getFormSettings closes it in its finally block.
        return in;
    }

    /**
     * Allows to throw exception when the target contains a current node or result nodes attribute but no max distinct result number
     *
     * @param attribute the current node or result nodes attribute
     * @param element   the element surrounding the attribute
     * @throws SettingsException Exception indicating that the attribute is inadequate in the settings form document.
     */
    private void throwExceptionForInadequateAttribute(String attribute, String element) throws SettingsException {

        // Each of these helpers logs, then always throws. Callers treat a call as the end of the
        // check.
        String formName = getFormName();
        logger.error(new LogMessage(ICSLogEventConstants.LOG_1373, ICSMessageInfoRetriever.getInstance(), new Object[]{attribute, element, formName}));
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(896, formName), MessageFactory.getInstance().getErrorSolution(896, attribute, element, formName));
        throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);
    }

    /**
     * Allows to throw exception when the target contains a result item element but not a max distinct result number.
     *
     * @param element the result item element
     * @throws SettingsException Exception indicating that the result item elememt is inadequate because there is not dist result nubmer
     */
    private void throwExceptionForInadequateElement(String element) throws SettingsException {

        String formName = getFormName();
        logger.error(new LogMessage(ICSLogEventConstants.LOG_1374, ICSMessageInfoRetriever.getInstance(), new Object[]{element, formName}));
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(895, formName), MessageFactory.getInstance().getErrorSolution(895, element, formName));
        throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);

    }

    /**
     * Allows to throw exception when the target contains a max distinct result number but not a current node attribute or a result node attribute
     *
     * @param attribute the current node or the result node attribute
     * @param element   the target element
     * @throws SettingsException Exception indicating that the current node or the result node attribute is missing in the settings form document.
     */
    private void throwExceptionForMissingAttribute(String attribute, String element) throws SettingsException {
        String formName = getFormName();
        logger.error(new LogMessage(ICSLogEventConstants.LOG_1375, ICSMessageInfoRetriever.getInstance(), new Object[]{attribute, element, formName}));
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(894, formName), MessageFactory.getInstance().getErrorSolution(894, attribute, element, formName));
        throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);
    }

    /**
     * Allows to throw exception when the target contains a max distinct result number but not a result item element.
     *
     * @param element the result item element
     * @throws SettingsException Exception indicating that the result item elememt is missing in the settings form document.
     */
    private void throwExceptionForMissingElement(String element) throws SettingsException {

        String formName = getFormName();
        logger.error(new LogMessage(ICSLogEventConstants.LOG_1376, ICSMessageInfoRetriever.getInstance(), new Object[]{element, formName}));
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(893, formName), MessageFactory.getInstance().getErrorSolution(893, element, formName));
        throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);

    }

    /**
     * Allows to throw exception when the request is a word searh and that the max distinct result number is given
     *
     * @throws SettingsException Exception indicating that it's not possible to use word search with distinct result number
     */
    private void throwExceptionOnWordSearchAndMaxDistinctResultNb() throws SettingsException {
        String formName = getFormName();
        logger.error(new LogMessage(ICSLogEventConstants.LOG_1377, ICSMessageInfoRetriever.getInstance(), new Object[]{formName}));
        Message message = new Message(MessageFactory.getInstance().getErrorMessage(897, formName), MessageFactory.getInstance().getErrorSolution(897, formName));
        throw new SettingsException(SettingsException.Error.FORM_SETTINGS_ERROR, message);
    }
}
