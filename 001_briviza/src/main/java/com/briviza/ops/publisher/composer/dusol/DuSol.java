/*
 * Carries the data of one unit identified by its code: two file names, a type, a title, two
 * revision dates, an Invariant, the set of Aircraft it applies to, a PS path, a DuMdata and flags
 * for newness and empty effectivity. Identity rests on code alone, compared without regard to
 * case, so an instance stays findable in hash-based collections while its other fields change.
 */
package com.briviza.ops.publisher.composer.dusol;

import com.briviza.ops.publisher.composer.dumdata.DuMdata;
import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.composer.invariant.Invariant;

import java.util.Set;

public class DuSol {
	/**
	 * Identity key for equals and hashCode, so it must be non-null before either is called on this
	 * or the compared instance.
	 */
	String code = null;
	String duFile = null;
	String muFile = null;
	String type = null;
	String title = null;
	String duRevdate = null;
	String muRevdate = null;
	/**
	 * Stays null until setDuEffectivity is called; the constructor does not fill it, nor type,
	 * psPath or dumdata.
	 */
	Set<Aircraft> duEffectivity = null;
	Invariant duInv = null;
	boolean isNew = false;
	/**
	 * Set only through setEmptyEffectivity; nothing here derives it from duEffectivity, so the two
	 * can disagree.
	 */
	private boolean emptyEffectivity = false;
	private String psPath = null;
	private DuMdata dumdata = null;
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		code = null;
		duFile = null;
		muFile = null;
		type = null;
		title = null;
		duRevdate = null;
		muRevdate = null;
		duEffectivity = null;
		duInv = null;
	}
	public DuSol(String code, String duFile, String muFile, Invariant duInv,
			String title, String duRevdate, String muRevdate) {
		super();
		this.code = code;
		this.duFile = duFile;
		this.muFile = muFile;
		this.duInv = duInv;
		this.title = title;
		this.duRevdate = duRevdate;
		this.muRevdate = muRevdate;
	}
	public Set<Aircraft> getDuEffectivity() {
		return duEffectivity;
	}
	public void setDuEffectivity(Set<Aircraft> duEffectivity) {
		this.duEffectivity = duEffectivity;
	}
	public String getDuFile() {
		return duFile;
	}
	public void setDuFile(String duFile) {
		this.duFile = duFile;
	}
	public String getMuFile() {
		return muFile;
	}
	public void setMuFile(String muFile) {
		this.muFile = muFile;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Invariant getDuInv() {
		return duInv;
	}
	public void setDuInv(Invariant duInv) {
		this.duInv = duInv;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getTitle() {
		return title;
	}
	public String getDuRevdate() {
		return duRevdate;
	}
	public String getMuRevdate() {
		return muRevdate;
	}
	public String getCode() {
		return code;
	}
	public void setDuRevdate(String duRevdate) {
		this.duRevdate = duRevdate;
	}
	public void setMuRevdate(String muRevdate) {
		this.muRevdate = muRevdate;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public boolean equals(Object o){
		if(!(o instanceof DuSol)){
			return false;
		}else{
			DuSol du = (DuSol)o;
			return du.code.equalsIgnoreCase(this.code);
		}
	}
	@Override
	public int hashCode(){
		int h = 0;
		for (int i = 0; i < this.code.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.code.charAt(i)));
		}
		return h;
	}
	public void setEmptyEffectivity(boolean emptyEffectivity) {
		this.emptyEffectivity = emptyEffectivity;
	}
	public boolean isEmptyEffectivity() {
		return emptyEffectivity;
	}
	public DuMdata getDumdata() {
		return dumdata;
	}
	public void setDumdata(DuMdata dumdata) {
		this.dumdata = dumdata;
	}
	public String getPsPath() {
		return psPath;
	}
	public void setPsPath(String psPath) {
		this.psPath = psPath;
	}
	
	
	

}
