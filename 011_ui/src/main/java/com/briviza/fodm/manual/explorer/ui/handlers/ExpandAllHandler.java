/*
 * Handles the expand-all command for whichever part is active. When the Manual Explorer view is
 * active, the handler re-shows that view for the currently opened release, refreshes it and
 * expands the first selected tree element. When the XML editor is active, it passes the "expand"
 * shortcut to that editor instead. Any other active part makes the command do nothing. The manual
 * service used to pick the view instance is fetched once in the constructor and kept in a field.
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
 * Handler class to expand all the elements of a node in the Explorer view.
 */
public class ExpandAllHandler extends AbstractHandler {

    /**
     * The manual service
     */
    private IManualService manualService;

    /**
     * Constructor
     */
    public ExpandAllHandler() {
        // get the manual service
        BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
        // Looked up once per handler instance; every later execute call reuses this service to
        // learn the opened release.
        ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        manualService = context.getService(manualServiceReference);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {

        try {
            // The active part decides the branch, not the selection, so the same command serves
            // both the explorer tree and the XML editor.
            IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .getActivePart();
            if (activePart instanceof ManualExplorerViewPart) {
                // The opened release is passed as the secondary view id, so this returns and
                // activates the explorer instance for that release.
                ManualExplorerViewPart explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getActivePage()
                        .showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
                // The refresh runs before the expansion, so expanding is the last change made to
                // the tree.
                explorer.refresh();
                ISelection selection = HandlerUtil.getCurrentSelection(event);
                if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
                    // Only the first selected element is expanded. A selected object that is not a
                    // tree element throws a ClassCastException, which the PartInitException catch
                    // below does not stop.
                    ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
                    explorer.expandAll(elt);
                }
            }
            else if (activePart instanceof XMLEditorViewPart) {
                ((XMLEditorViewPart) activePart).manageShorcut("expand");
            }
        }
        catch (PartInitException e) {
            e.printStackTrace();
        }

        // The command framework expects null as the handler result.
        return null;
    }

}
