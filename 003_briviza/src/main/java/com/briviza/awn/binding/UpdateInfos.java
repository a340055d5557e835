/*
 * JAXB binding for the updateInfos root element, an ordered list of UpdateInfo entries. Each entry
 * describes one update with ids, a title, a user, a criticity, a status, a date and a
 * successfullInstructions value. All of an entry's attributes are marked required, but none of the
 * accessors supplies a default, so an unset value is returned as null.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"updateInfo"})
@XmlRootElement(name = "updateInfos")
public class UpdateInfos implements Serializable {

    private final static long serialVersionUID = 1L;
    // With no annotation, each entry becomes an updateInfo child element, in list order.
    protected List<UpdateInfo> updateInfo;

    // Creates the list lazily and returns the live list. There is no setter, so entries are added
    // through the returned list.
    public List<UpdateInfo> getUpdateInfo() {
        if (updateInfo == null) {
            updateInfo = new ArrayList<UpdateInfo>();
        }
        return this.updateInfo;
    }

    // A single updateInfo element, written entirely as attributes. Its setters store values as
    // given, including null, with no check.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class UpdateInfo implements Serializable {

        private final static long serialVersionUID = 1L;
        /**
         * Both ids are kept as strings. Nothing here links updateId to modificationId or checks
         * that either is unique.
         */
        @XmlAttribute(name = "update-id", required = true)
        protected String updateId;
        @XmlAttribute(name = "modification-id", required = true)
        protected String modificationId;
        @XmlAttribute(required = true)
        protected String title;
        @XmlAttribute(required = true)
        protected String user;
        /**
         * Criticity and status are written as their enum types' XML values. Unmarshalling text
         * that matches no constant leaves the field null instead of failing.
         */
        @XmlAttribute(required = true)
        protected ModificationCriticity criticity;
        @XmlAttribute(required = true)
        protected ModificationStatus status;
        /**
         * The dateTime schema type maps to XMLGregorianCalendar, which keeps the time zone offset
         * exactly as written in the XML.
         */
        @XmlAttribute(required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar date;
        /**
         * No name is given, so the attribute name is the field name, successfullInstructions,
         * exactly as spelled.
         */
        @XmlAttribute(required = true)
        protected String successfullInstructions;

        public String getUpdateId() {
            return updateId;
        }

        public void setUpdateId(String value) {
            this.updateId = value;
        }

        public String getModificationId() {
            return modificationId;
        }

        public void setModificationId(String value) {
            this.modificationId = value;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String value) {
            this.title = value;
        }

        public String getUser() {
            return user;
        }

        public void setUser(String value) {
            this.user = value;
        }

        public ModificationCriticity getCriticity() {
            return criticity;
        }

        public void setCriticity(ModificationCriticity value) {
            this.criticity = value;
        }

        public ModificationStatus getStatus() {
            return status;
        }

        public void setStatus(ModificationStatus value) {
            this.status = value;
        }

        public XMLGregorianCalendar getDate() {
            return date;
        }

        public void setDate(XMLGregorianCalendar value) {
            this.date = value;
        }

        public String getSuccessfullInstructions() {
            return successfullInstructions;
        }

        public void setSuccessfullInstructions(String value) {
            this.successfullInstructions = value;
        }

    }

}
