package com.briviza.fodm.manual.manager.ui.wizards.publish;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.WorkspaceReferenceEffectivity;
import com.briviza.fodm.domain.manual.WorkspaceReferenceInformation;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.publish.ManualPublishInfo;
import com.briviza.fodm.manual.manager.ui.jobs.publish.PublishManualJob;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.ComposedLoadGenerationInfo;
import com.briviza.fodm.manual.manager.ui.wizards.packaging.SimpleLoadGenerationInfo;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.utils.ContextServicesWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

/**
 * Four-page publish wizard. Callers set context through the setters, and performFinish turns the
 * page choices into a background publish job.
 */
public class PublishWizard extends Wizard {

	/** The service wrapper */
	private ContextServicesWrapper contextServicesWrapper = null;
	
	/** The wizard page for step 1 */
	private PublishStep1Page step1;
	
	/** The wizard page for step 2 */
	private PublishStep2Page step2;
	
	/** The wizard page for step 3 */
	private PublishStep3Page step3;
	
	/** The wizard page for step 4 */
	private PublishStep4Page step4;
	
	/** The manual to publish identifier */
	private String manualId = null;
	
	/** The manual aircraft set value */
	private String manualAcSetValue = null;

	/** The product identifier */
	private String productId = null;
	
	/** The product reference identifier */
	private String productReferenceId = null;
		
	/** The specified output folder */
	private File outputDir = null;

	/** The type of the effectivity (ie : msn) */
	private String effectivityType = null;
	
	/** Filtering of the data */
	private boolean withFiltering = false;
	
	/** The msn list */
	private List<String> msnsToKeep = new ArrayList<String>();
	
	/** The effectivity to be used */
	private String effectValue = null;
	
	/** The group name */
	private String groupName = null;
	
	/** Is a reference data valued for this manual's Release or not */
	private boolean isReferenceDataExisting = false;
	
	/** Are we generating revision marks or not */
	private boolean generatingRevmarks = false;
		
	/** The reference workspace id **/
	private String workspaceReferenceId = null;
	
	/** Is finish enabled **/
	private boolean canFinish = false;
	
	/** The release type **/
	private String releaseType = null;
	
	/** Is the possibility to change the type of release allowed */
	private boolean isReleaseSelectionChangeAllowed = true;
	
	/** The wizard title **/
	private String wizardTitle = null;
	
	/** The id of the package associated with the wizard **/
	private String packageId = null;

	// publish dtd version
	public static final String PUBLISH_DTD_VERSION = "9.0";
	
	// start xml
	public static final String PUBLISH_START_XML = "Start.xml";
		
	// type of manual
	public static final String PUBLISH_MANUAL_TYPE_QRH = "QRH";
	public static final String PUBLISH_MANUAL_TYPE_LRH = "LRH";
	public static final String PUBLISH_MANUAL_TYPE_FCOM = "FCOM";
	public static final String PUBLISH_MANUAL_TYPE_LMOM = "LMOM";
		
	// generate LEOEB
	public static final String PUBLISH_GENERATE_LEOEB = "GENERATE_LEOEB";
	
	// generate load
	public static final String PUBLISH_GENERATE_LELMB = "GENERATE_LELMB";
	
	// on ground
	public static final String PUBLISH_ON_GROUND_FORMAT = "ON_GROUND_FORMAT";
	// iso effectivity
	public static final String PUBLISH_GDU_ISO_EFFECT = "GDU_ISO_EFFECT";
	
	/** Possible values for the format types */
	private static final String FORMAT_TYPE_PDF_OR_RTF = "PDForRTF";
	private static final String FORMAT_TYPE_OLB = "OLB";
	
	/**
	 * Constructor used to create a publish wizard
	 * @param pWizardTitle the wizard title
	 * @param pManualId the selected manual identifier
	 * @param pContextServicesWrapper the service wrapper to use for this wizard
	 */
	public PublishWizard(String pWizardTitle, String pManualId, ContextServicesWrapper pContextServicesWrapper) {
		super();
		this.wizardTitle = pWizardTitle;
		manualId = pManualId;
		this.contextServicesWrapper = pContextServicesWrapper;
		setWindowTitle(wizardTitle);
		// Needed so the container provides a progress monitor for the wizard.
		setNeedsProgressMonitor(true);
	}
	
