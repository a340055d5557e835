/*
 * Binds the root element "event", one log record. The record has a required message child,
 * optional NDC, throwable, locationInfo and properties children, and attributes logger, level,
 * thread, timestamp and an optional time. Every attribute is held as a plain String, so no
 * timestamp or level parsing happens here. The propOrder fixes the child order on output.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "message",
    "ndc",
    "throwable",
    "locationInfo",
    "properties"
})
@XmlRootElement(name = "event")
public class Event
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // The only required child element; the other four may be null, in which case they are left
    // out.
    @XmlElement(required = true)
    protected Message message;
    // The element name is uppercase "NDC" while the field is lowercase, which is why the accessors
    // are getNDC and setNDC.
    @XmlElement(name = "NDC")
    protected NDC ndc;
    // These three fields have no annotation, so their element names default to the field names
    // "throwable", "locationInfo" and "properties".
    protected Throwable throwable;
    protected LocationInfo locationInfo;
    protected Properties properties;
    // This is a required attribute typed anySimpleType in the schema and kept as an untyped
    // string.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String logger;
    // Has no schema type override, so it maps to the default string type rather than
    // anySimpleType.
    @XmlAttribute(required = true)
    protected String level;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String thread;
    // Kept as text exactly as it appears, with no conversion to a number or date.
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String timestamp;
    // The only optional attribute; null omits it, while timestamp is required.
    @XmlAttribute
    @XmlSchemaType(name = "anySimpleType")
    protected String time;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message value) {
        this.message = value;
    }

    public NDC getNDC() {
        return ndc;
    }

    public void setNDC(NDC value) {
        this.ndc = value;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable value) {
        this.throwable = value;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo value) {
        this.locationInfo = value;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties value) {
        this.properties = value;
    }

    public String getLogger() {
        return logger;
    }

    public void setLogger(String value) {
        this.logger = value;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String value) {
        this.level = value;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String value) {
        this.thread = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String value) {
        this.time = value;
    }

}
