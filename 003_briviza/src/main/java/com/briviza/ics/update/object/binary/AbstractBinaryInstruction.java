/*
 * Defines what the binary (blob) instructions share: the blob id, its MIME type, its path inside
 * the update resource, two titles, a detailed-display flag and a TOC synchronization parameter.
 * These values are set through a chain of constructors, each calling the next shorter one, and
 * subclasses read them through protected getters. checkInstruction checks the id, type and
 * location in that order and then that the file is present in the resource, throwing
 * InstructionException with BLOB_UPDATE_ERROR at the first failure. A missing main title only sets
 * a warning status. The report getters return null or fixed values, because a binary instruction
 * has no nested set and no attached blobs.
 */
package com.briviza.ics.update.object.binary;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.administration.UpdateInstruction;
import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.InstructionIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.MarkIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.Message;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.exception.InstructionException;
import com.briviza.ics.update.AbstractUpdateInstruction;
import com.briviza.ics.update.object.UpdateInstructionInterface;
import com.briviza.ics.update.object.UpdateInstructionsList;
import com.briviza.ics.util.message.MessageFactory;
import com.briviza.ics.util.resource.Resource;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractBinaryInstruction extends AbstractUpdateInstruction {
	/** log4j logger. */
	private static Logger logger = Logger.getLogger(AbstractBinaryInstruction.class);

	/**
	 * Protected so that subclasses can append to it; RemoveBinary adds the marks it deleted in
	 * afterInstruction, and getRemovedMarks returns this same list.
	 */
	protected List<MarkIdentifier> removedMarks = new ArrayList<MarkIdentifier>();
	
	/**
	 * Starts empty and is returned as-is by getNotRemovedMarks.
	 */
	protected List<MarkIdentifier> notRemovedMarks = new ArrayList<MarkIdentifier>();
	

	protected List<MarkIdentifier> updatedMarks = new ArrayList<MarkIdentifier>();
	
	/**
	 * Final and set only by the two-argument constructor, which every other constructor reaches;
	 * checkInstruction rejects a null id or an empty identifier.
	 */
	private final BlobIdentifier blobId;
	
	/**
	 * Reported as the MIME type by getMimeType; checkInstruction requires it to be non-null and
	 * non-empty.
	 */
	private String blobType;
	
	/**
	 * Path relative to the Resource; checkInstruction checks it with doesResourceExist and
	 * requires it to be non-empty.
	 */
	private String blobLocation;
	
	private String mainTitle;

	
	private String secondaryTitle;

	
	/**
	 * Only the eight-argument constructor sets this, so it stays null otherwise; AddBinary passes
	 * it on to addUnattachedBlobDisplaySettings.
	 */
	private String parameterizedTocSynchronization;
	
	/**
	 * Stays false unless the seven- or eight-argument constructor is used.
	 */
	private boolean detailedDisplayEnabled=false;

	
	
	
	/**
	 * Every other constructor ends up here; any field not passed along stays null, or false for
	 * detailedDisplayEnabled.
	 */
	protected AbstractBinaryInstruction(InstructionIdentifier id, BlobIdentifier blobId) {
		super(id);
		this.blobId = blobId;
	}
	
	protected AbstractBinaryInstruction(InstructionIdentifier id, BlobIdentifier blobId, String blobType,
			String blobLocation) {
		this(id, blobId);
		this.blobType = blobType;
		this.blobLocation = blobLocation;
	}
	
	protected AbstractBinaryInstruction(InstructionIdentifier id, BlobIdentifier blobId, String blobType,
			String blobLocation, String mainTitle) {
		this(id, blobId, blobType, blobLocation);
		this.mainTitle = mainTitle;
	}
	
	protected AbstractBinaryInstruction(InstructionIdentifier id, BlobIdentifier blobId, String blobType,
			String blobLocation, String mainTitle, String secondaryTitle) {
		this(id, blobId, blobType, blobLocation, mainTitle);
		this.secondaryTitle = secondaryTitle;
	}

	protected AbstractBinaryInstruction(InstructionIdentifier id,
			BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle, String secondaryTitle,boolean detailedDisplayEnabled) {
			this(id, blobId, blobType, blobLocation,
					mainTitle, secondaryTitle);
			this.detailedDisplayEnabled=detailedDisplayEnabled;
		}

	
	

	/**
	 * Longest form of the chain: it delegates to the seven-argument constructor and then sets only
	 * the TOC synchronization value.
	 */
	protected AbstractBinaryInstruction(InstructionIdentifier id,
			BlobIdentifier blobId, String blobType, String blobLocation,
			String mainTitle, String secondaryTitle,
			boolean detailedDisplayEnabled,
			String parameterizedTocSynchronization) {
		this(id, blobId, blobType, blobLocation, mainTitle, secondaryTitle,
				detailedDisplayEnabled);

		this.parameterizedTocSynchronization = parameterizedTocSynchronization;
	}

	/**
	 * Empty hook, so binary instructions need no preparation unless a subclass overrides it.
	 */
	public void beforeInstruction(Resource resource, PublicationIdentifier pubId)
			throws InstructionException {
	}
	/**
	 * The parameters of the binary must be not null and the binary must exist in the resource
	 */
	@Override
	public void checkInstruction(Resource res, PublicationIdentifier pubId)
	throws InstructionException{
		// The checks run in a fixed order and the first failure throws, so an instruction with a
		// valid id, a null type and no location reports only the missing type.
		if (blobId == null || blobId.getIdentifier().equals("")) {			
			logger.error( new LogMessage( ICSLogEventConstants.LOG_715, ICSMessageInfoRetriever.getInstance(), null ));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(536),
					MessageFactory.getInstance().getErrorSolution(536));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(27));
		}
		if (blobType == null || blobType.equals("")) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_716, ICSMessageInfoRetriever.getInstance(), new Object[] { blobId.getIdentifier()} ));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(537, blobId.getIdentifier()),
					MessageFactory.getInstance().getErrorSolution(537));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(28));
		}
		if (blobLocation == null || blobLocation.equals("")) {
			logger.error( new LogMessage( ICSLogEventConstants.LOG_717, ICSMessageInfoRetriever.getInstance(), new Object[] { blobId.getIdentifier(), blobLocation} ));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(538, blobId.getIdentifier(), blobLocation),
					MessageFactory.getInstance().getErrorSolution(538));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(29));
		}
		// A null resource counts as a missing file. The root path is added only when a resource
		// exists, so root "/data" and location "img/a.png" are reported as "/data/img/a.png" where
		// the separator is "/".
		if (res == null || !res.doesResourceExist(blobLocation)) {
			StringBuilder sb = new StringBuilder();
			if (res != null) {
				sb.append(res.getRootPath() + File.separator);
			}
			sb.append(blobLocation);
			logger.error( new LogMessage( ICSLogEventConstants.LOG_717, ICSMessageInfoRetriever.getInstance(), new Object[] { blobId.getIdentifier(), sb.toString()} ));
			Message msg = new Message(MessageFactory.getInstance().getErrorMessage(539, blobId.getIdentifier(), sb.toString()),
					MessageFactory.getInstance().getErrorSolution(539));
			throw new InstructionException(UpdateException.Error.BLOB_UPDATE_ERROR, msg, MessageFactory.getInstance().getUpdateMessage(29));
		}
		
		// An empty main title does not stop the instruction: the status becomes WARNING_PARAMETERS
		// and the check returns normally.
		if ((mainTitle == null || mainTitle.equals("")))
		{
		    logger.warn(new LogMessage(ICSLogEventConstants.LOG_718, ICSMessageInfoRetriever.getInstance(), new Object[] { blobId.getIdentifier(), mainTitle} ));
		    updateStatusAndMessage(UpdateInstructionInterface.INSTRUCTION_STATUS.WARNING_PARAMETERS, MessageFactory.getInstance().getUpdateMessage(7, blobId.getIdentifier()));
		}
		
		
	}
	
	/**
	 * Returns null rather than an empty list, so callers must handle null here and in the other
	 * attached-blob getters.
	 */
	public List<BlobIdentifier> getAddedAttachedBlobs() {
		return null;
	}

	public UpdateInstructionsList getInstructionSet() {
		return null;
	}

	/**
	 * Every binary instruction reports the BLOB type, whatever its operation.
	 */
	public UpdateInstruction.Type getInstructionType() {
		return UpdateInstruction.Type.BLOB;
	}
	
	/**
	 * Returns the blob identifier, not blobLocation, so the location reported for the instruction
	 * is the id.
	 */
	public String getLocation() {
		return getBlobId().getIdentifier();
	}
	
	public String getMimeType() {
		return blobType;
	}

	public List<BlobIdentifier> getNotRemovedAttachedBlobs() {
		return null;
	}

	public List<MarkIdentifier> getNotRemovedMarks() {
		return notRemovedMarks;
	}

	public List<BlobIdentifier> getRemovedAttachedBlobs() {
		return null;
	}

	public List<MarkIdentifier> getRemovedMarks() {
		return removedMarks;
	}
	
	public List<String> getUpdatedDocuments() {
		return null;
	}

	public List<MarkIdentifier> getUpdatedMarks() {
		return null;
	}

	public boolean isDetailedDisplayEnabled() {
		return detailedDisplayEnabled;
	}

	/**
	 * Consistent with getInstructionSet returning null: a binary instruction has no nested
	 * instructions.
	 */
	public boolean isInstructionSet() {
		return false;
	}

	protected BlobIdentifier getBlobId() {
		return blobId;
	}

	protected String getBlobLocation() {
		return blobLocation;
	}
	
	protected String getMainTitle() {
		return mainTitle;
	}

	protected String getParameterizedTocSynchronization() {
		return parameterizedTocSynchronization;
	}

	protected String getSecondaryTitle() {
		return secondaryTitle;
	}
	
	
	
}
