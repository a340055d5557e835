/*
 * Defines four plain enum constants, BOTH, HORIZONTAL, NONE and VERTICAL, with no fields or
 * methods.
 */
package com.briviza.ops.publisher.composer.table.matrix;

public enum SpanAxis { BOTH,HORIZONTAL,NONE,VERTICAL; }
