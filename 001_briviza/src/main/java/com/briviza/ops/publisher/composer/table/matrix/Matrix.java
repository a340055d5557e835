package com.briviza.ops.publisher.composer.table.matrix;

import com.briviza.ops.publisher.composer.table.matrix.exception.MatrixOperationException;
import com.briviza.ops.publisher.resources.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A basic matrix implementation to use in the Table.
 * Columns are generally indexed with C type and rows with R type.
 * For presentation and usage convenience:
 * - the implementation searches first for row index, then column
 * - 1st index during addCell is row then column
 * - coordinates are returned as instances of the configured {@link MatrixCell} class
 *
 * @param <T> entry type
 * @param <R> row index type
 * @param <C> column index type
 */
public class Matrix<T, R, C>
{

    /**
     * Instantiated by reflection for every coordinate result, so it needs a no-argument
     * constructor. When none is given, it defaults to MatrixCell.
     */
    private Class<? extends MatrixCell> cellClass;

    /**
     * Optional tags for rows.
     */
    protected Map<R, MatrixTag> rowTags = new HashMap<R, MatrixTag>();

    /**
     * Column names of the matrix.
     */
    protected List<C> colNames = new ArrayList<C>();

    @SuppressWarnings({"CloneableDoesntCallSuperClone"})
    @Override
    protected void finalize() throws Throwable
    {
        // simplify finalization by setting to null

        cellClass = null; // Class<? extends MatrixCell>
        matrix = null;
        colNames = null;  // List<C>
        rowNames = null;  // List<R>

        super.finalize();
    }

