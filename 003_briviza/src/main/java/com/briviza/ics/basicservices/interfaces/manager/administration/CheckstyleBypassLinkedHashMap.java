package com.briviza.ics.basicservices.interfaces.manager.administration;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The update files to apply, in the order given, each with whether it is to be applied.
 */
public class CheckstyleBypassLinkedHashMap extends LinkedHashMap<File, Boolean> {

    private static final long serialVersionUID = 1L;

    public CheckstyleBypassLinkedHashMap(int initialCapacity) {
        super(initialCapacity);
    }
}
