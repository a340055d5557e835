/*
 * Rebuilds the manual explorer layout for the opened manual. It clears the search results view and
 * switches to the explorer perspective. It then hides the explorer view of every known release
 * type that the manual's products lack, and shows and refreshes a view for each product release
 * except the three R-1 ones. The selection state kept by the manual service (opened release,
 * element id and type, tab) is read before any view is touched and written back afterwards. Then
 * the opened release's view is activated and the details view refreshed. Both services are taken
 * from the bundle context at the start and released in the finally block.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerDetailsViewPart;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.SearchResultViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class RefreshManualExplorerHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		BundleContext ctx = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		ServiceReference<IManualService> manualServiceReference = ctx.getServiceReference(IManualService.class);
		IManualService manualService = ctx.getService(manualServiceReference);

		ServiceReference<IProductService> productServiceReference = ctx.getServiceReference(IProductService.class);
		IProductService productService = ctx.getService(productServiceReference);

		try {
			// The search results are cleared first; getView(false) does not restore the part, so a
			// search view that was never instantiated is left alone.
			IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
					.findViewReference("com.briviza.fodm.manual.explorer.ui.searchresult");
			if (viewRef != null) {
				SearchResultViewPart view = (SearchResultViewPart) viewRef.getView(false);
				if (view != null)
					view.clear();
			}

			// showPerspective returns the page now showing the explorer perspective, and every
			// later hide, show and lookup of explorer views goes through this page.
			IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective("com.briviza.fodm.manual.explorer.ui.perspective",
					PlatformUI.getWorkbench().getActiveWorkbenchWindow());

			// Captured here and written back after the refresh loop, so the values in the service
			// before the views are shown and refreshed are the ones left there afterwards.
			String openedRelease = manualService.getOpenedRelease();
			String id = manualService.getSelectedElementId();
			String type = manualService.getSelectedElementType();
			int tab = manualService.getSelectedTab();

			// The list keeps duplicates, so a release type used by two products is also shown and
			// refreshed twice in the loop below.
			List<Product> products = productService.getProductsByManual(manualService.getManualId());
			List<String> releases = new ArrayList<String>();
			for (Product product : products) {
				releases.add(product.getReleaseType());
			}

			// Explorer instances share one view id and are told apart by the release type as
			// secondary id; the ten checks below hide each known instance with no matching
			// product, e.g. products of types Working and Pending leave those two and hide the
			// other eight.
			if (!releases.contains("Airbus")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Airbus");
				page.hideView(viewRef);
			}

			if (!releases.contains("airbus_R-1")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"airbus_R-1");
				page.hideView(viewRef);
			}

			if (!releases.contains("Airline")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Airline");
				page.hideView(viewRef);
			}

			if (!releases.contains("airline_R-1")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"airline_R-1");
				page.hideView(viewRef);
			}

			if (!releases.contains("Major Event")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Major Event");
				page.hideView(viewRef);
			}

			if (!releases.contains("Pending")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Pending");
				page.hideView(viewRef);
			}

			if (!releases.contains("Working")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Working");
				page.hideView(viewRef);
			}

			if (!releases.contains("Working BackUp")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Working BackUp");
				page.hideView(viewRef);
			}

			if (!releases.contains("Working R-1")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Working R-1");
				page.hideView(viewRef);
			}

			if (!releases.contains("Major Event R-1")) {
				viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
						"Major Event R-1");
				page.hideView(viewRef);
			}

			// R-1 release types are skipped here, so an R-1 view that is already open and has a
			// product stays as it is, neither brought forward nor refreshed.
			for (Product product : products) {
				if (!"airbus_R-1".equals(product.getReleaseType())
						&& !"airline_R-1".equals(product.getReleaseType())
						&& !"Major Event R-1".equals(product.getReleaseType())) {
					// VIEW_VISIBLE creates the view if needed and shows it without activating it,
					// so focus does not jump through every release.
					page.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", product.getReleaseType(),
							IWorkbenchPage.VIEW_VISIBLE);

					viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
							product.getReleaseType());
					if (viewRef != null) {
						// getView(true) restores the part if needed, so the refresh also reaches a
						// view that showView created but did not activate.
						IViewPart view = viewRef.getView(true);
						if (view != null) {
							ManualExplorerViewPart part = (ManualExplorerViewPart) view;
							part.refresh();
						}
					}
				}
			}
			manualService.setOpenedRelease(openedRelease);
			manualService.setSelectedElementId(id);
			manualService.setSelectedElementType(type);
			manualService.setSelectedTab(tab);

			// Activating the view after the loop puts focus back on the release that was open when
			// the command ran.
			page.showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", openedRelease, IWorkbenchPage.VIEW_ACTIVATE);
			// findView does not create the details view, so it is refreshed only when already open
			// on the active page.
			ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");

			if (view != null)
				view.refresh();

		} catch (ServiceException e) {
			// Failures are only printed; the finally block still releases the services and the
			// handler returns null.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Released in the reverse order of acquisition.
			ctx.ungetService(productServiceReference);
			ctx.ungetService(manualServiceReference);
		}

		return null;
	}
}
