/*
 * Builds the manual explorer tree for a product: a root node for the product and its direct
 * children, loaded once from the product service whenever the viewer receives a new non-null
 * input. The constructor takes the product and login services from the OSGi bundle context, and
 * dispose releases them. getElements always hands back the single cached root. getChildren and
 * hasChildren only read the children array stored on each node, so this provider fills children
 * for the root alone.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerTreeContentProvider implements ITreeContentProvider {

	/**
	 * This holds the root built from the last non-null input. It stays null until the first such
	 * input arrives.
	 */
	private ManualExplorerTreeElement model;
	
	private IProductService productService;
	
	private ILogginService logginService;
	
	private ServiceReference<IProductService> productServiceReference;
	
	private ServiceReference<ILogginService> logginServiceReference;
	
	public ManualExplorerTreeContentProvider() {
		// The service references are kept in fields so that dispose can release exactly the
		// services taken here.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference); 
	}
	
	@Override
	public void dispose() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		// This balances each getService call made in the constructor.
		context.ungetService(productServiceReference);
		context.ungetService(logginServiceReference);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// The input must be a Product, or the cast fails. A null input keeps the previous model.
		Product product = (Product) newInput;
		if (product == null)
			return;
		model = getInput(product);
	}

	/**
	 * Gets the root element of the tree.
	 * 
	 * @param product The input product.
	 * 
	 */
	private ManualExplorerTreeElement getInput(Product product) {
		// The root has no parent.
		ManualExplorerTreeElement model = new ManualExplorerTreeElement(null);
		Manual man;
		try {
			// The manual is loaded only to decide the AFM flag below.
			man = productService.getManual(product.getManualId());
		
			// Load the tree
			// First level of the tree
			// ----------------
			// the root product
			model.setElementID(product.getId());
			// The customized title is preferred, and the plain product title is used when none is
			// set.
			String custoTitle = product.getCustoTitle();
			if (custoTitle == null) {
				custoTitle = product.getTitle();
			}
			model.setElementLabel(custoTitle);
			model.setElementType("PRODUCT");
			// The root is marked as loaded because its children are fetched right here.
			model.setChildrenLoaded(true);
			model.setIcon("manual_open.gif");
			// Calling equals on the literal keeps this false, rather than failing, when the manual
			// name is null.
			model.setAfmManual("AFM".equals(man.getManualName()));		
					
			// This service-level copy of the root is the request sent to loadChildren, together
			// with the current user's ID.
			ManualExplorerElement explorerElement = new ManualExplorerElement();
		
			explorerElement.setElementID(model.getElementID());
        	explorerElement.setElementLabel(model.getElementLabel());
        	explorerElement.setElementType(model.getElementType());
			explorerElement.setDisplayingMajorEvent(model.isDisplayingMajorEvent());
        	explorerElement.setAfmManual(model.isAfmManual());
        	List<ManualExplorerElement> children = productService.loadChildren(explorerElement, logginService.getCurrentUser().getId());
        	
        	// The array is sized to the list, so the loop fills every slot exactly once.
        	ManualExplorerTreeElement[] treeNodes = new ManualExplorerTreeElement[children.size()];
        	int i = 0;
        	for (ManualExplorerElement manualExplorerElement : children) {
        		ManualExplorerTreeElement child = new ManualExplorerTreeElement(null);
        		child.setParent(model);
        		child.setElementType(manualExplorerElement.getElementType());
        		child.setElementID(manualExplorerElement.getElementID());
    			child.setElementLabel(manualExplorerElement.getElementLabel());
    			child.setOrder(manualExplorerElement.getOrder());
    			child.setCustomizable(manualExplorerElement.isCustomizable());
    			child.setCustomizedByAirbus(manualExplorerElement.isCustomizedByAirbus());
    			child.setCustomizedByAirline(manualExplorerElement.isCustomizedByAirline());
    			// Children take the AFM flag from the root, not from the service element.
    			child.setAfmManual(model.isAfmManual());
    			child.setDisplayingMajorEvent(manualExplorerElement.isDisplayingMajorEvent());
    			child.setIcon(manualExplorerElement.getIcon());

    			treeNodes[i] = child;
    			i++;
			}
        	
        	model.setChildren(treeNodes);
        	
        } catch (ServiceException e) {
			// On failure the stack trace is printed and a partly filled root is returned. If
			// getManual throws, for example, the root has no ID, label or children, and
			// hasChildren reports it as a leaf.
			e.printStackTrace();
		}        
		return model;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
			return elt.getParent();
		}
		return null;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The tree shows exactly one top-level node. Before the first non-null input, this array
		// holds null.
		return new Object[] { model };
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
			return elt.getChildren();
		}
		// Elements of any other type yield null, not an empty array.
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
			// A null children array and an empty one both make the node a leaf, so no expand arrow
			// is shown.
			if (elt.getChildren() == null || elt.getChildren().length <= 0)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * This exposes the root built from the last input to callers.
	 */
	public ManualExplorerTreeElement getModel() {
		return model;
	}

}
