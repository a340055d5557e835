package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.airlineAttachment.PublicationVariables;
import com.briviza.ics.basicservices.data.publication.PublicationImpl;
import com.briviza.ics.basicservices.data.publication.PublicationService;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.StorageException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.binding.PublicationId;
import com.briviza.ics.query.XQueryHelper;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Contains static operations for updates
 *
 */
public final class UpdateUtils {
  
  private static Logger logger = Logger.getLogger(UpdateUtils.class);
  private UpdateUtils()
  {}
  
  /**
   * Get the  {@link PublicationIdentifier} from given update {@link PublicationId}
   * @param updatePublicationId -- Update Publication Identifier
   * @return the  {@link PublicationIdentifier}
   */
  public static PublicationIdentifier getPublicationIdentifier(final PublicationId updatePublicationId) {
        // Fully qualified to keep it apart from this package's own Variable class.
        final List<com.briviza.ics.basicservices.interfaces.data.basic.Variable> variableList = new ArrayList<com.briviza.ics.basicservices.interfaces.data.basic.Variable>();
        final List<PublicationId.Key> keyList = updatePublicationId.getKey();
        // Key order is kept; an empty key list gives an identifier with no variables.
        for (final PublicationId.Key key : keyList) {
            final com.briviza.ics.basicservices.interfaces.data.basic.Variable var = new com.briviza.ics.basicservices.interfaces.data.basic.Variable(key.getName(), key.getValue());
            variableList.add(var);
        }
        return new PublicationIdentifier(variableList);
  }
  
  /**
   * Get the  {@link PublicationId} from given  {@link PublicationIdentifier}
   * @param publicationIdentifier -- Publication Identifier 
   * @return the {@link PublicationId}
   */
  public static PublicationId getPublicationIdForModification(final PublicationIdentifier publicationIdentifier) {    
    // Builds one key per PublicationVariable constant, in declaration order, whether or not the
    // identifier sets a value for it.
    final PublicationId updatePublicationId = new PublicationId();
    
    final PublicationVariables publicationVariables = new PublicationVariables(publicationIdentifier);

    for (final PublicationVariables.PublicationVariable variable : PublicationVariables.PublicationVariable.values()) {
      final PublicationId.Key key = new PublicationId.Key();
      key.setName(variable.getKey());
      key.setValue(publicationVariables.getVariableValue(variable));
      updatePublicationId.getKey().add(key);
    }
    
    return updatePublicationId;
  }
  
  /**
   * get the {@link PublicationImpl} corresponding to given <code>publicationIdentifier</code>
   * @param publicationIdentifier -- Identifier of the Publication
   * @return the corresponding {@link PublicationImpl}
   * @throws UpdateException if more than one Publication is found
   */
  public static PublicationImpl getPublicationToUpdate(final PublicationIdentifier publicationIdentifier) throws UpdateException {
    final List<?> publicationList;
    try {
      // A lookup failure becomes UPDATE_NOT_REGISTERED_PUBLICATION; the PublicationException is
      // logged only by message and not chained.
      publicationList = ServiceFactoryImpl.getInstance().getPublicationByOriginalIdentifier(publicationIdentifier);
    } catch (final PublicationException pe) {    
      logger.error(new LogMessage(ICSLogEventConstants.LOG_242,
                                  ICSMessageInfoRetriever.getInstance(),
                                  new Object[] { publicationIdentifier.getIdentifier() }));
      final Message embeddedMessage = new Message(MessageFactory.getInstance().getErrorMessage(149, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(149, publicationIdentifier.getIdentifier()));
      throw new UpdateException(UpdateException.Error.UPDATE_NOT_REGISTERED_PUBLICATION, embeddedMessage);
    }
    
    PublicationImpl res = null;
    // Two or more matches are rejected with UPDATE_SEVERAL_PUBLICATIONS_MATCH, so an update never
    // chooses between publications.
    if (publicationList != null && publicationList.size() > 1) {
      logger.error(new LogMessage(ICSLogEventConstants.LOG_243,
                                  ICSMessageInfoRetriever.getInstance(),
                                  new Object[] { publicationIdentifier.getIdentifier() }));
      final Message embeddedMessage = new Message(MessageFactory.getInstance().getErrorMessage(150, publicationIdentifier.getIdentifier()), MessageFactory.getInstance().getErrorSolution(150));
      throw new UpdateException(UpdateException.Error.UPDATE_SEVERAL_PUBLICATIONS_MATCH, embeddedMessage);
    } else {
      // The single match is cast to PublicationImpl; a different implementation would throw
      // ClassCastException.
      res = (PublicationImpl) publicationList.get(0);
    }

    return res;
  }
  
  /**
   * Returns a S1000D xQuery target Node
   * @param nodeId
   * @param documentId 
   * @return Returns a S1000D xQuery target Node
   */
  public static String getS1000DXQueryNode(final String nodeId, final String documentId){      
      // The helper takes the document id first, so the arguments are passed in the opposite order
      // to this method's parameters.
      return XQueryHelper.createQueryForNodeId(documentId, nodeId);
  }
  
  /**
   * Enumerates all possible ways to re-open target publication repository. 
   *
   */
  public static enum RE_OPEN_MODE {
    /**
     * Repository must switch from Read mode to Write mode.
     */
    FROM_READ_TO_WRITE_MODE,
    /**
     * Repository must switch from Write mode to Read mode.
     */
    FROM_WRITE_TO_READ_MODE;
  }
  
  /**
   * Re-Open target publication repository.
   * @param publication -- Publication to re-open.
   * @param mode -- Mode switch to apply to the repository.
   * @throws StorageException
   * @throws PublicationException
   * @throws SettingsException
   */
  public static void reOpenPublication(PublicationImpl publication, RE_OPEN_MODE mode) throws StorageException, PublicationException, SettingsException {
    final PublicationService publicationServices = PublicationService.getInstance();
    // The boolean selects the target mode: true reopens for writing, false for reading. The two
    // modes exclude each other, so at most one reopen happens.
    if (mode.equals(RE_OPEN_MODE.FROM_READ_TO_WRITE_MODE)) {
      publicationServices.reopenPDOMRepository(publication, true);
    }
    if (mode.equals(RE_OPEN_MODE.FROM_WRITE_TO_READ_MODE)) {
      publicationServices.reopenPDOMRepository(publication, false);
    }
  }
  
  
}
