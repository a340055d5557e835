package com.briviza.rtfutils.fo.transformer.util;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TransformUtils {
    
    /**
     * The number of points per millimeter and the number of inches per
     * millimeter.
     */
    public static final double POINT_PER_MM = 2.834645669, INCH_PER_MM = 0.0393700787;
    
    public static final String PT_UNIT = "pt";
    public static final String CM_UNIT = "cm";
    public static final String MM_UNIT = "mm";
    
    /**
     * Keys must stay lowercase, because translateColor lowercases the name before the lookup.
     */
    private static final Map<String, String> namedColorMap;
    
    static {
        namedColorMap = new HashMap<String, String>();
        namedColorMap.put("maroon", "#800000");
        namedColorMap.put("red", "#ff0000");
        namedColorMap.put("orange", "#ffA500");
        namedColorMap.put("yellow", "#ffff00");
        namedColorMap.put("olive", "#808000");
        namedColorMap.put("purple", "#800080");
        namedColorMap.put("fuchsia", "#ff00ff");
        namedColorMap.put("white", "#ffffff");
        namedColorMap.put("lime", "#00ff00");
        namedColorMap.put("green", "#008000");
        namedColorMap.put("navy", "#000080");
        namedColorMap.put("blue", "#0000ff");
        namedColorMap.put("aqua", "#00ffff");
        namedColorMap.put("teal", "#008080");
        namedColorMap.put("black", "#000000");
        namedColorMap.put("silver", "#c0c0c0");
        namedColorMap.put("gray", "#808080");
    }
    
    /**
     * Merge two properties values which have the same name. For example the
     * margin-top property which is used several times in an xsl-fo file.
     * 
     * @param name : the property name. For example: margin-top
     * @param val1 : the old property value
     * @param val2 : the new property value
     * @return the merged value
     */
    public static String mergeProperties(String name, String val1, String val2) {
        String value = null;
        
        // The larger of the two values wins. For example, "10pt" and "5mm" (14.17pt) give
        // "14.173228345pt".
        if ("margin-top".equals(name) || "space-before".equals(name)) {
            value = max(val1, val2);
        }
        else if ("padding-right".equals(name) || "padding-left".equals(name)
                || "margin-right".equals(name)
                || "margin-left".equals(name)
                || "padding-top".equals(name)){
            // The two values are summed in points. For example, "2pt" and "3pt" give "5.0pt".
            value = add(val1, val2);
        }
        else if("keep-together.within-page".equals(name)
                || "keep-with-previous".equals(name)) {
            value = mergeKeepingProperties(val1, val2);
        }
        else if ((name != null && name.contains("width")) || val1.contains("%")) {
            // val2 becomes the base in points for a percent val1, so "50%" with "200pt" gives
            // "100.0pt". A non-percent val1 is converted on its own and val2 is ignored. val1 must
            // not be null here.
            value = convertInPoint(val1, getPoint(val2));
        }
        else {
            // Any other property keeps the first value unchanged.
            value = val1;
        }
        
        return value;
    }
    
    /**
     * convert a property value to the pt unit which is the representation point
     * unit. In case of a property like keep-together,... nothing is done In
     * other case the conversion is done and the value if return with the pt
     * suffix.
     * 
     * @param name : the property name. For example: margin-top
     * @param val : the value
     * @return the value in pt
     */
    public static String convert(String name, String val) {
        String value = null;
        
        // These properties carry keywords or integers rather than lengths, so they are passed
        // through untouched.
        if ("keep-together.within-page".equals(name) 
                || "keep-with-next".equals(name) 
                || "keep-with-previous".equals(name)
                || "break-before".equals(name)) {
            value = val;
        }
        else {
            // Any other value must be a length or number that getPoint can parse.
            value = convertInPoint(val);
        }
        
        return value;
    }
    
    /**
     * convert a property value to the pt unit which is the representation point unit.
     * In case of a property value not is not a metric, the conversion is not done
     * and the value is untouched.
     * 
     * @param name : the property name. For example: margin-top
     * @param value: the value to convert
     * @param containerSize: the size of the container in case of percent fixed value
     * @return the value in pt
     */
    public static String convert(String name, String value, double containerSize) {
        String result = null;
        
        // Only mm and cm are converted. pt values and bare numbers are returned unchanged.
        if (value.endsWith(TransformUtils.MM_UNIT) || value.endsWith(TransformUtils.CM_UNIT)){
            result = convertInPoint(value);
        }
        else if (value.endsWith("%") && name.contains("width")) {
            // Percentages are resolved only for width properties. For example, "50%" with
            // containerSize 400 gives "200.0pt".
            result = convertInPoint(value, containerSize);
        }
        else {
            result = value;
        }
        
        return result;
    }
    
    /**
     * Merge two keeping values: "always" wins, otherwise the smaller integer
     * value is kept.
     * 
     * @param v1 : the first keeping value
     * @param v2 : the second keeping value
     * @return the merged value
     */
    public static String mergeKeepingProperties(String v1, String v2) {
        String value = null;
        if ("always".equals(v1)) {
            value = v1;
        }
        else if ("always".equals(v2)) {
            value = v2;
        }
        else {
            // A value other than "always" must be an integer string, otherwise parsing throws
            // NumberFormatException. For example, "3" and "5" give "3".
            Integer i1 = new Integer(v1);
            Integer i2 = new Integer(v2);
            value = Integer.toString(Math.min(i1, i2));
        }
        return value;
    }
    
    /**
     * Compare two character string which represents an absolute unit value
     * and return the greater of them, in pt.
     * 
     * @param v1
     *            : the first value
     * @param v2
     *            : the second value
     * @return the max value in pt
     */
    public static String max(String v1, String v2) {
        // A percent argument counts as 0 here, because getPoint(String) uses a base of 0.
        return Double.toString(Math.max(getPoint(v1), getPoint(v2))) + PT_UNIT;
    }
    
    /**
     * Add two character string which represents an absolute unit value and
     * return the resulting sum in pt.
     * 
     * @param v1
     *            : the first value
     * @param v2
     *            : the second value
     * @return the sum in pt
     */
    public static String add(String v1, String v2) {
        // For example, "1cm" and "10pt" give 28.34645669 + 10, that is "38.34645669pt".
        return Double.toString(getPoint(v1) + getPoint(v2)) + PT_UNIT;
    }
    
    /**
     * Subtract two character string which represents an absolute unit value and
     * return the resulting difference in pt.
     * 
     * @param v1
     *            : the first value
     * @param v2
     *            : the second value
     * @return the difference in pt
     */

    public static String minus(String v1, String v2) {
        return Double.toString(getPoint(v1) - getPoint(v2)) + PT_UNIT;
    }
    
    /**
     * Convert the value to a pt absolute unit value
     * 
     * @param value
     *            : the value to convert
     * @return the result
     */
    public static String convertInPoint(String value) {
        return Double.toString(getPoint(value)) + PT_UNIT;
    }
    
    /**
     * Convert a percent value to a pt absolute unit value relative to a base value
     * 
     * @param value
     *            : the value in percent
     * @param base
     *            : the base value in point 
     * @return the result
     */
    public static String convertInPoint(String value, double base) {
        return Double.toString(getPoint(value, base)) + PT_UNIT;
    }
    
    public static double getPoint(String value) {
        // A base of 0 means any percentage resolves to 0.
        return getPoint(value, 0);
    }
    
    /**
     * Return the value in point
     * 
     * @param value
     *            : can be '0', or '5cm', or '10mm', or 10%
     * @param base
     *            : the basis to calculate a percentage
     */
    public static double getPoint(String value, double base) {
        
        double point = 0;
        
        // isNumeric accepts only digits, so a unitless value cannot carry a sign or a decimal
        // point.
        if (StringUtils.isNumeric(value)) {
            point = Double.parseDouble(value);
        }
        else if (value.endsWith("%")) {
            // manage % relative values
            String valueToParse = value.substring(0, value.length() - 1);
            double perc = Double.parseDouble(valueToParse);
            // For example, "10%" with base 300 gives 30.
            point = perc * base / 100;
        }
        else {
            // Every supported unit is two letters long, the same length as "pt".
            String valueToParse = value.substring(0, value.length() - PT_UNIT.length());
            String unit = value.substring(value.length() - PT_UNIT.length(), value.length());
            
            point = Double.parseDouble(valueToParse);
            // "5cm" gives 5 * 28.34645669 = 141.73. A "pt" suffix or any other two-letter suffix
            // leaves the number as it is.
            if (CM_UNIT.equals(unit)) {
                point = point * (10 * POINT_PER_MM);
            }
            else if (MM_UNIT.equals(unit)) {
                point = point * POINT_PER_MM;
            }
        }
        
        return point;
    }
    
    /**
     * A bare number is taken to be centimeters already. 72pt gives 72 / 28.34645669 = 2.54cm.
     */
    public static double getCentimeter(String value) {
        
        double cm = 0;
        
        if (StringUtils.isNumeric(value)) {
            cm = Double.parseDouble(value);
        }
        else {
            String valueToParse = value.substring(0, value.length()
                    - PT_UNIT.length());
            String unit = value.substring(value.length() - PT_UNIT.length(), value
                    .length());
            
            cm = Double.parseDouble(valueToParse);
            // A "cm" suffix or any other two-letter suffix leaves the number unchanged.
            if (MM_UNIT.equals(unit)) {
                cm = cm / 10;
            }
            else if (PT_UNIT.equals(unit)) {
                cm = cm / (10 * POINT_PER_MM);
            }
        }
        
        return cm;
    }
    
    /**
     * A bare number is taken to be inches already.
     */
    public static double getInch(String value) {
        
        double inch = 0;
        
        if (StringUtils.isNumeric(value)) {
            inch = Double.parseDouble(value);
        }
        else {
            String valueToParse = value.substring(0, value.length()
                    - PT_UNIT.length());
            String unit = value.substring(value.length() - PT_UNIT.length(), value
                    .length());
            
            inch = Double.parseDouble(valueToParse);
            if (CM_UNIT.equals(unit)) {
                inch = inch * (10 * INCH_PER_MM);
            }
            else if (MM_UNIT.equals(unit)) {
                inch = inch * INCH_PER_MM;
            }
            else if (PT_UNIT.equals(unit)) {
                // Points are converted to millimeters and then to inches. For example, 72pt gives
                // 25.4mm, which gives 1.0 inch.
                inch = inch / POINT_PER_MM * INCH_PER_MM;
            }
        }
        
        return inch;
    }
    
    public static String removeControlChars(String value) {
        // U+0092 is removed. A non-breaking space followed by a space collapses to one space,
        // while a lone non-breaking space is kept.
        return value.replaceAll("\u0092", "").replaceAll("\u00A0 ", " ");
    }
    
    /**
     * Change the entities to be compatible with the XML standard
     * 
     * @param value : The input value
     * @return the clean value
     */
    public static String changeEntities(String value) {
        // The ampersand must be escaped first, or the ampersands this method writes would be
        // escaped again.
        String result = value.replace("&", "&amp;");
        result = result.replace("<", "&lt;");
        result = result.replace(">", "&gt;");
        result = result.replace("\"", "&quot;");
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < result.length(); i++)
        {
            char c = result.charAt(i);
            // Characters at or above 0x80 become hex references, so the output is ASCII only. For
            // example, 0xe9 becomes "&#xe9;".
            if (c >= 0x80)
                sb.append("&#x").append(Integer.toHexString(c)).append(";");
            
            else sb.append(c);
        }
        
        return sb.toString();
    }
    
    
    /**
     * Translation from clear color to hexa color
     * 
     * @param name: the clear color name
     * @return the hexa color value
     */
    public static String translateColor(String name){
        // The lookup ignores case. An unknown name is returned as given, in its original case.
        String name2 = name.toLowerCase();
        String hexa = namedColorMap.get(name2);
        if(hexa == null){
            return name;
        }
        return hexa;
    }

}
