/*
 * A panel that shows one package's ID, issue and importance fields above Publish and Save buttons,
 * in a three-column grid. Editing the issue text disables Publish and enables Save. Save compares
 * the text with the package's stored issue and tells the registered listeners only if it differs,
 * then enables Publish and disables Save again. Publish runs a workbench command with the manual
 * id, package id and release type from the publish parameters. When the package reports
 * hasCheckoutedDu, Publish starts disabled and the issue field gets a false flag.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTablePackageElement;
import com.briviza.fodm.manual.explorer.ui.model.ManualPackagePublishParams;
import com.briviza.fodm.manual.explorer.ui.utils.ComponentFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.handlers.IHandlerService;

public class ManualExplorerDetailsPackagePackPanel extends Composite {
	
	/**
	 * Any edit, even one that restores the original text, blocks publishing until Save is pressed.
	 */
	private final ModifyListener packIssueTextModifyListener = new ModifyListener() {		
		public void modifyText(ModifyEvent me) {
			btnPublish.setEnabled(false);
			btnSave.setEnabled(true);
		}
	};
	
	/**
	 * Only widgetSelected acts; default selection does nothing.
	 */
	private final SelectionListener publishButtonListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent se) {				
		}

		public void widgetSelected(SelectionEvent se) {
			publishPackage();			
		}
	};
	
	private final SelectionListener saveButtonListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent se) {				
		}

		public void widgetSelected(SelectionEvent se) {
			save();			
		}
	};
	
	/**
	 * The buttons and the issue field are created in the constructor; the listeners above use them
	 * and only run once these exist.
	 */
	private Button btnSave = null;
	private Button btnPublish = null;
	private Text txtIssue = null;
	
	/**
	 * Source of the original issue text that save() compares against.
	 */
	private final ManualExplorerTablePackageElement packElement;
	private final ManualPackagePublishParams packagePublishParams;
	
	/**
	 * Notified from save() in registration order; addListener keeps out duplicates.
	 */
	private final List<IManualExplorerDetailsPackagePackPanelListener> listeners = new ArrayList<IManualExplorerDetailsPackagePackPanelListener>();	
	
	public ManualExplorerDetailsPackagePackPanel(Composite compositeContainer, FormToolkit formToolkit, ComponentFactory cmpFactory, ManualExplorerTablePackageElement pack, ManualPackagePublishParams packagePublishParams) {	
		super(compositeContainer, SWT.NONE);
		
		this.packElement = pack;
		this.packagePublishParams = packagePublishParams;
	
		// Allow the Composite to see all the space inside its parent container 
		this.setLayout(new GridLayout(3, false));
		// The second FormData set below replaces this one, so the panel ends up inset 10 pixels on
		// every side.
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		this.setLayoutData(fd);	
		formToolkit.adapt(this, true, true);						
		
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		this.setLayoutData(fd_composite);		
		
		formToolkit.adapt(this);
		formToolkit.paintBordersFor(this);		
		
		
		// Package ID Text field creation
		cmpFactory.computeTextLabel(this, ManualExplorerUIText.PACKAGE_ID, pack.getIdElement());
		
		// Package Issue Text field creation
		this.txtIssue = cmpFactory.computeTextLabel(this, ManualExplorerUIText.PACKAGE_ISSUE, pack.getIssueElement(), !pack.hasCheckoutedDu());		
		this.txtIssue.addModifyListener(this.packIssueTextModifyListener);
		
		// Package Importance Text field creation
		cmpFactory.computeTextLabel(this, ManualExplorerUIText.PACKAGE_IMPORTANCE, (pack.getImportanceElement() != null ? pack.getImportanceElement() : ""));
		
		// Button Publish/Save creation
		this.computePublishButton(this, this.publishButtonListener);
		// Publish takes one grid cell on the left and Save spans the other two on the right,
		// filling the three-column row.
		this.computeSaveButton(this, this.saveButtonListener);
	}

	
	private void computePublishButton(Composite parent, SelectionListener listener) {
		// Button creation
		GridData gdPublish = new GridData(SWT.NONE);
		gdPublish.heightHint = 25;
		gdPublish.widthHint = 50;		
		gdPublish.horizontalSpan = 1;
		gdPublish.horizontalAlignment = (SWT.LEFT);			
		
		this.btnPublish = new Button(parent, SWT.PUSH);
		this.btnPublish.setText(ManualExplorerUIText.PACKAGE_BUTTON_PUBLISH.text());
		// Publish starts disabled when the package has a checked-out DU.
		this.btnPublish.setEnabled(!this.packElement.hasCheckoutedDu());
		this.btnPublish.setLayoutData(gdPublish);						
		
		this.btnPublish.addSelectionListener(listener);
	}
	
	private void computeSaveButton(Composite parent, SelectionListener listener) {		
		// Button creation
		GridData gdSave = new GridData(SWT.NONE);
		gdSave.heightHint = 25;
		gdSave.widthHint = 50;		
		gdSave.horizontalSpan = 2;
		gdSave.horizontalAlignment = (SWT.RIGHT);			
		
		this.btnSave = new Button(parent, SWT.PUSH);
		this.btnSave.setText(ManualExplorerUIText.BUTTON_SAVE.text());
		// Save stays disabled until the issue text is first modified.
		this.btnSave.setEnabled(false);
		this.btnSave.setLayoutData(gdSave);			
		
		this.btnSave.addSelectionListener(listener);
	}
	
	/**
	 * Executes the publish-package command with three parameters. If either service is missing,
	 * nothing happens; any exception is printed and the user gets no feedback.
	 */
	private void publishPackage() {		
		try {		
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
	        ICommandService commandService = workbenchWindow.getService(ICommandService.class);						
	        IHandlerService handlerService = workbenchWindow.getService(IHandlerService.class);
	        
	        if ((commandService != null) && (handlerService != null)) {
	        	Command cmd = commandService.getCommand("com.briviza.fodm.manual.manager.ui.command.publish.package");
	        	List<Parameterization> params =  new ArrayList<Parameterization>();
	        	IParameter param = cmd.getParameter("com.briviza.fodm.manual.explorer.ui.publish.manual.id");	        	
	        	params.add(new Parameterization(param, this.packagePublishParams.getManualId()));	        			          
	        	param = cmd.getParameter("com.briviza.fodm.manual.explorer.ui.publish.package.id");
	        	params.add(new Parameterization(param, this.packagePublishParams.getPackageId()));	        			          
	        	param = cmd.getParameter("com.briviza.fodm.manual.explorer.ui.publish.release.type");
	        	params.add(new Parameterization(param, this.packagePublishParams.getReleaseType()));	        			          	        	
	                 
	        	// The three Parameterizations are passed in the order manual id, package id,
	        	// release type.
	        	ParameterizedCommand paramCmd = new ParameterizedCommand(cmd, params.toArray(new Parameterization[params.size()]));
	        	handlerService.executeCommand(paramCmd, null);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void save() {		
		// Check if data has been modified or not
		boolean isPackDataModified = false;           
		// A change is detected only by comparing the field text with the package's stored issue
		// element.
		if( !this.packElement.getIssueElement().equals( this.txtIssue.getText() ) ) {
			isPackDataModified = true;
		}
				
		// Unchanged text only resets the buttons; listeners are not called.
		if( !isPackDataModified )
		{										
			// Allow the publication process
			btnPublish.setEnabled(true);
			// Deny the saving process					
			btnSave.setEnabled(false);

		} else {					
			// Inform the listened pack data have changed
			for (IManualExplorerDetailsPackagePackPanelListener listener : this.listeners) {
				listener.savePackageData(this.packElement, this.txtIssue.getText());
			}
			
			// Allow the publication process
			btnPublish.setEnabled(true);
			// Deny the saving process					
			btnSave.setEnabled(false);
		}		
	}
	
	public void addListener(IManualExplorerDetailsPackagePackPanelListener listener) {
		// Duplicates are checked with contains, which uses equals.
		if (!this.listeners.contains(listener)) {
			this.listeners.add(listener);
		}
	}
	
	public void removeListener(IManualExplorerDetailsPackagePackPanelListener listener) {
		// Removing a listener that was never added does nothing.
		this.listeners.remove(listener);	
	}
}
