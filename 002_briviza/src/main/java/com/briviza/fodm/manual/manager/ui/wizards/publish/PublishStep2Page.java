/*
 * Second wizard page, which chooses where a publication applies: all aircraft, one group, or a
 * single aircraft. Three radio buttons show or hide a group combo and a checkbox table of
 * aircraft. Aircraft mode marks the page incomplete until an aircraft is checked, and the check
 * listener keeps one checked at a time. createControl fills neither control. Callers set
 * releaseToPublishId and releaseType, then call fillGroupList, which fills the combo, and
 * fillAircraftList, which returns sorted rows without setting them as viewer input. The caller
 * must pass those rows to the viewer from getTableViewer. The getEffectivity methods read the
 * final choice.
 */
package com.briviza.fodm.manual.manager.ui.wizards.publish;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.GroupOfAircraft;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerFleetTableElement;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerFleetColumnLabelProvider;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewerComparator;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This page displays the second publication step
 * 
 * 
 */
public class PublishStep2Page extends WizardPage {

	// The services
	private IProductService productService;
	private IFleetService fleetService;

	private String manualId;
	/**
	 * Used by fillAircraftList to look up the product, and nothing is fetched while it is null.
	 */
	private String releaseType;

	/**
	 * Used by fillGroupList to ask for the aircraft groups concerned by this product.
	 */
	private String releaseToPublishId;
	/**
	 * Only stored and returned here.
	 */
	private String referenceReleaseId;

	private Composite container;
	/**
	 * The index order 0 = all, 1 = group, 2 = aircraft is relied on by the radio listener, by
	 * getEffectivityType and by the disable methods.
	 */
	private Button[] btnEffectivityType;
	private Combo cmbEffectivityGroup;
	private CheckboxTableViewer tableViewer;
	private Table acTable;

	/**
	 * PublishStep2Page contructor
	 * 
	 * @param pageName
	 */
	protected PublishStep2Page(String pageName, String wizardTitle, String manualId) {
		super(pageName);
		this.manualId = manualId;
		setTitle(wizardTitle);
		setDescription(ManualManagerUIActivator.getString("manual.publish.wizard.step.2.description"));
		setPageComplete(true);

		// Create the services
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context
				.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		ServiceReference<IFleetService> fleetServiceReference = context
				.getServiceReference(IFleetService.class);
		fleetService = context.getService(fleetServiceReference);
	}

