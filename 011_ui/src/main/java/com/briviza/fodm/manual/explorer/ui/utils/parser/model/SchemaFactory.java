/*
 * Parses a DTD file with the MSV DTD scanner and fills a Schema with one Element per declared
 * element, its allowed children with their occurrence text, and its attributes. The scanner calls
 * the listener in declaration order: startContentModel creates the current element, childElement
 * and mixedElement add to it, and attributeDecl attaches each attribute to an element already seen
 * or parks it in a map that is merged once parsing ends.
 */
package com.briviza.fodm.manual.explorer.ui.utils.parser.model;

import com.sun.msv.scanner.dtd.DTDEventListener;
import com.sun.msv.scanner.dtd.DTDParser;
import com.sun.msv.scanner.dtd.InputEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class SchemaFactory {

	/**
	 * Fills and returns the schema object it is given; dtdFile is treated as a filesystem path
	 * because it is turned into a file URI. Elements already in the schema stay unless the DTD
	 * declares the same name.
	 */
	public static Schema fillSchema(Schema schema,String dtdFile) throws IOException, SAXException {

		// attributes declared before their element, added once parsing is done
		final Map<String,List<Attribute>> temp = new HashMap<String, List<Attribute>>();
		
		DTDParser parser = new DTDParser();
		parser.setDtdHandler(new DTDEventListener() {

			// Depth of nested model groups, raised and lowered around each group.
			private int indent = 0;
			private Element currentElement = null;
			public void startModelGroup() throws SAXException {
				indent++;
			}

			public void endModelGroup(short occurence) throws SAXException {
				indent--;
			}

			// Each content model start makes a new current element; content type codes 1, 3, 0 and
			// 2 become ANY, CHILDREN, EMPTY and MIXED, and any other code leaves the text empty.
			public void startContentModel(String elementName, short contentModelType) throws SAXException {
				for (int i = 0; i < indent; i++) {
				}
				String content = "";
				if (contentModelType == 1)	content = "ANY";
				if (contentModelType == 3) content = "CHILDREN";
				if (contentModelType == 0)	content = "EMPTY";
				if (contentModelType == 2)	content = "MIXED";
				if ((elementName!=null) && (!elementName.isEmpty())){
					currentElement = new Element();
					currentElement.setName(elementName);
					currentElement.setContent(content);
					// A name declared twice replaces the first Element, together with the children
					// and attributes already gathered for it.
					schema.getElements().put(elementName, currentElement);
				}
			}

			public void endContentModel(String elementName, short occurence) throws SAXException {
				String occurenceText = "";
				if (occurence == 3)
					occurenceText = "1 -> 1";
				if (occurence == 1)
					occurenceText = "1 -> *";
				if (occurence == 0)
					occurenceText = "0 -> *";
				if (occurence == 2)
					occurenceText = "0 -> 1";
			}

			public void mixedElement(String elementName) throws SAXException {
								
				// Mixed content carries no occurrence, so each child name is recorded with the
				// text 1.
				currentElement.getChildren().put(elementName, "1");
			}

			public void childElement(String elementName,short occurence) throws SAXException {
				String occurenceText = "";
				if (occurence == 3)occurenceText = "1 -> 1";
				if (occurence == 1)occurenceText = "1 -> *";
				if (occurence == 0)occurenceText = "0 -> *";
				if (occurence == 2)occurenceText = "0 -> 1";

				// Children are keyed by name, so a child named twice in one model keeps only its
				// last text: seen first with code 3 (1 -> 1) and then with code 0, it ends as 0 ->
				// *. An unknown code stores an empty string.
				currentElement.getChildren().put(elementName, occurenceText);
			}

			public void connector(short connector) throws SAXException {
			}

			public void startCDATA() throws SAXException {
			}

			public void characters(char[] buffer, int start, int length)	throws SAXException {
			}

			public void endCDATA() throws SAXException {
			}

			public void warning(SAXParseException exception) throws SAXException {
			}

			public void processingInstruction(String target, String data) throws SAXException {
			}

			public void notationDecl(String name, String publicId, String systemId) throws SAXException {
			}

			public void error(SAXParseException exception) throws SAXException {
			}

			public void comment(String text) throws SAXException {
			}

			public void startDTD(InputEntity entity) throws SAXException {
			}

			public void internalParameterEntityDecl(String name, String value)	throws SAXException {
			}

			public void internalGeneralEntityDecl(String name, String value) throws SAXException {
			}

			public void ignorableWhitespace(char[] buffer, int start, int length) throws SAXException {
			}

			public void externalParameterEntityDecl(String name, String publicId, String systemId) throws SAXException {
			}

			public void setDocumentLocator(Locator locator) {
			}

			public void externalGeneralEntityDecl(String name, String publicId, String systemId) throws SAXException {
			}

			public void fatalError(SAXParseException exception) throws SAXException {
			}

			public void endDTD() throws SAXException {
			}

			public void unparsedEntityDecl(String name, String publicId, String systemId, String notationName)throws SAXException {
			}

			@Override
			public void attributeDecl(String elementName, String attributeName, String attributeType, String[] enumeration,
					short attributeUse, String defaultValue) throws SAXException {
				String useText = "";
				// Use codes 2, 1, 0 and 3 become FIXED, IMPLIED, NORMAL and REQUIRED; any other
				// code leaves the use text empty.
				if (attributeUse == 2) useText = "FIXED";
				if (attributeUse == 1) useText = "IMPLIED";
				if (attributeUse == 0) useText = "NORMAL";
				if (attributeUse == 3) useText = "REQUIRED";
				Attribute attr = new Attribute();
				attr.setName(attributeName);
				attr.setType(attributeType);
				attr.setUse(useText);
				attr.setDefaultValue(defaultValue);
				// Enumerated values are copied in declaration order; a null array adds no values.
				if (enumeration!=null) {
					for (int i=0;i<enumeration.length;i++) {
						attr.getValues().add(enumeration[i]);
					}
				}
				// An ATTLIST may come before its ELEMENT declaration; such attributes wait in temp
				// under the element name, in declaration order, until parsing ends.
				Element element = schema.getElements().get(elementName);
				if (element!=null) {
					element.getAttributes().add(attr);
				}else {
					if (temp.get(elementName)==null) temp.put(elementName, new ArrayList<Attribute>());
					temp.get(elementName).add(attr);
				}
			}
		});

		// All the callbacks above run during this call, so temp is complete when it returns; parse
		// failures leave the method as IOException or SAXException.
		parser.parse(new File(dtdFile).toURI().toString());
		
		// Deferred attributes of an element never declared in the DTD are dropped,
		// because getElement returns null for it.
		for (String element:temp.keySet()) {
			Element elt = schema.getElement(element);
			if (elt != null) elt.getAttributes().addAll(temp.get(element));
		}
		
		return schema;
	}
}
