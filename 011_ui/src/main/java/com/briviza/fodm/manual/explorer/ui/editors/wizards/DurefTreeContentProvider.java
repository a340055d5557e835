/*
 * Turns a Product input into a tree of ManualExplorerTreeElement nodes for the target page. On
 * each non-null input change it builds one root node for the product. It then asks
 * IProductService.loadChildren for that node's first level of children, using the current user
 * from ILogginService. The viewer walks these prebuilt nodes through getChildren and hasChildren,
 * and this provider fetches nothing further. The service references taken in the constructor are
 * released in dispose.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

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
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class DurefTreeContentProvider implements ITreeContentProvider {

	/**
	 * Root of the current tree, rebuilt on every non-null input and exposed through getModel.
	 */
	private ManualExplorerTreeElement model;
	private  IProductService productService;
	private  ILogginService logginService;
	private ServiceReference<IProductService> productServiceReference;
	private ServiceReference<ILogginService> logginServiceReference;

	public DurefTreeContentProvider() {
		final Bundle bundle = ManualExplorerUIActivator.getDefault().getBundle();
		final BundleContext context = bundle.getBundleContext();
		productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
	}
	
	
	@Override
	public void dispose() {
		final BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		if (context != null) {
			if (productServiceReference != null) context.ungetService(productServiceReference);
			if (logginServiceReference != null) context.ungetService(logginServiceReference);
		}
		productServiceReference = null;
		logginServiceReference = null;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		Product product = (Product) newInput;
		// A null input keeps the previous model, so getElements still returns the old root.
		if(product == null) return;
		model = getInput(product);
	}

	private ManualExplorerTreeElement getInput(Product product) {
		// The root has no parent and is typed PRODUCT; it is marked as loaded because its children
		// are filled in below.
		ManualExplorerTreeElement model = new ManualExplorerTreeElement(null);
		try {
			Manual man = productService.getManual(product.getManualId());
			model.setElementID(product.getId());
			String custoTitle = product.getCustoTitle();
			// The product title is used only when the customized title is null, so an empty
			// customized title is kept.
			if(custoTitle == null) custoTitle = product.getTitle();
			model.setElementLabel(custoTitle);
			model.setElementType("PRODUCT");
			model.setChildrenLoaded(true);
			model.setIcon("manual_open.gif");
			// The AFM flag is true only when the manual name equals AFM exactly, and it is copied
			// to every child.
			model.setAfmManual("AFM".equals(man.getManualName())? true : false);
			// The service loads children for a plain domain copy of the root rather than for the
			// tree node.
			ManualExplorerElement explorerElement = new ManualExplorerElement();
			explorerElement.setElementID(model.getElementID());
			explorerElement.setElementLabel(model.getElementLabel());
			explorerElement.setElementType(model.getElementType());
			explorerElement.setDisplayingMajorEvent(model.isDisplayingMajorEvent());
			explorerElement.setAfmManual(model.isAfmManual());
			List<ManualExplorerElement> children = productService.loadChildren(explorerElement, logginService.getCurrentUser().getId());
			ManualExplorerTreeElement treeNodes[] = new ManualExplorerTreeElement[children.size()];
			int i =0;
			// Children keep the service's order and get the root as their parent; their own
			// children are not loaded here.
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
				child.setAfmManual(model.isAfmManual());
				child.setDisplayingMajorEvent(manualExplorerElement.isDisplayingMajorEvent());
				child.setIcon(manualExplorerElement.getIcon());
				treeNodes[i]= child;
				i++;
			}
			model.setChildren(treeNodes);

			return model;
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return model;
	}
	

	@Override
	public Object[] getElements(Object inputElement) {
		// The input argument is ignored: the tree always shows the single root, which is null
		// before any non-null input.
		return new Object[]{model};
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
			// INVARIANT nodes are treated as leaves; for any other node the stored array is
			// returned, which may be null.
			if (!"INVARIANT".equals(elt.getElementType())) return elt.getChildren();
		}
		return null;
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
	public boolean hasChildren(Object element) {
		if (element instanceof ManualExplorerTreeElement){
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
		    	// True only for a non-null, non-empty children array.
		    	if(elt.getChildren() != null && elt.getChildren().length >0) 
		    		return true;
		    	else
		    		return false;
		 }
		 return false;
		
	}

	public ManualExplorerTreeElement getModel() {
		return model;
	}


}
