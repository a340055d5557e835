package com.briviza.query;

/**
 * Axes of path steps and restrictions.
 */
public enum Axis
{
	SELF, CHILD, CHILD_OR_SELF, PARENT, PARENT_OR_SELF, DESCENDANT, DESCENDANT_OR_SELF, ANCESTOR, ANCESTOR_OR_SELF, ATTRIBUTE
}
