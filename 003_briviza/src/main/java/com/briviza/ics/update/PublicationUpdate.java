package com.briviza.ics.update;

import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;

import java.util.Date;
import java.util.List;

/**
 * It encapsulates all information needed to complete an update.
 */
public class PublicationUpdate {

	/**
	 * The new publication id
	 */
	private final PublicationIdentifier publicationIdentifier;

	/**
	 * The original publication id
	 */
	private final PublicationIdentifier originalPublicationIdentifier;

	/**
	 * The modifications list
	 */
	private final List<Modification> modificationsList;

	/**
	 * The update id associated
	 */
	private final UpdateIdentifier updateIdentifier;

	/**
	 * The number of instruction
	 */
	private final int nbInstructions;

	/**
	 * The update execution date
	 */
	private final Date updateExecutionDate;

    /**
     * Kept separately from updateIdentifier and exposed by getUpdateUniqueId.
     */
    private final long updateUniqueId;

    /**
     * Is this publication update include a revDate update
     */
    private boolean revDateUpdate;

	/**
	 * Ctor
	 * 
	 * @param publicationIdentifier
	 *            The new publication id
	 * @param originalPublicationIdentifier
	 *            The old publication id
	 * @param modificationsList
	 *            The list of modification
	 * @param updateIdentifier
	 *            The update id
	 * @param nbInstructions
	 *            The number of instruction
	 * @param updateExecutionDate
	 *            The update execution date
	 * @param updateUniqueId
	 *            The update unique id
	 */
	public PublicationUpdate(final PublicationIdentifier publicationIdentifier,
                             final PublicationIdentifier originalPublicationIdentifier, final List<Modification> modificationsList,
                             final UpdateIdentifier updateIdentifier, final int nbInstructions, final Date updateExecutionDate, final long updateUniqueId) {

		this.publicationIdentifier = publicationIdentifier;
		this.originalPublicationIdentifier = originalPublicationIdentifier;
		// The list is stored as given, and the scan below reflects its content at construction
		// time only.
		this.modificationsList = modificationsList;
		this.updateIdentifier = updateIdentifier;
		this.nbInstructions = nbInstructions;
		this.updateExecutionDate = updateExecutionDate;
		this.updateUniqueId = updateUniqueId;
        // Computed once here: true as soon as any modification has a non-empty command list. Null
        // or empty command lists leave it false, and a null modificationsList throws
        // NullPointerException.
        revDateUpdate = false;
        for(Modification modification: modificationsList) {
            if((modification.getPublicationUpdateCommands() != null) && !modification.getPublicationUpdateCommands().isEmpty())  {
                revDateUpdate = true;
                break;
            }
        }
	}

	/**
	 * Get the modifications list
	 * 
	 * @return The modifications list
	 */
	public List<Modification> getModificationsList() {
		return modificationsList;
	}

	/**
	 * Get the number of instructions used for the progress bar
	 * 
	 * @return The number of instructions
	 */
	public int getNbInstructions() {
		return nbInstructions;
	}

	/**
	 * Get the original publication id
	 * 
	 * @return The original publication id
	 */
	public PublicationIdentifier getOriginalPublicationIdentifier() {
		return originalPublicationIdentifier;
	}

	/**
	 * Get the new publication identifier
	 * 
	 * @return The new publication identifier
	 */
	public PublicationIdentifier getPublicationIdentifier() {
		return publicationIdentifier;
	}

	/**
	 * Get the execution date of the update
	 * 
	 * @return The execution date of the update
	 */
	public Date getUpdateExecutionDate() {
		return updateExecutionDate;
	}

	/**
	 * Get the update identifier
	 * 
	 * @return The update identifier
	 */
	public UpdateIdentifier getUpdateIdentifier() {
		return updateIdentifier;
	}

    /**
     * Returns the value given to the constructor; nothing here changes it.
     */
    public long getUpdateUniqueId() {
        return updateUniqueId;
    }

    /**
     * Fixed at construction even though the field is not final, because no setter exists.
     */
    public boolean isRevDateUpdate() {
        return revDateUpdate;
    }

}
