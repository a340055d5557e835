/*
 * Shows details of the element picked in the manual explorer as tabs whose panels depend on the
 * element's type. refresh rebuilds the whole tab folder: it saves and disposes the previous
 * panels, creates one TabItem and one TabPanel per tab in the same order so that a folder index is
 * also an index into tabs, reopens the tab index kept in the manual service, and loads only that
 * panel at once. Two selection listeners share that index: one records it in the service, the
 * other loads each remaining panel the first time it is shown. Panel state is also saved whenever
 * a part on the page is hidden.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.manual.explorer.ui.views.tabs.common.ManualExplorerDetailsContentTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.common.ManualExplorerDetailsRevisionsTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.du.ManualExplorerDetailsMetadataSolutionTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.gdu.ManualExplorerDetailsMetadataGDUTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.invariant.ManualExplorerDetailsEffectivityTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsAllocationTableTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsLEDUTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsLETRTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsLOMTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsMetadataTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.product.ManualExplorerDetailsPackageTab;
import com.briviza.fodm.manual.explorer.ui.views.tabs.psl.ManualExplorerDetailsMetadataPSLTab;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsViewPart extends ViewPart {

	public static final String ID = "com.briviza.fodm.manual.explorer.ui.manualexplorer.details";
	private IProductService productService;
	/**
	 * Both services are looked up once, in the constructor; the manual service also holds the
	 * selected tab index and the selected element id across refreshes.
	 */
	private IManualService manualService;

	private TabFolder tabFolder;
	/**
	 * Last non-null element passed to refresh; refresh() with no argument rebuilds the tabs for
	 * it.
	 */
	private ManualExplorerTreeElement selectedElement;

	/**
	 * Panels in the same order as the folder's items, rebuilt on every refresh.
	 */
	private List<TabPanel> tabs;

	/**
	 * Listener installed by the latest refresh, kept so the next refresh can remove it before
	 * adding its own.
	 */
	private SelectionAdapter lazyLoadListener;
	
	public ManualExplorerDetailsViewPart() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
        productService = context.getService(productServiceReference);
        ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        manualService = context.getService(manualServiceReference);    
        tabs=new ArrayList<TabPanel>();
	}
	
	public void createPartControl(Composite parent) {
		parent.setLayout(new FormLayout());
		
		// create the tab folder
		tabFolder = new TabFolder(parent, SWT.NONE);
		// The folder fills the parent with a 10 pixel margin: offset 10 from the top and left
		// edges, -10 from the bottom and right.
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.top = new FormAttachment(0, 10);
		fd_tabFolder.left = new FormAttachment(0, 10);
		fd_tabFolder.right = new FormAttachment(100, -10);
		fd_tabFolder.bottom = new FormAttachment(100,-10);
		tabFolder.setLayoutData(fd_tabFolder);
		
		// save the state of every tab when the view gets hidden
		getViewSite().getPage().addPartListener(new IPartListener2() {
			public void partVisible(IWorkbenchPartReference partRef) {}
			public void partOpened(IWorkbenchPartReference partRef) {}
			public void partInputChanged(IWorkbenchPartReference partRef) {}
			// partRef is not checked, so this runs for any part hidden on the page and saves every
			// panel's state each time.
			public void partHidden(IWorkbenchPartReference partRef) {
				for (TabPanel panel:tabs) {
					panel.saveState();
				}
			}
			public void partDeactivated(IWorkbenchPartReference partRef) {}
			public void partClosed(IWorkbenchPartReference partRef) {
				// The listener is registered on the page, so it removes itself once this view
				// closes; getPart(false) avoids restoring a part just to compare it.
				if (partRef.getPart(false) == ManualExplorerDetailsViewPart.this) partRef.getPage().removePartListener(this);
			}
			public void partBroughtToTop(IWorkbenchPartReference partRef) {}
			public void partActivated(IWorkbenchPartReference partRef) {}
		});
		
		tabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The selected item's position is found by identity; with a single tab nothing is
				// stored and the service keeps its previous index.
				TabItem selTabItem = tabFolder.getSelection()[0];
				
				TabItem[] tabItems = tabFolder.getItems();
				
				if(tabItems.length > 1) {
					int index = 0;
					int position = 0;	
					for(TabItem tabItem : tabItems) {	
						if(selTabItem == tabItem) index = position;
						position++;
					}
					// The size check skips an index that has no panel; the index is stored so the
					// next refresh reopens the same position.
					if(tabs.size()>index) tabs.get(index).setFocus();
					manualService.setSelectedTab(index);
				}
			}
		});
	}
	
	@Override
	public void setFocus() {
	}
	
	/**
	 * Before any element has been shown this calls refresh(null), which clears the folder and
	 * leaves it hidden.
	 */
	public void refresh() {
		refresh(selectedElement);
	}
	
	public void refresh(ManualExplorerTreeElement elt) {
		
		// Hidden while items are disposed and recreated so the intermediate states are not drawn;
		// the early return for null leaves it hidden.
		tabFolder.setVisible(false);
		
		TabItem[] tabItems = tabFolder.getItems();
			
		// Each panel saves its state before it is disposed, then the captured items are disposed,
		// so the folder is empty before new tabs are added.
		for (TabPanel panel:tabs) {
			panel.saveState();
			panel.dispose();
		}
		
		tabs.clear();
		
		for(TabItem tabItem : tabItems) {
			tabItem.dispose();
		}

		// A null element leaves the folder empty and hidden and keeps selectedElement unchanged.
		if(elt == null) return;
		selectedElement = elt;
		
		// Each branch adds an item and its panel as a pair, so a product gets Content, Metadata,
		// Revisions, AAT, LOM, LEDU and Package at indices 0 to 6; types matching no branch get no
		// tabs.
		if(elt.getElementType().equals("PRODUCT")) {
			TabItem contentTab = new TabItem(tabFolder, SWT.BORDER);
			contentTab.setText("Content");
			Composite c1 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsContentTab(c1));
			c1.layout();
			contentTab.setControl(c1);

			TabItem metadataTab = new TabItem(tabFolder, SWT.BORDER);
			metadataTab.setText("Metadata");
			Composite c2 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsMetadataTab(c2));
			c2.layout();
			metadataTab.setControl(c2);
			
			TabItem revisionTab = new TabItem(tabFolder, SWT.BORDER);
			revisionTab.setText("Revisions");
			Composite c3 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsRevisionsTab(c3));
			c3.layout();			
			revisionTab.setControl(c3);
	
			TabItem aatTab = new TabItem(tabFolder, SWT.BORDER);
			aatTab.setText("AAT");
			Composite c4 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsAllocationTableTab(c4));
			c4.layout();
			aatTab.setControl(c4);

			TabItem lomTab = new TabItem(tabFolder, SWT.BORDER);
			lomTab.setText("LOM");
			Composite c5 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsLOMTab(c5));
			c5.layout();
			lomTab.setControl(c5);
			
			TabItem leduTab = new TabItem(tabFolder, SWT.BORDER);
			leduTab.setText("LEDU");
			Composite c6 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsLEDUTab(c6));
			c6.layout();
			leduTab.setControl(c6);
			
			TabItem packageTab = new TabItem(tabFolder, SWT.BORDER);
			packageTab.setText("Package");
			Composite c7 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsPackageTab(c7));
			c7.layout();
			packageTab.setControl(c7);

			// the LETR tab is only shown for AFM products
			try{
				// The product is looked up by the id the manual service holds as selected, not
				// from elt; LETR is added at index 7 only when the product's manual is named AFM.
				Product product = productService.getProduct(manualService.getSelectedElementId());
				if (product != null) {
					Manual man  = productService.getManual(product.getManualId());
					if (man != null)
						if ("AFM".equals(man.getManualName())) {
							TabItem letrTab = new TabItem(tabFolder, SWT.BORDER);
							letrTab.setText("LETR");
							Composite c8 = new Composite(tabFolder, SWT.BORDER);
							tabs.add(new ManualExplorerDetailsLETRTab(c8));
							c8.layout();
							letrTab.setControl(c8);
						}
				}
			} catch (ServiceException e) {
			
				// On a service failure the seven tabs already built stay and LETR is left out.
				e.printStackTrace();
				ErrorDialogUtils.openError(e);
			}
			
		}else	if(elt.getElementType().equals("PSL") || elt.getElementType().equals("GDU") ) {
			TabItem contentTab = new TabItem(tabFolder, SWT.BORDER);
			contentTab.setText("Content");
			Composite c1 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsContentTab(c1));
			c1.layout();
			contentTab.setControl(c1);
	
			// PSL and GDU share Content and Revisions and differ only in the Metadata panel class.
			if(elt.getElementType().equals("PSL")) {
				TabItem metadataTab = new TabItem(tabFolder, SWT.BORDER);
				metadataTab.setText("Metadata");
				Composite c2 = new Composite(tabFolder, SWT.BORDER);
				tabs.add(new ManualExplorerDetailsMetadataPSLTab(c2));
				c2.layout();
				metadataTab.setControl(c2);
			} else {
				TabItem metadataTab = new TabItem(tabFolder, SWT.BORDER);
				metadataTab.setText("Metadata");
				Composite c2 = new Composite(tabFolder, SWT.BORDER);
				tabs.add(new ManualExplorerDetailsMetadataGDUTab(c2));
				c2.layout();				
				metadataTab.setControl(c2);
			}
			
			TabItem revisionTab = new TabItem(tabFolder, SWT.BORDER);
			revisionTab.setText("Revisions");
			Composite c3 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsRevisionsTab(c3));
			c3.layout();		
			revisionTab.setControl(c3);
		}else	if(elt.getElementType().equals("INVARIANT")) {
			TabItem contentTab = new TabItem(tabFolder, SWT.BORDER);
			contentTab.setText("Content");
			Composite c1 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsContentTab(c1));
			c1.layout();
			contentTab.setControl(c1);

			TabItem revisionTab = new TabItem(tabFolder, SWT.BORDER);
			revisionTab.setText("Revisions");
			Composite c3 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsRevisionsTab(c3));
			c3.layout();		
			revisionTab.setControl(c3);
			
			TabItem effectivityTab = new TabItem(tabFolder, SWT.BORDER);
			effectivityTab.setText("Effectivity");
			Composite c4 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsEffectivityTab(c4));
			c4.layout();			
			effectivityTab.setControl(c4);
		}else	if(elt.getElementType().equals("DU")) {

			TabItem metadataTab = new TabItem(tabFolder, SWT.BORDER);
			metadataTab.setText("Metadata");
			Composite c4 = new Composite(tabFolder, SWT.BORDER);
			// If the panel cannot be built, the error is shown in a dialog and the Metadata item
			// is removed.
			try {
				// If the constructor throws, no panel is added and the item is disposed below, so
				// items and panels stay aligned and Revisions becomes index 0.
				tabs.add(new ManualExplorerDetailsMetadataSolutionTab(c4));
				c4.layout();
				metadataTab.setControl(c4);
			}catch(Exception e) {
				metadataTab.dispose();
				c4.dispose();
				ErrorDialogUtils.openError(e);
			}
		
			TabItem revisionTab = new TabItem(tabFolder, SWT.BORDER);
			revisionTab.setText("Revisions");
			Composite c3 = new Composite(tabFolder, SWT.BORDER);
			tabs.add(new ManualExplorerDetailsRevisionsTab(c3));
			c3.layout();
			revisionTab.setControl(c3);		
		}

		if(tabs.size()>0) {
			// For example, index 7 saved on a product with LETR becomes 0 on a DU element, whose
			// two tabs are 0 and 1.
			int selectedTab = manualService.getSelectedTab();
			// the previous element may have had more tabs than this one
			if(selectedTab >= tabs.size()) selectedTab = 0;
			TabPanel panel = tabs.get(selectedTab);
			// Only the restored tab is loaded now; the others wait for the lazy listener.
			panel.refresh();		
			// Marked loaded so the lazy listener does not refresh it again when it is reselected.
			panel.setLoaded(true);
			// setSelection fires no selection event, so neither listener stores the index or loads
			// a panel here.
			tabFolder.setSelection(selectedTab);
		}
		tabFolder.setVisible(true);	
		// the selected tab's control was sized while the folder was hidden: it takes the folder's
		// client area once the shown folder has one
		tabFolder.getDisplay().asyncExec(new Runnable() {
			public void run() {
				// The view may close before the queued runnable runs, and a negative index means
				// no tab is selected, as with an element type that gets no tabs.
				if (!tabFolder.isDisposed() && tabFolder.getSelectionIndex() >= 0) {
					tabFolder.getItem(tabFolder.getSelectionIndex()).getControl().setBounds(tabFolder.getClientArea());
				}
			}
		});
		
		// load the other tabs lazily on first selection
		if (lazyLoadListener != null) tabFolder.removeSelectionListener(lazyLoadListener);
		// Removing the previous listener first keeps a single lazy loader attached; without it
		// each refresh would add one more, all reading the shared tabs list.
		lazyLoadListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Runs on each selection alongside the listener added in createPartControl; the
				// bound check skips an index that has no panel.
				if(tabFolder.getSelectionIndex()<tabs.size()) {
					TabPanel panel = tabs.get(tabFolder.getSelectionIndex());
					if(!panel.isLoaded()){
						panel.refresh();
						panel.setLoaded(true);
					}
				}
			}
		};
		tabFolder.addSelectionListener(lazyLoadListener);
	}
}
