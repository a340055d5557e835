/*
 * Reply to CommandUpdateVariables holding the resulting variable values and three sets that name
 * what changed, split into standard user variables, application properties and application
 * variables. Every field starts null and is filled only through its setter, so a reader must
 * handle null for any part the sender left unset.
 */
package com.briviza.awn.common.comm.server.variables;

import com.briviza.awn.common.api.data.variable.ApplicationPropertyNames;
import com.briviza.awn.common.api.data.variable.ApplicationVariableNames;
import com.briviza.awn.common.api.data.variable.StandardUserVariable;
import com.briviza.awn.common.api.data.variable.VariablesValues;
import com.briviza.awn.common.comm.server.AWNServerResponse;

import java.util.Set;

public class CommandUpdateVariablesResponse extends AWNServerResponse {

	
	private static final long serialVersionUID = -3606140194429626822L;
	
	private VariablesValues values;
	/**
	 * Each set is stored by reference without copying, so the sets returned by the getters are the
	 * very objects passed to the setters.
	 */
	private Set<StandardUserVariable> changedVariables;
	private Set<ApplicationPropertyNames> changedApplicationProperties;
	private Set<ApplicationVariableNames> changedApplicationVariables;
	
	
	public Set<ApplicationPropertyNames> getChangedApplicationProperties() {return changedApplicationProperties;}
	public Set<ApplicationVariableNames> getChangedApplicationVariables() {return changedApplicationVariables;}
	public Set<StandardUserVariable> getChangedVariables() {return changedVariables;}
	public VariablesValues getValues() {return values;}
	public void setChangedApplicationProperties(Set<ApplicationPropertyNames> changedApplicationProperties) {this.changedApplicationProperties = changedApplicationProperties;}
	public void setChangedApplicationVariables(Set<ApplicationVariableNames> changedApplicationVariables) {this.changedApplicationVariables = changedApplicationVariables;}
	public void setChangedVariables(Set<StandardUserVariable> changedVariables) {this.changedVariables = changedVariables;}
	public void setValues(VariablesValues values) {this.values = values;}
	
	
}
