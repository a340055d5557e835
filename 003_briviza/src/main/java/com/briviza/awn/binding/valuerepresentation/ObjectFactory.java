package com.briviza.awn.binding.valuerepresentation;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.briviza.awn.binding.valuerepresentation package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.briviza.awn.binding.valuerepresentation
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Value }
     * 
     */
    public Value createValue() {
        // JAXB finds the classes through this registry. Each factory method returns a fresh
        // instance with no fields set, so a Value's required string representation starts as null.
        return new Value();
    }

    /**
     * Create an instance of {@link Text }
     * 
     */
    public Text createText() {
        return new Text();
    }

    /**
     * Create an instance of {@link Element }
     * 
     */
    public Element createElement() {
        return new Element();
    }

    /**
     * Create an instance of {@link CdataSection }
     * 
     */
    public CdataSection createCdataSection() {
        return new CdataSection();
    }

    /**
     * Create an instance of {@link ValueRepresentation }
     * 
     */
    public ValueRepresentation createValueRepresentation() {
        return new ValueRepresentation();
    }

    /**
     * Create an instance of {@link Node.Attributes }
     * 
     */
    public Node.Attributes createNodeAttributes() {
        // Attributes is nested in Node, so its factory name joins both names.
        return new Node.Attributes();
    }

    /**
     * Create an instance of {@link Document }
     * 
     */
    public Document createDocument() {
        return new Document();
    }

    /**
     * Create an instance of {@link Node }
     * 
     */
    public Node createNode() {
        // Node, CharacterData and ValueRepresentation are concrete, so bare base instances can be
        // created and marshalled too.
        return new Node();
    }

    /**
     * Create an instance of {@link ContainerRepresentation }
     * 
     */
    public ContainerRepresentation createContainerRepresentation() {
        return new ContainerRepresentation();
    }

    /**
     * Create an instance of {@link CharacterData }
     * 
     */
    public CharacterData createCharacterData() {
        return new CharacterData();
    }

    /**
     * Create an instance of {@link Attr }
     * 
     */
    public Attr createAttr() {
        return new Attr();
    }

}
