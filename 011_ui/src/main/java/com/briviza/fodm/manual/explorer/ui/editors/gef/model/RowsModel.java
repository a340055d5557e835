/*
 * Groups either the header rows or the body rows of a table, together with the vertical alignment
 * that the export writes as the valign of thead or tbody. The isHeader flag picks which of the
 * table's counts sets how many rows are built, and it is passed on to each row.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows model
 * 
 * {@link TableModel} > {@link RowsModel} > {@link RowModel}
 * 
 */
public class RowsModel
{
    private TableModel     parent;
    private boolean        isHeader;
    private List<RowModel> rows;
    private String vAlign;

    public RowsModel(TableModel parent, boolean isHeader)
    {
        super();
        this.parent = parent;
        this.isHeader = isHeader;
        // Every group starts bottom-aligned until setvAlign changes it.
        this.vAlign = "bottom";
        rows = new ArrayList<RowModel>();
        int nb = 0;
        // Header groups take getHeaderCount and body groups take getRowCount; a count of zero
        // leaves the list empty.
        if (isHeader)
        {
            nb = parent.getHeaderCount();
        } else 
        {
            nb = parent.getRowCount();
        }
        for (int i = 0; i < nb; i++) {
        	rows.add(new RowModel(parent, isHeader));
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

    public List<RowModel> getRows()
    {
        return rows;
    }

    public void setRows(List<RowModel> rows)
    {
        this.rows = rows;
    }

    public boolean isHeader()
    {
        return isHeader;
    }

    public void setHeader(boolean isHeader)
    {
        this.isHeader = isHeader;
    }
    
    public String getvAlign() {
		return vAlign;
	}
    
    public void setvAlign(String vAlign) {
		this.vAlign = vAlign;
	}
}
