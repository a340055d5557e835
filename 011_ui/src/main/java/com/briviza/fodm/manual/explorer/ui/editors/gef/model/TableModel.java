/*
 * Holds a table's attributes and its column, header-row and body-row models, and turns them into
 * the table/tgroup/colspec/thead/tbody XML structure shown in the class comment. The constructor
 * stores the three counts first and then builds the columns, header rows and body rows, each of
 * which reads those counts back from this object. The add and remove methods keep the counts, the
 * lists and each row's cells in step. getXMLNode walks the columns, then the headers, then the
 * body rows to emit elements in that order.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.model;

import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Table model
 * 
 * <table colsep="1" rowsep="1" frame="topbot" layer="1" pgwide="0" tablewidth="100%">
 *   <title>title</title>
 *   <tgroup cols="5" colsep="1" rowsep="1" tabstyle="tstyle">
 *     <colspec colname="col1" colnum="0" colwidth="1*" align="left"/>
 *     <colspec colname="col2" colnum="1" colwidth="1*" align="left"/>
 *     <colspec colname="col3" colnum="2" colwidth="1*" align="left"/>
 *     <colspec colname="col4" colnum="3" colwidth="1*" align="left"/>
 *     <colspec colname="col5" colnum="4" colwidth="4*" align="left"/>
 *     <thead>
 *       <row>
 *         <entry>Header col 1</entry>
 *         <entry>Header col 2</entry>
 *         <entry>Header col 3</entry>
 *         <entry>Header col 4</entry>
 *         <entry>Header col 5</entry>
 *       </row>
 *      </thead>
 *      <tbody>
 *        <row>
 *          <entry>Cell 1,1</entry>
 *          <entry>Cell 1,2</entry>
 *          <entry>Cell 1,3</entry>
 *          <entry>Cell 1,4</entry>
 *          <entry>Cell 1,5</entry>
 *        </row>
 *        <row>
 *          <entry>Cell 2,1</entry>
 *          <entry>Cell 2,2</entry>
 *          <entry>Cell 2,3</entry>
 *          <entry>Cell 2,4</entry>
 *          <entry>Cell 2,5</entry>
 *        </row>
 *      </tbody>
 *    </tgroup>
 * </table>
 *
 */
public class TableModel
{
    private String        title;
    /**
     * Table width in percent, exported as tablewidth; the default 100 becomes "100%".
     */
    private int           width;
    private String        frame;
    private boolean       pageWide;
    private String        layer;
    /**
     * Written as tabstyle on both the table and the tgroup element, and left out of both when
     * empty.
     */
    private String        style;
    /**
     * When empty, getXMLNode asks WorkspaceUtils to generate a code instead of writing this value.
     */
    private String        code;
    private boolean       rowSep;
    private boolean       colSep;
    /**
     * Number of empty footnote placeholders that getXMLNode appends after the tgroup.
     */
    private int           footNotes;
    // Columns
    private ColumnsModel  columns;
    // Headers
    private RowsModel     headers;
    // Rows
    private RowsModel     rows;
    // Number of columns
    private int           columnCount;
    // Number of rows
    private int           rowCount;
    // Number of headers
    private int           headerCount;

