/*
 * Merges a customer XSL stylesheet into a copy of the OPSC stylesheet, and keeps that copy on disk
 * under a name built from the instance's hash code. The constructor makes the copy and parses all
 * three files through XSLFile. run then makes four passes in a fixed order: templates, variables,
 * styles, and last the root namespaces and attributes. For each element kind, customer entries are
 * split into those equal to an OPSC entry and new ones. Matched merge entries are emptied and then
 * refilled from the customer file, and new ones are appended under the root. Most steps edit the
 * shared docXslMerge and then rewrite the whole file.
 */
package com.briviza.ops.publisher.composer.extxsl;

import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class will create the merge file between the custom.xsl file (Variable,
 * Template, etc) and the opsc.xsl file
 * 
 */
public class MergeXsl extends Thread
{

    /**
     * Path of the OPSC stylesheet after formatPath; the merge file begins as a byte copy of this
     * file.
     */
    private String xslOpscFilePath = null;

    /**
     * Customer stylesheet path after formatPath, given to xslFileCustomer.
     */
    private String xslCutoFilePath = null;

    /**
     * Directory of the merge file; the constructor appends the generated file name to it.
     */
    private String dirMergePath = null;

    /**
     * Full path of the merge file, made from dirMergePath and this instance's hashCode, e.g.
     * 12345.xsl; each writeMergeXslFile call overwrites it.
     */
    private String xslMergeAbsPath = null;

    /**
     * Parsed customer file; the customer template, variable and style lists are read from it.
     */
    private XSLFile xslFileCustomer = null;

    /**
     * Parsed, unedited OPSC file; the OPSC template, variable and style lists come from it and not
     * from the merge document.
     */
    private XSLFile xslFileOPSC = null;

    /**
     * Parsed merge copy; the replace steps take their targets from it, and its document is the one
     * edited and written back.
     */
    private XSLFile xslFileMerge = null;

    /**
     * Customer templates; getTemplatesInXslCustomerFile swaps the constructor's empty list for the
     * list XSLFile returns.
     */
    private ArrayList<XslElement> listOfTmplCusto;

    /**
     * OPSC templates, replaced in the same way by getTemplatesInXslOPSCFile.
     */
    private ArrayList<XslElement> listOfTmplOPSC;

    /**
     * Customer and OPSC variables, filled in the same way by the two variable getters.
     */
    private ArrayList<XslElement> listOfVarCusto;

    private ArrayList<XslElement> listOfVarOPSC;

    /**
     * Customer and OPSC styles, filled by the two style getters before any style comparison.
     */
    private ArrayList<XslElement> listOfStyleCusto;

    private ArrayList<XslElement> listOfStyleOPSC;

    /**
     * Additional namespace declarations of the customer root; unlike the element lists, items are
     * appended to this list rather than the list being replaced.
     */
    private ArrayList<Namespace> listOfNamespaceCusto;

    /**
     * Additional namespaces of the docXslMerge root, not of the OPSC document, so they include any
     * earlier edits to the merge root.
     */
    private ArrayList<Namespace> listOfNamespaceOPSC;

    /**
     * Root attributes of the customer stylesheet, appended in place by
     * getAttributInXslCustomerFile.
     */
    private ArrayList<Attribute> listOfAttributCusto;

    /**
     * Root attributes of docXslMerge, gathered after the element passes; customer attributes
     * missing from this list count as new.
     */
    private ArrayList<Attribute> listOfAttributOPSC;

    /**
     * A single SAXBuilder shared by all three XSLFile instances.
     */
    private SAXBuilder builder = null;

    private Document docXslOPSC = null;

    private Document docXslCusto = null;

    /**
     * Document of the merge copy; every edit lands here, and writeMergeXslFile serialises it.
     */
    private Document docXslMerge = null;

    /**
     * XSLT namespace with no prefix; template and style children of the root are looked up with
     * it, and it is passed to each XSLFile.
     */
    private Namespace xmlns = null;

    /**
     * Saxon extension namespace, used when the assignable attribute is removed from a matched
     * variable.
     */
    private Namespace xmlnsSaxon = null;

    /**
     * Node kind given to each XSLFile at construction; the passes still request TEMPLATE, VARIABLE
     * and STYLE explicitly through getAllNodeSeekInXslFile.
     */
    private XslNode nodeSeekInXSLFile = XslNode.TEMPLATE;

    /**
     * Used only to log a failed writer close in writeMergeXslFile.
     */
    private static final Log logger = LogFactory.getLog(MergeXsl.class);

    /**
     * The constructor of this class will create a merge XSL file between the
     * OPSC one (with all extensions) and the customer one (privy extensions)
     */
    public MergeXsl(String xslOpscFilePath, String xslCustoFilePath, String dirMergePath) throws JDOMException, IOException
    {

        // All three paths are normalised first, so the separator rules of formatPath apply to
        // each; a null or empty argument becomes null.
        this.xslCutoFilePath = this.formatPath(xslCustoFilePath);

        this.xslOpscFilePath = this.formatPath(xslOpscFilePath);

        this.dirMergePath = this.formatPath(dirMergePath);

        // The lists start empty, so the namespace and attribute collectors can append to them and
        // finalize can clear them; the element lists are later replaced outright.
        listOfTmplCusto = new ArrayList<XslElement>();

        listOfTmplOPSC = new ArrayList<XslElement>();

        listOfVarCusto = new ArrayList<XslElement>();

        listOfVarOPSC = new ArrayList<XslElement>();

        listOfStyleCusto = new ArrayList<XslElement>();

        listOfStyleOPSC = new ArrayList<XslElement>();

        listOfNamespaceCusto = new ArrayList<Namespace>();

        listOfNamespaceOPSC = new ArrayList<Namespace>();

        listOfAttributCusto = new ArrayList<Attribute>();

        listOfAttributOPSC = new ArrayList<Attribute>();

        builder = new SAXBuilder();

        // Namespace.getNamespace with only a URI gives an empty prefix; JDOM matches children by
        // URI, so xsl elements are found whatever prefix the file uses.
        xmlns = Namespace.getNamespace("http://www.w3.org/1999/XSL/Transform");

        xmlnsSaxon = Namespace.getNamespace("http://saxon.sf.net");

        // Each XSLFile gets the shared builder, the TEMPLATE seek kind and the XSLT namespace.
        xslFileCustomer = new XSLFile(this.xslCutoFilePath, builder, nodeSeekInXSLFile, xmlns);

        xslFileOPSC = new XSLFile(this.xslOpscFilePath, builder, nodeSeekInXSLFile, xmlns);

        // The file name comes from this object's hashCode, so two instances writing into one
        // directory normally get different files; e.g. /data/merge with hashCode 12345 gives
        // /data/merge/12345.xsl.
        this.xslMergeAbsPath = this.dirMergePath + (File.separator + Integer.toString(this.hashCode()) + ".xsl");
        // A second formatPath collapses the doubled separator when dirMergePath already ended in
        // one: /data/merge/ plus /12345.xsl gives /data/merge//12345.xsl, reduced to
        // /data/merge/12345.xsl.
        this.xslMergeAbsPath = this.formatPath(xslMergeAbsPath);

        // The merge file starts as a copy of the OPSC file
        this.copyFile(this.xslOpscFilePath, xslMergeAbsPath);

        // The copy must already be on disk here, because this XSLFile reads the merge path.
        // docXslMerge therefore starts with the OPSC content, and every later step edits that
        // copy. A failed copy makes copyFile throw, so this constructor stops there.
        xslFileMerge = new XSLFile(xslMergeAbsPath, builder, nodeSeekInXSLFile, xmlns);

        // docXslCusto is read by the root namespace and attribute collectors near the end of run.
        docXslCusto = xslFileCustomer.getDocumentOfXSLFile();

        docXslOPSC = xslFileOPSC.getDocumentOfXSLFile();

        docXslMerge = xslFileMerge.getDocumentOfXSLFile();

    }

