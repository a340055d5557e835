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
 * 			  The variables element let us define all the variables.
 *                   
 * 
 * 

<pre>
&lt;element name="variables">
  &lt;complexType>
    &lt;sequence>
      &lt;element name="user">
        &lt;complexType>
          &lt;sequence>
            &lt;element name="categories">
              &lt;complexType>
                &lt;sequence>
                  &lt;element name="category" minOccurs="0" maxOccurs="unbounded">
                    &lt;complexType>
                      &lt;sequence>
                        &lt;element name="variable" minOccurs="0" maxOccurs="unbounded"/>
                        &lt;element name="application-variable-link" minOccurs="0" maxOccurs="unbounded"/>
                      &lt;/sequence>
                      &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
                      &lt;attribute name="cat-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
                    &lt;/complexType>
                  &lt;/element>
                &lt;/sequence>
              &lt;/complexType>
            &lt;/element>
            &lt;element name="dialogs">
              &lt;complexType>
                &lt;sequence>
                  &lt;element name="dialog" minOccurs="0" maxOccurs="unbounded">
                    &lt;complexType>
                      &lt;sequence>
                        &lt;element name="variable-reference" maxOccurs="unbounded"/>
                      &lt;/sequence>
                      &lt;attribute name="system-dialog" use="required" type="{urn:airbus-adoc:awn}system-dialogs" />
                    &lt;/complexType>
                  &lt;/element>
                &lt;/sequence>
              &lt;/complexType>
            &lt;/element>
          &lt;/sequence>
        &lt;/complexType>
      &lt;/element>
      &lt;element name="gui">
        &lt;complexType>
          &lt;sequence>
            &lt;element name="variable" maxOccurs="unbounded">
              &lt;complexType>
                &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
                &lt;attribute name="gui-property" use="required" type="{urn:airbus-adoc:awn}gui-property" />
              &lt;/complexType>
            &lt;/element>
          &lt;/sequence>
        &lt;/complexType>
      &lt;/element>
      &lt;element name="app">
        &lt;complexType>
          &lt;sequence>
            &lt;element name="variable" maxOccurs="unbounded">
              &lt;complexType>
                &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
                &lt;attribute name="app-property" use="required" type="{urn:airbus-adoc:awn}app-property" />
              &lt;/complexType>
            &lt;/element>
          &lt;/sequence>
        &lt;/complexType>
      &lt;/element>
    &lt;/sequence>
    &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}integer" />
  &lt;/complexType>
