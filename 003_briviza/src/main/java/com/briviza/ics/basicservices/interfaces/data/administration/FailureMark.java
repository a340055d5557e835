/*
 * Pairs a Mark with a free-text reason, but identity comes from the mark alone. Both equals and
 * hashCode read only the mark field, so two instances with the same mark and different reasons are
 * equal and hash alike. That keeps them consistent as keys in hash-based collections.
 */
package com.briviza.ics.basicservices.interfaces.data.administration;

import com.briviza.ics.basicservices.interfaces.data.consultation.Mark;

/**
 * This class represents the failure mark.
 */
public final class FailureMark {
    /** The mark. */
    private final Mark mark;
    /** The reason. */
    private final String reason;

    /** Constructor. */
    public FailureMark(final Mark mark, final String reason) {
        this.mark = mark;
        this.reason = reason;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final FailureMark other = (FailureMark) obj;
        // A null mark equals only another null mark, and the reason is never compared.
        if (mark == null) {
            if (other.mark != null) {
                return false;
            }
        } else if (!mark.equals(other.mark)) {
            return false;
        }
        return true;
    }

    /** Retrieve the mark. */
    public Mark getMark() {
        return this.mark;
    }

    /** Retrieve the reason. */
    public String getReason() {
        return this.reason;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null mark gives 31*1+0 = 31; otherwise the result is 31 + mark.hashCode(), so equal
        // marks give equal hashes.
        result = prime * result + ((mark == null) ? 0 : mark.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "(mark" + mark 
                + ", reason=" + reason
                + ")";
    }

}
