/*
 * A matrix cell over CALS entries whose column is a colspec element. It exposes that element's
 * colname attribute and its colnum attribute, which is the 1-based number that TableCalsManager
 * writes.
 */
package com.briviza.ops.publisher.composer.table;

import com.briviza.ops.publisher.composer.table.matrix.MatrixCell;

import org.jdom.Element;

public class TableCalsCell extends MatrixCell<TableCalsEntry, Element, Element> {

    public TableCalsCell() {
        super();
    }

    public String getAttColName() {
        return getColumnName().getAttributeValue(TableCalsNode.ATT_COL_NAME.toString());
    }

    public String getAttColNum() {
        return getColumnName().getAttributeValue(TableCalsNode.ATT_COL_NUM.toString());
    }
}
