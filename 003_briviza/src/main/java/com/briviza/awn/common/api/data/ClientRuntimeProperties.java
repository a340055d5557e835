/*
 * Holds a flat set of client-side runtime settings as plain mutable fields: limits, polling
 * delays, prefetch and viewer flags, and authentication and session options. Because it is
 * Serializable, the whole set can travel as one object. No method validates or derives anything;
 * each setter stores its argument and each getter returns it, so every int starts at 0 and every
 * boolean at false until set. The fast polling delay is the one field with two getters and two
 * setters, under different names, all sharing pollingRequestFastDelay.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;

public class ClientRuntimeProperties implements Serializable {

    /**
     * Fixed stream identifier; changing it makes objects serialized under the current value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1965866311033626648L;

    /**
     * Defaults to 0 until setEmbeddedLinksLimit runs, like every int here; nothing in this class
     * treats 0 specially or rejects negative values.
     */
    private int embeddedLinksLimit;
    private boolean clientSandboxMode;
    private int printBasketMaxSize;

    private int pollingRequestDelay;
    /**
     * Read and written through two accessor pairs, so whichever setter runs last decides what both
     * getters return, e.g. setPollingRequestFastDelay(200) followed by
     * setPollingRequestDelayFast(50) leaves both getters returning 50.
     */
    private int pollingRequestFastDelay;

    private int prefetchPageNumber;
    private int prefetchMaxPage;
    private boolean reloadEmbedded;

    private boolean antiAliasingBinViewer;
    private boolean antiAliasingDocViewer;

    private boolean clusterModeActivated;

    private boolean looseUserAuthenticationMode;
    /**
     * Boolean fields that start with "is" (this one, isUserGroupManagementAllowed,
     * isCheckSignature, isContinuousNavigation, isPrefetchMode, isFontSizeFactorEnabled) have
     * accessors that drop the prefix, e.g. isChangePasswordAllowed() and
     * setChangePasswordAllowed(boolean), following JavaBeans boolean property naming.
     */
    private boolean isChangePasswordAllowed;
    private boolean isUserGroupManagementAllowed;

    private int sessionTimeOut;

    private boolean devMode;
    private boolean fontAutoDetection;
    /**
     * The explicit false initializer equals the Java default, so the field reads false until
     * setFontSizeFactorEnabled(true) is called.
     */
    private boolean isFontSizeFactorEnabled = false;

    private boolean defaultAuthenticationMode;

    private boolean isCheckSignature;
    private boolean isContinuousNavigation;
    private boolean isPrefetchMode;

    private int maxEstablishConnectionTime;
    private boolean automaticLinkActivated;
    /**
     * Spelled "Lenght" here but exposed as getTooltipMaxLength and setTooltipMaxLength; default
     * serialization keys values by field name, so renaming the field would drop this value when
     * reading previously serialized objects.
     */
    private int tooltipMaxLenght;

    private int presenceConfirmationMaxTime;

    /**
     * Exposed only as getMaximumUpdateFileSize and setMaximumUpdateFileSize; there is no
     * getUpdateFileSize accessor.
     */
    private int updateFileSize;

    /**
     * Gets the value of the embeddedLinksLimit property.
     *
     */
    public int getEmbeddedLinksLimit() {
        return embeddedLinksLimit;
    }

    public int getMaxEstablishConnectionTime() {
        return maxEstablishConnectionTime;
    }

    /**
     * Gets the value of the pollingRequestDelay property.
     *
     */
    public int getPollingRequestDelay() {
        return pollingRequestDelay;
    }

    /**
     * Gets the value of the pollingRequestFastDelay property
     */
    public int getPollingRequestDelayFast() {
        return pollingRequestFastDelay;
    }

    public int getPollingRequestFastDelay() {
        return pollingRequestFastDelay;
    }

    /**
     * @return the prefetchMaxPage
     */
    public int getPrefetchMaxPage() {
        return prefetchMaxPage;
    }

    public int getPrefetchPageNumber() {
        return prefetchPageNumber;
    }

    public int getPresenceConfirmationMaxTime() {
        return presenceConfirmationMaxTime;
    }

    /**
     * Gets the value of the printBasketMaxSize property.
     *
     */
    public int getPrintBasketMaxSize() {
        return printBasketMaxSize;
    }

    public int getSessionTimeOut(){
        return sessionTimeOut;
    }

    public int getTooltipMaxLength() {
        return tooltipMaxLenght;
    }

    /**
     * Returns updateFileSize under the "maximum" name; the stored int is not adjusted or bounded
     * here.
     */
    public int getMaximumUpdateFileSize() {
        return updateFileSize;
    }

    /**
     * Gets the value of the antiAliasingBinViewer property.
     *
     */
    public boolean isAntiAliasingBinViewer() {
        return antiAliasingBinViewer;
    }

    /**
     * Gets the value of the antiAliasingDocViewer property.
     *
     */
    public boolean isAntiAliasingDocViewer() {
        return antiAliasingDocViewer;
    }

    /**
     * @return the automaticLinkActivated
     */
    public boolean isAutomaticLinkActivated() {
        return automaticLinkActivated;
    }

    public boolean isChangePasswordAllowed() {
        return isChangePasswordAllowed;
    }

    /**
     * @return the isCheckSignature
     */
    public boolean isCheckSignature() {
        return isCheckSignature;
    }

    public boolean isClientSandboxMode() {
        return clientSandboxMode;
    }

    public boolean isClusterModeActivated() {
        return clusterModeActivated;
    }

    /**
     * Gets the value of the isContinuousNavigation property.
     *
     */
    public boolean isContinuousNavigation() {
        return isContinuousNavigation;
    }

    public boolean isDefaultAuthenticationMode() {
        return defaultAuthenticationMode;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public boolean isFontAutoDetection() {
        return fontAutoDetection;
    }

    public boolean isFontSizeFactorEnabled() {
        return isFontSizeFactorEnabled;
    }

    public boolean isLooseUserAuthenticationMode() {
        return looseUserAuthenticationMode;
    }

    /**
     * @return the isPrefetchMode
     */
    public boolean isPrefetchMode() {
        return isPrefetchMode;
    }

    public boolean isReloadEmbedded() {
        return reloadEmbedded;
    }

    public boolean isUserGroupManagementAllowed() {
        return isUserGroupManagementAllowed;
    }

    /**
     * Sets the value of the antiAliasingBinViewer property.
     *
     */
    public void setAntiAliasingBinViewer(boolean value) {
        this.antiAliasingBinViewer = value;
    }

    /**
     * Sets the value of the antiAliasingDocViewer property.
     *
     */
    public void setAntiAliasingDocViewer(boolean value) {
        this.antiAliasingDocViewer = value;
    }

    /**
     * @param automaticLinkActivated
     *            the automaticLinkActivated to set
     */
    public void setAutomaticLinkActivated(boolean automaticLinkActivated) {
        this.automaticLinkActivated = automaticLinkActivated;
    }

    public void setChangePasswordAllowed(boolean isChangePasswordAllowed) {
        this.isChangePasswordAllowed = isChangePasswordAllowed;
    }

    /**
     * @param isCheckSignature
     *            the isCheckSignature to set
     */
    public void setCheckSignature(boolean isCheckSignature) {
        this.isCheckSignature = isCheckSignature;
    }

    public void setClientSandboxMode(boolean clientSandboxMode) {
        this.clientSandboxMode = clientSandboxMode;
    }

    public void setClusterModeActivated(boolean clusterModeActivated) {
        this.clusterModeActivated = clusterModeActivated;
    }

    /**
     * Sets the value of the isContinuousNavigation property.
     *
     */
    public void setContinuousNavigation(boolean value) {
        this.isContinuousNavigation = value;
    }

    public void setDefaultAuthenticationMode(boolean defaultAuthenticationMode) {
        this.defaultAuthenticationMode = defaultAuthenticationMode;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public void setEmbeddedLinksLimit(int embeddedLinksLimit) {
        this.embeddedLinksLimit = embeddedLinksLimit;
    }

    public void setFontAutoDetection(boolean fontAutoDetection) {
        this.fontAutoDetection = fontAutoDetection;
    }

    public void setFontSizeFactorEnabled(boolean isFontSizeFactorEnabled) {
        this.isFontSizeFactorEnabled = isFontSizeFactorEnabled;
    }

    public void setLooseUserAuthenticationMode(boolean looseUserAuthenticationMode) {
        this.looseUserAuthenticationMode = looseUserAuthenticationMode;
    }

    public void setMaxEstablishConnectionTime(int maxEstablishConnectionTime) {
        this.maxEstablishConnectionTime = maxEstablishConnectionTime;
    }

    public void setPollingRequestDelay(int pollingRequestDelay) {
        this.pollingRequestDelay = pollingRequestDelay;
    }

    /**
     * Writes the same field as setPollingRequestFastDelay; no "this." qualifier is needed because
     * the parameter name differs from the field name.
     */
    public void setPollingRequestDelayFast(int pollingRequestDelayFast) {
        pollingRequestFastDelay = pollingRequestDelayFast;
    }

    public void setPollingRequestFastDelay(int pollingRequestFastDelay) {
        this.pollingRequestFastDelay = pollingRequestFastDelay;
    }

    /**
     * @param prefetchMaxPage
     *            the prefetchMaxPage to set
     */
    public void setPrefetchMaxPage(int prefetchMaxPage) {
        this.prefetchMaxPage = prefetchMaxPage;
    }

    /**
     * @param isPrefetchMode
     *            the isPrefetchMode to set
     */
    public void setPrefetchMode(boolean isPrefetchMode) {
        this.isPrefetchMode = isPrefetchMode;
    }

    public void setPrefetchPageNumber(int prefetchPageNumber) {
        this.prefetchPageNumber = prefetchPageNumber;
    }

    public void setPresenceConfirmationMaxTime(int presenceConfirmationMaxTime) {
        this.presenceConfirmationMaxTime = presenceConfirmationMaxTime;
    }

    public void setPrintBasketMaxSize(int printBasketMaxSize) {
        this.printBasketMaxSize = printBasketMaxSize;
    }

    public void setReloadEmbedded(boolean reloadEmbedded) {
        this.reloadEmbedded = reloadEmbedded;
    }

    /**
     * Stored unchecked, so zero or negative values reach getSessionTimeOut unchanged.
     */
    public void setSessionTimeOut(int sessionTimeOut){
        this.sessionTimeOut = sessionTimeOut;
    }

    /**
     * @param tooltipMaxLenght
     *            the tooltipMaxLenght to set
     */
    public void setTooltipMaxLength(int tooltipMaxLenght) {
        this.tooltipMaxLenght = tooltipMaxLenght;
    }

    public void setMaximumUpdateFileSize(int updateFileSize) {
        this.updateFileSize = updateFileSize;
    }

    public void setUserGroupManagementAllowed(boolean isUserGroupManagementAllowed) {
        this.isUserGroupManagementAllowed = isUserGroupManagementAllowed;
    }
}
