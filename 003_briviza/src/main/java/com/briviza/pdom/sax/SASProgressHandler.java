package com.briviza.pdom.sax;

import com.briviza.pdom.util.ProcessActionListener;
import com.briviza.sas.ProgressHandler;

/**
 * SASProgressHandler
 * 
 */
public class SASProgressHandler implements ProgressHandler {
    
    // *******************************************************************************************************************   
    
    // ---- Attributes --- //
    /** Listener for process action (progress and cancellation). */
    private final ProcessActionListener actionListener;
    
    // *******************************************************************************************************************   
    
    // --- Constructors --- //
    
    /** 
     * Defined constructor.
     * @param pal			  a listener on a process action (progress and cancellation). 
     */
    public SASProgressHandler(ProcessActionListener pal) {
        // The listener is required. A null here only fails once SAS first reports progress.
        this.actionListener = pal;
    }
    
    // *******************************************************************************************************************   
    
    // --- Methods --- //
    
    /**
     * {@inheritDoc}
     * 
     * @see com.briviza.sas.ProgressHandler#setElapsedPercentage(int)
     */
    @Override
    public void setElapsedPercentage(int percentage) {
        // The SAS percentage is forwarded unchanged on every call, with no filtering of repeated
        // or lower values.
        this.actionListener.progressStatusChanged(percentage);
    }
}