    public TableModel(int columnCount, int rowCount, int headerCount) {
        super();
        title = "";
        width = 100;
        rowSep = true;
        colSep = true;
        frame = "topbot";
        pageWide = false;
        layer = "1";
        style = "";
        code = "";
        footNotes = 0;
        // The counts must be assigned before the three child models are created, because their
        // constructors read them back; for example, new TableModel(5, 2, 1) yields 5 columns, 1
        // header row and 2 body rows, each row with 5 cells.
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.headerCount = headerCount;
        columns = new ColumnsModel(this);
        headers = new RowsModel(this, true);
        rows = new RowsModel(this, false);
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("Title           : " + this.title).append("\n");
        sb.append("Width           : " + this.width).append("\n");
        sb.append("Frame           : " + this.frame).append("\n");
        sb.append("Column separator: " + this.colSep).append("\n");
        sb.append("Row separator   : " + this.rowSep).append("\n");
        sb.append("Page wide       : " + this.pageWide).append("\n");
        sb.append("Layer           : " + this.layer).append("\n");
        sb.append("Style           : " + this.style).append("\n");
        sb.append("Foot notes      : " + this.footNotes).append("\n");
        sb.append("Code            : " + this.code);
        return sb.toString();
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public String getFrame()
    {
        return frame;
    }

    public void setFrame(String frame)
    {
        this.frame = frame;
    }

    public boolean isPageWide()
    {
        return pageWide;
    }

    public void setPageWide(boolean pageWide)
    {
        this.pageWide = pageWide;
    }

    public String getLayer()
    {
        return layer;
    }

    public void setLayer(String layer)
    {
        this.layer = layer;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public boolean isRowSep()
    {
        return rowSep;
    }

    public void setRowSep(boolean rowSep)
    {
        this.rowSep = rowSep;
    }

    public boolean isColSep()
    {
        return colSep;
    }

    public void setColSep(boolean colSep)
    {
        this.colSep = colSep;
        // Setting the table flag also overwrites every column's own colsep, so per-column values
        // set earlier are replaced.
        for (ColumnModel column : columns.getColumns())
        {
            column.setColSep(colSep);
        }
    }

    public ColumnsModel getColumns()
    {
        return columns;
    }

    public void setColumns(ColumnsModel columns)
    {
        this.columns = columns;
    }

    public RowsModel getHeaders()
    {
        return headers;
    }

    public void setHeaders(RowsModel headers)
    {
        this.headers = headers;
    }

    public RowsModel getRows()
    {
        return rows;
    }

    public void setRows(RowsModel rows)
    {
        this.rows = rows;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int columnCount)
    {
        // Only the stored count changes; the column list and existing rows stay as they are, while
        // rows built afterwards size their cell lists from this value.
        this.columnCount = columnCount;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int rowCount)
    {
        this.rowCount = rowCount;
    }

    public int getHeaderCount()
    {
        return headerCount;
    }

    public void setHeaderCount(int headerCount)
    {
        // Only the stored count changes; getXMLNode uses it to decide whether a thead element is
        // written at all.
        this.headerCount = headerCount;
    }

    /** Add a column at the specified index. */
    public void addColumnAtIndex(int index)
    {
        // The count is raised first, so the new rows the RowModel constructor builds later get the
        // extra cell. Inserting a column plus a cell at the same index in every header and body
        // row keeps each row's cells lined up with the column list. The index must lie between 0
        // and the current column count.
        columnCount++;
        getColumns().getColumns().add(index, new ColumnModel(this));
        // Add a cell to headers
        for (RowModel row : getHeaders().getRows())
        {
            row.getCells().add(index, new CellModel(row, row.isHeader()));
        }
        // Add a cell to rows
        for (RowModel row : getRows().getRows())
        {
            row.getCells().add(index, new CellModel(row, row.isHeader()));
        }
    }

    /** Remove the column at the specified index. */
    public void removeColumnAtIndex(int index)
    {
        // Removes the column and the cell at the same position from every row, so cells stay lined
        // up with columns; the index must be below the current column count.
        columnCount--;
        getColumns().getColumns().remove(index);
        // Remove corresponding header cell
        for (RowModel row : getHeaders().getRows())
        {
            row.getCells().remove(index);
        }
        // Remove corresponding row cell
        for (RowModel row : getRows().getRows())
        {
            row.getCells().remove(index);
        }
    }

    /** Add a header row at the specified index. */
    public void addHeaderRowAtIndex(int index)
    {
        headerCount++;
        // The RowModel constructor already gives the new row one cell per current column, so no
        // separate cell work is needed; the index may range from 0 to the current header row
        // count.
        RowModel row = new RowModel(this, true);
        getHeaders().getRows().add(index, row);
    }

    /** Remove the row at the specified index. */
    public void removeRowAtIndex(int index)
    {
        // Cells live inside each row, so dropping the row from the body list is the only
        // structural change needed.
        rowCount--;
        getRows().getRows().remove(index);
    }

    /** Remove the header row at the specified index. */
    public void removeHeaderRowAtIndex(int index)
    {
        headerCount--;
        // Cells live inside each row, so dropping the row from the header list is the only
        // structural change needed.
        getHeaders().getRows().remove(index);
    }

    /** Add a row at the specified index. */
    public void addRowAtIndex(int index)
    {
        rowCount++;
        // Like header rows, the new body row gets one cell per current column from its
        // constructor.
        RowModel row = new RowModel(this, false);
        getRows().getRows().add(index, row);
    }
    
    public int getFootNotes() {
		return footNotes;
	}
    
    public void setFootNotes(int footNotes) {
		this.footNotes = footNotes;
	}

    /** Create a node which represent the XML block of the table. */
	public Node getXMLNode(Document doc, String solIdentifier) 
	{
		// Table tag
		Element table = doc.createElement("table");
		// An empty code makes WorkspaceUtils generate a unique one for the solution. If that
		// throws, the error is rethrown as an unchecked exception.
		if (!"".equals(code))
			table.setAttribute("code", code);
		else
		{
			try 
			{
				table.setAttribute("code", WorkspaceUtils.generateUniqueCodeInSolutionContent(doc, solIdentifier));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	    // Boolean flags are written as "1" or "0"; empty frame, layer and style strings leave
	    // their attributes out entirely.
	    table.setAttribute("colsep", colSep ? "1" : "0");
	    table.setAttribute("rowsep", rowSep ? "1" : "0");
	    if (!"".equals(frame))
	    	table.setAttribute("frame", frame);
	    if (!"".equals(layer))
	    	table.setAttribute("layer", layer);
	    table.setAttribute("pgwide", pageWide ? "1" : "0");
	    table.setAttribute("tablewidth", width + "%");
	    if (!"".equals(style))
	    	table.setAttribute("tabstyle", style);
		// The title is appended before tgroup, so it comes first among the table's children.
		if (!"".equals(title)) 
		{
			Element titleNode = doc.createElement("title");
		    table.appendChild(titleNode);
		    titleNode.setTextContent(title);
		}
		// tgroup tag
	    Element tgroup = doc.createElement("tgroup");
	    table.appendChild(tgroup);
	    // cols comes from the actual size of the column list rather than from the stored
	    // columnCount.
	    tgroup.setAttribute("cols", getColumns().getColumns().size() + "");
	    tgroup.setAttribute("colsep", colSep ? "1" : "0");
		tgroup.setAttribute("rowsep", rowSep ? "1" : "0");
		if (!"".equals(style))
	    	tgroup.setAttribute("tabstyle", style);
		// i counts columns from zero, so colnum is "0" for the first column and "4" for the fifth.
		int i = 0;
		for (ColumnModel column : getColumns().getColumns()) {
			Element colspec = doc.createElement("colspec");
			tgroup.appendChild(colspec);
			if (!"".equals(column.getHAlign()))
				colspec.setAttribute("align", column.getHAlign());
			if (!"".equals(column.getCharField()))
				colspec.setAttribute("char", column.getCharField());
			if (!"".equals(column.getCharOffField()))
				colspec.setAttribute("charoff", column.getCharOffField());
			if (!"".equals(column.getName()))
				colspec.setAttribute("colname", column.getName());
			colspec.setAttribute("colsep", column.isColSep() ? "1" : "0");
			colspec.setAttribute("colnum", i + "");
			colspec.setAttribute("colwidth", column.getWidth() + "*");
			i++;
		}
		if (getHeaderCount() > 0)
		{
			// thead tag
			Element thead = doc.createElement("thead");
			tgroup.appendChild(thead);
			thead.setAttribute("valign", getHeaders().getvAlign());
			for (RowModel r : getHeaders().getRows()) 
			{
				// row tag
				Element row = doc.createElement("row");
				thead.appendChild(row);
				// i is reset for each row so every cell is paired with the column at the same
				// position. Entries get only a colname, never text. Each row must have no more
				// cells than there are columns, or get(i) throws IndexOutOfBoundsException.
				i = 0;
				for (CellModel model : r.getCells()) {
					Element entry = doc.createElement("entry");
					row.appendChild(entry);
					if (!"".equals(getColumns().getColumns().get(i).getName()))
						entry.setAttribute("colname", getColumns().getColumns().get(i).getName());
					i++;
				}
			}
		}
	    // tbody tag
		Element tbody = doc.createElement("tbody");
		// Unlike thead, tbody is always written, even when there are no body rows.
		tbody.setAttribute("valign", getRows().getvAlign());
		tgroup.appendChild(tbody);
		// rows
	    for(RowModel r : getRows().getRows()) 
	    {
	    	// row tag
	    	Element row = doc.createElement("row");
	    	tbody.appendChild(row);
	    	// Body entries are paired with columns in the same way as header entries, by position.
	    	i = 0;
	    	for (CellModel model : r.getCells()) {
	    		Element entry = doc.createElement("entry");
	    		row.appendChild(entry);
	    		if (!"".equals(getColumns().getColumns().get(i).getName()))
					entry.setAttribute("colname", getColumns().getColumns().get(i).getName());
	    		i++;
			}
	    }
		// footnotes
	    if(footNotes > 0)
	    {
	    	// footnotes tag
		    Element ftNotes = doc.createElement("footnotes");
		    // Appended to the table after tgroup, so the footnotes follow the table body in
		    // document order.
		    table.appendChild(ftNotes);
		    for (int j = 0; j < footNotes; j++) 
		    {
		    	// ftnote tag
		    	Element ftNote = doc.createElement("ftnote");
		    	ftNotes.appendChild(ftNote);
		    	// Each placeholder gets an empty code attribute.
		    	ftNote.setAttribute("code", "");
		    	// para tag, can be set after generation
		    	Element para = doc.createElement("para");
		    	ftNote.appendChild(para);
				
			}
	    }
	    
	    return table;
	}

	@Override
    public boolean equals(Object other)
    {
        if (other instanceof TableModel)
        {
            // Equality is object identity, so two tables with identical content are unequal.
            return other == this;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // The inherited identity hash matches the identity-based equals above.
        return super.hashCode();
    }
}