&lt;/element>
</pre>
* 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "user",
    "gui",
    "app"
})
@XmlRootElement(name = "variables")
public class Variables
    implements Serializable
{

    // The whole tree is serialized together with this root. Every nested type and every referenced
    // type must therefore stay Serializable, or writing the root fails with
    // NotSerializableException.
    private static final long serialVersionUID = 1L;
    // Elements are written in propOrder sequence: user, then gui, then app. This matches the
    // schema sequence, so reordering propOrder yields documents the schema rejects. All three are
    // required, but each stays null when absent and no validation is set.
    @XmlElement(required = true)
    protected Variables.User user;
    @XmlElement(required = true)
    protected Variables.Gui gui;
    @XmlElement(required = true)
    protected Variables.App app;
    // Optional and without a schema default, so null means absent. There is no getter fallback,
    // and callers must handle null before unboxing.
    @XmlAttribute
    protected Integer version;

    /**
     * Gets the value of the user property.
     * 
     * @return
     *     possible object is
     *     {@link Variables.User }
     *     
     */
    public Variables.User getUser() {
        return user;
    }

    /**
     * Sets the value of the user property.
     * 
     * @param value
     *     allowed object is
     *     {@link Variables.User }
     *     
     */
    public void setUser(Variables.User value) {
        this.user = value;
    }

    /**
     * Gets the value of the gui property.
     * 
     * @return
     *     possible object is
     *     {@link Variables.Gui }
     *     
     */
    public Variables.Gui getGui() {
        return gui;
    }

    /**
     * Sets the value of the gui property.
     * 
     * @param value
     *     allowed object is
     *     {@link Variables.Gui }
     *     
     */
    public void setGui(Variables.Gui value) {
        this.gui = value;
    }

    /**
     * Gets the value of the app property.
     * 
     * @return
     *     possible object is
     *     {@link Variables.App }
     *     
     */
    public Variables.App getApp() {
        return app;
    }

    /**
     * Sets the value of the app property.
     * 
     * @param value
     *     allowed object is
     *     {@link Variables.App }
     *     
     */
    public void setApp(Variables.App value) {
        this.app = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setVersion(Integer value) {
        this.version = value;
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
     *       &lt;sequence>
     *         &lt;element name="variable" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *             &lt;attribute name="app-property" use="required" type="{urn:airbus-adoc:awn}app-property" />
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "variable"
    })
    public static class App
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // This field has no annotation, so the element name comes from the field name and is
        // qualified with the package namespace. Renaming the field renames the element.
        protected List<Variables.App.Variable> variable;

        /**
         * Gets the value of the variable property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the variable property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getVariable().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Variables.App.Variable }
         * 
         * 
         */
        public List<Variables.App.Variable> getVariable() {
            // Created on first access and never null afterwards. The schema requires at least one
            // variable, so marshalling an empty list produces an app element that schema
            // validation rejects.
            if (variable == null) {
                variable = new ArrayList<Variables.App.Variable>();
            }
            return this.variable;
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
         *       &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="app-property" use="required" type="{urn:airbus-adoc:awn}app-property" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Variable
            implements Serializable
        {

            private static final long serialVersionUID = 1L;
            @XmlAttribute(name = "var-name", required = true)
            protected String varName;
            /**
             * The schema type app-property is bound to ApplicationProperty. The attribute text
             * must therefore be a value that type accepts.
             */
            @XmlAttribute(name = "app-property", required = true)
            protected ApplicationProperty appProperty;

            /**
             * Gets the value of the varName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getVarName() {
                return varName;
            }

            /**
             * Sets the value of the varName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setVarName(String value) {
                this.varName = value;
            }

            /**
             * Gets the value of the appProperty property.
             * 
             * @return
             *     possible object is
             *     {@link ApplicationProperty }
             *     
             */
            public ApplicationProperty getAppProperty() {
                return appProperty;
            }

            /**
             * Sets the value of the appProperty property.
             * 
             * @param value
             *     allowed object is
             *     {@link ApplicationProperty }
             *     
             */
            public void setAppProperty(ApplicationProperty value) {
                this.appProperty = value;
            }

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
     *       &lt;sequence>
     *         &lt;element name="variable" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *             &lt;attribute name="gui-property" use="required" type="{urn:airbus-adoc:awn}gui-property" />
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "variable"
    })
    public static class Gui
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // Unannotated like App.variable, so the element name is "variable" in the package
        // namespace and follows the field name.
        protected List<Variables.Gui.Variable> variable;

        /**
         * Gets the value of the variable property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the variable property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getVariable().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Variables.Gui.Variable }
         * 
         * 
         */
        public List<Variables.Gui.Variable> getVariable() {
            // Created on first access and never null afterwards. The schema requires at least one
            // variable here too, so an empty list gives a gui element that validation rejects.
            if (variable == null) {
                variable = new ArrayList<Variables.Gui.Variable>();
            }
            return this.variable;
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
         *       &lt;attribute name="var-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="gui-property" use="required" type="{urn:airbus-adoc:awn}gui-property" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Variable
            implements Serializable
        {

            private static final long serialVersionUID = 1L;
            @XmlAttribute(name = "var-name", required = true)
            protected String varName;
            /**
             * The schema type gui-property is bound to GuiProperty. Only text that type accepts
             * fits here.
             */
            @XmlAttribute(name = "gui-property", required = true)
            protected GuiProperty guiProperty;

            /**
             * Gets the value of the varName property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getVarName() {
                return varName;
            }

            /**
             * Sets the value of the varName property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setVarName(String value) {
                this.varName = value;
            }

            /**
             * Gets the value of the guiProperty property.
             * 
             * @return
             *     possible object is
             *     {@link GuiProperty }
             *     
             */
            public GuiProperty getGuiProperty() {
                return guiProperty;
            }

            /**
             * Sets the value of the guiProperty property.
             * 
             * @param value
             *     allowed object is
             *     {@link GuiProperty }
             *     
             */
            public void setGuiProperty(GuiProperty value) {
                this.guiProperty = value;
            }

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
     *       &lt;sequence>
     *         &lt;element name="categories">
     *           &lt;complexType>
     *             &lt;sequence>
     *               &lt;element name="category" minOccurs="0" maxOccurs="unbounded">
     *                 &lt;complexType>
     *                   &lt;sequence>
     *                     &lt;element name="variable" minOccurs="0" maxOccurs="unbounded"/>
     *                     &lt;element name="application-variable-link" minOccurs="0" maxOccurs="unbounded"/>
     *                   &lt;/sequence>
     *                   &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                   &lt;attribute name="cat-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *                 &lt;/complexType>
     *               &lt;/element>
     *             &lt;/sequence>
     *           &lt;/complexType>
     *         &lt;/element>
     *         &lt;element name="dialogs">
     *           &lt;complexType>
     *             &lt;sequence>
     *               &lt;element name="dialog" minOccurs="0" maxOccurs="unbounded">
     *                 &lt;complexType>
     *                   &lt;sequence>
     *                     &lt;element name="variable-reference" maxOccurs="unbounded"/>
     *                   &lt;/sequence>
     *                   &lt;attribute name="system-dialog" use="required" type="{urn:airbus-adoc:awn}system-dialogs" />
     *                 &lt;/complexType>
     *               &lt;/element>
     *             &lt;/sequence>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "categories",
        "dialogs"
    })
    public static class User
        implements Serializable
    {

        private static final long serialVersionUID = 1L;
        // categories is written before dialogs, as in the schema sequence. Both are required, but
        // each stays null when missing and no validation is set.
        @XmlElement(required = true)
        protected Variables.User.Categories categories;
        @XmlElement(required = true)
        protected Variables.User.Dialogs dialogs;

        /**
         * Gets the value of the categories property.
         * 
         * @return
         *     possible object is
         *     {@link Variables.User.Categories }
         *     
         */
        public Variables.User.Categories getCategories() {
            return categories;
        }

        /**
         * Sets the value of the categories property.
         * 
         * @param value
         *     allowed object is
         *     {@link Variables.User.Categories }
         *     
         */
        public void setCategories(Variables.User.Categories value) {
            this.categories = value;
        }

        /**
         * Gets the value of the dialogs property.
         * 
         * @return
         *     possible object is
         *     {@link Variables.User.Dialogs }
         *     
         */
        public Variables.User.Dialogs getDialogs() {
            return dialogs;
        }

        /**
         * Sets the value of the dialogs property.
         * 
         * @param value
         *     allowed object is
         *     {@link Variables.User.Dialogs }
         *     
         */
        public void setDialogs(Variables.User.Dialogs value) {
            this.dialogs = value;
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
         *       &lt;sequence>
         *         &lt;element name="category" minOccurs="0" maxOccurs="unbounded">
         *           &lt;complexType>
         *             &lt;sequence>
         *               &lt;element name="variable" minOccurs="0" maxOccurs="unbounded"/>
         *               &lt;element name="application-variable-link" minOccurs="0" maxOccurs="unbounded"/>
         *             &lt;/sequence>
         *             &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *             &lt;attribute name="cat-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "category"
        })
        public static class Categories
            implements Serializable
        {

            private static final long serialVersionUID = 1L;
            // Each entry is a category element in the package namespace. The schema allows zero
            // entries, so an empty list marshals to an empty categories element.
            protected List<Variables.User.Categories.Category> category;

            /**
             * Gets the value of the category property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the category property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getCategory().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Variables.User.Categories.Category }
             * 
             * 
             */
            public List<Variables.User.Categories.Category> getCategory() {
                // Created on first access and never null afterwards. Changes to the returned list
                // are the only way to change the categories.
                if (category == null) {
                    category = new ArrayList<Variables.User.Categories.Category>();
                }
                return this.category;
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
             *       &lt;sequence>
             *         &lt;element name="variable" minOccurs="0" maxOccurs="unbounded"/>
             *         &lt;element name="application-variable-link" minOccurs="0" maxOccurs="unbounded"/>
             *       &lt;/sequence>
             *       &lt;attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="cat-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "variable",
                "applicationVariableLink"
            })
            public static class Category
                implements Serializable
            {

                private static final long serialVersionUID = 1L;
                // Here the simple name Variable resolves to the nested Category.Variable, which
                // shadows App.Variable and Gui.Variable. It extends VariableType, so each entry
                // carries the full variable description rather than a var-name and property pair.
                protected List<Variable> variable;
                // propOrder writes every variable element before every application-variable-link,
                // whatever the order objects were added in. A document that interleaves the two
                // kinds does not keep that interleaving on a round trip.
                @XmlElement(name = "application-variable-link")
                protected List<Variables.User.Categories.Category.ApplicationVariableLink> applicationVariableLink;
                // title and cat-name are required by the schema. Both are plain strings and are
                // not checked here.
                @XmlAttribute(required = true)
                protected String title;
                @XmlAttribute(name = "cat-name", required = true)
                protected String catName;

                /**
                 * Gets the value of the variable property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the variable property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getVariable().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Variables.User.Categories.Category.Variable }
                 * 
                 * 
                 */
                public List<Variable> getVariable() {
                    // Created on first access and never null afterwards. The schema allows zero
                    // variables in a category.
                    if (variable == null) {
                        variable = new ArrayList<Variable>();
                    }
                    return this.variable;
                }

                /**
                 * Gets the value of the applicationVariableLink property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the applicationVariableLink property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getApplicationVariableLink().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Variables.User.Categories.Category.ApplicationVariableLink }
                 * 
                 * 
                 */
                public List<Variables.User.Categories.Category.ApplicationVariableLink> getApplicationVariableLink() {
                    // Created on first access and never null afterwards. The schema allows zero
                    // links, so an empty list writes no application-variable-link elements.
                    if (applicationVariableLink == null) {
                        applicationVariableLink = new ArrayList<Variables.User.Categories.Category.ApplicationVariableLink>();
                    }
                    return this.applicationVariableLink;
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
                 * Gets the value of the catName property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getCatName() {
                    return catName;
                }

                /**
                 * Sets the value of the catName property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setCatName(String value) {
                    this.catName = value;
                }


                /**
                 * <p>Java class for anonymous complex type.
                 * 
                 * <p>The following schema fragment specifies the expected content contained within this class.
                 * 
                 * <pre>
                 * &lt;complexType>
                 *   &lt;complexContent>
                 *     &lt;extension base="{urn:airbus-adoc:awn}variableType">
                 *       &lt;attribute name="application-variable" use="required" />
                 *     &lt;/extension>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class ApplicationVariableLink
                    extends VariableType
                    implements Serializable
                {

                    private static final long serialVersionUID = 1L;
                    /**
                     * This attribute is added on top of every attribute and the enum-val list
                     * inherited from VariableType. The schema fragment names no type for it, yet
                     * it binds to ApplicationVariable.
                     */
                    @XmlAttribute(name = "application-variable", required = true)
                    protected ApplicationVariable applicationVariable;

                    /**
                     * Gets the value of the applicationVariable property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link ApplicationVariable }
                     *     
                     */
                    public ApplicationVariable getApplicationVariable() {
                        return applicationVariable;
                    }

                    /**
                     * Sets the value of the applicationVariable property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link ApplicationVariable }
                     *     
                     */
                    public void setApplicationVariable(ApplicationVariable value) {
                        this.applicationVariable = value;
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
                 *     &lt;extension base="{urn:airbus-adoc:awn}variableType">
                 *     &lt;/extension>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class Variable
                    extends VariableType
                    implements Serializable
                {

                    /**
                     * Adds no members. The subclass gives the variable element its own class while
                     * sharing every field with VariableType, and VariableType lists it in
                     * XmlSeeAlso.
                     */
                    private static final long serialVersionUID = 1L;

                }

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
         *       &lt;sequence>
         *         &lt;element name="dialog" minOccurs="0" maxOccurs="unbounded">
         *           &lt;complexType>
         *             &lt;sequence>
         *               &lt;element name="variable-reference" maxOccurs="unbounded"/>
         *             &lt;/sequence>
         *             &lt;attribute name="system-dialog" use="required" type="{urn:airbus-adoc:awn}system-dialogs" />
         *           &lt;/complexType>
         *         &lt;/element>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "dialog"
        })
        public static class Dialogs
            implements Serializable
        {

            private static final long serialVersionUID = 1L;
            // The schema allows zero dialog elements inside dialogs.
            protected List<Variables.User.Dialogs.Dialog> dialog;

            /**
             * Gets the value of the dialog property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the dialog property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getDialog().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Variables.User.Dialogs.Dialog }
             * 
             * 
             */
            public List<Variables.User.Dialogs.Dialog> getDialog() {
                // Created on first access and never null afterwards.
                if (dialog == null) {
                    dialog = new ArrayList<Variables.User.Dialogs.Dialog>();
                }
                return this.dialog;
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
             *       &lt;sequence>
             *         &lt;element name="variable-reference" maxOccurs="unbounded"/>
             *       &lt;/sequence>
             *       &lt;attribute name="system-dialog" use="required" type="{urn:airbus-adoc:awn}system-dialogs" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "variableReference"
            })
            public static class Dialog
                implements Serializable
            {

                private static final long serialVersionUID = 1L;
                // The schema requires at least one variable-reference. An empty list marshals to a
                // dialog element that schema validation rejects.
                @XmlElement(name = "variable-reference", required = true)
                protected List<Variables.User.Dialogs.Dialog.VariableReference> variableReference;
                // The schema type system-dialogs is bound to SystemDialogs.
                @XmlAttribute(name = "system-dialog", required = true)
                protected SystemDialogs systemDialog;

                /**
                 * Gets the value of the variableReference property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the variableReference property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getVariableReference().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link Variables.User.Dialogs.Dialog.VariableReference }
                 * 
                 * 
                 */
                public List<Variables.User.Dialogs.Dialog.VariableReference> getVariableReference() {
                    // Created on first access and never null afterwards. The order of entries is
                    // kept on marshalling.
                    if (variableReference == null) {
                        variableReference = new ArrayList<Variables.User.Dialogs.Dialog.VariableReference>();
                    }
                    return this.variableReference;
                }

                // Returns the raw field, so the result is null when the attribute was missing and
                // no validation ran.
                public SystemDialogs getSystemDialog() {
                    return systemDialog;
                }

                /**
                 * Sets the value of the systemDialog property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link SystemDialogs }
                 *     
                 */
                public void setSystemDialog(SystemDialogs value) {
                    this.systemDialog = value;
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
                 *       &lt;attribute name="cat-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
                 *       &lt;attribute name="var-name" type="{http://www.w3.org/2001/XMLSchema}string" />
                 *       &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
                 *     &lt;/restriction>
                 *   &lt;/complexContent>
                 * &lt;/complexType>
                 * </pre>
                 * 
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "")
                public static class VariableReference
                    implements Serializable
                {

                    private static final long serialVersionUID = 1L;
                    /**
                     * cat-name is required, while var-name is optional. Code reading a reference
                     * must handle a null varName.
                     */
                    @XmlAttribute(name = "cat-name", required = true)
                    protected String catName;
                    @XmlAttribute(name = "var-name")
                    protected String varName;
                    /**
                     * Null means the attribute was absent. Unlike the other boolean flags in this
                     * package, isEditable reads null as true, and the schema fragment gives no
                     * default.
                     */
                    @XmlAttribute
                    protected Boolean editable;

                    /**
                     * Gets the value of the catName property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getCatName() {
                        return catName;
                    }

                    /**
                     * Sets the value of the catName property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setCatName(String value) {
                        this.catName = value;
                    }

                    /**
                     * Gets the value of the varName property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getVarName() {
                        return varName;
                    }

                    /**
                     * Sets the value of the varName property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setVarName(String value) {
                        this.varName = value;
                    }

                    /**
                     * Gets the value of the editable property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link Boolean }
                     *     
                     */
                    public boolean isEditable() {
                        // An absent or null value reads as editable. Only an explicit false turns
                        // editing off.
                        if (editable == null) {
                            return true;
                        } else {
                            return editable;
                        }
                    }

                    /**
                     * Sets the value of the editable property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link Boolean }
                     *     
                     */
                    public void setEditable(Boolean value) {
                        this.editable = value;
                    }

                }

            }

        }

    }

}
