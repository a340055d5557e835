package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.dumdata.DuMdata;
import com.briviza.ops.publisher.composer.dumdata.PackData;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

public class ManualDataImpl implements ManualData {

    private OpsComposerImpl opsComposer;

    private File intermediateDataPath;

    private String issueDate;

    private boolean isNewMSN = false;
    private boolean isFirstRevision = true;
    private boolean isMajorEvent = false;
    private String prevRevDate;
    private Map<String, DuSol> duSolMap = new HashMap<String, DuSol>();
  //list of DUs
    private List<String> duSolCode = new ArrayList<String>();


    private static final Log logger = LogFactory.getLog(ManualDataImpl.class);
    private Effectivity effectivity;

    private String approbationAuthorityCivil = "";

    /**
     * Linking approbation DUs requires both of these to be true.
     */
    private boolean existsPslDuapp = false;
    private boolean existsPslDefapp = false;

    //list of DUS that are in PSL approCP
    private Set<String> duSolCodeInPSLApproCP = new HashSet<String>();


  //map containing the pack-id of DUs as keys and linked MSN list as values.
    private Map<String, Set<String>> packDataMsnMap = new HashMap<String, Set<String>>();


    @Override
    public String getApprobationCivil() {
        return approbationAuthorityCivil;
    }

    public boolean isNewMSN() {
        return isNewMSN;
    }

    public void setNewMSN(boolean isNewMSN) {
        this.isNewMSN = isNewMSN;
    }

    @Override
    public boolean isFirstRevision() {
        return isFirstRevision;
    }

    public void setFirstRevision(boolean isFirstRevision) {
        this.isFirstRevision = isFirstRevision;
    }

    @Override
    public boolean isMajorEvent() {
        return isMajorEvent;
    }

    public void setMajorEvent(boolean isMajorEvent) {
        this.isMajorEvent = isMajorEvent;
    }

    @Override
    public String getPrevRevDate() {
        return prevRevDate;
    }

    public void setPrevRevDate(String prevRevDate) {
        this.prevRevDate = prevRevDate;
    }

    @Override
    public String getGTRLRevDate() {
        // The composer's GTRL revision date wins when it is not blank; otherwise the issue date is
        // used.
        if(StringUtils.isNotBlank(opsComposer.getGTRLRevdate())){
            return opsComposer.getGTRLRevdate();
        }else{
            return issueDate ;
        }
    }

    @Override
    public String getGTRLPrevRevDate() {
        if(StringUtils.isNotBlank(opsComposer.getGTRLPrevRevdate())){
            return opsComposer.getGTRLPrevRevdate();
        }else{
            return prevRevDate;
        }
    }

    @Override
    public boolean isGTRLMajorEvent(){
        // A null composer flag falls back to this object's major-event flag.
        if(opsComposer.getGTRLmajorEvent()!=null){
            return opsComposer.getGTRLmajorEvent();
        }else{
            return isMajorEvent;
        }

    }

    @Override
    public boolean isGTRLFirstRevision(){
        // A first revision when both GTRL dates are set and equal, ignoring case. If either is
        // blank, the local flag is used.
        if(StringUtils.isNotBlank(opsComposer.getGTRLPrevRevdate())&&StringUtils.isNotBlank(opsComposer.getGTRLRevdate())){
            return opsComposer.getGTRLPrevRevdate().equalsIgnoreCase(opsComposer.getGTRLRevdate());
        }else{
            return isFirstRevision;
        }
    }

    /**
     * Returns null when no external parameters are set or no key equals id.
     */
    @Override
    public String getXSLParamValue(String id) {
        String result = null;
        if (opsComposer.getExtXSLParameters() != null) {
            for (Object key : opsComposer.getExtXSLParameters().keySet()) {
                if (key.equals(id)) {
                    result = (String) opsComposer.getExtXSLParameters().get(key);
                    break;
                }
            }
        }
        return result;
    }

