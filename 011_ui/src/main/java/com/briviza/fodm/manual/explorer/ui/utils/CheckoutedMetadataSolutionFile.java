package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Formula;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.utils.EffectivityUtils;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.RevisionUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>CheckoutedMetadataSolutionFile</code> is a wrapper of the DUMdata file of a checkouted solution.
 */
public class CheckoutedMetadataSolutionFile {

    /** The DUMdata file. */
    private final File dumdataFile;

    /** The DUMdata {@link Document Document}. */
    private final Document dumdataDocument;

    /** The DUMdata {@link Element Element}. */
    private final Element dumdataElement;

    /** The list of the DUMdata application criterion. */
    private final List<ApplicationCriterion> applicationCriterionList = new ArrayList<ApplicationCriterion>();

    /**
     * True only when the file resolved and exists. When false, dumdataDocument and dumdataElement
     * are null.
     */
    private final boolean isCheckedDumdataFile;

    /**
     * Builds an instance of <code>CheckoutedMetadataSolutionFile</code>.
     * @param productId The product ID.
     * @param solutionId The DU ID.
     * @param solutionCode The DU code.
     * @param currentUser The current user.
     * @param productElementService The product element service, it can be null, so, effectivity is not initialized !
     * @throws Exception
     */
    public CheckoutedMetadataSolutionFile(final String productId, final String solutionId, final String solutionCode, final User currentUser,
            final IProductElementService productElementService) throws Exception {
        this.dumdataFile = WorkspaceUtils.getCheckoutedSolutionMetadataFile(solutionCode, productId, currentUser);

        // A null or absent file leaves the document and element null instead of failing
        // construction.
        final boolean fileCanBeUsed = this.dumdataFile != null && dumdataFile.exists();
        this.dumdataDocument = fileCanBeUsed ? XmlUtils.getDocumentFromFile(dumdataFile, new DUMDataDTDEntityResolver()) : null;
        this.dumdataElement = fileCanBeUsed ? this.dumdataDocument.getDocumentElement() : null;
        this.isCheckedDumdataFile = fileCanBeUsed;

        // Without a service the criterion list stays empty. With a usable file the criteria come
        // from the checked-out document, otherwise from the solution id.
        if (productElementService != null) {
            if (fileCanBeUsed) {
                // We get all application criterion of DU
                this.applicationCriterionList.addAll(productElementService.retrieveAllApplicationCriterionOfSolution(productId, this.dumdataDocument));
            } else {
                // We get all application criterion of DU
                this.applicationCriterionList.addAll(productElementService.retrieveAllApplicationCriterionOfSolution(productId, solutionId));
            }
        }
    }

    /**
     * Private utilities method which used to create {@link Element Element} criterion from given application criterion parameter.
     * 
     * <pre>
     *  WARNING this method does not set semantic node!
     * </pre>
     * 
     * @param applicationCriterion The application criterion.
     * @param doc The {@link Document Document}.
     * @return The <code>Element</code>, null when the criterion or the document is null.
     */
    private Element createCriterionNode(final ApplicationCriterion applicationCriterion, final Document doc, Aat aat) {
        // Called with a null criterion or document, it returns null and builds nothing.
        if (applicationCriterion == null || doc == null) {
            return null;
        }

        // Recherche de l'appplicabilité
        final boolean isSingleAppli = !"sb".equalsIgnoreCase(applicationCriterion.getCritType());
        // Crit type "sb" in any case gives dual-appli. Every other type, including null, gives
        // single-appli.
        final String appliNodeName = (isSingleAppli) ? "single-appli" : "dual-appli";

        // create single-appli or dual appli node
        final Element node = doc.createElement(appliNodeName);

        // set mandatory attribute
        node.setAttribute("crit-id", applicationCriterion.getCritId());
        node.setAttribute("crit-type", applicationCriterion.getCritType());

        // Set effectivity
        List<String> effectivity = applicationCriterion.getCritRawEffectivity();
        boolean isAll = EffectivityUtils.isAllEffect(effectivity);
        Node effectNode = null;

        // The effectivity list must not be null. An empty list leaves the node without any
        // post-crit element.
        if (effectivity.size() != 0) {
            if (isSingleAppli) {
                // Single gives post-crit/all or post-crit/aircraft-range. Dual nests one level
                // deeper under post-crit-es/crit-emb.
                effectNode = XmlUtils.generateNodePath(node, "post-crit", isAll ? "all" : "aircraft-range");
            } else {
                effectNode = XmlUtils.generateNodePath(node, "post-crit-es", "crit-emb", isAll ? "all" : "aircraft-range");
            }

            // An all node carries no text. Only a range gets the closed range computed against the
            // AAT.
            if (!isAll) {
                effectNode.setTextContent(EffectivityUtils.computeClosedRange(effectivity, aat, false));
            }
        }

        return node;
    }