	@Override
	public void addPages() {
		// initialization of the pages
		step1 = new PublishStep1Page("Publish_step1", wizardTitle, manualId);
		// The release type and the change permission must be set through setSelectedReleaseType
		// before the pages are added, since they are handed to step 1 only here.
		step1.setSelectedReleaseType(releaseType, isReleaseSelectionChangeAllowed);
		step2 = new PublishStep2Page("Publish_step2", wizardTitle, manualId);
		step3 = new PublishStep3Page("Publish_step3", wizardTitle, true);
		// setPackageId must likewise be called before addPages for step 3 to know a package
		// publish was asked for.
		step3.setPackagePublishAsked(null != packageId);
		step4 = new PublishStep4Page("Publish_step4", wizardTitle, true);

		// addPages
		addPage(step1);
		addPage(step2);
		addPage(step3);
		addPage(step4);
	}
	
	/**
	 * @param pProductToPublishId Id of the product to publish
	 * @param pReferenceProductId Id of the reference product effectivity
	 * @param pEffectType Type of effectivity
	 * @param pEffectValue Value of the effectivity
	 * @param pIsGround true if we publish for ground only
	 * @param pManualName The type of the Manual to Publish
	 * @return true if the reference data exists in database
	 */
	public boolean doesReferenceDataExist(String pProductToPublishId, String pReferenceProductId, String pEffectType, String pEffectValue, boolean pIsGround, String pManualName) {
		boolean isRevmarkInReferenceWS = false;
		WorkspaceReferenceEffectivity lWsRefEffect = null;
		
		try {
			// QRH and LRH publishes that are off ground and not MSN-based are checked MSN by MSN.
			// The loop stops at the first MSN whose reference effectivity holds information. Other
			// cases use a single direct lookup.
			if(("QRH".equals(pManualName) || "LRH".equals(pManualName)) && !"msn".equals(pEffectType) && !pIsGround) {
				List<String> lMsnList = null;
				// Effectivity types other than fleet and group leave the list null, so the result
				// is false.
				if("fleet".equals(pEffectType)) {
					try {
						lMsnList = contextServicesWrapper.getFleetService().getMsnsOfProduct(pProductToPublishId);
					} catch (ServiceException e) {
						// A failed fleet lookup leaves the list null, so the method returns false
						// rather than failing.
						e.printStackTrace();
					}
				}
				else if("group".equals(pEffectType)) {
					lMsnList = msnsToKeep;
				}
				if(lMsnList != null && !lMsnList.isEmpty()) {
					String lMsn;
					Iterator<String> lMsnListIt = lMsnList.iterator();
					while(lMsnListIt.hasNext() && !isRevmarkInReferenceWS) {
						lMsn = lMsnListIt.next();
						lWsRefEffect = contextServicesWrapper.getReferenceService().getWorkspaceReferenceEffectivityByProductAndEffectivity(pReferenceProductId, "msn", lMsn);
						if(lWsRefEffect != null && contextServicesWrapper.getReferenceService().hasInformationInWorkspaceReference(lWsRefEffect.getId())) {
							isRevmarkInReferenceWS = true;
							// In this branch the reference-data flag is only ever raised, never
							// cleared, and workspaceReferenceId is not set.
							setReferenceDataExisting(true);
						}
					}
				}
			}
			else {
				lWsRefEffect = contextServicesWrapper.getReferenceService()
						.getWorkspaceReferenceEffectivityByProductAndEffectivity(pReferenceProductId, pEffectType, pEffectValue);
				if(lWsRefEffect != null) {
					setWorkspaceReferenceId(lWsRefEffect.getId());
					List<WorkspaceReferenceInformation> lRefInfoList = contextServicesWrapper.getReferenceService().getAllInformationInWorkspaceReference(lWsRefEffect.getId());
					isRevmarkInReferenceWS = !lRefInfoList.isEmpty();
					// The flag is set both ways here when an effectivity exists.
					// Otherwise the reference id is cleared and the flag is lowered.
					setReferenceDataExisting(isRevmarkInReferenceWS);
				}
				else {
					setWorkspaceReferenceId(null);
					setReferenceDataExisting(false);
				}
			}
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		// generatingRevmarks is always overwritten with the result, including false after a
		// service exception.
		setGeneratingRevmarks(isRevmarkInReferenceWS);
		return isRevmarkInReferenceWS;
	}

	@Override
	public boolean performFinish() {
		WorkspaceReferenceEffectivity lWsProductToPublishEffectivity = null;
		// publish from page 1
		final String lManualId = step1.getManual().getId();
		final String lManualType = step1.getManual().getManualName();
		final String lManualAcProgram = step1.getManual().getAcProgram();
		// publish from Release page
		Product lRelease = null;
		String lReleaseName = null;
		String lReleaseCustoName = null;
		Date lReleaseRevisionDate = null;
		final String lReleaseType = step1.getReleaseType();
					
		// publish from page 3
		final String lPublishFormat = step3.getFormat();
		final String lPublishVersion = step3.getVersion();
		final String lPublishRevmarks = step3.getRevmarks();
		final String lPublishEffectivity = step3.getEffectivity();
		final String lPublishRendering = step3.getRendering();
		final boolean lIsPublishGround = step3.isGround();
		final boolean lIsPublishCombineGDU = step3.isCombineGDU();
		final String lAcSetDesignation = step3.getAircraftDesignationSet();

		ComposedLoadGenerationInfo lComposedLoadGenerationInfo = null;
		SimpleLoadGenerationInfo lSimpleLoadGenerationInfo = null;
		try {
			final boolean lIsLoadNSS = step4.getLoadNSS();
			final boolean lIsLoadLPC = step4.getLoadLPC();
			final String lLoadApplicabilityDate = step4.getApplicabilityDate();
			final boolean lIsLoadMaintenance = step4.getMaintenance();
			final boolean lIsLoadFOPS = step4.getFlightOps();
			final boolean lIsLoadCabin = step4.getCabin();
			final String lLoadMaintenanceSlot = step4.getMaintenanceSlot();
			final String lLoadFOPSSlot = step4.getFlightOpsSlot();
			final String lLoadCabinSlot = step4.getCabinSlot();
			final String lLoadLPCSlot = step4.getSlot();
			final String lLoadMaintFOPSPartNumber = step4.getPartNumberMaintFops();
			final String lLoadCabinPartNumber = step4.getPartNumberCabin();
			final String lLoadLPCPartNumber = step4.getPartNumber();
			final boolean lIsLoadSigned = step4.getSignLoad();
			final String lLoadCertificatePath = step4.getCertificatePath();
			final String lLoadCertificatePassword = step4.getCertificatePassword();
			
			// publish load if needed
			if (lIsLoadNSS || lIsLoadLPC || step4.getLoadA350ADS() || step4.getLoadCadoc() || step4.getLoadEqrh()) {
				String lLsbmPath = ManualManagerUIActivator.getApplicationPreferencesString("preferences.lsbm.path");
				// if is empty or in installer mode, check LSBM_HOME
				if(lLsbmPath.startsWith("${LSBM_HOME}") || lLsbmPath.isEmpty()) {
					lLsbmPath = System.getenv("LSBM_HOME");
				}

				// The path must be an existing directory containing lib/LSBM-Api.jar. Returning
				// false keeps the wizard open.
				if (lLsbmPath == null || !new File(lLsbmPath).exists() || !new File(lLsbmPath).isDirectory() || !new File(lLsbmPath,"lib/LSBM-Api.jar").exists()) {
					// error
					ManualManagerUIActivator.logError("Error on LSBM path");
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", ManualManagerUIActivator.getString("manual.publish.lsbm.error.bad.path")); //$NON-NLS-1$ //$NON-NLS-2$	
					return false;
				}
				// The certificate path is remembered as a preference only when it is non-empty.
				if(lLoadCertificatePath != null && !"".equals(lLoadCertificatePath)) {
					ManualManagerUIActivator.setPreferencesString("load_certificate_path", lLoadCertificatePath);
				}
				
				// create configuration to generate load
				if (step4.getLoadA350ADS()){
					// A350 ADS
					lSimpleLoadGenerationInfo = new SimpleLoadGenerationInfo(lLoadApplicabilityDate, step4.getA350PartNumber(), step4.getSignLoad(), step4.getCertificatePath(), step4.getCertificatePassword());
				}
				else if(step4.getLoadCadoc() || step4.getLoadEqrh()) {
					// CADOC or EQRH
					lSimpleLoadGenerationInfo = new SimpleLoadGenerationInfo(lLoadApplicabilityDate, step4.getCadocPartNumber(), step4.getSignLoad(), step4.getCertificatePath(), step4.getCertificatePassword());
				}
				else if(lIsLoadNSS || lIsLoadLPC){
					// NSS or LPC
					lComposedLoadGenerationInfo = new ComposedLoadGenerationInfo(lIsLoadNSS, lIsLoadLPC, lLoadApplicabilityDate, lIsLoadMaintenance, lIsLoadFOPS, lIsLoadCabin, lLoadMaintenanceSlot, lLoadFOPSSlot, lLoadCabinSlot, lLoadMaintFOPSPartNumber, lLoadCabinPartNumber, lLoadLPCSlot, lLoadLPCPartNumber, lIsLoadSigned, lLoadCertificatePath, lLoadCertificatePassword);
				}
				else {
					return false;
				}
			}
			
			// Check if there is no running operation
			RunningOperation lPublishOperation = new RunningOperation(4, lReleaseType, contextServicesWrapper.getLogginService().getCurrentUser().getLogin());
			String lError = contextServicesWrapper.getConcurrentAccessService().isOperationBlocked(lManualId, lPublishOperation);
			if(lError != null) {
				// One is running
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", lError);
				return false;
			}
			else {
				// Add an entry
				contextServicesWrapper.getConcurrentAccessService().addRunningOperation(lManualId, lPublishOperation);
			}
			
			// workspace product
			lRelease = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(lReleaseType, lManualId);
			// This overwrites the productId field that getProductId() supplies below. If no
			// release product is found, the previously set productId is kept.
			if (lRelease != null) {
				productId = lRelease.getId();
				lReleaseName = lRelease.getCode();
				lReleaseCustoName = lRelease.getCustoManualName();
				lReleaseRevisionDate = lRelease.getRevisionDate();
			}
	
			// direct effectivity with delta revmarks
			if(!"fleet".equals(effectivityType) && (!("QRH".equals(lManualType) && "group".equals(effectivityType) && !lIsPublishGround) 
					|| (!ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(lPublishFormat) 
							&& !ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(lPublishFormat))))
			{
				// create or update the workspace product to publish effectivity
				if ("Airbus".equals(lReleaseType) || "Pending".equals(lReleaseType) ||
						"Airline".equals(lReleaseType) || "Major Event".equals(lReleaseType)) {
					// Reached only for non-fleet effectivity, except QRH group publishes off
					// ground in PDF or RTF, and only for the four listed release types. Any
					// existing effectivity for this product and value is deleted and a new one is
					// created, so each publish starts from a fresh record.
					lWsProductToPublishEffectivity = contextServicesWrapper.getReferenceService().getWorkspaceReferenceEffectivityByProductAndEffectivity(getProductId(), effectivityType, effectValue);
					if (lWsProductToPublishEffectivity != null) {
						contextServicesWrapper.getReferenceService().deleteWorkspaceReferenceEffectivity(lWsProductToPublishEffectivity.getId());
						lWsProductToPublishEffectivity = null;
					}
					
					// create 
					lWsProductToPublishEffectivity = new WorkspaceReferenceEffectivity();
					lWsProductToPublishEffectivity.setEffectType(effectivityType);
					lWsProductToPublishEffectivity.setProductId(getProductId());								
					// set the MSN value if relevant
					if ("msn".equals(effectivityType)) {
						lWsProductToPublishEffectivity.setMsn(effectValue);
					}
					// set the group value if relevant
					else if ("group".equals(effectivityType)) {
						lWsProductToPublishEffectivity.setGroupId(effectValue);
					}
					// The returned instance replaces the local one, and its id is what goes to the
					// job as the published workspace id.
					lWsProductToPublishEffectivity = contextServicesWrapper.getReferenceService().addWorkspaceReferenceEffectivity(lWsProductToPublishEffectivity);
				}
			}
			
		} catch (ServiceException e) {
			// A service failure stops the publish: the running operation added above is removed,
			// the error is shown and the wizard stays open.
			e.printStackTrace();
			contextServicesWrapper.getConcurrentAccessService().removeRunningOperation(lManualId,
					new RunningOperation(4, lReleaseType, contextServicesWrapper.getLogginService().getCurrentUser().getLogin()));
			MessageDialog.openError(getShell(), ManualManagerUIActivator.getString("manual.error.title"), String.valueOf(e.getMessage()));
			return false;
		}
		
		// workspace product to publish
		String lWorkspacePublishedId = null;
		if (null != lWsProductToPublishEffectivity) {
			lWorkspacePublishedId = lWsProductToPublishEffectivity.getId();
		}
		
		final boolean lRevisionMarking;
		// Revision marking is true only when the revmarks choice equals the "with label" string.
		// Anything else, including null, means false.
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label").equals(lPublishRevmarks)) { //$NON-NLS-1$
			lRevisionMarking = true;
		}
		else {
			lRevisionMarking = false;
		}
		
		// manual effectivity		
		String lName = "";
		Manual lManual = null;
		try {
			lManual = contextServicesWrapper.getProductService().getManual(lManualId);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		// If the manual cannot be read, the job name stays empty.
		if (lManual != null) {
			String lCustoName = lReleaseCustoName;
			// A null or empty customised release name falls back to the manual name. For example,
			// "FCOM" with set value "S1" and doc id "D7" gives "FCOM - S1 - D7".
			if (lCustoName == null || lCustoName.isEmpty()) {
				lCustoName = lManual.getManualName();
			}
			// WBM names also carry the aircraft set designation between the name and the set
			// value.
			if ("WBM".equalsIgnoreCase(lManual.getManualName())) {
				lName = lCustoName + " - " + lManual.getAcSetDesignation() + " - " + lManual.getAcSetValue() + " - " + lManual.getDocId();
			}
			else {
				lName = lCustoName + " - " + lManual.getAcSetValue() + " - " + lManual.getDocId();
			}
		}
		
		// create job
		ManualPublishInfo lManualPublishInfo = null;
		// outputDir must be set before finish, since its absolute path is read here.
		lManualPublishInfo = new ManualPublishInfo(outputDir, productId, productReferenceId, lName, withFiltering,  
				msnsToKeep, workspaceReferenceId, lWorkspacePublishedId, lManualId, lManualType, lManualAcProgram,  manualAcSetValue, lAcSetDesignation,
				lReleaseName, lReleaseCustoName, lReleaseType, lReleaseRevisionDate, 
				effectivityType, effectValue, groupName, lPublishFormat, outputDir.getAbsolutePath(), lPublishVersion,
				lRevisionMarking, lPublishEffectivity, lPublishRendering, lIsPublishGround, lIsPublishCombineGDU, packageId);

		Job lJob = null;
		
		// For ADS, MEL manuals with the same program and doc id are listed before MMEL ones. The
		// first whose release matches this release type is published alongside, so MEL wins over
		// MMEL.
		if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads").equals(lPublishFormat)) {
			try {
				List<Manual> lMELManualsList = contextServicesWrapper.getProductService().getManuals("MEL", lManualAcProgram, step1.getManual().getDocId());
				lMELManualsList.addAll(contextServicesWrapper.getProductService().getManuals("MMEL", lManualAcProgram, step1.getManual().getDocId()));
				Product lMELRelease = null;
				Iterator<Manual> lMELManualsListIt = lMELManualsList.iterator();
				if(lMELManualsList != null && !lMELManualsList.isEmpty()) {
					Manual lMatchingMELManual = null;
					while(lMELManualsListIt.hasNext() && lMELRelease == null) {
						lMatchingMELManual = lMELManualsListIt.next();
						lMELRelease = contextServicesWrapper.getProductService().getProductByReleaseAndByManual(lReleaseType, lMatchingMELManual.getId());
					}
					if(lMELRelease != null) {
						// schedule ADS publish JOB
						String lMELName = lMatchingMELManual.getManualName() + " - " + lMatchingMELManual.getAcSetValue() + " - " + lMatchingMELManual.getDocId();
						ManualPublishInfo lMELPublishInfo = new ManualPublishInfo(outputDir, lMELRelease.getId(), null, lMELName, true,  
								null, null, null, lMatchingMELManual.getId(), lMatchingMELManual.getManualName(), lMatchingMELManual.getAcProgram(),  lMatchingMELManual.getAcSetValue(), lMatchingMELManual.getAcSetDesignation(),
								lMELRelease.getCode(), lMELRelease.getCustoManualName(), lMELRelease.getReleaseType(), lMELRelease.getRevisionDate(), 
								null, null, null, null, null, null, false, null, null, false, false, packageId);
						lJob = new PublishManualJob(lManualPublishInfo, lMELPublishInfo, lSimpleLoadGenerationInfo, contextServicesWrapper);
					}
					else { // Cannot find linked MEL manual release so we keep usual behavior
						lJob = new PublishManualJob(lManualPublishInfo, null, lSimpleLoadGenerationInfo, contextServicesWrapper);
					}
				}
				else { // there is no linked MEL so we keep usual behavior 
					lJob = new PublishManualJob(lManualPublishInfo, null, lSimpleLoadGenerationInfo, contextServicesWrapper);
				}
			} catch (ServiceException e) {
				// On a service failure nothing is scheduled: the running operation is removed, the
				// error is shown and the wizard stays open.
				e.printStackTrace();
				contextServicesWrapper.getConcurrentAccessService().removeRunningOperation(lManualId,
						new RunningOperation(4, lReleaseType, contextServicesWrapper.getLogginService().getCurrentUser().getLogin()));
				MessageDialog.openError(getShell(), ManualManagerUIActivator.getString("manual.error.title"), String.valueOf(e.getMessage()));
				return false;
			}
		}
		else if (ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc").equals(lPublishFormat) ||
				ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh").equals(lPublishFormat)) {
			// CADOC and EQRH jobs take the simple load info. All other formats take the composed
			// one, which is null when no NSS or LPC load was asked for.
			lJob = new PublishManualJob(lManualPublishInfo, lSimpleLoadGenerationInfo, contextServicesWrapper);
		}
		else {
			lJob = new PublishManualJob(lManualPublishInfo, lComposedLoadGenerationInfo, contextServicesWrapper);
		}
		
		if(lJob != null) {
			// Marking the job as user-initiated lets the workbench show its progress to the user.
			lJob.setUser(true);
			// schedule job
			lJob.schedule();
		}
		
		return true;
		
	}
	
