package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Maps the form-window root element. With field access JAXB reads and writes the fields directly,
 * so the defaults applied in the getters below never reach the XML. An unset attribute stays null
 * and is left out when marshalling. propOrder writes form-area before buttons.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "formArea",
    "buttons"
})
@XmlRootElement(name = "form-window")
public class FormWindow implements Serializable{


    private static final long serialVersionUID = 1L;
    
    // form-area is optional in this class, and getFormArea returns null when the document has
    // none.
    @XmlElement(name = "form-area")
    protected FormArea          formArea;
    // There is no @XmlElement here, so the child element name comes from the field name, buttons.
    // Renaming the field renames the element.
    protected Buttons           buttons;
    // The Boolean wrapper keeps an absent attribute as null, apart from an explicit false.
    @XmlAttribute
    protected Boolean           shortcutEnter;
    // This is a primitive int, so when the attribute is missing the field keeps 0. required only
    // shapes the schema and is not checked on unmarshal without schema validation.
    @XmlAttribute(required = true)
    protected int               version;
    @XmlAttribute(name = "text-resource")
    protected String            textResource;
    @XmlAttribute
    protected String            title;
    @XmlAttribute
    protected Integer           width;
    @XmlAttribute
    protected Integer           height;
    @XmlAttribute(name = "form-result-conf")
    protected String            formResultConf;
    @XmlAttribute(name = "form-result-download")
    protected String            formResultDownload;
    // form-id is required by the schema, but the field stays null if the document omits it,
    // because nothing in this class checks it.
    @XmlAttribute(name = "form-id", required = true)
    protected String            formId;
    @XmlAttribute(name = "help-id")
    protected String            helpId;
    @XmlAttribute(name = "form-resetable")
    protected Boolean           formResetable;
    
    /**
     * Gets the value of the formArea property.
     * 
     * @return possible object is {@link FormArea }
     * 
     */
    public FormArea getFormArea() {
        return formArea;
    }
    
    /**
     * Sets the value of the formArea property.
     * 
     * @param value allowed object is {@link FormArea }
     * 
     */
    public void setFormArea(FormArea value) {
        this.formArea = value;
    }
    
    /**
     * Gets the value of the buttons property.
     * 
     * @return possible object is {@link Buttons }
     * 
     */
    public Buttons getButtons() {
        return buttons;
    }
    
    /**
     * Sets the value of the buttons property.
     * 
     * @param value allowed object is {@link Buttons }
     * 
     */
    public void setButtons(Buttons value) {
        this.buttons = value;
    }
    
    /**
     * Gets the value of the shortcutEnter property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isShortcutEnter() {
        // An absent shortcutEnter attribute reads as false.
        if(shortcutEnter == null){
            return false;
        }
        else{
            return shortcutEnter;
        }
    }
    
    /**
     * Sets the value of the shortcutEnter property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setShortcutEnter(Boolean value) {
        this.shortcutEnter = value;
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
     * Gets the value of the textResource property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTextResource() {
        return textResource;
    }
    
    /**
     * Sets the value of the textResource property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTextResource(String value) {
        this.textResource = value;
    }
    
    /**
     * Gets the value of the title property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Sets the value of the title property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setTitle(String value) {
        this.title = value;
    }
    
    /**
     * Gets the value of the width property.
     * 
     * @return the width, 300 when not set
     * 
     */
    public int getWidth() {
        // An absent width reads as 300. setWidth(null) brings that default back, and the int
        // return means callers never see null.
        if(this.width == null){
            return 300;
        }
        return width;
    }
    
    /**
     * Sets the value of the width property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setWidth(Integer value) {
        this.width = value;
    }
    
    /**
     * Gets the value of the height property.
     * 
     * @return the height, 200 when not set
     * 
     */
    public int getHeight() {
        // An absent height reads as 200. setHeight(null) brings that default back.
        if(this.height == null){
            return 200;
        }
        return height;
    }
    
    /**
     * Sets the value of the height property.
     * 
     * @param value allowed object is {@link Integer }
     * 
     */
    public void setHeight(Integer value) {
        this.height = value;
    }
    
