package com.briviza.ops.publisher.composer;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.revision.DeletedRevMarkType;
import com.briviza.ops.publisher.composer.revision.MovedRevMarkType;
import com.briviza.ops.publisher.composer.revision.RenamedRevMarkType;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;

/**
 *         Implementation of the Manual data services
 */
public class ManualDataImpl implements ManualData
{

    /**
     * Content revisions keyed by XPath, with trailing spaces added for repeated paths.
     */
    private Map<String, XpathRevisionMark> revContentMap;

    private Map<String, XpathRevisionMark> revMDataMap;

    /**
     * Revision-date marks per PLP code, each keyed by XPath.
     */
    private Map<String, Map<String, XpathRevisionMark>> revDatePLPMap;

    /**
     * Maps an element name to the parent names under which that element is numbered.
     */
    private Map<String, HashSet<String>> hlElements = new HashMap<String, HashSet<String>>();

    /**
     * Maps an hl-ref id to the hl-nbr values given to the elements that reference it.
     */
    private Map<String, ArrayList<String>> hlNbrMap = new HashMap<String, ArrayList<String>>();

    private boolean aatAll = false;

    /**
     * Major version handed to decodeHighlight to choose which highlight layout it reads.
     */
    private int exchangeMajorVersion;

    /**
     * Records the hl-nbr value under each id of an hl-ref value, which may list several ids
     * separated by commas. StringTokenizer skips empty tokens. Each id's list keeps first-seen
     * order and holds no duplicates. Example: key "h1,h2" with value "3" adds "3" to both h1 and
     * h2.
     */
    private void fillHlNbrMap(String key, String value)
    {
        String smallKey = null;
        if (key.indexOf(",") != -1)
        {
            StringTokenizer tok = new StringTokenizer(key, ",");
            while (tok.hasMoreTokens())
            {
                smallKey = tok.nextToken();
                if (hlNbrMap.containsKey(smallKey))
                {
                    ArrayList<String> list = hlNbrMap.get(smallKey);
                    if (!list.contains(value)) list.add(value);
                }
                else
                {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(value);
                    hlNbrMap.put(smallKey, list);
                }
            }
        }
        else
        {
            if (hlNbrMap.containsKey(key))
            {
                ArrayList<String> list = hlNbrMap.get(key);
                if (!list.contains(value)) list.add(value);
            }
            else
            {
                ArrayList<String> list = new ArrayList<String>();
                list.add(value);
                hlNbrMap.put(key, list);
            }
        }
    }

    /**
     * Numbers hl-ref carriers in document order and returns the highest number used in this
     * subtree. from is the last number given out. will is greater than from when a numbered
     * element without hl-ref has reserved a number that no element has taken yet.
     */
    private int addHLNbr(Element elem, int from, int will)
    {
        Integer newInt = null;
        String newStr = null;
        int curFrom = from;
        int willNext = will;

        // An hlElements entry with a null parent set marks an element that is numbered whatever
        // its parent is. That is checked only here, for the element this call is on, and not in
        // the child loop.
        if (hlElements.containsKey(elem.getName()) && hlElements.get(elem.getName()) == null)
        {
            if (elem.getAttribute("hl-ref") != null)
            {
                willNext = ++from;
                newInt = new Integer(from);
                newStr = newInt.toString();
                elem.setAttribute("hl-nbr", newStr);
                fillHlNbrMap(elem.getAttributeValue("hl-ref"), newStr);
            }
            else
            {
                ++willNext;
            }
        }

        for (Element curChild : (List<Element>) elem.getChildren())
        {
            if (hlElements.containsKey(curChild.getName())
                    && hlElements.get(curChild.getName()).contains(curChild.getParentElement().getName()))
            {
                if (curChild.getAttribute("hl-ref") != null)
                {
                    // A numbered child takes the pending reserved number if there is one,
                    // otherwise the next number. Example: from 2, willNext 2 gives hl-nbr "3";
                    // from 2, willNext 3 also gives "3".
                    if (willNext > from) from = willNext;
                    else ++from;
                    willNext = from;
                    newInt = new Integer(from);
                    newStr = newInt.toString();
                    curChild.setAttribute("hl-nbr", newStr);
                    fillHlNbrMap(curChild.getAttributeValue("hl-ref"), newStr);
                    addHLNbr(curChild, from, from);

                }
                else
                {
                    // A numbered child without hl-ref reserves the next number for the first
                    // hl-ref found below it. If a reservation is already pending, it is passed on
                    // instead of a second one being taken.
                    if (willNext > from) curFrom = addHLNbr(curChild, from, willNext);
                    else
                    {
                        ++willNext;
                        curFrom = addHLNbr(curChild, from, willNext);
                    }
                    // Keep the highest number used in the subtree so that following siblings
                    // continue after it.
                    if (curFrom > from) from = curFrom;
                }
            }
            else if (curChild.getAttribute("hl-ref") != null)
            {
                // An hl-ref outside a numbered element does not advance the counter. Several
                // hl-refs inside one numbered block therefore share its number. Example: a block
                // called with from 2, willNext 3 gives its first hl-ref descendant 3 and the next
                // one 3 as well.
                if (willNext > from) from = willNext;
                willNext = from;
                newInt = new Integer(from);
                newStr = newInt.toString();
                curChild.setAttribute("hl-nbr", newStr);
                fillHlNbrMap(curChild.getAttributeValue("hl-ref"), newStr);
                addHLNbr(curChild, from, from);
            }
            else
            {
                curFrom = addHLNbr(curChild, from, willNext);
                if (curFrom > from) from = curFrom;
            }
        }

        return from;

    }

