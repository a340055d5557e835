/*
 * A DuRef labelled opsproc that adds a dispatch condition id and three labels. Like the base
 * class, it has no function code and turns null strings into empty ones.
 */
package com.briviza.ops.publisher.composer.link;

public class OpsProcRef extends DuRef {

	/**
	 * These empty defaults stay in place whenever the matching constructor argument is null.
	 */
	private String dispcondId = "";	
	private String dispcondLabel = "";
	private String milopscondLabel = "";
	private String impactedMilopsLabel = "";
	
	public String getDispcondId() {
		return dispcondId;
	}
	
	public String getDispcondLabel() {
		return dispcondLabel;
	}
	
	public String getImpactedMilopsLabel() {
		return impactedMilopsLabel;
	}
	
	public String getMilopscondLabel() {
		return milopscondLabel;
	}
	
	public OpsProcRef(Source source, String product, String invTitle,
			boolean found, String psPath, String id, String dispcond, String milopscond, String impactedMilops) {
		
		super(source, product, invTitle, found, psPath,"opsproc",null);
		
		// The id parameter fills dispcondId here, not any field of DuRef.
		if (id != null)
			this.dispcondId = id;
		if (dispcond != null)
			this.dispcondLabel = dispcond;
		if (milopscond != null)
			this.milopscondLabel = milopscond;
		if (impactedMilops != null)
			this.impactedMilopsLabel = impactedMilops;

	}
	
	@Override
	protected void finalize() throws Throwable {
	
		dispcondId = null;
		dispcondLabel = null;
		impactedMilopsLabel = null;
		milopscondLabel = null;
		
		super.finalize();
	}
}
