/*
 * Holds one bookmark entry: a title with line breaks flattened to spaces, an id, an expanded flag
 * and, for external entries, a part path and name. Each constructor registers the new object in
 * its BookMarker's map under its id and then attaches it to the AnchorMark with the same id, if
 * one exists. Creating an object therefore changes both registries as a side effect. toString
 * returns the title with every character other than letters, digits and spaces escaped by a
 * backslash.
 */
package com.briviza.ops.publisher.composer.book;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.book.exception.BookMarkException;

import java.io.File;
import java.io.Serializable;

public class BookMark implements Serializable {

	private static final long serialVersionUID = 3733682781241539042L;

	@Override
	public String toString() {
		return transcript(title);
	}

	protected String title = null;
	protected String id = null;
	private boolean expanded = true;
	private boolean external = false;
	protected String product;

	protected String partPath;

	protected String partName;

	protected BookMarker bookMarker;

	/**
	 * The title is normalised before registration, so a null title throws NullPointerException and
	 * nothing is registered; an id already in the map is replaced by this object.
	 */
	public BookMark(BookMarker bookMarker, AnchorMarker anchorMarker, String id,
			String title) throws BookMarkException {
		this.bookMarker = bookMarker;
		// CRLF is replaced before lone LF so that "A\r\nB" becomes "A B" with no stray carriage
		// return left behind.
		this.title = title.replaceAll("\\r\\n", " ").replaceAll("\\n", " ")
				.trim();
		this.id = id;
		bookMarker.getBookMarkMap().put(this.id, this);

		// registration function to the anchor
		linkToAnchor(anchorMarker);

	}

	/**
	 * Same registration as the other constructor, but it also stores the part location and marks
	 * the entry as external; it declares no checked exception.
	 */
	public BookMark(BookMarker bookMarker, AnchorMarker anchorMarker, String id,
			String title, String partPath, String partName) {
		this.bookMarker = bookMarker;
		this.title = title.replaceAll("\\r\\n", " ").replaceAll("\\n", " ")
				.trim();
		this.id = id;
		this.partPath = partPath;
		this.partName = partName;
		this.external = true;
		bookMarker.getBookMarkMap().put(this.id, this);

		// registration function to the anchor
		linkToAnchor(anchorMarker);

	}

	/**
	 * An id with no matching anchor leaves the bookmark registered only in the BookMarker's map.
	 */
	protected void linkToAnchor(AnchorMarker anchorMarker) {
		AnchorMark anchorMark = anchorMarker.getAnchorMap().get(id);
		if (anchorMark != null) {
			anchorMark.setBookMark(this);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	// escapes every character other than letters, digits and spaces with a backslash
	private String transcript(String title) {
		StringBuffer sb = new StringBuffer();

		char[] charStr = title.toCharArray();
		for (int i = 0; i < charStr.length; i++) {
			// Example: "Ch. 1" becomes "Ch\. 1"; characters outside ASCII letters and digits,
			// including accented letters, are escaped too.
			if (charStr[i] >= '0' && charStr[i] <= '9' || charStr[i] >= 'A'
					&& charStr[i] <= 'Z' || charStr[i] >= 'a'
					&& charStr[i] <= 'z' || charStr[i] == ' ') {
				sb.append(charStr[i]);
			} else {
				sb.append("\\");
				sb.append(charStr[i]);
			}
		}

		// The loop appends nothing for an empty title, so this check after it still returns the
		// fixed text in that case.
		if (title.length() == 0) {
			return "Invalid Title";
		}

		return sb.toString();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getPart() {
		// Joins the two parts with the platform separator; a null partPath, as in non-external
		// entries, yields just partName.
		return new File(partPath, partName).getPath();
	}

	public boolean isExternal() {
		return external;
	}
}
