/**
 * Puts the package's types in the applicability namespace and qualifies their local elements with
 * it.
 */
@XmlSchema(namespace = "urn:airbus-adoc:applicability", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.awn.binding.applicability;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
