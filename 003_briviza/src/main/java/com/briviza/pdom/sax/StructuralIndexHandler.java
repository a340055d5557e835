package com.briviza.pdom.sax;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.util.Ordpath;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler indexing informations about the XML tree structure.
 * One can also consider this handler as a bijection from&assign the elements
 *  and attributes of the tree (labeled nodes) to ODPATHs 
 */
public interface StructuralIndexHandler {

	/**
	 * Called at the beginning of document parsing
	 * @param documentName a unique name for the document
	 * @throws PDOMException 
	 */
	public void startDocument(String documentName) throws PDOMException;
	
	/**
	 * Called at the beginning of each element
	 * @param nodeId the unique identifier for the node in the store
	 * @param ordpath the ordpath of the node
	 * @param namespaceUri the namespace URI of the current node NCName. 
	 * @param qualifiedName the qualified name of the current node
	 * @param attrs the attributes of the current node
	 * @throws PDOMException 
	 */
	public void startElement(long nodeId, Ordpath ordpath, final String namespaceUri, final String qualifiedName, Attributes attrs) throws SAXException, IllegalArgumentException, IndexOutOfBoundsException, PDOMException;
	
	/**
	 * Called at the end of each DOM element 
	 * @throws SAXException 
	 */
	public void endElement() throws SAXException;
	
	/**
	 * Called at the end of document parsing
	 * @throws SAXException 
	 */
	public void endDocument()throws SAXException;

}
