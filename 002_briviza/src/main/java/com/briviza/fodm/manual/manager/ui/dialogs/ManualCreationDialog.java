/*
 * Shows a modal form in which the user enters the metadata of a new manual and asks the product
 * service to create it. The constructor looks up the product and fleet services through the bundle
 * context. createDialogArea builds label-and-field pairs and fills the type and program combos
 * from the fleet service, and close releases both services and the form toolkit. Pressing OK runs
 * validate, then bindFromScreen copies the fields into the Manual held by the dialog. The service
 * call uses those values plus the production type, data format and approval flag, and the dialog
 * closes only if that call succeeds.
 */
package com.briviza.fodm.manual.manager.ui.dialogs;

import com.briviza.fodm.domain.fleet.AircraftProgram;
import com.briviza.fodm.domain.fleet.AircraftSetType;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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

/**
 * Create a manual from scratch with the metadata entered by the user
 * 
 */
public class ManualCreationDialog extends Dialog 
{

	/**
	 * Both services are obtained in the constructor and kept until close, which ungets them
	 * through the matching references held in the fields below.
	 */
	private IProductService productService;
	private IFleetService fleetService;
	private BundleContext context;
	private ServiceReference<IProductService> productServiceReference;
	private ServiceReference<IFleetService> fleetServiceReference;
	/**
	 * Parent shell given to the constructor; used as the parent of the error message dialogs.
	 */
	private Shell shell;
	/**
	 * Creates the form-styled widgets for this dialog; it is disposed in close once the dialog has
	 * actually closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	/**
	 * Scratch holder filled by bindFromScreen just before the service call; its getters supply
	 * most of the creation arguments.
	 */
	private Manual manual;
	private Form frmNewForm;
	private Text texManual;
	private Text texACValue;
	private Text texACDesig;
	private Text texCusCode;
	private Text texCusName;
	private Text texNorm;
	private ComboViewer comboACType;
	private ComboViewer comboProductionType;
	private ComboViewer comboDataFormat;
	private ComboViewer comboACProgram;
	private Button btnCheck;
	
