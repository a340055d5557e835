/*
 * Merges pages from several input PDFs into one PDFBox document, writes it to this output file and
 * builds its bookmark outline. Callers first get a document from open() or setPDFContainer. The
 * add methods then open an input file, register it in the pool and append its pages, and
 * checkPoolSize flushes and reparses once too many inputs are open. applyBookmark and
 * applyExternalBookmark turn a PDFBookmarkEntry tree into outline items: pages in this file get
 * page destinations, and other files get remote GoTo actions with paths relative to relativeTo.
 * close() sets catalog options, writes the file and drops the document.
 */
package com.briviza.pdfutils.box;

import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import com.briviza.pdfutils.PDFBookmark;
import com.briviza.pdfutils.PDFBookmarkEntry;
import com.briviza.pdfutils.exception.PDFException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.action.type.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;

/**
 * A PDFOutputFile represent a file to write and contains PDFInputFile.
 * Warning, only implemented for current user cases, i.e. : to merge multiple PDF into one file.
 * 
 */
public class PDFOutputFile extends PDFFile {

	private static final long serialVersionUID = 5610881807614591037L;

	private static final Log logger = LogFactory.getLog(PDFOutputFile.class);

	/**
	 * The document being assembled: null before open or setPDFContainer and again after close,
	 * while the page, add and bookmark methods dereference it unchecked.
	 */
	PDDocument document;

	/**
	 * Input files whose pages have been appended to the document; checkPoolSize saves the document
	 * before releasing them, because the appended pages refer to objects of those input documents.
	 */
	PDFPool pool;

	/** Default page height, used when no height is known **/
	private int pageHeight = 595;
	/**
	 * When true, close sets the page mode to UseOutlines so viewers open with the bookmark panel
	 * shown.
	 */
	private boolean showOutlines = true;
	/**
	 * Page list cached by applyBookmark, applyExternalBookmark and getPageHeight;
	 * createiTextBookmarkNode indexes into it, so it is only valid after one of those has run on
	 * the current document.
	 */
	private List<PDPage> allPages = null;
	/**
	 * Base for getRelativePathTo; it defaults to this output file itself, and because the file
	 * name part holds no separator it adds no "..", so links are effectively relative to the
	 * file's directory.
	 */
	private File relativeTo;
	/** True (default) : create bookmarks with Goto External. False : external and back bookmarks are skipped **/
	protected boolean useExternalBookmak = true;

	/**
	 * Page heights looked up by bare file name in the bookmark builders (and by the raw path in
	 * applyBackBookmark), falling back to pageHeight when absent; it must be set before any
	 * external entry is processed, since it is read without a null check.
	 */
	private Map<String, Integer> pdfFileHeightMap;

	PDFOutputFile(File file) {
		super(file);
		String parent = file.getParent();
		relativeTo = this;
		if (parent == null) {
			parent = "";
		}
	}

	/**
	 * Parses an existing PDF as the document to append to; the old document is closed only after
	 * parsing succeeds, so a failed parse leaves it in place, and I/O errors are wrapped in
	 * PDFException.
	 */
	void setPDFContainer(File temp) throws PDFException{
		try {
			FileInputStream fileInputStream = new FileInputStream(temp);
			try {
				PDFParser parser = new PDFParser(fileInputStream);
				parser.setTempDirectory(new File(Constants.TEMP_WORKING_DIR));
				parser.parse();
				if (document != null) {
					document.close();
				}
				document = parser.getPDDocument();
			} finally {
				fileInputStream.close();
			}
		} catch (FileNotFoundException e) {
			throw new PDFException(e);
		} catch (IOException e) {
			throw new PDFException(e);
		}
	}

