/*
 * Gives JAXB a no-argument way to create BlobProperties for this package.
 */
package com.briviza.awn.binding.blob;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public BlobProperties createBlobProperties() {
        return new BlobProperties();
    }
}
