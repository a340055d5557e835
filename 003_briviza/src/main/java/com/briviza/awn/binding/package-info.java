/**
 * Gives this package's JAXB bindings a default XML namespace and namespace-qualified element
 * names.
 */
@XmlSchema(namespace = "urn:airbus-adoc:awn", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
