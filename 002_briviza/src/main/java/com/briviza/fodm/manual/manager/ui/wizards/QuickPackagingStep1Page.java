/*
 * First quick-packaging page, where the user picks an output format and a document root file. The
 * format list depends on the current mode read once from the OSGi IModeService. Changing the
 * format clears the chosen file, because each format filters the browse dialog for a different
 * root file. The page is complete whenever the path text is non-empty. The getters read the
 * widgets directly, so they work only after createControl has run.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IModeService;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class QuickPackagingStep1Page extends WizardPage {
	private Composite container = null;
	private Text txtDocumentRootFile = null;
	private Combo cmbFormat = null;
	
	/**
	 * Remembers the previous combo text so the listener can tell a real format change; it stays
	 * null until the first modify event.
	 */
	private String lastSelectedFomat = null;
	
	protected QuickPackagingStep1Page(String pageName) {
		super(pageName);
		this.setTitle(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.title"));
		this.setDescription(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.description"));
		// The page starts incomplete, so Next stays disabled until a root file path is entered.
		setPageComplete(false);
	}
	
	@Override
	public void createControl(Composite parent) {

		container = new Composite(parent, SWT.NULL);
		
		GridLayout lContainerLayout = new GridLayout(3, false);
		lContainerLayout.marginLeft = 10;
		lContainerLayout.marginTop = 30;
		lContainerLayout.horizontalSpacing = 15;
		
		container.setLayout(lContainerLayout);
		
		Label lLblFormatSelection = new Label(container, SWT.CENTER);
		lLblFormatSelection.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.label.format"));
		
		cmbFormat = new Combo(container, SWT.READ_ONLY);
		GridData lFormatGdTxt = new GridData();
		lFormatGdTxt.widthHint = 210;
		cmbFormat.setLayoutData(lFormatGdTxt);
		
		// Running insert index, so the entries keep the order in which they are added.
		int currentCmbPosition = 0;
		
		//Get the current mode
		BundleContext lBundleContext = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IModeService> lModeServiceReference = lBundleContext
				.getServiceReference(IModeService.class);
		
		IModeService lModeService = lBundleContext
				.getService(lModeServiceReference);
		
		String lCurrentMode = null;
		
		try {
			lCurrentMode = lModeService.getCurrentMode();
		} catch (ServiceException e1) {
			ManualManagerUIActivator.logError("Unable to access mode service");
		} finally {
			// Releasing the reference in finally returns the service whether or not getCurrentMode
			// throws.
			lBundleContext.ungetService(lModeServiceReference);
		}
		
		// A failed lookup leaves the mode null and gives the short list. In "olb" mode the entries
		// are olb, ads, cadoc, eqrh; otherwise they are ads, eqrh. select(0) therefore picks olb
		// or ads.
		if((lCurrentMode != null) && "olb".equals(lCurrentMode)) {
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.olb"), currentCmbPosition++);
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.ads"), currentCmbPosition++);
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.cadoc"), currentCmbPosition++);
		} else {
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.ads"), currentCmbPosition++);
		}

		cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.eqrh"), currentCmbPosition++);
		
		cmbFormat.select(0);
		
		// Added after select(0), so the initial selection does not clear the path. The first real
		// change compares against null and always clears.
		cmbFormat.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent arg0) {
				 if(!cmbFormat.getText().equals(lastSelectedFomat)) {
					 txtDocumentRootFile.setText("");
				 }
				 lastSelectedFomat = cmbFormat.getText();
				
			}
		});
		
		// Empty filler for the third grid column, so the file label starts a new row.
		new Label(container, SWT.NONE);
		
		GridData gd_lbl = new GridData();
		gd_lbl.widthHint = 70;
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 330;
		GridData gd_btn = new GridData();
		gd_btn.widthHint = 80;
		
		Label lblViewFile = new Label(container, SWT.CENTER);
		lblViewFile.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.label"));
		lblViewFile.setLayoutData(gd_lbl);
		
		txtDocumentRootFile = new Text(container, SWT.BORDER);
		txtDocumentRootFile.setLayoutData(gd_txt);
		// Any non-empty text completes the page; typed paths are not checked for existence here.
		txtDocumentRootFile.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				if(txtDocumentRootFile.getText().isEmpty()){
					setPageComplete(false);
				}
				else{
					setPageComplete(true);
				}
			}
		});
		
		Button btnFile = new Button(container, SWT.PUSH);
		btnFile.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.button"));
		btnFile.setLayoutData(gd_btn);
		btnFile.addSelectionListener(new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				// Filter the selectable files according to the chosen format
				if(cmbFormat.getText().equals(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.ads"))){
					String[] allowedExtensions = new String[] {"metainfo.xml"};
					dlg.setFilterExtensions(allowedExtensions);
				} else if(cmbFormat.getText().equals(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.1.format.eqrh"))){
					String[] allowedExtensions = new String[] {"Start.xml"};
					dlg.setFilterExtensions(allowedExtensions);
				}else{
					String[] allowedExtensions = new String[] {"*.view"};
					dlg.setFilterExtensions(allowedExtensions);
				}
				// A null result, an empty path or a missing file leaves the text field unchanged.
				String lDocumentRootFilePath = dlg.open();
				
				if(lDocumentRootFilePath != null && ! "".equals(lDocumentRootFilePath)) {
					File lDocumentRootFile = new File(lDocumentRootFilePath);
					if(lDocumentRootFile.exists()) {
						txtDocumentRootFile.setText(lDocumentRootFile.getAbsolutePath());
						setPageComplete(true);
					}
				}
				txtDocumentRootFile.setFocus();
			}

			public void widgetDefaultSelected(SelectionEvent e) { }
		});
		

		// Required to avoid an error in the system
		setControl(container);
	}
	
	/**
	 * Returns whatever is in the text box, which may be a typed, unchecked path.
	 */
	public String getRootFilePath() {
		return txtDocumentRootFile.getText();
	}
	
	public String getFormat() {
		return cmbFormat.getText();
	}
	
	

}
