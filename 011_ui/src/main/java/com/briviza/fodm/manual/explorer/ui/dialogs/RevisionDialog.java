/*
 * Modal JFace dialog that adds, edits or views a revision mark (Revmark) on one element, together
 * with its list of highlights. The constructor gets IRevisionService from the OSGi bundle context
 * and copies the passed revmark into a working copy. createDialogArea builds the form, fills four
 * read-only combos with key/label Tuples, and then calls initialize, which enables widgets by mode
 * and selects combo entries from that copy. The Add, Edit and Delete highlight buttons change only
 * the working copy's highlights; on OK, buttonPressed writes the widget values back, maps origin
 * and type to a location constant and calls the service. close disposes the toolkit and releases
 * the service.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.domain.revision.Revmark;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.XMLNodeSelectorDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IRevisionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class RevisionDialog extends Dialog {
	/**
	 * Widgets adapted by this toolkit take its colours and border painting; it is disposed in
	 * close, and only when the shell really closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;

	/**
	 * Compared against "add", "edit" and "view"; for any other value initialize changes no
	 * enablement and buttonPressed calls neither service method before closing.
	 */
	private String mode;
	private IRevisionService revisionService;
	/**
	 * Kept so that close can release the service obtained in the constructor; it is nulled after
	 * release.
	 */
	private ServiceReference<IRevisionService> revisionServiceReference;

	private Text txtXPath;
	private ComboViewer cbCode;
	private ComboViewer cbType;
	private ComboViewer cbOrigin;
	private ComboViewer cbAnchor;
	private Button btnLocate;
	private CheckboxTableViewer tableViewer;
	private Table table;
	private Button btnAdd;
	private Button btnEdit;
	private Button btnDelete;

	/**
	 * The revmark as passed in; its fields are not set here, and in edit mode it is handed to the
	 * service as the previous state.
	 */
	private Revmark revmark;
	/**
	 * Working copy that the highlight buttons and the OK handler modify; initialize also reads it
	 * to choose the first combo selections.
	 */
	private Revmark updated;
	private String elementId;
	/**
	 * Read only in add mode, when the chosen origin/type pair matches none of the five mapped
	 * combinations.
	 */
	private String elementType;
	/**
	 * Formats highlight dates in the table's first column as year-month-day.
	 */
	private SimpleDateFormat sdf;

	/**
	 * Create the dialog.
	 */
	public RevisionDialog(Shell parentShell, String mode, Revmark revmark, String elementId, String elementType) {
		super(parentShell);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE | SWT.RESIZE);
		this.mode = mode;
		this.revmark = revmark;
		this.elementId = elementId;
		this.elementType = elementType;
		// The service is looked up through this UI bundle's context, and the reference is stored
		// because close must unget exactly this reference.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		this.revisionServiceReference = context.getServiceReference(IRevisionService.class);
		this.revisionService = context.getService(revisionServiceReference);
		// Fields are copied one by one and each highlight is re-added, so the table and the OK
		// handler work on this copy while the original revmark keeps its prior values; the
		// constructor dereferences revmark, so it must not be null.
		this.updated = new Revmark();
		this.updated.setAnchor(revmark.isAnchor());
		this.updated.setChg(revmark.getChg());
		this.updated.setLocation(revmark.getLocation());
		this.updated.setOrigin(revmark.getOrigin());
		this.updated.setPath(revmark.getPath());
		this.updated.setRevisedElementId(revmark.getRevisedElementId());
		this.updated.setRevmarkXPath(revmark.getRevmarkXPath());
		for (Highlight hl : revmark.getHighlights()) {
			this.updated.addHighlight(hl);
		}
		sdf = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * Create contents of the dialog.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// Bound to parent, so resources created through it, such as the title font, are freed when
		// parent is disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		container.setLayout(new FormLayout());

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 300;
		// Size hint only; the attachments to all four edges let the form follow the dialog when it
		// is resized.
		fd_frmNewForm.width = 800;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.getBody().setLayout(new FormLayout());

		Group grpRevmarkDetail = new Group(frmNewForm.getBody(), SWT.NONE);
		grpRevmarkDetail.setText("Revmark detail");
		grpRevmarkDetail.setLayout(new FormLayout());
		FormData fd_grpRevmarkDetail = new FormData();
		fd_grpRevmarkDetail.top = new FormAttachment(0, 10);
		fd_grpRevmarkDetail.left = new FormAttachment(0, 10);
		// Top at 10 and bottom at 210 pixels from the top of the form body, so the detail group
		// keeps a fixed height of 200 pixels whatever the window size.
		fd_grpRevmarkDetail.bottom = new FormAttachment(0, 210);
		fd_grpRevmarkDetail.right = new FormAttachment(100, -10);
		grpRevmarkDetail.setLayoutData(fd_grpRevmarkDetail);
		formToolkit.adapt(grpRevmarkDetail);
		formToolkit.paintBordersFor(grpRevmarkDetail);

		Label lblXpath = new Label(grpRevmarkDetail, SWT.NONE);
		FormData fd_lblXpath = new FormData();
		fd_lblXpath.top = new FormAttachment(0, 10);
		fd_lblXpath.left = new FormAttachment(0, 10);
		lblXpath.setLayoutData(fd_lblXpath);
		formToolkit.adapt(lblXpath, true, true);
		lblXpath.setText("XPath");

		txtXPath = new Text(grpRevmarkDetail, SWT.BORDER);
		FormData fd_txtXPath = new FormData();
		fd_txtXPath.left = new FormAttachment(lblXpath, 71);
		// The field stretches with the group but keeps 142 pixels free on the right for the Locate
		// button.
		fd_txtXPath.right = new FormAttachment(100, -142);
		fd_txtXPath.top = new FormAttachment(lblXpath, -3, SWT.TOP);
		txtXPath.setLayoutData(fd_txtXPath);
		formToolkit.adapt(txtXPath, true, true);

		btnLocate = new Button(grpRevmarkDetail, SWT.NONE);
		FormData fd_btnLocate = new FormData();
		fd_btnLocate.top = new FormAttachment(lblXpath, -5, SWT.TOP);
		fd_btnLocate.left = new FormAttachment(txtXPath, 6);
		btnLocate.setLayoutData(fd_btnLocate);
		formToolkit.adapt(btnLocate, true, true);
		btnLocate.setText("Locate");
		btnLocate.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the node selector for this element, seeded with the current XPath text;
				// only an OK result copies the chosen path back, and cancelling leaves the field
				// as it was.
				XMLNodeSelectorDialog dlg = new XMLNodeSelectorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elementId, txtXPath.getText());
				dlg.setBlockOnOpen(true);
				if (dlg.open() == Dialog.OK) {
					txtXPath.setText(dlg.getxPath());
				}
			}

		});

		Label lblChangeCode = new Label(grpRevmarkDetail, SWT.NONE);
		lblChangeCode.setText("Change code");
		FormData fd_lblChangeCode = new FormData();
		fd_lblChangeCode.top = new FormAttachment(lblXpath, 15);
		fd_lblChangeCode.left = new FormAttachment(lblXpath, 0, SWT.LEFT);
		lblChangeCode.setLayoutData(fd_lblChangeCode);
		formToolkit.adapt(lblChangeCode, true, true);

		// Read-only combos offer just the listed Tuples; values are chosen and read back through
		// Tuple keys, not through the visible text.
		cbCode = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
		FormData fd_cbCode = new FormData();
		fd_cbCode.top = new FormAttachment(txtXPath, +6);
		fd_cbCode.right = new FormAttachment(100, -142);
		fd_cbCode.left = new FormAttachment(lblChangeCode, 32);
		cbCode.getCombo().setLayoutData(fd_cbCode);
		formToolkit.adapt(cbCode.getCombo());
		formToolkit.paintBordersFor(cbCode.getCombo());

		cbType = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
		FormData fd_cbType = new FormData();
		fd_cbType.top = new FormAttachment(cbCode.getCombo(), 4);
		fd_cbType.right = new FormAttachment(100, -142);
		fd_cbType.left = new FormAttachment(cbCode.getCombo(), 0, SWT.LEFT);
		cbType.getCombo().setLayoutData(fd_cbType);
		formToolkit.adapt(cbType.getCombo());
		formToolkit.paintBordersFor(cbType.getCombo());

		cbOrigin = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
		FormData fd_cbOrigin = new FormData();
		// Attached 32 pixels below the code combo so that the type combo, placed 4 pixels below
		// the code combo, fits between them.
		fd_cbOrigin.top = new FormAttachment(cbCode.getCombo(), 32);
		fd_cbOrigin.right = new FormAttachment(100, -142);
		fd_cbOrigin.left = new FormAttachment(cbCode.getCombo(), 0, SWT.LEFT);
		cbOrigin.getCombo().setLayoutData(fd_cbOrigin);
		formToolkit.adapt(cbOrigin.getCombo());
		formToolkit.paintBordersFor(cbOrigin.getCombo());

		cbAnchor = new ComboViewer(grpRevmarkDetail, SWT.READ_ONLY);
		FormData fd_cbAnchor = new FormData();
		fd_cbAnchor.top = new FormAttachment(cbOrigin.getCombo(), 6);
		fd_cbAnchor.right = new FormAttachment(100, -142);
		fd_cbAnchor.left = new FormAttachment(cbCode.getCombo(), 0, SWT.LEFT);
		cbAnchor.getCombo().setLayoutData(fd_cbAnchor);
		formToolkit.adapt(cbAnchor.getCombo());
		formToolkit.paintBordersFor(cbAnchor.getCombo());

		Label lblRevisionType = new Label(grpRevmarkDetail, SWT.NONE);
		lblRevisionType.setText("Revision type");
		FormData fd_lblRevisionType = new FormData();
		fd_lblRevisionType.left = new FormAttachment(lblXpath, 0, SWT.LEFT);
		lblRevisionType.setLayoutData(fd_lblRevisionType);
		formToolkit.adapt(lblRevisionType, true, true);

		Label lblRevisionOrigin = new Label(grpRevmarkDetail, SWT.NONE);
		// The type label is placed from below: its bottom sits 13 pixels above the origin label,
		// which is bottom-aligned with the origin combo. The FormData object is already installed,
		// so setting its bottom after setLayoutData still takes effect at layout time.
		fd_lblRevisionType.bottom = new FormAttachment(lblRevisionOrigin, -13);
		lblRevisionOrigin.setText("Revision origin");
		FormData fd_lblRevisionOrigin = new FormData();
		fd_lblRevisionOrigin.bottom = new FormAttachment(cbOrigin.getCombo(), 0, SWT.BOTTOM);
		fd_lblRevisionOrigin.left = new FormAttachment(lblXpath, 0, SWT.LEFT);
		lblRevisionOrigin.setLayoutData(fd_lblRevisionOrigin);
		formToolkit.adapt(lblRevisionOrigin, true, true);

		Label lblAnchor = new Label(grpRevmarkDetail, SWT.NONE);
		lblAnchor.setText("Anchor");
		FormData fd_lblAnchor = new FormData();
		fd_lblAnchor.bottom = new FormAttachment(cbAnchor.getCombo(), 0, SWT.BOTTOM);
		fd_lblAnchor.left = new FormAttachment(lblXpath, 0, SWT.LEFT);
		lblAnchor.setLayoutData(fd_lblAnchor);
		formToolkit.adapt(lblAnchor, true, true);

		Group grpHighlightTable = new Group(frmNewForm.getBody(), SWT.NONE);
		grpHighlightTable.setText("Highlights list");
		grpHighlightTable.setLayout(new FormLayout());
		FormData fd_grpHighlightTable = new FormData();
		// Starts 6 pixels under the detail group and ends 199 pixels below that group's bottom
		// edge, so its height also stays fixed.
		fd_grpHighlightTable.bottom = new FormAttachment(grpRevmarkDetail, 199, SWT.BOTTOM);
		fd_grpHighlightTable.top = new FormAttachment(grpRevmarkDetail, +6);
		fd_grpHighlightTable.right = new FormAttachment(grpRevmarkDetail, 0, SWT.RIGHT);
		fd_grpHighlightTable.left = new FormAttachment(0, 10);
		grpHighlightTable.setLayoutData(fd_grpHighlightTable);
		formToolkit.adapt(grpHighlightTable);
		formToolkit.paintBordersFor(grpHighlightTable);

		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		Composite composite = new Composite(grpHighlightTable, SWT.NONE);
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		fd_composite.right = new FormAttachment(100, -10);
		// Leaves a 40-pixel strip at the bottom of the group for the Add, Edit and Delete buttons.
		fd_composite.bottom = new FormAttachment(100, -40);
		composite.setLayoutData(fd_composite);

		// Check boxes, not row selection, decide which highlights Edit and Delete act on.
		tableViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		formToolkit.paintBordersFor(table);
		tableViewer.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object[] elements = tableViewer.getCheckedElements();
				// Delete needs at least one checked row and Edit exactly one, and neither is
				// enabled in "view" mode; for example, with two rows checked, Delete is enabled
				// and Edit is disabled.
				btnDelete.setEnabled(!mode.equals("view") && elements != null && elements.length > 0);
				btnEdit.setEnabled(!mode.equals("view") && elements != null && elements.length == 1);
			}

		});

		// The buttons are chained from right to left: Delete sits at the right edge, Edit 8 pixels
		// to its left and Add 8 pixels left of Edit.
		btnDelete = new Button(grpHighlightTable, SWT.NONE);
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.right = new FormAttachment(100, -10);
		fd_btnDelete.bottom = new FormAttachment(100, -10);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.setText("Delete");
		btnDelete.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object[] elements = tableViewer.getCheckedElements();
				if (elements != null && elements.length > 0) {
					// After confirmation, every checked highlight is removed from the working
					// copy, and refresh re-reads the same list; without confirmation nothing
					// changes.
					if (MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Confirm highlight deletion", "Are you sure you want to delete the selected highlight ?")) {
						for (Object object : elements) {
							Highlight hl = (Highlight) object;
							updated.getHighlights().remove(hl);
						}
						tableViewer.refresh();
						// Clearing all checks and disabling both buttons by hand keeps the buttons
						// consistent with the now empty check state.
						tableViewer.setAllChecked(false);
						btnDelete.setEnabled(false);
						btnEdit.setEnabled(false);
						
					}
				}
				// Focus returns to the XPath field whether or not anything was deleted.
				txtXPath.setFocus();
			}
		});

		btnEdit = new Button(grpHighlightTable, SWT.NONE);
		FormData fd_btnEdit = new FormData();
		fd_btnEdit.bottom = new FormAttachment(100, -10);
		fd_btnEdit.right = new FormAttachment(btnDelete, -8, SWT.LEFT);
		btnEdit.setLayoutData(fd_btnEdit);
		btnEdit.setText("Edit");
		btnEdit.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				Object[] hlToBeDeleted = tableViewer.getCheckedElements();
				// Index 0 is the highlight to edit because the check listener enables Edit only
				// when exactly one row is checked.
				Highlight hl = (Highlight) hlToBeDeleted[0];
				HighLightDialog dlg = new HighLightDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "edit", hl);
				dlg.setBlockOnOpen(true);
				if (dlg.open() == Dialog.OK) {
					Highlight newHl = dlg.getHighlight();
					// The old highlight is removed and the dialog's result appended, so an edited
					// highlight moves to the end of the table; setInput rebinds the viewer to the
					// list.
					updated.getHighlights().remove(hl);
					updated.getHighlights().add(newHl);
					tableViewer.setInput(updated.getHighlights());
					tableViewer.setAllChecked(false);
					btnDelete.setEnabled(false);
					btnEdit.setEnabled(false);
				}
				txtXPath.setFocus();
			}
		});

		btnAdd = new Button(grpHighlightTable, SWT.NONE);
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.bottom = new FormAttachment(100, -10);
		fd_btnAdd.right = new FormAttachment(btnEdit, -8, SWT.LEFT);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("Add");
		btnAdd.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Seed for the highlight dialog, with the first three arguments null and type
				// "major"; only the dialog's returned highlight is added, and only on OK.
				Highlight hl = new HighlightAuthoring(null, null, null, "major");

				HighLightDialog dlg = new HighLightDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "add", hl);
				dlg.setBlockOnOpen(true);
				if (dlg.open() == Dialog.OK) {
					hl = dlg.getHighlight();
					updated.getHighlights().add(hl);
					tableViewer.refresh();
					tableViewer.setAllChecked(false);
					btnDelete.setEnabled(false);
					btnEdit.setEnabled(false);
				}
				txtXPath.setFocus();
			}
		});

		// ArrayContentProvider makes each element of the List given to setInput one combo entry.
		cbCode.setContentProvider(new ArrayContentProvider());
		cbType.setContentProvider(new ArrayContentProvider());
		cbOrigin.setContentProvider(new ArrayContentProvider());
		cbAnchor.setContentProvider(new ArrayContentProvider());

		// Keys are what the code stores and compares; labels are only shown, so "MR" is displayed
		// as "MR - moved & revised".
		List<Tuple> changeCodes = new ArrayList<>();
		changeCodes.add(new Tuple("H", "H - highlight"));
		changeCodes.add(new Tuple("R", "R - revised"));
		changeCodes.add(new Tuple("M", "M - moved"));
		changeCodes.add(new Tuple("N", "N - new"));
		changeCodes.add(new Tuple("MR", "MR - moved & revised"));
		changeCodes.add(new Tuple("ER", "ER - effect & revised"));
		changeCodes.add(new Tuple("E", "E - effect"));
		List<Tuple> revisionTypes = new ArrayList<>();
		revisionTypes.add(new Tuple("content-rev", "content-rev"));
		revisionTypes.add(new Tuple("effect-rev", "effect-rev"));
		revisionTypes.add(new Tuple("mdata-rev", "mdata-rev"));
		List<Tuple> revisionOrigins = new ArrayList<>();
		revisionOrigins.add(new Tuple("sol-origin", "sol-origin"));
		revisionOrigins.add(new Tuple("prod-origin", "prod-origin"));
		List<Tuple> anchors = new ArrayList<>();
		// "true" must stay at index 0, because the origin listener in initialize selects index 0
		// for product origin.
		anchors.add(new Tuple("true", "true"));
		anchors.add(new Tuple("false", "false"));

		cbCode.setInput(changeCodes);
		cbType.setInput(revisionTypes);
		cbOrigin.setInput(revisionOrigins);
		cbAnchor.setInput(anchors);

		// One shared provider shows each Tuple's label in all four combos.
		LabelProvider lblProvider = new LabelProvider() {

			@Override
			public String getText(Object element) {
				return ((Tuple) element).getLabel();
			}
		};
		cbCode.setLabelProvider(lblProvider);
		cbType.setLabelProvider(lblProvider);
		cbOrigin.setLabelProvider(lblProvider);
		cbAnchor.setLabelProvider(lblProvider);

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setData("name", "RevisionHighlights");

		// Columns are created before the header is made visible, and each one uses the shared
		// highlight label provider.
		createColumns(grpHighlightTable, tableViewer, tableColumnLayout);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		Composite composite_1 = new Composite(frmNewForm.getHead(), SWT.NONE);
		frmNewForm.setHeadClient(composite_1);
		formToolkit.adapt(composite_1);
		formToolkit.paintBordersFor(composite_1);
		composite_1.setLayout(new FormLayout());

		Label lblTitle = new Label(composite_1, SWT.NONE);
		Font titleFont = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 14, SWT.BOLD));
		lblTitle.setFont(titleFont);

		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 2);
		lblTitle.setLayoutData(fd);
		formToolkit.adapt(lblTitle, true, true);

		Label lblDescription = new Label(composite_1, SWT.NONE);

		fd = new FormData();
		fd.top = new FormAttachment(lblTitle, 10);
		fd.left = new FormAttachment(0, 10);
		lblDescription.setLayoutData(fd);
		formToolkit.adapt(lblDescription, true, true);

		// Every mode other than "add", including "view", gets the edit title and description.
		if ("add".equals(mode)) {
			lblTitle.setText("Add a revision mark");
			lblDescription.setText("Add a revision mark in the current DU");
		} else {
			lblTitle.setText("Edit a revision mark");
			lblDescription.setText("Edit a revision mark in the current DU");
		}

		// The table shows the working copy's highlights, so changes made through the buttons
		// appear without touching the original revmark.
		tableViewer.setInput(updated.getHighlights());

		// Must run after every combo has its input, because initialize selects entries by matching
		// Tuple keys against those inputs.
		initialize();

		return parent;
	}

	/**
	 * Sets which widgets are enabled for the mode, then selects XPath, code, origin and type from
	 * the working copy, deriving origin and type from its location.
	 */
	private void initialize() {
		if (mode.equals("add")) {
			txtXPath.setEnabled(false);
			btnLocate.setEnabled(false);
			cbCode.getCombo().setEnabled(true);
			cbType.getCombo().setEnabled(true);
			cbOrigin.getCombo().setEnabled(true);
			// Registered only in add mode: choosing "prod-origin" forces anchor to "true" (index
			// 0), and choosing any other origin restores the working copy's anchor flag.
			cbOrigin.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent arg0) {
					Combo originCombo = cbOrigin.getCombo();
					if ("prod-origin".equals(originCombo.getText())) {
						cbAnchor.getCombo().select(0);
						cbAnchor.refresh();
					} else {
						// A Tuple with an empty label still selects the right entry, because Tuple
						// equality compares keys only.
						cbAnchor.setSelection(new StructuredSelection(new Tuple(updated.isAnchor() ? "true" : "false", "")), true);
						cbAnchor.refresh();
					}
				}
			});
			cbAnchor.getCombo().setEnabled(true);
			btnAdd.setEnabled(true);
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);

			txtXPath.setText("");
			// allow XPath selection for DU content revision marks
			if (revmark != null && revmark.getLocation() == Revmark.LOCATE_DU_MDATA_CONTENT) {
				txtXPath.setEnabled(true);
				btnLocate.setEnabled(true);
			}
		} else if (mode.equals("edit")) {
			txtXPath.setEnabled(false);
			btnLocate.setEnabled(false);
			cbCode.getCombo().setEnabled(true);
			// Origin and type are locked in edit mode, so OK derives the location again from the
			// values selected at the end of this method.
			cbType.getCombo().setEnabled(false);
			cbOrigin.getCombo().setEnabled(false);
			cbAnchor.getCombo().setEnabled(true);
			btnAdd.setEnabled(true);
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);

			// allow XPath selection for DU content revision marks
			if (revmark != null && revmark.getLocation() == Revmark.LOCATE_DU_MDATA_CONTENT) {
				txtXPath.setEnabled(true);
				btnLocate.setEnabled(true);
			}

			// The anchor is preselected here in edit and view modes; in add mode only the origin
			// listener sets it.
			cbAnchor.setSelection(new StructuredSelection(new Tuple(updated.isAnchor() ? "true" : "false", "")), true);
		} else if (mode.equals("view")) {
			txtXPath.setEnabled(false);
			btnLocate.setEnabled(false);
			cbCode.getCombo().setEnabled(false);
			cbType.getCombo().setEnabled(false);
			cbOrigin.getCombo().setEnabled(false);
			cbAnchor.getCombo().setEnabled(false);
			btnAdd.setEnabled(false);
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);

			cbAnchor.setSelection(new StructuredSelection(new Tuple(updated.isAnchor() ? "true" : "false", "")), true);
		}
		txtXPath.setText(updated.getPath());

		// Selection by key: a change code of "MR" becomes Tuple("MR", ""), which equals the input
		// entry labelled "MR - moved & revised".
		cbCode.setSelection(new StructuredSelection(new Tuple(updated.getChg(), "")), true);
		// Both product locations map to "prod-origin"; every other location, including DU ones,
		// maps to "sol-origin".
		cbOrigin.setSelection(new StructuredSelection(
				new Tuple(updated.getLocation() == Revmark.LOCATE_PRODUCT_MDATA_CONTENT || updated.getLocation() == Revmark.LOCATE_PRODUCT_MDATA_MDATA ? "prod-origin" : "sol-origin", "")), true);
		// Product or DU content gives "content-rev", DU effect gives "effect-rev", and any other
		// location gives "mdata-rev"; for example, LOCATE_DU_MDATA_EFFECT shows as sol-origin with
		// effect-rev.
		cbType.setSelection(new StructuredSelection(new Tuple(
				updated.getLocation() == Revmark.LOCATE_PRODUCT_MDATA_CONTENT || updated.getLocation() == Revmark.LOCATE_DU_MDATA_CONTENT ? "content-rev"
						: (updated.getLocation() == Revmark.LOCATE_DU_MDATA_EFFECT ? "effect-rev" : "mdata-rev"), "")), true);
	}

	/**
	 * Create contents of the button bar.
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

	}

	/**
	 * Set the size, title and centered position of the dialog shell.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Size is set before the bounds are read, so the centring uses 800x640; with a workbench
		// window at x 100 and 1600 wide, x = 100 + (1600 - 800) / 2 = 500.
		newShell.setSize(800, 640);
		if ("add".equals(mode)) {
			newShell.setText("Add revision mark");
		} else {
			newShell.setText("Edit revision mark");
		}
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}

	@Override
	protected void buttonPressed(int buttonID) {
		// Only OK saves; every other button goes straight to the default handling.
		if (buttonID == IDialogConstants.OK_ID) {
			try {
				if ("add".equals(mode)) {
					updated.setPath(txtXPath.getText());
					// Each combo is read through its selected Tuple's key, so every combo needs a
					// selection when OK is pressed.
					updated.setAnchor("true".equals(((Tuple) ((StructuredSelection) cbAnchor.getSelection()).getFirstElement()).getKey()));
					updated.setChg(((Tuple) ((StructuredSelection) cbCode.getSelection()).getFirstElement()).getKey());
					String origin = ((Tuple) ((StructuredSelection) cbOrigin.getSelection()).getFirstElement()).getKey();
					String type = ((Tuple) ((StructuredSelection) cbType.getSelection()).getFirstElement()).getKey();
					// Origin and type together pick the location. "prod-origin" with "effect-rev"
					// matches none of the five pairs; in add mode it then falls back to the DU
					// effect location when elementType is "DU", and otherwise the copied location
					// stays as it was.
					if ("prod-origin".equals(origin) && "mdata-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if ("prod-origin".equals(origin) && "content-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					} else if ("sol-origin".equals(origin) && "content-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_CONTENT);
					} else if ("sol-origin".equals(origin) && "effect-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_EFFECT);
					} else if ("sol-origin".equals(origin) && "mdata-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_MDATA);
					} else if ("DU".equals(elementType)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_EFFECT);
					}
					// New revmarks always get origin "operator", while edited ones keep the origin
					// they had.
					updated.setOrigin("operator");
					revisionService.addRevmarkOnElement(updated, elementId);
				} else if ("edit".equals(mode)) {
					updated.setPath(txtXPath.getText());
					updated.setAnchor("true".equals(((Tuple) ((StructuredSelection) cbAnchor.getSelection()).getFirstElement()).getKey()));
					updated.setChg(((Tuple) ((StructuredSelection) cbCode.getSelection()).getFirstElement()).getKey());
					String origin = ((Tuple) ((StructuredSelection) cbOrigin.getSelection()).getFirstElement()).getKey();
					String type = ((Tuple) ((StructuredSelection) cbType.getSelection()).getFirstElement()).getKey();
					if ("prod-origin".equals(origin) && "mdata-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_PRODUCT_MDATA_MDATA);
					} else if ("prod-origin".equals(origin) && "content-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_PRODUCT_MDATA_CONTENT);
					} else if ("sol-origin".equals(origin) && "content-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_CONTENT);
					} else if ("sol-origin".equals(origin) && "effect-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_EFFECT);
					} else if ("sol-origin".equals(origin) && "mdata-rev".equals(type)) {
						updated.setLocation(Revmark.LOCATE_DU_MDATA_MDATA);
					}
					updated.setOrigin(revmark.getOrigin());
					// The service receives both the new state and the original revmark, which
					// identifies the mark being replaced.
					revisionService.editRevmarkOnElement(updated, revmark, elementId);
				}
				// The dialog closes only after the service call returned without ServiceException;
				// on failure the error is shown and the dialog stays open with the user's entries
				// intact.
				super.buttonPressed(buttonID);
			} catch (ServiceException e) {
				e.printStackTrace();
				MessageDialog.openError(getShell(), "Revision mark", "The revision mark could not be saved: " + e.getMessage());
			}
		} else {
			super.buttonPressed(buttonID);
		}
	}

	@Override
	public boolean close() {
		boolean closed = super.close();
		// Cleanup runs only when the shell really closed; if close was refused, the toolkit and
		// service stay usable.
		if (closed) {
			formToolkit.dispose();
			if (revisionServiceReference != null) {
				ManualExplorerUIActivator.getDefault().getBundle().getBundleContext().ungetService(revisionServiceReference);
				// Nulling the reference makes a second close skip ungetService, so each getService
				// is matched by one release.
				revisionServiceReference = null;
			}
		}
		return closed;
	}

	private TableViewerColumn createTableViewerColumn(CheckboxTableViewer viewer, TableColumnLayout layout, String name, String title, int bound, int colNumber) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		// Width is shared in proportion to the weight, with a minimum of 20 pixels, and the column
		// can be resized.
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	private void createColumns(final Composite parent, final CheckboxTableViewer viewer, TableColumnLayout layout) {
		String[] names = { "Date", "Origin", "Type", "Code", "Text" };
		String[] titles = { "Date", "Origin", "Type", "Code", "Text" };
		// The weights add up to 100, so the Text column gets half of the table width and each of
		// the others 12 to 14 percent.
		int[] bounds = { 14, 12, 12, 12, 50 };

		HLColumnLabelProvider labelProvider = new HLColumnLabelProvider();

		for (int i = 0; i < names.length; i++) {
			TableViewerColumn col = createTableViewerColumn(viewer, layout, "RevisionHighlights_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	/**
	 * Key/label pair used as combo input; equals and hashCode use only the key, which is what lets
	 * a Tuple with an empty label select a displayed entry.
	 */
	private class Tuple {
		private String key;
		private String label;

		public Tuple(String key, String label) {
			this.key = key;
			this.label = label;
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Tuple) {
				return this.key.equals(((Tuple) obj).getKey());
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			// Hash of the key alone, with 17 and 31 as seed and multiplier, matching equals; a
			// null key hashes to 31 * 17.
			result = 31 * result + (this.key == null ? 0 : this.key.hashCode());
			return result;
		}
	}

	/**
	 * Fills each cell from the Highlight by column index; elements that are not Highlights are
	 * left unchanged.
	 */
	private class HLColumnLabelProvider extends ColumnLabelProvider {

		@Override
		public void update(ViewerCell cell) {
			Object element = cell.getElement();
			if (element instanceof Highlight) {
				Highlight hl = (Highlight) element;
				switch (cell.getColumnIndex()) {
				case 0:
					cell.setText(sdf.format(hl.getDate()));
					break;
				case 1:
					// Types "major" and "minor" show as "author" in the Origin column and every
					// other type as "auto", so the "major" seed used by Add shows as "author".
					if ("major".equals(hl.getType()) || "minor".equals(hl.getType())) {
						cell.setText("author");
					} else {
						cell.setText("auto");
					}
					break;
				case 2:
					cell.setText(hl.getType());
					break;
				case 3:
					// The Code column is always left empty.
					cell.setText("");
					break;
				case 4:
					cell.setText(hl.getDisplayedText());
					break;
				default:
					break;
				}
			}
		}
	}

}
