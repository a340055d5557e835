/*
 * Handles two commands that attach a package to the solution of the selected tree element: one
 * picks an existing package and one creates a new one. Each execution loads four OSGi services
 * into fields, looks up the solution, and branches on the command id. The chosen branch edits a
 * checked-out metadata file for the solution, saves it, and refreshes the details view if it is
 * open. The service fields are filled by loadServices and cleared by unloadServices, so they are
 * valid only while execute is running.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageDataFormatter;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.CheckoutedMetadataSolutionFile;
import com.briviza.fodm.manual.explorer.ui.utils.PackageCreator;
import com.briviza.fodm.manual.explorer.ui.utils.PackageSelecter;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerDetailsViewPart;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class PackageHandler extends AbstractHandler {

	/**
	 * Both ids must match the command definitions exactly, because execute dispatches by string
	 * equality on the command id.
	 */
	private static final String COMMAND_ID_PACKAGE_CREATE_CP = "com.briviza.fodm.manual.explorer.ui.commands.packageCreateCp";
	private static final String COMMAND_ID_PACKAGE_ADD_TO_CP = "com.briviza.fodm.manual.explorer.ui.commands.packageAddToCp";

	/**
	 * These fields are non-null only between loadServices and unloadServices; the private execute
	 * helpers rely on that.
	 */
	private ILogginService logginService = null;
	private IManualService manualService = null;
	private IProductElementService productElementService = null;
	private IProductService productService = null;

	private BundleContext context = null;
	private ServiceReference<ILogginService> logginServiceReference = null;
	private ServiceReference<IProductElementService> productElementServiceReference = null;
	private ServiceReference<IProductService> productServiceReference = null;
	private ServiceReference<IManualService> manualServiceReference = null;

	/**
	 * Reads the solution's current package data from its metadata file and offers the user the
	 * packages of the solution's product that can be attached; the file changes only if a package
	 * is selected.
	 */
	private void executeAddToPackage(String packType, Solution solution)
			throws Exception {

		PackageRepository packages = productService.getPackages(
				solution.getProductId(), logginService.getCurrentUser()
						.getId());

		ProductElement productElement = productElementService
				.getProductElement(solution.getId());

		CheckoutedMetadataSolutionFile mdataFile = new CheckoutedMetadataSolutionFile(
				productElement.getProductId(), productElement.getId(),
				productElement.getIdentifier(), logginService.getCurrentUser(),
				null);
		PackageData packData = mdataFile.getPackageData();

		PackageSelecter packageSelecter = new PackageSelecter();
		// A false result means nothing was chosen, so the method returns without modifying or
		// saving the metadata file.
		if(!packageSelecter.selectAttachablePackage(solution,
				PackageDataFormatter.toBelongsToPackageFormat(packData), packages)){
			return;
		}
		

		// Any package already set on the solution is replaced, so a solution carries one package
		// after this call.
		mdataFile.addOrReplacePackageInSolution(packageSelecter
				.getSelectedPackage());
		
		
		// The save happens before the view refresh, so the details view shows the saved state.
		mdataFile.saveModifications();

		// Refresh view
		ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
		// The details view is refreshed only when it is open in the active page; otherwise nothing
		// else is updated.
		if (view != null) {
			view.refresh();
		}
	}

	/**
	 * Creates a new package for the solution, using either the product's custom manual name or the
	 * manual's own name, and records it in the solution's metadata file.
	 */
	private void executeCreatePackage(String packType, Solution solution)
			throws Exception {

		PackageRepository packages = productService.getPackages(
				solution.getProductId(), logginService.getCurrentUser()
						.getId());

		Manual manual = productService.getManual(manualService.getManualId());

		ProductElement productElement = productElementService
				.getProductElement(solution.getId());

		CheckoutedMetadataSolutionFile mdataFile = new CheckoutedMetadataSolutionFile(
				productElement.getProductId(), productElement.getId(),
				productElement.getIdentifier(), logginService.getCurrentUser(),
				null);

		Product product = productService.getProduct(productElement
				.getProductId());
		// Fallback example: with no custom manual name on the product, the name of the manual
		// returned for manualService.getManualId() is used instead.
		String custoName = product.getCustoManualName();
		if (custoName == null) {
			custoName = manual.getManualName();
		}

		PackageCreator packageCreator = new PackageCreator();
		// As with selection, a false result leaves the metadata file unchanged and unsaved.
		if(!packageCreator.createPackage(
				solution, packages, custoName,
				productService, productElementService, logginService,
				manualService.getManualId())){
			return;
		}

		mdataFile.addOrReplacePackageInSolution(packageCreator
				.getCreatedPackage());

		mdataFile.saveModifications();

		// Refresh view
		ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getActivePage()
				.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
		if (view != null) {
			view.refresh();
		}
	}

	/**
	 * Each reference taken here is paired with an ungetService call in unloadServices.
	 */
	private void loadServices() {
		Bundle bundle = ManualExplorerUIActivator.getDefault().getBundle();
		context = bundle.getBundleContext();

		logginServiceReference = context
				.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);

		productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context
				.getService(productElementServiceReference);

		productServiceReference = context
				.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		manualServiceReference = context
				.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

	}

	/**
	 * Each reference is released before the fields are nulled, because releaseService needs the
	 * context that is cleared afterwards.
	 */
	private void unloadServices() {
		releaseService(logginServiceReference);
		releaseService(manualServiceReference);
		releaseService(productElementServiceReference);
		releaseService(productServiceReference);
		logginServiceReference = null;
		manualServiceReference = null;
		productElementServiceReference = null;
		productServiceReference = null;
		context = null;
		logginService = null;
		manualService = null;
		productElementService = null;
		productService = null;
	}

	private void releaseService(ServiceReference<?> reference) {
		// The null checks allow this to run after a loadServices call that stopped partway
		// through.
		if (context != null && reference != null) {
			context.ungetService(reference);
		}
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Services are loaded at the start of every execution and released in the finally block, so
		// the handler holds no service references between commands.
		loadServices();

		try {
			ISelection selection = HandlerUtil.getCurrentSelection(event);
			// The cast expects a structured selection whose first element is a
			// ManualExplorerTreeElement; any other selection throws, and the catch below prints
			// the exception.
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection)
					.getFirstElement();

			Solution solution = productElementService.getSolution(elt
					.getElementID());
			String commandId = event.getCommand().getId();
			// String switch cases must be compile-time constants, which the two static final ids
			// are; an unknown id is only printed.
			switch (commandId) {
			case COMMAND_ID_PACKAGE_ADD_TO_CP:
				executeAddToPackage("CP", solution);
				break;
			case COMMAND_ID_PACKAGE_CREATE_CP:
				executeCreatePackage("CP", solution);
				break;
			default:
				System.out.println("Unexpected command id: " + commandId);
			}

		} catch (Exception e) {
			// Failures from the dialogs, the services or the file save are printed and not
			// reported to the user.
			e.printStackTrace();
		} finally {
			unloadServices();
		}
		// The handler result is always null.
		return null;
	}
}
