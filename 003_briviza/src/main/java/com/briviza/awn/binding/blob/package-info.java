/**
 * Places this package's types in the blob namespace; without elementFormDefault, local elements
 * are unqualified.
 */
@XmlSchema(namespace = "urn:airbus-adoc:blob")
package com.briviza.awn.binding.blob;

import javax.xml.bind.annotation.XmlSchema;
