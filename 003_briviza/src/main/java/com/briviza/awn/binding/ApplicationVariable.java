package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for application-variable.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="application-variable">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PRINT_AUTOMATIC_GRAPHIC_ROTATION_BOOL"/>
 *     &lt;enumeration value="SAVE_RESTORE_APPLICABILITY_BOOL"/>
 *     &lt;enumeration value="HIDE_OR_HATCH_NOT_APPLICABLE_ENUM"/>
 *     &lt;enumeration value="SAVE_RESTORE_ACCESS_HISTORY_BOOL"/>
 *     &lt;enumeration value="CONSULTATION_SIZE_OF_PAGE_NBCHARS_INT"/>
 *     &lt;enumeration value="PRINT_SIZE_OF_PAGE_NBCHARS_INT"/>
 *     &lt;enumeration value="GRAPHIC_VIEW_DEFAULT_ZOOM_GAIN_FLOAT"/>
 *     &lt;enumeration value="GRAPHIC_VIEW_MAGNIFIER_WIDTH_INT"/>
 *     &lt;enumeration value="GRAPHIC_VIEW_MAGNIFIER_HEIGHT_INT"/>
 *     &lt;enumeration value="HIDE_TOOL_BAR_BOOL"/>
 *     &lt;enumeration value="OPEN_APPLICABILITY_DIALOG_ON_STARTUP_BOOL"/>
 *     &lt;enumeration value="QUICK_PRINT_BOOL"/>
 *     &lt;enumeration value="OPTIMIZED_PRINT"/>
 *     &lt;enumeration value="PRINT_NOTES_MODE"/>
 *     &lt;enumeration value="PRINT_GRAPHICS_MODE"/>
 *     &lt;enumeration value="PRINT_HEADER"/>
 *     &lt;enumeration value="PRINT_PAPER_FORMAT"/>
 *     &lt;enumeration value="PRINT_PAPER_ORIENTATION"/>
 *     &lt;enumeration value="PRINT_EFFECT_FORMAT"/>
 *     &lt;enumeration value="PRINT_ATTACHED_DOCUMENTS_BOOL"/>
 *     &lt;enumeration value="EXPORT_PRINT_FO"/>
 *     &lt;enumeration value="FONT_SIZE_FACTOR"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "application-variable")
@XmlEnum
public enum ApplicationVariable {

	/**
	 * Names are matched exactly, with any suffix included. Renaming a constant changes the XML
	 * value it maps to.
	 */
	PRINT_AUTOMATIC_GRAPHIC_ROTATION_BOOL,
	SAVE_RESTORE_APPLICABILITY_BOOL,
	HIDE_OR_HATCH_NOT_APPLICABLE_ENUM,
	SAVE_RESTORE_ACCESS_HISTORY_BOOL,
	CONSULTATION_SIZE_OF_PAGE_NBCHARS_INT,
	PRINT_SIZE_OF_PAGE_NBCHARS_INT,
	GRAPHIC_VIEW_DEFAULT_ZOOM_GAIN_FLOAT,
	GRAPHIC_VIEW_MAGNIFIER_WIDTH_INT,
	GRAPHIC_VIEW_MAGNIFIER_HEIGHT_INT,
	HIDE_TOOL_BAR_BOOL,
	OPEN_APPLICABILITY_DIALOG_ON_STARTUP_BOOL,
	QUICK_PRINT_BOOL,
	OPTIMIZED_PRINT,
	PRINT_NOTES_MODE,
	PRINT_GRAPHICS_MODE,
	PRINT_HEADER,
	PRINT_PAPER_FORMAT,
	PRINT_PAPER_ORIENTATION,
	PRINT_EFFECT_FORMAT,
	PRINT_ATTACHED_DOCUMENTS_BOOL,
	EXPORT_PRINT_FO,
	FONT_SIZE_FACTOR;

	public String value() {
		return name();
	}

	public static ApplicationVariable fromValue(String v) {
		// Throws IllegalArgumentException for an unknown name, and NullPointerException for null.
		return valueOf(v);
	}

}
