package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.io.InputStream;

/**
 * Class containing results of publication form execution (kind of table).
 */
public class FormResult {

	/**
	 * Marks a result that has no result limit.
	 */
	private static final int TRUNCATED_DEACTIVATED = -1;

	private final FormResultList result;

	private final InputStream streamResult;

	private final int maxResultNumber;

	private boolean isTruncated;

	/**
	 * Constructor of FormResult.
	 * 
	 * @param result the {@link FormResultList}
	 */
	public FormResult(FormResultList result) {
		super();
		this.result = result;
		this.streamResult = null;
		this.maxResultNumber = TRUNCATED_DEACTIVATED;
		this.isTruncated = false;
	}

	/**
	 * Constructor of FormResult.
	 *
	 * @param result the {@link FormResultList}
	 * @param maxResultNumber
	 */
	public FormResult(FormResultList result, int maxResultNumber) {
		super();
		this.result = result;
		this.streamResult = null;
		this.maxResultNumber = maxResultNumber;
		if(maxResultNumber == TRUNCATED_DEACTIVATED)
			this.isTruncated = false;
		else
			this.isTruncated = true;
	}

	/**
	 * Constructor of FormResult.
	 * 
	 * @param streamResult the InputStream result from server
	 */
	public FormResult(InputStream streamResult) {
		super();
		this.streamResult = streamResult;
		this.result = null;
		this.maxResultNumber = TRUNCATED_DEACTIVATED;
		this.isTruncated = false;
	}

	/**
	 * Constructor of FormResult.
	 *
	 * @param streamResult the InputStream result from server
	 * @param maxResultNumber
	 */
	public FormResult(InputStream streamResult, int maxResultNumber) {
		super();
		this.streamResult = streamResult;
		this.result = null;
		this.maxResultNumber = maxResultNumber;
		this.isTruncated = maxResultNumber != TRUNCATED_DEACTIVATED;
	}

	/**
	 * The format is chosen from the list alone. Whenever the list is null, this returns
	 * STREAM_RESULT, even if the stream is also null.
	 */
	public FormResultFormat getFormResultFormat() {
		return this.result == null ? FormResultFormat.STREAM_RESULT : FormResultFormat.FORM_RESULT;
	}

	/**
	 * @return the {@link FormResultList}
	 */
	public FormResultList getResult() {
		return result;
	}

	/**
	 * @return the InputStream for the result
	 */
	public InputStream getStreamResult() {
		return streamResult;
	}

	public int getMaxResultNumber() {
		return maxResultNumber;
	}

	public boolean isTruncated() {
		return isTruncated;
	}

	@Override
	public String toString() {
		return "(result=" + this.result +", maxResultNumber=" + maxResultNumber +", isTruncated=" + isTruncated +")";
	}

}
