/**
 * Binds this package to the consultation namespace, with qualified local elements.
 */
@XmlSchema(namespace = "urn:airbus-adoc:consultation", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.awn.binding.consultation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
