/*
 * Modal, resizable dialog that lets the user pick one node of a solution's XML content and returns
 * an XPath-style string for it. The constructor fetches the solution by id through the OSGi
 * service registry. createDialogArea then parses its content into a DOM with a DTD entity
 * resolver, whose schema drives the inner content and label providers, and builds a fully expanded
 * tree. Each selection change rebuilds xPath through getCurrentNodePath and enables OK, and a
 * non-empty initial path preselects the matching node. Callers read the result with getxPath after
 * the dialog closes.
 */
package com.briviza.fodm.manual.explorer.ui.editors;

import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.utils.parser.FospDTDEntityResolver;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Element;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Schema;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLNodeSelectorDialog extends Dialog {

	/**
	 * Set in loadDU; its schema decides which elements count as MIXED content for both inner
	 * providers.
	 */
	private FospDTDEntityResolver resolver;
	private Solution sol;
	private DocumentBuilder db;
	private org.w3c.dom.Document doc;
	private String path;
	private TreeViewer treeViewerXML;
	private Button okButton;
	/**
	 * Null until a node is selected, either by the user or by the initial path.
	 */
	private String xPath;

	public XMLNodeSelectorDialog(Shell parentShell, String solId, String path) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);
		sol = productElementService.getSolution(solId);
		// The service reference is released as soon as the solution is fetched; only the returned
		// solution is kept.
		context.ungetService(productElementServiceReference);
		this.path = path;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		// JFace builds the dialog area before the button bar, so a preselection made in
		// createDialogArea has already set xPath by now, and OK starts enabled for it.
		okButton.setEnabled(xPath != null);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Select node");
		newShell.setSize(600, 500);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new FormLayout());
		Composite composite = new Composite(area, SWT.NONE);
		composite.setLayout(new TreeColumnLayout());
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);

		// The document and resolver must exist before the providers below are built, since both
		// take the resolver's schema.
		loadDU();

		treeViewerXML = new TreeViewer(composite, SWT.BORDER);
		treeViewerXML.setContentProvider(new XMLNodeSelectionContentProvider(resolver.getSchema()));
		treeViewerXML.setLabelProvider(new XMLNodeSelectorLabelProvider(resolver.getSchema()));
		treeViewerXML.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// OK is disabled first so an empty selection leaves it off; okButton is still null
				// when the initial preselection fires this listener during createDialogArea.
				if (okButton!=null) okButton.setEnabled(false);
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (selection!=null && !selection.isEmpty()) {
					Node selectedNode = (Node) selection.getFirstElement();
					xPath = getCurrentNodePath(selectedNode);
					// DOM node names become XPath node tests: "/manual/para/#text" turns into
					// "/manual/para/text()", and a trailing #comment likewise becomes comment().
					if (xPath.endsWith("#text")) {
						xPath = xPath.substring(0, xPath.length() - "#text".length()) + "text()";
					}
					if (xPath.endsWith("#comment")) {
						xPath = xPath.substring(0, xPath.length() - "#comment".length()) + "comment()";
					}
					if (okButton!=null) okButton.setEnabled(true);
				}
			}
		});

		treeViewerXML.setInput(doc);
		treeViewerXML.expandAll();
		try {
			if (path != null && ! path.isEmpty()) {
				// XmlUtils.getNode resolves the given path against the parsed document; any
				// exception is printed and the tree is left without a selection.
				Node node = XmlUtils.getNode(doc, path);
				if (node != null) {
					treeViewerXML.setSelection(new StructuredSelection(node), true);
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return area;
	}
	
	protected String getCurrentNodePath(Node node ) {
		String s = "";
		Node tmp = node;
		boolean first = true; 
		while (tmp != null) { // the document node has no parent and ends the walk
			
			// Only the first pass reads attributes; ancestors contribute their names alone.
			if (first && node.getAttributes()!=null) {
				Node code = node.getAttributes().getNamedItem("code");
				Node lid = node.getAttributes().getNamedItem("lid");
				Node id = node.getAttributes().getNamedItem("id");
				Node reqid = node.getAttributes().getNamedItem("req-id");
				Node dispcondid = node.getAttributes().getNamedItem("dispcond-id");
				
				if (code != null) {
					s += "@code='" + code.getNodeValue() + "'";
				}		
				if (lid != null) {
					s += ("".equals(s)?"":" and ") + "@lid='" + lid.getNodeValue() + "'";
				}
				if (id != null) {
					s += ("".equals(s)?"":" and ") + "@id='" + id.getNodeValue() + "'";
				}
				if (reqid != null) {
					s += ("".equals(s)?"":" and ") + "@req-id='" + reqid.getNodeValue() + "'";
				}
				if (dispcondid != null) {
					s += ("".equals(s)?"":" and ") + "@dispcond-id='" + dispcondid.getNodeValue() + "'";
				}
				if (!"".equals(s)) {
					s = "[" + s + "]";
				}
			}
			
			// A node without a parent, which in a parsed tree is the document itself, adds no
			// step, so #document never enters the path.
			if (tmp.getParentNode() != null)
				s = "/" + tmp.getNodeName() + s;

			tmp = tmp.getParentNode();
			first = false;
		}

		return s;
	}
	
	private void loadDU() {
		try {
			resolver = new FospDTDEntityResolver();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			// Validation is off both for DTDs and for XML Schema; the resolver set below is still
			// consulted for external entities such as the DTD.
			dbf.setFeature("http://apache.org/xml/features/validation/schema", false);
			db = dbf.newDocumentBuilder();
			db.setEntityResolver(resolver);
			InputSource inputSource = new InputSource(new StringReader(sol.getContent()));
			doc = db.parse(inputSource);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text children show only under elements the schema marks as MIXED, so the tree mostly offers
	 * elements and comments for selection.
	 */
	private class XMLNodeSelectionContentProvider implements ITreeContentProvider {
		
		private Schema schema;

		public XMLNodeSelectionContentProvider(Schema schema) {
			super();
			this.schema = schema;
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
			int length = list.getLength();
			// the first child of the document is skipped when it is the doctype
			int skip = (length > 0 && list.item(0).getNodeType() == Node.DOCUMENT_TYPE_NODE) ? 1 : 0;
			// The array holds the child count minus the skipped doctype, so a document with no
			// children yields an empty array.
			Node[] copy = new Node[length - skip];
			for (int i = 0; i < length - skip; i++) {
				copy[i] = list.item(i + skip);
			}
			return copy;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			Node node = (Node) parentElement;
			NodeList list = node.getChildNodes();
			int length = list.getLength();
			List<Node> nodes = new ArrayList<Node>();
			// An element absent from the schema counts as not MIXED, so its text children are
			// hidden while every non-text child is still kept.
			Element element = schema.getElement(node.getNodeName());
			for (int i = 0; i < length; i++) {
				Node child = list.item(i);
				// text children are only inserted in case of mixed content
				if ((element != null && "MIXED".equals(element.getContent())) || !"#text".equals(child.getNodeName())) {
					nodes.add(child);
				}
			}

			Node[] copy = new Node[nodes.size()];
			for (int i = 0; i < nodes.size(); i++) {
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
			if (list.getLength() > 0)
				return true;
			else
				return false;
		}

	}

	/**
	 * Simpler label than the editor's: element names are unstyled, every attribute is shown even
	 * when its value is empty, only the name and colon are colored blue, and leaf text appears
	 * only when non-empty.
	 */
	private class XMLNodeSelectorLabelProvider extends StyledCellLabelProvider {
		private Image textImage;
		private Image elementImage;
		private Image mixedImage;
		private Image commentImage;
		private Schema schema;

		public XMLNodeSelectorLabelProvider(Schema schema) {
			super();
			this.schema = schema;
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
			if (!"#text".equals(node.getNodeName()) && !"#comment".equals(node.getNodeName())) {
				sb.append(node.getNodeName());
			}
			Image imageKey = elementImage;
			Element element = schema.getElement(node.getNodeName());
			if (element != null && element.getContent() != null && "MIXED".equals(element.getContent())) {
				imageKey = mixedImage;
			}

			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					Node attribute = attributes.item(i);
					// Start skips the leading space and length covers the name plus its colon:
					// after "step", attribute id gives start 5 and length 3 over "id:"; the value
					// that follows keeps the plain style.
					int start = sb.toString().length() + 1;
					int length = attribute.getNodeName().length() + 1;
					sb.append(new StringBuilder(" ").append(attribute.getNodeName()).append(": ").append(attribute.getNodeValue()).toString());
					StyleRange myStyledRange = new StyleRange();
					myStyledRange.fontStyle = SWT.BOLD;
					myStyledRange.start = start;
					myStyledRange.length = length;
					myStyledRange.foreground = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
					ranges.add(myStyledRange);
				}
			} else {
				// Reached only for non-element nodes, whose attribute map is null per DOM.
				if (node.getChildNodes() == null || node.getChildNodes().getLength() == 0) {
					if (node.getTextContent() != null && !node.getTextContent().isEmpty()) {
						if (node.getNodeType() == Node.COMMENT_NODE)
							imageKey = commentImage;
						else
							imageKey = textImage;
						sb.append(node.getTextContent().replace("\n", " ").replace("\r", " "));
					}
				}
			}

			cell.setText(sb.toString());
			cell.setStyleRanges(ranges.toArray(new StyleRange[ranges.size()]));
			cell.setImage(imageKey);
			super.update(cell);
		}

		@Override
		public void dispose() {
			// Frees the four images this provider created; JFace disposes a viewer's label
			// provider when the viewer's control is disposed.
			textImage.dispose();
			elementImage.dispose();
			mixedImage.dispose();
			commentImage.dispose();
			super.dispose();
		}

	}

	/**
	 * Returns the path of the last selected node, or null if nothing was ever selected; cancel
	 * does not clear it, so callers check the dialog's return code first.
	 */
	public String getxPath() {
		return xPath;
	}
	
	
}
