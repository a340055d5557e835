/*
 * Log severity levels, declared in order from TRACE up to FATAL.
 */
package com.briviza.awn.common.api.data.logs;

public enum AwnLogLevel {

	TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}
