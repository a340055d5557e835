package com.briviza.ops.publisher.composer.domanagement;

/**
 * This enumeration stores the possible types of the DO Elements
 * 
 */
public enum DOElementType{STRUCTURAL, LEAF, IGNORED, CONTENT, UNKNOWN};
