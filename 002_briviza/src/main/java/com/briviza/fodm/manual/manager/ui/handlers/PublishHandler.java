/*
 * Opens the publish wizard for the manual selected in the manager tree. A context-services wrapper
 * built from this bundle's context is shared by the wizard and its dialog, and the first selected
 * element supplies the manual identifier. An empty or non-structured selection does nothing.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.manual.manager.ui.wizards.publish.PublishWizard;
import com.briviza.fodm.manual.manager.ui.wizards.publish.PublishWizardDialog;
import com.briviza.fodm.services.utils.ContextServicesFactory;
import com.briviza.fodm.services.utils.ContextServicesWrapper;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Publish handler
 */
public class PublishHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		final ManualManagerTreeElement manual;
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			// The wrapper is built only after the selection check passes, and the same instance
			// goes to both the wizard and the dialog.
			ContextServicesWrapper lContextServicesWrapper = ContextServicesFactory
					.buildManualContextServicesWrapper(ManualManagerUIActivator.getDefault().getBundle()
							.getBundleContext());

			// The first element is cast without a type check, so the command must be invoked on
			// manager tree elements.
			manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();

			PublishWizard lPublishWizard = new PublishWizard(
					ManualManagerUIActivator.getString("manual.publish.wizard.title"), manual.getIdentifier(),
					lContextServicesWrapper);
			PublishWizardDialog wizardDialog = new PublishWizardDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), lPublishWizard, lContextServicesWrapper);
			// open() blocks until the dialog closes; the handler returns null in every case.
			wizardDialog.open();
		}
		return null;
	}

}