	/**
	 * This method release all files in the pool and change the underlying
	 * document to avoid to many opened files, source of exception
	 * 
	 * @throws IOException
	 *             trigger if impossible to close all files
	 */
	private void checkPoolSize() throws IOException, PDFException {
		// Release any opened file if necessary
		if (pool.getPoolSize() >= Constants.RENDER_INTERMEDIATE_POOLSIZE) {
			// Once the pool reaches RENDER_INTERMEDIATE_POOLSIZE files, the merged document is
			// saved to this file, the inputs are closed, and this file is parsed back so later
			// work no longer depends on the closed inputs; saving must come before releasing the
			// pool.
			try {
				OutputStream output = null;
				// First save internal representation in a temporary file
				try {
					// getOutputStream retries while the file cannot be opened, so a briefly locked
					// target does not abort the flush.
					output = getOutputStream();
					document.save(output);
				} finally {
					if (output != null) {
						try {
							output.close();
						} catch (IOException e) {
							// done what we could
						}
					}
				}
				// Now release pool file
				pool.release();
				// close buffer
				if(document != null)
				document.close();
				pool.release();

				// Reparse file to continue with new stream
				File parentFile = new File(Constants.TEMP_WORKING_DIR);
				// Reads back the file just written, which now holds every page added so far, as
				// the new document.
				FileInputStream fileInputStream = new FileInputStream(this);
				try {
					PDFParser parser = new PDFParser(fileInputStream);
					parser.setTempDirectory(parentFile);
					parser.parse();
					document = parser.getPDDocument();
				} finally {
					fileInputStream.close();
				}
			} catch (COSVisitorException e) {
				throw new PDFException(e);
			}
		}
	}

	/**
	 * Simply check common open file problem and log a specific warn message if
	 * necessary
	 * 
	 * @param exception
	 *            exception to analyse
	 */
	private void logNumberFilesInPool(IOException exception) {
		// Matches on the exception text, only logs the pool size, and leaves rethrowing to the
		// caller.
		if (exception.getMessage() != null && exception.getMessage().contains("Too many open files")) {
			if (pool != null) {
				logger.error(Messages.getMessage("PDFOutputFile.0")
						+ pool.getPoolSize());
			}
		}
	}

	/**
	 * Appends every page of remoteFile in order; the input is opened and pooled before its pages
	 * are added, and checkPoolSize runs after so a flush never happens midway through one file.
	 */
	@SuppressWarnings("unchecked")
	public void add(PDFInputFile remoteFile) throws IOException, PDFException {
		try {
			remoteFile.open();
			pool.add(remoteFile);
			for (PDPage page : remoteFile.getPages()) {
				document.addPage(page);
			}
			checkPoolSize();

		} catch (IOException e) {
			logNumberFilesInPool(e);
			throw e;
		}
	}

	/**
	 * PageRange bounds are 1-based and inclusive: a range 2..4 appends list indices 1, 2 and 3,
	 * and an end beyond the page count makes pages.get throw IndexOutOfBoundsException.
	 */
	@SuppressWarnings("unchecked")
	public void add(PDFInputFile remoteFile, PageRange pageRange)
			throws IOException, PDFException {
		try {
			remoteFile.open();
			pool.add(remoteFile);
			List<PDPage> pages = remoteFile.getPages();

			/*
			 * only possible one range is present here
			 */
			for (int i = pageRange.getStart(); i <= pageRange.getEnd(); i++) {
				document.addPage(pages.get(i-1));
			}
			checkPoolSize();
		} catch (IOException e) {
			logNumberFilesInPool(e);
			throw e;
		}
	}

	/**
	 * Ranges are appended in list order; overlapping or repeated ranges append the same page
	 * again, and the pool check runs once after all ranges.
	 */
	@SuppressWarnings("unchecked")
	public void add(PDFInputFile remoteFile, List<PageRange> pageRangeList)
			throws IOException, PDFException {

		try {
			remoteFile.open();
			pool.add(remoteFile);
			List<PDPage> pages = remoteFile.getPages();

			for (PageRange pageRange : pageRangeList) {
				for (int i = pageRange.getStart(); i <= pageRange.getEnd(); i++) {
					document.addPage(pages.get(i-1));
				}
			}
			checkPoolSize();
		} catch (IOException e) {
			logNumberFilesInPool(e);
			throw e;
		}
	}

