/*
 * Opens the publish wizard for a single package, taking the manual id, package id and release type
 * from command parameters instead of from a selection. computePublishParameters gathers the three
 * values into a params object, and execute uses them to configure the wizard before opening the
 * dialog.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.model.ManualPackagePublishParams;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.wizards.publish.PublishWizard;
import com.briviza.fodm.manual.manager.ui.wizards.publish.PublishWizardDialog;
import com.briviza.fodm.services.utils.ContextServicesFactory;
import com.briviza.fodm.services.utils.ContextServicesWrapper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.PlatformUI;

/**
 * Publish package handler
 */
public class PublishPackageHandler extends AbstractHandler {

	/**
	 * Compute publish params.
	 * @param event the command execution event
	 * @return publish params
	 */
	private ManualPackagePublishParams computePublishParameters(ExecutionEvent event) {
		// A missing parameter comes back as null and is stored as null; no check is made here.
		String manualId = event.getParameter("com.briviza.fodm.manual.explorer.ui.publish.manual.id");
		String packageId = event.getParameter("com.briviza.fodm.manual.explorer.ui.publish.package.id");
		String releaseType = event.getParameter("com.briviza.fodm.manual.explorer.ui.publish.release.type");
		ManualPackagePublishParams params = new ManualPackagePublishParams();
		params.setManualId(manualId);
		params.setPackageId(packageId);
		params.setReleaseType(releaseType);
		return params;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ManualPackagePublishParams params = computePublishParameters(event);
		ContextServicesWrapper contextServices = ContextServicesFactory.buildManualContextServicesWrapper(ManualManagerUIActivator
				.getDefault().getBundle().getBundleContext());
		
		// The package id is also passed to getString to fill the localized wizard title.
		PublishWizard publishWizard = new PublishWizard(ManualManagerUIActivator.getString("manual.publish.package.wizard.title", params.getPackageId()), params.getManualId(), contextServices);
		// The release type is preset on the wizard with false as its second argument, and the
		// package id is set after construction rather than through the constructor.
		publishWizard.setSelectedReleaseType(params.getReleaseType(), false);
		publishWizard.setPackageId(params.getPackageId());
		
		// The wrapper built above is shared with the dialog, as in PublishHandler, and open()
		// blocks until the wizard closes.
		PublishWizardDialog wizardDialog = new PublishWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), publishWizard, contextServices);
		wizardDialog.open();
		return null;
	}
}
