package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>
 * Java class for group-radio-button complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="group-radio-button"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}form-input"&gt;
 *       &lt;attribute name="default-value-selected" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="position" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group-radio-button")
public class GroupRadioButton extends FormInput implements Serializable{


    private static final long serialVersionUID = 1L;
    
    /**
     * The value is passed through as given with no default, and null means the attribute was
     * absent.
     */
    @XmlAttribute(name = "default-value-selected")
    protected String          defaultValueSelected;
    @XmlAttribute
    protected String          position;
    
    /**
     * Gets the value of the defaultValueSelected property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDefaultValueSelected() {
        return defaultValueSelected;
    }
    
    /**
     * Sets the value of the defaultValueSelected property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDefaultValueSelected(String value) {
        this.defaultValueSelected = value;
    }

    
    /**
     * Gets the value of the position property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getPosition() {
        // An absent position reads as HORIZONTAL, but the field stays null, so marshalling still
        // leaves the attribute out. No other value is checked.
        if(position == null){
            return "HORIZONTAL";
        }
        return position;
    }

    
    /**
     * Sets the value of the position property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setPosition(String value) {
        this.position = value;
    }
}
