package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.effectivity.exception.EffectivityException;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.psl.Psl;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.net.URI;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;

public class ManualDataImpl implements ManualData {

  private OpsComposerImpl opsComposer;
  private Document startDocument;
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
  private String aircraftProgram;
  private Map<String, DuSol> duSolMap = new HashMap<>();
  private List<String> duSolCode = new ArrayList<>();
  private Map<String, Invariant> invariantMap = new HashMap<>();
  private List<Psl> lastLevelPslList = new ArrayList<>();
  private Map<String, String> fileMap = new HashMap<>();
  private Map<String, String> folderMap = new HashMap<>();
  private Effectivity effectivity;
  private DiscrepancyReport discrepancyReport;
  private int exchangeMajorVersion;
  private File startFile;
  private String productionType;
  private boolean existsPslDuapp = false;
  private boolean existsPslDefapp = false;
  private Set<String> duSolCodeInPSLApproCP = new HashSet<>();

  /**
   * Returns sectname -> (XPath key -> revision mark) for every publication-info element of the
   * metadata document.
   */
  private Map<String, Map<String, XpathRevisionMark>> decodePublicationInfoInPSMdata(DocumentWrapper mdataDocumentWrapper,
      DocumentWrapper currentDocumentWrapper) throws XPathException {

    Map<String, Map<String, XpathRevisionMark>> result = new HashMap<>();
    final String expression = "//publication-info";

    for (Element pub : (List<Element>) new XPathEvaluator(mdataDocumentWrapper).evaluate(expression)) {
      String path = pub.getAttributeValue("path");
      String revDate = pub.getAttributeValue("revdate");
      String sectname = pub.getAttributeValue("sectname");
      // Entries with a null or empty path are dropped. Revdate and sectname are not checked, so a
      // missing sectname groups under a null key.
      if (path != null && !"".equals(path)) {
        if (path.equals("/") || path.equals("/*")) { // on ne peut pas faire d'operation sur "/" ou "/*"
          path = "/*[1]";
        }
        XpathRevisionMark xrm = new XpathRevisionMark();
        xrm.setXPath(path);
        xrm.setStatus(revDate);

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


  private void decodeRevMarksInDUMdata(Document documentWrapper, File filename) throws ManualDataException {

    try {
      DocumentWrapper mdataDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, filename.toURI().getPath());
      revEffectMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//effect-revisions", false, null);
      revMDataMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//mdata-revisions", false, null);
      revContentMap = decodeRevMarksInMdata(mdataDocumentWrapper, "//content-revisions", true, null);

    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.601", filename.getPath()), e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

  }

  private void decodeStart() throws ManualDataException {
    URI startFileUri = startFile.toURI();

    if (exchangeMajorVersion < 0) { // only when exchange major version is not set

      try {
        org.w3c.dom.Document doc = OpsComposerParser.getDOMDocument(startFile);

        String publicId = doc.getDoctype().getPublicId();
        // Keeps only the text between the last "_EXCH-VER" and the next "//". Example: "-//X//DTD
        // Y_EXCH-VER6.1//EN" gives "6.1".
        publicId = publicId.replaceFirst(".*_EXCH-VER", "");
        publicId = publicId.replaceFirst("//.*", "");

        // 5.1, 6.0 and 6.1 must match exactly. 7.0 to 10.0 are prefixes, so "7.0.2" is accepted
        // too.
        if (publicId == null
            || (!publicId.equals("5.1") && !publicId.equals("6.0") && !publicId.equals("6.1") && !publicId.startsWith("7.0")
                && !publicId.startsWith("8.0") && !publicId.startsWith("9.0") && !publicId.startsWith("10.0"))) {
          throw new ManualDataException(Messages.getMessage("OpsComposer.7"));
        }

        // The version needs at least two dot-separated numbers. "10.0" gives major 10 and minor 0;
        // with "7.0.2" the third token is ignored.
        StringTokenizer st = new StringTokenizer(publicId, ".");
        exchangeMajorVersion = Integer.parseInt(st.nextToken());
        int exchangeMinorVersion = Integer.parseInt(st.nextToken());
        opsComposer.setExchangeMajorVersion(exchangeMajorVersion);
        opsComposer.setExchangeMinorVersion(exchangeMinorVersion);
      } catch (ParserException e) {
        // A start file that cannot be parsed is reported with the parameters message, not the
        // parser's own.
        throw new ManualDataException(Messages.getMessage("OpsComposerParameters.3"));
      }

    }

    try {

      startDocument = OpsComposerParser.getDocument(startFile);

      // Cleared so that decoding another start file does not keep paths from the previous one.
      folderMap.clear();
      fileMap.clear();

      DocumentWrapper doc = OpsComposerParser.getDocumentWrapper(this.startDocument, startFileUri.getPath());
      final String expression = "//component-path|//starter";
      for (Element component : (List<Element>) new XPathEvaluator(doc).evaluate(expression)) {
        // Both nature and type must be present, since getAttribute gives null for a missing
        // attribute.
        String nature = component.getAttribute("nature").getValue();
        String type = component.getAttribute("type").getValue();
        String path = component.getTextNormalize();

        // Turns the slash path into a platform path with a leading separator. Empty segments are
        // dropped, so "a//b" becomes "/a/b" on Unix and "\a\b" on Windows.
        StringTokenizer st = new StringTokenizer(path, "/");
        StringBuffer sb = new StringBuffer();
        while (st.hasMoreTokens()) {
          sb = sb.append(File.separator).append(st.nextToken());
        }

        // Natures other than folder and file are ignored. A repeated type keeps the last path
        // read.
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

  private void decodeProdStruct(Document documentWrapper, File prodstructFilename) throws ManualDataException {

    String filename = prodstructFilename.getPath();

    try {
      // The root header is read first, so manual and the layout overrides are set before the
      // du-sol pass calls isHandbook().
      init(documentWrapper.getRootElement());
      DocumentWrapper prodstructDocumentWrapper = OpsComposerParser.getDocumentWrapper(documentWrapper, prodstructFilename.toURI().getPath());
      XPathEvaluator prodstructEvaluator = new XPathEvaluator(prodstructDocumentWrapper);
      decodeDuSolInfo(prodstructEvaluator, filename);
      constructLastLevelPslList(prodstructEvaluator, filename);
    } catch (XPathException e) {
      throw new ManualDataException(e);
    } catch (ParserException e) {
      throw new ManualDataException(e);
    }

  }

  private void decodeDuSolInfo(XPathEvaluator prodstructEvaluator, String filename) throws ManualDataException {
    try {
      // Every collection is cleared, so a second product structure starts from scratch.
      invariantMap.clear();
      duSolMap.clear();
      duSolCode.clear();
      duSolCodeInPSLApproCP.clear();
      final String expression = "//du-sol";
      for (Object currentDuSol : prodstructEvaluator.evaluate(expression)) {
        Element element = (Element) currentDuSol;

        String code = element.getAttributeValue("code");
        String title = element.getChildText("title");

        duSolCode.add(code);
        Element solContentRefElmt = element.getChild("sol-content-ref");
        // A du-sol without sol-content-ref gets one added to the document and is read again, so
        // the lines below can rely on it.
        if (solContentRefElmt == null) {
          addSolContentRef(element);
          solContentRefElmt = element.getChild("sol-content-ref");
        }
        String solContentRevDateStr = solContentRefElmt.getAttributeValue("revdate");
        String path1 = solContentRefElmt.getAttributeValue("href");
        StringTokenizer st1 = new StringTokenizer(path1, "/");
        StringBuffer sb1 = new StringBuffer();
        while (st1.hasMoreTokens()) {
          sb1 = sb1.append(File.separator).append(st1.nextToken());
        }
        String solContentPath = sb1.toString();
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
        // The parent of a du-sol is taken as its invariant. The first du-sol of an invariant code
        // sets its function code and title, and later ones reuse that object.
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
        // A repeated du-sol code ends the whole decode. Its code has already been appended to
        // duSolCode by then.
        if (duSolMap.containsKey(code)) {
          throw new ManualDataException(Messages.getMessage("ManualDataImpl.3", code));
        } else {
          duSolMap.put(code, duSol);
        }
        invariant.addSolution(duSol);

        StringBuilder psString = new StringBuilder();

        Element currentElement = element.getParentElement();

        boolean withApprovePSL = false;

        // The climb starts at the invariant and reaches the root. Only psl elements carrying a
        // pslcode contribute.
        for (; currentElement != null; currentElement = currentElement.getParentElement()) {

          if (currentElement.getName().equals("psl")) {
            String value = currentElement.getAttributeValue("pslcode");
            if (value != null) {
              // ancestors are walked upwards, so each code is prepended
              psString.insert(0, value + "-");

              // Set when an OEB or LMB code appears at any level above the du-sol, not only the
              // nearest one.
              if (value.startsWith("OEB") || value.startsWith("LMB")) {
                withApprovePSL = true;
              }
            }
          }
        }

        // Example: nested codes APPRO, CP, DUAPP build "APPRO-CP-DUAPP-" and end as
        // "APPRO-CP-DUAPP". With no psl ancestor the path is "".
        String psPath = psString.toString().replaceAll("^-|-$", "");

        duSol.setPsPath(psPath);

        // This is a prefix test, so any deeper path under APPRO-CP also counts.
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
    try {
      lastLevelPslList.clear();
      // Last level means a psl with no psl child. Its du-sol codes come from every du-inv below
      // it, in document order.
      for (Element element : (List<Element>) prodstructEvaluator.evaluate("//psl[not(child::psl)]")) {
        Psl pslItem = new Psl(element.getAttributeValue("id"));
        Iterator<Element> duInvIt = element.getDescendants(new ElementFilter("du-inv"));
        List<String> duSolList = new ArrayList<>();
        while (duInvIt.hasNext()) {
          for (Element duSol : (List<Element>) duInvIt.next().getChildren("du-sol")) {
            duSolList.add(duSol.getAttributeValue("code"));
          }
        }
        // A PSL with no du-sol is left out of the list.
        if (duSolList.size() != 0) {
          pslItem.setDuSolList(duSolList);
          lastLevelPslList.add(pslItem);
        }
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.605", filename), e);
    }
  }

  private void init(Element root) {
    String revDateAtt = root.getAttributeValue("revdate");
    Calendar calendar = Calendar.getInstance();
    if (revDateAtt != null) {
      // Decode if date format is 'yyyymmdd'
      if (revDateAtt.matches("\\d{8}")) {
        // Calendar months start at 0, hence the minus one. The hour, minute and second stay those
        // of the current time.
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

    // prod-type is read only from exchange version 7 on. Below that productionType keeps its
    // previous value.
    if (exchangeMajorVersion >= 7) {
      productionType = root.getAttributeValue("prod-type");
      if (productionType == null) {
        productionType = "";
      }
    }

    // The layout parameter is written into the root, so it overrides the document's manual
    // attribute for every later reader of the root.
    if (opsComposer.getLayout() != null) {
      root.setAttribute("manual", opsComposer.getLayout());
    }

    manual = root.getAttributeValue("manual");

    // Colour mode, LEDU output and page mode are only defaulted when the caller left them null.
    // They depend on manual, so that must be read first.
    if (opsComposer.getColorMode() == null) {
      if (isAFM() || isOSDCC() || isAPD()) {
        opsComposer.setColorMode(true);
      } else {
        opsComposer.setColorMode(false);
      }
    }

    if (opsComposer.isGenerateLeduPdf() == null) {
      opsComposer.setGenerateLeduPdf(!isAPD());
    }

    if (opsComposer.isGenerateLeduPaper() == null) {
      opsComposer.setGenerateLeduPaper(!isAPD());
    }

    if (opsComposer.getPageMode() == null) {
      opsComposer.setPageMode(isHandbook());
    }

    // True only for a FLEET handbook with customer code AIB whose aircraft set type is not MSN.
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

    boolean isFirstAircraft = true;
    try {
      for (Object currentEffectity : prodstructEvaluator.evaluate("//aircraft-item")) {
        Element element = (Element) (currentEffectity);
        String msn = element.getAttributeValue("msn");
        String acn = element.getAttributeValue("acn");
        String chg = element.getAttributeValue("chg");

        // The MSN length comes from the first aircraft-item only.
        if (isFirstAircraft) {
          effectivity.setMsnLength(calculateLengthMsnFromAATMsn(msn));
          isFirstAircraft = false;
        }

        // isNewMSN is set by manageRevisionDate. When it is true, every aircraft is marked "N"
        // whatever its chg says.
        if (isNewMSN) {
          chg = "N";
        }

        String acModel = element.getAttributeValue("aircraft-model");
        effectivity.addEffectivity(msn, acn, chg, acModel);

        // Step on FSN children for addEffectivity
        for (Element child : (List<Element>) element.getChildren()) {
          effectivity.addFsnEffectivity(msn, child.getAttributeValue("fsn"));
        }
      }

      // Add deleted MSN
      if (opsComposer.getDeletedMsn() != null) {
        if (opsComposer.isHighLevelBookmark()) {

          // Deleted entries are space-separated "msn:acn" pairs, and they are added only with
          // high-level bookmarks. An entry without exactly one colon keeps its first part with no
          // ACN, so "a:b:c" gives msn "a".
          List<String> al = new ArrayList<>(Arrays.asList(opsComposer.getDeletedMsn().split(" ")));

          for (java.util.Iterator<String> i = al.iterator(); i.hasNext();) {
            String[] deletedDu = i.next().split("\\:");
            if (deletedDu.equals("") || deletedDu.length != 2) {
              if (!deletedDu.equals(""))
                effectivity.addEffectivity(deletedDu[0], null, "D", null);
            } else {
              effectivity.addEffectivity(deletedDu[0], deletedDu[1], "D", null);
            }
            // Any deleted entry means this is not a first revision.
            this.isFirstRevision = false;
          }
        }
      }

      // Sorted before the ACN duplicate check.
      effectivity.sortEffectivity();
      effectivity.checkDuplicatedAcn();

      // With no aircraft at all, a warning is logged and one virtual aircraft is added with an
      // all-zero MSN of the recorded length.
      if (!effectivity.hasAircraft()) {
        discrepancyReport.add(new DiscrepancyItem("effectivity", DiscrepancyItem.DiscrepancySeverity.WARNING, Messages.getMessage("ManualData.660")));
        effectivity.setVirtualAircraft(true);
        effectivity.addEffectivity(initializeMsn(effectivity.getMsnLength()), null, null, null);
      }
    } catch (XPathException e) {
      throw new ManualDataException(Messages.getMessage("ManualData.574", prodstructFilename.getPath()), e);
    } catch (EffectivityException e) {
      throw new ManualDataException(e);
    }
  }

  private String initializeMsn(int length) {
    String initialMsn = "";
    for (int i = 0; i < length; i++) {
      initialMsn += "0";
    }

    // The pattern of length zeros pads zero to that many digits. Length 4 gives "0000".
    DecimalFormat decimalFormat = new DecimalFormat(initialMsn);
    String msnNumber = decimalFormat.format(0);
    return msnNumber;
  }

  /**
   * Reads the revision dates and the major event flag from the product metadata
   * 
   * @throws ManualDataException
   */
  private void manageRevisionDate(Document documentWrapper, File prodstructFilename) throws ManualDataException {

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
      // In folder mode this runs once per product and accumulates over calls. Within one document,
      // the last productmdata and the last aircraft-item win.
      if (opsComposer.isInputTypeFolder()) {

        String tempRevdate = "";
        String tempMsn = "";
        String tempPrevRevdate = "";
        String tempIsMajorEvent = "";
        for (Object pm : prodstructEvaluator.evaluate("//productmdata")) {
          Element element = (Element) pm;
          tempRevdate = element.getAttributeValue("revdate");
          tempPrevRevdate = element.getAttributeValue("prev-revdate");
          tempIsMajorEvent = element.getAttributeValue("major-event");
        }
        for (Object ai : prodstructEvaluator.evaluate("//aircraft-item")) {
          Element element = (Element) ai;
          tempMsn = element.getAttribute("msn").getValue();
        }

        // The first product with a revdate sets the issue date and MSN. Later ones replace them
        // only when their revdate is strictly later.
        if (this.getIssueDate() == null && this.getMostRecentMSN() == null && !tempRevdate.equals("")) {
          this.issueDate = tempRevdate;
          this.mostRecentMSN = tempMsn;
        } else if (!tempRevdate.equals("") && decodeDate(tempRevdate).compareTo(decodeDate(this.getIssueDate())) > 0) {
          this.issueDate = tempRevdate;
          this.mostRecentMSN = tempMsn;
        }

        // A product is a new MSN when it has no prev-revdate or its revdate is not after the
        // prev-revdate. Products for which isMsnNoDiff holds are never new.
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

        // prevRevDate keeps the latest prev-revdate among revised, non-new MSNs.
        if (!this.isNewMSN && !isMsnNoDiff(tempMsn)) {
          if (this.prevRevDate == null && tempPrevRevdate != null && !tempPrevRevdate.equals("")) {
            this.prevRevDate = tempPrevRevdate;
          } else if (tempPrevRevdate == null || tempPrevRevdate.equals("")) {
            // no prev-revdate given: nothing to compare
          } else if (decodeDate(tempPrevRevdate).compareTo(decodeDate(this.prevRevDate)) > 0) {
            this.prevRevDate = tempPrevRevdate;
          }
        }

        // For MSNs where isMsnNoDiff holds, the latest revdate is kept separately.
        if (isMsnNoDiff(tempMsn)) {
          if (this.prevRevDateMsnNoIncr == null && tempRevdate != null && !tempRevdate.equals("")) {
            this.prevRevDateMsnNoIncr = tempRevdate;
          } else if (tempRevdate == null || tempRevdate.equals("")) {
            // no revdate given: nothing to compare
          } else if (decodeDate(tempRevdate).compareTo(decodeDate(this.prevRevDateMsnNoIncr)) > 0) {
            this.prevRevDateMsnNoIncr = tempRevdate;
          }
        }

        // Major event is sticky: once any product sets it, later products cannot clear it.
        if (tempIsMajorEvent != null) {
          if ("true".equals(tempIsMajorEvent)) {
            this.isMajorEvent = true;
          }
        }

      }

      else {

        // Outside folder mode, the last productmdata sets both dates.
        String tempIsMajorEvent = "";
        for (Object pm : prodstructEvaluator.evaluate("//productmdata")) {
          Element element = (Element) pm;
          this.issueDate = element.getAttributeValue("revdate");
          this.prevRevDate = element.getAttributeValue("prev-revdate");
          tempIsMajorEvent = element.getAttributeValue("major-event");
        }

        // It stays a first revision unless the issue date is strictly after the previous revision
        // date.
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
    Calendar calendar = Calendar.getInstance();

    // Each call builds a new Calendar set to now. Only year, month and day are replaced, so the
    // time of day is that of the call.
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

  private Map<String, LinkManager> linkManagerMap = new HashMap<>();
  private LinkManager linkManager;


  @Override
  public LinkManager getLinkManager(final String pslId) {
    // A blank or unknown PSL id falls back to the default link manager.
    if (StringUtils.isNotBlank(pslId) && linkManagerMap.containsKey(pslId)) {
      return linkManagerMap.get(pslId);
    }
    return linkManager;
  }


  private Map<String, XpathRevisionMark> revContentMap;
  private Map<String, XpathRevisionMark> revMDataMap;
  private Map<String, XpathRevisionMark> revEffectMap;
}