    private void addPSRev(Document doc, File docFile, Map<String, XpathRevisionMark> revMap, boolean changeAsStructure)
            throws ManualDataException
    {
        DocumentWrapper xmlDoc = null;
        File file = docFile;

        URI docURI = file.toURI();

        Map<XpathRevisionMark, List<?>> resultXpath = new HashMap<XpathRevisionMark, List<?>>();

        try
        {
            xmlDoc = OpsComposerParser.getDocumentWrapper(doc, docURI.getPath());
            XPathEvaluator xe = new XPathEvaluator(xmlDoc);
            // Every path is evaluated before any node is marked, so attributes added while marking
            // cannot change what a later path selects.
            for (String keyxpath : revMap.keySet())
            {
                resultXpath.put(revMap.get(keyxpath), xe.evaluate(keyxpath));
            }
            for (XpathRevisionMark revMark : resultXpath.keySet())
            {
                for (Object node : resultXpath.get(revMark))
                {
                    if (changeAsStructure)
                    {
                        addRevMarksOnStructure(node, revMark, docFile);

                    }
                    else
                    {
                        addRevMarksOnMetadata(node, revMark, docFile);

                    }
                }
            }
        }

        catch (XPathException e1)
        {
            throw new ManualDataException(Messages.getMessage("ManualData.659", docFile.getPath()), e1);
        }
        catch (ParserException e)
        {
            throw new ManualDataException(e);
        }
    }

    @SuppressWarnings("unused")
    private void addRevMarksOnContent(Object node, XpathRevisionMark revMark, File docFile)
    {
        String status = revMark.getStatus();
        Set<DeletedRevMarkType> deletedTypes = revMark.getDeletedRevMarkTypeSet();

        // Anchored revisions with deleted content, or with status N, get chg, hl-ref and a bar. M,
        // MR, H and R get no bar, and other anchored statuses get nothing. Non-anchored revisions
        // get all three.
        if (node instanceof Element)
        {
            if (revMark.isAnchor() && deletedTypes != null
                    && deletedTypes.contains(DeletedRevMarkType.DELETED_CONTENT_ELEM))
            {
                addChgAttribute(node, revMark, docFile);
                addHlRefAttribute(node, revMark);
                addRevBar(node);
            }
            else if (revMark.isAnchor() && status.equalsIgnoreCase("N"))
            {
                addChgAttribute(node, revMark, docFile);
                addRevBar(node);
                addHlRefAttribute(node, revMark);
            }
            else if (revMark.isAnchor()
                    && (status.equalsIgnoreCase("M") || status.equalsIgnoreCase("MR") || status.equalsIgnoreCase("H") || status
                            .equalsIgnoreCase("R")))
            {
                addChgAttribute(node, revMark, docFile);
                addHlRefAttribute(node, revMark);
            }
            else if (!revMark.isAnchor())
            {
                addChgAttribute(node, revMark, docFile);
                addRevBar(node);
                addHlRefAttribute(node, revMark);
            }
        }

        if (node instanceof Attribute)
        {
            addChgAttribute(node, revMark, docFile);
            // Attributes always get chg. They get a bar and an hl-ref only when their owner is not
            // the root element.
            if (!((Attribute) node).getParent().isRootElement())
            {
                addRevBar(node);
                addHlRefAttribute(node, revMark);
            }
        }

    }

