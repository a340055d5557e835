/**
 * Places this package's JAXB types in one XML namespace, qualifying locally declared elements too.
 */
@XmlSchema(namespace = "urn:airbus-adoc:value-representation", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.awn.binding.valuerepresentation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
