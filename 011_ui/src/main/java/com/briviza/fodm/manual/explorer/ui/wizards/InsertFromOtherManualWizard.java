package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Wizard to insert an element from another manual.
 *
 */
public class InsertFromOtherManualWizard extends Wizard
{
	/** The element being driving the wizard. */
	private ManualExplorerTreeElement element; 

	/** The 1st page of the wizard. */
	private InsertFromOtherManualSelectManualPage page1;

	/** The 2nd page of the wizard. */
	private InsertFromOtherManualSelectTargetPage page2;
	
	/** The id of the manual selected in the first page of the wizard. */
	private String selectedManualId;
	
	/**
	 * Id returned by the insert service call in performFinish; stays null until an insertion has
	 * run and returned.
	 */
	private String parentId;
	
	/**
	 * Solution types the target element must not contain for the current manual's product type.
	 * Refilled on every Finish attempt.
	 */
	private List<String> listForbiddenType = new ArrayList<String>() ;

	/**
	 * Creates the wizard.
	 * 
	 * @param element the element which drives the wizard
	 */
	public InsertFromOtherManualWizard(ManualExplorerTreeElement element) {
		super();
		setWindowTitle("Insert from other manual");
		setNeedsProgressMonitor(true);
		this.element = element;
	}

	/**
	 * Page order matters: the manual is chosen first, then the target. The second page is built
	 * around the element that drives the wizard.
	 */
	@Override
	public void addPages() {
		page1 = new InsertFromOtherManualSelectManualPage("Insert from other manual");
		page2 = new InsertFromOtherManualSelectTargetPage("Insert from other manual", element);

		addPage(page1);
		addPage(page2);

	}

	/**
	 * Returning false keeps the wizard open so the user can pick another target. Returning true
	 * closes it. The checks run in order: product-type rules, owning product, 'ALL' manual rules,
	 * then the insertion itself.
	 */
	@Override
	public boolean performFinish() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		// get the Product Element service
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		final IProductElementService productElementService = context
				.getService(productElementServiceReference);

		// get the Product service
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		IProductService productService = context
				.getService(productServiceReference);

		// get the loggin service
		ServiceReference<ILogginService> logginServiceReference = context
				.getServiceReference(ILogginService.class);
		final ILogginService logginService = context
				.getService(logginServiceReference);

		// get the manual service
		ServiceReference<IManualService> manualServiceReference = context
				.getServiceReference(IManualService.class);
		IManualService manualService = context
				.getService(manualServiceReference);

		String manualId = manualService.getManualId();

