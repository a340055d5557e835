/*
 * A key made of pack type, id and issue, compared without regard to case for use in hash
 * collections. Null parts become empty strings.
 */
package com.briviza.ops.publisher.composer.link;

import java.util.Locale;

public class LinkPackId {

	private String packType = "";
	private String packId = "";
	private String packIssue = "";

	public LinkPackId(String type, String id, String issue) {
		super();
		if (type != null)
			this.packType = type;
		if (id != null)
			this.packId = id;
		if (issue != null)
			this.packIssue = issue;
	}

	@Override
	protected void finalize() throws Throwable {

		packType = null;
		packIssue = null;
		packId = null;

		super.finalize();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LinkPackId)) return false;
		LinkPackId li = (LinkPackId) obj;
		// All three parts must match ignoring case, so ("SB","12","A") equals ("sb","12","a").
		return (li.packType.equalsIgnoreCase(packType) && li.packId.equalsIgnoreCase(packId) && li.packIssue
				.equalsIgnoreCase(packIssue));
	}

	/**
	 * Multiplies the three lowercased hashes. Overflow wraps, which is harmless for a hash.
	 */
	@Override
	public int hashCode() {
		// case-insensitive, to stay consistent with equals
		return packId.toLowerCase(Locale.ROOT).hashCode() * packType.toLowerCase(Locale.ROOT).hashCode()
				* packIssue.toLowerCase(Locale.ROOT).hashCode();
	}
}
