/*
 * Holds one cell of the GEF table editor's model: the row that owns it and whether it is a header
 * cell, with the owning row's id used only to build its display text.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

/**
 * Cell model
 * 
 * {@link TableModel} > {@link RowsModel} > {@link RowModel} > {@link CellModel}
 * 
 */
public class CellModel
{
    private RowModel parent;
    private boolean  isHeader;

    public CellModel(RowModel parent, boolean isHeader)
    {
        super();
        this.parent = parent;
        this.isHeader = isHeader;
    }

    @Override
    public String toString()
    {
        // The row is dereferenced here, so printing a cell built with a null parent throws
        // NullPointerException.
        return (isHeader ? "Header cell" : "Cell") + " of row " + parent.getId();
    }

    public boolean isHeader()
    {
        return isHeader;
    }
}
