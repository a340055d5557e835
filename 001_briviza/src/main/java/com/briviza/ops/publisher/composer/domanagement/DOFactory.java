package com.briviza.ops.publisher.composer.domanagement;

import com.briviza.ops.publisher.composer.effectivity.Aircraft;
import com.briviza.ops.publisher.resources.Messages;

import java.util.Set;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class provides factory methods to create DOElement
 */
public class DOFactory {
	
	/**
	 * Create the DOElement matching the type of the given node.
	 * Content and unknown nodes are added to the parent's digest and give no element.
	 * @param child node to wrap
	 * @param doParent parent DO Element
	 * @param effectivity effectivity of the new element
	 * @return the new DO Element, or null if the node gives none
	 */
	public static DOElement getFactory(Node child, DOElement doParent, Set<Aircraft> effectivity) throws DOException {
		// A null node is rejected with DOFactory.1 rather than returning null.
		if (child != null) {

			DOElementType doElementType = DOManager.getDOElementType(child.getNodeName());
			
			// if it is a structural element, return a DOStructuralElement
			if (doElementType == DOElementType.STRUCTURAL)
				return new DOStructuralElement(child, doParent, effectivity);
			
			// if it is a leaf element, return a DOLeafElement
			if (doElementType == DOElementType.LEAF)
				return new DOLeafElement(child, doParent, effectivity);
			
			// if it is an ignored element, return null
			if (doElementType == DOElementType.IGNORED)
				return null;
			
			// if it 's content or unknow, use as leaf digest
			if (doElementType == DOElementType.CONTENT ||
				doElementType == DOElementType.UNKNOWN) {
				// The node's text goes into the parent's running digest. doParent must therefore
				// be non-null and its digest not yet finished.
				updateLeafCheckSum(child, doParent);
				return null;
			}
			
			// Reached only if DOManager returns a type not handled above.
			throw new DOException(Messages.getMessage("DOFactory.0", child.getNodeName()));
		}
		
		throw new DOException(Messages.getMessage("DOFactory.1"));
	}
	
	/**
	 * this is a recursive method, used to compute the leaf checksum
	 * @param child
	 * @param doParent
	 */
	public static void updateLeafCheckSum(Node child, DOElement doParent) {
		// An ignored node drops its whole subtree from the checksum. Children are hashed in
		// document order, so reordering them changes the digest.
		if (DOManager.getDOElementType(child.getNodeName()) != DOElementType.IGNORED) {
			// getBytes() uses the platform default charset, so checksums only compare between runs
			// that use the same charset.
			doParent.digest.update(convertNodeToString(child).getBytes());
			NodeList nodeList = child.getChildNodes();
			int nbChild = nodeList.getLength();
			for (int i = 0; i < nbChild; i++) {
				updateLeafCheckSum(nodeList.item(i), doParent);
			}
		}
	}
	
	/**
	 * Transform a node into a string, used for Check Sum generation Eliminates attributes part of the IGNORED list.
	 * Text nodes are trimmed of leading and trailing whitespace
	 * 
	 * @param content Node to convert into string
	 * @return A string representing the Node
	 * 
	 */
	public static String convertNodeToString(Node content) {
		DOElementType contentDoElementType = DOManager.getDOElementType(content.getNodeName());
		
		StringBuffer buffer = new StringBuffer();
		
		// Only element and text nodes produce text; comments, processing instructions and others
		// add nothing. No closing tag is emitted, so nesting is reflected only through order.
		switch (content.getNodeType()) {
			case Node.ELEMENT_NODE: {
				if (contentDoElementType != DOElementType.IGNORED) {
					String contentNodeName = content.getNodeName();
					buffer.append("<").append(contentNodeName);
					// replace all attribute values
					if (content.hasAttributes()) {
						NamedNodeMap attributes = content.getAttributes();
						int nbAttr = attributes.getLength();
						for (int i = 0; i < nbAttr; i++) {
							Node attribute = attributes.item(i);
							
							String attributeName = attribute.getNodeName();

							// append attribute only if is not in the ignored list.
							if (!DOManager.isIgnoredAttribute(contentNodeName, attributeName)) {
								buffer.append(" ");
								buffer.append(attributeName).append("=");
								buffer.append("\"");
								buffer.append(attribute.getNodeValue());
								buffer.append("\"");
							}
						}
					}
					buffer.append(">");
				}
				break;
			}
			case Node.TEXT_NODE: {
				// Trimming makes whitespace-only text add nothing and ignores indentation changes.
				buffer.append(content.getTextContent().trim());
			}
		}
		return buffer.toString();
	}
	
	public static DOElement cloneDoElement(DOElement doElement) throws DOException {
		// Only structural and leaf elements can be cloned; any other subclass raises DOFactory.8.
		if (doElement instanceof DOStructuralElement) {
			return new DOStructuralElement((DOStructuralElement)doElement);
		} else if (doElement instanceof DOLeafElement) {
			return new DOLeafElement((DOLeafElement)doElement);
		}
		throw new DOException(Messages.getMessage("DOFactory.8",doElement.toString()));
	}
}
