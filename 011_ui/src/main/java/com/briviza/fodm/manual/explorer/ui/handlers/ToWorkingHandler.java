/*
 * Switches the explorer between the Working release and Working R-1 while keeping the selected
 * element. When Working is open the target is Working R-1, otherwise it is Working. The product
 * element service maps the selected element id from the manual service into the target, falling
 * back to the nearest parent after a warning. The target's explorer view is then activated and
 * expanded to it. Both services are looked up once in the constructor and kept in fields; the
 * error dialog appends the service exception's message.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.IElementUpdater;
import org.eclipse.ui.menus.UIElement;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ToWorkingHandler extends AbstractHandler implements IElementUpdater {
	/**
	 * Set only in the constructor and reused by each execute.
	 */
	private IManualService manualService;
	private IProductElementService productElementService;

	public ToWorkingHandler() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		try {
			String type = null;

			// equals is called on the opened release, so it must be non-null; Working gives
			// Working R-1, while Pending or Major Event gives Working.
			if (manualService.getOpenedRelease().equals("Working")) {
				type = "Working R-1";
			} else {
				type = "Working";
			}

			String elementId = productElementService
					.getProductElementInProductById(manualService.getSelectedElementId(), type);

			// The warning comes before the parent lookup, so it is shown even if no parent is
			// found either.
			if (elementId == null) {
				MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Warning",
						"Unable to select this element in the manual tree.\nSelection of the nearest parent element.");
				elementId = productElementService
						.findNearestParentInProduct(manualService.getSelectedElementId(), type);
			}

			// With neither the element nor a parent found, nothing is shown.
			if (elementId != null) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(
						"com.briviza.fodm.manual.explorer.ui.manualexplorer", type, IWorkbenchPage.VIEW_ACTIVATE);

				IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
						.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", type);

				// showView has just created and activated this instance, so getView(false) returns
				// the existing part.
				ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(false);
				view.expandTreeAndDisplayElement(elementId);
			}
		} catch (ServiceException e) {
			e.printStackTrace();
			// Unlike the sibling switch handlers, the service exception's message is appended to
			// the fixed error text.
			MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error",
					"Unable to select this element in the target release.\n" + e.getMessage());
		} catch (PartInitException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void updateElement(UIElement element, Map parameters) {
		// Sets the fixed tooltip of the contributed menu or toolbar item.
		element.setTooltip("To Working Release");
	}

}
