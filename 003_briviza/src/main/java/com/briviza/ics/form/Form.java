package com.briviza.ics.form;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKey;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValues;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.consultation.wordsearch.WordSearchManager;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;
import com.briviza.query.NodeIdentification;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.log4j.Logger;

/**
 *
 * <pre>
 * Definition :
 *      A form is a set of {@link FormKey}s, where each key represents one field
 *      on the form.
 * Attributes :
 *      formIdentifier : identify the form
 *      properties : properties of the form
 *      - formSettings : the form definition (word search form or not, form keys, target)
 *      - formLoader : process the queries and fill the keys
 *      - formKeys : the form keys
 *      - userEnvironment : contain the calling user informations
 *      - a publication
 * </pre>
 */
public class Form {
   /** Logger */
   private final Logger logger = Logger.getLogger(Form.class);

   /** Form identifier. */
   private final String formIdentifier;

   /** Form properties. */
   private Map<String, String> properties;

   /** The publication for which we query the form result. */
   private final PublicationIdentifier publicationIdentifier;

   /** Result in order to store the different form keys. */
   private List<FormKey> formKeys;

   /** FormLoader is used to perform queries on the target publication. */
   private FormLoader formLoader;

   /** FormSettings are defined in the definition file of the Form. */
   private final FormSettings formSettings;

   /** Environment of the calling user. */
   private final UserEnvironment userEnvironment;

   /**
    * Constructor.
    * @param publicationIdentifier Publication on which the form will be performed.
    * @param formSettings Definition of the form.
    * @param formIdentifier Identifier of the form.
    * @param userEnvironment The environment of the calling user.
    */
   public Form(final PublicationIdentifier publicationIdentifier, final FormSettings formSettings,
         final String formIdentifier, final UserEnvironment userEnvironment) {
      // formLoader and formKeys stay null until initialise(). Every method that delegates to the
      // loader requires it to have run.
      this.formIdentifier = formIdentifier;
      this.publicationIdentifier = publicationIdentifier;
      this.formSettings = formSettings;
      this.userEnvironment = userEnvironment;
   }

   /**
    * Clears the form.
    */
   public void clearForm() {
      // After this the form must be initialised again before any loader call. The properties map
      // is emptied in place, which also empties the map given to setProperties.
      formLoader.clear();
      formLoader = null;
      formKeys = null;
      if (properties != null) {
         properties.clear();
      }
   }

   /**
    * Computes the number of result nodes according to the actual keys.
    * @return Number of context nodes.
    * @throws FormException
    * @throws SettingsException
    */
   public long countResultNodes() throws FormException, SettingsException {
      // Requires initialise(), like all loader delegations.
      return formLoader.countContextNode();
   }

   /**
    * Returns the result nodes identifier per document package path.
    * @return Result nodes identifier per document package path.
    */
   public Map<String, SortedSet<NodeIdentification>> getContextNodesIdPerDocumentFormResult() {
      return formLoader.getContextNodesIdPerDocumentFormResult();
   }

   /**
    * Returns the form keys.
    * @return Form keys.
    */
   public List<FormKey> getFormKeys() {
      return formKeys;
   }

   /**
    * Returns the form properties.
    * @return Form properties.
    */
   public FormProperties getFormProperties() {
      return formLoader.getFormProperties();
   }

   /**
    * Performs the form query and collects its result.
    * @param computePageCount True if the page count should be computed
    * @param listener Listener on the action processing.
    * @return The result of the query
    * @throws SettingsException
    * @throws CanceledActionException
    * @throws PublicationException
    * @throws StorageException
    */
   public FormResult getFormResult(boolean computePageCount, ProcessActionListener listener) throws SettingsException,
         CanceledActionException, PublicationException, StorageException {
      return formLoader.getFormResult(computePageCount, listener);
   }

   /**
    * Performs a query on the possible key values for the given form key.
    * @param keyName Key form key name.
    * @param listener Listener on the action processing.
    * @return The possible key values for the given form key.
    * @throws SettingsException
    * @throws FormException
    * @throws CanceledActionException
    */
   public FormKeyValues getPossibleKeyValues(String keyName, ProcessActionListener listener)
         throws SettingsException, FormException, CanceledActionException {
      // The loader checks the name first. The local lookup that follows returns null for an
      // unknown name.
      formLoader.checkKeyExist(keyName);
      FormKey formKey = getFormKeys(keyName);
      return formLoader.getPossibleKeyValues(formKey, listener);
   }

   /**
    * Returns the properties.
    * @return Return the properties.
    */
   public Map<String, String> getProperties() {
      return properties;
   }

