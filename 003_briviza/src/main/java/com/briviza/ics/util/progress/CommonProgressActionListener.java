package com.briviza.ics.util.progress;

import com.briviza.ics.basicservices.interfaces.data.administration.ProcessActionListener;

/**
 * An interface for progress action listener for PDOM/nonPDOM
 * 
 *
 */
public interface CommonProgressActionListener extends ProcessActionListener, com.briviza.pdom.util.ProcessActionListener {

}