    /**
     * Gets the value of the formResultConf property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFormResultConf() {
        return formResultConf;
    }
    
    /**
     * Sets the value of the formResultConf property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFormResultConf(String value) {
        this.formResultConf = value;
    }
    
    /**
     * Gets the value of the formResultDownload property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFormResultDownload() {
        return formResultDownload;
    }
    
    /**
     * Sets the value of the formResultDownload property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFormResultDownload(String value) {
        this.formResultDownload = value;
    }
    
    /**
     * Gets the value of the formId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFormId() {
        return formId;
    }
    
    /**
     * Sets the value of the formId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFormId(String value) {
        this.formId = value;
    }
    
    /**
     * Gets the value of the helpId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHelpId() {
        return helpId;
    }
    
    /**
     * Sets the value of the helpId property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setHelpId(String value) {
        this.helpId = value;
    }
    
    /**
     * Gets the value of the formResetable property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isFormResetable() {
        // An absent form-resetable reads as false.
        if(formResetable == null){
            return false;
        }
        return formResetable;
    }
    
    /**
     * Sets the value of the formResetable property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setFormResetable(Boolean value) {
        this.formResetable = value;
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
     *         &lt;element ref="{}form-container"/&gt;
     *         &lt;element ref="{}advanced-container"/&gt;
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
        "formContainer",
        "advancedContainer"
    })
    public static class FormArea implements Serializable{


        private static final long serialVersionUID = 1L;
        
        @XmlElement(name = "form-container")
        protected FormArea.FormContainer       formContainer;
        @XmlElement(name = "advanced-container")
        protected FormArea.AdvancedContainer advancedContainer;

        // Unlike the other flags in this file, the two display-result attributes read as true when
        // absent.
        @XmlAttribute(name = "display-result-window")
        protected Boolean                      displayResultWindow;

        @XmlAttribute(name = "display-result-window-editable")
        protected Boolean                      displayResultWindowEditable;
        
        /**
         * Gets the value of the formContainer property.
         * 
         * @return possible object is {@link FormContainer }
         * 
         */
        public FormContainer getFormContainer() {
            return formContainer;
        }
        
        /**
         * Sets the value of the formContainer property.
         * 
         * @param value allowed object is {@link FormContainer }
         * 
         */
        public void setFormContainer(FormContainer value) {
            this.formContainer = value;
        }
        
        /**
         * Gets the value of the advancedContainer property.
         * 
         * @return possible object is {@link AdvancedContainer }
         * 
         */
        public AdvancedContainer getAdvancedContainer() {
            return advancedContainer;
        }
        
        /**
         * Sets the value of the advancedContainer property.
         * 
         * @param value allowed object is {@link AdvancedContainer }
         * 
         */
        public void setAdvancedContainer(AdvancedContainer value) {
            this.advancedContainer = value;
        }
        
        /**
         * Gets the value of the displayResultWindow property.
         * 
         * @return possible object is {@link Boolean }
         * 
         */
        public boolean isDisplayResultWindow() {
            // An absent display-result-window reads as true.
            if(displayResultWindow == null){
                return true;
            }
            return displayResultWindow;
        }
        
        /**
         * Sets the value of the displayResultWindow property.
         * 
         * @param value allowed object is {@link Boolean }
         * 
         */
        public void setDisplayResultWindow(Boolean value) {
            this.displayResultWindow = value;
        }
        
        /**
         * Gets the value of the displayResultWindowEditable property.
         * 
         * @return possible object is {@link Boolean }
         * 
         */
        public boolean isDisplayResultWindowEditable() {
            // An absent display-result-window-editable reads as true.
            if(displayResultWindowEditable == null){
                return true;
            }
            return displayResultWindowEditable;
        }
        
        /**
         * Sets the value of the displayResultWindowEditable property.
         * 
         * @param value allowed object is {@link Boolean }
         * 
         */
        public void setDisplayResultWindowEditable(Boolean value) {
            this.displayResultWindowEditable = value;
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
         *     &lt;extension base="{}form-container"&gt;
         *     &lt;/extension&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class FormContainer
            extends com.briviza.awn.binding.FormContainer implements Serializable
        {


            /**
             * This class adds no members, and all content comes from the top-level FormContainer.
             * The extends clause names that class by its full package because this nested class
             * has the same simple name and would otherwise refer to itself.
             */
            private static final long serialVersionUID = 1L;
            
        }
        
        /**
         * 
         * Advanced Area containing a Java Object of class advancedContainer.getClazz()
         * 
         * <p>
         * The following schema fragment specifies the expected content contained within this class.
         * 
         * <pre>
         * &lt;complexType&gt;
         *   &lt;complexContent&gt;
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
         *       &lt;attribute name="class" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" /&gt;
         *     &lt;/restriction&gt;
         *   &lt;/complexContent&gt;
         * &lt;/complexType&gt;
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class AdvancedContainer implements Serializable{


            private static final long serialVersionUID = 1L;
            
            /**
             * The XML attribute is named class, which is a Java keyword, so the field is named
             * clazz. The value is kept as a plain string, and nothing in this class loads or
             * checks it.
             */
            @XmlAttribute(name = "class", required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String clazz;
            
            /**
             * Gets the value of the clazz property.
             * 
             * @return possible object is {@link String }
             * 
             */
            public String getClazz() {
                return clazz;
            }
            
            /**
             * Sets the value of the clazz property.
             * 
             * @param value allowed object is {@link String }
             * 
             */
            public void setClazz(String value) {
                this.clazz = value;
            }
            
        }
        
    }
}
