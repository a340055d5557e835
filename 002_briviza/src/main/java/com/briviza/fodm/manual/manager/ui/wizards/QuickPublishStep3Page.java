package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.wizards.publish.PublishWizard;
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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Implements Wizard Page for step 3 of quick publis wizard.
 *
 */
public class QuickPublishStep3Page extends WizardPage {

	/**
	 * Mode Service
	 */
	private IModeService modeService;
	
	/**
	 * Contains all the widgets.
	 */
	private Composite container;

	/**
	 * Indicates whether the 
	 * publish wizard is full or quick.
	 */
	private boolean isFullPublishMode;
	
	/**
	 * Text widget for Location.
	 */
	private Text txtLocation;
	
	/**
	 * Text widget for Aircraft.
	 */
	private Text txtAircraft;

	/**
	 * Combo widget for Format.
	 */
	private Combo cmbFormat;
	
	/**
	 * Combo widget for Version.
	 */
	private Combo cmbVersion;
	
	/**
	 * Combo widget for Revmarks.
	 */
	private Combo cmbRevmarks;
	
	/**
	 * Combo widget for Effectivity.
	 */
	private Combo cmbEffectivity;
	
	/**
	 * Combo widget for Rendering.
	 */
	private Combo cmbRendering;
	
	/**
	 * Check button widget for Ground.
	 */
	private Button btnGround;
	
	/**
	 * Check button widget for Combine GDUs.
	 */
	private Button btnCombineGDU;
	
	/**
	 * Label widget for Ground.
	 */
	private Label lblGround;
	
	/**
	 * Label widget for combined GDU.
	 */
	private Label lblCombineGDU;
	
	/**
	 * Stores the aircraft program value.
	 */
	private String acProgram;
	
	/**
	 * Stores the name of manual type.
	 */
	private String manualType;

	/**
	 * Label to display information messages.
	 */
	private Label lblInformationMessage = null;
	
	/**
	 * Constant for basic mode user
	 */
	private static final String OLB_MODE_BASIC = "basic";

	/**
	 * Constant for AC Program ALL
	 */
	private static final String AC_PROGRAM_ALL = "ALL";
	
	/**
	 * Read only to decide whether the ADS format is offered. The Ground check box uses the
	 * wizard's effectivity type instead.
	 */
	private String effectivityType = null;
	
