package com.briviza.ics.basicservices.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.listener.PublicationListenerInterface;
import com.briviza.ics.basicservices.interfaces.listener.PublicationStatusListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.manager.administration.UpdateManager;

import java.net.URI;
import java.util.Set;

/**
 * Class for publication update listener proxy. The task of this class is to permit a difference beetweent the publication identifier for
 * the offline update
 * and the simple update for the application. This class provide only the variable update listener.
 * 
 */
public class UpdateOfflineListenerProxy implements PublicationUpdateListener {

   /** The private publication identifier. */
   private final PublicationIdentifier originalPublicationIdentifier;

   /** The variable of update listener. */
   private final PublicationUpdateListener updateListener;

   /** The private update mode of the update. */
   private final UpdateManager.UpdateMode updateMode;

   /** The private publication identifier. */
   private PublicationIdentifier copiedPublicationId = null;

   /**
    * Constructeur.
    * 
    * @param updateListener
    *           the publication update listener
    * @param originalPublicationIdentifier
    *           the original publication identifier
    * @param updateMode
    *           mode of the update
    */
   public UpdateOfflineListenerProxy(PublicationUpdateListener updateListener,
         PublicationIdentifier originalPublicationIdentifier, UpdateManager.UpdateMode updateMode) {
      super();
      this.updateListener = updateListener;
      this.originalPublicationIdentifier = originalPublicationIdentifier;
      this.updateMode = updateMode;
   }

   /**
    * Copied publication.
    * 
    * @return the publication identifier
    */
   public PublicationIdentifier getCopiedPublicationId() {
      // Null until publicationCopied has run; after that it holds the identifier returned by the
      // last call.
      return copiedPublicationId;
   }

   /**
    * In OFFLINE mode the event is forwarded with the original publication identifier instead of
    * the one received, so listeners see the publication they started the update on. In any other
    * mode the received identifier passes through unchanged. A null listener silently drops the
    * event.
    */
   @Override
   public void modificationStatusChanged(ModificationIdentifier previousRevision,
         PublicationIdentifier publicationIdentifier, PublicationListenerInterface.EventStatus state,
         PublicationStatusListener.ErrorStatus errorStatus, UpdateIdentifier modification) {
      if (updateListener == null) {
         return;
      }
      if (updateMode == UpdateManager.UpdateMode.OFFLINE) {
         updateListener.modificationStatusChanged(previousRevision, originalPublicationIdentifier, state, errorStatus, modification);
      } else {
         updateListener.modificationStatusChanged(previousRevision, publicationIdentifier, state, errorStatus, modification);
      }
   }

   @Override
   public PublicationIdentifier publicationCopied(PublicationIdentifier publicationSrcId, URI uri, boolean updateInPlace)
         throws Exception {
      // The returned identifier is kept so getCopiedPublicationId can report it later.
      copiedPublicationId = updateListener.publicationCopied(publicationSrcId, uri, updateInPlace);
      return copiedPublicationId;
   }

   /**
    * Applies the same identifier substitution as modificationStatusChanged to a set of updates;
    * the set itself is passed on as received.
    */
   @Override
   public void updateStatusChanged(Set<UpdateIdentifier> updateIdentifiers, PublicationUpdateListener.UpdateStatus updateStatus,
         PublicationListenerInterface.EventStatus eventStatus, PublicationIdentifier publicationIdentifier) {
      if (updateListener != null) {
         if (updateMode == UpdateManager.UpdateMode.OFFLINE) {
            updateListener.updateStatusChanged(updateIdentifiers, updateStatus, eventStatus, originalPublicationIdentifier);
         } else {
            updateListener.updateStatusChanged(updateIdentifiers, updateStatus, eventStatus, publicationIdentifier);
         }
      }

   }

   /**
    * Single-update variant with the same OFFLINE substitution and the same null-listener rule.
    */
   @Override
   public void updateStatusChanged(UpdateIdentifier updateIdentifier, PublicationUpdateListener.UpdateStatus updateStatus,
         PublicationListenerInterface.EventStatus eventStatus, PublicationIdentifier publicationIdentifier) {
      if (updateListener != null) {
         if (updateMode == UpdateManager.UpdateMode.OFFLINE) {
            updateListener.updateStatusChanged(updateIdentifier, updateStatus, eventStatus, originalPublicationIdentifier);
         } else {
            updateListener.updateStatusChanged(updateIdentifier, updateStatus, eventStatus, publicationIdentifier);
         }
      }

   }

}
