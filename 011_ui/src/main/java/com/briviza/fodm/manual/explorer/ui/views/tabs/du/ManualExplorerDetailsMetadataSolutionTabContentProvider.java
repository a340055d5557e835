package com.briviza.fodm.manual.explorer.ui.views.tabs.du;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.Formula;
import com.briviza.fodm.domain.manual.PackageDataFormatter;
import com.briviza.fodm.domain.manual.SolutionData;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;
import com.briviza.fodm.manual.explorer.ui.utils.CheckoutedMetadataSolutionFile;
import com.briviza.fodm.services.utils.EffectivityUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Supplies the values shown for a solution's metadata. It reads from SolutionData, but for several
 * attributes it reads from the checked-out metadata file instead, whenever isSolutionEditable()
 * holds. setSolutionData must come before any getter, and setFileAccessInformation is needed once
 * the solution is checked out. The Aat filled by setManualAat is used both to evaluate the actual
 * effectivity range and to update the criterion list in the file. The update and reset methods
 * write to the file, and the editable-mode getters then see those changes.
 */
public class ManualExplorerDetailsMetadataSolutionTabContentProvider {
	
	
	/**
	 * Every getter except getSolutionTitle reads this, directly or through isSolutionEditable.
	 */
	private SolutionData solData = null;
	private String solutionTitle = null;
	/**
	 * Read by the getters while the solution is editable, and the target of the update and reset
	 * methods.
	 */
	private CheckoutedMetadataSolutionFile mdataFile = null;
	/**
	 * The field always keeps this one object; setManualAat replaces its contents instead of the
	 * reference.
	 */
	private final Aat aat = new Aat();
	
	public String getLinkedDuIdentifier() {
		if (isSolutionEditable()) {	
			return this.mdataFile.getNodeAttributeValue("linked-du-ident");
		}
		return this.solData.getLinkedDuIdentifier();
	}

	public List<String> getSolutionActualEffectivity() throws Exception {
		String effact = this.solData.getActualEffectivity();
		// Null or empty effectivity gives an empty list without evaluating anything; otherwise the
		// range is evaluated against the manual's Aat, so setManualAat should run first.
		if (effact == null || effact.isEmpty()) {
			return Collections.emptyList();
		} else {
			return EffectivityUtils.evalRange(effact, this.aat);
		}
	}
	

	public String getSolutionApprobationType() {
		if (isSolutionEditable()) {	
			return this.mdataFile.getNodeAttributeValue("approbation-type");
		}
		return this.solData.getApprobationType();
	}

	public String getSolutionBelongsToPackage() {
		if (isSolutionEditable()) {
			// The file's package data is converted by PackageDataFormatter into the string form
			// this getter returns.
			return PackageDataFormatter.toBelongsToPackageFormat(mdataFile.getPackageData());
		}
		return this.solData.getBelongsToPackage();
	}


	public String getSolutionCode() {
		return this.solData.getIdentifierCode();
	}


	public List<ApplicationCriterion> getSolutionConfigurationCriteria() {
		if (isSolutionEditable()) {	
			return mdataFile.getConfigurationCriteria();
		}
		return this.solData.getConfigurationCritera();
	}


	public Date getSolutionContentRevdate() {
		return this.solData.getContentRevdate();
	}

	public String getSolutionId() {
		return this.solData.getId();
	}

	public String getSolutionLastCheckinAuthorName() {
		return this.solData.getLastCheckinAuthorName();
	}

	public Date getSolutionLastCheckinDate() {
		return this.solData.getLastCheckinDate();
	}


	public Formula getSolutionTechnicalCondition() {
		if (isSolutionEditable()) {	
			return mdataFile.getTechnicalCondition();
		}
		return this.solData.getTechnicalCondition();
	}

	public String getSolutionOrigin() {
		if (isSolutionEditable()) {	
			return this.mdataFile.getNodeAttributeValue("origin");
		}
		return this.solData.getOrigin();
	}

	public String getOperationalCondition() {
		return this.solData.getOperationalCondition();
	}

	public String getSolutionStatus() {
		return this.solData.getStatus();
	}

	
	public Date getSolutionStatusDate() {
		return this.solData.getStatusDate();
	}

	public String getSolutionTitle() {
		return this.solutionTitle;
	}

	public String getSolutionType() {
		return this.solData.getType();
	}

	public boolean isCustomizedByAirline() {
		return this.solData.isCustomizezByAirline();
	}

	public boolean isLinearSolution() {
		if (isSolutionEditable()) {	
			// Boolean.parseBoolean gives true only for "true" in any case, so a missing attribute
			// or a value such as "yes" reads as false.
			return Boolean.parseBoolean(this.mdataFile.getNodeAttributeValue("linear"));
		}
		return this.solData.isLinear();
	}

	public boolean isSolutionCheckouted() {
		return this.solData.isCheckouted();
	}

	public boolean isSolutionEditable() {
		// Both conditions are needed; because of the short-circuit, mdataFile is not touched while
		// the solution is not checked out.
		if (this.solData.isCheckouted() && this.mdataFile.isCheckedDumdataFile()) {
			return true;
		}
		return false;
	}
	
	public boolean isSolutionMustBeApproved() {
		if (isSolutionEditable()) {	
			return Boolean.parseBoolean(this.mdataFile.getNodeAttributeValue("must-be-approved"));
		}
		return this.solData.isMustBeApproved();
	}

	public boolean isSolutionRestricted() {
		if (isSolutionEditable()) {	
			return Boolean.parseBoolean(this.mdataFile.getNodeAttributeValue("restricted"));
		}
		return this.solData.isRestricted();
	}

	public boolean isTduSolution() {		
		if (isSolutionEditable()) {	
			return Boolean.parseBoolean(this.mdataFile.getNodeAttributeValue("tdu"));
		}
		return this.solData.isTdu();
	}

	public void setFileAccessInformation(CheckoutedMetadataSolutionFile file){
		this.mdataFile = file;
	}

	public void setManualAat(final Aat aat) {
		// Clearing first makes the held Aat equal to the given one, rather than a merge with the
		// previous manual's entries.
		this.aat.clear();
		this.aat.addAll(aat);
	}

	public void setSolutionData(SolutionData solData){
		this.solData = solData;
	}


	public void setSolutionTitle(String title){
		this.solutionTitle = title;
	}

	public void updateCriterionList(final List<ConfigurationCriteriaManageDialogElement> criterionElementList) throws Exception {
		// The Aat is passed along with the criteria, so it should be set before criteria are
		// updated.
		this.mdataFile.updateCriterionList(criterionElementList, this.aat);
	}
	
	public void updateFormula(final Formula formula) throws Exception {
		this.mdataFile.updateFormula(formula);
	}

	public String getSolutionOperationalCondition() {
		return this.solData.getOperationalCondition();
	}

	public void resetCriterionList(final List<ApplicationCriterion> critList) {
		// Replaces the file's criteria with the given list, which getSolutionConfigurationCriteria
		// then returns while the solution is editable.
		this.mdataFile.setConfigurationCriteria(critList);
	}

}
