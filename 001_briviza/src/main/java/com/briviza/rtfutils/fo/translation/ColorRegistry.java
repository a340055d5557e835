/*
 * Gives each distinct colour an index, keyed by its hex string. Names are first translated to hex
 * with TransformUtils.translateColor, while strings starting with # are used as given. A
 * LinkedHashMap keeps the entries in insertion order, so getColors returns them ordered by index.
 */
package com.briviza.rtfutils.fo.translation;

import com.briviza.ops.publisher.resources.Messages;
import com.briviza.rtfutils.fo.transformer.util.TransformUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ColorRegistry {
    protected static Log logger = LogFactory.getLog(ColorRegistry.class);
    private Map<String, ColorEntry> colorMap = new LinkedHashMap<String, ColorEntry>();
    
    private static final String HEXA_PREFIX = "#";
    
    /**
     * Indices continue from the current size in iteration order. A colour already present keeps
     * its entry and does not use up an index.
     */
    public void addColors(Collection<String> colors) {
        int colorCount = colorMap.size();
        for (String colorname : colors) {
            // Translating before the lookup makes "red" and "#ff0000" share one entry, while a
            // different spelling such as "#FF0000" counts as another colour.
            String hexa = colorname.startsWith(HEXA_PREFIX) ? colorname : TransformUtils
                    .translateColor(colorname);
            if (colorMap.containsKey(hexa)) {
                continue;
            }
            ColorEntry colorEntry = new ColorEntry(colorCount, hexa);
            colorMap.put(hexa, colorEntry);
            colorCount++;
        }
    }
    
    public ColorEntry getColorEntry(String colorname) {
        String hexa = colorname.startsWith(HEXA_PREFIX) ? colorname : TransformUtils
                .translateColor(colorname);
        return colorMap.get(hexa);
    }
    
    public int getColorIndex(String colorname) {
        // A null name gives a null key, so the lookup misses and the method logs an error and
        // returns 0, which is also the first registered colour's index.
        String hexa = colorname != null ? colorname.startsWith(HEXA_PREFIX) ? colorname
                : TransformUtils.translateColor(colorname) : null;
        ColorEntry entry = colorMap.get(hexa);
        if (entry != null) {
            return entry.getColorIndex();
        }
        else {
            logger.error(Messages.getMessage("ColorRegistry.0", hexa));
            return 0;
        }
    }
    
    /**
     * Returns a new list, so callers changing it do not alter the registry.
     */
    public List<ColorEntry> getColors() {
        return new ArrayList<ColorEntry>(colorMap.values());
    }
    
}
