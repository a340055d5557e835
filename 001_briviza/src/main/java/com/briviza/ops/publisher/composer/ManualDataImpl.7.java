package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyItem;
import com.briviza.ops.publisher.composer.discrepancy.DiscrepancyReport;
import com.briviza.ops.publisher.composer.domanagement.DOException;
import com.briviza.ops.publisher.composer.domanagement.DOManager;
import com.briviza.ops.publisher.composer.dusol.DuSol;
import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.invariant.Invariant;
import com.briviza.ops.publisher.composer.link.LinkManager;
import com.briviza.ops.publisher.composer.parser.OpsComposerParser;
import com.briviza.ops.publisher.composer.parser.exception.ParserException;
import com.briviza.ops.publisher.composer.psl.Psl;
import com.briviza.ops.publisher.composer.revision.XpathRevisionMark;
import com.briviza.ops.publisher.resources.Constants;
import com.briviza.ops.publisher.resources.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.jdom.DocumentWrapper;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.xpath.XPathEvaluator;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.w3c.dom.NodeList;

public class ManualDataImpl implements ManualData {
  private OpsComposerImpl opsComposer;
  private Document        startDocument;
  private File            dataPath;
  /**
   * The intermediate data directory.
   */
  private File    intermediateDataPath;
  private Date    productRevDate;
  private String  issueDate;
  private String  mostRecentMSN;
  private String  manual;
  private boolean handbookEnveloppe;
  private String  customerCode;
  private boolean aatAll         = false;

  private String  extensionLogo         = "cgm";
  private String  extensionLogoCustomer = "cgm";
  private String  extensionLogoAirbus   = "cgm";

  private LinkManager                         linkManager;
  private Map<String, File>                   intermediatePslFileMap = new LinkedHashMap<String, File>();
  private Map<String, DuSol>                  duSolMap               = new HashMap<String, DuSol>();
  private List<String>                        duSolCode              = new ArrayList<String>();
  private Map<String, Invariant>              invariantMap           = new HashMap<String, Invariant>();
  private List<Psl>                           lastLevelPslList       = new ArrayList<Psl>();
  private Map<String, String>                 fileMap                = new HashMap<String, String>();
  private Map<String, String>                 folderMap              = new HashMap<String, String>();

  private Map<String, XpathRevisionMark> revContentMap;
  private Map<String, XpathRevisionMark> revMDataMap;
  private Map<String, XpathRevisionMark> revEffectMap;

  private Map<String, HashSet<String>>   hlElements = new HashMap<String, HashSet<String>>();
  private Map<String, ArrayList<String>> hlNbrMap   = new HashMap<String, ArrayList<String>>();

  private static final Log logger = LogFactory.getLog(ManualDataImpl.class);

  private Effectivity       effectivity;
  private DiscrepancyReport discrepancyReport;
  private File              temporaryPath;

  private Set<String>   weighingReportFilename = new HashSet<String>();

