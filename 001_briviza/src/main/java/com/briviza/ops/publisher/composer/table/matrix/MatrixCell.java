package com.briviza.ops.publisher.composer.table.matrix;

import com.briviza.ops.publisher.composer.table.matrix.exception.MatrixOperationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Localised Matrix cell as dimension abstraction (row and col name identification)
 * in the Matrix.
 *
 * @param <T> entity type in the Matrix
  *@see Matrix
 */
public class MatrixCell<T, R, C>
{

    private static final Log logger = LogFactory.getLog(MatrixCell.class);

    /**
     * Cell owner to retrieve column and rows index as local row definition.
     */
    private Matrix<T, R, C> parent;

    /**
     * Cell row identifier.
     */
    private R row;

    /**
     * Cell column identifier.
     */
    private C column;

    /**
     * The entity represented by this cell.
     */
    private T entry;

    @SuppressWarnings({"CloneableDoesntCallSuperClone"})
    @Override
    protected void finalize() throws Throwable
    {
        // simplify finalization by setting to null

        this.column = null;

        this.parent = null;

        this.row = null;

        this.entry = null;

        super.finalize();
    }

    /**
     * Retrieve the column identifier of this cell.
     *
     * @return column name of this cell
     */
    public C getColumnName()
    {
        return this.column;
    }

    public R getRowName()
    {
        return this.row;
    }

    public T getEntry()
    {
        return entry;
    }

    /**
     * Translate the row column index to the Matrix column index.
     *
     * @return matrix index of the column where map entry is stored
     */
    public int getColumnIndex()
    {
        // Needs a parent. Cells built by Matrix have one, but a cell created directly throws
        // NullPointerException here. A column name unknown to the parent gives -1.
        return parent.getColumnIndex(column);
    }

    /**
     * Translate the row column index to the Matrix row index.
     *
     * @return matrix index of the row where map entry is stored
     */
    public int getRowIndex()
    {
        // Same parent requirement. Returns -1 when the row name is not in the parent.
        return parent.getRowIndex(row);
    }


    /**
     * Log Method.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("cell(");

        try
        {
            // Formatting goes through the parent, so toString also needs a parent set. If nameCell
            // fails, the entry part is skipped and row and column are still written.
            result.append("entry=").append(parent.nameCell(entry)).append(", ");
        }
        catch (MatrixOperationException ex)
        {
            logger.error(ex.getMessage());
        }

        result.append("row=").append(parent.nameRow(row)).append(", ");
        result.append("col=").append(parent.nameCol(column));
        result.append(")");
        return result.toString();
    }

    public void setColumn(C column)
    {
        this.column = column;
    }

    public void setEntry(T entry)
    {
        this.entry = entry;
    }

    public void setParent(Matrix<T, R, C> parent)
    {
        this.parent = parent;
    }

    public void setRow(R row)
    {
        this.row = row;
    }
}
