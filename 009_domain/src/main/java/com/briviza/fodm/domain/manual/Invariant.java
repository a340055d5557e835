/*
 * Adds a function code, a procedure number and an approbation-sheet flag to ProductElement, and
 * extends the parent's text form with these three values.
 */
package com.briviza.fodm.domain.manual;

/**
 * Represent a manual invariant
 *
 */
public class Invariant extends ProductElement {

	private static final long serialVersionUID = -5136546403765096984L;
	
	private String funcCode;
	private String procNumber;
	private boolean approbationSheet;
	
	@Override
	public String toString(){
		
		// Appends directly after super.toString() with no separator; null fields print as "null"
		// and the flag as true or false.
		StringBuilder strBuilder = new StringBuilder();
		
		strBuilder.append(super.toString());
		strBuilder.append("Invariant Func Code : ").append(this.getFuncCode());
		strBuilder.append(", Invariant proc number : ").append(this.getProcNumber());
		strBuilder.append(", Is Approbation Sheet : ").append(this.isApprobationSheet());			

		
		return strBuilder.toString();
	}
	
	public String getFuncCode() {
		return funcCode;
	}
	public void setFuncCode(final String funcCode) {
		this.funcCode = funcCode;
	}
	public String getProcNumber() {
		return procNumber;
	}
	public void setProcNumber(final String procNumber) {
		this.procNumber = procNumber;
	}
	public boolean isApprobationSheet() {
		return approbationSheet;
	}

	public void setApprobationSheet(final boolean approbationSheet) {
		this.approbationSheet = approbationSheet;
	}
	
	
}
