/*
 * Describes where a reference came from: solution code, function code, id, title and the set of
 * Aircraft it applies to. Null arguments keep the empty defaults.
 */
package com.briviza.ops.publisher.composer.link;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;

import java.util.HashSet;
import java.util.Set;

public class Source {
	
	private String solutionCode = "";
	private String funcCode = "";
	private String invId = "";
	private String invTitle = "";
	/**
	 * A set passed in is stored as is, not copied, so later changes to it show through
	 * getEffectivity.
	 */
	private Set<Aircraft> effectivity = new HashSet<Aircraft>();
	
	public Source(String solutionCode, String funcCode, String invId, String invTitle, Set<Aircraft> effectivity) {
		super();
		if (solutionCode != null) this.solutionCode = solutionCode;
		if (funcCode != null) this.funcCode = funcCode;
		if (invId != null) this.invId = invId;
		if (invTitle != null) this.invTitle = invTitle;
		// A null effectivity leaves the fresh empty HashSet in place.
		if (effectivity != null) this.effectivity = effectivity;
	
	}

	public String getFuncCode() {
		return funcCode;
	}

	public String getInvId() {
		return invId;
	}
	
	public String getSolutionCode() {
		return solutionCode;
	}

	public String getInvTitle() {
		return invTitle;
	}
		
	public Set<Aircraft> getEffectivity() {
		return effectivity;
	}

	@Override
	protected void finalize() throws Throwable {

		funcCode = null;
		invId = null;
		invTitle = null;
		solutionCode = null;
		effectivity = null;
		
		super.finalize();
	}
	
}
