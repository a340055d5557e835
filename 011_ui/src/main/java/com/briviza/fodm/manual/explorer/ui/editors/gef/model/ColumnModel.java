/*
 * Holds the settings of one table column (name, proportional width, horizontal alignment,
 * separator flag, char and charoff values) that TableModel.getXMLNode writes into a colspec
 * element. A column keeps a reference to its owning table. It finds its own position by looking
 * itself up in that table's column list, then uses that position to pick the matching cell out of
 * every header and body row. Identity rests on a random UUID given at construction.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Column model
 * 
 * {@link TableModel} > {@link ColumnsModel} > {@link ColumnModel}
 * 
 */
public class ColumnModel
{
    public static final int WIDTH = 80;

    private TableModel      parent;
    private String          name      = "";
    /**
     * Proportional weight exported as the colspec colwidth, so the default 1 becomes "1*" and a
     * width of 4 becomes "4*".
     */
    private int             width     = 1;
    private String          hAlign    = "left";
    private boolean         colSep    = true;
    private String          charField = "";
    private String          charOffField = "";
    /**
     * Random UUID string set once in the constructor with no setter, so it stays fixed for the
     * column's life and drives equals.
     */
    private String          id;

    public ColumnModel(TableModel parent)
    {
        super();
        this.parent = parent;
        id = UUID.randomUUID().toString();
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Name            : " + this.name).append("\n");
        sb.append("Width           : " + this.width).append("\n");
        sb.append("Horizontal align: " + this.hAlign).append("\n");
        sb.append("Column separator: " + this.colSep).append("\n");
        sb.append("Char            : " + this.charField).append("\n");
        sb.append("Char Off        : " + this.charOffField);
        return sb.toString();
    }

    public TableModel getParent()
    {
        return parent;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public String getHAlign()
    {
        return hAlign;
    }

    public boolean isColSep()
    {
        return colSep;
    }

    public String getCharField()
    {
        return charField;
    }

    public String getCharOffField() {
		return charOffField;
	}

	public void setHAlign(String hAlign)
    {
        this.hAlign = hAlign;
    }

    public void setColSep(boolean colSep)
    {
        this.colSep = colSep;
    }

    public void setCharField(String charField)
    {
        this.charField = charField;
    }
    
    public void setCharOffField(String charOffField) {
		this.charOffField = charOffField;
	}

    public void setParent(TableModel parent)
    {
        this.parent = parent;
    }

    public int getIndex()
    {
        // The position is found through equals, which compares ids, in the parent table's column
        // list; a column that is not in that list gives -1.
        return getParent().getColumns().getColumns().indexOf(this);
    }

    /**
     * Takes the cell at this column's position from every header row, then from every body row, in
     * list order; it relies on each row holding one cell per column, and an index of -1 makes the
     * get calls throw IndexOutOfBoundsException.
     */
    public List<CellModel> getAssociatedCells()
    {
        List<CellModel> res = new ArrayList<CellModel>();
        int index = getIndex();
        // Headers
        for (RowModel row : getParent().getHeaders().getRows())
        {
            res.add(row.getCells().get(index));
        }
        // Rows
        for (RowModel row : getParent().getRows().getRows())
        {
            res.add(row.getCells().get(index));
        }
        return res;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ColumnModel)
        {
            // Only the ids are compared, so two separately constructed columns with identical
            // settings are still unequal.
            return this.id.equals(((ColumnModel) other).getId());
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
