/**
 * Places all elements of this package in the ics namespace with qualified local elements; mappings
 * that set a namespace themselves, such as link, override this.
 */
@XmlSchema(namespace = "urn:airbus-adoc:ics", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