    private void addRevMarksOnStructure(Object node, XpathRevisionMark revMark, File docFile)
    {
        if (node instanceof Element)
        {
            Element element = (Element) node;
            String name = element.getName();
            String status = revMark.getStatus();

            Element complementElement = null;
            // In approval lists, a PSL coded DUAPP or DEFAPP whose parent is coded CP and whose
            // grandparent is coded APPRO gets no marks at all.
            if ("PSL".equalsIgnoreCase(name)
                    && ("DUAPP".equalsIgnoreCase(element.getAttributeValue("pslcode")) || "DEFAPP"
                            .equalsIgnoreCase(element.getAttributeValue("pslcode"))))
            {
                Element parentElement = element.getParentElement();
                if ("CP".equalsIgnoreCase(parentElement.getAttributeValue("pslcode"))
                        && "APPRO".equalsIgnoreCase(parentElement.getParentElement().getAttributeValue("pslcode")))
                {
                    return;
                }

            }
            if (name.equalsIgnoreCase("product") || name.equalsIgnoreCase("psl") || name.equalsIgnoreCase("group")
                    || name.equalsIgnoreCase("du-sol"))
            {
                // A du-sol whose grandparent is a group also marks that group, so the revision
                // shows at group level too.
                if (name.equalsIgnoreCase("du-sol"))
                {
                    Element tempElement = ((Element) node).getParentElement().getParentElement();
                    if (tempElement.getName().equalsIgnoreCase("group"))
                    {
                        complementElement = tempElement;
                    }
                }
                List<Element> listEltForAttributes = new ArrayList<Element>();
                listEltForAttributes.add((Element) element);
                if (complementElement != null) listEltForAttributes.add(complementElement);
                for (Element elt : listEltForAttributes)
                {
                    Element eltForAttributes = elt;
                    // Marks go on the title child of product, psl and group, or on the element
                    // itself when it has no title. du-sol is always marked directly.
                    if (!eltForAttributes.getName().equalsIgnoreCase("du-sol"))
                    {
                        eltForAttributes = elt.getChild("title");
                        if (eltForAttributes == null) eltForAttributes = elt;
                    }
                    addChgAttribute(eltForAttributes, revMark, docFile);
                    // Status N gets a bar and an hl-ref. E and H get an hl-ref only, with no bar.
                    // Every other status gets both. The complement group gets its bar on itself,
                    // not on its title.
                    if (status.equalsIgnoreCase("N"))
                    {
                        addRevBar(eltForAttributes);
                        addHlRefAttribute(eltForAttributes, revMark);
                        if (complementElement != null) addRevBar(complementElement);
                    }
                    else if (status.equalsIgnoreCase("E") || status.equalsIgnoreCase("H"))
                    {
                        addHlRefAttribute(eltForAttributes, revMark);
                    }
                    else
                    {
                        addRevBar(eltForAttributes);
                        addHlRefAttribute(eltForAttributes, revMark);
                        if (complementElement != null) addRevBar(complementElement);
                    }
                }
            }
            else if (name.equalsIgnoreCase("du-inv"))
            {
                addChgAttribute(node, revMark, docFile);
                // For a moved du-inv the hl-ref goes on its own title, otherwise on the parent's
                // title.
                if (revMark.hasHlRefMove())
                {
                    addHlRefAttribute(((Element) node).getChild("title"), revMark);

                }
                else
                {
                    addHlRefAttribute(((Element) node).getParentElement().getChild("title"), revMark);
                }
            }
        }

        // proc-nbr is the only attribute marked here, and it gets chg only.
        if (node instanceof Attribute && "proc-nbr".equals(((Attribute) node).getName()))
        {
            addChgAttribute(node, revMark, docFile);
        }
    }

