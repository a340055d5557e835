package com.briviza.ops.publisher.composer.domanagement;

import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Document Operation management.
 * <p/>
 * Merge of meta data :<br/>
 * ======================<br/> Merge level 1 : <effect>, <revisions>
 * <p/>
 * Merge level 2 : <effect> : <aircraft-ranges> : <effact>, <open-effact>, <effsch> <revisions> : <mdata-revisions>, <effect-revisions>,
 * <content-revisions>, <highlights>, <rev-marks>
 * <p/>
 * Merge revdate / du-revdate / du-prev-revdate : keep the more recent date.
 */
public class DOManager
{
    /** Log component */
    private static final Log logger = LogFactory.getLog(DOManager.class);

    /** Set of structural elements name */
    private static final Set<String> structuralElementName;

    /** Set of leaf elements name */
    private static final Set<String> leafElementName;

    /** Set of ignored elements name */
    private static final Set<String> ignoredElementName;

    /** Set of content elements name */
    private static final Set<String> contentElementName;

    /** Map : Set of ignored attributes name, for each element name. */
    private static final Map<String, Set<String>> ignoredAttributesName;

    /** revision attributes list */
    private static final String[] revisionAttributesArray = new String[] { "revised", "blankline", "deleted" };

    /** highlight attributes list */
    private static final String[] highlightAttributesArray = new String[] { "hl-nbr", "hl-ref" };

    /** change attribute name */
    private static final String chgAttributeName = "chg";

    /** Xpath expression : any element contained a revision attribute */
    private static final String revisionXPath = "descendant-or-self::*[@revised or @blankline or @deleted]";

    /** XPath expression : any element containing a highlight attribute */
    private static final String highlightXPath = "descendant-or-self::*[@hl-nbr or @hl-ref]";

    /** XPath expression : any element containing a "@chg" attribute */
    private static final String chgXPath = "descendant-or-self::*[@chg]";

    /** pre-compile xpath expressions for revisions */
    private static final XPathExpression xpeRevision;
    
    /** pre-compile xpath expressions for highlight */
    private static final XPathExpression xpeHighlight;
    
    /** pre-compile xpath expressions for chg */
    private static final XPathExpression xpeChg;

    /** list before merge */
    private Invariant inDuInv = null;

    /** list after merge */
    private Invariant outDuInv = null;

    /** merge done */
    private boolean doManagementApplied = false;

    /** Effectivity processor */
    private Effectivity effectivity;

    /** relation between out DuSol and in DuSol */
    private Map<DuSol, List<DuSol>> mergeDuSolMap;

    /** relation between out DuSol and DOElement */
    private Map<DuSol, DOElement> outDuSolToDOElement;

    /** work object */
    private Document mergedDocument;

    /** DU location */
    private String duDataDir;

    /** MU location */
    private String muDataDir;

    /** data location */
    private String dataDir;

    /**
     * static definition section
     */
    static
    {
        // read the configuration file DO.properties
        Properties prop = new Properties();
        InputStream is = null;
        try
        {
            URL url = DOManager.class.getClassLoader()
                    .getResource("com/briviza/ops/publisher/resources/DO.properties");
            if (null == url)
            {
                throw new IOException();
            }
            is = url.openStream();
            prop.load(is);
        }
        catch (IOException e)
        {
            logger.warn(Messages.getMessage("DOManager.9"));
        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }

        // build the structural elements name
        Set<String> aSet = new HashSet<String>();
        // A missing key falls back to ",", which String.split turns into an empty array. The set
        // is then empty. If DO.properties cannot be read, every set is empty and every element
        // classifies as UNKNOWN.
        aSet.addAll(Arrays.asList(prop.getProperty("DO_STRUCTURAL_ELEMENT", ",").split(",")));
        structuralElementName = aSet;

        // build the leaf elements name
        aSet = new HashSet<String>();
        aSet.addAll(Arrays.asList(prop.getProperty("DO_LEAF_ELEMENT", ",").split(",")));
        leafElementName = aSet;

        // build the set of ignored elements name
        aSet = new HashSet<String>();
        aSet.addAll(Arrays.asList(prop.getProperty("DO_IGNORED_ELEMENT", ",").split(",")));
        ignoredElementName = aSet;

        // build the content elements name
        aSet = new HashSet<String>();
        aSet.addAll(Arrays.asList(prop.getProperty("DO_CONTENT_ELEMENT", ",").split(",")));
        contentElementName = aSet;

        // build the map ignored attributes
        HashMap<String, Set<String>> aMap = new HashMap<String, Set<String>>();
        String[] itemListArray = prop.getProperty("DO_IGNORED_ATTRIBUTES", ",").split(",");
        for (String anItem : itemListArray)
        {
            // Entries take the form element/@attribute. An entry without exactly one "/@" is
            // skipped. The element part "*" applies to every element, as checked in
            // isIgnoredAttribute.
            String[] attributesAndElementsNames = anItem.split("/@");
            if (null != attributesAndElementsNames && attributesAndElementsNames.length == 2)
            {
                Set<String> attributesSet = aMap.get(attributesAndElementsNames[0]);
                if (null == attributesSet)
                {
                    // create a new set and store it in the map
                    attributesSet = new HashSet<String>();
                    aMap.put(attributesAndElementsNames[0], attributesSet);
                }
                // add to the set
                attributesSet.add(attributesAndElementsNames[1]);
            }
        }
        ignoredAttributesName = aMap;

        // prepare the xpath revision and highlight expressions
        XPathExpression _xpeRevision = null;
        XPathExpression _xpeHighlight = null;
        XPathExpression _xpeChg = null;
        try
        {
            XPathFactory xpf = XPathFactory.newInstance();
            _xpeRevision = xpf.newXPath().compile(revisionXPath);
            _xpeHighlight = xpf.newXPath().compile(highlightXPath);
            _xpeChg = xpf.newXPath().compile(chgXPath);
        }
        catch (XPathExpressionException e)
        {
            // the expressions stay null
        }
        xpeRevision = _xpeRevision;
        xpeHighlight = _xpeHighlight;
        xpeChg = _xpeChg;

    }

