package com.briviza.ops.publisher.composer.gui;

/**
 * List of actions managed in the {@link OpsActionDispatcher#actionPerformed(java.awt.event.ActionEvent)}.
 * 
 */
public enum OpsAction
{
    // MODEL
    CHOOSE_FOLDER_DTD,
    /**
     * Names double as button action commands and are parsed back with valueOf by the dispatcher.
     */
    CHOOSE_FOLDER_TEST,
    // RUNS
    LAUNCH_TEST, LAUNCH_ALL_TEST,
    // FOLDERS
    OPEN_REPORT, OPEN_PDF_RESULT, OPEN_RTF_RESULT, OPEN_TEMP,
    // LOG
    SHOW_SPOOLER;
}
