/*
 * Confirmation page that shows a summary of the manual returned by a service, with a check box the
 * user must tick to complete the page. createControl must run before updateInformations, because
 * updateInformations writes into the preview text. updateInformations reads a map keyed mostly by
 * localized labels, formats the revision dates, fills the read-only preview and keeps several
 * values for the getters. Most getters turn null into "", but getAcSetValue and getDocId can
 * return null.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.utils.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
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

public class QuickPublishStep2Page extends WizardPage {
	private Composite container;
	private Text previewManual;
	// Label that contains the info of running mode.
	private Label mode = null;
	private Label confirm = null;
	private Button checkBox = null;

	/**
	 * Holds the previous revision date, raw from the map or reformatted when conversion succeeds.
	 */
	private String prevRevdateStr = "";

	/**
	 * These start as "" and are replaced in updateInformations by map values, which are null for
	 * absent keys.
	 */
	private String aircraftDesignationSet = "";
	private String manualName = "";
	private String manualType = "";
	private String acProgram = "";
	private String acSetValue = "";
	private String docId = "";

	protected QuickPublishStep2Page(String pageName) {
		super(pageName);
		setTitle(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.2.title"));
		setDescription(ManualManagerUIActivator.getString("manual.quick.publish.wizard.step.2.description"));

		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		container.setLayout(layout);

		previewManual = new Text(container, SWT.BORDER | SWT.V_SCROLL);
		// Read-only, with a white background so it does not look disabled.
		previewManual.setEditable(false);
		previewManual.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = GridData.FILL;
		gd.grabExcessVerticalSpace = true;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		previewManual.setLayoutData(gd);

		// Label that contains the info of running mode.
		gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.FILL;
		gd.horizontalSpan = 2;
		mode = new Label(container, SWT.NONE);
		mode.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		mode.setLayoutData(gd);
		
		gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = 16777224;
		confirm = new Label(container, SWT.NONE);
		confirm.setText(ManualManagerUIActivator.getString("manual.load.wizard.step.2.confirm.analysis"));
		confirm.setLayoutData(gd);

		checkBox = new Button(container, SWT.CHECK);
		checkBox.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Page completion follows the check box, so unticking it disables the page again.
				setPageComplete(checkBox.getSelection());
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		setControl(container);
		// Each time the controls are created, the page resets to incomplete until the box is
		// ticked.
		setPageComplete(false);

	}

	/**
	 * display the information returned by the service
	 */
	public void updateInformations(Map<String, String> informations) {

		// show date in yyyy-MM-dd format
		String revdateStr = informations.get(ManualManagerUIActivator.getString("manual.label.revdate"));
		// The raw previous date is kept first, so it is still shown if it is empty or cannot be
		// converted.
		prevRevdateStr = informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate"));
		// The pattern yyyy-MM-dd gives a four-digit year and two-digit month and day. If any
		// conversion throws, a warning is logged and the values not yet converted stay in their
		// raw map form.
		try {
			Date revdate = XmlUtils.convertXmlToDate(informations.get(ManualManagerUIActivator.getString("manual.label.revdate")));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			revdateStr = sdf.format(revdate);
			// The previous revision date is converted only when present and non-empty; a null or
			// empty value is shown as it is.
			if (informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")) != null && !informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")).isEmpty()) {
				Date preRevdate = XmlUtils.convertXmlToDate(informations.get(ManualManagerUIActivator.getString("manual.label.prev.revdate")));
				prevRevdateStr = sdf.format(preRevdate);	
			} 
		} catch (Exception e) {
			ManualManagerUIActivator.logWarn(ManualManagerUIActivator.getString("manual.preview.error.converting.dates"));
		}

		// Each line is label, colon, tabs and value, with a tab count chosen per label so the
		// values line up. Absent keys print as "null" through string concatenation.
		StringBuffer sb = new StringBuffer();
		sb.append(ManualManagerUIActivator.getString("manual.label.name") + ": \t\t\t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.name")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.acprogram") + ": \t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.acprogram")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.code") + ": \t\t\t\t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.code")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.revdate") + ": \t\t\t\t\t\t" + revdateStr + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.prev.revdate") + ": \t\t\t\t" + prevRevdateStr + "\n");
		// The shown label comes from manual.label.data.format, but the value is looked up under
		// manual.label.format.
		sb.append(ManualManagerUIActivator.getString("manual.label.data.format") + ": \t\t\t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.format")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.custcode") + ": \t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.custcode")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.custname") + ": \t\t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.custname")) + "\n");
		sb.append(ManualManagerUIActivator.getString("manual.label.contractual.id") + ": \t\t\t\t" + informations.get(ManualManagerUIActivator.getString("manual.label.contractual.id")) + "\n");

		previewManual.setText(sb.toString());

		// setting additional informations
		aircraftDesignationSet = informations.get(ManualManagerUIActivator.getString("manual.label.acdesignation"));
		manualName = informations.get(ManualManagerUIActivator.getString("manual.label.name"));
		manualType = informations.get(ManualManagerUIActivator.getString("manual.short.name.label"));
		acProgram = informations.get(ManualManagerUIActivator.getString("manual.label.acprogram"));
		// These two keys are fixed English strings, not localized lookups like the others.
		acSetValue = informations.get("Aircraft Set Value");
		docId = informations.get("Document Identifier");

	}

	/**
	 * Returns the current state of the confirmation check box.
	 */
	public boolean getBtnConfirmAnalysis() {
		return checkBox.getSelection();
	}

	/**
	 * This getter and the next three return "" instead of null, so callers can use the value
	 * directly in strings.
	 */
	public String getAircraftDesignationSet() {
		if (aircraftDesignationSet == null) {
			return "";
		}
		return aircraftDesignationSet;
	}

	public String getManualName() {
		if (manualName == null) {
			return "";
		}
		return manualName;
	}

	public String getManualType() {
		if (manualType == null) {
			return "";
		}
		return manualType;
	}

	public String getAcProgram() {
		if (acProgram == null) {
			return "";
		}
		return acProgram;
	}

	/**
	 * Unlike the getters above, this one and getDocId return null when the map had no such key or
	 * updateInformations replaced the default with null.
	 */
	public String getAcSetValue() {
		return acSetValue;
	}

	public String getDocId() {
		return docId;
	}

}
