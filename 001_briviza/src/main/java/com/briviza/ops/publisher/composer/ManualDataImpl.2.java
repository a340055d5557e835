package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.ftnote.FtnoteException;
import com.briviza.ops.publisher.composer.ftnote.FtnoteManager;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Keeps the DU solutions of a manual and cleans the intermediate PSL and product structure files
 * by filter and effectivity.
 */
public class ManualDataImpl implements ManualData {

    private OpsComposerImpl opsComposer;

    private File dataPath;

    private LinkManager linkManager;

    // Map with the PSL xml file FileName as key and File as value
    private Map<String,File> intermediatePslFileMap =  new LinkedHashMap<String,File>();

    // Map with the product structure xml file FileName as key and File as value
    private Map<String,File> intermediateProdStructFileMap = new LinkedHashMap<String,File>();

    /**
     * Keyed by DU code, including the ".ori" copies made for TDUs.
     */
    private Map<String,DuSol> duSolMap = new HashMap<String,DuSol>();

    private List<String> duSolCode = new ArrayList<String>();

    private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

    /**
     * Narrowed to the filtered aircraft only by updateEffectivityAfterFilter, at the end of clean.
     */
    private Effectivity effectivity;

    /*
     * This method will process the du identified by the code
     * 
     * Note: this method will be called only for du in TDU
     */
    private void resolveDUImpactedByTDU(Element duRef, Set<Aircraft> aircraftSet, List<Element> elementsToAdd) throws ManualDataException {

        // A TDU covering as many aircraft as the DU is handled as whole: a handbook drops the DU,
        // and other manuals, except AFM or OSDCC ones, hatch it or fold it into its ".ori" copy. A
        // partial TDU splits the DU into a ".ori" copy carrying the TDU aircraft and the original
        // keeping the rest.
        String duCode = duRef.getAttributeValue("code");
        DuSol duSol = duSolMap.get(duCode);

        if (duSol == null) {
            // The DU is not in the map, so there is nothing to process in the TDU
            return;
        }

        Set<Aircraft> aircraftSetDu = duSol.getDuEffectivity();

        // When the ".ori" copy of the solution already exists, the aircraft
        // are moved to the copy and the DU itself is dropped from the
        // elementsToAdd list.
        if (aircraftSet.size() == aircraftSetDu.size()) {
            // The files, the invariant entry and the map entry of the DU are removed, and the
            // method ends without adding the du-ref.
            if (isHandbook()) {
                deleteDuData(duCode);
            } else if (!isAFM() && !isOSDCC()) {
                if (!duSolMap.containsKey(duCode.concat(".ori"))) {
                    hatchDuSolImpactedByTDU(duSol);
                    if (!elementsToAdd.contains(duRef))
                        elementsToAdd.add(duRef);
                } else {
                    final String duOri = duCode.concat(".ori");
                    DuSol duSolOri = duSolMap.get(duOri);
                    Set<Aircraft> setOri = new HashSet<Aircraft>(duSolOri.getDuEffectivity());
                    setOri.addAll(aircraftSet);
                    changeDuEffectivity(duOri, duSolOri, setOri);
                    if (elementsToAdd.contains(duRef))
                        elementsToAdd.remove(duRef);
                    // The DU is dropped from duSolMap and from elementsToAdd, so its aircraft live
                    // only in the ".ori" entry.
                    duSolMap.remove(duCode);
                }

            }
        } else {

            // Copying is skipped only for a handbook or for a manual that is both AFM and OSDCC.
            if (!isHandbook() && (!isAFM() || !isOSDCC())) {
                if (!duSolMap.containsKey(duCode.concat(".ori"))) {
                    // duplicate the du-ref and du-sol
                    Element newDuRef = duplicateDuSolImpactedByTDU(duRef);

                    // duplicate link
                    String codeCopy = newDuRef.getAttributeValue("code");
                    linkManager.duplicateLink(duCode, codeCopy);

                    // Change the effectivity of the DU in the TDU
                    DuSol duSolCopy = duSolMap.get(codeCopy);

                    // The hatching lands on the copied ".ori" DU file, since the copy's DuSol
                    // points at the ".ori" file names.
                    hatchDuSolImpactedByTDU(duSolCopy);

                    // A fresh set is passed so the caller's aircraftSet is not the object handed
                    // to setDuEffectivity.
                    changeDuEffectivity(codeCopy, duSolCopy, new HashSet<Aircraft>(aircraftSet));

                    elementsToAdd.add(newDuRef);
                } else {
                    // the existing ".ori" copy receives the aircraft of the
                    // TDU as well
                    final String duOri = duCode.concat(".ori");
                    DuSol duSolOri = duSolMap.get(duOri);
                    Set<Aircraft> setOri = new HashSet<Aircraft>(duSolOri.getDuEffectivity());
                    setOri.addAll(aircraftSet);
                    changeDuEffectivity(duOri, duSolOri, setOri);
                }
            }
            // The original du-ref is added at most once, whether or not a copy was made.
            if (!elementsToAdd.contains(duRef))
                elementsToAdd.add(duRef);

            // change effectivity of the DU
            if (!isAFM() && !isOSDCC()) {
                // The original keeps only the aircraft the TDU does not cover: a DU on {A,B,C}
                // with a TDU on {B} ends with the copy on {B} and the original on {A,C}.
                Set<Aircraft> intersectSet = new HashSet<Aircraft>(duSol.getDuEffectivity());
                for (Aircraft ac : aircraftSet)
                    intersectSet.remove(ac);
                changeDuEffectivity(duCode, duSol, intersectSet);
            }
        }
    }