    /**
     * Format a string to a default size. If the string is too long then the origin string
     * is truncated to fit in the size. If it is too short then it is filled by spaces.
     * (method use to log only)
     *
     * @param val   string to format
     * @param width the output size
     * @return the formatted string
     */
    private String format(String val, int width)
    {
        // Truncates or right-pads to exactly width characters. "abc" at width 5 gives "abc  ", and
        // "abcdefghijkl" at width 10 gives "abcdefghij".
        if (null == val)
        {
            return null;
        }
        int length = val.length();

        if (length >= width)
        {
            return val.substring(0, width);
        }


        StringBuilder builder = new StringBuilder(val);
        while (length++ < width)
        {
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Null safe equality comparison.
     *
     * @see Object#equals(Object)
     */
    private boolean areEquals(Object a, Object b)
    {
        // The stored value's equals is called with the searched entry, not the other way round.
        if (null == a && null == b)
        {
            return true;
        }
        else if (null != a)
        {
            return a.equals(b);
        }
        else
        {
            return false;
        }
    }

    /**
     * A new cell object is built on each call, so two lookups of the same slot return distinct
     * objects. Any reflective failure is rethrown as MatrixOperationException.
     */
    private MatrixCell<T, R, C> createMatrixCell(T entry, R row, C col)
            throws MatrixOperationException
    {
        MatrixCell<T,R,C> result = null;
        try
        {
            result = (MatrixCell<T, R, C>) cellClass.newInstance();
            result.setColumn(col);
            result.setEntry(entry);
            result.setRow(row);
            result.setParent(this);
        }
        catch (Exception ex)
        {
            throw new MatrixOperationException(
                    Messages.getMessage("Matrix.1"), ex);
        }
        return result;
    }

    /**
     * Array holding the objects themselves.
     */
    private Object[][] matrix;

    private static final Log logger = LogFactory.getLog(Matrix.class);
    /**
     * Array row i is named by rowNames.get(i), and columns work the same way with colNames.
     * Lookups use indexOf, so with duplicate names only the first one is reachable by name.
     */
    protected List<R> rowNames = new ArrayList<R>();

    /**
     * Add a cell entry to this matrix at given coordinates (1st row then col)
     *
     * @param entry logic entity to put in the matrix
     * @param row   row index
     * @param col   column index
     * @throws MatrixOperationException
     */
    public void addCell(T entry, int row, int col) throws MatrixOperationException
    {
        // The row is checked first, so when both names are unknown (both -1) the row message is
        // reported.
        if (row >= matrix.length || row < 0)
        {
            throw new MatrixOperationException(Messages.getMessage("Matrix.2", row));
        }
        if (col >= matrix[row].length || col < 0)
        {
            throw new MatrixOperationException(Messages.getMessage("Matrix.3", col));
        }
        matrix[row][col] = entry;
    }

    /**
     * Add a cell entry to this matrix at given coordinates (1st row then col)
     *
     * @param entry logic entity to put in the matrix
     * @param rname row index
     * @param cname column index
     * @throws MatrixOperationException
     */
    public void addCell(T entry, R rname, C cname) throws MatrixOperationException
    {
        // indexOf gives -1 for an unknown name, and the bounds checks turn that into a
        // MatrixOperationException.
        this.addCell(entry, rowNames.indexOf(rname), colNames.indexOf(cname));
    }

    /**
     * Add a new cell in the matrix based on a representation.
     *
     * @param cell MatrixCell representation of the cell. Regarding this data structure
     *             row and column names must be set before insertion.
     * @throws MatrixOperationException
     */
    public void addCell(MatrixCell<T, R, C> cell) throws MatrixOperationException
    {
        // The cell is placed by its row and column names, not through its parent.
        this.addCell(cell.getEntry(), cell.getRowName(), cell.getColumnName());
    }

    /**
     * Add a new tag for a row.
     *
     * @param rname tag related row name
     * @param tag   tag to highlight the row
     */
    public void addTag(R rname, MatrixTag tag)
    {
        rowTags.put(rname, tag);
    }

    /**
     * Column name index.
     *
     * @return array of column identifiers
     */
    public List<C> getColumnNames()
    {
        // This is the live list, not a copy, so changes to it alter every name lookup.
        return this.colNames;
    }

    /**
     * Row name index.
     *
     * @return array of rows identifiers
     */
    public List<R> getRowNames()
    {
        return this.rowNames;
    }

    /**
     * Retrieve the cell of a given index of row and number of column (1st row then column)
     *
     * @param row row index
     * @param col column index
     * @return cell of the matrix or <code>null</code> if no entry found
     */
    public T get(int row, int col)
    {
        // -1 is what indexOf gives for an unknown name, so a missing name reads as an empty cell.
        // Any other out-of-range index throws ArrayIndexOutOfBoundsException.
        if (-1 == row || -1 == col)
        {
            return null;
        }
        @SuppressWarnings("unchecked")
        T result = (T) matrix[row][col];
        return result;
    }

    /**
     * Retrieve the cell of a given index of row and number of column (1st row then column)
     *
     * @param rname row name index
     * @param cname col name index
     * @return cell of the matrix or <code>null</code> if no entry found
     */
    public T get(R rname, C cname)
    {
        return get(rowNames.indexOf(rname), colNames.indexOf(cname));
    }

    /**
     * Retrieve the column index from its identifier.
     *
     * @param cname column identifier
     * @return index of the column identifier.
     */
    public int getColumnIndex(C cname)
    {
        return this.colNames.indexOf(cname);
    }

    /**
     * Retrieve the row index from its identifier.
     *
     * @param rname row identifier
     * @return index of the row
     */
    public int getRowIndex(R rname)
    {
        return rowNames.indexOf(rname);
    }

    /**
     * Transform a row into a column/cell ordered vector
     *
     * @param rindex index of the row to transform
     * @return List of T values in the matrix row.
     */
    public List<T> getRowCells(int rindex)
    {
        List<T> result = new ArrayList<T>();
        // An index of -1 from an unknown name throws ArrayIndexOutOfBoundsException here. Empty
        // slots are returned as null elements.
        for (Object o : matrix[rindex])
        {
            @SuppressWarnings("unchecked")
            T entry = (T) o;

            result.add(entry);
        }
        return result;
    }

    /**
     * Transform a row into a column/cell ordered vector
     *
     * @param rname name/identifier of the row to transform (must find row index from identifier)
     * @return List of T values in the matrix row.
     */
    public List<T> getRowCells(R rname)
    {
        return getRowCells(rowNames.indexOf(rname));
    }

    /**
     * Find the row and col definition of this element in the matrix.
     *
     * @param entry research argument
     * @return coordinate of the found element
     * @throws MatrixOperationException
     */
    public MatrixCell<T, R, C> getCoordinates(T entry)
            throws MatrixOperationException
    {
        // Row-major scan, so the first match by row and then column wins. Searching for null finds
        // the first empty slot.
        for (int row = 0, irows = matrix.length; row < irows; row++)
        {
            for (int col = 0, imax = matrix[row].length; col < imax; col++)
            {
                @SuppressWarnings("unchecked")
                T val = (T) matrix[row][col];
                if (areEquals(val, entry))
                {
                    // If the name lists are shorter than the array, which the name setters allow,
                    // this get throws IndexOutOfBoundsException for an unnamed slot.
                    return createMatrixCell(val, rowNames.get(row), colNames.get(col));
                }
            }
        }
        return null;
    }

    public MatrixCell<T, R, C> getCoordinates(R rname, T entry)
            throws MatrixOperationException
    {
        return getCoordinates(getRowIndex(rname), entry);
    }

    /**
     * Find the row and col definition of this element in the given row.
     *
     * @param rowi  row where to research
     * @param entry research argument
     * @return coordinate of the found element
     * @throws MatrixOperationException
     */
    public MatrixCell<T, R, C> getCoordinates(int rowi, T entry)
            throws MatrixOperationException
    {
        MatrixCell<T, R, C> result = null;
        // Stops at the first match in the row and returns null when there is none.
        for (int col = 0, imax = matrix[rowi].length; col < imax; col++)
        {
            @SuppressWarnings("unchecked")
            T val = (T) matrix[rowi][col];
            if (areEquals(val, entry))
            {
                result = createMatrixCell(val, rowNames.get(rowi), colNames.get(col));
                break;
            }
        }
        return result;
    }

    /**
     * Search all occurrences of an entry in the matrix.
     *
     * @param rname row identifier
     * @param entry research argument
     * @return out coordinates with the same value entry
     * @throws MatrixOperationException
     */
    public List<MatrixCell<T, R, C>> getAllCoordinates(R rname, T entry)
            throws MatrixOperationException
    {
        return getAllCoordinates(getRowIndex(rname), entry);
    }

    /**
     * Search all occurrences of an entry in the matrix.
     *
     * @param rowi  row where to research
     * @param entry research argument
     * @return out coordinates with the same value entry
     * @throws MatrixOperationException
     */
    public List<MatrixCell<T, R, C>> getAllCoordinates(int rowi, T entry)
            throws MatrixOperationException
    {
        List<MatrixCell<T, R, C>> result = new ArrayList<MatrixCell<T, R, C>>();
        for (int col = 0, imax = matrix[rowi].length; col < imax; col++)
        {
            @SuppressWarnings("unchecked")
            T val = (T) matrix[rowi][col];
            if (areEquals(val, entry))
            {
                result.add(createMatrixCell(val, rowNames.get(rowi), colNames.get(col)));
            }
        }
        return result;
    }

    /**
     * Search all occurrences of an entry in the matrix.
     *
     * @param entry research argument
     * @return out coordinates with the same value entry
     * @throws MatrixOperationException
     */
    public List<MatrixCell<T, R, C>> getAllCoordinates(T entry)
            throws MatrixOperationException
    {
        List<MatrixCell<T, R, C>> result = new ArrayList<MatrixCell<T, R, C>>();
        for (int row = 0, irows = matrix.length; row < irows; row++)
        {
            for (int col = 0, imax = matrix[row].length; col < imax; col++)
            {
                @SuppressWarnings("unchecked")
                T val = (T) matrix[row][col];
                if (areEquals(val, entry))
                {
                    result.add(createMatrixCell(val, rowNames.get(row), colNames.get(col)));
                }
            }
        }
        return result;
    }

    /**
     * Retrieve the first column index which is empty in a given row.
     *
     * @param rindex row index where to look for
     * @return -1 if not such column found.
     */
    public int getFirstEmptyColumn(int rindex)
    {
        for (int col = 0, imax = matrix[rindex].length; col < imax; col++)
        {
            // A slot counts as empty only when it holds null.
            if (null == matrix[rindex][col])
            {
                return col;
            }
        }
        return -1;
    }

    public int getFirstEmptyColumn(R rname)
    {
        return getFirstEmptyColumn(rowNames.indexOf(rname));
    }

    /**
     * Retrieve the name of the first empty column in a row.
     *
     * @param rindex row index
     * @return the column identifier of the first empty cell or <code>null</code>
     *         if the row has no such column
     */
    public C getFirstEmptyColumnName(int rindex)
    {
        int cindex = getFirstEmptyColumn(rindex);
        return -1 != cindex ? this.colNames.get(cindex) : null;
    }

    public C getFirstEmptyColumnName(R rname)
    {
        int cindex = getFirstEmptyColumn(rowNames.indexOf(rname));
        return -1 != cindex ? this.colNames.get(cindex) : null;
    }

    /**
     * Extract a subpart of this column names vector according with min and
     * max column identifiers (in span).
     *
     * @param min start column name (included)
     * @param max stop column name (included)
     * @return a list of existing column names (from min to max)
     */
    public List<C> subColNames(C min, C max)
    {
        int sstart = colNames.indexOf(min);
        int smax = colNames.indexOf(max);
        // subList excludes its end index, so max is appended to make the range inclusive. With
        // [A,B,C,D], min B and max D, subList(1,3) is [B,C], and adding D gives [B,C,D]. When min
        // equals max the result is just [max]. An unknown name, or max placed before min, makes
        // subList throw.
        List<C> result = new ArrayList<C>(colNames.subList(sstart, smax));
        result.add(max);
        return result;
    }

    /**
     * Extract a subpart of this column names vector starting at a given
     * column identifier.
     *
     * @param min  start column name (included)
     * @param span number of columns following min to extract
     * @return a list of span + 1 column names starting at min
     */
    public List<C> subColNames(C min, int span)
    {
        int start = colNames.indexOf(min);
        // Returns span + 1 names. For min at index 1 and span 2, subList(1,4) takes three names.
        // The copy keeps the result apart from later changes to colNames.
        List<C> list = colNames.subList(start, start + span + 1);
        return new ArrayList<C>(list);
    }

    /**
     * Extract a subpart of this row names vector according with min and
     * max row identifiers (in span).
     *
     * @param min start row name (included)
     * @param max stop row name (included)
     * @return a list of existing row names (from min to max)
     */
    public List<R> subRowNames(R min, R max)
    {
        int sstart = rowNames.indexOf(min);
        int smax = rowNames.indexOf(max);
        // Uses the same inclusive scheme as subColNames.
        List<R> result = new ArrayList<R>(rowNames.subList(sstart, smax));
        result.add(max);
        return result;
    }

    /**
     * Extract a subpart of this row names vector starting at a given
     * row identifier.
     *
     * @param min  start row name (included)
     * @param span number of rows following min to extract
     * @return a list of span + 1 row names starting at min
     */
    public List<R> subRowNames(R min, int span)
    {
        int start = rowNames.indexOf(min);
        List<R> list = rowNames.subList(start, start + span + 1);
        return new ArrayList<R>(list);
    }

    public MatrixTag getTag(R row)
    {
        return rowTags.get(row);
    }

    public <TAG> TAG getTag(Class<TAG> tagClass, R row)
    {
        MatrixTag tag = getTag(row);
        // A tag of another type throws ClassCastException. A missing or null tag comes back as
        // null.
        return tagClass.cast(tag);
    }

    /**
     * Technical use only. It translate a column identifier.
     *
     * @param cname column identifier.
     * @return a string to use in the string display (log)
     */
    public String nameCol(C cname)
    {
        return null != cname ? cname.toString() : "col";
    }

    public String nameRow(R rname)
    {
        return null != rname ? rname.toString() : "row";
    }

    public String nameCell(T entry)
            throws MatrixOperationException
    {
        return null != entry ? entry.toString() : "";
    }

    public void setColNames(Collection<C> names) throws MatrixOperationException
    {
        if (null == names)
        {
            return;
        }
        // matrix[0] requires at least one row, so with none this throws and the constructor wraps
        // it. Fewer names than columns are accepted, which leaves the trailing columns unnamed.
        if (names.size() > matrix[0].length)
        {
            throw new MatrixOperationException(Messages.getMessage("Matrix.7"));
        }
        // The list is cleared and refilled in place, so the list from getColumnNames stays the
        // same object. A null argument has already returned early, keeping the current names.
        this.colNames.clear();
        this.colNames.addAll(names);
    }

    public void setRowNames(Collection<R> names) throws MatrixOperationException
    {
        if (null == names)
        {
            return;
        }
        // Only more names than rows are rejected. Fewer names leave the trailing rows unnamed.
        if (names.size() > matrix.length)
        {
            throw new MatrixOperationException(Messages.getMessage("Matrix.8"));
        }
        rowNames.clear();
        rowNames.addAll(names);
    }


    /**
     * String representation of this matrix and its tags fields.
     * Cell formatting is made using dedicated methods.
     *
     * @see {@link #nameCell(Object)}
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        int maxlen = 10;
        // Eleven spaces plus "| " is 13 characters, matching a 10-wide row name plus " | ", so the
        // header lines up with the rows.
        result.append("           ").append("| ");
        // #header row appending
        for (C cname : this.colNames)
        {
            result.append(this.format(nameCol(cname), maxlen)).append(" | ");
        }
        result.append(" ").append("tags").append("\r\n");
        // #end header row appending
        // #content appending
        for (R rname : rowNames)
        {
            result.append(this.format(nameRow(rname), maxlen)).append(" | ");
            for (C cname : this.colNames)
            {
                T val = get(rname, cname);
                try
                {
                    result.append(this.format(nameCell(val), maxlen));
                }
                catch (MatrixOperationException ex)
                {
                    logger.error(ex.getMessage());
                }
                result.append(" | ");
            }
            // The tag may be null, and StringBuilder appends it as "null".
            result.append(" ").append(getTag(rname)).append("\r\n");

        }
        // #end content appending
        return result.toString();
    }

    /**
     * Constructor
     */
    public Matrix(int size, int cols) throws MatrixOperationException
    {
        this(Collections.<R>nCopies(size, null), Collections.<C>nCopies(cols, null), null);
    }

    public Matrix(Collection<R> rows, Collection<C> cols) throws MatrixOperationException
    {
        this(rows, cols, null);
    }

    public Matrix(Collection<R> rowNames, Collection<C> colNames,
                  Class<? extends MatrixCell<T, R, C>> cellClass)
            throws MatrixOperationException
    {
        this(rowNames, colNames, cellClass, null);
    }

    public Matrix(Collection<R> rowNames, Collection<C> colNames,
                  Class<? extends MatrixCell> cellClass, MatrixTag defaultRowTag)
            throws MatrixOperationException
    {
        try
        {
            // The array must exist before the name setters run, because they check sizes against
            // it. Its dimensions are fixed here from the name counts.
            matrix = new Object[rowNames.size()][colNames.size()];
            setColNames(colNames);
            setRowNames(rowNames);
            this.cellClass = (null != cellClass)
                    ? cellClass : MatrixCell.class;
            // This reads the field, not the parameter that shadows it. Every row gets the default
            // tag, even when that tag is null, so each row name is a key in rowTags.
            for(R rname : this.rowNames)
            {
                rowTags.put(rname, defaultRowTag);
            }

        }
        catch (Exception ex)
        {
            // Every failure, including a null name collection or zero rows, is reported as this
            // single exception.
            throw new MatrixOperationException(
                    Messages.getMessage("Matrix.14"), ex);
        }
    }
}