	public void createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);

		// Each row puts a radio button on the left and its companion control (placeholder, group
		// combo or aircraft table) on the right.
		GridLayout layout = new GridLayout(2, false);
		layout.marginTop = 50;
		layout.marginLeft = 50;
		layout.verticalSpacing = 20;

		container.setLayout(layout);

		// Effectivity radio buttons
		btnEffectivityType = new Button[3];
		SelectionListener radioSelectionListener = new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// radio ALL has been selected
				if (btnEffectivityType[0].getSelection()) {
					cmbEffectivityGroup.setVisible(false);
					acTable.setVisible(false);

					setPageComplete(true);

				} else if (btnEffectivityType[1].getSelection()) {
					// radio GROUP has been selected
					cmbEffectivityGroup.setVisible(true);
					acTable.setVisible(false);

					setPageComplete(true);
				} else if (btnEffectivityType[2].getSelection()) {
					cmbEffectivityGroup.setVisible(false);
					acTable.setVisible(true);

					// deselect all rows from table
					acTable.deselectAll();
					tableViewer.setAllChecked(false);
					tableViewer.refresh();

					setPageComplete(false);

				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		};

		GridData gd_left = new GridData();
		gd_left.widthHint = 200;

		btnEffectivityType[0] = new Button(container, SWT.RADIO);
		btnEffectivityType[0]
				.setText(ManualManagerUIActivator.getString("manual.publish.wizard.step.2.radio.all"));
		// All is the default, which matches the combo and the table starting hidden.
		btnEffectivityType[0].setSelection(true);

		btnEffectivityType[0].setLayoutData(gd_left);
		btnEffectivityType[0].addSelectionListener(radioSelectionListener);

		// Fills the right-hand cell of the first row so the group radio starts a new row.
		new Label(container, SWT.NONE); // space holder

		btnEffectivityType[1] = new Button(container, SWT.RADIO);
		btnEffectivityType[1].setText(ManualManagerUIActivator
				.getString("manual.publish.wizard.step.2.radio.group"));

		btnEffectivityType[1].setLayoutData(new GridData());
		btnEffectivityType[1].addSelectionListener(radioSelectionListener);

		GridData gd_right = new GridData();
		gd_right.widthHint = 200;

		cmbEffectivityGroup = new Combo(container, SWT.READ_ONLY);
		cmbEffectivityGroup.setVisible(false);
		cmbEffectivityGroup.setLayoutData(gd_right);

		gd_left = new GridData();
		gd_left.verticalAlignment = SWT.TOP;

		btnEffectivityType[2] = new Button(container, SWT.RADIO);
		btnEffectivityType[2].setText(ManualManagerUIActivator
				.getString("manual.publish.wizard.step.2.radio.aircraft"));
		btnEffectivityType[2].setLayoutData(gd_left);
		btnEffectivityType[2].addSelectionListener(radioSelectionListener);

		// Aircraft List
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite_2 = new Composite(container, SWT.NONE);
		// TableColumnLayout sizes columns of a table that is the only child of its composite,
		// hence this dedicated holder.
		GridData gd_composite_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_composite_2.widthHint = 200;
		gd_composite_2.heightHint = 150;
		composite_2.setLayoutData(gd_composite_2);
		composite_2.setLayout(tableColumnLayout);

		// create the table
		tableViewer = CheckboxTableViewer.newCheckList(composite_2, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setData("name", "AircraftSelection");
		tableViewer.setComparator(new ManualManagerViewerComparator(0));

		// Get the table
		acTable = tableViewer.getTable();

		// Create the columns
		createColumns(container, tableViewer, tableColumnLayout);

		// Set the table parameters
		acTable.setHeaderVisible(true);
		acTable.setLinesVisible(true);
		acTable.setSize(200, 150);
		acTable.setVisible(false);

		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
			}
		});

		// Called when aircraft selection changed: only one aircraft stays checked
		tableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Everything is unchecked and then the clicked element is rechecked. This keeps
				// one aircraft checked, and clicking a checked aircraft leaves it checked instead
				// of unchecking it, so the page stays complete.
				Object[] elements = tableViewer.getCheckedElements();
				for (Object element : elements) {
					tableViewer.setChecked(element, false);
				}
				tableViewer.setChecked(event.getElement(), true);
				setPageComplete(true);
			}
		});

		setControl(container);

	}

	private void createColumns(Composite parent, final CheckboxTableViewer viewer,
			TableColumnLayout layout) {

		// The names become column data keys such as "AircraftTable_MSN", and the weights 15:20
		// give MSN about 3/7 of the width.
		String[] names = { "MSN", "Registration" };

		// Table titles
		String[] titles = { "MSN", "Registration" };

		// Table relative bounds
		int[] bounds = { 15, 20 };

		ManualManagerFleetColumnLabelProvider labelProvider = new ManualManagerFleetColumnLabelProvider();

		for (int i = 0; i < names.length; i++) {
			// create column
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "AircraftTable_" + names[i],
					titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	private TableViewerColumn createTableViewerColumn(CheckboxTableViewer viewer, TableColumnLayout layout,
			String name, String title, int bound, final int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Weight sets the share of the width, 20 is the minimum column width in pixels, and true
		// allows resizing.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	/**
	 * Fills the effectivity group combo
	 * 
	 * @return true if the effectivity group list is not empty
	 */
	public boolean fillGroupList() {
		List<GroupOfAircraft> groupList = new ArrayList<GroupOfAircraft>();
		try {
			Manual manual = productService.getManual(manualId);
			// The combo is cleared only after both service calls succeed. On failure the old
			// entries stay and groupList remains the empty list, so the method returns false.
			groupList = fleetService.getAircraftGroupsConcernedByProduct(releaseToPublishId,
					manual.getAcProgram());
			cmbEffectivityGroup.removeAll();
			for (GroupOfAircraft group : groupList) {
				cmbEffectivityGroup.add(group.getName());
			}
			// Preselects the first group so getEffectivityGroup has a value without any user
			// action.
			cmbEffectivityGroup.select(0);
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		// Callers can use false to know that group effectivity has nothing to offer.
		return !groupList.isEmpty();
	}

	/**
	 * Builds the aircraft list of the selected release, sorted by MSN
	 * 
	 * @return list of aircrafts corresponding to the selected release
	 */
	public List<ManualManagerFleetTableElement> fillAircraftList() {
		// Old rows are removed even when no new list can be built.
		acTable.removeAll();

		List<ManualManagerFleetTableElement> tableElementResultList = null;

		// The result is null when releaseType is null or a service call fails, and an empty list
		// when the product has no aircraft.
		if (releaseType != null) {

			try {
				Product release = productService.getProductByReleaseAndByManual(releaseType, manualId);
				List<Aircraft> aircraftList = fleetService.getAircraftsOfProduct(release.getId());

				tableElementResultList = new ArrayList<>();
				for (Aircraft ac : aircraftList) {
					ManualManagerFleetTableElement elt = new ManualManagerFleetTableElement();
					elt.setMsn(ac.getMsn());
					elt.setRegistration(ac.getAcn());
					tableElementResultList.add(elt);
				}

				// MSNs are compared as strings, so "10" sorts before "9".
				Collections.sort(tableElementResultList, new Comparator<ManualManagerFleetTableElement>() {
					@Override
					public int compare(ManualManagerFleetTableElement result1,
							ManualManagerFleetTableElement result2) {
						return result1.getMsn().compareTo(result2.getMsn());
					}
				});

				return tableElementResultList;
			} catch (ServiceException e) {
				e.printStackTrace();
			}

		}
		return tableElementResultList;
	}

	/**
	 * Disable group radio button.
	 */
	public void disableGroupRadioButton() {
		// Only disables the button and leaves the current radio selection unchanged.
		btnEffectivityType[1].setEnabled(false);
	}

	/**
	 * Disable MSN radio button.
	 */
	public void disableMSNRadioButton() {
		btnEffectivityType[2].setEnabled(false);
	}

	public String getReleaseToPublishId() {
		return releaseToPublishId;
	}

	public void setReleaseToPublishId(String releaseToPublishId) {
		this.releaseToPublishId = releaseToPublishId;
	}

	public String getReferenceReleaseId() {
		return referenceReleaseId;
	}

	public void setReferenceReleaseId(String referenceReleaseId) {
		this.referenceReleaseId = referenceReleaseId;
	}

	public void setReleaseType(String releaseType) {
		this.releaseType = releaseType;
	}

	public String getEffectivityType() {
		if (btnEffectivityType[0].getSelection()) {
			return "ALL";
		} else if (btnEffectivityType[1].getSelection()) {
			return "GROUP";
		}
		// Reached when neither of the first two radios is selected, which means the aircraft radio
		// is on.
		return "AIRCRAFT";
	}

	public String getEffectivityGroup() {
		return cmbEffectivityGroup.getText();
	}

	public String getEffectivityAircraft() {
		// The check listener keeps one aircraft checked, so element 0 is the chosen one. The
		// method returns "" when nothing is checked.
		Object[] elements = tableViewer.getCheckedElements();
		// Return the MSN of the checked aircraft
		if (elements.length > 0) {
			ManualManagerFleetTableElement fleetElement = (ManualManagerFleetTableElement) elements[0];
			if (fleetElement != null) {
				return fleetElement.getMsn();
			}
		}
		return "";
	}

	public CheckboxTableViewer getTableViewer() {
		return tableViewer;
	}
}
