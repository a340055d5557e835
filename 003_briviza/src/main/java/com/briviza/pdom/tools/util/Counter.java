/*
 * Contract for an int counter that advances by one or by a step.
 */
package com.briviza.pdom.tools.util;

public interface Counter {

	public void count();
	
	public void count( int aStep );
	
	public boolean equals( final Object aCounterObject );
	
	public int value();
}