    private void addRevMarksOnMetadata(Object node, XpathRevisionMark revMark, File docFile)
    {
        if (node instanceof Element)
        {
            String name = ((Element) node).getName();

            addChgAttribute(node, revMark, docFile);
            // lom and aircraft-item get chg only. aat gets chg and hl-ref without a bar. Every
            // other element gets all three.
            if (!"lom".equals(name) && !"aircraft-item".equals(name))
            {
                addHlRefAttribute(node, revMark);
                if (!"aat".equals(name))
                {
                    addRevBar(node);
                }
            }
        }

        // Attribute results are marked only when their owner is pack-data.
        if (node instanceof Attribute && ((Attribute) node).getParent().getName().equalsIgnoreCase("pack-data"))
        {
            addChgAttribute(node, revMark, docFile);
            addHlRefAttribute(node, revMark);
            addRevBar(node);
        }
    }

    /**
     * node must be an Element or an Attribute. For an attribute, the flag goes on its owning
     * element. dumdata is never flagged.
     */
    private void addRevBar(Object node)
    {
        Element curElem = null;
        if (node instanceof Element) curElem = (Element) node;
        if (node instanceof Attribute) curElem = ((Attribute) node).getParent();
        if (!curElem.getName().equals("dumdata")) curElem.setAttribute("revised", "true");
    }