	/**
	 * Tries to open this file for writing every 500 ms until COPY_TIMEOUT ms have passed, creating
	 * missing parent directories between tries; the last IOException is rethrown on timeout, or at
	 * once if the thread is interrupted, with the interrupt flag restored.
	 */
	private OutputStream getOutputStream() throws IOException {
		OutputStream output = null;
		long maxTime = System.currentTimeMillis() + Constants.COPY_TIMEOUT;
		for (;;) {
			output = null;
			try {
				output = new FileOutputStream(this);
				break;
				// We successfully opened the file, so continue with the
				// writing
			} catch (IOException e) { 
				// Something is temporarily preventing us from
				// opening the file, so just wait a little while and try again
				try {
					if (output != null) {
						output.close();
					}
				} catch (IOException e2) {
					// we couldn't close the stream - not our problem
				}

				if (System.currentTimeMillis() > maxTime) {
					// waited long enough. The error is probably something more
					// serious than the file being marked read-only
					throw e;
				}
				try {
					logger.info(Messages.getMessage("PDFOutputFile.1", this
							.getPath()));
					File parent = this.getParentFile();
					if (parent != null && !parent.isDirectory()) {
						logger.info(Messages.getMessage("PDFOutputFile.2",
								parent.getPath()));
						parent.mkdirs();
					}
					// Sleep briefly, then retry
					Thread.sleep(500);
				} catch (InterruptedException ignored) {
					Thread.currentThread().interrupt();
					throw e;
				}
			}
		}
		return output;
	}

