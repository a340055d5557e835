/*
 * Places something in a document: an anchor identifier, a full path string and a list of kinds
 * drawn from the nested Type enum, all fixed at construction with no checks.
 */
package com.briviza.awn.common.api.data.anchor;

import com.briviza.awn.common.api.data.AWNAnchorIdentifier;
import com.briviza.awn.common.api.data.AWNData;

import java.util.List;

public class AWNAnchor implements AWNData {

	public enum Type {
		BLOB, DOCUMENT, TOC;
	}

	private static final long serialVersionUID = -4000048448412956785L;
	/**
	 * A list, so one anchor can carry several of BLOB, DOCUMENT and TOC at once; the caller's list
	 * reference is kept as given.
	 */
	private final List<Type> types;
	private final AWNAnchorIdentifier anchorIdentifier;
	private final String fullPath;

	public AWNAnchor(List<Type> types, AWNAnchorIdentifier anchorIdentifier, String fullPath) {
		this.types = types;
		this.anchorIdentifier = anchorIdentifier;
		this.fullPath = fullPath;
	}

	public AWNAnchorIdentifier getAnchorIdentifier() {
		return anchorIdentifier;
	}

	public String getFullPath() {
		return fullPath;
	}

	public List<Type> getTypes() {
		return types;
	}

}
