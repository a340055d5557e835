/*
 * Builds a table in a GEF graphical viewer and edits its header rows, body rows and columns
 * through toolbar actions, with a properties panel shown for the current selection. A selection
 * listener records the chosen edit parts in currentSelection, builds a matching panel and calls
 * updateToolbar, which enables the actions that fit the selection. Each action gets its target
 * through getModelFromSelection, changes the TableModel and then calls refresh. refresh rebuilds
 * the edit parts from the DescriptionModel and maps the old selection onto the new parts.
 * createControl must run before refresh, updateToolbar or setFocus, because it creates the tool
 * items and the viewer control they use.
 */
package com.briviza.fodm.manual.explorer.ui.editors.wizards;

import com.briviza.fodm.manual.explorer.ui.editors.gef.GraphicalPartFactory;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.CellEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.ColumnEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.ColumnsEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.RowEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.RowsEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.TableEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.CellModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnsModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.DescriptionModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowsModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.panel.ColumnPanel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.panel.InvalidSelectionPanel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.panel.RowsPanel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.panel.TablePanel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.FreeformGraphicalRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.ResourceManager;

/**
 * Wizard page holding one DescriptionModel whose table is changed in place by every toolbar
 * action.
 */
public class TableWizardPage extends WizardPage {

  /**
   * The viewer, root edit part and factory are created with the page but are only wired together
   * in createControl. The factory produces the edit parts that the selection code tests with
   * instanceof.
   */
  private ScrollingGraphicalViewer    viewer         = new ScrollingGraphicalViewer();
  private RootEditPart                rootEditPart   = new FreeformGraphicalRootEditPart();
  private EditPartFactory             editPartFactory = new GraphicalPartFactory();

  /**
   * Root contents of the viewer: setContents is always given this object, never the TableModel
   * itself.
   */
  private DescriptionModel            model;
  /**
   * Properties panel built for the latest selection; it is disposed with the other children of
   * compositeProperties at the next non-empty selection.
   */
  private Composite                   panel;
  private FormData                    propertiesData, diagramData;
  private Composite                   compositeProperties, compositeDiagram;
  /**
   * Kept as fields so updateToolbar can enable or disable the items after each selection change.
   */
  private ToolItem                    tltmAddColumn;
  private ToolItem                    tltmAddHeader;
  private ToolItem                    tltmAddRow;
  private ToolItem                    tltmAddColumnBefore;
  private ToolItem                    tltmAddColumnAfter;
  private ToolItem                    tltmRemoveColumn;
  private ToolItem                    tltmAddRowBefore;
  private ToolItem                    tltmAddRowAfter;
  private ToolItem                    tltmRemoveRow;

  /**
   * Latest non-empty viewer selection, holding edit parts. It stays null until the user first
   * selects something, and refresh replaces it with the matching new edit parts whenever the
   * contents are rebuilt.
   */
  private StructuredSelection         currentSelection;

  /**
   * Create the wizard page.
   */
  protected TableWizardPage() {
    super(TableWizardPage.class.getName());
    setTitle("Create table");
    setDescription("Create a new table");

    // Starts with a table from TableModel(1, 1, 0), so the viewer has contents to show when
    // createControl first sets them.
    this.model = new DescriptionModel();
    model.setTable(new TableModel(1, 1, 0));
  }

