/*
 * Stand-in for the SAS SGML parser (not served by any registry): told how far a parse has gone.
 */
package com.briviza.sas;

public interface ProgressHandler {

	void setElapsedPercentage(int percentage);
}
