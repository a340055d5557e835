package com.briviza.fodm.manual.manager.ui.wizards.publish;

import com.briviza.fodm.domain.manual.PartNumber;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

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

public class PublishStep4Page extends WizardPage {

	// ===== CONSTANTS ===== //
	public static final String PUBLISH_PAGE4_LABEL = "Publish_step4";

	// ===== PRIVATE ATTRIBUTES ===== //
	/**
	 * The body composite
	 */
	private Composite container;

	/**
	 * Load type composite
	 */
	private Composite loadTypeComposite;
	/**
	 * Load details composite
	 */
	private Composite loadDetailsComposite;
	/**
	 * Load type sub composite
	 */
	private Composite loadTypeSubContainer;
	/**
	 * Whether the page is used in full publish mode
	 */
	private boolean isFullPublishMode;
	/**
	 * The applicability date
	 */
	private String applicabilityDate;

	/**
	 * Part number of the product to upload
	 */
	private PartNumber pnData;

	// Buttons
	/**
	 * Button for loaded type of type A350 ADS
	 */
	private Button btnLoadA350ADS;
	/**
	 * Button for loaded type of type Cadoc
	 */
	private Button btnLoadCadoc;
	/**
	 * Button for loaded type of type NSS
	 */
	private Button btnLoadNSS;
	/**
	 * Button for loaded type of type LPC
	 */
	private Button btnLoadLPC;
	/**
	 * Button for loaded type of type Maintenance
	 */
	private Button btnMaintenance;
	/**
	 * Button for loaded type of type FlightOps
	 */
	private Button btnFlightOps;
	/**
	 * Button for loaded type of type Cabin
	 */
	private Button btnCabin;
	/**
	 * Button for loaded type of type Sign Load
	 */
	private Button btnSignLoad;
	/**
	 * Button for sign path push
	 */
	private Button btnFile;
	/**
	 * Button for loaded type of type Eqrh
	 */
	private Button btnLoadEqrh;

	// Labels
	/**
	 * Label for part number of the A350 ADS product
	 */
	private Label lblPnA350ADS;
	/**
	 * Label for part number of the Cadoc product
	 */
	private Label lblPnCadoc;
	
	/**
	 * Label for applicability date
	 */
	private Label lblApplicabilityDate;
	/**
	 * Label for part number of Maintenance or FlightOps products
	 */
	private Label lblMaintFops;
	/**
	 * Label for part number of Cabin product
	 */
	private Label lblCabin;
	/**
	 * Label for part number of LPC product
	 */
	private Label lblPnLPC;
	/**
	 * Label for certificate path
	 */
	private Label lblCertificatePath;
	/**
	 * Label for certificate password
	 */
	private Label lblCertificatePassword;

	// Texts
	/**
	 * Applicability date input
	 */
	private Text txtApplicabilityDate;
	/**
	 * Part number input for Maintenance and FlightOps
	 */
	private Text txtPartNumberMaintFops;
	/**
	 * Part number input for Cabin domain
	 */
	private Text txtPartNumberCabin;
	/**
	 * Part number input
	 */
	private Text txtPartNumber;
	/**
	 * Certificate path input
	 */
	private Text txtCertificatePath;
	/**
	 * Certificate password input
	 */
	private Text txtCertificatePassword;
	/**
	 * Text manufacturer code input
	 */
	private Text txtMCA350ADS;
	/**
	 * Text manufacturer code input
	 */
	private Text txtMCCadoc;
	/**
	 * Text manufacturer code input
	 */
	private Text txtMCMaintFops;
	/**
	 * Text manufacturer code input
	 */
	private Text txtMCCabin;
	/**
	 * Text manufacturer code input
	 */
	private Text txtMCLPC;

	// Combos
	/**
	 * Maintenance slot combo
	 */
	private Combo cmbMaintenanceSlot;
	/**
	 * FlightOps slot combo
	 */
	private Combo cmbFlightOpsSlot;
	/**
	 * Cabin slot combo
	 */
	private Combo cmbCabinSlot;
	/**
	 * Slot combo
	 */
	private Combo cmbSlot;

	// ===== CONSTRUCTORS ===== //

	/**
	 * @param pageName
	 * @param wizardTitle
	 * @param isFullPublishMode
	 *            : deprecated, only kept for compatibility
	 */
	protected PublishStep4Page(String pageName, String wizardTitle, @Deprecated boolean isFullPublishMode) {
		super(pageName);

		// establish instance variables
		this.isFullPublishMode = isFullPublishMode;

		// set page title and description
		setTitle(wizardTitle);
		// The description depends on the mode. isFullPublishMode also decides when fieldChecking
		// applies its checks.
		if (isFullPublishMode)
			setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.4.description"));
		else
			setDescription(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.description"));

		// No next button at the start
		setPageComplete(false);

	}

	@Override
	protected boolean isCurrentPage() {
		return super.isCurrentPage();
	}

	@Override
	public boolean isPageComplete() {
		return super.isPageComplete();
	}

	// ===== CONTROL CREATION ===== //
	@Override
	public void createControl(Composite parent) {

		// create the parent container and parameters layout
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 5;
		layout.marginTop = 5;

		container.setLayout(layout);

		// Both composites are empty here. createLoadControlSetN and the load type listeners fill
		// them later, so the fixed hints (540 wide, 30 and 320 high) reserve their size in
		// advance.
		final GridData gd_layout_bottom = new GridData();
		gd_layout_bottom.horizontalSpan = 1;
		gd_layout_bottom.widthHint = 540;
		gd_layout_bottom.heightHint = 30;
		final GridLayout gl_bordered = new GridLayout(1, true);
		loadTypeComposite = new Composite(container, SWT.TRANSPARENT);
		loadTypeComposite.setLayout(gl_bordered);
		loadTypeComposite.setLayoutData(gd_layout_bottom);

		final GridData sub_gd_layout_bottom = new GridData();
		sub_gd_layout_bottom.horizontalSpan = 1;
		sub_gd_layout_bottom.widthHint = 540;
		sub_gd_layout_bottom.heightHint = 320;
		final GridLayout sub_gl_bordered = new GridLayout(1, true);
		loadDetailsComposite = new Composite(container, SWT.BORDER);
		loadDetailsComposite.setLayout(sub_gl_bordered);
		loadDetailsComposite.setLayoutData(sub_gd_layout_bottom);

		// set the control
		setControl(container);

	}

	// =====  INIT METHOD  ===== //
	/**
	 * Init method for building the panel composite in wizard case from object.
	 */
	public void createLoadControlSet1() {

		// Each call adds a new sub container under loadTypeComposite. If flushAllComposites is not
		// called first, the check boxes from an earlier call stay alongside the new ones.
		this.loadTypeSubContainer = new Composite(loadTypeComposite, SWT.NONE);
		final GridLayout lLoadTypeLayout = new GridLayout(2, true);

		this.loadTypeSubContainer.setLayout(lLoadTypeLayout);
		final GridData lLoadTypeSubContainerData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);
		lLoadTypeSubContainerData.widthHint = 540;
		this.loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerData);