    /**
     * Constructor
     */
    public DOManager(Invariant inDuInv)
    {
        this.inDuInv = inDuInv;
    }

    /**
     * Set data path. Mandatory for Du path.
     */
    public void setDataDir(String dataDir)
    {
        // Must be called before doManagement. The output DU and MU directories are taken from the
        // first input DuSol's file paths.
        this.dataDir = dataDir;
        List<DuSol> duList = inDuInv.getDuSolList();
        if (null != duList && duList.size() > 0)
        {
            DuSol refDu = duList.get(0);
            // extract from the first DU
            duDataDir = new File(refDu.getDuFile()).getParent();
            muDataDir = new File(refDu.getMuFile()).getParent();
        }
        else
        {
            duDataDir = "";
            muDataDir = "";
        }
    }

    /**
     * Set the effectivity process. Mandatory.
     */
    public void setEffectivity(Effectivity effectivity)
    {
        this.effectivity = effectivity;
    }

    /**
     * The public main process. Return the register of output DuSol ready to generate if a data operation management is performed, or the input register
     * if nothing is done.
     * 
     * @return The register of the DuSol ready to generate. The merged DU and MU files are written into the data directory. The register can be
     *         empty.
     * @throws DOException
     *             If the DO process fail. This is an abnormal exception case.
     */
    public Invariant doManagement() throws DOException
    {
        if (null == inDuInv)
        {
            // nothing to do
            throw new DOException(Messages.getMessage("DOManager.23"));
        }

        // A second call returns the first result without writing any files again.
        if (null != outDuInv)
        {
            // the DOM has already been called.
            return outDuInv;
        }

        // In relation with input DuSol, create the corresponding DO elements tree.
        List<DOElement> inDuList = new ArrayList<DOElement>();
        for (DuSol duSol : inDuInv.getDuSolList())
        {
            DOElement aDuElement = createDOElement(duSol);
            inDuList.add(aDuElement);
        }

        // merge all trees, in order to extract the minimal tree.
        List<DOElement> mergeDuList;
        try
        {
            // Besides the merged list, this fills outDuInv, mergeDuSolMap and outDuSolToDOElement.
            // The loop below reads all three.
            mergeDuList = mergeDOElement(inDuList);
        }
        catch (DOException e)
        {
            /*
             * Do nothing and return the invariant list.
             */
            logger.warn(Messages.getMessage("DOManager.24", inDuInv.getCode(), e.getMessage()));
            outDuInv = null;
            return inDuInv;
        }

        if (null == mergeDuList)
        {
            /*
             * the invariant has not any DU merged. Do nothing and return the invariant list.
             */
            outDuInv = inDuInv.getClone();
            logger.warn(Messages.getMessage("DOManager.27", inDuInv.getCode()));
            return inDuInv;
        }

        // merging meta-data + generate the effective DU list.
        try
        {
            // For each output DuSol, the MU is written first from its source DuSols, then the DU
            // from its merged tree.
            for (DuSol duSol : outDuInv.getDuSolList())
            {
                // create MU
                FileOutputStream fos = new FileOutputStream(new File(dataDir, duSol.getMuFile()));
                List<DuSol> duSolList = mergeDuSolMap.get(duSol);
                try
                {
                    mergeMetaData(duSol, duSolList, fos);
                }
                finally
                {
                    fos.close();
                }

                // create DU
                DOElement element = outDuSolToDOElement.get(duSol);
                if (null == element)
                {
                    throw new DOException(Messages.getMessage("DOManager.29", duSol.getCode()));
                }

                // write into a DU file.
                fos = new FileOutputStream(new File(dataDir, duSol.getDuFile()));
                try
                {
                    writeDOElementToXml(element, fos, duSol);
                }
                finally
                {
                    fos.close();
                }
            }
        }
        catch (IOException e)
        {
            throw new DOException(e.getMessage());
        }

        doManagementApplied = true;
        return outDuInv;
    }

    /**
     * Build a 'merged' XML document from a DOElement tree.
     */
    private void writeDOElementToXml(DOElement element, FileOutputStream fos, DuSol duSol) throws DOException
    {
        try
        {
            Document root = OpsComposerParser.getDOMDocument(null);
            copyDOElementToNode(element, root, root, true);
            // Code and revdate of the output DuSol override the values copied from the source
            // root.
            root.getDocumentElement().setAttribute("code", duSol.getCode());
            root.getDocumentElement().setAttribute("revdate", duSol.getDuRevdate());
            OpsComposerParser.transform(root, fos);
        }
        catch (ParserException e)
        {
            throw new DOException(Messages.getMessage("DOManager.32", e.getMessage()));
        }
    }

