package com.briviza.ops.publisher.composer.anchor;

import com.briviza.ops.publisher.composer.anchor.exception.AnchorMarkException;
import com.briviza.ops.publisher.composer.idstrip.IdStripMark;
import com.briviza.ops.publisher.composer.idstrip.IdStripType;
import com.briviza.ops.publisher.composer.page.PageManager;
import com.briviza.ops.publisher.composer.page.PageRange;
import com.briviza.ops.publisher.composer.revision.RevisionMark;
import com.briviza.ops.publisher.composer.rtf.RtfMark;
import com.briviza.ops.publisher.composer.split.SplitMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Markup class for anchor
 */

public class AnchorMarker implements Serializable {
    /**
     * Anchor id to the number of pages in its extra range, end minus start plus one; a range of 5
     * to 7 gives 3.
     */
    private Map<String, Integer> extraPageNumber = new HashMap<String, Integer>();
    private static final long serialVersionUID = -5953382841535344340L;
    /**
     * Must stay a TreeMap, because getAnchorMark casts it to TreeMap. addAll may replace it with
     * the other marker's map.
     */
    private Map<String, AnchorMark> anchorMap = new TreeMap<String, AnchorMark>();
    private PageManager pageMarker;
    private static final Log logger = LogFactory.getLog(AnchorMarker.class);

    /**
     * The most recently registered anchor.
     */
    private AnchorMark last = null;
    /**
     * The first anchor ever registered; the page updates and getBefore start from it.
     */
    private AnchorMark root = null;

    private final String INTERNATIONAL_NOT_FOUND_KEY = "duref.2";
    private String internationalizedNotFoundString = null;

    /**
     * The first anchor registered becomes the root, and every anchor becomes last. The put
     * replaces any anchor with the same id, so callers check for duplicates first.
     */
    private void registerAnchor(AnchorMark anchor) {
        if (getRoot() == null) {
            setRoot(anchor);
            setLast(anchor);
        } else {
            setLast(anchor);
        }
        getAnchorMap().put(anchor.getId(), anchor);
    }

    /**
     * A duplicate id is only logged at info and the existing anchor is kept. An unknown parentId
     * gives a null parent.
     */
    public void add(String parentId, String anchorId, String code, String type, String title) {
        if (anchorMap.get(anchorId) == null) {
            AnchorMark parent = anchorMap.get(parentId);
            AnchorMark anchor = new AnchorMark(parent, anchorId);
            registerAnchor(anchor);
            anchor.setType(type);
            anchor.setTitle(title);
            anchor.setCode(code);
        } else {
            logger.info(Messages.getMessage("AnchorMarker.0", anchorId));
        }
    }

    /**
     * The anchor is registered before it is placed. If the placement throws AnchorMarkException,
     * it stays in the map and as last, and only a warning is logged. An unknown reference id
     * registers nothing.
     */
    public void insertFollowing(String parentId, String refAnchorId, String anchorId, String code, String type, String title) {
        if (anchorMap.get(anchorId) == null) {
            AnchorMark refAnchor = anchorMap.get(refAnchorId);
            if (refAnchor != null) {
                AnchorMark anchor = new AnchorMark(anchorId);
                registerAnchor(anchor);
                anchor.setType(type);
                anchor.setTitle(title);
                anchor.setCode(code);
                try {
                    refAnchor.insertFollowing(parentId, anchor);
                } catch (AnchorMarkException e) {
                    logger.warn(Messages.getMessage("AnchorMarker.1", anchor.getId(), refAnchor.getId()));
                }
            } else {
                logger.error(Messages.getMessage("AnchorMarker.3", refAnchorId));
            }
        } else {
            logger.info(Messages.getMessage("AnchorMarker.0", anchorId));
        }
    }

