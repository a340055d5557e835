package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Represents a menu made of elements and sub-menus.
 * 
 * <p>Java class for menu complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="menu"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded"&gt;
 *         &lt;element ref="{}element"/&gt;
 *         &lt;element ref="{}menu"/&gt;
 *       &lt;/choice&gt;
 *       &lt;attribute name="text" use="required"&gt;
 *         &lt;simpleType&gt;
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *           &lt;/restriction&gt;
 *         &lt;/simpleType&gt;
 *       &lt;/attribute&gt;
 *       &lt;attribute name="mnemonic"&gt;
 *         &lt;simpleType&gt;
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *           &lt;/restriction&gt;
 *         &lt;/simpleType&gt;
 *       &lt;/attribute&gt;
 *       &lt;attribute name="isLastMenu" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menu", propOrder = {
    "menuOrElement"
})
public class Menu implements Serializable{


    private static final long serialVersionUID = 1L;
    // Items and sub-menus share one list in document order, and the element name picks the class:
    // element becomes MenuItemElement and menu becomes Menu. Menus can nest to any depth.
    @XmlElements({
        // Serializable is only the common supertype of the list. Element names are mapped here for
        // these two classes alone.
        @XmlElement(name = "element", type = MenuItemElement.class),
        @XmlElement(name = "menu", type = Menu.class)
    })
    protected List<Serializable> menuOrElement;
    // text is required, and mnemonic is kept as any string with no length check.
    @XmlAttribute(required = true)
    protected String             text;
    @XmlAttribute
    protected String             mnemonic;
    // The Boolean wrapper keeps an absent attribute as null, and isIsLastMenu reads that as false.
    @XmlAttribute
    protected Boolean            isLastMenu;
    
    /**
     * Gets the value of the menuOrElement property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the menuOrElement property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMenuOrElement().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link MenuItemElement } {@link Menu }
     * 
     * 
     */
    public List<Serializable> getMenuOrElement() {
        // The list is created on first access and is the stored one. Entries added through it need
        // to be MenuItemElement or Menu to have an element name when written back out.
        if (menuOrElement == null) {
            menuOrElement = new ArrayList<Serializable>();
        }
        return this.menuOrElement;
    }
    
    /**
     * Gets the value of the text property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getText() {
        return text;
    }
    
    /**
     * Sets the value of the text property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setText(String value) {
        this.text = value;
    }
    
    /**
     * Gets the value of the mnemonic property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMnemonic() {
        return mnemonic;
    }
    
    /**
     * Sets the value of the mnemonic property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMnemonic(String value) {
        this.mnemonic = value;
    }
    
    /**
     * Gets the value of the isLastMenu property.
     * 
     * @return the isLastMenu value, false when not set
     * 
     */
    public boolean isIsLastMenu() {
        if(isLastMenu == null){
            return false;
        }
        else{
            return isLastMenu;
        }
    }
    
    /**
     * Sets the value of the isLastMenu property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setIsLastMenu(Boolean value) {
        this.isLastMenu = value;
    }
    
}
