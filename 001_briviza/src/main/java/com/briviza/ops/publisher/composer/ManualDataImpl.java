package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.link.Source;
import com.briviza.ops.publisher.composer.link.exception.LinkManagerException;
import com.briviza.ops.publisher.composer.listener.OPSComposerHandler;
import com.briviza.ops.publisher.composer.listener.Task;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.psl.Psl;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class ManualDataImpl implements ManualData {
	private static final String AIRBUS = "airbus";

	static private final String PSL_CODE = "pslcode";

	private OPSComposerHandler handler;

	private OpsComposerImpl opsComposer;

	private Document startDocument;

	private File dataPath;

	private File intermediateDataPath;

	private Date productRevDate;

	private String issueDate;

	private String mostRecentMSN;

	private boolean isNewMSN = false;

	private boolean isFirstRevision = true;

	private boolean isMajorEvent = false;

	private String prevRevDate;

	private String prevRevDateMsnNoIncr;

	private String manual;

	private boolean handbookEnveloppe;

	private String customerCode;

	private String customerName;

	private boolean aatAll = false;

	private String aircraftProgram;

	private String extensionLogo = "cgm";

	private String extensionLogoCustomer = "cgm";

	private String extensionLogoAirbus = "cgm";

	// the link Manager instance for this DM
	private LinkManager linkManager;

	// For optimisation purpose, Map containing all the link manager
	private Map<String, LinkManager> linkManagerMap = new HashMap<String, LinkManager>();

	private Map<String, File> intermediatePslFileMap = new LinkedHashMap<String, File>();

	private Map<String, File> intermediateProdStructFileMap = new LinkedHashMap<String, File>();

	// key = sol code without effectivity
	private Map<String, DuSol> duSolMap = new HashMap<String, DuSol>();

	// set of all papp (in Psl code)
	private Set<Psl> newPslSet = new HashSet<Psl>();

	// List of all duSol code
	private List<String> duSolCode = new ArrayList<String>();

	// this map is important to have unicity for colored image used in different
	// duapp with different psl
	private Map<String, Invariant> invariantMap = new HashMap<String, Invariant>();

	// List of psl for very last level (to know if the psl must be trimmed to
	// level 3)
	private List<Psl> lastLevelPslList = new ArrayList<Psl>();

	// List of files
	private Map<String, String> fileMap = new HashMap<String, String>();

	private Map<String, String> folderMap = new HashMap<String, String>();

	private Map<String, XpathRevisionMark> revContentMap;

	private Map<String, XpathRevisionMark> revMDataMap;

	private Map<String, XpathRevisionMark> revEffectMap;

	private Map<String, HashSet<String>> hlElements = new HashMap<String, HashSet<String>>();

	private Map<String, ArrayList<String>> hlNbrMap = new HashMap<String, ArrayList<String>>();

	private Map<String, Map<String, XpathRevisionMark>> revDatePLPMap;

	private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

	private Effectivity effectivity;

	// Cumulated effectivity used for folder input
	private Effectivity cumulatedEffectivity = null;

	private DiscrepancyReport discrepancyReport;

	private File temporaryPath;

	private int exchangeMajorVersion;

	private static final String DU_IMPACTED_BY_TDU_SUFFIX = ".ori";

	private Set<String> weighingReportFilename = new HashSet<String>();

	private File startFile;

	// default name of the logo Airbus
	private String nameLogoAirbus = "logo-airbus";

	private String productionType;

	private String approbationAuthorityMilitary = "";

	private String approbationAuthorityCivil = "";

	private String docUsage;

	private boolean existsPslDuapp = false;

	private boolean existsPslDefapp = false;

	private Set<String> duSolCodeInPSLApproCP = new HashSet<String>();

	private Map<String, Set<String>> packDataMsnMap = new HashMap<String, Set<String>>();

	public String getDocUsage() {
		return docUsage;
	}
	private void decodeDocUsage(Document document) throws ManualDataException {

		docUsage = document.getRootElement().getAttributeValue("doc-usage");
	}

	public boolean isTraining() {

		// These checks are exact and case-sensitive, and return false when doc-usage is absent.
		if (docUsage != null && docUsage.equals("training")) {
			return true;
		}
		return false;
	}

	public boolean isInformation() {

		if (docUsage != null && docUsage.equals("information")) {
			return true;
		}
		return false;
	}

	public boolean isCockpit() {

		if (docUsage != null && docUsage.equals("cockpit")) {
			return true;
		}
		return false;
	}


	// constructor
	public ManualDataImpl(OpsComposerImpl opsComposer) throws ManualDataException {
		this.opsComposer = opsComposer;
		this.handler = this.opsComposer.getHandler();
		this.discrepancyReport = this.opsComposer.getDiscrepancyReport();
		try {
			this.temporaryPath = opsComposer.getTemporaryPath();
			this.exchangeMajorVersion = opsComposer.getExchangeMajorVersion();
		} catch (OpsComposerException ignored) {
		}
		// This must come after the try block, because it builds DATA and INTERMEDIATE under
		// temporaryPath.
		createTemporaryPath();

		fillHlMap();
	}

	/**
	 * Maps each element name to the set of ancestor element names it is highlighted for
	 * (null for top-level elements).
	 */
	private void fillHlMap() {
		// <h-p>
		hlElements.put("abnormalproc", null);
		hlElements.put("approbation", null);
		hlElements.put("description", null);
		hlElements.put("dispatchitem", null);
		hlElements.put("milopsitem", null);
		hlElements.put("emergencyproc", null);
		hlElements.put("functionrecoveryproc", null);
		hlElements.put("limitation", null);
		hlElements.put("malfunctionassessment", null);
		hlElements.put("failureassessment", null);
		hlElements.put("normalproc", null);
		hlElements.put("opsproc", null);
		hlElements.put("performance", null);
		hlElements.put("procsynthesis", null);
		hlElements.put("summaryitem", null);
		hlElements.put("synthesisitem", null);
		hlElements.put("cdlitem", null);

		// <annunciation>
		HashSet<String> hsAnnunciation = new HashSet<String>();
		hsAnnunciation.add("abnormalproc");
		hsAnnunciation.add("emergencyproc");
		hsAnnunciation.add("functionrecoveryproc");
		hlElements.put("annunciation", hsAnnunciation);

		// <procdesc>
		HashSet<String> hsProcdesc = new HashSet<String>();
		hsProcdesc.add("abnormalproc");
		hsProcdesc.add("normalproc");
		hsProcdesc.add("emergencyproc");
		hsProcdesc.add("opsproc");
		hlElements.put("procdesc", hsProcdesc);
		hlElements.put("procbody", hsProcdesc);
		hlElements.put("procitem", hsProcdesc);

		// <dispgenreq>
		HashSet<String> hsDispgenreq = new HashSet<String>();
		hsDispgenreq.add("cdlitembody");
		hlElements.put("dispgenreq", hsDispgenreq);

		// <dispcond>
		HashSet<String> hsDispcond = new HashSet<String>();
		hsDispcond.add("cdlitembody");
		hsDispcond.add("ditembody");
		hlElements.put("dispcond", hsDispcond);
		hlElements.put("no-go", hsDispcond);

		// <complementary-info>
		HashSet<String> hsCompl = new HashSet<String>();
		hsCompl.add("cdlitem");
		hlElements.put("complementary-info", hsCompl);

		// <descbody>
		HashSet<String> hsDescbody = new HashSet<String>();
		hsDescbody.add("description");
		hlElements.put("descbody", hsDescbody);
		hlElements.put("descitem", hsDescbody);

		// <fwspage>
		HashSet<String> hsFwspage = new HashSet<String>();
		hsFwspage.add("emergencyproc");
		hsFwspage.add("abnormalproc");
		hlElements.put("fwspage", hsFwspage);

		// <faultbody>
		HashSet<String> hsFaultbody = new HashSet<String>();
		hsFaultbody.add("functionrecoveryproc");
		hlElements.put("faultdesc", hsFaultbody);
		hlElements.put("faultbody", hsFaultbody);

		// <limitbody>
		HashSet<String> hsLimitbody = new HashSet<String>();
		hsLimitbody.add("limitation");
		hlElements.put("limitbody", hsLimitbody);
		hlElements.put("limititem", hsLimitbody);

		// <assessment>
		HashSet<String> hsAssessment = new HashSet<String>();
		hsAssessment.add("malfunctionassessment");
		hsAssessment.add("failureassessment");
		hlElements.put("assessment", hsAssessment);

		// <perfbody>
		HashSet<String> hsPerfbody = new HashSet<String>();
		hsPerfbody.add("performance");
		hlElements.put("perfbody", hsPerfbody);
		hlElements.put("perfitem", hsPerfbody);

		// <table>
		HashSet<String> hsTable = new HashSet<String>();
		hsTable.add("procsynthbody");
		hsTable.add("synthesisitem");
		hlElements.put("table", hsTable);

		// <summary-body>
		HashSet<String> hsSum = new HashSet<String>();
		hsSum.add("summaryitem");
		hlElements.put("summary-body", hsSum);

		// <milopsitem>
		HashSet<String> hsMilop = new HashSet<String>();
		hsMilop.add("milopsitem");
		hlElements.put("milopscond", hsMilop);

		// <applicability>
		HashSet<String> hsEffect = new HashSet<String>();
		hsEffect.add("effect");
		hlElements.put("techcond", hsEffect);
		hlElements.put("opecond", hsEffect);
		hlElements.put("aircraft-ranges", hsEffect);

		// <dumdata>
		HashSet<String> hsDumData = new HashSet<String>();
		hsDumData.add("dumdata");
		hlElements.put("pack-data", hsDumData);
	}

	private void createTemporaryPath() throws ManualDataException {
		dataPath = new File(this.temporaryPath.getPath(), "DATA");
		// An existing directory is reused; if it does not exist and cannot be created,
		// construction fails.
		if (!dataPath.exists() && !dataPath.mkdirs()) {
			throw new ManualDataException(Messages.getMessage("ManualData.273", dataPath.getPath()));
		}

		intermediateDataPath = new File(this.temporaryPath.getPath(), "INTERMEDIATE");
		if (!intermediateDataPath.exists() && !intermediateDataPath.mkdirs()) {
			throw new ManualDataException(Messages.getMessage("ManualData.273", intermediateDataPath.getPath()));
		}
	}


	/**
	 * Main method for collecting some informations on the manual.
	 */
	public void build() throws ManualDataException {

		handler.start(new Task(Messages.getMessage("ManualDataImpl.8"), 0));

		List<File> allStartFileList;
		if (opsComposer.isInputTypeFolder()) {
			// AS A FOLDER INPUT
			List<String> idToExclude = new ArrayList<String>();

			// Exclusion applies only when msn-no-incr and a paper increment name are set and no
			// full paper, PDF or RTF output is requested. The ids are space-separated, so "A B"
			// excludes A and B.
			if (  		opsComposer.getMsnNoIncr() != null
					&&  opsComposer.getPaperIncrName() != null
					&&  opsComposer.getPaperFullName() == null
					&&  opsComposer.getPdfFullName() == null
					&&  opsComposer.getRtfFullName() == null  ){

				idToExclude = Arrays.asList(opsComposer.getMsnNoIncr().split(" "));
			}

			allStartFileList = getSortedStartFiles(opsComposer.getStartFile(), idToExclude);
		} else {
			// AS A FILE INPUT
			allStartFileList = new ArrayList<File>();
			allStartFileList.add(opsComposer.getStartFile());
		}

		for (File startFile : allStartFileList) {
			this.startFile = startFile;
			process();
			try {
				manageLink();
			} catch (LinkManagerException e) {
				// exception occured into manageLink method
				throw new ManualDataException(Messages.getMessage(
						"ManualData.69", e));
			}

			// split Pdf case : DU IMPACTED BY TDU must NOT be done
			if (!opsComposer.isSplitPdf()) {
				resolveDUImpactedByTDU();
			}
			collect();
			if (opsComposer.isInputTypeFolder()) {
				cumulateEffectivity();
			}
		}

		// After the loop, effectivity holds the sorted union of all aircraft. QRH maps to OEB and
		// LRH to LMB; any other manual passes null.
		if (opsComposer.isInputTypeFolder()) {
			checkRevisionMsnNoIncr();
			updateCumulatedEffectivity();
			String prodType = null;
			// Generate a global Product structure with the cumulated effectivity of all the aircrafts
			if ("QRH".equalsIgnoreCase(manual)) {
				prodType = "OEB";
			} else if ("LRH".equalsIgnoreCase(manual)) {
				prodType = "LMB";
			}

			createGlobalProductStructure(prodType);
		}

		if (!opsComposer.isSplitPdf()) {
			clean();
		}

		// MSN production is collected only for file input, and only when a filter is set or
		// isMsnProduction is true.
		if ((opsComposer.getEffectivityFilter() != null || isMsnProduction()) && !opsComposer.isInputTypeFolder()) {
			collectMsnProduction();
		}

		handler.end();
	}

	private void checkRevisionMsnNoIncr() {

		// we check if the "prev-revdate" is not found and "msn-no-incr" is not blank
		// When msn-incr is used, we have to use msn-no-incr
		if (isFirstRevision == false && prevRevDate == null) {
			if (prevRevDateMsnNoIncr != null && !prevRevDateMsnNoIncr.equals("") ) {
				prevRevDate = prevRevDateMsnNoIncr;
			}
		}
	}



	/**
	 * The first file's Effectivity object itself becomes the accumulator, so later addAll calls
	 * change that first instance.
	 */
	private void cumulateEffectivity() {
		if (cumulatedEffectivity == null) {

			cumulatedEffectivity = effectivity;
		} else {
			cumulatedEffectivity.addAll(effectivity);
		}
	}


	/**
	 * In folder mode this needs at least one start file, since cumulatedEffectivity is still null
	 * when the loop never ran.
	 */
	private void updateCumulatedEffectivity() {
		effectivity = cumulatedEffectivity;
		effectivity.sortEffectivity();
	}

	/**
	 * Return a list of start.xml file directories in input directory ordered by effectivity (MSN/ACN)
	 * 
	 * @param inputDir
	 *            directory containing start files
	 * @param idToExclude
	 *            effectivity identifiers whose start files are left out
	 * @return a sorted list of File containing one start.xml by directory
	 * @throws ManualDataException
	 */
	private List<File> getSortedStartFiles(File inputDir, List<String> idToExclude) throws ManualDataException {
		Map<File, String> fileEffMap = new HashMap<File, String>();
		List<File> result = new ArrayList<File>();
		Set<String> ids = new HashSet<String>();

		// inputDir must be a readable directory, because listFiles returns null otherwise.
		for (File aircraftDir : inputDir.listFiles()) {
			// Entries whose names start with a dot, and plain files, are skipped.
			if (!aircraftDir.getName().startsWith(".") && aircraftDir.isDirectory()) {
				// CONCERNING FILES IN EACH DIRECTORY DO
				for (File file : aircraftDir.listFiles()) {
					if ("Start.xml".equalsIgnoreCase(file.getName())) {
						try {
							// PARSING start.xml
							DocumentWrapper docWrap = OpsComposerParser
							.getDocumentWrapper(OpsComposerParser
									.getDocument(file), file.toURI().getPath());
							List<Element> compsList = new XPathEvaluator(docWrap).evaluate("//component-path[@type='product-metadata']");
							if (compsList.size() < 1) {
								throw new ManualDataException(Messages.getMessage("ManualDataImpl.31",
										file.getPath()));
							}



							Element component = compsList.get(0);
							String path = component.getTextNormalize();
							// The "/"-separated component path is rebuilt with the platform
							// separator and resolved under the start file's directory. For
							// example, "data/product.xml" becomes <dir>/data/product.xml.
							StringTokenizer st = new StringTokenizer(path, "/");
							StringBuffer buffer = new StringBuffer();
							while (st.hasMoreTokens()) {
								buffer = buffer.append(File.separator).append(st.nextToken());
							}
							// PARSING product.xml
							File productFile = new File(file.getParent(), buffer.toString());
							docWrap = OpsComposerParser.getDocumentWrapper(
									OpsComposerParser.getDocument(productFile),
									productFile.toURI().getPath());
							compsList = new XPathEvaluator(docWrap)
							.evaluate("//aircraft-item");
							if (compsList.size() < 1) {
								throw new ManualDataException(Messages.getMessage(
										"ManualDataImpl.32", productFile.getPath()));
							}
							if (compsList.size() > 1) {
								logger.warn(Messages.getMessage("ManualDataImpl.33",
										file.getPath()));
							}
							String min = null;
							for (Element aircraftitem : compsList) {
								String msn = aircraftitem.getAttributeValue("msn");
								String acn = aircraftitem.getAttributeValue("acn");
								// ACN is used only for the ACN effectivity type when the acn is
								// not blank and does not start with "TBD"; otherwise the MSN is
								// used.
								boolean isACN = opsComposer.getEffectivityType() == OpsComposerImpl.EffectivityType.ACN
								&& !StringUtils.isBlank(acn)
								&& !acn.startsWith("TBD");
								String effectivity = isACN ? acn : msn;
								// min is compared as a string, so "10" sorts before "9".
								if (min == null || effectivity.compareTo(min) < 0) {
									min = effectivity;
								}
								// ids collects MSNs and chosen ids across all directories. An MSN
								// therefore also clashes with an earlier ACN of the same value,
								// and directories excluded below still take part in this check.
								if (ids.contains(msn)) {
									// throw discrepancy error with MSN message identifier
									throw new ManualDataException(Messages.getMessage("ManualDataImpl.34", msn));
								}
								// "SCRAPPED" ACNs may repeat.
								if (isACN && !"SCRAPPED".equals(acn)
										&& ids.contains(acn)) {
									// throw discrepancy error with ACN message identifier
									throw new ManualDataException(Messages.getMessage("ManualDataImpl.35", acn));
								}
								ids.add(msn);
								ids.add(effectivity);
							}
							// Exclusion compares only the lowest id of the directory.
							if (!idToExclude.contains(min)) {
								result.add(file);
								fileEffMap.put(file, min);
							}

						} catch (ParserException e) {
							throw new ManualDataException(e);
						} catch (XPathException e) {
							throw new ManualDataException(e);
						}
						// Only the first Start.xml found in each directory is used.
						break;
					}
				}
			}
		}
		// reorder all start.xml in output list by effectivity (MSN/ACN)
		Collections.sort(result, new StartFileComparator<File>(fileEffMap));
		return result;
	}

	private void resolveDUImpactedByTDU() throws ManualDataException {
		String duProduct = fileMap.get("product");
		File duProductFile = new File(temporaryPath, duProduct);

		DocumentWrapper documentWrapper = null;
		try {
			documentWrapper = OpsComposerParser.getDocumentWrapper(duProductFile);
		} catch (ParserException e) {
			throw new ManualDataException(e);
		}

		// retrieve the list of tdu code link
		Set<String> setTduCode = linkManager.getTduMap().keySet();

		// if list of tdu code link not empty
		if (setTduCode.size() != 0) {

			XPathEvaluator xpathEvaluator = null;
			// get products from documentWrapper
			try {
				xpathEvaluator = new XPathEvaluator(documentWrapper);
			} catch (XPathException e) {
				throw new ManualDataException(e);
			}
			for (String tduCode : setTduCode) {
				resolveDUImpactedByTDU(tduCode, xpathEvaluator);
			}

			// clean empty structure elements for DU-Requirements and DU-Structures
			cleanEmptyStructElements(documentWrapper);

			// rewrite the file
			transformDocWrapperToFile(documentWrapper, duProductFile);
		}
		Utils.logMemInfo("Before effectivity OPTIMIZATION");
		// partage d'une même instance pour les collections d'effectivité égales afin d'économiser la mémoire
		Map<Set<String>, Set<String>> effectivityMap = new HashMap<Set<String>, Set<String>>();
		for (DuSol solTmp : duSolMap.values()) {

			Set<String> effTmp = solTmp.getDuEffectivity();
			if (effTmp != null) {
				if (!effectivityMap.containsKey(effTmp)) {

					// premier rencontre de cette efficacité
					effectivityMap.put(effTmp, effTmp);
				} else {
					// on regarde si c'est meme instance
					Set<String> effTmpFromMap = effectivityMap.get(effTmp);
					if  (effTmpFromMap!= effTmp) {
						// c'est une instance différente
						// on remplace dans la sol
						solTmp.setDuEffectivity(effTmpFromMap);
					}
				}
			}
		}
		Utils.logMemInfo("After effectivity OPTIMIZATION");

	}

	private void resolveDUImpactedByTDU(final String tduCode,
			final XPathEvaluator xpathEvaluator) throws ManualDataException {
		List<Element> duInvElementList = null;
		try {
			// Only the first du-inv with this code is used; any later duplicates are left
			// untouched.
			duInvElementList = xpathEvaluator.evaluate("//du-inv[@code='" + tduCode + "']");
		} catch (XPathException e) {
			throw new ManualDataException(e);
		}
		if (duInvElementList.size() > 0) {
			Element duInvElement = duInvElementList.get(0);

			// retrieve TDU impacted DU
			List<Source> sourceList = linkManager.getTduMap().get(tduCode);

			List<Element> impactedDuSolList = duInvElement.getChildren("du-sol");

			// copy of the children, iterated while they are detached
			List<Element> unImpactedDuSolList = new ArrayList<Element>(
					impactedDuSolList);
			List<Element> unImpactedResultDuSolList = new ArrayList<Element>();

			// retrieve efficiency overlap TDU impacted DU
			final int CountSrc = sourceList.size();
			for (int i = 0; i < CountSrc; i++) {
				Source src = sourceList.get(i);
				for (int j = i + 1; j < CountSrc; j++) {
					Source src2 = sourceList.get(j);
					final Set<String> effSrc = src.getEffectivity();
					final Set<String> effSrc2 = src2.getEffectivity();
					final Set<String> sortedSet = new TreeSet<String>(effSrc);
					sortedSet.retainAll(effSrc2);
					if (!sortedSet.isEmpty() && !effectivity.isVirtualAircraft()) {
						discrepancyReport.add(new DiscrepancyItem(
								"link",
								DiscrepancyItem.DiscrepancySeverity.ERROR,
								Messages.getMessage("ManualDataImpl.5",
										src.getSolutionCode(), src2.getSolutionCode(),
										tduCode, sortedSet.toString())));
					}
				}
			}
			// depending on source efficiency
			for (Element impactedDuSol : unImpactedDuSolList) {
				// For AFM and OSDCC the du-sol elements stay attached and nothing is re-added at
				// the end, so the du-inv keeps its original children.
				if ( !(isAFM() || isOSDCC())) impactedDuSol.detach();

				boolean isResolve = false;
				String impactedDuInv = impactedDuSol.getAttributeValue("code");
				// Every du-sol code under the du-inv must be a key of duSolMap, or the next line
				// fails.
				DuSol impactedDuSolObj = duSolMap.get(impactedDuInv);
				Set<String> impactedDuSolEffSet = impactedDuSolObj.getDuEffectivity();

				Iterator<Source> iterator = sourceList.iterator();

				// A single du-sol can overlap several sources. Each overlapping source is
				// resolved, and for handbooks each one also moves its TDU.
				while (iterator.hasNext()) {

					Source src = iterator.next();

					String tduSolCode = src.getSolutionCode();
					final Set<String> srcEffSet = src.getEffectivity();

					final Set<String> intersectSet = new HashSet<String>(impactedDuSolEffSet);
					intersectSet.retainAll(srcEffSet);
					if (!intersectSet.isEmpty()) {
						resolveDUImpactedByTDU(impactedDuSol, intersectSet, unImpactedResultDuSolList);
						isResolve = true;
						if (isHandbook()) {
							moveTDU(xpathEvaluator, tduSolCode, impactedDuSolObj.getDuInv(), unImpactedResultDuSolList);
						}
					}
				}
				// A detached du-sol that no source overlaps is kept by adding it to the list that
				// is re-attached below.
				if (isResolve || isAFM() || isOSDCC()) {
					continue;
				}
				else {
					// On ajoute l'elt impactedDuSol qui est détaché
					unImpactedResultDuSolList.add(impactedDuSol);
				}
			}

			if (!(isAFM() || isOSDCC())) {
				duInvElement.addContent(unImpactedResultDuSolList);
			}

		} else {
			// There is no du-inv for this TDU code. The warning lists the distinct source inv ids
			// in sorted order, or "(none)" when there are no sources.
			StringBuilder sb = new StringBuilder();
			List<Source> sourcesList = linkManager.getTduMap().get(tduCode);
			if (sourcesList != null) {
				Set<String> setTDU = new TreeSet<String>();
				for (Source source : sourcesList) {
					setTDU.add(source.getInvId());
				}
				String sep = "";
				for (String tdu : setTDU) {
					sb.append(sep).append(tdu);
					sep = ", ";
				}
			} else {
				sb.append("(none)");
			}
			discrepancyReport.add(new DiscrepancyItem("link",
					DiscrepancyItem.DiscrepancySeverity.WARNING, Messages
					.getMessage("ManualData.640", new Object[] { tduCode,
							sb.toString() })));
		}
	}

	/**
	 * Orders start files by their effectivity identifier.
	 */
	private class StartFileComparator<T> implements Comparator<T> {

		private Map<T, String> fileEffMap;

		public StartFileComparator(Map<T, String> fileEffMap) {
			this.fileEffMap = fileEffMap;
		}

		/**
		 * Unmapped files compare equal, so the stable Collections.sort leaves them in their
		 * listing order. Every file in the result list is mapped.
		 */
		public int compare(final T file1, final T file2) {
			if (fileEffMap.containsKey(file1) && fileEffMap.containsKey(file2)) {
				return fileEffMap.get(file1).compareTo(fileEffMap.get(file2));
			}
			return 0;
		}
	}

}