	public ManualCreationDialog(Shell parentShell) 
	{
		super(parentShell);
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.APPLICATION_MODAL);
		this.shell = parentShell;
		this.manual = new Manual();
		// Services are looked up once here, before any widget exists, so createDialogArea can
		// already query the fleet service.
		this.context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		this.productServiceReference = context.getServiceReference(IProductService.class);
		this.productService =  context.getService(productServiceReference);
		this.fleetServiceReference = context.getServiceReference(IFleetService.class);
		this.fleetService =  context.getService(fleetServiceReference);
	}

	@Override
	protected Control createDialogArea(Composite parent) 
	{
		// The manager is owned by parent, so the bold font and the shell icon are released when
		// the parent is disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI",9,SWT.BOLD));
		getShell().setImage(resManager.createImage(ManualManagerUIActivator.getImageDescriptor("icons/manual_create.png")));
		Composite container = (Composite) super.createDialogArea(parent);
		
		container.setLayout(new FormLayout());
		
		// The form gets a 400 by 600 size hint and is attached to all four edges of the container,
		// so it fills the dialog area.
		this.frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 600;
		fd_frmNewForm.width = 400;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		this.frmNewForm.setLayoutData(fd_frmNewForm);
		this.formToolkit.paintBordersFor(this.frmNewForm);
		this.frmNewForm.setText(ManualManagerUIActivator.getString("manual.create.form.title"));
		
		// Two columns of unequal width: each label is followed by its input, so widgets must keep
		// being created in label-then-field pairs or every later row shifts.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 15;
		this.frmNewForm.getBody().setLayout(gridLayout);
		
		Label lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.short.name.label"));	
	 
		 
		texManual = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		GridData gd_texManual = new GridData(SWT.FILL,SWT.CENTER,true,false,1,1);
		// The 200 pixel width hint sets the preferred width of the field column; the other fields
		// fill the same column.
		gd_texManual.widthHint = 200;
		texManual.setLayoutData(gd_texManual);
		formToolkit.adapt(texManual, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acsettype"));	
		
		comboACType = new ComboViewer(this.frmNewForm.getBody(), SWT.READ_ONLY);
		comboACType.getCombo().setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(comboACType.getCombo(), true, true);
		
		comboACType.setContentProvider(new ArrayContentProvider());
		
		// The list is set as input before the first entry is selected. If the service fails or
		// returns an empty list, get(0) throws, the stack trace is printed and the combo stays
		// without a selection, which validate later rejects.
		try
		{
			List <AircraftSetType> acTypes = fleetService.getAllAircraftSetType();
			comboACType.setInput(acTypes);
			comboACType.setLabelProvider(new LabelProvider()
			{	
				@Override
				public String getText(Object element)
				{
					AircraftSetType acType = (AircraftSetType)element;
					return acType.getLabel();
				}
			});
			// Passing true reveals the selected item; the first type in service order becomes the
			// default.
			comboACType.setSelection(new StructuredSelection(acTypes.get(0)), true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acsetvalue"));	
		
		texACValue = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		texACValue.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texACValue, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acdesignation"));
		
		texACDesig = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		texACDesig.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texACDesig, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.prodtype"));
		
		comboProductionType = new ComboViewer(this.frmNewForm.getBody(), SWT.READ_ONLY);
		comboProductionType.getCombo().setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(comboProductionType.getCombo(), true, true);
		comboProductionType.setContentProvider(new ArrayContentProvider());
		// Both entries are plain resource strings; the civil one is preselected by matching the
		// same string.
		comboProductionType.add(ManualManagerUIActivator.getString("manual.create.form.production.type.civil"));
		comboProductionType.add(ManualManagerUIActivator.getString("manual.create.form.production.type.military"));
		comboProductionType.setSelection(new StructuredSelection(ManualManagerUIActivator.getString("manual.create.form.production.type.civil")),true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.data.format"));
		
		comboDataFormat = new ComboViewer(this.frmNewForm.getBody(), SWT.READ_ONLY);
		comboDataFormat.getCombo().setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(comboDataFormat.getCombo(), true, true);
		comboDataFormat.setContentProvider(new ArrayContentProvider());
		// Only one data format is offered, and it is preselected.
		comboDataFormat.add(ManualManagerUIActivator.getString("manual.create.form.data.format.exchange"));
		comboDataFormat.setSelection(new StructuredSelection(ManualManagerUIActivator.getString("manual.create.form.data.format.exchange")),true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.acprogram"));
		
		comboACProgram = new ComboViewer(this.frmNewForm.getBody(), SWT.READ_ONLY);
		comboACProgram.getCombo().setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(comboACProgram.getCombo(), true, true);
		comboACProgram.setContentProvider(new ArrayContentProvider());
		
		try
		{
			List<AircraftProgram> acPrograms = this.fleetService.getAllAircraftPrograms();
			// Sorting uses the natural order of AircraftProgram and changes the returned list in
			// place; the first program after sorting is preselected.
			Collections. sort(acPrograms);
			comboACProgram.setInput(acPrograms);
			comboACProgram.setLabelProvider(new LabelProvider()
			{	
				@Override
				public String getText(Object element)
				{
					AircraftProgram acProgram = (AircraftProgram)element;
					return acProgram.getName();
				}
			});
			comboACProgram.setSelection(new StructuredSelection(acPrograms.get(0)), true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.custcode"));
		
		texCusCode = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		texCusCode.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texCusCode, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		// The customer name and norm labels use the default font, unlike the bold labels of the
		// other rows, and validate does not check these two fields.
		lbl.setText(ManualManagerUIActivator.getString("manual.label.custname"));
		
		texCusName = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		texCusName.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texCusName, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.norm"));
		
		texNorm = new Text(this.frmNewForm.getBody(), SWT.BORDER);
		texNorm.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texNorm, true, true);
		
		lbl = new Label(this.frmNewForm.getBody(), SWT.NONE);
		lbl.setFont(font);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(ManualManagerUIActivator.getString("manual.label.approved"));
		
		btnCheck = new Button(this.frmNewForm.getBody(), SWT.CHECK);
		// The check box starts unchecked; buttonPressed reads its state directly as the last
		// argument of the creation call.
		btnCheck.setSelection(false);
		
		texNorm.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true,false,1,1));
		formToolkit.adapt(texNorm, true, true);
		
		
		
		return container;
	}

	@Override
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		newShell.setText(ManualManagerUIActivator.getString("manual.create.form.title"));
	}
	
	@Override
	public boolean close()
	{
		// Cleanup happens only when the superclass really closed the shell, so a refused close
		// leaves the toolkit and both services in use.
		boolean closed = super.close();
		if(closed)
		{
			this.formToolkit.dispose();
			// Each ungetService balances the getService made in the constructor.
			this.context.ungetService(this.productServiceReference);
			this.context.ungetService(this.fleetServiceReference);
		}
		return closed;
	}
	
	/**
	 * Reads the widgets into the Manual field. It must run after validate, because it casts the
	 * first selected element of both combos, which is null when nothing is selected. The stored
	 * type and program are their label and name, not the objects.
	 */
	private void bindFromScreen()
	{
		this.manual.setManualName(texManual.getText());
		manual.setAcSetType(((AircraftSetType)((StructuredSelection)this.comboACType.getSelection()).getFirstElement()).getLabel());
		manual.setAcSetValue(this.texACValue.getText());
		manual.setAcSetDesignation(this.texACDesig.getText());
		manual.setAcProgram(((AircraftProgram)((StructuredSelection)this.comboACProgram.getSelection()).getFirstElement()).getName());
		manual.setCustomerCode(this.texCusCode.getText());
		
		if(texCusName!=null)
			manual.setCustomerName(this.texCusName.getText());
		if(this.texNorm!=null)
			manual.setNorm(this.texNorm.getText());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button, so pressing Enter also goes through buttonPressed with OK_ID.
		createButton(parent, IDialogConstants.OK_ID,IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
	}

	
	/**
	 * Checks that manual name, aircraft value, aircraft designation and customer code are
	 * non-empty and that both the type and program combos have a selection. Each failed text check
	 * appends its own message to the header, so all problems appear in one error dialog. An empty
	 * combo fails without adding any text. Text is compared to the empty string as is, so a value
	 * made only of spaces passes.
	 */
	private boolean validate()
	{
		boolean result = true;
		
		StringBuilder sb = new StringBuilder(ManualManagerUIActivator.getString("manual.create.form.invalid"));
		
		if(texManual.getText().equals(""))
		{
			result = false;
			sb.append(ManualManagerUIActivator.getString("manual.create.form.invalid.manual.name"));
		}
		
		if(this.texACValue.getText().equals(""))
		{
			result = false;
			sb.append(ManualManagerUIActivator.getString("manual.create.form.invalid.aircraft.value"));
		}
		
		if(this.texACDesig.getText().equals(""))
		{
			result = false;
			sb.append(ManualManagerUIActivator.getString("manual.create.form.invalid.aircraft.designation"));
		}
		
		if(this.texCusCode.getText().equals(""))
		{
			result = false;
			sb.append(ManualManagerUIActivator.getString("manual.create.form.invalid.customer.code"));
		}
		
		if(this.comboACType.getSelection().isEmpty() || this.comboACProgram.getSelection().isEmpty())
			result = false;
		
		if(!result)
			MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.error.title"), sb.toString());
		
		return result;
	}
	
	@Override
	protected void buttonPressed(int buttonID)
	{
		// On OK the dialog stays open when validation fails or the service throws. Only a
		// successful creation reaches super.buttonPressed, which closes the dialog with the OK
		// return code. Any other button goes straight to the superclass.
		if(buttonID == IDialogConstants.OK_ID)
		{
			if( validate() )
			{
				bindFromScreen();
				// the selection's string form is "[value]"; strip everything but word characters
				String prodType = this.comboProductionType.getSelection().toString().toLowerCase().replaceAll("[^\\w]","");
				// Unlike the production type, the data format is not lowercased. For example, a
				// selection printed as [Ab-c 1] would give abc1 as production type but Abc1 as
				// data format.
				String dataFormat = this.comboDataFormat.getSelection().toString().replaceAll("[^\\w]","");
				try 
				{
					// Customer name and norm may be empty strings, and the approval flag comes
					// straight from the check box.
					this.productService.createManualFromScratch(this.manual.getManualName(), this.manual.getAcSetType(), this.manual.getAcSetValue(), 
							  			   					  	this.manual.getAcSetDesignation(), prodType, dataFormat, this.manual.getAcProgram(), 
							  			   					  	this.manual.getCustomerCode(), this.manual.getCustomerName(), this.manual.getNorm(), this.btnCheck.getSelection());
					ManualManagerUIActivator.logInfo(ManualManagerUIActivator.getString("manual.create.from.scratch.success",this.manual.getManualName()));
				}
				catch (ServiceException e)
				{
					// The exception's error code is used as a resource key for the message.
					// Returning here skips super.buttonPressed, so the user can correct the input
					// and retry.
					MessageDialog.openError(shell, ManualManagerUIActivator.getString("manual.error.title"), ManualManagerUIActivator.getString(e.getErrorCode()));
					return;
				}
				super.buttonPressed(buttonID);
				
			}
		}
		else
		{
			super.buttonPressed(buttonID);
		}
	}

}
