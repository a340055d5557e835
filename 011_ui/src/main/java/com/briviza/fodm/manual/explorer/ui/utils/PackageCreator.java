/*
 * Builds a new package of type CP for a manual once the user confirms it in a dialog.
 * createPackage first scans the current user's checked-out solutions in the manual's Working
 * product for CP packages, takes the highest number found at the end of their ids, and hands that
 * number to the repository, which generates the new package. The result is kept in a field that
 * getCreatedPackage reads after createPackage returns true. Each call clears the field first, so
 * it is null after a cancel.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.element.CheckedOutSolution;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public final class PackageCreator {
		
	/**
	 * Read once at construction from the active workbench window and used as the parent of the
	 * confirmation dialog. Building a creator with no active workbench window therefore fails with
	 * a NullPointerException.
	 */
	private final Shell shell;

	private PackageData createdPackageData = null;
	
	public PackageCreator(){
		shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public PackageData getCreatedPackage() {
		return createdPackageData;
	}
	
	public boolean createPackage(Solution solution, PackageRepository packages, String manualName,IProductService iProductService, IProductElementService iProductElementService,ILogginService iLogginService, String manualId)
			throws ServiceException {
		
		// Cleared first, so a call that is cancelled or that throws leaves getCreatedPackage
		// returning null.
		createdPackageData = null;
		int lastCounterForCheckoutedFiles=0;
		try {
			lastCounterForCheckoutedFiles=getLastCpCounterForCheckoutedFiles( iProductService,  iProductElementService,iLogginService, manualId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PackageData packData = packages.generateNewPackage(manualName,"CP", lastCounterForCheckoutedFiles);

		MessageBox dialog = new MessageBox(shell, SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
		dialog.setText(ManualExplorerUIText.MSG_TITLE_CONFIRM.text());
		dialog.setMessage(ManualExplorerUIText.PACKAGE_CREATE_CONFIRMATION_MESSAGE.text(packData.getPackId()));
		// Any answer but OK returns false without storing the generated package data.
		if (dialog.open() != SWT.OK) {
			return false;
		}

		createdPackageData = packData;
		
		return true;
	}

	/**
	 * Returns the highest trailing number of the CP-type package ids attached to solutions that
	 * the current user has checked out in the manual's Working product, or 0 when there are none.
	 * Exceptions propagate to createPackage.
	 */
	private int getLastCpCounterForCheckoutedFiles( IProductService iProductService, IProductElementService iProductElementService,ILogginService logginService,String manualId) throws Exception {
	 
		int cpCounter=0;
		
		Product currentProduct = iProductService.getProductByReleaseAndByManual("Working", manualId);
		String currentUserId = logginService.getCurrentUser().getId();
		List<CheckedOutSolution> checkoutDus = iProductService.getCheckoutedSolutionsInProduct(
				currentProduct.getId(), currentUserId);
		
		if (!checkoutDus.isEmpty()) {
			for (CheckedOutSolution checkedOutSolution : checkoutDus) {
				String solutionCode = checkedOutSolution.getSolutionIdentifier();
				String solutionId = checkedOutSolution.getSolutionId();
				String productId=iProductService.getProductByReleaseAndByManual("Working", manualId).getId();
				CheckoutedMetadataSolutionFile checkoutedMetadataSolutionFile = new CheckoutedMetadataSolutionFile(productId,solutionId,solutionCode, logginService.getCurrentUser(), iProductElementService);
				if (checkoutedMetadataSolutionFile!=null && checkoutedMetadataSolutionFile.getPackageData()!=null) {
					PackageData packageData = checkoutedMetadataSolutionFile.getPackageData();
				    if (packageData!=null && packageData.getPackType().equals("CP")) {
						// if the package number is greater than the cp counter, the counter is updated
						int cpNumber = 0;
						String packId = packageData.getPackId();
						String search = "-CP";
						if (packId.contains(search)) {
							// keep only the last group of digits of the pack id
							String number = packageData.getPackId().replaceAll(".*(?<=\\D)(\\d+)\\D*","$1");  
							// if the extraction worked, compare the number value with the current one,
							// otherwise do nothing here
							if (isValidNumber(number)) {
								// For an id like MAN-CP-0012 the replacement leaves 0012, parsed
								// here as 12. An id with no digits comes back unchanged, fails the
								// check above and is skipped.
								cpNumber = Integer.parseInt(number);
								if (cpCounter<cpNumber) {
									cpCounter=cpNumber;
								}
							}
						}
				    }
				 }
			}
		return cpCounter;
		}
		
		return cpCounter;
	}
	
	/**
	 * True only if the string parses as an int. Null, empty or non-digit text and values beyond
	 * Integer.MAX_VALUE, such as 99999999999, give false, so such ids never raise the counter.
	 */
	private boolean isValidNumber(String number) {
		boolean isValidNumber=true;
		try {
			Integer.parseInt(number);
		} catch (NumberFormatException|NullPointerException e) {
			isValidNumber=false;
		}
		return isValidNumber;
	}
	
}
