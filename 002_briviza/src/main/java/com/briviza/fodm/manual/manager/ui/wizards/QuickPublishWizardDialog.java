/*
 * Drives the quick-publish wizard pages itself and checks the product before publishing is
 * allowed. Next on the first page validates the chosen start file, previews it and fills the
 * second page; Next on the second page copies its selections into the third. Publish first scans
 * the product's DATA/MU folder for solutions without aircraft effectivity and hands over to the
 * wizard's performFinish only when none are found. The page fields are filled during navigation
 * and read again at finish, so Publish relies on both Next steps having run in this dialog.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.manager.ui.utils.PreviewLoadManual;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * QuickPublishWizard Dialog Class
 * 
 * 
 */
public class QuickPublishWizardDialog extends WizardDialog {
	QuickPublishStep1Page step1;
	QuickPublishStep2Page step2;
	QuickPublishStep3Page step3;
	private Button finishButton;
	private static final String DATA_DIRECTORY = "DATA";
	private static final String MU_DIRECTORY = "MU";
	private String solutionList;
	private String ERROR_CODE_E0200 = "E0200";

	public QuickPublishWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

		// Disable finish button on creation
		finishButton = getButton(IDialogConstants.FINISH_ID);
		// Finish is shown to the user as Publish.
		finishButton.setText("Publish");
		finishButton.setEnabled(false);
	}

	@Override
	protected void nextPressed() {

		// Finish is turned off before leaving any page other than the second, so moving from step
		// 1 to step 2 never leaves it on.
		if (!(getCurrentPage() instanceof QuickPublishStep2Page)) {
			finishButton.setEnabled(false);
		}

		if (getCurrentPage() instanceof QuickPublishStep1Page) {

			step1 = (QuickPublishStep1Page) getWizard().getPage("Quick_Publish_step1");

			PreviewLoadManual previewManual = new PreviewLoadManual();

			try {
				// A missing file stops here: the error names the file, the page is marked
				// incomplete and the user stays on step 1.
				File productFile = new File(step1.getProductFilePath());
				if (productFile == null || !productFile.exists()) {
					step1.setErrorMessage(ManualManagerUIActivator.getString(
							"manual.quick.publish.wizard.step.1.error", productFile.getName()));
					step1.setPageComplete(false);
					return;
				}
				Document startDoc = XmlUtils.getDocumentFromFile(new File(step1.getProductFilePath()));
				// Only start files that declare DTD versions 8.0, 9.0 or 10.0 are accepted. A file
				// without a DOCTYPE or public id is rejected with the same error as other versions.
				String publicId = startDoc.getDoctype() == null ? null : startDoc.getDoctype().getPublicId();
				if ("-//AIRBUS OPS//DTD START_EXCH-VER10.0//EN".equals(publicId)
						|| "-//AIRBUS OPS//DTD START_EXCH-VER8.0//EN".equals(publicId)
						|| "-//AIRBUS OPS//DTD START_EXCH-VER9.0//EN".equals(publicId)) {

					// The preview's key/value information fills the second page before it is
					// shown; showPage is called here because this override does not call the
					// default next handling.
					Map<String, String> informations = previewManual.previewLoadManual(new File(step1
							.getProductFilePath()));

					this.step2 = (QuickPublishStep2Page) step1.getNextPage();
					this.step2.updateInformations(informations);
					showPage(this.step2);

				} else {
					step1.setErrorMessage(ManualManagerUIActivator.getString(ERROR_CODE_E0200));
					step1.setPageComplete(false);
					return;
				}
			} catch (ServiceException e) {
				// Any failure while reading or previewing is only printed, and the dialog stays on
				// the first page.
				e.printStackTrace();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else if (getCurrentPage() instanceof QuickPublishStep2Page) {
			QuickPublishStep2Page step2 = (QuickPublishStep2Page) getWizard().getPage("Quick_Publish_step2");

			step3 = (QuickPublishStep3Page) step2.getNextPage();
			// Second-page selections are copied into the third page before it is shown, so its
			// designation field starts with the aircraft set chosen earlier.
			step3.getTxtAircraftDesignationSet().setText(step2.getAircraftDesignationSet());

			step3.setAcProgram(step2.getAcProgram());
			step3.updateFormat();
			step3.setManualType(step2.getManualType());

			showPage(step3);

			// Choosing ALL as the program adds an information message to the third page.
			if ("ALL".equals(step2.getAcProgram())) {
				step3.updateInformationMessage(ManualManagerUIActivator
						.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
			}

			step3.updateButtonsForQRHLRH();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.WizardDialog#finishPressed()
	 */
	@Override
	protected void finishPressed() {
		step3 = (QuickPublishStep3Page) getCurrentPage();
		FODMProgressMonitorDialog pmd = new FODMProgressMonitorDialog(PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell());
		try {
			// The scan runs on the UI thread (fork false) with no cancel button and stores its
			// result in solutionList, which is read after run returns; if run throws, the
			// exception is printed and solutionList keeps its previous value.
			pmd.run(false, false, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.setTaskName(ManualManagerUIActivator
							.getString("manual.freeze.wizard.dialog.du.without.effectivity.waiting.message"));
					solutionList = listDUWithoutEffectivity(step1.getProductFilePath());
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String productName = step2.getManualName();
		// Any listed solution blocks publishing: the user sees the list with only an OK button and
		// stays on the third page with an error naming the manual, and Cancel becomes Close. A
		// null or empty list lets super.finishPressed run the wizard's performFinish.
		if (solutionList != null && !solutionList.isEmpty()) {
			CustomConfirmDialog duWithoutEffectivityConfirmDialog = new CustomConfirmDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.title"),
					ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.details"),
					solutionList) {

				@Override
				protected void createButtonsForButtonBar(Composite parent) {
					// create OK button
					createButton(parent, IDialogConstants.OK_ID, "OK", false);
				}

			};
			duWithoutEffectivityConfirmDialog.open();

			showPage(step3);
			step3.setErrorMessage(ManualManagerUIActivator.getString(
					"manual.quick.publish.wizard.du.without.effectivity.error", productName));

			Button button = getButton(IDialogConstants.CANCEL_ID);
			button.setText("Close");
			button.setFocus();

		} else {
			super.finishPressed();
		}
	}

	public String listDUWithoutEffectivity(String productPath) {

		String solutionList = "";
		// The folder is DATA/MU inside the product file's own directory; when it is absent the
		// empty string is returned.
		File muDirectory = new File(FilenameUtils.getFullPath(productPath) + File.separator + DATA_DIRECTORY
				+ File.separator + MU_DIRECTORY);
		if (muDirectory.exists() && muDirectory.isDirectory()) {
			for (File solutionMData : muDirectory.listFiles()) {
				try {
					Document mDataDoc = XmlUtils.getDocumentFromFile(solutionMData);
					if (mDataDoc != null) {
						// The id is the name up to the first underscore, e.g. S12_data.xml gives
						// S12; a name without an underscore throws, which the catch below prints
						// before moving to the next file.
						String solutionId = FilenameUtils.getBaseName(solutionMData.getName()).substring(0,
								solutionMData.getName().indexOf("_"));

						Node all = XmlUtils.getNode(mDataDoc, "//dumdata/effect/aircraft-ranges/effact/all",
								new Object[0]);
						Node aircraftRange = XmlUtils
								.getNode(
										mDataDoc,
										"//dumdata/effect/aircraft-ranges/effact/aircraft-range[normalize-space(.) != '' and normalize-space(.) != 'all']",
										new Object[0]);

						// A solution is listed, one id per line, only when it has neither an all
						// marker nor an aircraft range whose trimmed text is something other than
						// empty or all.
						if (all == null && aircraftRange == null) {
							solutionList += solutionId + "\n";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return solutionList;
		}
		return solutionList;
	}
}
