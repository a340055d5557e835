/*
 * A modal dialog in which the user picks, from a list of available MSNs, the ones an effectivity
 * applies to. The constructor builds one element per available MSN in the shared data list, before
 * any widget exists. createDialogArea shows that list in a two-column table above an "All
 * aircraft" checkbox. Toggling the box sets every element at once, and the second column's label
 * provider calls back hasChanged, which recomputes the box. getSelectedEffectivity later reads the
 * ticked MSNs from the same list.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaEffectivityDialogElement;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ConfigurationCriteriaEffectivityDialogColumnLabelProvider;
import com.briviza.fodm.services.utils.EffectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ConfigurationCriteriaEffectivityDialog extends Dialog implements MsnChangeListener {

  private static final int DLG_HEIGHT = 550;

  private static final int DLG_WIDTH = 400;

  private TableViewer tableViewerSolutions;

  private Button chkAllAircraft;

  /**
   * Backing list shared by the table input, the checkbox logic and getSelectedEffectivity, filled
   * once by the constructor. The table shows this very list, so edits to an element's check flag
   * appear after a refresh.
   */
  private final List<ConfigurationCriteriaEffectivityDialogElement> data = new ArrayList<>();

  private final SelectionListener chkAllAircraftSelectionListener = new SelectionAdapter() {
    @Override
    public void widgetSelected(SelectionEvent se) {
      globalSelectionChangeEvent();
    }
  };

  /**
   * Stays null until createDialogArea runs; globalSelectionChangeEvent dereferences it, but that
   * can only be reached through the checkbox created there.
   */
  private ConfigurationCriteriaEffectivityDialogColumnLabelProvider effectLabelProvider = null;

  public ConfigurationCriteriaEffectivityDialog(Shell parentShell, List<String> availableMsnList, List<String> actualEffectivity) {
    super(parentShell);
    // Close box, border and application modality only: no resize, minimize or maximize style bits
    // are set.
    setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL);

    loadData(availableMsnList, actualEffectivity);
  }

  /**
   * Copies the checkbox state onto every element and onto the label provider, then refreshes the
   * viewer so each row is redrawn with the new state.
   */
  private void globalSelectionChangeEvent() {
    for (ConfigurationCriteriaEffectivityDialogElement element : data) {
      element.setCheck(chkAllAircraft.getSelection());
    }
    effectLabelProvider.setSelectAll(chkAllAircraft.getSelection());
    tableViewerSolutions.refresh();
  }

  /**
   * Returns true for an empty list, so with no available MSNs the "All aircraft" box starts
   * ticked.
   */
  private boolean isAllMsnSelected() {
    for (ConfigurationCriteriaEffectivityDialogElement element : data) {
      if (!element.isCheck()) {
        return false;
      }
    }
    return true;
  }

  private void loadData(List<String> availableMsnList, List<String> actualEffectivity) {
    data.clear();

    // Only MSNs from the available list become rows. For example, available ["A","B"] and actual
    // ["A"] gives A ticked and B unticked. Entries of the actual effectivity missing from the
    // available list are dropped. When EffectivityUtils treats the actual effectivity as "all",
    // every row starts ticked.
    List<String> toSelect = EffectivityUtils.isAllEffect(actualEffectivity) ? availableMsnList : actualEffectivity;
    for (String msn : availableMsnList) {
      ConfigurationCriteriaEffectivityDialogElement elt = new ConfigurationCriteriaEffectivityDialogElement(msn, toSelect.contains(msn));
      data.add(elt);
    }
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText("Manage Effectivity");
    newShell.setSize(DLG_WIDTH, DLG_HEIGHT);

    // Centers the dialog on the active workbench window. For example, a window at x=100 that is
    // 1000 wide and a dialog 400 wide give x = 100 + (1000 - 400) / 2 = 400; y is worked out the
    // same way.
    Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
    Rectangle rect = newShell.getBounds();
    int x = bounds.x + (bounds.width - rect.width) / 2;
    int y = bounds.y + (bounds.height - rect.height) / 2;
    newShell.setLocation(x, y);
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "OK", true).setEnabled(true);
    createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);
    container.setLayout(new FormLayout());

    // The toolkit is disposed together with the container, so it lasts as long as the dialog area
    // that uses it.
    final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
    container.addDisposeListener(new DisposeListener() {
      @Override
      public void widgetDisposed(DisposeEvent e) {
        formToolkit.dispose();
      }
    });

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

    Group grpEffectivity = new Group(composite, SWT.NONE);
    grpEffectivity.setText("Effectivity");
    FormData fd_grpEffectivity = new FormData();
    fd_grpEffectivity.bottom = new FormAttachment(100, -10);
    fd_grpEffectivity.right = new FormAttachment(100, -10);
    fd_grpEffectivity.top = new FormAttachment(0, 30);
    fd_grpEffectivity.left = new FormAttachment(0, 10);
    grpEffectivity.setLayoutData(fd_grpEffectivity);
    grpEffectivity.setLayout(new FormLayout());
    formToolkit.adapt(grpEffectivity);
    formToolkit.paintBordersFor(grpEffectivity);

    chkAllAircraft = new Button(grpEffectivity, SWT.CHECK);
    chkAllAircraft.setText("All aircraft");
    chkAllAircraft.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
    chkAllAircraft.addSelectionListener(chkAllAircraftSelectionListener);
    // The initial state comes from the data loaded in the constructor. Setting the selection from
    // code does not fire the SWT selection listener, so rows are not overwritten here.
    chkAllAircraft.setSelection(isAllMsnSelected());

    tableViewerSolutions = new TableViewer(grpEffectivity, SWT.BORDER | SWT.FULL_SELECTION);
    Table table = tableViewerSolutions.getTable();
    tableViewerSolutions.setContentProvider(new ArrayContentProvider());

    FormData fd_tableViewerSolutions = new FormData();
    fd_tableViewerSolutions.top = new FormAttachment(0, 30);
    fd_tableViewerSolutions.left = new FormAttachment(0, 10);
    fd_tableViewerSolutions.right = new FormAttachment(100, -10);
    fd_tableViewerSolutions.bottom = new FormAttachment(100, -50);
    table.setLayoutData(fd_tableViewerSolutions);
    formToolkit.adapt(table);
    formToolkit.paintBordersFor(table);
    table.setHeaderVisible(true);
    table.setLinesVisible(true);

    // MSN column
    TableViewerColumn columnMsn = new TableViewerColumn(tableViewerSolutions, SWT.LEFT);
    TableColumn columntableType = columnMsn.getColumn();
    columntableType.setText("MSN");
    columntableType.setWidth(170);
    // Index 0 selects the MSN text column.
    columnMsn.setLabelProvider(new ConfigurationCriteriaEffectivityDialogColumnLabelProvider(0));

    // Actual effectivity column
    TableViewerColumn columnAc = new TableViewerColumn(tableViewerSolutions, SWT.LEFT);
    TableColumn columntableId = columnAc.getColumn();
    columntableId.setText("Actual Effectivity");
    columntableId.setWidth(170);
    // Index 1 is the effectivity column. Its provider is the one told about select-all changes,
    // and it reports single-row changes back to this dialog.
    effectLabelProvider = new ConfigurationCriteriaEffectivityDialogColumnLabelProvider(1);
    effectLabelProvider.addMsnChangeListener(this);
    columnAc.setLabelProvider(effectLabelProvider);
    columnAc.getColumn().setAlignment(SWT.CENTER);

    tableViewerSolutions.setInput(data);

    return parent;
  }

  /**
   * Reads the data list rather than widgets, so it still works after the dialog has closed.
   * Results keep the order of the available list and are empty when nothing is ticked.
   */
  public List<String> getSelectedEffectivity() {
    List<String> effectivity = new ArrayList<>();
    for (ConfigurationCriteriaEffectivityDialogElement element : data) {
      if (element.isCheck()) {
        effectivity.add(element.getMsn());
      }
    }
    return effectivity;
  }

  @Override
  public void hasChanged(ConfigurationCriteriaEffectivityDialogElement element, boolean isTicked) {
    // Ignores both arguments and rescans every element, so the box is ticked only while all rows
    // are ticked.
    chkAllAircraft.setSelection(isAllMsnSelected());
  }
}
