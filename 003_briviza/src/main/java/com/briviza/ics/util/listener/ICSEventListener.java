package com.briviza.ics.util.listener;

import java.util.EventListener;

/**
 * ICS root class of all EventListener classes.
 */
public class ICSEventListener implements EventListener {

    /**
     * Default empty constructor implicitly invoked by subclass constructors, not to be explicitly called.
     */
    protected ICSEventListener() {
    }

}
