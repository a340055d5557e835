/*
 * Specializes the generic matrix for CALS tables, with row and column elements as its axes and
 * TableCalsCell as its cell class. Rows, columns and cells get printable names from their position
 * or their colname.
 */
package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.table.matrix.Matrix;
import com.briviza.ops.publisher.composer.table.matrix.MatrixCell;
import com.briviza.ops.publisher.composer.table.matrix.exception.MatrixOperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

public class TableCalsMatrix extends Matrix<TableCalsEntry, Element, Element> {

    /**
     * Casts each cell that getAllCoordinates returns for the given rules. The constructor passes
     * TableCalsCell.class as the cell class.
     */
    public List<TableCalsCell> getEmptyCells(Element rules) throws MatrixOperationException {
        List<TableCalsCell> actualEmptyCells = new ArrayList<TableCalsCell>();
        for (MatrixCell emptyCell : getAllCoordinates(rules, null))
            actualEmptyCells.add((TableCalsCell) emptyCell);
        return actualEmptyCells;
    }

    @Override
    public String nameCol(Element element) {
        return element.getAttributeValue("colname");
    }

    @Override
    public String nameRow(Element element) {
        // The name comes from the position in rowNames, so an element that is not found gives
        // "row-1".
        return "row" + rowNames.indexOf(element);
    }

    /**
     * A virtual entry is located through its real parent. An entry at row 2, column 3 reads
     * "r2/c3", or "V-r2/c3" when virtual, and null gives "-".
     */
    @Override
    public String nameCell(TableCalsEntry entry) throws MatrixOperationException {
        if (null == entry) return "-";
        MatrixCell item = getCoordinates(entry.isVirtual() ? entry.getParent() : entry );
        return (entry.isVirtual() ? "V-r" : "r") + item.getRowIndex() + "/c" + item.getColumnIndex();
    }

    public TableCalsMatrix(Collection<Element> rowNames, Collection<Element> columnNames) throws MatrixOperationException {
        super(rowNames, columnNames, TableCalsCell.class, RowTag.NULL);
    }
}
