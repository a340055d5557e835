/*
 * Table model refusing edits to every cell, so the glossary results table stays read-only.
 */
package com.briviza.swing;

import javax.swing.table.DefaultTableModel;

public class NonEditableDefaultTableModel extends
        DefaultTableModel {
    @Override
    public boolean isCellEditable(int row,
            int column) {
        return false;
    }
}
