package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.PartNumber;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.parser.MetaInfoParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Widget fields hold the controls of the details view built last. After a rebuild or flush the
 * older controls are disposed, but the fields keep pointing at them until reassigned, which is why
 * the getters test isDisposed. Several fields are shared between views: txtPartNumber by the LPC,
 * A350ADS, Cadoc and Eqrh views, cmbSlot by the last three, and txtMCCadoc with lblPnCadoc by
 * Cadoc and Eqrh.
 */
public class QuickPackagingStep2Page extends WizardPage 
{
	/************************** 
	 * Attributes
	 **************************/
	private Composite container;
	/**
	 * Holds the load-type row; each createLoadControlSet method adds one sub composite to it, and
	 * flushAllComposites disposes that sub composite again.
	 */
	private Composite loadTypeContainer;
	/**
	 * Sub composite of the load-type row, replaced by each createLoadControlSet call.
	 */
	private Composite loadTypeSubContainer;
	/**
	 * Bordered area holding the details of the chosen load type: an upper date row, a lower code
	 * and part number grid, and the certification composite. Each is built as a direct child, so
	 * one pass over getChildren disposes them all.
	 */
	private Composite loadDetailsContainer;
	/**
	 * Set once in the constructor. It picks the title and description keys and changes which cases
	 * fieldChecking validates.
	 */
	private boolean isFullPublishMode;


	// metainfo parser variables
	private String applicabilityDate;
	/**
	 * Raw rev-date string from metainfo.xml, kept in the parser's format; fieldChecking requires
	 * it to be non-empty for A350ADS loads.
	 */
	private String revDate;
	/**
	 * Set only by the metainfo.xml branch of initializeData and only exposed through its getter.
	 */
	private String publicationModel;
	/**
	 * Set only by the metainfo.xml branch of initializeData and required for A350ADS loads, so a
	 * .view or start root file leaves an A350ADS load incomplete.
	 */
	private String issueNumber;
	/**
	 * Same origin and same A350ADS requirement as issueNumber.
	 */
	private String cus;



	/**
	 * Created by initializeData with the code from the icaoCode system property. Every details
	 * view reads its code and checksum to prefill fields, and every checksum listener writes its
	 * result back, so the stored checksum belongs to whichever row was computed last.
	 */
	private PartNumber pnData; // Contains the real part number
	
	// Button
	private Button btnLoadNSS;
	/**
	 * Paired with btnLoadNSS in set 1; a user click on either clears the other, so at most one of
	 * them is ticked afterwards.
	 */
	private Button btnLoadLPC;
	private Button btnMaintenance;
	private Button btnFlightOps;
	private Button btnCabin;
	private Button btnSignLoad;
	/**
	 * Push button that opens a file chooser for the certificate; hidden until the signing checkbox
	 * is ticked.
	 */
	private Button btnFile;
	
	/**
	 * These three are created by sets 2, 3 and 4 respectively, ticked and disabled, so each of
	 * those sets offers a single fixed load type.
	 */
	private Button btnLoadA350ADS;
	private Button btnLoadCadoc;
	private Button btnLoadEqrh;
	
	// Label
	private Label lblApplicabilityDate;
	/**
	 * Checksum labels. Their text is the middle two characters of the part number strings the
	 * getters assemble and fieldChecking measures.
	 */
	private Label lblMaintFops;
	private Label lblCabin;
	private Label lblPnLPC;
	private Label lblCertificatePath;
	private Label lblCertificatePassword;
	
	private Label lblPnA350ADS;
	private Label lblPnCadoc;
	
	// Text
	private Text txtIdentifier;
	private Text txtPackageName;
	/**
	 * Recreated by every details view and prefilled with applicabilityDate; fieldChecking only
	 * tests that it is non-empty, not its format.
	 */
	private Text txtApplicabilityDate;
	private Text txtPartNumberMaintFops;
	private Text txtPartNumberCabin;
	/**
	 * Part number field of whichever of the LPC, A350ADS, Cadoc or Eqrh views was built last; the
	 * NSS view uses its own two fields instead.
	 */
	private Text txtPartNumber;
	private Text txtCertificatePath;
	private Text txtCertificatePassword;
	/**
	 * Manufacturer code fields, limited to three characters and prefilled from pnData.
	 */
	private Text txtMCMaintFops;
	private Text txtMCCabin;
	private Text txtMCLPC;

	private Text txtMCA350ADS;
	private Text txtMCCadoc;
	
	// Combo
	private Combo cmbMaintenanceSlot;
	private Combo cmbFlightOpsSlot;
	private Combo cmbCabinSlot;
	/**
	 * Hidden slot combo shared by the A350ADS, Cadoc and Eqrh views. The user cannot see it, so
	 * getSlot returns the entry selected when it was built.
	 */
	private Combo cmbSlot;

	/*************************************************
	 * Constructor
	 *************************************************/
	protected QuickPackagingStep2Page(String pageName, boolean pIsFullPublishMode) 
	{
		super(pageName);
		this.isFullPublishMode = pIsFullPublishMode; 
		// Full publish mode takes its title and description from the publish wizard keys;
		// otherwise the quick package step 2 keys are used.
		if (this.isFullPublishMode)
		{
			setTitle(ManualManagerUIActivator.getString("manual.publish.wizard.title"));
			setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.4.description"));
		}
		else
		{
			setTitle(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.title"));
			setDescription(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.description"));
		}
		// The page starts incomplete; only a listener calling fieldChecking can mark it complete.
		setPageComplete(false);
	}

	/**
	 * Builds only the two empty containers. No load controls exist until a createLoadControlSet
	 * method runs, so until then the getters answer false or null.
	 */
	@Override
	public void createControl(Composite parent) 
	{
		// Main container
		container = new Composite(parent, SWT.NONE);
		// A single column, so the type row and the details area stack vertically.
		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 5;
		layout.marginTop = 5;
		container.setLayout(layout);
		

		//Type load composite
		loadTypeContainer = new Composite(container, SWT.TRANSPARENT);
		GridLayout loadTypeLayout = new GridLayout(1, true);
		loadTypeContainer.setLayout(loadTypeLayout);
		GridData loadTypeLayoutData = new GridData();
		loadTypeLayoutData.horizontalSpan = 1;
		// Fixed 540 by 30 size, enough for one row of load-type checkboxes.
		loadTypeLayoutData.widthHint = 540;
		loadTypeLayoutData.heightHint = 30;
		loadTypeContainer.setLayoutData(loadTypeLayoutData);



		//Load details composite
		loadDetailsContainer = new Composite(container, SWT.BORDER);
		GridLayout loadDetailsLayout = new GridLayout(1, true);
		GridData loadDetailsLayoutData = new GridData();
		loadDetailsLayoutData.widthHint = 540;
		// Fixed 540 by 320 size; every details view built later is laid out inside this area.
		loadDetailsLayoutData.heightHint = 320;
		loadDetailsContainer.setLayout(loadDetailsLayout);
		loadDetailsContainer.setLayoutData(loadDetailsLayoutData);
		
		// WizardPage needs its top control registered through setControl before the wizard can
		// show it.
		setControl(container);
	}

	/**
	 * Offers NSS and LPC as two mutually exclusive checkboxes. Unlike sets 2 to 4 it builds no
	 * details; they appear only once the user ticks one box.
	 */
	public void createLoadControlSet1(){

		/**************** Load Type ****************/
		loadTypeSubContainer = new Composite(loadTypeContainer, SWT.NONE);
		// Two equal columns put the NSS and LPC boxes side by side.
		GridLayout lLoadTypeLayout = new GridLayout(2, true);
		loadTypeSubContainer.setLayout(lLoadTypeLayout);

		GridData lLoadTypeSubContainerData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		lLoadTypeSubContainerData.widthHint = 540;
		loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerData);



		// NSS button
		btnLoadNSS = new Button(loadTypeSubContainer, SWT.CHECK);
		GridData lBtnLoadNSSLayoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		lBtnLoadNSSLayoutData.widthHint	= 250;
		lBtnLoadNSSLayoutData.horizontalIndent	= 25;
		btnLoadNSS.setLayoutData(lBtnLoadNSSLayoutData);
		btnLoadNSS.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.nss"));
		// Ticking NSS unticks LPC and rebuilds the details as the NSS view. Unticking it only
		// empties the details area, so the disposed date field reads as empty. fieldChecking then
		// rejects the page in quick packaging mode, but accepts it in full publish mode, where no
		// ticked load type means nothing is validated.
		btnLoadNSS.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Loading NSS
				if (btnLoadNSS.getSelection()) {
					// setSelection does not send a selection event, so LPC's own listener does not
					// run and the details are rebuilt only here.
					btnLoadLPC.setSelection(!btnLoadNSS.getSelection());
					// The old details must be disposed first; otherwise the new view would be
					// appended below the old one inside the fixed-height area.
					flushLoadDynComposite();
					createLoadNSSControl();	
				}
				else{ // Flush load details composite 
					flushLoadDynComposite();
				}
				// Runs after the rebuild so the check reads the new widgets rather than the
				// disposed ones.
				setPageComplete(fieldChecking());
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});	


