/*
 * Supplies the text, icon, font and color for nodes of the manual explorer tree. Icons come from
 * the icon name stored on each element under "icons/" and are created through a resource manager
 * bound to the parent composite, which releases them when that composite is disposed. Nodes of
 * type "DU" that display a major event are drawn in bold red, and all other nodes use the system
 * font name in black.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ManualExplorerTreeLabelProvider extends LabelProvider implements IFontProvider, IColorProvider {
    
	   /**
	    * Fonts are looked up in this registry by the name taken from the system font's first font
	    * data.
	    */
	   private FontRegistry registry = new FontRegistry();
	
	private LocalResourceManager resManager;

	public ManualExplorerTreeLabelProvider(Composite parent) {
		// Because the manager is tied to the parent composite, images created through it are
		// released when that composite is disposed.
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
	}
    
    @Override
    public String getText(Object element) {
        if(element instanceof ManualExplorerTreeElement) {
            ManualExplorerTreeElement elt = (ManualExplorerTreeElement) element;
            return elt.getElementLabel();
        }
        // Elements of any other type are labelled "?".
        return "?";
    }
    
    @Override
	public Image getImage(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ImageDescriptor image =  ManualExplorerUIActivator.getImageDescriptor(elementToKey((ManualExplorerTreeElement) element));
			// Every call goes through the resource manager, which tracks the images it creates so
			// they can be released together.
			return resManager.createImage(image);
		} else {
			return null;
		}
	}
	
	private String elementToKey(ManualExplorerTreeElement elt) {
		// For example, the root's icon "manual_open.gif" gives the path "icons/manual_open.gif".
		return new StringBuilder("icons/").append(elt.getIcon()).toString();
	}

	@Override
	public Font getFont(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement treeElement = (ManualExplorerTreeElement) element;
			// Both conditions must hold, and calling equals on the literal makes a null type count
			// as not "DU".
			if ("DU".equals(treeElement.getElementType()) && treeElement.isDisplayingMajorEvent())
	               //  the major event status is displayed in bold font
	               return registry.getBold(Display.getCurrent().getSystemFont().getFontData()[0].getName());                    
		}
	
		 // Display.getCurrent() returns a display only on the UI thread, so this and getForeground
		 // must be called there.
		 return registry.get(Display.getCurrent().getSystemFont().getFontData()[0].getName());
	}

	@Override
	public Color getForeground(Object element) {
		if (element instanceof ManualExplorerTreeElement) {
			ManualExplorerTreeElement treeElement = (ManualExplorerTreeElement) element;
			if ("DU".equals(treeElement.getElementType()) && treeElement.isDisplayingMajorEvent())
	               return Display.getCurrent().getSystemColor(SWT.COLOR_RED);                    
		}
		 // Every node that is not a "DU" showing a major event gets black text.
		 return Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);         
	}

	@Override
	public Color getBackground(Object element) {
		// Returning null leaves the default background.
		return null;
	}
    
}
