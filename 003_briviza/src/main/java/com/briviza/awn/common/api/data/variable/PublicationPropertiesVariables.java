package com.briviza.awn.common.api.data.variable;

/**
 * The Enum PublicationPropertiesVariables.
 */
public enum PublicationPropertiesVariables {

    /** The print size limit. */
    PRINT_SIZE_LIMIT,
    /** The applicability mode. */
    APPLICABILITY_DISPLAY_MODE

}
