/*
 * Holds the options for producing a manual's liminary pages as a plain mutable bean, with no
 * validation and no derived values. Tri-state settings use Boolean so that null can mean "not
 * set", the on/off generation switches use boolean with fixed defaults, and many options are
 * free-form Strings whose accepted values are decided by the code that reads them.
 */
package com.briviza.ops.publisher.composer;

public class ManualPLPConfiguration {
    /**
     * Ways the liminary pages can be produced; the field below defaults to ALL.
     */
    public enum LiminaryPageType {
        ALL, ONLY, PREVIEW;
    }

    private LiminaryPageType liminaryPage = LiminaryPageType.ALL;

    /**
     * Stays null until set, and isGenerateLeduPdf returns the Boolean as stored, so callers must
     * test for null before unboxing or a NullPointerException is thrown.
     */
    private Boolean generateLeduPdf = null;

    private Boolean generateLeduPaper = null;

    /**
     * Every String option starts as null, and no setter trims, checks or converts the value it is
     * given.
     */
    private String liminaryNotInLESS;

    private String generateTRL;

    private String generateAAT;

    private String generateLETDU;

    private String generateLEOEB;

    private String generateLELMB;

    private String generateLOM;

    /**
     * With these defaults a fresh instance generates the SOH, and generates the GSOH as PDF but
     * not as paper.
     */
    private boolean generateSOH = true;

    private boolean generateGSOHPaper = false;

    private boolean generateGSOHPdf = true;

    private String generateLOAR;
    
    private String generateLODF;

    /**
     * The three GTRL fields are stored independently: setting the revision date does not change
     * the previous date or the major-event flag.
     */
    private String GTRLPrevRevdate;

    private String GTRLRevdate;

    private Boolean GTRLmajorEvent;

    public LiminaryPageType getLiminaryPage() {
        return liminaryPage;
    }

    public void setLiminaryPage(LiminaryPageType liminaryPage) {
        this.liminaryPage = liminaryPage;
    }

    public Boolean isGenerateLeduPdf() {
        return generateLeduPdf;
    }

    public void setGenerateLeduPdf(Boolean generateLeduPdf) {
        this.generateLeduPdf = generateLeduPdf;
    }

    public Boolean isGenerateLeduPaper() {
        return generateLeduPaper;
    }

    public void setGenerateLeduPaper(Boolean generateLeduPaper) {
        this.generateLeduPaper = generateLeduPaper;
    }

    public String getLiminaryNotInLESS() {
        return liminaryNotInLESS;
    }

    public void setLiminaryNotInLESS(String liminaryNotInLESS) {
        this.liminaryNotInLESS = liminaryNotInLESS;
    }

    public String getGenerateTRL() {
        return generateTRL;
    }

    public void setGenerateTRL(String generateTRL) {
        this.generateTRL = generateTRL;
    }

    public String getGenerateAAT() {
        return generateAAT;
    }

    public void setGenerateAAT(String generateAAT) {
        this.generateAAT = generateAAT;
    }

    public String getGenerateLETDU() {
        return generateLETDU;
    }

    public void setGenerateLETDU(String generateLETDU) {
        this.generateLETDU = generateLETDU;
    }

    public String getGenerateLEOEB() {
        return generateLEOEB;
    }

    public void setGenerateLEOEB(String generateLEOEB) {
        this.generateLEOEB = generateLEOEB;
    }

    public String getGenerateLELMB() {
        return generateLELMB;
    }

    public void setGenerateLELMB(String generateLELMB) {
        this.generateLELMB = generateLELMB;
    }

    public String getGenerateLOM() {
        return generateLOM;
    }

    public void setGenerateLOM(String generateLOM) {
        this.generateLOM = generateLOM;
    }

    public boolean isGenerateSOH() {
        return generateSOH;
    }

    public void setGenerateSOH(boolean generateSOH) {
        this.generateSOH = generateSOH;
    }

    public boolean isGenerateGSOHPaper() {
        return generateGSOHPaper;
    }

    public void setGenerateGSOHPaper(boolean generateGSOHPaper) {
        this.generateGSOHPaper = generateGSOHPaper;
    }

    public boolean isGenerateGSOHPdf() {
        return generateGSOHPdf;
    }

    public void setGenerateGSOHPdf(boolean generateGSOHPdf) {
        this.generateGSOHPdf = generateGSOHPdf;
    }

    public String getGenerateLOAR() {
        return generateLOAR;
    }

    public void setGenerateLOAR(String generateLOAR) {
        this.generateLOAR = generateLOAR;
    }

    public String getGTRLPrevRevdate() {
        return GTRLPrevRevdate;
    }

    public void setGTRLPrevRevdate(String prevRevdate) {
        GTRLPrevRevdate = prevRevdate;
    }

    public String getGTRLRevdate() {
        return GTRLRevdate;
    }

    public void setGTRLRevdate(String revdate) {
        GTRLRevdate = revdate;
    }

    /**
     * Null means no major-event value was configured, which is distinct from false.
     */
    public Boolean getGTRLmajorEvent() {
        return GTRLmajorEvent;
    }

    public void setGTRLmajorEvent(Boolean majorEvent) {
        GTRLmajorEvent = majorEvent;
    }
    
    /**
     * @return the generateLODF
     */
    public String getGenerateLODF() {
        return generateLODF;
    }
    /**
     * @param generateLODF the generateLODF to set
     */
    public void setGenerateLODF(String generateLODF) {
        this.generateLODF = generateLODF;
    }

}
