/*
 * Renders each DOM node of the editor tree as a styled cell: element names in bold dark green,
 * each attribute with a non-empty value as a bold blue "name:" followed by its value in bold dark
 * gray, and leaf text or comment content flattened onto one line. The icon comes from four images
 * created in the constructor. It is mixed when the schema held by the view's resolver marks the
 * element's content as MIXED, text or comment for childless non-element nodes, and element
 * otherwise. The same node data also feeds a plain-text tooltip, and dispose releases the four
 * images.
 */
package com.briviza.fodm.manual.explorer.ui.editors;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Element;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLEditorLabelProvider extends StyledCellLabelProvider {

	private XMLEditorViewPart view;
	private Image textImage;
	private Image elementImage;
	private Image mixedImage;
	private Image commentImage;
	
	public XMLEditorLabelProvider(XMLEditorViewPart view) {
		super();
		this.view = view;
		// Each image is created once here and owned by this provider until dispose frees it.
		textImage = ManualExplorerUIActivator.getImageDescriptor("/icons/text.png").createImage();
		elementImage = ManualExplorerUIActivator.getImageDescriptor("/icons/element.png").createImage();
		commentImage = ManualExplorerUIActivator.getImageDescriptor("/icons/comment.png").createImage();
		mixedImage = ManualExplorerUIActivator.getImageDescriptor("/icons/mixed.png").createImage();
	}

	@Override
	public void update(ViewerCell cell) {
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		Node node = (Node) cell.getElement();
		StringBuilder sb = new StringBuilder();
		// Text and comment nodes report the DOM names #text and #comment, so only other nodes get
		// their name as a prefix.
		if (!"#text".equals(node.getNodeName())
		 && !"#comment".equals(node.getNodeName())) {
			int start = sb.toString().length();
			int length = node.getNodeName().length();
			sb.append(node.getNodeName());
			StyleRange myStyledRange = new StyleRange();
			myStyledRange.fontStyle = SWT.BOLD;
			myStyledRange.start = start;
			myStyledRange.length = length;
			// Display.getCurrent() returns a display only on the UI thread, where the viewer calls
			// update.
			myStyledRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GREEN);
			ranges.add(myStyledRange);
		}
		// The element icon is the default; MIXED content in the schema overrides it, and the leaf
		// branch below may override it again.
		Image imageKey = elementImage;
		Element element = view.getResolver().getSchema().getElement(node.getNodeName());
		if (element != null && element.getContent()!=null && "MIXED".equals(element.getContent())) {
			imageKey = mixedImage;
		}
		NamedNodeMap attributes = node.getAttributes();
		if (attributes!=null) {
			for(int i=0; i<attributes.getLength(); i++){
				Node attribute = attributes.item(i);
				// Attributes whose value is empty are left out of the label entirely.
				if (!attribute.getNodeValue().isEmpty()) {
					// The first range skips the leading space and covers the name plus its colon:
					// after "para" (4 chars), attribute id gives start 5 and length 3 over "id:",
					// and the value range then starts at 9, just after "para id: ".
					int start = sb.toString().length()+1;
					int length = attribute.getNodeName().length()+1;
					sb.append(new StringBuilder(" ").append(attribute.getNodeName()).append(": ").toString());
					StyleRange myStyledRange = new StyleRange();
					myStyledRange.fontStyle = SWT.BOLD;
					myStyledRange.start = start;
					myStyledRange.length = length;
					myStyledRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
					ranges.add(myStyledRange);
					start = sb.toString().length();
					length = attribute.getNodeValue().length();
					myStyledRange = new StyleRange();
					myStyledRange.fontStyle = SWT.BOLD;
					myStyledRange.start = start;
					myStyledRange.length = length;
					myStyledRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
					ranges.add(myStyledRange);
					sb.append(attribute.getNodeValue());
				}
			}
		}
		else {
			// Per DOM, getAttributes is null for every non-element node, so this branch handles
			// text, comments and similar nodes; line breaks become spaces to keep the label on one
			// row.
			if (node.getChildNodes()==null || node.getChildNodes().getLength()==0) {
				if (node.getTextContent()!=null)  {
					if (node.getNodeType() == Node.COMMENT_NODE) imageKey = commentImage;
					else imageKey = textImage;
					sb.append(node.getTextContent().replace("\n", " ").replace("\r", " "));
				}
			}
		}
		
		cell.setText(sb.toString());
		cell.setStyleRanges(ranges.toArray(new StyleRange[ranges.size()]));
		cell.setImage(imageKey);
		super.update(cell);
	}

	public String getToolTipText(Object element) {
		Node node = (Node) element;
		// A childless node with non-empty text, such as a text or comment node, shows its raw
		// content as the tooltip, line breaks included.
		if (node.getChildNodes()==null || node.getChildNodes().getLength()==0) {
			if (node.getTextContent()!=null && !node.getTextContent().isEmpty()) {
				return node.getTextContent();
			}
		}
		StringBuilder sb = new StringBuilder();
		if (!"#text".equals(node.getNodeName())
		 && !"#comment".equals(node.getNodeName())) {
			sb.append(node.getNodeName());
		}
		NamedNodeMap attributes = node.getAttributes();
		if (attributes!=null) {
			for(int i=0; i<attributes.getLength(); i++){
				Node attribute = attributes.item(i);
				if (!attribute.getNodeValue().isEmpty()) {
					// Otherwise the tooltip lists the node name and then each attribute with a
					// non-empty value on its own line, e.g. "step\n - id: s1".
					sb.append(new StringBuilder("\n - ").append(attribute.getNodeName()).append(": ").append(attribute.getNodeValue()).toString());
				}
			}
		}
		return sb.toString();
	}

	public Point getToolTipShift(Object object) {
		return new Point(5, 5);
	}

	/**
	 * Tooltip timings are in milliseconds: shown 100 ms after hovering, kept for 5000 ms, and
	 * offset 5 pixels from the pointer.
	 */
	public int getToolTipDisplayDelayTime(Object object) {
		return 100;
	}

	public int getToolTipTimeDisplayed(Object object) {
		return 5000;
	}
	
	@Override
	public void dispose() {
		textImage.dispose();
		elementImage.dispose();
		mixedImage.dispose();
		commentImage.dispose();
		super.dispose();
	}

}
