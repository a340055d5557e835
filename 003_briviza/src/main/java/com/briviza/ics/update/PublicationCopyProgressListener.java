package com.briviza.ics.update;

/**
 * Interface to provide feedback in case of publication copy.
 * One must declare this interface in case of using copy feature.
 * This methods will be called each time the copy is able to give progress status.
 *
 */
public interface PublicationCopyProgressListener {
	
	/**
	 * Method called each time a copy status changed.
	 * @param copyStatus the current copy status (number file copied / total number file)
	 */
	void copyUpdateStatusChanged(final float copyStatus);

}