    /**
     * Unlike the overload with a parent id, this one hands the anchor to the reference anchor's
     * insert at position 0. Registration and failure handling are the same.
     */
    public void insertFollowing(String refAnchorId, String anchorId, String code, String type, String title) {
        if (anchorMap.get(anchorId) == null) {
            AnchorMark refAnchor = anchorMap.get(refAnchorId);
            if (refAnchor != null) {
                AnchorMark anchor = new AnchorMark(anchorId);
                registerAnchor(anchor);
                anchor.setType(type);
                anchor.setTitle(title);
                anchor.setCode(code);
                try {
                    refAnchor.insert(0, anchor);
                } catch (AnchorMarkException e) {
                    logger.warn(Messages.getMessage("AnchorMarker.1", anchor.getId(), refAnchor.getId()));
                }
            } else {
                logger.error(Messages.getMessage("AnchorMarker.3", refAnchorId));
            }

        } else {
            logger.info(Messages.getMessage("AnchorMarker.0", anchorId));
        }

    }

    /**
     * Registration and failure handling are the same as in insertFollowing: the anchor is in the
     * map even if the placement fails.
     */
    public void insertPreceding(String parentId, String refAnchorId, String anchorId, String code, String type, String title) {
        if (anchorMap.get(anchorId) == null) {
            AnchorMark refAnchor = anchorMap.get(refAnchorId);
            if (refAnchor != null) {
                AnchorMark anchor = new AnchorMark(anchorId);
                registerAnchor(anchor);
                anchor.setType(type);
                anchor.setTitle(title);
                anchor.setCode(code);
                try {
                    refAnchor.insertPreceding(parentId, anchor);
                } catch (AnchorMarkException e) {
                    logger.warn(Messages.getMessage("AnchorMarker.1", anchor.getId(), refAnchor.getId()));
                }
            } else {
                logger.error(Messages.getMessage("AnchorMarker.3", refAnchorId));
            }

        } else {
            logger.info(Messages.getMessage("AnchorMarker.0", anchorId));
        }

    }

    /**
     * Check if the anchor identified by <i>anchorId</i> is revised. If it is unknown, look for a revised
     * GROUP, grouped DUINV or grouped DUSOL anchor whose id is <i>anchorId</i> followed by a four digit suffix.
     *
     * @param anchorId the anchor id
     * @return true if a revision mark is found
     */
    public boolean isRevised(String anchorId) {
        // An exact id match decides alone, even when it has no revision mark; suffixed anchors are
        // then not checked.
        if (anchorId != null && anchorMap.containsKey(anchorId)) {
            return anchorMap.get(anchorId).getRevisionMark() != null;
        } else if (anchorId != null) {

            for (AnchorMark anchor : anchorMap.values()) {
                // Only a GROUP, a DUINV whose parent is a GROUP, or a DUSOL whose grandparent is a
                // GROUP qualifies.
                if (!(anchor.getType().equals(AnchorType.GROUP) ||
                        ((anchor.getType().equals(AnchorType.DUINV) && anchor.getParent() != null &&
                                anchor.getParent().getType().equals(AnchorType.GROUP))) ||
                        ((anchor.getType().equals(AnchorType.DUSOL) && anchor.getParent() != null
                                && anchor.getParent().getParent() != null &&
                                anchor.getParent().getParent().getType().equals(AnchorType.GROUP))))) {
                    continue;
                }

                // The id is used as a regular expression prefix: "A1" matches "A1-0001" but not
                // "A1-001" or "A1-00012".
                if (!anchor.getId().matches(anchorId + "-[0-9][0-9][0-9][0-9]")) {
                    continue;
                }

                if (anchor.getRevisionMark() != null) {
                    return true;
                }
            }
        } else {
            return false;
        }


        return false;
    }

    public Map<String, AnchorMark> getAnchorMap() {
        return anchorMap;
    }


    /**
     * An unknown id gives -1, not null.
     */
    public Integer getEndPage(String anchorId) {
        AnchorMark anchorMark = anchorMap.get(anchorId);
        if (anchorMark != null) {
            return anchorMark.getEndPage();
        } else {
            logger.debug(Messages.getMessage("AnchorMarker.13", anchorId));
            return -1;
        }
    }

    /**
     * An unknown id gives -1, not null.
     */
    public Integer getStartPage(String anchorId) {
        AnchorMark anchorMark = anchorMap.get(anchorId);
        if (anchorMark != null) {
            return anchorMark.getStartPage();
        } else {
            logger.debug(Messages.getMessage("AnchorMarker.14", anchorId));
            return -1;
        }
    }

    public String getFuncCode(@SuppressWarnings("unused") String anchorId) {
        return "";
    }