   /**
    * Returns the selected key values for the given key.
    * @param keyName Form key name.
    * @return The selected key values for the given key.
    * @throws FormException
    */
   public List<FormKeyValue> getSelectedKeyValues(String keyName) throws FormException {
      formLoader.checkKeyExist(keyName);
      return formLoader.getSelectedKeyValues(keyName);
   }

   /**
    * Gets the user environment about information regarding the user doing the Form request.
    * @return The userEnvironment.
    */
   public UserEnvironment getUserEnvironment() {
      return userEnvironment;
   }

   /**
    * Returns the WordSearchManager.
    * @return WordSearchManager, or null if the form is not a word search form.
    */
   public WordSearchManager getWordSearchManager() {
      WordSearchManager manager = null;
      // Only a WordSearchFormLoader supplies a manager, so a plain form gets null.
      if (formLoader instanceof WordSearchFormLoader) {
         manager = ((WordSearchFormLoader) formLoader).getWordSearchManager();
      }
      return manager;
   }

   /**
    * Initialises the form loader and the form keys.
    * @throws SettingsException
    */
   public void initialise() throws SettingsException {
      // The loader type is fixed here from the settings. Calling again replaces both the loader
      // and the key list.
      if (formSettings.isWordSearch()) {
         formLoader = new WordSearchFormLoader(publicationIdentifier, formSettings, formIdentifier);
      }
      else {
         formLoader = new FormLoader(publicationIdentifier, formSettings, formIdentifier);
      }
      formKeys = formLoader.initialise();
   }

   /**
    * Returns {@code true} if the form is a word-search form with content highlighting, {@code false} otherwise.
    * @return {@code true} if the form is a word-search form with content highlighting, {@code false} otherwise
    */
   public boolean isWordSearch() {
      // True only when the settings mark word search and the properties enable highlighting. A
      // word-search form without highlighting logs a warning and returns false.
      boolean result = false;
      if (formSettings.isWordSearch()) {
         if (null != getFormProperties() && getFormProperties().isHighlightContent()) {
            result = true;
         }
         else {
            logger.warn(new LogMessage(ICSLogEventConstants.LOG_1148, ICSMessageInfoRetriever
                  .getInstance(), null));
         }
      }
      return result;
   }

   /**
    * Sets the form properties.
    * @param formProperties
    */
   public void setFormProperties(FormProperties formProperties) {
      formLoader.setFormProperties(formProperties);
   }

   /**
    * Sets the properties.
    * @param properties
    */
   public void setProperties(Map<String, String> properties) {
      // Stored by reference, not copied. clearForm clears this same map.
      this.properties = properties;
   }

   /**
    * Set the selected key values for the given key. If several values are given, then the given form key needs to be
    * parameterised to have multiple values.
    * @param keyName Form key name.
    * @param keyValues The selected key values for the given key.
    * @throws FormException
    */
   public void setSelectedKeyValues(String keyName, List<FormKeyValue> keyValues) throws FormException {
      // Order matters: the existence check runs before checkMultipleValuesAllowed looks the key up
      // by name.
      formLoader.checkKeyExist(keyName);
      checkMultipleValuesAllowed(keyName, keyValues);
      formLoader.setSelectedKeyValues(keyName, keyValues);
   }

   private void checkMultipleValuesAllowed(String keyName, List<FormKeyValue> selectedValues) throws FormException {
      // Null, empty and single-value lists always pass. More than one value requires
      // hasMultipleValues; otherwise the error is logged and MULTI_SELECT_ERROR is thrown.
      if (selectedValues != null && selectedValues.size() > 1) {
         if (!getFormKeys(keyName).hasMultipleValues()) {
            logger.error(new LogMessage(ICSLogEventConstants.LOG_486, ICSMessageInfoRetriever.getInstance(),
                  new Object[]{keyName, formIdentifier}));
            Message message = new Message(MessageFactory.getInstance().getErrorMessage(
                  325, keyName, formIdentifier), MessageFactory.getInstance()
                  .getErrorSolution(325));
            throw new FormException(FormException.Error.MULTI_SELECT_ERROR, message);
         }
      }
   }

   /**
    * Returns the first key whose name equals keyName exactly, or null. formKeys must have been set
    * by initialise().
    */
   private FormKey getFormKeys(String keyName) {
      FormKey formKey = null;
      for (final FormKey knownKey : formKeys) {
         if (knownKey.getName().equals(keyName)) {
            formKey = knownKey;
            break;
         }
      }
      return formKey;
   }
}
