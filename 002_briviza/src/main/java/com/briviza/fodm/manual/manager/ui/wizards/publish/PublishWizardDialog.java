/*
 * Runs a four-page publish wizard and takes over its Next, Back and Finish buttons so it can check
 * each page and pass data forward. Next on page 1 reads the chosen release of the manual. For
 * working releases it lists DUs without effectivity and stops if there are any. It then resolves a
 * reference release and fills page 2. Next on page 2 turns the chosen effectivity into wizard
 * settings and prepares page 3. Next on page 3 builds page 4's controls, and Finish checks the
 * signing certificate. The manual, the release, the reference release id and the last format type
 * are kept between calls.
 */
package com.briviza.fodm.manual.manager.ui.wizards.publish;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.manager.ui.wizards.QuickPublishStep3Page;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PublishWizardDialog extends WizardDialog {

	/** The context services wrapper. */
	private ContextServicesWrapper contextServicesWrapper = null;

	/**
	 * The same object as the dialog's wizard, cast to PublishWizard so the manual, product,
	 * effectivity and output settings can be written into it.
	 */
	private PublishWizard wizard;

	/**
	 * Pages are looked up by name in nextPressed, so step3 and step4 stay null until Next has been
	 * pressed on pages 2 and 3; finishPressed checks step4 for null.
	 */
	private PublishStep1Page step1;

	private PublishStep2Page step2;

	private PublishStep3Page step3;

	private PublishStep4Page step4;

	/**
	 * Cleared on each Next from page 1 and refilled only for working releases. A non-empty list
	 * keeps the user on page 1; the list can also be replaced by a null service result, which is
	 * checked before use.
	 */
	private List<String> solutionWOEffectivityList = new ArrayList<String>();

	private Button finishButton;

	private Button nextButton;

	/**
	 * Manual chosen on page 1; the later steps check it for null before reading it.
	 */
	private Manual man;

	/**
	 * Release read on page 1 from its release type and manual id; a null value stops the wizard on
	 * page 1.
	 */
	private Product releaseToPublish;

	/**
	 * Can be null when no reference release matches; it is passed on as it is to page 2 and to the
	 * wizard.
	 */
	private String referenceReleaseId;

	/**
	 * Stays null until page 4 is first built, so the first visit always creates page 4's controls.
	 */
	private String lastSelectedFormatType = null;

	/**
	 * Format-type keys are compared only with each other to decide whether page 4 needs
	 * rebuilding. OLB is the fallback for any format label not otherwise matched.
	 */
	private static final String FORMAT_TYPE_PDF_OR_RTF = "PDForRTF";

	private static final String FORMAT_TYPE_OLB = "OLB";
	
	private static final String FORMAT_TYPE_ADS = "ADS";
	
	private static final String FORMAT_TYPE_CADOC = "CADOC";
	
	private static final String FORMAT_TYPE_EQRH = "EQRH";

	/**
	 * The cast below throws ClassCastException unless newWizard is a PublishWizard.
	 */
	public PublishWizardDialog(final Shell parentShell, final IWizard newWizard, final ContextServicesWrapper pContextServicesWrapper) {
		super(parentShell, newWizard);
		this.contextServicesWrapper = pContextServicesWrapper;
		wizard = (PublishWizard) newWizard;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// The superclass creates the buttons first, so getButton can find Finish and Next here.
		super.createButtonsForButtonBar(parent);
		finishButton = getButton(IDialogConstants.FINISH_ID);
		// Finish is relabelled and starts disabled; nextPressed and backPressed disable it again
		// on each page change.
		finishButton.setText("Publish");
		finishButton.setEnabled(false);

		nextButton = this.getButton(IDialogConstants.NEXT_ID);

		// Placing the focus on "next" button by default
		nextButton.setFocus();

	}

	/**
	 * Does not call super.nextPressed. Each branch moves pages itself with showPage, and on
	 * failure it stays on the current page and sets an error message.
	 */
	protected void nextPressed() {

		// Regarding the page 3 in Quick Publish wizard the "Publish" button is enabled all the time.
		// This code only applies for other pages (Publish wizard case).
		if (!(this.getCurrentPage() instanceof QuickPublishStep3Page)) {
			finishButton.setEnabled(false);
			nextButton.setFocus();
		}
		if (this.getCurrentPage() instanceof PublishStep1Page) {

			// Pages are fetched by the names they were registered under in the wizard.
			step1 = (PublishStep1Page) this.getWizard().getPage("Publish_step1");
			step2 = (PublishStep2Page) this.getWizard().getPage("Publish_step2");
			man = step1.getManual();
			// Clearing here means a non-working release always reaches the check below with an
			// empty list, so it never blocks.
			solutionWOEffectivityList.clear();

			try {
				// Can return null when the manual has no release of this type; that case is
				// handled after the DU check.
				releaseToPublish = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(step1.getReleaseType(), man.getId());

				// Working releases only: look for DUs without effectivity
				if (("Working".equals(step1.getReleaseType()) || "Working BackUp".equals(step1.getReleaseType()) || "Working R-1".equals(step1.getReleaseType())) && (releaseToPublish != null)) {
					// run(false, false, ...) is not forked and cannot be cancelled, so the list is
					// assigned before run returns and the check below sees it.
					FODMProgressMonitorDialog pmd = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					try {
						pmd.run(false, false, new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

								try {

									monitor.setTaskName(ManualManagerUIActivator.getString("manual.freeze.wizard.dialog.du.without.effectivity.waiting.message"));
									solutionWOEffectivityList = contextServicesWrapper.getProductService().listDuWithoutEffectivity(releaseToPublish.getId());

								} catch (ServiceException e) {
									e.printStackTrace();
									// Wrapping the ServiceException carries it out of the
									// runnable; the catch below shows its cause on page 1.
									throw new InvocationTargetException(e);
								}

							}
						});
					} catch (InvocationTargetException e) {
						e.printStackTrace();
						// Returning keeps the user on page 1 with the error message.
						showPage(step1);
						step1.setErrorMessage("DUs without effectivity could not be listed: " + e.getCause().getMessage());
						return;
					} catch (InterruptedException e) {
						// An interruption is only logged; the flow goes on with the list as it
						// stands.
						e.printStackTrace();
					}
				}

				// Builds one line per DU id, so ids DU1 and DU2 give "DU1\nDU2\n". The list shows
				// in an OK-only dialog, and then the wizard goes back to page 1 with an error.
				if (solutionWOEffectivityList != null && !solutionWOEffectivityList.isEmpty()) {

					String solutionList = "";
					for (String solutionId : solutionWOEffectivityList) {
						solutionList += solutionId + "\n";
					}

					// A warning message should be displayed.
					CustomConfirmDialog duWithoutEffectivityConfirmDialog = new CustomConfirmDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), ManualManagerUIActivator
							.getString("manual.quick.publish.wizard.du.without.effectivity.title"), ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.details"),
							solutionList) {
						// Only an OK button is offered, so the dialog just informs the user; the
						// wizard returns to page 1 whatever is pressed.
						@Override
						protected void createButtonsForButtonBar(Composite parent) {

							createButton(parent, IDialogConstants.OK_ID, "OK", false);
						}
					};
					duWithoutEffectivityConfirmDialog.open();
					showPage(step1);
					// releaseToPublish is non-null here because the list is only filled when a
					// release was found.
					step1.setErrorMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.error", releaseToPublish.getTitle()));

					return;
				}

				// we must get the reference release of the release to publish

				if (releaseToPublish == null) {
					// Reached when the release is null, because the DU list then stays empty.
					step1.setErrorMessage("No release of this type exists for the manual.");
					return;
				}

				// Must run before page 2 and the wizard receive the reference id.
				referenceReleaseId = getReferenceRelease(man.getId(), step1.getReleaseType());

				step2.setReleaseToPublishId(releaseToPublish.getId());
				step2.setReferenceReleaseId(referenceReleaseId);
				step2.setReleaseType(step1.getReleaseType());

				wizard.setManualId(man.getId());
				wizard.setManualAcSetValue(man.getAcSetValue());
				wizard.setProductId(releaseToPublish.getId());
				wizard.setProductReferenceId(referenceReleaseId);

				// If fillGroupList returns false, the group choice is disabled.
				if (!step2.fillGroupList()) {
					// No groups -> we can't select group of aircrafts
					step2.disableGroupRadioButton();
				}
				step2.getTableViewer().setInput(step2.fillAircraftList());
				step2.getTableViewer().refresh();

				// For a manual whose program is "ALL", both the group and the MSN choices are
				// disabled.
				if (man != null && "ALL".equals(man.getAcProgram())) {
					step2.disableGroupRadioButton();
					step2.disableMSNRadioButton();
				}

				showPage(step2);
				// Clears any error left from an earlier failed attempt on page 1.
				step1.setErrorMessage(null);
				nextButton.setFocus();

			} catch (ServiceException e) {
				// A service failure leaves the user on page 1 with the exception message.
				e.printStackTrace();
				step1.setErrorMessage("The release could not be read: " + e.getMessage());
			}
		}

		else if (this.getCurrentPage() instanceof PublishStep2Page) {
			step3 = (PublishStep3Page) this.getWizard().getPage("Publish_step3");
			step3.setEffectivityType(step2.getEffectivityType());

			// Must run before the check on wizard.getEffectivityType() below, because this call
			// writes that value; its return value is ignored here.
			initializeEffectivityData(step2.getEffectivityType(), step2.getEffectivityGroup(), step2.getEffectivityAircraft());

			if (man != null) {
				step3.getTxtAircraftDesignationSet().setText(man.getAcSetDesignation());
				step3.setManualType(man.getManualName());

				step3.setAcProgram(man.getAcProgram());

				step3.updateFormat();

				// A group that narrowed to one MSN is stored as "msn", so in that case the
				// manual's set designation is used instead of the group name.
				if (!"group".equals(wizard.getEffectivityType())) {
					step3.updateAcSetDesignation(man.getAcSetDesignation());
				} else {
					step3.updateAcSetDesignation(wizard.getGroupName());
				}

			} else {
				step3.setErrorMessage("Manual is null");
			}

			// showPage comes first, and only then are page 3's buttons and revision-mark option
			// refreshed.
			showPage(step3);
			step3.updateButtonsForQRHLRH();
			step3.calculateWithRevmarksOptionAndDisplayedMessage(step3.isGround());
			nextButton.setFocus();
		} else if (this.getCurrentPage() instanceof PublishStep3Page) {
			step4 = (PublishStep4Page) this.getWizard().getPage("Publish_step4");
			// Output directory is taken from the location typed on page 3.
			wizard.setOutputDir(new File(step3.getLocation()));

			if (man != null) {
				// use the applicability date of the product to publish
				Date applicabilityDate = releaseToPublish.getRevisionDate();

				// Revision date of the release is shown as a two-digit day, two-digit month and
				// four-digit year, separated by dots.
				SimpleDateFormat sdfWizard = new SimpleDateFormat("dd.MM.yyyy");
				String appDate = sdfWizard.format(applicabilityDate);

				step4.initializeData(appDate);

				// ADS, CADOC and EQRH each have their own control set, and every other format uses
				// set 1. Controls are only flushed and rebuilt when the format type differs from
				// the last one. PDF/RTF and OLB are separate types, so switching between them also
				// rebuilds set 1.
				if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(step3.getFormat())) {
					// ADS case
					if (!isLastSelectedFormatType(getFormatType(step3.getFormat()))) {
						// Format type changed since last time, re-create the controls
						step4.flushAllComposites();
						step4.createLoadControlSet2();
					}
				} else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(step3.getFormat())) {
					// CADOC case
					if (!isLastSelectedFormatType(getFormatType(step3.getFormat()))) {
						// Format type changed since last time, re-create the controls
						step4.flushAllComposites();
						step4.createLoadControlSet3();
					}
				} else if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh").equals(step3.getFormat())) {
					// EQRH case
					if (!isLastSelectedFormatType(getFormatType(step3.getFormat()))) {
						// Format type changed since last time, re-create the controls
						step4.flushAllComposites();
						step4.createLoadControlSet4();
					}
				} else {
					// Normal case (XML PDF, XML RTF and all the OLB formats)
					if (!isLastSelectedFormatType(getFormatType(step3.getFormat()))) {
						// Format type changed since last time, re-create the controls
						step4.flushAllComposites();
						step4.createLoadControlSet1();
					}
				}

				// Page completeness comes from page 4's own field check, so Finish follows its
				// current field values.
				step4.setPageComplete(step4.fieldChecking());
				showPage(step4);

				// Recorded after building, so the next visit compares against the controls now on
				// page 4.
				lastSelectedFormatType = getFormatType(step3.getFormat());

			} else {
				step4.setErrorMessage("Manual is null");
				showPage(step4);
			}

			// Page 4 is the last page, so Next is disabled.
			nextButton.setEnabled(false);
		}

	}

	/**
	 * Returns false when nothing has been recorded yet, which forces a rebuild.
	 */
	private boolean isLastSelectedFormatType(String pFormatType) {
		if (lastSelectedFormatType != null && lastSelectedFormatType.equals(pFormatType)) {
			return true;
		}
		return false;
	}

	/**
	 * Finish pressed on page 3 records the output directory and format type before finishing. If
	 * page 4 was built earlier, its signing choice is still checked. When signing is requested,
	 * the certificate file must exist; otherwise page 4 is shown with an error and the wizard does
	 * not finish.
	 */
	protected void finishPressed() {
		if (this.getCurrentPage() instanceof PublishStep3Page) {
			wizard.setOutputDir(new File(step3.getLocation()));

			if (man != null) {
				lastSelectedFormatType = getFormatType(step3.getFormat());
			}
		}

		// check if certificate is OK
		if (step4 != null && step4.getSignLoad()) {
			File certificate = new File(step4.getCertificatePath());
			if ((certificate != null) && certificate.exists()) {
				super.finishPressed();
			} else {
				step4.setErrorMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.4.certificate.path.error"));
				showPage(step4);
			}
		} else {
			super.finishPressed();
		}
	}

	/**
	 * After the superclass moves back a page, Finish is disabled and focus returns to Next,
	 * matching nextPressed.
	 */
	public void backPressed() {
		super.backPressed();

		finishButton.setEnabled(false);
		nextButton.setFocus();
	}

	/**
	 * Maps a release type to the id of its reference release. Working, Working R-1, Working BackUp
	 * and Pending use the "Airline" release, and Airline uses "airline_R-1"; both are read by type
	 * below. Airbus and Major Event pick the first candidate whose revision date equals their own
	 * previous revision date. Other types and service errors return null.
	 */
	public String getReferenceRelease(final String manualId, final String releaseType) {
		String referenceReleaseType = null;
		Product referenceProduct = null;

		try {
			if ("Working".equals(releaseType) || "Working R-1".equals(releaseType) || "Working BackUp".equals(releaseType) || "Pending".equals(releaseType)) {
				// Working or Pending release : we take the latest Airline release
				referenceReleaseType = "Airline";
			} else if ("Airbus".equals(releaseType)) {
				// Airbus release : we take the previous of the base (latest Airbus release that is not working or pending)
				Product airbus = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("Airbus", manualId);
				// With no previous revision date, no candidate is tried and the result is null.
				if (airbus != null && airbus.getPreviousRevisionDate() != null) {
					Date mePrevRevDate = airbus.getPreviousRevisionDate();
					// priority to R-1
					if (referenceProduct == null) {
						Product airbusR1 = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("airbus_R-1", manualId);
						if (airbusR1 != null && mePrevRevDate.equals(airbusR1.getRevisionDate())) {
							referenceProduct = airbusR1;
						}
					}
					// After major
					if (referenceProduct == null) {
						Product majorEvent = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("Major Event", manualId);
						if (majorEvent != null && mePrevRevDate.equals(majorEvent.getRevisionDate())) {
							referenceProduct = majorEvent;
						}
					}
				}
			} else if ("Airline".equals(releaseType)) {
				referenceReleaseType = "airline_R-1";
			} else if ("Major Event".equals(releaseType)) {
				// Major Event release : we take the previous of the base (latest Major event release that is not working or pending)
				Product majorEvent = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("Major Event", manualId);
				if (majorEvent != null && majorEvent.getPreviousRevisionDate() != null) {
					Date mePrevRevDate = majorEvent.getPreviousRevisionDate();
					// priority to R-1
					if (referenceProduct == null) {
						// Candidates are tried in order, Major Event R-1, then Airbus, then
						// airbus_R-1; the first match wins.
						Product majorEventR1 = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("Major Event R-1", manualId);
						if (majorEventR1 != null && mePrevRevDate.equals(majorEventR1.getRevisionDate())) {
							referenceProduct = majorEventR1;
						}
					}
					// then Airbus
					if (referenceProduct == null) {
						Product airbus = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("Airbus", manualId);
						if (airbus != null && mePrevRevDate.equals(airbus.getRevisionDate())) {
							referenceProduct = airbus;
						}
					}
					// then Airbus R-1
					if (referenceProduct == null) {
						Product airbusR1 = contextServicesWrapper.getProductService().getProductByReleaseAndByManual("airbus_R-1", manualId);
						if (airbusR1 != null && mePrevRevDate.equals(airbusR1.getRevisionDate())) {
							referenceProduct = airbusR1;
						}
					}
				}
			}

			// Only the branches that set a type by name reach this lookup; the date-matching
			// branches leave the type null and skip it.
			if ((referenceReleaseType != null) && (referenceProduct == null)) {
				referenceProduct = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(referenceReleaseType, manualId);

				if (referenceProduct != null) {
					return referenceProduct.getId();
				} else {
					return null;
				}
			}

			// Returns the id found by date matching, or null when no candidate matched.
			if (referenceProduct == null) {
				return null;
			} else {
				return referenceProduct.getId();
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @param effectivityType
	 * @param effectivityGroup
	 * @param effectivityAircraft
	 * @return if the effectivity is MSN with only 1 aircraft
	 */
	public boolean initializeEffectivityData(String effectivityType, String effectivityGroup, String effectivityAircraft) {

		// "ALL" and any unknown type become "fleet" with an empty value and no filtering.
		// "AIRCRAFT" becomes "msn" with that aircraft as value and as the only MSN kept. "GROUP"
		// becomes "group" with filtering. All results are written to the wizard at the end.
		String effectValue = null;
		String groupName = null;
		boolean withFiltering;
		List<String> msnsToKeep = new ArrayList<String>();
		boolean hasOneMSN = false;

		if ("ALL".equals(effectivityType)) {
			effectivityType = "fleet";
			effectValue = "";
			withFiltering = false;
		} else if ("GROUP".equals(effectivityType)) {
			effectivityType = "group";
			groupName = effectivityGroup;
			withFiltering = true;
			try {
				List<GroupOfAircraft> groupList = contextServicesWrapper.getFleetService().getGroupsOfAircraftByName(effectivityGroup);
				// Only acts when exactly one group has this name. Otherwise the type stays "group"
				// with filtering on, but the value stays null and no MSNs are kept.
				if (groupList != null && !groupList.isEmpty() && groupList.size() == 1) {
					GroupOfAircraft group = groupList.get(0);
					effectValue = group.getId();

					List<Aircraft> groupAircraftList = contextServicesWrapper.getFleetService().getAircraftsContainedInGroup(group.getId());

					// Relies on releaseToPublish having been set on page 1.
					List<String> productToPublishMsnList = contextServicesWrapper.getFleetService().getMsnsOfProduct(releaseToPublish.getId());

					List<String> productReferenceMsnList = null;
					if (referenceReleaseId != null) {
						productReferenceMsnList = contextServicesWrapper.getFleetService().getMsnsOfProduct(referenceReleaseId);
					}

					// if the group of a/c contains aircraft which are not in the AAT, we filter with the MSN corresponding to the AAT only.

					Manual manual = contextServicesWrapper.getProductService().getManual(releaseToPublish.getManualId());

					boolean hasGroupACNotInAAT = false;

					// Keeps an MSN when its program matches the manual and it appears in the
					// release to publish or in the reference release. The notice flag only checks
					// the release to publish. Example: MSN 1 is in the release and MSN 2 only in
					// the reference; both are kept and the notice is shown.
					for (Aircraft ac : groupAircraftList) {
						if (manual.getAcProgram().equals(ac.getAcProgram()) && (productToPublishMsnList.contains(ac.getMsn()) || (productReferenceMsnList != null && productReferenceMsnList.contains(ac.getMsn())))) {
							msnsToKeep.add(ac.getMsn());
						}
						if (!hasGroupACNotInAAT && !productToPublishMsnList.contains(ac.getMsn())) {
							hasGroupACNotInAAT = true;
						}
					}
					if (hasGroupACNotInAAT) {
						MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Confirm Publish", ManualManagerUIActivator.getString(
								"manual.publish.aat.information", group.getName()));
					}
					// Exactly one kept MSN turns the group into single-MSN effectivity, and true
					// is returned.
					if (msnsToKeep.size() == 1) {
						hasOneMSN = true;
						effectivityType = "msn";
						effectValue = msnsToKeep.get(0);
					}
				}
			} catch (ServiceException e) {
				// Errors are only logged, and whatever values were set so far are still written to
				// the wizard.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("AIRCRAFT".equals(effectivityType)) {
			effectivityType = "msn";
			effectValue = effectivityAircraft;

			withFiltering = true;
			msnsToKeep.add(effectivityAircraft);

		} else {
			effectivityType = "fleet";
			effectValue = "";
			withFiltering = false;
		}

		wizard.setEffectivityType(effectivityType);
		wizard.setWithFiltering(withFiltering);
		wizard.setMsnsToKeep(msnsToKeep);
		wizard.setEffectValue(effectValue);
		wizard.setGroupName(groupName);

		return hasOneMSN;
	}

	/**
	 * Maps a format label shown on page 3 to a format-type key by comparing it with the localized
	 * labels. Any label that does not match becomes OLB, so the empty initial value is never
	 * returned.
	 */
	private String getFormatType(String format) {
		String formatType = "";

		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(format) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(format)) {
			formatType = FORMAT_TYPE_PDF_OR_RTF;
		} else if(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(format)){
			formatType = FORMAT_TYPE_ADS;
		} else if(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(format)){
			formatType = FORMAT_TYPE_CADOC;
		} else if(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh").equals(format)){
			formatType = FORMAT_TYPE_EQRH;
		} else {
			formatType = FORMAT_TYPE_OLB;
		}

		return formatType;
	}

	/** {@inheritDoc} */
	@Override
	protected void update() {
		// Only delegates to the superclass.
		super.update();
	}
}
