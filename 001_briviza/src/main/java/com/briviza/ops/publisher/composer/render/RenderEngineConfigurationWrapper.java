/*
 * Holds the temporary name, defaulting to "unit", that RenderEngineWrapper uses as the prefix for
 * its temporary FO, PDOM and id-record files.
 */
package com.briviza.ops.publisher.composer.render;

public class RenderEngineConfigurationWrapper 
{
	private String temporaryName = "unit";
	public RenderEngineConfigurationWrapper() {
		super();
	}

	public String getTemporaryName() { return temporaryName; }
	public void setTemporaryName(String temporaryName) { this.temporaryName = temporaryName; }
	
	public RenderEngineConfigurationWrapper(String temporaryName) {
		super();
		this.temporaryName = temporaryName;
    }	
}
