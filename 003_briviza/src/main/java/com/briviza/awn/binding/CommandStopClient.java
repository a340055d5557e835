package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for command-stop-client complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="command-stop-client">
 *   &lt;complexContent>
 *     &lt;extension base="parameterized-command">
 *       &lt;attribute name="client-identifier" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "command-stop-client")
public class CommandStopClient extends ParameterizedCommand implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The attribute is optional, so null means it was absent.
	 */
	@XmlAttribute(name = "client-identifier")
	protected String clientIdentifier;

	/**
	 * Gets the value of the clientIdentifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientIdentifier() {
		return clientIdentifier;
	}

	/**
	 * Sets the value of the clientIdentifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientIdentifier(String value) {
		this.clientIdentifier = value;
	}

}
