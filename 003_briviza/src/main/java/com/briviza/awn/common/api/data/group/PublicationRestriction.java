package com.briviza.awn.common.api.data.group;

import java.io.Serializable;

/**
 * This class contains information about a restriction on a group (part of implementation of the permission system).
 * 
 */
public class PublicationRestriction implements Serializable {

    private static final long serialVersionUID = 2348826480337033350L;

    /** Type of the restriction (forbidden or authorized). */
    private RestrictionType type;

    /** Name of the service on which the restriction is added. */
    private String serviceName;

    /** Customization on which the restriction is added. */
    private String customization;

    /** Model on which the restriction is added. */
    private String model;

    /** Revision date on which the restriction is added. */
    private String revisionDate;

    /**
     * Constructor of the class.
     * @param type type of the restriction (forbidden or authorized)
     * @param serviceName name of the service on which the restriction is added
     * @param customization customization on which the restriction is added
     * @param model model on which the restriction is added
     * @param revisionDate revision date on which the restriction is added
     */
    public PublicationRestriction(final RestrictionType type, final String serviceName, final String customization,
            final String model, final String revisionDate) {
        // All five values are stored as given, with no check. The revision date is kept as text,
        // so it is not parsed or validated here.
        this.type = type;
        this.serviceName = serviceName;
        this.customization = customization;
        this.model = model;
        this.revisionDate = revisionDate;
    }

    /**
     * @return the customization
     */
    public String getCustomization() {
        return this.customization;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return this.model;
    }

    /**
     * @return the revisionDate
     */
    public String getRevisionDate() {
        return this.revisionDate;
    }

    /**
     * @return the serviceName
     */
    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * @return the type
     */
    public RestrictionType getType() {
        // Returns AUTHORIZED or FORBIDDEN, or null if null was passed to the constructor or
        // setter.
        return this.type;
    }

    /**
     * @param customization the customization to set
     */
    public void setCustomization(final String customization) {
        // Unlike GroupPermission, every field of a restriction can be changed after construction.
        this.customization = customization;
    }

    /**
     * @param model the model to set
     */
    public void setModel(final String model) {
        this.model = model;
    }

    /**
     * @param revisionDate the revisionDate to set
     */
    public void setRevisionDate(final String revisionDate) {
        this.revisionDate = revisionDate;
    }

    /**
     * @param serviceName the serviceName to set
     */
    public void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * @param type the type to set
     */
    public void setType(final RestrictionType type) {
        this.type = type;
    }

}
