/*
 * Holds the top-level entries of a bookmark tree and writes the whole tree, indented by depth, to
 * the debug log. dump walks the list, and dumpEntry recurses through each entry's children,
 * appending to one shared buffer that is logged in a single call.
 */
package com.briviza.pdfutils;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PDFBookmark {
	private List<PDFBookmarkEntry> internalList = null;
	private static final Log logger = LogFactory.getLog(PDFBookmark.class);

	public PDFBookmark(List<PDFBookmarkEntry> map) {
		this.internalList = map;
	}

	public List<PDFBookmarkEntry> getInternalList() {
	    return internalList;
	}

	public void dump() {
		StringBuffer buf = new StringBuffer();
		if (internalList==null || internalList.size() <= 0) {
			buf.append("null or empty PDFBookmark\n");
		} else {
			Iterator<PDFBookmarkEntry> it = internalList.iterator();
			buf.append("PDFBookmark\n{\n");
			while (it.hasNext()) {
				PDFBookmarkEntry entry = it.next();
				dumpEntry(entry, 1, buf);
			}
			buf.append("}\n");
		}
		logger.debug(buf.toString());
	}

	private void dumpEntry(PDFBookmarkEntry entry, int nbTabs, StringBuffer b) {
		int i;
		for (i=0;i<nbTabs;i++) {
			b.append('\t');
		}
		b.append("Entry part=" + entry.getFilename() + ", title=" + entry.getTitle() + ", page=" + Integer.toString(entry.getPageNumber()) + ", expanded=" + entry.isExpanded() +"\n");
		// Leaf entries stop here, so braces appear only around non-empty child lists. An entry at
		// depth 2 gets two tabs, while the braces around it get one tab, matching its parent.
		if (entry.getChildren()==null || entry.getChildren().size()<=0) {
			return;
		}
		for (i=0;i<nbTabs;i++) {
			b.append('\t');
		}
		b.append("{\n");
		for (PDFBookmarkEntry child : entry.getChildren()) {
			dumpEntry(child, nbTabs+1, b);
		}
		for (i=0;i<nbTabs;i++) {
			b.append('\t');
		}
		b.append("}\n");
	}
}
