/*
 * Parses a link XML file and a product-structure XML file into in-memory lookup maps, then answers
 * link queries from them. The constructor gathers context from the manual data and loads the
 * product-structure document. decodeDuLink must run before any query. It first scans every DU to
 * record its root element name and to group non-approbation DUs into packs. It then walks each
 * dulinktable source, filling the reference maps keyed by solution code and target invariant id,
 * and finally reads pack and approval data for approbation DUs. Inconsistencies go to the shared
 * discrepancy report, and duplicateLink copies one solution code's links to another.
 */
package com.briviza.ops.publisher.composer.link;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.ManualDataImpl;
import com.briviza.ops.publisher.composer.OpsComposerImpl;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.exception.LinkManagerException;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class is in charge of parsing the link file, building internal structure (Map)
 * for links, and for answering queries about them
 * 
 *
 */
public class LinkManager 
{
    
    /** 
     * Map of the DU references to a DuSol (duref)
     */
	private Map<LinkId, DuRef> duRefMap = new HashMap<LinkId, DuRef>();
	
	/** 
	 * List of the OpsProcRef reference to a DuSol (opsprocref)
	 */
	private Map<LinkId, OpsProcRef> opsProcRefMap = new HashMap<LinkId, OpsProcRef>(); 
	
	/** 
	 * List of the DispatchItemRef reference to a DuSol (dispatchitemref)
	 */
	private Map<LinkId, DispatchItemRef> dispatchItemRefMap = new HashMap<LinkId, DispatchItemRef>();

	/** 
	 * List of the MilopsItemRef reference to a DuSol (milopsitemref)
	 */
	private Map<LinkId, MilopsItemRef> milopsItemRefMap = new HashMap<LinkId, MilopsItemRef>(); 
	
	/** 
	 * List of the TduRef element (tduref)
	 */
	private HashMap<String, TDuRef> tduRefMap = new HashMap<String, TDuRef>();

	/** 
	 * Map of the TduRef element (tduref)
	 *  reference 
	 *  value : List of Sources 
	 */
	private HashMap<String, List<Source>> tduMap = new HashMap<String, List<Source>>();
	
	/** 
	 * Map of the list of OpsProcRef reference to an OpsProc element (opsprocref)
	 *  key : an opsproc
	 *  value : List of OpsProcRef 
	 */
	private Map<String, List<OpsProcRef>> ListOpsProcRefToOpsProcMap = new HashMap<String, List<OpsProcRef>>(); 
	
	/**
	 * Maps a dispatch item's target invariant id to every milopsitem Source that links to it
	 * through a dispatchitemref child. Duplicates are kept in insertion order.
	 */
	private Map<String, List<Source>> DispatchitemToMilopsitemMap = new HashMap<String, List<Source>>();
	
	/**
	 * Maps a milopsitem's own invariant code to the DispatchItemRefs it links to. It holds the
	 * same objects as milopsitemSourceToDispatchitemMap under a different key.
	 */
	private Map<String, List<DispatchItemRef>> milopsitemToDispatchitemMap = new HashMap<String, List<DispatchItemRef>>();
	
	/**
	 * Maps a milopsitem Source to the DispatchItemRefs created while that source's dulinktable
	 * element was read.
	 */
	private Map<Source, List<DispatchItemRef>> milopsitemSourceToDispatchitemMap = new HashMap<Source, List<DispatchItemRef>>();
	
    /**
     * List of pack
     */
    private Map<LinkPackId, Pack> packMap = new HashMap<LinkPackId, Pack>();
	
    /**
     * The packs built from the pack data of the non approbation DU.
     * Each DU is contained in a PackRef object 
     */
    private Map<LinkPackId, Pack> poolPackMap;
    
    /**
     * List of du-sol-code of all approbation DU
     */
    private List<String> duSolCodeApprobation;
    
	
    /**
     * List of approbation
     */
    private Map<LinkPackId, Approbation> approbationMap = new HashMap<LinkPackId, Approbation>();
    
    /**
     * Link File
     */
	private File linkFile;

	/**
	 * List of all DuSol and Du (context information)
	 */
    private Map<String, DuSol> duSolMap;
	
    /**
     * Solution code to the root element name of its DU file. It is filled by buildPoolPackMap, so
     * it is null until decodeDuLink runs.
     */
    private Map<String, String> duSolTypeMap;

    /**
     * Product-structure file, resolved under the composer's temporary path from the file map entry
     * "product".
     */
    private File prodStructFile;
	
	/**
	 * Parsed product-structure document, queried by XPath for du-inv titles and ps-paths. It stays
	 * null if parsing fails in the constructor.
	 */
	private Document prodStructDoc = null;
	
	/**
	 * Folder holding DU content files, which are looked up by bare file name.
	 */
	private File duDir;
	
	/**
	 * Folder holding DU metadata (mu) files, which are looked up by bare file name.
	 */
	private File dumDir;
	
	/**
	 * Solution codes whose DUs are read by buildPoolPackMap, one DU file each.
	 */
	private List<String> duSolCode;
	
	/**
	 * EXCHANGE or CD major version
	 */
	private int exchangeMajorVersion;
	
	/**
	 * MANUAL name
	 */
	private String manual;
	
	   /**
     * Effectivity component
     */
    private Effectivity effectivity;
    
    /**
     * Report that receives ERROR and WARNING items for conflicting links and bad pack data. It can
     * be replaced through setDiscrepancyReport.
     */
    private DiscrepancyReport discrepancyReport;
    
   /** 
    * Log variable, uses LogFactory.getLog(LinkManager.class) to 
    * get a log with the class name
    */
    private static final Log logger = LogFactory.getLog(LinkManager.class);


