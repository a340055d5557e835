package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * <p>Java class for hidden-field complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="hidden-field"&gt;
 *   &lt;complexContent&gt;
 *     &lt;extension base="{}form-input"&gt;
 *     &lt;/extension&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "hidden-field")
public class HiddenField
    extends FormInput implements Serializable
{


    /**
     * This class adds no attributes of its own. The separate class lets the hidden-field type be
     * told apart from other FormInput subtypes when binding.
     */
    private static final long serialVersionUID = 1L;

}