		btnLoadNSS = new Button(this.loadTypeSubContainer, SWT.CHECK);
		GridData lBtnLoadNSSLayoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		lBtnLoadNSSLayoutData.widthHint = 250;
		lBtnLoadNSSLayoutData.horizontalIndent = 25;
		btnLoadNSS.setLayoutData(lBtnLoadNSSLayoutData);
		btnLoadNSS.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.nss"));
		btnLoadNSS.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnLoadNSS.getSelection()) {
					// Checking NSS clears LPC, so at most one of the two is checked. setSelection
					// does not fire a selection event, so the LPC listener does not run; the
					// details panel is rebuilt here instead.
					btnLoadLPC.setSelection(!btnLoadNSS.getSelection());
					// Disposes the previous details first; otherwise the new composites would be
					// appended below the old ones.
					flushComposite(loadDetailsComposite);
					createLoadNSSControl();
				} else {
					// Unchecking leaves the details panel empty until a load type is checked
					// again.
					flushComposite(loadDetailsComposite);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});

		btnLoadLPC = new Button(this.loadTypeSubContainer, SWT.CHECK);
		GridData lBtnLoadLPCLayoutData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1);
		lBtnLoadLPCLayoutData.widthHint = 250;
		btnLoadLPC.setLayoutData(lBtnLoadLPCLayoutData);
		btnLoadLPC.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.lpc"));
		btnLoadLPC.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnLoadLPC.getSelection()) {
					// Mirror of the NSS listener: checking LPC clears NSS and rebuilds the details
					// panel.
					btnLoadNSS.setSelection(!btnLoadLPC.getSelection());
					flushComposite(loadDetailsComposite);
					createLoadLPCControl();
				} else {
					flushComposite(loadDetailsComposite);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});

		// The controls are added after the page was first laid out, so the composite must be laid
		// out again for them to appear.
		loadTypeComposite.layout(true);

	}

	/**
	 * Init method for building the panel composite in wizard case from object.
	 */
	public void createLoadControlSet2() {

		// create the panel composite
		this.loadTypeSubContainer = new Composite(loadTypeComposite, SWT.NONE);
		final GridLayout lLoadTypeLayout = new GridLayout(1, true);

		this.loadTypeSubContainer.setLayout(lLoadTypeLayout);
		final GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);

		// define the load button A350ADS
		this.loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);
		btnLoadA350ADS = new Button(loadTypeSubContainer, SWT.CHECK | SWT.CENTER);
		btnLoadA350ADS.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnLoadA350ADS.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.a350ads"));
		btnLoadA350ADS.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnLoadA350ADS.getSelection()) {
					flushComposite(loadDetailsComposite);
					createLoadA350ADSControl();
				} else {
					flushComposite(loadDetailsComposite);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});

		loadTypeComposite.layout(true);

	}

	/**
	 * Init method for building the panel composite in wizard case from object.
	 */
	public void createLoadControlSet3() {

		// create the panel composite
		this.loadTypeSubContainer = new Composite(loadTypeComposite, SWT.NONE);
		final GridLayout lLoadTypeLayout = new GridLayout(1, true);

		this.loadTypeSubContainer.setLayout(lLoadTypeLayout);
		final GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);

		// define the load button Cadoc
		this.loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);
		btnLoadCadoc = new Button(loadTypeSubContainer, SWT.CHECK | SWT.CENTER);
		btnLoadCadoc.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnLoadCadoc.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.cadoc"));
		btnLoadCadoc.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (btnLoadCadoc.getSelection()) {
					flushComposite(loadDetailsComposite);
					createLoadCadocControl();
				} else {
					flushComposite(loadDetailsComposite);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});

		loadTypeComposite.layout(true);

	}

	/**
	 * Init method for building the panel composite in wizard case from object.
	 */
	public void createLoadControlSet4() {

		// create the panel composite
		this.loadTypeSubContainer = new Composite(loadTypeComposite, SWT.NONE);
		final GridLayout lLoadTypeLayout = new GridLayout(1, true);

		this.loadTypeSubContainer.setLayout(lLoadTypeLayout);
		final GridData lLoadTypeSubContainerGridData = new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1);

		this.loadTypeSubContainer.setLayoutData(lLoadTypeSubContainerGridData);
		btnLoadEqrh = new Button(loadTypeSubContainer, SWT.CHECK | SWT.CENTER);
		btnLoadEqrh.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));
		btnLoadEqrh.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.eqrh"));

		// create a part number as Cadoc part number
		createLoadEqrhControl();
		// The box is checked only after the panel is built, so any check run during the build
		// still sees Eqrh as unchecked. Once checked and disabled, with no listener attached, the
		// user can never flush this panel.
		btnLoadEqrh.setSelection(true);
		btnLoadEqrh.setEnabled(false);
		loadTypeComposite.layout(true);
	}

	/*
	 * Create NSS publish control
	 */
	private void createLoadNSSControl() {

		// Up PART of composite
		Composite compositeUpNSS = new Composite(loadDetailsComposite, SWT.NONE);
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
		// applicabilityDate comes from initializeData. It must not be null, since SWT's
		// Text.setText rejects null.
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		txtApplicabilityDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

		// Down PART of composite
		Composite compositeDownNSS = new Composite(loadDetailsComposite, SWT.NONE);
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
		gd_col4.widthHint = 120;
		// Rowspan
		GridData gd_col3_rowspan2 = new GridData();
		gd_col3_rowspan2.widthHint = 30;
		gd_col3_rowspan2.horizontalIndent = 20;
		gd_col3_rowspan2.verticalSpan = 2;
		gd_col3_rowspan2.verticalAlignment = SWT.CENTER;
		GridData gd_col3b_rowspan2 = new GridData();
		gd_col3b_rowspan2.widthHint = 30;
		gd_col3b_rowspan2.horizontalIndent = 20;
		gd_col3b_rowspan2.verticalSpan = 2;
		gd_col3b_rowspan2.verticalAlignment = SWT.CENTER;
		GridData gd_col4_rowspan2 = new GridData();
		gd_col4_rowspan2.widthHint = 120;
		gd_col4_rowspan2.verticalSpan = 2;
		gd_col4_rowspan2.verticalAlignment = SWT.CENTER;

		// Row 1
		new Label(compositeDownNSS, SWT.NONE).setLayoutData(gd_col1);
		// Hidden controls still take their grid cell because no exclude flag is set. This keeps
		// the five columns lined up with the rows below.
		Label lblSlot = new Label(compositeDownNSS, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false); // slot is hidden
		Label lblPartNumber = new Label(compositeDownNSS, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		// Spans the last three columns (code, checksum, part number), which completes the 5-column
		// header row.
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));

		// Row Maintenance
		btnMaintenance = new Button(compositeDownNSS, SWT.CHECK);
		btnMaintenance.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.maintenance"));
		btnMaintenance.setLayoutData(new GridData());
		btnMaintenance.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!btnMaintenance.getSelection() && !btnFlightOps.getSelection()) {
					// Maintenance and FlightOps share one part number, so its inputs stay enabled
					// while either box is checked.
					txtPartNumberMaintFops.setEnabled(false);
					txtMCMaintFops.setEnabled(false);
				} else {
					txtPartNumberMaintFops.setEnabled(true);
					txtMCMaintFops.setEnabled(true);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		cmbMaintenanceSlot = new Combo(compositeDownNSS, SWT.READ_ONLY);
		addValuesToCombobox(cmbMaintenanceSlot);
		// Index 0 is "1". That is the value getMaintenanceSlot returns, since the combo stays
		// hidden and cannot be changed.
		cmbMaintenanceSlot.select(0);
		cmbMaintenanceSlot.setLayoutData(new GridData());
		cmbMaintenanceSlot.setVisible(false); // slot is hidden

		// Maintenance and FlightOps Part Number
		txtMCMaintFops = new Text(compositeDownNSS, SWT.BORDER);
		// The code is set before the modify listener is attached. That listener reads
		// txtPartNumberMaintFops and lblMaintFops, which are created further down and would still
		// be null, or disposed from a previous panel, if it fired now. This line also needs pnData
		// from initializeData.
		txtMCMaintFops.setText(this.pnData.getManufacturerCode());
		txtMCMaintFops.setTextLimit(3);
		txtMCMaintFops.setEnabled(false);
		// The code, checksum and part number cells span two rows. The FlightOps row below
		// therefore holds only its checkbox and slot combo, which keeps the 5-column grid aligned.
		txtMCMaintFops.setLayoutData(gd_col3_rowspan2);
		txtMCMaintFops.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumberMaintFops.getText().length() == 10 && txtMCMaintFops.getText().length() == 3) {
					// The checksum covers the manufacturer code exactly as typed (it is not
					// upper-cased) followed by the upper-cased part number. It is only recomputed
					// once both fields are full; otherwise the label is cleared.
					String checkSum = calculateChecksum(txtMCMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblMaintFops.setText(pnData.getChecksum());
				} else
					lblMaintFops.setText("");
				setPageComplete(fieldChecking());
			}
		});

		lblMaintFops = new Label(compositeDownNSS, SWT.NONE);
		// Starts with whatever checksum pnData last held. pnData is shared by every panel, and
		// every checksum listener writes into it.
		lblMaintFops.setText(pnData.getChecksum());
		lblMaintFops.setLayoutData(gd_col3b_rowspan2);

		txtPartNumberMaintFops = new Text(compositeDownNSS, SWT.BORDER);
		txtPartNumberMaintFops.setEnabled(false);
		txtPartNumberMaintFops.setTextLimit(10);
		txtPartNumberMaintFops.setLayoutData(gd_col4_rowspan2);
		txtPartNumberMaintFops.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumberMaintFops.getText().length() == 10 && txtMCMaintFops.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblMaintFops.setText(pnData.getChecksum());
				} else
					lblMaintFops.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumberMaintFops.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				// The decision rests on the typed key alone. Text inserted without a typed
				// character carries character 0 and is refused unless the key code is backspace.
				e.doit = isCharacterOKForPartNumber(e);
				// Accepted letters are turned to upper case before insertion, so typed part
				// numbers are stored in upper case.
				e.text = e.text.toUpperCase();
			}
		});

		btnFlightOps = new Button(compositeDownNSS, SWT.CHECK);
		btnFlightOps.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.fops"));
		btnFlightOps.setLayoutData(new GridData());
		btnFlightOps.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!btnMaintenance.getSelection() && !btnFlightOps.getSelection()) {
					txtPartNumberMaintFops.setEnabled(false);
					txtMCMaintFops.setEnabled(false);
				} else {
					txtPartNumberMaintFops.setEnabled(true);
					txtMCMaintFops.setEnabled(true);
				}
				setPageComplete(fieldChecking());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		cmbFlightOpsSlot = new Combo(compositeDownNSS, SWT.READ_ONLY);
		addValuesToCombobox(cmbFlightOpsSlot);
		cmbFlightOpsSlot.select(0);
		cmbFlightOpsSlot.setLayoutData(new GridData());
		cmbFlightOpsSlot.setVisible(false); // slot is hidden

		// Row Cabin
		btnCabin = new Button(compositeDownNSS, SWT.CHECK);
		btnCabin.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.domain.cabin"));
		btnCabin.setLayoutData(new GridData());
		btnCabin.addSelectionListener(new SelectionListener() {

			@Override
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

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		cmbCabinSlot = new Combo(compositeDownNSS, SWT.READ_ONLY);
		addValuesToCombobox(cmbCabinSlot);
		cmbCabinSlot.select(0);
		cmbCabinSlot.setLayoutData(new GridData());
		cmbCabinSlot.setVisible(false); // slot is hidden

		// Cabin Part Number
		txtMCCabin = new Text(compositeDownNSS, SWT.BORDER);
		txtMCCabin.setText(this.pnData.getManufacturerCode());
		txtMCCabin.setTextLimit(3);
		txtMCCabin.setEnabled(false);
		txtMCCabin.setLayoutData(gd_col3);
		txtMCCabin.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumberCabin.getText().length() == 10 && txtMCCabin.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCabin.getText() + txtPartNumberCabin.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblCabin.setText(pnData.getChecksum());
				} else
					lblCabin.setText("");
				setPageComplete(fieldChecking());
			}
		});
		lblCabin = new Label(compositeDownNSS, SWT.NONE);
		lblCabin.setText(pnData.getChecksum());
		lblCabin.setLayoutData(gd_col3b);
		txtPartNumberCabin = new Text(compositeDownNSS, SWT.BORDER);
		txtPartNumberCabin.setEnabled(false);
		txtPartNumberCabin.setTextLimit(10);
		txtPartNumberCabin.setLayoutData(gd_col4);
		txtPartNumberCabin.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumberCabin.getText().length() == 10 && txtMCCabin.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCabin.getText() + txtPartNumberCabin.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblCabin.setText(pnData.getChecksum());
				} else
					lblCabin.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumberCabin.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Certification
		createCertifcationControl();
		// The details are created after the page was laid out, so a fresh layout is needed to show
		// them.
		loadDetailsComposite.layout(true);

	}

	/*
	 * Create LPC publish control
	 */
	private void createLoadLPCControl() {

		// Up PART of composite
		Composite compositeUpLPC = new Composite(loadDetailsComposite, SWT.NONE);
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
		txtApplicabilityDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

		// Down PART of composite
		Composite compositeDownLPC = new Composite(loadDetailsComposite, SWT.NONE);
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
		gd_col4.widthHint = 120;

		// Row 1
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(gd_col1);
		Label lblSlot = new Label(compositeDownLPC, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false); // slot is hidden

		Label lblPartNumber = new Label(compositeDownLPC, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));

		// Part Number
		new Label(compositeDownLPC, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		// cmbSlot and txtPartNumber are shared by the LPC, A350ADS, Cadoc and Eqrh panels.
		// Building one panel replaces the references left by the previous one.
		cmbSlot = new Combo(compositeDownLPC, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));
		cmbSlot.setVisible(false); // slot is hidden

		// Part Number
		txtMCLPC = new Text(compositeDownLPC, SWT.BORDER);
		// Set before the listener is attached, for the same reason as in the NSS panel:
		// txtPartNumber and lblPnLPC are created further down.
		txtMCLPC.setText(this.pnData.getManufacturerCode());
		txtMCLPC.setTextLimit(3);
		txtMCLPC.setLayoutData(gd_col3);
		txtMCLPC.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCLPC.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCLPC.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnLPC.setText(pnData.getChecksum());
				} else
					lblPnLPC.setText("");
				setPageComplete(fieldChecking());
			}
		});
		lblPnLPC = new Label(compositeDownLPC, SWT.NONE);
		lblPnLPC.setText(pnData.getChecksum());
		lblPnLPC.setLayoutData(gd_col3b);
		txtPartNumber = new Text(compositeDownLPC, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCLPC.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCLPC.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnLPC.setText(pnData.getChecksum());
				} else
					lblPnLPC.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumber.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Certification
		createCertifcationControl();
		loadDetailsComposite.layout(true);

	}

	/*
	 * Create A350 ADS publish control
	 */
	private void createLoadA350ADSControl() {

		// Up PART of composite
		Composite compositeUpA350ADS = new Composite(loadDetailsComposite, SWT.NONE);
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpA350ADS.setLayout(gl_nssUp);
		compositeUpA350ADS.setLayoutData(new GridData());
		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 200;
		GridData gd_txtup2 = new GridData();
		gd_txtup2.widthHint = 80;

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpA350ADS, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);
		txtApplicabilityDate = new Text(compositeUpA350ADS, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		txtApplicabilityDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

		// Down PART of composite
		Composite compositeDownA350ADS = new Composite(loadDetailsComposite, SWT.NONE);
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
		gd_col4.widthHint = 120;

		// Row 1
		new Label(compositeDownA350ADS, SWT.NONE).setLayoutData(gd_col1);
		Label lblSlot = new Label(compositeDownA350ADS, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false); // slot is hidden

		Label lblPartNumber = new Label(compositeDownA350ADS, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));

		// Part Number
		new Label(compositeDownA350ADS, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		cmbSlot = new Combo(compositeDownA350ADS, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));
		cmbSlot.setVisible(false); // slot is hidden
		// Part Number
		txtMCA350ADS = new Text(compositeDownA350ADS, SWT.BORDER);
		// Set before the listener is attached, because txtPartNumber and lblPnA350ADS are created
		// further down.
		txtMCA350ADS.setText(this.pnData.getManufacturerCode());
		txtMCA350ADS.setTextLimit(3);
		txtMCA350ADS.setLayoutData(gd_col3);
		txtMCA350ADS.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCA350ADS.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCA350ADS.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnA350ADS.setText(pnData.getChecksum());
				} else
					lblPnA350ADS.setText("");
				setPageComplete(fieldChecking());
			}
		});
		lblPnA350ADS = new Label(compositeDownA350ADS, SWT.NONE);
		lblPnA350ADS.setText(pnData.getChecksum());
		lblPnA350ADS.setLayoutData(gd_col3b);
		txtPartNumber = new Text(compositeDownA350ADS, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCA350ADS.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCA350ADS.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnA350ADS.setText(pnData.getChecksum());
				} else
					lblPnA350ADS.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumber.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Certification
		createCertifcationControl();
		loadDetailsComposite.layout(true);

	}

	/*
	 * Create CADOC publish control
	 */
	private void createLoadCadocControl() {

		// Up PART of composite
		Composite compositeUpCadoc = new Composite(loadDetailsComposite, SWT.NONE);
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpCadoc.setLayout(gl_nssUp);
		compositeUpCadoc.setLayoutData(new GridData());
		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 200;
		GridData gd_txtup2 = new GridData();
		gd_txtup2.widthHint = 80;

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpCadoc, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);
		txtApplicabilityDate = new Text(compositeUpCadoc, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		txtApplicabilityDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

		// Down PART of composite
		Composite compositeDownCadoc = new Composite(loadDetailsComposite, SWT.NONE);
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
		gd_col4.widthHint = 120;

		// Row 1
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(gd_col1);
		Label lblSlot = new Label(compositeDownCadoc, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false); // slot is hidden

		Label lblPartNumber = new Label(compositeDownCadoc, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));

		// Part Number
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		cmbSlot = new Combo(compositeDownCadoc, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));
		cmbSlot.setVisible(false); // slot is hidden
		// Part Number
		txtMCCadoc = new Text(compositeDownCadoc, SWT.BORDER);
		// Set before the listener is attached, because txtPartNumber and lblPnCadoc are created
		// further down.
		txtMCCadoc.setText(this.pnData.getManufacturerCode());
		txtMCCadoc.setTextLimit(3);
		txtMCCadoc.setLayoutData(gd_col3);
		txtMCCadoc.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCCadoc.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				} else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		});
		lblPnCadoc = new Label(compositeDownCadoc, SWT.NONE);
		lblPnCadoc.setText(pnData.getChecksum());
		lblPnCadoc.setLayoutData(gd_col3b);
		txtPartNumber = new Text(compositeDownCadoc, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCCadoc.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				} else
					lblPnCadoc.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumber.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Certification
		createCertifcationControl();
		loadDetailsComposite.layout(true);

	}

	/*
	 * Create Certification publish control
	 */
	private void createCertifcationControl() {
		// Sign Load (create in the down part of composite)
		Composite compositeSignLoad = new Composite(loadDetailsComposite, SWT.NONE);
		GridLayout gl_signUp = new GridLayout(3, false);
		gl_signUp.marginTop = 5;
		gl_signUp.verticalSpacing = 5;
		compositeSignLoad.setLayout(gl_signUp);
		compositeSignLoad.setLayoutData(new GridData());
		btnSignLoad = new Button(compositeSignLoad,
		SWT.CHECK);
		btnSignLoad.setText(ManualManagerUIActivator
				.getString("manual.quick.package.wizard.step.2.load.certif.check"));
		btnSignLoad.setLayoutData(new GridData());
		btnSignLoad.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The certificate fields are only hidden, not cleared or disposed. Their values
				// are kept, but fieldChecking checks them only while this box is checked.
				lblCertificatePath.setVisible(btnSignLoad.getSelection());
				txtCertificatePath.setVisible(btnSignLoad.getSelection());
				btnFile.setVisible(btnSignLoad.getSelection());
				lblCertificatePassword
						.setVisible(
 btnSignLoad.getSelection());
				txtCertificatePassword.setVisible(btnSignLoad.getSelection());

				setPageComplete(fieldChecking());
			}


