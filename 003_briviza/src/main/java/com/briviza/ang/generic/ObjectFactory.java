package com.briviza.ang.generic;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.briviza.ang.generic package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _PubDescriptor_QNAME = new QName(
			"urn:airbus-adoc:types", "pub-descriptor");
	private final static QName _Attribute_QNAME = new QName(
			"urn:airbus-adoc:types", "attribute");
	private final static QName _Decoration_QNAME = new QName(
			"urn:airbus-adoc:types", "decoration");
	private final static QName _Link_QNAME = new QName("urn:airbus-adoc:types",
			"link");
	private final static QName _Document_QNAME = new QName(
			"urn:airbus-adoc:types", "document");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: com.briviza.ang.generic
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Link.Publication }
	 * 
	 */
	public Link.Publication createLinkPublication() {
		// The no-argument factories return new, empty objects. Lists inside them are created
		// lazily by their getters.
		return new Link.Publication();
	}

	/**
	 * Create an instance of {@link Document.Stylesheet }
	 * 
	 */
	public Document.Stylesheet createDocumentStylesheet() {
		return new Document.Stylesheet();
	}

	/**
	 * Create an instance of {@link Link.Url }
	 * 
	 */
	public Link.Url createLinkUrl() {
		return new Link.Url();
	}

	/**
	 * Create an instance of {@link PubDescriptor.Key }
	 * 
	 */
	public PubDescriptor.Key createPubDescriptorKey() {
		return new PubDescriptor.Key();
	}

	/**
	 * Create an instance of {@link LinkGroup }
	 * 
	 */
	public LinkGroup createLinkGroup() {
		return new LinkGroup();
	}

	/**
	 * Create an instance of {@link Link.AirlineAttachment }
	 * 
	 */
	public Link.AirlineAttachment createLinkAirlineAttachment() {
		return new Link.AirlineAttachment();
	}

	/**
	 * Create an instance of {@link Attribute }
	 * 
	 */
	public Attribute createAttribute() {
		return new Attribute();
	}

	/**
	 * Create an instance of {@link PubDescriptor }
	 * 
	 */
	public PubDescriptor createPubDescriptor() {
		return new PubDescriptor();
	}

	/**
	 * Create an instance of {@link ClassDescriptor }
	 * 
	 */
	public ClassDescriptor createClassDescriptor() {
		return new ClassDescriptor();
	}

	/**
	 * Create an instance of {@link Link.AsynchronousLink }
	 * 
	 */
	public Link.AsynchronousLink createLinkAsynchronousLink() {
		return new Link.AsynchronousLink();
	}

	/**
	 * Create an instance of {@link Link }
	 * 
	 */
	public Link createLink() {
		return new Link();
	}

	/**
	 * Create an instance of {@link Container }
	 * 
	 */
	public Container createContainer() {
		return new Container();
	}

	/**
	 * Create an instance of {@link ClassDescriptor.Attr }
	 * 
	 */
	public ClassDescriptor.Attr createClassDescriptorAttr() {
		return new ClassDescriptor.Attr();
	}

	/**
	 * Create an instance of {@link Link.Blob.StylesheetForPrint }
	 * 
	 */
	public Link.Blob.StylesheetForPrint createLinkBlobStylesheetForPrint() {
		return new Link.Blob.StylesheetForPrint();
	}

	/**
	 * Create an instance of {@link Link.SearchForm }
	 * 
	 */
	public Link.SearchForm createLinkSearchForm() {
		return new Link.SearchForm();
	}

	/**
	 * Create an instance of {@link Document.ScrollTo }
	 * 
	 */
	public Document.ScrollTo createDocumentScrollTo() {
		return new Document.ScrollTo();
	}

	/**
	 * Create an instance of {@link Link.Blob }
	 * 
	 */
	public Link.Blob createLinkBlob() {
		return new Link.Blob();
	}

	/**
	 * Create an instance of {@link Decoration }
	 * 
	 */
	public Decoration createDecoration() {
		return new Decoration();
	}

	/**
	 * Create an instance of {@link Document }
	 * 
	 */
	public Document createDocument() {
		return new Document();
	}

	/**
	 * Create an instance of {@link Link.Mark }
	 * 
	 */
	public Link.Mark createLinkMark() {
		return new Link.Mark();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link PubDescriptor }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "pub-descriptor")
	public JAXBElement<PubDescriptor> createPubDescriptor(PubDescriptor value) {
		// Wraps the value as the global pub-descriptor element. The null scope marks it as global
		// rather than local to a type.
		return new JAXBElement<PubDescriptor>(_PubDescriptor_QNAME,
				PubDescriptor.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Attribute }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "attribute")
	public JAXBElement<Attribute> createAttribute(Attribute value) {
		// Needed whenever an Attribute is marshalled as a root element, because Attribute carries
		// no root element name of its own.
		return new JAXBElement<Attribute>(_Attribute_QNAME, Attribute.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}
	 * {@link Decoration }{@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "decoration")
	public JAXBElement<Decoration> createDecoration(Decoration value) {
		return new JAXBElement<Decoration>(_Decoration_QNAME, Decoration.class,
				null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Link }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "link")
	public JAXBElement<Link> createLink(Link value) {
		// Wraps a Link as the global link element, which is the usual way to marshal or unmarshal
		// it at the root.
		return new JAXBElement<Link>(_Link_QNAME, Link.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Document }
	 * {@code >}}
	 * 
	 */
	@XmlElementDecl(namespace = "urn:airbus-adoc:types", name = "document")
	public JAXBElement<Document> createDocument(Document value) {
		// Same as above for document, which Link also references as its document target.
		return new JAXBElement<Document>(_Document_QNAME, Document.class, null,
				value);
	}

}
