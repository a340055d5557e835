package com.briviza.ics.basicservices.interfaces.manager.consultation;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.basic.Restriction;
import com.briviza.ics.basicservices.interfaces.data.basic.Variable;
import com.briviza.ics.basicservices.interfaces.data.consultation.TocItem;
import com.briviza.ics.basicservices.interfaces.data.consultation.UserEnvironment;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.data.qualifier.FormQualifier;
import com.briviza.ics.basicservices.interfaces.exception.ApplicabilityException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.DocumentException;
import com.briviza.ics.basicservices.interfaces.exception.IdentifierException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.QualifierException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;

import java.util.List;

/**
 * TOC Manager is responsible for managing (i.e. in particular accessing to) toc.
 */
public interface TocManager {
    /**
     * Extracts the toc identified by the given toc name and node identifier.<br>
     * @param tocName name of toc.
     * @param nodeIdentifier identifier of the node.
     * @param formQualifier form qualifier.
     * @param userEnvironment user environment.
     * @param restrictions list of restrictions to apply.
     * @param isActivated flag indicating if synchronization with toc is active.
     * @param variables is a set of streams and their arguments for transformation within a chain of transformation.
     * @param processActionListener a listener for cancel the action.
     * @return a list of toc items.
     * @throws QualifierException in case of problem with form qualifier.
     * @throws XQueryException in case of problem with xquery.
     * @throws PublicationException in case of any problem related to the publication.
     * @throws IdentifierException in case of invalid identifier.
     * @throws ApplicabilityException in case of problem related to applicability.
     * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws StorageException in case of storage problem.
     * @throws SettingsException in case of problem when setting provider.
     * @throws DocumentException In case of problem with the document
     */
    List<TocItem> getTocItems(String tocName, NodeIdentifier nodeIdentifier, FormQualifier formQualifier, UserEnvironment userEnvironment, List<Restriction> restrictions, boolean isActivated, List<Variable> variables, ProcessActionListener processActionListener)
            throws QualifierException,  SettingsException, XQueryException, PublicationException, IdentifierException, DocumentException,ApplicabilityException, ConcurrentAccessException, StorageException, CanceledActionException;


  /**
     * Extracts the toc identified in Settings get by {@link com.briviza.ics.basicservices.interfaces.data.administration.SettingsProvider#getDefaultTocName()}.<br>
     * @return a title for toc.
     * @throws XQueryException in case of problem with xquery.
     * @throws PublicationException in case of any problem related to the publication.
     * @throws IdentifierException in case of invalid identifier.
      * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
     * @throws SettingsException in case of problem when setting provider.
     */
    String getTocTitle() throws XQueryException, PublicationException, IdentifierException, SettingsException, ConcurrentAccessException;

  /**
   * Check the configuration flag to know if te synchronization with the toc is active or not
   * @return true if synchronization active , else false
   * @throws PublicationException in case of any problem related to the publication.
   * @throws IdentifierException in case of invalid identifier.
   * @throws ConcurrentAccessException in case of attempt of concurrent access to restricted resource.
   * @throws SettingsException in case of problem when setting provider.
   */
    boolean isSynchronizationEnabled() throws SettingsException, PublicationException, IdentifierException, ConcurrentAccessException;

}
