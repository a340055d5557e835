/*
 * Gives a table column a checkbox that edits each criterion row's removal mark. Reading returns
 * the mark; writing sets it, redraws the row, and then notifies every listener registered through
 * addListener with the element and its new state.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.configurationcriteria;

import com.briviza.fodm.manual.explorer.ui.model.ConfigurationCriteriaManageDialogElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;

public final class ConfigurationCriteriaTableEditingSupport extends EditingSupport {

    private final List<CriterionChangeListener> listeners = new ArrayList<CriterionChangeListener>();
    private final TableViewer viewer;

    private final CheckboxCellEditor checkboxCellEditor;

    public ConfigurationCriteriaTableEditingSupport(TableViewer viewer) {
        super(viewer);
        this.viewer = viewer;
        // A null parent creates no control here, and the editor's value is a Boolean.
        this.checkboxCellEditor = new CheckboxCellEditor(null, SWT.CHECK | SWT.READ_ONLY);
    }

    private void fireCriterionSelectionEvent(ConfigurationCriteriaManageDialogElement selectedElement, boolean isTicked) {
        for (CriterionChangeListener listener : listeners) {
            listener.hasChanged(selectedElement, isTicked);
        }
    }

    @Override
    protected boolean canEdit(Object element) {
        return true;
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        return checkboxCellEditor;
    }

    @Override
    protected Object getValue(Object element) {
        return ((ConfigurationCriteriaManageDialogElement) element).isMarkedAsRemove();
    }

    @Override
    protected void setValue(Object element, Object value) {
        // Unboxes the Boolean from the checkbox editor; a null value would throw here.
        final boolean isTicked = (Boolean) value;

        final ConfigurationCriteriaManageDialogElement selectedElement = (ConfigurationCriteriaManageDialogElement) element;
        selectedElement.markAsRemoved(isTicked);
        // A null property list refreshes every label of the row, and this happens before listeners
        // see the change.
        viewer.update(element, null);

        fireCriterionSelectionEvent(selectedElement, isTicked);
    }

    public void addListener(CriterionChangeListener listener) {
        // Duplicate registrations are dropped by equals, so each listener hears each change once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
