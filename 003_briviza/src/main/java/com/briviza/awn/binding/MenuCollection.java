package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Represents a collection of menu descriptions.
 * 
 * <p>Java class for menu-collection complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="menu-collection"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}menu" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menu-collection", propOrder = {
    "menu"
})
public class MenuCollection implements Serializable{
    

    private static final long serialVersionUID = 1L;
    // There is no @XmlElement here, so each entry is written as a menu element, matching the
    // schema reference. Zero menus is valid.
    protected List<Menu>      menu;
    
    /**
     * Gets the value of the menu property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the menu property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getMenu().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Menu }
     * 
     * 
     */
    public List<Menu> getMenu() {
        // The list is created on first access, so an empty collection reads as an empty list, not
        // null. The returned list is the stored one.
        if (menu == null) {
            menu = new ArrayList<Menu>();
        }
        return this.menu;
    }

}
