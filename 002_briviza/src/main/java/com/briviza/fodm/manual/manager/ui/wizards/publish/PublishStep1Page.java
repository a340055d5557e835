/*
 * Lets the user pick, for one manual, which release type to publish. The constructor fetches the
 * product service from the OSGi bundle context. createControl asks that service for the manual's
 * products and fills a read-only combo with their release types, skipping three R-1 types, then
 * preselects the type given to setSelectedReleaseType. That setter only has an effect if it is
 * called before createControl, because the preselection and the enabled state are read only while
 * the controls are built.
 */
package com.briviza.fodm.manual.manager.ui.wizards.publish;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This page displays the first publication step
 * 
 * 
 */
public class PublishStep1Page extends WizardPage {

	// The services
	private IProductService productService;

	private String manualId;

	private Composite container;
	private Combo cmbRelease;

	/**
	 * Compared for exact equality with each product's release type in createControl, and reset to
	 * "Working" when null is passed to the setter.
	 */
	private String selectedReleaseType = "Working";
	private boolean isReleaseSelectionChangeAllowed = true;

	/**
	 * PublishStep1Page contructor
	 * 
	 * @param pageName
	 */
	protected PublishStep1Page(String pageName, String wizardTitle, String manualId) {
		super(pageName);
		this.manualId = manualId;
		setTitle(wizardTitle);
		setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.description"));
		setPageComplete(true);

		// Create the services
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		// The service object is fetched once here and reused by createControl and getManual.
		productService = context.getService(productServiceReference);

	}

	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);

		GridLayout layout = new GridLayout();
		layout.marginTop = 60;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		layout.marginLeft = 130;
		container.setLayout(layout);
		// This still applies after setLayout because the layout object is shared. The three
		// columns hold the label, the combo and the trailing space-holder label.
		layout.numColumns = 3;

		// Product File Combo
		Label lblProductFile = new Label(container, SWT.NONE);
		lblProductFile.setText(ManualManagerUIActivator.getString("manual.publish.wizard.step.1.release"));
		lblProductFile.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));

		GridData gd_cmbRelease = new GridData();
		gd_cmbRelease.widthHint = 150;
		cmbRelease = new Combo(container, SWT.READ_ONLY);
		cmbRelease.setLayoutData(gd_cmbRelease);
		cmbRelease.setEnabled(isReleaseSelectionChangeAllowed);

		try {
			List<Product> releaseList = productService.getProductsByManual(manualId);
			// i counts only the entries actually added, so workingIndex is a combo index, not a
			// list index. For example, products [A, airbus_R-1, Working] give the combo [A,
			// Working], and Working is at index 1. If nothing matches, index 0 is selected.
			int workingIndex = 0;
			int i = 0;
			if (releaseList != null && !releaseList.isEmpty()) {
				for (Product release : releaseList) {
					// Removal of R-1
					if (!"airbus_R-1".equals(release.getReleaseType())
							&& !"airline_R-1".equals(release.getReleaseType())
							&& !"Major Event R-1".equals(release.getReleaseType())) {
						cmbRelease.add(release.getReleaseType());

						if (selectedReleaseType.equals(release.getReleaseType())) {
							workingIndex = i;
						}
						i++;
					}
				}
				// Not reached for a null or empty product list, in which case the combo stays
				// empty and getReleaseType returns "".
				cmbRelease.select(workingIndex);
			}
		} catch (ServiceException e) {
			// On failure the combo stays empty while the page remains complete.
			e.printStackTrace();
		}

		setControl(container);

		// space holder
		new Label(container, SWT.NONE);

	}

	public String getReleaseType() {
		// Reads the visible text, so it reflects the user's latest choice, or "" when the combo
		// has no entries.
		return cmbRelease.getText();
	}

	public Manual getManual() {
		Manual man = null;
		try {
			// Queries the service on every call and returns null if it throws.
			man = productService.getManual(manualId);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return man;
	}

	/**
	 * Set the default release type to select in the release combo
	 * 
	 * @param releaseType
	 * @param isSelectionChangeAllowed Indicates whether the select box is activated or not
	 */
	public void setSelectedReleaseType(String releaseType, boolean isSelectionChangeAllowed) {
		this.selectedReleaseType = releaseType == null ? "Working" : releaseType;
		this.isReleaseSelectionChangeAllowed = isSelectionChangeAllowed;
	}
}
