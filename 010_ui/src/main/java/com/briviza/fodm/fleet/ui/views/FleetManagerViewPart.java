/*
 * Shows the aircraft from the fleet service as a tree on the left of a sash. The right side holds
 * a panel that is rebuilt for the selected tree node: a table of aircraft/FSN rows for the fleet
 * node, a flattened table for container and group nodes, or a read-only form for one aircraft. The
 * read-only combo changes the content provider's grouping mode and reloads the tree through
 * refresh. The last selection made by refresh fires the tree listener, which builds the right
 * panel. Double-clicking a table row selects the tree node with the same MSN, which rebuilds the
 * panel again. Table column widths and column order go to the plug-in preference store before each
 * panel is replaced, when any part on the page is hidden, and when the workbench saves state. They
 * are read back whenever a table is created. The container table's context menu edits an aircraft
 * through a dialog, or deletes it after the service reports the products the deletion affects.
 */
package com.briviza.fodm.fleet.ui.views;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.domain.fleet.FSN;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.dialogs.AircraftUpdateDialog;
import com.briviza.fodm.fleet.ui.model.FleetManagerTableElement;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.fleet.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class FleetManagerViewPart extends ViewPart {

    /**
     * View id under which the workbench knows this part.
     */
    public static final String ID = "com.briviza.fodm.fleet.ui.fleetmanager.view";
    /**
     * Looked up once from the OSGi bundle context in the constructor. Used for every tree reload
     * and for the fleet table.
     */
    private IFleetService fleetService;
    /**
     * Holds the current grouping mode and the tree model. Both double-click handlers use its
     * findByMsn to map a table row back to a tree node.
     */
    private FleetManagerTreeContentProvider contentProvider;
    private TreeViewer treeViewer;
    /**
     * Widgets adapted through this toolkit get form styling. It is disposed together with the
     * view.
     */
    private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    private Label lblSelectedElement;
    /**
     * Points to the last fleet table created. After the panel is replaced it may point to a
     * disposed table, so saveState checks isDisposed first.
     */
    private TableViewer tableViewerFleet;
    /**
     * Points to the last container table created. The Edit and Delete actions read their selection
     * from it.
     */
    private TableViewer tableViewerContainer;
    /**
     * The composite currently shown in the right panel. It is disposed and replaced on every tree
     * selection that has an element.
     */
    private Composite content;
    private Composite compositeContainer;
    /**
     * Plug-in preference store that keeps column widths and column orders between sessions.
     */
    private IPreferenceStore prefs;
    /**
     * One comparator shared by both tables and all their column headers, so a header click on
     * either table changes the sort state of both.
     */
    private FleetViewerComparator comparator;
    /**
     * The position in this list matches the combo item index, so widgetSelected turns the selected
     * index into a mode key with filterCriteria.get(index).
     */
    private List<String> filterCriteria;// these criteria apply to the combo filters, i.e. MSN, FSN,...
    /**
     * Maps each mode key to the localized text shown in the combo.
     */
    private Map<String, String> filterOptionsMap;
    private Combo cbFilter;
    private IPartListener2 partListener;
  
    /**
     * Resolves the fleet service and preference store, then builds the combo's mode keys and their
     * display labels. The widgets themselves are created later in createPartControl.
     */
    public FleetManagerViewPart() {
        BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
        // The service reference is taken once, at construction. If the service is registered
        // later, this part does not see it.
        ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
        this.fleetService = context.getService(fleetServiceReference);
        prefs = FleetUIActivator.getDefault().getPreferenceStore();
        
        //set the filters criteria 
        filterCriteria = new ArrayList<String>();
        // The order of these adds fixes the order of the combo items and therefore the
        // index-to-mode mapping.
        filterCriteria.add("MSN");
        filterCriteria.add("ACProgram");
        filterCriteria.add("FSN");
        filterCriteria.add("ACS");
        filterCriteria.add("Group");
 
        //the options of the combo filters that are visible to the user
        filterOptionsMap = new HashMap<String, String>();
        filterOptionsMap.put("MSN",FleetUIActivator.getString("fleet.sort.by.msn"));
        filterOptionsMap.put("ACProgram", FleetUIActivator.getString("fleet.sort.by.program"));
        filterOptionsMap.put("FSN", FleetUIActivator.getString("fleet.sort.by.fsn"));
        filterOptionsMap.put("ACS", FleetUIActivator.getString("fleet.sort.by.registration"));
        filterOptionsMap.put("Group", FleetUIActivator.getString("fleet.sort.by.group"));
        
    }

    @Override
    public void createPartControl(Composite parent) {
        SashForm sashForm = new SashForm(parent, SWT.NONE);

        //First composite, left side holding the combo filter and the tree 
        Composite composite = new Composite(sashForm, SWT.NONE);

        //Second composite, right side holding the selected Aircraft or Fleet Table viewer
        Composite composite_1 = new Composite(sashForm, SWT.NONE);
        composite_1.setLayout(new FormLayout());
        comparator = new FleetViewerComparator();

        // This inner composite fills its parent on all four sides. It hosts the selected element's
        // label and the swappable container.
        Composite composite2 = new Composite(composite_1, SWT.NONE);
        FormData fd_composite = new FormData();
        fd_composite.bottom = new FormAttachment(100, 0);
        fd_composite.right = new FormAttachment(100, 0);
        fd_composite.top = new FormAttachment(0, 0);
        fd_composite.left = new FormAttachment(0, 0);
        composite2.setLayoutData(fd_composite);
        formToolkit.adapt(composite2);
        formToolkit.paintBordersFor(composite2);
        composite2.setLayout(new FormLayout());

        lblSelectedElement = formToolkit.createLabel(composite2, "", SWT.NONE);
        FormData fd_lblSelectedElement = new FormData();
        fd_lblSelectedElement.top = new FormAttachment(0, 10);
        fd_lblSelectedElement.left = new FormAttachment(0, 10);
        fd_lblSelectedElement.right = new FormAttachment(100, -10);
        lblSelectedElement.setLayoutData(fd_lblSelectedElement);

        compositeContainer = new Composite(composite2, SWT.NONE);
        compositeContainer.setLayoutData(new FormData());
        compositeContainer.setLayout(new FormLayout());

        FormData fd_compositeContainer = new FormData();
        fd_compositeContainer.bottom = new FormAttachment(100, 0);
        // The container starts 35 pixels from the top so it sits below the label placed at offset
        // 10.
        fd_compositeContainer.top = new FormAttachment(0, 35);
        fd_compositeContainer.left = new FormAttachment(0, 0);
        fd_compositeContainer.right = new FormAttachment(100, 0);
        compositeContainer.setLayoutData(fd_compositeContainer);
        formToolkit.adapt(compositeContainer);
        formToolkit.paintBordersFor(compositeContainer);

        composite.setLayout(new FormLayout());
        // Scroll bars in both directions, because deep trees with long labels can exceed the left
        // pane.
        treeViewer = new TreeViewer(composite, SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL);
        Tree tree = treeViewer.getTree();
        FormData fd_tree = new FormData();
        fd_tree.left = new FormAttachment(0);
        fd_tree.bottom = new FormAttachment(100, 0);
        fd_tree.right = new FormAttachment(100, 0);
        tree.setLayoutData(fd_tree);
        contentProvider = new FleetManagerTreeContentProvider();
        treeViewer.setContentProvider(contentProvider);
        // The label provider receives the parent composite, not the tree.
        treeViewer.setLabelProvider(new FleetManagerTreeLabelProvider(parent));
        // Every tree selection change rebuilds the right panel. An empty selection gives a null
        // first element, which only clears the title label.
        treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                if (event.getSelection() instanceof IStructuredSelection) {
                    IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                    FleetManagerTreeElement elt = (FleetManagerTreeElement) selection.getFirstElement();
                    changePresentationHandler(elt);

                }
            }

        });
        // Double-clicking a node toggles whether it is expanded, so branches open without using
        // the expand arrow.
        treeViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent event) {
                TreeViewer viewer = (TreeViewer) event.getViewer();
                IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
                Object selectedNode = thisSelection.getFirstElement();
                viewer.setExpandedState(selectedNode, !viewer.getExpandedState(selectedNode));
            }

        });

        // A context menu with only the standard additions group. Registering it with the site lets
        // other contributions add items to it.
        MenuManager menuManager = new MenuManager();
        menuManager.add(new Separator("additions"));

        Menu menu = menuManager.createContextMenu(treeViewer.getTree());
        treeViewer.getTree().setMenu(menu);
        getSite().registerContextMenu(menuManager, treeViewer);
        // Makes the tree the part's selection provider, so other workbench parts see which fleet
        // node is selected.
        getSite().setSelectionProvider(treeViewer);

        cbFilter = new Combo(composite, SWT.READ_ONLY);
        // The tree's top is attached 6 pixels below the combo. This can only be set once the combo
        // exists, which is why it comes after the combo is created.
        fd_tree.top = new FormAttachment(cbFilter, 6);

        FormData fd_combo = new FormData();
        fd_combo.left = new FormAttachment(0);
        fd_combo.right = new FormAttachment(100);
        fd_combo.top = new FormAttachment(0);
        cbFilter.setLayoutData(fd_combo);
        formToolkit.adapt(cbFilter);
        formToolkit.paintBordersFor(cbFilter);
        for (String key : filterCriteria){
            // Adds the display labels in filterCriteria order, so combo index 0 is the MSN label.
            cbFilter.add(this.filterOptionsMap.get(key));
        }
        // A programmatic select fires no SWT selection event, so this only shows the MSN label.
        // The content provider keeps whatever mode it started with.
        cbFilter.select(0);

        // Sash weights of 189 to 402 give the tree roughly 32% of the width and the right panel
        // roughly 68%.
        sashForm.setWeights(new int[] {189, 402});

        // Both plain selection and default selection (Enter) map the chosen index to its mode key
        // and reload the tree in that mode.
        cbFilter.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                changePresentationHandler(filterCriteria.get(cbFilter.getSelectionIndex()));
            }
        });

        // Only partHidden does any work. The listener is added to the page, so it runs when any
        // part on that page is hidden, not only this view. Each time it stores the open tables'
        // column widths and orders.
        partListener = new IPartListener2() {

            @Override
            public void partVisible(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partOpened(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partInputChanged(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partHidden(IWorkbenchPartReference partRef) {
                saveState();
            }

            @Override
            public void partDeactivated(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partClosed(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partBroughtToTop(IWorkbenchPartReference partRef) {
            }

            @Override
            public void partActivated(IWorkbenchPartReference partRef) {
            }

        };
        // Kept in a field so dispose can remove the same instance from the page.
        getViewSite().getPage().addPartListener(partListener);

        refresh();
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void dispose() {
        if (partListener != null) {
            getSite().getPage().removePartListener(partListener);
        }
        formToolkit.dispose();
        super.dispose();
    }

    /**
     * Reloads the tree from the fleet service and keeps the user's expansion. Expanded elements
     * and paths are captured before setInput, because setInput rebuilds the tree and collapses it
     * to the auto-expand level. They are reapplied afterward. The last step selects the content
     * provider's model object, which goes through the tree's selection listener and rebuilds the
     * right panel. Any exception is only printed, which leaves the tree as it was after the last
     * completed step.
     */
    public void refresh() {
        try {
            Object[] expandedElements = treeViewer.getExpandedElements();
            TreePath[] expandedTreePaths = treeViewer.getExpandedTreePaths();
            // Auto-expand level 2 applies when the new input is set below, so the tree opens to
            // the first level under the root.
            treeViewer.setAutoExpandLevel(2);
            treeViewer.setInput(fleetService.getAircrafts());
            // The selection is built after setInput, because the content provider builds its model
            // from that input.
            ISelection sel = new StructuredSelection(contentProvider.getModel()); 
            treeViewer.setExpandedElements(expandedElements);
            treeViewer.setExpandedTreePaths(expandedTreePaths);
            treeViewer.setSelection(sel);
        } catch (Exception e) {
            // A service failure here produces no dialog, only a stack trace.
            e.printStackTrace();
        }
    }

    //handles the combo filters presentation changes
    public void changePresentationHandler(String mode) {
        if (mode != null) {
            contentProvider.setMode(mode);
        }
        refresh();
    }

    //Updates the content view with the selected tree element 
    void changePresentationHandler(FleetManagerTreeElement element) {
        saveState();
        if (element != null) {
            lblSelectedElement.setText(element.getLabel());
            if (content != null) {
                // The previous panel is disposed before the new one is created in the same
                // container. Otherwise the old and new panels would be stacked together.
                content.dispose();
            }
            if ("FLEET".equals(element.getType())) {
                content = displayFleet(element);
            }
            if ("CONTAINER".equals(element.getType())) {
                content = displayContainer(element);
            }
            if ("GROUP".equals(element.getType())) {
                content = displayContainer(element);
            }
            if ("AIRCRAFT".equals(element.getType())) {
                content = displayAircraft(element);
            }
            if (content != null) {
                // The container needs an explicit layout, because the new child was added after
                // the container was already laid out.
                compositeContainer.layout();
            }
        } else {
            lblSelectedElement.setText("");
        }
    }

    //Displays all properties of an Aircraft in the content view
    private Composite displayAircraft(FleetManagerTreeElement element) {
        Composite composite = new Composite(compositeContainer, SWT.NONE);
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(100, 0);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        composite.setLayoutData(fd);
        formToolkit.adapt(composite, true, true);

        composite.setLayout(new FormLayout());

        int rowNum = 0;
        // 25 pixels per row leaves room for a bordered single-line text at a normal font size.
        int lineHeight = 25;

        Label lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.msn"));

        Text text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        // This pattern repeats for every row: null becomes an empty string, because Text.setText
        // does not take null.
        text.setText(element.getMsn() != null ? element.getMsn() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        // rowNum is advanced after each row so the next label and text move down 25 pixels.
        rowNum++;

        lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.fsn"));

        text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        text.setText(element.getFsn() != null ? element.getFsn() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        rowNum++;

        lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.customer.code"));

        text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        text.setText(element.getCustomerCode() != null ? element.getCustomerCode() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        rowNum++;

        lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.registration"));

        text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        text.setText(element.getRegistration() != null ? element.getRegistration() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        rowNum++;

        lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.model"));

        text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        text.setText(element.getAircraftModel() != null ? element.getAircraftModel() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        rowNum++;

        lbl = new Label(composite, SWT.NONE);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 10);
        lbl.setLayoutData(fd);
        formToolkit.adapt(lbl, true, true);
        lbl.setText(FleetUIActivator.getString("fleet.label.aircraft.program"));

        text = new Text(composite, SWT.BORDER);
        fd = new FormData();
        fd.top = new FormAttachment(0, 10 + (rowNum) * lineHeight);
        fd.left = new FormAttachment(0, 150);
        fd.right = new FormAttachment(100, -10);
        text.setLayoutData(fd);
        formToolkit.adapt(text, true, true);
        text.setText(element.getAcProgram() != null ? element.getAcProgram() : "");
        text.setEditable(false);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        rowNum++;

        return composite;
    }

    //displays the FODM Fleet in a table
    private Composite displayFleet(FleetManagerTreeElement element) {
        Composite composite = new Composite(compositeContainer, SWT.NONE);
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(100, 0);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        composite.setLayoutData(fd);
        formToolkit.adapt(composite, true, true);
        
        // TableColumnLayout must be the layout of the table's direct parent. Otherwise the
        // ColumnWeightData set on each column has no effect.
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        
        

        composite.setLayout(tableColumnLayout);

        FormData fd_composite = new FormData();
        fd_composite.bottom = new FormAttachment(100, -10);
        fd_composite.right = new FormAttachment(100, -10);
        fd_composite.top = new FormAttachment(0, 10);
        fd_composite.left = new FormAttachment(0, 10);
        composite.setLayoutData(fd_composite);
        formToolkit.adapt(composite);
        formToolkit.paintBordersFor(composite);

        tableViewerFleet = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        // The "name" data is the prefix of the preference key for column order. It is "fleet"
        // here, so the key is fleet_orders.
        tableViewerFleet.setData("name", "fleet");
        Table table = tableViewerFleet.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        formToolkit.paintBordersFor(table);
        
        // Columns are created before the content provider and input are set, so the first display
        // already has its columns and label providers.
        this.createColumns(compositeContainer, tableViewerFleet, tableColumnLayout);
        tableViewerFleet.setContentProvider(new ArrayContentProvider());
        tableViewerFleet.setComparator(comparator);
        // Double-clicking a fleet row finds the tree node with the same MSN and selects and
        // reveals it. The tree's selection listener then replaces this panel with that node's
        // panel. A row whose MSN has no tree node does nothing.
        tableViewerFleet.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                IStructuredSelection selection = (IStructuredSelection) tableViewerFleet.getSelection();
                if (selection.isEmpty()) {
                    return;
                }
                FleetManagerTableElement eltTable = (FleetManagerTableElement) selection.getFirstElement();
                // Only the MSN is used for the lookup. Several FSN rows of one aircraft share an
                // MSN, so they all lead to the same tree node.
                FleetManagerTreeElement elt = contentProvider.findByMsn(eltTable.getMsn());

                if (elt == null) {
                    return;
                }
                ISelection sel = new StructuredSelection(elt); 
                treeViewer.setSelection(sel,true);
                treeViewer.refresh(); 
                treeViewer.setAutoExpandLevel(2); 
            }

        });
        
        try {
            List<Aircraft> aircrafts = fleetService.getAircrafts();
            tableViewerFleet.setInput(getElements(aircrafts));
        } catch (Exception e) {
            e.printStackTrace();
            MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), e.getMessage());
        }
        restoreTable(tableViewerFleet);
        return composite;
    }

    //displays an aircraft group in a table
    private Composite displayContainer(FleetManagerTreeElement element) {
        Composite composite = new Composite(compositeContainer, SWT.NONE);
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 0);
        fd.bottom = new FormAttachment(100, 0);
        fd.left = new FormAttachment(0, 0);
        fd.right = new FormAttachment(100, 0);
        composite.setLayoutData(fd);
        formToolkit.adapt(composite, true, true);
        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        
        composite.setLayout(tableColumnLayout);

        FormData fd_composite = new FormData();
        fd_composite.bottom = new FormAttachment(100, -10);
        fd_composite.right = new FormAttachment(100, -10);
        fd_composite.top = new FormAttachment(0, 10);
        fd_composite.left = new FormAttachment(0, 10);
        composite.setLayoutData(fd_composite);
        formToolkit.adapt(composite);
        formToolkit.paintBordersFor(composite);

        tableViewerContainer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
        // Tagged "container", so this table's order is kept under container_orders and does not
        // overwrite the fleet table's. Column widths still share keys with the fleet table,
        // because createColumns gives both tables the same column names.
        tableViewerContainer.setData("name", "container");
        Table table = tableViewerContainer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        formToolkit.paintBordersFor(table);
        
        createColumns(compositeContainer, tableViewerContainer, tableColumnLayout);
        tableViewerContainer.setContentProvider(new ArrayContentProvider());
     
        
        tableViewerContainer.setComparator(comparator);

        // Double-click accepts either element type in the selection. It takes the MSN, maps it to
        // the tree node through the content provider and selects that node. The selection change
        // then rebuilds the right panel for it.
        tableViewerContainer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(DoubleClickEvent event) {
                IStructuredSelection selection = (IStructuredSelection) tableViewerContainer.getSelection();
                if (selection.isEmpty()) {
                    return;
                }
                String msn = null;
                if (selection.getFirstElement() instanceof FleetManagerTableElement) {
                    FleetManagerTableElement elt = (FleetManagerTableElement) selection.getFirstElement();
                    msn = elt.getMsn();
                }
                else {
                    FleetManagerTreeElement elt = (FleetManagerTreeElement) selection.getFirstElement();
                    msn = elt.getMsn();
                }
                FleetManagerTreeElement elt = contentProvider.findByMsn(msn);
                if (elt == null) {
                    return;
                }

                ISelection sel = new StructuredSelection(elt); 
                treeViewer.setSelection(sel,true);
                treeViewer.refresh(); 
                treeViewer.setAutoExpandLevel(2); 
            }

        });

        List<FleetManagerTableElement> fleetTableElmList = new ArrayList<FleetManagerTableElement>();
        for (FleetManagerTreeElement fleetTreeElm : element.getChildren()) {
            // The size test decides whether this child is a sub-container, whose own children
            // become rows, or a single aircraft, which becomes a row itself.
            if (fleetTreeElm.getChildren().size() > 0) {
                for (FleetManagerTreeElement fleetTreeElmchild : fleetTreeElm.getChildren()) {
                    // Each row is a new table element that copies the six displayed fields. The
                    // table never holds the tree nodes themselves.
                    FleetManagerTableElement fleetTableElm = new FleetManagerTableElement();
                    fleetTableElm.setMsn(fleetTreeElmchild.getMsn());
                    fleetTableElm.setAcProgram(fleetTreeElmchild.getAcProgram());
                    fleetTableElm.setFsn(fleetTreeElmchild.getFsn());
                    fleetTableElm.setCustomerCode(fleetTreeElmchild.getCustomerCode());
                    fleetTableElm.setRegistration(fleetTreeElmchild.getRegistration());
                    fleetTableElm.setAircraftModel(fleetTreeElmchild.getAircraftModel());
                    fleetTableElmList.add(fleetTableElm);
                }
            }
            else {
                FleetManagerTableElement fleetTableElm = new FleetManagerTableElement();
                fleetTableElm.setMsn(fleetTreeElm.getMsn());
                fleetTableElm.setAcProgram(fleetTreeElm.getAcProgram());
                fleetTableElm.setFsn(fleetTreeElm.getFsn());
                fleetTableElm.setCustomerCode(fleetTreeElm.getCustomerCode());
                fleetTableElm.setRegistration(fleetTreeElm.getRegistration());
                fleetTableElm.setAircraftModel(fleetTreeElm.getAircraftModel());
                fleetTableElmList.add(fleetTableElm);
            }
        }
        tableViewerContainer.setInput(fleetTableElmList);

        // Edit and Delete come before the additions separator, so contributed items appear after
        // them.
        MenuManager menuManager = new MenuManager();
        menuManager.add(new EditAircraftAction());
        menuManager.add(new DeleteAircraftAction());
        menuManager.add(new Separator("additions"));

        Menu menu = menuManager.createContextMenu(tableViewerContainer.getTable());
        tableViewerContainer.getTable().setMenu(menu);
        // Registering the menu with this viewer lets contributions react to the container table's
        // selection.
        getSite().registerContextMenu(menuManager, tableViewerContainer);

        restoreTable(tableViewerContainer);
        return composite;
    }

    /**
     * Turns aircraft into table rows, one for each FSN. Each row copies the aircraft's MSN,
     * program, fleet-manager registration and model, plus that FSN's number and customer code. An
     * aircraft with no FSN still gets one row, with the localized unknown label in both FSN
     * columns. For example, one aircraft with 3 FSNs and one with none give 4 rows.
     */
    private List<FleetManagerTableElement> getElements(List<Aircraft> aircrafts) {
        List<FleetManagerTableElement> result = new ArrayList<FleetManagerTableElement>();
        for (Aircraft aircraft : aircrafts) {
            if (aircraft.getFsns().size() > 0) {// 1 line for each FSN
                for (FSN fsn : aircraft.getFsns()) {
                    FleetManagerTableElement elt = new FleetManagerTableElement();
                    elt.setMsn(aircraft.getMsn());
                    elt.setAcProgram(aircraft.getAcProgram());
                    elt.setFsn(fsn.getFsn());
                    elt.setCustomerCode(fsn.getCustomerCode());
                    elt.setRegistration(aircraft.getAcnForFleetManager());
                    elt.setAircraftModel(aircraft.getAircraftModel());
                    result.add(elt);
                }
            }
            else {// no FSN, a single line with unknown FSN and customer code
                FleetManagerTableElement elt = new FleetManagerTableElement();
                elt.setMsn(aircraft.getMsn());
                elt.setAcProgram(aircraft.getAcProgram());
                elt.setFsn(FleetUIActivator.getString("fleet.label.unknown"));
                elt.setCustomerCode(FleetUIActivator.getString("fleet.label.unknown"));
                elt.setRegistration(aircraft.getAcnForFleetManager());
                elt.setAircraftModel(aircraft.getAircraftModel());
                result.add(elt);
            }
        }
        return result;
    }

    /**
     * Builds the header-click handler for one column. It gives the shared comparator the column's
     * creation index, then copies the direction the comparator reports into the table header's
     * sort arrow and marks this column as the sort column. Refreshing the viewer re-sorts the
     * rows. The index is fixed when the column is created, so it stays correct after the user
     * drags columns into a new order.
     */
    private SelectionAdapter getSelectionAdapter(final TableViewer viewer, final TableColumn column, final int index) {
        SelectionAdapter selectionAdapter = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                comparator.setColumn(index);
                int dir = comparator.getDirection();
                column.getParent().setSortDirection(dir);
                column.getParent().setSortColumn(column);
                viewer.refresh();
            }
        };
        return selectionAdapter;
    }

    /**
     * Defines a single MSN column with weight 100, under the key prefix FleetManagerContainer_.
     */
    private void createContainerColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
        String[] names = {"MSN",};
        String[] titles = {FleetUIActivator.getString("fleet.label.msn")};
        int[] bounds = {100};

        FleetManagerColumnLabelProvider labelProvider = new FleetManagerColumnLabelProvider();

    
            TableViewerColumn col = createTableViewerColumn(viewer, layout ,"FleetManagerContainer_" + names[0], titles[0], bounds[0], 0);
            col.setLabelProvider(labelProvider);
       
    }

    /**
     * Creates one column. Its title is shown to the user, and its name is stored as widget data to
     * build the width preference key. ColumnWeightData gives the column a share of the width by
     * its weight, a minimum of 20 pixels, and lets the user resize it. colNumber is the index
     * passed to the comparator when the header is clicked.
     */
    private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout ,String name, String title, int bound, int colNumber) {
        final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setData("name", name);

        layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
        
        column.setResizable(true);
        // Moveable columns let the user reorder them. saveTableViewerState records the new order.
        column.setMoveable(true);
        column.addSelectionListener(getSelectionAdapter(viewer, column, colNumber));
        return viewerColumn;
    }

    /**
     * Creates the six standard columns in a fixed order, which sets the comparator indices 0 to 5
     * (MSN, program, FSN, customer code, registration, model). The weights 15, 15, 20, 20, 15 and
     * 15 add up to 100, so each is a percentage: FSN and customer code each get 20% of the table
     * width. Every column shares one label provider.
     */
    private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout) {
        String[] names = {"MSN", "Program", "FSN", "CustomerCode", "Registration", "AircraftModel"};
        String[] titles = {FleetUIActivator.getString("fleet.label.msn"), FleetUIActivator.getString("fleet.label.program"), FleetUIActivator.getString("fleet.label.fsn"), FleetUIActivator.getString("fleet.label.customer.code"), FleetUIActivator.getString("fleet.label.registration"), FleetUIActivator.getString("fleet.label.aircraft.model")};
        int[] bounds = {15, 15, 20, 20, 15, 15};

        // One label provider instance serves all six columns.
        FleetManagerColumnLabelProvider labelProvider = new FleetManagerColumnLabelProvider();

        for (int i = 0; i < names.length; i++) {
            TableViewerColumn col = createTableViewerColumn(viewer, layout ,"FleetManagerFleet_" + names[i], titles[i], bounds[i], i);
            col.setLabelProvider(labelProvider);
        }
    }

    /**
     * Saves column state only for tables whose widgets still exist. The fields keep pointing to
     * the last tables created, even after changePresentationHandler has disposed them.
     */
    public void saveState() {
        if (tableViewerFleet != null && !tableViewerFleet.getTable().isDisposed()) {
            saveTableViewerState(tableViewerFleet);
        }
        if (tableViewerContainer != null && !tableViewerContainer.getTable().isDisposed()) {
            saveTableViewerState(tableViewerContainer);
        }
    }

    /**
     * Writes each column's current width under "<column name>_width", then the table's visual
     * column order under "<table name>_orders". The order is written as creation indices joined by
     * '#'. For example, if the FSN column was dragged to the front, the fleet table stores
     * "2#0#1#3#4#5" under fleet_orders.
     */
    private void saveTableViewerState(TableViewer tableViewer) {
        String tableName = (String)tableViewer.getData("name");
        for (TableColumn tableColumn : tableViewer.getTable().getColumns()) {
            String name = (String) tableColumn.getData("name");
            prefs.setValue((name + "_width"), tableColumn.getWidth());
        }

        Table t = tableViewer.getTable();
        StringBuilder sb = new StringBuilder();
        // getColumnOrder gives creation indices in on-screen order. This is the form that
        // setColumnOrder takes back in restoreTable.
        int[] orders =  t.getColumnOrder();

        for (int i= 0; i < orders.length; i++){
            if (i > 0){
                sb.append("#");
            }
            sb.append(orders[i]);
        }
        prefs.setValue(tableName+"_orders", sb.toString());
    }

    /**
     * Applies saved widths and order to a new table, then sets the sort state. A stored width of 0
     * is how an int preference reads when it was never stored, so that column keeps its layout
     * width. A saved order is split on '#' and applied as is. It must have one entry per column,
     * or SWT rejects it. The first entry, which is the creation index of the leftmost visible
     * column, becomes the sort column. For example, "2#0#1#3#4#5" sorts by FSN. With no saved
     * order, column 0 is used.
     */
    private void restoreTable(TableViewer tableViewer) {
        String tableName = (String) tableViewer.getData("name");
        TableColumn[] columns = tableViewer.getTable().getColumns();
        int i = 0;
        for (TableColumn tableColumn : columns) {
            String name = (String) tableColumn.getData("name");
            int width = prefs.getInt(name + "_width");
            // Zero is skipped, so a column never stored is not collapsed to zero width.
            if(width != 0) {
                tableColumn.setWidth(width);
            }
        }

        String order = prefs.getString(tableName+"_orders");
        int firstColumnIndex = 0;
        // An empty string is what the store returns for a key that was never set, so only a
        // previously saved order is applied.
        if (order != null && !"".equals(order)){
            String[] orders = order.split("#");
            int tmp[] = new int[orders.length];
            for (i = 0; i < orders.length; i++){
                if (i==0){
                    firstColumnIndex = Integer.parseInt(orders[i]);
                }
                tmp[i] = Integer.parseInt(orders[i]);
            }
            tableViewer.getTable().setColumnOrder(tmp);
        }

        

        comparator.setColumn(firstColumnIndex);
        // Each new table starts with direction SWT.NONE on the shared comparator. The header arrow
        // is then set from whatever direction the comparator reports.
        comparator.setDirection(SWT.NONE);
        int dir = comparator.getDirection();
        tableViewer.getTable().setSortDirection(dir);
        tableViewer.getTable().setSortColumn(columns[firstColumnIndex]);
        // The refresh re-sorts the rows with the comparator column just set.
        tableViewer.refresh();
    }

    @Override
    public void saveState(IMemento memento) {
        saveState();
        super.saveState(memento);
    }

    /**
     * Context-menu action that opens the aircraft editing dialog for the first selected row of the
     * container table. If the dialog closes with OK, the tree is reloaded. If the service no
     * longer has the aircraft, it warns and reloads, so the stale row goes away.
     */
    private class EditAircraftAction extends Action implements ActionFactory.IWorkbenchAction {
        public EditAircraftAction() {
            setText("Properties");
            setImageDescriptor(FleetUIActivator.getImageDescriptor("/icons/edit_aircraft.png"));
        }

        public void run() {

            // The service is looked up again for each run, instead of using the view's field.
            BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
            ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
            IFleetService fleetService = context.getService(fleetServiceReference);

            try {
                IStructuredSelection selection = (IStructuredSelection) tableViewerContainer.getSelection();
                if (selection.isEmpty()) {
                    return;
                }
                Aircraft aircraft = null;
                // The container table's selection can hold either element type, and both are
                // looked up by their identifier.
                if (selection.getFirstElement() instanceof FleetManagerTableElement) {
                    FleetManagerTableElement elt = (FleetManagerTableElement) selection.getFirstElement();
                    aircraft = fleetService.getAircraft(elt.getIdentifier());
                }else{
                    FleetManagerTreeElement elt = (FleetManagerTreeElement) selection.getFirstElement();
                    aircraft = fleetService.getAircraft(elt.getIdentifier());
                }

                if (aircraft != null) {
                    AircraftUpdateDialog dlg = new AircraftUpdateDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), aircraft);
                    // The dialog blocks, so open returns only after the user closes it, and its
                    // return code decides whether to reload.
                    dlg.setBlockOnOpen(true);
                    if (dlg.open() == Window.OK) {
                        refresh();
                    }
                }
                else {
                    MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.missing.aircraft.title"), FleetUIActivator.getString("fleet.missing.aircraft.message"));
                    refresh();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), e.getMessage());
            }

        }

        public void dispose() {
        }
    }

    /**
     * Context-menu action that deletes the selected aircraft. It first asks the service which
     * products the deletion affects, and then chooses between refusing, asking for confirmation,
     * or doing nothing based on that list. A confirmed deletion runs inside a progress dialog. It
     * is followed by a summary of the affected manuals, or a note that none were affected, and
     * then a tree reload.
     */
    private class DeleteAircraftAction extends Action implements ActionFactory.IWorkbenchAction {
        public DeleteAircraftAction() {
            setText("Delete");
            setImageDescriptor(FleetUIActivator.getImageDescriptor("/icons/delete_aircraft.png"));

        }

        public void run() {

            BundleContext context = FleetUIActivator.getDefault().getBundle().getBundleContext();
            ServiceReference<IFleetService> fleetServiceReference = context.getServiceReference(IFleetService.class);
            final IFleetService fleetService = context.getService(fleetServiceReference);

            try {

                IStructuredSelection selection = (IStructuredSelection) tableViewerContainer.getSelection();

                if (selection.isEmpty()) {
                    return;
                }
                Aircraft aircraft = null;
                if (selection.getFirstElement() instanceof FleetManagerTableElement) {
                    FleetManagerTableElement elt = (FleetManagerTableElement) selection.getFirstElement();

                    aircraft = fleetService.getAircraft(elt.getIdentifier());
                }else{
                    FleetManagerTreeElement elt = (FleetManagerTreeElement) selection.getFirstElement();

                    aircraft = fleetService.getAircraft(elt.getIdentifier());
                }

                if (aircraft == null) {
                    MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.missing.aircraft.title"), FleetUIActivator.getString("fleet.missing.aircraft.message"));
                    refresh();
                    return;
                }

                // Copied into a final local so the anonymous runnable below can use it.
                final String acId = aircraft.getId();
                boolean result = false;
                // Both flags start true and each message clears one of them. An empty list leaves
                // both true. That is why the isEmpty test must come before the onlyAFM test;
                // otherwise an aircraft with no affected products would be refused.
                boolean onlyAFM = true;
                boolean noAFM = true;
                StringBuilder sb = new StringBuilder();
                StringBuilder sbAFM = new StringBuilder();
                StringBuilder sbNonAFM = new StringBuilder();

                List<String> messages = fleetService.getImpactedProductsByAircraftDeletion(aircraft.getId());

                for (String message : messages) {
                    
                    // The test ignores case: "afm - x" and "AFM - x" both count as AFM messages.
                    // Every message also goes into sb, the combined text.
                    if (message.toUpperCase().startsWith("AFM -") ) {
                        noAFM = false;
                        sbAFM.append(message+"\n");
                    } else {
                        onlyAFM = false;
                        sbNonAFM.append(message+"\n");
                    }
                    sb.append(message+"\n");
                }
                
                // Four outcomes. No messages: plain confirmation. Only AFM messages: an error, and
                // result stays false, so nothing is deleted. No AFM messages: confirmation listing
                // them all. Mixed: confirmation with the AFM and other lists shown apart. For
                // example, ["AFM - A", "B"] clears both flags and takes the mixed branch.
                if (messages.isEmpty()) {
                    result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"), FleetUIActivator.getString("fleet.aircraft.delete.no.manual", aircraft.getMsn(), aircraft.getMsn()));
                } else if (onlyAFM) {
                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString("fleet.aircraft.delete.onlyafm")+sb.toString());
                } else if (noAFM) {
                    result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"), FleetUIActivator.getString("fleet.aircraft.delete.noafm", aircraft.getMsn(), sb.toString(), aircraft.getMsn()));
                }
                else {
                    result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"), FleetUIActivator.getString("fleet.aircraft.delete.both", sbAFM.toString(), sbNonAFM.toString(), aircraft.getMsn()));
                }

                if (result) {
                    // The map and the one-element array are final holders, because the anonymous
                    // runnable cannot assign to local variables. The runnable fills them, and the
                    // code after the dialog reads them.
                    final Map<String,List<String>> impactedManuals = new HashMap<String, List<String>>();
                    final boolean[] deleteFailed = new boolean[1];
                    FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                    try {
                        // The first argument false runs the deletion on the UI thread, which lets
                        // the ServiceException handler open a dialog directly. The second false
                        // makes the progress dialog impossible to cancel.
                        dlg.run(false, false, new IRunnableWithProgress() {
                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                                monitor.setTaskName(FleetUIActivator.getString("fleet.aircraft.delete.in.progress"));
                                try {
                                    Map<String, List<String>> impactedManualsDeleted = fleetService.deleteAircraftInWorkingProducts(acId);
                                    // The service's map is copied entry by entry into the outer
                                    // holder, because the holder reference itself is final.
                                    for (String key : impactedManualsDeleted.keySet()) {
                                        List<String> objects = impactedManualsDeleted.get(key);
                                        impactedManuals.put(key, objects);
                                    }
                                } catch (ServiceException e) {
                                    // The exception's error code is resolved as a message key. The
                                    // failure is recorded so no information dialog follows this
                                    // error.
                                    MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString(e.getErrorCode()));
                                    deleteFailed[0] = true;
                                }
                            }
                        });
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        // The cause of the wrapped exception is shown as text. String.valueOf
                        // turns a missing cause into "null" instead of throwing.
                        MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), String.valueOf(e.getCause()));
                        deleteFailed[0] = true;
                    } catch (InterruptedException e) {
                        // An interruption is only printed. deleteFailed stays false, so one of the
                        // information dialogs below still follows.
                        e.printStackTrace();
                    }
                    // After a successful deletion with affected manuals, each manual key becomes
                    // an INFO child status, followed by one child for each of its impacts.
                    // ErrorDialog is used only because it can show a MultiStatus as an expandable
                    // list; the INFO mask makes it show these entries.
                    if (!deleteFailed[0] && impactedManuals.size() != 0) {
                        MultiStatus info = new MultiStatus("com.briviza.fodm.fleet.ui", IStatus.INFO, FleetUIActivator.getString("fleet.aircraft.delete.manual"), null);
                        for (String impactedManual : impactedManuals.keySet()) {
                            info.add(new Status(IStatus.INFO, "com.briviza.fodm.fleet.ui", IStatus.INFO, impactedManual, null));
                            if (!impactedManuals.get(impactedManual).isEmpty()) {
                                for (String impact : impactedManuals.get(impactedManual)) {
                                    info.add(new Status(IStatus.INFO, "com.briviza.fodm.fleet.ui", IStatus.INFO, impact, null));
                                }
                            }
                        }
                        ErrorDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.information.title"), null, info, IStatus.INFO);
                    }
                    else if (!deleteFailed[0]) {
                        MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.information.title"), FleetUIActivator.getString("fleet.no.manual.impacted"));
                    }
                    // The reload runs after every confirmed deletion, including failed ones, so
                    // the tree shows what the service now holds.
                    refresh();
                }

            } catch (ServiceException e) {
                e.printStackTrace();
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), FleetUIActivator.getString("fleet.error.title"), FleetUIActivator.getString(e.getErrorCode()));
            }
        }

        public void dispose() {
        }
    }

    /**
     * Sets the shared comparator to column index 1, which createColumns gives to the program
     * column, and shows an upward arrow on the fleet table before re-sorting it. tableViewerFleet
     * is only created once the fleet panel has been shown, so this needs that panel to have been
     * built first.
     */
    public void sortFirstColumnAsc() {
        comparator.setColumn(1);
        int dir = SWT.UP;
        tableViewerFleet.getTable().setSortDirection(dir);
        tableViewerFleet.refresh();
    }
    
   
}
