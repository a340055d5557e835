/*
 * Shows a read-only preview of a manual's metadata, asks the product service whether the manual
 * may be loaded, and makes the page complete only when a confirmation checkbox is ticked. The
 * wizard passes updateInformations a map keyed by localized label strings. That method formats
 * dates, builds display and log names, records program type and MSN length, then combines the
 * service verdict with a local check of the previous revision's products. The combined verdict
 * drives the mode label, the checkbox and confirm label, the error message, the warning flag and,
 * when loading is allowed, the manual id and major-event flag on LoadManualWizard.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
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
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Step2LoadManual extends WizardPage {

	private Text previewManual;
	private Composite container;
	private Label mode = null;
	private Label confirm = null;
	private Button checkBox = null;
	/**
	 * Map of values keyed by localized label text, replaced on every updateInformations call.
	 */
	Map<String, String> informations = null;
	private String manualName = null;
	private String manualNameForLog = null;
	IProductService productService = null;
	private boolean displayWarning = false;
	/**
	 * Starts empty. updateInformations overwrites it with the raw map value, which may be null,
	 * then with the formatted date when conversion succeeds.
	 */
	String prevRevdateStr = "";
	private String acProgramType;
	private boolean updateMSNDialog = false;
	/**
	 * Only ever set to true in this class; nothing here resets it between calls.
	 */
	Boolean is5DigMsgDisplay = false;
	/**
	 * Reset to false at the start of each previous-revision check and set only by that check.
	 */
	Boolean isManualMissingVersionNType = false;
	/**
	 * Length of the incoming MSN. It stays 0 when the map has no MSN.
	 */
	private Integer msnLen = 0;

	protected Step2LoadManual(final String pageName) {
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.load.wizard.step.2.title")); //$NON-NLS-1$
		setDescription(ManualManagerUIActivator.getString("manual.load.wizard.step.2.description")); //$NON-NLS-1$
		// The product service is looked up once through the bundle context, and every
		// updateInformations call reuses it.
		final BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		final ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		// The read-only preview spans both columns and takes the spare space. The mode label below
		// also spans both columns, and the confirm label sits right-aligned beside the checkbox.
		previewManual = new Text(container, SWT.V_SCROLL);
		previewManual.setEditable(false);
		previewManual.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;

		previewManual.setLayoutData(gd);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		mode = new Label(container, SWT.NONE);
		mode.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		mode.setLayoutData(gd);

		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.END;
		confirm = new Label(container, SWT.NONE);
		confirm.setText(ManualManagerUIActivator.getString("manual.load.wizard.step.2.confirm.analysis")); //$NON-NLS-1$
		confirm.setLayoutData(gd);

		checkBox = new Button(container, SWT.CHECK);
		checkBox.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Page completeness follows the checkbox state exactly.
				setPageComplete(checkBox.getSelection());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
		setPageComplete(false);
	}

	public String getPreviewText() {
		return previewManual.getText();
	}

	public void updateInformations(Map<String, String> informations) {
		this.informations = informations;

		// Affichage de la preview
		manualName = informations.get(ManualManagerUIActivator.getString("manual.short.name.label")) + " - "
				+ informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")) + " - "
				+ informations.get(ManualManagerUIActivator.getString("manual.label.contractual.id"));

		// The raw values stay as the fallback, so if date conversion throws, the preview shows the
		// unconverted strings.
		String revdateStr = informations.get(ManualManagerUIActivator.getString("manual.label.revdate"));
		prevRevdateStr = informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate"));

		try {
			final Date date = new Date();
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			final String strDate = sdf.format(date);
			// The log name ends with today's date in yyyy-MM-dd. It is built before any date
			// conversion, so a conversion failure does not affect it.
			manualNameForLog = informations.get(ManualManagerUIActivator.getString("manual.short.name.label")) + " - "
					+ informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")) + " - "
					+ informations.get(ManualManagerUIActivator.getString("manual.label.custcode")) + " - "
					+ informations.get(ManualManagerUIActivator.getString("manual.label.custname")) + " - " + strDate;

			final Date revdate = XmlUtils.convertXmlToDate(informations.get(ManualManagerUIActivator.getString("manual.label.revdate")));
			revdateStr = sdf.format(revdate);
			// The previous revision date is converted only when present and non-empty. Otherwise
			// the raw value (null or empty) stays, and a failure on revdate skips this conversion
			// as well.
			if (informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")) != null
					&& !informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")).isEmpty()) {
				final Date preRevdate = XmlUtils.convertXmlToDate(informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")));
				prevRevdateStr = sdf.format(preRevdate);
			}
		} catch (final Exception e) {
			ManualManagerUIActivator.logWarn(ManualManagerUIActivator.getString("manual.preview.error.converting.dates"));
		}

		StringBuffer sb = new StringBuffer();
		sb.append(ManualManagerUIActivator.getString("manual.label.name") + ": \t\t\t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.name")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.acprogram") + ": \t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")) + "\n");
		setAcProgramType(informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")));
		String msn = informations.get(ManualManagerUIActivator.getString("manual.msn"));

		if (msn != null) {
			setMsnLen(msn.length());
			// Marks the 5-digit message case: an MSN such as "12345" on any program other than "N"
			// sets the flag, while "1234" does not.
			if (!getAcProgramType().equalsIgnoreCase("N") && msn.length() == 5) {
				is5DigMsgDisplay = true;
			}

		}

		sb.append(ManualManagerUIActivator.getString("manual.label.code") + ": \t\t\t\t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.code")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.revdate") + ": \t\t\t" + revdateStr + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.prev.revdate") + ": \t" + prevRevdateStr + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.format") + ": \t\t\t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.format")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.custcode") + ": \t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.custcode")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.custname") + ": \t\t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.custname")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.docid") + ": \t"
				+ informations.get(ManualManagerUIActivator.getString("manual.label.contractual.id")) + "\n");
		// The tab counts pad each label so the values line up in the preview.
		previewManual.setText(sb.toString());

		Map<String, String> results;

		try {
			// The service answers with a map whose keys canLoad, mode, manualId, warning and
			// errorMessage are read below.
			results = productService.checkLoadManual(
					informations.get(ManualManagerUIActivator.getString("manual.short.name.label")),
					informations.get(ManualManagerUIActivator.getString("manual.label.acsettype")),
					informations.get(ManualManagerUIActivator.getString("manual.label.acsetvalue")),
					informations.get(ManualManagerUIActivator.getString("manual.label.contractual.id")),
					informations.get(ManualManagerUIActivator.getString("manual.label.custcode")),
					informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")),
					informations.get(ManualManagerUIActivator.getString("manual.label.revdate")),
					informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")));
			// The local check runs after the service call because it needs the manualId the
			// service returned.
			checkPreviousRevisionOn5Digits(results);

			// Overrides the service verdict. Trace: program "N", a previous-revision product whose
			// MSN has 5 digits, and an incoming MSN of "1234" (length 4) give canLoad false, the
			// duplicate error and no warning.
			if (isManualMissingVersionNType && getMsnLen() == 4) {
				results.put("canLoad", Boolean.toString(false));
				results.put("errorMessage",
						ManualManagerUIActivator.getString("manual.load.wizard.step.2.msn.4.digit.error.duplicate"));
				results.put("warning", Boolean.toString(false));
			}
			// Boolean.valueOf yields true only for "true" in any case, so a missing or null
			// canLoad counts as refused.
			if (Boolean.valueOf(results.get("canLoad"))) {
				sb = new StringBuffer();
				sb.append(ManualManagerUIActivator.getString("manual.load.wizard.step.2.perform"));
				sb.append(informations.get(ManualManagerUIActivator.getString("manual.label.major.event")));
				sb.append(" ");
				sb.append(results.get("mode"));
				mode.setText(sb.toString());

				((LoadManualWizard) getWizard()).setUpdatedManualId(results.get("manualId"));
				((LoadManualWizard) getWizard())
						.setMajorEvent(ManualManagerUIActivator.getString("manual.label.major.event")
								.equals(informations.get(ManualManagerUIActivator.getString("manual.label.major.event"))));
			} else {
				mode.setText("");
				// Setting the selection in code fires no selection event, so page completeness is
				// cleared explicitly on the next line.
				checkBox.setSelection(false);
				setPageComplete(false);
			}
			// The warning flag follows the results, including the 5-digit override above.
			displayWarning = Boolean.valueOf(results.get("warning"));

			checkBox.setEnabled(Boolean.valueOf(results.get("canLoad")));
			confirm.setEnabled(Boolean.valueOf(results.get("canLoad")));
			// Raises the MSN dialog flag whenever the 5-digit case was seen. It is never lowered
			// here.
			if (is5DigMsgDisplay) {
				updateMSNDialog = true;
			}
			// A null errorMessage clears any message left over from an earlier call.
			setErrorMessage(results.get("errorMessage"));
		} catch (ServiceException se) {
			// Only the error code is shown; mode text, checkbox state and displayWarning keep
			// their values from the previous call.
			setErrorMessage(se.getErrorCode());
		}

	}

	private void checkPreviousRevisionOn5Digits(Map<String, String> results) {
		List<Product> products;
		isManualMissingVersionNType = false;
		try {
			// Fetches the products attached to the manual id returned by the service.
			products = productService.getProductsByManual(results.get("manualId"));
			if (products != null && prevRevdateStr != null) {
				// The check applies only to program type "N", in any case.
				if (getAcProgramType().equalsIgnoreCase("N")) {
					for (Product product : products) {
						// Only products whose release type matches the literal below, in any case,
						// are inspected.
						if (product.getReleaseType().equalsIgnoreCase("Airbus")) {
							final String productMDataValue = product.getProductMetadata();

							final Document nodes = XmlUtils.getDocumentFromString(productMDataValue);
							final List<Node> nodesNew = XmlUtils.getNodes(nodes, "//aircraft-item");
							// Only the first aircraft-item element of each product's metadata is
							// examined.
							final NamedNodeMap attributes = nodesNew.get(0).getAttributes();
							final String attributeMsn = attributes.getNamedItem("msn").toString();
							// Every non-digit is stripped from the attribute's string form, so
							// only the digit count matters; five digits mark the previous revision
							// as a 5-digit one.
							if (attributeMsn != null && attributeMsn.replaceAll("\\D+", "").length() == 5) {
								isManualMissingVersionNType = true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as bad XML, no aircraft-item or no msn attribute, is only logged.
			// The flag keeps the value reached so far (false unless a product matched already), and
			// the service result stands.
			ManualManagerUIActivator.logError(
					ManualManagerUIActivator.getString("manual.load.error.getting.previous.revision.msn.digits"));
		}
	}

	public boolean isDisplayWarning() {
		return displayWarning;
	}

	public void setDisplayWarning(boolean displayWarning) {
		this.displayWarning = displayWarning;
	}

	public String getManualName() {
		return manualName;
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

	public boolean updateMSNDialog() {
		return updateMSNDialog;
	}

	public void setupdateMSNDialog(boolean updateMSNDialog) {
		// Calls are ignored until the 5-digit case has been seen, so the flag cannot be set before
		// then.
		if (is5DigMsgDisplay) {
			this.updateMSNDialog = updateMSNDialog;
		}

	}

	public Integer getMsnLen() {
		return msnLen;
	}

	public void setMsnLen(Integer msnLength) {
		this.msnLen = msnLength;
	}

	public String getAcProgramType() {
		return acProgramType;
	}

	public void setAcProgramType(String acProgramType) {
		this.acProgramType = acProgramType;
	}

}
