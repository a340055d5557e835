package com.briviza.awn.common.api.service.progress;

/**
 * shall be sent by ProgressBarDisplayer when user click on cancel button.
 * 
 */
public enum ProgressEvent {
	/**
	 * Delivered to ProgressEventListener.progressEvent; the trailing comma after BACK is legal
	 * Java.
	 */
	CANCEL, BACK,
}
