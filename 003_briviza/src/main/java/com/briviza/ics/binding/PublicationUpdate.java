/*
 * Binds the publication-update type, which holds a single rev-date-update child carrying a
 * mandatory new-value attribute and an optional instruction-id. JAXB fills the fields directly,
 * and the accessors only expose them. If the child element is absent, revDateUpdate stays null.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "publication-update", propOrder = {
    "revDateUpdate"
})
public class PublicationUpdate {

    @XmlElement(name = "rev-date-update", required = true)
    protected RevDateUpdate revDateUpdate;

    public RevDateUpdate getRevDateUpdate() {
        return revDateUpdate;
    }

    public void setRevDateUpdate(RevDateUpdate value) {
        this.revDateUpdate = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RevDateUpdate {

        /**
         * Both attributes are kept as raw strings with no parsing or format check, so callers must
         * validate new-value themselves.
         */
        @XmlAttribute(name = "new-value", required = true)
        protected String newValue;
        @XmlAttribute(name = "instruction-id")
        protected String instructionId;

        public String getNewValue() {
            return newValue;
        }

        public void setNewValue(String value) {
            this.newValue = value;
        }

        public String getInstructionId() {
            return instructionId;
        }

        public void setInstructionId(String value) {
            this.instructionId = value;
        }

    }

}
