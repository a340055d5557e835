package com.briviza.fodm.domain.manual;

import java.util.List;

/**
 * Thread safety : This class is Thread Safe.
 *
 */
public final class EffectivityFormatter {

private EffectivityFormatter(){
		
	}
	
	/**
	 * Builds a String representing the specified Effectivity with the
	 * following format : <br />
	 * M22, M32, ...
	 * @param effectivity The Effectivity.
	 * @return A String representing the effectivity.
	 */
	public static String format(final List<String> effectivity){
		
		// A null list and an empty list both give "".
		if(effectivity == null){
			return "";
		}
		
		final StringBuilder buf = new StringBuilder();
		
		for(String msn : effectivity) {
			// The separator is written only once the buffer holds text, so ["M22", "M32"] gives
			// "M22, M32".
			buf.append( (buf.length() == 0) ? "" : ", ");
			buf.append(msn);
		}
		
		return buf.toString();
	}
	
}
