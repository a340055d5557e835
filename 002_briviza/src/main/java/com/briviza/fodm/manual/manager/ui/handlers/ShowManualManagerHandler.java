/*
 * Leaves the manual explorer and returns to the manual manager, unless an XML editor is still open
 * in edit mode. It hides every XML editor view, shows the manager perspective, and refreshes and
 * focuses the manager tree view. It then removes the running operation that OpenManualHandler
 * registered and clears the manual id on the shared manual service. Workbench failures are printed
 * and the command returns null.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class handles the process to go to the manual manager from the manual explorer
 */
public class ShowManualManagerHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			BundleContext ctx = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
			final ServiceReference<IManualService> manualServiceReference = ctx
					.getServiceReference(IManualService.class);
			IManualService manualService = ctx.getService(manualServiceReference);
			final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = ctx
					.getServiceReference(IConcurrentAccessService.class);
			final IConcurrentAccessService concurrentAccessService = ctx.getService(concurrentAccessServiceReference);
			final ServiceReference<ILogginService> logginServiceReference = ctx
					.getServiceReference(ILogginService.class);
			final ILogginService logginService = ctx.getService(logginServiceReference);
			// A positive count of read-write editors blocks the switch; after the error dialog,
			// the perspective, running operation and manual id stay unchanged.
			if (manualService.getOpenedXMLEditorRW() > 0) {
				// If there are XMLEditors in edit mode, show an error
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
						"You must close all the XML Editors in edit mode before closing the Manual Explorer.");
			} else {
				// We close all the XML editor windows
				if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null) {
					// Editors are matched by view id alone, so every instance is hidden whatever
					// its secondary id.
					IViewReference[] viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.getViewReferences();
					for (IViewReference iViewReference : viewRef) {
						if (iViewReference.getId().equals("com.briviza.fodm.manual.explorer.ui.xmleditor")) {
							PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(iViewReference);
						}
					}
				}
				
				/*
				 * We open the manual manager perspective again
				 */
				PlatformUI.getWorkbench().showPerspective(
						"com.briviza.fodm.manual.manager.ui.perspective",
						PlatformUI.getWorkbench().getActiveWorkbenchWindow());
				// Refresh the manual manager view
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				IWorkbenchPage page = window.getActivePage();
				// The tree view is looked up on the page of the perspective just shown and
				// refreshed so it reflects the current state of the manuals.
				ManualManagerViewPart view = (ManualManagerViewPart) page
						.findView("com.briviza.fodm.manual.manager.ui.manualmanagertree");
				view.refresh();
				view.setFocus();
				// The operation is rebuilt with the same arguments as in OpenManualHandler and
				// removed under the manual id still held by the manual service, which is why the
				// id is cleared only after this call.
				final RunningOperation openManualOperation = new RunningOperation(8, null, logginService.getCurrentUser().getLogin());
				concurrentAccessService.removeRunningOperation(manualService.getManualId(), openManualOperation);
				manualService.setManualId(null);
			}

		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
		return null;
	}
}
