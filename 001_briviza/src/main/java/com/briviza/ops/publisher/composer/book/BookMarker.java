/*
 * Keeps a map from id to BookMark and creates entries through add, each of which builds a BookMark
 * that registers itself in this map and links to a matching anchor from the shared AnchorMarker.
 * writeBook takes the output path from an environment variable, opens a file there and walks the
 * anchor tree from its root through write. Without the variable it logs and returns without
 * writing anything. write recurses depth-first over each anchor's children. addAll merges another
 * marker's map, with its entries replacing same-id ones here.
 */
package com.briviza.ops.publisher.composer.book;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorMarker;
import com.briviza.ops.publisher.composer.book.exception.BookMarkException;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BookMarker implements Serializable {

	private static final long serialVersionUID = 8766263242139496554L;
	/**
	 * Filled by BookMark constructors, which put themselves here; a later entry with an equal id
	 * replaces the earlier one.
	 */
	private Map<String, BookMark> bookMarkMap = new HashMap<String, BookMark>();
	public static final Log logger = LogFactory.getLog(BookMarker.class);

	private AnchorMarker anchorMarker;

	public void writeBook() throws IOException {
		OutputStream os = null;

		// get book file path from environment
		if (System.getenv(Constants.BOOK_FILEPATH) == null) {
			BookMarker.logger.info(Messages.getMessage("BookMarker.0",
					Constants.BOOK_FILEPATH));
			return;
		}

		AnchorMark anchor = anchorMarker.getRoot();
		// A failure while opening or writing is logged and rethrown, so callers see a failed
		// write.
		try {
			// The variable is read again here; the stream is created inside try so an open failure
			// is logged and rethrown like a write failure.
			os = new FileOutputStream(System.getenv(Constants.BOOK_FILEPATH));
			write(anchor, os);
		} catch (IOException e) {
			BookMarker.logger.info(Messages.getMessage("BookMarker.1",
					Constants.BOOK_FILEPATH));
			throw e;
		} finally {
			// os stays null if the FileOutputStream constructor failed, so closing is skipped; a
			// close failure is only logged and does not replace an exception thrown from the try.
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
					BookMarker.logger.info(Messages.getMessage("BookMarker.2",
							Constants.BOOK_FILEPATH));
				}
			}
		}
	}

	public void writeBookOnPaper(File outFile) throws BookMarkException,
			IOException {
		writeBookOnPaper(outFile, null);
	}

	public void writeBookOnPaper(File outFile, PageRange pageRange) throws BookMarkException,
			IOException {
		OutputStream os = null;
		AnchorMark anchor = anchorMarker.getRoot();
		write(anchor, os);
	}

	/**
	 * Depth-first: each child's whole subtree is visited before its next sibling, ending where
	 * getChild yields no children.
	 */
	public void write(AnchorMark anchorMark, OutputStream os)
			throws IOException {
		for (AnchorMark anchor : anchorMark.getChild()) {
			if (anchor.hasBookmark() && os != null) {
			}

			write(anchor, os);
		}
	}

	public void add(String id, String title) throws BookMarkException {
		new BookMark(this, anchorMarker, id, title);
	}

	/**
	 * The entry is created first and its expanded flag set afterwards, overriding the default of
	 * true.
	 */
	public void add(String id, String title, boolean expended)
			throws BookMarkException {
		new BookMark(this, anchorMarker, id, title).setExpanded(expended);
	}

	public void add(String id, String title, boolean expended, String partPath,
			String partName) throws BookMarkException {
		new BookMark(this, anchorMarker, id, title, partPath, partName).setExpanded(expended);
	}

	public void dump() {
		StringBuffer dump = new StringBuffer();
		Iterator<?> iterator = bookMarkMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			dump.append((String) entry.getKey());
			dump.append(" - ");
			dump.append(entry.getValue());
			dump.append("\n");
		}
	}

	public Map<String, BookMark> getBookMarkMap() {
		return bookMarkMap;
	}

	public static void main(String[] args) throws BookMarkException {
	}

	public void write() throws BookMarkException, IOException {
		writeBook();
	}

	/**
	 * add and writeBook dereference anchorMarker, so a null passed here fails on those calls
	 * rather than at construction.
	 */
	public BookMarker(AnchorMarker anchorMarker) {
		this.anchorMarker = anchorMarker;
	}

	public static Log getLogger() {
		return logger;
	}

	/**
	 * putAll copies references, so both markers then share the same BookMark objects, which keep
	 * their original bookMarker field.
	 */
	public void addAll(BookMarker bm) {
		bookMarkMap.putAll(bm.getBookMarkMap());
	}

}