    /**
     * Return the item list number of an anchor
     *
     * @param anchorId - the anchor id
     * @return the item list number
     */
    public String getItemListNbr(String anchorId) {
        // Keeps only the trailing run of digits: "ABC123" gives "123", "ABC" gives "", and "123"
        // gives "123".
        String fullCode = getFuncCode(anchorId);

        if (fullCode == null) {
            return "";
        }

        int numberAt = fullCode.length() - 1;

        while (numberAt >= 0 && fullCode.charAt(numberAt) >= '0' && fullCode.charAt(numberAt) <= '9') {
            --numberAt;
        }

        return fullCode.substring(numberAt + 1, fullCode.length());
    }

    /**
     * An unknown id gives "** " plus the localized not-found text plus " **". The text is loaded
     * in the default language if setLang was never called.
     */
    public String getTitleFromId(final String anchorId) {
        AnchorMark anchorMark = anchorMap.get(anchorId);
        if (anchorMark != null) {
            return anchorMark.getTitle();
        } else {
            checkInternational();
            return "** " + internationalizedNotFoundString + " **";
        }
    }

    /**
     * Counts parent links up to the top; an anchor without a parent has depth 0.
     */
    private int depth(final AnchorMark anchor) {
        AnchorMark current = anchor;
        int depth = 0;
        logger.debug("Depth of " + anchor);
        while (current.getParent() != null) {
            ++depth;
            current = current.getParent();
        }

        logger.debug("Depth is " + depth);

        return depth;
    }


    /**
     * Logs the whole tree at info, one anchor per line, indented by one tab per level.
     */
    public void dump() {
        StringBuffer buffer = new StringBuffer();
        if (root != null) {
            dump(root, buffer);
        }
        logger.info(buffer.toString());
    }

    private void dump(final AnchorMark anchor, StringBuffer buffer) {
        int depth = depth(anchor);
        for (int i = 0; i < depth; i++) {
            buffer.append("\t");
        }

        buffer.append(anchor);
        buffer.append("\n");
        for (AnchorMark child : anchor.getChild()) {
            dump(child, buffer);
        }
    }

    public AnchorMark getLast() {
        return last;
    }

    public AnchorMark getRoot() {
        return root;
    }

    public void setLast(AnchorMark last) {
        this.last = last;
    }

    public void setRoot(AnchorMark root) {
        this.root = root;
    }

    /**
     * Indique si l'anchor identifie par le deuxieme parametre est avant (present avant dans le fichier)
     * celui identifie par le premier parametre
     */
    public boolean before(String roleAnchorId, String itemAnchorId) {
        // Returns false when the item anchor is unknown. The role anchor is looked up without a
        // null check.
        AnchorMark itemAnchor = anchorMap.get(itemAnchorId);
        Set<AnchorMark> s = getBefore(anchorMap.get(roleAnchorId));
        if (itemAnchor != null) {
            return s.contains(itemAnchor);
        } else {
            logger.debug(Messages.getMessage("AnchorMarker.24", itemAnchorId));
            return false;
        }
    }

    public Set<AnchorMark> getBefore(AnchorMark anchor) {
        return getBefore(anchor, root);
    }

    /**
     * Anchors are compared by id. src and its descendants are never added, and at the level where
     * src is met as a child, or inside a child's subtree, the loop stops.
     */
    private Set<AnchorMark> getBefore(AnchorMark src, AnchorMark current) {
        Set<AnchorMark> res = new HashSet<AnchorMark>();
        if (current != null) {
            if (current.getId().equals(src.getId())) {
                return res;
            } else {
                res.add(current);
                for (AnchorMark child : current.getChild()) {
                    if (child.getId().equals(src.getId())) {
                        return res;
                    } else {
                        res.add(child);
                        res.addAll(getBefore(src, child));
                        if (isInSubtree(src, child)) {
                            return res;
                        }
                    }
                }
            }
        }
        return res;
    }

    private boolean isInSubtree(AnchorMark src, AnchorMark current) {
        if (current.getId().equals(src.getId())) {
            return true;
        }
        for (AnchorMark child : current.getChild()) {
            if (isInSubtree(src, child)) {
                return true;
            }
        }
        return false;
    }