    private Map<String, XpathRevisionMark> decodeRevMarksInMdata(DocumentWrapper xmlDoc, String path, boolean firstDecode,
            DocumentWrapper progreadDoc) throws XPathException
    {
        Map<String, XpathRevisionMark> revMdata = new HashMap<String, XpathRevisionMark>();
        String xPath;
        XpathRevisionMark revision;
        boolean anchor;
        String hlid;
        String idTo = null;
        String idFrom = null;
        String movedElement = null;
        String movedElementType = null;
        Map<String, XpathRevisionMark> hlMove = new HashMap<String, XpathRevisionMark>();
        String curXPathFrom;
        String hTag = null;

        XPathEvaluator eval = new XPathEvaluator(xmlDoc);
        XPathEvaluator progEval = null;
        if (progreadDoc != null) progEval = new XPathEvaluator(progreadDoc);

        for (Element revElem : (List<Element>) eval.evaluate(path + "/rev-marks/rev"))
        {
            xPath = revElem.getAttributeValue("path");
            if (xPath != null && !"".equals(xPath))
            {
                if (xPath.equals("/") || xPath.equals("/*"))
                {
                    xPath = "/*[1]";
                }
                revision = new XpathRevisionMark();
                revision.setXPath(xPath);

                revision.setStatus(revElem.getAttributeValue("chg"));
                // The anchor attribute must be present. Any value other than "true", ignoring
                // case, means not anchored.
                anchor = revElem.getAttributeValue("anchor").equalsIgnoreCase("true");
                revision.setAnchor(anchor);
                for (Element hlref : (List<Element>) revElem.getChildren("hl-ref"))
                {
                    hlid = hlref.getAttributeValue("ref");

                    for (Element curElem : (List<Element>) eval.evaluate(path.trim() + "/highlights/highlight[@hl-id='"
                            + hlid + "']"))
                    {
                        decodeHighlight(exchangeMajorVersion, curElem, revision, hlid, anchor);

                        // Cases MOVE
                        if (revision.getMovedRevMarkTypeSet() != null && revision.getMovedRevMarkTypeSet().size() > 0
                                && anchor)
                        {
                            // A move is resolved only when a progread document is given, the
                            // revision is anchored and decodeHighlight recorded a move type for
                            // it.
                            if (progEval != null)
                            {
                                Element theMove = curElem.getChild("automatic");
                                if (theMove != null)
                                {
                                    theMove = theMove.getChild("hl-move");
                                    if (theMove != null)
                                    {
                                        idTo = null;
                                        if (theMove.getChild("idto") != null)
                                        {
                                            idTo = theMove.getChild("idto").getText();
                                        }
                                        curXPathFrom = null;
                                        idFrom = null;
                                        hTag = null;
                                        // The element at the rev path in the progread document is
                                        // the move source. Its id must equal the hl-move idto for
                                        // this rev to be handled as a move.
                                        if (progEval.evaluate(xPath).size() > 0)
                                        {
                                            Element fromElement = (Element) progEval.evaluate(xPath).get(0);
                                            idFrom = fromElement.getAttributeValue("id");
                                            hTag = fromElement.getName();
                                        }
                                        if (idTo != null && idFrom != null && idFrom.equals(idTo))
                                        {
                                            // Get the new xpath of the moved element
                                            XpathRevisionMark tmpRev = new XpathRevisionMark();
                                            tmpRev.setXPath(xPath);
                                            tmpRev.setStatus("M");
                                            tmpRev.setAnchor(revision.isAnchor());
                                            movedElement = null;
                                            movedElementType = null;
                                            // When the ids match, hl-move must carry an elemid,
                                            // because its type attribute is used to build the new
                                            // path below.
                                            if (theMove.getChild("elemid") != null)
                                            {
                                                Element tmpElem = theMove.getChild("elemid");
                                                movedElement = tmpElem.getText();
                                                movedElementType = tmpElem.getAttributeValue("type");

                                            }
                                            String att;
                                            // psl and group children are located by their id
                                            // attribute, all others by code. Example: path
                                            // "/m/psl[@id='P1']" with elemid type "group" and text
                                            // "G2" gives "/m/psl[@id='P1']/group[@id='G2']".
                                            if (movedElementType.equals("psl") || movedElementType.equals("group"))
                                            {
                                                att = "id";
                                            }
                                            else
                                            {
                                                att = "code";
                                            }
                                            curXPathFrom = xPath + "/" + movedElementType + "[@" + att + "='"
                                                    + movedElement + "']";
                                            tmpRev.setXPath(curXPathFrom);
                                            tmpRev.addHlRefMove(hlid);
                                            tmpRev.addHlRef(hlid);
                                            for (DeletedRevMarkType type : revision.getDeletedRevMarkTypeSet())
                                            {
                                                tmpRev.setDeletedRevMarkTypeSet(type);
                                            }
                                            for (MovedRevMarkType type : revision.getMovedRevMarkTypeSet())
                                            {
                                                tmpRev.setMovedRevMarkTypeSet(type);
                                            }
                                            // Move entries are padded the same way, so two moves
                                            // into one target stay separate. The merge below
                                            // compares them with revMdata keys as exact padded
                                            // strings.
                                            while (hlMove.containsKey(curXPathFrom))
                                            {
                                                curXPathFrom = curXPathFrom + " ";
                                            }
                                            hlMove.put(curXPathFrom, tmpRev);
                                            // When the source element is a group, the hl-ref stays
                                            // only with the moved child's revision and is removed
                                            // from the anchor's.
                                            if (hTag.equalsIgnoreCase("group"))
                                            {
                                                revision.removeHlRef(hlid);
                                                revision.removeHlRefMove(hlid);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Several rev entries can share one path. Trailing spaces keep each under its own
                // key, and the path still evaluates the same. Example: a second "/a" is stored as
                // "/a " and a third as "/a  ".
                while (revMdata.containsKey(xPath))
                {
                    xPath = xPath + " ";
                }
                revMdata.put(xPath, revision);

            }
        }

        // Moves are merged only after every rev entry has been read, so a rev for the same path is
        // found whatever the order. An existing rev gains the move's hl-ref ids and moved types.
        // Otherwise the move revision is added as its own entry.
        if (hlMove.size() > 0)
        {
            for (String curKey : hlMove.keySet())
            {
                if (revMdata.containsKey(curKey))
                {
                    XpathRevisionMark curRev = revMdata.get(curKey);
                    XpathRevisionMark newRev = hlMove.get(curKey);
                    for (String hlid2 : newRev.getHlRefMove())
                    {
                        curRev.addHlRefMove(hlid2);
                        curRev.addHlRef(hlid2);
                    }
                    for (MovedRevMarkType type : newRev.getMovedRevMarkTypeSet())
                    {
                        curRev.setMovedRevMarkTypeSet(type);
                    }
                }
                else
                {
                    revMdata.put(curKey, hlMove.get(curKey));
                }
            }
        }

        return revMdata;
    }

    /**
     * Fills the revision's deleted, moved and renamed types and its hl-ref ids from one highlight
     * element. Which layout is read depends on the major version. Version 6 and above use the
     * automatic and authoring children, 5 uses the origin and type attributes, and lower versions
     * add nothing.
     */
    private void decodeHighlight(int majorProgreadVersion, Element curElem, XpathRevisionMark revision, String hlid,
            boolean anchor)
    {
        String origin = null;
        String type = null;
        String unreferenced = null;

        unreferenced = curElem.getAttributeValue("unreferenced");
        // && binds tighter than ||, so the highlight is used when unreferenced is absent or
        // "false". Any other value skips it.
        if (unreferenced != null && unreferenced.equalsIgnoreCase("false") || unreferenced == null)
        {
            if (majorProgreadVersion >= 6)
            {
                Element tmpAutoElem = curElem.getChild("automatic");
                if (tmpAutoElem != null)
                {
                    Element hlDelElem;
                    Element hlMoveElem;
                    Element hlRenamedElem;

                    hlDelElem = tmpAutoElem.getChild("hl-del");
                    if (hlDelElem != null)
                    {
                        // Change types are recorded only for anchored revisions. The hl-ref
                        // further down is added either way.
                        if (anchor)
                        {
                            // An elemid of type "anchor" marks the anchor itself, and any other
                            // type marks a structure. Without elemid, a content-elem child means
                            // deleted content and anything else means deleted attributes.
                            if (hlDelElem.getChild("elemid") != null)
                            {
                                Element tmpElem = hlDelElem.getChild("elemid");
                                if (tmpElem.getAttributeValue("type").equalsIgnoreCase("anchor"))
                                {
                                    revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_ANCHOR);
                                }
                                else
                                {
                                    revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_STRUCTURE);
                                }
                            }
                            else
                            {
                                if (hlDelElem.getChild("content-elem") != null)
                                {
                                    revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_CONTENT_ELEM);
                                }
                                else
                                {
                                    revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_ATTRIBUTE);
                                }
                            }
                        }
                    }

                    hlMoveElem = tmpAutoElem.getChild("hl-move");
                    if (hlMoveElem != null)
                    {
                        if (anchor)
                        {
                            // hl-move and hl-renamed without an elemid record no type.
                            if (hlMoveElem.getChild("elemid") != null)
                            {

                                Element tmpElem = hlMoveElem.getChild("elemid");
                                if (tmpElem.getAttributeValue("type").equalsIgnoreCase("anchor"))
                                {
                                    revision.setMovedRevMarkTypeSet(MovedRevMarkType.MOVED_ANCHOR);

                                }
                                else
                                {
                                    revision.setMovedRevMarkTypeSet(MovedRevMarkType.MOVED_STRUCTURE);

                                }
                            }
                        }
                    }
                    hlRenamedElem = tmpAutoElem.getChild("hl-renamed");
                    if (hlRenamedElem != null)
                    {
                        if (anchor)
                        {
                            if (hlRenamedElem.getChild("elemid") != null)
                            {
                                Element tmpElem = hlRenamedElem.getChild("elemid");
                                if (tmpElem.getAttributeValue("type").equalsIgnoreCase("anchor"))
                                {
                                    revision.setRenamedRevMarkTypeSet(RenamedRevMarkType.RENAMED_ANCHOR);

                                }
                                else
                                {
                                    revision.setRenamedRevMarkTypeSet(RenamedRevMarkType.RENAMED_STRUCTURE);

                                }
                            }
                        }
                    }

                    // Always add a hlref to match with 5.0
                    revision.addHlRef(hlid);

                }

                Element tmpAutor = curElem.getChild("authoring");
                if (tmpAutor != null)
                {
                    type = tmpAutor.getAttributeValue("type");
                    // An authoring highlight gives an hl-ref unless it is typed metadata. Without
                    // a type attribute it gives none.
                    if (type != null && !type.equalsIgnoreCase("metadata"))
                    {
                        revision.addHlRef(hlid);
                    }
                }
            }
            if (majorProgreadVersion == 5)
            {
                origin = curElem.getAttributeValue("origin");
                type = curElem.getAttributeValue("type");
                if (origin != null && origin.equalsIgnoreCase("auto"))
                {
                    if (type != null && type.equalsIgnoreCase("del") && anchor)
                    {
                        // The first content of parahl must be a Text node. Its normalised
                        // lower-case text is matched by prefix, so only the listed phrases set a
                        // deleted type.
                        String hlEntry = ((Text) curElem.getChild("parahl").getContent(0)).getTextNormalize()
                                .toLowerCase();
                        if (hlEntry.startsWith("deleted structure"))
                        {
                            revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_STRUCTURE);
                        }
                        else
                        {
                            if (hlEntry.startsWith("deleted anchored part"))
                            {
                                revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_ANCHOR);
                            }
                            else
                            {
                                if (hlEntry.startsWith("deleted textual part"))
                                {
                                    revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_CONTENT_ELEM);
                                }
                                else
                                {
                                    if (hlEntry.startsWith("deleted attributes"))
                                    {
                                        revision.setDeletedRevMarkTypeSet(DeletedRevMarkType.DELETED_ATTRIBUTE);
                                    }
                                }
                            }
                        }
                    }
                    // Always add a hlref to match with 6.0
                    revision.addHlRef(hlid);
                }
                if (origin != null && origin.equalsIgnoreCase("author") && type != null
                        && !type.equalsIgnoreCase("metadata"))
                {
                    revision.addHlRef(hlid);
                }
            }
        }

    }

    private void decodeRevMarksInPSMdata(Document manualDoc, File docFile, Document docProgread, File progreadFile)
            throws ManualDataException
    {
        DocumentWrapper xmlDoc;
        DocumentWrapper progreadDoc;

        try
        {
            xmlDoc = OpsComposerParser.getDocumentWrapper(manualDoc, docFile.toURI().getPath());
            progreadDoc = OpsComposerParser.getDocumentWrapper(docProgread, progreadFile.toURI().getPath());
            revMDataMap = decodeRevMarksInMdata(xmlDoc, "//mdata-revisions", false, progreadDoc);
            revContentMap = decodeRevMarksInMdata(xmlDoc, "//content-revisions", false, progreadDoc);
            Element tmp = manualDoc.getRootElement().getChild("aat");
            // aatAll is only ever set here, never cleared, once the root has an aat/all child.
            if (tmp != null && tmp.getChild("all") != null) aatAll = true;
        }
        catch (XPathException e)
        {
            throw new ManualDataException(Messages.getMessage("ManualData.600", docFile.getPath()), e);
        }
        catch (ParserException e)
        {
            throw new ManualDataException(e);
        }
    }

    private void decodePLPRevdateInPSMdata(Document manualDoc, File docFile, Document docProgread, File progreadFile)
            throws ManualDataException
    {
        DocumentWrapper xmlDoc;
        DocumentWrapper progreadDoc;

        try
        {
            xmlDoc = OpsComposerParser.getDocumentWrapper(manualDoc, docFile.toURI().getPath());
            progreadDoc = OpsComposerParser.getDocumentWrapper(docProgread, progreadFile.toURI().getPath());
            revDatePLPMap = decodePublicationInfoInPSMdata(xmlDoc, progreadDoc);
        }
        catch (XPathException e)
        {
            throw new ManualDataException(Messages.getMessage("ManualData.600", docFile.getPath()), e);
        }
        catch (ParserException e)
        {
            throw new ManualDataException(e);
        }
    }

    private void addPSRevdate(Document doc, File docFile) throws ManualDataException
    {
        DocumentWrapper xmlDoc = null;
        File file = docFile;
        URI docURI = file.toURI();

        Map<XpathRevisionMark, List<?>> resultXpath;

        // Each PLP code writes its own attribute, named by the code in lower case plus "-revdate",
        // and holding the revision's status value. Example: code "ABC" gives abc-revdate. The
        // paths must select elements only.
        for (String plpcode : revDatePLPMap.keySet())
        {
            Map<String, XpathRevisionMark> revMap = revDatePLPMap.get(plpcode);
            resultXpath = new HashMap<XpathRevisionMark, List<?>>();
            try
            {
                xmlDoc = OpsComposerParser.getDocumentWrapper(doc, docURI.getPath());
                XPathEvaluator xe = new XPathEvaluator(xmlDoc);
                for (String keyxpath : revMap.keySet())
                {
                    resultXpath.put(revMap.get(keyxpath), xe.evaluate(keyxpath));
                }
                for (XpathRevisionMark revMark : resultXpath.keySet())
                {
                    for (Element node : (List<Element>) resultXpath.get(revMark))
                    {
                        node.setAttribute(plpcode.toLowerCase() + "-revdate", revMark.getStatus());
                    }
                }
            }
            catch (XPathException e1)
            {
                throw new ManualDataException(Messages.getMessage("ManualData.659", docFile.getPath()), e1);
            }
            catch (ParserException e)
            {
                throw new ManualDataException(e);
            }
        }
    }

}
