package com.briviza.pdom.index.impl.btree.structuralIndex.paths;

import com.briviza.pdom.util.Ordpath;

/**
 * PathElementKey represents key of {@link IndexablePathElement} stored in {@link BTree} container. It has
 * pathId and optional ORDPATH fragment associated with pathId.
 * 
 */
public final class PathElementKey implements Comparable<PathElementKey> {
	private final int pathId;

	/**
	 * May be null. Such a key carries only a path id.
	 */
	private Ordpath ordpath = null;

	public PathElementKey(int iPathId, Ordpath iOrdpath) {
		pathId = iPathId;
		ordpath = iOrdpath;
	}

	public int compareTo(final PathElementKey iElementKey) {
		if (iElementKey == this) {
			return 0;
		}

		// comparison of pathId values

		int lValue = pathId - iElementKey.getPathId();

		if (lValue != 0) {
			return lValue;
		}

		// If either ordpath is null, keys with the same path id compare equal. A key without an
		// ordpath therefore matches every ordpath under its path id.
		final Ordpath elementOrdpath = iElementKey.getOrdpath();

		if ((ordpath != null) && (elementOrdpath != null)) {
			return ordpath.compareTo(elementOrdpath);
		}

		return 0;
	}

	public Ordpath getOrdpath() {
		return ordpath;
	}

	public int getPathId() {
		return pathId;
	}

	public String toString() {
		return PathElementKey.class.getName().substring(PathElementKey.class.getName().lastIndexOf(".") + 1) + "(pathid=" + pathId
				+ " ordpath=" + ordpath + ")";
	}
}
