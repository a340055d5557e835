/*
 * Binds the attributes-full-text-indexation settings element with JAXB field access, in two
 * levels: a list of containers, each naming an element and holding its own list of attribute
 * names. Both lists keep document order, and repeated names are kept as they appear.
 */
package com.briviza.pdom.configuration.indexconfiguration.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The attributes whose values enter the full-text index, per containing element.
 *
 * <pre>
 * &lt;attributes-full-text-indexation>
 *   &lt;container name="...">
 *     &lt;attribute name="..."/>
 *   &lt;/container>
 * &lt;/attributes-full-text-indexation>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "container" })
@XmlRootElement(name = "attributes-full-text-indexation")
public class AttributesFullTextIndexation
{
    @XmlElement(required = true)
    protected List<Container> container;

    // Returns the list that unmarshalling filled, or a new empty one stored in the field, so
    // additions made by the caller are kept.
    public List<Container> getContainer()
    {
        if (container == null)
        {
            container = new ArrayList<Container>();
        }
        return this.container;
    }

    /**
     * An element and its indexed attributes.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class Container
    {
        @XmlElement(required = true)
        protected List<Container.Attribute> attribute;

        @XmlAttribute(name = "name", required = true)
        protected String name;

        // Uses the same lazy creation as the outer list, per container: a container with no
        // attribute children yields an empty, writable list.
        public List<Container.Attribute> getAttribute()
        {
            if (attribute == null)
            {
                attribute = new ArrayList<Container.Attribute>();
            }
            return this.attribute;
        }

        // Marked required in the schema, yet JAXB does not enforce that while unmarshalling, so
        // this can be null.
        public String getName()
        {
            return name;
        }

        /**
         * One attribute, by name.
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Attribute
        {
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public String getName()
            {
                return name;
            }
        }
    }
}
