/*
 * Names two move kinds, each kept at most once in an XpathRevisionMark set.
 */
package com.briviza.ops.publisher.composer.revision;

public enum MovedRevMarkType {
	MOVED_ANCHOR,
	MOVED_STRUCTURE;
}
