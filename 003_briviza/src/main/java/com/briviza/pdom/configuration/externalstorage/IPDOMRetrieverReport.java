package com.briviza.pdom.configuration.externalstorage;

import java.util.HashMap;

/**
 * Report of the final outcome of extracting a container.
 * Serves as data holder for a set of values in that report in order to be
 * processed later on.
 * 
 */
public interface IPDOMRetrieverReport {

    public String getContainerName();

    /**
     * Maps document names to integer codes. The concrete HashMap type is part of the contract.
     */
    public HashMap<String, Integer> getDocNameDocCodeMap();

    public boolean isSuccess();
}
