/*
 * Declares three enum constants, ROOT, INCLUDE and FILE, with no fields or methods.
 */
package com.briviza.ops.publisher.composer.extxsl;

public enum TypeOfFile{
	
	ROOT,
	INCLUDE,
	FILE
	
	
}
