package com.briviza.awn.common.comm.server.pub;

import com.briviza.awn.common.api.comm.AwnClusterizableCommand;
import com.briviza.awn.common.api.data.document.PublicationProperties;
import com.briviza.awn.common.comm.server.AWNServerCommand;

import java.util.List;

/**
 * Command indication cleaning publication and exporting/importing marks for the consultation.
 * <ul>
 * <li>cleanUpdatehistory indicate to remove the update record before the clean timestamp
 * <li>cleanMarkBase indicate to remove the mark records before the clean timestamp
 * <li>reimportBase indicate to export/import the mark base
 * </ul>
 * Note that if reimportBase is specified then cleanMarkBase has to be specified as well, and at least one of
 * cleanUpdatehistory or cleanMarkBase has to be specified.
 */
public class CommandCleanPublicationForTimeStamp extends AWNServerCommand<CommandCleanPublicationForTimeStampResponse> implements AwnClusterizableCommand {

	/**
	 * Fixed value so instances serialized with it can still be read; changing it breaks
	 * deserialization of those instances.
	 */
	private static final long serialVersionUID = -374998720544780212L;

	private final List<PublicationProperties> publicationProperties;
	private final boolean cleanUpdatehistory;
	private final boolean cleanMarkBase;
	private final boolean reimportBase;

	/**
	 * Not set by the constructor and not final, so it stays false until setHasToExecuteOnCluster
	 * is called after construction.
	 */
	private boolean hasToExecuteOnCluster = false;

	/**
	 * Validates the flags before returning, so an instance never holds an invalid combination. For
	 * example, (true, false, false) passes and (false, false, false) throws.
	 */
	public CommandCleanPublicationForTimeStamp(final List<PublicationProperties> publicationProperties, final boolean cleanUpdatehistory, final boolean cleanMarkBase,
			final boolean reimportBase) {
		this.publicationProperties = publicationProperties;
		this.cleanUpdatehistory = cleanUpdatehistory;
		this.cleanMarkBase = cleanMarkBase;
		this.reimportBase = reimportBase;

		// Checked before the "no option" rule, so (false, false, false, true) reports this message
		// rather than "No option specified."
		if (this.reimportBase && !this.cleanMarkBase) {
			throw new IllegalArgumentException("The export/import mark base is only enable if the clean mark base is set to true!");
		}

		// Here reimportBase is already known to be false whenever cleanMarkBase is false, so only
		// the two clean flags need testing.
		if (!this.cleanUpdatehistory && !this.cleanMarkBase) {
			throw new IllegalArgumentException("No option specified.");
		}
	}

	public List<PublicationProperties> getPublicationProperties() {
		return this.publicationProperties;
	}

	@Override
	public boolean hasToExecuteOnCluster() {
		return this.hasToExecuteOnCluster;
	}

	public boolean isCleanMarkBase() {
		return this.cleanMarkBase;
	}

	public boolean isCleanUpdatehistory() {
		return this.cleanUpdatehistory;
	}

	public boolean isReimportBase() {
		return this.reimportBase;
	}

	@Override
	public void setHasToExecuteOnCluster(final boolean hasToExecuteOnCluster) {
		this.hasToExecuteOnCluster = hasToExecuteOnCluster;
	}

}
