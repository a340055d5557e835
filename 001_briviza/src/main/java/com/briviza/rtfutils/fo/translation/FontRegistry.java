/*
 * Loads font metadata from a properties resource and maps each FO font name to a FontEntry.
 * Several FO names can point at one Windows font and then share its index, so indices count
 * distinct Windows names, not entries. A lookup of an unknown FO name logs an error and falls back
 * to index 0.
 */
package com.briviza.rtfutils.fo.translation;

import com.briviza.ops.publisher.resources.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FontRegistry {
    protected static Log logger = LogFactory.getLog(FontRegistry.class);
    private Map<String, FontEntry> fontMap = new LinkedHashMap<String, FontEntry>();
    
    /**
     * Load the properties which contain the metadata of the fonts
     * @throws IOException
     */
    public void loadFontProperties(String resourceName) throws IOException {
        // Numbering continues after the fonts already present, but winFontNames is local to one
        // call, so a Windows name loaded by an earlier call gets a new index.
        int fontCount = fontMap.size();
        
        URL resource = FontRegistry.class.getResource(resourceName);
        Properties properties = new Properties();
        InputStream instr = null;
        try {
            instr = resource.openStream();
            properties.load(instr);
        }
        finally {
            if (instr != null) {
                try {
                    instr.close();
                } catch (IOException e) {
                    // ignore exception
                }
            }
        }
        // Expects font.number plus the keys font.<i>.foname, .winname, .fonttype and .panose for
        // each i from 0 to font.number - 1.
        int count = Integer.parseInt(properties.get("font.number").toString());
        Map<String, Integer> winFontNames = new HashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String num = Integer.toString(i);
            String foFontName = properties.getProperty("font." + num + ".foname");
            String winFontName = properties.getProperty("font." + num + ".winname");
            String fontType = properties.getProperty("font." + num + ".fonttype");
            String panose = properties.getProperty("font." + num + ".panose");
            // the windows font names are shared
            Integer winFontIndex = winFontNames.get(winFontName);
            // Example: in an empty registry, if fonts 0 and 1 both name Arial and font 2 names
            // Times, their entries get indices 0, 0 and 1.
            if (winFontIndex == null) {
                winFontIndex = fontCount;
                fontCount++;
                winFontNames.put(winFontName, winFontIndex);
            }
            FontEntry fontEntry = new FontEntry(winFontIndex, foFontName, winFontName, fontType, panose);
            fontMap.put(foFontName, fontEntry);
        }
    }
    
    public FontEntry getFontEntry(String fontname) {
        return fontMap.get(fontname);
    }
    
    public int getFontIndex(String fontname) {
        FontEntry entry = fontMap.get(fontname);
        if (entry != null) {
            return entry.getFontIndex();
        }
        else {
            logger.error(Messages.getMessage("FontRegistry.0", fontname));
            return 0;
        }
    }
    
    public List<FontEntry> getFonts() {
        return new ArrayList<FontEntry>(fontMap.values());
    }

}
