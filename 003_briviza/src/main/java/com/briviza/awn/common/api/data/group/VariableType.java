/*
 * Lists the kinds of value a group variable can hold.
 */
package com.briviza.awn.common.api.data.group;

/**
 * GroupVariable type.
 */
public enum VariableType {

	TEXTUAL_VARIABLE, BOOLEAN_VARIABLE, INTEGER_VARIABLE, FLOAT_VARIABLE, ENUMERATE_VARIABLE
}
