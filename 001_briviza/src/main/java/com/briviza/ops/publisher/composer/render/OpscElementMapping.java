/*
 * Declares an FOP element mapping for the composer's own namespace, which RenderEngineWrapper adds
 * to the FOP factory. It reports no attribute name as a property.
 */
package com.briviza.ops.publisher.composer.render;

import org.apache.fop.fo.ElementMapping;
import org.apache.xmlgraphics.util.QName;

public class OpscElementMapping extends ElementMapping { 
   
    /** 
     * {@inheritDoc} 
     */ 
    protected void initialize() { 
        super.namespaceURI = "http://www.publisher.example/opscomposer"; 
    } 
 
    /** 
     * {@inheritDoc} 
     */ 
    public boolean isAttributeProperty(QName name) { 
    	return false;
    } 
 
}
