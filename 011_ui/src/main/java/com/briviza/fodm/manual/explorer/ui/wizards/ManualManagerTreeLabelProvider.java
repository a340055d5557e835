/*
 * Supplies the text and icon for each ManualManagerTreeElement: the text is the node's label, and
 * the icon is chosen from the node type through elementToKey and loaded through the activator's
 * image descriptors.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class ManualManagerTreeLabelProvider extends LabelProvider {
	private LocalResourceManager resManager;

	/**
	 * Constructor
	 */
	public ManualManagerTreeLabelProvider(final Composite parent) {
		// Images made here are owned by this manager, which is tied to the parent control and
		// releases them when that control is disposed.
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object)
	 */
	@Override
	public Image getImage(final Object element) {

		if ( element instanceof ManualManagerTreeElement ) {
			ImageDescriptor image = ManualExplorerUIActivator.getImageDescriptor(elementToKey(((ManualManagerTreeElement) element).getType()));
			// The resource manager caches images per descriptor, so repeated calls for the same
			// icon share one image instead of creating new ones.
			return resManager.createImage(image);
		}
		else {
			return null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
	 */
	@Override
	public String getText(final Object element) {
		if ( element instanceof ManualManagerTreeElement ) {
			ManualManagerTreeElement elt = (ManualManagerTreeElement) element;
			return elt.getLabel();
		}
		else {
			return "?";
		}
	}

	/**
	 * Return the key corresponding to the element
	 * 
	 * @param type
	 * @return
	 */
	private String elementToKey(final String type) {
		// Only containers get a folder icon; roots, aircraft-value leaves and customer-code leaves
		// all use the manual icon.
		if ("MANUAL".equals(type)) {
			return ("icons/manual.png");
		}
		if ("CONTAINER".equals(type)) {
			return ("icons/folder.png");
		}
		if ("ACVALUE".equals(type)) {
			return ("icons/manual.png");
		}
		if ("CUSTCODE".equals(type)) {
			return ("icons/manual.png");
		}
		return (null);
	}
}
