/*
 * Decides whether the manual explorer's package actions are enabled by answering the properties
 * isPackageAddToCpAllowed and isPackageCreateCpAllowed. Each test call looks up three OSGi
 * services and checks the activation context: an open manual, the explorer view as active part, a
 * logged-in user whose profile id is not "1", and a selected element of type "DU". It then fetches
 * the selected solution and runs the rule for the requested property. The services are held only
 * while a call runs and are released in its finally block.
 */
package com.briviza.fodm.manual.explorer.ui.utils;

import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.user.ILogginService;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Property tester for the package actions of the manual explorer
 *
 */
public class ExplorerPackagePropertyTester  extends PropertyTester {

	public ExplorerPackagePropertyTester() {

	}

	/**
	 * Each service is stored with its reference so that unloadServices can unget exactly what
	 * loadServices obtained.
	 */
	private ILogginService logginService = null;
	private IManualService manualService = null;
	private IProductElementService productElementService = null;
	private ServiceReference<ILogginService> logginServiceReference = null;
	private ServiceReference<IManualService> manualServiceReference = null;
	private ServiceReference<IProductElementService> productElementServiceReference = null;

	/**
	 * Checks run in order and stop at the first failure, so the view and user are only examined
	 * once a manual id exists.
	 */
	private boolean checkActivationContext() {

		// 1- check opened manual and active view
		if (this.manualService.getManualId() == null) {
			return false;
		}
		if (!checkActiveViewPart()) {
			return false;
		}
		// 2- check user profile and selected element type
		if ((this.logginService.getCurrentUser() != null) && (!this.logginService.getCurrentUser().getProfileId().equals("1"))) {
			if ("DU".equals(this.manualService.getSelectedElementType())) {
				return true;
			}
		}
		return false;
	}

	private boolean checkActiveViewPart() {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// With no active page there is no active part to compare, so the check fails.
		if (page == null) {
			return false;
		}
		return (page.getActivePart() instanceof ManualExplorerViewPart);
	}

	/**
	 * @param solution the selected solution
	 * @return true if the package can be added to a CP
	 * @throws Exception
	 */
	private boolean isPackageAddToCpAllowed(Solution solution) throws Exception {

		// 1- if approbation solution
		if (this.productElementService.isApprobationSolution(solution.getId())) {
			// The two rules are opposites on approbation: adding to a CP needs a non-approbation
			// solution, while creating one needs an approbation solution; both need the solution
			// checked out.
			return false;
		}
		// 2- if checkouted
		if (!solution.isCheckouted()) {
			return false;
		}
		return true;
	}

	/**
	 * @param solution the selected solution
	 * @return true if a CP can be created for the package
	 * @throws Exception
	 */
	private boolean isPackageCreateCpAllowed(Solution solution) throws Exception {

		// 1- if approbation solution
		if (!this.productElementService.isApprobationSolution(solution.getId())) {
			return false;
		}
		// 2- if checkouted
		if (!solution.isCheckouted()) {
			return false;
		}

		// 3- if no package data associated to the solution
		ProductElement productElement = this.productElementService.getProductElement(solution.getId());
		// The metadata file is built from the product element's product id, id and identifier plus
		// the current user, with null as the last argument.
		CheckoutedMetadataSolutionFile mdataFile = new CheckoutedMetadataSolutionFile(productElement.getProductId(), productElement.getId(), productElement.getIdentifier(), this.logginService.getCurrentUser(), null);

		// Creation is allowed only while the solution has no package data yet.
		if (mdataFile.getPackageData() == null) {
			return true;
		}
		return false;

	}

	private void loadServices() {
		 BundleContext ctx =
	    		ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

	        // Look up the services in the OSGi service registry
		this.logginServiceReference = ctx.getServiceReference(ILogginService.class);
		this.logginService = ctx.getService(this.logginServiceReference);

		this.manualServiceReference = ctx.getServiceReference(IManualService.class);
		this.manualService = ctx.getService(this.manualServiceReference);

		this.productElementServiceReference = ctx.getServiceReference(IProductElementService.class);
		this.productElementService = ctx.getService(this.productElementServiceReference);

	}

	private void unloadServices() {
		BundleContext ctx =
				ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// releaseService skips null references, so the fields are still cleared after a partial
		// lookup.
		this.releaseService(ctx, this.logginServiceReference);
		this.releaseService(ctx, this.manualServiceReference);
		this.releaseService(ctx, this.productElementServiceReference);
		// Clearing every field means the next test call must look the services up again.
		this.logginServiceReference = null;
		this.manualServiceReference = null;
		this.productElementServiceReference = null;
		this.logginService = null;
		this.manualService = null;
		this.productElementService = null;
	}

	private void releaseService(BundleContext ctx, ServiceReference<?> reference) {
		if (ctx != null && reference != null) {
			ctx.ungetService(reference);
		}
	}

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Services are looked up on each call rather than kept between evaluations.
		this.loadServices();
		try {
			if (!this.checkActivationContext()) {
				return false;
			}
			String selectedElementId = this.manualService.getSelectedElementId();

			if (selectedElementId == null) {
				return false;
			}
			Solution solution = this.productElementService.getSolution(selectedElementId);
			// Only the property name matters here; receiver, args and expectedValue are ignored,
			// and unknown names yield false.
			switch (property) {
				case "isPackageAddToCpAllowed":
					return this.isPackageAddToCpAllowed(solution);

				case "isPackageCreateCpAllowed":
					return this.isPackageCreateCpAllowed(solution);
				default:
					return false;
			}

		} catch (Throwable t) {
			// Any exception or error turns into false, which leaves the action disabled.
			t.printStackTrace();
			return false;
		} finally {
			// Runs on every return path, including the early false returns.
			this.unloadServices();
		}
	}

}
