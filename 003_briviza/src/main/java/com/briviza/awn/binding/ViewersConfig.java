package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 			The viewers-config describes the viewers configuration
 * 		
 * 
 * 
 * <pre>
 * &lt;element name="viewers-config">
 *   &lt;complexType>
 *     &lt;sequence>
 *       &lt;element name="window-target" minOccurs="0" maxOccurs="unbounded">
 *         &lt;complexType>
 *           &lt;attribute name="text-resource" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="width" type="{http://www.w3.org/2001/XMLSchema}integer" default="400" />
 *           &lt;attribute name="height" type="{http://www.w3.org/2001/XMLSchema}integer" default="500" />
 *           &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="maximized" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *           &lt;attribute name="occurence-number" type="{http://www.w3.org/2001/XMLSchema}integer" default="0" />
 *           &lt;attribute name="fo-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="jillus-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="pdf-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="vrml-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="txt-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;/complexType>
 *       &lt;/element>
 *       &lt;element name="embedded-target" minOccurs="0" maxOccurs="unbounded">
 *         &lt;complexType>
 *           &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *           &lt;attribute name="fo-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;/complexType>
 *       &lt;/element>
 *     &lt;/sequence>
 *     &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;attribute name="home-page-conf" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="toc-conf" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="fo-view-conf" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="jillus-view-conf" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="pdf-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="vrml-view-conf" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;attribute name="txt-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "windowTarget",
    "embeddedTarget"
})
@XmlRootElement(name = "viewers-config")
public class ViewersConfig
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    // All window-target elements are written before all embedded-target elements, following
    // propOrder. Input that interleaves the two kinds loses that interleaving on a round trip.
    @XmlElement(name = "window-target")
    protected List<ViewersConfig.WindowTarget> windowTarget;
    @XmlElement(name = "embedded-target")
    protected List<ViewersConfig.EmbeddedTarget> embeddedTarget;
    // version is a primitive int, so a missing attribute unmarshals as 0 and cannot be told apart
    // from an explicit 0. Marshalling always writes it. xs:integer is held in an int here, so only
    // values in int range fit.
    @XmlAttribute(required = true)
    protected int version;
    // home-page-conf, toc-conf, fo-view-conf, jillus-view-conf and vrml-view-conf are required,
    // while pdf-view-conf and txt-view-conf are optional. All are raw strings and are null when
    // absent.
    @XmlAttribute(name = "home-page-conf", required = true)
    protected String homePageConf;
    @XmlAttribute(name = "toc-conf", required = true)
    protected String tocConf;
    @XmlAttribute(name = "fo-view-conf", required = true)
    protected String foViewConf;
    @XmlAttribute(name = "jillus-view-conf", required = true)
    protected String jillusViewConf;
    // Optional. Null is left out on marshalling.
    @XmlAttribute(name = "pdf-view-conf")
    protected String pdfViewConf;
    @XmlAttribute(name = "vrml-view-conf", required = true)
    protected String vrmlViewConf;
    // Optional like pdf-view-conf. Null is left out on marshalling.
    @XmlAttribute(name = "txt-view-conf")
    protected String txtViewConf;

    /**
     * Gets the value of the windowTarget property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the windowTarget property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWindowTarget().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewersConfig.WindowTarget }
     * 
     * 
     */
    public List<ViewersConfig.WindowTarget> getWindowTarget() {
        // Created on first access and never null afterwards. The schema allows zero window
        // targets, and an empty list writes no window-target elements.
        if (windowTarget == null) {
            windowTarget = new ArrayList<ViewersConfig.WindowTarget>();
        }
        return this.windowTarget;
    }

    /**
     * Gets the value of the embeddedTarget property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the embeddedTarget property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getEmbeddedTarget().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ViewersConfig.EmbeddedTarget }
     * 
     * 
     */
    public List<ViewersConfig.EmbeddedTarget> getEmbeddedTarget() {
        // Created on first access and never null afterwards. The schema allows zero embedded
        // targets.
        if (embeddedTarget == null) {
            embeddedTarget = new ArrayList<ViewersConfig.EmbeddedTarget>();
        }
        return this.embeddedTarget;
    }

    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        // Returns 0 when the attribute was never set or was missing on input.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets the value of the homePageConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHomePageConf() {
        return homePageConf;
    }

    /**
     * Sets the value of the homePageConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHomePageConf(String value) {
        this.homePageConf = value;
    }

    /**
     * Gets the value of the tocConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTocConf() {
        return tocConf;
    }

    /**
     * Sets the value of the tocConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTocConf(String value) {
        this.tocConf = value;
    }

    /**
     * Gets the value of the foViewConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFoViewConf() {
        return foViewConf;
    }

    /**
     * Sets the value of the foViewConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFoViewConf(String value) {
        this.foViewConf = value;
    }

    /**
     * Gets the value of the jillusViewConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJillusViewConf() {
        return jillusViewConf;
    }

    /**
     * Sets the value of the jillusViewConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJillusViewConf(String value) {
        this.jillusViewConf = value;
    }

    /**
     * Gets the value of the pdfViewConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPdfViewConf() {
        return pdfViewConf;
    }

    /**
     * Sets the value of the pdfViewConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPdfViewConf(String value) {
        this.pdfViewConf = value;
    }

    /**
     * Gets the value of the vrmlViewConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVrmlViewConf() {
        return vrmlViewConf;
    }

    /**
     * Sets the value of the vrmlViewConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVrmlViewConf(String value) {
        this.vrmlViewConf = value;
    }

    /**
     * Gets the value of the txtViewConf property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTxtViewConf() {
        return txtViewConf;
    }

    /**
     * Sets the value of the txtViewConf property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTxtViewConf(String value) {
        this.txtViewConf = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="fo-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class EmbeddedTarget
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        /**
         * id is required. fo-view-conf is the only view setting an embedded target carries, and it
         * may be null.
         */
        @XmlAttribute(required = true)
        protected String id;
        @XmlAttribute(name = "fo-view-conf")
        protected String foViewConf;

        /**
         * Gets the value of the id property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setId(String value) {
            this.id = value;
        }

        /**
         * Gets the value of the foViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFoViewConf() {
            return foViewConf;
        }

        /**
         * Sets the value of the foViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFoViewConf(String value) {
            this.foViewConf = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="text-resource" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="width" type="{http://www.w3.org/2001/XMLSchema}integer" default="400" />
     *       &lt;attribute name="height" type="{http://www.w3.org/2001/XMLSchema}integer" default="500" />
     *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="maximized" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *       &lt;attribute name="occurence-number" type="{http://www.w3.org/2001/XMLSchema}integer" default="0" />
     *       &lt;attribute name="fo-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="jillus-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="pdf-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="vrml-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="txt-view-conf" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class WindowTarget
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        /**
         * Optional. Null when absent, with no default.
         */
        @XmlAttribute(name = "text-resource")
        protected String textResource;
        /**
         * Null means absent, and getWidth then returns the schema default of 400. Setting null
         * restores that default on read and leaves the attribute out on output.
         */
        @XmlAttribute
        protected Integer width;
        /**
         * Null means absent, and getHeight then returns the schema default of 500. Setting null
         * restores that default on read and omits the attribute.
         */
        @XmlAttribute
        protected Integer height;
        @XmlAttribute(required = true)
        protected String id;
        @XmlAttribute(required = true)
        protected String title;
        /**
         * Null means absent. isMaximized reads it as false.
         */
        @XmlAttribute
        protected Boolean maximized;
        /**
         * The spelling "occurence" matches the schema attribute name and must stay as it is to
         * bind. Null reads as 0.
         */
        @XmlAttribute(name = "occurence-number")
        protected Integer occurenceNumber;
        /**
         * The five view-conf attributes are optional on a window target and are null when absent.
         * Nothing in this class falls back to the root values.
         */
        @XmlAttribute(name = "fo-view-conf")
        protected String foViewConf;
        @XmlAttribute(name = "jillus-view-conf")
        protected String jillusViewConf;
        @XmlAttribute(name = "pdf-view-conf")
        protected String pdfViewConf;
        @XmlAttribute(name = "vrml-view-conf")
        protected String vrmlViewConf;
        @XmlAttribute(name = "txt-view-conf")
        protected String txtViewConf;

        /**
         * Gets the value of the textResource property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTextResource() {
            return textResource;
        }

        /**
         * Sets the value of the textResource property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTextResource(String value) {
            this.textResource = value;
        }

        /**
         * Gets the value of the width property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getWidth() {
            // Applies the schema default on read. For example, window-target with only id and
            // title set yields a size of 400 by 500.
            if (width == null) {
                return  400;
            } else {
                return width;
            }
        }

        /**
         * Sets the value of the width property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setWidth(Integer value) {
            this.width = value;
        }

        /**
         * Gets the value of the height property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getHeight() {
            // Applies the schema default of 500 when the attribute is absent or set to null.
            if (height == null) {
                return  500;
            } else {
                return height;
            }
        }

        /**
         * Sets the value of the height property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setHeight(Integer value) {
            this.height = value;
        }

        /**
         * Gets the value of the id property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the value of the id property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setId(String value) {
            this.id = value;
        }

        /**
         * Gets the value of the title property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTitle() {
            return title;
        }

        /**
         * Sets the value of the title property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTitle(String value) {
            this.title = value;
        }

        /**
         * Gets the value of the maximized property.
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public boolean isMaximized() {
            // Applies the schema default of false when the attribute is absent or set to null.
            if (maximized == null) {
                return false;
            } else {
                return maximized;
            }
        }

        /**
         * Sets the value of the maximized property.
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setMaximized(Boolean value) {
            this.maximized = value;
        }

        /**
         * Gets the value of the occurenceNumber property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public int getOccurenceNumber() {
            // Applies the schema default of 0 when the attribute is absent or set to null.
            if (occurenceNumber == null) {
                return  0;
            } else {
                return occurenceNumber;
            }
        }

        /**
         * Sets the value of the occurenceNumber property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setOccurenceNumber(Integer value) {
            this.occurenceNumber = value;
        }

        /**
         * Gets the value of the foViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFoViewConf() {
            return foViewConf;
        }

        /**
         * Sets the value of the foViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFoViewConf(String value) {
            this.foViewConf = value;
        }

        /**
         * Gets the value of the jillusViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getJillusViewConf() {
            return jillusViewConf;
        }

        /**
         * Sets the value of the jillusViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setJillusViewConf(String value) {
            this.jillusViewConf = value;
        }

        /**
         * Gets the value of the pdfViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPdfViewConf() {
            return pdfViewConf;
        }

        /**
         * Sets the value of the pdfViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPdfViewConf(String value) {
            this.pdfViewConf = value;
        }

        /**
         * Gets the value of the vrmlViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getVrmlViewConf() {
            return vrmlViewConf;
        }

        /**
         * Sets the value of the vrmlViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setVrmlViewConf(String value) {
            this.vrmlViewConf = value;
        }

        /**
         * Gets the value of the txtViewConf property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getTxtViewConf() {
            return txtViewConf;
        }

        /**
         * Sets the value of the txtViewConf property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setTxtViewConf(String value) {
            this.txtViewConf = value;
        }

    }

}