    private void moveTDU(XPathEvaluator xpe, String msn, Invariant invariant, List<Element> elementsToAdd) {
        List<?> duRefList = null;
        try {
            // An XPath failure is only logged, and then nothing is moved.
            duRefList = xpe.evaluate("//du-sol[@code='" + msn + "']");
        } catch (XPathException e) {
            logger.fatal(e);
        }
        if (duRefList != null && duRefList.size() > 0) {
            // Only the first matching du-sol is detached. duSolMap must hold an entry under the
            // same msn.
            elementsToAdd.add((Element) ((Element) duRefList.get(0)).detach());
            duSolMap.get(msn).setDuInv(invariant);
        }

    }

    // Add a hatching="true" attribute on the root of the du file
    private void hatchDuSolImpactedByTDU(DuSol duSol) throws ManualDataException {
        File duOriFile = new File(dataPath.getPath(), duSol.getDuFile());
        FileOutputStream duFosOri = null;

        try {
            // The whole document is parsed before the file is deleted, so the rewrite works from
            // the in-memory copy.
            org.w3c.dom.Document document = OpsComposerParser.getDOMDocument(duOriFile);
            org.w3c.dom.Element root = document.getDocumentElement();
            root.setAttribute("hatching", "true");
            duOriFile.delete();
            duFosOri = new FileOutputStream(duOriFile);
            OpsComposerParser.transform(document, duFosOri);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } finally {
            // A failure to close the stream is ignored.
            try {
                if (duFosOri != null)
                    duFosOri.close();
            } catch (IOException e) {
            }
        }
    }