    /**
     * Private utilities method which try to retrieve existing criterion node in the given criterion list node using given application criterion.
     * @param critListNode The given criterion list node.
     * @param applicationCriterion The application criterion.
     * @return The criterion node, otherwise null when not found.
     */
    private Node retrieveExistingCriterion(final Node critListNode, final ApplicationCriterion applicationCriterion) {

        // Matches both crit-id and crit-type ignoring case. The first match wins, so later
        // duplicates are never touched.
        for (final Element child : XmlUtils.getChildrenElement(critListNode)) {

            // Check id and type
            if (child.getAttribute("crit-id").equalsIgnoreCase(applicationCriterion.getCritId())
                    && child.getAttribute("crit-type").equalsIgnoreCase(applicationCriterion.getCritType())) {
                // Found
                return child;
            }
        }

        // Not found
        return null;
    }

    /**
     * Private utilities method which used to update the criterion <code>Node</code> in order to set new effectivity and not change manually set nodes.
     * @param criterionNode The given criterion <code>Node</code> to update.
     * @param applicationCriterion The given application criterion which contains the new node values.
     * @param aat The AAT used to compute the effectivity range.
     * @throws Exception
     */
    private void updateCriterionNode(final Node criterionNode, final ApplicationCriterion applicationCriterion, final Aat aat) throws Exception {
        // Check effectivity -> create / modify / delete
        boolean isAll = EffectivityUtils.isAllEffect(applicationCriterion.getCritRawEffectivity());
        // Retrieve node effect
        final boolean isSingleAppli = criterionNode.getNodeName().equals("single-appli");

        // Selects the first element under the post-crit path whatever its name, for the switch
        // below to inspect.
        String query = null;
        if (!isSingleAppli) {
            query = MessageFormat.format("./{0}/{1}/*", "post-crit-es", "crit-emb");
        } else {
            query = MessageFormat.format("./{0}/*", "post-crit");
        }

        Node effectNode = XmlUtils.getNode(criterionNode, query);

        // A missing effect element is created already in the right form. The switch then changes
        // nothing for all and only sets the text for a range.
        if (effectNode == null) {
            if (isSingleAppli) {
                effectNode = XmlUtils.generateNodePath(criterionNode, "post-crit", isAll ? "all" : "aircraft-range");
            } else {
                effectNode = XmlUtils.generateNodePath(criterionNode, "post-crit-es", "crit-emb", isAll ? "all" : "aircraft-range");
            }
        }

        // Computed even when the effectivity is all, but only used when the result is a range.
        String effectivity = EffectivityUtils.computeClosedRange(applicationCriterion.getCritRawEffectivity(), aat, false);

        // test if existing is all
        switch (effectNode.getNodeName()) {
            case "all":
                if (!isAll) {
                    // need to transform all to aircraft-range
                    Node newEffectNode = criterionNode.getOwnerDocument().createElement("aircraft-range");
                    newEffectNode.setTextContent(effectivity);
                    // replaceChild keeps the new node at the old node's position among its
                    // siblings.
                    effectNode.getParentNode().replaceChild(newEffectNode, effectNode);
                }
                break;
            case "aircraft-range":
                if (isAll) {
                    // need to transform aircraft-range to all
                    Node newEffectNode = criterionNode.getOwnerDocument().createElement("all");
                    effectNode.getParentNode().replaceChild(newEffectNode, effectNode);
                } else {
                    // it was not all, and will be no more. Only need to modify aircraft range
                    effectNode.setTextContent(effectivity);
                }
        }
    }

    public void addOrReplacePackageInSolution(PackageData packData) throws Exception {
        PackageUtils.addOrReplacePackageInSolution(this.dumdataDocument, packData);
    }