    public static Log getLogger() {
        return logger;
    }

    /**
     * For the Sheet type anchor. We have the normal page number (after Weighing report correction) and the printed page number
     *
     * @param extraPageNumbers Map[anchorId,PageRange]
     */
    @SuppressWarnings("unchecked")
    public void setExtraPageNumbers(Map<String, PageRange> extraPageNumbers) {

        // Existing entries for the same id are overwritten; other entries are kept.
        for (Map.Entry entry : extraPageNumbers.entrySet()) {
            extraPageNumber.put((String) entry.getKey(), ((PageRange) entry.getValue()).getEnd() - ((PageRange) entry.getValue()).getStart() + 1);
        }
    }

    /**
     * 0 means no extra range was recorded for this id.
     */
    public int getExtraPageNumber(String anchorId) {
        if (extraPageNumber.containsKey(anchorId)) {
            return extraPageNumber.get(anchorId);
        }
        return 0;
    }

    /**
     * An existing range is overwritten after an info log. An unknown id is logged at error, but
     * the "-CONTENT" anchor is still looked up.
     */
    public void setPageRanges(Map<String, PageRange> pageRanges) {
        for (Map.Entry entry : pageRanges.entrySet()) {
            AnchorMark anchorContent = anchorMap.get(entry.getKey());
            if (anchorContent != null) {
                if (anchorContent.hasPageRange()) {
                    logger.info(Messages.getMessage("AnchorMarker.26", anchorContent.getId()));
                }
                anchorContent.setPageRange((PageRange) entry.getValue());
            } else {
                logger.error(Messages.getMessage("AnchorMarker.27", entry.getKey()));
            }

            anchorContent = anchorMap.get((String) entry.getKey() + "-CONTENT");
            if (anchorContent != null) {
                if (anchorContent.hasPageRange()) {
                    logger.info(Messages.getMessage("AnchorMarker.26", anchorContent.getId()));
                }

                // The "-CONTENT" anchor gets its own PageRange built from the entry's, not the
                // same object.
                PageRange newPR = new PageRange((PageRange) entry.getValue());
                anchorContent.setPageRange(newPR);
            }
        }
    }

    public void updatePageRanges() {
        updatePageRanges(root);
    }


    /**
     * The root must be set. Each child not under a split starts right after the previous sibling,
     * and a split child keeps its own pages but still advances the counter. Example: a parent
     * starting at 1 with children of 3 and 2 pages gives 1-3, 4-5 and parent end 5.
     */
    private void updatePageRanges(AnchorMark current) {
        int startPage = current.getStartPage();

        if (current.getPartMark() != null || startPage == 0) {
            // Parts and anchors without a start page restart at page 1
            startPage = 1;
            current.setStartPage(startPage);
        }

        for (AnchorMark child : current.getChild()) {
            if (child.getSplitMark() == null) {
                child.setStartPage(startPage);
                updatePageRanges(child);
            }

            // Read after the child's own update, because that update can reset the child's start
            // to 1.
            startPage += (child.getEndPage() - child.getStartPage()) + 1;
        }

        // A parent without children ends one page before it starts, so a start of 4 gives an end
        // of 3.
        current.setEndPage(startPage - 1);
    }


    /**
     * Update the page ranges to take into account the extra pages of the Weighing Report part
     *
     * @param anchorChapterMap The map <partFileName, difference> where difference is due to the Weighing report anchors
     */
    public void updateWrPageRanges(Map<String, Integer> anchorChapterMap) {
        updateWrPageRanges(root, anchorChapterMap);
    }

