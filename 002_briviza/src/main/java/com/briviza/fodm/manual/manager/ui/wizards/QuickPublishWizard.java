/*
 * Collects the choices made on three quick-publish pages and turns them into one background
 * QuickPublishJob when the user finishes. addPages creates the pages under the names the dialog
 * later looks up. performFinish takes the product path from the first page, the manual type,
 * program and aircraft set from the second, and the output options from the third. It maps the
 * labels chosen on the third page to the codes the job expects, then schedules the job so the
 * wizard can close while publishing runs.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.QuickPublishJob;
import com.briviza.fodm.services.manual.IProductService;

import org.eclipse.jface.wizard.Wizard;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * QuickPublishWizard Class
 * 
 * 
 */
public class QuickPublishWizard extends Wizard {
	private QuickPublishStep1Page step1;
	private QuickPublishStep2Page step2;
	private QuickPublishStep3Page step3;

	public static final String DATA_DIRECTORY = "DATA";
	public static final String QUICK_PUBLISHER_DIRECTORY = "QuickPublisher";
	public static final String UPGRADE_FOLDER_PATH = "tmp\\upgrade";
	public static final String PUBLISH_DTD_VERSION = "9.0";
	public static final String PUBLISH_START_XML = "Start.xml";

	IProductService productService = null;

	public QuickPublishWizard() {
		super();
		setWindowTitle(ManualManagerUIActivator.getString("manual.quick.publish.wizard.title"));
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		// These page names are the keys QuickPublishWizardDialog passes to getPage, so renaming
		// one breaks the dialog's lookup.
		step1 = new QuickPublishStep1Page("Quick_Publish_step1");
		step2 = new QuickPublishStep2Page("Quick_Publish_step2");
		step3 = new QuickPublishStep3Page("Quick_Publish_step3", false);

		addPage(step1);
		addPage(step2);
		addPage(step3);
	}

	@Override
	public boolean performFinish() {

		// The regex matches one backslash and the replacement writes two, so each backslash is
		// doubled; for example C:\a\Start.xml becomes C:\\a\\Start.xml, and the output path below
		// is treated the same way.
		String inputPath = step1.getProductFilePath().replaceAll("\\\\", "\\\\\\\\");

		String outputPath = step3.getLocation().replaceAll("\\\\", "\\\\\\\\");

		String format = step3.getFormat();
		String manualType = step2.getManualType();
		String acProgram = step2.getAcProgram();
		boolean isGround = step3.isGround();
		boolean isCombineGDU = step3.isCombineGDU();

		String version = "";
		// Any version label other than the full one, including null, falls through to the
		// incremental code; rendering, revision marks and effectivity below follow the same
		// pattern of one exact label against everything else.
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full.label")
				.equals(step3.getVersion())) {
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full");

		} else {
			version = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.incr");
		}

		String colorMode = "";
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label")
				.equals(step3.getRendering())) {
			colorMode = "Y";

		} else {
			colorMode = "N";
		}

		boolean revisionMarking;
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label").equals(
				step3.getRevmarks())) {
			revisionMarking = true;
		} else {
			revisionMarking = false;
		}

		String effectivity = "";
		if (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label").equals(
				step3.getEffectivity())) {
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn");
		} else {
			effectivity = ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn");
		}

		String acSetDesignation = step3.getAircraftDesignationSet();
		// The designation reaches the job only when the user changed it on the third page; when it
		// still equals the second page's value it becomes null, while an empty value is passed
		// unchanged.
		if (acSetDesignation != null && !acSetDesignation.isEmpty()) {
			if (acSetDesignation.equals(step2.getAircraftDesignationSet())) {
				acSetDesignation = null;
			}
		}
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		String acSetValue = step2.getAcSetValue();
		String docId = step2.getDocId();
		String manualFullName = null;
		// WBM names read the third page's designation directly, so the nulling above does not
		// affect them, e.g. WBM - D1 - A - 42; other types give type - A - 42.
		if ("WBM".equalsIgnoreCase(manualType)) {
			manualFullName = manualType + " - " + step3.getAircraftDesignationSet() + " - " + acSetValue + " - " + docId;
		} else {
			manualFullName = manualType + " - " + acSetValue + " - " + docId;
		}

		QuickPublishJob job = new QuickPublishJob(format, inputPath, colorMode, revisionMarking, manualType,
				effectivity, acProgram, isGround, isCombineGDU, acSetDesignation, outputPath, version, manualFullName);
		// As a user job it is shown to the user with its progress; schedule returns at once, so
		// the true below closes the wizard before publishing ends.
		job.setUser(true);
		job.schedule();

		context.ungetService(productServiceReference);

		return true;
	}

}