	/**
	 * Does nothing when no document is open, so a second close is harmless; otherwise it sets
	 * single-page layout, removes page labels, and writes the document with COSWriterOverride.
	 */
	public void close() throws IOException, PDFException {
		if (document != null) {
			COSWriterOverride cos = null;

			// Display one page at a time
			document.getDocumentCatalog().setPageLayout("SinglePage");

			/*
			 * Avoid useless page labels
			 */
			document.getDocumentCatalog().getCOSDictionary().removeItem(
					COSName.getPDFName("PageLabels"));

			// Show outlines
			if (showOutlines) {
				document.getDocumentCatalog().setPageMode("UseOutlines");
			}

			OutputStream output = null;
			try {

				/*
				 * Use Timeout to go around possible locked file
				 */
				output = getOutputStream();
				// Recomputes the page tree count so it matches the pages appended with addPage
				// before the tree is written.
				document.getDocumentCatalog().getPages().updateCount();
				cos = new COSWriterOverride(output);
				cos.write(document);
				cos.close();

			} catch (COSVisitorException e) {
				throw new PDFException(e);
			} catch (IOException e) {
				logNumberFilesInPool(e);
				throw e;
			} finally {
				// Each resource is closed even if an earlier close failed, and document is nulled
				// regardless; a close failure is thrown from finally, which replaces any exception
				// raised by the write.
				IOException exception = null;
				if (cos != null) {
					try {
						cos.close();
					} catch (IOException e) {
						// close what we could
						exception = e;
					}
				}

				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						// close what we could
						exception = e;
					}
				}

				try {
					document.close();
				} catch (IOException e) {
					// close what we could
					exception = e;
				}

				document = null;

				if (exception != null) {
					// throw later
					throw exception;
				}
			}
		}

	}

	/**
	 * Requires an open document; after close this throws NullPointerException.
	 */
	public int getPages() {
		return document.getNumberOfPages();
	}

	/**
	 * Creates an empty document only when none exists, so a document loaded by setPDFContainer is
	 * kept.
	 */
	public void open() throws IOException {
		if (document == null) {
			document = new PDDocument();
		}
	}

	/**
	 * Replaces the catalog's outline with a new one whose top level is the given items, so a later
	 * call discards bookmarks set by an earlier one; it also asks viewers to fit the window and
	 * show toolbar, menu bar and window controls.
	 */
	private void addiTextBookmark(List<PDOutlineItem> outlines)
			throws IOException {
		PDDocumentOutline outlinesObj = new PDDocumentOutline();
		for (PDOutlineItem outlineItem : outlines) {
			outlinesObj.appendChild(outlineItem);
		}
		document.getDocumentCatalog().setDocumentOutline(outlinesObj);
		PDViewerPreferences dictionary = new PDViewerPreferences(new COSDictionary());
		dictionary.setFitWindow(true);
		dictionary.setHideToolbar(false);
		dictionary.setHideWindowUI(false);
		dictionary.setHideMenubar(false);
		document.getDocumentCatalog().setViewerPreferences(dictionary);
	}

	/**
	 * This method applies a bookmark list (external or local) on the current
	 * document.
	 * 
	 * @param bookmark
	 *            The bookmark to apply
	 * @param openAllExpandedNode
	 *            if true, nodes containing local entries are opened up to openMaxLevel
	 * @param openMaxLevel
	 *            The deepest level to open
	 * @throws IOException
	 *             throws if impossible to write or read file.
	 * @throws PDFException
	 */

	public void applyBookmark(PDFBookmark bookmark,
			boolean openAllExpandedNode, int openMaxLevel) throws IOException,
			PDFException {
		List<PDFBookmarkEntry> bookmarkList;
		// pageHeight comes from the first page's media box, or from the page tree's media box when
		// the page has none; it is the default top for destinations. An empty document throws
		// here.
		allPages = document.getDocumentCatalog().getAllPages();
		if (allPages.get(0).getMediaBox() != null)
			pageHeight = Math.round(allPages.get(0).getMediaBox().getHeight());
		else {
			pageHeight = Math.round(document.getDocumentCatalog().getPages().getMediaBox().getHeight());
		}

		// The list is fetched and tested inside the condition; a null bookmark, null list or empty
		// list leaves the outline untouched.
		if (bookmark != null && (bookmarkList = bookmark.getInternalList()) != null
				&& bookmarkList.size() > 0) {
			List<PDOutlineItem> outlineItems = new ArrayList<PDOutlineItem>();
			for (PDFBookmarkEntry entry : bookmarkList) {
				PDOutlineItem node = createiTextBookmarkNode(
						entry,
						openAllExpandedNode, openMaxLevel);
				// Null comes back for external entries that are skipped, so they are dropped from
				// the top level.
				if (node != null) {
					outlineItems.add(node);
				}
			}
			if (outlineItems.size() > 0) {
				addiTextBookmark(outlineItems);
			}
		}
		return;
	}

	/**
	 * The goal of this method is to apply specific Back bookmarks, leading
	 * from local entries back to the file of their parent entry.
	 * 
	 * @param bookmark
	 * @throws PDFException
	 * @throws IOException
	 */

	public void applyExternalBookmark(PDFBookmark bookmark)
			throws IOException, PDFException {
		List<PDOutlineItem> outlineItems;
		allPages = document.getDocumentCatalog().getAllPages();
		// Unlike applyBookmark, there is no fallback to the page tree's media box here.
		pageHeight = Math.round(allPages.get(0).getMediaBox().getHeight());
		List<PDFBookmarkEntry> bookmarkList;
		// Back bookmarks are only built when external bookmarks are enabled.
		if (useExternalBookmak && bookmark != null
				&& (bookmarkList = bookmark.getInternalList()) != null
				&& bookmarkList.size() > 0) {
			outlineItems = new ArrayList<PDOutlineItem>();
			for (PDFBookmarkEntry entry : bookmarkList) {
				// Each entry yields Back items for itself and all its descendants, and they are
				// all added flat at the top level.
				List<PDOutlineItem> node = createiTextExternalBookmarkNode(entry);
				if (node != null) {
					outlineItems.addAll(node);
				}
			}
			if (outlineItems.size() > 0) {
				addiTextBookmark(outlineItems);
			}
		}
		return;
	}

	/**
	 * This method builds bookmarks List with respect to the hierarchy stored
	 * into the {@link PDFBookmarkEntry}
	 * 
	 * This method specifically browses all nodes of the entry and create nodes
	 * to add to pdf document
	 * 
	 * @throws PDFException
	 * 
	 */
	private PDOutlineItem createiTextBookmarkNode(
			PDFBookmarkEntry bookmarkEntry, boolean openNode, int openNodeLevel)
			throws PDFException, IOException {
		PDPage page;
		PDOutlineItem outline = null;
		String filename = bookmarkEntry.getFilename();

		// Entries without a file act as grouping nodes that point to the top of the first page,
		// using the document's default pageHeight.
		if (filename == null) {
			// Entries without a file point to the first page
			page = allPages.get(0);

			PDPageXYZDestination destination = new PDPageXYZDestination();
			destination.setPage(page);
			destination.setTop(pageHeight);
			destination.setLeft(0);
			destination.setZoom(-1);
			outline = new PDOutlineItem();
			outline.setTitle(bookmarkEntry.getTitle());
			outline.setDestination(destination);
			List<PDFBookmarkEntry> children = bookmarkEntry.getChildren();
			if (children != null && children.size() > 0) {
				List<PDOutlineItem> chdOutlinesItems = new ArrayList<PDOutlineItem>();
				for (PDFBookmarkEntry entry : children) {
					PDOutlineItem node = createiTextBookmarkNode(entry,
							openNode, openNodeLevel);
					if (node != null) {
						chdOutlinesItems.add(node);
					}
				}

				for (PDOutlineItem item : chdOutlinesItems) {
					outline.appendChild(item);
				}
				// A grouping node opens only when it is marked expanded and also has a descendant
				// in this file, a stricter test than the other branches use.
				if (bookmarkEntry.isExpanded()
						&& bookmarkEntry.hasDescendantWithLocal(this.getName())) {
					outline.openNode();
				}
			}

		} else if ("debug".equals(filename) || isLocalFile(filename)) {
			// Entries for this file use their 1-based page number as an index into allPages; the
			// destination top is that page's own height when it has a media box.
			page = allPages.get(bookmarkEntry.getPageNumber() - 1);

			PDPageXYZDestination destination = new PDPageXYZDestination();
			destination.setPage(page);
			if (page.getMediaBox() != null)
				destination.setTop(Math.round(page.getMediaBox().getHeight()));
			else
				destination.setTop(pageHeight);
			destination.setLeft(0);
			destination.setZoom(-1);
			outline = new PDOutlineItem();
			outline.setTitle(bookmarkEntry.getTitle());
			outline.setDestination(destination);
			List<PDFBookmarkEntry> children = bookmarkEntry.getChildren();
			if (children != null && children.size() > 0) {
				List<PDOutlineItem> chdOutlinesItems = new ArrayList<PDOutlineItem>();
				for (PDFBookmarkEntry entry : children) {
					PDOutlineItem node = createiTextBookmarkNode(entry,
							openNode, openNodeLevel);
					if (node != null) {
						chdOutlinesItems.add(node);
					}
				}
				// Children are attached and the node may be opened only if at least one child
				// produced an outline item.
				if (chdOutlinesItems.size() > 0) {
					for (PDOutlineItem item : chdOutlinesItems) {
						outline.appendChild(item);
					}
					// The node opens when its entry is expanded, or when opening was requested, a
					// descendant lies in this file and the entry's level is at most openNodeLevel.
					if (bookmarkEntry.isExpanded()
							|| (openNode
									&& bookmarkEntry
											.hasDescendantWithLocal(this
													.getName()) && bookmarkEntry
									.getLevel() <= openNodeLevel)) {
						outline.openNode();
						if (openNode && outline.getParent() != null && outline.getParent().isNodeOpen()==false) {						
							PDOutlineItem parentNode = (PDOutlineItem)outline.getParent();
							while(parentNode!=null && parentNode.isNodeOpen()==false) {
								parentNode.openNode();
								parentNode = (PDOutlineItem)parentNode.getParent();
							}
						}						
					}
				}
			}
		} else {
			// External bookMarks
			if (useExternalBookmak == false || bookmarkEntry.getPageNumber() < 1) {
				return outline;
			}
			outline = new PDOutlineItem();
			PDActionRemoteGoTo action = new PDActionRemoteGoTo(); 
			PDSimpleFileSpecification FS = new PDSimpleFileSpecification();
			// The target path is made relative to relativeTo and uses forward slashes, as PDF file
			// specifications do.
			FS.setFile(getRelativePathTo(filename).replace('\\', '/'));
			action.setFile(FS);
			// Builds the explicit destination [pageIndex /XYZ left top zoom]; for page 3 of a file
			// with height 842 this gives [2 /XYZ 0 842 0].
			COSArray cosArray = new COSArray();
			cosArray.add(COSInteger.get(bookmarkEntry.getPageNumber() - 1));
			cosArray.add(new COSString("/XYZ"));
			// Replaces the string just added with a PDF name, since destination arrays require
			// /XYZ as a name.
			cosArray.setName(1, "XYZ");
			cosArray.add(COSInteger.get(0));
			// Looks up the target file's height by its bare name, falling back to this document's
			// pageHeight.
			Integer height = pdfFileHeightMap.get(new File(filename).getName());
			if (height == null) {
				height = pageHeight;
			}
			cosArray.add(COSInteger.get(height));
			cosArray.add(COSInteger.get(0));
			action.setD(cosArray);
			// The "..." suffix marks a bookmark that leads to another file.
			outline.setTitle(bookmarkEntry.getTitle() + "...");
			outline.setAction(action);
			// Children are only expanded under an external entry when some descendant lies in this
			// file; otherwise the entry stays a single leaf.
			if (bookmarkEntry.hasDescendantWithLocal(this.getName())) {
				List<PDFBookmarkEntry> children = bookmarkEntry.getChildren();
				List<PDOutlineItem> chdOutlineItems = new ArrayList<PDOutlineItem>();
				for (PDFBookmarkEntry entry : children) {
					PDOutlineItem node = createiTextBookmarkNode(entry,
							openNode, openNodeLevel);
					if (node != null) {
						chdOutlineItems.add(node);
					}
				}
				if (chdOutlineItems.size() > 0) {
					for (PDOutlineItem outlineItem : chdOutlineItems) {
						outline.appendChild(outlineItem);
					}
					if (bookmarkEntry.isExpanded()
							|| (openNode
								&& bookmarkEntry.hasDescendantWithLocal(this.getName()) && bookmarkEntry.getLevel() <= openNodeLevel)) {
								outline.openNode();
					}
				}
			}
		}

		return (outline);
	}

	/**
	 * Walks the entry tree depth-first and, for each entry in this file that has a parent, adds a
	 * "Back..." item that opens the parent's file; results come back as one flat list, in tree
	 * order.
	 */
	private List<PDOutlineItem> createiTextExternalBookmarkNode(
			PDFBookmarkEntry externalEntry) throws PDFException {

		List<PDOutlineItem> outlineItems = new ArrayList<PDOutlineItem>();
		PDOutlineItem outlineItem = null;
		PDFBookmarkEntry parent;
		if (isLocalFile(externalEntry.getFilename())) {
			if ((parent = externalEntry.getParent()) != null) {
				outlineItem = new PDOutlineItem();
				PDPageFitWidthDestination dest = new PDPageFitWidthDestination();
				PDActionRemoteGoTo goto_action = new PDActionRemoteGoTo();
				PDSimpleFileSpecification fileSpecification = new PDSimpleFileSpecification();
				dest.setTop(pageHeight);
				dest.setPageNumber(0);

				fileSpecification.setFile(getRelativePathTo(
						parent.getFilename()).replace('\\', '/'));

				// The action's destination is the first page, index 0, of the parent's file, fit
				// to width with the top at that file's height, for example [0 /FitH 842].
				COSArray array = new COSArray();
				array.add(new COSInteger(0));
				Integer height = pdfFileHeightMap.get(new java.io.File(parent
						.getFilename()).getName());
				if (height == null) {
					height = pageHeight;
				}
				array.add(COSName.getPDFName("FitH"));
				array.add(new COSInteger(height));
				goto_action.setD(array);

				goto_action.setFile(fileSpecification);
				dest.setPageNumber(parent.getPageNumber() - 1);
				outlineItem.setTitle("Back...");
				outlineItem.setAction(goto_action);
				outlineItems.add(outlineItem);
			}
		}

		/*
		 * Now handle children
		 */
		List<PDFBookmarkEntry> children = externalEntry.getChildren();
		if (children != null && children.size() > 0) {
			for (PDFBookmarkEntry entry : children) {
				List<PDOutlineItem> outlines = createiTextExternalBookmarkNode(entry);
				if (outlines != null) {
					outlineItems.addAll(outlines);
				}
			}
		}
		return outlineItems;
	}

	/**
	 * Returns the path of the given file relative to the relativeTo file.
	 */
	private String getRelativePathTo(String filename) throws PDFException {
		// Canonical paths resolve "." and ".." parts, so the common-prefix comparison below works
		// on normalized strings.
		String refTarget = null;
		String refPath = null;
		try {
			refPath = relativeTo.getCanonicalPath();
			refTarget = (new File(filename)).getCanonicalPath();
		} catch (IOException e) {
			throw new PDFException(Messages.getMessage("PDFFile.2",this.getPath(), filename));
		}
		int referenceLength = refPath.length();
		int targetLength = refTarget.length();

		// Different drive letters: no relative path is possible
		if (refPath.charAt(1) == ':' && refTarget.charAt(1) == ':') {
			// When both paths start with different drive letters, no relative path exists and the
			// absolute target is returned.
			if (refPath.charAt(0) != refTarget.charAt(0)) {
				return refTarget;
			}
		}

		// ind ends as the length of the common prefix of the two paths.
		int n = (referenceLength < targetLength) ? referenceLength
				: targetLength;
		int ind = 0;
		while (ind < n) {
			if (refPath.charAt(ind) != refTarget.charAt(ind))
				break;
			ind++;
		}

		// cas: \\ bar1 \ foo... \\ bar2 \ foo...
		if ((ind == 3 && refPath.charAt(1) == ':') || ind == 1) {
			// When only the root is shared (ind 1, or ind 3 after a drive letter), the target's
			// path from its root is returned; with "/a/out.pdf" and "/b/x.pdf", ind is 1 and
			// "/b/x.pdf" comes back.
			return refTarget.substring(ind - 1);
		}
		// The prefix is cut back to its last separator, and one ".." is added for each separator
		// left in the reference path. For C:\a\x\out.pdf to C:\a\b.pdf, startIndex is 5;
		// "x\out.pdf" holds one separator, giving "..\b.pdf".
		String tmp = refPath.substring(0, ind);
		int slashIndex = tmp.lastIndexOf(File.separatorChar);
		int startIndex = tmp.substring(0, slashIndex + 1).length();
		String result = "";
		for (int i = startIndex; i < referenceLength; i++) {
			if (refPath.charAt(i) == File.separatorChar) {
				result += ".." + File.separator;
			}
		}
		result += refTarget.substring(startIndex);
		return result;
	}

	public void setRelativeTo(File _relativeTo) {
		this.relativeTo = _relativeTo;
	}

	public void setUseExternalBookmak(boolean useExternalBookmak) {
		this.useExternalBookmak = useExternalBookmak;
	}

	public void setShowOutlines(boolean showOutlines) {
		this.showOutlines = showOutlines;
	}

	public boolean isShowOutlines() {
		return showOutlines;
	}

	/**
	 * Refreshes allPages and reads the first page's media box, without the page tree fallback
	 * applyBookmark uses.
	 */
	public int getPageHeight() {
		allPages = document.getDocumentCatalog().getAllPages();
		return Math.round(allPages.get(0).getMediaBox().getHeight());
	}

	public void setPdfFileHeightMap(Map<String, Integer> mapPdfFileHeight) {

		this.pdfFileHeightMap = mapPdfFileHeight;
	}

	/**
	 * Replaces the outline with a single "Back..." item that opens page index 0 of relativePath at
	 * [0 /XYZ 0 height 0]; here the height map is keyed by relativePath as given, not by the bare
	 * file name.
	 */
	@Deprecated
	public void applyBackBookmark(String relativePath) throws IOException {
		List<PDOutlineItem> outlineItems = new ArrayList<PDOutlineItem>();
		PDOutlineItem outlineItem = null;
		outlineItem = new PDOutlineItem();
		PDPageFitWidthDestination dest = new PDPageFitWidthDestination();
		PDActionRemoteGoTo goto_action = new PDActionRemoteGoTo();
		PDSimpleFileSpecification fileSpecification = new PDSimpleFileSpecification();
		dest.setTop(pageHeight);
		dest.setPageNumber(0);

		// The relative path is obtained by the client.
		fileSpecification.setFile(relativePath.replace('\\', '/'));

		COSArray array = new COSArray();
		array.add(new COSInteger(0));
		Integer height = pdfFileHeightMap.get(relativePath);
		if (height == null) {
			height = pageHeight;
		}
		array.add(COSName.getPDFName("XYZ"));
		array.add(new COSInteger(0));
		array.add(new COSInteger(height));
		array.add(new COSInteger(0));
		goto_action.setD(array);

		goto_action.setFile(fileSpecification);
		dest.setPageNumber(0);
		outlineItem.setTitle("Back...");
		outlineItem.setAction(goto_action);
		outlineItems.add(outlineItem);
		addiTextBookmark(outlineItems);
	}

}