		// LPC button
		btnLoadLPC = new Button(loadTypeSubContainer, SWT.CHECK);
		GridData lBtnLoadLPCLayoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		lBtnLoadLPCLayoutData.widthHint	= 250;
		btnLoadLPC.setLayoutData(lBtnLoadLPCLayoutData);
		btnLoadLPC.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.lpc"));
		btnLoadLPC.addSelectionListener(new SelectionListener(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Loading LPC
				if (btnLoadLPC.getSelection()) {
					// Mirror of the NSS handler: unticks NSS, then flushes and rebuilds with the
					// LPC view.
					btnLoadNSS.setSelection(!btnLoadLPC.getSelection());
					flushLoadDynComposite();
					createLoadLPCControl();					
				}
				else{ // Flush load details composite 
					flushLoadDynComposite();
				}
				setPageComplete(fieldChecking());
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});	
		
		// Layout 
		loadTypeContainer.layout(true);
	}

	/**
	 * Shows A350ADS as the only load type, already ticked and locked, and builds its details at
	 * once.
	 */
	public void createLoadControlSet2()
	{
		/**************** Load Type ****************/
		loadTypeSubContainer = new Composite(loadTypeContainer, SWT.NONE);
		GridLayout lLoadTypeLayout = new GridLayout(1, true);
		loadTypeSubContainer.setLayout(lLoadTypeLayout);

		GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);


		// A350ADS button
		btnLoadA350ADS = new Button(loadTypeSubContainer, SWT.CENTER | SWT.CHECK);

		GridData lBtnLoadA350ADSGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		btnLoadA350ADS.setLayoutData(lBtnLoadA350ADSGridData);
		btnLoadA350ADS.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.a350ads"));
		// The details are built before the box is ticked, so any completeness check run during the
		// build still sees A350ADS as unticked.
		createLoadA350ADSControl();	

		// Default selection
		btnLoadA350ADS.setSelection(true);
		// Disabled so the user cannot untick the only load type; no selection listener is attached
		// to this box.
		btnLoadA350ADS.setEnabled(false);
		
		// Layout 
		loadTypeContainer.layout(true);
	}

	/**
	 * Same pattern as set 2, for Cadoc: details built, box ticked and disabled.
	 */
	public void createLoadControlSet3()
	{
		/**************** Load Type ****************/
		loadTypeSubContainer = new Composite(loadTypeContainer, SWT.NONE);
		GridLayout lLoadTypeLayout = new GridLayout(1, true);
		loadTypeSubContainer.setLayout(lLoadTypeLayout);

		GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);


		// Cadoc button
		btnLoadCadoc = new Button(loadTypeSubContainer, SWT.CENTER | SWT.CHECK);

		GridData lBtnLoadCadocGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		btnLoadCadoc.setLayoutData(lBtnLoadCadocGridData);
		btnLoadCadoc.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.cadoc"));
		createLoadCadocControl();	

		// Default selection
		btnLoadCadoc.setSelection(true);
		btnLoadCadoc.setEnabled(false);
		
		// Layout 
		loadTypeContainer.layout(true);
	}



	/**
	 * Same pattern as set 2, for Eqrh, whose details reuse the Cadoc code, checksum and slot
	 * fields.
	 */
	public void createLoadControlSet4()
	{
		/**************** Load Type ****************/
		loadTypeSubContainer = new Composite(loadTypeContainer, SWT.NONE);
		GridLayout lLoadTypeLayout = new GridLayout(1, true);
		loadTypeSubContainer.setLayout(lLoadTypeLayout);

		GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);


		// Eqrh button
		btnLoadEqrh = new Button(loadTypeSubContainer, SWT.CENTER | SWT.CHECK);

		GridData lBtnLoadEqrhGridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		btnLoadEqrh.setLayoutData(lBtnLoadEqrhGridData);
		btnLoadEqrh.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.eqrh"));
		createLoadEqrhControl();	

		// Default selection
		btnLoadEqrh.setSelection(true);
		btnLoadEqrh.setEnabled(false);
		
		// Layout 
		loadTypeContainer.layout(true);
	}

	/***************************************************************************
	 * Create the dynamic composite for NSS part
	 ***************************************************************************/
	private void createLoadNSSControl()
	{
		

		/**************** Load Details up composite ****************/
		Composite compositeUpNSS = new Composite(loadDetailsContainer, SWT.NONE);
		// Upper row: applicability label and date field in two columns.
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpNSS.setLayout(gl_nssUp);
		compositeUpNSS.setLayoutData(new GridData());

		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 200;
		
		GridData gd_txtup2 = new GridData();
		gd_txtup2.widthHint = 80;
		

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpNSS, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);

		txtApplicabilityDate = new Text(compositeUpNSS, SWT.BORDER);
		// Text.setText rejects null, so initializeData must have set applicabilityDate before this
		// view is built.
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		// Only emptiness matters to fieldChecking, so any non-empty text counts as a date here.
		txtApplicabilityDate.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		}));

		/**************** Load Details down composite ****************/
		Composite compositeDownNSS = new Composite(loadDetailsContainer, SWT.NONE);
		// Five-column grid filled row by row. Title row: empty cell, hidden slot label, part
		// number title over three columns. Maintenance row: checkbox, hidden combo, then code,
		// checksum and number, each spanning two rows. Flight ops row: checkbox and hidden combo
		// only, since the spans fill the rest. Cabin row: checkbox, hidden combo, code, checksum,
		// number.
		GridLayout gl_nssDown = new GridLayout(5, false);
		gl_nssDown.verticalSpacing = 5;
		compositeDownNSS.setLayout(gl_nssDown);
		compositeDownNSS.setLayoutData(new GridData());

		GridData gd_col1 = new GridData();
		gd_col1.widthHint = 180;
		
		GridData gd_col2 = new GridData();
		gd_col2.widthHint = 50;

		GridData gd_col3 = new GridData();
		gd_col3.widthHint = 30;
		gd_col3.horizontalIndent = 20;
		

		GridData gd_col3b = new GridData();
		gd_col3b.widthHint = 30;
		gd_col3b.horizontalIndent = 20;

		GridData gd_col4 = new GridData();
		gd_col4.widthHint=120;
		
		// Spanning two rows lets Maintenance and Flight ops share a single code, checksum and part
		// number.
		GridData gd_col3_rowspan2 = new GridData();
		gd_col3_rowspan2.widthHint = 30;
		gd_col3_rowspan2.horizontalIndent = 20;
		gd_col3_rowspan2.verticalSpan = 2;
		gd_col3_rowspan2.verticalAlignment =SWT.CENTER;
		

		GridData gd_col3b_rowspan2 = new GridData();
		gd_col3b_rowspan2.widthHint = 30;
		gd_col3b_rowspan2.horizontalIndent = 20;
		gd_col3b_rowspan2.verticalSpan = 2;
		gd_col3b_rowspan2.verticalAlignment =SWT.CENTER;

		GridData gd_col4_rowspan2 = new GridData();
		gd_col4_rowspan2.widthHint=120;
		gd_col4_rowspan2.verticalSpan = 2;
		gd_col4_rowspan2.verticalAlignment =SWT.CENTER;
		
		// Column 1 -> empty
		new Label(compositeDownNSS, SWT.NONE).setLayoutData(gd_col1);
		
		// Column 2 -> slot title
		final Label lblSlot = new Label(compositeDownNSS, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		// Hidden rather than left out, so it still fills column 2 and the title stays over columns
		// 3 to 5.
		lblSlot.setVisible(false);
		

		// Column 3 to 5 -> Part Number Title
		final Label lblPartNumber = new Label(compositeDownNSS, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,3,1));
		

		//  Maintenance and Fops Part Number
		// Maintenance
		btnMaintenance = new Button(compositeDownNSS, SWT.CHECK);
		btnMaintenance.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.maintenance"));
		btnMaintenance.setLayoutData(new GridData());
		btnMaintenance.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The shared row is enabled while either Maintenance or Flight ops is ticked; the
				// Flight ops handler uses the same test, so the order of clicks does not matter.
				if (btnMaintenance.getSelection() || btnFlightOps.getSelection()) {
					txtPartNumberMaintFops.setEnabled(true);
					txtMCMaintFops.setEnabled(true);
				} else {
					txtPartNumberMaintFops.setEnabled(false);
					txtMCMaintFops.setEnabled(false);
				}
				setPageComplete(fieldChecking());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		cmbMaintenanceSlot = new Combo (compositeDownNSS, SWT.READ_ONLY);
		// Combos hold 1 to 15 and start on the first entry; though hidden, they still give the
		// slot getters a value.
		addValuesToCombobox(cmbMaintenanceSlot);
		cmbMaintenanceSlot.select(0);
		cmbMaintenanceSlot.setLayoutData(new GridData());

		// Hide it
		cmbMaintenanceSlot.setVisible(false);


		// Manufacturer code 
		txtMCMaintFops = new Text(compositeDownNSS, SWT.BORDER);
		// Prefilled with the manufacturer code from initializeData; it starts empty if the
		// icaoCode property was unset.
		txtMCMaintFops.setText(pnData.getManufacturerCode());
		txtMCMaintFops.setTextLimit(3);
		// Disabled until Maintenance or Flight ops is ticked.
		txtMCMaintFops.setEnabled(false);
		txtMCMaintFops.setLayoutData(gd_col3_rowspan2);
		txtMCMaintFops.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumberMaintFops.getText().length()==10) && (txtMCMaintFops.getText().length()==3))
				{
					// Runs only when the code has 3 characters and the number 10, so
					// calculateChecksum sees 13 characters. Otherwise the label is cleared, the
					// assembled part number is at most 13 characters, and fieldChecking rejects
					// it.
					String checkSum = calculateChecksum(txtMCMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase());
					// The result is stored in the shared pnData and read back for the label, so
					// pnData holds the checksum of whichever row was edited last.
					pnData.setChecksum(checkSum);
					lblMaintFops.setText(pnData.getChecksum());
				}
				else
					lblMaintFops.setText("");
				
				setPageComplete(fieldChecking());
			}
		}));

		// Checksum label
		lblMaintFops = new Label(compositeDownNSS, SWT.NONE);
		// Starts with whatever checksum pnData holds, which may come from an earlier view; the
		// listeners replace it on the next edit.
		lblMaintFops.setText(pnData.getChecksum());
		lblMaintFops.setLayoutData(gd_col3b_rowspan2);


		// Maintenance / Flight ops Part Number
		txtPartNumberMaintFops = new Text(compositeDownNSS, SWT.BORDER);
		txtPartNumberMaintFops.setEnabled(false);
		// Ten characters, plus the 3-character code and 2-character checksum, give the 15 that
		// fieldChecking requires.
		txtPartNumberMaintFops.setTextLimit(10);
		txtPartNumberMaintFops.setLayoutData(gd_col4_rowspan2);
		// Same computation as the code field's listener, so the checksum follows whichever of the
		// two fields is edited last.
		txtPartNumberMaintFops.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumberMaintFops.getText().length()==10) && (txtMCMaintFops.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblMaintFops.setText(pnData.getChecksum());
				}
				else
					lblMaintFops.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumberMaintFops.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				// A refused keystroke is dropped; an accepted letter is upper-cased before
				// insertion, so a typed a is stored as A.
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Flight ops
		btnFlightOps = new Button(compositeDownNSS, SWT.CHECK);
		btnFlightOps.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.fops"));
		btnFlightOps.setLayoutData(new GridData());
		btnFlightOps.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnMaintenance.getSelection() || btnFlightOps.getSelection()) {
					txtPartNumberMaintFops.setEnabled(true);
					txtMCMaintFops.setEnabled(true);
				} else {
					txtPartNumberMaintFops.setEnabled(false);
					txtMCMaintFops.setEnabled(false);
				}
				setPageComplete(fieldChecking());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		cmbFlightOpsSlot = new Combo (compositeDownNSS, SWT.READ_ONLY);
		addValuesToCombobox(cmbFlightOpsSlot);
		cmbFlightOpsSlot.select(0);
		cmbFlightOpsSlot.setLayoutData(new GridData());

		// Hide it
		cmbFlightOpsSlot.setVisible(false);
		
		// Cabin button & combo(needed always exists but hide or not)
		btnCabin = new Button(compositeDownNSS, SWT.CHECK);
		btnCabin.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.cabin"));
		btnCabin.setLayoutData(new GridData());
		// Cabin has its own code, checksum and number row, enabled only while Cabin is ticked.
		btnCabin.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (btnCabin.getSelection()) {
					txtPartNumberCabin.setEnabled(true);
					txtMCCabin.setEnabled(true);
				} else {
					txtPartNumberCabin.setEnabled(false);
					txtMCCabin.setEnabled(false);
				}
				setPageComplete(fieldChecking());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		cmbCabinSlot = new Combo (compositeDownNSS, SWT.READ_ONLY);
		addValuesToCombobox(cmbCabinSlot);
		cmbCabinSlot.select(0);
		cmbCabinSlot.setLayoutData(new GridData());
		
		// Hide it
		cmbCabinSlot.setVisible(false);
		
		// Manufacturer code 
		txtMCCabin = new Text(compositeDownNSS, SWT.BORDER);
		txtMCCabin.setText(pnData.getManufacturerCode());
		txtMCCabin.setTextLimit(3);
		txtMCCabin.setEnabled(false);
		txtMCCabin.setLayoutData(gd_col3);
		txtMCCabin.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumberCabin.getText().length()==10) && (txtMCCabin.getText().length()==3))
				{
					// The Cabin checksum also goes through pnData, overwriting any Maintenance or
					// Flight ops value stored there; each label keeps its own text.
					String checkSum = calculateChecksum(txtMCCabin.getText() + txtPartNumberCabin.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblCabin.setText(pnData.getChecksum());
				}
				else
					lblCabin.setText("");
				
				setPageComplete(fieldChecking());

			}
		}));
		
		// Checksum label
		lblCabin = new Label(compositeDownNSS, SWT.NONE);
		lblCabin.setText(pnData.getChecksum());
		lblCabin.setLayoutData(gd_col3b);
		
		// Part Number
		txtPartNumberCabin = new Text(compositeDownNSS, SWT.BORDER);
		txtPartNumberCabin.setEnabled(false);
		txtPartNumberCabin.setTextLimit(10);
		txtPartNumberCabin.setLayoutData(gd_col4);
		txtPartNumberCabin.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumberCabin.getText().length()==10) && (txtMCCabin.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCCabin.getText() + txtPartNumberCabin.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblCabin.setText(pnData.getChecksum());
				}
				else
					lblCabin.setText("");
				
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumberCabin.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});
		// Add certification control
		createCertifcationControl();
		// Recomputes the layout so the newly added children get positions and sizes inside the
		// details area.
		loadDetailsContainer.layout(true);
	}

	/***************************************************************************
	 * Create the dynamic composite for LPC part
	 ***************************************************************************/
	private void createLoadLPCControl() 
	{
		/**************** Load Details up composite ****************/
		Composite compositeUpLPC = new Composite(loadDetailsContainer, SWT.NONE);
		// Upper row matches the NSS view: applicability label and date field.
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpLPC.setLayout(gl_nssUp);
		compositeUpLPC.setLayoutData(new GridData());

		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;

		
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 200;
		
		GridData gd_txtup2 = new GridData();
		gd_txtup2.widthHint = 80;
		
		// Applicability date
		lblApplicabilityDate = new Label(compositeUpLPC, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);

		txtApplicabilityDate = new Text(compositeUpLPC, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		txtApplicabilityDate.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		}));

		/**************** Load Details Down composite ****************/
		Composite compositeDownLPC = new Composite(loadDetailsContainer, SWT.NONE);
		// Five columns: a title row (two empty cells, then the part number title over three) and
		// one input row (two empty cells, code, checksum, number).
		GridLayout gl_nssDown = new GridLayout(5, false);
		gl_nssDown.verticalSpacing = 5;
		compositeDownLPC.setLayout(gl_nssDown);
		compositeDownLPC.setLayoutData(new GridData());

		GridData gd_col1 = new GridData();
		gd_col1.widthHint = 180;
		
		GridData gd_col2 = new GridData();
		gd_col2.widthHint = 20;

		GridData gd_col3 = new GridData();
		gd_col3.widthHint = 30;
		gd_col3.horizontalIndent = 20;
		

		GridData gd_col3b = new GridData();
		gd_col3b.widthHint = 30;
		gd_col3b.horizontalIndent = 20;

		GridData gd_col4 = new GridData();
		gd_col4.widthHint=120;

		// Column 1 and 2 -> empty
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(gd_col1);
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(gd_col2);


		// Column 3 to 5 -> Part Number Title
		final Label lblPartNumber = new Label(compositeDownLPC, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,3,1));
		

		// Column 1 and 2 -> empty
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		// A GridData must not be shared by two controls, so the spacers of the second row get
		// copies with the same width.
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(copyGridData(gd_col2));
		
		// Manufacturer code
		txtMCLPC = new Text(compositeDownLPC, SWT.BORDER);
		txtMCLPC.setText(pnData.getManufacturerCode());
		txtMCLPC.setTextLimit(3);
		// Unlike the NSS view, the LPC code and number fields start enabled, since there is no
		// domain checkbox to gate them.
		txtMCLPC.setLayoutData(gd_col3);
		txtMCLPC.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCLPC.getText().length()==3))
				{
					// Same 3-plus-10-character rule as the NSS rows, with the result shown in
					// lblPnLPC.
					String checkSum = calculateChecksum(txtMCLPC.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnLPC.setText(pnData.getChecksum());
				}
				else
					lblPnLPC.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		
		// Checksum
		lblPnLPC = new Label(compositeDownLPC, SWT.NONE);
		lblPnLPC.setText(pnData.getChecksum());
		lblPnLPC.setLayoutData(gd_col3b);
		
		// Part Number
		txtPartNumber = new Text(compositeDownLPC, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCLPC.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCLPC.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnLPC.setText(pnData.getChecksum());
				}
				else
					lblPnLPC.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumber.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});
		
		// Add certification control
		createCertifcationControl();
		// Lays out the up, down and certification composites just added.
		loadDetailsContainer.layout(true);
	}

	/***************************************************************************
	 * Create the Certification control
	 ***************************************************************************/
	private void createCertifcationControl() 
	{
		// Built at the end of every details view, so it is disposed and rebuilt with them, and the
		// preferred certificate path is refilled each time.
		Composite compositeSignLoad = new Composite(loadDetailsContainer, SWT.NONE);
		// Three columns. Checkbox row: checkbox plus two empty labels. Path row: label, path
		// field, browse button. Password row: label, then the field spanning two columns.
		GridLayout gl_signUp = new GridLayout(3, false);
		gl_signUp.marginTop = 5;
		gl_signUp.verticalSpacing = 5;
		compositeSignLoad.setLayout(gl_signUp);
		compositeSignLoad.setLayoutData(new GridData());
		
		// Sign button
		btnSignLoad = new Button(compositeSignLoad, SWT.CHECK);
		btnSignLoad.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.certif.check"));
		btnSignLoad.setLayoutData(new GridData());
		btnSignLoad.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				// Certificate path
				lblCertificatePath.setVisible(btnSignLoad.getSelection());
				txtCertificatePath.setVisible(btnSignLoad.getSelection());
				btnFile.setVisible(btnSignLoad.getSelection());
				lblCertificatePassword.setVisible(btnSignLoad.getSelection());
				txtCertificatePassword.setVisible(btnSignLoad.getSelection());
				// Hiding the fields does not clear them; fieldChecking ignores them only because
				// getSignLoad returns false.
				setPageComplete(fieldChecking());
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Empty
		new Label(compositeSignLoad, SWT.NONE);
		// The two empty labels fill the rest of the checkbox row, so the path label starts a new
		// row.
		new Label(compositeSignLoad, SWT.NONE);
		
		// Certificate path
		lblCertificatePath = new Label(compositeSignLoad, SWT.NONE);
		lblCertificatePath.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.certif.path"));
		// Hidden until the signing checkbox is ticked, like the other four certificate controls.
		lblCertificatePath.setVisible(false);
		lblCertificatePath.setLayoutData(new GridData());
		
		GridData gd_txtFile = new GridData();
		gd_txtFile.widthHint = 250;
		txtCertificatePath = new Text(compositeSignLoad, SWT.BORDER | SWT.NONE);
		txtCertificatePath.setVisible(false);
		txtCertificatePath.setLayoutData(gd_txtFile);
		txtCertificatePath.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});
		// Prefills the path from the plug-in preference load_certificate_path; only a non-null
		// value is copied into the field.
		if (ManualManagerUIActivator
				.getDefault()
				.getPreferenceStore()
				.getString("load_certificate_path") != null) {
			txtCertificatePath.setText(ManualManagerUIActivator
					.getDefault()
					.getPreferenceStore()
					.getString(
							"load_certificate_path"));
		}

		// Certificate path + button
		GridData gd_btnFile = new GridData();
		gd_btnFile.widthHint = 100;
		btnFile = new Button(compositeSignLoad, SWT.PUSH);
		btnFile.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.button"));
		btnFile.setVisible(false);
		btnFile.setLayoutData(gd_btnFile);
		btnFile.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented on the active workbench window's shell.
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.button"));
				String[] extension = new String[1];
				// A single all-files filter, so any file can be chosen.
				extension[0] = "*.*";
				dlg.setFilterExtensions(extension);

				String certifPath = dlg.open();
				// null means the dialog was cancelled, and the field keeps its text.
				if (certifPath == null) {
					// Do nothing
				} else {
					File certificate = new File(certifPath);
					// Only a path that exists on disk replaces the field's text.
					if (certificate.exists()) {
						txtCertificatePath.setText(certifPath);
					}

				}
				txtCertificatePath.setFocus();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		// Certificate label
		lblCertificatePassword = new Label(compositeSignLoad, SWT.NONE);
		lblCertificatePassword.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.certif.password"));
		lblCertificatePassword.setVisible(false);
		lblCertificatePassword.setLayoutData(new GridData());
		
		GridData gd_txtPassword = new GridData();
		gd_txtPassword.widthHint = 100;
		// PASSWORD style masks the typed characters on screen; getCertificatePassword still
		// returns the plain text.
		txtCertificatePassword = new Text(compositeSignLoad, SWT.BORDER | SWT.PASSWORD);
		txtCertificatePassword.setVisible(false);
		// Spans the two remaining columns of the three-column grid.
		txtCertificatePassword.setLayoutData(new GridData(SWT.NONE, SWT.NONE,false,false,2,1));
		txtCertificatePassword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});
	}

	
	/***************************************************************************
	 * Create the dynamic composite for A350ADS part
	 ***************************************************************************/
	private void createLoadA350ADSControl() 
	{
		/**************** Load Details up composite ****************/
		Composite compositeUpA350ADS = new Composite(loadDetailsContainer, SWT.NONE);
		// Same structure as the LPC view, plus a hidden slot combo in the input row and the
		// A350ADS code and checksum fields.
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpA350ADS.setLayout(gl_nssUp);
		compositeUpA350ADS.setLayoutData(new GridData());

		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;

		
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 120;

		
		// Applicability date
		lblApplicabilityDate = new Label(compositeUpA350ADS, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);

		txtApplicabilityDate = new Text(compositeUpA350ADS, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup);
		txtApplicabilityDate.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		}));

		/**************** Load Details Down composite ****************/
		Composite compositeDownA350ADS = new Composite(loadDetailsContainer, SWT.NONE);
		// Five columns. Title row: empty cell, hidden slot label, title over three columns. Input
		// row: empty cell, hidden slot combo, code, checksum, number.
		GridLayout gl_nssDown = new GridLayout(5, false);
		gl_nssDown.verticalSpacing = 5;
		compositeDownA350ADS.setLayout(gl_nssDown);
		compositeDownA350ADS.setLayoutData(new GridData());

		GridData gd_col1 = new GridData();
		gd_col1.widthHint = 180;
		
		GridData gd_col2 = new GridData();
		gd_col2.widthHint = 20;

		GridData gd_col3 = new GridData();
		gd_col3.widthHint = 30;
		gd_col3.horizontalIndent = 20;
		

		GridData gd_col3b = new GridData();
		gd_col3b.widthHint = 30;
		gd_col3b.horizontalIndent = 20;

		GridData gd_col4 = new GridData();
		gd_col4.widthHint=120;

		// Column 1 -> empty
		new Label(compositeDownA350ADS, SWT.NONE).setLayoutData(gd_col1);
		
		// Column 2 -> slot title
		final Label lblSlot = new Label(compositeDownA350ADS, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false);
		

		// Column 3 to 5 -> Part Number Title
		final Label lblPartNumber = new Label(compositeDownA350ADS, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,3,1));

		
		// Column 1 -> empty
		new Label(compositeDownA350ADS, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		
		// Combo slot row hidden 
		cmbSlot = new Combo (compositeDownA350ADS, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		// The combo takes column 2's width through a copy, because the slot label already owns
		// gd_col2.
		cmbSlot.setLayoutData(copyGridData(gd_col2));

		// Hide it
		cmbSlot.setVisible(false);
		
		// Manufacturer code
		txtMCA350ADS = new Text(compositeDownA350ADS, SWT.BORDER);
		txtMCA350ADS.setText(pnData.getManufacturerCode());
		txtMCA350ADS.setTextLimit(3);
		txtMCA350ADS.setLayoutData(gd_col3);
		txtMCA350ADS.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCA350ADS.getText().length()==3))
				{
					// At event time txtPartNumber points to this view's number field, which is
					// created a few lines below.
					String checkSum = calculateChecksum(txtMCA350ADS.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnA350ADS.setText(pnData.getChecksum());
				}
				else
					lblPnA350ADS.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		
		// Checksum
		lblPnA350ADS = new Label(compositeDownA350ADS, SWT.NONE);
		lblPnA350ADS.setText(pnData.getChecksum());
		lblPnA350ADS.setLayoutData(gd_col3b);
		
		// Part Number
		txtPartNumber = new Text(compositeDownA350ADS, SWT.BORDER);
		// Reassigning the shared field means getPartNumber, getA350PartNumber and
		// getCadocPartNumber all read this same text from now on.
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCA350ADS.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCA350ADS.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnA350ADS.setText(pnData.getChecksum());
				}
				else
					lblPnA350ADS.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumber.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});
		// Certification controls are appended last, so they sit below the part number grid.
		createCertifcationControl();
		loadDetailsContainer.layout(true);
	}

	/***************************************************************************
	 * Create the dynamic composite for Cadoc part
	 ***************************************************************************/
	private void createLoadCadocControl() 
	{
		/**************** Load Details up composite ****************/
		Composite compositeUpCadoc = new Composite(loadDetailsContainer, SWT.NONE);
		// Same layout as the A350ADS view, but writing into the Cadoc code and checksum fields.
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpCadoc.setLayout(gl_nssUp);
		compositeUpCadoc.setLayoutData(new GridData());

		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 120;

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpCadoc, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);

		txtApplicabilityDate = new Text(compositeUpCadoc, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup);
		txtApplicabilityDate.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		}));

		/**************** Load Details Down composite ****************/
		Composite compositeDownCadoc = new Composite(loadDetailsContainer, SWT.NONE);
		GridLayout gl_nssDown = new GridLayout(5, false);
		gl_nssDown.verticalSpacing = 5;
		compositeDownCadoc.setLayout(gl_nssDown);
		compositeDownCadoc.setLayoutData(new GridData());

		GridData gd_col1 = new GridData();
		gd_col1.widthHint = 180;
		
		GridData gd_col2 = new GridData();
		gd_col2.widthHint = 20;

		GridData gd_col3 = new GridData();
		gd_col3.widthHint = 30;
		gd_col3.horizontalIndent = 20;
		

		GridData gd_col3b = new GridData();
		gd_col3b.widthHint = 30;
		gd_col3b.horizontalIndent = 20;

		GridData gd_col4 = new GridData();
		gd_col4.widthHint=120;

		// Column 1 -> empty
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(gd_col1);
		
		// Column 2 -> slot title
		final Label lblSlot = new Label(compositeDownCadoc, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false);
		

		// Column 3 to 5 -> Part Number Title
		final Label lblPartNumber = new Label(compositeDownCadoc, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,3,1));

		
		// Column 1 -> empty
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		
		// Combo slot row hidden 
		cmbSlot = new Combo (compositeDownCadoc, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));

		// Hide it
		cmbSlot.setVisible(false);
		
		// Manufacturer code
		txtMCCadoc = new Text(compositeDownCadoc, SWT.BORDER);
		txtMCCadoc.setText(pnData.getManufacturerCode());
		txtMCCadoc.setTextLimit(3);
		txtMCCadoc.setLayoutData(gd_col3);
		txtMCCadoc.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCCadoc.getText().length()==3))
				{
					// The Cadoc checksum goes through the shared pnData like the other views.
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				}
				else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		
		// Checksum
		lblPnCadoc = new Label(compositeDownCadoc, SWT.NONE);
		lblPnCadoc.setText(pnData.getChecksum());
		lblPnCadoc.setLayoutData(gd_col3b);
		
		// Part Number
		txtPartNumber = new Text(compositeDownCadoc, SWT.BORDER);
		// Again reassigns the shared part number field, now to the Cadoc view's text.
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCCadoc.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				}
				else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumber.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});
		createCertifcationControl();
		loadDetailsContainer.layout(true);
	}

	/***************************************************************************
	 * Flush the composite for dynamic controls used during loads creation
	 ***************************************************************************/
	private void flushLoadDynComposite()
	{
		// Disposes every child of the details area, which also disposes their descendants. The
		// widget fields are not cleared, so the getters rely on isDisposed afterwards.
		Control controls[] = loadDetailsContainer.getChildren();
		for(Control c:  controls)
		{
			c.dispose();						
		}
	}

	/***************************************************************************
	 * Add values to Combobox
	 ***************************************************************************/
	private void addValuesToCombobox(Combo cmbSlot) 
	{
		// Inserts the strings 1 to 15 at indexes 0 to 14, so select(0) shows 1. The parameter
		// named cmbSlot shadows the field, so only the passed combo is filled.
		for (int i = 1; i <= 15; i++) {
			cmbSlot.add(String.valueOf(i), i - 1);
		}
	}

	/***************************************************************************
	 * Initialization of data
	 * 
	 * @param pRootFilePath
	 *            the documentroot file path
	 * @throws Exception
	 *             when any problems occur.
	 ***************************************************************************/
	public void initializeData(String pRootFilePath) throws Exception {
		// Initialize the part number
		pnData = PartNumber.buildNullPartNumber();
		// The manufacturer code comes from the icaoCode JVM system property; when it is unset the
		// code becomes an empty string and the code fields start empty.
		String icaoCode = System.getProperty("icaoCode");
		if (icaoCode == null) {
			icaoCode = "";
		}
		pnData.setManufacturerCode(icaoCode);
		// These PartNumber settings are fixed here, before any details view reads pnData.
		pnData.setFormatATA2000();
		pnData.setIgnoreExcludedCharacters(false);

		// Check the document root file
		if (pRootFilePath != null) {
			// If the metainfo.xml has been detected, use the meta info parser
			// to retrieve the rev-date
			if (pRootFilePath.endsWith("metainfo.xml")) {

				// Getting rev-date
				MetaInfoParser lMetaInfoParser = new MetaInfoParser();
				lMetaInfoParser.parse(pRootFilePath);

				issueNumber = lMetaInfoParser.getIssueNumber();

				String lRevDate= lMetaInfoParser.getRevDate();
				// rev-date is expected as yyyyMMdd'T'HHmmss. Any other text makes parse throw
				// ParseException, ending initializeData before revDate and the fields after it are
				// stored.
				SimpleDateFormat sdfXML = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
				SimpleDateFormat sdfWizardApplicability = new SimpleDateFormat("dd.MM.yyyy");
				Date lRevDateAsDate = sdfXML.parse(lRevDate);

				revDate = lRevDate;
				// Shown in the wizard as dd.MM.yyyy, so the time part is dropped.
				applicabilityDate = sdfWizardApplicability.format(lRevDateAsDate);
				publicationModel = lMetaInfoParser.getPublicationModel();
				cus = lMetaInfoParser.getCus();
			}
			// View document root file, used to initialize the rev-date
			else if ("*.view"
					.endsWith(pRootFilePath.substring(
							pRootFilePath.lastIndexOf('.'),
							pRootFilePath.length()))) {
				// Reached for a path whose last extension is .view, matched case-sensitively: the
				// text from the last dot must be a tail of the literal, and its only tail starting
				// with a dot is .view. A path with no dot gives lastIndexOf -1, and substring then
				// throws StringIndexOutOfBoundsException.
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
				org.w3c.dom.Document viewDocument = documentBuilder.parse(new File(pRootFilePath));
				org.w3c.dom.Node rootNode = viewDocument.getDocumentElement();
				// The root element must carry a rev-date attribute; without it getNamedItem
				// returns null and getNodeValue throws NullPointerException.
				String lApplicabilityDate = rootNode.getAttributes().getNamedItem("rev-date").getNodeValue();

				// Format
				SimpleDateFormat sdfXML = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat sdfWizard = new SimpleDateFormat("dd.MM.yyyy");
				// Here the date is a plain yyyy-MM-dd value, reformatted into the same dd.MM.yyyy
				// display form. revDate, issueNumber and cus stay unset.
				Date appDate = sdfXML.parse(lApplicabilityDate);
				
				applicabilityDate = sdfWizard.format(appDate);
			}
			// Start file: applicability date is the current date
			else if ("Start.xml".endsWith(pRootFilePath.substring(pRootFilePath.lastIndexOf('.'), pRootFilePath.length()))) {
				// Reached for any other path ending in .xml, by the same tail-of-literal test. The
				// file is parsed only to confirm that its root element is named start, case
				// ignored.
				DocumentBuilderFactory builderFactory = DocumentBuilderFactory
						.newInstance();
				// Do not resolve external entities
				builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
				org.w3c.dom.Document startFileDocument = documentBuilder.parse(new File(pRootFilePath));
				org.w3c.dom.Node rootNode = startFileDocument.getDocumentElement();
				if (rootNode == null || !"start".equalsIgnoreCase(rootNode.getNodeName())) {
					throw new Exception("Invalid document root file: " + pRootFilePath);
				}
				SimpleDateFormat sdfWizard = new SimpleDateFormat("dd.MM.yyyy");
				// No date is read from a start file; today's date is used instead.
				applicabilityDate = sdfWizard.format(new Date());
			} else {
				// Any other extension is rejected, and so is a null path below.
				throw new Exception("Invalid document root file: " + pRootFilePath);
			}
		} else {
			throw new Exception("Invalid document root file: " + pRootFilePath);
		}
	}

	/**
	 * Copy the width hint and indent of a layout data into a new instance
	 */
	private GridData copyGridData(GridData source) {
		// Only widthHint and horizontalIndent are copied; spans and alignment stay at the GridData
		// defaults.
		GridData copy = new GridData();
		copy.widthHint = source.widthHint;
		copy.horizontalIndent = source.horizontalIndent;
		return copy;
	}

	/************************************************************************
	 * Compute the checksum
	 ************************************************************************/
	private String calculateChecksum(String partNumber) 
	{
		// Folds every character with XOR and returns the result as upper-case hex padded to at
		// least two digits. Example: "ABC" gives 0x41 ^ 0x42 = 0x03, then 0x03 ^ 0x43 = 0x40, so "40". The
		// input must not be empty, since the first character is read unconditionally. The callers
		// pass 3 + 10 = 13 characters only after checking both lengths.
		char[] ascii = partNumber.toCharArray();
		int xor = ascii[0];
		for (int i = 1; i < ascii.length; i++)
			xor = xor ^ ascii[i];
		// A result below 0x10 gets a leading zero, so for characters below 0x100 the checksum is
		// always two characters long.
		return String.format("%02X", xor);
	}
	
	/**************** Page management ****************/
	public boolean fieldChecking() 
	{
		// Validation runs unless the page is in full publish mode with none of NSS, LPC or A350ADS
		// ticked. The Cadoc and Eqrh tests sit outside the mode check, so a ticked Cadoc or Eqrh
		// box forces validation in either mode. Example: full publish mode with nothing ticked
		// skips straight to return true, while quick packaging with nothing ticked enters the
		// block and fails at the date or at the final else.
		if(!isFullPublishMode || (isFullPublishMode && (getLoadNSS() || getLoadLPC() || getLoadA350ADS())) || getLoadCadoc() || getLoadEqrh() )
		{
			// records date
			if(getApplicabilityDate() == null || getApplicabilityDate().isEmpty())
				return false;
	
			/** Records part number **/
			if(getLoadNSS())
			{
				// NSS needs at least one domain ticked, and each ticked group must then assemble
				// to exactly 15 characters.
				if(getMaintenance() || getFlightOps() || getCabin())
				{
					// Records checksum part number
					if(getMaintenance() || getFlightOps())
					{
						// 15 is the 3-character code plus the 2-character checksum plus the
						// 10-character number. An empty checksum label gives 13 and any shorter
						// field less. The null test covers a field group that was never built.
						if(getPartNumberMaintFops() == null || (getPartNumberMaintFops() != null && getPartNumberMaintFops().length()!=15))
						{
							return false;
						}
					}
	
					// Cabin
					if(getCabin())
					{
						// Cabin
						if(getPartNumberCabin() == null || (getPartNumberCabin() != null && getPartNumberCabin().length()!=15))
						{
							return false;
						}
					}
				}
				else
					return false;
			}
			else if(getLoadLPC())
			{
				// LPC applies the same 15-character test to getPartNumber.
				if(getPartNumber() == null || (getPartNumber() != null && getPartNumber().length()!=15))
				{
					return false;
				}
			}
			else if(getLoadA350ADS())
			{
				// A350ADS also needs issueNumber, revDate and cus, which only a metainfo.xml root
				// file supplies.
				if(getA350PartNumber() == null || (getA350PartNumber() != null && getA350PartNumber().length()!=15) 
						|| (issueNumber == null || issueNumber.isEmpty())
						|| (revDate == null || revDate.isEmpty())
						|| (cus == null || cus.isEmpty()))
				{
					return false;
				}
			}
			else if(getLoadCadoc())
			{
				if(getCadocPartNumber() == null || (getCadocPartNumber() != null && getCadocPartNumber().length()!=15))
				{
					return false;
				}
			}
			else if(getLoadCadoc() || getLoadEqrh())
			{
				// Reached only with Eqrh ticked and Cadoc not. The Eqrh view writes into the Cadoc
				// fields, so the same Cadoc getter is tested.
				if(getCadocPartNumber() == null || (getCadocPartNumber() != null && getCadocPartNumber().length()!=15))
				{
					return false;
				}
			}
			else
			{
				// Validation running with no load type ticked means the page is incomplete.
				return false;			
			}
	
	
			/** Certification Part **/
			if(getSignLoad())
			{
				// Check certificate path and password
				if((getCertificatePath() == null || getCertificatePath().isEmpty())  || (getCertificatePassword() == null || getCertificatePassword().isEmpty()))
				{
					return false;	
				}
			}
		}
		// Also reached directly when validation is skipped in full publish mode.
		return true;
	}

	/**
	 * Called by every part number verify listener. Its answer becomes doit, so false drops the
	 * keystroke before the text changes.
	 */
	private boolean isCharacterOKForPartNumber(VerifyEvent input)
	{
		// Accepts letters and digits except I, O, Q and Z in either case; backspace and delete are
		// the only other keys let through. Only the typed character is examined, not e.text, so a change
		// that carries no typed character is refused.
		if(!Character.isLetterOrDigit(input.character) ||
				("i".equalsIgnoreCase(String.valueOf(input.character)) ||
						"o".equalsIgnoreCase(String.valueOf(input.character)) ||
						"q".equalsIgnoreCase(String.valueOf(input.character)) ||
						"z".equalsIgnoreCase(String.valueOf(input.character))))
		{
			/** Specific case accept if backspace or delete **/
			if(input.keyCode == SWT.BS || input.keyCode == SWT.DEL)
				return true;

			return false;
		}
		return true;
	}
	/**************** Getters and Setters functions ****************/
	public boolean getLoadNSS()
	{
		// False before set 1 is built and after a flush disposes the box; otherwise the checkbox
		// state.
		if(btnLoadNSS == null || btnLoadNSS.isDisposed() || !btnLoadNSS.getSelection())
			return false;
		else 
			return true;
	}
	
	public boolean getLoadLPC()
	{
		if(btnLoadLPC == null || btnLoadLPC.isDisposed() || !btnLoadLPC.getSelection())
			return false;
		else 
			return true;
	}
	
	public boolean getLoadA350ADS()
	{
		if(btnLoadA350ADS == null || btnLoadA350ADS.isDisposed() || !btnLoadA350ADS.getSelection())
			return false;
		else 
			return true;
	}
	public boolean getLoadCadoc() {
		if(btnLoadCadoc == null || btnLoadCadoc.isDisposed() || !btnLoadCadoc.getSelection())
			return false;
		else 
			return true;
	}
	
	public boolean getLoadEqrh() {
		if(btnLoadEqrh == null || btnLoadEqrh.isDisposed() || !btnLoadEqrh.getSelection())
			return false;
		else 
			return true;
	}
	
	/**
	 * The domain checkboxes exist only in the NSS view, so in every other view these three return
	 * false.
	 */
	public boolean getMaintenance()
	{
		if(btnMaintenance == null)
			return false;
		else if(btnMaintenance.isDisposed())
			return false;
		else 
			return btnMaintenance.getSelection();
	}

	public boolean getFlightOps()
	{
		if(btnFlightOps == null)
			return false;
		else if(btnFlightOps.isDisposed())
			return false;
		else 
			return btnFlightOps.getSelection();
	}

	public boolean getCabin()
	{
		if(btnCabin == null)
			return false;
		else if(btnCabin.isDisposed())
			return false;
		else 
			return btnCabin.getSelection();
	}

	public String getIdentifier()
	{
		if(txtIdentifier == null)
			return null;
		else if(txtIdentifier.isDisposed())
			return "";
		else 
			return txtIdentifier.getText();
	}

	public String getPackageName()
	{
		if(txtPackageName == null)
			return null;
		else if(txtPackageName.isDisposed())
			return "";
		else 
			return txtPackageName.getText();
	}

	/**
	 * null before any details view exists and empty once it is disposed; fieldChecking treats both
	 * as missing.
	 */
	public String getApplicabilityDate()
	{
		if(txtApplicabilityDate == null)
			return null;
		else if(txtApplicabilityDate.isDisposed())
			return "";
		else 
			return txtApplicabilityDate.getText();
	}

	public String getPartNumberMaintFops() 
	{
		// Joins code, checksum label and upper-cased number, 3 + 2 + 10 characters, into the
		// 15-character value fieldChecking expects. lblMaintFops lives in the same composite as
		// the two tested fields, so it is disposed together with them.
		if(txtPartNumberMaintFops == null || txtMCMaintFops == null)
			return null;
		else if(txtPartNumberMaintFops.isDisposed() || txtMCMaintFops.isDisposed())
			return "";
		else 
			return txtMCMaintFops.getText() + lblMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase();
	}

	public String getPartNumberCabin() 
	{
		if(txtPartNumberCabin == null || txtMCCabin == null)
			return null;
		else if(txtPartNumberCabin.isDisposed() || txtMCCabin.isDisposed())
			return "";
		else 
			return txtMCCabin.getText() + lblCabin.getText() + txtPartNumberCabin.getText().toUpperCase();
	}

	public String getPartNumber() 
	{
		// Tests pnData and txtMCLPC for null. A non-null txtMCLPC means the LPC view was built,
		// which also assigned txtPartNumber.
		if(pnData == null || txtMCLPC == null)
			return null;
		else if(txtPartNumber.isDisposed() || txtMCLPC.isDisposed())
			return "";
		else 
			return txtMCLPC.getText() + lblPnLPC.getText() + txtPartNumber.getText().toUpperCase();
	}

	/**
	 * The slot getters return the hidden combo's text, which is the first entry, 1, unless changed
	 * in code.
	 */
	public String getMaintenanceSlot()
	{
		if(cmbMaintenanceSlot == null)
			return null;
		else if(cmbMaintenanceSlot.isDisposed())
			return "";
		else 
			return cmbMaintenanceSlot.getText();
	}

	public String getFlightOpsSlot()
	{
		if(cmbFlightOpsSlot == null)
			return null;
		else if(cmbFlightOpsSlot.isDisposed())
			return "";
		else 
			return cmbFlightOpsSlot.getText();
	}

	public String getCabinSlot()
	{
		if(cmbCabinSlot == null)
			return null;
		else if(cmbCabinSlot.isDisposed())
			return "";
		else 
			return cmbCabinSlot.getText();
	}
	
	public String getSlot()
	{
		if(cmbSlot == null)
			return null;
		else if(cmbSlot.isDisposed())
			return "";
		else 
			return cmbSlot.getText();
	}

	/**
	 * False until a certification composite has been built and again once it is disposed.
	 */
	public boolean getSignLoad() {

		if(btnSignLoad == null)
			return false;
		else if(btnSignLoad.isDisposed())
			return false;
		else 
			return btnSignLoad.getSelection();
	}

	public String getCertificatePath() 
	{
		if(txtCertificatePath == null)
			return null;
		else if(txtCertificatePath.isDisposed())
			return "";
		else 
			return txtCertificatePath.getText();
	}

	public String getCertificatePassword() 
	{
		if(txtCertificatePassword == null)
			return null;
		else if(txtCertificatePassword.isDisposed())
			return "";
		else 
			return txtCertificatePassword.getText();
	}
	
	/**
	 * Returns the field as it stands, possibly null or disposed, so callers must check before use.
	 */
	public Text getTxtMCMaintFops()
	{
		return txtMCMaintFops;
	}

	public Text getTxtMCCabin()
	{
		return txtMCCabin;
	}

	public Text getTxtMCLPC()
	{
		return txtMCLPC;
	}
	
	/**
	 * Empties both the type row and the details area; a createLoadControlSet call is needed to
	 * rebuild them.
	 */
	public void flushAllComposites()
	{
		flushComposite(loadTypeContainer);
		flushComposite(loadDetailsContainer);
	}
	
	/***************************************************************************
	 * Flush any composite
	 ***************************************************************************/
	public void flushComposite(Composite pComposite)
	{
		// Disposes only direct children; disposing a composite takes its descendants with it.
		Control controls[] = pComposite.getChildren();
		for(Control lChild:  controls)
			lChild.dispose();						
			
	}

	/**************** New signature load domain ****************/
	// A350 getter
	public String getA350PartNumber() 
	{
		// Same assembly as getPartNumber but with the A350ADS code and checksum; the number comes
		// from the shared txtPartNumber.
		if(pnData == null || txtMCA350ADS == null)
			return null;
		else if(txtPartNumber.isDisposed() || txtMCA350ADS.isDisposed())
			return "";
		else 
			return txtMCA350ADS.getText() + lblPnA350ADS.getText() + txtPartNumber.getText().toUpperCase();
	}
	
	public Text getTxtMCA350ADS() {
		return txtMCA350ADS;
	}

	// Cadoc getters 
	public String getCadocPartNumber() 
	{
		// Serves both the Cadoc and the Eqrh views, since both fill txtMCCadoc and lblPnCadoc.
		if(pnData == null || txtMCCadoc == null)
			return null;
		else if(txtPartNumber.isDisposed() || txtMCCadoc.isDisposed())
			return "";
		else 
			return txtMCCadoc.getText() + lblPnCadoc.getText() + txtPartNumber.getText().toUpperCase();
	}
	
	public Text getTxtMCCadoc() {
		return txtMCCadoc;
	}

	// Common getters
	public String getCus() {
		// null unless initializeData read a metainfo.xml file.
		return cus;
	}

	public String getRevDate() {
		return revDate;
	}
	
	public String getIssueNumber() {
		return issueNumber;
	}

	public String getPublicationModel() {
		return publicationModel;
	}

	/**
	 * Same layout and listeners as the Cadoc view and stores into the Cadoc fields, so
	 * getCadocPartNumber and the Cadoc test in fieldChecking also cover Eqrh.
	 */
	private void createLoadEqrhControl() {
		/**************** Load Details up composite ****************/
		Composite compositeUpCadoc = new Composite(loadDetailsContainer, SWT.NONE);
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpCadoc.setLayout(gl_nssUp);
		compositeUpCadoc.setLayoutData(new GridData());

		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 120;

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpCadoc, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);

		txtApplicabilityDate = new Text(compositeUpCadoc, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup);
		txtApplicabilityDate.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		}));

		/**************** Load Details Down composite ****************/
		Composite compositeDownCadoc = new Composite(loadDetailsContainer, SWT.NONE);
		GridLayout gl_nssDown = new GridLayout(5, false);
		gl_nssDown.verticalSpacing = 5;
		compositeDownCadoc.setLayout(gl_nssDown);
		compositeDownCadoc.setLayoutData(new GridData());

		GridData gd_col1 = new GridData();
		gd_col1.widthHint = 180;
		
		GridData gd_col2 = new GridData();
		gd_col2.widthHint = 20;

		GridData gd_col3 = new GridData();
		gd_col3.widthHint = 30;
		gd_col3.horizontalIndent = 20;
		

		GridData gd_col3b = new GridData();
		gd_col3b.widthHint = 30;
		gd_col3b.horizontalIndent = 20;

		GridData gd_col4 = new GridData();
		gd_col4.widthHint=120;

		// Column 1 -> empty
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(gd_col1);
		
		// Column 2 -> slot title
		final Label lblSlot = new Label(compositeDownCadoc, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false);
		

		// Column 3 to 5 -> Part Number Title
		final Label lblPartNumber = new Label(compositeDownCadoc, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,false,false,3,1));

		
		// Column 1 -> empty
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		
		// Combo slot row hidden 
		cmbSlot = new Combo (compositeDownCadoc, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));

		// Hide it
		cmbSlot.setVisible(false);
		
		// Manufacturer code
		txtMCCadoc = new Text(compositeDownCadoc, SWT.BORDER);
		txtMCCadoc.setText(pnData.getManufacturerCode());
		txtMCCadoc.setTextLimit(3);
		txtMCCadoc.setLayoutData(gd_col3);
		txtMCCadoc.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCCadoc.getText().length()==3))
				{
					// The checksum goes through pnData and is shown in the shared Cadoc label.
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				}
				else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		
		// Checksum
		lblPnCadoc = new Label(compositeDownCadoc, SWT.NONE);
		lblPnCadoc.setText(pnData.getChecksum());
		lblPnCadoc.setLayoutData(gd_col3b);
		
		// Part Number
		txtPartNumber = new Text(compositeDownCadoc, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener((new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// If PN is entered and PN has the right length
				if((txtPartNumber.getText().length()==10) && (txtMCCadoc.getText().length()==3))
				{
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				}
				else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		}));
		txtPartNumber.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});
		// As in the other views, the certification controls come last, then the details area is
		// laid out again.
		createCertifcationControl();
		loadDetailsContainer.layout(true);
		
	}

}
