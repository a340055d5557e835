/*
 * Builds the third page of the publish wizards, where the user picks an output format, a target
 * directory, version, revision marks, effectivity, rendering, aircraft designation and, for QRH
 * and LRH manuals, the ground and combine-GDU options. The constructor obtains the mode service
 * from the OSGi bundle context, and dispose releases it. The format list depends on the service
 * mode and on the A/C program, manual type, effectivity type and package flag that callers set
 * through setters. Those setters only store values, so updateFormat must be called after them to
 * rebuild the list. Changing the format runs updateFields and updateButtonsForQRHLRH, which enable
 * or reset the other combos and may ask the owning PublishWizard whether reference data exists.
 * The wizard reads the choices back through getters that read the widgets, so createControl must
 * have run first.
 */
package com.briviza.fodm.manual.manager.ui.wizards.publish;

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
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Widgets are only created in createControl, so every method except the constructor, setters and
 * getAcProgram/getManualType assumes it has already run.
 */
public class PublishStep3Page extends WizardPage {

	/**
	 * Mode service held for the page's lifetime; the reference is kept so dispose can release the
	 * service.
	 */
	private IModeService modeService;
	private ServiceReference<IModeService> modeServiceReference;
	
	/**
	 * The container of this page
	 */
	private Composite container;
	
	/**
	 * Whether the page belongs to the full publish wizard rather than the quick publish one
	 */
	private boolean isFullPublishMode;
	
	/**
	 * The publication fields
	 */
	private Text txtLocation;
	/**
	 * Aircraft designation, which together with the location decides page completion for formats
	 * whose text is neither PDF nor RTF.
	 */
	private Text txtAircraft;
	private Combo cmbFormat;
	private Combo cmbVersion;
	private Combo cmbRevmarks;
	private Combo cmbEffectivity;
	private Combo cmbRendering;
	// For QRH and LRH only
	private Button btnGround;
	private Button btnCombineGDU;
	/**
	 * These labels are hidden and shown together with their check boxes.
	 */
	private Label lblGround;
	private Label lblCombineGDU;
	
	/**
	 * Program and manual type steer the offered formats: program "ALL" drops the static and single
	 * dynamic formats and triggers an information message, while "P" enables the cadoc entry.
	 */
	private String acProgram;
	private String manualType;
	
	/**
	 * The message to be displayed on top of the wizard
	 */
	private Label lblInformationMessage = null;
	
	/**
	 * The basic service mode, in which the dynamic formats are not proposed.
	 */
	private static final String OLB_MODE_BASIC = "basic";
	private static final String AC_PROGRAM_ALL = "ALL";
	/**
	 * Effectivity type set by the caller; only "ALL" lets the ADS format appear.
	 */
	private String effectivityType = null;
	
	/**
	 * When true, the ADS format is never offered.
	 */
	private boolean isPackagePublishAsked = false;
	
