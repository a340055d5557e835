/*
 * Adjusts the buttons and page flow of the quick-packaging wizard dialog. The Finish button is
 * relabelled "Create" and starts disabled, and both Next and Back disable it again. Next from step
 * 1 rebuilds the step 2 controls for the chosen format, and Next from step 2 checks the signing
 * certificate before moving on. Pages are looked up by the names the wizard gives them in
 * addPages.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard used to display different wizard dialogs to the user allowing the selection of data formats for
 * Publishing and Loading.
 * 
 */
public class QuickPackagingWizardDialog extends WizardDialog {

	private QuickPackagingStep1Page step1;
	private QuickPackagingStep2Page step2;
	private QuickPackagingStep3Page step3;

	/**
	 * Set in createButtonsForButtonBar, so nextPressed and backPressed rely on the button bar
	 * already being created.
	 */
	private Button finishButton;

	/**
	 * The format step 2 was last built for. Going back and pressing Next with the same format
	 * keeps step 2's controls and entries.
	 */
	private String lastSelectedFormatType = null;

	public QuickPackagingWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		finishButton = getButton(IDialogConstants.FINISH_ID);
		finishButton.setText("Create");
		finishButton.setEnabled(false);
	}

	@Override
	protected void nextPressed() {

		// Leaving any page except step 2 disables Create; leaving step 2 leaves its state
		// unchanged.
		if (!(getCurrentPage() instanceof QuickPackagingStep2Page)) {
			finishButton.setEnabled(false);
		}

		// nextPressed does not call super, so every page move here is done explicitly with
		// showPage.
		if (getCurrentPage() instanceof QuickPackagingStep1Page) {
			step1 = (QuickPackagingStep1Page) getWizard().getPage("Quick_Packaging_step1");
			step2 = (QuickPackagingStep2Page) step1.getNextPage();

			try {
				// step1.getFormat() is compared with localized labels, and any format other than
				// ADS, CADOC or EQRH gets control set 1.
				if (ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.ads").equals(step1.getFormat())) {

					// Only the format is compared, so choosing another root file with the same
					// format keeps the step 2 data read from the earlier file.
					if (!isLastSelectedFormatType(step1.getFormat())) {
						step2.flushAllComposites();
						step2.initializeData(step1.getRootFilePath());
						step2.createLoadControlSet2();
					}

				} else if (ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.cadoc").equals(step1.getFormat())) {
					if (!isLastSelectedFormatType(step1.getFormat())) {
						step2.flushAllComposites();
						step2.initializeData(step1.getRootFilePath());
						step2.createLoadControlSet3();
					}

				} else if (ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.eqrh").equals(step1.getFormat())) {
					if (!isLastSelectedFormatType(step1.getFormat())) {
						step2.flushAllComposites();
						step2.initializeData(step1.getRootFilePath());
						step2.createLoadControlSet4();
					}

				} else {
					if (!isLastSelectedFormatType(step1.getFormat())) {
						step2.flushAllComposites();
						step2.initializeData(step1.getRootFilePath());
						step2.createLoadControlSet1();
					}
				}

				// Recorded only after step 2 was built without an exception; on failure the
				// previous value stays and the dialog remains on step 1.
				lastSelectedFormatType = step1.getFormat();
				showPage(step1.getNextPage());
			} catch (Exception lEx) {
				ManualManagerUIActivator.logError(ManualManagerUIActivator.getString("manual.quick.package.wizard.error.consistency.label") + " " + lEx.getMessage());
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", ManualManagerUIActivator.getString("manual.quick.package.wizard.error.consistency.label") + " " + lEx.getMessage());
			}
		} else if (getCurrentPage() instanceof QuickPackagingStep2Page) {
			step2 = (QuickPackagingStep2Page) getWizard().getPage("Quick_Packaging_step2");
			// When signing is selected, the certificate path must name an existing file. Otherwise
			// the error is shown and step 2 stays visible.
			if (step2.getSignLoad()) {
				File certificate = new File(step2.getCertificatePath());
				if (certificate != null && certificate.exists()) {
					step2.setErrorMessage(null);
					showPage(step2.getNextPage());
				} else {
					step2.setErrorMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.4.certificate.path.error"));
					showPage(step2);
				}
			} else {
				step2.setErrorMessage(null);
				showPage(step2.getNextPage());
			}
		}
	}

	@Override
	public void backPressed() {
		super.backPressed();
		finishButton.setEnabled(false);
	}

	@Override
	protected void finishPressed() {
		// super.finishPressed() then calls the wizard's performFinish, which decides whether the
		// dialog closes.
		if (getCurrentPage() instanceof QuickPackagingStep3Page) {
			step3 = (QuickPackagingStep3Page) getCurrentPage();
		}
		super.finishPressed();
	}

	/**
	 * Returns false while no format has been recorded, so the first Next from step 1 always builds
	 * step 2.
	 */
	private boolean isLastSelectedFormatType(String pFormatType) {
		if (lastSelectedFormatType != null && lastSelectedFormatType.equals(pFormatType)) {
			return true;
		}
		return false;
	}

}