	/**
	 * Constructor.
	 * @param pageName Name of the page.
	 * @param isFullPublishMode Publish wizard type.
	 */
	protected QuickPublishStep3Page(String pageName, boolean isFullPublishMode) {

		super (pageName);

		// Set the variable.
		this.isFullPublishMode = isFullPublishMode;

		// Check and set the page title and description.
		if (isFullPublishMode) {

			// Set the title and description.
			setTitle(ManualManagerUIActivator.getString("manual.publish.wizard.title"));
			setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.description"));

		} else {

			// Set the title and description.
			setTitle(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.title"));
			setDescription(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.description"));
		}
		
		// Get the mode service.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		// The mode service is looked up once, here. Every rebuild of the format list asks it for
		// the current mode.
		ServiceReference<IModeService> modeServiceReference = context.getServiceReference(IModeService.class);
		modeService = context.getService(modeServiceReference);
	}

	/**
	 * Creates the widget's in the step 3 of publish wizard.
	 * 
	 * @see WizardPage#createControl(Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		// Create the main composite.
		container = new Composite(parent, SWT.NONE);

		// create the grid layout.
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 10;
		container.setLayout (layout);
		// The grid has three columns: label, field, and button or placeholder. Every row must
		// contribute exactly three cells, otherwise every later widget shifts by one cell.
		layout.numColumns = 3;
		
		// If full mode check.
		if (isFullPublishMode) {

			// Set the formatting.
			layout.verticalSpacing = 10;
			// The full wizard gets extra vertical spacing and margins.
			layout.marginTop = 5;
			layout.marginLeft = 30;
		}
		
		/*
		 * CHECKSTYLE_OFF: MagicNumber.
		 */
		// Information label
		GridData gd_message = new GridData();
		// The message label spans all three columns.
		gd_message.horizontalSpan = 3;
		// The column hints add up to 150 + 210 + 80 = 440, plus two 10-pixel gaps, for 460 in all.
		// The message row is hinted at 480.
		gd_message.widthHint = 480;
		gd_message.heightHint = 30;
		
		// Setting layout data which will be used for alignment of labels
		GridData gd_lbl = new GridData();
		gd_lbl.widthHint = 150;

		// Setting layout data which will be used for alignment of text boxes/combo boxes
		GridData gd_txt = new GridData();
		gd_txt.widthHint = 210;

		// Setting layout data which will be used for alignment of button
		GridData gd_btn = new GridData();
		gd_btn.widthHint = 80;

		// Creation of information message label
		lblInformationMessage = new Label (container, SWT.NONE);
		lblInformationMessage.setLayoutData(gd_message);

		// Create the Label Format
		Label lblFormat = new Label(container, SWT.NONE);
		lblFormat.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.format"));
		lblFormat.setLayoutData(gd_lbl);
		
		// Creating the format options
		cmbFormat = new Combo(container, SWT.READ_ONLY);
		cmbFormat.setLayoutData(gd_txt);

		// The format list is built in a fixed order, and updateFields relies on it. Index 0 must
		// stay PDF and index 1 must stay RTF, because any other index is treated as one of the
		// other formats and disables the remaining combos.
		int currentCmbPosition = 0;
		cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf"), currentCmbPosition ++);
		cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf"), currentCmbPosition ++);
		
		/* If user is a basic user, no need to display options for DYN formats
		 * For AC Program 'ALL' only DYN All format should be displayed
		 */
		try {
			// If the mode lookup fails, only the DYN entries are left out. PDF and RTF are still
			// offered.
			if (!OLB_MODE_BASIC.equals(modeService.getCurrentMode())){
				// For program "ALL", only DYN All is offered. acProgram is read here once, so a
				// later setAcProgram needs updateFormat to take effect.
				if(!AC_PROGRAM_ALL.equals(acProgram)) {
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label"), currentCmbPosition ++);
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label"), currentCmbPosition ++);
				}
				
				cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition ++);
			}
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		
		
		// ADS format only for CDL manuals of program P with effectivity ALL in the full publish wizard
		boolean forCDL = false;
		// ADS is offered only when the page belongs to the full PublishWizard and the program is
		// "P", the manual type is "CDL" and effectivityType is "ALL".
		if (this.getWizard() instanceof PublishWizard) {
			
			String productType = acProgram;
			String type = manualType;
			
			if (productType != null && "P".equals(productType) 
				&& type != null && "CDL".equals(type)
				&& effectivityType != null && "ALL".equals(effectivityType)) {
				forCDL = true;
			}
			
		}
		
		if (forCDL) {
			cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads", currentCmbPosition ++));
	    }
		
		try {
			// CADOC is added last, so its index depends on whether the DYN and ADS entries were
			// added before it.
			if (!OLB_MODE_BASIC.equals(modeService.getCurrentMode()) && "P".equals(acProgram)) {
				cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc"), currentCmbPosition ++);
			}
		} catch (ServiceException e1) {
			e1.printStackTrace();
		}
		
		
		cmbFormat.select(0);

		// The listener is added after select(0), so filling the list and making the initial
		// selection does not run updateFields.
		cmbFormat.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// updateButtonsForQRHLRH runs first and resets the Ground check box (true in quick
				// mode, false in full mode).
				updateButtonsForQRHLRH();
				// Updating the UI fields, which read the Ground check state just set.
				updateFields();
			}
		});
		
		
		// Creating an empty place holder.
		Label emptyPlace = new Label (container, SWT.NONE);
		
		// Create the Label Location
		Label lblLocation = new Label (container, SWT.NONE);
		lblLocation.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.location"));
		lblLocation.setLayoutData(gd_lbl);
		
		// Create the Text Location
		txtLocation = new Text (container, SWT.BORDER);
		txtLocation.setLayoutData(gd_txt);
		// The page is complete only while both location and aircraft are non-empty. txtAircraft is
		// created further down, but this listener runs only on later edits.
		txtLocation.addModifyListener(new ModifyListener() {

			/**
			 * @see ModifyListener#modifyText(ModifyEvent)
			 */
			@Override
			public void modifyText(ModifyEvent e) {

				// Check that location and aircraft are filled in.
				if (!txtLocation.getText().isEmpty() && !txtAircraft.getText().isEmpty()) {

					// Set page complete to true.
					setPageComplete(true);

				} else {

					// Set page complete to false.
					setPageComplete(false);
				}
			}
		});

		// Creating the Button Browse.
		Button btnBrowse = new Button(container, SWT.READ_ONLY);
		btnBrowse.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.button"));
		btnBrowse.setLayoutData(gd_btn);
		btnBrowse.addSelectionListener(new SelectionListener() {

			/**
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			public void widgetSelected (SelectionEvent e) {

				// Creating the Directory Dialog.
				DirectoryDialog dlg = new DirectoryDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
				
				// Setting the filepath on the directory dialog.
				dlg.setFilterPath(txtLocation.getText());
				
				// Opening the dialog.
				String outputDirectoryPath = dlg.open();
				
				// Checking the directory path returned from the dialog.
				if (outputDirectoryPath != null && ! "".equals(outputDirectoryPath)) {

					// Getting the file object.
					File outputDirectory = new File(outputDirectoryPath);
					
					// Checking whether the file object is a directory.
					if (outputDirectory.exists() && outputDirectory.isDirectory()) {

						// Setting the loction text with directory path.
						txtLocation.setText(outputDirectory.getAbsolutePath());
						setPageComplete(!txtAircraft.getText().isEmpty());
					}
				}
				
				// Setting focus to location text field.
				txtLocation.setFocus();
			}
			
			/**
			 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
			 */
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		
		// create the Label Version
		Label lblVersion = new Label (container, SWT.NONE);
		lblVersion.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.version"));
		lblVersion.setLayoutData(new GridData());

		// Populate the version combobox.
		cmbVersion = new Combo(container, SWT.READ_ONLY);
		cmbVersion.setLayoutData(gd_txt);
		// Explicit indices: 0 is full and 1 is incremental, and the first entry is the default.
		cmbVersion.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full.label"), 0);
		cmbVersion.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.incr.label"), 1);

		// Select the first item by default.
		cmbVersion.select(0);
		
		// Creating an empty place holder.
		Label emptyPlace2 = new Label (container, SWT.NONE);
		
		// Create the Label REVMARKS
		Label lblRevmarks = new Label (container, SWT.NONE);
		lblRevmarks.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.revmarks"));
		lblRevmarks.setLayoutData(new GridData());
		
		// Populate the revmarks combobox.
		cmbRevmarks = new Combo(container, SWT.READ_ONLY);
		cmbRevmarks.setLayoutData(gd_txt);
		// 0 is with revmarks and 1 is without. updateRevmarks rebuilds this list later.
		cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label"), 0);
		cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 1);

		// Select the first item by default.
		cmbRevmarks.select(0);
		
		// Creating an empty place holder.
		Label emptyPlace3 = new Label (container, SWT.NONE);
		
		// Create the Label Effectivity
		Label lblEffectivity = new Label (container, SWT.NONE);
		lblEffectivity.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.effectivity"));
		lblEffectivity.setLayoutData(new GridData());
		
		// Populate the Effectivity combobox.
		cmbEffectivity = new Combo(container, SWT.READ_ONLY);
		cmbEffectivity.setLayoutData(gd_txt);
		cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn.label"), 0);
		cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label"), 1);

		// Select the first item by default.
		cmbEffectivity.select(0);
		
		// Creating an empty place holder.
		Label emptyPlace4 = new Label (container, SWT.NONE);
		
		// Create the Label Rendering.
		Label lblRendering = new Label (container, SWT.NONE);
		lblRendering.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.rendering"));
		lblRendering.setLayoutData(new GridData());
		
		// Populate the Rendering combobox.
		cmbRendering = new Combo(container, SWT.READ_ONLY);
		cmbRendering.setLayoutData(gd_txt);
		cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.black.label"), 0);
		cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label"), 1);

		// Select the first item by default.
		cmbRendering.select(0);

		// Creating an empty place holder.
		Label emptyPlace5 = new Label (container, SWT.NONE);
		
		// Create the Label Aircraft
		Label lblAircraft = new Label (container, SWT.NONE);
		lblAircraft.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.aircraft"));
		lblAircraft.setLayoutData(new GridData());
		
		// Create the Text box Aircraft
		txtAircraft = new Text (container, SWT.SINGLE | SWT.BORDER);
		txtAircraft.setLayoutData(gd_txt);
		txtAircraft.addModifyListener(new ModifyListener() {

			/**
			 * @see ModifyListener#modifyText(ModifyEvent)
			 */
			@Override
			public void modifyText(ModifyEvent e) {

				// Check that location and aircraft are filled in.
				if (!txtLocation.getText().isEmpty() && !txtAircraft.getText().isEmpty()) {

					// Set page complete to true.
					setPageComplete(true);

				} else {

					// Set page complete to false.
					setPageComplete(false);
				}
			}
		});
		
		// Placeholder for the third column of the aircraft row.
		Label emptyPlace6 = new Label (container, SWT.NONE);
		
		// Create the Label Ground
		lblGround = new Label (container, SWT.NONE);
		lblGround.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.ground"));
		lblGround.setLayoutData(new GridData());
		// Ground and Combine GDUs start hidden, and only updateButtonsForQRHLRH shows them. A
		// hidden control still keeps its grid cell, so the rows below do not move.
		lblGround.setVisible(false);

		// Create the Ground check box
		btnGround = new Button(container, SWT.CHECK);
		btnGround.setLayoutData(new GridData());
		btnGround.setVisible(false);
		btnGround.addSelectionListener(new SelectionListener() {

			/**
			 * @see SelectionListener#widgetSelected(SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Combine GDUs is visible only while Ground is checked. Hiding it does not clear
				// its own check state.
				lblCombineGDU.setVisible(btnGround.getSelection());
				btnCombineGDU.setVisible(btnGround.getSelection());	
				
				// Reference data is looked up with the Ground flag, so toggling it can change the
				// revmarks options and the message.
				calculateWithRevmarksOptionAndDisplayedMessage(btnGround.getSelection());
			}
			
			/**
			 * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
			 */
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		});
		
		// Placeholder for the third column of the Ground row. The Combine GDUs row is last and
		// needs none.
		Label emptyPlace7 = new Label (container, SWT.NONE);
		
		// Create the Label Combine GDUs
		lblCombineGDU = new Label (container, SWT.NONE);
		lblCombineGDU.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.combine.gdu"));
		lblCombineGDU.setLayoutData(new GridData());
		lblCombineGDU.setVisible(false);

		// Create the Combine GDUs check box
		btnCombineGDU = new Button(container, SWT.CHECK);
		btnCombineGDU.setLayoutData(new GridData());
		btnCombineGDU.setVisible(false);

		/*
		 * CHECKSTYLE_ON: MagicNumber.
		 */

		// Set the control.
		setControl(container);
		// The page starts incomplete until both location and aircraft are filled in.
		setPageComplete(false);
	}
	
	/**
	 * Method to update / refresh the drop down of format, based on the user mode.
	 */
	public void updateFormat() {
		try {
			// Clear the combo
			cmbFormat.removeAll();
			
			// Populate with updated list of formats
			int currentCmbPosition = 0;
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf"), currentCmbPosition ++);
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf"), currentCmbPosition ++);
			
			/* If user is a basic user, no need to display options for DYN formats
			 * For AC Program 'ALL' only DYN All format should be displayed
			 */
			if (!OLB_MODE_BASIC.equals(modeService.getCurrentMode())){
				// For program "ALL", only DYN All is offered. Otherwise static DYN, DYN and DYN
				// All are offered, in that order.
				if(AC_PROGRAM_ALL.equals(acProgram)) {
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition ++);
				} else {
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label"), currentCmbPosition ++);
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label"), currentCmbPosition ++);
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition ++);
				}
			}
			
			boolean forCDL = false;
			
			if (this.getWizard() instanceof PublishWizard) {
				
				String productType = acProgram;
				String type = manualType;
				
				if (productType != null && "P".equals(productType) 
					&& type != null && "CDL".equals(type)
					&& effectivityType != null && "ALL".equals(effectivityType)) {
					forCDL = true;
				}
			}
			
			if (forCDL) {
				cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads", currentCmbPosition ++));
		    }
			
			// A failure here drops only CADOC, and the entries already added are kept.
			try {
				if (!OLB_MODE_BASIC.equals(modeService.getCurrentMode()) && "P".equals(acProgram)) {
					cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc"), currentCmbPosition ++);
				}
			} catch (ServiceException e1) {
				e1.printStackTrace();
			}
			
			// Select the first (PDF) by default
			cmbFormat.select(0);

		} catch (ServiceException e) {
			e.printStackTrace();
			// Select the first (PDF) by default
			cmbFormat.select(0);
		}
	}

	/**
	 * Update the version, revmarks, effectivity and rendering 
	 * drop down values.
	 */
	public void updateFields() {
		
		boolean isGround = false;
		// The null check covers calls made before the Ground check box has been created.
		if (btnGround != null) {
			isGround = btnGround.getSelection();
		}
		
		// Populate the widgets from wizard page.
		if (cmbFormat.getSelectionIndex() == 0) {
			
			cmbVersion.setEnabled(true);
			cmbRevmarks.setEnabled(true);
			calculateWithRevmarksOptionAndDisplayedMessage(isGround);
			
			cmbEffectivity.setEnabled(true);
			cmbEffectivity.removeAll();
			cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn.label"), 0);
			cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label"), 1);
			cmbEffectivity.select(0);
			
			cmbRendering.setEnabled(true);
			cmbRendering.removeAll();
			cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.black.label"), 0);
			cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label"), 1);
			cmbRendering.select(0);
			
		} else if (cmbFormat.getSelectionIndex() == 1) {
			
			// RTF keeps the version fixed at the first entry and disables the combo. The other
			// fields behave as for PDF.
			cmbVersion.setEnabled(false);
			cmbVersion.select(0);
			cmbRevmarks.setEnabled(true);
			calculateWithRevmarksOptionAndDisplayedMessage(isGround);
			
			cmbEffectivity.setEnabled(true);
			cmbEffectivity.removeAll();
			cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn.label"), 0);
			cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label"), 1);
			cmbEffectivity.select(0);
			
			cmbRendering.setEnabled(true);
			cmbRendering.removeAll();
			cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.black.label"), 0);
			cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label"), 1);
			cmbRendering.select(0);
			
		} else {
			
			// For every format other than PDF and RTF, version, revmarks, effectivity and
			// rendering are all disabled.
			cmbVersion.setEnabled(false);
			cmbVersion.select(0);
			// Both revmarks entries are put back before the combo is disabled.
			updateRevmarks(true);
			
			// Setting information message text as empty.
			updateInformationMessage("");
			
			cmbRevmarks.setEnabled(false);
			cmbEffectivity.setEnabled(false);
			// A blank entry after the two real ones is selected, so getEffectivity and
			// getRendering return an empty string for these formats.
			if (cmbEffectivity.indexOf("") < 0)
				cmbEffectivity.add("", 2);
			cmbEffectivity.select(2);
			
			cmbRendering.setEnabled(false);
			if (cmbRendering.indexOf("") < 0)
				cmbRendering.add("", 2);
			cmbRendering.select(2);
			
		}
	}
	
	/**
	 * Set 'Ground' button for QRH/LRH for PDF/RTF
	 * which defaults to True on the UI and disabled 
	 * for Quick Publish Wizard
	 * and enabled and default set to false for Full
	 * Publish Wizard.
	 */
	public void updateButtonsForQRHLRH() {
		
		// Ground applies only to QRH and LRH manuals, and only when PDF or RTF is chosen. The
		// format is matched by its display label, so the resource strings must match the ones used
		// to fill the combo.
		if (("QRH".equals(manualType) || "LRH".equals(manualType))) {
			
			// In the quick wizard Ground is forced on and cannot be changed, so Combine GDUs is
			// always offered with it.
			if (!isFullPublishMode) {
				if (cmbFormat != null && (
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) ||
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					
					lblGround.setVisible(true);
					btnGround.setVisible(true);
					btnGround.setSelection(true);
					btnGround.setEnabled(false);
					
					// If selected, display the combined GDU option.
					if (btnGround.getSelection()) {
						lblCombineGDU.setVisible(true);
						btnCombineGDU.setVisible(true);
					}
				} else {
					lblGround.setVisible(false);
					btnGround.setVisible(false);
					lblCombineGDU.setVisible(false);
					btnCombineGDU.setVisible(false);
				}
			} else {
				// Full mode assumes the page sits in a PublishWizard; any other wizard fails this
				// cast.
				PublishWizard wizard = (PublishWizard)this.getWizard();
				if (cmbFormat != null && (
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) ||
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					
					// Only for fleet and group effectivity the Ground button is visible and enabled
					if ("fleet".equals(wizard.getEffectivityType()) || "group".equals(wizard.getEffectivityType())){
						
						lblGround.setVisible(true);
						btnGround.setVisible(true);
						btnGround.setSelection(false);
						btnGround.setEnabled(true);
						
						// Display the combined GDU option only if selected; hidden, it is cleared.
						lblCombineGDU.setVisible(btnGround.getSelection());
						btnCombineGDU.setVisible(btnGround.getSelection());
						btnCombineGDU.setSelection(btnCombineGDU.getSelection() && btnGround.getSelection());
						
					} else {
						// Making Ground button invisible for other effectivity types
						lblGround.setVisible(false);
						btnGround.setVisible(false);
						lblCombineGDU.setVisible(false);
						btnCombineGDU.setVisible(false);
					}
					
				} else {
					lblGround.setVisible(false);
					btnGround.setVisible(false);
					lblCombineGDU.setVisible(false);
					btnCombineGDU.setVisible(false);
				}
			}
			
		} else {
			lblGround.setVisible(false);
			btnGround.setVisible(false);
			lblCombineGDU.setVisible(false);
			btnCombineGDU.setVisible(false);
		}
	}
		

	/**
	 * Calculation regarding Re version with/without Revmarks option, Information message
	 * and Ground/Combine GDU option
	 * will be done from here.
	 */
	public void calculateWithRevmarksOptionAndDisplayedMessage(boolean isGround) {
		
		// Messages will be displayed for AC Program 'ALL' for both Full Publish Wizard and Quick Publish Wizard
		if(AC_PROGRAM_ALL.equals(acProgram)) {
			updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
			return;
		}
		
		// Only the full wizard checks reference data, and only for PDF or RTF. Every other case
		// leaves revmarks and the message unchanged.
		if (isFullPublishMode) {
			
			// Get the publish wizard.
			PublishWizard wizard = (PublishWizard)this.getWizard();
			// In the Full Publish Wizard, for PDF/RTF, the revmarks options
			// depend on the existence of reference data.
			if (!("QRH".equals(manualType) || "LRH".equals(manualType))) {
				
				if (cmbFormat != null && (
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) ||
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
			
					// Check whether the corresponding manual has reference data
					boolean doesReferenceDataExist = wizard.doesReferenceDataExist(wizard.getProductId(), wizard.getProductReferenceId(), wizard.getEffectivityType(), wizard.getEffectValue(), isGround, manualType);
					
					if (doesReferenceDataExist) {
						updateRevmarks(true);
						
						if("ALL".equals(acProgram)){
							updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
						} else {
							// Set information message empty
							updateInformationMessage("");						
						}
						
					} else {
						updateRevmarks(false);
						// Set information message
						updateInformationMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.info.no.reference"));
					}
				}
			} else {
				if (cmbFormat != null && (
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) ||
						ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
														
							// Check whether the corresponding manual has reference data
							boolean doesReferenceDataExist = wizard.doesReferenceDataExist(wizard.getProductId(), wizard.getProductReferenceId(), wizard.getEffectivityType(), wizard.getEffectValue(), isGround, manualType);
							
							if (doesReferenceDataExist) {
								updateRevmarks(true);
								
								if("ALL".equals(acProgram)){
									updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
								} else {
									// Set information message empty
									updateInformationMessage("");						
								}
								
							} else {
								updateRevmarks(false);
								// Set information message
								updateInformationMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.info.no.reference"));
							}
							
					}
				}
		}
	}
	
	/**
	 * Function to update re version values.
	 * 
	 * @param generatingRevmarks (TRUE) for With revmarks option, (FALSE)for Without Revmarks option.
	 */
	public void updateRevmarks (boolean generatingRevmarks) {
		
		// Clear the combo
		cmbRevmarks.removeAll();
		
		// Selecting index 0 is always valid, because at least one entry is added.
		if (generatingRevmarks) {
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label"), 0);
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 1);
		} else {
			// With a single entry, "without revmarks" is the only choice.
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 0);
		}
		
		// Select value at location 0, by default 
		cmbRevmarks.select(0);
	}
	
	public void updateInformationMessage (String message) {
		lblInformationMessage.setText(message);
	}
	
	/**
	 * setText fires the aircraft modify listener, so this also recomputes whether the page is
	 * complete.
	 */
	public void updateAcSetDesignation (String acSetDesign) {
		txtAircraft.setText(acSetDesign);
	}

	/**
	 * Get the aircraft designation set text box.
	 * 
	 * @return Text Aircraft SET Designation.
	 */
	public Text getTxtAircraftDesignationSet() {
		return txtAircraft;
	}

	/**
	 * Get the aricraft designation set. 
	 * 
	 * @return The text inside aircraft SET Designation textbox.
	 */
	public String getAircraftDesignationSet() {
		return txtAircraft.getText();
	}
	
	/**
	 * Return the file location(pathToSaveTo value) in QuickPublishStep3Page.
	 * 
	 * @return String
	 */
	public String getLocation() {
		return txtLocation.getText();
	}

	/**
	 * Getter for Aircraft Object.
	 * 
	 * @return String
	 */
	public String getAircraft() {
		return txtAircraft.getText();
	}
	
	/**
	 * Getter for Format Object.
	 * 
	 * @return String
	 */
	public String getFormat() {
		// Returns the displayed, resource-based label rather than a code. Callers must compare it
		// against the same resource strings.
		return cmbFormat.getText();
	}

	/**
	 * Getter for Version Object.
	 * 
	 * @return String
	 */
	public String getVersion() {
		return cmbVersion.getText();
	}

	/**
	 * Getter for Revmarks Object.
	 * 
	 * @return String
	 */
	public String getRevmarks() {
		return cmbRevmarks.getText();
	}

	/**
	 * Getter for Effectivity Object.
	 * 
	 * @return String
	 */
	public String getEffectivity() {
		return cmbEffectivity.getText();
	}

	/**
	 * Getter for Rendering Object.
	 * 
	 * @return String
	 */
	public String getRendering() {
		return cmbRendering.getText();
	}

	/**
	 * Get if the ground option is selected or not.
	 * 
	 * @return boolean
	 */
	public boolean isGround() {
		// Reports the check state even while the box is hidden; hiding it never clears the
		// selection.
		return btnGround.getSelection();
	}

	/**
	 * Get if the combined GDUs option is selected or not.
	 * 
	 * @return boolean
	 */
	public boolean isCombineGDU() {
		return btnCombineGDU.getSelection();
	}

	/**
	 * Get the aircraft program.
	 * 
	 * @return aircraft program
	 */
	public String getAcProgram() {
		return acProgram;
	}

	/**
	 * Sets the aircraft program.
	 * 
	 * @param acProgram string program value.
	 */
	public void setAcProgram(String acProgram) {
		// Takes effect on the format list only in createControl or updateFormat.
		this.acProgram = acProgram;
	}

	/**
	 * Gets the maunal type.
	 * @return manual type string.
	 */
	public String getManualType() {
		return manualType;
	}

	/**
	 * Sets the manual type.
	 * @param manualType manual type string.
	 */
	public void setManualType(String manualType) {
		this.manualType = manualType;
	}
	
	/**
	 * Affects only whether ADS is offered, the next time the format list is built.
	 */
	public void setEffectivityType(String pEffectivityType) {
		this.effectivityType = pEffectivityType;
	}
}