	/**
	 * Constructor
	 * 
	 * @param pageName
	 * @param wizardTitle
	 * @param isFullPublishMode
	 */
	protected PublishStep3Page(String pageName, String wizardTitle, @Deprecated boolean isFullPublishMode)
	{
		super(pageName);
		this.isFullPublishMode = isFullPublishMode;
		setTitle(wizardTitle);
		// The description key differs between full and quick publish.
		if(isFullPublishMode)
			setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.description"));
		else
			setDescription(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.description"));
		// The widgets are created later in createControl, so txtLocation is still null here and
		// the else branch runs; createControl sets completion to false at its end.
		if(txtLocation != null && !txtLocation.getText().isEmpty() && (cmbFormat.getText().equals("PDF") || cmbFormat.getText().equals("RTF")))
			this.setPageComplete(false);
		else
			this.setPageComplete(true);
		
		// The service obtained here is released in dispose through the stored reference.
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		modeServiceReference = context.getServiceReference(IModeService.class);
		this.modeService = context.getService(modeServiceReference);
	}

	/**
	 * Create the pane elements
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		// Three-column grid: each row holds a label, a control and a third cell with either the
		// Browse button or an empty Label filler.
		container = new Composite(parent, SWT.NULL);	
		final GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 10;
		
		container.setLayout(layout);
		layout.numColumns = 3;
		// The full publish wizard gets extra vertical spacing and a left margin.
		if(isFullPublishMode)
		{
			layout.verticalSpacing = 10;
			layout.marginTop = 5;
			layout.marginLeft = 30;
		}
		
		// The message label spans all three columns.
		final GridData gd_message = new GridData();
		gd_message.horizontalSpan = 3;
		gd_message.widthHint = 480;
		gd_message.heightHint = 30;

		final GridData gd_lbl = new GridData();
		gd_lbl.widthHint = 150;
		
		final GridData gd_txt = new GridData();
		gd_txt.widthHint = 210;
		
		final GridData gd_btn = new GridData();
		gd_btn.widthHint = 80;
		
		lblInformationMessage = new Label(container, SWT.NONE);
		lblInformationMessage.setLayoutData(gd_message);
		
		Label lblFormat = new Label(container, SWT.NONE);
		lblFormat.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.format"));
		lblFormat.setLayoutData(gd_lbl);
		cmbFormat = new Combo(container, SWT.READ_ONLY);
		cmbFormat.setLayoutData(gd_txt);
		// The dynamic formats are only proposed outside the basic mode
		int currentCmbPosition = 0;
		// Each add appends at currentCmbPosition, so the call order is the list order; PDF is
		// always index 0 and RTF index 1, which updateFields relies on.
		cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf"), currentCmbPosition++);
		cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf"), currentCmbPosition++);
		
		// Outside basic mode, program "ALL" gets only the dynamic-all entry and other programs get
		// static+dynamic, dynamic and dynamic-all; a ServiceException skips these entries but the
		// page is still built.
		try{
            if(!OLB_MODE_BASIC.equals(this.modeService.getCurrentMode())) {
                if(!AC_PROGRAM_ALL.equals(acProgram)) {
                    cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label"),currentCmbPosition++);
                    cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label"), currentCmbPosition++);
                }
                cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition++);
			}
		}catch(ServiceException e1){
			e1.printStackTrace();
		}
		
		// ADS depends on isAdsPublicationAllowed, so acProgram, manualType and effectivityType
		// must be set before createControl for it to appear here.
		if (isAdsPublicationAllowed()) {
	        cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads", currentCmbPosition++));
		}
		
		// A ServiceException from getCurrentMode in this block also skips the eqrh entry, because
		// control leaves the try before reaching it.
		try {
			if(!OLB_MODE_BASIC.equals(this.modeService.getCurrentMode())){
                if("P".equals(acProgram)) {
				    cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc"), currentCmbPosition++);
                }
			}
			// Example: non-basic mode, program P, manual CDL, effectivity ALL, no package publish
			// and a PublishWizard give PDF, RTF, static+dyn, dyn, dyn-all, ADS, cadoc and eqrh,
			// eight entries; basic mode with the same values gives PDF, RTF, ADS and eqrh.
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh"), currentCmbPosition++);
		} catch(ServiceException e1) {
			e1.printStackTrace();
		}
		
		// The default selection is made before the listener is attached, so updateFields does not
		// run for this initial state.
		cmbFormat.select(0);
		// On a format change, the dependent combos and ground options are refreshed first, then
		// completion is recomputed from the format text and the location and aircraft fields.
		cmbFormat.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				//Update all the fields
				updateFields();
				updateButtonsForQRHLRH();
				setPageComplete(false);
				// For PDF or RTF text the page stays incomplete; for other formats both location
				// and aircraft must be filled, and the wizard buttons are then refreshed.
				if(cmbFormat.getText().equals("PDF") || cmbFormat.getText().equals("RTF"))
				{
					if(!txtLocation.getText().isEmpty())
						setPageComplete(false);
				}
				else
				{
					if(!txtLocation.getText().isEmpty() && !txtAircraft.getText().isEmpty())
						setPageComplete(true);
					else
						setPageComplete(false);
					getWizard().getContainer().updateButtons();
				}
			}
		});

		// Filler for the third column of the format row.
		new Label(container, SWT.NONE);
		Label lblLocation = new Label(container, SWT.NONE);
		lblLocation.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.location"));
		lblLocation.setLayoutData(gd_lbl);
		txtLocation = new Text(container, SWT.BORDER);
		txtLocation.setLayoutData(gd_txt);
		// Keeps completion in step with the location text, using the same rule as the format
		// listener.
		txtLocation.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent arg0) {
				// Completion here depends on the format and, for other formats, on the aircraft
				// field as well.
				if(cmbFormat.getText().equals("PDF") || cmbFormat.getText().equals("RTF"))
					setPageComplete(false);
				else
					setPageComplete(!txtAircraft.getText().isEmpty());
			}
		});
		Button btnBrowse = new Button(container, SWT.PUSH);
		btnBrowse.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.button"));
		btnBrowse.setLayoutData(gd_btn);
		// Opens a directory chooser starting at the current location; the field changes only when
		// the chosen path exists and is a directory.
		btnBrowse.addSelectionListener(new SelectionListener() {
			
			public void widgetSelected(SelectionEvent e) {

				DirectoryDialog dlg = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

				dlg.setFilterPath(txtLocation.getText());
				// open returns null when the dialog is cancelled.
				String outputDirectoryPath = dlg.open();
				
				if (outputDirectoryPath != null && !"".equals(outputDirectoryPath))
				{
					File outputDirectory = new File(outputDirectoryPath);
					
					if (outputDirectory.exists() && outputDirectory.isDirectory())
					{
						// Setting the text also fires the location modify listener.
						txtLocation.setText(outputDirectory.getAbsolutePath());
						if(cmbFormat.getText().equals("PDF") || cmbFormat.getText().equals("RTF"))
							setPageComplete(false);
						else
							setPageComplete(!txtAircraft.getText().isEmpty());
					}
				}
				// Focus returns to the location field whether or not a directory was chosen.
				txtLocation.setFocus();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		Label lblVersion = new Label(container, SWT.NONE);
		lblVersion.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.version"));
		lblVersion.setLayoutData(new GridData());
		cmbVersion = new Combo(container, SWT.READ_ONLY);
		cmbVersion.setLayoutData(gd_txt);
		// Index 0 is the full version and index 1 the incremental one; updateFields resets to
		// index 0 whenever it disables this combo.
		cmbVersion.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.full.label"), 0);
		cmbVersion.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.version.incr.label"), 1);
		cmbVersion.select(0);
		
		new Label(container, SWT.NONE);
		Label lblRevmarks = new Label(container, SWT.NONE);
		lblRevmarks.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.revmarks"));
		lblRevmarks.setLayoutData(new GridData());
		cmbRevmarks = new Combo(container, SWT.READ_ONLY);
		cmbRevmarks.setLayoutData(gd_txt);
		// Initial list only; updateRevmarks later rebuilds it with one or two entries.
		cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label"), 0);
		cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 1);
		cmbRevmarks.select(0);
		
		new Label(container, SWT.NONE);
		Label lblEffectivity = new Label(container, SWT.NONE);
		lblEffectivity.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.effectivity"));
		lblEffectivity.setLayoutData(new GridData());
		cmbEffectivity = new Combo(container, SWT.READ_ONLY);
		cmbEffectivity.setLayoutData(gd_txt);
		// Index 2 is reserved by updateFields for an empty entry used while the combo is disabled.
		cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.rn.label"), 0);
		cmbEffectivity.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.effectivity.msn.label"), 1);
		cmbEffectivity.select(0);
		
		new Label(container, SWT.NONE);
		Label lblRendering = new Label(container, SWT.NONE);
		lblRendering.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.rendering"));
		lblRendering.setLayoutData(new GridData());
		cmbRendering = new Combo(container, SWT.READ_ONLY);
		cmbRendering.setLayoutData(gd_txt);
		cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.black.label"), 0);
		cmbRendering.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.color.color.label"), 1);
		cmbRendering.select(0);
		
		new Label(container, SWT.NONE);
		Label lblAircraft = new Label(container, SWT.NONE);
		lblAircraft.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.aircraft"));
		lblAircraft.setLayoutData(new GridData());
		txtAircraft = new Text(container, SWT.BORDER | SWT.SINGLE);
		txtAircraft.setLayoutData(gd_txt);
		// Completion requires both location and aircraft to be filled and the format text to be
		// neither PDF nor RTF.
		txtAircraft.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				
				if(!txtLocation.getText().isEmpty() && !txtAircraft.getText().isEmpty() && !cmbFormat.getText().equals("PDF") && !cmbFormat.getText().equals("RTF"))
					setPageComplete(true);
				else
					setPageComplete(false);
			}
		});
		
		// Ground & combine GDU
		new Label(container, SWT.NONE);
		// Ground starts hidden; updateButtonsForQRHLRH shows it only for QRH and LRH manuals.
		lblGround = new Label(container, SWT.NONE);
		lblGround.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.ground"));
		lblGround.setLayoutData(new GridData());
		lblGround.setVisible(false);
		btnGround = new Button(container, SWT.CHECK);
		btnGround.setLayoutData(new GridData());
		btnGround.setVisible(false);
		// Toggling ground shows or hides combine GDU and re-evaluates the revision-mark choices,
		// since the reference-data lookup takes the ground flag.
		btnGround.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				lblCombineGDU.setVisible(btnGround.getSelection());
				btnCombineGDU.setVisible(btnGround.getSelection());
				calculateWithRevmarksOptionAndDisplayedMessage(btnGround.getSelection());
			}
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
		
		new Label(container, SWT.NONE);
		lblCombineGDU = new Label(container, SWT.NONE);
		lblCombineGDU.setText(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.label.combine.gdu"));
		lblCombineGDU.setLayoutData(new GridData());
		lblCombineGDU.setVisible(false);
		btnCombineGDU = new Button(container, SWT.CHECK);
		btnCombineGDU.setLayoutData(new GridData());
		btnCombineGDU.setVisible(false);
		
		// Completion starts false whatever the constructor set.
		setControl(container);
		setPageComplete(false);
		
	}
	
	/**
	 * Every condition must hold: the wizard is a PublishWizard, the program is P, the manual type
	 * is CDL, the effectivity type is ALL and no package publish was asked; any other combination,
	 * including a null field, returns false.
	 */
	private boolean isAdsPublicationAllowed() {
		if(!(this.getWizard() instanceof PublishWizard)) {
			return false;
		}
		
		if(!"P".equals(this.acProgram)) {
			return false;
		}
		
		if(!"CDL".equals(this.manualType)) {
			return false;
		}
		
		if (this.effectivityType == null || !"ALL".equals(this.effectivityType)) {
			return false;
		}
		if (isPackagePublishAsked) {
			return false;
		}
		return true;
	}
	
	/**
	 * Repopulates the Format combo depending on the service mode, the A/C program
	 * and the manual type
	 */
	public void updateFormat() {
		// Rebuilds the list from scratch in the same order as createControl, then selects PDF; one
		// try covers everything, so a ServiceException leaves only PDF and RTF and skips the
		// select.
		try {
			cmbFormat.removeAll();
			// The dynamic formats are only proposed outside the basic mode
			int currentCmbPosition = 0;
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf"), currentCmbPosition++);
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf"), currentCmbPosition++);
			// Same split as createControl: program ALL gets only the dynamic-all entry.
			if(!"basic".equals(modeService.getCurrentMode())) {
				if(AC_PROGRAM_ALL.equals(acProgram)) {
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition++);
				} else {
				    cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.static.dyn.label"), currentCmbPosition++);
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.label"), currentCmbPosition++);
					cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.dyn.all.label"), currentCmbPosition++);
				}
			}
			if (isAdsPublicationAllowed()) {
				cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.ads", currentCmbPosition++));
			}
			if(!"basic".equals(modeService.getCurrentMode())) {
			    if("P".equals(acProgram)) {
			        cmbFormat.add(ManualManagerUIActivator.getString("manual.publish.wizard.step.3.format.cadoc"), currentCmbPosition++);
			    }
			}
			cmbFormat.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.eqrh"), currentCmbPosition++);
			cmbFormat.select(0);
			
		} catch(ServiceException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the different fields depending on the selected format
	 */
	public void updateFields()
	{
		// Ground counts as false while the check box does not exist yet.
		boolean isGround = false;
		if (btnGround != null) {
			isGround = btnGround.getSelection();
		}
		// If the first item is selected (pdf...)
		if(cmbFormat.getSelectionIndex() == 0)
		{
			// First format: all options are enabled, the revmarks list comes from the
			// reference-data check, and effectivity and rendering are rebuilt, which also removes
			// any empty entry added below.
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
		}
		// If the second item is selected (rtf...)
		else if(cmbFormat.getSelectionIndex() == 1)
		{
			// Second format: version is fixed to its first entry while the other combos stay
			// editable.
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
		}
		// If the other items are selected
		else
		{
			// Any other format: all four combos are disabled and set to a neutral state, revmarks
			// keeps both entries and the message is blanked.
			cmbVersion.setEnabled(false);
			cmbVersion.select(0);
			
			updateRevmarks(true);
			updateInformationMessage("");
			cmbRevmarks.setEnabled(false);
			
			
			cmbEffectivity.setEnabled(false);
			// The empty entry is added only once. Example: with two items, indexOf returns -1, ""
			// is inserted at index 2 and selected, so getEffectivity returns an empty string.
			if (cmbEffectivity.indexOf("") < 0)
				cmbEffectivity.add("", 2);
			cmbEffectivity.select(2);
			

			cmbRendering.setEnabled(false);
			// Same single empty entry at index 2 for rendering.
			if (cmbRendering.indexOf("") < 0)
				cmbRendering.add("", 2);
			cmbRendering.select(2);
		}
	}
	
	/**
	 * Shows the ground and combine-GDU controls only for QRH or LRH manuals with PDF or RTF,
	 * compared by localized text; every other case hides all four widgets.
	 */
	public void updateButtonsForQRHLRH() {
		if("QRH".equals(manualType) || "LRH".equals(manualType)) {
			// Quick publish: ground is forced on and locked, so combine GDU is shown with it.
			if(!isFullPublishMode) {
				if(cmbFormat != null && (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					lblGround.setVisible(true);
					btnGround.setVisible(true);
					btnGround.setSelection(true);
					btnGround.setEnabled(false);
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
				// Full publish needs the wizard to be a PublishWizard; otherwise the cast throws
				// ClassCastException.
				PublishWizard wizard = (PublishWizard) this.getWizard();
				if(cmbFormat != null && (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					// Ground is offered only for fleet or group effectivity, and each call resets
					// it to unchecked, which hides and clears combine GDU.
					if("fleet".equals(wizard.getEffectivityType()) || "group".equals(wizard.getEffectivityType())) {
						lblGround.setVisible(true);
						btnGround.setVisible(true);
						btnGround.setSelection(false);
						btnGround.setEnabled(true);
						if (btnGround.getSelection()) {
							lblCombineGDU.setVisible(true);
							btnCombineGDU.setVisible(true);
						} else {
							lblCombineGDU.setVisible(false);
							btnCombineGDU.setVisible(false);
							btnCombineGDU.setSelection(false);
						}
						// Revmarks are recomputed for the reset, unchecked ground state.
						calculateWithRevmarksOptionAndDisplayedMessage(false);
					} else {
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
	 * Picks the revision-mark choices and message. Program ALL returns early with the all-program
	 * message. Otherwise only full publish with a PDF or RTF format acts: it asks the wizard
	 * whether reference data exists for the current product, effectivity, ground flag and manual
	 * type.
	 */
	public void calculateWithRevmarksOptionAndDisplayedMessage(boolean isGround) {
		if(AC_PROGRAM_ALL.equals(acProgram)) {
			updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
			return;
		}
		
		if(isFullPublishMode) {
			PublishWizard wizard = (PublishWizard) this.getWizard();
			boolean doesReferenceDataExist;
			// For QRH and LRH, version is also re-enabled when reference data exists, but only
			// while the first format is selected.
			if("QRH".equals(manualType) || "LRH".equals(manualType)) {
				if(cmbFormat != null && (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					doesReferenceDataExist = wizard.doesReferenceDataExist(wizard.getProductId(), wizard.getProductReferenceId(), wizard.getEffectivityType(), wizard.getEffectValue(), isGround, manualType);
					// With reference data, both revmark choices are offered. Without it, only
					// "without" remains, version is forced to its first entry and disabled, and a
					// no-reference message appears.
					if(doesReferenceDataExist) {
						updateRevmarks(true);
						cmbVersion.setEnabled(cmbFormat.getSelectionIndex() == 0);
						if(AC_PROGRAM_ALL.equals(acProgram)) {
							updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
						} else {
							updateInformationMessage("");
						}
					} else {
						updateRevmarks(false);
						cmbVersion.setEnabled(false);
						cmbVersion.select(0);
						updateInformationMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.info.no.reference"));
					}
				}
			} else {
				if(cmbFormat != null && (ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.pdf").equals(cmbFormat.getText()) || ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.format.rtf").equals(cmbFormat.getText()))) {
					doesReferenceDataExist = wizard.doesReferenceDataExist(wizard.getProductId(), wizard.getProductReferenceId(), wizard.getEffectivityType(), wizard.getEffectValue(), isGround, manualType);

					if(doesReferenceDataExist) {
						updateRevmarks(true);
						if(AC_PROGRAM_ALL.equals(acProgram)) {
							updateInformationMessage(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.acprogram.all"));
						} else {
							updateInformationMessage("");
						}
					} else {
						updateRevmarks(false);
						cmbVersion.setEnabled(false);
						cmbVersion.select(0);
						updateInformationMessage(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.info.no.reference"));
					}
				}
			}
		}
	}
	
	/**
	 * Updates the Revmarks choice
	 */
	public void updateRevmarks(boolean generatingRevmarks)
	{
		// Rebuilds the list and selects its first entry: true gives "with" and "without" with
		// "with" as default, and false leaves "without" as the only choice.
		cmbRevmarks.removeAll();
		if(generatingRevmarks) {
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.with.label"), 0);
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 1);
		} else {
			cmbRevmarks.add(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.3.revmarks.without.label"), 0);
		}
		cmbRevmarks.select(0);
	}
	
	/**
	 * Updates the message displayed on the wizard
	 */
	public void updateInformationMessage(String message)
	{
		// The label exists only after createControl.
		lblInformationMessage.setText(message);
	}
	
	/**
	 * Updates the A/C Designation field
	 * 
	 * @param acSetDesign
	 */
	public void updateAcSetDesignation(String acSetDesign)
	{
		// Setting the text fires the aircraft modify listener, which recomputes page completion.
		txtAircraft.setText(acSetDesign);
	}
	
	/**
	 * Exposes the widget itself rather than its text.
	 */
	public Text getTxtAircraftDesignationSet() {
		return txtAircraft;
	}
	
	public String getAircraftDesignationSet()
	{
		return txtAircraft.getText();
	}
	
	public String getLocation()
	{
		// These getters read the widgets directly, so they return the current on-screen values.
		return txtLocation.getText();
	}
	
	public String getAircraft()
	{
		return txtAircraft.getText();
	}
	
	public String getFormat()
	{
		return cmbFormat.getText();
	}
	
	public String getVersion()
	{
		return cmbVersion.getText();
	}
	
	public String getRevmarks()
	{
		return cmbRevmarks.getText();
	}
	
	public String getEffectivity()
	{
		// Returns an empty string when updateFields selected the empty entry for a format beyond
		// the first two.
		return cmbEffectivity.getText();
	}
	
	public String getRendering()
	{
		return cmbRendering.getText();
	}
	
	public boolean isGround() {
		// Reports the check box state even while it is hidden.
		return btnGround.getSelection();
	}
	
	public boolean isCombineGDU() {
		return btnCombineGDU.getSelection();
	}
	
	public String getAcProgram() {
		return acProgram;
	}

	public void setAcProgram(String acProgram) {
		// Only stores the value; updateFormat must run afterwards to rebuild the format list.
		this.acProgram = acProgram;
	}

	public String getManualType() {
		return manualType;
	}

	public void setManualType(String manualType) {
		// Only stores the value; it affects the format list and the QRH/LRH options the next time
		// they are computed.
		this.manualType = manualType;
	}

	public void setPackagePublishAsked(boolean isPackagePublishAsked) {
		// Takes effect on ADS availability at the next updateFormat.
		this.isPackagePublishAsked = isPackagePublishAsked;
	}
	

	public void setEffectivityType(String pEffectivityType) {
		// Takes effect on ADS availability at the next updateFormat.
		effectivityType = pEffectivityType;
	}

	@Override
	public void dispose() {
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		if (context != null && modeServiceReference != null) {
			context.ungetService(modeServiceReference);
		}
		super.dispose();
	}
	
	
	
}
