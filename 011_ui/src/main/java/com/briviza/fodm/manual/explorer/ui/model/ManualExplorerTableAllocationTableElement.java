/*
 * Describes one aircraft row by its id, MSN, registration, model and FSN strings. Equality and
 * hashing use all five fields with null-safe checks, so two rows match only when every field is
 * equal or both are null. Ordering, by contrast, uses the MSN alone.
 */
package com.briviza.fodm.manual.explorer.ui.model;

public class ManualExplorerTableAllocationTableElement implements Comparable<ManualExplorerTableAllocationTableElement>{    
    private String elementId;
    private String elementMsn;
    private String elementRegistration;
    private String elementModel;
    private String elementFsn;
        
    /**
     * Every field stays null here; compareTo needs a non-null MSN on this element, so one must be
     * set before sorting.
     */
    public ManualExplorerTableAllocationTableElement() {}
    
    public ManualExplorerTableAllocationTableElement(String elementId, String elementMsn, String elementRegistration, String elementModel, String elementFsn) {
        super();
        this.elementId = elementId;
        this.elementMsn = elementMsn;
        this.elementRegistration = elementRegistration;
        this.elementModel = elementModel;
        this.elementFsn = elementFsn;
    }
    
    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementMsn() {
        return elementMsn;
    }

    public void setElementMsn(String elementMsn) {
        this.elementMsn = elementMsn;
    }

    public String getElementRegistration() {
        return elementRegistration;
    }

    public void setElementRegistration(String elementRegistration) {
        this.elementRegistration = elementRegistration;
    }

    public String getElementModel() {
        return elementModel;
    }

    public void setElementModel(String elementModel) {
        this.elementModel = elementModel;
    }

    public String getElementFsn() {
        return elementFsn;
    }

    public void setElementFsn(String elementFsn) {
        this.elementFsn = elementFsn;
    }

    @Override
    public String toString() {
        // String.valueOf keeps a null MSN from reaching the StringBuilder constructor. Fields
        // print as MSN / model / FSN / registration: values 123, M1, F2 and REG give "123 / M1 /
        // F2 / REG".
        return new StringBuilder(String.valueOf(elementMsn)).append(" / ").append(elementModel).append(" / ").append(elementFsn).append(" / ").append(elementRegistration).toString();
    }

    @Override
    public int hashCode() {
        // Folds in FSN, id, model, MSN and registration in that order, with each null counting as
        // 0; with all five null the result is 31^5 = 28629151.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((elementFsn == null) ? 0 : elementFsn.hashCode());
        result = prime * result + ((elementId == null) ? 0 : elementId.hashCode());
        result = prime * result + ((elementModel == null) ? 0 : elementModel.hashCode());
        result = prime * result + ((elementMsn == null) ? 0 : elementMsn.hashCode());
        result = prime * result + ((elementRegistration == null) ? 0 : elementRegistration.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ManualExplorerTableAllocationTableElement other = (ManualExplorerTableAllocationTableElement) obj;
        if (elementFsn == null) {
            if (other.elementFsn != null) {
                return false;
            }
        } else if (!elementFsn.equals(other.elementFsn)) {
            return false;
        }
        if (elementId == null) {
            if (other.elementId != null) {
                return false;
            }
        } else if (!elementId.equals(other.elementId)) {
            return false;
        }
        if (elementModel == null) {
            if (other.elementModel != null) {
                return false;
            }
        } else if (!elementModel.equals(other.elementModel)) {
            return false;
        }
        if (elementMsn == null) {
            if (other.elementMsn != null) {
                return false;
            }
        } else if (!elementMsn.equals(other.elementMsn)) {
            return false;
        }
        if (elementRegistration == null) {
            if (other.elementRegistration != null) {
                return false;
            }
        } else if (!elementRegistration.equals(other.elementRegistration)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(ManualExplorerTableAllocationTableElement second) {
        // The comparison is lexicographic, so "10" sorts before "9". Other fields are ignored, so
        // two rows that differ only in model compare as 0 while equals returns false. Both MSNs
        // must be non-null.
        return elementMsn.compareTo(second.elementMsn);
    }
    

}
