/*
 * Holds PackRef entries that callers add through the live list that getPackRefList returns.
 */
package com.briviza.ops.publisher.composer.link;

import java.util.ArrayList;

public class Pack {
	
	private ArrayList<PackRef> packRefList = new ArrayList<PackRef>();
	
	public Pack() {
		super();
	}

	public ArrayList<PackRef> getPackRefList() {
		return packRefList;
	}
	
	@Override
	protected void finalize() throws Throwable {
		packRefList = null;
		
		super.finalize();
	}
}
