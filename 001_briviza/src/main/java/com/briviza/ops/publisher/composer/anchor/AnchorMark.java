package com.briviza.ops.publisher.composer.anchor;

import com.briviza.ops.publisher.composer.anchor.exception.AnchorMarkException;
import com.briviza.ops.publisher.composer.book.BookMark;
import com.briviza.ops.publisher.composer.date.DateMark;
import com.briviza.ops.publisher.composer.effectivity.EffectivityMark;
import com.briviza.ops.publisher.composer.effectivity.IsoEffectivityMark;
import com.briviza.ops.publisher.composer.highlight.HighlightMark;
import com.briviza.ops.publisher.composer.idstrip.IdStripMark;
import com.briviza.ops.publisher.composer.page.PageManager;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.part.PartMark;
import com.briviza.ops.publisher.composer.revision.RevisionMark;
import com.briviza.ops.publisher.composer.rtf.RtfMark;
import com.briviza.ops.publisher.composer.split.SplitMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Node of the anchor tree: a parent link, ordered children and optional marks that are used when
 * placing content on pages.
 */
public class AnchorMark implements Serializable
{
	private static final long serialVersionUID = -1234099793158580027L;

	// -----------------------------------------------------------------------
	// Variable members
	// -----------------------------------------------------------------------
	// Mark identifier
	private String id;

	// -----------------------------------------------------------------------
	// Attached marks.
	// -----------------------------------------------------------------------
	// Books marks
	private BookMark bookMark = null;

	// Effectivities marks
	private EffectivityMark effectivityMark = null;

	// Revisions marks
	private RevisionMark revisionMark = null;

	// Splitting content on page
	private SplitMark splitMark = null;

	// Parts writing on page
	private PartMark partMark = null;

	// Location of the chapter's text
	private RtfMark rtfMark = null;

	// Date!
	private DateMark dateMark = null;
	
	// Highlight mark
	private HighlightMark highlightMark = null;

	// In document pages numbers
	private PageRange pageRange = new PageRange(0, 0);

	// Object's AnchorType
	private AnchorType type;

	// Is the Psl part of the weighing report? 
	private boolean weighingReport = false;
	
	// Psl code
	private String code = "";

	// Title of this Psl
	private String title = "";

	// Parent of this anchor
	private AnchorMark parent = null;
	
	// Index of entry in TOC
	private int tocEntryIndex = 0;

	// Children of this Psl
	private List<AnchorMark> children = new ArrayList<AnchorMark>();

	// ISO effectivity mark
	private IsoEffectivityMark isoEffectivityMark = null;

	// Defines whether or not this anchormark should be used
	private boolean active = true;

	// IdStrip marks, at most one per type
	private List<IdStripMark> idStripMark = new ArrayList<IdStripMark>();

