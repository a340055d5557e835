package com.briviza.ics.transformation;

/**
 * Helper Class for transformation.
 */
public final class TransformationUtils
{
    /**
     * CONTAINER_IDREFS property separator.
     */
    public static final String CONTAINER_IDREFS_SEPARATOR = " ";

    /**
     * Link properties separator.
     */
    public static final String LINK_PROPERTIES_SEPARATOR = "\uf8ff";

    /**
     * Empty property value.
     */
    public static final String EMPTY_PROPERTY_VALUE = "";

    /**
     * CONTAINER link type.
     */
    public static final String CONTAINER = "container";

    /**
     * ID link type.
     */
    public static final String ID_LINK = "id";

    /**
     * Private constructor to prevent instantiation.
     */
    private TransformationUtils()
    {
    }

}
