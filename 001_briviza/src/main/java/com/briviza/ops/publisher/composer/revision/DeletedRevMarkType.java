/*
 * Names four deletion kinds, each kept at most once in an XpathRevisionMark set.
 */
package com.briviza.ops.publisher.composer.revision;

public enum DeletedRevMarkType {
	DELETED_ATTRIBUTE,
	DELETED_CONTENT_ELEM,
	DELETED_ANCHOR,
	DELETED_STRUCTURE;


}
