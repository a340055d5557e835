/*
 * One header or body row holding a list of CellModel objects, one per column at the time of
 * construction, each told whether it belongs to a header. TableModel keeps these lists aligned
 * with its columns by inserting or removing a cell at the same index in every row when the columns
 * change. Rows are compared by a random UUID set at construction.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Row model
 * 
 * {@link TableModel} > {@link RowsModel} > {@link RowModel}
 * 
 */
public class RowModel
{
    private TableModel     parent;
    private boolean        isHeader;
    private List<CellModel> cells;
    private String          id;

    public RowModel(TableModel parent, boolean isHeader)
    {
        super();
        this.parent = parent;
        this.isHeader = isHeader;
        this.cells = new ArrayList<>();
        this.id = UUID.randomUUID().toString();
        // The cell count comes from the parent's current getColumnCount, so a row created after
        // addColumnAtIndex already has the extra cell.
        for (int i = 0; i < parent.getColumnCount(); i++) {
			this.cells.add(new CellModel(this, isHeader));
		}
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public void setHeader(boolean isHeader)
    {
        this.isHeader = isHeader;
    }

    public TableModel getParent()
    {
        return parent;
    }

    public void setParent(TableModel parent)
    {
        this.parent = parent;
    }

    public List<CellModel> getCells()
    {
        return cells;
    }

    public void setCells(List<CellModel> cells)
    {
        this.cells = cells;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof RowModel)
        {
            // Only ids are compared, so two rows with identical cells are unequal unless they are
            // the same row object.
            return this.id.equals(((RowModel) other).getId());
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (id == null ? 0 : id.hashCode());
        return result;
    }
}
