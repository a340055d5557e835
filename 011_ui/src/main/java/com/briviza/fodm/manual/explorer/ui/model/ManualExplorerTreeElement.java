/*
 * A JFace tree node that carries an id, label, type, order, flags and icon copied from a
 * ManualExplorerElement. Its children are not known at creation: the first getChildren call asks
 * IProductService for them on behalf of the user from ILogginService, wraps each result in a new
 * node whose parent is this one, and stores them through setChildren. The childrenLoaded field
 * decides whether that load runs. Equality and hashing use only elementID.
 */
package com.briviza.fodm.manual.explorer.ui.model;

import com.briviza.fodm.domain.explorer.ManualExplorerElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.List;

import org.eclipse.jface.viewers.TreeNode;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerTreeElement extends TreeNode{

	private String elementID;
	private String elementLabel;
	private String elementType;
	/**
	 * False until a load starts; it is set to true just before the service call and reset to false
	 * only when that call throws ServiceException.
	 */
	private boolean childrenLoaded;
	private int order;
	private boolean customizedByAirbus = false;
	private boolean customizedByAirline = false;
	/**
	 * Defaults to true, while the two customized flags start false; only the ManualExplorerElement
	 * constructor and the child loading in getChildren overwrite them.
	 */
	private boolean isCustomizable = true;
	private boolean isAfmManual=false;
	private boolean isDisplayingMajorEvent = false;
	private String icon;

	public ManualExplorerTreeElement() {
		super(null);
		childrenLoaded = false;
	}

	public ManualExplorerTreeElement(final Object value) {
		super(value);
		childrenLoaded = false;
	}
	
	/**
	 * The TreeNode value is null because the data is kept in this class's fields. The AFM flag
	 * comes from the parent rather than from value, and both arguments are dereferenced without
	 * checks, so neither may be null.
	 */
	public ManualExplorerTreeElement(final ManualExplorerElement value, final ManualExplorerTreeElement parent) {
		
		super(null);
		
		this.setParent(parent);
		
		this.setElementType(value.getElementType());
		this.setElementID(value.getElementID());
		this.setElementLabel(value.getElementLabel());
		this.setOrder(value.getOrder());
		this.setCustomizable(value.isCustomizable());
		this.setCustomizedByAirbus(value.isCustomizedByAirbus());
		this.setCustomizedByAirline(value.isCustomizedByAirline());
		this.setAfmManual(parent.isAfmManual());
		this.setDisplayingMajorEvent(value.isDisplayingMajorEvent());
		this.setIcon(value.getIcon());
		
		childrenLoaded = false;
	}

	/**
	 * Compares only elementID, so two nodes with the same id are equal even under different
	 * parents or with different labels, and two nodes with null ids are also equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ManualExplorerTreeElement other = (ManualExplorerTreeElement) obj;
		if (elementID == null) {
			if (other.elementID != null)
				return false;
		} else if (!elementID.equals(other.elementID))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((elementID == null) ? 0 : elementID.hashCode());
		return result;
	}

	public String getElementID() {
		return elementID;
	}

	public void setElementID(String elementID) {
		this.elementID = elementID;
	}

	public String getElementLabel() {
		return elementLabel;
	}

	public void setElementLabel(String elementLabel) {
		this.elementLabel = elementLabel;
	}

	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public boolean isChildrenLoaded() {
		return childrenLoaded;
	}

	public void setChildrenLoaded(boolean childrenLoaded) {
		this.childrenLoaded = childrenLoaded;
	}
	
	public int getOrder()
	{
		return order;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public boolean isCustomizedByAirbus()
	{
		return customizedByAirbus;
	}

	public void setCustomizedByAirbus(boolean customizedByAirbus)
	{
		this.customizedByAirbus = customizedByAirbus;
	}

	public boolean isCustomizedByAirline()
	{
		return customizedByAirline;
	}

	public void setCustomizedByAirline(boolean customizedByAirline)
	{
		this.customizedByAirline = customizedByAirline;
	}
	
	public boolean isCustomizable() {
		return isCustomizable;
	}

	public void setCustomizable(boolean isCustomizable) {
		this.isCustomizable = isCustomizable;
	}
	
	/**
	 * The first call loads children for the current user and stores them in the node. Later calls
	 * return the stored array, unless the load failed: then the next call loads again.
	 */
	@Override
	public TreeNode[] getChildren()	  {
	    if (!childrenLoaded){
			
			// Both services are looked up from the bundle context on each load and released in the
			// finally block, whether the load succeeds or fails.
			Bundle b = ManualExplorerUIActivator.getDefault().getBundle();
			final BundleContext ctx = b.getBundleContext();
			final ServiceReference<IProductService> productServiceReference = ctx.getServiceReference(IProductService.class);
			final IProductService productService = ctx.getService(productServiceReference);
			final ServiceReference<ILogginService> loggingServiceReference = ctx.getServiceReference(ILogginService.class);
			final ILogginService loggingService = ctx.getService(loggingServiceReference);
			
			// The flag is set before the load and lowered again if loadChildren throws
			// ServiceException, so a failed load is tried again on the next call.
			childrenLoaded = true;
			
			ManualExplorerElement elementToLoad = new ManualExplorerElement();
			
			elementToLoad.setElementID(this.getElementID());
			elementToLoad.setElementLabel(this.getElementLabel());
			elementToLoad.setElementType(this.getElementType());
			elementToLoad.setAfmManual(isAfmManual());
			List<ManualExplorerElement> elementsToAdd;
			try {
				// Exceptions other than ServiceException are not caught here, so they leave
				// childrenLoaded true and no retry happens.
				elementsToAdd = productService.loadChildren(elementToLoad,
						loggingService.getCurrentUser().getId());
				// The array has one slot per returned element and keeps the service order; an
				// empty list gives an empty array, which still counts as loaded.
				ManualExplorerTreeElement[] elementsFromService = new ManualExplorerTreeElement[elementsToAdd
						.size()];
				int i = 0;
				for (ManualExplorerElement element : elementsToAdd) {

					ManualExplorerTreeElement elementToInsert = new ManualExplorerTreeElement(null);
					elementToInsert.setParent(this);
					elementToInsert.setElementType(element.getElementType());
					elementToInsert.setElementID(element.getElementID());
					elementToInsert.setElementLabel(element.getElementLabel());
					elementToInsert.setOrder(element.getOrder());
					elementToInsert.setCustomizable(element.isCustomizable());
					elementToInsert.setCustomizedByAirbus(element.isCustomizedByAirbus());
					elementToInsert.setCustomizedByAirline(element.isCustomizedByAirline());
					// The AFM flag is taken from this node and not from the returned element, so
					// it passes down unchanged through each level loaded this way.
					elementToInsert.setAfmManual(isAfmManual());
					elementToInsert.setDisplayingMajorEvent(element.isDisplayingMajorEvent());
					elementToInsert.setIcon(element.getIcon());
					
					elementsFromService[i] = elementToInsert;
					i++;
				}
				setChildren(elementsFromService);
			} catch (final ServiceException e) {
				e.printStackTrace();
				childrenLoaded = false;
			} finally {
				ctx.ungetService(productServiceReference);
				ctx.ungetService(loggingServiceReference);
			}
			
			
			
		}
		return super.getChildren();
	}

	public boolean isAfmManual() {
		return isAfmManual;
	}

	public void setAfmManual(boolean isAfmManual) {
		this.isAfmManual = isAfmManual;
	}

	public boolean isDisplayingMajorEvent() {
		return isDisplayingMajorEvent;
	}

	public void setDisplayingMajorEvent(boolean isDisplayingMajorEvent) {
		this.isDisplayingMajorEvent = isDisplayingMajorEvent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
