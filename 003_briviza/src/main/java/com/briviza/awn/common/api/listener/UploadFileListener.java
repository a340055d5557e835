package com.briviza.awn.common.api.listener;

/**
 * Class Allowing to know the load status of a file.
 * 
 */
public interface UploadFileListener {

    /**
     * This methods allows to know if the loading process has been canceled.
     *
     */
    void cancel();

    /**
     * This method allows to know the current loading process.
     * 
     * @param percent
     *            current loading process in percent.
     */
    void process(
                 final int percent);

}