    private void addHiddenAttribute(String key, Document tree, File file) throws ManualDataException {
        DuSol duSol = duSolMap.get(key);
        // Only hidden DUs are marked, so the attribute value written is always "true". Only the
        // first du-inv with the code is changed.
        if (duSol.getDuInv().isHidden()) {
            try {
                DocumentWrapper costWrapper = OpsComposerParser.getDocumentWrapper(tree, file.toURI().getPath());
                XPathEvaluator evaluator = new XPathEvaluator(costWrapper);
                String expression = "//du-inv[@code='" + duSol.getDuInv().getCode() + "']";
                List evaluate = evaluator.evaluate(expression);
                if (evaluate != null && !evaluate.isEmpty()) {
                    Element deliveryEl = (Element) evaluate.get(0);
                    deliveryEl.setAttribute("opsc-hidden", "" + duSol.getDuInv().isHidden());
                }
            } catch (XPathException e) {
                throw new ManualDataException(Messages.getMessage("ManualData.600", file.getPath()), e);
            } catch (ParserException e) {
                throw new ManualDataException(e);

            }
        }
    }


    private void decodeDUMdata(String duCode, Document tree, File file) throws ManualDataException {
        DuSol duSol = duSolMap.get(duCode);
        // Metadata is decoded only once per DU. Later calls for the same code reuse what is
        // already set on the DuSol.
        if (duSol.getDumdata() == null) {
            try {
                DocumentWrapper costWrapper = OpsComposerParser.getDocumentWrapper(tree, file.toURI().getPath());
                XPathEvaluator evaluator = new XPathEvaluator(costWrapper);

                Element duElement = tree.getRootElement();
                String query = "exists(//opecond//struct-formula//cond[upper-case(@crit-id)='MIL'])";
                // upper-case makes the crit-id check ignore case. Any single matching cond marks
                // the DU military; otherwise it is civil.
                Boolean milApp = (Boolean) evaluator.evaluateSingle(query);
                DuMdata.AuthorityType authorityType = milApp ? DuMdata.AuthorityType.MILITARY : DuMdata.AuthorityType.CIVIL;
                PackData packData = null;
                // Each pack-data element overwrites the previous one, so only the last one in
                // document order is kept. With none, packData stays null, and linking then matches
                // on authority and approbation type instead of pack data.
                for (Iterator prods = duElement.getDescendants(new ElementFilter("pack-data")); prods.hasNext(); ) {
                    Element packDataEl = (Element) prods.next();
                    packData = new PackData(packDataEl.getAttributeValue("pack-id"), packDataEl.getAttributeValue("pack-type"),
                            packDataEl.getAttributeValue("pack-issue"), packDataEl.getAttributeValue("pack-importance"));
                }
                duSol.setDumdata(new DuMdata(duElement.getAttributeValue("approbation-type"), authorityType, packData, duElement.getAttributeValue("status"),
                        duElement.getAttributeValue("must-be-approved"), duElement.getAttributeValue("origin")));
            } catch (XPathException e) {
                throw new ManualDataException(Messages.getMessage("ManualData.600", file.getPath()), e);
            } catch (ParserException e) {
                throw new ManualDataException(e);

            }
        }
    }