    private Element duplicateDuSolImpactedByTDU(Element duRef) throws ManualDataException {

        DuSol duSol = duSolMap.get(duRef.getAttributeValue("code"));

        // Create du-ref
        Element newDuRef = new Element("du-sol");
        // The copy uses the original code with ".ori" appended, the same key that
        // resolveDUImpactedByTDU looks up.
        String code = duRef.getAttributeValue("code").concat(".ori");
        newDuRef.setAttribute("code", code);
        // revised, hl-ref and hl-nbr are copied only when chg is present, and hl-ref and hl-nbr
        // only as a pair.
        if (duRef.getAttribute("chg") != null) {
            if (duRef.getAttribute("revised") != null)
                newDuRef.setAttribute("revised", duRef.getAttributeValue("revised"));
            newDuRef.setAttribute("chg", duRef.getAttributeValue("chg"));
            if (duRef.getAttribute("hl-ref") != null && duRef.getAttribute("hl-nbr") != null) {
                newDuRef.setAttribute("hl-ref", duRef.getAttributeValue("hl-ref"));
                newDuRef.setAttribute("hl-nbr", duRef.getAttributeValue("hl-nbr"));
            }
        }
        Element title = new Element("title");
        title.setText(duRef.getChildText("title"));
        newDuRef.addContent(title);
        Element solContentRef = new Element("sol-content-ref");

        // The href is renamed like the copied file below, e.g. "X.xml" becomes "X.ori.xml" and
        // "X_mdata.xml" becomes "X.ori_mdata.xml", so the references point at the copies.
        solContentRef.setAttribute("href",
                duRef.getChild("sol-content-ref").getAttributeValue("href").replaceAll(".xml", ".ori".concat(".xml")));
        solContentRef.setAttribute("revdate", duRef.getChild("sol-content-ref").getAttributeValue("revdate"));
        newDuRef.addContent(solContentRef);

        Element solMdataRef = new Element("sol-mdata-ref");
        solMdataRef.setAttribute("href", duRef.getChild("sol-mdata-ref").getAttributeValue("href").replaceAll(
                "_mdata.xml", ".ori".concat("_mdata.xml")));
        solMdataRef.setAttribute("revdate", duRef.getChild("sol-mdata-ref").getAttributeValue("revdate"));
        newDuRef.addContent(solMdataRef);

        // Copy du
        String duFileNameOri = duSol.getDuFile().replaceAll(".xml", ".ori".concat(".xml"));
        File duSolFileOri = new File(dataPath.getPath(), duFileNameOri);

        try {
            Utils.safeCopyFile(new File(dataPath.getPath(), duSol.getDuFile()), duSolFileOri);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } catch (IOException e) {
            throw new ManualDataException(e);
        }

        // Copy mu
        String muFileNameOri = duSol.getMuFile().replaceAll("_mdata.xml", ".ori".concat("_mdata.xml"));
        File muSolFileOri = new File(dataPath.getPath(), muFileNameOri);

        try {
            Utils.safeCopyFile(new File(dataPath.getPath(), duSol.getMuFile()), muSolFileOri);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } catch (IOException e) {
            throw new ManualDataException(e);
        }

        // The copy keeps the original code, invariant, title and revdates but is stored under the
        // ".ori" key. Its effectivity is set afterwards by the caller.
        DuSol newDuSol = new DuSol(duSol.getCode(), duFileNameOri, muFileNameOri, duSol.getDuInv(),
                duSol.getTitle(), duSol.getDuRevdate(), duSol.getMuRevdate());

        duSolMap.put(code, newDuSol);
        return newDuRef;
    }

    private void changeDuEffectivity(String duCode, DuSol duSol, Set<Aircraft> commonAircraftSet)
            throws ManualDataException {
        // A set covering every aircraft of the fleet is replaced by the fleet's own set.
        if (commonAircraftSet.containsAll(effectivity.getAircraftSet())) {
            // The effectivity of the du-sol contains the full list of aircraft,
            // so the full effectivity set is used.
            duSol.setDuEffectivity(effectivity.getAircraftSet());
        } else {
            duSol.setDuEffectivity(commonAircraftSet);

        }
        // The DuSol is put back under duCode so that a ".ori" key maps to the updated object.
        duSolMap.put(duCode, duSol);

        String muFileName = duSol.getMuFile();
        File muFile = new File(dataPath.getPath(), muFileName);

        DocumentWrapper docWrapper = null;
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(muFile);
        } catch (ParserException e1) {
            throw new ManualDataException(e1);
        }

