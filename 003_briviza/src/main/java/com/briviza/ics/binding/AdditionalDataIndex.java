package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element additional-data-index. The tree nests Container, then AdditionalData, then Key.
 * Each level is a list that keeps document order and duplicates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
  "container"
})
@XmlRootElement(name = "additional-data-index")
public class AdditionalDataIndex {

    // required=true does not stop an input with no container elements from unmarshalling. The list
    // is then empty or null until getContainer() is called.
    @XmlElement(required = true)
    protected List<Container> container;

    /**
     * Gets the value of the container property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the container property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContainer().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Container }
     * 
     * 
     */
    public List<Container> getContainer() {
        // Created on first access so callers can always add to the result. An empty list writes no
        // container elements.
        if (container == null) {
            container = new ArrayList<Container>();
        }
        return this.container;
    }

    // One container element. Its name attribute is required in the schema, but a missing one
    // simply leaves the field null.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
      "additionalData"
    })
    public static class Container {

        // The XML element name additional-data differs from the Java field name, so renaming the
        // field does not change the XML.
        @XmlElement(name = "additional-data", required = true)
        protected List<AdditionalData> additionalData;
        @XmlAttribute(required = true)
        protected String name;

        /**
         * Gets the value of the additionalData property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the additionalData property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAdditionalData().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AdditionalData }
         * 
         * 
         */
        public List<AdditionalData> getAdditionalData() {
            // Created on first access, so the getter never returns null.
            if (additionalData == null) {
                additionalData = new ArrayList<AdditionalData>();
            }
            return this.additionalData;
        }

        /**
         * Obtient la valeur de la propriété name.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * Définit la valeur de la propriété name.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }


        // One additional-data element. The XML attribute node-name is hyphenated, unlike the Java
        // property nodeName.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
          "key"
        })
        public static class AdditionalData {

            @XmlElement(required = true)
            protected List<Key> key;
            @XmlAttribute(name = "node-name", required = true)
            protected String nodeName;

            /**
             * Gets the value of the key property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the key property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getKey().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Key }
             * 
             * 
             */
            public List<Key> getKey() {
                // Created on first access, so the getter never returns null.
                if (key == null) {
                    key = new ArrayList<Key>();
                }
                return this.key;
            }

            /**
             * Obtient la valeur de la propriété nodeName.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getNodeName() {
                return nodeName;
            }

            /**
             * Définit la valeur de la propriété nodeName.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setNodeName(String value) {
                this.nodeName = value;
            }


            // One key element. propOrder requires condition to come before value on output.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
              "condition",
              "value"
            })
            public static class Key {

                // No annotation, but FIELD access still binds it as an optional element named
                // condition. It is null when absent.
                protected String condition;
                // Marked required; without validation a missing value element leaves this null.
                @XmlElement(required = true)
                protected String value;
                @XmlAttribute(required = true)
                protected String name;

                /**
                 * Obtient la valeur de la propriété condition.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getCondition() {
                    return condition;
                }

                /**
                 * Définit la valeur de la propriété condition.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setCondition(String value) {
                    this.condition = value;
                }

                /**
                 * Obtient la valeur de la propriété value.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getValue() {
                    return value;
                }

                /**
                 * Définit la valeur de la propriété value.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                /**
                 * Obtient la valeur de la propriété name.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getName() {
                    return name;
                }

                /**
                 * Définit la valeur de la propriété name.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setName(String value) {
                    this.name = value;
                }

            }

        }

    }

}
