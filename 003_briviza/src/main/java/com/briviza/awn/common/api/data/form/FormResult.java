/*
 * Holds what a form query produces for display: result rows, a window title, highlight and search
 * flags, a link parameter position and an optional raw byte stream. Each value is set through its
 * own setter and read back unchanged, so the boolean flags stay false, the position stays 0 and
 * the other fields stay null until assigned.
 */
package com.briviza.awn.common.api.data.form;

import com.briviza.awn.common.api.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * This holds all the data to be displayed in a form result window.
 * 
 */
public class FormResult implements Serializable {

    private static final long serialVersionUID = 8034442730623434351L;

    private String contentHighlightPattern;

    private boolean isMaxNodeReach;

    private boolean isTocHighlighted;

    private boolean isTruncated;

    private boolean isWordSearch;

    private int paramLinkPosition;

    private String resultWindowTitle;

    private List<FormResultLine> rows;

    /**
     * Filled only by consumeStream; getStreamData hands out this same array, not a copy.
     */
    private byte[] streamData;

    /**
     * Reads the whole input through StreamUtils.streamToByteArray and replaces any earlier data;
     * if that call throws IOException the field keeps its previous value.
     */
    public void consumeStream(final InputStream input) throws IOException {
        this.streamData = StreamUtils.streamToByteArray(input);
    }

    public String getContentHighlightPattern() {
        return this.contentHighlightPattern;
    }

    public int getParamLinkPosition() {
        return this.paramLinkPosition;
    }

    public String getResultWindowTitle() {
        return this.resultWindowTitle;
    }

    /**
     * Paired with setResultRows rather than a setter named after the getter; returns the stored
     * list itself, so changes made through it are seen by every holder of this result.
     */
    public List<FormResultLine> getRows() {
        return this.rows;
    }

    public byte[] getStreamData() {
        return this.streamData;
    }

    public boolean isMaxNodeReached() {
        return this.isMaxNodeReach;
    }

    public boolean isTocHighlighted() {
        return this.isTocHighlighted;
    }

    public boolean isTruncated() {
        return this.isTruncated;
    }

    public boolean isWordSearch() {
        return this.isWordSearch;
    }

    public void setContentHighlightPattern(final String contentHighlightPattern) {
        this.contentHighlightPattern = contentHighlightPattern;
    }

    public void setMaxNodeReached(final boolean isMaxNodeReached) {
        this.isMaxNodeReach = isMaxNodeReached;
    }

    public void setParamLinkPosition(final int paramLinkPosition) {
        this.paramLinkPosition = paramLinkPosition;
    }

    public void setResultRows(final List<FormResultLine> rows) {
        this.rows = rows;
    }

    public void setResultWindowTitle(final String resultWindowTitle) {
        this.resultWindowTitle = resultWindowTitle;
    }

    public void setTocHighlighted(final boolean isTocHighlighted) {
        this.isTocHighlighted = isTocHighlighted;
    }

    public void setTruncated(final boolean isTruncated) {
        this.isTruncated = isTruncated;
    }

    public void setWordSearch(final boolean isWordSearch) {
        this.isWordSearch = isWordSearch;
    }

}
