/*
 * Holds one load's identifying data (part number, identifier, package, slot, target domain), the
 * names of its related files and its owning Product, and can be serialized. The five-argument
 * constructor stamps the creation time, and setLoadFilesName fills the three file-name fields by
 * matching file-name endings. Equality and hashing use only the product and target domain, so two
 * loads that differ in part number, uid or file names still compare equal.
 */
package com.briviza.fodm.domain.manual.load;

import com.briviza.fodm.domain.manual.Product;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

public class Load implements Serializable{

	private static final long serialVersionUID = -3025960199338529L;

	private String uid = null;

	private String packageName = null;

	private String identifier = null;

	private String partNumber = null;

	private String slotNumber = null;

	private LoadTargetDomain targetDomain = null;

	private String LSH_fileName = null;

	private String LUH_fileName = null;

	private String jar_fileName = null;

	private Date creationDate = null;
	
	private Product product = null;

	public Load() {
	}

	/**
	 * Routes every value through its setter and stamps creationDate with the current time, whereas
	 * the no-argument constructor leaves every field null.
	 */
	public Load(String partNumber, String identifier, String packageName, String slotNumber, LoadTargetDomain targetDomain) {
		setPackageName(packageName);
		setIdentifier(identifier);
		setPartNumber(partNumber);
		setSlotNumber(slotNumber);
		setTargetDomain(targetDomain);
		setCreationDate( new Date() );
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * An empty uid is stored as null.
	 */
	public void setUid(String uid) {
		if(uid!=null && uid.length()==0) uid = null;
		this.uid = uid;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(String partNumber) {
		this.partNumber = partNumber;
	}

	public String getSlotNumber() {
		return slotNumber;
	}

	public void setSlotNumber(String slotNumber) {
		this.slotNumber = slotNumber;
	}

	public LoadTargetDomain getTargetDomain() {
		return targetDomain;
	}

	public void setTargetDomain(LoadTargetDomain targetDomain) {
		this.targetDomain = targetDomain;
	}

	public String getJar_fileName() {
		return jar_fileName;
	}

	public void setJar_fileName(String jar_fileName) {
		this.jar_fileName = jar_fileName;
	}

	public String getLSH_fileName() {
		return LSH_fileName;
	}

	public void setLSH_fileName(String lshFileName) {
		LSH_fileName = lshFileName;
	}

	public String getLUH_fileName() {
		return LUH_fileName;
	}

	public void setLUH_fileName(String luhFileName) {
		LUH_fileName = luhFileName;
	}

	/**
	 * Scans the files in array order and assigns each name by suffix, so a later match overwrites
	 * an earlier one, and one name can fill several fields if it ends with several of the given
	 * suffixes. Fields with no match keep their previous value. A null array or element throws
	 * NullPointerException.
	 */
	public void setLoadFilesName(File[] loadFiles, String jarEOF,
			String tarEOF, String luhEOF, String lshEOF) {

		for (int i = 0; i < loadFiles.length; i++) {
			String currentLoadFileName = loadFiles[i].getName();
			// Names ending with either jarEOF or tarEOF both land in jar_fileName; for example,
			// with jarEOF ".jar" a file named "x.jar" sets it to "x.jar".
			if(currentLoadFileName.endsWith(jarEOF) || currentLoadFileName.endsWith(tarEOF)){
				this.setJar_fileName(currentLoadFileName);
			}

			if(currentLoadFileName.endsWith(luhEOF)){
				this.setLUH_fileName(currentLoadFileName);
			}

			if(currentLoadFileName.endsWith(lshEOF)){
				this.setLSH_fileName(currentLoadFileName);
			}
		}
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	/**********************
	 * Method equals & hashCode
	 **********************/
	
	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (!(other instanceof Load))
			return false;

		Load load = (Load) other;
		// Two products match when they are the same reference, or when both are non-null and
		// equal; a null on one side only makes the loads differ. The target domain line below
		// applies the same rule.
		if(getProduct() != load.getProduct() && (getProduct() == null || load.getProduct() == null || !getProduct().equals(load.getProduct()))) return false;
		if(getTargetDomain() != load.getTargetDomain()  && (getTargetDomain() == null || load.getTargetDomain() == null || !getTargetDomain().equals(load.getTargetDomain()))) return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals uses, so equal loads get equal hashes; with
		// both fields null the result is 37 * (37 * 17 + 0) + 0 = 23273.
		int result = 17;
		result = 37 * result + (getProduct() == null ? 0 : getProduct().hashCode());
		result = 37 * result + (getTargetDomain() == null ? 0 : getTargetDomain().hashCode());
		return result;
	}
}
