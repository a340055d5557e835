/*
 * Provides the cells for a table of EffectivitySolution rows: an icon, the solution identifier,
 * the title, and the effectivity list text. The constructor obtains IProductElementService from
 * the bundle context, and every cell update looks up the row's ProductElement through it. Images
 * are made by a LocalResourceManager tied to parent, so they are freed when parent is disposed.
 * They are cached by path so each path is created only once.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.element.EffectivitySolution;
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

public class SolutionsInInvariantColumnLabelProvider extends ColumnLabelProvider {
	private IProductElementService productElementService;
	
	private LocalResourceManager resManager;
	
	/**
	 * Cache keyed by the image path built in elementToKey, so rows sharing an icon share one
	 * Image.
	 */
	private Map<String, Image> icons = new HashMap<String, Image>();

	
	public SolutionsInInvariantColumnLabelProvider(Composite parent) {	
		resManager = new LocalResourceManager(JFaceResources.getResources(),parent);
		
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
		

	}
	
	@Override
	public void update(ViewerCell cell) {

		Object element = cell.getElement();

		if (element instanceof EffectivitySolution) {
			EffectivitySolution elt = (EffectivitySolution) element;
			ProductElement pe=null;
			try {
				// On a ServiceException the trace is printed and pe stays null; that is harmless
				// here because elementToKey does not read pe.
				pe = productElementService.getProductElement(elt.getSolutionId());
			} catch (ServiceException e1) {
				e1.printStackTrace();
			}
			switch (cell.getColumnIndex()) {
			
			case 0: {
				String key=elementToKey(elt, pe);
				// Only the first request for a path creates an image; later rows reuse it from the
				// map.
				if (icons.get(key)==null) {
					icons.put(key, resManager.createImage(ManualExplorerUIActivator.getImageDescriptor(key)));						
				}
				cell.setImage(icons.get(key));
				break;
			}
			case 1:
				cell.setText(elt.getSolutionIdentifier());
				break;
			case 2:
				cell.setText(elt.getTitle());
				break;
			case 3:
				// A null value shows an empty cell rather than leaving the previous text in place;
				// otherwise its toString text is shown.
				if(elt.getEffactMsnList()!=null){
					cell.setText(elt.getEffactMsnList().toString());
				}else{
					cell.setText("");
				}

				break;

			default:
				break;
			}
		}
	}
	
	private String elementToKey(EffectivitySolution elt, ProductElement pe) {
		// Prefixes the solution's icon name with "icons/", and the result is passed to
		// ManualExplorerUIActivator.getImageDescriptor as the image path.
		return "icons/" + elt.getIcon();
	}
}
