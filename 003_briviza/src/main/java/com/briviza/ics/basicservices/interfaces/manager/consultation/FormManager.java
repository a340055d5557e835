package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKey;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValue;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormKeyValues;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormProperties;
import com.briviza.ics.basicservices.interfaces.data.consultation.FormResult;
import com.briviza.ics.basicservices.interfaces.data.consultation.PropertiesResolver;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.FormIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.FormException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.query.NodeIdentification;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Manager for dealing with forms.
 */
public interface FormManager {
  /**
   * Creates a forms qualifier.
   * Forms qualifier use to give information about the data basic and the projection to use for creating a forms qualifier. Form qualifier define the kind of the form to build.
   *
   * @param identifier form identifier.
   * @param userEnvironment user environment.
   * @return created qualifier.
   * @throws IdentifierException in case of invalid identifier.
   * @throws SettingsException in case of problem when setting properties.
   * @throws PublicationException in case of problem with publication service.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   */
  FormQualifier createFormQualifier(
          FormIdentifier identifier,
          UserEnvironment userEnvironment,
          PropertiesResolver propertiesResolver)
          throws IdentifierException, SettingsException, PublicationException, ConcurrentAccessException;

  /**
   * Releases Form qualifier. Every time you don't need a form anymore, you should invoke this method as
   * a garbage collection of the resource at the backend Level
   *
   * @param qualifier qualifier
   * @throws QualifierException in case of problem with qualifier.
   */
  void closeFormQualifier(FormQualifier qualifier) throws QualifierException;

  /**
   * Counts the number of context nodes included in a form answer.
   * @param qualifier form result qualifier.
   * @throws QualifierException in case of invalid qualifier.
   * @throws PublicationException in case of problem with publication service.
   * @throws SettingsException in case of problem when setting provider.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   * @throws FormException in case of problem related to form.
   */
  long countContextNode(FormQualifier qualifier)
          throws QualifierException, FormException, PublicationException, ConcurrentAccessException, SettingsException;

  /**
   * Get the map between document id and context node id in the docuemnt.
   *
   * @param qualifier qualifier.
   * @return the map.
   * @throws QualifierException in case of invalid qualifier.
   * @throws PublicationException in case of problem with publication service.
   * @throws SettingsException in case of problem when setting provider.
   * @throws com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException in case of attempt of concurrent
   * access to restricted resource.
   */
  Map<String, SortedSet< NodeIdentification>> getContextNodesIdPerDocumentFormResult(
          FormQualifier qualifier)
          throws QualifierException, ConcurrentAccessException, PublicationException, SettingsException;

  /**
   * Gets the list of keys for this form.
   * @param qualifier qualifier.
   * @return list of keys.
   * @throws QualifierException in case of invalid qualifier.
   * @throws PublicationException in case of problem with publication service.
   * @throws SettingsException in case of problem when setting provider.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   */
  List<FormKey> getFormKeys(FormQualifier qualifier)
          throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException;

  /**
   * Gets the properties of this form.
   * @param qualifier qualifier.
   * @return properties.
   * @throws QualifierException in case of invalid qualifier.
   */
  FormProperties getFormProperties(FormQualifier qualifier) throws QualifierException;

  /**
   * Gets the result for this form.
   * @param qualifier qualifier.
   * @param clearAllAttributes clear attributes.
   * @param processActionListener a listener to trigger cancel event.
   * @return formResult.
   * @throws QualifierException in case of invalid qualifier.
   * @throws PublicationException in case of problem with publication service.
   * @throws CanceledActionException if action has been canceled.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   * @throws SettingsException in case of problem when setting provider.
   * @throws StorageException in case of storage problem.
   */
  FormResult getFormResult(FormQualifier qualifier, boolean clearAllAttributes, ProcessActionListener processActionListener)
          throws QualifierException, PublicationException, CanceledActionException, SettingsException, ConcurrentAccessException, StorageException;

  /**
   * Gets the possible values for given key and related boolean answers.
   * @param qualifier qualifier.
   * @param processActionListener a listener to trigger cancel event.
   * @param keyStringID key.
   * @return possible key values + related boolean answers
   * @throws QualifierException in case of invalid qualifier.
   * @throws SettingsException in case of problem when setting provider.
   * @throws PublicationException in case of problem with publication service.
   * @throws CanceledActionException if action has been canceled.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   * @throws FormException in case of problem related to form.
   */
  FormKeyValues getPossibleKeyValues(FormQualifier qualifier, String keyStringID, ProcessActionListener processActionListener)
          throws QualifierException, FormException, SettingsException, PublicationException, CanceledActionException, ConcurrentAccessException;

  /**
   * Gets the selected values for the key.
   * @param qualifier qualifier.
   * @param keyStringID key.
   * @return selected values.
   * @throws QualifierException in case of invalid qualifier.
   * @throws FormException in case of problem related to form.
   */
  List<FormKeyValue> getSelectedKeyValues(FormQualifier qualifier, String keyStringID)
          throws QualifierException, FormException;

  /**
   * Is it a word search (e.g., 'Publication' searchbox).
   * @return true if it is a word search.
   * @param qualifier qualifier.
   * @throws QualifierException in case of invalid qualifier.
   * @throws PublicationException in case of problem with publication service.
   * @throws SettingsException in case of problem when setting provider.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   */
  boolean isWordSearch(FormQualifier qualifier)
          throws QualifierException, PublicationException, ConcurrentAccessException, SettingsException;

  /**
   * Sets the properties.
   *
   * @param qualifier   qualifier.
   * @param properties  properties for the qualifier.
   * @throws QualifierException in case of invalid qualifier.
   */
  void setFormProperties(FormQualifier qualifier, FormProperties properties) throws QualifierException;

  /**
   * Sets the selected values for key.
   * @param qualifier qualifier.
   * @param keyStringID key.
   * @param keyValues selected values.
   * @throws FormException in case of problem related to form.
   * @throws QualifierException in case of invalid qualifier.
   * @throws SettingsException in case of problem when setting provider.
   */

  void setSelectedKeyValues(FormQualifier qualifier, String keyStringID, List<FormKeyValue> keyValues)
          throws FormException, QualifierException, SettingsException;
}