	@Override
	public boolean canFinish() {
		// From step 3, finish needs a non-empty location and aircraft plus a PDF or RTF format.
		// Any other format counts as OLB and must go on to step 4. The result is also cached in
		// the canFinish field.
		if (getContainer().getCurrentPage() == step3) {
			String format = getFormatType(step3.getFormat());
			if (!step3.getLocation().isEmpty() && !step3.getAircraft().isEmpty() && format.equals(FORMAT_TYPE_PDF_OR_RTF)) {
				canFinish = true;
			}
			else {
				canFinish = false;
			}
		}
		else if(getContainer().getCurrentPage() == step4) {
			// On step 4 its own field validation alone decides.
			canFinish = step4.fieldChecking();
		}
		else {
			canFinish =  super.canFinish();
		}

		return canFinish;
	}
	
	/**
	 * @param pFormat The format type
	 * @return A string representing the format type (either PDForRTF or OLB)
	 */
	private String getFormatType(String pFormat) {
		// Any format that is neither the PDF nor the RTF label, including null, is treated as OLB.
		String formatType = "";
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(pFormat) ||
			ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(pFormat)) {
			formatType = FORMAT_TYPE_PDF_OR_RTF;
		}
		else {
			formatType = FORMAT_TYPE_OLB;
		}
		return formatType;
	}

	/**
	 * @return the manualId
	 */
	public String getManualId() {
		return manualId;
	}

	/**
	 * @param pManualId the manualId to set
	 */
	public void setManualId(String pManualId) {
		this.manualId = pManualId;
	}

	/**
	 * @return the manualAcSetValue
	 */
	public String getManualAcSetValue() {
		return manualAcSetValue;
	}

	/**
	 * @param pManualAcSetValue the manualAcSetValue to set
	 */
	public void setManualAcSetValue(String pManualAcSetValue) {
		this.manualAcSetValue = pManualAcSetValue;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}
	
	/**
	 * @param pPackageId the packageId to set
	 */
	public void setPackageId(String pPackageId) {
		// Also passed to both the manual and the MEL publish infos built in performFinish.
		packageId = pPackageId;
	}

	/**
	 * @param pProductId the productId to set
	 */
	public void setProductId(String pProductId) {
		this.productId = pProductId;
	}

	/**
	 * @return the productReferenceId
	 */
	public String getProductReferenceId() {
		return productReferenceId;
	}

	/**
	 * @param pProductReferenceId the productReferenceId to set
	 */
	public void setProductReferenceId(String pProductReferenceId) {
		this.productReferenceId = pProductReferenceId;
	}

	/**
	 * @return the OutputDir
	 */
	public File getOutputDir() {
		return outputDir;
	}

	/**
	 * @param pOutputDir the OutputDir to set
	 */
	public void setOutputDir(File pOutputDir) {
		this.outputDir = pOutputDir;
	}

	/**
	 * @return the effectivityType
	 */
	public String getEffectivityType() {
		return effectivityType;
	}

	/**
	 * @param pEffectivityType the effectivityType to set
	 */
	public void setEffectivityType(String pEffectivityType) {
		this.effectivityType = pEffectivityType;
	}

	/**
	 * @return the withFiltering
	 */
	public boolean isWithFiltering() {
		return withFiltering;
	}

	/**
	 * @param pWithFiltering the withFiltering to set
	 */
	public void setWithFiltering(boolean pWithFiltering) {
		this.withFiltering = pWithFiltering;
	}

	/**
	 * @return the msnsToKeep
	 */
	public List<String> getMsnsToKeep() {
		return msnsToKeep;
	}

	/**
	 * @param pMsnsToKeep the msnsToKeep to set
	 */
	public void setMsnsToKeep(List<String> pMsnsToKeep) {
		// The list is stored as given. The group branch of doesReferenceDataExist iterates it, and
		// performFinish passes it on.
		this.msnsToKeep = pMsnsToKeep;
	}

	/**
	 * @return the effectValue
	 */
	public String getEffectValue() {
		return effectValue;
	}

	/**
	 * @param pEffectValue the effectValue to set
	 */
	public void setEffectValue(String pEffectValue) {
		this.effectValue = pEffectValue;
	}

	/**
	 * @return the isReferenceDataExisting
	 */
	public boolean isReferenceDataExisting() {
		return isReferenceDataExisting;
	}

	/**
	 * Sets true if the reference data exists in the workspace
	 * @param pIsRevmarkInReferenceWS the new value
	 */
	public void setReferenceDataExisting(boolean pIsRevmarkInReferenceWS) {
		this.isReferenceDataExisting = pIsRevmarkInReferenceWS;
	}

	/**
	 * @return the generatingRevmarks
	 */
	public boolean isGeneratingRevmarks() {
		return generatingRevmarks;
	}

	/**
	 * Sets the value depending of whether revmarks will be generated 
	 * @param pGeneratingRevmarks the new value
	 */
	public void setGeneratingRevmarks(boolean pGeneratingRevmarks) {
		this.generatingRevmarks = pGeneratingRevmarks;
	}

	/**
	 * @return the workspaceReferenceId
	 */
	public String getWorkspaceReferenceId() {
		return workspaceReferenceId;
	}

	/**
	 * @param pWorkspaceReferenceId the workspaceReferenceId to set
	 */
	public void setWorkspaceReferenceId(String pWorkspaceReferenceId) {
		// Also set by doesReferenceDataExist when a direct effectivity lookup succeeds.
		this.workspaceReferenceId = pWorkspaceReferenceId;
	}

	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * @param pGroupName the groupName to set
	 */
	public void setGroupName(String pGroupName) {
		this.groupName = pGroupName;
	}

	/**
	 * Sets the release type (may be useful if it cannot be changed or if it is predefined for this wizard instance)
	 * @param pReleaseType the releaseType to set
	 * @param pIsReleaseSelectionChangeAllowed the isReleaseSelectionChangeAllowed to set
	 */
	public void setSelectedReleaseType(String pReleaseType,
			boolean pIsReleaseSelectionChangeAllowed) {
		// These values take effect only if set before addPages.
		releaseType = pReleaseType;
		isReleaseSelectionChangeAllowed = pIsReleaseSelectionChangeAllowed;
	}
}
