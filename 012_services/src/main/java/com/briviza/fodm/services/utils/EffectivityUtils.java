package com.briviza.fodm.services.utils;

import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Criteria;
import com.briviza.fodm.domain.manual.EffectivityFormatter;
import com.briviza.fodm.domain.manual.LomItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility class for effectivity utilities.
 */
public class EffectivityUtils {

    public static final String EFFECT_ALL = "all";

    /**
     * Evaluate the range of aircraft.
     * 
     * @param range
     *            the Criteria Range
     * @return the list of aircraft Msn.
     */
    public static List<String> evalRange(String range, List<String> aat) {
        // Tabs, line breaks, commas and hyphens are stripped but spaces stay, so "0001-0005, 0010"
        // becomes "00010005 0010": a range turns into one token of twice the MSN width. range must
        // not be null.
        String aircraftRange = range.replaceAll("[\t\r\n,\\-]+", "");
        try {
            // An empty range gives null, not an empty list.
            if (aircraftRange == null || "".equals(aircraftRange)) {
                // Handle error : range is not correct.
                return null;
            }

            // Matched ignoring case; with an empty AAT, the stripped text itself is the only
            // element.
            if (EFFECT_ALL.equalsIgnoreCase(aircraftRange)) {
                // Return the aircraft list defined by AAT...
                if (aat.isEmpty()) {
                    List<String> aircraftListForAll = new ArrayList<String>();
                    aircraftListForAll.add(aircraftRange);
                    return aircraftListForAll;
                } else {
                    return new ArrayList<String>(aat);
                }
            } else {
                // The width comes from the first AAT entry, so all MSNs must share one zero-padded
                // width; an empty AAT throws IndexOutOfBoundsException here.
                int msnLength = aat.get(0).length();
                String[] items = aircraftRange.split(" ");
                List<String> list = new ArrayList<String>();

                for (int i = 0; i < items.length; i++) {
                    String item = items[i];
                    if (item.length() == msnLength) {
                        // nominal case
                        list.add(item);
                    }
					// With width 4, "00100015" gives first 10 and last 15. A reversed range adds
					// nothing, and tokens of any other width are dropped.
					if (item.length() == msnLength * 2) {
						// case range
						int first = Integer.parseInt(item.substring(0, msnLength));
						int last = Integer.parseInt(item.substring(msnLength));
						if (first <= last) {
							list.addAll(getMsns(first, last, aat));
						}	
					}
				}
                return list;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Handle error.
        return null;
    }

    /**
     * Format the effectivity range.
     * 
     * @param effectivity
     *            the effectivity range to format.
     * @param aat
     *            aircraft applied topology.
     * @return the effectivity range.
     */
    public static String format(String effectivity, Aat aat) {
        // An AAT flagged as all gives "all" without parsing; otherwise the Aat itself serves as
        // the MSN list.
        if(aat.isAll())
        {
        	return EFFECT_ALL;
        }
        return EffectivityFormatter.format(evalRange(effectivity, aat));
    }

    /**
     * Return raw effectivity value : range between 2 MSN defined in the
     * effectivity range field are seen as close range--> explicit MSN will be
     * in the list
     */
    public static String computeClosedRange(List<String> msns, List<String> aat, boolean allForbidden) {

        if (isAllEffect(msns)) {
            return EFFECT_ALL;
        }

        // Copied so the caller's list is not re-sorted. String order equals numeric order only
        // while all MSNs share one width.
        List<String> localMsns = new ArrayList<String>();
        localMsns.addAll(msns);

        // sort into ascending order
        Collections.sort(localMsns);

        // Only the counts are compared, not the contents; equal counts give "all" unless
        // allForbidden is set.
        if (localMsns.size() == aat.size() && aat.size() != 0) {
            // => all MSN are available
            if (!allForbidden) {
                return EFFECT_ALL;
            }

            StringBuilder sb = new StringBuilder("");

            sb.append(aat.get(0));

            for (int i = 1; i < aat.size(); i++) {
                sb.append(" " + aat.get(i));
            }
        }

        // A run is written as its first and last MSN with no separator: 0001, 0002, 0003, 0007
        // gives "00010003 0007", the double-width token that evalRange reads back.
        StringBuilder sb = new StringBuilder("");
        int[] lastRange = new int[2];

        String lastMsn = null;
        int lastMsnInt = -1;
        boolean isLastRangeOpen = false;
        int i = -1;
        for (Iterator<String> iter = localMsns.iterator(); iter.hasNext();) {
            String msn = iter.next();

            // Sorting puts an empty string first, so one empty entry makes the whole result empty.
            if (msn.equals("")) {
                return sb.toString();
            } else {
                if (++i == 0) {
                    sb.append(msn);
                    // MSNs must be numeric here; "all" inside a longer list throws
                    // NumberFormatException.
                    lastMsnInt = (Integer) new Integer(msn).intValue();
                    lastMsn = msn;
                    lastRange[0] = lastMsnInt;
                } else {
                    int msnInt = (Integer) new Integer(msn).intValue();
                    if (msnInt - 1 == lastMsnInt) {
                        isLastRangeOpen = true;
                        // A run that reaches the end of the list has no later item to close it.
                        if (i == localMsns.size() - 1) {
                            sb.append(msn);
                        }
                    } else {

                        if (isLastRangeOpen) {
                            sb.append(lastMsn);
                        }

                        sb.append(" ");
                        sb.append(msn);
                        isLastRangeOpen = false;
                    }
                    lastMsnInt = msnInt;
                    lastMsn = msn;
                }
            }
        }

        return sb.toString();
    }

    /**
     * Compute the effectivity intersection between a Critera DU and a DUM
     * Application.
     *
     * This method returns the effectivity (aircraft msn list) resulted from the
     * intersection between the Critera DU effectivity and the DUM Application
     * effectivity.
     *
     * @param lomItem
     *            the LOM ITem
     * @param applicationNode
     *            the dum application node linked to the Critera.
     * @param aat
     *            the Aircraft Applied Topology
     * @return the resulting list of intersection
     */
    public static List<String> computeCriterionEffectivityIntersection(LomItem lomItem, Node applicationNode,
            Aat aat) throws Exception {

        if (null == applicationNode) {
            return Collections.emptyList();
        }

        Node applicationRangeNode = retrieveApplicationRangeNode(applicationNode);
        if (null == applicationRangeNode) {
            return Collections.emptyList();
        }

        List<String> lomItemMsnList = new ArrayList<String>();
        // Without a LOM item the list stays empty, and an empty list is not "all", so the result
        // is empty.
        if(lomItem != null)
        {
        	lomItemMsnList.addAll(lomItem.getRawEffact());
        }
    	
        List<String> applicationMsnList = null;

        List<String> effectMsnList = retrieveEffectMsnList(applicationNode, aat);

        switch (applicationRangeNode.getNodeName()) {
            case "aircraft-range":
                applicationMsnList = evalRange(applicationRangeNode.getTextContent(), aat);
                break;
            case "all":
                applicationMsnList = (List<String>) aat;
                break;
            default:
        }
        // A failed evalRange or another node name leaves an empty list, which empties the
        // intersection.
        if (applicationMsnList == null) {
            applicationMsnList = new ArrayList<String>();
        }

        return computeCriterionEffectivityIntersection(lomItemMsnList,effectMsnList, applicationMsnList, aat);
    }

    /**
     * Compute the effectivity intersection between a Critera DU and a DUM
     * Application.
     * 
     * This method returns the effectivity (aircraft msn list) resulted from the
     * intersection between the Critera effectivity and the DUM Application
     * effectivity.
     * 
     * @param duEffectivity
     * @param applicationEffectivity
     * @param aat
     *            the Aircraft Applied Topology
     * @return the resulting list of intersection
     */
    public static List<String> computeCriterionEffectivityIntersection(List<String> lomItemEffectivity, List<String> duEffectivity,
            List<String> applicationEffectivity, Aat aat) {

        if (lomItemEffectivity == null || duEffectivity == null || applicationEffectivity == null) {
            return Collections.emptyList();
        }
        // Compute Critera Effectivity intersection Application Effectivity
        // using Array Lists retainAll() method.
    	List<String> intersectMnsList = new ArrayList<String>(isAllEffect(lomItemEffectivity)? aat:lomItemEffectivity);
        // "all" in any input stands for the whole AAT, and retainAll keeps the first list's order:
        // lom ["all"], du [0002, 0001] and application [0001, 0003] over AAT [0001, 0002, 0003]
        // give [0001]. Three "all" inputs give a copy of the AAT, not ["all"].
        intersectMnsList.retainAll(isAllEffect(duEffectivity) ? aat : duEffectivity);
        intersectMnsList.retainAll(isAllEffect(applicationEffectivity) ? aat : applicationEffectivity);

        return intersectMnsList;
    }

    private static List<String> retrieveEffectMsnList(Node node, Aat aat) throws Exception {
        Node effactNode = XmlUtils.getNode(node, "ancestor::{0}/descendant::{1}/{2}|ancestor::{0}/descendant::{1}/{3}",
                "effect", "effact", "aircraft-range", "all");
        if (null != effactNode) {
            switch (effactNode.getNodeName()) {
                case "aircraft-range":
                    return evalRange(effactNode.getTextContent(), aat);
                case "all":
                    return aat;
                default:
            }
        }

        // When no effect range is found the result is an empty list, not "all", which empties any
        // intersection that uses it.
        return Collections.emptyList();
    }

    /**
     * Return 'smart' effectivity value : range between 2 MSN defined in the
     * effectivity range field are seen as open range--> implicit MSN will be
     * in the list If a range startingand ending points are belonging to the
     * known AAT, but the complete range is out of the topology, it will be
     * removed from the explicit effectivity description
     * 
     * @param msns
     *            the range to qualify
     * @param aat
     *            the known product msn list
     * @return the new range expression
     */
    public static String computeOpenRange(List<String> msns, List<String> aat, boolean isAFM) {

        if (isAllEffect(msns)) {
            return EFFECT_ALL;
        }

        List<String> localMsns = new ArrayList<String>();
        localMsns.addAll(msns);
        Collections.sort(localMsns);

        // all the problem being that AAT migh not be harmonized with MSN list
        List<String> localAAT = new ArrayList<String>();
        localAAT.addAll(aat);
        Collections.sort(localAAT);

        // Only the counts are compared. With isAFM, the sorted AAT is listed space-separated
        // instead of "all".
        if (localMsns.size() == localAAT.size() && localAAT.size() != 0) {
            // => all MSN are available
            if (isAFM) {
                StringBuilder sb = new StringBuilder("");
                sb.append(localAAT.get(0));
                for (int i = 1; i < localAAT.size(); i++) {
                    sb.append(" " + localAAT.get(i));
                }
                return sb.toString();
            }
            return EFFECT_ALL;
        }

        if (localMsns.size() == 0) {
            // There is no explicit range
            return "";
        }

        // Gaps that hold no AAT MSN are bridged into the surrounding range, and a separator is
        // written only when some AAT MSN falls in the gap. With AAT 0001, 0002, 0005, 0006 and
        // MSNs 0001, 0002, 0005, the result is "00010005".
        StringBuilder sb = new StringBuilder("");
        int[] lastRange = new int[2];

        String lastMsn = null;
        int lastMsnInt = -1;
        boolean isLastRangeOpen = false;
        boolean isMsnExistInProduct = false;
        int i = -1;
        for (Iterator<String> iter = localMsns.iterator(); iter.hasNext();) {
            String msn = iter.next();

            if (++i == 0) {
                sb.append(msn);
                lastMsnInt = (Integer) new Integer(msn).intValue();
                lastMsn = msn;
                lastRange[0] = lastMsnInt;
            } else {
                int msnInt = (Integer) new Integer(msn).intValue();
                if (msnInt - 1 == lastMsnInt) {
                    isLastRangeOpen = true;
                    if (i == localMsns.size() - 1) {
                        sb.append(msn);
                    }
                } else {
                    /*
                     * Check whether range is OK or not : if a MSN is belonging
                     * to the initial AAT list (NOT local list)
                     */

                    Iterator<String> acIter = localAAT.iterator();
                    // Stops at the first AAT MSN lying strictly between the previous and current
                    // MSN; AAT entries must be numeric.
                    while (acIter.hasNext() && !isMsnExistInProduct) {
                        String acMsn = acIter.next();
                        int acMsnInt = (Integer) new Integer(acMsn).intValue();
                        if (acMsnInt > lastMsnInt && acMsnInt < msnInt) {
                            isMsnExistInProduct = true;
                            // Marking the run open here lets an MSN reached over a bridged gap
                            // still be written as a range end: MSNs 0001, 0005, 0009 with AAT
                            // 0001, 0005, 0007, 0009 give "00010005 0009".
                            isLastRangeOpen = true;
                        }
                    }

                    if (isMsnExistInProduct) {
                        if (isLastRangeOpen) {

                            // The flag is set even after a lone MSN, so the tail of the text is
                            // compared with lastMsn to avoid writing that MSN twice.
                            String lastEffectivity = sb.substring(sb.length() - lastMsn.length());
                            if (!lastMsn.equals(lastEffectivity)) {
                                sb.append(lastMsn);
                            }
                        }

                        sb.append(" ");
                        sb.append(msn);
                        isLastRangeOpen = false;
                        isMsnExistInProduct = false;
                    } else if (i == localMsns.size() - 1) {
                        // The last MSN closes a range that was bridged over a gap.
                        sb.append(msn);
                    }

                }
                lastMsnInt = msnInt;
                lastMsn = msn;

            }

        }
        return sb.toString();
    }

    private static List<String> getMsns(int first, int last, List<String> aat) {

        ArrayList<String> list = new ArrayList<String>();
        // Numbers are zero-padded to the MSN width: width 4 and j = 12 give "0000012", cut to
        // "0012". A wider number keeps only its low digits, so 12345 gives "2345".
        int msnLength = aat.get(0).length();
        String rawMsnRoot = "";
        for (int i = 0; i <= msnLength; i++) {
            rawMsnRoot += "0";
        }
        for (int j = first; j < last + 1; j++) {
            String rawMsn = rawMsnRoot + j;
            String msn = rawMsn.substring(rawMsn.length() - msnLength);
            // Inner numbers are kept only when they are in the AAT; both ends are always kept.
            if (aat.contains(msn)) {
                list.add(msn);
            }
            //first & last are added even if not in aat
            if(j ==first && !list.contains(msn))
            	list.add(msn);
            if(j ==last && !list.contains(msn))
            	list.add(msn);
        }
        return list;
    }

    /**
     * Refactor the aircraft range according to the specified Aircraft Applied
     * Topology.
     * 
     * @param aircraftRange
     *            the initial aircraftr range.
     * @param aat
     *            the Aircraft applied Topology (AAT)
     * @return the refactored aircraft range: List of MSN to take into account.
     */
    public static List<String> refactorAircraftRange(String aircraftRange, List<String> aat) {
        List<String> msns;
        // An empty range gives an empty mutable list; other text may still give null.
        if ("".equals(aircraftRange)) {
            msns = new ArrayList<String>();
        } else {
            msns = evalRange(aircraftRange, aat);
        }
        return msns;
    }

    /**
     * Refactor the aircraft range according to the specified Aircraft Applied
     * Topology for normal / Tech condition Diff. When empty , returns the
     * complete AAT
     * 
     * @param aircraftRange
     *            the initial aircraftr range.
     * @param aat
     *            the Aircraft applied Topology (AAT)
     * @return the refactored aircraft range: List of MSN to take into account.
     */
    public static List<String> refactorAircraftRangeForDiff(String aircraftRange, List<String> aat) {
        List<String> msns;
        // Unlike refactorAircraftRange, an empty range here means the whole AAT, returned as a
        // mutable copy.
        if ("".equals(aircraftRange)) {
            msns = new ArrayList<String>();
            msns.addAll(aat);
        } else {
            msns = evalRange(aircraftRange, aat);
        }
        return msns;
    }

    /**
     * Retrieve the aircraft range node of the specified application node.
     * 
     * @param applicationNode
     *            the single or dual appli node.
     * @return the aircraft range (or all) node or null.
     * @throws Exception
     */
    public static Node retrieveApplicationRangeNode(Node applicationNode) throws Exception {
        // Only dual-appli, whose range sits under crit-emb, and single-appli are recognized; other
        // names give null.
        switch (applicationNode.getNodeName()) {
            case "dual-appli":
                return XmlUtils.getNode(applicationNode, "descendant::{0}/{1}|descendant::{0}/{2}", "crit-emb", "aircraft-range", "all");
            case "single-appli":
                return XmlUtils.getNode(applicationNode, "descendant::{0}|descendant::{1}", "aircraft-range", "all");
            default:
        }
        return null;
    }

    /**
     * Get the effectivity
     * 
     * @param aircraftSortedList
     *            : List of MSN sorted in order
     * @return : String : List of MSN to display
     */
    public static String getEffectivityOutput(TreeSet<String> aircraftSortedList) {

        if (aircraftSortedList == null || aircraftSortedList.isEmpty()) {
            return "";
        }

        // Runs are joined with a hyphen and items with a comma and space: 0001, 0002, 0003, 0007
        // gives "0001-0003, 0007". The TreeSet orders by string, so MSNs need one width.
        StringBuffer effectivity = new StringBuffer();
        int[] lastRange = new int[2];

        String lastMsn = null;
        int lastMsnInt = -1;
        boolean isLastRangeOpen = false;
        int i = -1;
        for (Iterator<String> iter = aircraftSortedList.iterator(); iter.hasNext();) {
            // Get MSN
            String msn = iter.next();

            // As TreeSet is sorted, First is no neighbour
            if (++i == 0) {
                // Get all list of element in effectivity : can be empty
                effectivity.append(msn);
                lastMsnInt = (Integer) new Integer(msn).intValue();
                lastMsn = msn;
                lastRange[0] = lastMsnInt;
            } else {
                // So, try to identify ranges
                int msnInt = (Integer) new Integer(msn).intValue();
                if (msnInt - 1 == lastMsnInt) {
                    // => it means that it IS consecutive : range
                    isLastRangeOpen = true;
                    if (i == aircraftSortedList.size() - 1) {
                        // => last MSN of the list
                        effectivity.append("-");
                        effectivity.append(msn);
                    }
                } else {
                    /*
                     * We see here that it is NOT consecutive : means we already
                     * have an interval. Let's display whether it was already a
                     * neighbour range.
                     */
                    if (isLastRangeOpen) {
                        effectivity.append("-");
                        effectivity.append(lastMsn);
                    }

                    effectivity.append(", ");
                    effectivity.append(msn);
                    isLastRangeOpen = false;
                }
                lastMsnInt = msnInt;
                lastMsn = msn;
            }
        }
        return effectivity.toString();
    }

    public static String getText(Node node) {
        StringBuilder result = new StringBuilder("");
        if (node != null) {
            // Only direct text children are joined; text inside child elements and CDATA sections
            // is left out.
            List<Node> nodeText = getChildrenByName("#text", node);
            for (Node text : nodeText) {
                result.append(text.getNodeValue());
            }
        }
        return result.toString();
    }

    /**
     * Returns null, not an empty list, when parent or its child list is null; names match exactly
     * and case-sensitively.
     */
    public static List<Node> getChildrenByName(String name, Node parent) {
        List<Node> resultChildren = new ArrayList<Node>();
        if (parent != null) {
            NodeList children = parent.getChildNodes();

            if (children != null) {
                for (int i = 0; i < children.getLength(); i++) {
                    Node currentChild = children.item(i);
                    if (currentChild.getNodeName() != null && currentChild.getNodeName().equals(name))
                        resultChildren.add(currentChild);
                }
            } else
                return null;
        } else
            return null;
        return resultChildren;
    }

    public static boolean isAllEffect(String effectivity) {
        return EFFECT_ALL.equalsIgnoreCase(effectivity);
    }

    public static boolean isAllEffect(List<String> effectivity) {
        // Only a one-element list counts; ["all", "0001"] does not.
        if (effectivity != null && effectivity.size() == 1) {
            return EFFECT_ALL.equalsIgnoreCase(effectivity.get(0));
        }
        return false;
    }

    public static LomItem retrieveLinkedLomItem(List<LomItem> lomItemList, String critId, String critType) {
        // critType must not be null. Types outside the known list get an item with effectivity
        // "all", so they never narrow an intersection.
        if (ManualXmlConsts.CRIT_TYPE_KNOWN_TYPE_LIST.contains(critType.toUpperCase())) {
            LomItem lomItem = retrieveLomItem(lomItemList, critId, critType);
            if (lomItem != null) {
                return lomItem;
            } else {
                if ("SB".equalsIgnoreCase(critType.toUpperCase())) {
                    // A missing SB item is built with effectivity "all" only when another item
                    // lists it among its linked SBs.
                    if (linkedSbReferenceExists(lomItemList, critId)) {

                        lomItem = new LomItem();
                        lomItem.setCritId(critId);
                        lomItem.setType(critType);
                        lomItem.setRawEffact(Arrays.asList("all"));
                        return lomItem;
                    }
                }
                return null;
            }
        } else {
            LomItem lomItem = new LomItem();
            lomItem.setCritId(critId);
            lomItem.setType(critType);
            lomItem.setRawEffact(Arrays.asList("all"));
            return lomItem;
        }

    }

    private static boolean linkedSbReferenceExists(List<LomItem> lomItemList, String critId) {
        if (lomItemList == null || lomItemList.isEmpty()) {
            return false;
        }
        if (critId == null) {
            return false;
        }
        List<Criteria> criteriaList = null;
        for (LomItem lomItem : lomItemList) {
            criteriaList = lomItem.getLinkedSb();
            if (criteriaList != null && !criteriaList.isEmpty()) {
                for (Criteria criteria : criteriaList) {
                    // The id must match exactly and case-sensitively, unlike in retrieveLomItem.
                    if (criteria.getCritId().equals(critId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static LomItem retrieveLomItem(List<LomItem> lomItemList, String critId, String critType) {
        for (LomItem lomItem : lomItemList) {
            if (lomItem.getCritId().equalsIgnoreCase(critId) && lomItem.getType().equalsIgnoreCase(critType))
                return lomItem;
        }
        return null;
    }

    /**
     * Compute the effectivity intersection between a Critera DU and a DUM
     * Application.
     * 
     * This method returns the effectivity (aircraft msn list) resulted from the
     * intersection between the Critera effectivity and the DUM Application
     * effectivity.
     * 
     * @param duEffectivity
     * @param applicationEffectivity
     * @param aat
     *            the Aircraft Applied Topology
     * @return the resulting list of intersection
     */
    public static List<String> computeDefaultCriterionEffectivityIntersection(List<String> duEffectivity,
            List<String> applicationEffectivity, Aat aat) throws Exception {

        if (duEffectivity == null || applicationEffectivity == null) {
            return Collections.emptyList();
        }
        // Compute Critera Effectivity intersection Application Effectivity
        // using Array Lists retainAll() method.
        List<String> intersectMnsList = new ArrayList<String>(isAllEffect(duEffectivity) ? aat : duEffectivity);
        intersectMnsList.retainAll(isAllEffect(applicationEffectivity) ? aat : applicationEffectivity);

        return intersectMnsList;
    }

    public static List<String> checkForAll(List<String> intersectMsnList, List<String> applicationEffectivity)
            throws Exception {
        // A non-empty intersection that covers every application MSN becomes a new ["all"] list,
        // so an empty application list also yields ["all"]. Otherwise the argument itself is
        // returned.
        if (!intersectMsnList.isEmpty() && intersectMsnList.containsAll(applicationEffectivity)) {
            intersectMsnList = new ArrayList<String>();
            intersectMsnList.add("all");
        }
        return intersectMsnList;
    }

    public static void checkinCritList(Document checkoutedDumdataDocument, Document dumdataDocument) throws Exception {
        checkinElement(checkoutedDumdataDocument, dumdataDocument, "crit-list");
    }

    public static void checkinTechcond(Document checkoutedDumdataDocument, Document dumdataDocument) throws Exception {
        checkinElement(checkoutedDumdataDocument, dumdataDocument, "techcond");
    }
    
    private static void checkinElement(Document checkoutedDumdataDocument, Document dumdataDocument, String nodeName)
            throws Exception {
        Node coCritListNode = XmlUtils.getNode(checkoutedDumdataDocument, "descendant::{0}", nodeName);
        Node dbCritListNode = XmlUtils.getNode(dumdataDocument, "descendant::{0}", nodeName);

        Node parentNode = dbCritListNode.getParentNode();

        // Cloning keeps the checked-out document intact; adoptNode then makes dumdataDocument the
        // owner, as insertBefore requires.
        Node newCritListNode = coCritListNode.cloneNode(true);
        newCritListNode = dumdataDocument.adoptNode(newCritListNode);

        // Inserting before removing keeps the element's place among its siblings; both documents
        // must hold the element.
        parentNode.insertBefore(newCritListNode, dbCritListNode);
        parentNode.removeChild(dbCritListNode);
    }

}
