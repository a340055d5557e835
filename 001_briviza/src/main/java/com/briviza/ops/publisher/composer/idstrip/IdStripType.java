/*
 * The three kinds of id-strip mark, matched by exact name in IdStripMark.
 */
package com.briviza.ops.publisher.composer.idstrip;

public enum IdStripType {
	CRITERIA,
	SPECIFIC,
	EFFECTIVITY
}
