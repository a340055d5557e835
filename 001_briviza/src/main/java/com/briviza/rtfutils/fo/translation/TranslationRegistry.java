/*
 * Bundles a font registry, a colour registry and an optional anchor marker for one print job, and
 * keeps a static map from job id to registry. The constructor loads fontRegistry.properties;
 * registerInstance must then be called before getInstance can find the job, and unregisterInstance
 * removes it.
 */
package com.briviza.rtfutils.fo.translation;

import com.briviza.ops.publisher.composer.anchor.AnchorMarker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TranslationRegistry {
    
    private static Map<String, TranslationRegistry> instances = new HashMap<String, TranslationRegistry>();
    
    public static TranslationRegistry getInstance(String printJob)
    {
        // With a null or unknown job id, the first registry in the map's iteration order is
        // returned; with none registered, iterator().next() throws NoSuchElementException.
        TranslationRegistry transReg = printJob == null ? null : instances.get(printJob);
        if (transReg != null) {
            return transReg;
        }
        else {
            return instances.values().iterator().next();
        }
    }
    
    private String prodId;
    private FontRegistry fontRegistry;
    private ColorRegistry colorRegistry;
    private AnchorMarker anchorMarker;
    
    public TranslationRegistry(String prodId) throws IOException
    {
        this.prodId = prodId;
        this.fontRegistry = new FontRegistry();
        this.colorRegistry =  new ColorRegistry();
        this.fontRegistry.loadFontProperties("fontRegistry.properties");
    }
    
    public void registerInstance()
    {
        instances.put(this.prodId, this);
        
    }
    
    public void unregisterInstance()
    {
        instances.remove(prodId);
    }
    
    public FontRegistry getFontRegistry() {
        return this.fontRegistry;
    }
    
    public ColorRegistry getColorRegistry() {
        return this.colorRegistry;
    }
    
    public void setAnchorMarker(AnchorMarker anchorMarker)
    {
        this.anchorMarker = anchorMarker;
    }
    
    public int getStartPage(String anchor)
    {
        // Without an anchor marker, both page lookups return -1.
        return anchorMarker != null ? anchorMarker.getStartPage(anchor) : -1;
    }
    
    public int getEndPage(String anchor)
    {
        return anchorMarker != null ? anchorMarker.getEndPage(anchor) : -1;
    }
    
    /**
     * Fixed colours, the same for every job.
     */
    public String getCockpitColor()
    {
        return "#D0FFA0";
    }
    
    public String getHatchingColor()
    {
        return "#505050";
    }
    
    public String getWatermarkInFooterColor()
    {
        return "#FFA500";
    }
    
}