    /**
     * Copy a DOElement to a new Node. Recursive mode can be activated or do only the firs node level.
     *
     * @param element
     *            Element source.
     * @param node
     *            The father node where to import if after the source copy
     * @param mergedDocument
     *            The merged document related to the node (document).
     * @param recursive
     *            If true, navigate to all children (recursive)
     */
    private void copyDOElementToNode(DOElement element, Node node, Document mergedDocument, boolean recursive)
    {
        Node inNode = element.getNode();
        switch (DOManager.getDOElementType(inNode.getLocalName()))
        {
        case STRUCTURAL:
            Node newNode = mergedDocument.importNode(inNode, false);
            if (newNode.getNodeType() == Node.ELEMENT_NODE)
            {
                ((Element) newNode).setAttribute("do-effect", effectivity.getRange(element.getEffectivity()));
            }
            node.appendChild(newNode);
            NodeList childNodeList = inNode.getChildNodes();
            int nodeLength = childNodeList.getLength();
            boolean allElementsAreLeave = true;
            // Leading text, comments, processing instructions and CONTENT/IGNORED elements are
            // copied directly. The loop stops at the first other element. Those elements, and any
            // nodes after them, are only rebuilt from the DOElement children, and only when
            // recursive is true.
            for (int i = 0; i < nodeLength && allElementsAreLeave; i++)
            {
                Node aChildNode = childNodeList.item(i);
                switch (aChildNode.getNodeType())
                {
                case Node.TEXT_NODE:
                case Node.COMMENT_NODE:
                case Node.PROCESSING_INSTRUCTION_NODE:
                    // processing others types.
                    newNode.appendChild(mergedDocument.importNode(aChildNode, true));
                    break;

                case Node.ELEMENT_NODE:
                    DOElementType type = getDOElementType(aChildNode.getLocalName());
                    // Falls through to default for STRUCTURAL, LEAF and UNKNOWN children, which
                    // ends the direct copy.
                    if (type == DOElementType.CONTENT || type == DOElementType.IGNORED)
                    {
                        // Recursive copy without element tag
                        copyContentNode(aChildNode, newNode, mergedDocument);
                        break;
                    }
                    // no break here

                default:
                    allElementsAreLeave = false;
                }
            }

            // copy all children DOElement, if asked
            if (recursive)
            {
                for (DOElement child : element.getDoElementChildren())
                {
                    copyDOElementToNode(child, newNode, mergedDocument, true);
                }
            }
            break;

        // These types are copied with their whole subtree. An IGNORED element at this level
        // reaches default and is not copied at all.
        case CONTENT:
        case UNKNOWN:
        case LEAF:
            newNode = mergedDocument.importNode(inNode, false);
            if (newNode.getNodeType() == Node.ELEMENT_NODE)
            {
                ((Element) newNode).setAttribute("do-effect", effectivity.getRange(element.getEffectivity()));
            }

            node.appendChild(newNode);
            NodeList children = inNode.getChildNodes();
            int size = children.getLength();
            for (int i = 0; i < size; i++)
            {
                copyContentNode(children.item(i), newNode, mergedDocument);
            }
            break;

        default:
            // Ignored. No copy.
        }
    }

    /**
     * Recursive content copy
     *
     * @param node
     * @param parentNode
     * @param mergedDocument
     */
    private void copyContentNode(Node node, Node parentNode, Document mergedDocument)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            Node newNode = mergedDocument.importNode(node, false);
            parentNode.appendChild(newNode);
            NodeList children = node.getChildNodes();
            int size = children.getLength();

