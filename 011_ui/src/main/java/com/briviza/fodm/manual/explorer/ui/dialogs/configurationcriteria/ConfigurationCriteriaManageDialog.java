/*
 * Edits the application criteria held by an injected content provider. A table shows the current
 * criteria, a read-only combo offers LOM items, and Add, Edit and Delete buttons change the list.
 * The caller must call setContentProvider before the dialog opens, because createDialogArea ends
 * in refresh, which reads that provider. Add and edit both compute the available effectivity
 * through EffectivityUtils from the LOM item's effectivity, the DU effectivity and the manual's
 * Aat, which is fetched once and cached; edit then lets the user narrow the result in a
 * sub-dialog. Table selection changes decide which buttons are enabled.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.domain.element.ApplicationCriterion;
import com.briviza.fodm.domain.manual.Aat;
import com.briviza.fodm.domain.manual.LomItem;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ConfigurationCriteriaManageDialogColumnLabelProvider;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.utils.EffectivityUtils;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * As a CriterionChangeListener, hasChanged copies a checkbox tick onto the element's removal mark.
 * As the selection listener of its own table, selectionChanged sets the button states.
 */
public class ConfigurationCriteriaManageDialog extends Dialog implements CriterionChangeListener,
        ISelectionChangedListener {

    /**
     * Both services come from the activator bundle's OSGi context at construction. solutionId is
     * the manual service's selected element id at that moment, and retrieveManualMsnAat later uses
     * it as the DU id to find the manual.
     */
    public ConfigurationCriteriaManageDialog(Shell parentShell) throws ServiceException {
        super(parentShell);
        BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
        ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
        manualService = context.getService(manualServiceReference);
        ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
        fleetService = context.getService(fleetServiceReference);
        solutionId = manualService.getSelectedElementId();
    }

    private static final String DIALOG_TITLE = ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_TITLE.text("..."); //$NON-NLS-1$
    private static final String DIALOG_DESCRIPTION = ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_DESCRIPTION.text(); //$NON-NLS-1$
    /**
     * Pixel size applied in configureShell, which then centres the shell with these values.
     */
    private static final int DLG_HEIGHT = 550;
    private static final int DLG_WIDTH = 800;

    private final IFleetService fleetService;
    private final IManualService manualService;
    private final String solutionId;

    /**
     * Adapts the dialog's widgets; it is created with the instance and disposed in close once the
     * shell has really closed.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private TableViewer criterionTableViewer;
    private ComboViewer combo;
    /**
     * Lazily filled cache of the manual's Aat, shared by add and edit and reused for the rest of
     * the dialog's life; it is passed as both Aat arguments of the intersection call.
     */
    private final Aat manualAat = new Aat();

    /**
     * Must be set before the dialog area is created; refresh and every button action read it.
     */
    private ConfigurationCriteriaManageContentProvider contentProvider = null;
    /**
     * Row being edited, taken from the table selection by editCriteria.
     */
    private ConfigurationCriteriaManageDialogElement selectedCriterion;
    private Button btnEdit = null;
    private Button btnAdd = null;
    private Button btnDelete = null;
    Table table = null;

    /**
     * Errors from addCriteria, including the IllegalStateException raised when the Aat cannot be
     * fetched, are shown in an error dialog with their message instead of propagating into the SWT
     * event loop.
     */
    private final SelectionListener btnAddSelectionListener = new SelectionListener() {

        @Override
        public void widgetDefaultSelected(SelectionEvent arg0) {
            // do nothing
        }

        @Override
        public void widgetSelected(SelectionEvent se) {
            try {
                addCriteria();
            } catch (Exception e) {
                ErrorDialogUtils.openError(e.getMessage(), null);
            }
        }

    };
    /**
     * deleteCriteria declares no checked exception, and failures inside its refresh are reported
     * by refresh itself.
     */
    private final SelectionListener btnDeleteSelectionListener = new SelectionListener() {

        @Override
        public void widgetDefaultSelected(SelectionEvent event) {
            // do nothing
        }

        @Override
        public void widgetSelected(SelectionEvent event) {
            deleteCriteria();
        }
    };

    /**
     * Same handling as Add: any failure while editing, including an Aat fetch failure, becomes an
     * error dialog showing its message.
     */
    private final SelectionListener btnEditSelectionListener = new SelectionListener() {

        @Override
        public void widgetDefaultSelected(SelectionEvent event) {
            // do nothing
        }

        @Override
        public void widgetSelected(SelectionEvent se) {
            try {
                editCriteria();
            } catch (Exception e) {
                ErrorDialogUtils.openError(e.getMessage(), null);
            }

        }
    };

    /**
     * Builds a new criterion from the LOM item selected in the combo. refresh selects the first
     * item whenever the list is non-empty, and Add is enabled from that same non-empty check, so
     * the selection is expected to hold a LomItem.
     */
    private void addCriteria() throws Exception {
        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);

        IStructuredSelection selection = (IStructuredSelection) combo.getSelection();
        LomItem lomElement = (LomItem) selection.getFirstElement();
        List<String> lomItemEffectivity = lomElement.getRawEffact();
        List<String> duEffectivity = contentProvider.getDuEffectivity();
        // Must run before the effectivity computation, since manualAat stays empty until fetched;
        // if the fetch fails it throws here and nothing is added.
        retrieveManualMsnAat();
        List<String> availableEffectivity =
                EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity, duEffectivity, manualAat,
                                                                        manualAat);
        // The computed list goes through checkForAll against the same Aat before it is stored,
        // just as editCriteria does with the user's choice.
        availableEffectivity = EffectivityUtils.checkForAll(availableEffectivity, manualAat);

        contentProvider.addApplicationCriterion(new ApplicationCriterion(lomElement, availableEffectivity));
        // refresh reloads both the table and the combo from the content provider. The last table
        // row is then selected with reveal so the user sees it, and that selection event enables
        // Edit and Delete.
        refresh();
        criterionTableViewer.setSelection(new StructuredSelection(criterionTableViewer.getElementAt(criterionTableViewer.getTable().getItemCount() - 1)),
                                          true);

        criterionTableViewer.getTable().setFocus();

    }

    /**
     * Removal runs in two steps: each selected row is marked as removed, then the content provider
     * is asked to remove the criteria marked that way. If the user answers no, nothing is marked.
     */
    private void deleteCriteria() {

        if (MessageDialog.openQuestion(getShell(), "", ManualExplorerUIText.DUMDATA_CRITERION_DELETE_MESSAGE.text())) {
            StructuredSelection selection = (StructuredSelection) criterionTableViewer.getSelection();

            for (Object select : selection.toList()) {

                ConfigurationCriteriaManageDialogElement configurationcriteriamanagedialogElement =
                        (ConfigurationCriteriaManageDialogElement) select;

                configurationcriteriamanagedialogElement.markAsRemoved(true);
            }

            contentProvider.removeCriterionMarkedAsRemoved();

        }
        // Runs whether or not the user confirmed; Add is then enabled or disabled from the
        // refreshed combo list.
        refresh();
        btnAdd.setEnabled(!((List<?>) combo.getInput()).isEmpty());
    }

    /**
     * Edits the effectivity of the first selected row; the Edit button is enabled only for a
     * single selection. It stops quietly when nothing is selected, and shows an error naming the
     * criterion's id and type when no linked LOM item is found.
     */
    private void editCriteria() throws Exception {
        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);
        selectedCriterion = retrieveSelectedCriterion();

        if (selectedCriterion == null) {
            return;
        }
        LomItem lomItemTmp = contentProvider.retrieveLinkedLomItem(selectedCriterion);

        if (lomItemTmp == null) {
            ErrorDialogUtils.openError(ManualExplorerUIText.DUMDATA_CRITERIA_ERROR_NO_LOM_ITEM_LINKED,
                                       selectedCriterion.getCritId(),
                                       selectedCriterion.getCritType());
            return;
        }
        List<String> lomItemEffectivity = lomItemTmp.getRawEffact();
        List<String> duEffectivity = contentProvider.getDuEffectivity();
        retrieveManualMsnAat();
        // Same computation as addCriteria. The result becomes the choices offered in the
        // sub-dialog, together with the criterion's current raw effectivity.
        List<String> availableEffectivity =
                EffectivityUtils.computeCriterionEffectivityIntersection(lomItemEffectivity, duEffectivity, manualAat,
                                                                        manualAat);

        ConfigurationCriteriaEffectivityDialog dlg =
                new ConfigurationCriteriaEffectivityDialog(getShell(), availableEffectivity,
                        selectedCriterion.getCritRawEffectivity());
        // With blocking open, open returns only after the sub-dialog closes, so its return code
        // and selected effectivity can be read straight after.
        dlg.setBlockOnOpen(true);

        // Only OK changes the criterion; Cancel leaves its effectivity and the table untouched.
        if (dlg.open() == Dialog.OK) {
            availableEffectivity = EffectivityUtils.checkForAll(dlg.getSelectedEffectivity(), manualAat);
            selectedCriterion.setCritRawEffectivity(availableEffectivity);

            refresh();
        }
    }

    /**
     * Reloads the table from the criterion list and the combo from the LOM items offered for
     * adding, then selects the first combo item so Add has a selection. Any exception is printed
     * and shown in an error dialog, and a viewer whose setInput had not yet run keeps its earlier
     * input.
     */
    private void refresh() {

        try {
            criterionTableViewer.setInput(contentProvider.getCriterionElementList());
            List<LomItem> data = contentProvider.retrieveAvailableLomItemToAddCriterion();
            combo.setInput(data);
            if (!data.isEmpty()) {
                combo.setSelection(new StructuredSelection(data.get(0)), true);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            ErrorDialogUtils.openError(e);
        }
    }

    /**
     * Fetches the Aat only while it is empty. On a service failure the error is logged and
     * manualAat stays empty, so the next call tries again, and the current add or edit is stopped
     * with an unchecked exception.
     */
    private void retrieveManualMsnAat() {

        if (!manualAat.isEmpty()) {
            return;
        }
        // get the Aat of the manual from the DU Solution
        try {
            // We need to retrieve msn from the manual which is linked with the selected du
            String manualId = fleetService.getManualIdFromDu(solutionId);
            manualAat.addAll(fleetService.getMsnsOfProduct(manualId));
        } catch (ServiceException e) {
            ManualExplorerUIActivator.logError(e.getMessage());
            throw new IllegalStateException(e.getMessage(), e);
        }

    }

    /**
     * Returns the first element of the table selection, or null when the selection is empty; with
     * several rows selected, the others are ignored.
     */
    private ConfigurationCriteriaManageDialogElement retrieveSelectedCriterion() {
        IStructuredSelection selection = (IStructuredSelection) criterionTableViewer.getSelection();

        if (selection.isEmpty()) {
            return null;
        }

        return (ConfigurationCriteriaManageDialogElement) selection.getFirstElement();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(DIALOG_TITLE);
        // setSize must come before getBounds below, so that rect already holds the 800 by 550 size
        // used for centring.
        newShell.setSize(DLG_WIDTH, DLG_HEIGHT);

        Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();

        Rectangle rect = newShell.getBounds();
        // Centres the dialog on the active workbench window. For example, with the window at x=100
        // and width 1200: x = 100 + (1200 - 800) / 2 = 300. y is found the same way from the
        // window's height and the 550-pixel dialog height.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        newShell.setLocation(x, y);

    }

    @Override
    public boolean close() {
        boolean closed = super.close();
        // The toolkit is disposed only when the shell really closed, so a vetoed close keeps the
        // widgets usable.
        if (closed) {
            formToolkit.dispose();
        }
        return closed;
    }

    /**
     * Only OK and Cancel are shown. Neither okPressed nor cancelPressed is overridden here, so
     * each only sets the return code and closes; Add, Edit and Delete have already applied their
     * changes to the content provider and its elements.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, "OK", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
    }

    /**
     * Builds the area with FormLayout attachments. A group fills everything below a 30-pixel top
     * margin, the table fills the group except a 50-pixel strip at the bottom, and that strip
     * holds the add label, the combo and three buttons, placed by percentage of the group's width.
     */
    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FormLayout());

        Composite composite = new Composite(container, SWT.NONE);
        FormData fd_composite = new FormData();
        fd_composite.top = new FormAttachment(0);
        fd_composite.left = new FormAttachment(0);
        fd_composite.bottom = new FormAttachment(100);
        fd_composite.right = new FormAttachment(100);
        composite.setLayoutData(fd_composite);
        composite.setLayout(new FormLayout());
        formToolkit.adapt(composite);
        formToolkit.paintBordersFor(composite);

        Group grpHighlight = new Group(composite, SWT.NONE);
        grpHighlight.setText(DIALOG_DESCRIPTION);
        FormData fd_grpHighlight = new FormData();
        fd_grpHighlight.bottom = new FormAttachment(100, -10);
        fd_grpHighlight.right = new FormAttachment(100, -10);
        fd_grpHighlight.top = new FormAttachment(0, 30);
        fd_grpHighlight.left = new FormAttachment(0, 10);
        grpHighlight.setLayoutData(fd_grpHighlight);
        grpHighlight.setLayout(new FormLayout());
        formToolkit.adapt(grpHighlight);
        formToolkit.paintBordersFor(grpHighlight);

        // MULTI allows several rows to be deleted at once; edit uses only a single selection.
        criterionTableViewer = new TableViewer(grpHighlight, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
        table = criterionTableViewer.getTable();
        // Content providers are set before refresh runs, because setInput needs one.
        criterionTableViewer.setContentProvider(new ArrayContentProvider());
        FormData fd_tableViewerSolutions = new FormData();
        fd_tableViewerSolutions.top = new FormAttachment(0, 10);
        fd_tableViewerSolutions.left = new FormAttachment(0, 10);
        fd_tableViewerSolutions.right = new FormAttachment(100, -10);
        fd_tableViewerSolutions.bottom = new FormAttachment(100, -50);
        table.setLayoutData(fd_tableViewerSolutions);
        formToolkit.adapt(table);
        formToolkit.paintBordersFor(table);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        // The dialog itself reacts to selection changes to enable or disable the buttons.
        criterionTableViewer.addSelectionChangedListener(this);

        table.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                if ((e.keyCode == SWT.CTRL) && ((e.stateMask & SWT.SHIFT) != 0)) {
                    return;
                }

                if ((e.keyCode == SWT.SHIFT) && ((e.stateMask & SWT.CTRL) != 0)) {
                    return;
                }

                if ((e.keyCode != SWT.CTRL) && ((e.stateMask & SWT.CTRL) != 0)) {
                    return;
                }

                if ((e.keyCode != SWT.SHIFT) && ((e.stateMask & SWT.SHIFT) != 0)) {
                    return;
                }
            }
        });

        // Each column's label provider gets an index from 1 to 4 in column order: type,
        // identifier, title and range.
        TableViewerColumn columnVtableType = new TableViewerColumn(criterionTableViewer, SWT.LEFT);
        TableColumn columntableType = columnVtableType.getColumn();
        columntableType.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_TABLE_TYPE.text());
        columntableType.setWidth(70);
        columnVtableType.setLabelProvider(new ConfigurationCriteriaManageDialogColumnLabelProvider(1));

        TableViewerColumn columnVtableId = new TableViewerColumn(criterionTableViewer, SWT.LEFT);
        TableColumn columntableId = columnVtableId.getColumn();
        columntableId.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_TABLE_IDENTIFIER.text());
        columntableId.setWidth(70);
        columnVtableId.setLabelProvider(new ConfigurationCriteriaManageDialogColumnLabelProvider(2));

        TableViewerColumn columnVtabletitle = new TableViewerColumn(criterionTableViewer, SWT.LEFT);
        TableColumn columntableTitle = columnVtabletitle.getColumn();
        columntableTitle.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_TABLE_TITLE.text());
        columntableTitle.setWidth(300);
        columnVtabletitle.setLabelProvider(new ConfigurationCriteriaManageDialogColumnLabelProvider(3));

        TableViewerColumn columnVtableACRange = new TableViewerColumn(criterionTableViewer, SWT.LEFT);
        TableColumn columntableACRange = columnVtableACRange.getColumn();
        columntableACRange.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_TABLE_AC_RANGE.text());
        columntableACRange.setWidth(300);
        columnVtableACRange.setLabelProvider(new ConfigurationCriteriaManageDialogColumnLabelProvider(4));

        Label lblAddNewCriteria = new Label(grpHighlight, SWT.NONE);
        FormData fd_lbl_AddNewCriteria = new FormData();
        // FormAttachment(n, offset) puts an edge at n percent of the group plus offset pixels. The
        // bottom row starts 30 pixels above the group's bottom edge. Across the width, the label
        // takes 0 to 10 percent, the combo 10 to 60, Add 60 to 70, Edit 70 to 80 and Delete 80 to
        // 90, each with a 10-pixel gap on its left.
        fd_lbl_AddNewCriteria.top = new FormAttachment(100, -30);
        fd_lbl_AddNewCriteria.left = new FormAttachment(0, 10);
        fd_lbl_AddNewCriteria.right = new FormAttachment(10);
        fd_lbl_AddNewCriteria.bottom = new FormAttachment(100);
        lblAddNewCriteria.setLayoutData(fd_lbl_AddNewCriteria);
        formToolkit.adapt(lblAddNewCriteria, true, true);
        lblAddNewCriteria.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_ADD_LABEL_TEXT.text());

        combo = new ComboViewer(grpHighlight, SWT.READ_ONLY);
        combo.setLabelProvider(new LomItemComboboxLabelProvider());

        Combo comboAddCriteria = combo.getCombo();
        FormData fd_comboAddCriteria = new FormData();
        fd_comboAddCriteria.top = new FormAttachment(100, -30);
        fd_comboAddCriteria.left = new FormAttachment(10, 10);
        fd_comboAddCriteria.right = new FormAttachment(60);
        fd_comboAddCriteria.bottom = new FormAttachment(100, -30);
        comboAddCriteria.setLayoutData(fd_comboAddCriteria);
        combo.setContentProvider(new ArrayContentProvider());

        // Fills the combo before the Add button exists, so Add's enabled state below can read the
        // combo input; refresh touches no button.
        refresh();

        btnAdd = new Button(grpHighlight, SWT.NONE);
        FormData fd_btnAdd = new FormData();
        fd_btnAdd.top = new FormAttachment(100, -30);
        fd_btnAdd.left = new FormAttachment(60, 10);
        fd_btnAdd.right = new FormAttachment(70);
        fd_btnAdd.bottom = new FormAttachment(100, -5);
        btnAdd.setLayoutData(fd_btnAdd);
        formToolkit.adapt(btnAdd, true, true);
        btnAdd.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_BUTTON_ADD.text());
        btnAdd.addSelectionListener(btnAddSelectionListener);
        // Add starts enabled only when the combo list exists and is non-empty; the null check
        // covers a refresh that failed. Edit and Delete start disabled until a row is selected.
        btnAdd.setEnabled(combo.getInput() != null && !((List<?>) combo.getInput()).isEmpty() ? true : false);
        btnEdit = new Button(grpHighlight, SWT.NONE);
        FormData fd_btnEdit = new FormData();
        fd_btnEdit.top = new FormAttachment(100, -30);
        fd_btnEdit.left = new FormAttachment(70, 10);
        fd_btnEdit.right = new FormAttachment(80);
        fd_btnEdit.bottom = new FormAttachment(100, -5);
        btnEdit.setLayoutData(fd_btnEdit);
        formToolkit.adapt(btnEdit, true, true);
        btnEdit.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_BUTTON_EDIT.text());
        btnEdit.addSelectionListener(btnEditSelectionListener);
        btnEdit.setEnabled(false);
        btnDelete = new Button(grpHighlight, SWT.NONE);
        FormData fd_btnDelete = new FormData();
        fd_btnDelete.top = new FormAttachment(100, -30);
        fd_btnDelete.left = new FormAttachment(80, 10);
        fd_btnDelete.right = new FormAttachment(90);
        fd_btnDelete.bottom = new FormAttachment(100, -5);
        btnDelete.setLayoutData(fd_btnDelete);
        formToolkit.adapt(btnDelete, true, true);
        btnDelete.setText(ManualExplorerUIText.DUMDATA_CRITERIA_DIALOG_BUTTON_DELETE.text());
        btnDelete.addSelectionListener(btnDeleteSelectionListener);
        btnDelete.setEnabled(false);
        return parent;
    }

    /**
     * Copies a checkbox tick onto the element's removal mark; the next confirmed delete asks the
     * content provider to remove marked criteria.
     */
    public void hasChanged(ConfigurationCriteriaManageDialogElement element, boolean isTicked) {
        element.markAsRemoved(isTicked);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event) {
        // With nothing selected, Delete stays enabled only if some criterion is already marked as
        // removed, and Edit is disabled. With several rows selected, Delete is enabled and Edit is
        // not. With exactly one row, both are enabled and Add is re-checked against the combo
        // list.
        if (event.getSelection().isEmpty()) {
            btnDelete.setEnabled(contentProvider.isCriterionAreMarkedAsRemove());
            btnEdit.setEnabled(false);
        } else {
            StructuredSelection selection = (StructuredSelection) event.getSelection();
            if (selection.size() != 1) {
                btnDelete.setEnabled(true);
                btnEdit.setEnabled(false);
            } else {
                btnAdd.setEnabled(!((List<?>) combo.getInput()).isEmpty());
                btnDelete.setEnabled(true);
                btnEdit.setEnabled(true);
            }

        }

    }

    /**
     * @param contentProvider
     *            the contentProvider to set
     */
    public void setContentProvider(ConfigurationCriteriaManageContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }
}