    /**
     * Runs the whole merge: start() runs it on a new thread, and a direct run() call blocks until
     * the file is complete. Each element kind is split into same and new lists before the merge
     * document is changed, and the delete step empties matched entries before replace refills
     * them. A JDOMException or IOException is printed to standard error and ends the run, which
     * leaves the merge file as it was last written.
     */
    public void run()
    {
        ArrayList<XslElement> sameTemplate = null;
        ArrayList<XslElement> newTemplate = null;
        ArrayList<XslElement> sameVariable = null;
        ArrayList<XslElement> newVariable = null;
        ArrayList<XslElement> sameStyle = null;
        ArrayList<XslElement> newStyle = null;

        ArrayList<Namespace> newNamespace = null;
        ArrayList<Attribute> newAttribut = null;
        try
        {
            // Template lists come from the customer file and the original OPSC file, so matches
            // are judged against OPSC content rather than against the merge copy.
            this.getTemplatesInXslCustomerFile();

            this.getTemplatesInXslOPSCFile();

            // Both splits are computed before any edit, so they reflect the inputs as loaded.
            sameTemplate = this.getSameTemplateBetweenXslFile();

            newTemplate = this.getNewTemplateBetweenXslFile();

            this.deleteSameTemplateInXslMergeFile(sameTemplate);

            // Replace reads its targets through xslFileMerge after delete has emptied the matched
            // templates and written the file.
            this.replaceAllSameTemplateInXslMergeFile(sameTemplate);

            // New templates go after every child the merge root holds at this point.
            this.addNewTemplateInXslMergeFile(newTemplate);

            // Variables follow the same gather, split, delete, replace and add order as templates.
            this.getVariableInXslCustomerFile();

            this.getVariableInXslOPSCFile();

            sameVariable = this.getSameVariableBetweenXslFile();

            newVariable = this.getNewVariableBetweenXslFile();

            this.deleteSameVariableInXslMergeFile(sameVariable);

            this.replaceAllSameVariableInXslMergeFile(sameVariable);

            this.addNewVariableInXslMergeFile(newVariable);

            // For style elements
            {
                // Styles follow the same pattern, after variables, so new styles are appended
                // after any new variables.
                this.getStyleInXslCustomerFile();

                this.getStyleInXslOPSCFile();

                sameStyle = this.getSameStyleBetweenXslFile();

                newStyle = this.getNewStyleBetweenXslFile();

                this.deleteSameStyleInXslMergeFile(sameStyle);

                this.replaceAllSameStyleInXslMergeFile(sameStyle);

                this.addNewStyleInXslMergeFile(newStyle);

            }

            // Namespaces and attributes are gathered last, the OPSC side from the merge root as
            // edited so far.
            this.getNamespaceInXslCustomerFile();

            this.getNamespaceInXslOPSCFile();

            this.getAttributInXslCustomerFile();

            this.getAttributeInXslOPSCFile();

            // Either list is null when the customer root has none of that kind;
            // mergeNamespaceOnStylesheetElement skips a null list.
            newNamespace = this.getNewNamespaceBetweenXslFile();

            newAttribut = this.getNewAttributeBetweenXslFile();

            // This call ends with a write even when both lists are null, so the run's last act is
            // a full rewrite of the file.
            this.mergeNamespaceOnStylesheetElement(newNamespace, newAttribut);

        }
        catch (JDOMException e)
        {

            // The thread reports failures only on standard error; this object keeps no status a
            // caller could check.
            System.err.println(e.getLocalizedMessage());
            System.err.println(e.getMessage());

        }
        catch (IOException e)
        {

            System.err.println(e.getLocalizedMessage());
            System.err.println(e.getMessage());
        }

    }// run()

    /**
     * Get the list of attribut (namespace) of the XSL customer file
     */
    private void getAttributInXslCustomerFile()
    {
        // Appends every non-null attribute of the customer root to listOfAttributCusto; the list
        // is never cleared, so a second call would add each attribute again.
        Element root = docXslCusto.getRootElement();

        List listAttr = root.getAttributes();

        Iterator it = listAttr.iterator();

        // An empty attribute list leaves listOfAttributCusto empty, and
        // getNewAttributeBetweenXslFile then returns null.
        if ((listAttr == null) || (listAttr.isEmpty()))
        {
            return;
        }

        Attribute attr = null;

        while (it.hasNext())
        {
            attr = (Attribute) it.next();

            if (attr != null)
            {
                listOfAttributCusto.add(attr);
            }
        }// while

    }// getAttributInXslCustomerFile(

    /**
     * Get the list of attribut (namespace) of the XSL merge file
     */
    private void getAttributeInXslOPSCFile()
    {
        // Reads the root of docXslMerge, not the OPSC document, so attributes set earlier in the
        // run count as present.
        Element root = docXslMerge.getRootElement();

        List listAttr = root.getAttributes();

        Iterator it = listAttr.iterator();

        if ((listAttr == null) || (listAttr.isEmpty()))
        {
            return;
        }

        Attribute attr = null;

        while (it.hasNext())
        {
            attr = (Attribute) it.next();

            if (attr != null)
            {
                listOfAttributOPSC.add(attr);
            }
        }// while

    }// getAttributeInXslOPSCFile

