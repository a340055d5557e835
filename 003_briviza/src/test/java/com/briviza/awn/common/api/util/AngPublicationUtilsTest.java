/*
 * Checks that a publication name is the values of service, cus, model and rev-date joined by
 * hyphens, and that a descriptor made from the same properties gives the same name.
 */
package com.briviza.awn.common.api.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.briviza.awn.common.api.data.document.PublicationProperties;

import org.junit.jupiter.api.Test;

class AngPublicationUtilsTest {

    @Test
    void publicationNameOfADescriptorIsTheNameOfItsProperties() {
        PublicationProperties properties = new PublicationProperties();
        properties.add("service", "MAINT");
        properties.add("cus", "SAMPLE");
        properties.add("model", "M1");
        properties.add("rev-date", "20240104");
        assertEquals("MAINT-SAMPLE-M1-20240104", AngPublicationUtils.getPublicationName(properties));
        assertEquals("MAINT-SAMPLE-M1-20240104",
                AngPublicationUtils.getPublicationName(AngPublicationUtils.getPublicationDescriptor(properties)));
    }
}
