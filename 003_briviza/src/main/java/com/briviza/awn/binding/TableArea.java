/*
 * JAXB binding for the table-area type, a FormInput subtype. It keeps all of FormInput's mapped
 * fields and adds one required table-descriptor child element that describes the table.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "table-area", propOrder = {"tableDescriptor"})
public class TableArea
        extends FormInput implements Serializable {

    private final static long serialVersionUID = 1L;
    // Marked required for schema output only. A TableArea built in code can still hold null here.
    @XmlElement(name = "table-descriptor", required = true)
    protected TableDescriptor tableDescriptor;

    public TableDescriptor getTableDescriptor() {
        return tableDescriptor;
    }

    public void setTableDescriptor(TableDescriptor value) {
        this.tableDescriptor = value;
    }

}