    /**
     * A weighing report PSL loses its pages. For a PSL at 10-12, diff is 3: its descendants become
     * 10-9, it becomes 10-9 itself, and everything following moves back by 3. A weighing report
     * DUSOL instead grows by the diff found for its part.
     */
    private void updateWrPageRanges(AnchorMark current, Map<String, Integer> anchorChapterMap) {
        if (current.getType() == AnchorType.PSL && current.isWeighingReport()) {
            // Taken before addAncestorSelfPage shrinks the end page.
            int diff = (current.getEndPage() - current.getStartPage()) + 1;
            setDescendantPage(current, current.getStartPage(), current.getStartPage() - 1);
            addAncestorSelfPage(current, 0, -diff);
            addFollowingPage(current, -diff, -diff);
        }
        if (current.getType() == AnchorType.DUSOL && current.isWeighingReport()) {
            Integer diff = null;
            if (current.getBookMark() != null && current.getBookMark().getPart() != null) {
                File pdfFile = new File(current.getBookMark().getPart());
                // Looked up by file name only, without the directory. A missing part or missing
                // entry gives 0, which leaves pages unchanged.
                diff = anchorChapterMap.get(pdfFile.getName());
            }

            if (diff == null) {
                diff = 0;
            }

            addAncestorSelfPage(current, 0, diff);
            addFollowingPage(current, diff, diff);
        }

        for (AnchorMark child : current.getChild()) {
            updateWrPageRanges(child, anchorChapterMap);
        }
    }

    private void setDescendantPage(AnchorMark anchor, int startPage, int endPage) {
        for (AnchorMark child : anchor.getChild()) {
            child.setStartPage(startPage);
            child.setEndPage(endPage);
            setDescendantPage(child, startPage, endPage);
        }
    }

    private void addDescendantSelfPage(AnchorMark current, int startDiff, int endDiff) {
        current.setStartPage(current.getStartPage() + startDiff);
        current.setEndPage(current.getEndPage() + endDiff);
        for (AnchorMark descendantAnchor : current.getChild()) {
            addDescendantSelfPage(descendantAnchor, startDiff, endDiff);
        }
    }

    /**
     * Shifts the anchor itself, then each parent. The walk ends at the anchor whose id equals the
     * root's id, or when there is no parent.
     */
    private void addAncestorSelfPage(AnchorMark anchor, int startDiff, int endDiff) {
        AnchorMark parent = anchor;

        do {
            parent.setStartPage(parent.getStartPage() + startDiff);
            parent.setEndPage(parent.getEndPage() + endDiff);
            if (!parent.getId().equals(root.getId())) {
                parent = parent.getParent();
            } else {
                parent = null;
            }
        } while (parent != null);
    }

    /**
     * Shifts every later sibling subtree of the anchor and of each of its ancestors. The anchor
     * must lie under the root, since the walk only ends on the root's id. Siblings are matched by
     * identity.
     */
    private void addFollowingPage(AnchorMark current, int startDiff, int endDiff) {
        AnchorMark aux = current;
        while (!aux.getId().equals(root.getId())) {
            AnchorMark parent = aux.getParent();
            boolean isAfter = false;

            for(AnchorMark child : parent.getChild()) {
                if (isAfter) {
                    addDescendantSelfPage(child, startDiff, endDiff);
                }

                if (child == aux) {
                    isAfter = true;
                }
            }
            aux = parent;
        }
    }

    /**
     * Get the anchors from the key just below the given id up to the key just above it
     */
    public Map<String, AnchorMark> getAnchorMark(String anchorId) {
        // The upper key is excluded. With keys A, B and C and anchorId B, the result is {A, B}. It
        // is a view backed by anchorMap.
        String begin = ((TreeMap<String, AnchorMark>) anchorMap).lowerKey(anchorId);
        String end = ((TreeMap<String, AnchorMark>) anchorMap).higherKey(anchorId);
        if (begin == null) {
            begin = anchorId;
        }
        if (end == null) {
            return ((TreeMap<String, AnchorMark>) anchorMap).tailMap(begin, true);
        }
        return ((TreeMap<String, AnchorMark>) anchorMap).subMap(begin, end);
    }

    public List<String> getAnchorMarkIds(String anchorId) {
        Map<String, AnchorMark> map = getAnchorMark(anchorId);
        return new ArrayList<String>(map.keySet());
    }

