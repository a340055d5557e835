/*
 * Progress listener that never asks to cancel and prints a running total to standard output.
 */
package com.briviza.pdom.tools.util;

import com.briviza.pdom.util.ProcessActionListener;

public class ProgressListenerImpl implements ProcessActionListener {

	int mProgress = 0;
	public boolean isActionCancelRequested() {
	
		return false;
	}

	public void progressStatusChanged(int aProgressStatusValue) {
	
		// Values are summed, so a line prints only when the sum lands on a multiple of 5; for
		// example 3 then 2 prints "5% generated".
		mProgress += aProgressStatusValue;
		if ( mProgress % 5 == 0 ) System.out.println(  mProgress + "% generated" );
	}
	

}
