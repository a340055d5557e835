/*
 * Fills the cells of the search result table. For each cell it looks up the full product element
 * by ID through a product element service obtained from the OSGi bundle context. Column 0 shows an
 * icon, created once per path and cached. Column 1 shows the product element's identifier, falling
 * back to the search element's own value. The remaining columns show text taken from the search
 * element.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.domain.manual.ProductElement;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SearchResultColumnLabelProvider extends ColumnLabelProvider {

	private LocalResourceManager resManager;

	private IProductElementService productElementService;
	
	/**
	 * This cache maps an icon path to its image, so each path creates only one image per provider.
	 * The images themselves belong to resManager.
	 */
	private Map<String, Image> icons = new HashMap<String, Image>();

	public SearchResultColumnLabelProvider(Composite parent) {
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();		
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);		
		productElementService =  context.getService(productElementServiceReference);

	}

	@Override
	public void update(ViewerCell cell) {
		Object element = cell.getElement();
		if (element instanceof SearchResultElement) {
			SearchResultElement elt = (SearchResultElement) element;
			ProductElement pe = null;
			try {
				// The service is queried for every cell, so a row with six columns triggers six
				// lookups. On a ServiceException the trace is printed and pe stays null.
				pe = productElementService.getProductElement(elt.getElementID());
			} catch(ServiceException e) {
				e.printStackTrace();
			}
			switch (cell.getColumnIndex()) {
			case 0:
				// The key depends only on the search element's icon.
				String key = elementToKey(elt, pe);
				if(icons.get(key) == null) {
					// On a cache miss, one image is created and stored, and later cells reuse it.
					icons.put(key, resManager.createImage(ManualExplorerUIActivator.getImageDescriptor(key)));
				}				
				cell.setImage(icons.get(key));
				break;
			case 1:
				if (pe != null) {
					cell.setText(pe.getIdentifier());
				} else {
					// This fallback is used when the lookup failed or returned null.
					cell.setText(elt.getElementIdentifier());
				}
				break;
			case 2:
				cell.setText(elt.getElementLabel());
				break;
			case 3:
				// The customized flag is shown as the text "yes" or "no".
				cell.setText(elt.isCustomized() ? "yes" : "no");
				break;
			case 4:
				cell.setText(elt.getAuthor());
				break;
			case 5:
				cell.setText(elt.getPath());
				break;
			}
		}
	}
	
	private String elementToKey(SearchResultElement elt, ProductElement pe) {
		// For example, an icon value "doc.gif" becomes the key "icons/doc.gif", which is used both
		// as the cache key and as the image descriptor path.
		return new StringBuilder("icons/").append(elt.getIcon())
				.toString();

	}

}