    /**
     * Add the other anchor marker to the current.
     * @param other the anchor marker to merge in
     */
    public void addAll(AnchorMarker other) {
        // An empty marker takes over the other marker's root, last, map and pageMarker objects
        // themselves, so both markers then share one map.
        if(root == null) {
            root = other.getRoot();
            last = other.getLast();
            anchorMap = other.getAnchorMap();
            pageMarker = other.pageMarker;
        } else {

            AnchorMark otherRoot = other.getRoot();
            Set<Map.Entry<String, AnchorMark>> entrySet = other.getAnchorMap().entrySet();
            for (Map.Entry<String, AnchorMark> entry : entrySet) {
                // For an id present in both markers, the current anchor is kept.
                if(!anchorMap.containsKey(entry.getKey())) {
                    anchorMap.put(entry.getKey(),entry.getValue());
                }
            }


            // The trees are merged only when the roots are equal. last and pageMarker are left
            // unchanged in this case.
            if(otherRoot.equals(getRoot())) {
                addRecurse(getRoot(), otherRoot);
            }
        }
    }

    /**
     * The resulting children are the current ones followed by the other's children that are not
     * equal to any of them, in their order. Each child present on both sides is merged recursively
     * with its counterpart from the other side.
     */
    private void addRecurse(AnchorMark current, AnchorMark other) {
        LinkedHashSet<AnchorMark> currentChilds = new LinkedHashSet<>(current.getChild());
        LinkedHashSet<AnchorMark> sameChilds = new LinkedHashSet<>();
        sameChilds.addAll(currentChilds);
        LinkedHashSet<AnchorMark> othersChilds = new LinkedHashSet<>(other.getChild());

        sameChilds.retainAll(othersChilds);
        currentChilds.addAll(othersChilds);

        for(AnchorMark anchor : sameChilds) {
            logger.info(Messages.getMessage("AnchorMarker.4", anchor.getId()));
            HashSet<AnchorMark> otherChild = new HashSet<>();
            otherChild.addAll(othersChilds);
            List<AnchorMark> otherSearch = new ArrayList<AnchorMark>();
            otherSearch.add(anchor);
            // Keeps only the other side's instance equal to the shared child. It always exists,
            // because sameChilds holds only children found in othersChilds.
            otherChild.retainAll(otherSearch);
            addRecurse(anchor, otherChild.iterator().next());
        }

        current.setChild(new ArrayList<>(currentChilds));

    }

    public void keepOnlyPlp() {
        keepOnlyPlp(root, 0);
    }

    /**
     * Active the FRONT-MATTER, PLP and the related anchors
     * @param current the anchor to process
     * @param father the state inherited from the parent
     * @return -1 if under leg is false, 1 if under leg is true and 0 if not initialised yet.
     */
    private int keepOnlyPlp(AnchorMark current, int father) {
        // An anchor whose id is exactly FRONT-MATTER or PLP becomes active with its whole subtree,
        // and so do its ancestors. Other anchors, including siblings of that subtree, become
        // inactive.
        int underLeg = 0;

        if (father == 0){
            if (current.getId().equals("FRONT-MATTER") || current.getId().equals("PLP")) {
                underLeg = 1;
                for(AnchorMark child : current.getChild()){
                    keepOnlyPlp(child, underLeg);
                }
            } else {
                underLeg = -1;
                for(AnchorMark child : current.getChild()){
                    int childLeg = keepOnlyPlp(child, 0);
                    if(childLeg == 1) {
                        underLeg = 1;
                    }
                }
            }
        } else {
            underLeg = father;
            for(AnchorMark child : current.getChild()){
                keepOnlyPlp(child, underLeg);
            }
        }
        current.setActive(underLeg == 1);
        return underLeg;
    }

    private void checkInternational() {
        if (internationalizedNotFoundString == null) {
            setLang(null);
        }
    }

    public void setLang(String lang) {
        // A null lang uses the default language of Messages.
        internationalizedNotFoundString = Messages.getInternationalizedString(lang, INTERNATIONAL_NOT_FOUND_KEY);
    }

    /**
     * Give the anchor the index of the TOC entry that generated it
     *
     * @param anchorId      The anchor id
     * @param tocEntryIndex The index of the corresponding TOC entry
     */
    public void setAnchorTocEntryIndex(String anchorId, int tocEntryIndex) {
        // An unknown id is ignored.
        AnchorMark anchor = anchorMap.get(anchorId);
        if (anchor != null) {
            anchor.setTocEntryIndex(tocEntryIndex);
        }
    }

