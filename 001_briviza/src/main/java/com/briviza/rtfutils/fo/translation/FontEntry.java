/*
 * Record of one font: its FO name, Windows name, font type, panose string and index, with no
 * setters. FontRegistry gives every entry with the same Windows name the same index.
 */
package com.briviza.rtfutils.fo.translation;

public class FontEntry {
    private String foFontName;
    private String winFontName;
    private String fontType;
    private String panose;
    private int fontIndex;
    
    public FontEntry(int fontIndex, String foFontName, String winFontName, String fontType, String panose) {
        super();
        this.foFontName = foFontName;
        this.winFontName = winFontName;
        this.fontIndex = fontIndex;
        this.fontType = fontType;
        this.panose = panose;
    }
    
    public String getFoFontName() {
        return foFontName;
    }
    
    public String getWinFontName() {
        return winFontName;
    }
    
    public int getFontIndex() {
        return fontIndex;
    }
    
    public String getFontType() {
        return fontType;
    }
    
    public String getPanose() {
        return panose;
    }
    
}