            // recursive analysis
            for (int i = 0; i < size; i++)
            {
                copyContentNode(children.item(i), newNode, mergedDocument);
            }
        }
        else
        {
            parentNode.appendChild(mergedDocument.importNode(node, true));
        }
    }

    /**
     * Merge the harmonization data (MU) into only one.
     *
     * @param newDuSol
     *            The new DuSol object.
     * @param duSolListToMerge
     *            Mu to merge list
     * @param os
     *            The output stream related to the merged MU.
     * @throws DOException
     */
    private void mergeMetaData(DuSol newDuSol, List<DuSol> duSolListToMerge, FileOutputStream os) throws DOException
    {
        try
        {
            // reference DU + document container.
            DuSol refDu = duSolListToMerge.get(0);
            // The first source DuSol's MU is the base document. The others are merged into it in
            // list order.
            Document mergedDocument = OpsComposerParser.getDOMDocument(new File(dataDir, refDu.getMuFile()));
            Element root = mergedDocument.getDocumentElement();
            root.setAttribute("code", newDuSol.getCode());

            // extract the aircraft len
            Node effectRef = mergeMetaData_getChildElement(root, "effect");
            int len;
            try
            {
                // Any failure to read effect/@len becomes a DOException. This covers a missing
                // effect, a missing attribute or a non-numeric value.
                len = Integer.parseInt(effectRef.getAttributes().getNamedItem("len").getNodeValue());
            }
            catch (Exception e)
            {
                throw new DOException(Messages.getMessage("DOManager.55", e.getMessage()));
            }

            // do merge for
            for (DuSol duSol : duSolListToMerge)
            {
                if (duSol == refDu)
                {
                    // already done
                    continue;
                }

                // read the current MU
                Document doc = OpsComposerParser.getDOMDocument(new File(dataDir, duSol.getMuFile()));
                Element tmpRoot = doc.getDocumentElement();

                // Merge date tag
                mergeMetaData_moreRecentDate(root, tmpRoot, "du-prev-revdate");
                mergeMetaData_moreRecentDate(root, tmpRoot, "du-revdate");
                mergeMetaData_moreRecentDate(root, tmpRoot, "revdate");

                // <effect>
                Node insert1[] = mergeMetaData_getInsert(mergedDocument, effectRef,
                        tmpRoot.getElementsByTagName("effect").item(0), "aircraft-ranges", "techcond");
                if (insert1 != null)
                {
                    // <aircraft-ranges> : <effact>, <open-effact>, <effsch>
                    // <effact> : <all> <aircraft-range>
                    String[] l1 = new String[] { "effact", "open-effact", "effsch", null, null };
                    // The two trailing nulls let each name be inserted before the next existing
                    // sibling, or the one after it, else appended. Example: effact goes before
                    // open-effact, else before effsch, else last. This keeps the sibling order.
                    for (int i = 0; i < l1.length - 2; i++)
                    {
                        Node insert2[] = mergeMetaData_getInsert(mergedDocument, insert1[0], insert1[1], l1[i], l1[i + 1],
                                l1[i + 2]);
                        if (insert2 != null)
                        {
                            // A pair is returned only when both documents hold the element. A
                            // newly inserted element is already complete.
                            mergeMetaData_mergeEffact(mergedDocument, insert2[0], insert2[1], len);
                        }
                    }
                }

                // <revisions> : <mdata-revisions> <effect-revisions> <content-revisions>
                Node insert1b[] = mergeMetaData_getInsert(mergedDocument, root, tmpRoot, "revisions", "pack-data");
                if (insert1b != null)
                {
                    // <revisions>
                    // <content-revisions> : <highlights>, <rev-marks>
                    String[] l1 = new String[] { "mdata-revisions", "effect-revisions", "content-revisions", null, null };
                    for (int i = 0; i < l1.length - 2; i++)
                    {
                        Node insert2[] = mergeMetaData_getInsert(mergedDocument, insert1b[0], insert1b[1], l1[i],
                                l1[i + 1], l1[i + 2]);
                        if (insert2 != null)
                        {
                            // add all children
                            mergeMetaData_addChildren(mergedDocument, insert2[0], insert2[1], "highlights");
                            mergeMetaData_addChildren(mergedDocument, insert2[0], insert2[1], "rev-marks");
                        }
                    }
                }
            }

            // Generate the output stream
            OpsComposerParser.transform(mergedDocument, os);
        }
        catch (ParserException e)
        {
            throw new DOException(Messages.getMessage("DOManager.54", e.getMessage()));
        }
    }

    /**
     * Add all children element of childParent to parent. There is an optimization in the script : if the target parent is not yet created, then the
     * parent is imported and add to parent. If a children parent is found in the targe tree, then we add in this node all children.
     *
     * @param mergedDocument
     *            Targeted DOM
     * @param parent
     *            Target parent node (found in mergedDocument or to append)
     * @param childParent
     *            The parent to child (found in the source tree document).
     * @param childTagName
     *            children type to add
     */
    private void mergeMetaData_addChildren(Document mergedDocument, Node parent, Node childParent, String childTagName)
    {
        // A new child block is inserted before the first sibling named like the parent's first
        // child. If that first child has no local name, such as a text node, the block is
        // appended. When both blocks exist, all source child nodes, text included, are appended to
        // the target.
        Node firstChild = parent.getFirstChild();
        Node insert2b[] = mergeMetaData_getInsert(mergedDocument, parent, childParent, childTagName,
                firstChild == null ? null : firstChild.getLocalName());
        if (insert2b != null)
        {
            // import all children nodes
            Node aNode = insert2b[1].getFirstChild();
            while (aNode != null)
            {
                Node newChild = mergedDocument.importNode(aNode, true);
                insert2b[0].appendChild(newChild);
                aNode = aNode.getNextSibling();
            }
        }
    }

    /**
     * Merge two <effact> tag.
     *
     * @param mergedDocument
     *            The target document where to operate
     * @param effact1
     *            <effact> target source
     * @param effact2
     *            <effact> added to effact1
     * @param len
     *            length of aircraft.
     */
    private void mergeMetaData_mergeEffact(Document mergedDocument, Node effact1, Node effact2, int len)
    {
        Node all1 = mergeMetaData_getChildElement(effact1, "all");
        if (all1 != null)
        {
            // already done or not to do.
            return;
        }
        // A source with <all> covers every aircraft. The target's children are replaced by one
        // empty <all>. A target that already has <all> is left unchanged.
        Node all2 = mergeMetaData_getChildElement(effact2, "all");
        if (all2 != null)
        {
            // combine with "all"
            Element newAll = mergedDocument.createElement("all");
            Node firstChild;
            while ((firstChild = effact1.getFirstChild()) != null)
            {
                effact1.removeChild(firstChild);
            }
            effact1.appendChild(newAll);
            return;
        }

        // aircraft ranges to merge
        Node ac1 = mergeMetaData_getChildElement(effact1, "aircraft-range");
        Node ac2 = mergeMetaData_getChildElement(effact2, "aircraft-range");
        if (ac1 == null || ac2 == null)
        {
            // nothing to do
            return;
        }

        // The union of both ranges is written back as a range string. getAircraftSet must return a
        // mutable set.
        Set<Aircraft> set = this.effectivity.getAircraftSet(ac1.getTextContent(), len, null);
        set.addAll(this.effectivity.getAircraftSet(ac2.getTextContent(), len, null));
        ac1.setTextContent(this.effectivity.getRange(set));
    }

    /**
     * Return the parent/child element relation when adding is possible, or the concat target parent/child when both exist. If new insert is needed,
     * the function make the insert and return null.
     *
     * @param mergedDocument
     *            The target document where to operate
     * @param parent
     *            The target parent node
     * @param tmpParent
     *            Source parent node
     * @param childName
     *            Name of the child to merge/add if not yet exist
     * @param mergeBeforeName1
     *            If the merge add is a new add but not a concat of exit element : add the child element before this name reference. If null, then
     *            add in last position.
     * @param mergeBeforeName2
     *            Same with alternative to 1 if there no reference with 1.
     * @return A pair of Node containing in the first <parent,child> located in the 'mergedDocument, and the second <parent, child> the copied from
     *         the source. If the child already exist, then a pair of node is returned. If the child is added after the creation, null is returned.
     */
    private Node[] mergeMetaData_getInsert(Document mergedDocument, Node parent, Node tmpParent, String childName,
            String mergeBeforeName1, String mergeBeforeName2)
    {
        Node child = mergeMetaData_getChildElement(parent, childName);
        Node tmpChild = mergeMetaData_getChildElement(tmpParent, childName);
        // Null is returned both when the source lacks the child and after a fresh insert. In
        // either case the caller has nothing more to merge.
        if (tmpChild != null)
        {
            if (child == null)
            {
                // new insert
                Node newElement = mergedDocument.importNode(tmpChild, true);
                Node refNode = null;
                if (mergeBeforeName1 != null)
                {
                    refNode = mergeMetaData_getChildElement(parent, mergeBeforeName1);
                }
                if (refNode == null && mergeBeforeName2 != null)
                {
                    refNode = mergeMetaData_getChildElement(parent, mergeBeforeName2);
                }
                if (refNode == null)
                {
                    parent.appendChild(newElement);
                }
                else
                {
                    parent.insertBefore(newElement, refNode);
                }
                // operation finished
                return null;
            }

            // concat target parent/child
            Node[] result = new Node[2];
            result[0] = child;
            result[1] = tmpChild;
            return result;
        }
        return null;
    }

    /**
     * Return the parent/child element relation when adding is possible, or the concat target parent/child when both exist. If new insert is needed,
     * the function make the insert and return null.
     *
     * @param mergedDocument
     *            The target document where to operate
     * @param parent
     *            The target parent node
     * @param tmpParent
     *            Source parent node
     * @param childName
     *            Name of the child to merge/add if not yet exist
     * @param mergeBeforeName
     *            If the merge add is a new add but not a concat of exit element : add the child element before this name reference. If null, then add
     *            in last position.
     * @return A pair of Node containing in the first <parent,child> located in the 'mergedDocument, and the second <parent, child> the copied from
     *         the source. If the child already exist, then a pair of node is returned. If the child is added after the creation, null is returned.
     */
    private Node[] mergeMetaData_getInsert(Document mergedDocument, Node parent, Node tmpParent, String childName,
            String mergeBeforeName)
    {
        return mergeMetaData_getInsert(mergedDocument, parent, tmpParent, childName, mergeBeforeName, null);
    }

    /**
     * Update the attribute related to the element parent. Take the more recent date.
     *
     * @param parent
     *            Source destination
     * @param tmpParent
     *            Source tmp
     * @param attributeName
     *            The attribute name to merge.
     */
    private void mergeMetaData_moreRecentDate(Element parent, Element tmpParent, String attributeName)
    {
        String val1 = parent.getAttribute(attributeName);
        String val2 = tmpParent.getAttribute(attributeName);

        // getAttribute gives "" for a missing attribute. An absent source value therefore never
        // wins, and any source value beats an absent target value. Example: "20190315" replaces
        // "20181201".
        if (val1 != null && val2 != null && val2.compareTo(val1) > 0)
        {
            parent.setAttribute(attributeName, val2);
        }
    }

    /**
     * Return the first child Node according to the child element name.
     *
     * @param parent
     *            the parent element.
     * @param child
     *            The child element name to found.
     * @return The Child Node title according to the name parameter. Null if not found
     */
    private Node mergeMetaData_getChildElement(Node parent, String child)
    {
        NodeList l = parent.getChildNodes();
        int size = l.getLength();
        for (int i = 0; i < size; i++)
        {
            // Only direct element children are checked. The first match by local name wins.
            Node aNode = l.item(i);
            if (aNode.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }

            String name = aNode.getLocalName();
            if (name != null && name.equals(child))
            {
                return aNode;
            }
        }
        return null;
    }

    /**
     * Merge the DOElement list.
     *
     * @param inDuList
     * @return The list of merged DOElement. Null if no process is needed and new DuSol is ready
     */
    private List<DOElement> mergeDOElement(List<DOElement> inDuList) throws DOException
    {
        // DuSol result format
        DecimalFormat df = new DecimalFormat("0000000");

        Set<DOElement> duAlreadyMergedSet = new HashSet<DOElement>();

        // build the set of already created codes
        Set<String> doAlreadyCreatedCodeSet = new HashSet<String>();

        for (DuSol duSol : inDuInv.getDuSolList())
        {
            doAlreadyCreatedCodeSet.add(duSol.getCode());
        }

        // build the output invariant and a related map of DuSol, containing the current DuSol
        outDuInv = new Invariant(inDuInv.getCode(), inDuInv.getFunccode());
        mergeDuSolMap = new LinkedHashMap<DuSol, List<DuSol>>();

        // build a map of elements, having all duplicate elements
        Map<DOElement, List<DOElement>> duplicateDoElementMap = new LinkedHashMap<DOElement, List<DOElement>>();
        Map<DOElement, DuSol> duplicateDOElementToDuSolMap = new HashMap<DOElement, DuSol>();
        List<DuSol> originalDuList = inDuInv.getDuSolList();
        Iterator<DOElement> it = inDuList.iterator();
        while (it.hasNext())
        {
            // extract the DU code in the parent node
            DOElement duElement = it.next();
            Node aNode = duElement.getNode();
            NamedNodeMap attributesMap = aNode.getAttributes();
            Node codeNode = attributesMap.getNamedItem("code");
            String code = null;
            if (codeNode != null)
            {
                code = codeNode.getNodeValue();
            }
            if (code == null)
            {
                throw new DOException(Messages.getMessage("DOManager.62", duElement.toString()));
            }

            // search for the corresponding DuSol into the invariant list
            DuSol currentDuSol = null;
            for (DuSol aDuSol : originalDuList)
            {
                if (aDuSol.getCode().equals(code))
                {
                    currentDuSol = aDuSol;
                    break;
                }
            }

            if (currentDuSol == null)
            {
                throw new DOException(Messages.getMessage("DOManager.63", code));
            }

            // check if the duElement already exist. If it the case, add only in the the DuSol related list.
            if (!duAlreadyMergedSet.contains(duElement))
            {
                duAlreadyMergedSet.add(duElement);
                List<DOElement> duList = new ArrayList<DOElement>();
                duList.add(duElement);
                duplicateDoElementMap.put(duElement, duList);

                // create the merged DuSol corresponding to this DuSol.
                String outCode = null;
                // The first free 7-digit suffix is taken, skipping input codes and codes already
                // produced. Example: invariant "INV" gives "INV.0000001", or "INV.0000002" if that
                // code already exists.
                int i = 1;
                while (outCode == null)
                {
                    String candidate = inDuInv.getCode() + "." + df.format(i);
                    if (!doAlreadyCreatedCodeSet.contains(candidate))
                    {
                        outCode = candidate;
                    }
                    i++;
                }
                doAlreadyCreatedCodeSet.add(outCode);
                String duTitle = currentDuSol.getTitle().trim();
                if (duTitle == null)
                {
                    duTitle = "";
                }
                DuSol outDuSol = new DuSol(outCode, duDataDir + File.separatorChar + outCode + ".xml", muDataDir
                        + File.separatorChar + outCode + "_mdata.xml", outDuInv, duTitle, currentDuSol.getDuRevdate(),
                        currentDuSol.getMuRevdate());
                // start from a copy of the source effectivity
                outDuSol.setDuEffectivity(new HashSet<Aircraft>(currentDuSol.getDuEffectivity()));
                outDuSol.setNew(currentDuSol.isNew());
                outDuSol.setType(currentDuSol.getType());
                List<DuSol> duSolList = new ArrayList<DuSol>();
                duSolList.add(currentDuSol);
                mergeDuSolMap.put(outDuSol, duSolList);
                duplicateDOElementToDuSolMap.put(duElement, outDuSol);
                outDuInv.addSolution(outDuSol);
            }
            else
            {
                // get the corresponding output DuSol element
                DuSol outDuSol = duplicateDOElementToDuSolMap.get(duElement);
                if (outDuSol == null)
                {
                    throw new DOException(Messages.getMessage("DOManager.68", code));
                }

                // get the DuSol list to be merged
                List<DuSol> duSolList = mergeDuSolMap.get(outDuSol);
                if (duSolList == null)
                {
                    throw new DOException(Messages.getMessage("DOManager.69", outDuSol.getCode()));
                }
                duSolList.add(currentDuSol);

                // add the current element to the element list dictionary.
                List<DOElement> aElementList = duplicateDoElementMap.get(duElement);
                if (aElementList == null)
                {
                    throw new DOException(Messages.getMessage("DOManager.70", code));
                }
                aElementList.add(duElement);

                // define its effectivity as the union of current effectivity + new one.
                Set<Aircraft> effectivity = outDuSol.getDuEffectivity();

                // and now take care of the current effectivity.
                for (Aircraft anEffectivity : currentDuSol.getDuEffectivity())
                {
                    effectivity.add(anEffectivity);
                }

                // take into account only the more recent duRevdate and muRevdate. Take the one that is lexicographically superior.
                String currentDuRevdate = currentDuSol.getDuRevdate();
                // Revdates are compared as strings. This orders correctly only while all dates
                // share one fixed-width, most-significant-first layout.
                if (currentDuRevdate.compareTo(outDuSol.getDuRevdate()) > 0)
                {
                    outDuSol.setDuRevdate(currentDuRevdate);
                }

                String currentMuRevdate = currentDuSol.getMuRevdate();
                if (currentMuRevdate.compareTo(outDuSol.getMuRevdate()) > 0)
                {
                    outDuSol.setMuRevdate(currentMuRevdate);
                }

                // append to the title the part of the current title that differs from the common prefix.
                String currentTitle = currentDuSol.getTitle().trim();
                if (currentTitle == null)
                {
                    currentTitle = "";
                }
                // Appends what follows the case-insensitive common prefix. Example: target "Engine
                // start" and current "Engine stop" share 9 characters, giving "Engine start + op".
                // If the whole target is a prefix of the current title, the title is unchanged.
                // The target grows with each merge, so later titles are compared with the grown
                // text.
                int lengthCurrentTitle = currentTitle.length();
                String targetTitle = outDuSol.getTitle();
                int lengthFutureTitle = targetTitle.length();
                int i = 0;
                int j = Math.min(lengthCurrentTitle, lengthFutureTitle);
                while (i < j
                        && Character.toLowerCase(currentTitle.charAt(i)) == Character.toLowerCase(targetTitle.charAt(i)))
                {
                    i++;
                }
                if (i < lengthFutureTitle && i < lengthCurrentTitle)
                {
                    outDuSol.setTitle((targetTitle + " + " + currentTitle.substring(i)).trim());
                }
            }
        }

        // initiate the work document
        try
        {
            // This scratch document holds the father copies built by copyRevisionAttributes. Its
            // "root" element must exist before any merge runs.
            mergedDocument = OpsComposerParser.getDOMDocument(null);
            Element aNode = mergedDocument.createElement("root");
            mergedDocument.appendChild(aNode);
        }
        catch (ParserException e)
        {
            throw new DOException(Messages.getMessage("DOManager.74", e.getMessage()));
        }
        outDuSolToDOElement = new HashMap<DuSol, DOElement>();

        // now perform the merge on the trees.
        List<DOElement> outDuList = new ArrayList<DOElement>();
        // One group per input means no two DUs are equal, so null tells the caller there is
        // nothing to merge.
        if (duplicateDoElementMap.values().size() == inDuList.size())
        {
            // do nothing
            return null;
        }

        // iterate through all elements of a similar tree
        for (List<DOElement> duplicateDoElement : duplicateDoElementMap.values())
        {
            // The clone keeps the group's first element but drops its children. They are replaced
            // by the recursive merge of the whole group.
            DOElement duElement = DOFactory.cloneDoElement(duplicateDoElement.get(0));
            // clear all children
            duElement.getDoElementChildren().clear();

            // copy all the revision attributes
            this.copyRevisionAttributes(duElement, duplicateDoElement);

            // make a recursive merge of all tress.
            List<DOElement> children = recursiveMergeDoTree(duplicateDoElement);
            duElement.getDoElementChildren().addAll(children);
            outDuList.add(duElement);

            // update the effectivity
            DuSol outDuSol = duplicateDOElementToDuSolMap.get(duplicateDoElement.get(0));
            // The merged DU's effectivity is the union built above for its output DuSol.
            duElement.setEffectivity(outDuSol.getDuEffectivity());
            outDuSolToDOElement.put(outDuSol, duElement);
        }

        return outDuList;
    }

    /**
     * Recursive merge of a tree of DuSol.
     *
     * @param elementList
     *            Element to recursively merge.
     * @return List of all merged elements
     */
    private List<DOElement> recursiveMergeDoTree(List<DOElement> elementList) throws DOException
    {
        // A new engine is used for each level, so its matrix and merged children describe only
        // this element list.
        DOMergeEngine domEngine = new DOMergeEngineOptimum();
        domEngine.resolve(elementList);

        List<DOElement[]> domMatrix = domEngine.getMergeMatrix();
        List<DOElement> mergedElementList = domEngine.getMergedChildren();

        // The merge is kept only if it shrinks the tree. Cost of the merge is the matrix row count
        // plus one for each change of effectivity between consecutive merged children. It is
        // compared with the input element count plus all their direct children. Example: 2 inputs
        // with 3 children each give 2+6=8. Four rows with 3 effectivity changes cost 7, so the
        // merge is kept. Five rows with 3 changes cost 8, so the merge is dropped.
        if (domMatrix.size() > 0)
        {
            // The merged children count, increased by each change of effectivity between merged children, is compared with the count of
            // all elements and their children. If it is not lower, the merge is dropped and the children are simply copied.

            // count the number of merged element
            int mergedChildren = domMatrix.size();

            // take the first effectivity
            Set<Aircraft> commonEffectivity = mergedElementList.get(0).getEffectivity();

            // iterate through all elements and test effectivity sets.
            for (DOElement aMergedElement : mergedElementList)
            {
                if (aMergedElement.getEffectivity().size() != commonEffectivity.size()
                        || !aMergedElement.getEffectivity().containsAll(commonEffectivity))
                {
                    commonEffectivity = aMergedElement.getEffectivity();
                    // count each effectivity change
                    mergedChildren++;
                }
            }

            // and now, count all elements and their children
            int mergedTargetChildren = elementList.size();
            for (DOElement aMergedElementSubTree : elementList)
            {
                mergedTargetChildren += aMergedElementSubTree.getDoElementChildren().size();
            }

            // now make the test
            if (mergedChildren >= mergedTargetChildren)
            {
                // do not merged.
                mergedElementList.clear();
                // simply make the copy
                for (DOElement aMergedElementSubTree : elementList)
                {
                    // When the merge is dropped, the children are copied as they are, without
                    // merging their revision attributes.
                    mergedElementList.addAll(aMergedElementSubTree.getDoElementChildren());
                }
            }
            else
            {
                int i = 0;
                for (DOElement[] doElementArray : domMatrix)
                {
                    /*
                     * extract all non NULL elements. They are children of the same parent.
                     */
                    List<DOElement> aElementList = new ArrayList<DOElement>();
                    for (DOElement anElement : doElementArray)
                    {
                        if (anElement != null)
                        {
                            aElementList.add(anElement);
                        }
                    }

                    // Every matrix row is expected to hold at least one element.
                    if (aElementList.size() == 0)
                    {
                        /*
                         * Must not be possible
                         */
                        throw new DOException(Messages.getMessage("DOManager.75", elementList.toString()));
                    }

                    // first of all, copy all the revision attributes
                    copyRevisionAttributes(mergedElementList.get(i), aElementList);

                    // at this point, the element is merged. Consequently, I can recursively merged all trees.
                    mergedElementList.get(i).getDoElementChildren().addAll(recursiveMergeDoTree(aElementList));
                    i++;
                }
            }
        }
        return mergedElementList;
    }

    /**
     * Copy the father revision attributes related to the children attributes. The processing order is the provided list, and the result is the addition
     * of all children attributes.
     * 
     * @param father
     *            The father element to merge.
     * @param children
     *            Children elements that bring the revision attributes. In the case of conflict, revision attributes are taken from the later child
     *            and the chg attribute follows the priority of Constants.CHG_PRIORITY_MAP.
     */
    private void copyRevisionAttributes(DOElement father, List<DOElement> children) throws DOException
    {
        Node parentNode = mergedDocument.getDocumentElement();

        // copy the father at the end of the list
        Node originalFatherNode = children.get(0).getNode();
        // Only the first level is copied. For a structural element that is the node plus its
        // leading content; deeper DOElement children are not compared here. The copy is appended
        // to the scratch root in mergedDocument, which mergeDOElement must have created first.
        copyDOElementToNode(children.get(0), parentNode, mergedDocument, false);

        // get the new father node
        Node fatherNode = parentNode.getLastChild();
        father.setNode(fatherNode);

        for (DOElement aChild : children)
        {
            // copy the node
            if (aChild.getNode() == originalFatherNode)
            {
                continue;
            }
            copyDOElementToNode(aChild, parentNode, mergedDocument, false);
            // transfer all attributes
            Node childNode = parentNode.getLastChild();

            // **** PROCESSING ATTRIBUTES **** //

            // *** PROCESSING CHANGE REVISION ATTRIBUTES *** //
            List<Element[]> nodeList = getMatchingNodes(xpeRevision, fatherNode, childNode);

            for (Element[] pair : nodeList)
            {
                // transformed each candidate node
                for (String lAttrName : revisionAttributesArray)
                {
                    // Revision attributes are overwritten, so the last child in the list that
                    // carries one wins.
                    if (pair[1].hasAttribute(lAttrName))
                    {
                        pair[0].setAttribute(lAttrName, pair[1].getAttribute(lAttrName));
                    }
                }
            }

            // *** PROCESSING HIGHLIGHT ATTRIBUTES *** //
            nodeList = getMatchingNodes(xpeHighlight, fatherNode, childNode);
            for (Element[] pair : nodeList)
            {
                // transformed each candidate node
                for (String lAttrName : highlightAttributesArray)
                {
                    if (pair[1].hasAttribute(lAttrName))
                    {
                        // Highlight values accumulate comma-separated in list order. Example:
                        // father "H1" and child "H2" give "H1,H2".
                        String val = "";
                        if (pair[0].hasAttribute(lAttrName))
                        {
                            val = pair[0].getAttribute(lAttrName) + ",";
                        }
                        val += pair[1].getAttribute(lAttrName);
                        pair[0].setAttribute(lAttrName, val);
                    }
                }
            }

            // *** PROCESSING CHG ATTRIBUTE *** //
            nodeList = getMatchingNodes(xpeChg, fatherNode, childNode);
            for (Element[] pair : nodeList)
            {
                // transformed each candidate node
                String lAttrName = DOManager.chgAttributeName;
                // check father chg status
                boolean takeChildValue = true;
                if (pair[0].hasAttribute(lAttrName))
                {
                    // check priority
                    Map<String, Integer> priorityMap = Constants.CHG_PRIORITY_MAP;
                    Integer p1 = priorityMap.get(pair[0].getAttribute(lAttrName));
                    Integer p2 = priorityMap.get(pair[1].getAttribute(lAttrName));
                    // The child's chg replaces the father's only when both values are in the
                    // priority map and the child's priority is a lower, non-negative number.
                    // Example: father 2, child 1 takes the child's value. Unknown values keep the
                    // father's. A father without chg always takes the child's.
                    takeChildValue = p1 != null && p2 != null && p2.intValue() < p1.intValue() && p2.intValue() >= 0;
                }

                if (takeChildValue)
                {
                    pair[0].setAttribute(lAttrName, pair[1].getAttribute(lAttrName));
                }
            }

            // remove the current child
            parentNode.removeChild(childNode);
        }
    }

    /**
     * XPath analyze that returns the same element against provided XPathExpression containing revision XPath instruction. The process starts from the
     * 'fatherNode' and the 'childNode'. The process returns the same XML tree node according to a branch analyzing. Example :
     * 
     * <pre>
     *  Father                      Child
     *    X                           T     &lt;- We found W
     *    Y                           U
     *   W [father]               V [child] &lt;- We keep this element (W element in son tree)
     *    Z
     * </pre>
     * 
     * @param xpathExpression
     *            The XPath expression tha precise the element selection
     * @param fatherNode
     *            The father tree reference that will be browsed
     * @param childNode
     *            The source XML document that will be aligned from the father XML tree configuration
     * @return The list of matching node (a pair of nodes).
     * @throws DOException
     *             In the case of parsing anomaly
     */
    private List<Element[]> getMatchingNodes(XPathExpression xpathExpression, Node fatherNode, Node childNode)
            throws DOException
    {
        try
        {
            List<Element[]> nodeList = new ArrayList<Element[]>();
            NodeList xpathNodeList = (NodeList) xpathExpression.evaluate(childNode, XPathConstants.NODESET);
            int nxpathList = xpathNodeList.getLength();

            // for each node, find the matching node in the father tree.
            for (int i = 0; i < nxpathList; i++)
            {
                Element[] result = new Element[2];
                result[1] = (Element) xpathNodeList.item(i);
                // The path records the index of each ancestor among all its parent's child nodes,
                // text and comments included. It is therefore only valid against a father copy
                // whose node layout is identical, whitespace included. Example: a match at
                // childNode.item(3).item(1) gives [3,1] and resolves to
                // fatherNode.item(3).item(1).
                LinkedList<Integer> coordinates = new LinkedList<Integer>();
                Node anElement = result[1];
                // descendant-or-self can match childNode itself. The path then stays empty and the
                // pair maps onto fatherNode.
                while (anElement != childNode)
                {
                    // add a new level
                    Node parentNode = anElement.getParentNode();
                    // search for the parent index
                    int parentIndex = -1;
                    if (parentNode != null)
                    {
                        NodeList parentNL = parentNode.getChildNodes();
                        int size = parentNL.getLength();
                        for (int iParent = 0; iParent < size; iParent++)
                        {
                            if (anElement == parentNL.item(iParent))
                            {
                                parentIndex = iParent;
                                break;
                            }
                        }
                    }
                    if (parentIndex < 0)
                    {
                        throw new DOException(Messages.getMessage("DOManager.78", anElement.getTextContent()));
                    }
                    coordinates.addFirst(parentIndex);
                    anElement = parentNode;
                }

                // and now, transpose the child index to the fatherNode
                anElement = fatherNode;
                for (Integer aChild : coordinates)
                {
                    int index = aChild;
                    NodeList childNodeList = anElement.getChildNodes();
                    if (index >= childNodeList.getLength())
                    {
                        throw new DOException(Messages.getMessage("DOManager.79", index, anElement.getTextContent()));
                    }
                    anElement = childNodeList.item(index);
                }

                // The path can land on a text node in the father copy when the two layouts differ.
                // That mismatch is reported instead of cast.
                if (anElement.getNodeType() != Node.ELEMENT_NODE)
                {
                    throw new DOException(Messages.getMessage("DOManager.81", anElement.getTextContent()));
                }

                result[0] = (Element) anElement;
                nodeList.add(result);
            }
            return nodeList;
        }
        catch (XPathExpressionException e)
        {
            throw new DOException(e);
        }
    }

    /**
     * Create a DOElement in memory from the DuSol.
     * 
     * @param duSol
     *            DuSol to create as DOElement object
     */
    private DOElement createDOElement(DuSol duSol) throws DOException
    {
        try
        {
            Document duDocument = OpsComposerParser.getDOMDocument(new File(dataDir, duSol.getDuFile()));
            // The tree is built from the DU root and carries the DuSol's effectivity.
            return DOFactory.getFactory(duDocument.getDocumentElement(), null, duSol.getDuEffectivity());
        }
        catch (ParserException e)
        {
            throw new DOException(Messages.getMessage("DOManager.83", e.getMessage()));
        }
    }

    /**
     * Return true if the DOM has been applied.
     */
    public boolean isDoManagementApplied()
    {
        return doManagementApplied;
    }

    /**
     * Give the element type
     */
    public static DOElementType getDOElementType(String elementName)
    {
        // A name listed in several sets resolves in this order: structural, leaf, ignored,
        // content. A null name resolves to UNKNOWN.
        if (structuralElementName.contains(elementName))
        {
            return DOElementType.STRUCTURAL;
        }
        if (leafElementName.contains(elementName))
        {
            return DOElementType.LEAF;
        }
        if (ignoredElementName.contains(elementName))
        {
            return DOElementType.IGNORED;
        }
        if (contentElementName.contains(elementName))
        {
            return DOElementType.CONTENT;
        }

        return DOElementType.UNKNOWN;
    }

    /**
     * Return true if the attribute is ignored by the DO process, for any element or for the given element.
     * 
     * @param elementName
     *            Name of the element to test
     * @param attributeName
     *            name of the attribute to test
     * @return True if the attribute is ignored
     */
    public static boolean isIgnoredAttribute(String elementName, String attributeName)
    {
        // General Use
        Set<String> ignoredAttribute = ignoredAttributesName.get("*");
        // The "*" entry applies to every element and is checked before the element-specific set.
        if (null != ignoredAttribute && ignoredAttribute.contains(attributeName))
        {
            return true;
        }

        // Local use
        ignoredAttribute = ignoredAttributesName.get(elementName);

        return null != ignoredAttribute && ignoredAttribute.contains(attributeName);
    }

    /** get the map of DuSol merged */
    public Map<DuSol, List<DuSol>> getMergeDuSolMap()
    {
        return mergeDuSolMap;
    }

}
