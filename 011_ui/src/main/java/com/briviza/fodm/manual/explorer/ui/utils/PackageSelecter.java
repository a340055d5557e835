/*
 * Lets the user pick an existing CP package to attach to a solution, through up to three dialogs
 * in order: a confirmation to detach the package already attached, a notice when no package can be
 * attached, and a selection list. selectAttachablePackage returns true only when the selection
 * dialog ends with OK, and the chosen package is then read through getSelectedPackage. The field
 * is reset to null at the start of each call.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.dialogs.PackageSelecterDialog;
import com.briviza.fodm.services.exceptions.ServiceException;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public final class PackageSelecter {

	private final Shell shell;

	private PackageData selectedPackageData = null;

	public PackageSelecter() {
		shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	}

	public PackageData getSelectedPackage() {
		return selectedPackageData;
	}

	public boolean selectAttachablePackage(Solution solution, String alreadyAttachedPackage, PackageRepository packages) throws ServiceException {

		selectedPackageData = null;

		// Confirm current package detachment
		if (alreadyAttachedPackage != null && !alreadyAttachedPackage.trim().isEmpty()) {
			// A null, empty or whitespace-only attached package skips this confirmation.
			// Cancelling it stops before any package is looked up.
			MessageBox dialog = new MessageBox(shell, SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
			dialog.setText(ManualExplorerUIText.MSG_TITLE_CONFIRM.text());
			dialog.setMessage(ManualExplorerUIText.PACKAGE_DETACH_EXISTING_CONFIRMATION_MESSAGE.text(solution.getIdentifier(), alreadyAttachedPackage));
			if (dialog.open() != SWT.OK) {
				return false;
			}
		}

		// Get candidate packages
		List<PackageData> candidatePackages = packages.retrieveAttachablePackages("CP");
		// A null list is treated like an empty one: the user is told there is no package and
		// nothing is selected.
		if (candidatePackages == null || candidatePackages.isEmpty()) {
			MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					ManualExplorerUIText.DUMDATA_INFO_TITLE.text(), ManualExplorerUIText.DUMDATA_CERTIFICATION_PACKAGE_MESSAGE.text());
			return false;
		}

		// Select candidate package
		PackageSelecterDialog dlg = new PackageSelecterDialog(shell);
		dlg.setPackageDataList(candidatePackages);
		if (dlg.open() != Window.OK) {
			return false;
		}

		// Register data
		selectedPackageData = dlg.getSelectedPackage();
		return true;
	}

}
