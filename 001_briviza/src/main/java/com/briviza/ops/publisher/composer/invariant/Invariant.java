/*
 * Holds an item's code, function code, optional title and hidden flag, plus a list of DuSol
 * solutions. Callers change that list through addSolution, removeSolution or the live list that
 * getDuSolList returns.
 */
package com.briviza.ops.publisher.composer.invariant;

import com.briviza.ops.publisher.composer.dusol.DuSol;

import java.util.ArrayList;
import java.util.List;

public class Invariant {
	
	private String code;
	private String funccode;
	private List<DuSol> duSolList;
	/**
	 * Stays null when the two-argument constructor is used.
	 */
	private String title;
	private boolean isHidden = false;

	public Invariant(String code, String funccode, String title) {
		super();
		this.code = code;
		this.funccode = funccode;
		this.title = title;
		this.duSolList = new ArrayList<DuSol>();
	}
	
	public Invariant(String code, String funccode) {
		super();
		this.code = code;
		this.funccode = funccode;
		this.duSolList = new ArrayList<DuSol>();
	}
	public String getCode() {
		return code;
	}
	public String getFunccode() {
		return funccode;
	}
	public String getTitle() {
		return title;
	}
	
	public boolean addSolution (DuSol duSol){
		return duSolList.add(duSol);		
	}
	
	/**
	 * Removes only the first entry equal to duSol and returns false when there is none.
	 */
	public boolean removeSolution (DuSol duSol){
		return duSolList.remove(duSol);
	}

	public List<DuSol> getDuSolList() {
		return duSolList;
	}
	
	public boolean isHidden(){
		return this.isHidden;
	}
	
	public void setHidden(boolean isHidden){
		this.isHidden=isHidden;
	}
	
	/**
	 * Returns a copy holding the code, function code and solutions of this object.
	 */
	public Invariant getClone(){
		// Built with the two-argument constructor, so the clone has a null title and isHidden
		// false. Its list is new but holds the same DuSol objects.
		Invariant clone=new Invariant(this.code,this.funccode);
		clone.getDuSolList().addAll(this.duSolList);
		return clone;
	}
}
