package com.briviza.ang.generic;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour decoration complex type.
 * 
 * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="decoration">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="operation" type="{urn:airbus-adoc:types}decoration-operation" default="HIGHLIGHT" />
 *       &lt;attribute name="object" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "decoration")
public class Decoration
    implements Serializable
{
	
	private static final long serialVersionUID = 1L;
	
    /**
     * Stays null when the attribute is absent, and a null value is left out on marshalling.
     */
    @XmlAttribute
    protected DecorationOperation operation;
    
    /**
     * The required flag is not enforced here, so a Decoration may carry a null object.
     */
    @XmlAttribute(required = true)
    protected String object;

    /**
     * Obtient la valeur de la propri?t? operation.
     * 
     * @return
     *     possible object is
     *     {@link DecorationOperation }
     *     
     */
    public DecorationOperation getOperation() {
        // Reports the schema default HIGHLIGHT while the field is unset, so callers never see
        // null. The field itself stays null, so no attribute is written back out.
        if (operation == null) {
            return DecorationOperation.HIGHLIGHT;
        } else {
            return operation;
        }
    }

    /**
     * D?finit la valeur de la propri?t? operation.
     * 
     * @param value
     *     allowed object is
     *     {@link DecorationOperation }
     *     
     */
    public void setOperation(DecorationOperation value) {
        this.operation = value;
    }

    /**
     * Obtient la valeur de la propri?t? object.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObject() {
        return object;
    }

    /**
     * D?finit la valeur de la propri?t? object.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObject(String value) {
        this.object = value;
    }

}
