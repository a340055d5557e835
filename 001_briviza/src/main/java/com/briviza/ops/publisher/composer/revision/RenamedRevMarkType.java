/*
 * Names two rename kinds, each kept at most once in an XpathRevisionMark set.
 */
package com.briviza.ops.publisher.composer.revision;

public enum RenamedRevMarkType {
	RENAMED_ANCHOR,
	RENAMED_STRUCTURE;
}
