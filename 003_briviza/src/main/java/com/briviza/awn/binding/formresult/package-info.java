/**
 * Binds this package to the form-result namespace and qualifies its local elements with it.
 */
@XmlSchema(namespace = "urn:airbus-adoc:form-result", elementFormDefault = XmlNsForm.QUALIFIED)
package com.briviza.awn.binding.formresult;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