  private String          customerName;
  /* By default, name of the logo is logo-airbus */
  private String          nameLogoAirbus         = "logo-airbus";
  private String          approbationAuthorityMilitary = "";
  private String  approbationAuthorityCivil = "";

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
    String path = null;
    // Resolved against temporaryPath. Returns null, with a warning, when no illustration folder is
    // mapped.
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
    List<File> extObjList = new ArrayList<File>();
    String folderName = folderMap.get("extobject");
    if (folderName != null) {
      File folderExternalObject = new File(temporaryPath, folderName);
      // The folder is created when missing, so a mapped folder always gives a list, which may be
      // empty. Without an "extobject" mapping the list is empty.
      if (!folderExternalObject.exists()) {
        folderExternalObject.mkdirs();
      }
      File[] fileArray = folderExternalObject.listFiles();
      for (File extObj : fileArray) {
        if (weighingReportOnly) {
          // Files are matched by bare name against names stored through setWeighingReportFilename.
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
    // Only the last part of the path is kept, so reports with the same file name in different
    // folders count as one.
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

    // Manual codes are compared case-insensitively, and a null manual matches nothing.
    return "QRH".equalsIgnoreCase(manual) || "LRH".equalsIgnoreCase(manual);
  }

  @Override
  public boolean isAFM( ) {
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
      // Both highlight hl-id and hl-ref ref get the same prefix, so every reference still matches
      // its target after the rewrite. For example, with prefix "P1", hl-id "7" becomes "P1_7" and
      // ref "7" becomes "P1_7".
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
    // Only invariants with more than one du-sol go through DO management. Each applied merge
    // changes the DOM in memory, and the file is written only once, after the loop.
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
            // List.remove removes only the first matching code. The merged codes are appended at
            // the end, so they end up after every untouched code in duSolCode.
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
        // Only the first du-inv with this code is updated.
        invNode = (org.w3c.dom.Node) xPath.evaluate("//du-inv[@code='" + invariant.getCode()
            + "']", document, XPathConstants.NODE);
      }
      catch (XPathExpressionException e) {
        throw new ManualDataException(e);
      }
      if (invNode != null) {
        /* Delete du-sol which can have been merged */
        NodeList duSolList = invNode.getChildNodes();

        // Nodes are gathered first and removed after the loop, because getChildNodes is live:
        // removing inside the loop would shift the indexes and skip siblings. Every child except
        // title is removed, including text and comment nodes.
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
                  // chg is keyed by du-sol code so it can be matched later against the codes in
                  // the merged list. hl-nbr and hl-ref are kept as flat lists with no code.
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
          // chg, hl-nbr and hl-ref are only computed when at least one removed du-sol had a chg.
          // Every new du-sol then gets the joined hl-nbr and hl-ref values of all removed du-sols,
          // not just those of its own merged group.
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
    // Joins the values with commas in list order and keeps duplicates. For example ["1","3"] gives
    // "1,3". An empty list gives null, so no attribute is written.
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
    // Same join as for hl-nbr: ["a","b"] gives "a,b", and an empty list gives null.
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

  /**
   * Picks the change status with the lowest priority number among the du-sols merged into one.
   * Only codes found in chgToMerge count. For example, if the merged codes carry statuses with
   * priorities 3 and 1, the status whose priority is 1 is returned. A ref of 0 means "not set
   * yet", so the first value found is always taken.
   */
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
    // Reverse lookup from priority to status; the first key met with that priority is returned. If
    // no status was collected, ref stays 0 and only a key with priority 0 can match, otherwise
    // null.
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
    // hl-nbr and hl-ref are only written together with chg, and only when they are not empty. A
    // chg here always also marks the du-sol revised.
    if (chgValue != null) {
      duSolElement.setAttribute("chg", chgValue);
      duSolElement.setAttribute("revised", "true");
      if (hlNbrValue != null && hlNbrValue.length() > 0) duSolElement.setAttribute("hl-nbr", hlNbrValue);
      if (hlRefValue != null && hlRefValue.length() > 0) duSolElement.setAttribute("hl-ref", hlRefValue);
    }
    // Children are built in a fixed order: title, then sol-content-ref, then sol-mdata-ref.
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

    // Turns a platform path into a slash-separated href. For example, on Windows "du\a\b.xml"
    // gives "du/a/b.xml". Empty tokens are skipped, so on Unix "/du//b.xml" gives "du/b.xml" and
    // the leading slash is lost.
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
        // The log states both candidate statuses and which one was kept.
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
    // When the mark points at an attribute, chg goes on the element that owns it, under the same
    // keep-existing rule but with no priority check.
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
          // hl-ref values build up as a comma-separated list. Repeated marks on the same element
          // append values and do not replace them.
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
    // For an attribute target only hl-ref is carried over to the owning element. The move, delete
    // and rename flags are not set.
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
      // Issue values are cut at the first dot. For example "4.0" becomes "4", "4" stays unchanged,
      // and ".5" becomes an empty string. At product level only the root product with a doc-type
      // in PACKAGE_PRODUCTION_TYPES is touched. Otherwise every pack-data pack-issue is touched.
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
    // MSN production needs a handbook on a real aircraft, outside the envelope, and not a preview,
    // split PDF or on-ground output. All of these must hold.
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
    // An unknown severity falls back to ERROR. A null severity also does, because valueOf then
    // throws and the exception is caught.
    try {
      sev = DiscrepancyItem.DiscrepancySeverity.valueOf(severity);
    }
    catch (Exception e) {
      sev = DiscrepancyItem.DiscrepancySeverity.ERROR;
    }
    discrepancyReport.add(new DiscrepancyItem(pslId, sev, message));
    // Always returns an empty string, whatever the severity.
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
    // msnNoIncr is split on single spaces, so runs of spaces produce empty entries. With no
    // msnNoIncr set, the result is always false.
    List<String> msnNoIncrList = new ArrayList<String>();
    if (opsComposer.getMsnNoIncr() != null) {
      msnNoIncrList = Arrays.asList(opsComposer.getMsnNoIncr().split(" "));
    }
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
}
