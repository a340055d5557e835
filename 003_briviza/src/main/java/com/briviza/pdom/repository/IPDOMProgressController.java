package com.briviza.pdom.repository;

import com.briviza.pdom.util.ProcessActionListener;

/**
 * Defines a progress listener specific to PDOM XML operations.
 *
 */
public interface IPDOMProgressController extends ProcessActionListener {

}