        XPathEvaluator xpe = new XPathEvaluator(docWrapper);
        try {
            // Both EFFACT and OPEN-EFFACT ranges are rewritten, so the MU file matches the DuSol
            // effectivity set above.
            String xPathEvaluator2 = "//effect/aircraft-ranges/effact|//effect/aircraft-ranges/open-effact";
            List<?> evaluate = xpe.evaluate(xPathEvaluator2);
            for (Iterator<?> iterator = evaluate.iterator(); iterator.hasNext();) {
                final Element currentNode = (Element) iterator.next();
                Element aircraftRange = currentNode.getChild("aircraft-range");
                Element all = currentNode.getChild("all");
                // An <all> child is swapped for an empty aircraft-range so the next step always
                // has a range element to fill or remove.
                if (all != null) {
                    Element allParent = (Element) all.getParent();
                    allParent.removeChild("all");
                    aircraftRange = new Element("aircraft-range");
                    allParent.addContent(aircraftRange);
                }
                // A set equal to the whole fleet is written back as <all> instead of an explicit
                // range.
                if (commonAircraftSet.equals(new HashSet<Aircraft>(effectivity.getAircraftList()))) {
                    aircraftRange.detach();
                    currentNode.addContent(new Element("all"));
                } else {
                    aircraftRange.setText(effectivity.getRange(commonAircraftSet));
                }
            }
            transformDocWrapperToFile(docWrapper, muFile);
        } catch (XPathException e) {
            throw new ManualDataException(e);
        }
    }

    private void transformDocWrapperToFile(DocumentWrapper docWrapper, File destFile) throws ManualDataException {
        // The target is deleted before it is rewritten. A failure to close the stream is only
        // logged.
        destFile.delete();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(destFile);
            OpsComposerParser.transform(docWrapper, fos);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                logger.info(Messages.getMessage("ManualData.11"));
            }
        }
    }

    /**
     * Delete from expanded folder the metadata and the data of a DU-SOL if the
     * solution is also removed from the Manual Data.
     *
     * @param duCode
     *            DU Solution code
     */
    private void deleteDuData(String duCode) {

        String temp = dataPath.getPath();
        DuSol duSol = duSolMap.get(duCode);

        // duCode must be in duSolMap. Both data files, the invariant entry, the code list entry
        // and the map entry are removed.
        String duDataPath = duSol.getDuFile();
        new File(temp, duDataPath).delete();
        temp = dataPath.getPath();
        duSol = duSolMap.get(duCode);

        String duMetaDataPath = duSol.getMuFile();
        new File(temp, duMetaDataPath).delete();

        duSol.getDuInv().removeSolution(duSol);

        duSolCode.remove(duCode);
        duSolMap.remove(duCode);

    }

    /**
     * Element names are matched in lower case here, while the cleaning methods below match
     * upper-case names.
     */
    private void cleanEmptyStructElements(DocumentWrapper docWrapper) throws ManualDataException {
        try {
            // Remove the structure nodes which hold no du-sol
            String xPathEvaluator = "//*[(self::psl or self::group or self::du-inv) and not(descendant::du-sol)]";

            detachElements(docWrapper, xPathEvaluator);

        } catch (XPathException e) {
            throw new ManualDataException(e);
        }

    }

    /**
     * Only the len attribute of the first effect element is read. When no effect element exists, 0
     * is returned. A missing or non-numeric len throws NumberFormatException, which is not
     * wrapped.
     */
    private int getMsnLengthByXPathEval(XPathEvaluator xPathEvaluator, String solutionNode) throws ManualDataException {
        int msnLength = 0;
        try {
            List<?> effectFields = xPathEvaluator.evaluate("//effect");
            if (effectFields.size() != 0) {
                final Element evaluate = (Element) effectFields.iterator().next();
                String lenValue = evaluate.getAttributeValue("len");
                msnLength = Integer.parseInt(lenValue);
            }
        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage("ManualData.632", solutionNode), e);
        }
        return msnLength;
    }

    /**
     * Retrieve the effectivity of the muFile and put it in a Set of Aircraft
     * object. This Set is then injected in the DuSol object thanks to the
     * duCode linked to the muFile.
     */
    private void decodeDuEffectivity(String duCode, Document muDoc, File muFile) throws ManualDataException {
        Set<Aircraft> aircraftSet = new HashSet<Aircraft>();
        DocumentWrapper docWrapper;
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(muDoc, muFile.toURI().getPath());
            final XPathEvaluator xPathEvaluator = new XPathEvaluator(docWrapper);
            int msnLength = getMsnLengthByXPathEval(xPathEvaluator, duCode);

            String xPathEvaluator2 = "//effect/aircraft-ranges/effact";

            List<?> effectFields = xPathEvaluator.evaluate(xPathEvaluator2);

            if (effectFields.size() != 0) {
                // Each matching node overwrites aircraftSet, so the last effact node decides.
                // Within a node, an aircraft-range wins over <all>.
                for (Iterator<?> iterator = effectFields.iterator(); iterator.hasNext();) {
                    final Element currentNode = (Element) iterator.next();
                    final Element firstChild = currentNode.getChild("all");
                    final Element lastChild = currentNode.getChild("aircraft-range");
                    if (firstChild != null) {
                        aircraftSet = effectivity.getAircraftSet();
                    }
                    if (lastChild != null) {
                        final String msn = lastChild.getText();

                        aircraftSet = effectivity.getAircraftSet(msn, msnLength, true, duCode);
                    }
                }
            } else {
                // OPEN-EFFACT nodes are read only when the MU file has no EFFACT node at all.
                xPathEvaluator2 = "//effect/aircraft-ranges/open-effact";
                effectFields = xPathEvaluator.evaluate(xPathEvaluator2);
                if (effectFields.size() != 0) {
                    for (Iterator<?> iterator = effectFields.iterator(); iterator.hasNext();) {
                        final Element currentNode = (Element) iterator.next();
                        final Element firstChild = currentNode.getChild("all");
                        final Element lastChild = currentNode.getChild("aircraft-range");
                        if (firstChild != null) {
                            aircraftSet = effectivity.getAircraftSet();
                        }
                        if (lastChild != null) {
                            final String msn = lastChild.getText();

                            aircraftSet = effectivity.getAircraftSet(msn, msnLength, true, duCode);
                        }
                    }
                } else {
                    logger.warn(Messages.getMessage("ManualDataImpl.1", duCode, muFile.getName()));
                }
            }

            // A DuSol must already be registered under duCode, as it is dereferenced without a
            // check.
            DuSol duSol = duSolMap.get(duCode);

            // An empty or missing effectivity falls back to the whole fleet, and the DuSol is
            // flagged so this can be told apart from a real full-fleet range.
            if (aircraftSet.size() == 0) {

                aircraftSet = effectivity.getAircraftSet();

                duSol.setEmptyEffectivity(true);
                logger.warn(Messages.getMessage("ManualDataImpl.9", duCode));
            }
            duSol.setDuEffectivity(aircraftSet);

        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage("ManualData.632", duCode), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Product structure files are cleaned before the PSL files. The shared effectivity is narrowed
     * only afterwards, because filterEffectivity works on a copy of it. duSolMap is set to null,
     * so nothing that reads it may run after this.
     */
    public void clean() throws ManualDataException {

        // clean the product structure file
        intermediateProdStructFileMap = cleanIntermediateFiles(intermediateProdStructFileMap);

        // clean the PSL files
        intermediatePslFileMap = cleanIntermediateFiles(intermediatePslFileMap);

        updateEffectivityAfterFilter();
        Utils.logMemInfo("before clear dusolmap");
        duSolMap.clear();
        duSolMap = null;
        Utils.logMemInfo("after clear dusolmap");
    }

    /**
     * Clean the intermediate files (PSL xml or product structure) by removing
     * the "non linear" DU, if switched on, and by removing the empty PSL nodes.
     * 
     * @param fileMap
     *            the intermediate files (PSL xml or product structure) stored in
     *            a map
     */
    private Map<String,File> cleanIntermediateFiles(Map<String,File> fileMap) throws ManualDataException {
        // The steps run in a fixed order: the DU-SOL filters first, then the removal of empty
        // structure nodes, so that nodes emptied by the filters are removed too. Footnotes are
        // processed on the cleaned tree.
        try {
            Map<String, File> returnedFileMap = new LinkedHashMap<String, File>();
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                DocumentWrapper docWrapper = OpsComposerParser.getDocumentWrapper(entry.getValue());

                File entryFile = entry.getValue();

                // clean the "not linear" DU-SOL, if the case
                cleanNoLinearDU(docWrapper);

                cleanContextDU(docWrapper);

                // clean the structure nodes which are not in SB
                cleanSB(docWrapper);

                // clean structure nodes regarding the effect filter
                filterEffectivity(docWrapper, false);

                // clean the empty structure nodes
                cleanEmptyStructureElement(docWrapper);

                new FtnoteManager(docWrapper).process();

                // A file left without any PSL or COVERPAGE is deleted from disk and dropped from
                // the returned map. The kept files stay in their original order.
                if (!isEmptyPslFile(docWrapper)) {
                    // The PSL xml file content is finally not empty so we keep
                    // it
                    returnedFileMap.put(entry.getKey(), entry.getValue());

                    // Save the modified xml PSL file
                    transformDocWrapperToFile(docWrapper, entryFile);
                } else {
                    // We do not keep this psl file, so we remove it from File
                    // System
                    entryFile.delete();
                }
            }
            return returnedFileMap;
        } catch (ParserException e) {
            throw new ManualDataException(e);
        } catch (FtnoteException e) {
            throw new ManualDataException(e);
        }

    }

    @Override
    public boolean hasSolution() {
        // After clean, this counts only the PSL files that still hold content.
        return intermediatePslFileMap.size() > 0;
    }

    private void filterEffectivity(DocumentWrapper docWrapper, boolean displayExclusion) throws ManualDataException {
        String effectivityFilters = opsComposer.getEffectivityFilter();

        // A null filter or "ALL" leaves the document unchanged.
        if (effectivityFilters == null || "ALL".equals(effectivityFilters)) {
            // Just return as no effectivity filter is requested
            return;
        }

        // Clean the effectivity before filter
        Effectivity filteredEffectivity = new Effectivity(effectivity);
        // The filter trims a copy, so the shared effectivity still holds the whole fleet while the
        // other intermediate files are cleaned.
        filteredEffectivity.cleanAircraft(effectivityFilters);
        // Aircrafts were stripped from effectivity
        // Maybe everything was removed
        if (filteredEffectivity.getAircraftList().size() <= 0) {
            throw new ManualDataException(Messages.getMessage("ManualDataImpl.67", effectivityFilters));
        }

        final Set<Aircraft> filteredSet = filteredEffectivity.getAircraftSet();

        try {
            // Process all source effectivities
            XPathEvaluator xPathEvaluator0 = new XPathEvaluator(docWrapper);

            // Filter in all DU-SOL which have an specific effectivity
            for (Iterator<?> iterator = xPathEvaluator0
                    .evaluate("//DU-SOL[not(SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/ALL)]").iterator(); iterator.hasNext();) {
                final Element currentNode = (Element) iterator.next();

                String duRefCode = currentNode.getAttributeValue("CODE");

                XPathEvaluator xPathEvaluator1 = new XPathEvaluator(docWrapper);
                String evaluate = "SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/AIRCRAFT-RANGE";

                List<?> effectFields = (List<?>) xPathEvaluator1
                        .evaluate(evaluate, currentNode, XPathConstants.NODESET);

                // No effectivity field: the DU-SOL is left as is
                if (effectFields == null) {
                    if (displayExclusion)
                        logger.info(Messages.getMessage("ManualDataImpl.7", duRefCode));
                    continue;
                }

                for (Iterator<?> iterator2 = effectFields.iterator(); iterator2.hasNext();) {
                    Element effectFieldElem = (Element) iterator2.next();

                    String effectText = effectFieldElem.getText();
                    Set<Aircraft> aircraftSet = effectivity.getAircraftSet(effectText, effectivity.getMsnLength(), duRefCode);

                    Set<Aircraft> intersectSet = new HashSet<Aircraft>(aircraftSet);
                    intersectSet.retainAll(filteredSet);

                    // No aircraft left: log the exclusion and stop
                    if (intersectSet.size() <= 0) {
                        if (displayExclusion)
                            logger.info(Messages.getMessage("ManualDataImpl.7", duRefCode));
                        break;
                    }

                    // If some aircraft are in, change the effectivity field
                    effectFieldElem.setText(filteredEffectivity.getRange(intersectSet));
                }
            }

            // If there is only a single aircraft, replace each <ALL> node by
            // an AIRCRAFT-RANGE holding its MSN
            XPathEvaluator xpe2 = new XPathEvaluator(docWrapper);
            // With one aircraft left, each ALL becomes an AIRCRAFT-RANGE naming that MSN.
            if (filteredEffectivity.getAircraftList().size() == 1) {
                String uniqueMsn = filteredEffectivity.getAircraftList().get(0).getMsn();
                String evaluate1 = "//AIRCRAFT-RANGES/*/ALL";
                List<?> evaluate = (List<?>) xpe2.evaluate(evaluate1);
                for (Iterator<?> iterator = evaluate.iterator(); iterator.hasNext();) {
                    final Element element = (Element) iterator.next();
                    element.setName("AIRCRAFT-RANGE");
                    element.setText(uniqueMsn);
                }

            }

            // Process all source effectivities on LOM-ITEM
            Element parentNode = null;
            // removeParent is shared by all LOM-ITEMs, and parentNode is the parent of the last
            // one visited. That parent is detached only when no LOM-ITEM kept any filtered
            // aircraft.
            boolean removeParent = true;

            String evaluate1 = "//LOM/LOM-ITEM";
            for (Iterator<?> iterator = xpe2.evaluate(evaluate1).iterator(); iterator.hasNext();) {
                Element currentNode = (Element) iterator.next();

                parentNode = currentNode.getParentElement();

                String expr = "AIRCRAFT-RANGES/*/AIRCRAFT-RANGE";

                List<?> aircraftRanges = (List<?>) new XPathEvaluator(docWrapper).evaluate(expr, currentNode,
                        XPathConstants.NODESET);

                // A LOM-ITEM without any aircraft range is removed.
                if (aircraftRanges == null) {
                    currentNode.detach();
                    continue;
                }

                for (Iterator<?> iterator2 = aircraftRanges.iterator(); iterator2.hasNext();) {
                    Element aircraftRangesElem = (Element) iterator2.next();

                    String effectText = aircraftRangesElem.getText();
                    Set<Aircraft> aircrafts = effectivity.getAircraftSet(effectText, effectivity.getMsnLength(), "LOM");

                    Set<Aircraft> intersectSet = new HashSet<Aircraft>(aircrafts);
                    intersectSet.retainAll(filteredSet);

                    // If everything is empty then delete LOM-ITEM
                    if (intersectSet.size() <= 0) {
                        currentNode.detach();
                        break;
                    }

                    // If some aircraft are in, change the effectivity field
                    // with the new filtered one
                    aircraftRangesElem.setText(filteredEffectivity.getRange(aircrafts));
                    removeParent = false;
                }
            }

            if (parentNode != null && removeParent) {
                parentNode.detach();
            }

            // Process all source effectivities on AAT-ITEM
            for (Iterator<?> iterator = xpe2.evaluate("//AAT/AIRCRAFT-ITEM").iterator(); iterator.hasNext();) {
                Element currentNode = (Element) iterator.next();

                String effectText = currentNode.getAttributeValue("MSN");

                if (effectText == null) {
                    // Just delete it
                    currentNode.detach();
                    continue;
                }

                // Now, check whether the AAT-ITEM still exists in the
                // intersection set
                Set<Aircraft> aircraftSet = filteredEffectivity.getAircraftSet(effectText, effectText.length(), "AAT");

                // An AAT item is kept only when its MSN attribute, read with its own length as the
                // MSN length, names exactly one filtered aircraft.
                if (aircraftSet == null || aircraftSet.size() != 1) {
                    // Something is wrong, just delete the AAT-ITEM
                    currentNode.detach();
                    continue;
                }
            }

            // Check if everything is located in FLEET
            if (filteredEffectivity.getAircraftList().size() == 1) {
                // Replace in FLEET
                for (Iterator<?> iterator = xpe2.evaluate("/PRODUCT[@DOC-TYPE='FLEET']").iterator(); iterator.hasNext();) {
                    final Element currentNode = (Element) iterator.next();
                    currentNode.setAttribute("AC-SET-TYPE", "MSN");
                    currentNode.setAttribute("AC-SET-VALUE", filteredEffectivity.getAircraftList().get(0).getMsn());
                }
            }

            // Replace MSN in every place
            Set<String> aircraftMsnSet = new HashSet<String>();
            for (final Aircraft filteredAircraft : filteredEffectivity.getAircraftList())
                aircraftMsnSet.add(filteredAircraft.getMsn());

            // This is a brutal way: just remove every MSNs which are not part
            // of
            // the list.
            for (Iterator<?> iterator = xpe2.evaluate("//MSN").iterator(); iterator.hasNext();) {
                final Element currentNode = (Element) iterator.next();

                if (!aircraftMsnSet.contains(currentNode.getText()))
                    currentNode.detach();
            }

        } catch (XPathException e) {
            throw new ManualDataException(e);
        } catch (XPathExpressionException e) {
            throw new ManualDataException(e);
        }

    }

    private void updateEffectivityAfterFilter() {
        String effectivityFilters = opsComposer.getEffectivityFilter();

        if (effectivityFilters == null || "ALL".equals(effectivityFilters)) {
            // Just return as no effectivity filter is requested
            return;
        }

        // Clean the AC list
        effectivity.cleanAircraft(effectivityFilters);
    }

    /**
     * If the no-effact DU filter is on, the PSL xml document is cleaned by
     * removing the DU-SOL nodes without EFFACT effectivity and the structure
     * nodes (groups, PSL nodes,...) holding none of them.
     */
    private void cleanSB(DocumentWrapper docWrapper) throws ManualDataException {
        // When on, this removes DU-SOLs without an EFFACT range and the PSL, GROUP and DU-INV
        // nodes that hold none of them.
        if (opsComposer.isNoEffactDuFilter()) {
            try {
                String xPathEvaluator = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/EFFACT)]";
                // A DU-SOL with only an OPEN-EFFACT node is removed too
                xPathEvaluator += "|//DU-SOL[not(SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/EFFACT)]";
                detachElements(docWrapper, xPathEvaluator);

            } catch (XPathException e) {
                throw new ManualDataException(e);
            }

        }
    }

    private boolean isEmptyPslFile(DocumentWrapper docWrapper) throws ManualDataException {
        boolean isEmptyPsl = false;

        // The [1] stops at the first PSL or COVERPAGE, since one is enough to keep the file.
        String xPathEvaluator = "/descendant::*[self::PSL or self::COVERPAGE][1]";
        try {
            XPathEvaluator xPathEvaluator2 = new XPathEvaluator(docWrapper);
            List<?> duSolNodes = xPathEvaluator2.evaluate(xPathEvaluator);
            Iterator<?> iterator = duSolNodes.iterator();
            if (!iterator.hasNext()) {
                isEmptyPsl = true;
            }
            return isEmptyPsl;
        } catch (XPathException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * When on, this removes DU-SOLs marked LINEAR=false and the structure nodes holding no DU-SOL
     * marked LINEAR=true.
     */
    private void cleanNoLinearDU(DocumentWrapper docWrapper) throws ManualDataException {
        if (opsComposer.isNonLinearDuFilter()) {

            try {
                String xPathEvaluator = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/@LINEAR=true())]";
                xPathEvaluator += "|//DU-SOL[SOL-MDATA-REF/DUMDATA/@LINEAR=false()]";
                detachElements(docWrapper, xPathEvaluator);

            } catch (XPathException e) {
                throw new ManualDataException(e);
            }

        }
    }

    /**
     * This always runs. It removes CXA and CXD DU-SOLs, and structure nodes holding no DU-SOL
     * typed otherwise, including nodes whose DU-SOLs have no DU-TYPE at all.
     */
    private void cleanContextDU(DocumentWrapper docWrapper) throws ManualDataException {

        try {

            String cxaXpathEvaluator = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(exists(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE[not(SEMPROP-VALUE = 'CXA') and not(SEMPROP-VALUE = 'CXD')]))]";
            cxaXpathEvaluator += " |//DU-SOL[SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE/SEMPROP-VALUE = 'CXA']";
            cxaXpathEvaluator += " |//DU-SOL[SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE/SEMPROP-VALUE = 'CXD']";
            detachElements(docWrapper, cxaXpathEvaluator);
        } catch (XPathException e) {
            throw new ManualDataException(e);
        }
    }
}
