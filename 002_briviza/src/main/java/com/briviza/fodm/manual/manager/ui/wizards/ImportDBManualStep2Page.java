package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.util.Map;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Second page of the DB import wizard. It shows what was read from the exchange file, and the user
 * can confirm only when the product service allows the manual to be loaded.
 */
public class ImportDBManualStep2Page extends WizardPage {

	private Text 		previewManual;
	private Composite 	container;
	private Label		confirm 			= null;
	private Button 		checkBox 			= null;
	/**
	 * Holds the last map passed to updateInformations.
	 */
	Map<String, String> informations 		= null;
	private String 		manualName 			= null;
	private String 		manualNameForLog 	= null;
	IProductService 	productService 		= null;
	/**
	 * Set from the "warning" entry of the import check. It stays false until updateInformations
	 * runs.
	 */
	private boolean 	displayWarning 		= false;
	String prevRevdateStr = "";
	
	/**
	 * Constructor
	 */
	protected ImportDBManualStep2Page() {
		// Set wizard page title
		super("Import DB Manual");
		setTitle("Import DB Manual");
		setDescription("Select the manual to import");
		
		// get the product service to interact with the backend
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		// The service is looked up once, when the page is built, so every check on this page uses
		// this instance.
		productService = context.getService(productServiceReference);		
	}

	/**
	 * Creates the widgets in the wizard page
	 */
	@Override
	public void createControl(Composite parent) {
		// Define main container
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		// Define the text where the result of the analysis will be displayed		
		previewManual = new Text(container, SWT.V_SCROLL);		
		previewManual.setEditable(false);
		// Keeps the read-only preview on a white background.
		previewManual.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		// Spans both columns of the two-column grid, so the label and checkbox share the row below
		// it.
		gd.horizontalSpan = 2;
		previewManual.setLayoutData(gd);	
		
		// Define the checkbox that user must check to perform import
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;	
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.END;
		
		// Add a confirmation label just before the checkbox
		confirm = new Label(container, SWT.NONE);
		confirm.setText(ManualManagerUIActivator.getString("manual.load.wizard.step.2.confirm.analysis"));
		confirm.setLayoutData(gd);
		

		checkBox = new Button(container, SWT.CHECK);
		
		// add a listener so that the user can continue only if the checkbox is checked
		checkBox.addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Page completion follows the checkbox both ways, so unticking it disables Finish
				// again.
				setPageComplete(checkBox.getSelection());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Do nothing.			
			}			
		});

		// define the container and the default state of the "Next" button
		setControl(container);
		// The page starts incomplete, so the import cannot be finished until the checkbox is
		// ticked.
		setPageComplete(false);
	}

	/**
	 * Returns the text being displayed in the page
	 * 
	 * @return the text being displayed in the page
	 */
	public String getPreviewText() {
		return previewManual.getText();
	}
	
	/**
	 * Updates the page information based on the analysis of the selected import File
	 * 
	 * @param informations the information read from the selected import file
	 */
	public void updateInformations(Map<String, String> informations) {
		this.informations = informations;
		
		// Display information about the file contained within the exchange file
		StringBuffer sb = new StringBuffer();
		// A key that is absent from the map is printed as the text "null" by the string
		// concatenation.
		sb.append("Manual : \t\t\t\t" + informations.get("manualAircraft") + "\n");
		sb.append("Aircraft Program : \t\t" + informations.get("program") + "\n");
		sb.append("Code : \t\t\t\t\t" + informations.get("code") + "\n");
		sb.append("Revision date : \t\t\t" + informations.get("revisionDate") + "\n");
		sb.append("Previous revision date : \t" + informations.get("previousRevisionDate") + "\n");
		sb.append("Format : \t\t\t\t" + informations.get("dataFormat") + "\n");
		sb.append("Customer Code : \t\t" + informations.get("customerCode") + "\n");
		sb.append("Customer Name : \t\t" + informations.get("customerName") + "\n");
		sb.append("Document Identifier : \t" + informations.get("contractualId") + "\n");
		previewManual.setText(sb.toString());
		checkBox.setSelection(false);
		setPageComplete(false);
		
		// check with the product service if the selected manual can be loaded
		try {
			Map<String,String> results = productService.checkImportManual(informations.get("manualName"), informations.get("acSetType"), 
					informations.get("acSetValue"), informations.get("contractualId"), informations.get("customerCode"), informations.get("program"));
			// Boolean.valueOf gives false for a missing entry or any value other than "true",
			// ignoring case.
			displayWarning = Boolean.valueOf(results.get("warning"));
			
			// allow the user to continue only if manual can be loaded
			checkBox.setEnabled(Boolean.valueOf(results.get("canLoad")));
			// The label is enabled and disabled together with the checkbox, so a refused manual
			// shows both greyed out.
			confirm.setEnabled(Boolean.valueOf(results.get("canLoad")));
			// A null errorMessage clears any message left over from an earlier analysis.
			setErrorMessage(results.get("errorMessage"));
			
			String custoName = null;
			if(informations.get("custoName") != null) {
				custoName = informations.get("custoName");
			}
			
			// An empty customised name also falls back to the manual name, not only a missing one.
			if(custoName == null || custoName.isEmpty()) {
				custoName = informations.get("manualName");
			}
			
			// The designation and log name are set only when loading is allowed. Otherwise they
			// keep the values from an earlier call, or null.
			if(results.get("canLoad").equalsIgnoreCase("true")) {
				// update manual designation based on the information contained within the exchange file, only once the validation 
				// has been performed
				if("WBM".equalsIgnoreCase(custoName))
				{
					// For "WBM" the designation is "WBM - acSetDesig - acSetValue -
					// contractualId". Other names leave out the acSetDesig part.
					setManualDesig(custoName + " - " + informations.get("acSetDesig") + " - " + informations.get("acSetValue") + " - " + informations.get("contractualId"));
				}
				else
				{
					setManualDesig(custoName + " - " + informations.get("acSetValue") + " - " + informations.get("contractualId"));
				}
				setManualNameForLog(custoName + " - " + informations.get("program") + " - " + informations.get("customerCode") + " - " + informations.get("customerName") + " - " + informations.get("revisionDate"));							
			}
		} catch (ServiceException e) {
			// Any service failure is shown with the already-loaded message, and the checkbox is
			// disabled so it can no longer be toggled.
			setErrorMessage(ManualManagerUIActivator.getString("manual.import.file.already.loaded"));
			checkBox.setEnabled(Boolean.FALSE);
		}
	}

	/**
	 * Returns the manual designation
	 * 
	 * @return the manual designation
	 */
	public String getManualDesig() {
		// The designation is stored in the manualName field.
		return manualName;
	}	

	public boolean isDisplayWarning() {
		return displayWarning;
	}

	public void setDisplayWarning(boolean displayWarning) {
		this.displayWarning = displayWarning;
	}
	
	public void setManualDesig(String manualDesig) {
		this.manualName = manualDesig;
	}

	public String getPrevRevdateStr() {
		return prevRevdateStr;
	}	

	public String getManualNameForLog() {
		return manualNameForLog;
	}

	public void setManualNameForLog(String manualNameForLog) {
		this.manualNameForLog = manualNameForLog;
	}
		
}