@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});
		// Two empty labels fill the rest of the 3-column first row, so the path label starts the
		// next row.
		new Label(compositeSignLoad, SWT.NONE);
		new Label(compositeSignLoad, SWT.NONE);

		lblCertificatePath = new Label(compositeSignLoad, SWT.NONE);
		lblCertificatePath
				.setText(ManualManagerUIActivator
						.getString("manual.quick.package.wizard.step.2.load.certif.path"));
		lblCertificatePath.setVisible(false);
		lblCertificatePath.setLayoutData(new GridData());
		final GridData gd_txtFile = new GridData();
		gd_txtFile.widthHint = 250;
		txtCertificatePath = new Text(compositeSignLoad, SWT.BORDER);
		txtCertificatePath.setVisible(false);
		txtCertificatePath.setLayoutData(gd_txtFile);
		txtCertificatePath.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});
		// Preloads the path from the plug-in preference store; the field stays visible only while
		// signing is checked.
		if (ManualManagerUIActivator.getDefault().getPreferenceStore()
				.getString("load_certificate_path") != null)
			txtCertificatePath.setText(ManualManagerUIActivator.getDefault()
					.getPreferenceStore().getString("load_certificate_path"));
		final GridData gd_btnFile = new GridData();
		gd_btnFile.widthHint = 100;
		btnFile = new Button(compositeSignLoad, SWT.PUSH);
		btnFile.setText(ManualManagerUIActivator
				.getString("manual.quick.package.wizard.button"));
		btnFile.setVisible(false);
		btnFile.setLayoutData(gd_btnFile);
		btnFile.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog dlg = new FileDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(), SWT.OPEN);
				dlg.setText(ManualManagerUIActivator
						.getString("manual.quick.package.wizard.button"));
				String[] extension = { "*.*" };
				dlg.setFilterExtensions(extension);
				// open returns null when the dialog is cancelled. Only a path to an existing file
				// replaces the text.
				String certifPath = dlg.open();
				if (certifPath != null) {
					File certificate = new File(certifPath);
					if (certificate.exists())
						txtCertificatePath.setText(certifPath);
				}
				txtCertificatePath.setFocus();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				// Nothing
			}
		});
		lblCertificatePassword = new Label(compositeSignLoad, SWT.NONE);
		lblCertificatePassword
				.setText(ManualManagerUIActivator
						.getString("manual.quick.package.wizard.step.2.load.certif.password"));
		lblCertificatePassword.setVisible(false);
		lblCertificatePassword.setLayoutData(new GridData());
		final GridData gd_txtPassword = new GridData();
		gd_txtPassword.widthHint = 100;
		txtCertificatePassword = new Text(compositeSignLoad, SWT.BORDER
				| SWT.PASSWORD);
		txtCertificatePassword.setVisible(false);
		// Spans the text and button columns, so the password row fills all three columns.
		txtCertificatePassword.setLayoutData(new GridData(SWT.NONE,
				SWT.NONE, false, false, 2, 1));
		txtCertificatePassword.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

	}

	/**
	 * This method flushes the load type and load details composites
	 */
	public void flushAllComposites() {

		// flush every composite
		flushComposite(loadTypeComposite);
		// Clears both areas so a createLoadControlSetN call starts from empty composites.
		flushComposite(loadDetailsComposite);
	}

	/**
	 * This method performs all necessary flushing on a specific composite
	 * 
	 * @param pComposite
	 *            The composite to flush
	 */
	public void flushComposite(Composite pComposite) {

		// parse the composite children and flush them
		for (final Control lChild : pComposite.getChildren()) {
			// Disposing leaves the fields pointing at disposed widgets. That is why every getter
			// checks isDisposed and then returns "" or false.
			lChild.dispose();
		}
	}

	/**
	 * Add values to the combobox
	 * 
	 * @param cmbSlot
	 */
	private void addValuesToCombobox(Combo cmbSlot) {
		// Fills indexes 0 to 14 with "1" to "15", in order.
		for (int i = 1; i <= 15; ++i)
			cmbSlot.add(String.valueOf(i), i - 1);
	}

	/**
	 * Copy the width hint and indent of a layout data into a new instance
	 */
	private GridData copyGridData(GridData source) {
		GridData copy = new GridData();
		copy.widthHint = source.widthHint;
		copy.horizontalIndent = source.horizontalIndent;
		return copy;
	}

	/**
	 * Used for initializing data<br/> - Part Number<br/> -
	 * Applicability date field
	 * 
	 * @param applicabilityDate
	 */
	public void initializeData(String applicabilityDate) {
		// Must run before any details panel is built. The builders read applicabilityDate and
		// pnData, and the panel is rebuilt from these values each time a load type is checked.
		this.applicabilityDate = applicabilityDate;
		pnData = PartNumber.buildNullPartNumber();
		// Manufacturer code comes from the icaoCode system property
		String icaoCode = System.getProperty("icaoCode");
		// Without the property, the code fields start empty and the user must type the three
		// characters before a checksum appears.
		if (icaoCode == null) {
			icaoCode = "";
		}
		pnData.setManufacturerCode(icaoCode);
		pnData.setFormatATA2000();
		pnData.setIgnoreExcludedCharacters(false);
	}

	/**
	 * Build the pn checksum: XOR of all characters as an upper case hex string
	 */
	private String calculateChecksum(String partNumber) {
		// Every caller here passes the 3-character manufacturer code followed by the 10-character
		// part number, so the array has 13 entries. An empty string would throw at ascii[0].
		final char[] ascii = partNumber.toCharArray();
		int xor = ascii[0];
		for (int i = 1; i < ascii.length; ++i) {
			xor ^= ascii[i];
		}
		// The result is formatted as upper-case hex, padded to two digits with a leading zero.
		// Example: for "ABC", 0x41 ^ 0x42 = 0x03, then 0x03 ^ 0x43 = 0x40, giving
		// "40". For ASCII input the result stays below 0x80, so it always has two digits.
		return String.format("%02X", xor);
	}

	/**
	 * Field checking for the NSS publishing
	 * 
	 * @return true if all fields are OK, false otherwise
	 */
	public boolean fieldChecking() {

		// Fields are only checked when not in full publish mode or when a load type is selected
		if (!isFullPublishMode || (isFullPublishMode && (getLoadNSS() || getLoadLPC() || getLoadA350ADS()) || getLoadCadoc()) || getLoadEqrh()) {
			// Applicability date check
			if (getApplicabilityDate() == null || getApplicabilityDate().isEmpty())
				return false;

			// Only the first checked type is validated, in the order NSS, LPC, A350ADS, Cadoc,
			// Eqrh. The Eqrh branch reads getCadocPartNumber because the Eqrh panel reuses the
			// Cadoc widgets. The applicability date is only checked for being present and
			// non-empty; its format is not checked.
			if (getLoadNSS()) {

				// NSS check
				if ((!getMaintenance() && !getFlightOps() && !getCabin()))
					return false;
				// Each assembled number is the manufacturer code (3) plus the checksum label (2
				// hex digits) plus the part number (10), which makes 15. The label is blank until
				// both inputs are full, so a partial entry comes to at most 13 characters and
				// fails here.
				if ((getMaintenance() || getFlightOps()) && (getPartNumberMaintFops() == null || getPartNumberMaintFops().length() != 15))
					return false;
				if (getCabin() && (getPartNumberCabin() == null || getPartNumberCabin().length() != 15))
					return false;

			} else if (getLoadLPC()) {

				// LPC check
				if (getPartNumber() == null || getPartNumber().length() != 15)
					return false;

			} else if (getLoadA350ADS()) {

				// A350+ADS check
				if (getA350PartNumber() == null || getA350PartNumber().length() != 15)
					return false;

			} else if (getLoadCadoc()) {

				// Cadoc check
				if (getCadocPartNumber() == null || getCadocPartNumber().length() != 15)
					return false;

			} else if (getLoadEqrh()) {

				// Eqrh check
				if (getCadocPartNumber() == null || getCadocPartNumber().length() != 15)
					return false;

			} else {
				return false;
			}

			// Certification Check
			if (getSignLoad() && (getCertificatePath() == null || getCertificatePath().isEmpty() || getCertificatePassword() == null || getCertificatePassword().isEmpty()))
				return false;
		}
		// Reached when every check passes. It is also reached when the outer condition is false,
		// for example in full publish mode with no load type checked, in which case nothing is
		// checked at all.
		return true;
	}

	/**
	 * This method check if the entry key is an alphanumeric or a digit
	 * acceptable for a part number
	 * 
	 * @param input
	 *            the input key to check
	 * @return true if the character is alphanumeric and not an "I", "O", "Q", "Z",
	 *         or if it is a backspace or delete
	 */
	private boolean isCharacterOKForPartNumber(VerifyEvent input) {
		// Accepts letters and digits except I, O, Q and Z in either case, plus the backspace and delete keys.
		// Character.isLetterOrDigit also accepts non-ASCII letters.
		return (Character.isLetterOrDigit(input.character) && !"i".equalsIgnoreCase(String.valueOf(input.character))
				&& !"o".equalsIgnoreCase(String.valueOf(input.character)) && !"q".equalsIgnoreCase(String.valueOf(input.character)) && !"z".equalsIgnoreCase(String
				.valueOf(input.character)))
				|| input.keyCode== SWT.BS || input.keyCode == SWT.DEL;
	}

	// ===== NSS methods ===== //

	/**
	 * Check if user want to publish NSS (Note : Load NSS = NOT Load LPC)<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load NSS" (false otherwise)
	 * 
	 * @return true if user want to load NSS, false otherwise
	 */
	public boolean getLoadNSS() {
		// null means this button was never built because another control set is in use. Disposed
		// means its set was flushed.
		if (btnLoadNSS == null || btnLoadNSS.isDisposed() || !btnLoadNSS.getSelection())
			return false;
		return true;
	}

	/**
	 * Check if user want to publish LPC (Note : Load LPC = NOT Load NSS)<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load LPC" (false otherwise)
	 * 
	 * @return true if user want to load LPC, false otherwise
	 */
	public boolean getLoadLPC() {
		if (btnLoadLPC == null || btnLoadLPC.isDisposed() || !btnLoadLPC.getSelection())
			return false;
		return true;
	}

	/**
	 * Check if user want to publish A350ADS<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load A350ADS" (false otherwise)
	 * 
	 * @return true if user want to load A350ADS, false otherwise
	 */
	public boolean getLoadA350ADS() {
		if (btnLoadA350ADS == null || btnLoadA350ADS.isDisposed() || !btnLoadA350ADS.getSelection())
			return false;
		return true;
	}

	/**
	 * Check if user want to publish Cadoc<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load Cadoc" (false otherwise)
	 * 
	 * @return true if user want to load Cadoc, false otherwise
	 */
	public boolean getLoadCadoc() {
		if (btnLoadCadoc == null || btnLoadCadoc.isDisposed() || !btnLoadCadoc.getSelection())
			return false;
		return true;
	}

	/**
	 * Check if user want to publish Eqrh<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load Eqrh" (false otherwise)
	 * 
	 * @return true if user want to load Eqrh, false otherwise
	 */
	public boolean getLoadEqrh() {
		if (btnLoadEqrh == null || btnLoadEqrh.isDisposed() || !btnLoadEqrh.getSelection())
			return false;
		return true;
	}

	/**
	 * Check if user want to publish Maintenance data<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load NSS" (false otherwise)
	 * 
	 * @return true if user want to load Maintenance data, false otherwise
	 */
	public boolean getMaintenance() {
		if (btnMaintenance == null)
			return false;
		if (btnMaintenance.isDisposed())
			return false;
		return btnMaintenance.getSelection();
	}

	/**
	 * Check if user want to publish FlightOps<br/>
	 * This method can be called only if we selected "FullPublishMode" (false
	 * otherwise)
	 * 
	 * @return true if user want to load FlightOps, false otherwise
	 */
	public boolean getFlightOps() {
		if (btnFlightOps == null)
			return false;
		if (btnFlightOps.isDisposed())
			return false;
		return btnFlightOps.getSelection();
	}

	/**
	 * Check if user want to publish Cabin<br/>
	 * This method can be called only if we selected "FullPublishMode" (false
	 * otherwise)
	 * 
	 * @return true if user want to load Cabin, false otherwise
	 */
	public boolean getCabin() {
		if (btnCabin == null)
			return false;
		if (btnCabin.isDisposed())
			return false;
		return btnCabin.getSelection();
	}

	/**
	 * Retrieve the Applicability date value
	 * 
	 * @return the applicability date value
	 */
	public String getApplicabilityDate() {
		// null means no details panel has been built yet. "" means a panel was built and then
		// flushed.
		if (txtApplicabilityDate == null)
			return null;
		if (txtApplicabilityDate.isDisposed())
			return "";
		return txtApplicabilityDate.getText();
	}

	/**
	 * Retrieve the Maintenance / FlightOps part number value
	 * 
	 * @return the Maintenance / FlightOps part number value
	 */
	public String getPartNumberMaintFops() {
		if (txtPartNumberMaintFops == null || txtMCMaintFops == null)
			return null;
		// A flushed panel yields "", which fails the length-15 check in fieldChecking.
		if (txtPartNumberMaintFops.isDisposed() || txtMCMaintFops.isDisposed())
			return "";
		return txtMCMaintFops.getText() + lblMaintFops.getText() + txtPartNumberMaintFops.getText().toUpperCase();
	}

	/**
	 * Retrieve the cabin part number value
	 * 
	 * @return the cabin part number value
	 */
	public String getPartNumberCabin() {
		if (txtPartNumberCabin == null || txtMCCabin == null)
			return null;
		if (txtPartNumberCabin.isDisposed() || txtMCCabin.isDisposed())
			return "";
		return txtMCCabin.getText() + lblCabin.getText() + txtPartNumberCabin.getText().toUpperCase();
	}

	/**
	 * Retrieve the LPC part number value
	 * 
	 * @return the LPC part number value
	 */
	public String getPartNumber() {
		// txtPartNumber holds whichever of the LPC, A350ADS, Cadoc or Eqrh panels was built last.
		// Once the LPC panel is flushed, txtMCLPC is disposed and the result is "".
		if (pnData == null || txtMCLPC == null)
			return null;
		if (txtPartNumber.isDisposed() || txtMCLPC.isDisposed())
			return "";
		return txtMCLPC.getText() + lblPnLPC.getText() + txtPartNumber.getText().toUpperCase();
	}

	/**
	 * Retrieve the Maintenance slot value
	 * 
	 * @return the Maintenance slot value
	 */
	public String getMaintenanceSlot() {
		if (cmbMaintenanceSlot == null)
			return null;
		if (cmbMaintenanceSlot.isDisposed())
			return "";
		return cmbMaintenanceSlot.getText();
	}

	/**
	 * Retrieve the FlightOps slot value
	 * 
	 * @return the FlightOps slot value
	 */
	public String getFlightOpsSlot() {
		if (cmbFlightOpsSlot == null)
			return null;
		if (cmbFlightOpsSlot.isDisposed())
			return "";
		return cmbFlightOpsSlot.getText();
	}

	/**
	 * Retrieve the Cabin slot value
	 * 
	 * @return the Cabin slot value
	 */
	public String getCabinSlot() {
		if (cmbCabinSlot == null)
			return null;
		if (cmbCabinSlot.isDisposed())
			return "";
		return cmbCabinSlot.getText();
	}

	/**
	 * Retrieve the slot value
	 * 
	 * @return the slot value
	 */
	public String getSlot() {
		if (cmbSlot == null)
			return null;
		if (cmbSlot.isDisposed())
			return "";
		return cmbSlot.getText();
	}

	/**
	 * Check if user want to sign load publishing<br/>
	 * This method can be called only if we selected "FullPublishMode" or that
	 * we selected "Load NSS" (false otherwise)
	 * 
	 * @return true if user want to add certificate to check content, false
	 *         otherwise
	 */
	public boolean getSignLoad() {
		if (btnSignLoad == null)
			return false;
		if (btnSignLoad.isDisposed())
			return false;
		return btnSignLoad.getSelection();
	}

	/**
	 * Obtain certificate path chosen (should not be empty)
	 * 
	 * @return certificate path value
	 */
	public String getCertificatePath() {
		if (txtCertificatePath == null)
			return null;
		if (txtCertificatePath.isDisposed())
			return "";
		return txtCertificatePath.getText();
	}

	/**
	 * Obtain certificate password
	 * 
	 * @return certificate password value
	 */
	public String getCertificatePassword() {
		if (txtCertificatePassword == null)
			return null;
		if (txtCertificatePassword.isDisposed())
			return "";
		return txtCertificatePassword.getText();
	}

	/**
	 * Get the maintenance and FlightOps manufacturer code
	 * 
	 * @return txtMCMaintFops
	 */
	public Text getTxtMCMaintFops() {
		// Returns the widget itself, which may be null before the NSS panel exists or disposed
		// after it is flushed.
		return txtMCMaintFops;
	}

	/**
	 * Get the Cabin manufacturer code
	 * 
	 * @return txtMCCabin
	 */
	public Text getTxtMCCabin() {
		return txtMCCabin;
	}

	/**
	 * Get the LPC manufacturer code
	 * 
	 * @return txtMCLPC
	 */
	public Text getTxtMCLPC() {
		return txtMCLPC;
	}

	/**
	 * Retrieve the A350ADS part number value
	 * 
	 * @return the A350ADS part number value
	 */
	public String getA350PartNumber() {
		if (pnData == null || txtMCA350ADS == null)
			return null;
		if (txtPartNumber.isDisposed() || txtMCA350ADS.isDisposed())
			return "";
		// Assembled as code plus checksum plus part number, the same 15-character layout
		// fieldChecking expects.
		return txtMCA350ADS.getText() + lblPnA350ADS.getText() + txtPartNumber.getText().toUpperCase();
	}

	/**
	 * Retrieve the Cadoc part number value
	 * 
	 * @return the Cadoc part number value
	 */
	public String getCadocPartNumber() {
		if (pnData == null || txtMCCadoc == null)
			return null;
		if (txtPartNumber.isDisposed() || txtMCCadoc.isDisposed())
			return "";
		// Also used for Eqrh, whose panel fills the same Cadoc widgets.
		return txtMCCadoc.getText() + lblPnCadoc.getText() + txtPartNumber.getText().toUpperCase();
	}

	// ===== EQRH methods ===== //
	/**
	 * Create EQRH publish control (uses the Cadoc part number fields)
	 */
	private void createLoadEqrhControl() {

		// Up PART of composite
		Composite compositeUpCadoc = new Composite(loadDetailsComposite, SWT.NONE);
		// Same two-part layout as the Cadoc panel: the applicability date on top, then the
		// 5-column part number grid, then certification.
		GridLayout gl_nssUp = new GridLayout(2, false);
		compositeUpCadoc.setLayout(gl_nssUp);
		compositeUpCadoc.setLayoutData(new GridData());
		GridData gd_lblup = new GridData();
		gd_lblup.widthHint = 120;
		GridData gd_txtup = new GridData();
		gd_txtup.widthHint = 200;
		GridData gd_txtup2 = new GridData();
		gd_txtup2.widthHint = 80;

		// Applicability date
		lblApplicabilityDate = new Label(compositeUpCadoc, SWT.NONE);
		lblApplicabilityDate.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.applicability"));
		lblApplicabilityDate.setLayoutData(gd_lblup);
		txtApplicabilityDate = new Text(compositeUpCadoc, SWT.BORDER);
		txtApplicabilityDate.setText(applicabilityDate);
		txtApplicabilityDate.setLayoutData(gd_txtup2);
		txtApplicabilityDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete(fieldChecking());
			}
		});

		// Down PART of composite
		Composite compositeDownCadoc = new Composite(loadDetailsComposite, SWT.NONE);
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
		gd_col4.widthHint = 120;

		// Row 1
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(gd_col1);
		Label lblSlot = new Label(compositeDownCadoc, SWT.NONE);
		lblSlot.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.slot"));
		lblSlot.setLayoutData(gd_col2);
		lblSlot.setVisible(false); // slot is hidden

		Label lblPartNumber = new Label(compositeDownCadoc, SWT.NONE);
		lblPartNumber.setText(ManualManagerUIActivator.getString("manual.quick.package.wizard.step.2.load.part.number.title"));
		lblPartNumber.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 3, 1));

		// Part Number
		new Label(compositeDownCadoc, SWT.NONE).setLayoutData(copyGridData(gd_col1));
		cmbSlot = new Combo(compositeDownCadoc, SWT.READ_ONLY);
		addValuesToCombobox(cmbSlot);
		cmbSlot.select(0);
		cmbSlot.setLayoutData(copyGridData(gd_col2));
		cmbSlot.setVisible(false); // slot is hidden
		// Part Number
		txtMCCadoc = new Text(compositeDownCadoc, SWT.BORDER);
		txtMCCadoc.setText(this.pnData.getManufacturerCode());
		txtMCCadoc.setTextLimit(3);
		txtMCCadoc.setLayoutData(gd_col3);
		txtMCCadoc.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCCadoc.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				} else
					lblPnCadoc.setText("");
				setPageComplete(fieldChecking());
			}
		});
		lblPnCadoc = new Label(compositeDownCadoc, SWT.NONE);
		lblPnCadoc.setText(pnData.getChecksum());
		lblPnCadoc.setLayoutData(gd_col3b);
		txtPartNumber = new Text(compositeDownCadoc, SWT.BORDER);
		txtPartNumber.setTextLimit(10);
		txtPartNumber.setLayoutData(gd_col4);
		txtPartNumber.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Add part number's checksum
				if (txtPartNumber.getText().length() == 10 && txtMCCadoc.getText().length() == 3) {
					String checkSum = calculateChecksum(txtMCCadoc.getText() + txtPartNumber.getText().toUpperCase());
					pnData.setChecksum(checkSum);
					lblPnCadoc.setText(pnData.getChecksum());
				} else
					lblPnCadoc.setText("");

				setPageComplete(fieldChecking());
			}
		});
		// For filtering the invalid characters
		txtPartNumber.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				e.doit = isCharacterOKForPartNumber(e);
				e.text = e.text.toUpperCase();
			}
		});

		// Certification
		createCertifcationControl();
		loadDetailsComposite.layout(true);
	}
}
