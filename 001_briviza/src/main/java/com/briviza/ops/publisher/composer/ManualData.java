/*
 * Declares the contract for the data behind one manual being composed: its effectivity, customer
 * identity, revision and issue dates, document-type flags, logo and illustration settings,
 * approval authorities, and the intermediate PSL and product-structure files keyed by name.
 * Callers register XML inputs through addPsl, addProdStruct and addOEBLMB, and build reports
 * failure through ManualDataException.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.effectivity.Effectivity;
import com.briviza.ops.publisher.composer.exception.ManualDataException;
import com.briviza.ops.publisher.composer.link.LinkManager;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ManualData {
    Effectivity getEffectivity();

    /**
     * The flag selects between a single-file and a multi-file result, but a list of files is
     * returned in both cases.
     */
    List<File> getExternalObject(boolean singleFile);

    void setWeighingReportFilename(String weighingReportFilename);

    String getCustomerCode();

    String getCustomerName();

    Map<String, File> getIntermediateProdStructFileMap();

    File getIntermediateProdStructFile(String fileName);

    Date getProductRevDate();

    Map<String, File> getIntermediatePslFileMap();

    void build() throws ManualDataException;

    String getManual();

    boolean isHandbook();

    boolean isAFM();

    boolean isOSDCC();

    boolean isFlightManual();

    String getIntermediateDataPathToURI();

    /**
     * Both add methods take the path of an XML file and may reject it with ManualDataException,
     * unlike addOEBLMB, which declares no checked exception.
     */
    void addPsl(String pslType, String pslXmlPath) throws ManualDataException;

    void addProdStruct(String fileName, String prodStructXmlPath) throws ManualDataException;

    LinkManager getLinkManager(String pslId);

    String getIllustrationPath();

    boolean hasSolution();

    boolean isMsnProduction();

    String addDiscrepancyItem(String pslId, String severity, String message);

    boolean isHandbookEnveloppe();

    String getExtensionLogo();

    String getExtensionLogoAirbus();

    String getExtensionLogoCustomer();

    String getNameLogoAirbus();

    boolean isAatAll();

    String getIssueDate();

    String getMostRecentMSN();

    boolean isMsnNoDiff(String msn);

    void setApprobationCivil(String approbationAuthority);

    void setApprobationMilitary(String approbationAuthority);

    String getApprobationCivil();

    String getApprobationMilitary();

    boolean isFirstRevision();

    boolean isMajorEvent();

    String getPrevRevDate();

    String getGTRLRevDate();

    String getGTRLPrevRevDate();

    boolean isGTRLMajorEvent();

    boolean isGTRLFirstRevision();

    String getDocUsage();

    boolean isTraining();

    boolean isInformation();

    boolean isCockpit();

    String getXSLParamValue(String key);

    File getIntermediateDataPath();

    void addOEBLMB(String type, String pslXmlPath);
}