  public void createControl(Composite container) {
    // The outer FillLayout makes the form composite fill the wizard area; inside it, a FormLayout
    // places the toolbar strip, the diagram and the properties area.
    container.setLayout(new FillLayout());
    
    Composite parent = new Composite(container, SWT.NONE);
    parent.setLayout(new FormLayout());
    
    Composite compositeTB = new Composite(parent, SWT.NONE);
    FormData toolBarData = new FormData();
    // The toolbar strip spans the full width and is fixed to the top 24 pixels; the diagram and
    // properties areas attach to its bottom edge.
    toolBarData.top = new FormAttachment(0, 0);
    toolBarData.left = new FormAttachment(0, 0);
    toolBarData.bottom = new FormAttachment(0, 24);
    toolBarData.right = new FormAttachment(100, 0);
    compositeTB.setLayoutData(toolBarData);

    final ToolBar toolBar = new ToolBar(compositeTB, SWT.FLAT | SWT.RIGHT);
    toolBar.setBounds(0, 0, 584, 23);

    new ToolItem(toolBar, SWT.SEPARATOR);

    // The three plain add actions need no selection. Each appends at the end of its section: with
    // 3 columns, addColumnAtIndex(3) adds a fourth column after the last one. They return early
    // only if the description has no table.
    tltmAddColumn = new ToolItem(toolBar, SWT.NONE);
    tltmAddColumn.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/column_add.png"));
    tltmAddColumn.setToolTipText("Add Column");
    tltmAddColumn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        TableModel m = model.getTable();
        if(m==null) return;
        m.addColumnAtIndex(m.getColumnCount());
        // refresh rebuilds the edit parts so the new column appears, and carries the previous
        // selection over to the new parts.
        refresh();
      }

    });

    tltmAddHeader = new ToolItem(toolBar, SWT.NONE);
    tltmAddHeader.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/table_add.png"));
    tltmAddHeader.setToolTipText("Add Header");
    tltmAddHeader.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        TableModel m = model.getTable();
        if(m==null) return;
        m.addHeaderRowAtIndex(m.getHeaderCount());
        refresh();
      }
    });

    tltmAddRow = new ToolItem(toolBar, SWT.NONE);
    tltmAddRow.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/row_add.png"));
    tltmAddRow.setToolTipText("Add Row");
    tltmAddRow.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        TableModel m = model.getTable();
        if(m==null) return;
        m.addRowAtIndex(m.getRowCount());
        refresh();
      }
    });

    new ToolItem(toolBar, SWT.SEPARATOR);

    tltmAddColumnBefore = new ToolItem(toolBar, SWT.NONE);
    tltmAddColumnBefore.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/column_add_before.png"));
    tltmAddColumnBefore.setToolTipText("Add Column Before");
    tltmAddColumnBefore.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Acts only when getModelFromSelection yields a ColumnModel, which happens for a single
        // selected column; a selection of several columns yields a List, and the click does
        // nothing.
        ColumnModel m = new ColumnModel(null);
        Object o = getModelFromSelection();
        if (o instanceof ColumnModel) {
          m = (ColumnModel) o;
        }
        if (!(o instanceof ColumnModel)) return;
        // Inserting at the selected column's own index pushes that column one place right, so the
        // new column lands before it: a column at index 2 gives addColumnAtIndex(2).
        int index = m.getParent().getColumns().getColumns().indexOf(m);
        m.getParent().addColumnAtIndex(index);
        refresh();
      }
    });

    tltmAddColumnAfter = new ToolItem(toolBar, SWT.NONE);
    tltmAddColumnAfter.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/column_add_after.png"));
    tltmAddColumnAfter.setToolTipText("Add Column After");
    tltmAddColumnAfter.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        ColumnModel m = new ColumnModel(null);
        Object o = getModelFromSelection();
        if (o instanceof ColumnModel) {
          m = (ColumnModel) o;
        }
        if (!(o instanceof ColumnModel)) return;
        int index = m.getParent().getColumns().getColumns().indexOf(m);
        // One past the selected index puts the new column just after it: a column at index 2 gives
        // addColumnAtIndex(3).
        m.getParent().addColumnAtIndex(index + 1);
        refresh();
      }
    });

    tltmRemoveColumn = new ToolItem(toolBar, SWT.NONE);
    tltmRemoveColumn.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/column_delete.png"));
    tltmRemoveColumn.setToolTipText("Remove Column");
    tltmRemoveColumn.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        ColumnModel m = new ColumnModel(null);
        Object o = getModelFromSelection();
        if (o instanceof ColumnModel) {
          m = (ColumnModel) o;
        }
        if (!(o instanceof ColumnModel)) return;
        // updateToolbar enables this item only while the parent table has more than one column, so
        // the toolbar cannot remove the last column.
        int index = m.getParent().getColumns().getColumns().indexOf(m);
        m.getParent().removeColumnAtIndex(index);
        refresh();
      }
    });

    new ToolItem(toolBar, SWT.SEPARATOR);

    tltmAddRowBefore = new ToolItem(toolBar, SWT.NONE);
    tltmAddRowBefore.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/row_add_before.png"));
    tltmAddRowBefore.setToolTipText("Add Row Before");
    tltmAddRowBefore.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Header rows and body rows sit in separate lists, so the index is looked up in the list
        // that matches isHeader and passed to the matching add method.
        RowModel m = null;
        Object o = getModelFromSelection();
        if (o instanceof RowModel) {
          m = (RowModel) o;
        }
        if(m==null) return;
        if (m.isHeader()) {
          // Example: selecting the second header row gives index 1, and addHeaderRowAtIndex(1)
          // puts the new header above it, moving the selected header to index 2.
          int index = m.getParent().getHeaders().getRows().indexOf(m);
          m.getParent().addHeaderRowAtIndex(index);
        } else {
          int index = m.getParent().getRows().getRows().indexOf(m);
          m.getParent().addRowAtIndex(index);
        }
        refresh();
      }
    });

    tltmAddRowAfter = new ToolItem(toolBar, SWT.NONE);
    tltmAddRowAfter.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/row_add_after.png"));
    tltmAddRowAfter.setToolTipText("Add Row After");
    tltmAddRowAfter.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        RowModel m = null;
        Object o = getModelFromSelection();
        if (o instanceof RowModel) {
          m = (RowModel) o;
        }
        if(m==null) return;
        if (m.isHeader()) {
          int index = m.getParent().getHeaders().getRows().indexOf(m);
          // Inserting at the index plus one places the new row after the selected one: the second
          // body row (index 1) gives addRowAtIndex(2).
          m.getParent().addHeaderRowAtIndex(index + 1);
        } else {
          int index = m.getParent().getRows().getRows().indexOf(m);
          m.getParent().addRowAtIndex(index + 1);
        }
        refresh();
      }
    });

    tltmRemoveRow = new ToolItem(toolBar, SWT.NONE);
    tltmRemoveRow.setImage(ResourceManager.getPluginImage("com.briviza.fodm.manual.explorer.ui", "icons/row_delete.png"));
    tltmRemoveRow.setToolTipText("Remove Row");
    tltmRemoveRow.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        RowModel m = null;
        Object o = getModelFromSelection();
        if (o instanceof RowModel) {
          m = (RowModel) o;
        }
        if(m==null) return;
        // Removal uses the same section lookup. The removed row's model then has no edit part, so
        // refresh drops it from the selection.
        if (m.isHeader()) {
          int index = m.getParent().getHeaders().getRows().indexOf(m);
          m.getParent().removeHeaderRowAtIndex(index);
        } else {
          int index = m.getParent().getRows().getRows().indexOf(m);
          m.getParent().removeRowAtIndex(index);
        }
        refresh();
      }
    });

    compositeProperties = new Composite(parent, SWT.NONE);
    propertiesData = new FormData();
    // The properties area is a fixed 400 pixels wide at the right edge, because its left side is
    // attached 400 pixels before 100 percent of the width.
    propertiesData.left = new FormAttachment(100, -400);
    propertiesData.top = new FormAttachment(compositeTB, 0, SWT.BOTTOM);
    propertiesData.right = new FormAttachment(100, 0);
    propertiesData.bottom = new FormAttachment(100, 0);
    compositeProperties.setLayoutData(propertiesData);
    compositeProperties.setLayout(new FillLayout());

    compositeDiagram = new Composite(parent, SWT.NONE);
    diagramData = new FormData();
    diagramData.left = new FormAttachment(0, 0);
    diagramData.top = new FormAttachment(compositeTB, 0, SWT.BOTTOM);
    // The diagram runs from the left edge to the left edge of the properties area, so it takes
    // whatever width the properties area leaves.
    diagramData.right = new FormAttachment(compositeProperties, 0, SWT.LEFT);
    diagramData.bottom = new FormAttachment(100, 0);
    compositeDiagram.setLayoutData(diagramData);
    
    // The viewer control is created inside compositeDiagram, and the FillLayout then stretches it
    // over the whole diagram area.
    viewer.createControl(compositeDiagram);
    compositeDiagram.setLayout(new FillLayout(SWT.HORIZONTAL));
    
    viewer.setRootEditPart(rootEditPart);
    viewer.setEditPartFactory(editPartFactory);
    // The viewer needs an EditDomain to handle tool events, such as clicks that select edit parts.
    viewer.setEditDomain(new EditDomain());
    viewer.getControl().setBackground(viewer.getControl().getDisplay().getSystemColor(SWT.COLOR_WHITE));

    // The factory builds the table's edit parts beneath this DescriptionModel root.
    viewer.setContents(model);
    
    viewer.addSelectionChangedListener(new ISelectionChangedListener() {

      @Override
      public void selectionChanged(SelectionChangedEvent event) {

        ISelection sel = event.getSelection();
        // An empty selection is ignored, so the previous panel, currentSelection and toolbar state
        // all stay as they were.
        if (sel.isEmpty())
          return;
        // Old panels are disposed first, so only the panel for the new selection stays in the
        // properties area.
        for (Control c : compositeProperties.getChildren()) {
          c.dispose();
        }
        currentSelection = (StructuredSelection) sel;
        // For several parts the kind comes from evalMultipleSelection. Only "column" and "table"
        // get real panels, and a table selection shows only the first selected table; "row",
        // "cell" and null show the invalid selection panel.
        if (currentSelection.size() > 1) {
          panel = null;
          TableWizardPage.MultipleSelection selection = evalMultipleSelection(currentSelection);
          if ("column".equals(selection.getType())) {
            panel = new ColumnPanel(TableWizardPage.this, compositeProperties, SWT.NONE, selection.getElements());
          } else if ("table".equals(selection.getType())) {
            panel = new TablePanel(TableWizardPage.this, compositeProperties, SWT.NONE, (TableModel) selection.getElements().get(0));
          } else {
            panel = new InvalidSelectionPanel(TableWizardPage.this, compositeProperties, SWT.NONE);
          }
        } else {
          // A single table, column or rows part has its own panel. Any other single part, such as
          // one row, one cell or the columns part, gets the invalid selection panel.
          if (currentSelection.getFirstElement() instanceof TableEditPart) {
            TableEditPart part = (TableEditPart) currentSelection.getFirstElement();
            panel = new TablePanel(TableWizardPage.this, compositeProperties, SWT.NONE, (TableModel) part.getModel());
          } else if (currentSelection.getFirstElement() instanceof ColumnEditPart) {
            ColumnEditPart part = (ColumnEditPart) currentSelection.getFirstElement();
            panel = new ColumnPanel(TableWizardPage.this, compositeProperties, SWT.NONE, (ColumnModel) part.getModel());
          } else if (currentSelection.getFirstElement() instanceof RowsEditPart) {
            RowsEditPart part = (RowsEditPart) currentSelection.getFirstElement();
            panel = new RowsPanel(TableWizardPage.this, compositeProperties, SWT.NONE, (RowsModel) part.getModel());
          } else {
            panel = new InvalidSelectionPanel(TableWizardPage.this, compositeProperties, SWT.NONE);
          }
        }
        if (!(panel == null) && !panel.isDisposed()) {
          // Laying out again with the changed flag set to true makes the new panel fill
          // compositeProperties.
          compositeProperties.layout(true);
        }
        updateToolbar();
      }
    });

    // The page is complete from the start, so the wizard can finish without any edit.
    // updateToolbar runs here with no selection and leaves the selection-based items disabled.
    setPageComplete(true);
    updateToolbar();
    setControl(parent);
  }

  /**
   * Maps currentSelection to the model object a toolbar action works on. One selected part gives
   * its single model. Several parts of kind "cell", "column" or "row" give a List of models, and
   * kind "table" gives the first selected table. Anything else gives the description's table.
   * Callers tell these results apart with instanceof. currentSelection is read directly, and the
   * only callers are actions that updateToolbar enables once a selection exists.
   */
  private Object getModelFromSelection() {

    if (currentSelection.size() > 1) {
      MultipleSelection selection = evalMultipleSelection(currentSelection);
      if ("cell".equals(selection.getType())) {
        return selection.getElements();
      } else if ("column".equals(selection.getType())) {
        return selection.getElements();
      } else if ("row".equals(selection.getType())) {
        return selection.getElements();
      } else if ("table".equals(selection.getType())) {
        return (TableModel) selection.getElements().get(0);
      } else {
        // A multi-part selection that evalMultipleSelection cannot classify falls back to the
        // whole table.
        return model.getTable();
      }
    } else if (currentSelection.getFirstElement() instanceof TableEditPart) {
      TableEditPart part = (TableEditPart) currentSelection.getFirstElement();
      return (TableModel) part.getModel();
    } else if (currentSelection.getFirstElement() instanceof ColumnEditPart) {
      ColumnEditPart part = (ColumnEditPart) currentSelection.getFirstElement();
      return (ColumnModel) part.getModel();
    } else if (currentSelection.getFirstElement() instanceof RowsEditPart) {
      RowsEditPart part = (RowsEditPart) currentSelection.getFirstElement();
      return (RowsModel) part.getModel();
    } else if (currentSelection.getFirstElement() instanceof ColumnsEditPart) {
      ColumnsEditPart part = (ColumnsEditPart) currentSelection.getFirstElement();
      return (ColumnsModel) part.getModel();
    } else if (currentSelection.getFirstElement() instanceof RowEditPart) {
      RowEditPart part = (RowEditPart) currentSelection.getFirstElement();
      return (RowModel) part.getModel();
    } else if (currentSelection.getFirstElement() instanceof CellEditPart) {
      CellEditPart part = (CellEditPart) currentSelection.getFirstElement();
      return (CellModel) part.getModel();
    } else {
      return model.getTable();
    }
  }

  /**
   * Every selection-based item is disabled first and then re-enabled to fit the selection, so no
   * item stays enabled from an earlier selection. tltmAddColumn and tltmAddRow are only ever
   * enabled here, never disabled.
   */
  private void updateToolbar() {
    tltmAddColumnBefore.setEnabled(false);
    tltmAddColumnAfter.setEnabled(false);
    tltmRemoveColumn.setEnabled(false);
    tltmAddRowBefore.setEnabled(false);
    tltmAddRowAfter.setEnabled(false);
    tltmRemoveRow.setEnabled(false);
    if (currentSelection == null)
      return;
    if (currentSelection.size() > 1) {
      TableWizardPage.MultipleSelection selection = evalMultipleSelection(currentSelection);
      if ("column".equals(selection.getType())) {
        tltmAddColumnBefore.setEnabled(true);
        tltmAddColumnAfter.setEnabled(true);
        // Removal is judged from the first selected column's parent: two columns enable the item,
        // one column disables it.
        tltmRemoveColumn.setEnabled(((ColumnModel) selection.getElements().get(0)).getParent().getColumnCount() > 1);
      } else if ("row".equals(selection.getType())) {
        tltmAddRowBefore.setEnabled(true);
        tltmAddRowAfter.setEnabled(true);
        // The same rule for rows compares the first selected row's parent getRowCount with 1.
        tltmRemoveRow.setEnabled(((RowModel) selection.getElements().get(0)).getParent().getRowCount() > 1);
      }
    } else {
      if (currentSelection.getFirstElement() instanceof ColumnEditPart) {
        ColumnEditPart part = (ColumnEditPart) currentSelection.getFirstElement();
        tltmAddColumnBefore.setEnabled(true);
        tltmAddColumnAfter.setEnabled(true);
        tltmRemoveColumn.setEnabled(((ColumnModel) part.getModel()).getParent().getColumnCount() > 1);
      } else if (currentSelection.getFirstElement() instanceof RowsEditPart) {
        tltmAddRow.setEnabled(true);
      } else if (currentSelection.getFirstElement() instanceof ColumnsEditPart) {
        tltmAddColumn.setEnabled(true);
      } else if (currentSelection.getFirstElement() instanceof RowEditPart) {
        RowEditPart part = (RowEditPart) currentSelection.getFirstElement();
        tltmAddRowBefore.setEnabled(true);
        tltmAddRowAfter.setEnabled(true);
        tltmRemoveRow.setEnabled(((RowModel) part.getModel()).getParent().getRowCount() > 1);
      }
    }
  }

  /**
   * Result of evalMultipleSelection: the kind of a multi-part selection plus the model objects it
   * covers, each added once.
   */
  private class MultipleSelection {

    private String       type;
    private List<Object> elements;

    /**
     * 
     * @param type
     *          : table/cell/column/row, or null
     * @param elements
     *          : associated List
     */
    public MultipleSelection(String type, List<Object> elements) {
      this.type = type;
      this.elements = elements;
    }

    public List<Object> getElements() {
      return elements;
    }

    public String getType() {
      return type;
    }
  }

  /**
   * Classifies a selection by the kinds of edit part it holds and collects the models they cover.
   * A table part wins over every other kind. Otherwise any cell, or a mix of column-kind and
   * row-kind parts, gives "cell"; only column-kind parts give "column"; only row-kind parts give
   * "row"; anything else gives null with an empty list.
   */
  protected MultipleSelection evalMultipleSelection(StructuredSelection s) {
    boolean selectionContainsCell = false;
    boolean selectionContainsColumn = false;
    boolean selectionContainsRow = false;
    boolean selectionContainsColumns = false;
    boolean selectionContainsRows = false;
    boolean selectionContainsTable = false;
    // The first pass only sets flags, so the kind is decided from the whole selection before any
    // models are collected.
    for (Object item : s.toList()) {
      if (item instanceof CellEditPart)
        selectionContainsCell = true;
      if (item instanceof ColumnEditPart)
        selectionContainsColumn = true;
      if (item instanceof ColumnsEditPart)
        selectionContainsColumns = true;
      if (item instanceof RowEditPart)
        selectionContainsRow = true;
      if (item instanceof RowsEditPart)
        selectionContainsRows = true;
      if (item instanceof TableEditPart)
        selectionContainsTable = true;
    }
    List<Object> res = new ArrayList<Object>();
    String type;
    if (selectionContainsTable) {
      type = "table";
      for (Object item : s.toList()) {
        if (item instanceof TableEditPart) {
          res.add(((TableEditPart) item).getModel());
        }
      }
    } else if (selectionContainsCell || ((selectionContainsColumn || selectionContainsColumns) && (selectionContainsRows || selectionContainsRow))) { // cell
      type = "cell";
      for (Object item : s.toList()) {
        if (item instanceof CellEditPart) {
          CellEditPart p = (CellEditPart) item;
          if (!res.contains(p.getModel()))
            res.add(p.getModel());
        } else if (item instanceof ColumnEditPart) {
          ColumnEditPart p = (ColumnEditPart) item;
          // Column and columns parts are expanded into their associated cells, and row and rows
          // parts into their rows' cells.
          List<CellModel> cells = ((ColumnModel) p.getModel()).getAssociatedCells();
          for (CellModel cell : cells) {
            if (!res.contains(cell))
              res.add(cell);
          }
        } else if (item instanceof ColumnsEditPart) {
          ColumnsEditPart p = (ColumnsEditPart) item;
          ColumnsModel m = (ColumnsModel) p.getModel();
          for (ColumnModel col : m.getColumns()) {
            List<CellModel> cells = col.getAssociatedCells();
            for (CellModel cell : cells) {
              if (!res.contains(cell))
                res.add(cell);
            }
          }
        } else if (item instanceof RowEditPart) {
          RowEditPart p = (RowEditPart) item;
          for (CellModel cell : ((RowModel) p.getModel()).getCells()) {
            if (!res.contains(cell))
              res.add(cell);
          }
        } else if (item instanceof RowsEditPart) {
          RowsEditPart p = (RowsEditPart) item;
          for (RowModel row : ((RowsModel) p.getModel()).getRows()) {
            for (CellModel cell : row.getCells()) {
              if (!res.contains(cell))
                res.add(cell);
            }
          }
        } else if (item instanceof TableEditPart) {
          TableEditPart p = (TableEditPart) item;
          for (RowModel row : ((TableModel) p.getModel()).getRows().getRows()) {
            for (CellModel cell : row.getCells()) {
              if (!res.contains(cell))
                res.add(cell);
            }
          }
          for (RowModel row : ((TableModel) p.getModel()).getHeaders().getRows()) {
            for (CellModel cell : row.getCells()) {
              if (!res.contains(cell))
                res.add(cell);
            }
          }
        }
      }
    } else if ((selectionContainsColumn || selectionContainsColumns) && !selectionContainsRows && !selectionContainsRow) { // column
      type = "column";
      for (Object item : s.toList()) {
        // A column part adds its own model and a columns part adds all its columns, so a selection
        // holding both the container and one of its columns still lists that column once.
        if (item instanceof ColumnEditPart) {
          ColumnEditPart p = (ColumnEditPart) item;
          if (!res.contains(p.getModel()))
            res.add(p.getModel());
        } else if (item instanceof ColumnsEditPart) {
          ColumnsEditPart p = (ColumnsEditPart) item;
          ColumnsModel m = (ColumnsModel) p.getModel();
          for (ColumnModel col : m.getColumns()) {
            if (!res.contains(col))
              res.add(col);
          }
        }
      }
    } else if (!selectionContainsColumn && !selectionContainsColumns && (selectionContainsRows || selectionContainsRow)) { // row
      type = "row";
      for (Object item : s.toList()) {
        // Row parts and rows containers are merged the same way: each row model is added once,
        // whichever part contributed it first.
        if (item instanceof RowEditPart) {
          RowEditPart p = (RowEditPart) item;
          if (!res.contains(p.getModel()))
            res.add(p.getModel());
        } else if (item instanceof RowsEditPart) {
          RowsEditPart p = (RowsEditPart) item;
          RowsModel m = (RowsModel) p.getModel();
          for (RowModel row : m.getRows()) {
            if (!res.contains(row))
              res.add(row);
          }
        }
      }
    } else
      type = null;
    // The list is empty whenever type is null.
    return new MultipleSelection(type, res);
  }

  /**
   * setContents rebuilds the edit parts from the model, so the old selection is mapped onto the new
   * edit parts and applied again afterwards. Focus and the root refresh happen only when something
   * is selected.
   */
  public void refresh() {
    viewer.setContents(model);
    if (currentSelection != null) {
      List<Object> parts = new ArrayList<Object>();
      for (Object o : currentSelection.toList()) {
        // The registry is keyed by model, so a part is found by its model. A model removed by the
        // action, such as a deleted row, has no entry and drops out of the selection.
        Object p = viewer.getEditPartRegistry().get(((EditPart) o).getModel());
        if (p != null) parts.add(p);
      }
      currentSelection = new StructuredSelection(parts);
    }
    viewer.setSelection(currentSelection);
    if(currentSelection == null || currentSelection.isEmpty()) return;
    // The first remapped part receives keyboard focus in the viewer.
    viewer.setFocus((EditPart) this.currentSelection.getFirstElement());
    this.rootEditPart.refresh(); 
  }

  /**
   * Refreshes only the first selected edit part, so its figure shows changed model values. It
   * reads currentSelection directly, so a selection must already exist when it is called.
   */
  public void refreshLabels(){
    if(currentSelection.isEmpty()) return;
    EditPart p = (EditPart) this.currentSelection.getFirstElement();
    p.refresh();
  }
  
  /**
   * Gives keyboard focus to the viewer's control, which exists only after createControl has run.
   */
  public void setFocus() {
    this.viewer.getControl().setFocus();
  }
  
  /**
   * Returns the table held by the description model, which the toolbar actions also fetch through
   * getTable before changing it.
   */
  public TableModel getModel() {
    return model.getTable();
  }
}
