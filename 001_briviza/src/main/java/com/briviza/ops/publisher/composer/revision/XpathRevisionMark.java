/*
 * Collects revision data for one XPath: a status, an anchor flag, two lists of hlRef strings
 * (plain and move), and three sets of deleted, moved and renamed mark kinds. The single-item set
 * setters add a kind only when it is not there yet, while the lists keep insertion order and
 * duplicates. The ToString getters join each list with commas. The getters return the live lists
 * and sets, so changes a caller makes to them show up in this object.
 */
package com.briviza.ops.publisher.composer.revision;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class XpathRevisionMark {
	
	/**
	 * Kept in insertion order, and duplicates are allowed because addHlRef appends without
	 * checking.
	 */
	private ArrayList<String> hlRef = new ArrayList<String>();
	private ArrayList<String> hlRefMove = new ArrayList<String>();
	private String status;
	private String xPath;
	private boolean anchor = false;
	private Set<DeletedRevMarkType> deletedRevMarkTypeSet = new HashSet<DeletedRevMarkType>();
	private Set<MovedRevMarkType> movedRevMarkTypeSet = new HashSet<MovedRevMarkType>();
	private Set<RenamedRevMarkType> renamedRevMarkTypeSet = new HashSet<RenamedRevMarkType>();
	
	public Set<DeletedRevMarkType> getDeletedRevMarkTypeSet() {
		return deletedRevMarkTypeSet;
	}

	public void setDeletedRevMarkTypeSet(DeletedRevMarkType deletedRevMarkTypeItem) {
		// Each kind is kept at most once, and adding one already present leaves the set unchanged.
		if (!deletedRevMarkTypeSet.contains(deletedRevMarkTypeItem)) deletedRevMarkTypeSet.add(deletedRevMarkTypeItem);
	}
	
	public Set<MovedRevMarkType> getMovedRevMarkTypeSet() {
		return movedRevMarkTypeSet;
	}

	public void setMovedRevMarkTypeSet(MovedRevMarkType movedRevMarkTypeItem) {
		if (!movedRevMarkTypeSet.contains(movedRevMarkTypeItem)) movedRevMarkTypeSet.add(movedRevMarkTypeItem);
	}
	
	public String getHlRefToString(){
		return formatHlRef();
	}
	
	public String getHlRefMoveToString(){
		return formatHlRefMove();
	}
	
	public ArrayList<String> getHlRef(){
		return hlRef;
	}
	
	public ArrayList<String> getHlRefMove(){
		return hlRefMove;
	}

	/**
	 * Joins entries with commas and no trailing separator, e.g. [a, b, c] gives "a,b,c", and an
	 * empty list gives an empty string.
	 */
	private String formatHlRef(){
		int i = 0;
		StringBuffer stringbuffer = new StringBuffer();
		int len = hlRef.size();
		while (i < len) {
			stringbuffer = stringbuffer.append(hlRef.get(i));
			if (i != len - 1) stringbuffer = stringbuffer.append(",");
			i++;
		}
		return stringbuffer.toString();
	}


	/**
	 * Joins the move list the same way as formatHlRef.
	 */
	private String formatHlRefMove(){
		int i = 0;
		StringBuffer stringbuffer = new StringBuffer();
		int len = hlRefMove.size();
		while (i < len) {
			stringbuffer = stringbuffer.append(hlRefMove.get(i));
			if (i != len - 1) stringbuffer = stringbuffer.append(",");
			i++;
		}
		return stringbuffer.toString();
	}


	public boolean hasHlRef(){
		return !hlRef.isEmpty();
	}
	
	public boolean hasHlRefMove(){
		return !hlRefMove.isEmpty();
	}

	public void addHlRef(String href){
		hlRef.add(href);
	}

	public void addHlRefMove(String href){
		hlRefMove.add(href);
	}


	/**
	 * Removes only the first entry equal to target, so later duplicates stay, and a target that is
	 * absent changes nothing.
	 */
	public void removeHlRef(String target){
		hlRef.remove(target);
	}
	
	public void removeHlRefMove(String target){
		hlRefMove.remove(target);
	}

	
	/**
	 * @param hlRef the hlRef to set
	 */
	public void setHlRef(ArrayList<String> hlRef) {
		// Stores the given list itself in place of the current one, so it is shared with the
		// caller.
		this.hlRef = hlRef;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the xPath
	 */
	public String getXPath() {
		return xPath;
	}
	/**
	 * @param xPath the xPath to set
	 */
	public void setXPath(String xPath) {
		this.xPath = xPath;
	}

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	/**
	 * @return the renamedRevMarkTypeSet
	 */
	public Set<RenamedRevMarkType> getRenamedRevMarkTypeSet() {
		return renamedRevMarkTypeSet;
	}

	/**
	 * @param renamedRevMarkTypeSet the renamedRevMarkTypeSet to set
	 */
	public void setRenamedRevMarkTypeSet(
			Set<RenamedRevMarkType> renamedRevMarkTypeSet) {
		this.renamedRevMarkTypeSet = renamedRevMarkTypeSet;
	}
	
	/**
	 * Overload that adds a single kind, unlike the setter above, which replaces the whole set.
	 */
	public void setRenamedRevMarkTypeSet(RenamedRevMarkType moveRevMarkTypeItem) {
		if (!renamedRevMarkTypeSet.contains(moveRevMarkTypeItem)) renamedRevMarkTypeSet.add(moveRevMarkTypeItem);
	}

}
