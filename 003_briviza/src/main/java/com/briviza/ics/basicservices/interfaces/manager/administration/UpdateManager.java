package com.briviza.ics.basicservices.interfaces.manager.administration;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;
import com.briviza.ics.basicservices.interfaces.data.administration.Update;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateModification;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdatedPublication;
import com.briviza.ics.basicservices.interfaces.data.basic.FullTextPattern;
import com.briviza.ics.basicservices.interfaces.data.basic.Period;
import com.briviza.ics.basicservices.interfaces.data.identifier.ModificationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.AttachedDocumentException;
import com.briviza.ics.basicservices.interfaces.exception.BaseInconsistencyException;
import com.briviza.ics.basicservices.interfaces.exception.CanceledActionException;
import com.briviza.ics.basicservices.interfaces.exception.ConcurrentAccessException;
import com.briviza.ics.basicservices.interfaces.exception.InterruptedUpdateException;
import com.briviza.ics.basicservices.interfaces.exception.InvalidZipFileException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.PublicationS1000DADConversionException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.basicservices.interfaces.listener.ConvertedZipFileListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationOpenCloseListener;
import com.briviza.ics.basicservices.interfaces.listener.PublicationUpdateListener;
import com.briviza.ics.basicservices.interfaces.listener.UpdateInterruptionListener;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * You can request the list of instructions associate to one modification by giving the modification id and the update id.<br>
 * You can request the list of modifications associated with one update by giving the update id.<br>
 * You can request the list of publications associated to one update.<br>
 * You can request the list of updates.<br>
 */
public interface UpdateManager extends SwitchableManager {

	/**
	 * Result of one update step, reported through PublicationUpdateResult. Unlike
	 * ModificationResult it also has UNKNOWN, so code that maps one onto the other must decide
	 * what UNKNOWN becomes.
	 */
	enum UpdateResult {
		ERROR, WARNING, SUCCESS, UNKNOWN
	}

	/**
	 * High : modification that was automatically realized<br>
	 * Medium : modification that requires to be checked and corrected or validated by a human operator<br>
	 * Low : modification that is safe and was automatically realized<br>
	 */
	public enum ModificationCriticity {
		/**
		 * getModificationList filters on an array of these values. By the doc above, both HIGH and
		 * LOW were applied automatically, and only MEDIUM calls for an operator's check.
		 */
		HIGH, MEDIUM, LOW
	}

	/**
	 * Filter values for getModificationList, passed as an array; there is no UNKNOWN here, unlike
	 * UpdateResult.
	 */
	public enum ModificationResult {
		ERROR, WARNING, SUCCESS
	}

	/**
	 * Passed to update() as tagsMode. OFFLINE widens the data modules an update may touch to ones
	 * it only references, so ONLINE is the narrower choice.
	 */
	public static enum UpdateMode {
		/**
		 * Only the specified DMs can be updated
		 */
		ONLINE,

		/**
		 * Other DMs referenced in the DMs concerned by an update but not contained in the update can be updated (dmCode or
		 * dmRef specified in the update, even with other issueInfo, are concerned)
		 */
		OFFLINE
	}

	/**
	 * Closes qualifier related ressources.<br>
	 */
	public void closeQualifier(UpdateQualifier qualifier);

	/**
	 * Creates the update reports of the publications concerned by the given update.
	 */
	public Set<UpdateReport> createUpdateReports(CheckstyleBypassLinkedHashMap updateParams,
			List<PublicationIdentifier> publicationsStylesheetToLock, PublicationOpenCloseListener publicationOpenCloseListener,
			File userZip, ConvertedZipFileListener convertedZipListener)
					throws UpdateException, ConcurrentAccessException, InvalidZipFileException, AttachedDocumentException, PublicationS1000DADConversionException;

	/**
	 * Same as the overload above, without the list of publications whose stylesheets are to be
	 * locked; the reports also come back as a Set.
	 */
	public Set<UpdateReport> createUpdateReports(CheckstyleBypassLinkedHashMap updateParams,
			PublicationOpenCloseListener publicationOpenCloseListener, File userZip, ConvertedZipFileListener convertedZipListener)
					throws UpdateException, ConcurrentAccessException, InvalidZipFileException, AttachedDocumentException, PublicationS1000DADConversionException;

	/**
	 * Get the list of <code>UpdateInstruction</code> corresponding to the specified <code>modificationIdentifier</code>.
	 *
	 * @param updateIdentifier a modification must contain the specified update identifier (null to disable)<br>
	 * read access			-> no exception thrown<br>
	 */
	public List<UpdateInstruction> getInstructionList(UpdateIdentifier updateIdentifier,
			ModificationIdentifier modificationIdentifier, ProcessActionListener processListener) throws UpdateException;

	/**
	 * read access			-> no exception thrown<br>
	 */
	public List<UpdateModification> getModificationList(UpdateIdentifier updateIdentifier, FullTextPattern updateTitle,
			PublicationIdentifier publicationIdentifier, Period revisionPeriod, ModificationResult[] modificationResults,
			ModificationCriticity[] modificationCriticities, FullTextPattern modifiedUri, FullTextPattern ruleId,
			ProcessActionListener listener) throws UpdateException;

	/**
	 * read access			-> no exception thrown<br>
	 */
	public List<UpdatedPublication> getUpdatedPublicationList(UpdateIdentifier updateIdentifier, Date modificationDate,
			ProcessActionListener listener) throws UpdateException;

	/**
	 * no identifier/pattern : return all updates<br>
	 *
	 * @param updateIdentifier provides result if being the identifier of an update (including every ancestor of the specified update identifier)<br>
	 * read access			-> not found exception<br>
	 */
	public List<Update> getUpdateList(Period importPeriod, String updateScope, UpdateIdentifier updateIdentifier,
			ProcessActionListener listener) throws UpdateException;

	/**
	 * Removes the update history of a publication.
	 */
	public void removeUpdateHistory(PublicationIdentifier publicationId)
			throws UpdateException, PublicationException, ConcurrentAccessException;

	/**
	 * Applies the update identified by the given qualifier.
	 *
	 * @param qualifier the update qualifier
	 * @param tagsMode the update mode
	 * @param listener
	 * @param attachedDocument for example, the dm used to attach a comment
	 * @param publicationUpdateListener
	 * @param updateInterruptionListener
	 * read access			-> PublicationInconsistencyException<br>
	 */
	public PublicationUpdateReport update(UpdateQualifier qualifier, UpdateMode tagsMode,
			ProcessActionListener listener, String attachedDocument,
			PublicationUpdateListener publicationUpdateListener,
			UpdateInterruptionListener updateInterruptionListener)
					throws CanceledActionException, UpdateException, PublicationException, BaseInconsistencyException, SettingsException, ConcurrentAccessException, InterruptedUpdateException;

}
