/**
 * Puts the element names of this package's bound types into one namespace, with element names
 * qualified.
 */
@XmlSchema(namespace = "urn:airbus-adoc:types", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.ang.generic;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
