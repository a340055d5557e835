/*
 * Fixed set of dialog identifiers. Each one's XML text is the constant name.
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "system-dialogs")
@XmlEnum
public enum SystemDialogs {

    USER_PREFERENCES_DIALOG,
    PRINT_DOCUMENT_DIALOG,
    PRINT_OTHER_DIALOG,
    PRINT_BASKET_DIALOG;

    public String value() {
        return name();
    }

    /**
     * Delegates to Enum.valueOf, which throws IllegalArgumentException for unknown names and
     * NullPointerException for null.
     */
    public static SystemDialogs fromValue(String v) {
        return valueOf(v);
    }

}
