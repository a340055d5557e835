/*
 * Immutable result holding a fragmentation status and two integer rates, one for blobs and one for
 * documents, all fixed at construction.
 */
package com.briviza.awn.common.api.data.document;

import java.io.Serializable;

public class FragmentationData implements Serializable {
	private static final long serialVersionUID = -6253828065995867936L;

	public static enum FragmentationStatus {
		OK, MEDIUM, CRITICAL
	};

	private final FragmentationStatus status;

	private final int blobFragmentationRate;

	private final int docFragmentationRate;

	/**
	 * No range checks are made on the rates, and status may be null.
	 */
	public FragmentationData(FragmentationStatus status, int blobFragmentationRate, int docFragmentationRate) {
		super();
		this.status = status;
		this.blobFragmentationRate = blobFragmentationRate;
		this.docFragmentationRate = docFragmentationRate;
	}

	/** @return the blobFragmentationRate */
	public int getBlobFragmentationRate() {
		return blobFragmentationRate;
	}

	/** @return the docFragmentationRate */
	public int getDocFragmentationRate() {
		return docFragmentationRate;
	}

	/** @return the status */
	public FragmentationStatus getStatus() {
		return status;
	}

}
