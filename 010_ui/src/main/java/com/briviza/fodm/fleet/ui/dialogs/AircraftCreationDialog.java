/*
 * Modal dialog that collects the fields of a new aircraft and hands it to the fleet service
 * obtained from the OSGi bundle context. The constructor acquires the service. createDialogArea
 * builds a two-column label and field form, fills the program combo from the service, and filters
 * MSN keystrokes as they are typed. Pressing OK runs validate, then bindFromScreen copies the
 * widgets into the shared aircraft object, then createNewAircraft is called; a failure at either
 * step shows an error and keeps the dialog open. The service reference is given back in close once
 * the dialog has really closed.
 */
package com.briviza.fodm.fleet.ui.dialogs;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class AircraftCreationDialog extends Dialog {
	/***********************************************************************
	 * Variable Declaration
	 ***********************************************************************/
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	/**
	 * Built empty in the constructor and filled only by bindFromScreen, just before buttonPressed
	 * passes it to createNewAircraft.
	 */
	private Aircraft aircraft;
	
	private Form frmNewForm;
	private Text textMSN;
	private Text textFSN;
	private Text textCustomerCode;
	private Text textACN;
	private Text textAircraftModel;
	private ComboViewer comboProgram;
	/**
	 * Acquired in the constructor and used by the MSN key filter, the combo fill, checkMsnDigits
	 * and buttonPressed; close gives the reference back, so the service must not be used after the
	 * dialog has closed.
	 */
	private IFleetService fleetService;
	private ServiceReference<IFleetService> fleetServiceReference;
	
	private LocalResourceManager resManager;
	/**
	 * The parent shell, not the dialog's own shell; every error message box in this dialog is
	 * opened over it.
	 */
	private Shell shell;
		
	
	
	/***********************************************************************
	 * Constructor
	 ***********************************************************************/
	public AircraftCreationDialog(Shell parentShell) {
		super(parentShell);
		// Application modal with a close box but without SWT.RESIZE, so the user cannot resize the
		// window.
		setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
		this.shell = parentShell;
		
		this.aircraft = new Aircraft();
		
		// Retrieving Services
		BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
		// close later passes this same reference to ungetService once the dialog has closed.
		fleetServiceReference = context.getServiceReference(IFleetService.class);
		fleetService = context.getService(fleetServiceReference);		
	}
		
	/***********************************************************************
	 * Main
	 ***********************************************************************/
	@SuppressWarnings("restriction")
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		
		// Init icons
		resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		getShell().setImage(resManager.createImage(FleetUIActivator.getImageDescriptor("icons/ac.png")));
		
		// SWT (New Form) - Create the frmNewForm
		container.setLayout(new FormLayout());
		frmNewForm = formToolkit.createForm(container);
		// Asks for a 400 by 300 preferred size and attaches the form to all four edges of the
		// container.
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 300;
		fd_frmNewForm.width = 400;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText(FleetUIActivator.getString("fleet.create.aircraft.form.title"));
		
		// Two columns, so each label and the field created right after it share one row in
		// creation order.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 15;
		frmNewForm.getBody().setLayout(gridLayout);
		
		// MSN
		Label lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.msn"));
		textMSN = new Text(frmNewForm.getBody(), SWT.BORDER);
		GridData gd_textMSN = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textMSN.widthHint = 200;
		textMSN.setLayoutData(gd_textMSN);
		formToolkit.adapt(textMSN, true, true);
		// Called for each edit before it is applied; setting doit to false drops that edit.
		textMSN.addVerifyListener(new VerifyListener() {
		      public void verifyText(VerifyEvent event) {
		    	  // Allow safe keys : Backspace, delete, left arrow, right arrow, home, end
		    	  switch(event.keyCode) {
		    	  case SWT.BS:
		    	  case SWT.DEL: 
		    	  case SWT.ARROW_LEFT:
		    	  case SWT.ARROW_RIGHT: 
		    	  case SWT.HOME:
		    	  case SWT.END:
		    		  return;
		    	  }
		    	  
		    	  // Limit the length of the numeric text
		    	  int msnDigitNumber = 4;
		    	  try {
		    		   // The limit is asked from the service with the fixed key "N" on every
		    		   // keystroke, not from the selected program; if that call fails, the default
		    		   // of 4 is kept.
		    		   msnDigitNumber = fleetService.getMsnNumberDigit("N");
		    	  } catch (ServiceException e) {
		    		  e.printStackTrace();
		    	  }
		      	  // Example: with a limit of 4 and "1234" already entered, typing "5" is dropped,
		      	  // while Backspace was let through above.
		      	  if(textMSN.getText().length() == msnDigitNumber) 
		      		  event.doit = false;
		      	  		      	  
		      	  // Number only
		          if(!Character.isDigit(event.character))
		        	  event.doit = false;
		      }
		    });
		
		// FSN
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.fsn"));
		textFSN = new Text(frmNewForm.getBody(), SWT.BORDER);
		textFSN.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textFSN, true, true);
		
		// Customer Code
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.customer.code"));
		textCustomerCode = new Text(frmNewForm.getBody(), SWT.BORDER);
		textCustomerCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textCustomerCode, true, true);
		
		// ACN
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.acn"));
		textACN = new Text(frmNewForm.getBody(), SWT.BORDER);
		textACN.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textACN, true, true);
		
		// Aircraft Model
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.model"));
		textAircraftModel = new Text(frmNewForm.getBody(), SWT.BORDER);
		textAircraftModel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textAircraftModel, true, true);
		
		// AC Program - Retrieving aircraft programs & filling the combo
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.program"));
		
		// Read-only, so only listed programs can be picked. The selection holds the
		// AircraftProgram object itself, which validate, checkMsnDigits and bindFromScreen cast
		// back.
		comboProgram = new ComboViewer(frmNewForm.getBody(), SWT.READ_ONLY);
		comboProgram.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(comboProgram.getCombo(), true, true);
		comboProgram.setContentProvider(new ArrayContentProvider());
		
		// Filling the combo
		try {
			List<AircraftProgram> acPrograms = fleetService.getAircraftProgramsWithoutAll();			
			comboProgram.setInput(acPrograms);
			// The label joins name, type and model with " - " and leaves the type part out when it
			// is null: name "A", no type and model "M" give "A - M".
			comboProgram.setLabelProvider(new LabelProvider() {
				public String getText(Object element) {
					AircraftProgram acProgram = (AircraftProgram) element;
					return acProgram.getName() + " - " 
						+ (acProgram.getType()!=null?acProgram.getType()+" - ":"")
						+ acProgram.getModel();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		return parent;
	}	

	/**
	 * Only called after validate has passed, so the combo has a selected program and its name can
	 * be read without a null check.
	 */
	private void bindFromScreen() {
		this.aircraft.setMsn(textMSN.getText());
		this.aircraft.setAcn(textACN.getText());
		this.aircraft.setAircraftModel(textAircraftModel.getText());
		if(comboProgram != null)
			this.aircraft.setAcProgram(((AircraftProgram) ((StructuredSelection)comboProgram.getSelection()).getFirstElement()).getName());
		
		// An FSN entry is added only when both FSN and customer code are filled. validate already
		// rejects the case where only one is filled, and when both are empty the aircraft's FSN
		// list is left as the new Aircraft set it.
		if(!textFSN.getText().equals("") && !textCustomerCode.getText().equals("")) {
			FSN fsn = new FSN();
			fsn.setCustomerCode(textCustomerCode.getText());
			fsn.setFsn(textFSN.getText());
			
			List<FSN> fsns = new ArrayList<FSN>();
			fsns.add(fsn);
			
			this.aircraft.setFsns(fsns);
		}
	}

	// override method to create the "Ok" and "Cancel" buttons
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so pressing Enter reaches buttonPressed with OK.
		createButton(parent, OK, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL,
				false);
	}
	
	// override method to set window title
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(FleetUIActivator.getString("fleet.create.aircraft.form"));
	}
	
	@Override
	public boolean close() {
		// Resources are released only if the superclass really closed the dialog; a refused close
		// leaves the toolkit and the service in use.
		boolean closed = super.close();
		if(closed) {
			formToolkit.dispose();
			FleetUIActivator.getDefault().getBundle().getBundleContext().ungetService(fleetServiceReference);
		}
		return closed;
	}
	
	private boolean validate() {
		boolean result = true;
		// Each failed check appends its message to this one header, so the user sees every problem
		// in a single error box.
		StringBuilder sb = new StringBuilder(FleetUIActivator.getString("fleet.create.aircraft.form.invalid"));
		// Mandatory fields : MSN, Aircraft Model, AC Program; FSN and Customer Code must be given together
		if(textMSN.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.msn.mandatory"));
		}
		if(textAircraftModel.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.aircraft.model.mandatory"));
		}
		if(!textFSN.getText().equals("") && textCustomerCode.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.custo.code.mandatory"));
		}
		if(textFSN.getText().equals("") && !textCustomerCode.getText().equals("")) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.fsn.mandatory"));
		}
		// The MSN digit check needs the selected program to look up its digit count, so it runs
		// only in this else branch.
		if(((StructuredSelection)comboProgram.getSelection()).isEmpty()) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.acprogram.mandatory"));
		} else {
			result = checkMsnDigits(result, sb);
		}
		
		// The dialog stays open after this message because buttonPressed returns when the result
		// is false.
		if(!result)
			MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"), sb.toString());
		
		return result; 
	}

	/**
	 * This can only turn result to false. For example, with a 5-digit program, MSN "1234" fails.
	 * Digit counts other than 4 or 5 accept any length. On ServiceException the message is
	 * appended and result turns false.
	 */
	private boolean checkMsnDigits(boolean result, StringBuilder sb) {
		try {
			AircraftProgram obj = (AircraftProgram) ((StructuredSelection)comboProgram.getSelection()).getFirstElement();
			String acNameProgram = obj.getName();
			// The count is looked up by the selected program's name, whereas the typing filter
			// uses the fixed key "N".
			int msnDigitNumber = fleetService.getMsnNumberDigit(acNameProgram);
			if(msnDigitNumber == 4 && textMSN.getText().length() != 4) {
				result = false;
				sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.msn.4.digits"));
			} else if(msnDigitNumber == 5 && textMSN.getText().length() != 5) {
				result = false;
				sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.msn.5.digits"));
			}
		} catch (ServiceException e) {
			result = false;
			sb.append(FleetUIActivator.getString("fleet.create.aircraft.form.invalid.acprogram.mandatory"));
		}
		return result;
	}
	
	@Override
	protected void buttonPressed(int buttonID) {
		// Only OK is intercepted; Cancel and any other button go straight to the superclass.
		if (buttonID == Dialog.OK) {			
			// validate must run before binding, because bindFromScreen reads the selected program
			// without checking that one is present.
			if(validate()) {						
				bindFromScreen();
				
				// Creating a new aircraft
				try {
					fleetService.createNewAircraft(aircraft);
				} catch(ServiceException e) {
					// The exception's error code is used as a message key. Returning here keeps
					// the dialog open with the entered values, so the user can correct them and
					// retry.
					MessageDialog.openError(shell, FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString(e.getErrorCode()));
					return;
				}
			} else {
				return;
			}			
		}
		// Reached after a successful creation or for Cancel; the JFace Dialog then runs okPressed
		// or cancelPressed, which set the return code and close the dialog.
		super.buttonPressed(buttonID);
	}

}
