/*
 * Maps CALS element and attribute names to constants. toString returns the XML name, and the
 * helper methods use that name to look up the children or attribute values of a given element, so
 * callers can avoid spelling the names out.
 */
package com.briviza.ops.publisher.composer.table;

import java.util.List;

import org.jdom.Element;

public enum TableCalsNode {
    ATT_COL_NAME("colname"),
    ATT_COL_NUM("colnum"),
    ATT_COL_NUM_END("colnumend"),
    ATT_COL_NUM_ST("colnumst"),
    ATT_COLS("cols"),
    NODE_ENTRY("entry"),
    NODE_PARA("para"),
    NODE_COLSPEC("colspec"),
    NODE_THEAD("thead"),
    NODE_TBODY("tbody"),
    NODE_ROW("row"),
    
    ATT_MOREROWS("morerows"), 
    ATT_COL_ST("namest"), 
    ATT_COL_END("nameend");
    
    private String val;
    public List<Element> getChildren(Element parent){return parent.getChildren(this.toString());}
    public Element getChild(Element parent){return parent.getChild(this.toString());}
    public String getAttVal(Element element) { return element.getAttributeValue(this.toString());}
    
    @Override
    public String toString() {
        return val;
    }
    TableCalsNode(String val) {
        this.val = val;
    }
}
