package com.briviza.fodm.manual.explorer.ui.editors;

import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Element;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree content for the XML editor view. Elements are DOM nodes, and the schema from the view's
 * resolver decides whether a node's children are listed.
 */
public class XMLEditorContentProvider implements ITreeContentProvider {

	XMLEditorViewPart view;
	
	public XMLEditorContentProvider(XMLEditorViewPart view) {
		super();
		this.view = view;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}
	@Override
	public void dispose() {
		
	}
	@Override
	public Object[] getElements(Object inputElement) {
		Document document = (Document) inputElement;
		NodeList list = document.getChildNodes();
		// A document with no child nodes gives length 0 and an empty result.
		int length = list.getLength();
		// the first child of the document is skipped when it is the doctype
		int skip = (length > 0 && list.item(0).getNodeType() == Node.DOCUMENT_TYPE_NODE) ? 1 : 0;
		Node[] copy = new Node[length-skip];
		for (int i=0; i<length-skip; i++) {
			copy[i] = list.item(i+skip);
		}
		return copy;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		Node node = (Node) parentElement;
		NodeList list = node.getChildNodes();
		int length = list.getLength();
		List<Node> nodes = new ArrayList<Node>();
		// Children are listed only when the schema knows the parent's name; otherwise the result
		// is empty. All three branches below add the child, so a known element keeps every child
		// node.
		Element element = view.getResolver().getSchema().getElement(node.getNodeName());
		if (element!=null) {
			for (int i=0; i<length; i++) {
				Node child = list.item(i);
				if ("#text".equals(child.getNodeName())) {
					nodes.add(child);
				}
				else if ("MIXED".equals(element.getContent())) {
					//in case of mixed content child are inserted as node
					nodes.add(child);
				}
				else {
					//in other cases, just add the child normally with type
					//ELEMENT_NODE (1) or COMMENT (8)
					nodes.add(child);
				}
			}
		}
		 
		Node[] copy = new Node[nodes.size()];
		for (int i=0; i<nodes.size(); i++) {
			copy[i] = nodes.get(i);
		}
		return copy;
	}

	@Override
	public Object getParent(Object element) {
		Node node = (Node) element;
		return node.getParentNode();
	}

	@Override
	public boolean hasChildren(Object element) {
		Node node = (Node) element;
		NodeList list = node.getChildNodes();
		if (list.getLength() > 0) {
			return true;
		}
		else return false;
	}

}