		try {
			// Cleared first so that repeated Finish attempts don't pile up types from earlier
			// runs.
			listForbiddenType.clear();
			Product productType = productService.getProductByReleaseAndByManual("Working", manualId);
			// A product with no type is handled as civil.
			String type = (productType.getProdType() == null ? "civil" : productType.getProdType());
			// Civil manuals refuse FAT and MOT solutions and military manuals refuse BFR. Any
			// other product type skips this check.
			if ("civil".equals(type)) {
				listForbiddenType.add("FAT");
				listForbiddenType.add("MOT");
				boolean check = containsSolutionsFromElement(this.page2.getTargetElementId(),listForbiddenType);
				if (check){
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Information", ManualExplorerUIActivator.getString("explorer.insert.other.manual.information.civil"));
					return false;
				}
			} else if ("military".equals(type)) {
				listForbiddenType.add("BFR");
				boolean check = containsSolutionsFromElement(this.page2.getTargetElementId(),listForbiddenType);
				if (check){
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Information", ManualExplorerUIActivator.getString("explorer.insert.other.manual.information.military"));
					return false;
				}
			}

			// resolve the product owning the element
			String productId = element.getElementID();
			// A PRODUCT element is its own product. Any other element is mapped to the product
			// that owns it.
			if ( ! "PRODUCT".equals(element.getElementType()) ) {
				productId = productElementService.getElementProduct(element.getElementID());
			}

			Product product = productService.getProduct(productId);
			// A missing product is only logged. Returning true still closes the wizard, and
			// nothing is inserted.
			if (product == null) {
				ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
				return true;
			}

			Manual man = productService.getManual(product.getManualId());
			// In an 'ALL' manual an invariant may hold at most one solution, so the target is
			// checked before anything is copied.
			boolean isAllManual = "ALL".equals(man.getAcProgram());
			if (isAllManual) {
				// No more than one solution in invariant.
				boolean error = productElementService.doesProductElementContainSeveralSolutionsInInvariant(this.page2.getTargetElementId());
				if (error) {
					this.page2.setErrorMessage(ManualExplorerUIActivator.getString("explorer.insert.other.manual.error.multiple.solution.in.same.invariant"));
					return false;
				} else {
					// No insertion of two solutions in DU or inv which contains already a solution in an ALL manual.
					ProductElement chosenProductElement = productElementService.getProductElement(this.page2.getTargetElementId());
					// When the chosen target is a solution, a DU source is always refused. An
					// INVARIANT source is refused only if it already has children.
					if ((Object) chosenProductElement instanceof Solution) {
						if ("DU".equals(this.page2.getElement().getElementType())) {
							this.page2.setErrorMessage("Cannot copy the element: impossible to have an invariant with two solutions in a 'ALL' manual.");
							return false;
						} else if ("INVARIANT".equals(this.page2.getElement().getElementType())) {
							List<String> children = productElementService.getChildrenIDs(this.page2.getElement().getElementID());
							if (children.size() > 0) {
								this.page2.setErrorMessage("Cannot copy the element: impossible to have an invariant with two solutions in a 'ALL' manual.");
								return false;
							}
						}
					}
				}
			}

			FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

			try {
				// Not forked and not cancelable: the runnable runs on the UI thread, which lets it
				// read page widgets directly. A ServiceException inside is rethrown and reported,
				// so parentId keeps its previous value.
				dlg.run(false, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
					InterruptedException {
						try {
							monitor.setTaskName("Insert in progress...");
							setParentId(productElementService.insertElementFromOtherManual(page2.getTargetElementId(), page2.getElement().getElementID(), page2.getMoveMode(), logginService.getCurrentUser().getId(), page1.getSelectedManualId()));

						} catch (ServiceException e) {
							throw new InvocationTargetException(e);
						}
					}
				});

			} catch (InvocationTargetException e) {
				e.printStackTrace();
				MessageDialog.openError(getShell(), "Error", "Cannot insert the element: " + e.getCause().getMessage());
				return false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", "Cannot insert the element: " + e.getMessage());
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", "Cannot insert the element: " + e.getMessage());
			return false;
		} finally {
			context.ungetService(productElementServiceReference);
			context.ungetService(productServiceReference);
			context.ungetService(logginServiceReference);
			context.ungetService(manualServiceReference);
		}
		// Reached after the insertion attempt unless it failed. The wizard then closes.
		return true;
	}

	/**
	 * Searches the element's subtree for a DU whose solution type is in elemType. A DU element
	 * checks only its own solution type. Otherwise children are visited in order: DU children are
	 * checked directly, and non-DU children are searched recursively until a match is found. An
	 * element with no children gives false.
	 */
	public boolean containsSolutionsFromElement(String elementId, List<String> elemType) throws Exception {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// get the Product Element service
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		final IProductElementService productElementService = context
				.getService(productElementServiceReference);
		
		try {
			// Element types are compared ignoring case here, unlike the exact comparisons in
			// performFinish.
			if (!"DU".equalsIgnoreCase(productElementService.getProductElementType(elementId))) {
				List<ProductElement> productElement = productElementService.getChildren(elementId);
				for (ProductElement currentProductElement : productElement) {
					if (!"DU".equalsIgnoreCase(productElementService.getProductElementType(currentProductElement.getId()))) {
						if (containsSolutionsFromElement(currentProductElement.getId(), elemType)) {
							return true;
						}
					} else if (elemType.contains(productElementService.getSolutionType(currentProductElement.getId()))) {
						return true;
					}
				}
				return false;
			}else {
				if (elemType.contains(productElementService.getSolutionType(elementId))) {
					return true;
				} 
			}
			return false;
		} finally {
			context.ungetService(productElementServiceReference);
		}
	}

	/**
	 * Retrieves the id of the manual selected in the first page of the wizard.
	 * 
	 * @return the selectedManualId
	 */
	public String getSelectedManualId() {
		return selectedManualId;
	}

	/**
	 * Sets the id of the manual selected in the first page of the wizard.
	 * 
	 * @param selectedManualId
	 *            the selectedManualId to set
	 */
	public void setSelectedManualId(String selectedManualId) {
		this.selectedManualId = selectedManualId;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * Called from the progress runnable with the id returned by the insertion.
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
