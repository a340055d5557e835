package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.domanagement.DOException;
import com.briviza.ops.publisher.composer.domanagement.DOManager;
import com.briviza.ops.publisher.composer.dumdata.DuMdata;
import com.briviza.ops.publisher.composer.dumdata.PackData;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.exception.OpsComposerException;
import com.briviza.ops.publisher.composer.ftnote.FtnoteException;
import com.briviza.ops.publisher.composer.ftnote.FtnoteManager;
import com.briviza.ops.publisher.composer.fwspage.FwsPageManager;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.link.Source;
import com.briviza.ops.publisher.composer.link.exception.LinkManagerException;
import com.briviza.ops.publisher.composer.listener.OPSComposerHandler;
import com.briviza.ops.publisher.composer.listener.Task;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.psl.Psl;
import com.briviza.ops.publisher.composer.revision.DeletedRevMarkType;
import com.briviza.ops.publisher.composer.revision.MovedRevMarkType;
import com.briviza.ops.publisher.composer.revision.RenamedRevMarkType;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.composer.table.TableCalsManager;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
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
import javax.xml.transform.Templates;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Text;
import org.jdom.filter.ElementFilter;
import org.w3c.dom.NodeList;

/**
 * Holds per-run state in fields rather than passing it between steps, so the order of calls inside
 * build() and process() is part of the contract: later steps read maps, flags and the effectivity
 * that earlier steps have just refilled.
 */
public class ManualDataImpl implements ManualData {
	private static final String AIRBUS = "airbus";

	static private final String PSL_CODE = "pslcode";

	/**
	 * Progress listener taken from the composer; build() opens one task on it at the start and
	 * closes it once every step has finished.
	 */
	private OPSComposerHandler handler;

	/**
	 * Composer that owns this instance; it supplies every run option read here (input type,
	 * filters, layout, logos, MSN lists, output kinds) and receives values written back, such as
	 * the exchange version, colour mode and LEDU generation flags.
	 */
	private OpsComposerImpl opsComposer;

	/**
	 * Parsed start file of the current iteration; decodeStart replaces it, and process() writes it
	 * back with a prod-id attribute added, under the start file's own name in the temporary
	 * folder.
	 */
	private Document startDocument;

	/**
	 * DATA folder under the temporary path, created by the constructor; the TDU helpers resolve DU
	 * content and metadata file names against it when they copy, hatch or delete files.
	 */
	private File dataPath;

	/**
	 * INTERMEDIATE folder under the temporary path; collect() recreates it when missing and
	 * createGlobalProductStructure writes GLOBAL-PLP.xml into it.
	 */
	private File intermediateDataPath;

	/**
	 * Set by init from the revdate attribute of the product root; it stays null when that
	 * attribute is absent and keeps the value of an earlier start file in that case.
	 */
	private Date productRevDate;

	/**
	 * Revision date taken from the product metadata; for a folder input it ends as the latest
	 * revdate across all aircraft, kept together with mostRecentMSN.
	 */
	private String issueDate;

	/**
	 * MSN of the aircraft whose product metadata carried the latest revdate;
	 * createGlobalProductStructure uses it to pick the base product structure.
	 */
	private String mostRecentMSN;

	/**
	 * Set per aircraft by manageRevisionDate for a folder input; while true, manageEffectivity
	 * marks every aircraft item it reads afterwards with chg N.
	 */
	private boolean isNewMSN = false;

	/**
	 * Starts true; the decoding steps here only ever clear it, on a later revdate, on an MSN
	 * listed as not incremented, or when deleted MSNs are added.
	 */
	private boolean isFirstRevision = true;

	/**
	 * Becomes true once any product metadata read carries major-event="true"; no decoding step
	 * here sets it back to false.
	 */
	private boolean isMajorEvent = false;

	/**
	 * Previous revision date; for a folder input it becomes the latest prev-revdate among aircraft
	 * that are neither new nor listed as not incremented.
	 */
	private String prevRevDate;

	/**
	 * Latest revdate among aircraft listed as not incremented; checkRevisionMsnNoIncr uses it as
	 * prevRevDate when no other previous date was found.
	 */
	private String prevRevDateMsnNoIncr;

	/**
	 * Manual type read from the product root after the layout option may have overwritten it; each
	 * isXxx manual test compares against it ignoring case.
	 */
	private String manual;

	/**
	 * True only for a QRH or LRH fleet document whose customer code is AIB and whose aircraft set
	 * type is not MSN; isMsnProduction returns false while it is set.
	 */
	private boolean handbookEnveloppe;

	/**
	 * Customer code and name from the product root; each becomes an empty string rather than null
	 * when its attribute is absent.
	 */
	private String customerCode;

	private String customerName;

	/**
	 * Set when the product metadata root holds an aat element with an all child; it is never
	 * reset, so one such start file keeps it true for the rest of the run.
	 */
	private boolean aatAll = false;

	/**
	 * Aircraft program code of the product root, empty when absent; it decides whether FWS page
	 * processing runs and which default logo name is used.
	 */
	private String aircraftProgram;

	/**
	 * Logo extensions default to cgm and are replaced from the names of logo files found while
	 * copying illustrations.
	 */
	private String extensionLogo = "cgm";

	private String extensionLogoCustomer = "cgm";

	private String extensionLogoAirbus = "cgm";

	// the link Manager instance for this DM
	private LinkManager linkManager;

	// For optimisation purpose, Map containing all the link manager
	private Map<String, LinkManager> linkManagerMap = new HashMap<String, LinkManager>();

	/**
	 * Insertion-ordered map from PSL code to intermediate PSL file; hasSolution() tests its size
	 * and cleanIntermediateFiles replaces it with a map that keeps only the files still holding
	 * content.
	 */
	private Map<String, File> intermediatePslFileMap = new LinkedHashMap<String, File>();

	/**
	 * Insertion-ordered map from product-structure code to intermediate file;
	 * getIntermediateProdStructFile looks entries up under the key PLP- followed by an MSN.
	 */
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

	/**
	 * Folder component paths of the start file keyed by type (model, illustration, extobject,
	 * du-metadata, du-content), each rebuilt with the platform separator and a leading separator.
	 */
	private Map<String, String> folderMap = new HashMap<String, String>();

	/**
	 * Content revision marks keyed by XPath; decodeRevMarksInPSMdata fills it for the product and
	 * decodeRevMarksInDUMdata replaces it for every DU, so it always describes the document
	 * decoded last.
	 */
	private Map<String, XpathRevisionMark> revContentMap;

	/**
	 * Metadata revision marks keyed by XPath, replaced on the same schedule as the content map.
	 */
	private Map<String, XpathRevisionMark> revMDataMap;

	/**
	 * Effectivity revision marks of the DU metadata being processed; only decodeRevMarksInDUMdata
	 * fills it.
	 */
	private Map<String, XpathRevisionMark> revEffectMap;

	/**
	 * Filled once by fillHlMap; addHLNbr reads it to decide which elements open a new highlight
	 * number and under which parents a nested element counts.
	 */
	private Map<String, HashSet<String>> hlElements = new HashMap<String, HashSet<String>>();

	/**
	 * Per-DU map from highlight reference id to the hl-nbr values given to the elements that cite
	 * it; addHLNbr fills it and addDUHighLightNbr clears it after each DU.
	 */
	private Map<String, ArrayList<String>> hlNbrMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Publication revision dates of the product metadata, grouped by section name and then keyed
	 * by XPath, with each date stored as the status of an XpathRevisionMark.
	 */
	private Map<String, Map<String, XpathRevisionMark>> revDatePLPMap;

	private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

	/**
	 * Aircraft set of the current start file, rebuilt by manageEffectivity; after a folder input
	 * build() replaces it with the merged effectivity of all aircraft.
	 */
	private Effectivity effectivity;

	// Cumulated effectivity used for folder input
	private Effectivity cumulatedEffectivity = null;

	/**
	 * Shared discrepancy report from the composer; problems that should not stop composition are
	 * added here instead of thrown.
	 */
	private DiscrepancyReport discrepancyReport;

	/**
	 * Working root for every copied and rewritten file; start-file components keep their relative
	 * paths beneath it.
	 */
	private File temporaryPath;

	/**
	 * Exchange major version from the composer; decodeStart reads it from the start file only
	 * while it is negative, and it selects the highlight format (6 and above) and whether
	 * prod-type is read (7 and above).
	 */
	private int exchangeMajorVersion;

	private static final String DU_IMPACTED_BY_TDU_SUFFIX = ".ori";

	/**
	 * Bare file names of the external objects registered as weighing reports; getExternalObject
	 * filters on them.
	 */
	private Set<String> weighingReportFilename = new HashSet<String>();

	/**
	 * Start file being processed; build() sets it before each process() call and every source path
	 * is resolved against its parent folder.
	 */
	private File startFile;

	// default name of the logo Airbus
	private String nameLogoAirbus = "logo-airbus";

	/**
	 * Production type from the product root, read only for exchange version 7 and above and set to
	 * an empty string when absent there.
	 */
	private String productionType;

	private String approbationAuthorityMilitary = "";

	private String approbationAuthorityCivil = "";

	/**
	 * doc-usage attribute of the product metadata root, or null; isTraining, isInformation and
	 * isCockpit compare it exactly.
	 */
	private String docUsage;

	/**
	 * Set once some solution sits under a PSL path starting with APPRO-CP-DUAPP (or
	 * APPRO-CP-DEFAPP for the next flag); linked approbation lookups run only when both are set.
	 */
	private boolean existsPslDuapp = false;

	private boolean existsPslDefapp = false;

	/**
	 * Codes of solutions whose PSL path starts with APPRO-CP; rebuilt per start file and used as
	 * the candidate pool for linked approbation DUs.
	 */
	private Set<String> duSolCodeInPSLApproCP = new HashSet<String>();

	/**
	 * Pack id of OEB or LMB data mapped to the MSNs it was seen on; filled through addOEBLMB and
	 * read when the global product structure is built.
	 */
	private Map<String, Set<String>> packDataMsnMap = new HashMap<String, Set<String>>();

	public String getDocUsage() {
		return docUsage;
	}
	/**
	 * Reads doc-usage from the product metadata root; an absent attribute leaves null, which makes
	 * isTraining, isInformation and isCockpit all false.
	 */
	private void decodeDocUsage(Document document) throws ManualDataException {

		docUsage = document.getRootElement().getAttributeValue("doc-usage");
	}

	/**
	 * Case-sensitive comparison: a doc-usage of "Training" does not count as training, and the
	 * same holds for the two tests below.
	 */
	public boolean isTraining() {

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
		// The handler and discrepancy report are copied before the folders are created; a failure
		// to read the temporary path or the exchange version is rethrown as ManualDataException.
		this.opsComposer = opsComposer;
		this.handler = this.opsComposer.getHandler();
		this.discrepancyReport = this.opsComposer.getDiscrepancyReport();
		try {
			this.temporaryPath = opsComposer.getTemporaryPath();
			this.exchangeMajorVersion = opsComposer.getExchangeMajorVersion();
		} catch (OpsComposerException e) {
			throw new ManualDataException(e);
		}
		// DATA and INTERMEDIATE must exist before any later step writes into them, so a
		// construction that cannot create them fails at once.
		createTemporaryPath();

		// The highlight map is fixed for the life of the instance and read for every DU numbered
		// later.
		fillHlMap();
	}

	/**
	 * Maps each element name to the set of ancestor element names it is highlighted for
	 * (null for top-level elements).
	 */
	private void fillHlMap() {
		// <h-p>
		hlElements.put("abnormalproc", null);
		// Keys mapped to null are top-level highlight elements: addHLNbr numbers such an element
		// when it is itself the element being walked.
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
		// A non-null set lists the parent element names under which the key element is numbered as
		// a nested highlight; under any other parent it only gets a number when it carries its own
		// hl-ref.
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
		// procbody and procitem share the same set object as procdesc, so adding a parent name to
		// it would change all three keys.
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
		// The applicability conditions count as nested highlights only directly below an effect
		// element.
		hsEffect.add("effect");
		hlElements.put("techcond", hsEffect);
		hlElements.put("opecond", hsEffect);
		hlElements.put("aircraft-ranges", hsEffect);

		// <dumdata>
		HashSet<String> hsDumData = new HashSet<String>();
		hsDumData.add("dumdata");
		// pack-data is numbered as a nested highlight only directly under dumdata, the root of DU
		// metadata.
		hlElements.put("pack-data", hsDumData);
	}

