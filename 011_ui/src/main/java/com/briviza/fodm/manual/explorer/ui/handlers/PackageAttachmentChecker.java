/*
 * Decides whether a tree element may be deleted without breaking a package link. Only elements of
 * type "DU" are checked, and only when their solution is an approbation solution that has package
 * data. In that case, the product's package repository is asked which DUs are tied to that package
 * for this solution's identifier. If that list is not empty, the check fails. The outcome is kept
 * in the fields, so getErrorMessage and getErrorReasonDetails describe only the most recent call
 * to checkPackageAttachment.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.ArrayList;
import java.util.List;

public final class PackageAttachmentChecker {

	private final List<String> reasonDetails = new ArrayList<String>();
	private boolean isInError = false;
	private Solution solution = null;

	public boolean checkPackageAttachment(ManualExplorerTreeElement elt,
			IProductService productService,
			IProductElementService productElementService,
			ILogginService logginService) throws Exception {

		// The reset keeps results from an earlier call from leaking into this one; solution is not
		// reset, but it is read only while isInError is true, and that flag is set in the same
		// call that assigns solution.
		isInError = false;
		reasonDetails.clear();

		if (!"DU".equals(elt.getElementType())) {
			return true;
		}

		solution = productElementService
				.getSolution(elt.getElementID());

		if (!productElementService.isApprobationSolution(solution.getId())) {
			return true;
		}

		PackageData packData = productElementService
				.getPackage(solution);
		if (null == packData) {
			return true;
		}

		String currentUserId = logginService.getCurrentUser().getId();
		PackageRepository packageRepository = productService.getPackages(
				solution.getProductId(), currentUserId);

		// The returned entries become the reason details shown to the user.
		reasonDetails.addAll(packageRepository
				.searchDuAssociatedToPackage(packData,
						solution.getIdentifier()));

		// An empty list means no DU depends on the package, so deletion is allowed.
		if (reasonDetails.isEmpty()) {
			return true;
		}

		isInError = true;
		return false;
	}

	/**
	 * Returns null when the last check passed; otherwise the message names the solution
	 * identifier.
	 */
	public String getErrorMessage() {
		if (isInError) {
			return ManualExplorerUIText.DELETE_ERROR_APPROBATION_DU_WITH_REFERENCED_PACKAGE
					.text((solution != null) ? solution.getIdentifier()
							: "");
		}
		return null;
	}

	public Object[] getErrorReasonDetails() {
		if (!isInError) {
			return new Object[0];
		}
		// toArray returns a snapshot, so later checks do not change an array already handed out.
		return reasonDetails.toArray();
	}

	public ManualExplorerUIText getErrorReasonMessage() {
		return ManualExplorerUIText.DELETE_ERROR_APPROBATION_DU_WITH_REFERENCED_PACKAGE_REASON;
	}
}
