/*
 * Gives each tree node its label text and an icon chosen from its type string. Icons are created
 * through a LocalResourceManager bound to the parent composite, so they are freed when that
 * composite is disposed. Objects that are not tree elements get "?" and no icon.
 */
package com.briviza.fodm.fleet.ui.views;

import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * This class is the class responsible to provide labels for each element in the
 * TreeViewer.
 * 
 */
public class FleetManagerTreeLabelProvider extends LabelProvider {

	private LocalResourceManager resManager;
	
	public FleetManagerTreeLabelProvider(Composite parent){
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
	}
	
	public String getText(Object element) {
		
		if(element instanceof FleetManagerTreeElement){
			FleetManagerTreeElement elt = (FleetManagerTreeElement) element;
			return elt.getLabel();
		}
		return "?";
	}
	
	@Override
	public Image getImage(Object element) {
		
		if(element instanceof FleetManagerTreeElement){
			
			// Types without a mapping, and paths the activator cannot resolve, yield no icon
			// rather than an error.
			String key = elementToKey(((FleetManagerTreeElement) element).getType());
			if(key == null)
				return null;
			ImageDescriptor image = FleetUIActivator.getImageDescriptor(key);
			if(image == null)
				return null;
			return resManager.createImage(image);
		}
		
		return null;
	}
	
	/**
	 * Maps the type strings set by the content provider to plugin-relative icon paths; containers
	 * and groups share the folder icon.
	 */
	private String elementToKey(String type){
		if("FLEET".equals(type))
			return "icons/fleet.png";
		else if("CONTAINER".equals(type))
			return "icons/folder_fleet.png";
		else if("GROUP".equals(type))
			return "icons/folder_fleet.png";
		else if("AIRCRAFT".equals(type))
			return "icons/ac.png";
		else
			return null;
	}
}
