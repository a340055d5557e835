/*
 * Mutable int counter where count() adds one and count(step) adds any step, negative included. It
 * equals any Counter reporting the same value, so hashCode is the value itself.
 */
package com.briviza.pdom.tools.util;

public final class IncrementCounter implements Counter {
	
	int currentValue;
	
	public IncrementCounter( int startupValue ) {
		
		currentValue = startupValue;
	}

	public void count() {
		
		currentValue++;
	}
	
	public void count( int aStep ) { 
		
		currentValue += aStep;
	}
	
	public boolean equals( final Object aCounterObject ) {
		
		return ( aCounterObject != null
				&& aCounterObject instanceof Counter
				&& ( (Counter)aCounterObject ).value() == this.currentValue );
	}
	
	public int hashCode() {
		
		return currentValue;
	}
	
	public String toString() {
		
		return String.valueOf( currentValue );
	}

	public int value() {

		return currentValue;
	}
}