    /**
     * Returns the index of the TOC entry that generated this anchor
     *
     * @param anchorId the anchor id
     * @return Index of the toc entry or 0 if the anchor doesn't exist
     */
    public int getAnchorTocEntryIndex(String anchorId) {
        // 0 is returned both for an unknown id and for an anchor whose index is 0.
        AnchorMark anchor = anchorMap.get(anchorId);
        if (anchor == null) {
            return 0;
        } else {
            return anchor.getTocEntryIndex();
        }
    }

    /**
     * Returns the highlight number of this anchor
     *
     * @param anchorId the anchor id
     * @return The highlight number or 0 if the anchor doesn't exist
     */
    public int getAnchorHighlightNumber(String anchorId) {
        AnchorMark anchor = anchorMap.get(anchorId);
        if (anchor == null) {
            return 0;
        } else {
            return anchor.getHighlightNumber();
        }
    }


    /**
     * Get all rtf to display in a dico rtfName, dicoAnchorChild, pdfParts
     */
    public Map<String, Map<String, String>> getRtfParts() {
        Map<String, Map<String, String>> result = new LinkedHashMap<String, Map<String, String>>();
        recurseGetRtfParts(result, root, null, null);
        return result;
    }

    /**
     * The result maps an RTF name to anchor id and PDF base name, in tree order. Both names are
     * inherited from ancestors, the nearest non-blank RTF name winning. Once both are known, the
     * anchor is recorded and its subtree is not visited.
     */
    private void recurseGetRtfParts(Map<String, Map<String, String>> result, AnchorMark current, String rtfName, String pdfName) {
        String currentRtfName = rtfName;
        String currentPdfName = pdfName;

        RtfMark rtfMark = current.getRtfMark();
        if (rtfMark != null) {
            if (!StringUtils.isBlank(rtfMark.getRtfName())) {
                currentRtfName = rtfMark.getRtfName();
            }
        }

        SplitMark splitMark = current.getSplitMark();
        if ((splitMark != null) && (splitMark.getProductPdfFile() != null)) {
            // Removes the first dot segment, not the last: "ch01.pdf" gives "ch01", but "a.b.pdf"
            // gives "a.pdf".
            currentPdfName = splitMark.getProductPdfFile().getName().replaceFirst("\\.[^.]+", "");
        }

        if ((currentRtfName != null) && (currentPdfName != null)) {
            Map<String, String> currentRtfParts = result.get(currentRtfName);
            if (currentRtfParts == null) {
                currentRtfParts = new LinkedHashMap<String, String>();
                result.put(currentRtfName, currentRtfParts);
            }

            currentRtfParts.put(current.getId(), currentPdfName);
        } else {
            for (AnchorMark child : current.getChild()) {
                recurseGetRtfParts(result, child, currentRtfName, currentPdfName);
            }
        }
    }

    /**
     * Set whether the anchor needs a weighing report.
     *
     * @param anchorId the anchor id
     * @param wrNeeded true if a weighing report is needed
     */
    public void setAnchorWeighingReport(String anchorId, boolean wrNeeded) {
        // An unknown id is ignored.
        AnchorMark anchor = anchorMap.get(anchorId);
        if (anchor != null) {
            anchor.setWeighingReport(wrNeeded);
        }
    }

    /**
     * Return all weighing report DUSOL anchors in the tree of the anchorMark
     *
     * @param anchorMark the anchor mark it'selfs
     * @return the weighing report DUSOL anchors
     */
    public List<AnchorMark> getWRSolutionAnchor(AnchorMark anchorMark) {
        // The search stops at the first weighing report DUSOL on each branch, so ones nested below
        // it are not returned.
        List<AnchorMark> res = new ArrayList<AnchorMark>();
        if (anchorMark.isWeighingReport() && (anchorMark.getType() == AnchorType.DUSOL)) {
            res.add(anchorMark);
        } else {
            for (AnchorMark child : anchorMark.getChild()) {
                res.addAll(getWRSolutionAnchor(child));
            }
        }
        return res;
    }


    /**
     * Return the revision date of the anchor in the YYYYMMDD format
     *
     * @param anchorId - the anchorId to check
     * @return the formatted date, or an empty string if the anchor doesn't exist
     */
    public String getRevisionDateMark(String anchorId) {

        AnchorMark anchorMark = anchorMap.get(anchorId);
        if (anchorMark != null) {
            // Eight digits, year then month then day, in the default time zone.
            return new SimpleDateFormat("yyyyMMdd").format(anchorMark.getDateMark().getRevdate());
        } else {
            return "";
        }
    }