    /**
     * 
     * @param manualData
     *      Context information. 
     * @param linkFile
     */
    public LinkManager(File linkFile, ManualDataImpl manualData) throws LinkManagerException
	{
		this.linkFile = linkFile;		
        // These context collections are read later by decodeDuLink and buildPoolPackMap, so they
        // must already be filled in manualData.
        duSolMap = manualData.getDuSolMap();
        duSolCode = manualData.getDuSolCode();
        effectivity = manualData.getEffectivity();
        manual = manualData.getManual();
        
        OpsComposerImpl opsComposer = manualData.getOpsComposer();
        this.discrepancyReport = manualData.getOpsComposer().getDiscrepancyReport();
        String temporaryPath = null;
        // If the composer throws here, the exception is swallowed: exchangeMajorVersion stays 0
        // and temporaryPath stays null. With a null parent, new File(null, name) resolves the name
        // on its own.
        try {
            exchangeMajorVersion = opsComposer.getExchangeMajorVersion();
            temporaryPath = opsComposer.getTemporaryPath().getPath();
        } catch (OpsComposerException e) {
        }

		// The product-structure file name comes from the "product" entry of the file map.
		String productstructureFileStr = manualData.getFileMap().get("product");
        this.prodStructFile = new File(temporaryPath, productstructureFileStr);
        
        final String dumFolder = manualData.getFolderMap().get("du-metadata");
        final String duFolder = manualData.getFolderMap().get("du-content");
        
        // Metadata and content files are later located by joining these folders with the bare name
        // of each DU's recorded file path.
        dumDir = new File(temporaryPath, dumFolder);
        duDir = new File(temporaryPath, duFolder);
		
        try 
        {
			// The product structure is parsed once here and reused by every XPath query. On a
			// ParserException the error is only logged and prodStructDoc stays null.
			prodStructDoc = OpsComposerParser.getDocument(prodStructFile);
		}
        catch (ParserException e) 
		{
			logger.fatal(e.toString());
		}
	}

    
	/**
	 * Builds every link map in three phases: pack pooling from the product structure and DU files,
	 * a walk over dulinktable sources, then approbation pack data. XPath or parser failures on the
	 * link file propagate, while most per-element failures are logged and skipped. It ends by
	 * releasing duSolMap, so the DU context is no longer available to later calls.
	 */
	public void decodeDuLink() throws XPathException,ParserException, LinkManagerException
	{
	    // The link document is wrapped for Saxon XPath, with its URI path as the system id.
	    final DocumentWrapper linkDocument = OpsComposerParser.getDocumentWrapper( OpsComposerParser.getDocument(linkFile), linkFile.toURI().getPath());
	    
	    final DocumentWrapper prodStructWrapper = OpsComposerParser.getDocumentWrapper(prodStructDoc,prodStructFile.getPath());
	    // These two collections exist only during this call. buildPoolPackMap fills poolPackMap
	    // with packs of non-approbation DUs and fills duSolCodeApprobation with approbation codes,
	    // and both are consumed by the final phase.
	    poolPackMap = new HashMap();
	    duSolCodeApprobation = new ArrayList<String>();
	    buildPoolPackMap(prodStructWrapper);
	    
        // Each source element describes one linking DU and the targets it refers to.
        final String duLinkTableExpr ="//dulinktable/source";
	    Source source = null;
	    final XPathEvaluator linkDocumentXpathEvaluator = new XPathEvaluator(linkDocument);
	    
	    final List<Element> xpathResultList = linkDocumentXpathEvaluator.evaluate(duLinkTableExpr);
	    for (Element element : xpathResultList) 
		{
	        final String solutionCode = element.getAttributeValue("solution-code");
	        final String funcCode = element.getAttributeValue("func-code");
	        // The linking DU is resolved from the solution code. Unknown codes are warned about
	        // and their whole element is skipped, so no ref is built for them.
	        DuSol dusol = duSolMap.get(solutionCode);
	        Invariant duInvariant = null;
	        String title=null;
	        Set<Aircraft> effectivity=null;
	        String invId = element.getAttributeValue("inv-id");
	        if (dusol != null)
	        {
	        	duInvariant = dusol.getDuInv();
	        	
                // if the link refers to an older exchange version, invId attribute is not the appropriate one and should be replaced by invariant inv code
	        	if (exchangeMajorVersion == 5)
	        	{
	        	    invId =  duInvariant.getCode();
	        	}
	        	
	        	title = duInvariant.getTitle();
	        	effectivity = dusol.getDuEffectivity();
	            // One Source object is shared by every ref built from this element. Its title and
	            // effectivity come from the linking DU, not from the target.
	            source = new Source(solutionCode, funcCode, invId, title, effectivity);
	        }
	        else
	        {
	            logger.warn(Messages.getMessage("LinkManager.73", solutionCode));
	            continue;
	        }

	        Element ref = null;
	        
            // Direct opsprocref children use the older form. Each one yields an OpsProcRef and a
            // DuRef under the same LinkId, with empty dispatch labels and dispcondid in place of
            // dispcond-id.
            final List<Element> opsrefList = element.getChildren("opsprocref");
            int nbRef = opsrefList.size();
            for (int i=0; i < nbRef ; i++)
            {
                ref = opsrefList.get(i);
                final String product = ref.getAttributeValue("product");
                final String invIdRef = ref.getAttributeValue("targetinvid");
                final String invTitleRef = ref.getAttributeValue("invtitle");
                final String psPathRef = ref.getAttributeValue("ps-path");
                final String found = ref.getAttributeValue("found");
                final String dispcondIdRef = ref.getAttributeValue("dispcondid");
                final String refFuncCode = ref.getAttributeValue("func-code");
                boolean isFound = false;
                // A missing found attribute logs a warning and leaves isFound false. Only the
                // exact lowercase "true" counts, so "TRUE" gives false.
                if ( found == null ) 
                {
                    logger.warn(Messages.getMessage("LinkManager.11", invIdRef));
                } 
                else 
                {
                    if ( "true".equals(found) ) 
                    {
                        isFound = true;
                    }
                    else
                    {
                        isFound = Boolean.FALSE;    
                    }
                }
                
                //OpsProcRef object, the dispatch condition is retrieved through dulinktable->source->opsprocref->dispcondid
                
                final OpsProcRef ref1 = new OpsProcRef(source, product, invTitleRef, isFound, psPathRef,dispcondIdRef,"","","");
                // The LinkId pairs the linking solution code with the target invariant id. A later
                // ref under the same pair overwrites the earlier one in each map.
                final LinkId id = new LinkId(solutionCode, invIdRef);
                
                //Keep 5.1 Legacy
                logger.info("v5.1:" + ref1);
                addOpsProcRef(id, ref1);
                addDuRef(id, new DuRef(source, product, invTitleRef, isFound, psPathRef, "", refFuncCode));
                
	        }
	        
	        // duref children use the current form: a childless duref is a plain link, and its
	        // children add typed references.
	        final List<Element> refList1 = element.getChildren("duref");
	        if (refList1.size() != 0)
	        {
                Iterator<Element> iter = refList1.iterator();
                while(iter.hasNext()) 
                {
                    // An exception while reading one duref is logged, and the loop goes on with
                    // the next duref of the same source.
                    try
                    {
                        ref = iter.next();
                        final String product = ref.getAttributeValue("product");
                        final String invIdRef = ref.getAttributeValue("targetinvid");
                        final String invTitleRef = ref.getAttributeValue("invtitle");
                        final String psPathRef = ref.getAttributeValue("ps-path");
                        final String found = ref.getAttributeValue("found");
                        boolean isFound =  Boolean.FALSE;
                        if ( found == null ) 
                        {
                            logger.warn(Messages.getMessage("LinkManager.11", invIdRef));
                        } 
                        else 
                        {
                            if ( "true".equals(found) ) 
                            {
                                isFound = true;
                            }
                        }
                        // Type and func code are looked up only for a childless duref that targets
                        // the current manual. MEL and MMEL count as one, so product "MMEL" matches
                        // manual "MEL" because both fit ^M?MEL$. Every DuSol is scanned, and the
                        // last one whose invariant code matches wins.
                        String refDuType = null;
                        String refFuncCode = null;
                        //retrieve the du type and funcCode if direct du link is used
                        if ( (product.equalsIgnoreCase(manual) || (product.matches("^M?MEL$") && manual.matches("^M?MEL$"))) && ref.getChildren().isEmpty())
                        {
                            for (DuSol duSol : duSolMap.values()) 
                            {
                                Invariant refDuInvariant = duSol.getDuInv();
                                if (refDuInvariant.getCode().equals(invIdRef))
                                {
                                    refDuType = duSol.getType();
                                    refFuncCode = refDuInvariant.getFunccode();
                                }
                            }
                        }
                        final LinkId id = new LinkId(solutionCode, invIdRef);
                        final List<Element> refChildList  = ref.getChildren();   
                        
                        /** if no child :simple link*/
                        if ( refChildList.size() == 0) 
                        {
                            addDuRef(id, new DuRef(source, product, invTitleRef, isFound, psPathRef, refDuType, refFuncCode));
                            continue; 
                        }
                        
                        // Each child stores a typed ref and the same object as the DuRef for this
                        // LinkId. With several children, the DuRef left in duRefMap is the last
                        // child's, and addDuRef compares each against the previous one.
                        for (Element refChild : refChildList)
                        {
                            final String refChildName = refChild.getName();
                            
                            if (refChildName.equalsIgnoreCase("opsprocref")) 
                            {
                                // The dispatch-condition attributes here are hyphenated, unlike
                                // the legacy dispcondid read above.
                                final String dispcondId = refChild.getAttributeValue("dispcond-id");
                                final String dispcondLabel = refChild.getAttributeValue("dispcond-label");
                                final String milopscond = refChild.getAttributeValue("milopscond-label");
                                final String impactedMilopsLabel = refChild.getAttributeValue("impactedmilops-label");
                                
                                final OpsProcRef ref1 = new OpsProcRef(source, product, invTitleRef, isFound, psPathRef,dispcondId,dispcondLabel,milopscond,impactedMilopsLabel);
                                addOpsProcRef(id, ref1);
                                addDuRef(id, ref1);
                                
                                //Fill the List of OpsProcRef reference to an OpsProc 
                                if(!this.ListOpsProcRefToOpsProcMap.containsKey(invIdRef))
                                {
                                    // Groups every OpsProcRef aimed at one target invariant across
                                    // all sources, for getOpsProcRefListToOpsProc.
                                    this.ListOpsProcRefToOpsProcMap.put(invIdRef, new ArrayList<OpsProcRef>());
                                    this.ListOpsProcRefToOpsProcMap.get(invIdRef).add(ref1);
                                }
                                else
                                {
                                    this.ListOpsProcRefToOpsProcMap.get(invIdRef).add(ref1);
                                }
                            }
                            
                            if (refChildName.equalsIgnoreCase("milopsitemref")) 
                            {
                                final MilopsItemRef ref1 = new MilopsItemRef(source, product, invTitleRef, isFound, psPathRef);
                                addMilopsItemRef(id, ref1);
                                addDuRef(id, ref1);
                            }
                            
                            if (refChildName.equalsIgnoreCase("dispatchitemref")) 
                            {
                                String refDispatchCode = refChild.getAttributeValue("func-code");

                                final DispatchItemRef ref1 = new DispatchItemRef(source, product, invTitleRef, isFound, psPathRef,refDispatchCode);
                                addDispatchItemRef(id, ref1);
                                
                                if (dusol != null)
                                {
                                    // The reverse indexes between dispatch items and milops items
                                    // are filled only when the linking DU is a milopsitem.
                                    if (dusol.getType().equals("milopsitem"))
                                    {
                                        // fill the Map to link DisptachItem and MilopsItem
                                        fillDispatchItemToMilopsItemMap(invIdRef, source);
                                        // fill the Map to link MilopsItem and DisptachItem
                                        fillMilopsItemToDispatchItemMap(source, ref1);

                                    }
                                }
                                
                                
                                // The dispatch ref becomes the DuRef only after both reverse maps
                                // are filled.
                                addDuRef(id, ref1);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        logger.fatal(e);
                    }
                     
                }
	        }
		    
            String duTitle=null;
            Iterator<Element> iter = null;
            
            // getChild returns only the first tduref, so one temporary-DU link at most is read per
            // source.
            ref = element.getChild("tduref");
            if (ref != null)
            {
                try
                {
                    final String invIdRef = ref.getAttributeValue("targetinvid");
                    String found = ref.getAttributeValue("found");

                    boolean isFound =  Boolean.FALSE;
                    if ( found == null ) 
                    {
                        logger.warn(Messages.getMessage("LinkManager.25", invIdRef));
                    } 
                    else 
                    {
                        if ( "true".equals(found) ) 
                        {
                            isFound = true;
                        }
                    }
                    // The target's title is read from the product structure. The id goes through
                    // toXPathLiteral so quotes in it cannot break the expression. If several
                    // du-inv elements match, the last title wins, and if none matches the title
                    // stays null.
                    final String duInvExpr ="//du-inv[@code="+toXPathLiteral(invIdRef)+"]/title";
                    final List<Element> xPathResultList = new XPathEvaluator(prodStructWrapper).evaluate(duInvExpr);
                    iter = xPathResultList.iterator();
                    while(iter.hasNext()) {
                        Element duinv = iter.next();
                        duTitle = duinv.getTextNormalize();
                        }
                    
                    // tduRefMap is keyed by the linking solution code, while tduMap is keyed by
                    // the target invariant id and lists every linking Source.
                    addTDURef(solutionCode, new TDuRef(invIdRef, duTitle, isFound));
                    
                    addTDU(invIdRef, source);
                }
                catch (Exception e)
                {
                    logger.fatal(e);
                }

            }
            
	    }
	    
        // Final phase: approbation DUs, collected by buildPoolPackMap, register their pack and
        // approval data.
        Element pack = null;
        String packType = null;
        String packId = null;
        String packIssue = null;
        String date = null;
        String solCode = null;
        Element duDoc = null;
        String duFile = null;
        String duFileName = null;
        String muFile = null;
        String muFileName = null;
        Element dumContent = null;
        String effectivityStr = null;
        Approbation approbation = null;
        
	    Iterator<String> iter = duSolCodeApprobation.iterator();
	    while(iter.hasNext()) {
	        try
	        {
    	        solCode = iter.next();
    	        duFile = duSolMap.get(solCode).getDuFile();
    	        duFileName = new File(duFile).getName();
    	        // The DU is parsed again because buildPoolPackMap kept only its root element name.
    	        duDoc = OpsComposerParser.getDocument(new File(duDir, duFileName)).getRootElement();
    	
                // These are reset on each iteration so values from the previous approbation cannot
                // leak into this one.
                approbation = null;
                
    	        effectivityStr=null;
    	        muFile = duSolMap.get(solCode).getMuFile();
    	        // Without a metadata file nothing is recorded for this approbation and no
    	        // discrepancy is raised.
    	        if (muFile != null) {
    	        	muFileName = new File(muFile).getName();
    	            dumContent = OpsComposerParser.getDocument(new File(dumDir, muFileName)).getRootElement();
    	            if (duDoc.getName().equalsIgnoreCase("approbation")) {
    	                Element semanticProperties = dumContent.getChild("semantic-properties");
    	                if (semanticProperties != null) {
    	                    // Only du-type values ABU or ATR go on to register a pack. Any other
    	                    // non-empty value is skipped silently, while an empty value
    	                    // (LinkManager.6) or missing semantic-properties (LinkManager.5) only
    	                    // logs a warning.
    	                    effectivityStr = semanticProperties.getChild("du-type").getChild("semprop-value").getTextNormalize();
    	                    if (effectivityStr != null  && ! "".equals(effectivityStr)){
    	                        if (effectivityStr.equalsIgnoreCase("ABU") || effectivityStr.equalsIgnoreCase("ATR")) {
    	                            pack = dumContent.getChild("pack-data");
    	                            if (pack != null) {
    	                                packType = null;
    	                                packType = pack.getAttributeValue("pack-type");
    	                                packId = pack.getAttributeValue("pack-id");
    	                                packIssue = pack.getAttributeValue("pack-issue");
    	                                // All three pack attributes must be non-empty to form the
    	                                // LinkPackId key.
    	                                if (packId != null && !"".equals(packId) && packIssue != null && !"".equals(packIssue) && packType != null && !"".equals(packType)) {
    	                                	LinkPackId linkPackId = new LinkPackId(packType, packId, packIssue);
    	                                    // The approbation adopts the pool pack holding the
    	                                    // non-approbation DUs that share its type, id and
    	                                    // issue. If none exists, a fresh Pack is registered so
    	                                    // the key is still present in packMap.
    	                                    Pack pack2 = poolPackMap.get(linkPackId);
    	                                    if (pack2 == null) {
    	                                        pack2 = new Pack();
    	                                    }
    	                                    addApprobationPack(linkPackId, pack2);
    	                                    date =null;
    	                                    // dumContent is reused to walk the DU itself.
    	                                    // approval-date is kept exactly as written, unlike
    	                                    // revdate, which formatDate rewrites.
    	                                    dumContent = duDoc.getChild("approbation-area");
    	                                    if (dumContent != null) {
    	                                        dumContent = dumContent.getChild("approval-date");
    	                                        if (dumContent != null) {
    	                                            date = dumContent.getTextNormalize();
    	                                        }
    	                                    }                                        
    	                                    dumContent = duDoc.getChild("tr-data");
    	                                    String cancelledBy =null;
    	                                    if (dumContent != null) {
    	                                        dumContent = dumContent.getChild("cancelled-by");
    	                                        if (dumContent != null) {
    	                                            cancelledBy = dumContent.getTextNormalize();
    	                                        }
    	                                    }                                        
    	                                    // The pack is already registered at this point, so a
    	                                    // failure building the Approbation loses only the date
    	                                    // and cancellation data.
    	                                    try
    	                                    {
    	                                        approbation = new Approbation(packType, packId,packIssue, date,cancelledBy);
                                                addApprobation(linkPackId, approbation);
    	                                    }
    	                                    catch (Exception e)
    	                                    {
    	                                        logger.fatal(e);
    	                                    }
    	                                } else {
    	                                    // Each missing or empty attribute adds its own ERROR,
    	                                    // so a pack lacking both id and issue yields two
    	                                    // items.
    	                                    if (packId == null  || "".equals(packId))
    	                                        this.discrepancyReport.add(new DiscrepancyItem("package", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.0", solCode)));
    	                                    if (packIssue == null || "".equals(packIssue))
    	                                        this.discrepancyReport.add(new DiscrepancyItem("package", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.66", solCode)));
    	                                    if (packType == null || "".equals(packType))
    	                                        this.discrepancyReport.add(new DiscrepancyItem("package", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.10", solCode)));
    	                                }
    	                            } else {                                
    	                                // An approbation with a qualifying du-type but no
    	                                // pack-data gets only a WARNING.
    	                                this.discrepancyReport.add(new DiscrepancyItem("package", DiscrepancyItem.DiscrepancySeverity.WARNING,  Messages.getMessage("LinkManager.68", solCode)));
    	                            }
    	                        }
    	                    } else {
    	                        effectivityStr = null;
    	                        logger.warn(Messages.getMessage("LinkManager.6", solCode));
    	                    }
    	                } else {
    	                    effectivityStr = null;
    	                    logger.warn(Messages.getMessage("LinkManager.5", solCode));
    	                }
    	            }
    	        }
	        }
	        catch (Exception e)
	        {
	            logger.fatal(e);
	            
	        }
        }
	    // The working collections are emptied and released, and duSolMap is dropped too, so
	    // nothing after this call can read the DU context.
	    poolPackMap.clear();
	    duSolCodeApprobation.clear();
	    poolPackMap = null;
	    duSolCodeApprobation = null;
        duSolMap = null;
	}

    /**
     * Appends the linking milopsitem Source under the dispatch target's invariant id, creating the
     * list on first use. Repeated links add duplicate entries.
     */
    private void fillDispatchItemToMilopsItemMap(String invId, Source source) {
        List<Source> listMilopsItem;
        if(!DispatchitemToMilopsitemMap.containsKey(invId))
        {
            listMilopsItem = new ArrayList<Source>();
            listMilopsItem.add(source);
            DispatchitemToMilopsitemMap.put(invId, listMilopsItem);
        }
        else
        {
            DispatchitemToMilopsitemMap.get(invId).add(source); 
        }
        
    }
    
    /**
     * Returns null, not an empty list, when no milopsitem links to the id.
     */
    public synchronized List<Source> getDispatchItemToMilopsItemLink(String invId) {
        return DispatchitemToMilopsitemMap.get(invId);
    }
    
    /**
     * Indexes the same DispatchItemRef twice: by the linking Source and by that Source's invariant
     * id. The two lookup methods below can therefore query by either.
     */
    private void fillMilopsItemToDispatchItemMap(Source source, DispatchItemRef dispatchItemRef) {
        List<DispatchItemRef> dispatchItemRefList = milopsitemSourceToDispatchitemMap.get(source);
        // Construction of the Source based Map
        if (dispatchItemRefList == null) {
            dispatchItemRefList = new ArrayList<DispatchItemRef>();
            milopsitemSourceToDispatchitemMap.put(source, dispatchItemRefList);
        }
        dispatchItemRefList.add(dispatchItemRef);
  
        List<DispatchItemRef> dispatchItemRefList2 = milopsitemToDispatchitemMap.get(source.getInvId());
        // Construction of the invId based Map
        if (dispatchItemRefList2 == null) {
            dispatchItemRefList2 = new ArrayList<DispatchItemRef>();
            milopsitemToDispatchitemMap.put(source.getInvId(), dispatchItemRefList2);
        }
        dispatchItemRefList2.add(dispatchItemRef);
        
    }
    /**
     * Returns the DU root element name recorded by buildPoolPackMap, or null for an unknown code.
     */
    public synchronized String getDuSolTypeFromSource( String solCode) {
        return duSolTypeMap.get(solCode);
    }

    /**
     * Only the first registered ref is returned, even when the source links to several dispatch
     * items, and null when it links to none.
     */
    public synchronized DispatchItemRef getMilopsItemToDispatchItemLink(Source source) {
        DispatchItemRef dispatchItemRef = null;
        List<DispatchItemRef> dispatchItemRefList = milopsitemSourceToDispatchitemMap.get(source);
        if (dispatchItemRefList != null) {
            dispatchItemRef = dispatchItemRefList.get(0);
        }
        return dispatchItemRef;
    }
    /**
     * Same as the Source lookup but keyed by invariant code, so sources sharing a code pool their
     * refs and the earliest one is returned.
     */
    public synchronized DispatchItemRef getMilopsItemDuInvToDispatchItemLink(String duInvCode) {
        DispatchItemRef dispatchItemRef = null;
        List<DispatchItemRef> dispatchItemRefList = milopsitemToDispatchitemMap.get(duInvCode);
        if (dispatchItemRefList != null) {
            dispatchItemRef = dispatchItemRefList.get(0);
        }
        return dispatchItemRef;
    }
    
	
    /**
     * Parses every DU listed in duSolCode and records its root element name. Approbation DUs are
     * set aside by code; each other DU with a metadata file and complete pack-data adds a PackRef
     * (code, ps-path, formatted revdate) to the pool pack keyed by type, id and issue. Incomplete
     * pack-data adds an ERROR, missing pack-data is ignored, and parser exceptions propagate to
     * decodeDuLink.
     */
    private void buildPoolPackMap(DocumentWrapper prodstructWrapper) throws  ParserException, LinkManagerException,XPathException{
        
        Pack pack = null;
        Element packData = null;
        List<PackRef> packRefList = null;
        Element dumContent = null;
        String packId = null;
        String packIssue=null;
        String packType=null;
        String date = null;
        String muFile = null;
        String muFileName = null;
        String duFileName = null;
        String solCode = null;
        Element duDoc = null;
        String duFile = null;
        String path =null;
    
        // Recreated on each build, so a code absent from duSolCode has no type.
        this.duSolTypeMap = new HashMap<String, String>();
        Iterator<String> codeIter = this.duSolCode.iterator();
        while(codeIter.hasNext())
        {
            solCode = codeIter.next();
            duFile = duSolMap.get(solCode).getDuFile();
            duFileName = new File(duFile).getName();
            duDoc = OpsComposerParser.getDocument(new File(duDir, duFileName)).getRootElement();
            duSolTypeMap.put(solCode,duDoc.getName());
            //read the DUM file if it exists, only for non approbation DU
            
            if (duDoc.getName().equalsIgnoreCase("approbation")){
                this.duSolCodeApprobation.add(solCode);
            }
            else {
                muFile = duSolMap.get(solCode).getMuFile();
                if (muFile != null) {
                    muFileName = new File(muFile).getName();
                    dumContent = OpsComposerParser.getDocument(new File(dumDir, muFileName)).getRootElement();
                    packData = dumContent.getChild("pack-data");
                    if (packData != null ) {
                        packType = packData.getAttributeValue("pack-type");
                        packId = packData.getAttributeValue("pack-id");
                        packIssue = packData.getAttributeValue("pack-issue");
                        if (packType != null && !"".equals(packType) && packId != null && !"".equals(packId) && packIssue != null && !"".equals(packIssue)) {
                            LinkPackId linkPackId = new LinkPackId(packType, packId, packIssue);
                            // revdate is expected as yyyy-MM-dd'T'HH:mm:ss and is turned into
                            // eight-digit yyyyMMdd with the time dropped. A missing attribute
                            // gives a null date.
                            date = duDoc.getAttributeValue("revdate");
                            date = formatDate(date);
                            path = getPsPath(solCode, prodstructWrapper);
                            PackRef packRef = new PackRef(solCode, path, date);
                            pack = this.poolPackMap.get(linkPackId);
                            if (pack == null) {
                            	pack = new Pack();
                                 this.poolPackMap.put(linkPackId, pack);
                            }
                            packRefList = pack.getPackRefList();
                            packRefList.add(packRef);
                        } else {
                            discrepancyReport.add(new DiscrepancyItem("package", DiscrepancyItem.DiscrepancySeverity.ERROR,  Messages.getMessage("LinkManager.64", solCode)));
                        }
                    }
                }
            }
                
        }
        
    
    }
    
    

    
    /**
     * Returns null for null input, and also for text that does not parse (after logging).
     * DateFormat.parse reads from the start of the string and ignores trailing characters, so a
     * suffix after the seconds is accepted.
     */
    private String formatDate(String date) throws LinkManagerException {
        String result = null;
        Date revDate = null;
    
        DateFormat formatter = null;
    
        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        if (date == null) {
            return null;
        }
        try
        {
            revDate = formatter.parse(date);
            formatter = new SimpleDateFormat("yyyyMMdd");
            result = formatter.format(revDate);
        }
        catch(ParseException e){
            logger.fatal(e);
        }
        return result;
    }

    
    /**
     * Builds the ps-path of every du-inv that owns a du-sol with the given code, and returns ""
     * when none matches. With several matches, each later path is prefixed onto the result so far,
     * with no separator between them.
     */
    private String getPsPath(String solCode, DocumentWrapper prodstructWrapper) throws XPathException {
        
        String result = "";
        List<Element> prodstructList =null;
        
        String expr0 = "//du-inv[du-sol/@code="+toXPathLiteral(solCode)+"]";
        
        prodstructList =new XPathEvaluator(prodstructWrapper).evaluate(expr0);
        Iterator<Element> iterDus = prodstructList.iterator();

        
        while (iterDus.hasNext()) {
            Element duinv = iterDus.next();
            result = constructPslPath(duinv, result) ;
        }
        
        return result;
    }

    /**
     * Builds an XPath string literal holding the given value, whatever quotes it contains.
     */
    private static String toXPathLiteral(String value) {
        // String.valueOf turns a null value into the text "null".
        String text = String.valueOf(value);
        // Without an apostrophe, single quotes suffice; otherwise double quotes are used if the
        // value has none.
        if (text.indexOf('\'') < 0) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') < 0) {
            return "\"" + text + "\"";
        }
        // When both quote kinds occur, the value is split at each apostrophe and rejoined with
        // concat. For a'b"c this yields concat('a', "'", 'b"c').
        return "concat('" + text.replace("'", "', \"'\", '") + "')";
    }

    /**
     * Walks upward from the node, prefixing each psl code and group code until an ancestor is
     * neither. A psl directly under product adds its code bare, while other psl and group levels
     * add "-code". For product > psl A > group G > psl B > du-inv the steps give "-B", then
     * "-G-B", then "A-G-B".
     */
    private String constructPslPath(Element node, String inputResult) {
        Element parentElement = node.getParentElement();
        String result = inputResult;
        if (parentElement.getName().equalsIgnoreCase("psl")) {
            String pslCode = parentElement.getAttributeValue("pslcode");
            String temp = null;
            if (parentElement.getParentElement().getName().equalsIgnoreCase("product")) {
                temp = pslCode.concat(result);
            } else {
                temp = "-".concat(pslCode).concat(result);
            }
            result = constructPslPath(parentElement, temp);
        } 
        if (parentElement.getName().equalsIgnoreCase("group")) {
            String groupcode = "-".concat(parentElement.getAttributeValue("groupcode"));
            result = constructPslPath(parentElement, groupcode.concat(result));
        }
        return result;
    }

  private void addDuRef(LinkId id, DuRef duRef) 
	{
        /** 
         * check, if this target appears several times in the link, that its occurrences are not in conflict
         */
        if (duRefMap.containsKey(id) && duRef.isFound())
        {
                // A newly found target is compared with the occurrence already stored for the same
                // LinkId, and each differing field adds its own ERROR. Product, title and ps-path
                // use equals; type and func code use ObjectUtils.equals, which treats two nulls as
                // equal.
                DuRef duRefOccurence1 = duRefMap.get(id);
                if (! duRefOccurence1.getProduct().equals(duRef.getProduct()))
                {
                     discrepancyReport.add(new DiscrepancyItem("link", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.81", id.getTargetInvId(), id.getSolutionCode())));
                }
                if (! duRefOccurence1.getInvTitle().equals(duRef.getInvTitle()))
                {
                    discrepancyReport.add(new DiscrepancyItem("link", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.82", id.getTargetInvId(), id.getSolutionCode())));
                }
                if (! duRefOccurence1.getPsPath().equals(duRef.getPsPath()))
                {
                    discrepancyReport.add(new DiscrepancyItem("link", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.83", id.getTargetInvId(), id.getSolutionCode())));
                }
                if (! ObjectUtils.equals(duRefOccurence1.getDuType(), duRef.getDuType()))
                {
                    discrepancyReport.add(new DiscrepancyItem("link", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.84", id.getTargetInvId(), id.getSolutionCode())));
                }
                if (! ObjectUtils.equals(duRefOccurence1.getFuncCode(), duRef.getFuncCode()))
                {
                    discrepancyReport.add(new DiscrepancyItem("link", DiscrepancyItem.DiscrepancySeverity.ERROR, Messages.getMessage("LinkManager.85", id.getTargetInvId(), id.getSolutionCode())));
                }
        }
        // The new ref always replaces the stored one, so the last occurrence wins even after a
        // conflict is reported.
        duRefMap.put(id, duRef);
    }
	private void addOpsProcRef(LinkId id, OpsProcRef opsProcRef) {
		opsProcRefMap.put(id, opsProcRef);
	}
	private void addDispatchItemRef(LinkId id, DispatchItemRef dispatchRef) {
		dispatchItemRefMap.put(id, dispatchRef);
	}
	private void addMilopsItemRef(LinkId id, MilopsItemRef milopsRef) {
		milopsItemRefMap.put(id, milopsRef);
	}
	/**
	 * One TDuRef per linking solution code; a later put replaces it.
	 */
	private void addTDURef(String solutionCode, TDuRef tduRef) {
		tduRefMap.put(solutionCode, tduRef);
	}
	/**
	 * Adds the linking Source to the list for its target invariant id, creating the list on first
	 * use.
	 */
	private void addTDU(String targetinvid, Source source) {
		if (tduMap.containsKey(targetinvid)) 
		{
			(tduMap.get(targetinvid)).add(source);
		}
		else
		{
			List<Source> listSource = new ArrayList<Source>();		
			listSource.add(source);
			tduMap.put(targetinvid, listSource);
		}
	}
	
    /**
     * Keyed by the approbation's pack id, so getPackRef answers only for packs that some
     * approbation DU declared.
     */
    private void addApprobationPack(LinkPackId packId,  Pack pack) {
        this.packMap.put(packId, pack);
    }
    
    private void addApprobation(LinkPackId packId, Approbation appro) {
    	this.approbationMap.put(packId, appro);
    }

	/**
	 * Returns null when this solution code does not link to this target.
	 */
	public synchronized DuRef getDuRef(String solutionCode,	String invIdTarget) 
	{
		final LinkId id = new LinkId(solutionCode, invIdTarget);
		return duRefMap.get(id);
	}
	
	public synchronized DispatchItemRef getDispatchItemRef(String solutionCode,	String invIdTarget) 
	{
		final LinkId id = new LinkId(solutionCode, invIdTarget);
		return dispatchItemRefMap.get(id);
	}
	
	public synchronized MilopsItemRef getMilopsItemRef(String solutionCode,	String invIdTarget) 
	{
		final LinkId id = new LinkId(solutionCode, invIdTarget);
		return milopsItemRefMap.get(id);
	}
	
	public synchronized OpsProcRef getOpsProcRef(String solutionCode, String invIdTarget) 
	{
		final LinkId id = new LinkId(solutionCode, invIdTarget);
		return opsProcRefMap.get(id);
	}
	
	/**
	 * Returns the live stored list for a known target. For an unknown one it returns a new empty
	 * list, so callers need no null check.
	 */
	public synchronized List<OpsProcRef> getOpsProcRefListToOpsProc(String invidtarget)
	{
	    if(this.ListOpsProcRefToOpsProcMap.containsKey(invidtarget))
	    {
	        return this.ListOpsProcRefToOpsProcMap.get(invidtarget);
	    }
	    else
	    {
	        return new ArrayList<OpsProcRef>();
	    }
	}
	
	/**
	 * tduRefMap is keyed by the linking source's solution code, so the argument is looked up as
	 * that code.
	 */
	public synchronized TDuRef getDuInvImpactedByTDU(String invIdTarget) 
	{
	    final String key = invIdTarget;
		return tduRefMap.get(key);
	}
	
	/**
	 * True only when at least one Source was recorded under this target id.
	 */
	public synchronized boolean isImpactedByTDU(String invIdTarget) 
	{
		final List<Source> temp = tduMap.get(invIdTarget);
        if(temp == null || temp.size() == 0)
            return false;
        else
            return true;
	}
	
	/**
	 * Returns the TDU sources linked to the target whose effectivity shares an aircraft with the
	 * option's aircraft set. For example, effectivity {a1, a2} against option set {a2, a3} keeps
	 * the source. AFM and OSC-CC default an empty level to ALL; a missing level or a non-numeric
	 * tag logs a warning and yields an empty list.
	 */
	public synchronized List<Source> getTDUImpactingDuInv(String invIdTarget, String optionlevel, String optioncode, String optiontag) 
	{
		List<Source> tduList = new ArrayList<Source>();
		
		/*
		 * Retrieve list of TDU that impact the DU in paramater
		 */
		
		if (optionlevel == null || optionlevel.length() <= 0) {
		    if ("AFM".equalsIgnoreCase(manual) || "OSC-CC".equalsIgnoreCase(manual)) {
		        optionlevel = "ALL"; 
		    }
		}
		
		if (optionlevel == null || optionlevel.length() <= 0 || optiontag == null || ! NumberUtils.isNumber(optiontag)) {
		    logger.warn(Messages.getMessage("LinkManager.7", invIdTarget));
		} else {
            Set<Aircraft> aircraftSet = effectivity.getAircraftSet( optionlevel,  Integer.parseInt(optiontag), optioncode);
            if(tduMap.containsKey(invIdTarget))
            {
                List<Source> sources =  tduMap.get(invIdTarget);
                int nbSource = sources.size();
                /*
                 * Filter on effectivity
                 */
                for (int i=0; i < nbSource; i++)
                {
                    Source source = sources.get(i);
                    Set<Aircraft> effectivitySet = null;
                    if (source.getEffectivity() != null) {
                        // The effectivity is copied so that retainAll does not change the set held
                        // by the Source.
                        effectivitySet = new HashSet<Aircraft>(source.getEffectivity());
                    }
                    
                    if ( effectivitySet != null && effectivitySet.size() > 0) {
                      effectivitySet.retainAll(aircraftSet);
                      if (! effectivitySet.isEmpty()){
                          tduList.add(source);
                      }    
                    } else {
                        // A source with no effectivity is warned about and excluded rather than
                        // treated as applying to every aircraft.
                        logger.warn(Messages.getMessage("LinkManager.1", source.getSolutionCode(),invIdTarget));
                    }
                }
            }		    
		}

		return tduList;
	}

	/*
	 * Returns the FuncCode of the first DispatchItemRef linked to the given solutionCode
	 */
	public synchronized String getMilopsFuncCode(String solutionCode) 
	{
	    String result = null;
	    // The scan follows HashMap order, so when several dispatch refs share the solution code,
	    // the one returned is not defined by insertion order.
	    final Set<LinkId> keys = dispatchItemRefMap.keySet();
	    for ( LinkId key : keys ) 
	      {
	          if ( key.getSolutionCode().equals(solutionCode) ) 
	          {
	             result = dispatchItemRefMap.get(key).getFuncCode();
	              break;
	          }
	      }
		return result;
	}
	
	/**
	 * Returns "" when no approbation was registered for this pack key.
	 */
	public synchronized String getApprobationDate(String packType, String approNumber, String approVersion) {
	    final Approbation appro = this.approbationMap.get(new LinkPackId(packType, approNumber,approVersion));
	    if (appro != null) {
	        return appro.getApprovalDate();
	    } else {
	    	return "";
	    }
	}

	public synchronized String getApprobationCancelledBy(String packType, String approNumber, String approVersion) {
	    final Approbation appro = this.approbationMap.get(new LinkPackId(packType, approNumber,approVersion));
	    if (appro != null) {
	        return appro.getCancelledBy();
	    } else {
	        return "";
	    }
	}

	
	/**
	 * Looks up packMap, so only packs declared by approbation DUs are found; any other key gets a
	 * new empty list.
	 */
	public synchronized List<PackRef> getPackRef(String packType, String approNumber, String approVersion) {
        final Pack pack = this.packMap.get(new LinkPackId(packType,approNumber, approVersion));
        if (pack != null) {
            return pack.getPackRefList();
        } else {
            return new ArrayList<PackRef>();
        }
    }
	
	/**
	 * Returns the internal map itself, so changes made by the caller alter this manager's state.
	 */
	public synchronized HashMap<String, List<Source>> getTduMap() {		
		return this.tduMap;
	}
	
	/**
	 * Drops the references to the maps and documents before the default finalization runs.
	 */
	@Override
	protected void finalize() throws Throwable {
	    
	    approbationMap = null;
	    dispatchItemRefMap = null;
	    duRefMap = null;
	    linkFile = null;
        ListOpsProcRefToOpsProcMap = null;
	    milopsItemRefMap = null;
	    opsProcRefMap = null;
	    packMap = null;
	    prodStructDoc = null;
	    prodStructFile = null;
        tduRefMap = null;
	    tduMap = null;
	    duSolCode = null;
	    duSolMap = null;
	    effectivity = null;
	    
	    super.finalize();
	}
	
	void dump() {
	
	}

    /**
     * Copies every link of solCodeFrom to solCodeTo in the four LinkId maps, in the type map and,
     * if present, in tduRefMap, sharing the same ref objects. Existing entries for solCodeTo are
     * overwritten. tduMap, the opsproc lists and the dispatch/milops indexes are left unchanged.
     * duSolTypeMap must exist, so decodeDuLink has to run first.
     */
    public void duplicateLink(String solCodeFrom, String solCodeTo) {
        duSolTypeMap.put(solCodeTo, duSolTypeMap.get(solCodeFrom));
        // New keys are gathered in a temporary map and merged after the scan, because putting into
        // a map while iterating its keySet would throw ConcurrentModificationException.
        Map tempMap = new HashMap();
        Iterator iter = duRefMap.keySet().iterator();
        LinkId searchId;
        LinkId newId;
        while (iter.hasNext()) {
            searchId = (LinkId) iter.next();
            if (searchId.getSolutionCode().equals(solCodeFrom)) {
                newId = new LinkId(solCodeTo, searchId.getTargetInvId());
                tempMap.put(newId, duRefMap.get(searchId));
            }
        }
        duRefMap.putAll(tempMap);
        tempMap = new HashMap();
        iter = opsProcRefMap.keySet().iterator();
        while (iter.hasNext()) {
            searchId = (LinkId) iter.next();
            if (searchId.getSolutionCode().equals(solCodeFrom)) {
                newId = new LinkId(solCodeTo, searchId.getTargetInvId());
                tempMap.put(newId, opsProcRefMap.get(searchId));
            }
        }
        opsProcRefMap.putAll(tempMap);
        tempMap = new HashMap();
        iter = dispatchItemRefMap.keySet().iterator();
        while (iter.hasNext()) {
            searchId = (LinkId) iter.next();
            if (searchId.getSolutionCode().equals(solCodeFrom)) {
                newId = new LinkId(solCodeTo, searchId.getTargetInvId());
                tempMap.put(newId, dispatchItemRefMap.get(searchId));
            }
        }
        dispatchItemRefMap.putAll(tempMap);
        tempMap = new HashMap();
        iter = milopsItemRefMap.keySet().iterator();
        while (iter.hasNext()) {
            searchId = (LinkId) iter.next();
            if (searchId.getSolutionCode().equals(solCodeFrom)) {
                newId = new LinkId(solCodeTo, searchId.getTargetInvId());
                tempMap.put(newId, milopsItemRefMap.get(searchId));
            }
        }
        milopsItemRefMap.putAll(tempMap);
        
        if (tduRefMap.containsKey(solCodeFrom)) {
            tduRefMap.put(solCodeTo, tduRefMap.get(solCodeFrom)); 
        }
        
    }

    /**
     * Replaces the report that later discrepancies go to; items already added stay in the previous
     * report.
     */
    public void setDiscrepancyReport(DiscrepancyReport discrepancyReport) {
        this.discrepancyReport = discrepancyReport;
    }
    


}
