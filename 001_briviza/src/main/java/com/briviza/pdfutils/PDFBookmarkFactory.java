/*
 * Builds PDF bookmark trees from an AnchorMark tree by recursing depth-first through each anchor's
 * children and working out the page each bookmark points to. createPDFBookmark targets per-part
 * files named from part marks, and passes running page numbers down through two shared maps keyed
 * by part file name. The two IgnorePart builders target one output file plus separate _LEDU and
 * _GSOH files. They pass page numbers as arguments and share one-element int arrays as counters
 * across the recursion. Sibling order matters: each child's start page is derived from the
 * previous sibling's page range, and the incremental builder also subtracts the pages of anchors
 * left out of its output.
 */
package com.briviza.pdfutils;

import com.briviza.ops.publisher.composer.anchor.AnchorMark;
import com.briviza.ops.publisher.composer.anchor.AnchorType;
import com.briviza.ops.publisher.composer.anchor.ProductAnchor;
import com.briviza.ops.publisher.composer.book.BookMark;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.part.PartMark;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PDFBookmarkFactory {
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private PDFBookmarkFactory() {
		// static class
	}

	/**
	 * Returns a PDFBookmark built from the children added to a nameless root entry at page 0. list
	 * holds anchor types whose subtrees are skipped entirely, and both maps start empty and are
	 * filled during the walk.
	 */
	public static PDFBookmark createPDFBookmark(List<AnchorType> list, AnchorMark anchor, boolean withLEDUAnchor, boolean productAnchorAsParentBookmark, boolean generateGSOHBookmark) {
		List<PDFBookmarkEntry> topEntries = new ArrayList<PDFBookmarkEntry>();
		// topEntries is handed to the root entry as its child list and then wrapped in the result.
		fillList(list, anchor, new PDFBookmarkEntry(null, null, 0, false, topEntries, null),null, new HashMap<String, Integer>(),false, withLEDUAnchor, productAnchorAsParentBookmark, new HashMap<String, Integer>(), generateGSOHBookmark);
		return new PDFBookmark(topEntries);
	}
	
	/**
	 * Visits one anchor: adds its bookmark under parentPDFEntry, then walks its children in order,
	 * advancing firstPage from sibling to sibling and recursing. partsPageNumber maps a part file
	 * name to the page the next child starts at, and partsRealPageNumber maps it to the page count
	 * of the last child stored for it. Both maps are shared by the whole walk.
	 */
	private static void fillList(List<AnchorType> list,
			AnchorMark anchor, PDFBookmarkEntry parentPDFEntry, String partFileName,
			Map<String, Integer> partsPageNumber, boolean split, boolean withLEDUAnchor, boolean productAnchorAsParentBookmark, Map<String, Integer> partsRealPageNumber, boolean generateGSOHBookmark) {

		PDFBookmarkEntry pdfEntry = parentPDFEntry;
		String realPartName = partFileName;
		// The start page is what the caller stored for this part just before the recursive call,
		// or 1 when nothing is stored or no part is known yet.
		int firstPage = (realPartName != null && partsPageNumber.containsKey(realPartName)) ? partsPageNumber.get(realPartName) : 1;

		// Inactive anchors and anchors whose type is in list are skipped together with their whole
		// subtree.
		if(anchor.isActive() && !list.contains(anchor.getType())) {
			PartMark part = anchor.getPartMark();
			if(part != null) {
				// A part mark switches the target file for this anchor and its descendants, e.g.
				// part P1 gives P1.pdf, and the start page is looked up again under that name.
				realPartName = part.getPart()+".pdf";
				firstPage = (realPartName != null && partsPageNumber.containsKey(realPartName)) ? partsPageNumber.get(realPartName) : 1;	
			}

			//ledu and gsoh marks are only bookmarked when requested
			BookMark bkmk = anchor.getBookMark();
			if(bkmk != null && (withLEDUAnchor || anchor.getType() != AnchorType.LEDU) && (generateGSOHBookmark || anchor.getType() != AnchorType.GSOH)) {
				// With no part known yet, the file name and page come from the first following
				// anchor that carries a part mark.
				if(realPartName == null) {
					// In product-as-parent mode the start page is the page stored for the sub-part
					// plus the page count stored for it, and the sum is written back; e.g. stored
					// page 3 and count 4 give 7. realPartName stays null in this branch, so the
					// product's children are still filed under no part.
					if(productAnchorAsParentBookmark && anchor.getType() == AnchorType.PRODUCT) {
						AnchorMark mark = anchor.getFirstFollowingWithPart();
						String subPartFile = null;
						if(mark != null) {
							subPartFile = mark.getPartMark().getPart()+".pdf";
							firstPage = (subPartFile != null && partsPageNumber.containsKey(subPartFile)) ? partsPageNumber.get(subPartFile) : 1;
							firstPage+= (subPartFile != null && partsRealPageNumber.containsKey(subPartFile)) ? partsRealPageNumber.get(subPartFile) : 0;
							partsPageNumber.put(subPartFile, firstPage);
						}
						pdfEntry = new PDFBookmarkEntry(subPartFile, bkmk.getTitle(), firstPage, bkmk.isExpanded(), null, parentPDFEntry);
					} else {
						AnchorMark mark = anchor.getFirstFollowingWithPart();
						if(mark != null) {
							// Unlike the product branch, realPartName is set here, so this
							// anchor's children are filed under the following anchor's part.
							realPartName = mark.getPartMark().getPart()+".pdf";
							firstPage = (realPartName != null && partsPageNumber.containsKey(realPartName)) ? partsPageNumber.get(realPartName) : 1;
						}
						pdfEntry = new PDFBookmarkEntry(realPartName, bkmk.getTitle(), firstPage, bkmk.isExpanded(), null, parentPDFEntry);
					}
				} else {
					pdfEntry = new PDFBookmarkEntry(realPartName, bkmk.getTitle(), firstPage, bkmk.isExpanded(), null, parentPDFEntry);	
				}

				// An external bookmark to a .pdf is redirected to page 1 of that file in a Data
				// folder beside the part. E.g. part out/P1.pdf and target x/A.pdf give
				// out/Data/A.pdf. With no part or no parent folder the folder is ./Data, and a
				// parent folder already named Data is used as is.
				if(bkmk.isExternal() && (bkmk.getPart() != null && bkmk.getPart().endsWith(".pdf"))) {
					String path = "." ;
					String parentPath = realPartName != null ? new File(realPartName).getParent() : null;
					if(parentPath != null)
						path = parentPath;

					if(!path.endsWith("Data"))
						path+= File.separator + "Data";
						
					pdfEntry.setFilename(path + File.separator + new File(bkmk.getPart()).getName());
					pdfEntry.setPageNumber(1);
				}
				
				// The new entry becomes the parent of this anchor's children; when no bookmark is
				// made, pdfEntry stays the parent entry, so children attach one level up.
				parentPDFEntry.addChild(pdfEntry);	
			}

			// A split mark here puts every descendant in split mode, since doSplit is passed on to
			// the recursion.
			boolean doSplit = split;
			if(anchor.getSplitMark() != null) {
				doSplit = true;
			}
			
			// previous is the sibling visited just before child, and is null for the first child.
			AnchorMark previous = null;
			AnchorMark child = null;
			Iterator<AnchorMark> ite = anchor.getChild().iterator();
			PageRange parentPage = anchor.getPageRange();
			while(ite.hasNext()) {
				previous = child;
				child = ite.next();
				PageRange currentPage = child.getPageRange();
				
				if(child.getType() == AnchorType.GSOH) {
					// a gsoh following another gsoh continues its numbering, otherwise restart at the first page
					if(currentPage != null && previous != null && previous.getPageRange() != null) {
						PageRange preGsol = previous.getPageRange();
						if(preGsol != null && preGsol.getStart() != 0) {
							if(previous.getType() == AnchorType.GSOH) {
								// E.g. a previous GSOH starting at 20 and this one at 23 move
								// firstPage on by 3. The value is stored at once because the
								// storing step below skips GSOH children.
								firstPage+= (currentPage.getStart() - preGsol.getStart());
								partsPageNumber.put(realPartName, firstPage);
							} else { 
								firstPage = 1;
							}
						}
					}
				} else {
					PageRange previousPage = null;
					// Other children advance from the previous sibling, which needs a range with a
					// nonzero start; under a weighing report the page is not advanced this way.
					if(currentPage != null && previous != null && (previousPage = previous.getPageRange()) != null && previousPage.getStart() != 0 && !anchor.isWeighingReport()) {
						// In split mode the step is the distance between the two starts, otherwise
						// it is the previous sibling's page count; e.g. previous 5-8 and child at
						// 9 add 4 either way.
						if(currentPage.getStart() != 0 && child.getSplitMark() == null && doSplit)
							firstPage+= (currentPage.getStart() - previousPage.getStart());
						else
							firstPage+= previousPage.getEnd() - previousPage.getStart() + 1;
						
						// Pages of the previous sibling that are not in this part are taken off
						// again: its LEDU descendants, its descendants of ignored types and its
						// weighing report solutions. E.g. a LEDU at 7-7 turns a step of 4 into 3.
						for(AnchorMark a : previous.getDescendantAnchor(AnchorType.LEDU)) {
							PageRange p = a.getPageRange();
							firstPage-= (p.getEnd() - p.getStart() + 1);
						}
						
						for(AnchorType t : list) {
							for(AnchorMark a : previous.getDescendantAnchor(t)) {
								PageRange p = a.getPageRange();
								firstPage-= (p.getEnd() - p.getStart() + 1);
							}
						}
						
						for(AnchorMark a : previous.getWRSolutionAnchor()) {
							PageRange p = a.getPageRange();
							firstPage-= (p.getEnd() - p.getStart() + 1);
						}
					} else if((child.getType() == AnchorType.DUINV || child.getType() == AnchorType.GROUP) && currentPage != null && parentPage != null && currentPage.getStart() != parentPage.getStart()) { // inventory/group anchor: add its offset from the parent start
						// E.g. a parent starting at 10 and this child at 12 add 2.
						firstPage+= (currentPage.getStart() - parentPage.getStart());
					}
				}

				// The recursive call reads partsPageNumber on entry, so storing firstPage here is
				// what starts the child at this page. realPartName may be null, which HashMap
				// accepts as a key.
				if(child.getType() != AnchorType.GSOH && !list.contains(child.getType())) {
					partsPageNumber.put(realPartName, firstPage);
					if(currentPage != null) { //store the anchor page count
						partsRealPageNumber.put(realPartName, currentPage.getEnd() - currentPage.getStart() + 1);
					}
				}
				
				fillList(list, child, pdfEntry, realPartName, partsPageNumber, doSplit || (child.getSplitMark() != null), withLEDUAnchor, productAnchorAsParentBookmark, partsRealPageNumber, generateGSOHBookmark);
			}	
		}
	}
	
	/**
	 * Builds bookmarks for one combined output: main anchors point into outPath.pdf, LEDU anchors
	 * into outPath_LEDU.pdf and GSOH anchors into outPath_GSOH.pdf. Here partsPageNumber is only
	 * read; it maps a part's bare file name to its page count for weighing report solutions.
	 */
	public static PDFBookmark createPDFBookmarkIgnorePart(List<AnchorType> list, AnchorMark anchor, Map<String, Integer> partsPageNumber, boolean withLEDUAnchor, String outPath, boolean generateGSOHBookmark) {
		List<PDFBookmarkEntry> topEntries = new ArrayList<PDFBookmarkEntry>();
		PDFBookmarkEntry entry = new PDFBookmarkEntry(null, null, 0, false, topEntries, null);
		// One-element arrays act as counters shared by every level of the recursion: the next page
		// in the LEDU and GSOH files, and the number of weighing report solutions seen.
		int[] leduFirstPage = new int[]{1};
		int[] gsohFirstPage = new int[]{1};
		int[] countWR = new int[]{0};
		fillListIgnorePart(list, anchor, entry, 1, false, partsPageNumber, withLEDUAnchor, leduFirstPage, outPath, countWR, gsohFirstPage, generateGSOHBookmark);
		return new PDFBookmark(topEntries);
	}

	/**
	 * Fill bookmark of entire product
	 * @param list
	 * @param anchor
	 * @param parentPDFEntry
	 * @param firstPage
	 * @param split
	 * @param partsPageNumber
	 * @param withLEDUAnchor
	 * @param leduFirstPage
	 * @param outPath The output file path without extension
	 * @param countWR The number of weighing report solutions seen so far
	 */
	private static void fillListIgnorePart(List<AnchorType> list, AnchorMark anchor, PDFBookmarkEntry parentPDFEntry, int firstPage, boolean split, Map<String, Integer> partsPageNumber, boolean withLEDUAnchor, int[] leduFirstPage, String outPath, int[] countWR, int[] gsohFirstPage, boolean generateGSOHBookmark) {
		PDFBookmarkEntry pdfEntry = parentPDFEntry;
		// currentPage is a local copy, so advances made while walking children reach only later
		// siblings and their subtrees, never the caller.
		int currentPage = firstPage;
		boolean doSplit = split;

		// Unlike fillList, an LEDU or GSOH anchor that is not wanted is skipped with its whole
		// subtree, not only its bookmark.
		if(anchor.isActive() && (anchor.getType() != AnchorType.LEDU || withLEDUAnchor) 
			&& (anchor.getType() != AnchorType.GSOH || generateGSOHBookmark)
			&& !list.contains(anchor.getType())) {
			BookMark bkmk = anchor.getBookMark();
			if(bkmk != null) {
				if(anchor.getType() == AnchorType.LEDU) {
					// LEDU entries point at the next free page of the LEDU file, and the counter
					// then moves on by the anchor's page count; e.g. a first LEDU on pages 10-12
					// gets page 1 and the counter becomes 4.
					pdfEntry = new PDFBookmarkEntry(outPath+"_LEDU.pdf", bkmk.getTitle(), leduFirstPage[0], bkmk.isExpanded(), null, parentPDFEntry);
					PageRange page = anchor.getPageRange();
					leduFirstPage[0]+= (page.getEnd() - page.getStart() + 1);
				} else if(anchor.getType() == AnchorType.GSOH) {
					pdfEntry = new PDFBookmarkEntry(outPath+"_GSOH.pdf", bkmk.getTitle(), gsohFirstPage[0], bkmk.isExpanded(), null, parentPDFEntry);
					PageRange page = anchor.getPageRange();
					gsohFirstPage[0]+= (page.getEnd() - page.getStart() + 1);
				} else {
					pdfEntry = new PDFBookmarkEntry(outPath+".pdf", bkmk.getTitle(), currentPage, bkmk.isExpanded(), null, parentPDFEntry);
				}
				parentPDFEntry.addChild(pdfEntry);	
			}
			
			if(anchor.getSplitMark() != null) {
				doSplit = true;
			}
			
			AnchorMark previous = null;
			AnchorMark child = null;
			Iterator<AnchorMark> ite = anchor.getChild().iterator();
			PageRange parentPage = anchor.getPageRange();
			while(ite.hasNext()) {
				previous = child;
				child = ite.next();
				PageRange currentPageRangeAtDescendantLevel = child.getPageRange();
				PageRange previousPage = null;
				
				if(previous != null) {
					// Correct previous page range with weighing report requirement
					previousPage = new PageRange(previous.getPageRange());
					// Once any weighing report solution has been counted, an odd total of pages in
					// the previous sibling's solutions makes it count one page more; e.g. 3
					// solution pages turn 5-8 into 5-9, a step of 5.
					if(countWR[0] > 0) {
						int realPageNum = 0;
						for(AnchorMark a : previous.getWRSolutionAnchor()) {
							PageRange p = a.getPageRange();
							realPageNum+= (p.getEnd() - p.getStart() + 1);
						}
						if(realPageNum % 2 != 0) {
							previousPage.setEnd(previousPage.getEnd() + 1);
						}
					}
				}
				
				//Check if we are dealing with a solution of a WR
				if(child.isWeighingReport() && child.getType() == AnchorType.DUSOL) {
					// Only solutions with a bookmark part are counted. The count rises before the
					// child is visited, so the correction above applies from the next sibling on.
					if(child.getBookMark() != null && child.getBookMark().getPart() != null) {
						countWR[0]++;
					}
				}
				
				//Weighing report solution: add the page count of its part
				if(anchor.isWeighingReport() && anchor.getType() == AnchorType.DUSOL) {
					// The part's page count is added on every child iteration, in place of the
					// sibling step.
					if(bkmk != null && bkmk.getPart() != null) {
						Integer pages = partsPageNumber.get(new File(bkmk.getPart()).getName());
						if(pages != null)
							currentPage+= pages;
					}
				} else if(child.getType() == AnchorType.GSOH) {
					// A GSOH following a non-GSOH sibling resumes from the GSOH counter.
					if(currentPageRangeAtDescendantLevel != null && previousPage != null && previousPage.getStart() != 0) {
						if(previous.getType() == AnchorType.GSOH)
							currentPage+= (currentPageRangeAtDescendantLevel.getStart() - previousPage.getStart());
						else 
							currentPage = gsohFirstPage[0];
					}
					// The counter is set to currentPage for every GSOH child, so the child's
					// recursion places its GSOH bookmark at this page.
					gsohFirstPage[0] = currentPage;
				} else if(currentPageRangeAtDescendantLevel != null && previousPage != null && previousPage.getStart() != 0) {
					// The start-distance step needs split mode and a child with neither a part
					// mark nor a split mark; otherwise the previous sibling's page count is used.
					if(currentPageRangeAtDescendantLevel.getStart() != 0 && child.getPartMark() == null && child.getSplitMark() == null && doSplit) {
						currentPage+= (currentPageRangeAtDescendantLevel.getStart() - previousPage.getStart());
					} else {
						currentPage+= previousPage.getEnd() - previousPage.getStart() + 1;
					} 
					// LEDU and ignored-type pages of the previous sibling are subtracted. Weighing
					// report pages are covered by the range correction above instead of being
					// subtracted.
					for(AnchorMark a : previous.getDescendantAnchor(AnchorType.LEDU)) {
						PageRange p = a.getPageRange();
						currentPage-= (p.getEnd() - p.getStart() + 1);
					}
					for(AnchorType t : list) {
						for(AnchorMark a : previous.getDescendantAnchor(t)) {
							PageRange p = a.getPageRange();
							currentPage-= (p.getEnd() - p.getStart() + 1);
						}
					}
				} else if((child.getType() == AnchorType.DUINV || child.getType() == AnchorType.GROUP) && currentPageRangeAtDescendantLevel != null && parentPage != null && currentPageRangeAtDescendantLevel.getStart() != parentPage.getStart()) { // inventory/group anchor: add its offset from the parent start
					currentPage+= (currentPageRangeAtDescendantLevel.getStart() - parentPage.getStart());
				}
				fillListIgnorePart(list, child, pdfEntry, currentPage, doSplit || (child.getSplitMark() != null), partsPageNumber, withLEDUAnchor, leduFirstPage, outPath, countWR, gsohFirstPage, generateGSOHBookmark);
			}	
		}
	}
	
	/**
	 * Create the incremental bookmark of entire product
	 * @param anchor
	 * @param partsPageNumber
	 * @param withLEDUAnchor
	 * @param outPath The output file path without extension
	 * @param anchorMarkIds The ids of the modified anchor marks
	 * @param allProductAnchors
	 * @param generateGSOHBookmark
	 */
	public static PDFBookmark createIncrmentalPDFBookmarkIgnorePart(AnchorMark anchor, Map<String, Integer> partsPageNumber, boolean withLEDUAnchor, String outPath, List<String> anchorMarkIds, Map<String, ProductAnchor> allProductAnchors, boolean generateGSOHBookmark) {
		List<PDFBookmarkEntry> topEntries = new ArrayList<PDFBookmarkEntry>();
		PDFBookmarkEntry entry = new PDFBookmarkEntry(null, null, 0, false, topEntries, null);
		int[] leduPage = new int[]{1};
		int[] countWR = new int[]{0};
		int[] gsohPage = new int[]{1};
		List<AnchorType> list = new ArrayList<AnchorType>();
		// firstRevision starts false and is replaced by the setting of each product anchor met on
		// the way down.
		boolean firstRevision = false;
		
		if(allProductAnchors.containsKey(anchor.getId())) {				
			list = allProductAnchors.get(anchor.getId()).getAnchorToIgnore();
		}
		if(list == null) {
			list = new ArrayList<AnchorType>();
		}
		fillIncrListIgnorePart(list, anchor, entry, 1, false, partsPageNumber, withLEDUAnchor, leduPage, outPath, anchorMarkIds, new ArrayList<String>(), firstRevision, allProductAnchors, countWR, generateGSOHBookmark, gsohPage);
		return new PDFBookmark(topEntries);
	}
	
	/**
	 * Fill incremental bookmark of entire product
	 * @param list
	 * @param anchor
	 * @param parentPDFEntry
	 * @param firstPage
	 * @param split
	 * @param partsPageNumber
	 * @param withLEDUAnchor
	 * @param leduPage
	 * @param outPath The output file path without extension
	 * @param countWR The number of weighing report solutions seen so far
	 */
	private static void fillIncrListIgnorePart(List<AnchorType> list, AnchorMark anchor, PDFBookmarkEntry parentPDFEntry, int firstPage, boolean split, Map<String, Integer> partsPageNumber, boolean withLEDUAnchor, int[] leduPage, String outPath, List<String> anchorMarkIds, List<String> previouslyTreatedIgnoredAnchor, boolean firstRevision, Map<String, ProductAnchor> allProductAnchors, int[] countWR, boolean generateGSOHBookmark, int[] gsohPageNumber) {
		PDFBookmarkEntry pdfEntry = parentPDFEntry;
		int currentPage = firstPage;
		boolean doSplit = split;
		boolean ignoreAnchor = false;
		
		// A product anchor's settings replace the ignore flag, the first-revision flag and the
		// ignore list. The latter two are passed on to its descendants, and a null list becomes
		// empty.
		if(allProductAnchors.containsKey(anchor.getId())) {
			ignoreAnchor = allProductAnchors.get(anchor.getId()).isIncrIgnore();
			firstRevision = allProductAnchors.get(anchor.getId()).isFirstRevision();
			list = allProductAnchors.get(anchor.getId()).getAnchorToIgnore();
			if(list == null) {
				list = new ArrayList<AnchorType>();
			}
		} 

		// An anchor flagged to be ignored is skipped with its whole subtree, as are inactive
		// anchors, unwanted LEDU or GSOH anchors, and anchors of ignored types.
		if(anchor.isActive() && (anchor.getType() != AnchorType.LEDU || withLEDUAnchor) 
			&& (anchor.getType() != AnchorType.GSOH || generateGSOHBookmark)
			&& !list.contains(anchor.getType())
			&& !ignoreAnchor) {
			BookMark bkmk = anchor.getBookMark();
			boolean generateBkmk = false;
			
			if(bkmk != null) {
				// On a first revision every bookmark is generated.
				if(firstRevision) {
					generateBkmk = true;
				} else {
					// An LEDU anchor with a revision mark takes its result from
					// generateIncrLEDUBookmark; the checks below can only set generateBkmk to
					// true, never clear it.
					if(anchor.getType() == AnchorType.LEDU && anchor.getRevisionMark() != null && withLEDUAnchor) {
						generateBkmk = generateIncrLEDUBookmark(anchor, anchorMarkIds, firstRevision);
					}
						
					// A GSOH anchor only gets this far when generateGSOHBookmark is true, so this
					// branch covers every non-GSOH anchor.
					if(anchor.getType() != AnchorType.GSOH || !generateGSOHBookmark) {
			
						//Check if own anchor mark has been modified
						boolean bkmkModified = false;
						// The anchor counts as modified when its own id or any ancestor's id is in
						// anchorMarkIds.
						for (AnchorMark ancestor = anchor; ancestor != null ; ancestor = ancestor.getParent()) {
							if (anchorMarkIds.contains(ancestor.getId())) {
								bkmkModified = true;
								break;
							}
						}
						
						//Check if descendant anchor mark has been modified
						boolean bkmkSubModified = false;
						// It also counts when a descendant at any depth is modified, or when an
						// LEDU descendant with a revision mark would get an incremental bookmark
						// itself.
						for (AnchorMark descendant : anchor.getDescendantAnchorRecurse()) {
							if (anchorMarkIds.contains(descendant.getId())) {
								bkmkSubModified = true;
								break;
							} else if (descendant.getType() == AnchorType.LEDU && descendant.getRevisionMark() != null && withLEDUAnchor) {
								if (generateIncrLEDUBookmark(descendant, anchorMarkIds, firstRevision)) {
									bkmkSubModified = true;
								}
							}
						}
						
						if(bkmkModified || bkmkSubModified) {
							generateBkmk = true;
						}
					} else {
						// This is the same isActive check the outer test already passed, so GSOH
						// anchors are bookmarked whenever GSOH bookmarks are requested.
						generateBkmk = anchor.isActive();
					}
				}
			} 
			
			// With no entry made, pdfEntry stays the parent, so bookmarks of modified descendants
			// attach one level up.
			if(generateBkmk) {
				if(anchor.getType() == AnchorType.LEDU) {
					pdfEntry = new PDFBookmarkEntry(outPath+"_LEDU.pdf", bkmk.getTitle(), leduPage[0], bkmk.isExpanded(), null, parentPDFEntry);
					PageRange page = anchor.getPageRange();
					leduPage[0]+= (page.getEnd() - page.getStart() + 1);;
				} else if(anchor.getType() == AnchorType.GSOH) {
					pdfEntry = new PDFBookmarkEntry(outPath+"_GSOH.pdf", bkmk.getTitle(), gsohPageNumber[0], bkmk.isExpanded(), null, parentPDFEntry);
					PageRange page = anchor.getPageRange();
					gsohPageNumber[0]+= (page.getEnd() - page.getStart() + 1);;
				} else {
					pdfEntry = new PDFBookmarkEntry(outPath+".pdf", bkmk.getTitle(), currentPage, bkmk.isExpanded(), null, parentPDFEntry);
				}
				parentPDFEntry.addChild(pdfEntry);	
			}
			
			if(anchor.getSplitMark() != null) {
				doSplit = true;
			}
			
			AnchorMark previous = null;
			AnchorMark child = null;
			Iterator<AnchorMark> ite = anchor.getChild().iterator();
			PageRange parentPage = anchor.getPageRange();
			while(ite.hasNext()) {
				previous = child;
				child = ite.next();
				PageRange currentPageRangeAtDescendantLevel = child.getPageRange();
				PageRange previousPage = null;
				if(previous != null) {
					// Correct previous page range with weighing report requirement
					previousPage = new PageRange(previous.getPageRange());
					// Same odd-page weighing report correction as in fillListIgnorePart.
					if(countWR[0] > 0) {
						int realPageNum = 0;
						for(AnchorMark a : previous.getWRSolutionAnchor()) {
							PageRange p = a.getPageRange();
							realPageNum+= (p.getEnd() - p.getStart() + 1);
						}
						if(realPageNum % 2 != 0) {
							previousPage.setEnd(previousPage.getEnd() + 1);
						}
					}
				}
				
				//Check if we are dealing with a solution of a WR
				if(child.isWeighingReport() && child.getType() == AnchorType.DUSOL) {
					if(child.getBookMark() != null && child.getBookMark().getPart() != null) {
						countWR[0]++;
					}
				}
				
				//Weighing report solution: add the page count of its part
				if(anchor.isWeighingReport() && anchor.getType() == AnchorType.DUSOL) {
					if(bkmk != null && bkmk.getPart() != null) {
						Integer pages = partsPageNumber.get(new File(bkmk.getPart()).getName());
						if(pages != null)
							currentPage+= pages;
					}
				} else if(child.getType() == AnchorType.GSOH){
					if(currentPageRangeAtDescendantLevel != null && previousPage != null && previousPage.getStart() != 0) {
						if(previous.getType() == AnchorType.GSOH)
							currentPage+= (currentPageRangeAtDescendantLevel.getStart() - previousPage.getStart());
						else 
							currentPage = gsohPageNumber[0];
					}
					gsohPageNumber[0] = currentPage;
				} else if(currentPageRangeAtDescendantLevel != null && previousPage != null && previousPage.getStart() != 0) {
					if(currentPageRangeAtDescendantLevel.getStart() != 0 && child.getPartMark() == null && child.getSplitMark() == null && doSplit) {
						currentPage+= (currentPageRangeAtDescendantLevel.getStart() - previousPage.getStart());
					} else {
						currentPage+= previousPage.getEnd() - previousPage.getStart() + 1;
						
						// Advancing by page count starts a fresh list of treated ids. In split
						// mode the list is kept, so anchors already subtracted are not taken off
						// again as a whole.
						previouslyTreatedIgnoredAnchor = new ArrayList<String>();
					} 
					// savePageNumber holds the advanced page so the subtraction below can be
					// undone.
					int savePageNumber = currentPage;
					
					List<AnchorType> listPreValifiedChild = null;
					boolean previousFirstRevision = firstRevision;
					// The ignore settings come from the previous sibling when it is a product
					// anchor, and a null ignore list there becomes a list holding only PRODUCT.
					// Otherwise the current list and firstRevision apply.
					if(allProductAnchors.containsKey(previous.getId())) {
						listPreValifiedChild = allProductAnchors.get(previous.getId()).getAnchorToIgnore();
						if(listPreValifiedChild == null) {
							listPreValifiedChild = new ArrayList<AnchorType>();
							listPreValifiedChild.add(AnchorType.PRODUCT);
						}
						previousFirstRevision = allProductAnchors.get(previous.getId()).isFirstRevision();
					} else {
						listPreValifiedChild = list;
					}
					// Pages of each anchor left out of the incremental output are subtracted, and
					// its id is recorded so later siblings and this child's subtree see it as
					// treated.
					for(AnchorMark a : incrPDFBookmarkIgnoredAnchor(previous, previouslyTreatedIgnoredAnchor, anchorMarkIds, new ArrayList<AnchorMark>(), listPreValifiedChild, previousFirstRevision)) {
						PageRange p = a.getPageRange();
						currentPage-= (p.getEnd() - p.getStart() + 1);
						
						previouslyTreatedIgnoredAnchor.add(a.getId());
					}
					
					// E.g. page 3 minus 5 left-out pages would give -2, so the page falls back to
					// the value before subtraction.
					if(currentPage < 1) {
						currentPage = savePageNumber;
					}
								
				} else if((child.getType() == AnchorType.DUINV || child.getType() == AnchorType.GROUP) && currentPageRangeAtDescendantLevel != null && parentPage != null && currentPageRangeAtDescendantLevel.getStart() != parentPage.getStart()) { // inventory/group anchor: add its offset from the parent start
					currentPage+= (currentPageRangeAtDescendantLevel.getStart() - parentPage.getStart());
				}
				fillIncrListIgnorePart(list, child, pdfEntry, currentPage, doSplit || (child.getSplitMark() != null), partsPageNumber, withLEDUAnchor, leduPage, outPath, anchorMarkIds, previouslyTreatedIgnoredAnchor, firstRevision, allProductAnchors, countWR, generateGSOHBookmark, gsohPageNumber);
			}	
		}
	}
	
	/**
	 * Adds to existigAnchors, and returns it, the anchors under anchor whose pages are left out of
	 * the incremental main file. The walk goes down until an anchor is either collected or kept.
	 * LEDU anchors and anchors of types in anchorsToIgnoreGlobal are collected outright. GSOH
	 * anchors are never collected and their subtrees are not searched.
	 */
	private static List<AnchorMark> incrPDFBookmarkIgnoredAnchor(AnchorMark anchor, List<String> remainingPreviouslyTreatedIgnoredAnchorId, List<String> anchorMarkIds, List<AnchorMark> existigAnchors, List<AnchorType> anchorsToIgnoreGlobal, boolean firstRevision) {
		//Check if an ancestor anchor mark has been modified
		boolean bkmkModified = false;
		// Only proper ancestors are checked here; the anchor's own id is tested separately below.
		for (AnchorMark ancestor = anchor.getParent(); bkmkModified == false && ancestor != null ; ancestor = ancestor.getParent()) {
			if (anchorMarkIds.contains(ancestor.getId())) {
				bkmkModified = true;
			}
		}
		//Check if descendant anchor mark has been modified
		boolean bkmkSubModified = false;	
		for (AnchorMark descendant : anchor.getDescendantAnchorRecurse()) {
			if (anchorMarkIds.contains(descendant.getId())) {
				bkmkSubModified = true;
				break;
			}
		}
		if(anchor.getType() == AnchorType.LEDU) {
			existigAnchors.add(anchor);
		} else if (anchor.getType() == AnchorType.GSOH) {
			// gsoh anchors are never counted as ignored
		} else if (anchorsToIgnoreGlobal != null && anchorsToIgnoreGlobal.contains(anchor.getType())){
			existigAnchors.add(anchor);
		} else if (!anchorMarkIds.contains(anchor.getId()) && (!bkmkModified) && anchor.getType() != AnchorType.DUSOL && anchor.getType() != AnchorType.DUINV && anchor.getType() != AnchorType.GROUP) {
			
			// An anchor already subtracted for an earlier sibling is not counted again as a whole;
			// its children are checked one by one instead.
			if (!firstRevision
					&& remainingPreviouslyTreatedIgnoredAnchorId.contains(anchor.getId())) {
				for (AnchorMark descendant : anchor.getChild()) {
					incrPDFBookmarkIgnoredAnchor(descendant, remainingPreviouslyTreatedIgnoredAnchorId, anchorMarkIds, existigAnchors, anchorsToIgnoreGlobal, firstRevision);
				}
			} else if(!firstRevision && !bkmkSubModified ) {
				existigAnchors.add(anchor);
			} else {
				for (AnchorMark descendant : anchor.getChild()) {
					incrPDFBookmarkIgnoredAnchor(descendant, remainingPreviouslyTreatedIgnoredAnchorId, anchorMarkIds, existigAnchors, anchorsToIgnoreGlobal, firstRevision);
				}
			}
		}
		
		return existigAnchors;
	}
	
	/**
	 * Decides whether an LEDU anchor gets an incremental bookmark: always on a first revision,
	 * otherwise only if the nearest PSL or PRODUCT ancestor has a modified descendant at any
	 * depth. With no such ancestor the result is false.
	 */
	private static boolean generateIncrLEDUBookmark(AnchorMark anchorMark, List<String> anchorMarkIds, boolean firstRevision) {
		
		if(firstRevision) {
			return true;
		}
		boolean generateBkmk = false;
		
		for (AnchorMark ancestorAnchor = anchorMark.getParent(); ancestorAnchor != null ; ancestorAnchor = ancestorAnchor.getParent()) {
			if (ancestorAnchor.getType() == AnchorType.PSL || ancestorAnchor.getType() == AnchorType.PRODUCT) {
				//Check if sub anchor of PSL or PRODUCT mark has been modified 
				for (AnchorMark descendant : ancestorAnchor.getDescendantAnchorRecurse()) {
					if (anchorMarkIds.contains(descendant.getId())) {
						generateBkmk = true;
						break;
					}
				}
				// Only the nearest PSL or PRODUCT ancestor is checked.
				break;
			}
		}
		
		return generateBkmk;
	}
	
	/**
	 * Counts the parent links up to the root, so a root anchor has depth 0.
	 */
	private static int depth(AnchorMark anchorMark) {
		AnchorMark current = anchorMark;
		int parent = 0;
		while( current.getParent() != null) {
			parent++;
			current = current.getParent();
		}
		return parent;
	}
	
	/**
	 * Prints msg to standard output, indented by one tab for each level of the anchor's depth.
	 */
	private static void dumpMsg(AnchorMark anchorMark, String msg) {
		int parent = depth(anchorMark);
		for(int i = 0; i < parent; i++) {
			System.out.print("\t");
		}
		System.out.println(msg);
	}
}