    private void resolveApprobationDULink(String duCode, Document tree, File file, File muFolder, File duFolder) throws ManualDataException {
        DuSol duSol = duSolMap.get(duCode);
        // This must run before the next line, which reads the authority type from the decoded
        // metadata.
        decodeDUMdata(duCode, tree, file);
        tree.getRootElement().setAttribute("authority-type", duSol.getDumdata().getAuthorityType().toString());

        List<String> linkedApprobationDus = new ArrayList<String>();

        // Linking only applies when must-be-approved is exactly "true" and the status is released
        // or approved, in any case.
        if (duSol.getDumdata() != null && "true".equals(duSol.getDumdata().getMustBeApproved()) && ( "released".equalsIgnoreCase(duSol.getDumdata().getStatus()) ||
                "approved".equalsIgnoreCase(duSol.getDumdata().getStatus()) )) {

            if ("approbation".equals(duSol.getType())) {
                // An approbation DU marks itself as linked only when both PSLs exist and a DEFAPP
                // DU with the same authority and approbation type exists.
                if (this.existsPslDuapp && existsPslDefapp && existsMatchingApprobationDUinApproCpDefapp(duSol, duFolder, muFolder)) {
                 // duCode is a  linked approbation DU
                    tree.getRootElement().setAttribute("linked-approbation-du", duCode);
                    opsComposer.setGenerateLeduPaper(true);
                    opsComposer.setGenerateLeduPdf(true);
                }  
            } else {
                // The first search covers only the DUs in PSL APPRO-CP.
                loadLinkedApprobationDus(muFolder, duFolder, duSol, linkedApprobationDus, this.duSolCodeInPSLApproCP);
                if (this.existsPslDuapp && this.existsPslDefapp) {
                    if (linkedApprobationDus.isEmpty()) {                        
                        if (existsMatchingApprobationDUinApproCpDefapp(duSol, duFolder, muFolder)) {  
                            opsComposer.setGenerateLeduPaper(true);
                            opsComposer.setGenerateLeduPdf(true);
                            
                          //find the DUs that are not in PSL APPRO-CP
                            List<String> list = new ArrayList<String>(this.duSolCode);
                            list.removeAll(this.duSolCodeInPSLApproCP);
                            loadLinkedApprobationDus(muFolder, duFolder, duSol, linkedApprobationDus, list);
                        }                        
                    } else {                      
                       // linked approbation DU found
                        opsComposer.setGenerateLeduPaper(true);
                        opsComposer.setGenerateLeduPdf(true); 
                    }                    
                }  

                // On this branch the attribute is always written, as an empty string when no
                // linked DU was found.
                String linkedApprobationDu = "";
                if (!linkedApprobationDus.isEmpty()) {
                    // The first entry wins. Pack-data matches with the same origin are placed at
                    // the front by loadLinkedApprobationDus.
                    linkedApprobationDu = linkedApprobationDus.get(0);
                }

                // set linked-approbation-du attribute to linked approbation Du, if there are any
                tree.getRootElement().setAttribute("linked-approbation-du", linkedApprobationDu);
            }
        }
    }