    /**
     * Test if this attribute is inside the custumer XSL file
     */
    private boolean thatAttributeIsInsideTheCustomerFile(Attribute att)
    {
        // Linear search of listOfAttributCusto: a match needs equal local names and either equal
        // values or both values null; e.g. version="2.0" matches version="2.0" but not
        // version="1.0". The attribute's namespace is not compared.
        String nameAttrCustomer = null;
        String valAttrCustomer = null;
        String nameAttr = null;
        String valAttr = null;

        boolean bRet = false;

        // Null input or an empty list gives false without scanning.
        if ((att == null) || (listOfAttributCusto == null) ||
            (listOfAttributCusto.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        Attribute attrCur = null;

        nameAttr = att.getName();
        valAttr = att.getValue();
        nameAttrCustomer = null;
        valAttrCustomer = null;

        for (int i = 0; i < listOfAttributCusto.size(); i++)
        {

            attrCur = listOfAttributCusto.get(i);

            if (attrCur != null)
            {
                nameAttrCustomer = attrCur.getName();
                valAttrCustomer = attrCur.getValue();

                if ((nameAttr != null) && (nameAttrCustomer != null))
                {
                    // compareTo == 0 is exact, case-sensitive string equality.
                    if (nameAttr.compareTo(nameAttrCustomer) == 0)
                    {
                        if ((valAttr != null) && (valAttrCustomer != null))
                        {
                            if (valAttr.compareTo(valAttrCustomer) == 0)
                            {
                                bRet = true;
                                return bRet;
                            }

                        }// if
                        else if ((valAttr == null) && (valAttrCustomer == null))
                        {
                            bRet = true;
                            return bRet;
                        }// else if

                    }
                }// if

            }// if

        }// for

        return bRet;
    }// thatAttributeIsInsideTheCustomerFile

    /**
     * Test if this attribute is inside the merge file
     */
    private boolean thatAttributeIsInsideTheOPSCFile(Attribute att)
    {
        // Same name-and-value rule as the customer check, run against the merge root's attributes;
        // it returns at the first match.
        String nameAttrCustomer = null;
        String valAttrCustomer = null;
        String nameAttr = null;
        String valAttr = null;

        boolean bRet = false;

        if ((att == null) || (listOfAttributOPSC == null) ||
            (listOfAttributOPSC.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        Attribute attrCur = null;

        nameAttr = att.getName();
        valAttr = att.getValue();
        nameAttrCustomer = null;
        valAttrCustomer = null;

        for (int i = 0; i < listOfAttributOPSC.size(); i++)
        {

            attrCur = listOfAttributOPSC.get(i);

            if (attrCur != null)
            {
                nameAttrCustomer = attrCur.getName();
                valAttrCustomer = attrCur.getValue();

                if ((nameAttr != null) && (nameAttrCustomer != null))
                {
                    if (nameAttr.compareTo(nameAttrCustomer) == 0)
                    {
                        if ((valAttr != null) && (valAttrCustomer != null))
                        {
                            if (valAttr.compareTo(valAttrCustomer) == 0)
                            {
                                bRet = true;
                                return bRet;
                            }

                        }// if
                        else if ((valAttr == null) && (valAttrCustomer == null))
                        {
                            bRet = true;
                            return bRet;
                        }// else if

                    }
                }// if

            }// if

        }// for

        return bRet;
    }// thatAttributeIsInsideTheOPSCFile

    /**
     * Get the list of attribut (namespace) of the XSL customer file and not
     * inside the merge file
     */
    private ArrayList<Attribute> getNewAttributeBetweenXslFile()
    {
        // Keeps the customer root attributes that have no name-and-value match on the merge root.
        // An attribute with the same name but another value counts as new, so
        // mergeNamespaceOnStylesheetElement later overwrites the merge value with the customer
        // one.
        Attribute attCur = null;

        ArrayList<Attribute> listNewAtt = null;

        // Returns null, not an empty list, when the customer root has no attributes.
        if ((listOfAttributCusto == null) || (listOfAttributCusto.size() <= 0))
        {
            return null;
        }

        listNewAtt = new ArrayList<Attribute>();

        for (int i = 0; i < listOfAttributCusto.size(); i++)
        {
            attCur = listOfAttributCusto.get(i);

            if (attCur != null)
            {
                if (this.thatAttributeIsInsideTheOPSCFile(attCur) == false)
                {
                    listNewAtt.add(listOfAttributCusto.get(i));
                }
            }

        }// for

        return listNewAtt;
    }// getNewAttributeBetweenXslFile

    /**
     * Get the list of namespace of the XSL customer file
     */
    private void getNamespaceInXslCustomerFile()
    {
        // Collects the customer root's additional namespace declarations; getAdditionalNamespaces
        // leaves out the element's own namespace, so the stylesheet element's namespace is not
        // part of this list.
        Element root = docXslCusto.getRootElement();

        List listNS = root.getAdditionalNamespaces();

        Iterator it = listNS.iterator();

        if ((listNS == null) || (listNS.isEmpty()))
        {
            return;
        }

        Namespace nsp = null;

        while (it.hasNext())
        {
            nsp = (Namespace) it.next();

            if (nsp != null)
            {
                this.listOfNamespaceCusto.add(nsp);
            }
        }// while

    }// getNamespaceInXslCustomerFile(

    /**
     * Get the list of namespace of the XSL Merge file
     */
    private void getNamespaceInXslOPSCFile()
    {
        // Reads the merge root, so declarations already on the OPSC copy, or added to it earlier,
        // are included.
        Element root = docXslMerge.getRootElement();

        List listNS = root.getAdditionalNamespaces();

        Iterator it = listNS.iterator();

        if ((listNS == null) || (listNS.isEmpty()))
        {
            return;
        }

        Namespace nsp = null;

        while (it.hasNext())
        {
            nsp = (Namespace) it.next();

            if (nsp != null)
            {
                this.listOfNamespaceOPSC.add(nsp);
            }
        }// while

    }// getNamespaceInXslOPSCFile

    /**
     * Test if this namespace is inside the custumer XSL file
     */
    private boolean thatNamespaceIsInsideTheCustomerFile(Namespace ns)
    {
        // A namespace matches when the URIs are equal and the prefixes are equal or both null;
        // e.g. prefix fo and prefix f with the same URI do not match, so fo would count as new.
        String uriCustomer = null;
        String prefixCustomer = null;
        String uri = null;
        String prefix = null;
        boolean bRet = false;

        if ((ns == null) || (this.listOfNamespaceCusto == null) ||
            (this.listOfNamespaceCusto.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        Namespace nsCur = null;

        uri = ns.getURI();
        prefix = ns.getPrefix();
        uriCustomer = null;
        prefixCustomer = null;

        for (int i = 0; i < this.listOfNamespaceCusto.size(); i++)
        {

            nsCur = listOfNamespaceCusto.get(i);

            if (nsCur != null)
            {
                uriCustomer = nsCur.getURI();
                prefixCustomer = nsCur.getPrefix();

                if ((uri != null) && (uriCustomer != null))
                {
                    if (uri.compareTo(uriCustomer) == 0)
                    {
                        if ((prefix != null) && (prefixCustomer != null))
                        {
                            if (prefix.compareTo(prefixCustomer) == 0)
                            {
                                bRet = true;
                                return bRet;
                            }

                        }// if
                        else if ((prefix == null) && (prefixCustomer == null))
                        {
                            bRet = true;
                            return bRet;
                        }// else if

                    }
                }// if

            }// if

        }// for

        return bRet;
    }// thatNamespaceIsInsideTheCustomerFile

    /**
     * Test if this namespace is inside the Merge XSL file
     */
    private boolean thatNamespaceIsInsideTheOPSCFile(Namespace ns)
    {
        // Same URI-and-prefix rule as the customer check, run against the merge root's
        // declarations.
        String uriMerge = null;
        String prefixMerge = null;
        String uri = null;
        String prefix = null;
        boolean bRet = false;

        if ((ns == null) || (this.listOfNamespaceOPSC == null) ||
            (this.listOfNamespaceOPSC.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        Namespace nsCur = null;

        uri = ns.getURI();
        prefix = ns.getPrefix();
        uriMerge = null;
        prefixMerge = null;

        for (int i = 0; i < this.listOfNamespaceOPSC.size(); i++)
        {

            nsCur = listOfNamespaceOPSC.get(i);

            if (nsCur != null)
            {
                uriMerge = nsCur.getURI();
                prefixMerge = nsCur.getPrefix();

                if ((uri != null) && (uriMerge != null))
                {
                    if (uri.compareTo(uriMerge) == 0)
                    {
                        if ((prefix != null) && (prefixMerge != null))
                        {
                            if (prefix.compareTo(prefixMerge) == 0)
                            {
                                bRet = true;
                                return bRet;
                            }

                        }// if
                        else if ((prefix == null) && (prefixMerge == null))
                        {
                            bRet = true;
                            return bRet;
                        }// else if

                    }
                }// if

            }// if

        }// for

        return bRet;
    }// thatNamespaceIsInsideTheOPSCFile

    /**
     * Get the list of namespace of the XSL Customer file and not inside the
     * merge file
     */
    private ArrayList<Namespace> getNewNamespaceBetweenXslFile()
    {
        // Customer declarations with no URI-and-prefix match on the merge root; null when the
        // customer root declares none, and an empty list when every one is already present.
        Namespace nsCur = null;

        ArrayList<Namespace> listNewNs = null;

        if ((this.listOfNamespaceCusto == null) || (this.listOfNamespaceCusto.size() <= 0))
        {
            return null;
        }

        listNewNs = new ArrayList<Namespace>();

        for (int i = 0; i < this.listOfNamespaceCusto.size(); i++)
        {
            nsCur = listOfNamespaceCusto.get(i);

            if (nsCur != null)
            {
                if (this.thatNamespaceIsInsideTheOPSCFile(nsCur) == false)
                {
                    listNewNs.add(this.listOfNamespaceCusto.get(i));
                }
            }

        }// for

        return listNewNs;
    }// getNewNamespaceBetweenXslFile

    /**
     * Merge all new namespace / attribut in the merge file into the
     * stylesheet/transform Xsl element
     */
    private void mergeNamespaceOnStylesheetElement(ArrayList<Namespace> listOfNS, ArrayList<Attribute> listOfA)
    {

        // Adds each new declaration and a clone of each new attribute to the merge root, then
        // writes the file. setAttribute replaces any existing attribute with the same name and
        // namespace, so a customer value wins over the OPSC one.
        int n;

        Element root = docXslMerge.getRootElement();

        if ((listOfNS != null) && (listOfNS.size() > 0))
        {
            for (n = 0; n < listOfNS.size(); n++)
            {
                // Namespace objects in JDOM are shared immutable values, so the customer's
                // instance is added without copying.
                root.addNamespaceDeclaration(listOfNS.get(n));
            }

        }

        if ((listOfA != null) && (listOfA.size() > 0))
        {

            for (n = 0; n < listOfA.size(); n++)
            {
                // The clone is needed because JDOM refuses to add an attribute that already
                // belongs to the customer root element.
                root.setAttribute((Attribute) listOfA.get(n).clone());
            }
        }

        this.writeMergeXslFile();

    }// mergeNamespaceOnStylesheetElement

    /**
     * Add all new style of the Xsl customer file in Xsl merge file
     * 
     */
    private void addNewStyleInXslMergeFile(ArrayList<XslElement> lStCusto)
    {
        // Appends a clone of each new customer style to the end of the merge root and then writes;
        // a null or empty list returns before any write.
        Element eleCur = null;

        if ((lStCusto == null) || (lStCusto.size() <= 0))
        {
            return;
        }

        Element root = docXslMerge.getRootElement();

        for (int i = 0; i < lStCusto.size(); i++)
        {
            eleCur = ((Style) lStCusto.get(i)).getElement();

            // Cloning detaches the copy from the customer document; JDOM rejects adding an element
            // that still has a parent.
            eleCur = (Element) eleCur.clone();

            root.addContent(eleCur);

        }

        this.writeMergeXslFile();

    }// addNewStyleInXslMergeFile

    /**
     * Replace all style of the Xsl Customer in the Xsl merge file
     * 
     * @throws JDOMException
     */
    private void replaceAllSameStyleInXslMergeFile(ArrayList<XslElement> listMergeStyle) throws JDOMException, IOException
    {
        // For each matched customer style, finds the first merge style from xslFileMerge that
        // compares equal. If that entry has children, its content is cleared; it then gets a clone
        // of the whole customer element through addContent. A customer style with no equal merge
        // entry is passed over.
        if ((listMergeStyle == null) || (listMergeStyle.size() <= 0))
        {
            return;
        }

        Style sCur = null;
        Style sOldMerge = null;

        // Targets are taken from xslFileMerge rather than from the OPSC lists.
        ArrayList<XslElement> listOldMergeStyle = this.xslFileMerge.getAllNodeSeekInXslFile(XslNode.STYLE);

        int i = 0;
        int j = 0;

        for (i = 0; i < listMergeStyle.size(); i++)
        {
            sCur = (Style) listMergeStyle.get(i);

            for (j = 0; j < listOldMergeStyle.size(); j++)
            {
                if (sCur.compare((Style) listOldMergeStyle.get(j)) == true)
                {
                    sOldMerge = (Style) listOldMergeStyle.get(j);

                    if (sOldMerge.getElement().getChildren().size() > 0)
                    {
                        sOldMerge.removeContent();
                        sOldMerge.addContent((Element) sCur.getElement().clone());
                    }
                    else
                    {
                        sOldMerge.addContent((Element) sCur.getElement().clone());
                    }

                    // break stops at the first equal merge style, so any later duplicate in the
                    // merge file is left as it is.
                    break;

                }// if

            }// for j

        }// for i

        this.writeMergeXslFile();

    }// replaceAllSameStyleInXslMergeFile

    /**
     * Delete all style inside the merge Xsl file that present inside the custom
     * xsl file
     * 
     */
    private void deleteSameStyleInXslMergeFile(ArrayList<XslElement> listTmCusto) throws JDOMException, IOException
    {
        // Walks the xsl style children of the merge root. Each one that compares equal to a
        // customer style has all its content removed, while the element and its attributes stay in
        // place. The emptied elements keep their positions for the replace step; only direct
        // children of the root are examined.
        if ((listTmCusto == null) || (listTmCusto.size() <= 0))
        {
            return;
        }

        Element eleCurOld = null;
        Style sMerge = null;
        Style sCur = null;

        Element root = docXslMerge.getRootElement();

        List llElChil = null;

        // getChildren with the XSLT namespace matches by URI, so styles written with any prefix
        // are found.
        llElChil = root.getChildren(XslNode.STYLE.getNameOfNode(), this.xmlns);

        for (Object obj : llElChil)
        {
            eleCurOld = (Element) obj;

            for (int i = 0; i < listTmCusto.size(); i++)
            {
                sMerge = (Style) listTmCusto.get(i);

                if (sMerge == null)
                {
                    continue;
                }

                // A fresh Style wrapper is made around the merge element for each comparison; the
                // customer entry is the receiver of compare.
                sCur = new Style(eleCurOld);

                if (sMerge.compare(sCur) == true)
                {
                    // removeContent with no arguments detaches every child node, text and comments
                    // included.
                    eleCurOld.removeContent();

                    break;
                }
            }// for

        }// for

        this.writeMergeXslFile();

    }// deleteSameStyleInXslMergeFile

    /**
     * Test if this style is inside the custumer XSL file
     */
    private boolean thatStyleIsInsideTheCustomerFile(Style tCur)
    {
        // Scans the whole list without stopping early; the result is true if any cached entry's
        // compare accepts tCur.
        boolean bRet = false;

        Style tCache = null;

        if ((tCur == null) || (listOfStyleCusto == null) || (listOfStyleCusto.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfStyleCusto.size(); i++)
        {

            tCache = (Style) listOfStyleCusto.get(i);

            if ((tCache != null) && (tCache.compare(tCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatStyleIsInsideTheCustomerFile

    /**
     * Test if this style is inside the Merge XSL file
     */
    private boolean thatStyleIsInsideTheOPSCFile(Style tCur)
    {
        // Both the same and the new style splits call this lookup, so each non-null customer style
        // ends up in exactly one of them.
        boolean bRet = false;

        Style tCache = null;

        if ((tCur == null) || (listOfStyleOPSC == null) || (listOfStyleOPSC.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfStyleOPSC.size(); i++)
        {

            tCache = (Style) listOfStyleOPSC.get(i);

            if ((tCache != null) && (tCache.compare(tCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatStyleIsInsideTheOPSCFile

    /**
     * 
     * Get all style of the XSL customer file that don't exist in Xsl MERGE
     * file
     * 
     */
    private ArrayList<XslElement> getNewStyleBetweenXslFile()
    {
        // Returns null only for an empty customer list; with an empty OPSC list every customer
        // style is new, because the lookup then returns false.
        Style tCusto = null;

        ArrayList<XslElement> listNewStyle = null;

        if ((listOfStyleCusto == null) || (listOfStyleCusto.size() <= 0))
        {
            return null;
        }

        listNewStyle = new ArrayList<XslElement>();

        for (int i = 0; i < listOfStyleCusto.size(); i++)
        {
            tCusto = (Style) listOfStyleCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatStyleIsInsideTheOPSCFile(tCusto) == false)
                {
                    listNewStyle.add(listOfStyleCusto.get(i));
                }
            }

        }// for

        return listNewStyle;
    }// getNewStyleBetweenXslFile

    /**
     * 
     * Get all style of the XSL customer file that already exist in Xsl merge
     * file
     * 
     */
    private ArrayList<XslElement> getSameStyleBetweenXslFile()
    {
        // Returns null when either list is empty, which the delete and replace steps treat as
        // nothing to do.
        Style tCusto = null;

        ArrayList<XslElement> listSameStyle = null;

        if ((listOfStyleCusto == null) || (listOfStyleCusto.size() <= 0) ||
            (listOfStyleOPSC == null) || (listOfStyleOPSC.size() <= 0))
        {
            return null;
        }

        listSameStyle = new ArrayList<XslElement>();

        for (int i = 0; i < listOfStyleCusto.size(); i++)
        {
            tCusto = (Style) listOfStyleCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatStyleIsInsideTheOPSCFile(tCusto) == true)
                {
                    listSameStyle.add(listOfStyleCusto.get(i));
                }
            }

        }// for

        return listSameStyle;

    }// getSameStyleBetweenXslFile

    /**
     * Get the list of all style in the xsl opsc
     * 
     */
    private void getStyleInXslOPSCFile()
    {
        // Replaces the field with the list XSLFile returns, discarding the constructor's empty
        // list.
        this.listOfStyleOPSC = this.xslFileOPSC.getAllNodeSeekInXslFile(XslNode.STYLE);
    }

    /**
     * Get the list of all style in the xsl customer
     * 
     */
    private void getStyleInXslCustomerFile()
    {

        this.listOfStyleCusto = this.xslFileCustomer.getAllNodeSeekInXslFile(XslNode.STYLE);

    }

    /**
     * Get the list of all templates in the xsl customer
     * 
     */
    private void getTemplatesInXslCustomerFile()
    {
        // Swaps in the customer template list; every template comparison in run relies on this and
        // the OPSC getter having run first.
        this.listOfTmplCusto = this.xslFileCustomer.getAllNodeSeekInXslFile(XslNode.TEMPLATE);

    }// getTemplatesInXslCustomerFile()

    /**
     * Get the list of all templates in the xsl opsc
     * 
     */
    private void getTemplatesInXslOPSCFile()
    {
        this.listOfTmplOPSC = this.xslFileOPSC.getAllNodeSeekInXslFile(XslNode.TEMPLATE);

    }// getTemplatesInXslOPSCFile()

    /**
     * 
     * Get all templates of the XSL customer file that already exist in Xsl
     * MERGE file
     * 
     */
    private ArrayList<XslElement> getSameTemplateBetweenXslFile()
    {
        // Customer templates equal to some template in the original OPSC file; null when either
        // side has none. E.g. customer templates A and B, where only A equals an OPSC template,
        // give [A].
        Template tCusto = null;

        ArrayList<XslElement> listSameTemplate = null;

        if ((listOfTmplCusto == null) || (listOfTmplCusto.size() <= 0) ||
            (listOfTmplOPSC == null) || (listOfTmplOPSC.size() <= 0))
        {
            return null;
        }

        listSameTemplate = new ArrayList<XslElement>();

        for (int i = 0; i < listOfTmplCusto.size(); i++)
        {
            tCusto = (Template) listOfTmplCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatTemplateIsInsideTheOPSCFile(tCusto) == true)
                {
                    listSameTemplate.add(listOfTmplCusto.get(i));
                }
            }

        }// for

        return listSameTemplate;
    }// getSameTemplateBetweenXslFile

    /**
     * 
     * Get all templates of the XSL customer file that don't exist in Xsl
     * MERGE file
     * 
     */
    private ArrayList<XslElement> getNewTemplateBetweenXslFile()
    {
        // Only a null OPSC list returns null here; an empty one makes every customer template new.
        // With the same A and B example the result is [B].
        Template tCusto = null;

        ArrayList<XslElement> listNewTemplate = null;

        if ((listOfTmplCusto == null) || (listOfTmplCusto.size() <= 0) ||
            (listOfTmplOPSC == null))
        {
            return null;
        }

        listNewTemplate = new ArrayList<XslElement>();

        for (int i = 0; i < listOfTmplCusto.size(); i++)
        {
            tCusto = (Template) listOfTmplCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatTemplateIsInsideTheOPSCFile(tCusto) == false)
                {
                    listNewTemplate.add(listOfTmplCusto.get(i));
                }
            }

        }// for

        return listNewTemplate;
    }// getNewTemplateBetweenXslFile

    /**
     * Test if this template is inside the custumer XSL file
     */
    private boolean thatTemplateIsInsideTheCustomerFile(Template tCur)
    {
        // Scans every entry and reports whether any cached template's compare accepts tCur; a
        // later miss does not reset an earlier hit.
        boolean bRet = false;

        Template tCache = null;

        if ((tCur == null) || (listOfTmplCusto == null) || (listOfTmplCusto.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfTmplCusto.size(); i++)
        {

            tCache = (Template) listOfTmplCusto.get(i);

            if ((tCache != null) && (tCache.compare(tCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatTemplateIsInsideTheCustomerFile

    /**
     * Test if this template is inside the Merge XSL file
     */
    private boolean thatTemplateIsInsideTheOPSCFile(Template tCur)
    {
        // The OPSC entry is the receiver of compare here, while the delete and replace steps call
        // compare on the customer entry.
        boolean bRet = false;

        Template tCache = null;

        if ((tCur == null) || (listOfTmplOPSC == null) || (listOfTmplOPSC.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfTmplOPSC.size(); i++)
        {

            tCache = (Template) listOfTmplOPSC.get(i);

            if ((tCache != null) && (tCache.compare(tCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatTemplateIsInsideTheOPSCFile

    /**
     * Remove all templates that present inside the Xsl Merge file
     * 
     */
    private void deleteSameTemplateInXslMergeFile(ArrayList<XslElement> listTmCusto) throws JDOMException, IOException
    {
        // Empties in place each xsl template child of the merge root that compares equal to a
        // customer template. The element and its attributes remain, so the template keeps its
        // position in the stylesheet; only direct children of the root are examined.
        if ((listTmCusto == null) || (listTmCusto.size() <= 0))
        {
            return;
        }

        Element eleCurOld = null;
        Template tMerge = null;
        Template tCur = null;

        Element root = docXslMerge.getRootElement();

        List llElChil = null;

        // The XSLT namespace field matches by URI, so templates written with any prefix are found.
        llElChil = root.getChildren(XslNode.TEMPLATE.getNameOfNode(), this.xmlns);

        for (Object obj : llElChil)
        {
            eleCurOld = (Element) obj;

            for (int i = 0; i < listTmCusto.size(); i++)
            {
                tMerge = (Template) listTmCusto.get(i);

                if (tMerge == null)
                {
                    continue;
                }

                // The merge element is wrapped again for each customer entry before comparing.
                tCur = new Template(eleCurOld);

                if (tMerge.compare(tCur) == true)
                {
                    eleCurOld.removeContent();

                    break;
                }
            }// for

        }// for

        this.writeMergeXslFile();

    }// deleteSameTemplateInXslMergeFile

    /**
     * 
     * Replace all old templates inside the Xsl merge file by the templates of
     * the custom XSL file
     * 
     * 
     */
    private void replaceAllSameTemplateInXslMergeFile(ArrayList<XslElement> listTmpCusto) throws JDOMException, IOException
    {
        // Refills the templates that the delete step emptied. For each customer template, the
        // first equal template from xslFileMerge has any remaining children removed, then gets a
        // clone of the customer element through addContent. A customer template with no equal
        // merge template is skipped here.
        if ((listTmpCusto == null) || (listTmpCusto.size() <= 0))
        {
            return;
        }

        Template tCur = null;
        Template tOldMerge = null;

        // Targets are read through xslFileMerge after the delete step has written the file.
        ArrayList<XslElement> listOldTCusto = this.xslFileMerge.getAllNodeSeekInXslFile(XslNode.TEMPLATE);

        int i = 0;
        int j = 0;

        for (i = 0; i < listTmpCusto.size(); i++)
        {
            tCur = (Template) listTmpCusto.get(i);

            for (j = 0; j < listOldTCusto.size(); j++)
            {
                if (tCur.compare((Template) listOldTCusto.get(j)) == true)
                {
                    tOldMerge = (Template) listOldTCusto.get(j);

                    // Children are checked first, so a template the delete step already emptied is
                    // filled without another removeContent call.
                    if (tOldMerge.getElement().getChildren().size() > 0)
                    {
                        tOldMerge.removeContent();
                        tOldMerge.addContent((Element) tCur.getElement().clone());
                    }
                    else
                    {
                        tOldMerge.addContent((Element) tCur.getElement().clone());
                    }

                    // Only the first equal merge template is refilled for each customer template.
                    break;

                }// if

            }// for j

        }// for i

        this.writeMergeXslFile();

    }// replaceAllSameTemplateInXslMergeFile

    /**
     * Add all new template of the Xsl customer file in Xsl merge file
     * 
     */
    private void addNewTemplateInXslMergeFile(ArrayList<XslElement> lTmCusto)
    {
        // Appends a clone of each new customer template after the last child of the merge root,
        // then writes; returns without writing on a null or empty list.
        Element eleCur = null;

        if ((lTmCusto == null) || (lTmCusto.size() <= 0))
        {
            return;
        }

        Element root = docXslMerge.getRootElement();

        for (int i = 0; i < lTmCusto.size(); i++)
        {
            eleCur = ((Template) lTmCusto.get(i)).getElement();

            eleCur = (Element) eleCur.clone();

            root.addContent(eleCur);

        }

        this.writeMergeXslFile();

    }// addNewTemplateInXslMergeFile

    /**
     * Get the list of all variables in the xsl cusotmer
     * 
     */
    private void getVariableInXslCustomerFile()
    {
        // Replaces the constructor's empty list with the customer variables found by XSLFile.
        this.listOfVarCusto = this.xslFileCustomer.getAllNodeSeekInXslFile(XslNode.VARIABLE);

    }// getVariableInXslCustomerFile()

    /**
     * Get the list of all variables in the xsl opsc
     * 
     */
    private void getVariableInXslOPSCFile()
    {
        this.listOfVarOPSC = this.xslFileOPSC.getAllNodeSeekInXslFile(XslNode.VARIABLE);

    }// getVariableInXslOPSCFile()

    /**
     * 
     * Get all the variables of the XSL customer file that already exist in Xsl
     * MERGE file
     * 
     */
    private ArrayList<XslElement> getSameVariableBetweenXslFile()
    {
        // Customer variables equal to some variable in the original OPSC file; null when either
        // list is empty.
        Variable tCusto = null;

        ArrayList<XslElement> listSameVar = null;

        if ((listOfVarCusto == null) || (listOfVarCusto.size() <= 0) ||
            (listOfVarOPSC == null) || (listOfVarOPSC.size() <= 0))
        {
            return null;
        }

        listSameVar = new ArrayList<XslElement>();

        for (int i = 0; i < listOfVarCusto.size(); i++)
        {
            tCusto = (Variable) listOfVarCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatVariableIsInsideTheOPSCFile(tCusto) == true)
                {
                    listSameVar.add(listOfVarCusto.get(i));
                }
            }

        }// for

        return listSameVar;
    }// getSameVariableBetweenXslFile

    /**
     * 
     * Get all variables of the XSL customer file that don't exist in Xsl MERGE
     * file
     * 
     */
    private ArrayList<XslElement> getNewVariableBetweenXslFile()
    {
        // Null only for an empty customer list or a null OPSC list; an empty OPSC list makes every
        // customer variable new.
        Variable tCusto = null;

        ArrayList<XslElement> listNewVar = null;

        if ((listOfVarCusto == null) || (listOfVarCusto.size() <= 0) || ((listOfVarOPSC == null)))
        {
            return null;
        }

        listNewVar = new ArrayList<XslElement>();

        for (int i = 0; i < listOfVarCusto.size(); i++)
        {
            tCusto = (Variable) listOfVarCusto.get(i);

            if (tCusto != null)
            {
                if (this.thatVariableIsInsideTheOPSCFile(tCusto) == false)
                {
                    listNewVar.add(listOfVarCusto.get(i));
                }
            }

        }// for

        return listNewVar;
    }// getNewVariableBetweenXslFile

    /**
     * Test if this variable is inside the custumer XSL file
     */
    private boolean thatVariableIsInsideTheCustomerFile(Variable vCur)
    {
        // Scans all entries and returns true if any cached variable's compare accepts vCur.
        boolean bRet = false;

        Variable vCache = null;

        if ((vCur == null) || (listOfVarCusto == null) || (listOfVarCusto.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfVarCusto.size(); i++)
        {

            vCache = (Variable) listOfVarCusto.get(i);

            if ((vCache != null) && (vCache.compare(vCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatVariableIsInsideTheCustomerFile

    /**
     * Test if this Variable is inside the Merge XSL file
     */
    private boolean thatVariableIsInsideTheOPSCFile(Variable vCur)
    {
        // Same lookup against the OPSC variables; both variable splits use it, so a customer
        // variable lands in only one of them.
        boolean bRet = false;

        Variable vCache = null;

        if ((vCur == null) || (listOfVarOPSC == null) || (listOfVarOPSC.size() <= 0))
        {
            bRet = false;
            return bRet;
        }

        for (int i = 0; i < listOfVarOPSC.size(); i++)
        {

            vCache = (Variable) listOfVarOPSC.get(i);

            if ((vCache != null) && (vCache.compare(vCur) == true))
            {
                bRet = true;
            }

        }// for

        return bRet;
    }// thatVariableIsInsideTheOPSCFile

    /**
     * 
     * Remove all old variables of the Xsl merge file that present in the Xsl
     * custome file
     * 
     */
    private void deleteSameVariableInXslMergeFile(ArrayList<XslElement> listSameVar) throws JDOMException, IOException
    {
        // For each top-level variable under the merge root that compares equal to a customer
        // variable, strips its content and its select and as attributes. It also asks to remove
        // assignable in the Saxon namespace. A bare element is left in place for the replace step;
        // variables whose getNameValueVariable is null or empty on either side are skipped.
        if ((listSameVar == null) || (listSameVar.size() <= 0))
        {
            return;
        }

        Element eleCurOld = null;
        Variable vMerge = null;
        Variable vCusto = null;

        List llElChil = null;

        // The namespace comes from xslFileMerge.getNameSpaceOfNodeSeek, not from the xmlns field
        // used for templates and styles.
        llElChil = docXslMerge.getRootElement().getChildren(XslNode.VARIABLE.getNameOfNode(), xslFileMerge.getNameSpaceOfNodeSeek());

        if ((llElChil.size() <= 0) || (llElChil == null))
        {
            // Even with no variable children, the file is written before returning.
            this.writeMergeXslFile();
            return;
        }// if

        for (Object obj : llElChil)
        {
            eleCurOld = (Element) obj;

            if (eleCurOld == null)
            {
                continue;
            }// if

            for (int i = 0; i < listSameVar.size(); i++)
            {
                vCusto = (Variable) listSameVar.get(i);

                if ((vCusto == null) || (vCusto.getNameValueVariable() == null) || (vCusto.getNameValueVariable().length() <= 0))
                {
                    continue;
                }// if

                // The merge variable is rebuilt for each customer entry, from the element as it
                // stands at that moment.
                vMerge = new Variable(eleCurOld);

                if ((vMerge == null) || (vMerge.getNameValueVariable() == null) || (vMerge.getNameValueVariable().length() <= 0))
                {
                    continue;
                }// if

                // The customer entry is the receiver of compare; the first equal customer variable
                // ends the inner loop.
                if (vCusto.compare(vMerge) == true)
                {
                    if (eleCurOld.getContent().size() > 0)
                    {
                        eleCurOld.removeContent();
                    }

                    if (eleCurOld.getAttribute("select") != null)
                    {
                        eleCurOld.removeAttribute("select");
                    }

                    if (eleCurOld.getAttribute("as") != null)
                    {
                        eleCurOld.removeAttribute("as");
                    }

                    if (eleCurOld.getAttribute("assignable") != null)
                    {
                        eleCurOld.removeAttribute("assignable", this.xmlnsSaxon);
                    }

                    break;

                }// if

            }// i
        }// for

        this.writeMergeXslFile();

    }// deleteSameVariableInXslMergeFile

    /**
     * Replace all old variables of the Xsl Merge file by the variables in the
     * custom Xsl file
     * 
     */
    private void replaceAllSameVariableInXslMergeFile(ArrayList<XslElement> listeVarCusto) throws JDOMException, IOException
    {
        // Copies the customer definition onto each equal merge variable. The value moves either as
        // a select attribute or as child content, and as and Saxon attributes are set from the
        // customer when it has them. The inner loop breaks, so the first equal customer variable
        // wins for each merge element.
        if ((listeVarCusto == null) || (listeVarCusto.size() <= 0))
        {
            return;
        }

        Element eleCurOld = null;
        Variable vMerge = null;
        Variable vCusto = null;

        List llElChil = null;

        // Same child query as the delete step, so both steps see the same set of elements.
        llElChil = docXslMerge.getRootElement().getChildren(XslNode.VARIABLE.getNameOfNode(), xslFileMerge.getNameSpaceOfNodeSeek());

        if ((llElChil == null) || (llElChil.size() <= 0))
        {
            this.writeMergeXslFile();
            return;
        }// if

        for (Object obj : llElChil)
        {
            eleCurOld = (Element) obj;

            if (eleCurOld == null)
            {
                continue;
            }// if

            // Merge elements whose getNameValueVariable is empty are skipped.
            vMerge = new Variable(eleCurOld);

            if ((vMerge == null) || (vMerge == null) || (vMerge.getNameValueVariable().length() <= 0))
            {
                continue;
            }// if

            for (int i = 0; i < listeVarCusto.size(); i++)
            {
                vCusto = (Variable) listeVarCusto.get(i);

                if ((vCusto == null) || (vCusto == null) || (vCusto.getNameValueVariable().length() <= 0))
                {
                    continue;
                }// if

                if (vCusto.compare(vMerge) == true)
                {
                    // Select

                    if (vCusto.haveAttributSelect())
                    {

                        // The customer value is a select expression. An existing select is
                        // replaced; otherwise any children are cleared, since XSLT forbids a
                        // variable having both select and content. E.g. merge <xsl:variable
                        // name="a"><x/></xsl:variable> with customer select="1" becomes an empty
                        // element with select="1".
                        Attribute attSelect = vCusto.getSelectAttribut();

                        if (vMerge.haveAttributSelect())
                        {
                            // The customer's select attribute name identifies the old select to
                            // remove before the clone is set.
                            eleCurOld.removeAttribute(attSelect.getName());

                            // A clone is set because the customer's attribute already belongs to
                            // the customer element.
                            eleCurOld.setAttribute((Attribute) vCusto.getSelectAttribut().clone());
                        }
                        else
                        {
                            List llElFils = vMerge.getElement().getChildren();

                            if ((llElFils.size() > 0) && (llElFils != null))
                            {
                                eleCurOld.removeContent();
                                eleCurOld.setAttribute((Attribute) vCusto.getSelectAttribut().clone());
                            }
                            else
                            {
                                eleCurOld.setAttribute((Attribute) vCusto.getSelectAttribut().clone());
                            }

                        }// else
                    }
                    else
                    {
                        // The customer value is child content. A merge select is dropped;
                        // otherwise existing children are cleared first, so the content is
                        // replaced and not doubled.
                        if (vMerge.haveAttributSelect())
                        {
                            eleCurOld.removeAttribute(vMerge.getSelectAttribut().getName());
                            // cloneContent copies every child node, text included, and leaves the
                            // customer document untouched.
                            eleCurOld.addContent(vCusto.getElement().cloneContent());
                        }
                        else
                        {
                            List llElFils = vMerge.getElement().getChildren();

                            if ((llElFils.size() > 0) && (llElFils != null))
                            {
                                eleCurOld.removeContent();
                                eleCurOld.addContent(vCusto.getElement().cloneContent());
                            }
                            else
                            {
                                eleCurOld.addContent(vCusto.getElement().cloneContent());
                            }

                        }// else
                    }// else

                    // As

                    if (vCusto.haveAttributAs())
                    {

                        // The as type is overwritten when the customer declares one; a merge as is
                        // kept when the customer has none.
                        Attribute attAs = vCusto.getAsAttribut();

                        if (vMerge.haveAttributAs())
                        {

                            eleCurOld.removeAttribute(attAs.getName());

                            eleCurOld.setAttribute((Attribute) vCusto.getAsAttribut().clone());
                        }
                        else
                        {
                            eleCurOld.setAttribute((Attribute) vCusto.getAsAttribut().clone());
                        }

                    }// if

                    // Saxon attribut
                    if (vCusto.haveAttributSaxon())
                    {

                        // The old Saxon attribute is removed by both name and namespace before the
                        // customer clone is set; if the customer has none, the merge attribute
                        // stays.
                        Attribute attSaxon = vCusto.getSaxonAttribut();

                        if (vMerge.haveAttributSaxon())
                        {

                            eleCurOld.removeAttribute(attSaxon.getName(), attSaxon.getNamespace());

                            eleCurOld.setAttribute((Attribute) vCusto.getSaxonAttribut().clone());
                        }
                        else
                        {
                            eleCurOld.setAttribute((Attribute) vCusto.getSaxonAttribut().clone());
                        }

                    }// if Saxon

                    break;

                }// if

            }// i

        }// for

        // Written even when no element matched.
        this.writeMergeXslFile();

    }// replaceAllSameVariableInXslMergeFile

    /**
     * Add all new variable of the Xsl customer file in Xsl merge file
     * 
     */
    private void addNewVariableInXslMergeFile(ArrayList<XslElement> lVarCusto)
    {
        // Appends clones of the new customer variables after every child currently on the merge
        // root, then writes; returns without writing on a null or empty list.
        Element eleCur = null;

        if ((lVarCusto == null) || (lVarCusto.size() <= 0))
        {
            return;
        }

        Element root = docXslMerge.getRootElement();

        for (int i = 0; i < lVarCusto.size(); i++)
        {
            eleCur = ((Variable) lVarCusto.get(i)).getElement();

            eleCur = (Element) eleCur.clone();

            root.addContent(eleCur);

        }

        this.writeMergeXslFile();

    }// addNewVariableInXslMergeFile

    /**
     * Get the absolute path of the merge XSL file
     * 
     */
    public String getXslMergeFileAbsolutePath()
    {
        // The file exists from construction, first as the OPSC copy; it holds the merged result
        // only after run has finished.
        return this.xslMergeAbsPath;
    }

    /**
     * Clears all ten lists and nulls the field references when the object is finalised; the merge
     * file on disk is left in place.
     */
    protected void finalize() throws Throwable
    {
        super.finalize();

        this.xslOpscFilePath = null;

        this.xslCutoFilePath = null;

        this.dirMergePath = null;

        this.xslMergeAbsPath = null;

        this.xslFileCustomer = null;

        this.xslFileOPSC = null;

        this.xslFileMerge = null;

        this.listOfTmplCusto.clear();
        this.listOfTmplCusto = null;

        this.listOfTmplOPSC.clear();
        this.listOfTmplOPSC = null;

        this.listOfVarCusto.clear();
        this.listOfVarCusto = null;

        this.listOfVarOPSC.clear();
        this.listOfVarOPSC = null;

        this.listOfStyleCusto.clear();
        this.listOfStyleCusto = null;

        this.listOfStyleOPSC.clear();
        this.listOfStyleOPSC = null;

        this.listOfNamespaceCusto.clear();
        this.listOfNamespaceCusto = null;

        this.listOfNamespaceOPSC.clear();
        this.listOfNamespaceOPSC = null;

        this.listOfAttributCusto.clear();
        this.listOfAttributCusto = null;

        this.listOfAttributOPSC.clear();
        this.listOfAttributOPSC = null;

        this.builder = null;

        this.docXslOPSC = null;

        this.docXslCusto = null;

        this.docXslMerge = null;

        this.xmlns = null;

        this.xmlnsSaxon = null;

    }// finalize();

    /**
     * 
     * Copy a file to anoter
     * 
     */
    private void copyFile(String src, String dest) throws IOException
    {
        // Creates or truncates dest. Any failure is printed and rethrown, so the caller does not
        // go on with a failed copy.
        FileChannel in = null;

        FileChannel out = null;

        FileInputStream fis = null;

        FileOutputStream fos = null;

        try
        {
            fis = new FileInputStream(src);

            in = fis.getChannel();

            fos = new FileOutputStream(dest);

            out = fos.getChannel();

            // Copies from position 0 for in.size() bytes, channel to channel, with no intermediate
            // buffer in this code.
            in.transferTo(0, in.size(), out);

        }
        catch (IOException e)
        {
            // The trace is printed before the rethrow, so the constructor caller gets the
            // exception as well.
            e.printStackTrace();
            throw e;
        }
        finally
        {

            // Each close has its own try, so one failure does not skip the rest; close errors are
            // ignored.
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                }
            }

            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                }

            }// if

            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                }

            }// if

            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                }

            }// if

        }// finally

    }// copyFile

    /**
     * Write the MERGE file in system
     */

    private void writeMergeXslFile()
    {

        // Serialises the whole of docXslMerge over the merge path, replacing the earlier content.
        // Failures are printed and not thrown, so run continues after a failed write, and the next
        // write starts again from the in-memory document.
        FileOutputStream out = null;
        OutputStreamWriter outW = null;

        // Raw format adds no indentation or line breaks, so text nodes are written as they are.
        Format format = org.jdom.output.Format.getRawFormat();
        // The declared encoding and the writer's charset are both ISO-8859-1, so the XML
        // declaration agrees with the bytes written.
        format.setEncoding("ISO-8859-1");
        XMLOutputter outputter = new XMLOutputter(format);

        try
        {
            out = new FileOutputStream(this.xslMergeAbsPath);
            outW = new OutputStreamWriter(out, "ISO-8859-1");

            outputter.output(docXslMerge, outW);
        }
        catch (IOException e)

        {
            System.err.println(e.getLocalizedMessage());
            System.err.println(e.getMessage());
        }
        finally
        {
            // Close failures are printed; a failure closing the writer is logged at info level
            // with the MergeXsl.0 message.
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    System.err.println(e.getLocalizedMessage());
                    System.err.println(e.getMessage());
                }
            }// if

            if (outW != null)
            {
                try
                {
                    outW.close();
                }
                catch (IOException e)
                {
                    logger.info(Messages.getMessage("MergeXsl.0"));
                }
            }// if

        }

    }// writeMergeXslFile

    /**
     * Normalises separators for the running platform and collapses doubled ones. On Windows,
     * C:/out//x.xsl becomes C:\out\\x.xsl and then C:\out\x.xsl; elsewhere, a\b//c becomes a/b/c.
     * Null or empty input returns null. Each replace is a single non-overlapping pass, so ///
     * reduces to //.
     */
    private String formatPath(String p)
    {
        String pRet = null;

        if ((p != null) && (p.length() > 0))
        {
            // A backslash separator selects the Windows branch; File.separator is compared as a
            // string.
            if (File.separator.compareTo("\\") == 0)
            {
                pRet = p.replace("/", File.separator);

                pRet = pRet.replace("\\\\", "\\");

            }
            else
            {
                pRet = p.replace("\\", File.separator);

                pRet = pRet.replace("//", "/");

            }

        }

        return pRet;
    }

}// MergeXsl
