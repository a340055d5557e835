/*
 * Shows the metadata of the currently selected PSL as read-only fields in a tab. The constructor
 * builds the rows on the parent composite and looks up the product element and manual services.
 * Each refresh asks the manual service for the selected element id, loads that PSL and fills the
 * fields. The open-revision-date row is shown or hidden depending on how the open and close dates
 * compare. The loaded flag is only stored here, and callers set and read it.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.psl;

import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

import java.text.SimpleDateFormat;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerDetailsMetadataPSLTab implements TabPanel {
	private IProductElementService productElementService;
	private IManualService manualService;
	/**
	 * One formatter serves both revision dates. It is created once in the constructor.
	 */
	private SimpleDateFormat sdf;
	private String selectedElementId;
	private Text txtTitle;
	private Text txtCode;
	private Text txtIdentifier;
	private Text txtType;
	private Text txtClosedRevdate;
	private Text txtOpenRevdate;
	private Label lblOpenRevdate;
	/**
	 * refresh never changes this flag. Only setLoaded does.
	 */
	private boolean isLoaded = false;
	private Composite parent;

	/**
	 * @return the isLoaded
	 */
	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	@Override
	public void dispose() {
		// Disposing the parent also disposes every label and text field created on it. Because the
		// resource manager is bound to the parent, the bold font is freed as well.
		parent.dispose();
	}

	@Override
	public void setFocus() {
		this.txtTitle.setFocus();
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public ManualExplorerDetailsMetadataPSLTab(Composite parent) {
		this.parent = parent;
		// init stuff
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		Font font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));

		// get the product element and manual services
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		this.productElementService = context.getService(productElementServiceReference);
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		this.manualService = context.getService(manualServiceReference);
		// Dates are shown as a four-digit year followed by a two-digit month and a two-digit day,
		// separated by hyphens.
		sdf = new SimpleDateFormat("yyyy-MM-dd");

		// declare widgets
		parent.setLayout(new GridLayout(3, false));
		Label lblTitle = new Label(parent, SWT.NONE);
		lblTitle.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblTitle.setFont(font);
		lblTitle.setText("Title");
		txtTitle = new Text(parent, SWT.BORDER);
		txtTitle.setBackground(Display.getDefault().getSystemColor(22));
		txtTitle.setEditable(false);
		txtTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblCode = new Label(parent, SWT.NONE);
		lblCode.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblCode.setFont(font);
		lblCode.setText("Code");
		txtCode = new Text(parent, SWT.BORDER);
		txtCode.setBackground(Display.getDefault().getSystemColor(22));
		txtCode.setEditable(false);
		txtCode.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));

		Label lblIdentifier = new Label(parent, SWT.NONE);
		lblIdentifier.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblIdentifier.setFont(font);
		lblIdentifier.setText("Id");
		txtIdentifier = new Text(parent, SWT.BORDER);
		txtIdentifier.setBackground(Display.getDefault().getSystemColor(22));
		txtIdentifier.setEditable(false);
		txtIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblType = new Label(parent, SWT.NONE);
		lblType.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblType.setFont(font);
		lblType.setText("Type");
		txtType = new Text(parent, SWT.BORDER);
		txtType.setBackground(Display.getDefault().getSystemColor(22));
		txtType.setEditable(false);
		txtType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblClosedRevdate = new Label(parent, SWT.NONE);
		lblClosedRevdate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblClosedRevdate.setFont(font);
		lblClosedRevdate.setText("Revision date");
		txtClosedRevdate = new Text(parent, SWT.BORDER);
		txtClosedRevdate.setBackground(Display.getDefault().getSystemColor(22));
		txtClosedRevdate.setEditable(false);
		txtClosedRevdate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// This label is kept as a field, unlike the other labels, because refresh toggles its
		// visibility together with txtOpenRevdate.
		lblOpenRevdate = new Label(parent, SWT.NONE);
		lblOpenRevdate.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));
		lblOpenRevdate.setFont(font);
		lblOpenRevdate.setText("Open effectivity revision date");
		txtOpenRevdate = new Text(parent, SWT.BORDER);
		txtOpenRevdate.setBackground(Display.getDefault().getSystemColor(22));
		txtOpenRevdate.setEditable(false);
		txtOpenRevdate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
	}

	@Override
	public void refresh() {
		// The selection is read fresh on every call. When it is null nothing is updated, and the
		// fields keep whatever the last refresh wrote.
		this.selectedElementId = this.manualService.getSelectedElementId();
		if (selectedElementId != null) {
			// retrieve metadata
			PSL psl = this.productElementService.getPSL(selectedElementId);
			this.txtCode.setText(psl.getCode());
			this.txtIdentifier.setText(psl.getIdentifier());
			this.txtTitle.setText(psl.getTitle());
			// A missing code type is shown as "-" rather than left blank.
			if (psl.getCodeType() == null)
				this.txtType.setText("-");
			else
				this.txtType.setText(psl.getCodeType());
			// A missing close date shows "-". Otherwise it is formatted with the yyyy-MM-dd
			// pattern.
			String closedRevdate = "-";
			if (psl.getCloseRevdate() != null)
				closedRevdate = this.sdf.format(psl.getCloseRevdate());
			this.txtClosedRevdate.setText(closedRevdate);
			String openRevdate = "";
			// The open date row appears only when an open date exists and differs from the close
			// date. If the dates are equal, or the open date is null, both the label and the field
			// are hidden. The hidden field is not cleared, so it keeps its previous text.
			if (psl.getOpenRevdate() != null && !psl.getOpenRevdate().equals(psl.getCloseRevdate())) {
				this.lblOpenRevdate.setVisible(true);
				this.txtOpenRevdate.setVisible(true);
				openRevdate = this.sdf.format(psl.getOpenRevdate());
				this.txtOpenRevdate.setText(openRevdate);
			} else {
				this.lblOpenRevdate.setVisible(false);
				this.txtOpenRevdate.setVisible(false);
			}
		}
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		// Only stores the flag. Callers decide when the tab counts as loaded, and nothing else in
		// this class reads it.
		this.isLoaded = isLoaded;
	}

	@Override
	public void saveState() {

	}

}
