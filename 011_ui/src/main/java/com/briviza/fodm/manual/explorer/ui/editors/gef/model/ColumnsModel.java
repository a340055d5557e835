/*
 * Wraps the ordered list of ColumnModel objects for a table and creates one column per the table's
 * column count at construction; list order defines the positions used by ColumnModel.getIndex and
 * by the XML export.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Columns model
 * 
 * {@link TableModel} > {@link ColumnsModel} > {@link ColumnModel}
 * 
 */
public class ColumnsModel
{
    private TableModel        parent;
    private List<ColumnModel> columns;

    public ColumnsModel(TableModel parent)
    {
        super();
        this.parent = parent;
        columns = new ArrayList<ColumnModel>();
        // Reads getColumnCount from the parent, so the parent's count must already be set when
        // this constructor runs.
        for (int i = 0; i < parent.getColumnCount(); i++)
        {
            columns.add(new ColumnModel(parent));
        }
    }

    public TableModel getParent()
    {
        return parent;
    }

    public void setParent(TableModel parent)
    {
        this.parent = parent;
    }

    public List<ColumnModel> getColumns()
    {
        return columns;
    }

    public void setColumns(List<ColumnModel> columns)
    {
        this.columns = columns;
    }
}