    /**
     * Search recursively for revision mark.
     * When checkJ is false, the Markers with chg indicator = J are ignored.
     *
     * @param anchorId the anchor id
     * @param checkJ true to also count the Markers with chg indicator = J
     * @return true if a revision mark is found
     */
    public boolean hasDescendantRevision(String anchorId, boolean checkJ) {
        // An unknown id gives false as well. The search stops at the first match, depth first.
        AnchorMark anchorMark = null;
        // if the anchor id is null, we must return false.
        if (anchorId != null) {
            anchorMark = anchorMap.get(anchorId);
        }
        if (anchorMark != null) {
            return hasDescendantRevision(anchorMark, checkJ);
        } else {
            return false;
        }
    }

    private boolean hasDescendantRevision(AnchorMark anchorMark, boolean checkJ) {
        // If there is any RevisionMark on the current anchor and the RevisionMark is not of type J (or checkJ is set), return true
        RevisionMark revisionMark = anchorMark.getRevisionMark();
        if (revisionMark != null && (checkJ || !"J".equals(revisionMark.getChg()))) {
            return true;
        }
        // Else explore children recursively
        for (AnchorMark child : anchorMark.getChild()) {
            if (hasDescendantRevision(child, checkJ)) {
                return true;
            }
        }

        // No revision mark found, return false
        return false;
    }

    /**
     * Check is the anchor contains some id strip revision to add revision bar
     *
     * @param anchorId the anchor id
     * @param idstripType the id strip type name
     * @return true if a revised id strip of this type is found
     */
    public boolean hasIdStripRevision(String anchorId, String idstripType) {
        // A null or unknown id gives false.
        AnchorMark anchorMark = null;
        if (anchorId != null) {
            anchorMark = anchorMap.get(anchorId);
        }
        if (anchorMark != null) {
            return hasIdStripRevision(anchorMark, idstripType);
        } else {
            return false;
        }
    }

    /**
     * Only this anchor's own marks are checked, not its descendants'. A type name missing from
     * IdStripType makes valueOf throw IllegalArgumentException, but only when there are marks to
     * check.
     */
    private boolean hasIdStripRevision(AnchorMark anchorMark, String idstripType) {
        // Look for an IdStripMark of the given type with the R change indicator
        List<IdStripMark> idStripMarks = anchorMark.getIdStripMark();
        if (idStripMarks != null) {
            for (IdStripMark mark : idStripMarks) {
                if (mark.getType().equals(IdStripType.valueOf(idstripType)) && "R".equals(mark.getChg())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looking for the anchorID of this specific side and this specific OEBLMB chapter
     *
     * @param sideHierarchy the side hierarchy of the product
     * @param idPart the part of the id to look for
     * @return the last matching anchor id, or an empty string
     */
    public String getAnchorOEBLMBId(String sideHierarchy, String idPart) {
        // Only PLP descendants of "PRODUCT-" plus sideHierarchy are searched. The last id
        // containing idPart in iteration order wins; an empty string means no match.
        String anchorId = "";
        AnchorMark anchor = anchorMap.get("PRODUCT-" + sideHierarchy);

        if (anchor != null) {
            List<AnchorMark> candidates = anchor.getDescendantAnchor(AnchorType.PLP);
            for (AnchorMark anchorMark : candidates) {
                if (anchorMark.getId().contains(idPart)) {
                    anchorId = anchorMark.getId();
                }
            }
        }

        return anchorId;
    }

    /**
     * Active a specific anchor
     *
     * @param anchorId the anchor id
     * @param isActive the active state to set
     * @param recursive true to apply it to all descendants too
     */
    public void setAnchorActive(String anchorId, boolean isActive, boolean recursive) {
        // An unknown id is ignored. With recursive, every descendant gets the same state.
        AnchorMark anchor = anchorMap.get(anchorId);
        if (anchor != null) {
            anchor.setActive(isActive);
            if (recursive) {
                for (AnchorMark child : anchor.getDescendantAnchorRecurse()) {
                    child.setActive(isActive);
                }
            }
        }
    }

}
