package com.briviza.ics.basicservices.interfaces.data.administration;

/**
 * Definition of an Attachment to a Publication. Defines the label, colour and type of the Attachment
 */
public final class AttachmentDefinition {
    /**
     * All four predefined definitions share this label and DEFAULT_COLOUR. They differ only by
     * type, 1 to 4.
     */
    public final static String DEFAULT_LABEL = "Attachment";
    public final static String DEFAULT_COLOUR = "#AAAAAA";
    
    /**
     * Attachment definition for the technical requests
     */
    public static final AttachmentDefinition TR = new AttachmentDefinition(1, 
                                                                           DEFAULT_LABEL, 
                                                                           DEFAULT_COLOUR);
    
    /**
     * Attachment definition for the technical follow-up
     */
    public static final AttachmentDefinition TFU = new AttachmentDefinition(2, 
                                                                            DEFAULT_LABEL, 
                                                                            DEFAULT_COLOUR);
    /**
     * Attachment definition for the airline comment
     */
    public static final AttachmentDefinition AIRLINE_COMMENT = new AttachmentDefinition(3,
                                                                                        DEFAULT_LABEL, 
                                                                                        DEFAULT_COLOUR);
    
    /**
     * Attachment definition for the supplement manual
     */
    public static final AttachmentDefinition SUPPLEMENT_MANUAL = new AttachmentDefinition(4,
                                                                                          DEFAULT_LABEL, 
                                                                                          DEFAULT_COLOUR);
    
    /** 
     * The colour
     */
    private final String colour;
    
    /**
     * The label
     */
    private final String label;
    
    /**
     * The type
     */
    private final Integer type;
    
    /**
     * Constructor of the AttachmentDefinition class
     * @param type The type
     * @param label The label
     * @param colour The colour
     */
    public AttachmentDefinition(Integer type, final String label, final String colour) {
        // type is a boxed Integer and may be null. Unboxing getType() into an int would then throw
        // NullPointerException.
        this.colour = colour;
        this.label = label;
        this.type = type;
    }
    
    /**
     * Retrieve the colour
     * @return The colour
     */
    public String getColour() {
        return colour;
    }
    
    /**
     * Retrieve the label
     * @return The label
     */
    public String getLabel() {
        return label;
    }
    
    /**
     * Retrieve the type
     */
    public Integer getType() {
        // No equals is declared, so compare definitions by type or by reference to the shared
        // constants, not with equals on new instances.
        return type;
    }
}
