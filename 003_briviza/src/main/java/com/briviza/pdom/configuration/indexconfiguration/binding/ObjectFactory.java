package com.briviza.pdom.configuration.indexconfiguration.binding;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * com.briviza.pdom.configuration.indexconfiguration package. <p>An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing
 * the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.briviza.pdom.configuration.indexconfiguration
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link AttributesFullTextIndexation }
     * 
     */
    public AttributesFullTextIndexation createAttributeFullTextIndexation()
    {
        // The method name is singular but the type is plural. Callers must use this spelling.
        return new AttributesFullTextIndexation();
    }

    /**
     * Create an instance of {@link AttributeValueCaseInsensitivity }
     * 
     */
    public AttributeValueCaseInsensitivity createAttributeValueCaseInsensitivity()
    {
        return new AttributeValueCaseInsensitivity();
    }

    /**
     * Create an instance of {@link AttributeValueCaseInsensitivity.Attribute }
     * 
     */
    public AttributeValueCaseInsensitivity.Attribute createAttributeValueCaseInsensitivityAttribute()
    {
        // Attribute is a nested static type, so it is built through its outer class name.
        return new AttributeValueCaseInsensitivity.Attribute();
    }

    /**
     * Create an instance of {@link Exclusion }
     * 
     */
    public Exclusion createExclusion()
    {
        // Each factory method returns a fresh, empty instance. List properties stay null until
        // their getters are first called.
        return new Exclusion();
    }

    /**
     * Create an instance of {@link Exclusions }
     * 
     */
    public Exclusions createExclusions()
    {
        // JAXBContext built from this package finds this @XmlRegistry class. The return types of
        // these methods bring the bound classes into the context.
        return new Exclusions();
    }

    /**
     * Create an instance of {@link TextExclusion }
     * 
     */
    public TextExclusion createTextExclusion()
    {
        return new TextExclusion();
    }

    /**
     * Create an instance of {@link TextExclusions }
     * 
     */
    public TextExclusions createTextExclusions()
    {
        return new TextExclusions();
    }

}
