/*
 * Provides text and icons for tree nodes. getText returns a node's label, or "?" for other
 * objects. getImage maps the node type to an icon path, gets its descriptor from the activator,
 * and creates the image through a resource manager owned by the parent composite, so the images
 * are released when that composite is disposed.
 */
package com.briviza.fodm.manual.manager.ui.views;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ManualManagerTreeLabelProvider extends LabelProvider {

	private LocalResourceManager resManager;
	public ManualManagerTreeLabelProvider(Composite parent) {
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
	}

	public Image getImage(Object element) {
		if(element instanceof ManualManagerTreeElement) {
			// Images are created on each call through resManager, which tracks what it has
			// allocated so it can free it when the parent composite is disposed.
			ImageDescriptor image = ManualManagerUIActivator.getImageDescriptor(elementToKey(((ManualManagerTreeElement)element).getType()));
			return resManager.createImage(image);
		}
		
		return null;
	}

	public String getText(Object element) {
		if(element instanceof ManualManagerTreeElement) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement)element;
			return elt.getLabel();
		}
		
		return "?";
	}
	
	/**
	 * MANUAL, ACVALUE and CUSTCODE share the manual icon and CONTAINER uses the folder icon. An
	 * unknown type yields a null path.
	 */
	private String elementToKey(String type) {
		if("MANUAL".equals(type)) {
			return "icons/manual.png";
		}
		if("CONTAINER".equals(type)) {
			return "icons/folder.png";
		}
		if("ACVALUE".equals(type)) {
			return "icons/manual.png";
		}
		if("CUSTCODE".equals(type)) {
			return "icons/manual.png";
		}
		return null;
	}

}
