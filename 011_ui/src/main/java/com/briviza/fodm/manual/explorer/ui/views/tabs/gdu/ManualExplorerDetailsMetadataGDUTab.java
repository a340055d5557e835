/*
 * Shows a read-only panel with the title, code and identifier of the GDU for whatever element the
 * manual service reports as selected. The constructor looks up the product-element and manual
 * services through the bundle context. It then builds a three-column grid in which each row holds
 * a caption, a text box and a spacer. refresh asks the manual service for the selected element id
 * and copies that GDU's fields into the text boxes. dispose disposes the parent and releases both
 * service references taken in the constructor, so it must come after construction.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.gdu;

import com.briviza.fodm.domain.manual.GDU;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsMetadataGDUTab implements  TabPanel {

	private IProductElementService productElementService;
	private IManualService manualService;
	private String selectedElementId;
	
	private Text txtTitle;
	private Text txtCode;
	private Text txtId;

	
	/**
	 * Stored and returned only through setLoaded and isLoaded; nothing in this class sets it on
	 * its own.
	 */
	private boolean isLoaded =  false;
	
	public boolean isLoaded() {
		return this.isLoaded;
	}

	@Override
	public void dispose() {
		// Disposing the parent also disposes every label and text box created in it, and the
		// ungetService calls balance the getService calls made in the constructor.
		this.parent.dispose();
		context.ungetService(productElementServiceReference);
		context.ungetService(manualServiceReference);
	}

	@Override
	public void setFocus(){
		txtTitle.setFocus();
	}
	
	private Composite parent;
	
	/**
	 * The context and both references are kept as fields so that dispose can release exactly the
	 * references obtained in the constructor.
	 */
	private BundleContext context;
	private ServiceReference<IProductElementService> productElementServiceReference;
	private ServiceReference<IManualService> manualServiceReference;
	
	public ManualExplorerDetailsMetadataGDUTab(Composite parent) {
		this.parent = parent;
		
		// The manager is tied to parent, so the bold font it creates is freed when the parent is
		// disposed.
		final LocalResourceManager resManager =  new LocalResourceManager(JFaceResources.getResources(), parent);
		final Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		
		// Find references
		context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);		
		manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		parent.setFont(font);
		// Three columns per row: the caption label, a text box that takes the extra width, then an
		// empty label, so each row must add exactly three children in that order.
		parent.setLayout(new GridLayout(3, false));
				
		Label lblTitle = new Label(parent, SWT.NONE);
		lblTitle.setFont(font);
		lblTitle.setText("Title");
		txtTitle = new Text(parent, SWT.BORDER);
		// Read-only fields painted with the widget background colour so they look like displayed
		// values rather than inputs.
		txtTitle.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtTitle.setEditable(false);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		//new label for the panner
		new Label(parent, SWT.NONE);
		
		Label lblCode = new Label(parent, SWT.NONE);
		lblCode.setFont(font);
		lblCode.setText("Code");
		txtCode = new Text(parent, SWT.BORDER);
		txtCode.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtCode.setEditable(false);
		txtCode.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		//new label for the panner
		new Label(parent, SWT.NONE);
		
		Label lblId = new Label(parent, SWT.NONE);
		lblId.setFont(font);
		lblId.setText("Id");
		txtId = new Text(parent, SWT.BORDER);
		txtId.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		txtId.setEditable(false);
		txtId.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		//new label for the panner
		new Label(parent, SWT.NONE);
		
	}
	
	@Override
	public void refresh() {
		// The id is re-read on every call, and a null id leaves all three fields untouched.
		selectedElementId = manualService.getSelectedElementId();
		
		if (selectedElementId != null) {
			GDU gdu = productElementService.getGDU(selectedElementId);
			
			// If no GDU is found, the text boxes keep the values written by the last successful
			// refresh.
			if (gdu != null) {
				txtTitle.setText(gdu.getTitle());
				txtCode.setText(gdu.getCode());
				txtId.setText(gdu.getIdentifier());
			}
		}
	}
	
	public void setLoaded(boolean isLoaded){
		this.isLoaded = isLoaded;
	}

	@Override
	public void saveState() {
	}
		
}