    /**
     * Narrows each criterion's effectivity to the given MSNs, rewrites the matching nodes,
     * reorders crit-list and saves. Exceptions are printed and thrown on to the caller. By then the
     * list may hold only the criteria processed so far.
     * @throws Exception
     */
    public void recomputeEffectivityCriterionForDeletedMSNFromDU(Aat aat, final List<String> msns) throws Exception {
        try {
            Node critListNode = XmlUtils.getNode(this.dumdataDocument, "descendant::{0}", "crit-list");
            Node criterionNode = null;
            List<Node> dualAppliNodeList = new ArrayList<>();
            List<Node> singleAppliNodeList = new ArrayList<>();
            final List<ApplicationCriterion> existingApplicationCriterionList = new ArrayList<ApplicationCriterion>();

            existingApplicationCriterionList.addAll(this.applicationCriterionList);
            // The list is rebuilt from a copy, so only criteria still present in crit-list remain
            // in it.
            this.applicationCriterionList.clear();

            for (ApplicationCriterion applicationCriterion : existingApplicationCriterionList) {
                // Retrieve existing criterion
                criterionNode = retrieveExistingCriterion(critListNode, applicationCriterion);
                List<String> effectivity = EffectivityUtils.computeCriterionEffectivityIntersection(msns, msns,
                        applicationCriterion.getCritRawEffectivity(), aat);
                // The new effectivity is set on the shared criterion object even when its node is
                // missing and the criterion is dropped.
                applicationCriterion.setCritRawEffectivity(effectivity);

                if (criterionNode == null) {
                    continue;
                }

                this.updateCriterionNode(criterionNode, applicationCriterion, aat);

                if ("dual-appli".equals(criterionNode.getNodeName())) {
                    dualAppliNodeList.add(criterionNode);
                } else {
                    singleAppliNodeList.add(criterionNode);
                }

                this.applicationCriterionList.add(applicationCriterion);
            }

            // Remove all children of the crit-list node in order to re add them ordered (dual-appli, then
            // single-appli)...
            XmlUtils.removeChildren(critListNode);

            // Re-appending the held nodes puts every dual-appli before every single-appli, each
            // group in its original order. Children matching no criterion are not re-added.
            for (Node dualAppli : dualAppliNodeList) {
                critListNode.appendChild(dualAppli);
            }

            for (Node singleAppli : singleAppliNodeList) {
                critListNode.appendChild(singleAppli);
            }

            // Writes to disk here, unlike updateCriterionList, which leaves saving to the caller.
            saveModifications();

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * Retrieves the effectivity from the checkouted DUMdata file.
     * @return The actual effectivity.
     * @throws Exception
     */
    public String getActualEffectivity() throws Exception {
        // Takes the first element child of effact under effect. It returns the trimmed range text,
        // "all", or null for any other element name.
        final Node effectNode = XmlUtils.getNode(this.dumdataDocument, "//{0}/descendant::{1}/*", "effect", "effact");
        if (effectNode == null) {
            return null;
        }

        switch (effectNode.getNodeName()) {

        // Aircraft-range
            case "aircraft-range":
                return effectNode.getTextContent().trim();

            case "all":
                return "all";
        }

        // Nothing
        return null;
    }

    /**
     * Search for a technical condition formula node. If none is found, an empty formula is returned.
     * @return The technical Condition.
     */
    public Formula getTechnicalCondition() {
        final Formula formula = new Formula();
        final Node nodeFormula;
        // Any failure, including a formula without a type attribute, is printed and the empty
        // Formula is returned.
        try {
            // Absolute path, so the first techcond/formula anywhere in the document is used.
            nodeFormula = XmlUtils.getNode(this.dumdataDocument, "//techcond/formula");
            if (nodeFormula != null) {
                final Node textFormulaNode = XmlUtils.getNode(nodeFormula, "./text-formula/para");
                final String type = nodeFormula.getAttributes().getNamedItem("type").getNodeValue();
                // A missing text-formula/para gives an empty text instead of null.
                String textFormula = "";
                if (textFormulaNode != null) {
                    textFormula = textFormulaNode.getTextContent();
                }
                formula.setTextFormula(textFormula);
                formula.setType(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formula;
    }

    /**
     * @return The configuration criteria list.
     */
    public List<ApplicationCriterion> getConfigurationCriteria() {
        // Returns the internal list itself, so changes made by callers change this object's
        // criteria.
        return this.applicationCriterionList;
    }

    /**
     * 
     * @param attributeName name of attribute from dumdata which value want to retrive
     * @return value of attribute from dumdata node (empty when the attribute is missing)
     */
    public String getNodeAttributeValue(final String attributeName) {
        try {
            // Reads the first dumdata element found anywhere in the document.
            final Node mdataNode = XmlUtils.getNode(this.dumdataDocument, "//{0}", "dumdata");
            final NamedNodeMap attributes = mdataNode.getAttributes();
            final Node attribute = attributes.getNamedItem(attributeName);
            if (attribute == null) {
                return "";
            }
            return attribute.getNodeValue();

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return The package data.
     */
    public PackageData getPackageData() {
        final NodeList children = this.dumdataElement.getElementsByTagName("pack-data");
        Date packageDate = new Date();
        String packageOrigin = "";

        // A missing du-revdate or an unparsable date returns null even when pack-data exists.
        try {
            packageDate = XmlUtils.convertXmlToDate(this.dumdataElement.getAttributes().getNamedItem("du-revdate").getNodeValue());
            packageOrigin = this.dumdataElement.getAttribute("origin");
        } catch (final Exception e) {
            // Nothing to do, packData can not be extracted
            return null;
        }
        if (children.getLength() == 0) {
            return null;
        } else {
            // Only the first pack-data element is used. Any later ones are ignored.
            return new PackageData((Element) children.item(0), packageDate, packageOrigin);
        }
    }

    /**
     * @return true if the dumdata file is checked, false when not.
     */
    public boolean isCheckedDumdataFile() {
        return isCheckedDumdataFile;
    }

    /**
     * Saves the DUMdata modifications into the checkouted DUMdata file.
     */
    public void saveModifications() throws Exception {
        // Setter changes stay in the in-memory document until this writes the whole document to
        // the checked-out file.
        XmlUtils.saveDocumentIntoFile(this.dumdataDocument, this.dumdataFile, new HashMap<>());
    }

    /**
     * @param type The approbation type to set.
     */
    public void setApprobationType(final String type) {
        this.dumdataElement.setAttribute("approbation-type", type);
    }

    /**
     * @param critList The configuration criteria to set.
     */
    public void setConfigurationCriteria(final List<ApplicationCriterion> critList) {
        // Only the in-memory list changes. The crit-list in the document is not touched.
        this.applicationCriterionList.clear();
        this.applicationCriterionList.addAll(critList);
    }

    /**
     * @param isLinear The linear to set.
     */
    public void setLinear(final boolean isLinear) {
        this.dumdataElement.setAttribute("linear", String.valueOf(isLinear));
    }

    /**
     * @param linkedDu The linkedDu to set.
     */
    public void setLinkedDuId(final String linkedDu) {
        // Null or empty removes the attribute instead of writing an empty value.
        if (linkedDu != null && !"".equals(linkedDu)) {
            this.dumdataElement.setAttribute("linked-du-ident", linkedDu);
        } else {
            this.dumdataElement.removeAttribute("linked-du-ident");
        }
    }

    /**
     * @param mustBeApproved The mustBeApproved to set.
     */
    public void setMustBeApproved(final boolean mustBeApproved) {
        this.dumdataElement.setAttribute("must-be-approved", String.valueOf(mustBeApproved));
    }

    /**
     * @param origin The origin to set.
     */
    public void setOrigin(String origin) {
        this.dumdataElement.setAttribute("origin", origin);
    }

    /**
     * @param isRestricted The restricted to set.
     */
    public void setRestricted(final boolean isRestricted) {
        this.dumdataElement.setAttribute("restricted", String.valueOf(isRestricted));
    }

    /**
     * @param isTdu The tdu to set.
     */
    public void setTdu(final boolean isTdu) {
        this.dumdataElement.setAttribute("tdu", String.valueOf(isTdu));
    }

    /**
     * @param solutionType The dumdata type to set.
     * @throws Exception
     */
    public void setType(final String solutionType) throws Exception {
        // Only the first semprop-value element in the document is changed.
        final Node sempropValueNode = XmlUtils.getNode(this.dumdataDocument, "//{0}", "semprop-value");
        sempropValueNode.setTextContent(solutionType);
    }

    /**
     * Used to update the criterion list of the checkouted DUMdata file from given criterion element list. The list is fully cleared and
     * rebuilt.
     * @param criterionElementList The given criterion element list.
     * @param aat The AAT used to compute the effectivity range.
     * @throws Exception
     */
    public void updateCriterionList(final List<ConfigurationCriteriaManageDialogElement> criterionElementList, Aat aat) throws Exception {
        // Rebuilt from only the criteria kept below. Skipped and removed ones are dropped.
        this.applicationCriterionList.clear();

        final Node critListNode = XmlUtils.getNode(this.dumdataDocument, "descendant::{0}", "crit-list");

        Node criterionNode = null;
        ApplicationCriterion applicationCriterion = null;
        boolean isEffectivityEmpty = false;
        boolean isCritListRevMark = false;
        List<Node> dualAppliNodeList = new ArrayList<>();
        List<Node> singleAppliNodeList = new ArrayList<>();
        // For each criterion
        for (final ConfigurationCriteriaManageDialogElement element : criterionElementList) {
            applicationCriterion = element.getApplicationCriterion();
            // A criterion with no effectivity is handled like a removal. Its effectivity list must
            // not be null.
            isEffectivityEmpty = applicationCriterion.getCritRawEffectivity().isEmpty();
            criterionNode = null;

            // Check created criterion
            if (element.isCreated()) {
                // A created criterion always sets the revision mark. Its node has no semantic
                // node.
                criterionNode = createCriterionNode(applicationCriterion, critListNode.getOwnerDocument(), aat);
                isCritListRevMark = true;
            } else {
                // Retrieve existing criterion
                criterionNode = retrieveExistingCriterion(critListNode, applicationCriterion);

                // A criterion neither created nor found in crit-list is skipped and dropped from
                // the list.
                if (criterionNode == null) {
                    // Unknown
                    continue;
                }

                // Check edited criterion
                if (element.isEdited() && !isEffectivityEmpty) {
                    // Edits with empty effectivity are not written. The node is removed by the
                    // check below instead.
                    this.updateCriterionNode(criterionNode, applicationCriterion, aat);
                }

                // Check removed criterion: it is not added back to the list
                if (element.isRemoved() || isEffectivityEmpty) {
                    // Removed or emptied criteria are not re-appended, so clearing crit-list
                    // deletes them from the document.
                    isCritListRevMark = true;
                    continue;
                }
            }
            if (criterionNode == null) {
                continue;
            }

            if ("dual-appli".equals(criterionNode.getNodeName())) {
                dualAppliNodeList.add(criterionNode);
            } else {
                singleAppliNodeList.add(criterionNode);
            }

            // Add it to the final criterion list as well
            this.applicationCriterionList.add(applicationCriterion);

        }

        // One revmark on //crit-list covers any creation or removal. Edits alone add none.
        if (isCritListRevMark) {
            Revmark critList = new Revmark(Revmark.CHG_R, "//crit-list", Revmark.LOCATE_DU_MDATA_EFFECT, "operator");
            RevisionUtils.createRevmark(critList, dumdataDocument);
        }

        // Remove all children of the crit-list node in order to re add them ordered (dual-appli, then single-appli)...
        XmlUtils.removeChildren(critListNode);

        // Re-appending puts dual-appli before single-appli, each group in the order of the given
        // element list.
        for (Node dualAppli : dualAppliNodeList) {
            critListNode.appendChild(dualAppli);
        }

        for (Node singleAppli : singleAppliNodeList) {
            critListNode.appendChild(singleAppli);
        }
    }

    /**
     * Change the formula applied on the technical condition node of the document, or create this one.
     * @param formula the new formula.
     * @throws Exception If something went wrong in the update
     */
    public void updateFormula(final Formula formula) throws Exception {
        // handle the TechCond Node.
        final Node techCondNode = XmlUtils.getNode(this.dumdataDocument, "descendant::{0}", "techcond");

        final XPathFactory xpathFactory = XPathFactory.newInstance();

        Node formulaNode = XmlUtils.getNode(techCondNode, "./formula");
        // A new formula with text-formula and para is appended as the last child of techcond.
        if (formulaNode == null) {
            // formula node does not exist, so, we create one !
            Element formulaNodeToAdd = dumdataDocument.createElement("formula");
            formulaNodeToAdd.setAttribute("type", formula.getType());
            techCondNode.appendChild(formulaNodeToAdd);

            Element textFormulaNodeToAdd = dumdataDocument.createElement("text-formula");
            formulaNodeToAdd.appendChild(textFormulaNodeToAdd);

            Element paraNodeToAdd = dumdataDocument.createElement("para");
            paraNodeToAdd.setTextContent(formula.getTextFormula());
            textFormulaNodeToAdd.appendChild(paraNodeToAdd);

        } else {
            // We have to update an existing one.
            formulaNode.getAttributes().getNamedItem("type").setNodeValue(formula.getType());
            Node textFormulaNode = XmlUtils.generateNodePath(formulaNode, "text-formula", "para");
            textFormulaNode.setTextContent(formula.getTextFormula());

            // The struct formula of the updated formula is removed.
            // The formula type is passed as an XPath variable, not concatenated into the expression.
            final XPath xpath = xpathFactory.newXPath();
            // The resolver ignores the variable name and answers every variable with the formula
            // type. A null type becomes the string "null".
            xpath.setXPathVariableResolver(new XPathVariableResolver() {
                @Override
                public Object resolveVariable(QName variableName) {
                    return String.valueOf(formula.getType());
                }
            });
            // Matches the first formula under techcond with this type. Its struct-formula is
            // removed so only the text formula remains.
            final Node structFormula = (Node) xpath.evaluate("./formula[@type=$type]/struct-formula", techCondNode, XPathConstants.NODE);
            if (structFormula != null) {
                formulaNode.removeChild(structFormula);
            }
        }

    }
}
