/*
 * Immutable snapshot of a license: customer ids, a validity end date, a publication name and four
 * flags (delegated, local, valid, present), all fixed by the constructor. The flags are stored as
 * given rather than computed, so valid is not derived here from validityEnd or the current time.
 */
package com.briviza.awn.common.api.data;

import java.io.Serializable;
import java.util.Date;

public class LicenseDescriptor implements Serializable {

    private static final long serialVersionUID = -2870881191939682301L;
    /**
     * The array reference is final but the array itself is returned directly, so a caller writing
     * into it changes what later callers of getCustomerIds see.
     */
    private final String[] customerIds;
    private final Date validityEnd;
    private final boolean delegated;
    private final String publication;
    private final boolean local;
    private final boolean valid;
    private final boolean present;

    /**
     * The four booleans follow a fixed order (delegated, local, valid, present), so swapping two
     * arguments still compiles but silently changes their meaning.
     */
    public LicenseDescriptor(String[] customerIds, Date validityEnd, boolean delegated, String publication, boolean local,
                             boolean valid,boolean present) {
        this.customerIds = customerIds;
        this.validityEnd = validityEnd;
        this.delegated = delegated;
        this.publication = publication;
        this.local = local;
        this.valid = valid;
        this.present = present;
    }

    public String[] getCustomerIds() {
        return customerIds;
    }

    public String getPublication() {
        return publication;
    }

    public Date getValidityEnd() {
        return validityEnd;
    }

    public boolean isDelegated() {
        return delegated;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isValid() {
        return valid;
    }
}
