/*
 * A form input that adds two optional attributes, min and max, typed as schema "date". With that
 * schema type only the calendar's date fields are written, with no time.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "date-editor")
public class DateEditor
    extends FormInput
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    /**
     * No required flag, so a null value leaves the attribute out of the output. Nothing here
     * checks that min is not after max.
     */
    @XmlAttribute
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar min;
    @XmlAttribute
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar max;

    /**
     * Returns the stored calendar object itself, so changing it changes this editor's bound.
     */
    public XMLGregorianCalendar getMin() {
        return min;
    }

    public void setMin(XMLGregorianCalendar value) {
        this.min = value;
    }

    public XMLGregorianCalendar getMax() {
        return max;
    }

    /**
     * Stores the reference as given, so changes the caller makes afterwards are seen here.
     */
    public void setMax(XMLGregorianCalendar value) {
        this.max = value;
    }

}
