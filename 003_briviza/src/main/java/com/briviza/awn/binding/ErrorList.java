/*
 * Binds the root element "error-list": a required int version attribute and zero or more
 * error-event children. Each event carries a string key and an ErrorType. The event list is
 * created lazily and returned live, so events are added through getErrorEvent.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "errorEvent"
})
@XmlRootElement(name = "error-list")
public class ErrorList
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // Renames the Java field to the hyphenated element name "error-event" used for each entry.
    @XmlElement(name = "error-event")
    protected List<ErrorList.ErrorEvent> errorEvent;
    @XmlAttribute(required = true)
    protected int version;

    // Never returns null; the first call stores an empty ArrayList that later marshalling reads.
    public List<ErrorList.ErrorEvent> getErrorEvent() {
        if (errorEvent == null) {
            errorEvent = new ArrayList<ErrorList.ErrorEvent>();
        }
        return this.errorEvent;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    // Each event is an empty element whose data lies entirely in its two required attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ErrorEvent
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        /**
         * Schema type anySimpleType, but the value is still kept as an unparsed Java String.
         */
        @XmlAttribute(required = true)
        @XmlSchemaType(name = "anySimpleType")
        protected String key;
        /**
         * Written as the constant's name, because ErrorType's XML literals equal its constant
         * names.
         */
        @XmlAttribute(required = true)
        protected ErrorType type;

        public String getKey() {
            return key;
        }

        public void setKey(String value) {
            this.key = value;
        }

        public ErrorType getType() {
            return type;
        }

        public void setType(ErrorType value) {
            this.type = value;
        }

    }

}
