/*
 * Collapses the manual explorer tree from the selected element, or forwards a collapse shortcut to
 * the XML editor, depending on which part is active. The manual service is obtained once in the
 * constructor and kept for the handler's lifetime, and each execution reads only the opened
 * release from it. Any other active part is ignored.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.XMLEditorViewPart;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.manual.IManualService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler handling the collapse all action.
 */
public class CollapseAllHandler extends AbstractHandler {
	
	/**
	 * Manual Service
	 */
	private IManualService manualService;

	/**
	 * The constructor.
	 */
	public CollapseAllHandler() {
		// The lookup happens once at construction, and execute relies on this field already being
		// set.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
	}

	/**
	 * The execute method.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if (activePart instanceof ManualExplorerViewPart) {
				ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
				// The explorer is refreshed before the selection is read, and the collapse then
				// starts from the first selected element.
				explorer.refresh();
				//get selected element.
				ISelection selection = HandlerUtil.getCurrentSelection(event);
				// An empty or non-structured selection leaves the tree refreshed but not
				// collapsed.
				if (selection.isEmpty() || !(selection instanceof IStructuredSelection)) {
					return null;
				}					
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
				explorer.collapseAll(elt);
			} else if (activePart instanceof XMLEditorViewPart) {
				((XMLEditorViewPart) activePart).manageShorcut("collapse");
			}
		} catch (PartInitException e) {
			// A failure to show the explorer view is only printed, and the command still returns
			// null.
			e.printStackTrace();
		}
		return null;
	}
}