	/**
	 * An existing folder is reused as it is; a missing one that mkdirs cannot create aborts with
	 * the same message key for either folder, naming the path.
	 */
	private void createTemporaryPath() throws ManualDataException {
		dataPath = new File(this.temporaryPath.getPath(), "DATA");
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

		// One task covers the whole collection phase; handler.end() at the end of this method
		// closes it, and an exception thrown in between skips that call.
		handler.start(new Task(Messages.getMessage("ManualDataImpl.8"), 0));

		List<File> allStartFileList;
		if (opsComposer.isInputTypeFolder()) {
			// AS A FOLDER INPUT
			List<String> idToExclude = new ArrayList<String>();

			// For a folder input, start files of MSNs listed as not incremented are skipped only
			// when an incremental paper name is requested and no full paper, PDF or RTF output is;
			// in every other case every directory is read.
			if (  		opsComposer.getMsnNoIncr() != null
					&&  opsComposer.getPaperIncrName() != null
					&&  opsComposer.getPaperFullName() == null
					&&  opsComposer.getPdfFullName() == null
					&&  opsComposer.getRtfFullName() == null  ){

				// The MSN list is split on single spaces; each piece is compared with the smallest
				// effectivity id of a directory in getSortedStartFiles.
				idToExclude = Arrays.asList(opsComposer.getMsnNoIncr().split(" "));
			}

			// Start files come back sorted by their smallest MSN or ACN, so aircraft are processed
			// in effectivity order.
			allStartFileList = getSortedStartFiles(opsComposer.getStartFile(), idToExclude);
		} else {
			// AS A FILE INPUT
			allStartFileList = new ArrayList<File>();
			allStartFileList.add(opsComposer.getStartFile());
		}

		// Each start file goes through the whole chain before the next one; process() refills
		// duSolMap, effectivity and the revision maps, so the steps after it in this loop only see
		// the current aircraft's data.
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
				// TDU resolution rewrites the product file and DU files and duplicates solutions,
				// which the split PDF output does not use.
				resolveDUImpactedByTDU();
			}
			// collect() reads the product copy that process() wrote under the start file's name.
			collect();
			if (opsComposer.isInputTypeFolder()) {
				// Must run after process() has rebuilt the effectivity of the current aircraft, so
				// each aircraft is added once.
				cumulateEffectivity();
			}
		}

		if (opsComposer.isInputTypeFolder()) {
			// Runs after the loop because it combines revision dates gathered from every aircraft.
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

		// Cleaning filters and prunes the intermediate files and drops duSolMap; a split PDF skips
		// it and keeps the map.
		if (!opsComposer.isSplitPdf()) {
			clean();
		}

		// Only for a file input, when an effectivity filter is set or the handbook is produced per
		// MSN.
		if ((opsComposer.getEffectivityFilter() != null || isMsnProduction()) && !opsComposer.isInputTypeFolder()) {
			collectMsnProduction();
		}

		handler.end();
	}

	/**
	 * Falls back to the date of the not-incremented MSNs only when the manual is not a first
	 * revision and no aircraft supplied a usable prev-revdate; an empty fallback is ignored.
	 */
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
	 * The first call keeps the first aircraft's Effectivity object itself, so later addAll calls
	 * extend that same object; manageEffectivity creates a fresh object per aircraft, so the
	 * retained one is not replaced.
	 */
	private void cumulateEffectivity() {
		if (cumulatedEffectivity == null) {

			cumulatedEffectivity = effectivity;
		} else {
			cumulatedEffectivity.addAll(effectivity);
		}
	}


	/**
	 * The merged aircraft become the working effectivity and are re-sorted, because addAll appends
	 * in aircraft processing order.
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
		// fileEffMap holds the smallest id of each kept start file for the sort; ids collects
		// every MSN and effectivity id seen, to detect an aircraft appearing in two directories.
		Map<File, String> fileEffMap = new HashMap<File, String>();
		List<File> result = new ArrayList<File>();
		Set<String> ids = new HashSet<String>();

		// Entries whose names start with a dot and plain files in the input folder are skipped;
		// only directories are searched for a start file.
		for (File aircraftDir : inputDir.listFiles()) {
			if (!aircraftDir.getName().startsWith(".") && aircraftDir.isDirectory()) {
				// CONCERNING FILES IN EACH DIRECTORY DO
				for (File file : aircraftDir.listFiles()) {
					// Start.xml is matched ignoring case; the break below stops at the first
					// match, so a directory contributes at most one start file.
					if ("Start.xml".equalsIgnoreCase(file.getName())) {
						try {
							// PARSING start.xml
							DocumentWrapper docWrap = OpsComposerParser
							.getDocumentWrapper(OpsComposerParser
									.getDocument(file), file.toURI().getPath());
							// Only the first product-metadata component is used; a start file
							// without one aborts the whole run.
							List<Element> compsList = new XPathEvaluator(docWrap).evaluate("//component-path[@type='product-metadata']");
							if (compsList.size() < 1) {
								throw new ManualDataException(Messages.getMessage("ManualDataImpl.31",
										file.getPath()));
							}



							Element component = compsList.get(0);
							String path = component.getTextNormalize();
							// The slash-separated path is rebuilt with the platform separator,
							// e.g. PRODUCT/mdata.xml becomes separator PRODUCT separator
							// mdata.xml, which File then resolves under the start file's folder.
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
							// A product metadata file without aircraft-item aborts; more than one
							// only logs a warning and all of them are still checked below.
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
								// The ACN is used when ACN effectivity is selected and the item
								// has a non-blank ACN not starting with TBD; otherwise the MSN is
								// used.
								boolean isACN = opsComposer.getEffectivityType() == OpsComposerImpl.EffectivityType.ACN
								&& !StringUtils.isBlank(acn)
								&& !acn.startsWith("TBD");
								String effectivity = isACN ? acn : msn;
								// String comparison, so 0012 sorts before 0100 but 12 sorts after
								// 100; ids are only ordered numerically when they share the same
								// width.
								if (min == null || effectivity.compareTo(min) < 0) {
									min = effectivity;
								}
								// The MSN is checked against every id gathered so far, so the same
								// MSN in two directories aborts the run.
								if (ids.contains(msn)) {
									// throw discrepancy error with MSN message identifier
									throw new ManualDataException(Messages.getMessage("ManualDataImpl.34", msn));
								}
								// A duplicated ACN aborts only in ACN mode, and the value SCRAPPED
								// may repeat.
								if (isACN && !"SCRAPPED".equals(acn)
										&& ids.contains(acn)) {
									// throw discrepancy error with ACN message identifier
									throw new ManualDataException(Messages.getMessage("ManualDataImpl.35", acn));
								}
								// Both the MSN and the chosen id are recorded; in MSN mode they
								// are the same string and the set keeps one entry.
								ids.add(msn);
								ids.add(effectivity);
							}
							// Exclusion compares the directory's smallest id: with items 0012 and
							// 0034 in one directory, listing 0012 drops the directory while
							// listing only 0034 keeps it.
							if (!idToExclude.contains(min)) {
								result.add(file);
								fileEffMap.put(file, min);
							}

						} catch (ParserException e) {
							throw new ManualDataException(e);
						} catch (XPathException e) {
							throw new ManualDataException(e);
						}
						// Stops scanning the directory once its start file has been handled.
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
		// The product copy in the temporary folder is reparsed here; the in-memory document from
		// process() was already written to that file.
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
		Map<Set<Aircraft>, Set<Aircraft>> effectivityMap = new HashMap<Set<Aircraft>, Set<Aircraft>>();
		for (DuSol solTmp : duSolMap.values()) {

			Set<Aircraft> effTmp = solTmp.getDuEffectivity();
			if (effTmp != null) {
				if (!effectivityMap.containsKey(effTmp)) {

					// premier rencontre de cette efficacité
					effectivityMap.put(effTmp, effTmp);
				} else {
					// on regarde si c'est meme instance
					Set<Aircraft> effTmpFromMap = effectivityMap.get(effTmp);
					// Identity comparison on purpose: equal sets are already known, and only a
					// different instance needs replacing.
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
			// The TDU code is placed between single quotes in the XPath, so a code containing a
			// quote would not form a valid expression.
			duInvElementList = xpathEvaluator.evaluate("//du-inv[@code='" + tduCode + "']");
		} catch (XPathException e) {
			throw new ManualDataException(e);
		}
		// Only the first du-inv with that code is processed.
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
					final Set<Aircraft> effSrc = src.getEffectivity();
					final Set<Aircraft> effSrc2 = src2.getEffectivity();
					final Set<Aircraft> sortedSet = new TreeSet<Aircraft>(effSrc);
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
				// Outside AFM and OSD-CC each solution is detached here and only re-added at the
				// end through unImpactedResultDuSolList, which rebuilds the solution order under
				// the invariant.
				if ( !(isAFM() || isOSDCC())) impactedDuSol.detach();

				boolean isResolve = false;
				String impactedDuInv = impactedDuSol.getAttributeValue("code");
				DuSol impactedDuSolObj = duSolMap.get(impactedDuInv);
				// Captured once per solution; a split made for an earlier source changes the
				// DuSol's own set, but this snapshot keeps the original aircraft for the remaining
				// sources.
				Set<Aircraft> impactedDuSolEffSet = impactedDuSolObj.getDuEffectivity();

				Iterator<Source> iterator = sourceList.iterator();

				// Every source whose effectivity overlaps the solution triggers the split with the
				// overlapping aircraft; two overlapping sources make the helper run twice on the
				// same element.
				while (iterator.hasNext()) {

					Source src = iterator.next();

					String tduSolCode = src.getSolutionCode();
					final Set<Aircraft> srcEffSet = src.getEffectivity();

					final Set<Aircraft> intersectSet = new HashSet<Aircraft>(impactedDuSolEffSet);
					intersectSet.retainAll(srcEffSet);
					if (!intersectSet.isEmpty()) {
						resolveDUImpactedByTDU(impactedDuSol, intersectSet, unImpactedResultDuSolList);
						isResolve = true;
						if (isHandbook()) {
							// Handbooks also move the TDU's own solution under the impacted
							// invariant, just after the solutions handled so far.
							moveTDU(xpathEvaluator, tduSolCode, impactedDuSolObj.getDuInv(), unImpactedResultDuSolList);
						}
					}
				}
				// An AFM or OSD-CC solution was never detached, so it needs no re-adding; a
				// resolved solution was already placed in the list by the helper.
				if (isResolve || isAFM() || isOSDCC()) {
					continue;
				}
				else {
					// On ajoute l'elt impactedDuSol qui est détaché
					unImpactedResultDuSolList.add(impactedDuSol);
				}
			}

			// Puts back, in the new order, every solution collected from the helper and the
			// unaffected ones.
			if (!(isAFM() || isOSDCC())) {
				duInvElement.addContent(unImpactedResultDuSolList);
			}

		} else {
			// No du-inv carries the TDU code: a WARNING lists the inventory ids of the TDU
			// sources, sorted and comma separated, or "(none)" when the code has no sources.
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
		 * Files missing from the map compare as equal; every file added to the result has an
		 * entry, so the sort is by id string.
		 */
		public int compare(final T file1, final T file2) {
			if (fileEffMap.containsKey(file1) && fileEffMap.containsKey(file2)) {
				return fileEffMap.get(file1).compareTo(fileEffMap.get(file2));
			}
			return 0;
		}
	}


    /*
     * This method will process the du identified by the code
     * 
     * Note: this method will be called only for du in TDU
     */
    private void resolveDUImpactedByTDU(Element duRef, Set<Aircraft> aircraftSet, List<Element> elementsToAdd) throws ManualDataException {

        // The code is read from the element, so an element already renamed to a .ori copy would be
        // looked up under that copy's code.
        String duCode = duRef.getAttributeValue("code");
        DuSol duSol = duSolMap.get(duCode);

        if (duSol == null) {
            // The DU is not in the map, so there is nothing to process in the TDU
            return;
        }

        // The solution's current effectivity, which may already have been reduced by an earlier
        // overlapping source.
        Set<Aircraft> aircraftSetDu = duSol.getDuEffectivity();

        // When the ".ori" copy of the solution already exists, the aircraft
        // are moved to the copy and the DU itself is dropped from the
        // elementsToAdd list.
        if (aircraftSet.size() == aircraftSetDu.size()) {
            // A handbook drops the whole solution, files included; the caller then moves the TDU
            // solution into its place.
            if (isHandbook()) {
                deleteDuData(duCode);
            } else if (!isAFM() && !isOSDCC()) {
                // First full cover: the solution itself is hatched and kept in place; once a .ori
                // copy exists, the aircraft are merged into that copy and the solution is removed
                // from the map and from the elements to re-add.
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
                    duSolMap.remove(duCode);
                }

            }
        } else {

            // Copying is skipped for a handbook and for an AFM or OSDCC manual.
            if (!isHandbook() && !isAFM() && !isOSDCC()) {
                // Partial cover, first time: the solution is duplicated as a .ori copy that takes
                // the TDU aircraft and the hatching, while the original keeps the remaining
                // aircraft; e.g. {1,2,3} with TDU {2} gives copy {2} hatched and original {1,3}.
                if (!duSolMap.containsKey(duCode.concat(".ori"))) {
                    // duplicate the du-ref and du-sol
                    Element newDuRef = duplicateDuSolImpactedByTDU(duRef);

                    // duplicate link
                    String codeCopy = newDuRef.getAttributeValue("code");
                    // Links of the original are duplicated for the copy, so references that
                    // reached the original also reach the copy.
                    linkManager.duplicateLink(duCode, codeCopy);

                    // Change the effectivity of the DU in the TDU
                    DuSol duSolCopy = duSolMap.get(codeCopy);

                    hatchDuSolImpactedByTDU(duSolCopy);

                    // A new set is passed so that later changes to the caller's intersection set
                    // do not reach the copy.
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
            // The original stays among the elements to re-add with its reduced effectivity.
            if (!elementsToAdd.contains(duRef))
                elementsToAdd.add(duRef);

            // change effectivity of the DU
            if (!isAFM() && !isOSDCC()) {
                // Removes the TDU aircraft: {A,B,C} minus {B} leaves {A,C}; changeDuEffectivity
                // also rewrites the metadata ranges to match.
                Set<Aircraft> intersectSet = new HashSet<Aircraft>(duSol.getDuEffectivity());
                for (Aircraft ac : aircraftSet)
                    intersectSet.remove(ac);
                changeDuEffectivity(duCode, duSol, intersectSet);
            }
        }
    }

    /**
     * Detaches the first du-sol with the given solution code into the list so it lands under the
     * impacted invariant, and points its DuSol to that invariant; an XPath error is only logged
     * and nothing is moved.
     */
    private void moveTDU(XPathEvaluator xpe, String msn, Invariant invariant, List<Element> elementsToAdd) {
        List<?> duRefList = null;
        try {
            duRefList = xpe.evaluate("//du-sol[@code='" + msn + "']");
        } catch (XPathException e) {
            logger.fatal(e);
        }
        if (duRefList != null && duRefList.size() > 0) {
            elementsToAdd.add((Element) ((Element) duRefList.get(0)).detach());
            duSolMap.get(msn).setDuInv(invariant);
        }

    }

    // Add a hatching="true" attribute on the root of the du file
    private void hatchDuSolImpactedByTDU(DuSol duSol) throws ManualDataException {
        // The DU file in DATA is parsed as DOM, gets hatching="true" on its root and is written
        // back in place.
        File duOriFile = new File(dataPath.getPath(), duSol.getDuFile());
        FileOutputStream duFosOri = null;

        try {
            org.w3c.dom.Document document = OpsComposerParser.getDOMDocument(duOriFile);
            org.w3c.dom.Element root = document.getDocumentElement();
            root.setAttribute("hatching", "true");
            // The old file is deleted before the output stream is opened, so the same path is
            // rewritten from the parsed document.
            duOriFile.delete();
            duFosOri = new FileOutputStream(duOriFile);
            OpsComposerParser.transform(document, duFosOri);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        } catch (FileNotFoundException e) {
            throw new ManualDataException(e);
        } finally {
            try {
                if (duFosOri != null)
                    duFosOri.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds the element and files of a .ori copy of a solution: new code, copied change
     * attributes, title, and references pointing to copied content and metadata files.
     */
    private Element duplicateDuSolImpactedByTDU(Element duRef) throws ManualDataException {

        DuSol duSol = duSolMap.get(duRef.getAttributeValue("code"));

        // Create du-ref
        Element newDuRef = new Element("du-sol");
        // The copy's code is the original code with .ori appended, e.g. S1 becomes S1.ori; this is
        // also its key in duSolMap.
        String code = duRef.getAttributeValue("code").concat(".ori");
        newDuRef.setAttribute("code", code);
        // Change attributes are copied only when the original has chg; revised comes along when
        // present, and hl-ref and hl-nbr only when both exist.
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

        // References are renamed in the same way as the files, e.g. ./DU/S1.xml becomes
        // ./DU/S1.ori.xml and S1_mdata.xml becomes S1.ori_mdata.xml; the revdates are kept.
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
            // The content and metadata files are physically copied in DATA so the copy can be
            // hatched and rewritten on its own.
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

        // The new DuSol keeps the original code, invariant, title and dates; only its map key and
        // its file names carry the .ori suffix.
        DuSol newDuSol = new DuSol(duSol.getCode(), duFileNameOri, muFileNameOri, duSol.getDuInv(),
                duSol.getTitle(), duSol.getDuRevdate(), duSol.getMuRevdate());

        duSolMap.put(code, newDuSol);
        return newDuRef;
    }

    /**
     * Stores a new effectivity on a solution and rewrites the aircraft ranges of its metadata file
     * in DATA to match.
     */
    private void changeDuEffectivity(String duCode, DuSol duSol, Set<Aircraft> commonAircraftSet)
            throws ManualDataException {
        // When the new set covers every aircraft of the effectivity, the shared full set is stored
        // instead of the given one.
        if (commonAircraftSet.containsAll(effectivity.getAircraftSet())) {
            // The effectivity of the du-sol contains the full list of aircraft,
            // so the full effectivity set is used.
            duSol.setDuEffectivity(effectivity.getAircraftSet());
        } else {
            duSol.setDuEffectivity(commonAircraftSet);

        }
        duSolMap.put(duCode, duSol);

        String muFileName = duSol.getMuFile();
        File muFile = new File(dataPath.getPath(), muFileName);

        DocumentWrapper docWrapper = null;
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(muFile);
        } catch (ParserException e1) {
            throw new ManualDataException(e1);
        }

        try {
            XPathEvaluator xpe = new XPathEvaluator(docWrapper);
            // Both closed and open effectivity ranges are rewritten.
            String xPathExpression = "//effect/aircraft-ranges/effact|//effect/aircraft-ranges/open-effact";
            List<?> evaluate = xpe.evaluate(xPathExpression);
            for (Iterator<?> iterator = evaluate.iterator(); iterator.hasNext();) {
                final Element currentNode = (Element) iterator.next();
                Element aircraftRange = currentNode.getChild("aircraft-range");
                Element all = currentNode.getChild("all");
                // An all child is replaced by an empty aircraft-range first, so both branches
                // below have an aircraft-range element to work on.
                if (all != null) {
                    Element allParent = (Element) all.getParent();
                    allParent.removeChild("all");
                    aircraftRange = new Element("aircraft-range");
                    allParent.addContent(aircraftRange);
                }
                // Equal to the whole fleet gives all again; otherwise the range text is produced
                // by Effectivity.getRange from the set.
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

    /**
     * Deletes destFile and writes the wrapped document in its place; open and transform failures
     * are rethrown, while a failing close is only logged.
     */
    private void transformDocWrapperToFile(DocumentWrapper docWrapper, File destFile) throws ManualDataException {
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

        // Both files are resolved in DATA; delete() results are ignored, so a file that is already
        // gone is not an error.
        String temp = dataPath.getPath();
        DuSol duSol = duSolMap.get(duCode);

        String duDataPath = duSol.getDuFile();
        new File(temp, duDataPath).delete();
        temp = dataPath.getPath();
        duSol = duSolMap.get(duCode);

        String duMetaDataPath = duSol.getMuFile();
        new File(temp, duMetaDataPath).delete();

        // The solution is removed from its invariant, from duSolCode and from duSolMap, so later
        // per-DU loops no longer see it.
        duSol.getDuInv().removeSolution(duSol);

        duSolCode.remove(duCode);
        duSolMap.remove(duCode);

    }

    /**
     * The product file uses lower-case element names, unlike the intermediate files handled by the
     * cleaning steps further down.
     */
    private void cleanEmptyStructElements(DocumentWrapper docWrapper) throws ManualDataException {
        try {
            // Remove the structure nodes which hold no du-sol
            String xPathExpression = "//*[(self::psl or self::group or self::du-inv) and not(descendant::du-sol)]";

            detachElements(docWrapper, xPathExpression);

        } catch (XPathException e) {
            throw new ManualDataException(e);
        }

    }

    /**
     * Reads len from the first effect element in document order and returns 0 when there is none;
     * a missing len attribute makes parseInt throw NumberFormatException, which is not caught
     * here.
     */
    private int getMsnLengthByXPathEval(XPathEvaluator xPathEvaluator, String solutionNode) throws ManualDataException {
        int msnLength = 0;
        try {
            List<?> effectFields = xPathEvaluator.evaluate("//effect");
            if (effectFields.size() != 0) {
                final Element evaluate = (Element) effectFields.iterator().next();
                String lenValue = evaluate.getAttributeValue("len");
                // The same length is applied to every range of the document when it is decoded.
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
        // Starts empty; an empty result is replaced by the full fleet further down.
        Set<Aircraft> aircraftSet = new HashSet<Aircraft>();
        DocumentWrapper docWrapper;
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(muDoc, muFile.toURI().getPath());
            final XPathEvaluator xPathEvaluator = new XPathEvaluator(docWrapper);
            int msnLength = getMsnLengthByXPathEval(xPathEvaluator, duCode);

            // Closed ranges are used when any exist; open ranges are read only when the document
            // has no closed range at all.
            String xPathExpression = "//effect/aircraft-ranges/effact";

            List<?> effectFields = xPathEvaluator.evaluate(xPathExpression);

            if (effectFields.size() != 0) {
                // With several effact elements each one overwrites aircraftSet, so the last one in
                // document order decides the result.
                for (Iterator<?> iterator = effectFields.iterator(); iterator.hasNext();) {
                    final Element currentNode = (Element) iterator.next();
                    final Element firstChild = currentNode.getChild("all");
                    final Element lastChild = currentNode.getChild("aircraft-range");
                    if (firstChild != null) {
                        // An all child yields the effectivity's own full set, shared with every
                        // solution that also uses it.
                        aircraftSet = effectivity.getAircraftSet();
                    }
                    if (lastChild != null) {
                        final String msn = lastChild.getText();

                        // The range text is decoded with the metadata's MSN length and the DU code
                        // passed along for reporting.
                        aircraftSet = effectivity.getAircraftSet(msn, msnLength, true, duCode);
                    }
                }
            } else {
                // Same decoding for open ranges.
                xPathExpression = "//effect/aircraft-ranges/open-effact";
                effectFields = xPathEvaluator.evaluate(xPathExpression);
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

            DuSol duSol = duSolMap.get(duCode);

            // An empty set, including the case where no range exists at all, becomes the full
            // fleet; the solution is flagged as having empty effectivity and a warning names it.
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
     * Cleans both intermediate maps, narrows the effectivity to the filter and drops duSolMap.
     */
    public void clean() throws ManualDataException {

        // clean the product structure file
        intermediateProdStructFileMap = cleanIntermediateFiles(intermediateProdStructFileMap);

        // clean the PSL files
        intermediatePslFileMap = cleanIntermediateFiles(intermediatePslFileMap);

        // The intermediate files are filtered against the unfiltered effectivity first; only then
        // is the effectivity itself narrowed.
        updateEffectivityAfterFilter();
        Utils.logMemInfo("before clear dusolmap");
        // After this getDuSolMap returns null, so any method that reads the map must run before
        // clean().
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
        // Each file is parsed and cleaned in a fixed order (non-linear DUs, context DUs, no-effact
        // DUs, effectivity filter, then structure left empty), so the last step removes what the
        // earlier ones emptied.
        try {
            Map<String, File> returnedFileMap = new LinkedHashMap<String, File>();
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                // Each entry is parsed from disk; the cleaned result replaces the file only when
                // it is kept.
                DocumentWrapper docWrapper = OpsComposerParser.getDocumentWrapper(entry.getValue());

                File entryFile = entry.getValue();

                // clean the "not linear" DU-SOL, if the case
                cleanNoLinearDU(docWrapper);

                // Context DUs are removed in every run, unlike the switchable filters around it.
                cleanContextDU(docWrapper);

                // clean the structure nodes which are not in SB
                cleanSB(docWrapper);

                // clean structure nodes regarding the effect filter
                filterEffectivity(docWrapper, false);

                // clean the empty structure nodes
                cleanEmptyStructureElement(docWrapper);

                // Footnotes are processed on the cleaned document, after every removal.
                new FtnoteManager(docWrapper).process();

                // A file without any PSL or cover page is deleted and left out of the returned
                // map; a kept file is rewritten in place.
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
            // The returned map keeps the original insertion order of the kept files.
            return returnedFileMap;
        } catch (ParserException e) {
            throw new ManualDataException(e);
        } catch (FtnoteException e) {
            throw new ManualDataException(e);
        }

    }

    /**
     * True while at least one PSL file is registered, which after cleaning means at least one kept
     * its content.
     */
    @Override
    public boolean hasSolution() {
        return intermediatePslFileMap.size() > 0;
    }

    private void filterEffectivity(DocumentWrapper docWrapper, boolean displayExclusion) throws ManualDataException {
        // The filter is the composer option; the same guard is repeated in
        // updateEffectivityAfterFilter.
        String effectivityFilters = opsComposer.getEffectivityFilter();

        // No filter, or the literal ALL, leaves the document untouched.
        if (effectivityFilters == null || "ALL".equals(effectivityFilters)) {
            // Just return as no effectivity filter is requested
            return;
        }

        // Clean the effectivity before filter
        Effectivity filteredEffectivity = new Effectivity(effectivity);
        // A copy is narrowed so the working effectivity stays whole while every range is still
        // decoded against it.
        filteredEffectivity.cleanAircraft(effectivityFilters);
        // Aircrafts were stripped from effectivity
        // Maybe everything was removed
        if (filteredEffectivity.getAircraftList().size() <= 0) {
            // A filter that keeps no aircraft of this manual aborts.
            throw new ManualDataException(Messages.getMessage("ManualDataImpl.67", effectivityFilters));
        }

        // Aircraft kept by the filter, intersected below with each decoded range.
        final Set<Aircraft> filteredSet = filteredEffectivity.getAircraftSet();

        try {
            // Process all source effectivities
            XPathEvaluator xPathEvaluator0 = new XPathEvaluator(docWrapper);

            // Filter in all DU-SOL which have an specific effectivity
            for (Iterator<?> iterator = xPathEvaluator0
                    .evaluate("//DU-SOL[not(SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/ALL)]").iterator(); iterator.hasNext();) {
                // Only solutions whose effectivity is not all are visited; element names here are
                // upper case, as in the intermediate files this runs on.
                final Element currentNode = (Element) iterator.next();

                String duRefCode = currentNode.getAttributeValue("CODE");

                XPathEvaluator xPathEvaluator1 = new XPathEvaluator(docWrapper);
                String evaluate = "SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/*/AIRCRAFT-RANGE";

                // Ranges are evaluated relative to the current DU-SOL node.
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
                    // Each range is decoded against the full effectivity, intersected with the
                    // filter and encoded again with the filtered effectivity; e.g. a range
                    // covering MSNs 1, 2 and 3 under a filter keeping 2 and 3 becomes the range
                    // text for {2,3}.
                    Set<Aircraft> aircraftSet = effectivity.getAircraftSet(effectText, effectivity.getMsnLength(), duRefCode);

                    Set<Aircraft> intersectSet = new HashSet<Aircraft>(aircraftSet);
                    intersectSet.retainAll(filteredSet);

                    // No aircraft left: log the exclusion and stop
                    if (intersectSet.size() <= 0) {
                        // The break stops at the first range with no filtered aircraft; that range
                        // and any later ranges of the same DU-SOL keep their original text.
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
            // With one aircraft left, each ALL becomes an AIRCRAFT-RANGE holding that aircraft's
            // MSN.
            if (filteredEffectivity.getAircraftList().size() == 1) {
                String uniqueMsn = filteredEffectivity.getAircraftList().get(0).getMsn();
                String xPathExpression = "//AIRCRAFT-RANGES/*/ALL";
                List<?> evaluate = (List<?>) xpe2.evaluate(xPathExpression);
                for (Iterator<?> iterator = evaluate.iterator(); iterator.hasNext();) {
                    final Element element = (Element) iterator.next();
                    element.setName("AIRCRAFT-RANGE");
                    element.setText(uniqueMsn);
                }

            }

            // Process all source effectivities on LOM-ITEM
            Element parentNode = null;
            // Starts true and is cleared by any LOM-ITEM that keeps an aircraft; parentNode ends
            // as the parent of the last LOM-ITEM visited, so only that parent is removed when no
            // item kept one.
            boolean removeParent = true;

            // List-of-modifications items are narrowed in the same way as the DU ranges.
            String xPathExpression = "//LOM/LOM-ITEM";
            for (Iterator<?> iterator = xpe2.evaluate(xPathExpression).iterator(); iterator.hasNext();) {
                Element currentNode = (Element) iterator.next();

                parentNode = currentNode.getParentElement();

                String expr = "AIRCRAFT-RANGES/*/AIRCRAFT-RANGE";

                List<?> aircraftRanges = (List<?>) new XPathEvaluator(docWrapper).evaluate(expr, currentNode,
                        XPathConstants.NODESET);

                // An item without any range is removed.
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
                    aircraftRangesElem.setText(filteredEffectivity.getRange(intersectSet));
                    removeParent = false;
                }
            }

            // Removes the LOM container once none of its items kept an aircraft.
            if (parentNode != null && removeParent) {
                parentNode.detach();
            }

            // Process all source effectivities on AAT-ITEM
            for (Iterator<?> iterator = xpe2.evaluate("//AAT/AIRCRAFT-ITEM").iterator(); iterator.hasNext();) {
                // Each AAT aircraft item is kept only if its MSN resolves to exactly one aircraft
                // of the filtered effectivity; the MSN's own length is used for decoding.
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

                // A missing MSN, an MSN outside the filter or an ambiguous match removes the item.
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
                    // A FLEET product reduced to one aircraft is relabelled as an MSN set with
                    // that MSN.
                    final Element currentNode = (Element) iterator.next();
                    currentNode.setAttribute("AC-SET-TYPE", "MSN");
                    currentNode.setAttribute("AC-SET-VALUE", filteredEffectivity.getAircraftList().get(0).getMsn());
                }
            }

            // Replace MSN in every place
            Set<String> aircraftMsnSet = new HashSet<String>();
            // MSNs kept by the filter; the MSN elements below are compared against this set by
            // exact text.
            for (final Aircraft filteredAircraft : filteredEffectivity.getAircraftList())
                aircraftMsnSet.add(filteredAircraft.getMsn());

            // This is a brutal way: just remove every MSNs which are not part
            // of
            // the list.
            for (Iterator<?> iterator = xpe2.evaluate("//MSN").iterator(); iterator.hasNext();) {
                // Every MSN element whose text is not a kept MSN is removed, wherever it appears.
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

        // Same guard as filterEffectivity; without a filter the effectivity is left whole.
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
        // Runs only when the no-effact DU filter is on.
        if (opsComposer.isNoEffactDuFilter()) {
            try {
                // Structure nodes with no DU-SOL having a closed range are removed.
                String xPathExpression = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/EFFACT)]";
                // A DU-SOL with only an OPEN-EFFACT node is removed too
                xPathExpression += "|//DU-SOL[not(SOL-MDATA-REF/DUMDATA/EFFECT/AIRCRAFT-RANGES/EFFACT)]";
                // Both parts of the union are detached in one pass.
                detachElements(docWrapper, xPathExpression);

            } catch (XPathException e) {
                throw new ManualDataException(e);
            }

        }
    }

    /**
     * True when the document holds no PSL and no cover page anywhere.
     */
    private boolean isEmptyPslFile(DocumentWrapper docWrapper) throws ManualDataException {
        boolean isEmptyPsl = false;

        // The [1] stops evaluation at the first PSL or cover page, which is enough for the test.
        String xPathExpression = "/descendant::*[self::PSL or self::COVERPAGE][1]";
        try {
            XPathEvaluator xPathEvaluator = new XPathEvaluator(docWrapper);
            List<?> duSolNodes = xPathEvaluator.evaluate(xPathExpression);
            Iterator<?> iterator = duSolNodes.iterator();
            if (!iterator.hasNext()) {
                isEmptyPsl = true;
            }
            return isEmptyPsl;
        } catch (XPathException e) {
            throw new ManualDataException(e);
        }
    }

    private void cleanNoLinearDU(DocumentWrapper docWrapper) throws ManualDataException {
        // Runs only when the non-linear DU filter is on.
        if (opsComposer.isNonLinearDuFilter()) {

            try {
                // Structure nodes with no DU-SOL marked linear are removed, together with every
                // DU-SOL whose LINEAR attribute is false.
                String xPathExpression = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/@LINEAR=true())]";
                xPathExpression += "|//DU-SOL[SOL-MDATA-REF/DUMDATA/@LINEAR=false()]";
                detachElements(docWrapper, xPathExpression);

            } catch (XPathException e) {
                throw new ManualDataException(e);
            }

        }
    }

    /**
     * Removes context DUs unconditionally, before the switchable filters.
     */
    private void cleanContextDU(DocumentWrapper docWrapper) throws ManualDataException {

        try {

            // A structure node survives only if it holds a DU-SOL with a DU-TYPE value other than
            // CXA and CXD; one whose solutions carry no DU-TYPE at all is removed as well.
            String cxaXpathEvaluator = "//*[(self::PSL or self::GROUP or self::DU-INV) and not(exists(descendant::DU-SOL/SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE[not(SEMPROP-VALUE = 'CXA') and not(SEMPROP-VALUE = 'CXD')]))]";
            cxaXpathEvaluator += " |//DU-SOL[SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE/SEMPROP-VALUE = 'CXA']";
            cxaXpathEvaluator += " |//DU-SOL[SOL-MDATA-REF/DUMDATA/SEMANTIC-PROPERTIES/DU-TYPE/SEMPROP-VALUE = 'CXD']";
            detachElements(docWrapper, cxaXpathEvaluator);
        } catch (XPathException e) {
            throw new ManualDataException(e);
        }
    }

	
	/**
	 * Final pruning of containers and solutions left without content.
	 */
	private void cleanEmptyStructureElement(DocumentWrapper docWrapper) throws ManualDataException {
		try {
			// SOL-CONTENT-REF marks a solution that still has content; any container or DU-SOL
			// with none below it is removed, which also drops structure emptied by earlier steps.
			String xPathExpression = "//*[self::PSL or self::GROUP or self::DU-INV or self::DU-SOL or self::COVERPAGE or self::COVER-PSL]" +
											"[not(descendant::SOL-CONTENT-REF[1])]";
			
			detachElements(docWrapper, xPathExpression);
		}
		catch (XPathException e) {
			throw new ManualDataException(e);
		}
	}
	
	/**
	 * detach elements from given path
	 * @param docWrapper
	 * @param xPathExpression
	 * @throws XPathException 
	 */
	private void detachElements(DocumentWrapper docWrapper, String xPathExpression) throws XPathException {
		// The expression is evaluated once before any detach, so removals do not change what was
		// matched.
		XPathEvaluator xPathEvaluator = new XPathEvaluator(docWrapper);
		List<Element> xPathList = xPathEvaluator.evaluate(xPathExpression);
		
		// A match nested inside another match is detached from a subtree that is already out of
		// the document, which leaves the document the same.
		for (Element e: xPathList) 
		{
			e.detach();
		}
		
	}
	
	/**
	 * Manage DU links
	 * 
	 * @throws LinkManagerException
	 */
	private void manageLink() throws LinkManagerException {
		// Builds and decodes the link manager of the current start file from its du-link
		// component.
		Aircraft aircraft;

		logger.info(Messages.getMessage("ManualData.619"));

		// The link file is optional; without it only a warning is logged and linkManager keeps the
		// manager of an earlier start file.
		String linkTmpFileName = fileMap.get("du-link");

		if (linkTmpFileName != null) {
			File linkTmpFile = new File(temporaryPath, linkTmpFileName);

			// The manager receives this instance and reports into the shared discrepancy report.
			linkManager = new LinkManager(linkTmpFile, this);
			
			linkManager.setDiscrepancyReport(discrepancyReport);
			
			try {
				/* Parsing DU-LINK file */
				linkManager.decodeDuLink();
			} catch (Exception e) {
				throw new LinkManagerException(Messages.getMessage("ManualData.271"), e);
			}
			
			// For a folder input the manager is also stored under the first aircraft's MSN, so
			// getLinkManager can return the manager of a given aircraft later.
			if (opsComposer.isInputTypeFolder())
			{
				aircraft = effectivity.getAircraftList().get(0);
				String msn = aircraft.getMsn();
				linkManagerMap.put(msn, linkManager);
			}
		} else {
			logger.warn(Messages.getMessage("ManualData.579"));
		}
	}
	/**
	 * Copies and enriches every input of the current start file; the order of the calls below
	 * follows the data each step needs from the ones before it.
	 */
	private void process() throws ManualDataException {
		Document productDocument = null;
		File productTempFile = null;
		File productMetaDataTmpFile;
		File muTmpFile = null; // Metadata file for DU
		File muSource;
		File duSource;
		File duTempFile; // DU
		File muPath;
		File duPath;
		File tmpContentPath;
		File tmpMetaDataPath;
		String muFileName;
		String duFileName;
		Document muDocument; // Metadata document for DU
		Document duDocument; // DU Document
		DocumentWrapper productDocumentWrapper;
		String duCode;
		Document productMetaDataDocument;
		DuSol duSol;
		int duSolCounter;
		String temp_str;

		logger.info(Messages.getMessage("ManualData.621"));
		logger.info(Messages.getMessage("ManualDataImpl.11"));

		// Must come first: it fills fileMap and folderMap and may set the exchange version, which
		// the copies and decoders below rely on.
		decodeStart();
		
		/* Add the prod id attribute to the main product document */
		Document adaptProductDocument = addProdIdAttribute(this.startDocument);

		/* Write file to temporary path */
		String productMainFileName = startFile.getName();
		// The adapted start document is written into the temporary root under the start file's
		// name; collect() reads that copy.
		URI mainFileURI = startFile.toURI();
		File tmpPath_ProductFile = new File(temporaryPath,productMainFileName);
		FileOutputStream os = null;
		try {
			DocumentWrapper mainProductDocumentWrapper = OpsComposerParser.getDocumentWrapper(adaptProductDocument, mainFileURI.getPath());
			os = new FileOutputStream(tmpPath_ProductFile);
			OpsComposerParser.transform(mainProductDocumentWrapper, os);

		} catch (ParserException e) {
			throw new ManualDataException(e);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
		}

		/* Copy the model folder in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.14"));
		// The model folder is required: a missing configuration or folder aborts the run.
		processCopyModelPath();

		/* Copy extobject */
		logger.info(Messages.getMessage("ManualDataImpl.16"));
		// External objects are optional; only plain files at the top of that folder are copied.
		processCopyExtObjectPath();

		//----------------
		// MetadataProduct
		//----------------

		logger.info(Messages.getMessage("ManualDataImpl.17"));

		/* Copy the metadataproduct file in the temporary path */
		productMetaDataTmpFile = processCopyProductMetadataFile();

		// The metadata copy is parsed, and that copy is what the revision and effectivity steps
		// read and later rewrite.
		try {
			/* Parsing metadataproduct file */
			productMetaDataDocument = OpsComposerParser.getDocument(productMetaDataTmpFile);
		} catch (ParserException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.648", productMetaDataTmpFile.getPath()), e);
		}

		/*decode docusage*/
		decodeDocUsage(productMetaDataDocument);

		/* update metadata product */
		logger.info(Messages.getMessage("ManualDataImpl.37"));
		// Must precede manageEffectivity: the isNewMSN flag it sets makes manageEffectivity mark
		// every aircraft as new.
		manageRevisionDate(productMetaDataDocument, productMetaDataTmpFile);

		logger.info(Messages.getMessage("ManualDataImpl.18"));
		// Builds this start file's effectivity, which every later range decoding uses.
		manageEffectivity(productMetaDataDocument, productMetaDataTmpFile);

		/* Copy the product in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.20"));
		// The product copy, parsed next, is the document every structure step below changes.
		productTempFile = processCopyProductFile();

		try {
			/* Parsing product */
			productDocument = OpsComposerParser.getDocument(productTempFile);
		} catch (ParserException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.649", productTempFile.getPath()), e);
		}

		/* Copy the Revision List file in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.36"));
		// The revision list is optional and its copy is not read here.
		processCopyRevisionListFile();

		//-----------------------------
		// Decode revisions for metadatas
		//-----------------------------

		logger.info(Messages.getMessage("ManualDataImpl.19"));
		// Product revision marks are decoded from the metadata; the product document is passed so
		// moved elements can be found at their source path.
		decodeRevMarksInPSMdata(productMetaDataDocument, productMetaDataTmpFile, productDocument, productTempFile);
		// Publication revision dates per section are decoded from the same metadata.
		decodePLPRevdateInPSMdata(productMetaDataDocument, productMetaDataTmpFile, productDocument, productTempFile);

		// The product structure decoded next fills duSolMap, duSolCode, the invariants and the
		// last-level PSL list that every later step reads.
		logger.info(Messages.getMessage("ManualDataImpl.21"));

		/* Decode the list and get the structure of document */
		decodeProdStruct(productDocument, productTempFile);

		// Illustrations and logos are copied, and the default illustration folder is registered
		// when none is configured.
		logger.info(Messages.getMessage("ManualDataImpl.15"));
		/* Copy the illustration folder in the temporary path */
		processCopyIllustrationPath();

		// Content marks are applied to the product as structure marks and metadata marks to the
		// product metadata; an empty map skips the pass.
		if (revContentMap.size() != 0) {
			addPSRev(productDocument, productTempFile, revContentMap, true);
		}
		if (revMDataMap.size() != 0) {
			addPSRev(productMetaDataDocument, productMetaDataTmpFile, revMDataMap, false);
		}
		// Section revision dates become attributes of the matching product elements.
		if(revDatePLPMap.size()!=0){
			addPSRevdate(productDocument, productTempFile);
		}			
		
		
		logger.info(Messages.getMessage("ManualDataImpl.22"));
		/* Get new DU-SolCode */
		getNewDuSol(productDocument, productTempFile);
		// New solutions and PSLs (chg N) are flagged only after decodeProdStruct has created the
		// DuSol objects they update.
		getNewPsl(productDocument, productTempFile);
		// New and revised aircraft are recorded on the effectivity built above.
		getNewRevEffectivity(productMetaDataDocument, productMetaDataTmpFile);

		// In major-only mode the product issue loses everything after its first dot.
		if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
			processPackIssue(productDocument, productTempFile, true);
		}		
		
		logger.info(Messages.getMessage("ManualDataImpl.23"));
		
		// Runs after the revision marks have added hl-ref attributes, which are the elements it
		// numbers.
		addPSHighLightNbr(productDocument, productTempFile);

		try {
			// The wrapper around the updated product is passed to table processing and written
			// once the DU loop ends.
			productDocumentWrapper = OpsComposerParser.getDocumentWrapper(productDocument, productTempFile.toURI().getPath());
		} catch (ParserException e) {
			throw new ManualDataException(e);
		}		

		logger.info(Messages.getMessage("ManualDataImpl.24"));
		// Metadata highlight numbers are added and the metadata is saved now; it is not changed
		// again in this method.
		addPSMHightLightNbr(productMetaDataDocument, productMetaDataTmpFile);
		
		try {
			DocumentWrapper metaDataProductDocumentWrapper = OpsComposerParser.getDocumentWrapper(productMetaDataDocument, productMetaDataTmpFile.toURI().getPath());
			transformDocWrapperToFile(metaDataProductDocumentWrapper, productMetaDataTmpFile);

		} catch (ParserException e) {
			throw new ManualDataException(e);
		}		
		
		/* Source and temporary DU folders */
		muPath = new File(startFile.getParent(), folderMap.get("du-metadata"));
		// Source DU folders are resolved against the start file's folder; the temporary ones keep
		// the same relative paths under the temporary root.
		duPath = new File(startFile.getParent(), folderMap.get("du-content"));
		tmpMetaDataPath = new File(temporaryPath, folderMap.get("du-metadata"));
		tmpContentPath = new File(temporaryPath, folderMap.get("du-content"));

		// The temporary DU folders are created when missing, before the first copy.
		if (tmpMetaDataPath.exists() == false) {
			tmpMetaDataPath.mkdirs();
		}
		if (tmpContentPath.exists() == false) {
			tmpContentPath.mkdirs();
		}

		// DUs are handled in product order, as decodeProdStruct listed them.
		duSolCounter = 0;
        int nbDU = duSolCode.size();

		// Per DU: copy metadata, copy or create content, parse, enrich, then write both back;
		// decodeRevMarksInDUMdata replaces the shared revision maps with this DU's marks, and the
		// addDuRev calls right after consume them.
		while (duSolCounter < nbDU) {			
        	duCode = duSolCode.get(duSolCounter);
            logger.info(Messages.getMessage("ManualDataImpl.25", duCode, Integer.toString(duSolCounter+1), Integer.toString(nbDU)));            		
        	logger.debug(Messages.getMessage("ManualDataImpl.26", duCode));        	

			// Every code in duSolCode has a DuSol in the map at this point.
			duSol = duSolMap.get(duCode);
			muTmpFile = null;
			// The metadata file may be absent; muTmpFile then stays null and every metadata step
			// below is skipped.
			temp_str = duSol.getMuFile();
			if (temp_str != null) {
				// Only the file name is kept, so the file is looked up directly inside the
				// metadata folder whatever path the reference had.
				muFileName = new File(temp_str).getName();
				muTmpFile = new File(tmpMetaDataPath, muFileName);

				muSource = new File(muPath, muFileName);
				/* Copy mu from source metadata folder to temporary folder */
				try {
					Utils.safeCopyFile(muSource, muTmpFile);
				} catch (FileNotFoundException e) {
					throw new ManualDataException(e);
				} catch (IOException e) {
					throw new ManualDataException(e);
				}
			}

			temp_str = duSol.getDuFile();
			duFileName = new File(temp_str).getName();
			duTempFile = new File(tmpContentPath, duFileName);
			duSource = new File(duPath, duFileName);

			// A missing content source is replaced by a generated placeholder file instead of
			// failing.
			if( ! duSource.exists() ) {

				// If duSource does not exist we create a placeholder file.
				createDuSolFile(duTempFile, duCode, duSol);

			} else {

				/* Copy du from source content folder to temporary folder */
				try {
					Utils.safeCopyFile(duSource, duTempFile);
				} catch (FileNotFoundException e) {
					throw new ManualDataException(e);
				} catch (IOException e) {
					throw new ManualDataException(e);
				}


			}

			/* Parsing DU file */
			try {
				// The temporary copy is parsed and later rewritten in place.
				duDocument = OpsComposerParser.getDocument(duTempFile);
			} catch (ParserException e) {
				throw new ManualDataException(Messages.getMessage("ManualData.650", duTempFile.getPath()), e);
			}

			/* Decode du type */
			decodeDuType(duCode, duDocument);

			// Tables in the DU are computed against the product wrapper.
			processCALS(duDocument, productDocumentWrapper);

            // Processing of FWS motor
            if ("N".equalsIgnoreCase(aircraftProgram) || "F".equalsIgnoreCase(aircraftProgram) || "W".equalsIgnoreCase(aircraftProgram)) {
                 // FWS page processing runs only for aircraft programs N, F and W.
                 processFWSPageComment(duDocument, duCode);
            }

            // Marks the solution's du-inv in the product as hidden when the invariant is hidden;
            // the product is written after the loop.
            addHiddenAttribute(duCode, productDocument, productTempFile);
			
			// Everything up to writing the metadata needs the metadata file.
			if (muTmpFile != null) {

				/* Parsing metadata file for DU */
				try {
					muDocument = OpsComposerParser.getDocument(muTmpFile);
				} catch (ParserException e) {
					throw new ManualDataException(Messages.getMessage("ManualData.651", muTmpFile.getPath()), e);
				}

				if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
					// Pack issues lose everything after the first dot, as on the product.
					processPackIssue(muDocument, muTmpFile, false);
				}

				// Highlight ids are prefixed with the DU code before any mark is decoded, so ids
				// stay unique once DUs are combined.
				prefixHlID(duCode, muDocument, muTmpFile);

				// Effectivity is decoded from this metadata into the DuSol.
				decodeDuEffectivity(duCode, muDocument, muTmpFile);

				// Revision date and highlight if DU is new
				if (duSol.isNew()) {
					// New DUs get a generated revision entry before marks are decoded, so
					// decodeRevMarksInDUMdata picks it up; its id duCode_hl_1 is already in the
					// prefixed form.
					addRevisionDataOnDU(duCode, muDocument, duSol.getTitle());
					String string_BlankLine = "true";
					Element root = null;
					root = duDocument.getRootElement();
					// The DU content root of a new DU gets blankline="true".
					root.setAttribute("blankline",string_BlankLine);
				}


				//-----------
				// Decode Rev
				//-----------
				decodeRevMarksInDUMdata(muDocument, muTmpFile);

				// Effectivity marks are applied first, then metadata marks, both on the metadata;
				// content marks go on the content document.
				if (revEffectMap.size() != 0) {
					addDuRev(muDocument, muTmpFile, revEffectMap, false);
				}

				if (revMDataMap.size() != 0) {
					addDuRev(muDocument, muTmpFile, revMDataMap, false);
				}

				// Content marks come from this DU's metadata, decoded just above.
				if (revContentMap.size() != 0) {
					addDuRev(duDocument, duTempFile, revContentMap, true);
				}

				// Sets the authority type and any linked approbation DU on the metadata root.
				resolveApprobationDULink(duCode, muDocument, muTmpFile, muPath, duPath);
				
				/* Write mu file */
				try {
					DocumentWrapper muDocumentWrapper2 = OpsComposerParser.getDocumentWrapper(muDocument, muTmpFile.toURI().getPath());

					// The metadata is saved with its marks, effectivity edits and approbation
					// attributes.
					transformDocWrapperToFile(muDocumentWrapper2, muTmpFile);

				} catch (ParserException e) {
					throw new ManualDataException(e);
				}

			}


			/* Write du file */
			try {
				DocumentWrapper duDocumentWrapper = OpsComposerParser.getDocumentWrapper(duDocument, duTempFile.toURI().getPath());

				// The content is saved with its revision marks, table results and FWS changes.
				transformDocWrapperToFile(duDocumentWrapper, duTempFile);
			} catch (ParserException e) {
				throw new ManualDataException(e);
			}

			// Counter only advances after both files of the DU are written.
			duSolCounter++;
		}


		//-----------------------------------
		// Write the product documentWrapper in his temporary folder
		//-----------------------------------

		transformDocWrapperToFile(productDocumentWrapper, productTempFile);
		
		// add highlight numbers in DU metadata and content files
		muTmpFile = null;
		// After the product is saved, highlights are numbered per last-level PSL: the counter
		// restarts at 0 for each PSL and runs through its DUs, metadata before content; e.g. DU A
		// uses 1 to 3, then DU B continues at 4.
		if(lastLevelPslList.size() !=0) {
			int pslIndex = 0;
			int pslTotal = lastLevelPslList.size();
			while (pslIndex < pslTotal ){
				
				Psl pslObject = lastLevelPslList.get(pslIndex);
				
				// Codes of the PSL's solutions, in document order.
				List duList = pslObject.getDuSolList();
				// Highest number given so far in this PSL.
				int hl_nb = 0;
				int duIndex = 0;
				int duTotal = duList.size();
				while (duIndex < duTotal){
					duCode = (String) duList.get(duIndex);

					
					duSol = duSolMap.get(duCode);
					
					temp_str = duSol.getMuFile();
					if(temp_str !=null){
						muFileName = new File(temp_str).getName();
						muTmpFile = new File(tmpMetaDataPath, muFileName);
					}
					
					if(muTmpFile != null) {
						
						// Numbers the metadata first, continuing from the current counter.
						hl_nb = addDUMHighLightNbr(muTmpFile, hl_nb);
					}

					temp_str = duSol.getDuFile();
					duFileName = new File(temp_str).getName();
					duTempFile = new File(tmpContentPath, duFileName);
					
					// Numbers the content next, then copies the numbers onto the metadata hl-ref
					// elements.
					hl_nb = addDUHighLightNbr(duTempFile, muTmpFile, hl_nb);
					
					++duIndex;
				}
					
				++pslIndex;
			}
			
		}

		/*  Copy the DULINK Metadata file in the temporary path */
		logger.info(Messages.getMessage("ManualDataImpl.27"));
		// The du-link file is copied last; failure to copy it aborts the run.
		processCopyDulinkFile();

		// DO management may merge solutions of one invariant and rewrites the product copy.
		if (opsComposer.isDoManagement()) {
			processDOManagement(productTempFile);
		}
	}

	/**
	 * Add solcontentref sub element.
	 *
	 * @param parentElement the parent element
	 */
	private void addSolContentRef(Element parentElement) {
		// Creates a content reference ./DU/<code>.xml dated at the current local time, and moves
		// sol-mdata-ref after it so the content reference comes first; the du-sol must already
		// have a sol-mdata-ref child.
		String href = "";
		String id = parentElement.getAttributeValue("code");

		StringBuffer sb = new StringBuffer();
		sb.append("./DU/").append(id).append(".xml");
		href = sb.toString();

		// Time is formatted as yyyy-MM-dd'T'HH:mm:ss without a zone.
		String revDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());

		Element solContentRefElement = new Element("sol-content-ref");
		solContentRefElement.setAttribute("href", href);
		solContentRefElement.setAttribute("revdate", revDate);

		// Detaching and re-adding puts sol-mdata-ref after the new reference in child order.
		Content solMdataRefElement = parentElement.getChild("sol-mdata-ref").detach();
		parentElement.addContent(solContentRefElement);
		parentElement.addContent(solMdataRefElement);
	}


	/**
	 * Create a new temporary du-sol file.
	 *
	 * @param tempDUSolFile the temp du-sol file
	 * @param duSolCode the du sol code
	 * @param duSol the du sol
	 * @throws ManualDataException
	 */
	private void createDuSolFile(File tempDUSolFile, String duSolCode, DuSol duSol) throws ManualDataException {
		// Writes a placeholder description DU: title, a descbody coded <code>.001 and one para "No
		// content", dated with the solution's content revdate.
		Document duSolDoc = new Document();
		Element descriptionElement = new Element("description");
		descriptionElement.setAttribute("code", duSolCode);
		descriptionElement.setAttribute("revdate", duSol.getDuRevdate());
		Element titleElement = new Element("title");
		titleElement.setText(duSol.getTitle());
		Element descbodyElement = new Element("descbody");
		// For code S1 the body code is S1.001.
		descbodyElement.setAttribute("code", duSolCode.concat(".001"));
		Element pElement = new Element("para");
		pElement.setText("No content");
		descbodyElement.addContent(pElement);

		descriptionElement.addContent(titleElement);
		descriptionElement.addContent(descbodyElement);
		duSolDoc.addContent(descriptionElement);

		/* Write docWrapper */
		FileOutputStream os = null;
		// The wrapper is built without a base path, then written to the temporary DU file.
		try {
			os = new FileOutputStream(tempDUSolFile);
			OpsComposerParser.transform(OpsComposerParser.getDocumentWrapper(duSolDoc, null), os);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(e);
		} catch (ParserException e) {
			throw new ManualDataException(e);
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					// Nothing to do
				}
			}
		}
	}

	/**
	 * Get Du-SolCodes listed as New DU (@chg='N') in product file
	 *
	 * @param updatedProduct Product document
	 * @param updatedProductPath Product file
	 * @throws ManualDataException
	 */
	private void getNewDuSol(Document updatedProduct, File updatedProductPath) throws ManualDataException {
		// Flags the solutions marked chg N in the product as new; process() then adds revision
		// data to them.
		String xpathExpr;
		URI sourceURI = updatedProductPath.toURI();
		try {
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedProduct, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath */
			xpathExpr = "//du-sol[@chg='N']";
			// Every code found is expected in duSolMap, which decodeProdStruct filled from the
			// same document.
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element duSolElt = (Element) en;
				String code = duSolElt.getAttributeValue("code");
				DuSol duSol = duSolMap.get(code);
				duSol.setNew(true);
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		}

	}

	/**
	 * Get Psl listed as New Psl (@chg='N') in product file
	 *
	 * @param updatedProduct Product document
	 * @param updatedProductPath Product file
	 * @throws ManualDataException
	 */

	private void getNewPsl(Document updatedProduct, File updatedProductPath) throws ManualDataException {
		String xpathExpr;
		URI sourceURI = updatedProductPath.toURI();
		try {
			// Cleared first, so the set describes the current start file only.
			newPslSet.clear();
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedProduct, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath */
			xpathExpr = "//psl[@chg='N']";
			// Each new PSL is recorded with its id and title.
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element pslElt = (Element) en;
				String id = pslElt.getAttributeValue("id");
				String title = pslElt.getChildText("title");
				newPslSet.add(new Psl(id, title));
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		}

	}

	/**
	 * Get aircraft listed as new (@chg='N') or revised (@chg='R') in product
	 * metadata file
	 *
	 * @param updatedMetaData
	 *            Product metadata document
	 * @param updatedMetaDataPath
	 *            Product metadata file
	 * @throws ManualDataException
	 */
	private void getNewRevEffectivity(Document updatedMetaData, File updatedMetaDataPath) throws ManualDataException {

		String xpathExpr;
		URI sourceURI = updatedMetaDataPath.toURI();
		try {
			DocumentWrapper productDocumentWrapper = OpsComposerParser.getDocumentWrapper(updatedMetaData, sourceURI.getPath());
			XPathEvaluator xpe = new XPathEvaluator(productDocumentWrapper);

			/* Xpath aircraft */
			xpathExpr = "//aircraft-item";
			// Every aircraft item is read; chg N records a new aircraft, R a revised one, and
			// other values are ignored.
			for (Object en : xpe.evaluate(xpathExpr)) {
				Element aircraftItemElt = (Element) en;

				String msn = aircraftItemElt.getAttributeValue("msn");
				String chg = aircraftItemElt.getAttributeValue("chg");

				// The MSN is passed to the effectivity, which must already hold that aircraft from
				// manageEffectivity.
				if (chg != null && chg.equals("N")) {
					effectivity.addNewAircraft(msn);
				} else if (chg != null && chg.equals("R")) {
					effectivity.addRevisedAircraft(msn);
				}
			}
		} catch (XPathException e1) {
			throw new ManualDataException(e1);
		} catch (ParserException e1) {
			throw new ManualDataException(e1);
		} catch (EffectivityException e) {
			// An EffectivityException ends the scan at that item and is reported to the caller.
			throw new ManualDataException(e);
		}

	}

	/**
	 * Add the revision data (highlight and revision mark) of a new DU
	 * to its metadata document
	 *
	 * @param duCode the du sol code
	 * @param muDocument the metadata document of the DU
	 * @param title the DU title
	 */
	private void addRevisionDataOnDU(String duCode, Document muDocument, String title) {
        // Appends a revisions block to the metadata of a new DU, holding a rev mark on the root
        // and, unless highlights are disabled, a matching highlight.
        Element auxElem;
        Element revisionsElement;
        Element contentRevisionsElement;
        Element rev;
        Element authoring;
        String duSolRevdate;
        String highlightId;

        // The highlight date is the current local time in yyyy-MM-dd'T'HH:mm:ss form.
        duSolRevdate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(Calendar.getInstance().getTime());
        // The id follows the prefixed form produced by prefixHlID, e.g. S1_hl_1 for DU S1.
        highlightId = duCode.concat("_hl_1");

        Element root = muDocument.getRootElement();

        revisionsElement = new Element("revisions");


        contentRevisionsElement = new Element("content-revisions");

        // When highlights are disabled, neither the highlight nor the hl-ref is added; the rev
        // mark alone remains.
        if (!opsComposer.isDisableOpscHl())  {

            Element highlightsElement = new Element("highlights");

            Element highlightElement = new Element("highlight");
            highlightElement.setAttribute("date", duSolRevdate);
            highlightElement.setAttribute("hl-id", highlightId);

            auxElem = new Element("parahl");
            auxElem.setText(Messages.getJavaMessageFormatFromXsl(Messages.getInternationalizedString(
                    opsComposer.getAutogeneratedLang(), "highlights.3"), title));
            
            // Exchange version 6 and above wraps the text in authoring type="auto"; older versions
            // put origin="author" and type="auto" on the highlight itself, matching what
            // decodeHighlight reads for each version.
            if(exchangeMajorVersion >=6) {
            	authoring = new Element("authoring");
            	authoring.setAttribute("type", "auto");
            	authoring.addContent(auxElem);
            	highlightElement.addContent(authoring);
            }
            else {
                highlightElement.setAttribute("origin", "author");
                highlightElement.setAttribute("type", "auto");
                highlightElement.addContent(auxElem);            	
            }
            
            
            highlightsElement.addContent(highlightElement);

            contentRevisionsElement.addContent(highlightsElement);
        }

        Element revMarks = new Element("rev-marks");

        rev = new Element("rev");
        rev.setAttribute("anchor","true");
        rev.setAttribute("chg", "N");
        rev.setAttribute("path", "/*[1]");
       
        
        if (!opsComposer.isDisableOpscHl())  {
            Element hlRef = new Element("hl-ref");
            hlRef.setAttribute("ref", highlightId);
    		rev.addContent(hlRef);
        }

        revMarks.addContent(rev);

        contentRevisionsElement.addContent(revMarks);
        revisionsElement.addContent(contentRevisionsElement);

        // Appended even when the metadata already has revisions; decoding uses
        // //content-revisions, so marks from both blocks are read.
        root.addContent(revisionsElement);


	}

	/**
	 * This method decodes du type.
	 * 
	 * @param duCode The du sol code
	 * @param duDocument The du document
	 */
	private void decodeDuType(String duCode, Document duDocument) {

		// Records the root element name as the DU type, e.g. approbation, only when no type is set
		// yet.
		DuSol duSol = duSolMap.get(duCode);
		if (duSol.getType() == null) {
			duSol.setType(duDocument.getRootElement().getName());
		}
	}

	private void processCopyDulinkFile() throws ManualDataException {
		String temp_str;
		File ddlinkPath;

		// The du-link component is required here: a missing source file aborts with a message
		// naming its path.
		temp_str = fileMap.get("du-link");
		ddlinkPath = new File(startFile.getParent(), temp_str);
		try {
			Utils.safeCopyFile(ddlinkPath, new File(temporaryPath, temp_str));
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.354", ddlinkPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.354", ddlinkPath.getPath()));
		}

	}

	private File processCopyProductFile() throws ManualDataException {
		String temp_str;
		File productPath;
		File product;

		// The copy keeps the same relative path under the temporary root and is returned for
		// parsing.
		temp_str = fileMap.get("product");
		productPath = new File(startFile.getParent(), temp_str);
		product = new File(temporaryPath, temp_str);
		try {
			Utils.safeCopyFile(productPath, product);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.356", productPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.356", productPath.getPath()));
		}

		return product;
	}

	private File processCopyProductMetadataFile() throws ManualDataException {
		String temp_str;
		File metaDataProductPath;
		File productMetaDataTmpFile;

		// Same copy rule for the product metadata; both failure kinds map to one message.
		temp_str = fileMap.get("product-metadata");
		metaDataProductPath = new File(startFile.getParent(), temp_str);
		productMetaDataTmpFile = new File(temporaryPath, temp_str);
		try {
			Utils.safeCopyFile(metaDataProductPath, productMetaDataTmpFile);
		} catch (FileNotFoundException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.358", metaDataProductPath.getPath()));
		} catch (IOException e) {
			throw new ManualDataException(Messages.getMessage("ManualData.358", metaDataProductPath.getPath()));
		}

		return productMetaDataTmpFile;
	}

	/**
	 * Processing copy extobject file
	 * @throws ManualDataException ManualDataException
	 */
	private void processCopyExtObjectPath() throws ManualDataException {
		String temp_str;
		File extobjectPath;
		File extobjectTempPath;

		// A missing extobject entry or folder only logs a warning.
		temp_str = folderMap.get("extobject");

		if (temp_str != null) {
			String fileTemp;

			extobjectPath = new File(startFile.getParent(), temp_str);

			if (extobjectPath.exists()) {
				/* If folder doesn't exist we create it in the temporary folder */
				extobjectTempPath = new File(temporaryPath, temp_str);
				if (extobjectTempPath.exists() == false) {
					extobjectTempPath.mkdirs();
				}

				// Only plain files at the top level are copied; subfolders are skipped.
				for (File extobject : extobjectPath.listFiles()) {

					File sourceExtobject;
					File destExtobject;

					fileTemp = extobject.getName();

					sourceExtobject = extobject;

					if (sourceExtobject.isFile()) {
						destExtobject = new File(extobjectTempPath.getPath(), fileTemp);

						try {
							Utils.safeCopyFile(sourceExtobject, destExtobject);
						} catch (FileNotFoundException e) {
							throw new ManualDataException(Messages.getMessage("ManualData.360", sourceExtobject.getPath()));
						} catch (IOException e) {
							throw new ManualDataException(Messages.getMessage("ManualData.360", sourceExtobject.getPath()));
						}
					}
				}
			} else {
				logger.warn(Messages.getMessage("ManualData.361", extobjectPath.getPath()));
			}
		} else {
			logger.warn(Messages.getMessage("ManualData.362"));
		}
	}

    private void processCopyIllustrationPath() throws ManualDataException {
        File targetFile = null;
        // Copies illustrations, settles the logo names and extensions, and adds the bundled
        // hatching and arrow images to the target folder.
        String illustrationPath = folderMap.get("illustration");
        File sourceFile = null;

        if (illustrationPath != null) {
            // create target repository /DATA/ILLUS
            targetFile = new File(temporaryPath, illustrationPath);
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            // copy each file
            sourceFile = new File(startFile.getParent(), illustrationPath);
            if (sourceFile.exists()) {
                File[] listFile = sourceFile.listFiles();
                for (File srcFile : listFile) {
                    String filename = srcFile.getName();
                    // Any file whose name contains logo sets both logo extensions from the text
                    // after its first dot, e.g. logo.png gives png; with several such files the
                    // last one returned by listFiles wins.
                    if (filename.indexOf("logo") >= 0) { // logo, logo-customer,
                        // logo-airbus
                        String[] nameParts = filename.split("\\.");
                        if (nameParts.length > 1) {
                            setExtensionLogo(nameParts[1]);
                            setExtensionLogoCustomer(nameParts[1]);
                        }
                    }
                    if (srcFile.isFile()) {
                        try {
                            Utils.safeCopyFile(srcFile, new File(
                                    targetFile.getPath(), filename));
                        } catch (FileNotFoundException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.364", srcFile.getPath()));
                        } catch (IOException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.364", srcFile.getPath()));
                        }
                    }
                }
            } else {
                logger.warn(Messages.getMessage("ManualData.580", sourceFile
                        .getPath()));
            }
        } else { // no data, so use default illustration path /DATA/ILLUS
            // Without an illustration entry the folder DATA/ILLUS is registered and created, so
            // getIllustrationPath returns a path after this runs.
            illustrationPath = "DATA" + File.separator + "ILLUS";
            folderMap.put("illustration", illustrationPath);
            targetFile = new File(temporaryPath, illustrationPath);
            targetFile.mkdirs();
            logger.warn(Messages.getMessage("ManualData.369"));
        }

        // Program M or a military production type switches the default logo base name to its
        // military variant before the logo is looked up.
        if ("M".equalsIgnoreCase(aircraftProgram)
                || "military".equalsIgnoreCase(productionType)) {
            nameLogoAirbus = "logo-airbus-military";
        }
        // A logo file given through the API takes precedence over the bundled ones.
        if (opsComposer.getMfrLogo() != null
                && !opsComposer.getMfrLogo().equals("")) {
            // first we use logo defined by the api
            sourceFile = opsComposer.getMfrLogo();
            try {
                // Base name and extension are taken from the API file name around its first dot;
                // the logo is copied under that name, and a copy failure is reported as a graphic
                // ERROR instead of thrown.
                String[] nameParts = sourceFile.getName().split("\\.");
                if (nameParts.length > 1) {
                    setNameLogoAirbus(nameParts[0]);
                    setExtensionLogoAirbus(nameParts[1]);
                }
                Utils.safeCopyFile(sourceFile, new File(targetFile.getPath(),
                        nameLogoAirbus + "." + extensionLogoAirbus));
            } catch (FileNotFoundException e) {
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.38")));
            } catch (IOException e) {
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.38")));
            }

        } else { // we use default logo provided by the airbus composer itself
            try {
                // The bundled logos are read from the class path resource folder.
                URL url = OpsComposerImpl.class
                        .getResource("/com/briviza/ops/publisher/resources/ILLUS/");
                // new File accepts only a file: URI; a resource inside an archive makes it throw,
                // which the catch below reports as a graphic ERROR.
                File res = new File(url.toURI());
                sourceFile = res;
                File[] listFile = sourceFile.listFiles();
                for (int i = 0; i < listFile.length; i++) {
                    String filename = listFile[i].getName();
                    String[] nameParts = filename.split("\\.");
                    // Only the bundled file whose base name equals nameLogoAirbus is copied, and
                    // its extension is recorded.
                    if (nameParts.length > 0 && nameParts[0].equals(nameLogoAirbus)) { // get
                        // logo
                        // airbus
                        if (nameParts.length > 1) {
                            setExtensionLogoAirbus(nameParts[1]);
                        }
                        InputStream in = null;
                        FileOutputStream out = null;
                        try {
                            in = OpsComposerImpl.class
                                    .getResource(
                                            "/com/briviza/ops/publisher/resources/ILLUS/"
                                                    + filename).openStream();
                            out = new FileOutputStream(new File(targetFile
                                    .getPath(), filename));
                            // The stream copy closes nothing itself; both streams are closed in
                            // the finally block.
                            Utils.copyStream(in, out);
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    logger.info(Messages
                                            .getMessage("ManualDataImpl.40"));
                                }
                            }
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (IOException e) {
                                    logger.info(Messages
                                            .getMessage("ManualDataImpl.40"));
                                }
                            }
                        }
                    }
                }
            } catch (Exception ioe) {
                // Any failure in the default logo lookup, a missing resource folder included,
                // becomes one discrepancy item.
                discrepancyReport
                        .add(new DiscrepancyItem(
                                "graphic",
                                DiscrepancyItem.DiscrepancySeverity.ERROR,
                                Messages.getMessage("ManualDataImpl.10")));
            }
        }

        // copy hatching svg file
        InputStream in = null;
        FileOutputStream out = null;
        // The hatching image is always copied; the hatched TDU solutions refer to it.
        try {
            in = OpsComposerImpl.class
                    .getResource(
                            "/com/briviza/ops/publisher/resources/ILLUS/hatching.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "hatching.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.13")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }

        // add logo-customer.ext as a copy of logo.ext, errors are ignored
        try {

            // logo-customer is created as a copy of the logo using the recorded extensions; with
            // no logo file, the copy fails and the error is ignored.
            Utils.safeCopyFile(new File(targetFile.getPath(), "logo."
                    + getExtensionLogo()), new File(targetFile.getPath(),
                    "logo-customer." + getExtensionLogoCustomer()));

        } catch (Exception e) {
        }

        // copy arrow_down.svg
        in = null;
        out = null;
        // The two arrow images follow the same copy pattern; a failure of either is reported as a
        // graphic ERROR.
        try {
            in = OpsComposerImpl.class.getResource(
                    "/com/briviza/ops/publisher/resources/ILLUS/arrow_down.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "arrow_down.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.28")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }
        // copy arrow_up.svg
        in = null;
        out = null;
        try {
            in = OpsComposerImpl.class.getResource(
                    "/com/briviza/ops/publisher/resources/ILLUS/arrow_up.svg")
                    .openStream();
            out = new FileOutputStream(new File(targetFile.getPath(),
                    "arrow_up.svg"));
            Utils.copyStream(in, out);
        } catch (Exception ioe) {
            discrepancyReport
                    .add(new DiscrepancyItem(
                            "graphic",
                            DiscrepancyItem.DiscrepancySeverity.ERROR,
                            Messages.getMessage("ManualDataImpl.39")));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("OpsLauncherService.1"));
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualDataImpl.40"));
                }
            }
        }
    }

    private void processCopyModelPath() throws ManualDataException {
        // The model folder is mandatory, unlike extobject and illustration.
        String modelPath = folderMap.get("model");

        if (modelPath != null) {

            File sourceFile = new File(startFile.getParent(), modelPath);
            // A configured but missing folder aborts as well.
            if (sourceFile.exists()) {
                File targetFile = new File(temporaryPath, modelPath);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }

                File[] listFile = sourceFile.listFiles();
                for (File srcFile : listFile) {
                    String filename = srcFile.getName();
                    if (srcFile.isFile()) {
                        try {
                            Utils.safeCopyFile(srcFile, new File(targetFile
                                    .getPath(), filename));
                        } catch (FileNotFoundException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.371", srcFile.getPath()));
                        } catch (IOException e) {
                            throw new ManualDataException(Messages.getMessage(
                                    "ManualData.371", srcFile.getPath()));
                        }
                    }
                }
            } else {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.372", sourceFile.getPath()));
            }
        } else {
            throw new ManualDataException(Messages.getMessage("ManualData.373"));
        }
    }

    private File processCopyRevisionListFile() throws ManualDataException {
        // The revision list is optional: a missing or empty entry returns null without copying.
        String revList = fileMap.get("conf-data");
        File targetFile = null;
        if (revList != null && !"".equals(revList)) {
            File sourceFile = new File(startFile.getParent(), revList);
            targetFile = new File(temporaryPath, revList);
            try {
                Utils.safeCopyFile(sourceFile, targetFile);
            } catch (FileNotFoundException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.359", sourceFile.getPath()));
            } catch (IOException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.359", sourceFile.getPath()));
            }
        }
        // The copy, or null; process() does not use the result.
        return targetFile;
    }

    /**
     * Process all CALS within this document.
     * 
     * @param docTemp
     *            the document
     * @param docWrapper
     *            the document wrapper
     * @throws ManualDataException
     *             for any error
     */
    private void processCALS(Document docTemp, DocumentWrapper docWrapper)
            throws ManualDataException {
        // Every tgroup of the DU is handed to TableCalsManager with the product wrapper; any
        // failure is rethrown with the code of the table's parent element.
        String preCode = null;
        try {
            DocumentWrapper docWrapperUnwrap = OpsComposerParser
                    .getDocumentWrapper(docTemp, null);
            XPathEvaluator evaluator = new XPathEvaluator(docWrapperUnwrap);
            // The DU is wrapped without a base path for this search.
            List<Element> tGroups = evaluator.evaluate("//tgroup");
            for (Element table : tGroups) {
                // preCode keeps the code of the last table started, so the error message names the
                // table that failed.
                preCode = table.getParentElement().getAttributeValue("code");
                logger.debug(Messages.getMessage("ManualDataImpl.29", preCode));
                TableCalsManager.compute(table, discrepancyReport, docWrapper);
            }
        } catch (Exception e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.270", preCode), e);
        }
    }

    /**
     * @param docTemp
     *            the document
     * @param ata
     *            the value passed to the FWS page computation
     * @throws ManualDataException
     *             in case of problem
     */
    private void processFWSPageComment(Document docTemp, String ata) throws ManualDataException {
        // Any failure of the FWS computation, runtime errors included, becomes
        // ManualDataException.
        try {
            FwsPageManager.compute(docTemp, ata);
        } catch (Exception e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Changes the start document in place and returns the same object.
     */
    private Document addProdIdAttribute(Document docTemp) {
        Element root = docTemp.getRootElement();
        root.setAttribute("prod-id", opsComposer.getProdId());
        return docTemp;
    }

    private void collect() throws ManualDataException {
        logger.info(Messages.getMessage("ManualData.623"));

        // Reads the start-file copy written by process() in the temporary root.
        String firstFileName = startFile.getName();
        File sourceFile = new File(temporaryPath.getPath(), firstFileName);

        try {
            if (!intermediateDataPath.isDirectory()) {
                intermediateDataPath.mkdirs();
            }

            // The product structure is extracted first, then the PSL files; both transforms
            // discard their main output.
            createProductStructure(sourceFile);
            createPslFiles(sourceFile);

        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.267", e));
        }
    }

    private void collectMsnProduction() throws ManualDataException {
        // Collects every registered PSL and product-structure file before both maps are cleared.
        Collection<File> allFiles = new ArrayList<File>(this
                .intermediatePslFileMap.values());
        allFiles.addAll(this.intermediateProdStructFileMap.values());
        // After the transforms both maps hold only what is registered through addPsl and
        // addProdStruct while they run.
        this.intermediatePslFileMap.clear();
        this.intermediateProdStructFileMap.clear();
        try {
            // The stylesheet is compiled once and reused for every file.
            Templates styleSheetTpl = OpsComposerParser
                    .createTemplates(new StreamSource(new File(
                            Constants.XSL_EXTRACT_PATH,
                            "extract-msn-production.xsl")));

            for (File f : allFiles) {
                // An empty StreamResult is passed as the main result of each transform.
                StreamResult result = new StreamResult(); // empty result
                OpsComposerParser.transform(new StreamSource(f), styleSheetTpl,
                        result);
            }
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * The transform writes into a stream that drops every byte.
     */
    private void createProductStructure(File inputFile)
            throws ManualDataException, ParserException {
        StreamSource style = new StreamSource(new File(
                Constants.XSL_EXTRACT_PATH, "extract-structure.xsl"));
        StreamSource in = new StreamSource(inputFile);

        // Only the main output is discarded here.
        OutputStream result = new OutputStream() { // no
            // output
            @Override
            public void write(int b) throws IOException { // nothing
            }
        };

        OpsComposerParser.transform(in, style, result);
    }

    /**
     * Same discarding transform with the PSL extraction stylesheet.
     */
    private void createPslFiles(File inputFile) throws ParserException {

        StreamSource style = new StreamSource(new File(
                Constants.XSL_EXTRACT_PATH, "extract-psl1.xsl"));
        StreamSource in = new StreamSource(inputFile);

        OutputStream result = new OutputStream() { // no
            // output
            @Override
            public void write(int b) throws IOException { // nothing
            }
        };
        OpsComposerParser.transform(in, style, result);
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws ManualDataException
     */
    @Override
    public void addPsl(String code, String value) throws ManualDataException {
        // Registers an intermediate PSL file; value must be an absolute URI, e.g.
        // file:/work/INTERMEDIATE/PSL-A.xml; a code given twice keeps its first position with the
        // later file.
        try {
            String codeString = new String(code);
            // A malformed URI is rethrown as ManualDataException; a URI that is not an absolute
            // file URI makes new File throw IllegalArgumentException.
            URI uri = new URI(new String(value));
            File inputFile = new File(uri);
            logger.info(Messages.getMessage("ManualDataImpl.30", codeString,
                    inputFile));
            // Put into the insertion-ordered map that cleaning later reads.
            intermediatePslFileMap.put(codeString, inputFile);
        } catch (URISyntaxException e) {
            throw new ManualDataException(Messages
                    .getMessage("ManualDataImpl.0"), e);
        }
    }

    /**
     * 
     * {@inheritDoc}
     * 
     * @throws ManualDataException
     */
    @Override
    public void addProdStruct(String code, String value)
            throws ManualDataException {
        // Same registration rule for product-structure files.
        try {
            String codeString = new String(code);
            URI uri = new URI(new String(value));
            File inputFile = new File(uri);
            // Keys are the codes that getIntermediateProdStructFile searches under the PLP-
            // prefix.
            intermediateProdStructFileMap.put(codeString, inputFile);
        } catch (URISyntaxException e) {
            throw new ManualDataException(Messages
                    .getMessage("ManualDataImpl.0"), e);
        }
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public Map<String, File> getIntermediatePslFileMap() {
        // Returns the live map, not a copy; clean() and collectMsnProduction replace or clear it.
        return intermediatePslFileMap;
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public Map<String, File> getIntermediateProdStructFileMap() {
        return intermediateProdStructFileMap;
    }

    /**
     * 
     * 
     * {@inheritDoc}
     */
    @Override
    public File getIntermediateProdStructFile(String code) {
        // Looks up PLP- followed by the code, e.g. 0012 gives PLP-0012; a blank code or no match
        // falls back to the first registered file.
        String codeNew = StringUtils.isNotBlank(code) ? "PLP-"
                + code
                : null;
        if (codeNew != null
                && intermediateProdStructFileMap.containsKey(codeNew)) {
            return intermediateProdStructFileMap.get(codeNew);
        }
        // Insertion order makes the fallback the first file registered.
        return intermediateProdStructFileMap.values().iterator().next();
    }

    /**
     * Returns the URI of the intermediate product structure file for the
     * given code, with a trailing slash.
     */
    public String getIntermediateProdStructFileToURI(String code) {
        // The URI of the chosen file with a slash appended.
        return getIntermediateProdStructFile(code).toURI().toString() + "/";
    }

    /**
     * @param duDoc
     *            the document
     * @param f
     *            the associated file
     * @param xpathRevMapWithinSmin
     *            map
     * @param isOnContent
     *            flag to state if is content
     * @throws ManualDataException
     *             in case of problem
     */
    private void addDuRev(Document duDoc,
            File f,
            Map<String, XpathRevisionMark> xpathRevMapWithinSmin,
            boolean isOnContent) throws ManualDataException {
        // Applies one map of revision marks to a DU document, either as content marks or as
        // metadata marks.
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, f.toURI()
                    .getPath());
        } catch (ParserException e1) {
            throw new ManualDataException(e1);
        }

        if (isOnContent) {
            // get the root document
            if (xpathRevMapWithinSmin.containsKey("/*[1]")) {
                // The root is taken directly rather than through the XPath.
                Element elmt = duDoc.getRootElement();
                XpathRevisionMark xrm = xpathRevMapWithinSmin
                        .get("/*[1]");

                // revision
                if (xrm != null && xrm.hasHlRef()) {
                    elmt.setAttribute("hl-ref", xrm.getHlRefToString());
                    String chgStatus = xrm.getStatus();
                    elmt.setAttribute("chg", chgStatus);
                    // The status comparison ignores case.
                    if (!chgStatus.equalsIgnoreCase("N")) {
                        elmt.setAttribute("blankline", "true");
                    }
                }
            }
        }

        try {
            // The wrapper is built again after the root change before the marks are evaluated.
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, f.toURI()
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            // process according to xpathRevMapWithinSmin
            for (String xpathString : xpathRevMapWithinSmin.keySet()) {
                // Keys padded with trailing spaces by decodeRevMarksInMdata still select the same
                // nodes, since XPath ignores the extra whitespace.
                XpathRevisionMark xrm = xpathRevMapWithinSmin.get(xpathString);
                List xpathEvaluated = xpathEvaluator.evaluate(xpathString);
                for (Object obj : xpathEvaluated) {
                    // Every matched node, element or attribute, is marked with the same mark.
                    if (isOnContent) { // content revision marks
                        addRevMarksOnContent(obj, xrm, f);
                    } else {// metadata revision mark
                        addRevMarksOnMetadata(obj, xrm, f);
                    }
                }
            }
        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.654", f.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Add highlight number order by group for ps document.
     * 
     * @param docPS
     *            the document
     * @param fPS
     *            the associated file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addPSHighLightNbr(Document docPS, File fPS)
            throws ManualDataException {
        // Numbers every element with hl-ref in the product, in document order.
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;
        List xpathEvaluatedRef;

        URI uri = fPS.toURI();

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(docPS, uri
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            // Matches may be psl, group, du-inv, du-sol or titles, whichever received hl-ref.
            xpathEvaluatedRef = xpathEvaluator.evaluate("//*[@hl-ref]");

            Iterator itr = xpathEvaluatedRef.iterator();
            int numberHl = 0;
            Element groupRef = null;
            Element groupCurr = null;
            while (itr.hasNext()) {
                int inrNbr = 0;
                Element hlRef = (Element) itr.next();
                groupCurr = hlRef;
                // Climbs from the element to its nearest group ancestor, or to null when none
                // exists.
                while (groupCurr != null
                        && !groupCurr.getName().equals("group")) {
                    groupCurr = groupCurr.getParentElement();
                }
                // The counter advances when the enclosing group changes or when the element has no
                // group; e.g. two refs in group G1 get 1 and 1, the next in G2 gets 2, a later one
                // back in G1 gets 3.
                if (groupCurr == null || groupCurr != groupRef) {
                    inrNbr = 1;
                }
                numberHl = numberHl + inrNbr;
                groupRef = groupCurr;

                // hl-nbr holds the counter as text.
                hlRef.setAttribute("hl-nbr", new Integer(numberHl).toString());

            }

        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.269", fPS.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Add highlight number order for pdmerge document.
     * 
     * @param docPSMerge
     *            the document
     * @param fPSMerge
     *            the associated file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addPSMHightLightNbr(Document docPSMerge, File fPSMerge)
            throws ManualDataException {
        // Numbers lom, aat, lom-item and effact under lom-item that carry hl-ref, 1, 2, 3 in
        // document order of the union.
        XPathEvaluator xpathEvaluator = null;
        DocumentWrapper docWrapper = null;
        List xpathEvaluatedRef;

        URI uri = fPSMerge.toURI();

        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(docPSMerge, uri
                    .getPath());
            xpathEvaluator = new XPathEvaluator(docWrapper);

            // The union comes back in document order, so numbering follows the metadata layout.
            xpathEvaluatedRef = xpathEvaluator
                    .evaluate("//lom|//aat|//lom-item|//lom-item/descendant::effact");

            Iterator itr = xpathEvaluatedRef.iterator();
            int numberHl = 0;
            while (itr.hasNext()) {
                Element hlRef = (Element) itr.next();
                // Elements without hl-ref are skipped and use no number.
                if (hlRef.getAttribute("hl-ref") != null) {
                    numberHl++;
                    hlRef.setAttribute("hl-nbr", new Integer(numberHl)
                            .toString());
                }
            }
        } catch (XPathException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.655", fPSMerge.getPath()), e);
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
    }

    /**
     * Rebuild document wrapper of DUM to take into account revision marks.
     * 
     * @param fDUM
     *            the file to adapt
     * @param numberHl
     *            the number of highlight
     * @return the new value
     * @throws ManualDataException
     *             in case of problem
     */
    private int addDUMHighLightNbr(File fDUM, int numberHl)
            throws ManualDataException {
        // Numbers the DU metadata starting after numberHl, rewrites the file and returns the last
        // number used.
        DocumentWrapper docWrapper = null;
        Document duDoc; // document
        try {
            duDoc = OpsComposerParser.getDocument(fDUM);
        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.651", fDUM.getPath()), e);
        }

        // add highlight number
        Element elmt = duDoc.getRootElement();
        // from and will both start at the running count.
        numberHl = addHLNbr(elmt, numberHl, numberHl);

        // rebuild to take into account processing instruction
        URI uri = fDUM.toURI();
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                    .getPath());
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
        // The rebuilt wrapper is written in place.
        transformDocWrapperToFile(docWrapper, fDUM);
        return numberHl;
    }

    /**
     * Rebuild document wrapper to take into account revision marks.
     * 
     * @param fDU
     *            the file to adapt
     * @param fDUM
     *            the file DUM adapted
     * @param numberHl
     *            the number of highlight
     * @return the new value
     * @throws ManualDataException
     *             in case of problem
     */
    private int addDUHighLightNbr(File fDU, File fDUM, int numberHl)
            throws ManualDataException {
        // Numbers the DU content the same way, then copies the collected numbers onto hl-ref
        // elements of the metadata.
        DocumentWrapper docWrapper = null;
        Document duDoc; // document
        try {
            duDoc = OpsComposerParser.getDocument(fDU);
        } catch (ParserException e) {
            throw new ManualDataException(Messages.getMessage(
                    "ManualData.650", fDU.getPath()), e);
        }

        // add highlight number
        Element elmt = duDoc.getRootElement();
        // Numbering continues from where the metadata pass stopped.
        numberHl = addHLNbr(elmt, numberHl, numberHl);

        // rebuild to take into account processing instruction
        URI uri = fDU.toURI();
        try {
            docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                    .getPath());
        } catch (ParserException e) {
            throw new ManualDataException(e);
        }
        transformDocWrapperToFile(docWrapper, fDU);

        // Highlight numbers in DUM for referenced DU
        addHighlightNbrOnDUM(fDUM);

        // The map belongs to one DU and is emptied before the next DU is numbered.
        hlNbrMap.clear();

        return numberHl;
    }

    /**
     * Add highlight numbers in DUM for the references collected in hlNbrMap.
     * 
     * @param fDUM
     *            the file
     * @throws ManualDataException
     *             in case of problem
     */
    private void addHighlightNbrOnDUM(File fDUM) throws ManualDataException {
        // For each collected reference id, every hl-ref with that ref in the metadata gets hl-nbr
        // as a comma list, e.g. numbers 3 and 5 give "3,5"; nothing is rewritten when nothing was
        // collected.
        if (!hlNbrMap.isEmpty()) {
            Document duDoc; // document
            try {
                duDoc = OpsComposerParser.getDocument(fDUM);
            } catch (ParserException e) {
                throw new ManualDataException(Messages.getMessage(
                        "ManualData.651", fDUM.getPath()), e);
            }

            URI uri = fDUM.toURI();
            DocumentWrapper docWrapper = null;
            XPathEvaluator xpathEvaluator = null;

            try {
                docWrapper = OpsComposerParser.getDocumentWrapper(duDoc, uri
                        .getPath());

                xpathEvaluator = new XPathEvaluator(docWrapper);

                // The id is placed between single quotes in the XPath.
                for (String key : hlNbrMap.keySet()) {
                    List xpathEvaluatedRef = xpathEvaluator
                            .evaluate("//hl-ref[@ref='" + key + "']");
                    for (Object object : xpathEvaluatedRef) {
                        Element element = (Element) object;
                        ArrayList listString = hlNbrMap.get(key);
                        StringBuffer buffer = new StringBuffer();
                        int size = listString.size();
                        // Values are joined in the order they were first recorded.
                        for (int i = 0; i < size; i++) {
                            buffer = buffer.append(listString.get(i));
                            if (i != size - 1) {
                                buffer.append(",");
                            }
                        }
                        element.setAttribute("hl-nbr", buffer.toString());
                    }
                }
            } catch (XPathException e) {
                throw new ManualDataException(e);
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
            transformDocWrapperToFile(docWrapper, fDUM);
        }
    }

    /**
     * Records that highlight id key received number value; a key such as "a,b" is split and each
     * id gets the value, and a number already listed for an id is not added again.
     */
    private void fillHlNbrMap(String key, String value)
    {
        String smallKey = null;
        // A key without a comma is stored as one id.
        if (key.indexOf(",") != -1)
        {
            StringTokenizer tok = new StringTokenizer(key, ",");
            while (tok.hasMoreTokens())
            {
                smallKey = tok.nextToken();
                if (hlNbrMap.containsKey(smallKey))
                {
                    ArrayList<String> list = hlNbrMap.get(smallKey);
                    // Skipping duplicates keeps "3,5" from becoming "3,5,5" when the same number
                    // is recorded twice.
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
     * Walks one element: from is the last number used, will the number the next highlight should
     * take; returns the highest number used in the subtree.
     */
    private int addHLNbr(Element elem, int from, int will)
    {
        Integer newInt = null;
        String newStr = null;
        int curFrom = from;
        int willNext = will;

        // A top-level element with hl-ref takes the next number; one without hl-ref still advances
        // will, so its first nested highlight gets a new number.
        if (hlElements.containsKey(elem.getName()) && hlElements.get(elem.getName()) == null)
        {
            if (elem.getAttribute("hl-ref") != null)
            {
                // E.g. from 0 gives number 1 to the element and sets will to 1.
                willNext = ++from;
                newInt = new Integer(from);
                newStr = newInt.toString();
                elem.setAttribute("hl-nbr", newStr);
                fillHlNbrMap(elem.getAttributeValue("hl-ref"), newStr);
            }
            else
            {
                // Reserves a number without using it.
                ++willNext;
            }
        }

        // Children are visited in order and each branch updates from and will.
        for (Element curChild : (List<Element>) elem.getChildren())
        {
            // A nested highlight under an allowed parent takes a fresh number when it has hl-ref;
            // e.g. a normalproc numbered 1 with a procitem child with hl-ref gives that child 2.
            if (hlElements.containsKey(curChild.getName())
                    && hlElements.get(curChild.getName()).contains(curChild.getParentElement().getName()))
            {
                if (curChild.getAttribute("hl-ref") != null)
                {
                    // A pending will above from is taken as is; otherwise from goes up by one.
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
                    // A nested element without hl-ref passes a will at least one above from down
                    // to its subtree, so its first numbered descendant starts a new number.
                    if (willNext > from) curFrom = addHLNbr(curChild, from, willNext);
                    else
                    {
                        ++willNext;
                        curFrom = addHLNbr(curChild, from, willNext);
                    }
                    if (curFrom > from) from = curFrom;
                }
            }
            else if (curChild.getAttribute("hl-ref") != null)
            {
                // Any other element with hl-ref shares the current number unless a higher one is
                // pending; e.g. a para with hl-ref inside a normalproc numbered 1 also gets 1.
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
                // Other elements are walked with the current values, keeping the highest number
                // their subtree used.
                curFrom = addHLNbr(curChild, from, willNext);
                if (curFrom > from) from = curFrom;
            }
        }

        // The highest number assigned in this subtree.
        return from;

    }

    /**
     * Applies a map of marks to a product-level document, as structure marks or as metadata marks.
     */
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
            // Every XPath is evaluated before any node is changed, so marks added for one key
            // cannot change what another key selects.
            for (String keyxpath : revMap.keySet())
            {
                resultXpath.put(revMap.get(keyxpath), xe.evaluate(keyxpath));
            }
            // Each mark is applied to all nodes its XPath selected.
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
        // Chooses, per mark kind and status, which of chg, the revision bar and hl-ref a content
        // node receives.
        String status = revMark.getStatus();
        Set<DeletedRevMarkType> deletedTypes = revMark.getDeletedRevMarkTypeSet();

        if (node instanceof Element)
        {
            // An anchored mark on deleted content gets chg, hl-ref and the bar.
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
                // Anchored moved, modified, highlighted or revised marks (M, MR, H, R) get chg and
                // hl-ref without a bar; anchored marks with other statuses change nothing.
                addChgAttribute(node, revMark, docFile);
                addHlRefAttribute(node, revMark);
            }
            else if (!revMark.isAnchor())
            {
                // Non-anchored marks get all three.
                addChgAttribute(node, revMark, docFile);
                addRevBar(node);
                addHlRefAttribute(node, revMark);
            }
        }

        // For an attribute, chg goes on its element; the bar and hl-ref are added only when that
        // element is not the root.
        if (node instanceof Attribute)
        {
            addChgAttribute(node, revMark, docFile);
            if (!((Attribute) node).getParent().isRootElement())
            {
                addRevBar(node);
                addHlRefAttribute(node, revMark);
            }
        }

    }

    /**
     * Applies a mark to the product structure: containers get marks on their title, solutions also
     * mark their group, and du-inv and proc-nbr have their own rules.
     */
    private void addRevMarksOnStructure(Object node, XpathRevisionMark revMark, File docFile)
    {
        if (node instanceof Element)
        {
            Element element = (Element) node;
            String name = element.getName();
            String status = revMark.getStatus();

            Element complementElement = null;
            // A DUAPP or DEFAPP PSL directly under a CP PSL inside an APPRO PSL gets no mark at
            // all.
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
            // For a du-sol, the grandparent is checked: when it is a group, that group gets the
            // bar too.
            if (name.equalsIgnoreCase("product") || name.equalsIgnoreCase("psl") || name.equalsIgnoreCase("group")
                    || name.equalsIgnoreCase("du-sol"))
            {
                if (name.equalsIgnoreCase("du-sol"))
                {
                    Element tempElement = ((Element) node).getParentElement().getParentElement();
                    if (tempElement.getName().equalsIgnoreCase("group"))
                    {
                        complementElement = tempElement;
                    }
                }
                List<Element> listEltForAttributes = new ArrayList<Element>();
                listEltForAttributes.add(element);
                if (complementElement != null) listEltForAttributes.add(complementElement);
                for (Element elt : listEltForAttributes)
                {
                    Element eltForAttributes = elt;
                    if (!eltForAttributes.getName().equalsIgnoreCase("du-sol"))
                    {
                        // Marks of psl, group and product go on their title child when one exists,
                        // otherwise on the element.
                        eltForAttributes = elt.getChild("title");
                        if (eltForAttributes == null) eltForAttributes = elt;
                    }
                    addChgAttribute(eltForAttributes, revMark, docFile);
                    // N adds bar and hl-ref, E and H add hl-ref only, any other status adds bar
                    // and hl-ref; the group of a du-sol gets a bar in the N and other cases.
                    if (status.equalsIgnoreCase("N"))
                    {
                        addRevBar(eltForAttributes);
                        addHlRefAttribute(eltForAttributes, revMark);
                        if (complementElement != null) addRevBar(complementElement);
                    }
                    else if (status.equalsIgnoreCase("E") || status.equalsIgnoreCase("H"))
                    {
                        // E and H leave no revision bar.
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
                // A du-inv gets chg on itself; its hl-ref goes on its own title for a move mark,
                // otherwise on the title of its parent.
                addChgAttribute(node, revMark, docFile);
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

        // Only the proc-nbr attribute is handled, by setting chg on its element.
        if (node instanceof Attribute && "proc-nbr".equals(((Attribute) node).getName()))
        {
            addChgAttribute(node, revMark, docFile);
        }
    }

    /**
     * Applies a mark to metadata: lom and aircraft-item get chg only, aat gets chg and hl-ref,
     * other elements get chg, hl-ref and a bar.
     */
    private void addRevMarksOnMetadata(Object node, XpathRevisionMark revMark, File docFile)
    {
        if (node instanceof Element)
        {
            String name = ((Element) node).getName();

            addChgAttribute(node, revMark, docFile);
            if (!"lom".equals(name) && !"aircraft-item".equals(name))
            {
                addHlRefAttribute(node, revMark);
                // aat is the one element that gets hl-ref without a bar.
                if (!"aat".equals(name))
                {
                    addRevBar(node);
                }
            }
        }

        // Attributes count only on pack-data, which then gets chg, hl-ref and a bar.
        if (node instanceof Attribute && ((Attribute) node).getParent().getName().equalsIgnoreCase("pack-data"))
        {
            addChgAttribute(node, revMark, docFile);
            addHlRefAttribute(node, revMark);
            addRevBar(node);
        }
    }

    /**
     * Sets revised="true" on the element, or on the owner of an attribute.
     */
    private void addRevBar(Object node)
    {
        Element curElem = null;
        if (node instanceof Element) curElem = (Element) node;
        if (node instanceof Attribute) curElem = ((Attribute) node).getParent();
        // The dumdata root never gets the revised flag.
        if (!curElem.getName().equals("dumdata")) curElem.setAttribute("revised", "true");
    }

    /**
     * Reads path/rev-marks/rev into a map from XPath to mark, decodes each referenced highlight
     * and adds extra marks for moved elements when a product document is given.
     */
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

        // path is an absolute expression such as //content-revisions, so both blocks of a DU with
        // generated revision data are read.
        XPathEvaluator eval = new XPathEvaluator(xmlDoc);
        XPathEvaluator progEval = null;
        // Without the product document no move can be resolved.
        if (progreadDoc != null) progEval = new XPathEvaluator(progreadDoc);

        // A rev without path, or with an empty one, is skipped.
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
                // Only the text true, ignoring case, makes a mark anchored.
                anchor = revElem.getAttributeValue("anchor").equalsIgnoreCase("true");
                revision.setAnchor(anchor);
                // Each hl-ref child names a highlight decoded into the same mark.
                for (Element hlref : (List<Element>) revElem.getChildren("hl-ref"))
                {
                    hlid = hlref.getAttributeValue("ref");

                    // Highlights are searched under the same block, by hl-id between single
                    // quotes.
                    for (Element curElem : (List<Element>) eval.evaluate(path.trim() + "/highlights/highlight[@hl-id='"
                            + hlid + "']"))
                    {
                        // The exchange version decides how the highlight is read.
                        decodeHighlight(exchangeMajorVersion, curElem, revision, hlid, anchor);

                        // Cases MOVE
                        if (revision.getMovedRevMarkTypeSet() != null && revision.getMovedRevMarkTypeSet().size() > 0
                                && anchor)
                        {
                            // A move is handled only for an anchored mark with a move type, and
                            // only when the product document is present.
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
                                        // The element at the mark's XPath is looked up in the
                                        // product to get its id and name.
                                        if (progEval.evaluate(xPath).size() > 0)
                                        {
                                            Element fromElement = (Element) progEval.evaluate(xPath).get(0);
                                            idFrom = fromElement.getAttributeValue("id");
                                            hTag = fromElement.getName();
                                        }
                                        // When that element's id equals idto, a second mark with
                                        // status M is created at the moved child's path.
                                        if (idTo != null && idFrom != null && idFrom.equals(idTo))
                                        {
                                            // Get the new xpath of the moved element
                                            XpathRevisionMark tmpRev = new XpathRevisionMark();
                                            tmpRev.setXPath(xPath);
                                            tmpRev.setStatus("M");
                                            tmpRev.setAnchor(revision.isAnchor());
                                            movedElement = null;
                                            movedElementType = null;
                                            if (theMove.getChild("elemid") != null)
                                            {
                                                Element tmpElem = theMove.getChild("elemid");
                                                movedElement = tmpElem.getText();
                                                movedElementType = tmpElem.getAttributeValue("type");

                                            }
                                            String att;
                                            // psl and group are addressed by id, anything else by
                                            // code; e.g. /product/psl[2] with a group G12 gives
                                            // /product/psl[2]/group[@id='G12'].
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
                                            // The move mark carries the deleted and moved types of
                                            // the source mark.
                                            for (DeletedRevMarkType type : revision.getDeletedRevMarkTypeSet())
                                            {
                                                tmpRev.setDeletedRevMarkTypeSet(type);
                                            }
                                            for (MovedRevMarkType type : revision.getMovedRevMarkTypeSet())
                                            {
                                                tmpRev.setMovedRevMarkTypeSet(type);
                                            }
                                            // Trailing spaces keep several moves to the same path
                                            // as separate entries.
                                            while (hlMove.containsKey(curXPathFrom))
                                            {
                                                curXPathFrom = curXPathFrom + " ";
                                            }
                                            hlMove.put(curXPathFrom, tmpRev);
                                            // When the source is a group, the move highlight is
                                            // removed from the source mark so it only appears on
                                            // the moved element.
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
                // A second mark on the same path is stored under the path plus a space, e.g. /a/b
                // and /a/b with a space, so neither replaces the other.
                while (revMdata.containsKey(xPath))
                {
                    xPath = xPath + " ";
                }
                revMdata.put(xPath, revision);

            }
        }

        // A move mark whose path already has a mark is folded into it (highlight refs and move
        // types); otherwise it becomes its own entry.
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

        // Keys may carry trailing spaces; callers evaluate them unchanged.
        return revMdata;
    }

    /**
     * Adds highlight references and deletion, move or rename kinds to a mark from one highlight
     * element, following the rules of the given exchange version.
     */
    private void decodeHighlight(int majorProgreadVersion, Element curElem, XpathRevisionMark revision, String hlid,
            boolean anchor)
    {
        String origin = null;
        String type = null;
        String unreferenced = null;

        unreferenced = curElem.getAttributeValue("unreferenced");
        // A highlight is read when unreferenced is absent or false, ignoring case; any other value
        // skips it.
        if (unreferenced != null && unreferenced.equalsIgnoreCase("false") || unreferenced == null)
        {
            // From version 6, the automatic child states deleted, moved or renamed elements, and
            // authoring states author-written ones.
            if (majorProgreadVersion >= 6)
            {
                Element automaticElem = curElem.getChild("automatic");
                if (automaticElem != null)
                {
                    Element hlDelElem;
                    Element hlMoveElem;
                    Element hlRenamedElem;

                    // Only anchored marks get a kind: an elemid of type anchor gives the ANCHOR
                    // kind, any other type the STRUCTURE kind.
                    hlDelElem = automaticElem.getChild("hl-del");
                    if (hlDelElem != null)
                    {
                        if (anchor)
                        {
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
                                // A deletion without elemid is a content element deletion when
                                // content-elem is present, otherwise an attribute deletion.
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

                    // Moves and renames follow the same elemid rule.
                    hlMoveElem = automaticElem.getChild("hl-move");
                    if (hlMoveElem != null)
                    {
                        if (anchor)
                        {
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
                    hlRenamedElem = automaticElem.getChild("hl-renamed");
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

                // An authoring highlight adds the reference unless its type is metadata.
                Element authoringElem = curElem.getChild("authoring");
                if (authoringElem != null)
                {
                    type = authoringElem.getAttributeValue("type");
                    if (type != null && !type.equalsIgnoreCase("metadata"))
                    {
                        revision.addHlRef(hlid);
                    }
                }
            }
            // Version 5 reads origin and type attributes; other versions below 6 add nothing.
            if (majorProgreadVersion == 5)
            {
                origin = curElem.getAttributeValue("origin");
                type = curElem.getAttributeValue("type");
                if (origin != null && origin.equalsIgnoreCase("auto"))
                {
                    // For anchored automatic deletions, the kind comes from the lower-cased start
                    // of the parahl text, e.g. "Deleted structure of X" becomes a structure
                    // deletion.
                    if (type != null && type.equalsIgnoreCase("del") && anchor)
                    {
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
                // Author highlights add the reference unless their type is metadata.
                if (origin != null && origin.equalsIgnoreCase("author") && type != null
                        && !type.equalsIgnoreCase("metadata"))
                {
                    revision.addHlRef(hlid);
                }
            }
        }

    }

    /**
     * Decodes the product metadata's marks and replaces both shared maps; aatAll is set when the
     * root's aat holds all.
     */
    private void decodeRevMarksInPSMdata(Document manualDoc, File docFile, Document docProgread, File progreadFile)
            throws ManualDataException
    {
        DocumentWrapper xmlDoc;
        DocumentWrapper progreadDoc;

        try
        {
            xmlDoc = OpsComposerParser.getDocumentWrapper(manualDoc, docFile.toURI().getPath());
            progreadDoc = OpsComposerParser.getDocumentWrapper(docProgread, progreadFile.toURI().getPath());
            // The product document is passed so moved elements can be resolved.
            revMDataMap = decodeRevMarksInMdata(xmlDoc, "//mdata-revisions", false, progreadDoc);
            revContentMap = decodeRevMarksInMdata(xmlDoc, "//content-revisions", false, progreadDoc);
            // aatAll is only ever switched on here.
            Element tmp = manualDoc.getRootElement().getChild("aat");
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

    /**
     * Replaces the section revision-date map with the one of the current metadata.
     */
    private void decodePLPRevdateInPSMdata(Document manualDoc, File docFile, Document docProgread, File progreadFile)
            throws ManualDataException
    {
        DocumentWrapper xmlDoc;
        DocumentWrapper progreadDoc;

        try
        {
            xmlDoc = OpsComposerParser.getDocumentWrapper(manualDoc, docFile.toURI().getPath());
            progreadDoc = OpsComposerParser.getDocumentWrapper(docProgread, progreadFile.toURI().getPath());
            // The product document is passed but the decoding only reads the metadata.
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

    /**
     * For each section name, sets <section>-revdate on the product elements its paths select, e.g.
     * section ABC gives abc-revdate.
     */
    private void addPSRevdate(Document doc, File docFile) throws ManualDataException
    {
        DocumentWrapper xmlDoc = null;
        File file = docFile;
        URI docURI = file.toURI();

        Map<XpathRevisionMark, List<?>> resultXpath;

        // The product is wrapped again for each section.
        for (String plpcode : revDatePLPMap.keySet())
        {
            Map<String, XpathRevisionMark> revMap = revDatePLPMap.get(plpcode);
            resultXpath = new HashMap<XpathRevisionMark, List<?>>();
            try
            {
                // All paths of a section are evaluated before any attribute is set.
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
                        // The revision date travels in the mark's status field.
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

  /**
   * Groups publication-info entries by section name into maps from XPath to a mark holding the
   * revision date.
   */
  private Map<String, Map<String, XpathRevisionMark>> decodePublicationInfoInPSMdata(DocumentWrapper mdataDocumentWrapper,
      DocumentWrapper currentDocumentWrapper) throws XPathException {

    // Entries without a path are skipped.
    Map<String, Map<String, XpathRevisionMark>> result = new HashMap<>();
    final String expression = "//publication-info";

    for (Element pub : (List<Element>) new XPathEvaluator(mdataDocumentWrapper).evaluate(expression)) {
      String path = pub.getAttributeValue("path");
      String revDate = pub.getAttributeValue("revdate");
      String sectname = pub.getAttributeValue("sectname");
      // The path rules match decodeRevMarksInMdata, including root normalisation.
      if (path != null && !"".equals(path)) {
        if (path.equals("/") || path.equals("/*")) { // on ne peut pas faire d'operation sur "/" ou "/*"
          path = "/*[1]";
        }
        XpathRevisionMark xrm = new XpathRevisionMark();
        xrm.setXPath(path);
        xrm.setStatus(revDate);

        // Duplicate paths within a section get trailing spaces so each entry is kept.
        if (result.containsKey(sectname)) {
          Map<String, XpathRevisionMark> r = result.get(sectname);
          // on regarde si il n'y a pas déjà un xpath avec le même nom
          while (r.containsKey(path)) {
            path = path + " ";
          }
          r.put(path, xrm);
          result.put(sectname, r);
        } else {
          Map<String, XpathRevisionMark> r = new HashMap<>();
          r.put(path, xrm);
          result.put(sectname, r);
        }
      }
    }

    return result;
  }


  /**
   * Replaces the effectivity, metadata and content maps with the marks of one DU's metadata;
   * process() applies them right after.
   */
  private void decodeRevMarksInDUMdata(Document documentWrapper, File filename) throws ManualDataException {

    try {
      DocumentWrapper mdataDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, filename.toURI().getPath());
      // No product document is passed, so moves are not resolved for DU marks.
      revEffectMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//effect-revisions", false, null);
      revMDataMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//mdata-revisions", false, null);
      revContentMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//content-revisions", true, null);

    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.601", filename.getPath()), e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

  }

  /**
   * Reads the exchange version when unset, then rebuilds fileMap and folderMap from the start
   * file's component paths.
   */
  private void decodeStart() throws ManualDataException {
    URI startFileUri = startFile.toURI();

    // Only when the version is still negative; once set here it is kept for every later start
    // file.
    if (exchangeMajorVersion < 0) { // only when exchange major version is not set

      try {
        org.w3c.dom.Document doc = OpsComposerParser.getDOMDocument(startFile);

        // Text up to _EXCH-VER and everything from // on are removed, e.g. -//ORG//DTD
        // START_EXCH-VER6.1//EN gives 6.1.
        String publicId = doc.getDoctype().getPublicId();
        publicId = publicId.replaceFirst(".*_EXCH-VER", "");
        publicId = publicId.replaceFirst("//.*", "");

        // Accepted values are exactly 5.1, 6.0 and 6.1, or values starting with 7.0, 8.0, 9.0 or
        // 10.0; anything else aborts.
        if (publicId == null
            || (!publicId.equals("5.1") && !publicId.equals("6.0") && !publicId.equals("6.1") && !publicId.startsWith("7.0")
                && !publicId.startsWith("8.0") && !publicId.startsWith("9.0") && !publicId.startsWith("10.0"))) {
          throw new ManualDataException(Messages.getMessage("OpsComposer.7"));
        }

        // 6.1 splits into major 6 and minor 1; both are passed back to the composer.
        StringTokenizer st = new StringTokenizer(publicId, ".");
        exchangeMajorVersion = Integer.parseInt(st.nextToken());
        int exchangeMinorVersion = Integer.parseInt(st.nextToken());
        opsComposer.setExchangeMajorVersion(exchangeMajorVersion);
        opsComposer.setExchangeMinorVersion(exchangeMinorVersion);
      } catch (ParserException e) {
        throw new ManualDataException(Messages.getMessage("OpsComposerParameters.3"));
      }

    }

    try {

      // The start file is parsed again with JDOM to read components.
      startDocument = OpsComposerParser.getDocument(startFile);

      // Both maps are emptied per start file, so components of an earlier start file do not
      // linger.
      folderMap.clear();
      fileMap.clear();

      DocumentWrapper doc = OpsComposerParser.getDocumentWrapper(this.startDocument, startFileUri.getPath());
      final String expression = "//component-path|//starter";
      // Each component-path and starter must carry nature and type; nature folder goes to
      // folderMap, file to fileMap, other natures are ignored.
      for (Element component : (List<Element>) new XPathEvaluator(doc).evaluate(expression)) {
        String nature = component.getAttribute("nature").getValue();
        String type = component.getAttribute("type").getValue();
        String path = component.getTextNormalize();

        StringTokenizer st = new StringTokenizer(path, "/");
        StringBuffer sb = new StringBuffer();
        while (st.hasMoreTokens()) {
          sb = sb.append(File.separator).append(st.nextToken());
        }

        // Paths are stored with a leading platform separator, as in getSortedStartFiles.
        if ("folder".equals(nature)) {
          folderMap.put(type, sb.toString());
        }
        if ("file".equals(nature)) {
          fileMap.put(type, sb.toString());
        }
      }

    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.602", startFile.getPath()), e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }
  }

  /**
   * Reads product-level settings, then the solutions and PSLs of the product.
   */
  private void decodeProdStruct(Document documentWrapper, File prodstructFilename) throws ManualDataException {

    String filename = prodstructFilename.getPath();

    try {
      // init comes first because the solution decoding below calls isHandbook, which needs the
      // manual type.
      init(documentWrapper.getRootElement());
      DocumentWrapper prodstructDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, prodstructFilename.toURI().getPath());
      XPathEvaluator prodstructEvaluator = new XPathEvaluator(prodstructDocumentWrapper);
      // Builds duSolMap, duSolCode, the invariants and the APPRO-CP sets.
      decodeDuSolInfo(prodstructEvaluator, filename);
      // Then the last-level PSL list used for highlight numbering.
      constructLastLevelPslList(prodstructEvaluator, filename);
    } catch (XPathException e) {
      throw new ManualDataException(e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

  }

  /**
   * Creates a DuSol for every du-sol in the product, groups them by invariant and records where
   * each sits in the PSL tree.
   */
  private void decodeDuSolInfo(XPathEvaluator prodstructEvaluator, String filename) throws ManualDataException {
    try {
      // All per-product collections are cleared so they describe the current start file only.
      invariantMap.clear();
      duSolMap.clear();
      duSolCode.clear();
      duSolCodeInPSLApproCP.clear();
      final String expression = "//du-sol";
      for (Object currentDuSol : prodstructEvaluator.evaluate(expression)) {
        Element element = (Element) currentDuSol;

        // Codes are appended in document order, the order the DU loop uses.
        String code = element.getAttributeValue("code");
        String title = element.getChildText("title");

        duSolCode.add(code);
        Element solContentRefElmt = element.getChild("sol-content-ref");
        // A du-sol without a content reference gets a synthesised one before paths are read.
        if (solContentRefElmt == null) {
          addSolContentRef(element);
          solContentRefElmt = element.getChild("sol-content-ref");
        }
        String solContentRevDateStr = solContentRefElmt.getAttributeValue("revdate");
        String path1 = solContentRefElmt.getAttributeValue("href");
        // The href is rebuilt with the platform separator, e.g. ./DU/S1.xml becomes separator .
        // separator DU separator S1.xml.
        StringTokenizer st1 = new StringTokenizer(path1, "/");
        StringBuffer sb1 = new StringBuffer();
        while (st1.hasMoreTokens()) {
          sb1 = sb1.append(File.separator).append(st1.nextToken());
        }
        String solContentPath = sb1.toString();
        // The metadata reference is optional; without it the DuSol has no metadata file and no
        // metadata date.
        String solMdataPath = null;
        String solMdataRevDateStr = null;
        Element solMdataRefElmt = element.getChild("sol-mdata-ref");
        if (solMdataRefElmt != null) {
          solMdataRevDateStr = solMdataRefElmt.getAttributeValue("revdate");
          String path2 = solMdataRefElmt.getAttributeValue("href");
          StringTokenizer st2 = new StringTokenizer(path2, "/");
          StringBuffer sb2 = new StringBuffer();
          while (st2.hasMoreTokens()) {
            sb2 = sb2.append(File.separator).append(st2.nextToken());
          }
          solMdataPath = sb2.toString();
        }
        // The parent is the du-inv; invariants are shared by code, and the first occurrence's
        // function code and title are kept.
        Element invariantElmt = element.getParentElement();
        String invariantCode = invariantElmt.getAttributeValue("code");
        Invariant invariant = invariantMap.get(invariantCode);
        if (invariant == null) {
          String functionCode = invariantElmt.getAttributeValue("func-code");
          String invariantTitle = invariantElmt.getChildTextNormalize("title");
          invariant = new Invariant(invariantCode, functionCode, invariantTitle);
          invariantMap.put(invariantCode, invariant);
        }
        final DuSol duSol = new DuSol(code, solContentPath, solMdataPath, invariant, title, solContentRevDateStr,
            solMdataRevDateStr);
        // A code seen twice in one product aborts.
        if (duSolMap.containsKey(code)) {
          throw new ManualDataException(Messages.getMessage("ManualDataImpl.3", code));
        } else {
          duSolMap.put(code, duSol);
        }
        // The invariant lists its solutions in document order.
        invariant.addSolution(duSol);

        StringBuilder psString = new StringBuilder();

        Element currentElement = element.getParentElement();

        boolean withApprovePSL = false;

        // Walks up every ancestor, prepending each pslcode; e.g. psl APPRO, inside it CP, inside
        // it DUAPP gives APPRO-CP-DUAPP-.
        for (; currentElement != null; currentElement = currentElement.getParentElement()) {

          if (currentElement.getName().equals("psl")) {
            String value = currentElement.getAttributeValue("pslcode");
            if (value != null) {
              // ancestors are walked upwards, so each code is prepended
              psString.insert(0, value + "-");

              // Any OEB or LMB PSL above the solution marks it as under an approval PSL.
              if (value.startsWith("OEB") || value.startsWith("LMB")) {
                withApprovePSL = true;
              }
            }
          }
        }

        // One leading or trailing hyphen is removed, e.g. APPRO-CP-DUAPP- becomes APPRO-CP-DUAPP.
        String psPath = psString.toString().replaceAll("^-|-$", "");

        duSol.setPsPath(psPath);

        // Solutions under APPRO-CP are recorded and their invariant is hidden.
        if (psPath.startsWith("APPRO-CP")) {
          // On reccorde les du-sol qui sont concernés par les PS
          duSolCodeInPSLApproCP.add(code);
          invariant.setHidden(true); // et on masque l'invariant lié

          // On vérifie ensuite si l'on a au moins un PS de ce genre
          if (!existsPslDuapp && psPath.startsWith("APPRO-CP-DUAPP")) {
            existsPslDuapp = true;
          }
          if (!existsPslDefapp && psPath.startsWith("APPRO-CP-DEFAPP")) {
            existsPslDefapp = true;
          }
        }

        // In handbooks, hide the invariants of group 00 procedures placed under an OEB or LMB PSL
        if (isHandbook() && "00".equals(invariantElmt.getAttributeValue("proc-nbr")) && withApprovePSL) {
          invariant.setHidden(true);
        }
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.604", filename), e);
    }
  }

  /*
   * Construct the list of last level PSLs with the codes of their DuSol
   */
  private void constructLastLevelPslList(XPathEvaluator prodstructEvaluator, String filename) throws ManualDataException {
    // Lists every PSL without PSL children, with the codes of all du-sol under it.
    try {
      lastLevelPslList.clear();
      // Last-level PSLs are taken in document order.
      for (Element element : (List<Element>) prodstructEvaluator.evaluate("//psl[not(child::psl)]")) {
        Psl pslItem = new Psl(element.getAttributeValue("id"));
        // du-inv descendants at any depth are searched, so groups in between are crossed.
        Iterator<Element> duInvIt = element.getDescendants(new ElementFilter("du-inv"));
        List<String> duSolList = new ArrayList<>();
        while (duInvIt.hasNext()) {
          for (Element duSol : (List<Element>) duInvIt.next().getChildren("du-sol")) {
            duSolList.add(duSol.getAttributeValue("code"));
          }
        }
        // PSLs without solutions are left out.
        if (duSolList.size() != 0) {
          pslItem.setDuSolList(duSolList);
          lastLevelPslList.add(pslItem);
        }
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.605", filename), e);
    }
  }

  /**
   * Reads the product root's date, customer, program, production type and manual type, and sets
   * default composer options that depend on the manual.
   */
  private void init(Element root) {
    String revDateAtt = root.getAttributeValue("revdate");
    Calendar calendar = Calendar.getInstance();
    // An eight-digit value is read as year, month and day at offsets 0, 4 and 6; any other value
    // at offsets 0, 5 and 8 as in the dashed form.
    if (revDateAtt != null) {
      // Decode if date format is 'yyyymmdd'
      if (revDateAtt.matches("\\d{8}")) {
        // The month is reduced by one because Calendar months start at zero; hour and minute stay
        // at the moment of the call.
        calendar.set(Integer.valueOf(revDateAtt.substring(0, 4)).intValue(), Integer.valueOf(revDateAtt.substring(4, 6)).intValue() - 1,
            Integer.valueOf(revDateAtt.substring(6, 8)).intValue());
        this.productRevDate = calendar.getTime();
      } else {
        // else it is yyyy-mm-dd
        calendar.set(Integer.valueOf(revDateAtt.substring(0, 4)).intValue(), Integer.valueOf(revDateAtt.substring(5, 7)).intValue() - 1,
            Integer.valueOf(revDateAtt.substring(8, 10)).intValue());
        this.productRevDate = calendar.getTime();
      }
    }

    // Missing customer values become empty strings.
    customerCode = root.getAttributeValue("cus-code");
    if (customerCode == null) {
      customerCode = "";
    }

    customerName = root.getAttributeValue("cus-name");
    if (customerName == null) {
      customerName = "";
    }

    aircraftProgram = root.getAttributeValue("ac-program");
    if (aircraftProgram == null) {
      aircraftProgram = "";
    }

    // Below version 7 productionType is not read and keeps its earlier value.
    if (exchangeMajorVersion >= 7) {
      productionType = root.getAttributeValue("prod-type");
      if (productionType == null) {
        productionType = "";
      }
    }

    // The layout option overwrites the manual attribute on the product itself, so the written
    // product and every later check see it.
    if (opsComposer.getLayout() != null) {
      root.setAttribute("manual", opsComposer.getLayout());
    }

    // Read after that overwrite; the isXxx tests below depend on it.
    manual = root.getAttributeValue("manual");

    // Colour mode defaults to true for AFM, OSD-CC and APD and to false otherwise, only when the
    // option was not given.
    if (opsComposer.getColorMode() == null) {
      if (isAFM() || isOSDCC() || isAPD()) {
        opsComposer.setColorMode(true);
      } else {
        opsComposer.setColorMode(false);
      }
    }

    // LEDU PDF and paper outputs default to on except for APD, only when unset.
    if (opsComposer.isGenerateLeduPdf() == null) {
      opsComposer.setGenerateLeduPdf(!isAPD());
    }

    if (opsComposer.isGenerateLeduPaper() == null) {
      opsComposer.setGenerateLeduPaper(!isAPD());
    }

    // Page mode defaults to the handbook test, only when unset.
    if (opsComposer.getPageMode() == null) {
      opsComposer.setPageMode(isHandbook());
    }

    // See the field; the doc-type, customer code and set type are all compared ignoring case.
    handbookEnveloppe = isHandbook() && "FLEET".equalsIgnoreCase(root.getAttributeValue("doc-type"))
        && "AIB".equalsIgnoreCase(root.getAttributeValue("cus-code")) && !"MSN".equalsIgnoreCase(root.getAttributeValue("ac-set-type"));
  }

  /**
   * Method to return the length of the AAT Msn from the present effectivity (first Msn).
   * 
   * @param aatMsn Msn of the first aircraft
   * @return Length of the Msn, 0 if it is null
   */

  private int calculateLengthMsnFromAATMsn(String aatMsn) {
    int lengthOfthFirstAircraft = 0;
    if (aatMsn != null) {
      lengthOfthFirstAircraft = aatMsn.length();
    }
    return lengthOfthFirstAircraft;
  }

  /**
   * Builds the effectivity from the aircraft items of the product structure
   * 
   * @throws ManualDataException
   */

  private void manageEffectivity(Document documentWrapper, File prodstructFilename) throws ManualDataException {

    // A new Effectivity is created per start file and reports into the shared discrepancy report.
    this.effectivity = new Effectivity();
    effectivity.setDiscrepancyReport(this.discrepancyReport);

    DocumentWrapper prodstructDocumentWrapper = null;
    XPathEvaluator prodstructEvaluator = null;
    try {
      prodstructDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, prodstructFilename.toURI().getPath());

      prodstructEvaluator = new XPathEvaluator(prodstructDocumentWrapper);
    } catch (XPathException e) {
      throw new ManualDataException(e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

    // The MSN length is taken from the first aircraft item, e.g. 0012 gives 4.
    boolean isFirstAircraft = true;
    try {
      for (Object currentEffectity : prodstructEvaluator.evaluate("//aircraft-item")) {
        Element element = (Element) (currentEffectity);
        String msn = element.getAttributeValue("msn");
        String acn = element.getAttributeValue("acn");
        String chg = element.getAttributeValue("chg");

        if (isFirstAircraft) {
          effectivity.setMsnLength(calculateLengthMsnFromAATMsn(msn));
          isFirstAircraft = false;
        }

        // With isNewMSN, every aircraft is added as new whatever its own chg says.
        if (isNewMSN) {
          chg = "N";
        }

        String acModel = element.getAttributeValue("aircraft-model");
        // Each aircraft is added with its ACN, change status and model.
        effectivity.addEffectivity(msn, acn, chg, acModel);

        // Step on FSN children for addEffectivity
        for (Element child : (List<Element>) element.getChildren()) {
          // Every child element contributes its fsn attribute to the same MSN.
          effectivity.addFsnEffectivity(msn, child.getAttributeValue("fsn"));
        }
      }

      // Add deleted MSN
      if (opsComposer.getDeletedMsn() != null) {
        if (opsComposer.isHighLevelBookmark()) {

          // Entries are separated by spaces and each is msn:acn or msn alone, e.g. "0012:AB1 0034"
          // adds 0012 with ACN AB1 and 0034 without ACN, both with status D.
          List<String> al = new ArrayList<>(Arrays.asList(opsComposer.getDeletedMsn().split(" ")));

          for (java.util.Iterator<String> i = al.iterator(); i.hasNext();) {
            String[] deletedDu = i.next().split("\\:");
            if (deletedDu.equals("") || deletedDu.length != 2) {
              if (!deletedDu.equals(""))
                effectivity.addEffectivity(deletedDu[0], null, "D", null);
            } else {
              effectivity.addEffectivity(deletedDu[0], deletedDu[1], "D", null);
            }
            // Each deleted entry also marks the manual as not a first revision.
            this.isFirstRevision = false;
          }
        }
      }

      // Sorted before the duplicate ACN check.
      effectivity.sortEffectivity();
      effectivity.checkDuplicatedAcn();

      // With no aircraft, a WARNING is recorded and one virtual aircraft is added so later range
      // decoding still has an aircraft.
      if (!effectivity.hasAircraft()) {
        discrepancyReport.add(new DiscrepancyItem("effectivity", DiscrepancyItem.DiscrepancySeverity.WARNING, Messages.getMessage("ManualData.660")));
        effectivity.setVirtualAircraft(true);
        // Its MSN is zeros of the MSN length, e.g. 0000 for length 4.
        effectivity.addEffectivity(initializeMsn(effectivity.getMsnLength()), null, null, null);
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.574", prodstructFilename.getPath()), e);
    } catch (EffectivityException e) {
      throw new ManualDataException(e);
    }
  }

  /**
   * Builds a pattern of length zeros and formats 0 with it, e.g. length 4 gives 0000.
   */
  private String initializeMsn(int length) {
    String initialMsn = "";
    for (int i = 0; i < length; i++) {
      initialMsn += "0";
    }

    // DecimalFormat pads with leading zeros to the pattern width.
    DecimalFormat decimalFormat = new DecimalFormat(initialMsn);
    return decimalFormat.format(0);
  }

  /**
   * Reads the revision dates and the major event flag from the product metadata
   * 
   * @throws ManualDataException
   */
  private void manageRevisionDate(Document documentWrapper, File prodstructFilename) throws ManualDataException {

    // Reads revision dates and the major event flag, merging them across aircraft for a folder
    // input.
    DocumentWrapper prodstructDocumentWrapper = null;
    XPathEvaluator prodstructEvaluator = null;
    try {
      prodstructDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, prodstructFilename.toURI().getPath());
      prodstructEvaluator = new XPathEvaluator(prodstructDocumentWrapper);
    } catch (XPathException e) {
      throw new ManualDataException(e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

    try {
      // Folder input: the values of the last productmdata and last aircraft-item in document order
      // are used.
      if (opsComposer.isInputTypeFolder()) {

        String tempRevdate = "";
        String tempMsn = "";
        String tempPrevRevdate = "";
        String tempIsMajorEvent = "";
        // Missing attributes give null, which the checks below treat as absent.
        for (Object pm : prodstructEvaluator.evaluate("//productmdata")) {
          Element element = (Element) pm;
          tempRevdate = element.getAttributeValue("revdate");
          tempPrevRevdate = element.getAttributeValue("prev-revdate");
          tempIsMajorEvent = element.getAttributeValue("major-event");
        }
        // The MSN attribute is required on every aircraft item here.
        for (Object ai : prodstructEvaluator.evaluate("//aircraft-item")) {
          Element element = (Element) ai;
          tempMsn = element.getAttribute("msn").getValue();
        }

        // The first start file sets the issue date and MSN; later ones replace them only with a
        // strictly later revdate, e.g. revdates D1 then D2 later than D1 keep D2 and its MSN.
        if (this.getIssueDate() == null && this.getMostRecentMSN() == null && !tempRevdate.equals("")) {
          this.issueDate = tempRevdate;
          this.mostRecentMSN = tempMsn;
        } else if (!tempRevdate.equals("") && decodeDate(tempRevdate).compareTo(decodeDate(this.getIssueDate())) > 0) {
          this.issueDate = tempRevdate;
          this.mostRecentMSN = tempMsn;
        }

        // An MSN listed as not incremented is never new; without prev-revdate the aircraft is new;
        // a revdate later than prev-revdate means not new; an equal or earlier one means new.
        if (isMsnNoDiff(tempMsn)) {
          this.isNewMSN = false;
          this.isFirstRevision = false;
        } else if (tempPrevRevdate == null || "".equals(tempPrevRevdate)) {
          this.isNewMSN = true;
        } else {
          if (decodeDate(tempRevdate).compareTo(decodeDate(tempPrevRevdate)) > 0) {
            this.isNewMSN = false;
            this.isFirstRevision = false;
          } else {
            this.isNewMSN = true;
          }
        }

        // prevRevDate becomes the latest prev-revdate among aircraft that are neither new nor
        // listed as not incremented.
        if (!this.isNewMSN && !isMsnNoDiff(tempMsn)) {
          if (this.prevRevDate == null && tempPrevRevdate != null && !tempPrevRevdate.equals("")) {
            this.prevRevDate = tempPrevRevdate;
          } else if (tempPrevRevdate == null || tempPrevRevdate.equals("")) {
            // no prev-revdate given: nothing to compare
          } else if (decodeDate(tempPrevRevdate).compareTo(decodeDate(this.prevRevDate)) > 0) {
            this.prevRevDate = tempPrevRevdate;
          }
        }

        // prevRevDateMsnNoIncr becomes the latest revdate among aircraft listed as not
        // incremented.
        if (isMsnNoDiff(tempMsn)) {
          if (this.prevRevDateMsnNoIncr == null && tempRevdate != null && !tempRevdate.equals("")) {
            this.prevRevDateMsnNoIncr = tempRevdate;
          } else if (tempRevdate == null || tempRevdate.equals("")) {
            // no revdate given: nothing to compare
          } else if (decodeDate(tempRevdate).compareTo(decodeDate(this.prevRevDateMsnNoIncr)) > 0) {
            this.prevRevDateMsnNoIncr = tempRevdate;
          }
        }

        // Any aircraft with major-event true sets the flag for the whole manual.
        if (tempIsMajorEvent != null) {
          if ("true".equals(tempIsMajorEvent)) {
            this.isMajorEvent = true;
          }
        }

      }

      else {

        // File input: values of the last productmdata element are used directly.
        String tempIsMajorEvent = "";
        for (Object pm : prodstructEvaluator.evaluate("//productmdata")) {
          Element element = (Element) pm;
          this.issueDate = element.getAttributeValue("revdate");
          this.prevRevDate = element.getAttributeValue("prev-revdate");
          tempIsMajorEvent = element.getAttributeValue("major-event");
        }

        // A revdate strictly later than prev-revdate marks the manual as not a first revision.
        if (prevRevDate != null && !"".equals(prevRevDate)) {
          if (decodeDate(this.issueDate).compareTo(decodeDate(this.prevRevDate)) > 0) {
            this.isFirstRevision = false;
          }
        }

        if (tempIsMajorEvent != null) {
          if ("true".equals(tempIsMajorEvent)) {
            this.isMajorEvent = true;
          }
        }
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.574", prodstructFilename.getPath()), e);
    }
  }

  /*
   * Converts a string date into date object
   */
  private Date decodeDate(String dateAtt) {
    // Same layout rules as init: eight digits as yyyymmdd, otherwise offsets of yyyy-mm-dd; the
    // time of day is that of the call.
    Calendar calendar = Calendar.getInstance();

    if (dateAtt.matches("\\d{8}")) { // date is in 'yyyymmdd' format
      calendar.set(Integer.valueOf(dateAtt.substring(0, 4)).intValue(), Integer.valueOf(dateAtt.substring(4, 6)).intValue() - 1,
          Integer.valueOf(dateAtt.substring(6, 8)).intValue());
      return calendar.getTime();
    } else { // else date is in 'yyyy-mm-dd' format
      calendar.set(Integer.valueOf(dateAtt.substring(0, 4)).intValue(), Integer.valueOf(dateAtt.substring(5, 7)).intValue() - 1,
          Integer.valueOf(dateAtt.substring(8, 10)).intValue());
      return calendar.getTime();
    }
  }


  @Override
  public LinkManager getLinkManager(final String pslId) {
    // Returns the manager stored under the given key, which manageLink sets to the first
    // aircraft's MSN, or the current manager otherwise.
    if (StringUtils.isNotBlank(pslId) && linkManagerMap.containsKey(pslId)) {
      return linkManagerMap.get(pslId);
    }
    return linkManager;
  }

  /**
   * Get the URI of the intermediate data folder, ending with a slash.
   */
  @Override
  public String getIntermediateDataPathToURI( ) {
    return intermediateDataPath.toURI().toString() + "/";
  }

  @Override
  protected void finalize() throws Throwable {
    dataPath = null;
    duSolMap = null;
    duSolCode = null;
    fileMap = null;
    folderMap = null;
    hlElements = null;
    intermediateDataPath = null;
    lastLevelPslList = null;
    linkManager = null;
    opsComposer = null;
    intermediatePslFileMap = null;
    revContentMap = null;
    revEffectMap = null;
    revMDataMap = null;
    startDocument = null;
    hlNbrMap = null;
    weighingReportFilename = null;
    super.finalize();
  }


  @Override
  public Date getProductRevDate( ) {
    return productRevDate;
  }

  /**
   * Implement the getEffectivity method from the interface {@link ManualData}.
   */
  @Override
  public Effectivity getEffectivity( ) {
    return effectivity;
  }

  @Override
  public String getIllustrationPath( ) {
    // Absolute path of the temporary illustration folder; null with a warning only before
    // process() registered one.
    String path = null;
    if (folderMap.get("illustration") != null) {
      path = new File(temporaryPath, folderMap.get("illustration")).toURI()
          .getPath();
    }
    else {
      /* No illustration folder is defined in the map */
      logger.warn(Messages.getMessage("ManualData.618"));
    }
    return path;
  }

  /**
   * Get the external objects, or only the weighing reports among them.
   * 
   * @see com.briviza.ops.publisher.composer.ManualData#getExternalObject(boolean)
   */
  @Override
  public List<File> getExternalObject(boolean weighingReportOnly) {
    // Lists the temporary external-object folder, creating it when missing, and returns every
    // entry or only those registered as weighing reports.
    List<File> extObjList = new ArrayList<File>();
    String folderName = folderMap.get("extobject");
    if (folderName != null) {
      File folderExternalObject = new File(temporaryPath, folderName);
      if (!folderExternalObject.exists()) {
        folderExternalObject.mkdirs();
      }
      // Subfolders are returned as well, since every entry is listed.
      File[] fileArray = folderExternalObject.listFiles();
      for (File extObj : fileArray) {
        // Weighing reports are matched by bare file name.
        if (weighingReportOnly) {
          if (weighingReportFilename.contains(extObj.getName())) extObjList.add(extObj);
        }
        else {
          extObjList.add(extObj);
        }
      }
    }
    return extObjList;
  }

  @Override
  public void setWeighingReportFilename(String name) {
    // Only the last path component is kept, e.g. a/b/report.pdf is stored as report.pdf.
    String filename = new File(name).getName();
    weighingReportFilename.add(filename);
  }



  @Override
  public String getManual( ) {
    return manual;
  }

  /**
   * Get the code of the current customer.
   * 
   * @return the code of the current customer
   * 
   */
  @Override
  public String getCustomerCode( ) {
    return customerCode;
  }

  /**
   * Gets the customer name.
   * 
   * @return the customer name
   */
  @Override
  public String getCustomerName( ) {
    return customerName;
  }

  @Override
  public boolean isAatAll( ) {
    return aatAll;
  }

  /**
   * Implement of the function isHandbook from the interface {@link ManualData}.
   * 
   * @return true if the current manual is a Handbook.
   */
  @Override
  public boolean isHandbook( ) {

    // QRH and LRH, ignoring case, are the handbooks.
    return "QRH".equalsIgnoreCase(manual) || "LRH".equalsIgnoreCase(manual);
  }

  @Override
  public boolean isAFM( ) {
    // Manual type tests compare the layout-adjusted manual attribute ignoring case.
    return "AFM".equalsIgnoreCase(manual);
  }

  @Override
  public boolean isOSDCC( ) {
    return "OSD-CC".equalsIgnoreCase(manual);
  }
  
  public boolean isAPD( ) {
    return "APD".equalsIgnoreCase(manual);
  }

  @Override
  public boolean isFlightManual( ) {
    // FCOM and LMOM count as flight manuals.
    return "FCOM".equalsIgnoreCase(manual)
        || "LMOM".equalsIgnoreCase(manual);
  }

  public List<String> getDuSolCode( ) {
    return duSolCode;
  }

  public OpsComposerImpl getOpsComposer( ) {
    return opsComposer;
  }

  public Log getLogger( ) {
    return logger;
  }

  public Map<String, String> getFileMap( ) {
    return fileMap;
  }

  public Map<String, String> getFolderMap( ) {
    return folderMap;
  }

  public Map<String, DuSol> getDuSolMap( ) {
    return duSolMap;
  }

  /**
   * Gets the extension logo.
   * 
   * @return the extension logo
   */
  @Override
  public String getExtensionLogo( ) {
    return extensionLogo;
  }

  /**
   * Gets the extension logo customer.
   * 
   * @return the extension logo customer
   */
  @Override
  public String getExtensionLogoCustomer( ) {
    return extensionLogoCustomer;
  }

  /**
   * Gets the extension logo airbus.
   * 
   * @return the extension logo airbus
   */
  @Override
  public String getExtensionLogoAirbus( ) {
    return extensionLogoAirbus;
  }

  /**
   * Gets the name logo airbus.
   * 
   * @return The name logo airbus.
   */
  @Override
  public String getNameLogoAirbus( ) {
    return nameLogoAirbus;
  }

  public void setExtensionLogo(String extensionLogo) {
    this.extensionLogo = extensionLogo;
  }

  public void setExtensionLogoCustomer(String extensionLogoCustomer) {
    this.extensionLogoCustomer = extensionLogoCustomer;
  }

  public void setExtensionLogoAirbus(String extensionLogoAirbus) {
    this.extensionLogoAirbus = extensionLogoAirbus;
  }

  public void setNameLogoAirbus(String nameLogoAirbus) {
    this.nameLogoAirbus = nameLogoAirbus;
  }

  private void prefixHlID(String prefixId, Document doc, File currentPsl) throws ManualDataException {
    try {
      DocumentWrapper wrapper = OpsComposerParser.getDocumentWrapper(doc, currentPsl.toURI().getPath());
      XPathEvaluator evaluator = new XPathEvaluator(wrapper);
      List<?> result = evaluator.evaluate("//*[(self::highlight) or (self::hl-ref)]");
      for (Object highlight : result) {
        if (((Element) highlight).getName().equalsIgnoreCase("highlight")) {
          String refValue = ((Element) highlight).getAttributeValue("hl-id");
          ((Element) highlight).setAttribute("hl-id", prefixId.concat("_").concat(refValue));
        }
        if (((Element) highlight).getName().equalsIgnoreCase("hl-ref")) {
          String refValue = ((Element) highlight).getAttributeValue("ref");
          ((Element) highlight).setAttribute("ref", prefixId.concat("_").concat(refValue));
        }

      }
    }
    catch (ParserException e) {
      throw new ManualDataException(e);
    }
    catch (XPathException e) {
      throw new ManualDataException(e);
    }

  }

  private void processDOManagement(File file) throws ManualDataException {
    org.w3c.dom.Document startdocument = null;
    try {
      startdocument = OpsComposerParser.getDOMDocument(file);
    }
    catch (ParserException e) {
      throw new ManualDataException(e);
    }
    Set<String> invariantMapKey = invariantMap.keySet();
    for (String key : invariantMapKey) {
      Invariant invariant = invariantMap.get(key);
      if (invariant.getDuSolList().size() > 1) {
        DOManager doManager = new DOManager(invariant);
        doManager.setDataDir(dataPath.getPath());
        doManager.setEffectivity(effectivity);
        Invariant resultInvariant = null;
        try {
          resultInvariant = doManager.doManagement();
        }
        catch (DOException e) {
          throw new ManualDataException(e);
        }
        if (resultInvariant != null && doManager.isDoManagementApplied()) {
          /* Remove old defined DuSol */
          for (DuSol invDuSol : invariant.getDuSolList()) {
            duSolMap.remove(invDuSol.getCode());
            duSolCode.remove(invDuSol.getCode());
          }
          /* Add merged duSol elements */
          for (DuSol duSol : resultInvariant.getDuSolList()) {
            duSolMap.put(duSol.getCode(), duSol);
            duSolCode.add(duSol.getCode());
          }
          /* Update the invariant list with tne new invariant */
          invariantMap.put(invariant.getCode(), resultInvariant);
          updateProductStructure(startdocument, resultInvariant, doManager.getMergeDuSolMap());
        }
      }
    }

    /* Save the intermediate file */
    /* - delete intermediate file */
    file.delete();
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      OpsComposerParser.transform(startdocument, fos);
    }
    catch (FileNotFoundException e1) {
      throw new ManualDataException(e1);
    }
    catch (ParserException e) {
      throw new ManualDataException(e);
    }
    finally {
      if (fos != null) {
        try {
          fos.close();
        }
        catch (IOException e) {
        }
      }
    }
  }

  /**
   * Replace the du-sol children of the invariant in the product structure by the merged du-sol list.
   * 
   * @param document
   * @param invariant
   * @param mergeDuSolMap
   * @throws ManualDataException
   */
  private void updateProductStructure(org.w3c.dom.Document document, Invariant invariant,
      Map<DuSol, List<DuSol>> mergeDuSolMap) throws ManualDataException {
    XPath xPath = XPathFactory.newInstance().newXPath();
    if (document != null) {
      org.w3c.dom.Node invNode = null;
      try {
        invNode = (org.w3c.dom.Node) xPath.evaluate("//du-inv[@code='" + invariant.getCode()
            + "']", document, XPathConstants.NODE);
      }
      catch (XPathExpressionException e) {
        throw new ManualDataException(e);
      }
      if (invNode != null) {
        /* Delete du-sol which can have been merged */
        NodeList duSolList = invNode.getChildNodes();

        List<org.w3c.dom.Node> nodeToRemove = new ArrayList<org.w3c.dom.Node>();
        Map<String, String> chgAttributeValueMap = new HashMap<String, String>();
        List<String> hlNbrAttributeValueMap = new ArrayList<String>();
        List<String> hlRefAttributeValueMap = new ArrayList<String>();

        int length = duSolList.getLength();
        for (int i = 0; i < length; i++) {
          org.w3c.dom.Node duSolNode = duSolList.item(i);
          if (!duSolNode.getNodeName().equalsIgnoreCase("title")) {
            nodeToRemove.add(duSolNode);
            if (duSolNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
              if (duSolNode.getNodeName().equalsIgnoreCase("du-sol")) {
                /* Update of the CHG attribute when a du-sol has an @chg attribute */
                if (((org.w3c.dom.Element) duSolNode).hasAttribute("chg")) {
                  chgAttributeValueMap.put(
                      ((org.w3c.dom.Element) duSolNode).getAttribute("code"),
                      ((org.w3c.dom.Element) duSolNode).getAttribute("chg"));
                }
                /* Keep attributes hl-nbr and hl-ref value if it exists */
                if (((org.w3c.dom.Element) duSolNode).hasAttribute("hl-nbr")) {
                  hlNbrAttributeValueMap.add(((org.w3c.dom.Element) duSolNode).getAttribute("hl-nbr"));
                }
                if (((org.w3c.dom.Element) duSolNode).hasAttribute("hl-ref")) {
                  hlRefAttributeValueMap.add(((org.w3c.dom.Element) duSolNode).getAttribute("hl-ref"));
                }
              }
            }
          }

        }
        for (org.w3c.dom.Node node : nodeToRemove) {
          invNode.removeChild(node);
        }
        /* Add new du-sol in the product Structure */
        for (DuSol duSol : invariant.getDuSolList()) {
          List<DuSol> listDuSolMerged = mergeDuSolMap.get(duSol);
          String chgAttributeValue = null;
          String hlNbrAttributeValue = null;
          String hlRefAttributeValue = null;
          if (!chgAttributeValueMap.isEmpty()) {
            chgAttributeValue = this.calculateChgValueOnMergedDu(chgAttributeValueMap, listDuSolMerged);
            hlNbrAttributeValue = this.calculateHlNbrValueOnMergedDu(hlNbrAttributeValueMap);
            hlRefAttributeValue = this.calculateHlRefValueOnMergedDu(hlRefAttributeValueMap);
          }
          invNode.appendChild(this.createDuSolElement(document, duSol, chgAttributeValue, hlNbrAttributeValue,
              hlRefAttributeValue));
        }
      }
    }
  }


  private String calculateHlNbrValueOnMergedDu(List<String> hlNbrToMerge) {
    if (!hlNbrToMerge.isEmpty()) {
      StringBuffer tempHlNbr = new StringBuffer();
      int i = 0;
      for (String hlNbr : hlNbrToMerge) {
        tempHlNbr.append(hlNbr);
        i++;
        if (i < hlNbrToMerge.size()) tempHlNbr.append(",");
      }
      return tempHlNbr.toString();
    }
    return null;
  }

  private String calculateHlRefValueOnMergedDu(List<String> hlRefToMerge) {
    if (!hlRefToMerge.isEmpty()) {
      StringBuffer tempHlRef = new StringBuffer();
      int i = 0;
      for (String hlRef : hlRefToMerge) {
        tempHlRef.append(hlRef);
        i++;
        if (i < hlRefToMerge.size()) tempHlRef.append(",");
      }
      return tempHlRef.toString();
    }
    return null;
  }

  private String calculateChgValueOnMergedDu(Map<String, String> chgToMerge, List<DuSol> listDuSolMerged) {
    List<String> chgList = new ArrayList<String>();
    for (DuSol du : listDuSolMerged) {
      String chgValue = chgToMerge.get(du.getCode());
      if (chgValue != null) {
        chgList.add(chgValue);
      }
    }
    int ref = 0;
    for (String chg : chgList) {
      int chgInt = Constants.CHG_PRIORITY_MAP.get(chg);
      if (ref == 0) {
        ref = chgInt;
        continue;
      }
      if (chgInt <= ref) {
        ref = chgInt;
      }
    }
    Set<String> keys = Constants.CHG_PRIORITY_MAP.keySet();
    for (String key : keys) {
      if (Constants.CHG_PRIORITY_MAP.get(key) == ref) {
        return key;
      }
    }
    return null;
  }

  /**
   * Create DuSol element.
   * 
   * @param duSol the dusol
   * @return the Element corresponding to DuSol
   */
  private org.w3c.dom.Element createDuSolElement(org.w3c.dom.Document document, DuSol duSol, String chgValue,
      String hlNbrValue, String hlRefValue)
      throws ManualDataException {
    org.w3c.dom.Element duSolElement = document.createElement("du-sol");
    duSolElement.setAttribute("code", duSol.getCode());
    if (chgValue != null) {
      duSolElement.setAttribute("chg", chgValue);
      duSolElement.setAttribute("revised", "true");
      if (hlNbrValue != null && hlNbrValue.length() > 0) duSolElement.setAttribute("hl-nbr", hlNbrValue);
      if (hlRefValue != null && hlRefValue.length() > 0) duSolElement.setAttribute("hl-ref", hlRefValue);
    }
    org.w3c.dom.Element titleElement = document.createElement("title");
    titleElement.setTextContent(duSol.getTitle());
    duSolElement.appendChild(titleElement);

    org.w3c.dom.Element docContentRefElement = document.createElement("sol-content-ref");
    docContentRefElement.setAttribute("href", formatDUFilesPath(duSol.getDuFile()));
    docContentRefElement.setAttribute("revdate", duSol.getDuRevdate());
    duSolElement.appendChild(docContentRefElement);
    org.w3c.dom.Element docMetaRefElement = document.createElement("sol-mdata-ref");
    docMetaRefElement.setAttribute("href", formatDUFilesPath(duSol.getMuFile()));
    docMetaRefElement.setAttribute("revdate", duSol.getMuRevdate());
    duSolElement.appendChild(docMetaRefElement);
    return duSolElement;
  }

  private String formatDUFilesPath(String inputPath) {

    StringTokenizer tokenizer = new StringTokenizer(inputPath, File.separator);
    StringBuffer buffer = new StringBuffer();
    while (tokenizer.hasMoreTokens()) {
      buffer = buffer.append(tokenizer.nextToken());
      if (tokenizer.hasMoreTokens()) buffer = buffer.append("/");
    }
    return buffer.toString();
  }

  /**
   * This methods inserts a chg attribute is the element has no chg attribute. If the chg attribute exists, do not
   * modify it
   * 
   * @param element
   */
  private void addChgAttribute(Object element, XpathRevisionMark mark, File currentFile) {
    if (element instanceof Element) {
      Element el = (Element) element;
      /*
       * Add the chg attribute only if there is not chg attribute in the element othewise the chg attribute wins on the
       * last created.
       */
      if (el.getAttribute("chg") == null) {
        el.setAttribute("chg", mark.getStatus());
      }
      /* For element group and title only we can have a conflit chg priority */
      else if (el.getName().equalsIgnoreCase("group")
          || (el.getName().equalsIgnoreCase("title") && el.getParentElement().getName().equals("group"))) {
        String currentChgValue = el.getAttributeValue("chg");
        String newChgValue = mark.getStatus();
        Integer currentPriority = Constants.CHG_PRIORITY_MAP.get(currentChgValue);
        Integer newPriority = Constants.CHG_PRIORITY_MAP.get(newChgValue);
        boolean updateChg = false;
        if (currentPriority != null && newPriority != null) {
          if (newPriority < currentPriority && newPriority >= 0) {
            updateChg = true;
          }
        }
        String idGroup = el.getParentElement().getAttributeValue("id");
        String groupPath = "group['" + idGroup + "']";
        if (el.getName().equalsIgnoreCase("title")) {
          groupPath += "/title";
        }
        logger.info(Messages.getMessage("ManualDataImpl.4", currentFile.getName(), el.getName(), groupPath,
            currentChgValue, newChgValue, (updateChg ? newChgValue : currentChgValue)));
        if (updateChg) {
          el.setAttribute("chg", newChgValue);
        }
      }
      else {
        logger.warn(Messages.getMessage("ManualDataImpl.2", currentFile.getName(), el.getName(), mark.getXPath()));
      }
    }
    if (element instanceof Attribute) {
      Attribute attr = (Attribute) element;
      Element el = attr.getParent();
      if (el.getAttribute("chg") == null) {
        el.setAttribute("chg", mark.getStatus());
      }
      else {
        logger.warn(Messages.getMessage("ManualDataImpl.12", currentFile.getName(), attr.getName(), mark.getXPath()));
      }
    }
  }

  private void addHlRefAttribute(Object element, XpathRevisionMark mark) {
    if (element instanceof Element) {
      Element el = (Element) element;
      if (mark.hasHlRef()) {
        /* Append the hl-ref values to an existing hl-ref attribute, otherwise create it */
        Attribute hlRefAttribute = el.getAttribute("hl-ref");
        if (hlRefAttribute != null) {
          el.setAttribute("hl-ref", hlRefAttribute.getValue().concat(",").concat(mark.getHlRefToString()));
        }
        else {
          el.setAttribute("hl-ref", mark.getHlRefToString());
        }
        /* Set the @hl-ref-del="true" if the revmark type is referenced in deletedRevMarkTypeSet */
        if (mark.getDeletedRevMarkTypeSet() != null && mark.getDeletedRevMarkTypeSet().size() > 0) {
          el.setAttribute("hl-ref-del", "true");
        }
        /* Set the @hl-move="true" if the revmark type is referenced in movedRevMarkTypeSet */
        if (mark.getMovedRevMarkTypeSet() != null && mark.getMovedRevMarkTypeSet().size() > 0) {
          el.setAttribute("hl-move", "true");
        }
        /* Set the @hl-rename="true" if the revmark type is referenced in renamedRevMarkTypeSet */
        if (mark.getRenamedRevMarkTypeSet() != null && mark.getRenamedRevMarkTypeSet().size() > 0) {
          el.setAttribute("hl-rename", "true");
        }
      }
      if (mark.hasHlRefMove()) {
        /* Append the hl-ref-move values to an existing hl-ref-move attribute, otherwise create it */
        Attribute hlRefMoveAttribute = el.getAttribute("hl-ref-move");
        if (hlRefMoveAttribute != null) {
          el.setAttribute("hl-ref-move", hlRefMoveAttribute.getValue().concat(",").concat(mark.getHlRefMoveToString()));
        }
        else {
          el.setAttribute("hl-ref-move", mark.getHlRefMoveToString());
        }

        /* Set the @hl-move="true" if the revmark type is referenced in movedRevMarkTypeSet */
        if (el.getAttribute("hl-move") == null) {
          if (mark.getMovedRevMarkTypeSet() != null && mark.getMovedRevMarkTypeSet().size() > 0) {
            el.setAttribute("hl-move", "true");
          }
        }
      }
    }
    if (element instanceof Attribute) {
      Attribute attr = (Attribute) element;
      Element el = attr.getParent();
      if (mark.hasHlRef()) {
        /* Append the hl-ref values to an existing hl-ref attribute of the parent, otherwise create it */
        Attribute hlRefAttribute = el.getAttribute("hl-ref");
        if (hlRefAttribute != null) {
          el.setAttribute("hl-ref", hlRefAttribute.getValue().concat(",").concat(mark.getHlRefToString()));
        }
        else {
          el.setAttribute("hl-ref", mark.getHlRefToString());
        }
      }
    }
  }

  /**
   * Truncate the issue values at the first dot. <br/>
   * At product level, the issue attribute of the product is truncated when its doc-type is one of the
   * PACKAGE_PRODUCTION_TYPES; otherwise the pack-issue attribute of each pack-data element is truncated. <br/>
   * For example a value of 4.0 becomes 4.
   * 
   * @param doc
   */
  private void processPackIssue(Document doc, File currentFile, boolean isProductlevel) throws ManualDataException {
    try {
      DocumentWrapper wrapper = OpsComposerParser.getDocumentWrapper(doc, currentFile.toURI().getPath());
      XPathEvaluator evaluator = new XPathEvaluator(wrapper);
      if (isProductlevel) {
        List<?> result = evaluator.evaluate("/product");
        for (Object product : result) {
          String docType = ((Element) product).getAttributeValue("doc-type");
          /* Check for production type */
          if (docType != null && Constants.PACKAGE_PRODUCTION_TYPES.contains(docType)) {
            String issueValue = ((Element) product).getAttributeValue("issue");
            if (issueValue != null) {
              if (issueValue.contains(".")) {
                ((Element) product).setAttribute("issue", issueValue.substring(0, issueValue.indexOf(".")));
              }
            }
          }
        }
      }
      else {
        List<?> result = evaluator.evaluate("//pack-data");
        for (Object product : result) {
          String packIssueValue = ((Element) product).getAttributeValue("pack-issue");
          if (packIssueValue != null) {
            if (packIssueValue.contains(".")) {
              ((Element) product).setAttribute("pack-issue", packIssueValue.substring(0, packIssueValue.indexOf(".")));
            }
          }
        }
      }

    }
    catch (ParserException e) {
      throw new ManualDataException(e);
    }
    catch (XPathException e) {
      throw new ManualDataException(e);
    }
  }

  @Override
  public boolean isMsnProduction( ) {
    // Per-MSN production needs a handbook with real aircraft, not an envelope, no preview liminary
    // pages, no split PDF and no on-ground format.
    return isHandbook() && !effectivity.isVirtualAircraft() && !handbookEnveloppe
        && opsComposer.getLiminaryPage() != ManualPLPConfiguration.LiminaryPageType.PREVIEW
        && !opsComposer.isSplitPdf() && !opsComposer.isOnGroundFormat();
  }

  /**
   * Add a discrepancy item.
   * 
   * @param pslId the psl id
   * @param severity the severity
   * @param message the message
   * @return an empty string
   * @see com.briviza.ops.publisher.composer.ManualData#addDiscrepancyItem(String, String, String)
   */
  @Override
  public String addDiscrepancyItem(String pslId, String severity, String message) {
    Object object = null;
    DiscrepancyItem.DiscrepancySeverity sev;
    // valueOf needs the exact enum name; anything else, including a lower-case name or null, falls
    // back to ERROR.
    try {
      sev = DiscrepancyItem.DiscrepancySeverity.valueOf(severity);
    }
    catch (Exception e) {
      sev = DiscrepancyItem.DiscrepancySeverity.ERROR;
    }
    // The pslId is recorded as the item's category.
    discrepancyReport.add(new DiscrepancyItem(pslId, sev, message));
    return "";
  }

  @Override
  public boolean isHandbookEnveloppe( ) {
    return handbookEnveloppe;
  }

  @Override
  public String getIssueDate( ) {
    return issueDate;
  }


  @Override
  public String getMostRecentMSN( ) {
    return mostRecentMSN;
  }

  /**
   * 
   * @see com.briviza.ops.publisher.composer.ManualData#isMsnNoDiff(java.lang.String)
   */

  @Override
  public boolean isMsnNoDiff(String msnCurrent) {
    // Exact membership in the space-separated list, e.g. "0012 0034" contains 0012 but not 12.
    List<String> msnNoIncrList = new ArrayList<String>();
    if (opsComposer.getMsnNoIncr() != null) {
      msnNoIncrList = Arrays.asList(opsComposer.getMsnNoIncr().split(" "));
    }
    // With no list, no MSN matches.
    return msnNoIncrList.contains(msnCurrent);
  }  
  /**
   * Set the military approbation authority.
   * 
   * @param approbationAuthority the military approbation authority
   */
  @Override
  public void setApprobationMilitary(String approbationAuthority) {
    this.approbationAuthorityMilitary = approbationAuthority;
  }

  @Override
  public void setApprobationCivil(String approbationAuthority) {
		this.approbationAuthorityCivil = approbationAuthority;
	}

	@Override
	public String getApprobationMilitary() {
    return approbationAuthorityMilitary;
  }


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
        // The GTRL revdate option wins when not blank; otherwise the issue date is used.
        if(StringUtils.isNotBlank(opsComposer.getGTRLRevdate())){
            return opsComposer.getGTRLRevdate();
        }else{
            return issueDate ;
        }
    }

    @Override
    public String getGTRLPrevRevDate() {
        // Same override rule for the previous revdate.
        if(StringUtils.isNotBlank(opsComposer.getGTRLPrevRevdate())){
            return opsComposer.getGTRLPrevRevdate();
        }else{
            return prevRevDate;
        }
    }

    @Override
    public boolean isGTRLMajorEvent(){
        // The major event option wins when set, otherwise the manual's own flag.
        if(opsComposer.getGTRLmajorEvent()!=null){
            return opsComposer.getGTRLmajorEvent();
        }else{
            return isMajorEvent;
        }

    }

    @Override
    public boolean isGTRLFirstRevision(){
        // With both GTRL dates given, it is a first revision when they are equal ignoring case;
        // otherwise the manual's own flag is used.
        if(StringUtils.isNotBlank(opsComposer.getGTRLPrevRevdate())&&StringUtils.isNotBlank(opsComposer.getGTRLRevdate())){
            return opsComposer.getGTRLPrevRevdate().equalsIgnoreCase(opsComposer.getGTRLRevdate());
        }else{
            return isFirstRevision;
        }
    }

    @Override
    public String getXSLParamValue(String id) {
        // Searches the external XSL parameters by equal key; null when there are no parameters or
        // no match.
        String result = null;
        if (opsComposer.getExtXSLParameters() != null) {
            // The first matching key ends the search.
            for (Object key : opsComposer.getExtXSLParameters().keySet()) {
                if (key.equals(id)) {
                    result = opsComposer.getExtXSLParameters().get(key);
                    break;
                }
            }
        }
        return result;
    }

    private void addHiddenAttribute(String key, Document tree, File file) throws ManualDataException {
        // Marks the solution's du-inv in the product with opsc-hidden when its invariant is
        // hidden; nothing is done otherwise.
        DuSol duSol = duSolMap.get(key);
        if (duSol.getDuInv().isHidden()) {
            try {
                DocumentWrapper treeWrapper = OpsComposerParser.getDocumentWrapper(tree, file.toURI().getPath());
                XPathEvaluator evaluator = new XPathEvaluator(treeWrapper);
                // Only the first du-inv with the invariant's code is marked.
                String expression = "//du-inv[@code='" + duSol.getDuInv().getCode() + "']";
                List evaluate = evaluator.evaluate(expression);
                if (evaluate != null && !evaluate.isEmpty()) {
                    Element deliveryEl = (Element) evaluate.get(0);
                    // The attribute is set for each solution of the invariant, always to the same
                    // value.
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
        // Decodes approbation metadata of a solution once; a DuSol that already has it is left
        // alone.
        DuSol duSol = duSolMap.get(duCode);
        if (duSol.getDumdata() == null) {
            try {
                DocumentWrapper treeWrapper = OpsComposerParser.getDocumentWrapper(tree, file.toURI().getPath());
                XPathEvaluator evaluator = new XPathEvaluator(treeWrapper);

                Element duElement = tree.getRootElement();
                // Military when any cond under an operational condition's formula has crit-id MIL,
                // in any case.
                String query = "exists(//opecond//struct-formula//cond[upper-case(@crit-id)='MIL'])";
                Boolean milApp = (Boolean) evaluator.evaluateSingle(query);
                // The boolean selects the authority type stored with the metadata.
                DuMdata.AuthorityType authorityType = milApp ? DuMdata.AuthorityType.MILITARY : DuMdata.AuthorityType.CIVIL;
                PackData packData = null;
                // With several pack-data elements the last one in document order is kept; with
                // none the pack data is null.
                for (Iterator packDataIterator = duElement.getDescendants(new ElementFilter("pack-data")); packDataIterator.hasNext(); ) {
                    Element packDataEl = (Element) packDataIterator.next();
                    packData = new PackData(packDataEl.getAttributeValue("pack-id"), packDataEl.getAttributeValue("pack-type"),
                            packDataEl.getAttributeValue("pack-issue"), packDataEl.getAttributeValue("pack-importance"));
                }
                // Approbation type, status, must-be-approved and origin are read from the metadata
                // root.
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
        // Writes the authority type and, for approved DUs, a linked approbation DU on the metadata
        // root.
        DuSol duSol = duSolMap.get(duCode);
        decodeDUMdata(duCode, tree, file);
        // decodeDUMdata has just filled the metadata, so the authority type is available.
        tree.getRootElement().setAttribute("authority-type", duSol.getDumdata().getAuthorityType().toString());

        List<String> linkedApprobationDus = new ArrayList<String>();

        // Only DUs that must be approved and are released or approved, ignoring case, are linked.
        if (duSol.getDumdata() != null && "true".equals(duSol.getDumdata().getMustBeApproved()) && ( "released".equalsIgnoreCase(duSol.getDumdata().getStatus()) ||
                "approved".equalsIgnoreCase(duSol.getDumdata().getStatus()) )) {

            // An approbation DU links to itself when both PSL kinds exist and DEFAPP holds one
            // with the same authority and approbation type; LEDU paper and PDF are then switched
            // on.
            if ("approbation".equals(duSol.getType())) {
                if (this.existsPslDuapp && existsPslDefapp && existsMatchingApprobationDUinApproCpDefapp(duSol, duFolder, muFolder)) {
                 // duCode is a  linked approbation DU
                    tree.getRootElement().setAttribute("linked-approbation-du", duCode);
                    opsComposer.setGenerateLeduPaper(true);
                    opsComposer.setGenerateLeduPdf(true);
                }  
            } else {
                // Other DUs search first among the APPRO-CP solutions.
                loadLinkedApprobationDus(muFolder, duFolder, duSol, linkedApprobationDus, this.duSolCodeInPSLApproCP);
                if (this.existsPslDuapp && this.existsPslDefapp) {
                    if (linkedApprobationDus.isEmpty()) {                        
                        // With no result there, and a matching DEFAPP solution, the search is
                        // repeated over solutions outside APPRO-CP.
                        if (existsMatchingApprobationDUinApproCpDefapp(duSol, duFolder, muFolder)) {  
                            opsComposer.setGenerateLeduPaper(true);
                            opsComposer.setGenerateLeduPdf(true);
                            
                          //find the DUs that are not in PSL APPRO-CP
                            List<String> list = new ArrayList<String>(this.duSolCode);
                            // Codes outside APPRO-CP, in document order.
                            list.removeAll(this.duSolCodeInPSLApproCP);
                            loadLinkedApprobationDus(muFolder, duFolder, duSol, linkedApprobationDus, list);
                        }                        
                    } else {                      
                       // linked approbation DU found
                        opsComposer.setGenerateLeduPaper(true);
                        opsComposer.setGenerateLeduPdf(true); 
                    }                    
                }  

                // The first linked code, or an empty string when none was found.
                String linkedApprobationDu = "";
                if (!linkedApprobationDus.isEmpty()) {
                    linkedApprobationDu = linkedApprobationDus.get(0);
                }

                // set linked-approbation-du attribute to linked approbation Du, if there are any
                tree.getRootElement().setAttribute("linked-approbation-du", linkedApprobationDu);
            }
        }
    }

    private void loadLinkedApprobationDus(File muFolder, File duFolder, DuSol duSol, List<String> linkedApprobationDus, Collection<String> duCodes) throws ManualDataException {
        // Adds linked approbation candidates to the list; the DU's pack data decides which rule
        // applies.
        String origin = duSol.getDumdata().getOrigin();
        List<String> duSolLinkedBecauseOfIssuePackIdCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueAuthorityIdCodes = new ArrayList<String>();
        List<String> duSolLinkedBecauseOfIssueAuthorityCodes = new ArrayList<String>();
        // Each candidate is decoded on demand from the source folders.
        for (String code : duCodes) {
            DuSol duSol1 = duSolMap.get(code);
            decodeDU(duFolder, muFolder, duSol1);
            if ("approbation".equalsIgnoreCase(duSol1.getType()) && duSol1.getDumdata() != null) {
                String linkedDuOrigin = duSol1.getDumdata().getOrigin();
                // Without pack data, only candidates exactly at APPRO-CP-DEFAPP with the same
                // authority type are considered.
                if (duSol.getDumdata().getPackData() == null) {
                    if (duSol1.getPsPath().equals("APPRO-CP-DEFAPP")) {
                        boolean shareSameAuthority = doesDuShareSameAuthorityType(duSol, duSol1);
                        boolean shareSameApprobationType = doesDuShareSameApprobationType(duSol, duSol1);
                        if (shareSameAuthority) {
                            if (shareSameApprobationType) {
                                // Same approbation type: same origin goes to the first tier,
                                // otherwise the DU's origin must equal the fixed origin value
                                // tested here for the second tier.
                                if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                                    duSolLinkedBecauseOfIssuePackIdCodes.add(code);
                                } else if ("airbus".equalsIgnoreCase(origin)) {
                                    duSolLinkedBecauseOfIssueCodes.add(code);
                                }
                            } else if (StringUtils.isEmpty(duSol1.getDumdata().getApprobationType())) {
                                // Candidates with an empty approbation type form the third and
                                // fourth tiers by the same origin rule.
                                if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                                    duSolLinkedBecauseOfIssueAuthorityIdCodes.add(code);
                                } else if ("airbus".equalsIgnoreCase(origin)) {
                                    duSolLinkedBecauseOfIssueAuthorityCodes.add(code);
                                }
                            }
                        }
                    }
                } else {
                    // With pack data of type CP or TR, candidates with equal pack data are linked;
                    // same-origin ones go to the front, e.g. B then A with A same origin gives [A,
                    // B].
                    if (("CP".equals(duSol.getDumdata().getPackData().getPackType()) || "TR".equals(duSol.getDumdata().getPackData().getPackType())) &&
                            (duSol1.getDumdata().getPackData() != null && duSol1.getDumdata().getPackData().equals(duSol.getDumdata().getPackData()))) {
    
                        if (origin.equalsIgnoreCase(linkedDuOrigin)) {
                            linkedApprobationDus.add(0, code);
                        } else {
                            linkedApprobationDus.add(code);
                        }
                    }
                }
            }
        }

        // Only the first non-empty tier is added to the list.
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
    
    private boolean existsMatchingApprobationDUinApproCpDefapp(DuSol duSol, File duFolder, File muFolder) throws ManualDataException {  
      //is there are DU in PSL APPRO-CP-DEFAPP which matches the criteria specific to the DU being processed
        //Linked Approbation DUs must be in the PSL APPRO-CP-DEFAPP and must have the same pair {Authority, Approbation Type}
        for (String code : this.duSolCodeInPSLApproCP) {
            // Checks the APPRO-CP solutions for one under APPRO-CP-DEFAPP that is an approbation
            // DU with metadata.
            DuSol duSolApproCpDefapp = duSolMap.get(code);
            decodeDU(duFolder, muFolder, duSolApproCpDefapp);
            // Type and metadata are decoded lazily for each candidate.
            if (duSolApproCpDefapp.getPsPath().startsWith("APPRO-CP-DEFAPP") &&
                    "approbation".equalsIgnoreCase(duSolApproCpDefapp.getType()) && duSolApproCpDefapp.getDumdata() != null) {
                if (doesDuShareSameAuthorityType(duSol, duSolApproCpDefapp) && doesDuShareSameApprobationType(duSol, duSolApproCpDefapp)) {
                    return true;
                }    
            }
      }
      
     return false;      
    }   

    private static boolean doesDuShareSameAuthorityType(DuSol duSol, DuSol duSolApproCpDefapp) {        
        // Authority types must be equal.
        return duSolApproCpDefapp.getDumdata().getAuthorityType().equals(duSol.getDumdata().getAuthorityType());
    }

    private static boolean doesDuShareSameApprobationType(DuSol duSol, DuSol duSolApproCpDefapp) {      
        // Approbation types are compared ignoring case; two null values count as equal.
        return StringUtils.equalsIgnoreCase(duSol.getDumdata().getApprobationType(), duSolApproCpDefapp.getDumdata().getApprobationType());
    }
    
    private void decodeDU(File duFolder, File muFolder, DuSol duSol) throws ManualDataException {
        // The type is read from the DU content in the source folder only when still unknown.
        if (duSol.getType() == null && duSol.getDuFile() != null) {
            String duFileName = new File(duSol.getDuFile()).getName();
            try {
                File file = new File(duFolder, duFileName);
                Document duSolTree = OpsComposerParser.getDocument(file);
                decodeDuType(duSol.getCode(), duSolTree);
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
        }

        // Metadata is decoded from the source metadata folder and nothing is written back.
        if (duSol.getDumdata() == null) {
            String muFileName = new File(duSol.getMuFile()).getName();
            File file = new File(muFolder, muFileName);
            try {
                Document duMuTree = OpsComposerParser.getDocument(file);
                //processing depending of the mode (pack issue display and DU Mdata)
                if (opsComposer.getPackIssueDisplayMode().equals(OpsComposerImpl.PackIssueDisplayMode.MAJOR_ONLY)) {
                    // Pack issues are truncated before decoding so they match the treated
                    // metadata.
                    processPackIssue(duMuTree, file, false);
                }
                decodeDUMdata(duSol.getCode(), duMuTree, file);               
            } catch (ParserException e) {
                throw new ManualDataException(e);
            }
        }
    }
    
    /**
     * Writes GLOBAL-PLP.xml from the most recent MSN's product structure, adding OEB or LMB PSLs
     * of other MSNs and adjusting their ranges when pack data was registered.
     */
    private void createGlobalProductStructure(String mostRecentPslCode) throws ManualDataException {
        logger.info(Messages.getMessage("ManualDataImpl.81"));
        try {
            //Copy MostRecentPsl into GLOBAL-PLP.xml
            File mostRecentGlobalProdstructFile = getIntermediateProdStructFile(getMostRecentMSN());
            // The most recent MSN selects its PLP- file, or the first file when none matches.
            Document prodstructTree1 = OpsComposerParser.getDocument(mostRecentGlobalProdstructFile);
            
            DocumentWrapper globalProdstructWrapper = OpsComposerParser.getDocumentWrapper(prodstructTree1,
                    mostRecentGlobalProdstructFile.toURI().getPath());

            // Without registered pack data the base structure is written unchanged.
            if (!packDataMsnMap.isEmpty()) {                
                //if there are OEB/ LMB linked DUs .. do this part.
               //get MostRecentGlobalProdstruct
                File mostRecentPslProdstructFile = getIntermediateProdStructFile(getMostRecentMSN());
                // The same file is parsed again as the document to extend.
                Document prodstructTree = OpsComposerParser.getDocument(mostRecentPslProdstructFile);
                
                globalProdstructWrapper = OpsComposerParser.getDocumentWrapper(prodstructTree,
                        mostRecentPslProdstructFile.toURI().getPath());
                XPathEvaluator globalProdStructXpathEvaluator = new XPathEvaluator(globalProdstructWrapper);
         
             // find the first PSL whose PSLCODE starts with mostRecentPslCode
                
               Element mostRecentPsl = null;
               // The first PSL whose PSLCODE starts with the product type receives the added PSLs.
               Iterator iter = globalProdStructXpathEvaluator.evaluate("//PSL[starts-with(@PSLCODE,'"
                       + mostRecentPslCode + "')]").iterator();
                if (iter.hasNext()) {
                    mostRecentPsl = (Element) iter.next();
                }

                if (mostRecentPsl != null) {
                    

                    // Only pack ids not seen on the most recent MSN are added from elsewhere.
                    for (Map.Entry<String, Set<String>> entry : packDataMsnMap.entrySet()) {
                        String oebLmbCode = entry.getKey();
                        Set<String> msnSet = entry.getValue();

                        //only pack-ids whose MSN set does not contain the most recent MSN
                        if (!msnSet.isEmpty() && !(msnSet.contains(getMostRecentMSN()))) {
                            // One MSN of the set is used, and its product structure supplies the
                            // PSLs.
                            String msn = msnSet.iterator().next();
                            // get Prodstruct of other msns
                            File oldProdstructFile = getIntermediateProdStructFile(msn);
                            Document olderProdstructTree = OpsComposerParser.getDocument(oldProdstructFile);

                            DocumentWrapper globalProdStructWrapper2 = OpsComposerParser.getDocumentWrapper(olderProdstructTree,
                                    oldProdstructFile.toURI().getPath());

                            //Path : //PSL[starts-with(@PSLCODE, pslCode)]/PSL containing a DU-SOL with the given PACK-ID
                            XPathEvaluator setModelCodeEvaluator = new XPathEvaluator(globalProdStructWrapper2);
                             // Sub-PSLs of the matching PSL that hold a DU-SOL with that pack id
                             // are cloned and appended.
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
                        // Every pack id then sets the ranges of its DU-SOLs to the aircraft of its
                        // MSN set.
                        String oebLmbCode = entry.getKey();
                        Set<String> msnSet = entry.getValue();
                        //Path: PLP/PSL(s) [PSL[starts-with(@PSLCODE,pslCode")]/DU-SOL[descendant::PACK-DATA/@PACK-ID = oebLMB_DU]
                        List xpathResult2 = globalProdStructXpathEvaluator.evaluate("//PSL[starts-with(@PSLCODE,'"
                                + mostRecentPslCode + "')]/descendant::DU-SOL[descendant::PACK-DATA/@PACK-ID = '" + oebLmbCode + "']/descendant::EFFECT/AIRCRAFT-RANGES/EFFACT|"
                                + "//PSL[starts-with(@PSLCODE,'" + mostRecentPslCode + "')]/descendant::DU-SOL[descendant::PACK-DATA/@PACK-ID = '" + oebLmbCode + "']/descendant::EFFECT/AIRCRAFT-RANGES/OPEN-EFFACT");
                        for (Element aircraftRangeElement : (List<Element>) xpathResult2) {
                            Element aircraftRangeElNormal = aircraftRangeElement.getChild("AIRCRAFT-RANGE");
                            Element aircraftRangeElAll = aircraftRangeElement.getChild("ALL");

                            // The MSN set is resolved to aircraft of the merged effectivity.
                            Set<Aircraft> oaMsn = effectivity.getAircraft(msnSet);
                            //test if we have to decode old aircraftrange
                            if (aircraftRangeElAll != null) {
                                // An ALL child is first replaced by an empty range element.
                                Element effectElement = (Element) aircraftRangeElAll.getParent();
                                //removing
                                effectElement.removeChild("ALL");
                                //adding
                                aircraftRangeElNormal = new Element("AIRCRAFT-RANGE");
                                effectElement.addContent(aircraftRangeElNormal);
                            }

                            // use 'ALL' when every aircraft is concerned
                            if (oaMsn.equals(new HashSet<Aircraft>(effectivity.getAircraftList()))) {
                                // The whole fleet gives ALL; any other set gets its range text,
                                // e.g. a pack id seen on two of three aircraft gets the range of
                                // those two.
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
            // The global structure goes into the INTERMEDIATE folder; a close failure is only
            // logged.
            FileOutputStream globalFos = new FileOutputStream(intermediateProdstructFile);
            try {
                OpsComposerParser.transform(globalProdstructWrapper, globalFos);
            } finally {
                try {
                    globalFos.close();
                } catch (IOException e) {
                    logger.info(Messages.getMessage("ManualData.11"));
                }
            }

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

    /**
     * Replaces the folder used by later writers, GLOBAL-PLP.xml included.
     */
    public void setIntermediateDataPath(File intermediateDataPath) {
        this.intermediateDataPath = intermediateDataPath;
    }

    @Override
    public File getIntermediateDataPath() {
        return intermediateDataPath;
    }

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
