/*
 * Carries the settings for generating a composed load as one value object: which parts to include
 * (NSS, LPC, maintenance, FOPS, cabin), their slots and part numbers, an applicability date, and
 * signing details. The constructor sets every field and there are no setters, so an instance keeps
 * the values it was built with, which the getters only read back.
 */
package com.briviza.fodm.manual.manager.ui.wizards.packaging;

public class ComposedLoadGenerationInfo {
	/**
	 * These initial values are always overwritten, since the only constructor assigns every field.
	 */
	private boolean isLoadNSS = false;
	private boolean isLoadLPC = false;
	private String loadApplicabilityDate = null;
	private boolean isLoadMaintenance = false;
	private boolean isLoadFOPS = false;
	private boolean isLoadCabin = false;
	private String loadMaintenanceSlot = null;
	private String loadFOPSSlot = null;
	private String loadCabinSlot = null;
	private String loadLPCSlot = null;
	/**
	 * One part number serves both the maintenance and the FOPS loads; there is no separate FOPS
	 * part number.
	 */
	private String loadMaintFOPSPartNumber = null;
	private String loadCabinPartNumber = null;
	private String loadLPCPartNumber = null;
	private boolean isLoadSigned = false;
	private String loadCertificatePath = null;
	private String loadCertificatePassword = null;
	
	/**
	 * Parameters are positional and their order differs from the field order: loadLPCSlot and
	 * loadLPCPartNumber come after loadCabinPartNumber. Because these are all String, a caller
	 * that passes them in field order would silently fill the wrong fields. Values, null included,
	 * are stored unchecked, and the date is kept as text with no format check.
	 */
	public ComposedLoadGenerationInfo(boolean isLoadNSS, boolean isLoadLPC, String loadApplicabilityDate, boolean isLoadMaintenance, boolean isLoadFOPS, boolean isLoadCabin, 
			String loadMaintenanceSlot, String loadFOPSSlot, String loadCabinSlot, String loadMaintFOPSPartNumber, String loadCabinPartNumber, String loadLPCSlot, String loadLPCPartNumber, 
			boolean isLoadSigned, String loadCertificatePath, String loadCertificatePassword){
		this.isLoadNSS = isLoadNSS;
		this.isLoadLPC = isLoadLPC;
		this.loadApplicabilityDate = loadApplicabilityDate;
		this.isLoadMaintenance = isLoadMaintenance;
		this.isLoadFOPS = isLoadFOPS;
		this.isLoadCabin = isLoadCabin;
		this.loadMaintenanceSlot = loadMaintenanceSlot;
		this.loadFOPSSlot = loadFOPSSlot;
		this.loadCabinSlot = loadCabinSlot;
		this.loadLPCSlot = loadLPCSlot;
		this.loadMaintFOPSPartNumber = loadMaintFOPSPartNumber;
		this.loadCabinPartNumber = loadCabinPartNumber;
		this.loadLPCPartNumber = loadLPCPartNumber;
		this.isLoadSigned = isLoadSigned;
		this.loadCertificatePath = loadCertificatePath;
		this.loadCertificatePassword = loadCertificatePassword;
	}

	public boolean isLoadNSS() {
		return isLoadNSS;
	}

	public boolean isLoadLPC() {
		return isLoadLPC;
	}

	public String getLoadApplicabilityDate() {
		return loadApplicabilityDate;
	}

	public boolean isLoadMaintenance() {
		return isLoadMaintenance;
	}

	public boolean isLoadFOPS() {
		return isLoadFOPS;
	}

	public boolean isLoadCabin() {
		return isLoadCabin;
	}

	public String getLoadMaintenanceSlot() {
		return loadMaintenanceSlot;
	}

	public String getLoadFOPSSlot() {
		return loadFOPSSlot;
	}

	public String getLoadCabinSlot() {
		return loadCabinSlot;
	}

	public String getLoadLPCSlot() {
		return loadLPCSlot;
	}

	public String getLoadMaintFOPSPartNumber() {
		return loadMaintFOPSPartNumber;
	}

	public String getLoadCabinPartNumber() {
		return loadCabinPartNumber;
	}

	public String getLoadLPCPartNumber() {
		return loadLPCPartNumber;
	}

	public boolean isLoadSigned() {
		return isLoadSigned;
	}

	public String getLoadCertificatePath() {
		return loadCertificatePath;
	}

	public String getLoadCertificatePassword() {
		return loadCertificatePassword;
	}
}