    /**
     * Appends the codes of approbation DUs linked to duSol, taken from duCodes. If duSol has pack
     * data, candidates must have equal pack data and duSol's pack type must be CP or TR. Otherwise
     * candidates must sit exactly at APPRO-CP-DEFAPP and share the authority, and are ranked in
     * four tiers.
     */
    private void loadLinkedApprobationDus(File muFolder, File duFolder, DuSol duSol, List<String> linkedApprobationDus, Collection<String> duCodes) throws ManualDataException {
        String origin = duSol.getDumdata().getOrigin();
        List<String> duSolLinkedBecauseOfIssuePackIdCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueAuthorityIdCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueAuthorityCodes = new ArrayList<String>();
        for (String code : duCodes) {
            DuSol duSol1 = duSolMap.get(code);
            // Fills in the type and metadata of the candidate if they are not set yet.
            decodeDU(duFolder, muFolder, duSol1);
            if ("approbation".equalsIgnoreCase(duSol1.getType()) && duSol1.getDumdata() != null) {
                String linkedDuOrigin = duSol1.getDumdata().getOrigin();
                if (duSol.getDumdata().getPackData() == null) {
                    if (duSol1.getPsPath().equals("APPRO-CP-DEFAPP")) {
                        boolean shareSameAuthority = doesDuShareSameAuthorityType(duSol, duSol1);
                        boolean shareSameApprobationType = doesDuShareSameApprobationType(duSol, duSol1);
                        if (shareSameAuthority) {
                            if (shareSameApprobationType) {
                                // Same origin ranks first. A candidate with another origin is only
                                // taken when duSol's origin is airbus.
                                if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                                    duSolLinkedBecauseOfIssuePackIdCodes.add(code);
                                } else if ("airbus".equalsIgnoreCase(origin)) {
                                    duSolLinkedBecauseOfIssueCodes.add(code);
                                }
                            } else if (StringUtils.isEmpty(duSol1.getDumdata().getApprobationType())) {
                                if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                                    duSolLinkedBecauseOfIssueAuthorityIdCodes.add(code);
                                } else if ("airbus".equalsIgnoreCase(origin)) {
                                    duSolLinkedBecauseOfIssueAuthorityCodes.add(code);
                                }
                            }
                        }
                    }
                } else {
                    if (("CP".equals(duSol.getDumdata().getPackData().getPackType()) || "TR".equals(duSol.getDumdata().getPackData().getPackType())) &&
                            (duSol1.getDumdata().getPackData() != null && duSol1.getDumdata().getPackData().equals(duSol.getDumdata().getPackData()))) {
    
                        if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                            // Same-origin matches go to the front. Among several of them, the last
                            // one found ends up first.
                            linkedApprobationDus.add(0, code);
                        } else {
                            linkedApprobationDus.add(code);
                        }
                    }
                }
            }
        }

        // Only the highest non-empty tier is appended. If tiers 1 and 3 both have codes, only tier
        // 1's codes are added.
        if (!duSolLinkedBecauseOfIssuePackIdCodes.isEmpty()) {
            linkedApprobationDus.addAll(duSolLinkedBecauseOfIssuePackIdCodes);
        } else if (!duSolLinkedBecauseOfIssueCodes.isEmpty()) {
            linkedApprobationDus.addAll(duSolLinkedBecauseOfIssueCodes);
        } else if (!duSolLinkedBecauseOfIssueAuthorityIdCodes.isEmpty()) {
            linkedApprobationDus.addAll(duSolLinkedBecauseOfIssueAuthorityIdCodes);
        } else if (!duSolLinkedBecauseOfIssueAuthorityCodes.isEmpty()) {
            linkedApprobationDus.addAll(duSolLinkedBecauseOfIssueAuthorityCodes);
        }
    }
    
    /**
     * Returns on the first match. Unlike loadLinkedApprobationDus, the PS path only needs to start
     * with APPRO-CP-DEFAPP.
     */
    private boolean existsMatchingApprobationDUinApproCpDefapp(DuSol duSol, File duFolder, File muFolder) throws ManualDataException {  
      //is there are DU in PSL APPRO-CP-DEFAPP which matches the criteria specific to the DU being processed
        //Linked Approbation DUs must be in the PSL APPRO-CP-DEFAPP and must have the same pair {Authority, Approbation Type}
        for (String code : this.duSolCodeInPSLApproCP) {
            DuSol duSolApproCpDefapp = duSolMap.get(code);
            decodeDU(duFolder, muFolder, duSolApproCpDefapp);
            if (duSolApproCpDefapp.getPsPath().startsWith("APPRO-CP-DEFAPP") &&
                    "approbation".equalsIgnoreCase(duSolApproCpDefapp.getType()) && duSolApproCpDefapp.getDumdata() != null) {
                if (doesDuShareSameAuthorityType(duSol, duSolApproCpDefapp) && doesDuShareSameApprobationType(duSol, duSolApproCpDefapp)) {
                    return true;
                }    
            }
      }
      
     return false;      
    }   

    /**
     * Both DUs must already have decoded metadata.
     */
    private static boolean doesDuShareSameAuthorityType(DuSol duSol, DuSol duSolApproCpDefapp) {        
        return duSolApproCpDefapp.getDumdata().getAuthorityType().equals(duSol.getDumdata().getAuthorityType());
    }

    private static boolean doesDuShareSameApprobationType(DuSol duSol, DuSol duSolApproCpDefapp) {      
        // The comparison ignores case. Two missing approbation types count as equal.
        return StringUtils.equalsIgnoreCase(duSol.getDumdata().getApprobationType(), duSolApproCpDefapp.getDumdata().getApprobationType());
    }
    
    /**
     * Lazily decodes a DU. The type comes from the DU file, only when the type is unset and a DU
     * file is named. The metadata comes from the MU file when it is unset.
     */
    private void decodeDU(File duFolder, File muFolder, DuSol duSol) throws ManualDataException {
        if (duSol.getType() == null && duSol.getDuFile() != null) {
            // Only the file name is kept, and it is resolved inside duFolder.
            String duFileName = new File(duSol.getDuFile()).getName();
            try {
                File file = new File(duFolder, duFileName);
                Document duSolTree = OpsComposerParser.getDocument(file);
                decodeDuType(duSol.getCode(), duSolTree);
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
        }

        if (duSol.getDumdata() == null) {
            String muFileName = new File(duSol.getMuFile()).getName();
            File file = new File(muFolder, muFileName);
            try {
                Document duMuTree = OpsComposerParser.getDocument(file);
                //processing depending of the mode (pack issue display and DU Mdata)
                if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
                    processPackIssue(duMuTree, file, false);
                }
                decodeDUMdata(duSol.getCode(), duMuTree, file);               
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
        }
    }
    
    /**
     * Writes GLOBAL-PLP.xml to intermediateDataPath. With no pack-ids recorded, it is a copy of
     * the most recent MSN's product structure.
     */
    private void createGlobalProductStructure(String mostRecentPslCode) throws ManualDataException {
        logger.info(Messages.getMessage("ManualDataImpl.81"));
        try {
            //Copy MostRecentPsl into GLOBAL-PLP.xml
            File mostRecentGlobalProdstructFile = getIntermediateProdStructFile(getMostRecentMSN());
            Document prodstructTree1 = OpsComposerParser.getDocument(mostRecentGlobalProdstructFile);
            
            DocumentWrapper globalProdstructWrapper = OpsComposerParser.getDocumentWrapper(prodstructTree1,
                    mostRecentGlobalProdstructFile.toURI().getPath());

            // Here the wrapper is rebuilt over a fresh parse. All edits below go into that tree,
            // and that tree is the one saved.
            if (!packDataMsnMap.isEmpty()) {                
                //if there are OEB/ LMB linked DUs .. do this part.
               //get MostRecentGlobalProdstruct
                File mostRecentPslProdstructFile = getIntermediateProdStructFile(getMostRecentMSN());
                Document prodstructTree = OpsComposerParser.getDocument(mostRecentPslProdstructFile);
                
                globalProdstructWrapper = OpsComposerParser.getDocumentWrapper(prodstructTree,
                        mostRecentPslProdstructFile.toURI().getPath());
                XPathEvaluator globalProdStructXpathEvaluator = new XPathEvaluator(globalProdstructWrapper);
         
             // find the first PSL whose PSLCODE starts with mostRecentPslCode
                
               Element mostRecentPsl = null;
               Iterator iter = globalProdStructXpathEvaluator.evaluate("//PSL[starts-with(@PSLCODE,'"
                       + mostRecentPslCode + "')]").iterator();
                // Only the first PSL whose code starts with mostRecentPslCode receives the copied
                // PSLs.
                if (iter.hasNext()) {
                    mostRecentPsl = (Element) iter.next();
                }

                if (mostRecentPsl != null) {
                    

                    for (Map.Entry<String, Set<String>> entry : packDataMsnMap.entrySet()) {
                        String oebLmbCode = entry.getKey();
                        Set<String> msnSet = entry.getValue();

                        //only pack-ids whose MSN set does not contain the most recent MSN
                        if (!msnSet.isEmpty() && !(msnSet.contains(getMostRecentMSN()))) {
                            // HashSet order decides which MSN's structure is read.
                            String msn = msnSet.iterator().next();
                            // get Prodstruct of other msns
                            File oldProdstructFile = getIntermediateProdStructFile(msn);
                            Document olderProdstructTree = OpsComposerParser.getDocument(oldProdstructFile);

                            DocumentWrapper globalProdStructWrapper2 = OpsComposerParser.getDocumentWrapper(olderProdstructTree,
                                    oldProdstructFile.toURI().getPath());

                            //Path : //PSL[starts-with(@PSLCODE, pslCode)]/PSL containing a DU-SOL with the given PACK-ID
                            XPathEvaluator setModelCodeEvaluator = new XPathEvaluator(globalProdStructWrapper2);
                             List xpathResult = setModelCodeEvaluator.evaluate("//PSL[starts-with(@PSLCODE,'" + mostRecentPslCode
                                           + "')]/PSL[descendant::DU-SOL[descendant::PACK-DATA/@PACK-ID = '"
                                           + oebLmbCode + "']]");
                             List<Element> psls = (List<Element>)xpathResult ;
                            for (Element psl : psls) {
                                //clone to insert elements     
                                Element el = (Element) psl.clone();
                                //add to mostRecentPsl which represents the PSL correspond to the global-plp
                              if (mostRecentPsl != null) {
                                   mostRecentPsl.addContent(el);
                              }
                            }
                        }
                    }
                  //calculation of combination of model codes
                    for (Map.Entry<String, Set<String>> entry : packDataMsnMap.entrySet()) {
                        String oebLmbCode = entry.getKey();
                        Set<String> msnSet = entry.getValue();
                        //Path: PLP/PSL(s) [PSL[starts-with(@PSLCODE,pslCode")]/DU-SOL[descendant::PACK-DATA/@PACK-ID = oebLMB_DU]
                        List xpathResult2 = globalProdStructXpathEvaluator.evaluate("//PSL[starts-with(@PSLCODE,'"
                                + mostRecentPslCode + "')]/descendant::DU-SOL[descendant::PACK-DATA/@PACK-ID = '" + oebLmbCode + "']/descendant::EFFECT/AIRCRAFT-RANGES/EFFACT|"
                                + "//PSL[starts-with(@PSLCODE,'" + mostRecentPslCode + "')]/descendant::DU-SOL[descendant::PACK-DATA/@PACK-ID = '" + oebLmbCode + "']/descendant::EFFECT/AIRCRAFT-RANGES/OPEN-EFFACT");
                        for (Element aircraftRangeElement : (List<Element>) xpathResult2) {
                            Element aircraftRangeElNormal = aircraftRangeElement.getChild("AIRCRAFT-RANGE");
                            Element aircraftRangeElAll = aircraftRangeElement.getChild("ALL");

                            Set<String> oaMsn = effectivity.getAircraft(msnSet);
                            //test if we have to decode old aircraftrange
                            if (aircraftRangeElAll != null) {
                                Element effectElement = (Element) aircraftRangeElAll.getParent();
                                //removing
                                effectElement.removeChild("ALL");
                                //adding
                                aircraftRangeElNormal = new Element("AIRCRAFT-RANGE");
                                effectElement.addContent(aircraftRangeElNormal);
                            }

                            // use 'ALL' when every aircraft is concerned
                            if (oaMsn.equals(new HashSet<String>(effectivity.getAircraftList()))) {
                                aircraftRangeElNormal.detach();
                                aircraftRangeElement.addContent(new Element("ALL"));
                            } else {
                            // compute effectivity
                                aircraftRangeElNormal.setText(effectivity.getRange(oaMsn));
                            }
                        }
                    }
                } else {
                    logger.info(Messages.getMessage("ManualDataImpl.811", mostRecentPslCode));
                }
            }

            //save GLOBAL-PLP, with model codes if applicable

            File intermediateProdstructFile = new File(intermediateDataPath, "GLOBAL-PLP.xml");
            // Saves whichever tree the wrapper holds, with model codes when pack-ids were
            // processed.
            OpsComposerParser.transform(globalProdstructWrapper, new FileOutputStream(intermediateProdstructFile));

        } catch (ParserException e) {
            throw new ManualDataException(e);
        } catch (XPathException e) {
            throw new ManualDataException(e);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } catch (EffectivityException e) {
            throw new ManualDataException(e);
        }
    }

    public void setIntermediateDataPath(File intermediateDataPath) {
        this.intermediateDataPath = intermediateDataPath;
    }

    @Override
    public File getIntermediateDataPath() {
        return intermediateDataPath;
    }

    private class StartFileComparator<T> implements Comparator<T> {

        private Map<T, String> map;

        public StartFileComparator(Map<T, String> map) {
            this.map = map;
        }

        /**
         * Returns 0 unless both keys are in the map. Unmapped keys therefore compare equal to
         * everything.
         */
        @Override
        public int compare(T o1, T o2) {
            int res = 0;
            if (map.containsKey(o1) && map.containsKey(o2)) {
                res = (map.get(o1).compareTo(map.get(o2)));
            }
            return res;
        }
    }

    /**
     * Records the MSNs per pack-id. Repeated MSNs for the same id collapse into one entry.
     */
    @Override
    public void addOEBLMB(String id, String msn) {
        if (!this.packDataMsnMap.containsKey(id)) {
            Set<String> msns = new HashSet<String>();
            msns.add(msn);
            this.packDataMsnMap.put(id, msns);
        } else {
            this.packDataMsnMap.get(id).add(msn);
        }
    }
}
