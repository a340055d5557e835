/*
 * Two constants that ClientProgressEventListener receives through clientProgressEvent and
 * delayedStart, one marking a start and one a stop.
 */
package com.briviza.awn.common.api.service.progress;

public enum ClientProgressEvent {
	START_IN_EDT_THREAD,
	STOP_IN_EDT_THREAD
}
