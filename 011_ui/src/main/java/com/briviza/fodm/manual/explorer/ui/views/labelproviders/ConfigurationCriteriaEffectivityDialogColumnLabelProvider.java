/*
 * Supplies cell contents for a two-column table of effectivity dialog elements. Column 0 shows the
 * element's MSN as text. Column 1 holds a live SWT check box for each element, laid over the cell
 * with a TableEditor. The check box composite and its editor are built the first time an element
 * is updated and cached in maps keyed by the element, so later updates reuse them. Clicking a box
 * writes the new state into the element and then notifies each registered MsnChangeListener, while
 * setSelectAll only changes the cached boxes.
 */
package com.briviza.fodm.manual.explorer.ui.views.labelproviders;

import com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria.MsnChangeListener;
import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaEffectivityDialogElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

public class ConfigurationCriteriaEffectivityDialogColumnLabelProvider extends ColumnLabelProvider implements SelectionListener {

    /**
     * Column served by this instance: 0 yields the MSN text, 1 yields the check box, and any other
     * index yields neither.
     */
    private final int colIndex;

    /**
     * Composite wrapping each element's check box, keyed by the row element, so lookups depend on
     * the element's equals and hashCode; setSelectAll walks these entries.
     */
    private final Map<Object, Composite> controls = new HashMap<Object, Composite>();

    /**
     * TableEditor that pins each element's composite over its cell, created once and re-pointed on
     * every update.
     */
    private final Map<Object, TableEditor> editors = new HashMap<Object, TableEditor>();

    /**
     * Listeners told about each tick or untick, in the order they were added.
     */
    private final List<MsnChangeListener> listeners = new ArrayList<MsnChangeListener>();

    // ====================================================================
    public ConfigurationCriteriaEffectivityDialogColumnLabelProvider(final int i) {
        colIndex = i;
    }

    public void addMsnChangeListener(final MsnChangeListener listener) {
        // The contains check keeps a listener from being registered twice, which would make it run
        // twice for one click.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void dispose() {
        // Once the cache is empty, a later update builds a fresh composite for each element it
        // sees.
        controls.clear();
        listeners.clear();
        super.dispose();
    }

    /**
     * @param element
     *            the element for which to provide the label text
     * @return the text string used to label the element, or <code>null</code> if there is no text label for the given
     *         object
     */
    @Override
    public String getText(final Object element) {
        // The cast assumes every row element is a ConfigurationCriteriaEffectivityDialogElement;
        // any other type throws ClassCastException. Column 1 returns null so no text sits under
        // its check box.
        ConfigurationCriteriaEffectivityDialogElement elt = (ConfigurationCriteriaEffectivityDialogElement) element;
        if (colIndex == 0) {
            return elt.getMsn();
        }
        else {
            return null;
        }
    }

    private void fireMsnChangeEvent(final ConfigurationCriteriaEffectivityDialogElement element, final boolean isTicked) {
        for (MsnChangeListener listener : listeners) {
            // Runs synchronously inside widgetSelected, after the element already holds the new
            // state.
            listener.hasChanged(element, isTicked);
        }
    }

    public void setSelectAll(final boolean isSelected) {
        Composite composite = null;
        Button button = null;
        // Only elements whose cell has been updated at least once have an entry, so rows never
        // rendered are not changed.
        for (Map.Entry<Object, Composite> entry : controls.entrySet()) {
            composite = entry.getValue();
            for (Control child : composite.getChildren()) {
                // Each cached composite holds only the single Button made in update, so this cast
                // holds.
                button = (Button) child;
                // SWT's setSelection raises no selection event, so widgetSelected does not run:
                // element check flags and listeners stay as they were.
                button.setSelection(isSelected);
            }
        }
    }

    // ====================================================================
    @Override
    public void update(final ViewerCell cell) {

        // The superclass sets the cell text from getText, so column 0 gets the MSN and column 1
        // gets null.
        super.update(cell);

        // Only the check box column builds widgets; column 0 is done after the superclass call.
        if (colIndex != 1) {
            return;
        }

        TableItem item = (TableItem) cell.getItem();
        Composite control = null;
        ConfigurationCriteriaEffectivityDialogElement element = (ConfigurationCriteriaEffectivityDialogElement) cell
                .getElement();

        // Si le chekbox a déjà été créé
        if (controls.containsKey(element)) {
            control = controls.get(element);
        }
        // création du checkbox d'orsque le label provider est invoqué pour la
        // premiere fois
        else {
            // The composite is a child of the table control so the TableEditor can position it
            // over the cell; the white background matches the row.
            control = new Composite((Composite) cell.getViewerRow().getControl(), SWT.NONE);
            control.setBackground(item.getParent().getDisplay().getSystemColor(SWT.COLOR_WHITE));

            // A one-column grid lets the GridData below center the check box horizontally.
            control.setLayout(new GridLayout(1, false));

            Button button = new Button(control, SWT.CHECK);
            button.setBackground(item.getParent().getDisplay().getSystemColor(SWT.COLOR_WHITE));

            // Gestion de la selection
            button.setSelection(element.isCheck());
            // We enregistre l'element dans les données du button (pour retrouver l'element associé a ce button)
            button.setData(element);

            // This provider handles every box's clicks, finding the element again through the
            // button data set above.
            button.addSelectionListener(this);

            // Centered horizontally and filling vertically; a minimum height of 16 with a vertical
            // indent of -3 moves the box up 3 pixels inside the row.
            GridData gridData = new GridData(SWT.CENTER, SWT.FILL, true, true);
            gridData.minimumHeight = 16; // image height
            gridData.verticalIndent = -3;
            button.setLayoutData(gridData);

            // Caching stops the next update for this element from stacking a second composite over
            // the cell.
            controls.put(element, control);
        }

        TableEditor editor = editors.get(element);
        if (editor == null) {
            editor = new TableEditor(item.getParent());
            editor.grabHorizontal = true;
            editor.grabVertical = true;
            editors.put(element, editor);
        }
        // setEditor runs on every update so the composite follows the element if it is now shown
        // by a different TableItem; layout places it at once.
        editor.setEditor(control, item, cell.getColumnIndex());
        editor.layout();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    // ====================================================================
    @Override
    public void widgetDefaultSelected(final SelectionEvent se) {
        // nothing
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    // ====================================================================
    @Override
    public void widgetSelected(final SelectionEvent se) {
        // The source is one of the buttons created in update, since only those register this
        // listener.
        Button btn = (Button) se.getSource();
        ConfigurationCriteriaEffectivityDialogElement element = (ConfigurationCriteriaEffectivityDialogElement) btn.getData();
        // The element is updated before the listeners fire, so a listener that reads isCheck sees
        // the new value.
        element.setCheck(btn.getSelection());

        fireMsnChangeEvent(element, btn.getSelection());
    }

}
