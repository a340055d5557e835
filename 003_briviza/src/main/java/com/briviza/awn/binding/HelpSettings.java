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
 * Maps the help-settings root element. Application-wide help is written first, then the per-plugin
 * entries, as propOrder fixes. Field access binds the fields directly.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "applicationHelp",
    "plugins"
})
@XmlRootElement(name = "help-settings")
public class HelpSettings implements Serializable{


    private static final long         serialVersionUID = 1L;
    // This is marked required, but JAXB enforces it only under schema validation, so
    // getApplicationHelp can return null.
    @XmlElement(name = "application-help", required = true)
    protected HelpSettings.ApplicationHelp applicationHelp;
    // There is no @XmlElement here, so each list entry is written as its own element named
    // plugins, after the field.
    protected List<HelpSettings.Plugins>  plugins;
    // This is a primitive int, so an absent version attribute leaves 0.
    @XmlAttribute(required = true)
    protected int                     version;
    
    /**
     * Gets the value of the applicationHelp property.
     * 
     * @return possible object is {@link ApplicationHelp }
     * 
     */
    public HelpSettings.ApplicationHelp getApplicationHelp() {
        return applicationHelp;
    }
    
    /**
     * Sets the value of the applicationHelp property.
     * 
     * @param value allowed object is {@link ApplicationHelp }
     * 
     */
    public void setApplicationHelp(HelpSettings.ApplicationHelp value) {
        this.applicationHelp = value;
    }
    
    /**
     * Gets the value of the plugins property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the plugins property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPlugins().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Plugins }
     * 
     * 
     */
    public List<HelpSettings.Plugins> getPlugins() {
        // The list is created on first access, so callers get an empty list rather than null. This
        // stored list is the one that gets marshalled.
        if (plugins == null) {
            plugins = new ArrayList<HelpSettings.Plugins>();
        }
        return this.plugins;
    }
    
    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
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
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}plugin-help-topic" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *       &lt;attribute name="plugin-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pluginHelpTopic"
    })
    public static class Plugins  implements Serializable{


        private static final long         serialVersionUID = 1L;
        // The schema asks for at least one plugin-help-topic, but an empty list is accepted here
        // and marshals with no topic elements.
        @XmlElement(name = "plugin-help-topic", required = true)
        protected List<PluginHelpTopic> pluginHelpTopic;
        // No check for duplicate plugin names across entries is made here.
        @XmlAttribute(name = "plugin-name", required = true)
        protected String                pluginName;
        
        /**
         * Gets the value of the pluginHelpTopic property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the pluginHelpTopic property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getPluginHelpTopic().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link PluginHelpTopic }
         * 
         * 
         */
        public List<PluginHelpTopic> getPluginHelpTopic() {
            // Same lazy creation as getPlugins. The returned list is the stored one.
            if (pluginHelpTopic == null) {
                pluginHelpTopic = new ArrayList<PluginHelpTopic>();
            }
            return this.pluginHelpTopic;
        }
        
        /**
         * Gets the value of the pluginName property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getPluginName() {
            return pluginName;
        }
        
        /**
         * Sets the value of the pluginName property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setPluginName(String value) {
            this.pluginName = value;
        }
        
    }
    
    
    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}component-help-topic" maxOccurs="unbounded" minOccurs="0"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "componentHelpTopic"
    })
    public static class ApplicationHelp  implements Serializable{
        
        
        private static final long              serialVersionUID = 1L;
        // This element is optional and repeatable. When it is absent the list stays null until
        // getComponentHelpTopic creates it empty.
        @XmlElement(name = "component-help-topic")
        protected List<ComponentHelpTopic> componentHelpTopic;
        
        /**
         * Gets the value of the componentHelpTopic property.
         * 
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the componentHelpTopic property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getComponentHelpTopic().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link ComponentHelpTopic }
         * 
         * 
         */
        public List<ComponentHelpTopic> getComponentHelpTopic() {
            if (componentHelpTopic == null) {
                componentHelpTopic = new ArrayList<ComponentHelpTopic>();
            }
            return this.componentHelpTopic;
        }
        
        
        /**
         * <p>
         * Java class for anonymous complex type.
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;attribute name="component-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
         *       &lt;attribute name="help-uri" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class ComponentHelpTopic  implements Serializable{
            
            
            private static final long serialVersionUID = 1L;
            /**
             * Both attributes are required strings kept as given. helpUri is not parsed or
             * resolved as a URI in this class.
             */
            @XmlAttribute(name = "component-id", required = true)
            protected String          componentId;
            @XmlAttribute(name = "help-uri", required = true)
            protected String          helpUri;
            
            /**
             * Gets the value of the componentId property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getComponentId() {
                return componentId;
            }
            
            /**
             * Sets the value of the componentId property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setComponentId(String value) {
                this.componentId = value;
            }
            
            /**
             * Gets the value of the helpUri property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getHelpUri() {
                return helpUri;
            }
            
            /**
             * Sets the value of the helpUri property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setHelpUri(String value) {
                this.helpUri = value;
            }
            
        }
        
    }
    
}