	// -----------------------------------------------------------------------
	// Interface
	// -----------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Equality and hash use the id only, so the id must be non-null and must not change while
		// the mark is in a hashed collection.
		return this.id.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof AnchorMark)
		{
			AnchorMark markel = (AnchorMark) obj;
			// Anchors elsewhere in the tree with the same id are equal here, which is why the tree
			// walks below compare nodes with == instead.
			return markel.getId().equals(this.id);
		}
		return false;
	}

	// -----------------------------------------------------------------------
	// Constructer
	// -----------------------------------------------------------------------
	public AnchorMark(AnchorMark parent, String id)
	{
		super();
		this.id = id;
		this.parent = parent;
		if (parent != null)
		{
			// Appended after any existing children, so construction order is document order.
			parent.addChild(this);
		}
	}

	public AnchorMark(String id)
	{
		this(null, id);
	}

	// -----------------------------------------------------------------------
	// Methods : Anchor data management
	// -----------------------------------------------------------------------

	public void insert(int index, AnchorMark anchor) throws AnchorMarkException
	{
		// Index equal to the child count appends; any negative index also appends.
		if (index > this.children.size())
		{
			throw new AnchorMarkException(Messages.getMessage("AnchorMark.0"));
		}

		if (index < 0)
		{
			this.children.add(this.children.size(), anchor);
			// The anchor is not removed from the children of any earlier parent.
			anchor.setParent(this);
		}
		else
		{
			this.children.add(index, anchor);
			anchor.setParent(this);
		}
	}

	public void insertFollowingSibling(String id, AnchorMark anchor) throws AnchorMarkException
	{
		int psl_index = 0;
		boolean found = false;

		// Requires a parent. The index is incremented after every pass, including the matching
		// one, so it ends at match position + 1, or at the sibling count when the id is absent.
		// For siblings [A, B, C] and id B it is 2.
		for (Iterator<AnchorMark> it = this.getParent().getChild().iterator(); it.hasNext() && !found; psl_index++)
		{
			AnchorMark sibling = it.next();
			if (sibling.getId().equals(id))
			{
				found = true;
			}
		}
		// The index comes from the parent's children and is applied to the parent's children, so
		// the anchor becomes a sibling.
		this.getParent().insert(psl_index, anchor);

	}

	public void insertPrecedingSibling(String id, AnchorMark anchor) throws AnchorMarkException
	{
		int psl_index = 0;
		boolean found = false;

		for (Iterator<AnchorMark> it = this.getParent().getChild().iterator(); it.hasNext() && !found; psl_index++)
		{
			AnchorMark sibling = it.next();
			if (sibling.getId().equals(id))
			{
				found = true;
			}
		}

		// Match position itself, so the anchor goes before the match. An absent id gives count -
		// 1. An empty parent list gives -1, which appends.
		this.getParent().insert(psl_index - 1, anchor);

	}

	public void insertFollowing(String id, AnchorMark anchor) throws AnchorMarkException
	{
		int psl_index = 0;
		boolean found = false;
		// As for siblings: ends at match position + 1, or at the child count if the id is absent,
		// which then appends.
		for (Iterator<AnchorMark> it = this.children.iterator(); it.hasNext() && !found; psl_index++)
		{
			AnchorMark child = it.next();
			if (child.getId().equals(id))
			{
				found = true;
			}
		}
		this.insert(psl_index, anchor);

	}

	public void insertPreceding(String id, AnchorMark anchor) throws AnchorMarkException
	{
		int psl_index = 0;
		boolean found = false;
		for (Iterator<AnchorMark> it = this.children.iterator(); it.hasNext() && !found; psl_index++)
		{
			AnchorMark child = it.next();
			if (child.getId().equals(id))
			{
				found = true;
			}
		}
		// For children [A, B, C] and id B this is 1, before B. An absent id gives 2, before C. No
		// children gives -1, which appends.
		this.insert(psl_index - 1, anchor);

	}

	// -----------------------------------------------------------------------
	// Methods : Markers handling
	// -----------------------------------------------------------------------
	/**
	 * End Page is the last page number of this mark.
	 * @return The end page number of this marker.
	 */
	public Integer getEndPage()
	{
		return this.pageRange.getEnd();
	}

	/**
	 * @param endPage the end Page to set
	 */
	public void setEndPage(Integer endPage)
	{
		this.pageRange.setEnd(endPage);
	}

	/**
	 * Start Page is the first page number of this mark.
	 * @return The start page number of this marker.
	 */
	public Integer getStartPage()
	{
		// Logged on every call.
		AnchorMarker.getLogger().debug("Page is " + this.pageRange.getStart());
		return this.pageRange.getStart();

	}

	/**
	 * @param startPage the start Page to set
	 */
	public void setStartPage(Integer startPage)
	{
		this.pageRange.setStart(startPage);
	}

	// -----------------------------------------------------------------------
	// Methods : Accessors
	// -----------------------------------------------------------------------
	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		String parentId = "None";
		if (this.parent != null)
		{
			parentId = this.parent.getId();
		}

		StringBuffer str = new StringBuffer();
		str.append("ID:");
		str.append(this.id);
		str.append(", active:");
		str.append(Boolean.toString(active));

		str.append(", type:");
		str.append(this.type);
		str.append(", title:");
		str.append(this.title);
		
		str.append(", WR:");
		str.append(this.weighingReport);
		
		if (parentId != null)
		{
			str.append(", parent:");
			str.append(parentId);
		}
		if (this.bookMark != null)
		{
			str.append(", book:");
			str.append(this.bookMark);
		}

		if (this.effectivityMark != null)
		{
			str.append(", eff:");
			str.append(this.effectivityMark);
		}

		if (this.pageRange != null)
		{
			str.append(", page:");
			str.append(this.pageRange);
		}
		if (this.revisionMark != null)
		{
			str.append(", rev:");
			str.append(this.revisionMark);
		}

		if (this.dateMark != null)
		{
			str.append(", date:");
			str.append(this.dateMark);
		}

		if (this.splitMark != null)
		{
			str.append(", split:");
			str.append(this.splitMark);
		}
		if (this.partMark != null)
		{
			str.append(", part:");
			str.append(this.partMark);
		}
		if (this.rtfMark != null)
		{
			str.append(", rtf:");
			str.append(this.rtfMark);
		}
		String sep = "";
		if (this.idStripMark != null && this.idStripMark.size() > 0)
		{
			str.append(", idstrip:[");
			for (IdStripMark mark : this.idStripMark)
			{
				str.append(sep);
				str.append(mark);
				sep = ", ";
			}
			str.append("]");
		}
		sep = "";
		str.append(", [");
 		// Children are listed by id only; appending them whole would print the entire subtree.
 		for (AnchorMark mark : this.children)
		{
			str.append(sep);
			str.append(mark.getId());
			sep = ", ";
		}
		str.append("]");
		return str.toString();
	}

	/**
	 * @return the parent
	 */
	public AnchorMark getParent()
	{
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	public void setParent(AnchorMark parent)
	{
		this.parent = parent;
	}

	/**
	 * @return the code
	 */
	public String getCode()
	{
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code)
	{
		this.code = code;
	}

	/**
	 * @return the children
	 */
	public List<AnchorMark> getChild()
	{
		// Live list: changes to it change the tree without updating the children's parent links.
		return this.children;
	}

	/**
	 * @param children the children to set
	 */
	public void setChild(List<AnchorMark> children)
	{
		this.children = children;
	}

	/**
	 * Add a child to this
	 * @param child
	 */
	public void addChild(AnchorMark child)
	{
		// Does not set the child's parent and does not reject duplicates.
		this.children.add(child);
	}

	@Deprecated
	public String getLocationString()
	{
		// Get parent (in the hierarchy)
		AnchorMark parentMark = this.getParent();

		// Forge Loc
		String loc = "";
		// Own code comes last with a leading dot. If the own code is X, the parent is a GROUP with
		// code P and the grandparent is a PSL with code G, the result is "G.P.X". With no PSL or
		// GROUP ancestor it is ".X".
		if (this.code != null)
		{
			loc = "." + this.code;
		}
		String separator = "";
		while (parentMark != null)
		{
			if (parentMark.getType() == AnchorType.PSL || parentMark.getType() == AnchorType.GROUP)
			{
				loc = parentMark.getCode() + separator + loc;
				separator = ".";
			}
			parentMark = parentMark.getParent();
		}
		return loc;
	}


	/**
	 * @return the bookMark
	 */
	public BookMark getBookMark()
	{
		return bookMark;
	}

	/**
	 * @param bookMark the bookMark to set
	 */
	public void setBookMark(BookMark bookMark)
	{
		this.bookMark = bookMark;
	}

	/**
	 * @return the effectivityMarker
	 */
	public EffectivityMark getEffectivityMark()
	{
		return effectivityMark;
	}

	/**
	 * @param effectivityMarker the effectivityMarker to set
	 */
	public void setEffectivityMark(EffectivityMark effectivityMarker)
	{
		this.effectivityMark = effectivityMarker;
	}

	/**
	 * @return the rtfMark
	 */
	public RtfMark getRtfMark()
	{
		return rtfMark;
	}

	/**
	 * @param rtfMark the rtfMark to set
	 */
	public void setRtfMark(RtfMark rtfMark)
	{
		this.rtfMark = rtfMark;
	}

	/**
	 * @return the pageRange
	 */
	public PageRange getPageRange()
	{
		return pageRange;
	}

	/**
	 * @return the page ranges of the LEDU descendants.
	 */
	public List<PageRange> getPageRangesLEDU()
	{

		// TreeSet keeps pages in ascending order, so adjacent pages can be merged into ranges.
		Set<Integer> pSet = new TreeSet<Integer>();

		// Add all LEDU subItem pages
		List<AnchorMark> leduSubItems = this.getDescendantAnchorRecurse(AnchorType.LEDU, new ArrayList<AnchorMark>());
		for (AnchorMark currentLedu : leduSubItems)
		{
			PageRange rangepages = currentLedu.getPageRange();
			pSet.addAll(rangepages.getPageSet());
		}

		// Remove all inactive items
		List<AnchorMark> deactivatedItems = this.getDescendantDeactivatedAnchor();
		// Removal runs after the union, so pages of an inactive subtree are dropped even when an
		// active LEDU also covers them.
		for (AnchorMark currentItem : deactivatedItems)
		{
			PageRange rangepages = currentItem.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		return PageRange.getPageRanges(pSet);
	}

	public List<PageRange> getPageRangesGSOH()
	{

		Set<Integer> pSet = new TreeSet<Integer>();

		// Add all GSOH subItem pages
		List<AnchorMark> leduSubItems = this.getDescendantAnchorRecurse(AnchorType.GSOH, new ArrayList<AnchorMark>());
		for (AnchorMark currentLedu : leduSubItems)
		{
			PageRange rangepages = currentLedu.getPageRange();
			pSet.addAll(rangepages.getPageSet());
		}

		// Remove all inactive items
		List<AnchorMark> deactivatedItems = this.getDescendantDeactivatedAnchor();
		for (AnchorMark currentItem : deactivatedItems)
		{
			PageRange rangepages = currentItem.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		return PageRange.getPageRanges(pSet);
	}
	/**
	 * @return the pageRange with the revised (marked up) LEDUs only.
	 */
	public List<PageRange> getPageRangesRevisedLEDU()
	{
		Set<Integer> pSet = new TreeSet<Integer>();
		// First step, add all LEDU subItem pages with a revision mark
		List<AnchorMark> leduSubItems = this.getDescendantAnchorRecurse(AnchorType.LEDU, new ArrayList<AnchorMark>());
		for (AnchorMark currentLedu : leduSubItems)
		{
			// LEDUs without a revision mark contribute no pages.
			if( currentLedu.getRevisionMark() != null )
			{
				PageRange rangepages = currentLedu.getPageRange();
				pSet.addAll(rangepages.getPageSet());
			}
		}
		// Remove all inactive items
		List<AnchorMark> deactivatedItems = this.getDescendantDeactivatedAnchor();
		for (AnchorMark currentItem : deactivatedItems)
		{
			PageRange rangepages = currentItem.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		return PageRange.getPageRanges(pSet);
	}

	/**
	 * @return the pageRange without LEDU range
	 */
	public List<PageRange> getPageRangesWithoutLEDU()
	{
		// Starts from this anchor's own pages rather than from an empty set.
		Set<Integer> pSet = this.getPageRange().getPageSet();

		// Remove all LEDU subItem pages
		List<AnchorMark> leduSubItems = this.getDescendantAnchorRecurse(AnchorType.LEDU, new ArrayList<AnchorMark>());
		for (AnchorMark currentLedu : leduSubItems)
		{
			PageRange rangepages = currentLedu.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		// Remove all inactive items
		List<AnchorMark> deactivatedItems = this.getDescendantDeactivatedAnchor();
		for (AnchorMark currentItem : deactivatedItems)
		{
			PageRange rangepages = currentItem.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		return PageRange.getPageRanges(pSet);
	}

	/**
	 * @return the pageRange of the component files' parts
	 */
	public List<PageRange> getPageRangesWithoutIgnorePart(List<AnchorType> typeLst)
	{
		Set<Integer> pSet = this.getPageRange().getPageSet();
		// Requires this anchor or an ancestor to carry a split mark; its PDF file name identifies
		// the component file.
		String componentFile = this.getFirstAncestorWithSplit().getSplitMark().getProductPdfFile().getName();

		// Remove the subItem pages of the given types that belong to this component file
		for (AnchorType anchorType : typeLst)
		{
			List<AnchorMark> ignorePartSubItems = this.getDescendantAnchorRecurse(anchorType, new ArrayList<AnchorMark>());
			for (AnchorMark currentItem : ignorePartSubItems)
			{
				AnchorMark ancesterSplit = currentItem.getFirstAncestorWithSplit();
				String ancesterFileName = null;
				if (ancesterSplit.getSplitMark() != null)
				{
					ancesterFileName = ancesterSplit.getSplitMark().getProductPdfFile().getName();
				}
				// Items under a split for a different PDF file keep their pages.
				if (ancesterFileName != null && !ancesterFileName.equals(componentFile))
				{
					continue;
				}
				
				PageRange rangepages = currentItem.getPageRange();
				pSet.removeAll(rangepages.getPageSet());
			}
		}
		// and then remove all inactive item
		List<AnchorMark> deactivatedItems = this.getDescendantDeactivatedAnchor();
		for (AnchorMark currentItem : deactivatedItems)
		{
			AnchorMark ancesterSplit = currentItem.getFirstAncestorWithSplit();
			String ancesterFileName = null;
			if (ancesterSplit.getSplitMark() != null)
			{
				ancesterFileName = ancesterSplit.getSplitMark().getProductPdfFile().getName();
			}
			if (ancesterFileName != null && !ancesterFileName.equals(componentFile))
			{
				continue;
			}
			PageRange rangepages = currentItem.getPageRange();
			pSet.removeAll(rangepages.getPageSet());
		}

		return PageRange.getPageRanges(pSet);
	}

	private List<AnchorMark> getDescendantDeactivatedAnchor(AnchorMark markAnchor, List<AnchorMark> deactivatedItems)
	{
		// An inactive node is collected and its subtree is not visited. This anchor is collected
		// itself when it is inactive.
		if (!markAnchor.isActive())
		{
			deactivatedItems.add(markAnchor);
		}
		else
		{
			List<AnchorMark> children = markAnchor.getChild();
			for (AnchorMark markel : children)
			{
				this.getDescendantDeactivatedAnchor(markel, deactivatedItems);
			}
		}
		return deactivatedItems;
	}

	public List<AnchorMark> getDescendantDeactivatedAnchor()
	{
		List<AnchorMark> deactivatedItems = new ArrayList<AnchorMark>();
		return this.getDescendantDeactivatedAnchor(this, deactivatedItems);
	}

	/**
	 * Returns this anchor and its descendants of the given type
	 * 
	 * @param anchorType
	 * @return
	 */
	public List<AnchorMark> getDescendantAnchor(AnchorType anchorType)
	{
		List<AnchorMark> array = new ArrayList<AnchorMark>();
		this.getDescendantAnchorRecurse(anchorType, array);
		return array;
	}

	/**
	 * Returns the anchors of the given type having no child of that type
	 * 
	 * @param anchorType
	 * @return
	 */
	public List<AnchorMark> getLeafAnchor(AnchorType anchorType)
	{
		// Only direct children are checked for the type, so a match that has the type only among
		// deeper descendants still counts as a leaf.
		List<AnchorMark> children = new ArrayList<AnchorMark>();
		List<AnchorMark> result = new ArrayList<AnchorMark>();
		this.getDescendantAnchorRecurse(anchorType, children);
		for (AnchorMark child : children)
		{
			if (!child.hasChildType(anchorType))
			{
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * @param anchorType
	 * @return true if at least one of the child is from the given type
	 */
	public boolean hasChildType(AnchorType anchorType)
	{
		List<AnchorMark> children = this.getChild();
		for (AnchorMark child : children)
		{
			AnchorType currentAnchorType = child.getType();
			if (currentAnchorType == anchorType)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Recurse method used by getDescendantAnchor(AnchorType) or
	 * getLeafAnchor(AnchorType)
	 * 
	 * @param anchorType
	 * @param descendantPsl : returned values; children that match the ancherType
	 * @return
	 */
	private List<AnchorMark> getDescendantAnchorRecurse(AnchorType anchorType, List<AnchorMark> descendantPsl)
	{
		// Pre-order walk that includes this anchor when it matches.
		if (this.getType() == anchorType)
		{
			descendantPsl.add(this);
		}
		List<AnchorMark> children = this.children;
		for (AnchorMark markel : children)
		{
			markel.getDescendantAnchorRecurse(anchorType, descendantPsl);
		}
		return descendantPsl;
	}

	public List<AnchorMark> getDescendantAnchorRecurse()
	{
		List<AnchorMark> children = new ArrayList<AnchorMark>();
		this.getDescendantAnchorRecurse(children);
		return children;
	}

	private List<AnchorMark> getDescendantAnchorRecurse(List<AnchorMark> children)
	{
		// Pre-order, with this anchor first.
		children.add(this);
		List<AnchorMark> childrensList = this.children;
		for (AnchorMark markel : childrensList)
		{
			markel.getDescendantAnchorRecurse(children);
		}
		return children;
	}

	public List<AnchorMark> getWRSolutionAnchor()
	{
		List<AnchorMark> root = new ArrayList<AnchorMark>();
		
		// Descent stops at the first weighing-report DUSOL on each branch, so DUSOLs nested under
		// it are not returned.
		if (this.isWeighingReport() && this.getType() == AnchorType.DUSOL) 
		{
			root.add(this);	
		}
		else 
		{	
			for (AnchorMark markel : this.getChild())
			{
				// recurse call for every child of this
				root.addAll(markel.getWRSolutionAnchor());
			}
		} 
		return root;
	}

	/**
	 * @param pageRange the pageRange to set
	 */
	public void setPageRange(PageRange pageRange)
	{
		this.pageRange = pageRange;
	}

	/**
	 * @return the revisionMark
	 */
	public RevisionMark getRevisionMark()
	{
		return revisionMark;
	}

	/**
	 * @param revisionMark the revisionMark to set
	 */
	public void setRevisionMark(RevisionMark revisionMark)
	{
		this.revisionMark = revisionMark;
	}

	/**
	 * @return the dateMark
	 */
	public DateMark getDateMark()
	{
		return dateMark;
	}

	/**
	 * @param dateMark the dateMark to set
	 */
	public void setDateMark(DateMark dateMark)
	{
		this.dateMark = dateMark;
	}

	private void setPageMark(PageManager pageMarkManager)
	{
		int startPage = this.getStartPage();
		int endPage = this.getEndPage();
		for (int page = startPage; page <= endPage; page++)
		{
			pageMarkManager.add(this.id, page);
		}
	}

	/**
	 * @return the splitMark
	 */
	public SplitMark getSplitMark()
	{
		return splitMark;
	}

	public void setSplitMark(SplitMark splitMark)
	{
		this.splitMark = splitMark;
	}

	/**
	 * @param highlightMark the highlightMark to set
	 */
	public void setHighlightMark(HighlightMark highlightMark) {
		this.highlightMark = highlightMark;
	}

	/**
	 * @return the highlightNumber
	 */
	public int getHighlightNumber() {
		// 0 when no highlight mark is attached.
		if (this.highlightMark != null) {
			return this.highlightMark.getNumber();
		}
		return 0;
	}

	public boolean hasBookmark()
	{
		if (this.bookMark == null)
		{
			return false;
		}
		return true;
	}

	public boolean hasPageRange()
	{
		// (0, 0) is the initial range, so it means no pages have been assigned.
		if (this.pageRange.getStart() == 0 && this.pageRange.getEnd() == 0)
		{
			return false;
		}
		return true;
	}

	public boolean hasChild()
	{
		if (this.children.isEmpty())
		{
			return false;
		}
		return true;
	}

	public List<BookMark> getDescendantBookmark()
	{
		List<BookMark> bookarray = new ArrayList<BookMark>();

		// This anchor's own bookmark is never included.
		List<AnchorMark> pslList = this.children;
		for (AnchorMark markel : pslList)
		{
			if (markel.hasBookmark())
			{
				bookarray.add(markel.getBookMark());
			}
		}

		// Descends only when no direct child has a bookmark. In that case each child's subtree is
		// searched on its own, so results can come from different depths.
		if (bookarray.isEmpty())
		{
			for (AnchorMark markel : pslList)
			{
				bookarray.addAll(markel.getDescendantBookmark());
			}
		}
		return bookarray;
	}


	/**
	 * @return the type
	 */
	public AnchorType getType()
	{
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(AnchorType type)
	{
		this.type = type;
	}

	public void setType(String typeString)
	{
		// Hyphens are removed before the enum lookup, so "A-B" looks up AB; an unknown name throws
		// IllegalArgumentException.
		typeString = typeString.replaceAll("-", "");
		this.setType(AnchorType.valueOf(typeString));
	}

	/**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setPartMark(PartMark partMark)
	{
		this.partMark = partMark;
	}

	public List<SplitMark> getDescendantSplitMarks()
	{
		List<SplitMark> root = new ArrayList<SplitMark>();
		return getDescendantSplitMarkRecurse(root);
	}

	private List<SplitMark> getDescendantSplitMarkRecurse(List<SplitMark> array)
	{
		// Pre-order, including this anchor's own split mark.
		SplitMark splitMark = this.getSplitMark();
		if (splitMark != null)
		{
			array.add(splitMark);
		}
		List<AnchorMark> children = this.getChild();
		for (AnchorMark markElement : children)
		{
			// recurse call for every child of this
			markElement.getDescendantSplitMarkRecurse(array);
		}

		return array;
	}

	public List<PartMark> getDescendantPartMarks()
	{
		List<PartMark> root = new ArrayList<PartMark>();
		return getDescendantPartMarkRecurse(root);
	}

	private List<PartMark> getDescendantPartMarkRecurse(List<PartMark> array)
	{
		PartMark partMark = this.getPartMark();
		if (partMark != null)
		{
			array.add(partMark);
		}
		List<AnchorMark> children = this.getChild();
		for (AnchorMark markElement : children)
		{
			// recurse call for every child of this
			markElement.getDescendantPartMarkRecurse(array);
		}

		return array;
	}

	/**
	 * @return the partMark
	 */
	public PartMark getPartMark()
	{
		return partMark;
	}

	private List<AnchorMark> getRevisedAnchorMarksRecurse(List<AnchorMark> array)
	{
		if (this.getRevisionMark() != null)
		{
			array.add(this);
		}

		for (AnchorMark markElement : this.getChild())
		{
			// recurse call for every child of this
			markElement.getRevisedAnchorMarksRecurse(array);
		}
		return array;
	}

	public List<AnchorMark> getRevisedAnchorMarks()
	{
		List<AnchorMark> root = new ArrayList<AnchorMark>();
		return getRevisedAnchorMarksRecurse(root);
	}

	/**
	 * @param isoEffectivityMark the isoEffectivityMark to set
	 */
	public void setIsoEffectivityMark(IsoEffectivityMark isoEffectivityMark)
	{
		this.isoEffectivityMark = isoEffectivityMark;
	}

	/**
	 * @return the isoEffectivityMark
	 */
	public IsoEffectivityMark getIsoEffectivityMark()
	{
		return isoEffectivityMark;
	}

	/**
	 * The Psl path built from the codes of this anchor and its PSL and GROUP
	 * ancestors, joined by '-', skipping anchors whose id ends with CONTENT.
	 * 
	 * @return A string containing path
	 */
	public String getPsPathString()
	{
		// With own code X (PSL) and parent code P (GROUP) the result is "P-X". Own code comes last
		// and no separator follows it.
		String str = "";
		String separator = "";
		AnchorMark markel = this;
		while (markel != null)
		{
			if (markel.getType() == AnchorType.PSL || markel.getType() == AnchorType.GROUP)
			{
				if (markel.getId() != null && !markel.getId().endsWith("CONTENT") && markel.getCode() != null)
				{
					str = markel.getCode() + separator + str;
					separator = "-";
				}
			}
			markel = markel.getParent();
		}
		return str;
	}

	/**
	 * Returns the first following anchor with a partmark of this tree looking
	 * up the siblings of the parent and first ancestor children (but no up
	 * ...) If any
	 * 
	 * @return
	 */
	public AnchorMark getFirstFollowingWithPart()
	{
		// Search order: this anchor, its subtree, the subtrees of its following siblings, then the
		// same search from the parent's next sibling, which climbs further in turn.
		if (this.partMark != null)
		{
			return this; // Easy ...
		}

		// Look in children
		for (AnchorMark child : this.children)
		{
			AnchorMark followingWithPartMark = child.getFirstDescendantWithPart();
			if (followingWithPartMark != null)
			{
				return followingWithPartMark;
			}
		}

		// Look in its children of its siblings
		if (parent != null)
		{
			boolean found = false;
			// Siblings are compared with == because equals matches any anchor with the same id.
			for (AnchorMark sibling : this.parent.children)
			{
				if (found)
				{
					// look in each sibling and descendant
					AnchorMark followingWithPartMark = sibling.getFirstDescendantWithPart();
					if (followingWithPartMark != null)
					{
						return followingWithPartMark;
					}
				}
				if (sibling == this)
				{
					found = true;
				}
			}

		}

		// Look in the sibling following the parent
		if ((parent != null) && (parent.parent != null))
		{
			boolean found = false;
			for (AnchorMark ancestorSibling : this.parent.parent.children)
			{
				if (found)
				{
					// Only the parent's immediate next sibling is tried here; the recursive call
					// covers the ones after it.
					return ancestorSibling.getFirstFollowingWithPart();
				}
				if (ancestorSibling == this.parent)
				{
					found = true;
				}
			}
		}

		return null;
	}

	public AnchorMark getFirstDescendantWithPart()
	{
		if (this.partMark != null)
		{
			return this; // Easy ...
		}

		// Look in children
		for (AnchorMark child : this.children)
		{
			AnchorMark followingWithPartMark = child.getFirstDescendantWithPart();
			if (followingWithPartMark != null)
			{
				return followingWithPartMark;
			}
		}

		return null;
	}

	/**
	 * Returns the first anchor with a splitmark of the ancestor if exist, null otherwise
	 * @return
	 */
	public AnchorMark getFirstAncestorWithSplit()
	{
		// This anchor itself counts. Returns null only when no anchor up to the root has a split
		// mark.
		if (this.splitMark != null)
		{
			return this;
		}
		if (parent != null)
		{
			return parent.getFirstAncestorWithSplit();
		}
		return null;
	}

	/**
	 * Returns null if no following sibling even if parent has many others children
	 * 
	 * @return
	 */
	public AnchorMark getNextSibling()
	{
		// Requires a parent. Returns null when this is the last child.
		boolean found = false;
		AnchorMark followingSibling = null;
		// Look in its siblings children of its parent in doc order
		for (AnchorMark sibling : this.getParent().getChild())
		{
			if (found)
			{
				followingSibling = sibling;
				break;
			}
			if (sibling == this)
			{ // Only next working "==" not "equals"
				found = true;
			}
		}
		return followingSibling;
	}

	/**
	 * @return the active
	 */
	public boolean isActive()
	{
		return active;
	}

	/**
	 * @param active the active to set
	 */
	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * @return the tocEntryIndex
	 */
	public int getTocEntryIndex()
	{
		return tocEntryIndex;
	}

	/**
	 * @param tocEntryIndex the tocEntryIndex to set
	 */
	public void setTocEntryIndex(int tocEntryIndex)
	{
		this.tocEntryIndex = tocEntryIndex;
	}

	/**
	 * @return the weighingReport
	 */
	public boolean isWeighingReport()
	{
		return weighingReport;
	}

	/**
	 * @param weighingReport the weighingReport to set
	 */
	public void setWeighingReport(boolean weighingReport)
	{
		this.weighingReport = weighingReport;
	}

	/**
	 * @return the child Product anchor
	 */
	public List<AnchorMark> getProductChild()
	{
		// Only direct children whose id starts with "PRODUCT" are returned. The result is null,
		// not an empty list, when none match.
		List<AnchorMark> productAnchorLst = null;
		for(AnchorMark anchorMark : children)
		{
			if (anchorMark.getId().startsWith("PRODUCT")) 
			{	
				if (productAnchorLst == null) 
				{
					productAnchorLst = new ArrayList<AnchorMark>();
				}
				productAnchorLst.add(anchorMark);
			}		
		}
		return productAnchorLst;
	}

	
	/**
	 * @return the child Global PLP anchor
	 */
	public List<AnchorMark> getGlobalPlpChild()
	{
		// Null, not an empty list, when no direct child's id starts with "GLOBAL-PLP".
		List<AnchorMark> globalPlpAnchorLst = null;
		for(AnchorMark anchorMark : children)
		{
			if (anchorMark.getId().startsWith("GLOBAL-PLP")) 
			{	
				if (globalPlpAnchorLst == null) 
				{
					globalPlpAnchorLst = new ArrayList<AnchorMark>();
				}
				globalPlpAnchorLst.add(anchorMark);
			}
		}
		return globalPlpAnchorLst;
	}
	
	public List<IdStripMark> getIdStripMark()
	{
		return idStripMark;
	}

	/**
	 * Replaces the list without the one-per-type check applied by addIdStripMark.
	 */
	public void setIdStripMark(List<IdStripMark> idStripMark)
	{
		this.idStripMark = idStripMark;
	}
	public void addIdStripMark(IdStripMark idStripMark)
	{
		if (this.idStripMark == null)
		{ 
			this.idStripMark = new ArrayList<IdStripMark>();
		}
		// Add mark only if none of the same type exists
		boolean bFound = false;
		// The first mark of a type is kept; later marks of the same type are ignored.
		for (IdStripMark mark : this.idStripMark)
		{
			if (mark.getType().equals(idStripMark.getType()))
			{
				bFound = true;
				break;
			}
		} 
		if (!bFound)
		{
			this.idStripMark.add(idStripMark);
		}
	}
}
