/*
 * Represents one aircraft keyed by its MSN, with an optional ACN, an optional model and a list of
 * FSN strings. Equality, hashing, ordering and toString all use the MSN only, so two instances
 * with the same MSN but different ACNs count as one aircraft in sets and sorted collections.
 */
package com.briviza.ops.publisher.composer.effectivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Aircraft implements Comparable<Aircraft>, Serializable{
	private static final long serialVersionUID = -7964472207652438657L;
	private String msn = null;
	private String acn = null;
	/**
	 * Filled only through addFsn; duplicates are kept in insertion order.
	 */
	private List<String> fsnList = new ArrayList<String>(); 
	private String model = null;
	
	@Override
	public int hashCode(){
		return msn.hashCode();
	}
	@Override
	public boolean equals(Object o){
		if(o != null && o instanceof Aircraft){
			Aircraft aircraft = (Aircraft)o;
			return equalsAircraft(aircraft);
		}else{
			return false;
		}
	}
	public boolean equalsAircraft(Aircraft aircraft){
		if(msn.equals(aircraft.getMsn())){
			return true;
		}else{
			return false;
		}
	}
	public boolean equalsAircraft(String msnArg){
		if(msn.equals(msnArg)){
			return true;
		}else{
			return false;
		}
	}
	public String getAcn() {
		return acn;
	}

	public void setAcn(String acn) {
		this.acn = acn;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}
	/**
	 * A blank ACN or model (empty after trim) is stored as null, so hasAcn and hasModel then
	 * return false; the MSN is stored as given.
	 */
	public Aircraft(String msn, String acn, String model){
		this.msn = msn;
		if(acn != null && !acn.trim().equals("")){
			this.acn = acn;
		}
		if(model != null && !model.trim().equals("")){
			this.model = model;
		}
	}
	
	public void addFsn(String fsn){
		fsnList.add(fsn);
	}
	
	public boolean hasAcn(){
		return acn != null;
	}
	public boolean hasModel(){
		return model != null;
	}
	@Override
	public String toString(){
		return msn;
	}
	@Override
	public int compareTo(Aircraft o) {
		// Plain character-by-character string order, so "100" sorts before "99".
		return msn.compareTo(o.getMsn());
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
}
