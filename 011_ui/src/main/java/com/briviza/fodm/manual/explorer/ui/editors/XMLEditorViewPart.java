/*
 * An Eclipse workbench view that loads one solution's XML content into a DOM Document, shows it as
 * a tree, and lets the user edit nodes, attributes, text and comments in edit mode, or only browse
 * and copy in read-only mode. The view's secondary id picks both the mode and the solution: edit
 * mode parses the user's checked-out file and saves back to it, while read-only mode parses the
 * solution content held in memory. Each structural edit first pushes a serialized snapshot onto a
 * bounded undo list, then changes the shared Document, marks the view dirty and refreshes the
 * tree, which also recomputes toolbar state. Copied nodes are held by the manual service, so a
 * node copied in one editor instance can be pasted in another, and pasted elements get fresh
 * identifier attributes. Validation re-serializes the document with its DOCTYPE and reparses it
 * with a validating parser, and its result decides whether preview and print are enabled.
 */
package com.briviza.fodm.manual.explorer.ui.editors;

import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.BinaryObject;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.editors.editing.GenericTextAttributeEditingSupport;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.GenericMultimediaWizard;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.GenericMultimediaWizardDialog;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizard;
import com.briviza.fodm.manual.explorer.ui.editors.wizards.TableWizardDialog;
import com.briviza.fodm.manual.explorer.ui.jobs.LaunchPreviewJob;
import com.briviza.fodm.manual.explorer.ui.jobs.LaunchPrintPDFJob;
import com.briviza.fodm.manual.explorer.ui.utils.CLabel;
import com.briviza.fodm.manual.explorer.ui.utils.WorkspaceUtils;
import com.briviza.fodm.manual.explorer.ui.utils.parser.FospDTDEntityResolver;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Attribute;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Element;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISequencerService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TypedListener;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Implements ISaveablePart2 so that the workbench calls isSaveOnCloseNeeded and
 * promptToSaveOnClose before closing the view, and routes its save commands to doSave.
 */
public class XMLEditorViewPart extends ViewPart implements ISaveablePart2
{
	public static final String ID = "com.briviza.fodm.manual.explorer.ui.xmleditor"; //$NON-NLS-1$
	/**
	 * True while this view is the active workbench part. The part listener sets it, the
	 * display-wide key filter checks it so shortcuts act only on the active editor, and
	 * refreshToolBar uses it to enable or disable the whole toolbar.
	 */
	private boolean hasFocus;
	/**
	 * Taken from the view's secondary id from index 2 on; used to reload the solution from the
	 * product element service, for example when print state is recomputed or the close prompt is
	 * built.
	 */
	private String solutionId;
	private String manualID;
	private String productID;
	private String acProgram;
	private Solution sol;
	/**
	 * First character of the secondary id. "E" selects edit mode; any other value gives read-only
	 * mode, in which the insertion lists are not built and almost every toolbar item stays
	 * disabled.
	 */
	private String mode;
	/**
	 * Result of the last validate call. Preview and print are enabled only while it is true, so
	 * each save or explicit validation can change what those buttons allow.
	 */
	private boolean isValid;
	
	/**
	 * Set in createPartControl from exact matches on the manual name and the product type, and
	 * exposed through getters for other editor code.
	 */
	private boolean afmManual = false;
	private boolean militaryManual = false;
	
	/**
	 * The Document shown in the tree and changed by every edit. Undo replaces this reference with
	 * the snapshot's document, so code must not keep an older reference across an undo.
	 */
	private Document doc;
	/**
	 * The node most operations act on. Tree selection sets it, and edits that create or remove
	 * nodes assign it directly and then push it back into the tree through refresh.
	 */
	private Node selectedNode;
	private CLabel lblDocument;
	
	private TreeViewer treeViewerXML;
	private TableViewer tableViewerProperties;
	private TableViewer listViewerChildren;
	private TableViewer listViewerBefore;
	private TableViewer listViewerAfter;
	private Composite compositeProperties;
	private Listener keyListener;
	private ToolBar toolBar;
	private ToolItem saveItem;
	private ToolItem validateItem;
	private ToolItem copyItem;
	private ToolItem cutItem;
	private ToolItem pasteItem;
	private ToolItem undoItem;
	private ToolItem commentItem;
	private ToolItem previewItem;
	private ToolItem printItem;
	private MenuItem pasteBefore;
	private MenuItem pasteAfter;
	private MenuItem pasteAsChild;
	private MenuItem commentBefore;
	private MenuItem commentAfter;
	private MenuItem commentAsChild;
	private IPartListener2 listener;
	/**
	 * Created on each load. Besides resolving the DTD during parsing, it exposes the schema model
	 * that lists allowed children and attributes and tells which elements have MIXED content.
	 */
	private FospDTDEntityResolver resolver;
	private Table table;
	/**
	 * Unsaved-change flag backing isDirty. Only setDirty writes it, so the workbench is notified
	 * on each change.
	 */
	private boolean dirty;
	
	/**
	 * Icons are created once per view instance when the fields are initialised and disposed in
	 * dispose; each new image field needs a matching dispose call there.
	 */
	private Image saveImage = ManualExplorerUIActivator.getImageDescriptor("/icons/save.png").createImage();
	private Image validateImage = ManualExplorerUIActivator.getImageDescriptor("/icons/validate.png").createImage();
	private Image undoImage = ManualExplorerUIActivator.getImageDescriptor("/icons/undo.png").createImage();
	private Image copyImage = ManualExplorerUIActivator.getImageDescriptor("/icons/copy.png").createImage();
	private Image cutImage = ManualExplorerUIActivator.getImageDescriptor("/icons/cut.png").createImage();
	private Image pasteImage = ManualExplorerUIActivator.getImageDescriptor("/icons/paste.png").createImage();
	private Image insertCommentImage = ManualExplorerUIActivator.getImageDescriptor("/icons/comment.png").createImage();
	private Image previewImage = ManualExplorerUIActivator.getImageDescriptor("/icons/preview.png").createImage();
	private Image printImage = ManualExplorerUIActivator.getImageDescriptor("/icons/print.png").createImage();
	private Image textImage = ManualExplorerUIActivator.getImageDescriptor("/icons/text.png").createImage();
	private Image elementImage = ManualExplorerUIActivator.getImageDescriptor("/icons/element.png").createImage();
	private Image mixedImage = ManualExplorerUIActivator.getImageDescriptor("/icons/mixed.png").createImage();
	
	/**
	 * Non-validating builder set by the last load. saveStateForUndo reuses it to reparse
	 * snapshots, so it must exist before any edit is made.
	 */
	private DocumentBuilder db;
	/**
	 * Undo stack with the newest snapshot last. saveStateForUndo caps it at 20 entries, undo pops
	 * from the end, and a successful save clears it.
	 */
	private List<UndoContext> undoDocument;

	// Services
	private IProductService productService;
	private IProductElementService productElementService;
	private ILogginService logginService;
	private IManualService manualService;
	private IModeService modeService;
	private IMultimediaLibraryService multimediaLibraryService;
	
	
	private static final String DATA_DIRECTORY = "data"; //$NON-NLS-1$
	private static final String TEMP_DIRECTORY = "temp"; //$NON-NLS-1$
	
	/**
	 * Placeholder written into a required dispcond-id attribute when getNewNode creates a new
	 * element.
	 */
	private static final String TBD_VALUE = "TBD";
		
	/**
	 * Resolves each OSGi service once through the activator's bundle context, starts an empty undo
	 * list, and counts this view in the manual service's open-editor total, which dispose
	 * decrements again.
	 */
	public XMLEditorViewPart()
	{
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		ServiceReference<IModeService> modeServiceReference = context
				.getServiceReference(IModeService.class);
		modeService = context.getService(modeServiceReference);

		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);		
		multimediaLibraryService = context.getService(multimediaLibraryServiceReference);
		
		undoDocument = new ArrayList<>();
		hasFocus = false;
		
		// The read-write counter is kept separately in createPartControl, because the mode comes
		// from the view site's secondary id, which is read there.
		manualService.setOpenedXMLEditor(manualService.getOpenedXMLEditor()+1);
	}
	
	@Override
	public void createPartControl(Composite parent)
	{
		parent.setLayout(new FormLayout());
		// Secondary id layout: the mode character at index 0, one separator character, then the
		// solution id. For example "E-42" gives mode "E" and solution id "42".
		solutionId = getViewSite().getSecondaryId().substring(2);
		mode = getViewSite().getSecondaryId().substring(0, 1);
		
		// Only edit-mode views are counted as read-write; dispose applies the same test before
		// decrementing, so the two counts stay paired.
		if (mode.equals("E")) {
			manualService.setOpenedXMLEditorRW(manualService.getOpenedXMLEditorRW()+1);
		}
		
		toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		FormData fd_toolBar = new FormData();
		fd_toolBar.left = new FormAttachment(0, 0);
		fd_toolBar.top = new FormAttachment(0, 0);
		fd_toolBar.right = new FormAttachment(100, 0);
		toolBar.setLayoutData(fd_toolBar);
		
		// The label sits below the toolbar and above the main sash. It shows the title built later
		// from manual and product data, cut with an ellipsis on the right when too long.
		lblDocument = new CLabel(parent,SWT.LEFT);
		FormData fd_label = new FormData();
		fd_label.left = new FormAttachment(0, 0);
		fd_label.top = new FormAttachment(toolBar,0);
		fd_label.right = new FormAttachment(100, 0);
		lblDocument.setLayoutData(fd_label);
		lblDocument.setEllipsisAlignment(SWT.RIGHT);
		
		saveItem = new ToolItem(toolBar, SWT.NONE);
		saveItem.setToolTipText("Save the active document (Ctrl+S)");
		saveItem.setImage(saveImage);
		saveItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				save();
			}
		});

		validateItem = new ToolItem(toolBar, SWT.NONE);
		validateItem.setToolTipText("Validate (Ctrl+D)");
		validateItem.setImage(validateImage);
		validateItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				validate(true);
			}
		});
		
		copyItem = new ToolItem(toolBar, SWT.NONE);
		copyItem.setToolTipText("Copy selected node (Ctrl+C)");
		copyItem.setImage(copyImage);
		copyItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				copy();
			}
		});

		cutItem = new ToolItem(toolBar, SWT.NONE);
		cutItem.setToolTipText("Cut selected node (Ctrl+X)");
		cutItem.setImage(cutImage);
		cutItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				cut();
			}
		});

		
		// Drop-down tool item. Clicking the arrow opens the After/Before/As child menu directly,
		// and a click on the icon body is turned into a synthetic arrow event below, so both parts
		// of the item open the same menu.
		pasteItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		pasteItem.setToolTipText("Paste (Ctrl+V)");
		pasteItem.setImage(pasteImage);
		pasteItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Arrow clicks are already handled by the DropdownSelectionListener registered on
				// the same item, so this handler returns to avoid opening the menu twice.
				if (e.detail == SWT.ARROW)
					return;
				// Finds the DropdownSelectionListener among the item's typed selection listeners
				// and passes it an event whose detail is ARROW, which makes it pop up the menu
				// under the item.
				Listener[] lsts = pasteItem.getListeners(SWT.Selection);
				for (Listener listener : lsts) {
					TypedListener lst = (TypedListener)listener;
					if(lst.getEventListener() instanceof DropdownSelectionListener) {
						Event evt = new Event();
						evt.type = SWT.Selection;
						evt.widget = pasteItem;
						evt.detail = SWT.ARROW;
						lst.handleEvent(evt);
					}
				}
			}
		});
		
		// Each add call creates an entry in the shared drop-down menu. The listener also copies
		// the picked entry's label into the tool item's text.
		DropdownSelectionListener listenerPaste = new DropdownSelectionListener(pasteItem);
		pasteAfter = listenerPaste.add("After");
		pasteAfter.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				pasteAfter();
			}
		});

		pasteBefore = listenerPaste.add("Before");
		pasteBefore.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				pasteBefore();
			}
		});
		
		pasteAsChild = listenerPaste.add("As child");
		pasteAsChild.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				pasteAsChild();
			}
		});

		// Registered after the forwarding handler above, so a body click reaches both. The
		// forwarding handler's synthetic arrow event is what shows the menu.
		pasteItem.addSelectionListener(listenerPaste);

		
		undoItem = new ToolItem(toolBar, SWT.NONE);
		undoItem.setToolTipText("Undo (Ctrl+Z)");
		undoItem.setImage(undoImage);
		undoItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				undo();
			}
		});

		// Same drop-down arrangement as the paste item, used to insert an empty comment node
		// before, after or inside the selected node.
		commentItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		commentItem.setToolTipText("Insert comment node");
		commentItem.setImage(insertCommentImage);
		commentItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (e.detail == SWT.ARROW)
					return;
				Listener[] lsts = commentItem.getListeners(SWT.Selection);
				for (Listener listener : lsts) {
					TypedListener lst = (TypedListener)listener;
					if(lst.getEventListener() instanceof DropdownSelectionListener) {
						Event evt = new Event();
						evt.type = SWT.Selection;
						evt.widget = commentItem;
						evt.detail = SWT.ARROW;
						lst.handleEvent(evt);
					}
				}
			}
		});

		DropdownSelectionListener listenerComment = new DropdownSelectionListener(commentItem);
		commentAfter = listenerComment.add("After");
		commentAfter.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				insertCommentAfter();
			}
		});

		commentBefore = listenerComment.add("Before");
		commentBefore.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				insertCommentBefore();
			}
		});
		
		commentAsChild = listenerComment.add("As child");
		commentAsChild.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				insertCommentAsChild();
			}
		});

		commentItem.addSelectionListener(listenerComment);

        printItem = new ToolItem(toolBar, SWT.NONE);
		printItem.setToolTipText("Print Solution (Ctrl+P)");
		printItem.setImage(printImage);
		// At start, print is enabled only for solutions whose metadata XmlUtils reports as linear.
		// refreshToolBar later also requires a valid document.
		printItem.setEnabled(XmlUtils.isSolutionLinear(productElementService.getSolution(solutionId).getMetadata()));
		printItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				print();
			}
		});

    	previewItem = new ToolItem(toolBar, SWT.NONE);
		previewItem.setToolTipText("Preview Solution (Ctrl+O)");
		previewItem.setImage(previewImage);
		previewItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				preview();
			}
		});


        // Horizontal sash: the left pane holds the tree and properties, and the right pane, built
        // only in edit mode, holds the insertion lists, weighted 3 to 1.
        final SashForm mainSash = new SashForm(parent,SWT.NONE);
		FormData fd_mainSash = new FormData();
		fd_mainSash.bottom = new FormAttachment(100, 0);
		fd_mainSash.right = new FormAttachment(100, 0);
		fd_mainSash.top = new FormAttachment(lblDocument,0);
		fd_mainSash.left = new FormAttachment(0, 0);
		mainSash.setLayoutData(fd_mainSash);
		
		Composite composite = new Composite(mainSash, SWT.NONE);
		composite.setLayout(new FormLayout());

		// Sash
        final SashForm sashFormEditor = new SashForm(composite,SWT.VERTICAL);
		sashFormEditor.setLayoutData(new FormData());
		FormData fd_sashFormEditor = new FormData();
		fd_sashFormEditor.top = new FormAttachment(0);
		fd_sashFormEditor.left = new FormAttachment(0);
		fd_sashFormEditor.bottom = new FormAttachment(100);
		fd_sashFormEditor.right = new FormAttachment(100);
		sashFormEditor.setLayoutData(fd_sashFormEditor);
		
		// XML Tree
		Composite composite_1 = new Composite(sashFormEditor, SWT.NONE);
		composite_1.setLayout(new FormLayout());
		Composite compositeTree = new Composite(composite_1, SWT.NONE);
		FormData fd_compositeTree = new FormData();
		fd_compositeTree.top = new FormAttachment(0, 0);
		fd_compositeTree.left = new FormAttachment(0, 0);
		fd_compositeTree.bottom = new FormAttachment(100, 0);
		fd_compositeTree.right = new FormAttachment(100, 0);
		compositeTree.setLayoutData(fd_compositeTree);
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		compositeTree.setLayout(treeColumnLayout);
		treeViewerXML = new TreeViewer(compositeTree, SWT.FULL_SELECTION);
		MenuManager menuMgr = new MenuManager();
		// The menu is rebuilt each time it opens, so its entries always match the node selected at
		// that moment.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager manager)
			{
				fillTreeContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewerXML.getControl());
		treeViewerXML.getControl().setMenu(menu);
		getSite().registerContextMenu(menuMgr, treeViewerXML);
		// On each tree selection, records the node, refreshes the three insertion lists, updates
		// the toolbar and rebuilds the properties pane from scratch for the new node.
		treeViewerXML.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				if (selection == null || selection.isEmpty())
					return;

				selectedNode = (Node) selection.getFirstElement();
				// The children list offers names the schema allows inside the selected node, while
				// the before and after lists offer names allowed in its parent, because a node
				// inserted there becomes the selected node's sibling.
				refreshListviewer(selectedNode, listViewerChildren);
				// The Document node has no parent, so the sibling lists keep their previous
				// content when it is selected.
				if (selectedNode.getParentNode() != null)
				{
					refreshListviewer(selectedNode.getParentNode(), listViewerBefore);
					refreshListviewer(selectedNode.getParentNode(), listViewerAfter);
				}

				refreshToolBar();

				// Clean Attribute composite
				for (Control control : compositeProperties.getChildren())
					control.dispose();

				// Text and comment nodes are edited as one value in a multi-line field; every
				// other node type gets the attribute table.
				if (selectedNode.getNodeType() == Node.TEXT_NODE || selectedNode.getNodeType() == Node.COMMENT_NODE)
				{
					final Text textField = new Text(compositeProperties, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
					textField.addFocusListener(new FocusListener()
					{
						// Value at focus-gain time. focusLost compares against it, so leaving the
						// field without changes creates no undo entry and does not mark the
						// document dirty.
						private String initValue;
						@Override
						public void focusLost(FocusEvent e)
						{
							// Commits on focus loss. save and validate move focus to the tree
							// first, which triggers this handler so typing that was not applied is
							// still kept.
							if (!initValue.equals(textField.getText()))
							{
								saveStateForUndo("Set textual value");
								selectedNode.setNodeValue(textField.getText());
								setDirty(true);
								refresh();
							}
						}
						@Override
						public void focusGained(FocusEvent e)
						{
							initValue = textField.getText();
						}
					});

					// The Apply button exists only in edit mode. In read-only mode the field is
					// made non-editable and stretches to the pane's bottom instead.
					Button btnApply = null;
					if (mode.equals("E"))
					{
						btnApply = new Button(compositeProperties, SWT.PUSH);
						btnApply.setText("Apply changes");
						FormData fd_btn = new FormData();
						fd_btn.bottom = new FormAttachment(100, -5);
						fd_btn.right = new FormAttachment(100, -5);
						btnApply.setLayoutData(fd_btn);
						btnApply.addSelectionListener(new SelectionAdapter()
						{
							@Override
							public void widgetSelected(SelectionEvent e)
							{
								saveStateForUndo("Set textual value");
								selectedNode.setNodeValue(textField.getText());
								setDirty(true);
								refresh();
							}
						});
					}

					FormData fd_textField = new FormData();
					fd_textField.top = new FormAttachment(0, 5);
					fd_textField.left = new FormAttachment(0, 5);
					if (mode.equals("E"))
					{
						fd_textField.bottom = new FormAttachment(btnApply, -5, SWT.TOP);
					}
					else
					{
						textField.setEditable(false);
						fd_textField.bottom = new FormAttachment(100, -5);
					}
					fd_textField.right = new FormAttachment(100, -5);
					textField.setLayoutData(fd_textField);
					textField.setText(selectedNode.getNodeValue());
				}
				else
				{
					// Attribute pane: a label with the node's path across the top and a table
					// below, listing every attribute the schema allows for this element name,
					// whether or not the node carries it.
					TableColumnLayout tableColumnLayout = new TableColumnLayout();
					Composite composite = new Composite(compositeProperties, SWT.NONE);
					Label lbl = new Label(compositeProperties, SWT.BORDER);
					lbl.setText(getCurrentNodePath());
					FormData fd = new FormData();
					fd.top = new FormAttachment(0, 6);
					fd.left = new FormAttachment(0, 10);
					fd.right = new FormAttachment(100, -10);
					lbl.setLayoutData(fd);
					composite.setLayout(tableColumnLayout);
					FormData fd_composite = new FormData();
					// The table's composite starts 20 pixels down so it sits below the path label.
					fd_composite.top = new FormAttachment(0, 20);
					fd_composite.left = new FormAttachment(0, 10);
					fd_composite.right = new FormAttachment(100, -10);
					fd_composite.bottom = new FormAttachment(100, -10);
					composite.setLayoutData(fd_composite);
					composite.setLayout(tableColumnLayout);
					tableViewerProperties = new TableViewer(composite, SWT.FULL_SELECTION | SWT.BORDER);
					table = tableViewerProperties.getTable();
					table.setLinesVisible(true);
					table.setHeaderVisible(true);
					tableViewerProperties.setContentProvider(new ArrayContentProvider());

					FormData fd_table = new FormData();
					fd_table.top = new FormAttachment(0, 0);
					fd_table.left = new FormAttachment(0, 0);
					fd_table.bottom = new FormAttachment(100, 0);
					fd_table.right = new FormAttachment(100, 0);
					table.setLayoutData(fd_table);
					createColumns(compositeProperties, tableViewerProperties, tableColumnLayout);
					
					// Input is the schema's attribute list for the element name, not the node's
					// own attributes, so absent required attributes are still listed and can be
					// filled in through the Value column.
					tableViewerProperties.setInput(resolver.getSchema().getAllowedAttributes(selectedNode.getNodeName()));
				}
				// Layout with changed set to true is needed because the pane's children were just
				// disposed and recreated.
				compositeProperties.layout(true);
			}
		});
		treeViewerXML.setContentProvider(new XMLEditorContentProvider(this));
		treeViewerXML.setLabelProvider(new XMLEditorLabelProvider(this));
		ColumnViewerToolTipSupport.enableFor(treeViewerXML);

		// Properties Composite
		compositeProperties = new Composite(sashFormEditor, SWT.NONE);
		compositeProperties.setLayout(new FormLayout());
		// The tree gets three quarters of the vertical space and the properties pane one quarter.
		sashFormEditor.setWeights(new int[] {3, 1});

		// Table
		if (mode.equals("E"))
		{
			// Insertion lists exist only in edit mode. In read-only mode the three list viewers
			// stay null, and refreshListviewer checks the mode before touching them.
			Composite compositeNewElement = new Composite(mainSash, SWT.NONE);
			compositeNewElement.setLayout(new FormLayout());
			final SashForm newElementSash = new SashForm(compositeNewElement,SWT.VERTICAL);
			FormData fd_sashFormNewElement = new FormData();
			fd_sashFormNewElement.top = new FormAttachment(0, 0);
			fd_sashFormNewElement.left = new FormAttachment(0, 0);
			fd_sashFormNewElement.bottom = new FormAttachment(100, 0);
			fd_sashFormNewElement.right = new FormAttachment(100, 0);
			newElementSash.setLayoutData(fd_sashFormNewElement);
		
			TableColumnLayout tableColumnLayoutBefore = new TableColumnLayout();
			Composite compositeBefore = new Composite(newElementSash, SWT.NONE);
			compositeBefore.setLayout(new FormLayout());
			listViewerBefore = new TableViewer(compositeBefore, SWT.V_SCROLL | SWT.BORDER);
			Table listBefore = listViewerBefore.getTable();
			listBefore.setHeaderVisible(true);
			listBefore.setLinesVisible(true);
			FormData fd_listBefore = new FormData();
			fd_listBefore.bottom = new FormAttachment(100, 0);
			fd_listBefore.right = new FormAttachment(100, 0);
			fd_listBefore.top = new FormAttachment(0);
			fd_listBefore.left = new FormAttachment(0);
			listBefore.setLayoutData(fd_listBefore);
			listViewerBefore.setContentProvider(new ArrayContentProvider());
			// Icons per entry: the text icon for the "#text" pseudo-entry, the mixed icon for
			// elements whose schema content is MIXED, and the plain element icon otherwise,
			// including names the schema does not define.
			TableViewerColumn col = createTableViewerColumn(listViewerBefore, "Insert Before", 200, 0);
			col.setLabelProvider(new ColumnLabelProvider()
	        		{
	        			@Override
						public String getText(Object element)
	        			{
	        				return element.toString();
	        			}
	        			
	        			@Override
						public Image getImage(Object element)
	        			{
	        				String nodeName = element.toString();
	        				if ("#text".equals(nodeName))
	        					return textImage;
	        				
	        				Element elt = resolver.getSchema().getElement(nodeName);
	        				if (elt != null && "MIXED".equals(elt.getContent())) {
	        					return mixedImage;
	        				}
	        				else {
	        					return elementImage;
	        				}
	        			}
	        		});
			tableColumnLayoutBefore.setColumnData(col.getColumn(), new ColumnWeightData(200, 100, true));
			// A double-click inserts the chosen node as the previous sibling of the selected node,
			// then makes the new node the selection.
			listViewerBefore.addDoubleClickListener(new IDoubleClickListener()
			{
				@Override
				public void doubleClick(DoubleClickEvent event)
				{
					if (event.getSelection().isEmpty())
					{
						return;
					}
					StructuredSelection selection = (StructuredSelection) event.getSelection();
					String nodeName = (String) selection.getFirstElement();
					// The snapshot is taken before a wizard may open, so a cancelled wizard still
					// leaves this entry on the undo list.
					saveStateForUndo("Insert " + ("#text".equals(nodeName) ? "text" : nodeName));
					if ("#text".equals(nodeName))
					{
						Node node = doc.createTextNode("");
						selectedNode.getParentNode().insertBefore(node, selectedNode);
						setDirty(true);
						selectedNode = node;
						refresh();
					}
					else
					{
						// Multimedia and table elements are built through wizards that return null
						// on cancel; any other name becomes a plain element whose required
						// identifier attributes getNewNode generates.
						Node node = null;
						if ("symbol".equals(nodeName))
						{
							node = getNewSymbolNode();
						}
						else if ("equation-image".equals(nodeName))
						{
							node = getNewEquationNode();
						}
						else if ("illustration".equals(nodeName))
						{
							node = getNewIllustrationNode();
						}
						else if ("extobject".equals(nodeName))
						{
							node = getNewExtObjectNode();
						}
						else if ("table".equals(nodeName))
						{	
							node = getNewTableNode();
						}
						else
						{
							node = getNewNode(nodeName);
						}
						// Null means the wizard was cancelled, and the document is left untouched.
						if (node != null)
						{
							selectedNode.getParentNode().insertBefore(node, selectedNode);
							setDirty(true);
							selectedNode = node;
							refresh();
						}
					}
				}
			});
			
			TableColumnLayout tableColumnLayoutAfter = new TableColumnLayout();
			Composite compositeAfter = new Composite(newElementSash, SWT.NONE);
			compositeAfter.setLayout(new FormLayout());
			listViewerAfter = new TableViewer(compositeAfter, SWT.V_SCROLL | SWT.BORDER);
			Table listAfter = listViewerAfter.getTable();
			listAfter.setHeaderVisible(true);
			listAfter.setLinesVisible(true);
			FormData fd_listAfter = new FormData();
			fd_listAfter.bottom = new FormAttachment(100, 0);
			fd_listAfter.right = new FormAttachment(100, 0);
			fd_listAfter.top = new FormAttachment(0);
			fd_listAfter.left = new FormAttachment(0);
			listAfter.setLayoutData(fd_listAfter);
			listViewerAfter.setContentProvider(new ArrayContentProvider());
			col = createTableViewerColumn(listViewerAfter, "Insert After", 200, 0);
			col.setLabelProvider(new ColumnLabelProvider()
	        		{
	        			@Override
						public String getText(Object element)
	        			{
	        				return element.toString();
	        			}
	        			
	        			@Override
						public Image getImage(Object element)
	        			{
	        				String nodeName = element.toString();
	        				if ("#text".equals(nodeName))
	        					return textImage;
	        				
	        				Element elt = resolver.getSchema().getElement(nodeName);
	        				if (elt != null && "MIXED".equals(elt.getContent())) {
	        					return mixedImage;
	        				} else {
	        					return elementImage;
	        				}
	        			}
	        		});
			tableColumnLayoutAfter.setColumnData(col.getColumn(), new ColumnWeightData(200, 100, true));
			// Inserts after the selected node: before its next sibling when there is one,
			// otherwise as the parent's last child, which is the same position.
			listViewerAfter.addDoubleClickListener(new IDoubleClickListener()
			{
				@Override
				public void doubleClick(DoubleClickEvent event)
				{
					if (event.getSelection().isEmpty())
					{
						return;
					}
					StructuredSelection selection = (StructuredSelection) event.getSelection();
					String nodeName = (String) selection.getFirstElement();
					saveStateForUndo("Insert " + ("#text".equals(nodeName) ? "text" : nodeName));
					Node node = null;
					if ("#text".equals(nodeName))
					{
						node = doc.createTextNode("");
					}
					else if ("symbol".equals(nodeName))
					{
						node = getNewSymbolNode();
					}
					else if ("equation-image".equals(nodeName))
					{
						node = getNewEquationNode();
					}
					else if ("illustration".equals(nodeName))
					{
						node = getNewIllustrationNode();
					}
					else if ("extobject".equals(nodeName))
					{
						node = getNewExtObjectNode();
					}
					else if ("table".equals(nodeName))
					{	
						node = getNewTableNode();
					}
					else
					{
						node = getNewNode(nodeName);
					}
					if (node != null)
					{
						if (selectedNode.getNextSibling() != null)
						{
							selectedNode.getParentNode().insertBefore(node, selectedNode.getNextSibling());
						}
						else
						{
							selectedNode.getParentNode().appendChild(node);
						}
						setDirty(true);
						selectedNode = node;
						refresh();
					}
				}
			});
		
			TableColumnLayout tableColumnLayoutChildren = new TableColumnLayout();
			Composite compositeChildren = new Composite(newElementSash, SWT.NONE);
			compositeChildren.setLayout(tableColumnLayoutChildren);
			listViewerChildren = new TableViewer(compositeChildren, SWT.V_SCROLL | SWT.BORDER);
			Table listChildren = listViewerChildren.getTable();
			listChildren.setHeaderVisible(true);
			listChildren.setLinesVisible(true);
			FormData fd_listChildren = new FormData();
			fd_listChildren.bottom = new FormAttachment(100, 0);
			fd_listChildren.right = new FormAttachment(100, 0);
			fd_listChildren.top = new FormAttachment(0);
			fd_listChildren.left = new FormAttachment(0);
			listChildren.setLayoutData(fd_listChildren);
			listViewerChildren.setContentProvider(new ArrayContentProvider());
			col = createTableViewerColumn(listViewerChildren, "Append Child", 200, 0);
			col.setLabelProvider(new ColumnLabelProvider()
	        		{
	        			@Override
						public String getText(Object element)
	        			{
	        				return element.toString();
	        			}
	        			
	        			@Override
						public Image getImage(Object element)
	        			{
	        				String nodeName = element.toString();
	        				if ("#text".equals(nodeName))
	        					return textImage;

	        				Element elt = resolver.getSchema().getElement(nodeName);
	        				if (elt != null && "MIXED".equals(elt.getContent())) {
	        					return mixedImage;
	        				} else {
	        					return elementImage;
	        				}
	        			}
	        		});
			tableColumnLayoutChildren.setColumnData(col.getColumn(), new ColumnWeightData(200, 100, true));
			// Appends the chosen node as the last child of the selected node and selects it.
			listViewerChildren.addDoubleClickListener(new IDoubleClickListener()
			{
				@Override
				public void doubleClick(DoubleClickEvent event)
				{
					if (event.getSelection().isEmpty())
					{
						return;
					}
					StructuredSelection selection = (StructuredSelection) event.getSelection();
					String nodeName = (String) selection.getFirstElement();
					saveStateForUndo("Insert " + ("#text".equals(nodeName) ? "text" : nodeName));
					if ("#text".equals(nodeName))
					{
						Node node = doc.createTextNode("");
						selectedNode.appendChild(node);
						setDirty(true);
						selectedNode = node;
						refresh();
					}
					else
					{
						Node node = null;
						if ("symbol".equals(nodeName))
						{
							node = getNewSymbolNode();
						}
						else if ("equation-image".equals(nodeName))
						{
							node = getNewEquationNode();
						}
						else if ("illustration".equals(nodeName))
						{
							node = getNewIllustrationNode();
						}
						else if ("extobject".equals(nodeName))
						{
							node = getNewExtObjectNode();
						}
						else if ("table".equals(nodeName))
						{
							node = getNewTableNode();
						}
						else
						{
							node = getNewNode(nodeName);
						}
						if (node != null)
						{
							selectedNode.appendChild(node);
							setDirty(true);
							selectedNode = node;
							refresh();
						}
					}
				}
			});

			// The three lists share the right pane equally, and the left pane gets three quarters
			// of the width.
			newElementSash.setWeights(new int[]{1,1,1});
			mainSash.setWeights(new int[]{3,1});
		}
		
		// Tracks whether this particular view is the active part. Events for other
		// XMLEditorViewPart instances are ignored by comparing the part with
		// XMLEditorViewPart.this.
		listener = new IPartListener2()
		{
			@Override
			public void partVisible(IWorkbenchPartReference partRef)
			{
			}
			@Override
			public void partOpened(IWorkbenchPartReference partRef)
			{
			}
			@Override
			public void partInputChanged(IWorkbenchPartReference partRef)
			{
			}
			@Override
			public void partHidden(IWorkbenchPartReference partRef)
			{				
			}
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef)
			{
				// getPart(false) returns the part only if it is already created, so checking its
				// type never restores a part.
				if (partRef.getPart(false) instanceof XMLEditorViewPart)
				{
					XMLEditorViewPart editor = (XMLEditorViewPart) partRef.getPart(false);
					if (editor == XMLEditorViewPart.this)
					{
						hasFocus = false;
						refreshToolBar();
					}
				}				
			}
			@Override
			public void partClosed(IWorkbenchPartReference partRef)
			{
			}
			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef)
			{
			}
			@Override
			public void partActivated(IWorkbenchPartReference partRef)
			{
				if (partRef.getPart(false) instanceof XMLEditorViewPart)
				{
					XMLEditorViewPart editor = (XMLEditorViewPart) partRef.getPart(false);
					if (editor == XMLEditorViewPart.this)
					{
						hasFocus = true;
						refreshToolBar();
					}
				}
			}
		};
		// Registered on the window's part service and removed again in dispose.
		getSite().getWorkbenchWindow().getPartService().addPartListener(listener);

		setPartName("XML Editor");
		String title = "";
		try
		{
			// Loads solution, product and manual to build the header title and to set the fields
			// later used to generate identifiers and look up media. On a ServiceException the
			// title stays empty and those fields keep their old values.
			sol = productElementService.getSolution(solutionId);
			Product product = productService.getProduct(sol.getProductId());
			Manual manual = productService.getManual(product.getManualId());
			
			afmManual = "AFM".equals(manual.getManualName());
			militaryManual = "military".equals(product.getProdType());
		
			manualID = product.getManualId();
			productID = product.getId();
			acProgram = manual.getAcProgram();
			String name = manual.getManualName();
			// A customised manual name or document id on the product takes precedence over the
			// manual's own value.
			if (product.getCustoManualName() != null) {
				name = product.getCustoManualName();
			}
			String docId = manual.getDocId();
			if (product.getCustoDocId() != null) {
				docId = product.getCustoDocId();
			}
			
			// Example: name "M", program "P", doc id "D", release type "R" and solution title "T"
			// give "(M - P - D / R) T", before the read-only and effectivity suffixes are
			// appended.
			title = "(" + name + " - " + manual.getAcProgram() + " - " + docId
					+ " / " + product.getReleaseType() + ") " + sol.getTitle();

			if (!"E".equals(mode))
			{
				title += " - Read-only mode";
			}

			title += " - " + productElementService.getEffectivityForSolution(solutionId);
			
		}
		catch (ServiceException e1)
		{
			e1.printStackTrace();
		}
		// Edit mode reads the user's checked-out file; read-only mode parses the solution content
		// string.
		if ("E".equals(mode))
		{
			loadFile();
		}
		else
		{
			loadDU();
		}

		// Validates silently so the part name and button states reflect validity as soon as the
		// view opens.
		validate(false);

		lblDocument.setText(title);

		// Listen to keyboard shortcuts
		keyListener = new Listener()
		{
			// The filter is on the Display, so it sees key presses from every widget of the
			// application. Each branch therefore first requires hasFocus and checks that the
			// matching tool item is enabled, so shortcuts follow the same rules as the buttons.
			public void handleEvent(Event e)
			{
				if (hasFocus)
				{
					// SWT.MOD1 is the platform's primary modifier, Ctrl on Windows, and letter key
					// codes are the lowercase characters.
					if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 's')
					{
						if (saveItem.isEnabled())
							save();
					}
					else if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 'd')
					{
						if (validateItem.isEnabled())
							validate(true);
					}
					else if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 'z')
					{
						if (undoItem.isEnabled())
							undo();
					}
					else if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 'x')
					{
						if (cutItem.isEnabled())
							cut();
					}
					else if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 'o')
					{
						if (previewItem.isEnabled())
							preview();
					}
					else if ((e.stateMask & SWT.MOD1) == SWT.MOD1 && e.keyCode == 'p')
					{
						if (printItem.isEnabled())
							print();
					}
					else if (e.keyCode == SWT.DEL)
					{
						// Code may have been entered in a text field
						if (!"org.eclipse.swt.widgets.Text".equals(e.widget.getClass().getName()) && "E".equals(mode)
								&& selectedNode != null && selectedNode.getParentNode() != null
								&& selectedNode.getParentNode().getParentNode() != null)
						{
							// Delete never reaches the root element: its parent is the Document,
							// whose parent is null, so the guard above requires a grandparent.
							DeleteAction delete = new DeleteAction();
							delete.run();
						}
					}
				}
			}
		};

		// The filter belongs to the Display, not to the view, so dispose must remove it.
		getSite().getShell().getDisplay().addFilter(SWT.KeyDown, keyListener);

		treeViewerXML.setInput(doc);
		refresh();
		treeViewerXML.expandAll();
		// Selecting the document element fires the selection listener, which fills the properties
		// pane and insertion lists for the root.
		treeViewerXML.setSelection(new StructuredSelection(doc.getDocumentElement()));
	}

	/**
	 * Creates an element owned by doc and fills only REQUIRED attributes that carry identifiers:
	 * code, id and lid from the WorkspaceUtils generators, req-id from the sequencer for this
	 * manual, and dispcond-id with TBD. Other required attributes are left unset for the user.
	 * Each attribute's failure is caught on its own, so one failing generator does not stop the
	 * rest.
	 */
	protected Node getNewNode(String nodeName)
	{
		org.w3c.dom.Element node = doc.createElement(nodeName);
		
		// The sequencer service is looked up on each call rather than in the constructor.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<ISequencerService> sequencerServiceReference = context.getServiceReference(ISequencerService.class);
		ISequencerService sequencerService = context.getService(sequencerServiceReference);	
		
		List<Attribute> attributes = getResolver().getSchema().getAllowedAttributes(nodeName);
		for (Attribute attribute : attributes)
		{
			try
			{	
				if ("REQUIRED".equals(attribute.getUse()))
				{
					if (attribute.getName().equals("code")) {
					    node.setAttribute("code", WorkspaceUtils.generateUniqueCodeInSolutionContent(doc, sol.getIdentifier()));
					} else
					if (attribute.getName().equals("id")) {
						// id and lid come from the same generator, scoped by solution identifier
						// and aircraft program.
						node.setAttribute("id", WorkspaceUtils.generateUniqueLidInSolutionContent(doc, sol.getIdentifier(), acProgram));
					} else 
					if (attribute.getName().equals("lid")) { 
						node.setAttribute("lid", WorkspaceUtils.generateUniqueLidInSolutionContent(doc, sol.getIdentifier(), acProgram));												
					} else 
					if (attribute.getName().equals("req-id")) {
					    node.setAttribute("req-id", sequencerService.getReqUnicalId(manualID));
					} else 
					if (attribute.getName().equals("dispcond-id")) {
						node.setAttribute("dispcond-id", TBD_VALUE);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return node;
	}
	
	/**
	 * Builds a slash path of node names from the root element down to the selected node; the
	 * Document node is left out because its parent is null. Example: a para inside chapter inside
	 * root element manual gives "/manual/chapter/para". With no selection the result is empty.
	 */
	protected String getCurrentNodePath() {
		String s = "";
		Node tmp = selectedNode;
		while (tmp != null)
		{
			if (tmp.getParentNode() != null)
				s = "/" + tmp.getNodeName() + s;
			tmp = tmp.getParentNode();
		}
		return s;
	}
		
	/**
	 * Opens the table wizard and, on OK, lets its model build the table element inside doc using
	 * the solution identifier; returns null on cancel.
	 */
	protected Node getNewTableNode()
	{	
	    TableWizard wizard = new TableWizard();
		TableWizardDialog wizardDialog = new TableWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (wizardDialog.open() == Window.OK)
		{
			return wizard.getModel().getXMLNode(doc,sol.getIdentifier()); 
		}
		return null;
	}
	
	
	/**
	 * On OK, builds an extobject element with a generated code and the chosen document's mime
	 * type, plus one fileref child pointing at the document's path relative to the solution
	 * directory. If code generation fails, the element is returned without a code attribute.
	 */
	protected Node getNewExtObjectNode()
	{
		// The two nulls are the wizard's starting title and href, empty for a new node;
		// EditExtObjectAction passes the same arguments with the current href.
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert extobject", "Choose the extobject to insert", productID, false, null, null, true);
		GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (wizardDialog.open() == Window.OK)
		{
			org.w3c.dom.Element node = doc.createElement("extobject");
			try
			{
				node.setAttribute("code", WorkspaceUtils.generateUniqueCodeInSolutionContent(doc, sol.getIdentifier()));				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			node.setAttribute("mime-type", wizard.getDocument().getMimeType());
			
			org.w3c.dom.Element child = doc.createElement("fileref");
			child.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
			node.appendChild(child);
			return node;
		}
		return null;
	}
	
	
	/**
	 * Builds illustration, an optional title, and one sheet holding a fileref and, when the chosen
	 * document has a companion path, a gcompanionref. The title element is added only when the
	 * wizard returned a non-empty title.
	 */
	protected Node getNewIllustrationNode()
	{
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert graphic", "Choose the graphic to insert", productID, true, null, null, false);
		GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (wizardDialog.open() == Window.OK)
		{
			org.w3c.dom.Element node = doc.createElement("illustration");
			try
			{
				node.setAttribute("code", WorkspaceUtils.generateUniqueCodeInSolutionContent(doc, sol.getIdentifier()));				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (wizard.getTitle() != null && !wizard.getTitle().isEmpty())
			{
				org.w3c.dom.Element child = doc.createElement("title");
				Node textNode = doc.createTextNode(wizard.getTitle());
				child.appendChild(textNode);
				node.appendChild(child);
			}
			
			org.w3c.dom.Element childSheet = doc.createElement("sheet");
			try
			{
				// The sheet gets its own generated id, made like an lid from solution identifier
				// and aircraft program.
				childSheet.setAttribute("id", WorkspaceUtils.generateUniqueLidInSolutionContent(doc, sol.getIdentifier(), acProgram));
				childSheet.setAttribute("width", "");  //force empty values
				childSheet.setAttribute("height", ""); //force empty values
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			org.w3c.dom.Element childFileRef = doc.createElement("fileref");
			childFileRef.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
			childSheet.appendChild(childFileRef);

			// handle graphics with gcompanionref
			if (wizard.getDocument().getCompanionPathFromSolutionDirectory() != null)
			{
				org.w3c.dom.Element childCMPRef = doc.createElement("gcompanionref");
				childCMPRef.setAttribute("href", wizard.getDocument().getCompanionPathFromSolutionDirectory());
				childSheet.appendChild(childCMPRef);
			}
			
			node.appendChild(childSheet);
			return node;
		}
		return null;
	
	}
	
	
	/**
	 * Builds equation-image with a fileref child. Height and width get the literal text "To be
	 * filled" for the user to replace, and mime-type comes from the chosen document.
	 */
	protected Node getNewEquationNode()
	{
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert equation-image", "Choose the equation-image to insert", productID, false, null, null, false);
		GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (wizardDialog.open() == Window.OK)
		{
			org.w3c.dom.Element node = doc.createElement("equation-image");
			
			node.setAttribute("height", "To be filled");
			node.setAttribute("mime-type", wizard.getDocument().getMimeType());
			node.setAttribute("width", "To be filled");
			
			org.w3c.dom.Element childFileRef = doc.createElement("fileref");
			childFileRef.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
			node.appendChild(childFileRef);
			return node;
		}
		return null;
	}
	
	/**
	 * Symbol elements keep the file path in their own href attribute rather than in a fileref
	 * child, which is why EditSymbolAction and the context menu read href straight from the node.
	 */
	protected Node getNewSymbolNode()
	{
		GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert symbol", "Choose the symbol to insert", productID, false, null, null, false);
		GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		if (wizardDialog.open() == Window.OK)
		{
			org.w3c.dom.Element node = doc.createElement("symbol");
			
			try
			{
				node.setAttribute("code", WorkspaceUtils.generateUniqueCodeInSolutionContent(doc, sol.getIdentifier()));				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			node.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
			node.setAttribute("width", "");  //force empty values
			node.setAttribute("height", ""); //force empty values
			
					
			return node;
		}
		return null;
	}

	/**
	 * Fill the structured viewer content contextual menu
	 * 
	 * @param menuMgr
	 *            contextual menu to populate
	 */
	private void fillTreeContextMenu(IMenuManager menuMgr)
	{
		// edit mode
		if ("E".equals(mode))
		{
			// Edit-mode menu: each entry is added only when the selected node allows it, in line
			// with refreshToolBar. The root element, whose grandparent is null, gets no cut,
			// delete or before/after entries. selectedNode must be non-null here because it is
			// dereferenced before the later null checks.
			menuMgr.add(new CopyAction());
			// if not on the root node
			if (selectedNode.getParentNode().getParentNode() != null)
			{
				menuMgr.add(new CutAction());
			}

			// The paste submenu appears only while the manual service holds a copied node, which
			// may come from another editor instance.
			if (manualService.getCopiedXMLElement() != null && selectedNode != null)
			{
				final MenuManager subMenu = new MenuManager("Paste",
						ManualExplorerUIActivator.getImageDescriptor("icons/paste.png"), null);
				if (selectedNode.getParentNode().getParentNode() != null)
					subMenu.add(new PasteBeforeAction());

				if (selectedNode.getParentNode().getParentNode() != null)
					subMenu.add(new PasteAfterAction());

				if (selectedNode != null)
					subMenu.add(new PasteAsChildAction());

				menuMgr.add(subMenu);
			}

			if (selectedNode.getParentNode().getParentNode() != null)
				menuMgr.add(new DeleteAction());

			MenuManager subMenuComment = new MenuManager("Insert comment",
					ManualExplorerUIActivator.getImageDescriptor("icons/comment.png"), null);
			if (selectedNode.getParentNode().getParentNode() != null)
				subMenuComment.add(new InsertCommentBeforeAction());

			if (selectedNode.getParentNode().getParentNode() != null)
				subMenuComment.add(new InsertCommentAfterAction());

			if (selectedNode != null)
				subMenuComment.add(new InsertCommentAsChildAction());

			menuMgr.add(subMenuComment);
			MenuManager subMenuText = new MenuManager("Insert text",
					ManualExplorerUIActivator.getImageDescriptor("icons/text.png"), null);
			// Text before or after is offered only when the parent's content model is MIXED, since
			// the new text becomes a sibling; text as child needs the selected element itself to
			// be MIXED.
			if (selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null) {
				Element element = resolver.getSchema().getElement(selectedNode.getParentNode().getNodeName());
				if ("MIXED".equals(element.getContent()))
				{
					subMenuText.add(new InsertTextBeforeAction());
					subMenuText.add(new InsertTextAfterAction());
				}
			}
			if (selectedNode != null)
			{
				Element element = resolver.getSchema().getElement(selectedNode.getNodeName());
				if (element != null && "MIXED".equals(element.getContent()))
					subMenuText.add(new InsertTextAsChildAction());
			}
			menuMgr.add(subMenuText);
			
			// edit multimedia nodes
			if (selectedNode != null)
			{
				// For multimedia elements, adds an edit entry opening the matching wizard, and a
				// Preview Image entry when the referenced file name ends in png, jpg, jpeg, gif or
				// bmp, compared in lower case.
				if ("illustration".equals(selectedNode.getNodeName())) {
					menuMgr.add(new Separator());
					menuMgr.add(new EditIllustrationAction());
					// check file type
					Node filerefNode = null;
					// Looks for fileref inside sheet children; when several exist, the last one
					// found wins.
					NodeList children = selectedNode.getChildNodes();
					for (int i = 0; i < children.getLength(); i++)
					{
						Node node = children.item(i);
						if ("sheet".equals(node.getNodeName()))
						{
							NodeList sheetChildren = node.getChildNodes();
							for (int j = 0; j < sheetChildren.getLength(); j++)
							{
								Node nodeTmp = sheetChildren.item(j);
								if ("fileref".equals(nodeTmp.getNodeName()))
								{
									filerefNode = nodeTmp;
								}
							}
						}
					}
					String href = null;
					if (filerefNode != null)
					{
						href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
					}
					// get filename from path
					href = href.substring(href.lastIndexOf("/")+1);
					// Example: href "media/figs/Engine.PNG" is cut after the last slash to
					// "Engine.PNG", whose lower-case form ends in png, so the preview entry gets
					// that file name. A path without a slash is kept whole because lastIndexOf
					// returns -1 and the cut starts at 0.
					if ((href.toLowerCase().endsWith("png")) || (href.toLowerCase().endsWith("jpg")) 
							|| (href.toLowerCase().endsWith("jpeg")) || (href.toLowerCase().endsWith("gif"))
							|| (href.toLowerCase().endsWith("bmp")))	
						menuMgr.add(new PreviewImageAction(href));
					menuMgr.add(new Separator());
				} else if ("symbol".equals(selectedNode.getNodeName())) {
					menuMgr.add(new Separator());
					menuMgr.add(new EditSymbolAction());
					
					// Symbol href is read from the element's own attribute rather than from a
					// child.
					String href = selectedNode.getAttributes().getNamedItem("href").getNodeValue();
					// get filename from path
					href = href.substring(href.lastIndexOf("/")+1);
					if ((href.toLowerCase().endsWith("png")) || (href.toLowerCase().endsWith("jpg")) 
							|| (href.toLowerCase().endsWith("jpeg")) || (href.toLowerCase().endsWith("gif"))
							|| (href.toLowerCase().endsWith("bmp")))	
						menuMgr.add(new PreviewImageAction(href));
					menuMgr.add(new Separator());
					
				} else if ("extobject".equals(selectedNode.getNodeName())) {
					menuMgr.add(new Separator());
					menuMgr.add(new EditExtObjectAction());
					Node filerefNode = null;
					NodeList children = selectedNode.getChildNodes();
					for (int i = 0; i < children.getLength(); i++)
					{
						Node node = children.item(i);
						if ("fileref".equals(node.getNodeName()))
						{
							filerefNode = node;
						}
					}
					String href = null;
					if (filerefNode != null)
					{
						href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
					}
					// get filename from path
					href = href.substring(href.lastIndexOf("/")+1);
					if ((href.toLowerCase().endsWith("png")) || (href.toLowerCase().endsWith("jpg")) 
							|| (href.toLowerCase().endsWith("jpeg")) || (href.toLowerCase().endsWith("gif"))
							|| (href.toLowerCase().endsWith("bmp")))	
						menuMgr.add(new PreviewImageAction(href));
					menuMgr.add(new Separator());
				} else if ("equation-image".equals(selectedNode.getNodeName())) {
					menuMgr.add(new Separator());
					menuMgr.add(new EditEquationImageAction());
					Node filerefNode = null;
					NodeList children = selectedNode.getChildNodes();
					for (int i = 0; i < children.getLength(); i++)
					{
						Node node = children.item(i);
						if ("fileref".equals(node.getNodeName()))
						{
							filerefNode = node;
						}
					}
					String href = null;
					if (filerefNode != null)
					{
						href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
					}
					// get filename from path
					href = href.substring(href.lastIndexOf("/")+1);
					if ((href.toLowerCase().endsWith("png")) || (href.toLowerCase().endsWith("jpg")) 
							|| (href.toLowerCase().endsWith("jpeg")) || (href.toLowerCase().endsWith("gif"))
							|| (href.toLowerCase().endsWith("bmp")))	
						menuMgr.add(new PreviewImageAction(href));
					menuMgr.add(new Separator());
				}
			}
		}
		else
		{
			menuMgr.add(new CopyAction());
		}
		// Expand and collapse are offered in both modes.
		menuMgr.add(new CollapseAllAction());
		menuMgr.add(new ExpandAllAction());
	}

	/**
	 * Load the file into the viewer
	 */
	public void loadFile()
	{
		// Finds the current user's checked-out copy of the solution content. If that lookup throws
		// or returns null, the method returns at once and no document is loaded.
		File du = null;
		try {
			du = WorkspaceUtils.getCheckoutedSolutionContentFile(sol.getIdentifier(), sol.getProductId(), logginService.getCurrentUser());
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (du == null) {
			return;
		}
		
		// Loading resets the dirty state and disables save before parsing starts.
		setDirty(false);
		saveItem.setEnabled(false);

		try
		{
			// A fresh resolver is made per load; its schema model is what the insertion lists and
			// attribute table consult afterward.
			resolver = new FospDTDEntityResolver();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Parsing here is non-validating, so a document with DTD errors still opens; validate
			// does the checking separately.
			dbf.setValidating(false);
			dbf.setFeature("http://apache.org/xml/features/validation/schema", false);
			db = dbf.newDocumentBuilder();
			db.setEntityResolver(resolver);
			// Read explicitly as UTF-8, the same encoding save writes.
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(du), "UTF8"));
			InputSource is = new InputSource(in);
			doc = db.parse(is);
			in.close();

			// Remove whitespace-only text nodes
			try
			{
				XPath xp = XPathFactory.newInstance().newXPath();
				// Removes formatting whitespace, such as the indentation save writes, which would
				// otherwise appear as empty text nodes in the tree.
				NodeList nl = (NodeList) xp.evaluate("//text()[normalize-space(.)='']", doc, XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); ++i) {
					Node node = nl.item(i);
					node.getParentNode().removeChild(node);
				}
			}
			catch (XPathExpressionException e)
			{
				e.printStackTrace();
			}
			catch (DOMException e)
			{
				e.printStackTrace();
			}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Part name becomes the solution identifier; validate later prefixes "Invalid " when it
		// finds errors.
		setPartName(sol.getIdentifier());
	}

	/**
	 * Load the content of the data unit into the viewer
	 */
	public void loadDU()
	{
		// Read-only path: the same parse and whitespace clean-up as loadFile, but the input is the
		// solution's content string, and db and resolver are still set here.
		setDirty(false);
		saveItem.setEnabled(false);

		try
		{
			resolver = new FospDTDEntityResolver();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setFeature("http://apache.org/xml/features/validation/schema", false);
			db = dbf.newDocumentBuilder();
			db.setEntityResolver(resolver);
			InputSource is = new InputSource(new StringReader(sol.getContent()));
			doc = db.parse(is);

			// Remove whitespace-only text nodes
			try
			{
				XPath xp = XPathFactory.newInstance().newXPath();
				NodeList nl = (NodeList) xp.evaluate("//text()[normalize-space(.)='']", doc, XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); ++i)
				{
					Node node = nl.item(i);
					node.getParentNode().removeChild(node);
				}
			}
			catch (XPathExpressionException e)
			{
				e.printStackTrace();
			}
			catch (DOMException e)
			{
				e.printStackTrace();
			}
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		setPartName(sol.getIdentifier());
	}

	private void refreshListviewer(Node node, TableViewer viewer)
	{
		// Only edit mode has insertion lists, so read-only mode returns without touching the null
		// viewers.
		if (mode.equals("E"))
		{
			Element element = resolver.getSchema().getElement(node.getNodeName());
			// The children map is keyed by allowed element name. A null map, such as for a name
			// the schema does not define, clears the list.
			Map<String, String> children = resolver.getSchema().getAllowedChildren(node.getNodeName());
			if (children != null)
			{
				List<String> elements = new ArrayList<String>();
				// Example: allowed children para and list under a MIXED element become "#text",
				// "list", "para" after sorting, since '#' sorts before letters.
				if ("MIXED".equals(element.getContent())) {
					elements.add("#text");
				}
				elements.addAll(children.keySet());
				Collections.sort(elements);
				viewer.setInput(elements);
				viewer.getTable().setEnabled("E".equals(mode));
			}
			else
			{
				viewer.setInput(null);
			}
		}
	}

	@Override
	public void setFocus()
	{
		treeViewerXML.getControl().setFocus();
	}
	
		
	@Override
	public void dispose() {
		// Undoes each registration made by the constructor and createPartControl: both editor
		// counters, the part listener, the display key filter and the twelve images created with
		// the fields.
		manualService.setOpenedXMLEditor(manualService.getOpenedXMLEditor()-1);
		if (mode.equals("E")) {
			manualService.setOpenedXMLEditorRW(manualService.getOpenedXMLEditorRW()-1);
		}
		
		getSite().getWorkbenchWindow().getPartService().removePartListener(listener);
		getSite().getShell().getDisplay().removeFilter(SWT.KeyDown, keyListener);
		saveImage.dispose();
		validateImage.dispose();
		undoImage.dispose();
		copyImage.dispose();
		cutImage.dispose();
		pasteImage.dispose();
		insertCommentImage.dispose();
		previewImage.dispose();
		printImage.dispose();
		textImage.dispose();
		elementImage.dispose();
		mixedImage.dispose();
		super.dispose();
	}


	private void createColumns(Composite parent, TableViewer viewer, TableColumnLayout layout)
	{
		// Builds the Attribute and Value columns with weights 100 and 300 and minimum widths 20
		// and 80; only edit mode attaches editing support to the Value column.
		String[] titles = { "Attribute", "Value" };
		int[] bounds = { 100, 300 };

		TableViewerColumn col = createTableViewerColumn(viewer, titles[0], bounds[0], 0);
		layout.setColumnData(col.getColumn(), new ColumnWeightData(bounds[0], 20, true));
		col.setLabelProvider(new StyledCellLabelProvider()
		{
			@Override
			public void update(ViewerCell cell)
			{
				String text = "";
				Attribute attr = (Attribute) cell.getElement();
				text = attr.getName();
				// Required attributes appear as "! name", painted entirely in red because the
				// style range covers the whole prefixed text.
				if ("REQUIRED".equals(attr.getUse()))
				{
					text = "! " + text;
					StyleRange myStyledRange = new StyleRange(0, text.length(), Display.getCurrent().getSystemColor(SWT.COLOR_RED), null);
					StyleRange[] range = { myStyledRange };
					cell.setStyleRanges(range);
				}

				// Gray marks the identifier attributes the editor generates or blanks on paste,
				// together with revdate.
				if ("code".equals(attr.getName()) || "lid".equals( attr.getName() ) || "req-id".equals( attr.getName() ) || "dispcond-id".equals( attr.getName() ) ||
					"id".equals( attr.getName() ) || "revdate".equals( attr.getName() ) )
				{
					cell.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				}

				cell.setText(text);
			}
		});

		col = createTableViewerColumn(viewer, titles[1], bounds[1], 1);
		layout.setColumnData(col.getColumn(), new ColumnWeightData(bounds[1], 80, true));
		col.setLabelProvider(new StyledCellLabelProvider()
		{
			@Override
			public void update(ViewerCell cell)
			{
				String text = "";
				Attribute attr = (Attribute) cell.getElement();
				// The value is read from selectedNode each time a cell is painted, and an
				// attribute the node does not carry shows an empty cell.
				if (selectedNode.getAttributes() != null)
				{
					Node value = selectedNode.getAttributes().getNamedItem(attr.getName());
					if (value != null)
					{
						text = value.getNodeValue();
					}
				}

				cell.setText(text);
			}
		});

		if ("E".equals(mode))
			col.setEditingSupport(new GenericTextAttributeEditingSupport(viewer, this));
	}

	private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound, final int colNumber)
	{
		// Creates a resizable, movable column; the TableColumnLayout data the caller sets
		// afterward governs its width.
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(true);
		return viewerColumn;
	}

	/**
	 * Return the selected XML node
	 * 
	 * @return the XML node
	 */
	public Node getSelectedNode()
	{
		return selectedNode;
	}

	/**
	 * Return the entity resolver
	 * 
	 * @return the entity resolver
	 */
	public FospDTDEntityResolver getResolver()
	{
		return resolver;
	}

	/**
	 * @param dirty true if the document has unsaved changes
	 */
	public void setDirty(boolean dirty)
	{
		// Fires PROP_DIRTY so the workbench re-reads isDirty for its save prompts, and mirrors the
		// flag on the save button.
		this.dirty = dirty;
		firePropertyChange(IEditorPart.PROP_DIRTY);
		saveItem.setEnabled(dirty);
	}

	private String getXMLContent()
	{
		String result = null;
		try
		{
			// Serializes doc with indentation and the solution's DOCTYPE system and public ids.
			// This one form is what gets saved, validated, sent to preview and print, and
			// snapshotted for undo; the method returns null when the transform fails.
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Emitting the DOCTYPE gives the validating parser in validate a DTD reference to
			// resolve through FospDTDEntityResolver.
			transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, sol.getDocTypeSystem());
			transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, sol.getDocTypePublic());
			StringWriter writer = new StringWriter();
			Source input = new DOMSource(doc);
			transformer.transform(input, new StreamResult(writer));
			result = writer.getBuffer().toString();
		}
		catch (TransformerConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (TransformerFactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (TransformerException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Save the content of the XML document to the checked-out file
	 */
	public void save()
	{	
		// Moving focus to the tree first makes an open text field lose focus, and its focus
		// listener commits the pending value before serialization.
		treeViewerXML.getTree().setFocus();
		// Silent validation only updates the part name and toolbar; an invalid document is still
		// written.
		validate(false);
		
		File du = null;
		try {
			du = WorkspaceUtils.getCheckoutedSolutionContentFile(sol.getIdentifier(), sol.getProductId(), logginService.getCurrentUser());
		}
		catch (Exception e1) {
			e1.printStackTrace();
		}
		
		if (du == null) {
			return;
		}
			
		try
		{
			String content = getXMLContent();
			if (content == null) {
				return;
			}
			// Written as UTF-8 to match how loadFile reads it; the writer is closed even if the
			// write fails.
			OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(du), "UTF-8");
			try {
				osw.write(content);
			}
			finally {
				osw.close();
			}
			setDirty(false);
			// After a save the undo history is dropped, so undo cannot step back past the saved
			// state.
			undoDocument.clear();
			refreshToolBar();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The context-menu actions below are thin wrappers that forward run to the editor's methods,
	 * so the menu, toolbar and shortcuts share one implementation of each edit; their dispose has
	 * nothing to release.
	 */
	private class CopyAction extends Action implements IWorkbenchAction
	{
		public CopyAction()
		{
			setText("Copy");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/copy.png"));
		}

		public void run()
		{
			copy();
		}

		public void dispose()
		{
		}
	}

	private class CutAction extends Action implements IWorkbenchAction
	{
		public CutAction()
		{
			setText("Cut");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/cut.png"));
		}

		public void run()
		{
			cut();
		}

		public void dispose()
		{
		}
	}

	private class PasteBeforeAction extends Action implements IWorkbenchAction
	{
		public PasteBeforeAction()
		{
			setText("Before");
		}

		public void run()
		{
			pasteBefore();
		}

		public void dispose()
		{
		}
	}

	private class PasteAfterAction extends Action implements IWorkbenchAction
	{
		public PasteAfterAction()
		{
			setText("After");
		}

		public void run()
		{
			pasteAfter();
		}

		public void dispose()
		{
		}
	}

	private class PasteAsChildAction extends Action implements IWorkbenchAction
	{
		public PasteAsChildAction()
		{
			setText("As child");
		}

		public void run()
		{
			pasteAsChild();
		}

		public void dispose()
		{
		}
	}

	private class DeleteAction extends Action implements IWorkbenchAction
	{
		public DeleteAction()
		{
			setText("Delete");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/delete.png"));
		}

		public void run()
		{
			// The snapshot is labelled with the action text "Delete". After removal the parent
			// becomes the selection, so the properties pane and toolbar follow it.
			saveStateForUndo(getText());
			Node parent = selectedNode.getParentNode();
			selectedNode.getParentNode().removeChild(selectedNode);
			selectedNode = parent;
			treeViewerXML.setSelection(new StructuredSelection(parent));
			refresh();
			setDirty(true);
		}

		public void dispose()
		{
		}
	}

	private class InsertCommentAsChildAction extends Action implements IWorkbenchAction
	{
		public InsertCommentAsChildAction()
		{
			setText("as child");
		}

		public void run()
		{
			insertCommentAsChild();
		}

		public void dispose()
		{
		}
	}

	private class InsertCommentBeforeAction extends Action implements IWorkbenchAction
	{
		public InsertCommentBeforeAction()
		{
			setText("before");
		}

		public void run()
		{
			insertCommentBefore();
		}

		public void dispose()
		{
		}
	}

	private class InsertCommentAfterAction extends Action implements IWorkbenchAction
	{
		public InsertCommentAfterAction()
		{
			setText("after");
		}

		public void run()
		{
			insertCommentAfter();
		}

		public void dispose()
		{
		}
	}

  private class InsertTextAsChildAction extends Action implements IWorkbenchAction
  {
    public InsertTextAsChildAction()
    {
      setText("as child");
    }
   
    public void run()
    {
      insertTextAsChild();
    }
   
    public void dispose()
    {
    }
  }
 
  private class InsertTextBeforeAction extends Action implements IWorkbenchAction
  {
    public InsertTextBeforeAction()
    {
      setText("before");
    }
   
    public void run()
    {
      insertTextBefore();
    }
   
    public void dispose()
    {
    }
  }
 
  private class InsertTextAfterAction extends Action implements IWorkbenchAction
  {
    public InsertTextAfterAction()
    {
      setText("after");
    }
   
    public void run()
    {
      insertTextAfter();
    }

    	public void dispose()
    {
    }
  }
  
	private class ExpandAllAction extends Action implements IWorkbenchAction
	{
		public ExpandAllAction()
		{
			setText("Expand all");
		}

		public void run()
		{
                        // Refreshes before and after expanding so the viewer matches the current
                        // document; only the subtree of the first selected item is expanded, not
                        // the whole tree.
                        refresh();
                        TreeItem[] sels = treeViewerXML.getTree().getSelection();
                        if (sels.length > 0) expandTreeItem(sels[0]);
                        refresh();
		}

               /**
                * Depth-first: expands the item, then each child, recursing only into children that
                * already have items.
                */
               private void expandTreeItem(TreeItem item) {
                item.setExpanded(true);
                int c = item.getItemCount();
                for (int i=0; i<c; i++) {
                    TreeItem s = item.getItems()[i];
                    s.setExpanded(true);
                    if (s.getItemCount()>0) expandTreeItem(s);
                }
               }
                     

		public void dispose()
		{
		}
	}

	private class CollapseAllAction extends Action implements IWorkbenchAction
	{
		public CollapseAllAction()
		{
			setText("Collapse all");
		}

		public void run()
		{
                    // Collapses only the first selected tree item.
                    TreeItem[] sels = treeViewerXML.getTree().getSelection();
                    if (sels.length > 0) sels[0].setExpanded(false);
		}

		public void dispose()
		{
		}
	}
	
	private class EditIllustrationAction extends Action implements IWorkbenchAction
	{
		public EditIllustrationAction()
		{
			setText("Edit illustration");
		}

		public void run()
		{
			// Collects the title, sheet, fileref and gcompanionref children, with the last match
			// winning for each, then opens the graphic wizard preset with the current title and
			// href. On OK it updates these nodes in place and creates the ones that are missing.
			Node titleNode = null;
			Node sheetNode = null;
			Node filerefNode = null;
			Node companionrefNode = null;
			// retrieve useful nodes
			NodeList children = selectedNode.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node node = children.item(i);
				if ("title".equals(node.getNodeName()))
				{
					titleNode = node;
				}
				if ("sheet".equals(node.getNodeName()))
				{
					sheetNode = node;
					NodeList sheetChildren = node.getChildNodes();
					for (int j = 0; j < sheetChildren.getLength(); j++)
					{
						Node nodeTmp = sheetChildren.item(j);
						if ("fileref".equals(nodeTmp.getNodeName()))
						{
							filerefNode = nodeTmp;
						}
						if ("gcompanionref".equals(nodeTmp.getNodeName()))
						{
							companionrefNode = nodeTmp;
						}
					}
				}
			}
			String title = null;
			String href = null;
			if (titleNode != null)
			{
				title = titleNode.getTextContent();
			}
			if (filerefNode != null)
			{
				href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
			}
			
			// open wizard multimedia
			GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert graphic", "Choose the graphic to insert", productID, true, title, href, false);
			GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			if (wizardDialog.open() == Window.OK)
			{
				// ok : change node
				// Change title
				if (wizard.getTitle() != null && !wizard.getTitle().isEmpty())
				{
					// An existing title's text is replaced; when none existed, a new title is
					// appended as the illustration's last child.
					if (titleNode != null)
					{
						// just modify title
						titleNode.setTextContent(wizard.getTitle());
					}
					else
					{
						org.w3c.dom.Element child = doc.createElement("title");
						Node textNode = doc.createTextNode(wizard.getTitle());
						child.appendChild(textNode);
						selectedNode.appendChild(child);
					}
				}
				
				// Change fileref node
				if (filerefNode != null)
				{
					// The href attribute node is rewritten in place. A missing fileref is appended
					// to the sheet found earlier, which must exist for this branch to work.
					filerefNode.getAttributes().getNamedItem("href").setNodeValue(wizard.getDocument().getPathFromSolutionDirectory());
				}
				else
				{
					// add new fileref node
					org.w3c.dom.Element childCMPRef = doc.createElement("fileref");
					childCMPRef.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
					sheetNode.appendChild(childCMPRef);
				}

				// Change gcompanionref node
				if (wizard.getDocument().getCompanionPathFromSolutionDirectory() != null)
				{
					if (companionrefNode != null)
					{
						companionrefNode.getAttributes().getNamedItem("href").setNodeValue(wizard.getDocument().getCompanionPathFromSolutionDirectory());
					}
					else
					{
						// add new gcompanionref node
						org.w3c.dom.Element childCMPRef = doc.createElement("gcompanionref");
						childCMPRef.setAttribute("href", wizard.getDocument().getCompanionPathFromSolutionDirectory());
						sheetNode.appendChild(childCMPRef);
					}
					
				} else {
					// no companion reference, erase gcompanionref
					if (companionrefNode != null)
					{
						// When the newly chosen document has no companion file, the old
						// gcompanionref is removed so the sheet no longer points at the previous
						// companion.
						sheetNode.removeChild(companionrefNode);
					}
				}
				
				refresh();
				setDirty(true);
			}
		}

		public void dispose()
		{
		}
	}

	private class PreviewImageAction extends Action implements IWorkbenchAction
	{
		private String filename;
		public PreviewImageAction(String filename)
		{
			setText("Preview Image");
			this.filename = filename;
		}

		public void run()
		{	
			// Looks up the library document by file name within the product, writes its bytes to
			// data/temp under its file name, relative to the process working directory, and asks
			// the Windows shell to open it. Nothing happens when the document or its binary object
			// is not found.
			try {
				ExternalDocument externalDoc = multimediaLibraryService.getDocumentByFilenameAndProduct(filename, productID);
				
				if (externalDoc != null) {
					try {
						// Save the file into a temporary folder
						File tempDirectory = new File(DATA_DIRECTORY + File.separator + TEMP_DIRECTORY);
						// forceMkdir also creates the data parent directory when it is missing.
						if (!tempDirectory.exists()) {
							FileUtils.forceMkdir(tempDirectory);
						}
						File fileToOpen = new File(tempDirectory.getAbsolutePath() + File.separator + externalDoc.getFileName());
						// createNewFile leaves an existing file in place, and the FileOutputStream
						// below truncates it, so an earlier preview with the same name is
						// overwritten.
						fileToOpen.createNewFile();
						
						// Save image into file
						BinaryObject binObject = multimediaLibraryService.getBinaryObject(externalDoc.getBinaryObjectId());
						if (fileToOpen.exists() && fileToOpen.isFile() && binObject != null) {
							FileOutputStream fileOuputStream = new FileOutputStream(fileToOpen); 
							try {
								fileOuputStream.write(binObject.getObject());
							}
							finally {
								fileOuputStream.close();
							}
							
							// open the file with its default Windows application
							ProcessBuilder builder = new ProcessBuilder("RUNDLL32.EXE", "SHELL32.DLL,ShellExec_RunDLL",fileToOpen.getAbsolutePath());
							builder.start();
						}
						
					} catch (IOException exp) {
						exp.printStackTrace();
					}
				}
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			
		}

		public void dispose()
		{
		}
	}
	
	
	private class EditEquationImageAction extends Action implements IWorkbenchAction
	{
		public EditEquationImageAction()
		{
			setText("Edit Equation Image");
		}

		public void run()
		{
			// Presets the wizard with the current fileref href and, on OK, rewrites that href or
			// appends a new fileref; width, height and mime-type keep their values.
			Node filerefNode = null;
			// retrieve useful nodes
			NodeList children = selectedNode.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node node = children.item(i);
				if ("fileref".equals(node.getNodeName()))
				{
					filerefNode = node;
				}
			}
			String href = null;
			if (filerefNode != null)
			{
				href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
			}
			// open wizard multimedia
			GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert equation-image", "Choose the equation-image to insert", productID, false, null, href, false);
			GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			if (wizardDialog.open() == Window.OK)
			{
				// update 'href' value in fileref node
				if (filerefNode != null)
				{
					filerefNode.getAttributes().getNamedItem("href").setNodeValue(wizard.getDocument().getPathFromSolutionDirectory());
				}
				else
				{
                                        org.w3c.dom.Element tmp = doc.createElement("fileref");
					tmp.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
					selectedNode.appendChild(tmp);
				}
				refresh();
				setDirty(true);
			}
		}

		public void dispose()
		{
		}
	}
	
	
	private class EditExtObjectAction extends Action implements IWorkbenchAction
	{
		public EditExtObjectAction()
		{
			setText("Edit ExtObject");
		}

		public void run()
		{
			// Works like the equation edit, but also copies the new document's mime type onto the
			// element's mime-type attribute, which must already exist.
			Node filerefNode = null;
			// retrieve useful nodes
			NodeList children = selectedNode.getChildNodes();
			for (int i = 0; i < children.getLength(); i++)
			{
				Node node = children.item(i);
				if ("fileref".equals(node.getNodeName()))
				{
					filerefNode = node;
				}
			}
			String href = null;
			if (filerefNode != null)
			{
				href = filerefNode.getAttributes().getNamedItem("href").getNodeValue();
			}
			// open wizard multimedia
			GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert extobject", "Choose the extobject to insert", productID, false, null, href, true);
			GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			if (wizardDialog.open() == Window.OK)
			{
				// update 'href' value in fileref node
				if (filerefNode != null)
				{
					filerefNode.getAttributes().getNamedItem("href").setNodeValue(wizard.getDocument().getPathFromSolutionDirectory());
				}
				else
				{
                                    org.w3c.dom.Element tmp = doc.createElement("fileref");
					tmp.setAttribute("href", wizard.getDocument().getPathFromSolutionDirectory());
					selectedNode.appendChild(tmp);
				}
				selectedNode.getAttributes().getNamedItem("mime-type").setNodeValue(wizard.getDocument().getMimeType());
				refresh();
				setDirty(true);
			}
		}

		public void dispose()
		{
		}
	}

	private class EditSymbolAction extends Action implements IWorkbenchAction
	{
		public EditSymbolAction()
		{
			setText("Edit Symbol");
		}

		public void run()
		{
			// Only the symbol's own href attribute changes; width, height and code keep their
			// values.
			String href = selectedNode.getAttributes().getNamedItem("href").getNodeValue();
			// open wizard multimedia
			GenericMultimediaWizard wizard = new GenericMultimediaWizard("Insert symbol", "Choose the symbol to insert", productID, false, null, href, false);
			GenericMultimediaWizardDialog wizardDialog = new GenericMultimediaWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			if (wizardDialog.open() == Window.OK)
			{
				selectedNode.getAttributes().getNamedItem("href").setNodeValue(wizard.getDocument().getPathFromSolutionDirectory());
				refresh();
				setDirty(true);
			}
		}

		public void dispose()
		{
		}
	}

	/**
	 * Validate the XML structure against the DTD and display a message
	 * 
	 * @param display true to show the validation result to the user
	 */
	private void validate(boolean display)
	{
		// Moving focus commits any pending text-field edit before the document is serialized, as
		// in save.
		treeViewerXML.getTree().setFocus();
		// Collects the messages of warnings, errors and fatal errors; a parse stopped by a fatal
		// error lands in the SAXException catch with its message already recorded.
		final List<String> errors = new ArrayList<String>();
		try
		{
			String docAsString = getXMLContent();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Both DTD validation and the schema feature are switched on here, unlike the
			// non-validating builder used for loading and undo.
			dbf.setValidating(true);
			dbf.setFeature("http://apache.org/xml/features/validation/schema", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setEntityResolver(new FospDTDEntityResolver());
			db.setErrorHandler(new ErrorHandler()
			{
				@Override
				public void warning(SAXParseException exception) throws SAXException
				{
					errors.add(exception.getMessage());
				}
				@Override
				public void fatalError(SAXParseException exception) throws SAXException
				{
					errors.add(exception.getMessage());
				}
				@Override
				public void error(SAXParseException exception) throws SAXException
				{
					errors.add(exception.getMessage());
				}
			});
			db.parse(new InputSource(new StringReader(docAsString)));
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		if (display)
		{
			if (errors.size() > 0)
			{
				MultiStatus info;
				// Example: three messages give the heading "...because of the following 3 errors."
				// with one ERROR child status per message shown under Details.
				if (errors.size() == 1)
				{
					info = new MultiStatus("com.briviza.fodm.manual.explorer.ui", IStatus.INFO,
							"The document could not be validated because of the following error."
									+ "\nClick on \"details\" button.", null);
				}
				else
				{
					info = new MultiStatus("com.briviza.fodm.manual.explorer.ui", IStatus.INFO,
							"The document could not be validated because of the following " + errors.size() + " errors."
									+ "\nClick on \"details\" button.", null);
				}

				for (String error : errors)
				{
					info.add(new Status(IStatus.ERROR, "com.briviza.fodm.manual.explorer.ui", IStatus.INFO, error, null));
				}

				ErrorDialog.openError(Display.getDefault().getActiveShell(), "Document Validation", null, info,
						IStatus.ERROR);
			}
			else
			{
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Document Validation",
						"The document is valid.");
			}
		}
		// Any collected message, including a warning, marks the document invalid and renames the
		// part "Invalid " followed by the solution identifier.
		isValid = (errors.size() == 0);
		if (!isValid)
			setPartName("Invalid " + sol.getIdentifier());
		else
			setPartName(sol.getIdentifier());

		// validate also runs from save and createPartControl; the disposed check stops it from
		// touching toolbar items of a closed view.
		if (!toolBar.isDisposed())
			refreshToolBar();
	}

	/**
	 * Copy the selected node
	 */
	private void copy()
	{
		// Copy mode true tells the manual service the stored node came from copy rather than cut.
		// The stored value is a deep clone, so later edits in this document do not change it.
		manualService.setXMLCopyMode(true);
		manualService.setCopiedXMLElement(selectedNode.cloneNode(true));
		refreshToolBar();
	}

	/**
	 * Cut the selected node
	 */
	private void cut()
	{
		// Snapshot first, then a deep clone goes to the manual service with copy mode false, then
		// the node is removed and its parent selected. Callers reach this only when the node has a
		// grandparent.
		saveStateForUndo("Cut");
		manualService.setXMLCopyMode(false);
		manualService.setCopiedXMLElement(selectedNode.cloneNode(true));
		Node parent = selectedNode.getParentNode();
		parent.removeChild(selectedNode);
		refresh();
		treeViewerXML.setSelection(new StructuredSelection(parent));
		setDirty(true);
	}

	/**
	 * Paste the copied node as child of selected node
	 */
	private void pasteAsChild()
	{
		// Paste flow shared by the three paste methods: snapshot, rebuild the stored clone inside
		// this document with identifier attributes blanked, insert it, regenerate identifiers for
		// the pasted subtree, then select and expand it. A DOMException from the insertion, such
		// as appending under a text node, shows an error and leaves the document unchanged.
		saveStateForUndo("Paste");
		// createNodeForDocument rebuilds the node with doc as owner, which is needed because the
		// stored clone may belong to another editor's Document and DOM insertion rejects nodes
		// from another document.
		Node copied = createNodeForDocument(manualService.getCopiedXMLElement(), null);
		try {
			selectedNode.appendChild(copied);
		} catch (DOMException e1) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                "allow this operation");
			return;
		}
                
                // Text nodes carry no identifier attributes, so generation is skipped for them.
                if (! ("#text".equals( copied.getNodeName() ))) {
                    try {
                            WorkspaceUtils.generateAllCodesInSolutionContent(doc, copied, sol.getIdentifier(), acProgram, manualID);
                    }
                    catch (Exception e) {
                            MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                    "allow this operation");
                            // Generation failure rolls back through undo, which restores the
                            // snapshot taken at the start and clears the copied node.
                            undo();
                            return;
                    }                
                }
                
		
		selectedNode = copied;
		refresh();
                // Expand tree
                TreeItem[] sels = treeViewerXML.getTree().getSelection();
                // The refresh above selected the pasted node, so the first selected tree item is
                // its item and its subtree is expanded.
                if (sels.length > 0) expandTreeItem(sels[0]);
                
                refresh();
		setDirty(true);
	}

        /**
         * Same recursive expansion as in ExpandAllAction, used after a paste to show the pasted
         * subtree.
         */
        private void expandTreeItem(TreeItem item) {
                item.setExpanded(true);
                int c = item.getItemCount();
                for (int i=0; i<c; i++) {
                    TreeItem s = item.getItems()[i];
                    s.setExpanded(true);
                    if (s.getItemCount()>0) expandTreeItem(s);
                }
        }
        
	/**
	 * Paste the copied node before selected node
	 */
	private void pasteBefore()
	{
		saveStateForUndo("Paste");
		Node copied = createNodeForDocument(manualService.getCopiedXMLElement(), null);
                
		try {
                    // Needs a parent to insert into; toolbar and menu enable this only for nodes
                    // below the root element.
                    selectedNode.getParentNode().insertBefore(copied, selectedNode);
                } catch (DOMException e1) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                "allow this operation");
                    return;
                }
                
                if (!  ("#text".equals( copied.getNodeName() ))) {
                    try {
                            WorkspaceUtils.generateAllCodesInSolutionContent(doc, copied, sol.getIdentifier(), acProgram, manualID);
                    }
                    catch (Exception e) {
                            MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                    "allow this operation");
                            undo();
                            return;
                    }                     
                }

		selectedNode = copied;
		refresh();
		// Expand tree
                TreeItem[] sels = treeViewerXML.getTree().getSelection();
                if (sels.length > 0) expandTreeItem(sels[0]);
                
                refresh();
		setDirty(true);
	}

	/**
	 * Paste the copied node after selected node
	 */
	private void pasteAfter()
	{
		saveStateForUndo("Paste");
		Node copied = createNodeForDocument(manualService.getCopiedXMLElement(), null);
                // Same placement rule as the After insertion list: before the next sibling, or
                // appended when the selected node is last. The "paste" shortcut command also lands
                // here.
                try {
                    if (selectedNode.getNextSibling() != null)
                    {
                            selectedNode.getParentNode().insertBefore(copied, selectedNode.getNextSibling());
                    }
                    else
                    {
                            selectedNode.getParentNode().appendChild(copied);
                    }
                }  catch (DOMException e1) {
                    MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                "allow this operation");
                    return;
                }
                if (!  ("#text".equals( copied.getNodeName() ))) {
                    try {
                            WorkspaceUtils.generateAllCodesInSolutionContent(doc, copied, sol.getIdentifier(), acProgram, manualID);
                    }
                    catch (Exception e) {
                            MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", "The XML Structure and DTD do not " +
                                                    "allow this operation");
                            undo();
                            return;
                    }   
                }
		
		selectedNode = copied;
		refresh();
		// Expand tree
                TreeItem[] sels = treeViewerXML.getTree().getSelection();
                if (sels.length > 0) expandTreeItem(sels[0]);
                
		refresh();
		setDirty(true);
	}

	/**
	 * Update the state of toolbar items
	 */
	public void refreshToolBar()
	{
		// In edit mode, each item's state comes from the current selection, the copied node, the
		// undo stack and validity; read-only mode leaves only copy enabled. The whole toolbar is
		// then enabled only while this view is active.
		if ("E".equals(mode))
		{
			saveItem.setEnabled(dirty);
			validateItem.setEnabled(true);
			copyItem.setEnabled(selectedNode != null);
			// A non-null grandparent means the node lies below the root element: the root
			// element's parent is the Document, whose parent is null.
			cutItem.setEnabled(selectedNode != null && selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null);
			pasteItem.setEnabled(manualService.getCopiedXMLElement() != null && selectedNode != null);
			if (manualService.getCopiedXMLElement() != null && selectedNode != null)
			{
                            pasteBefore.setEnabled(selectedNode != null && selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null);
                            pasteAfter.setEnabled(selectedNode != null && selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null);
                            pasteAsChild.setEnabled(selectedNode != null);
			}
			else
			{
                            pasteBefore.setEnabled(false);
                            pasteAfter.setEnabled(true);
                            pasteAsChild.setEnabled(true);
			}
			if (undoDocument.size() > 0)
			{
				undoItem.setEnabled(true);
				// The tooltip names the operation the next undo reverts, for example "Undo :
				// Insert para (Ctrl+Z)" after inserting a para element.
				undoItem.setToolTipText("Undo : " + undoDocument.get(undoDocument.size() - 1).getOperationLabel() + " (Ctrl+Z)");
			}
			else
			{
				undoItem.setEnabled(false);
				undoItem.setToolTipText("");
			}
                        commentBefore.setEnabled(selectedNode != null && selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null);
                        commentAfter.setEnabled(selectedNode != null && selectedNode.getParentNode() != null && selectedNode.getParentNode().getParentNode() != null);
			commentAsChild.setEnabled(selectedNode != null);
			try {
				// Preview needs a valid document and the mode service reporting "olb"; a service
				// failure disables it.
				previewItem.setEnabled(isValid && "olb".equals(modeService.getCurrentMode()));
			}
			catch (ServiceException e) {
				previewItem.setEnabled(false);
				e.printStackTrace();
			}
			// Print reloads the solution's metadata on each refresh to test linearity.
			printItem.setEnabled(isValid && XmlUtils.isSolutionLinear(productElementService.getSolution(solutionId).getMetadata()));
		}
		else
		{
			saveItem.setEnabled(false);
			validateItem.setEnabled(false);
			copyItem.setEnabled(selectedNode != null);
			cutItem.setEnabled(false);
			pasteItem.setEnabled(false);
			pasteBefore.setEnabled(false);
			pasteAfter.setEnabled(false);
			pasteAsChild.setEnabled(false);
			undoItem.setEnabled(false);
			commentItem.setEnabled(false);
                        commentBefore.setEnabled(false);
			commentAfter.setEnabled(false);
			commentAsChild.setEnabled(false);
			previewItem.setEnabled(false);
			printItem.setEnabled(false);
		}
		// Disabling the toolbar overrides the item states while the view is inactive, so only the
		// active editor's buttons respond.
		toolBar.setEnabled(hasFocus);
		toolBar.getParent().layout(true);
	}

	private void insertCommentAsChild()
	{
		// Appends an empty comment as the last child. The selection stays on the current node, so
		// the new comment must be selected in the tree before its text can be edited.
		saveStateForUndo("Insert comment");
		Comment comment = doc.createComment("");
		selectedNode.appendChild(comment);
		refresh();
		setDirty(true);
	}

	private void insertCommentBefore()
	{
		saveStateForUndo("Insert comment");
		// Needs a parent; enabled only for nodes below the root element.
		selectedNode.getParentNode().insertBefore(doc.createComment(""), selectedNode);
		refresh();
		setDirty(true);
	}

	private void insertCommentAfter()
	{
		saveStateForUndo("Insert comment");
		Comment comment = doc.createComment("");
		// Before the next sibling when there is one, otherwise appended at the end of the parent.
		if (selectedNode.getNextSibling() != null)
		{
			selectedNode.getParentNode().insertBefore(comment, selectedNode.getNextSibling());
		}
		else
		{
			selectedNode.getParentNode().appendChild(comment);
		}
		refresh();
		setDirty(true);
	}
	
	private void insertTextAsChild()
	{
	  // Empty text node; as with comments, the selection stays where it was.
	  saveStateForUndo("Insert text");
	  org.w3c.dom.Text text = doc.createTextNode("");
	  selectedNode.appendChild(text);
	  refresh();
	  setDirty(true);
	}
	 
	private void insertTextBefore()
	{
	  saveStateForUndo("Insert text");
	  selectedNode.getParentNode().insertBefore(doc.createTextNode(""), selectedNode);
	  refresh();
	  setDirty(true);
	}
	 
	private void insertTextAfter()
	{
	  saveStateForUndo("Insert text");
	  org.w3c.dom.Text text = doc.createTextNode("");
	  if (selectedNode.getNextSibling() != null)
	  {
	    selectedNode.getParentNode().insertBefore(text, selectedNode.getNextSibling());
	  }
	  else
	  {
	    selectedNode.getParentNode().appendChild(text);
	  }
	  refresh();
	  setDirty(true);
	}

	/**
	 * Print the solution
	 */
	private void print() {
		
		// Copies the current serialization, including unsaved edits, into the in-memory solution
		// before the job runs; the check on the parent invariant detects a solution deleted since
		// the editor opened.
		sol.setContent(getXMLContent());
		Invariant invariant = productElementService.getInvariant(sol.getParentId());
		if (invariant != null) {
			LaunchPrintPDFJob job = new LaunchPrintPDFJob(sol, logginService.getCurrentUser());
			job.setUser(true);
			job.schedule();
		}
		else {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
					"DU-Solution has been deleted. Close XML editor then refresh manual tree.");
		}

	}

	/**
	 * Preview the solution
	 */
	private void preview()
	{
		// Same deletion check as print; the job is scheduled only when the current mode is "olb",
		// otherwise nothing happens.
		Invariant invariant = productElementService.getInvariant(sol.getParentId());
		if (invariant == null) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error",
						"DU-Solution has been deleted. Close XML editor then refresh manual tree.");
		}
		else {
	        BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
			ServiceReference<IModeService> modeServiceReference = context
					.getServiceReference(IModeService.class);
			IModeService modeService = context.getService(modeServiceReference);
			try {
				if ("olb".equals(modeService.getCurrentMode())) {
		
					sol.setContent(getXMLContent());
					LaunchPreviewJob job = new LaunchPreviewJob(sol, logginService.getCurrentUser());
					job.setUser(true);
					job.schedule();
					
				}
			}
			catch (ServiceException e)
			{
				
				e.printStackTrace();
			}
				
		}
	}

	/**
	 * Undo the previous command
	 */
	public void undo()
	{
		if (undoDocument.size() > 0)
		{
			// The copied node held by the manual service is cleared on each undo, so the paste
			// button stays disabled until something is copied again.
			manualService.setCopiedXMLElement(null);
			UndoContext context = undoDocument.remove(undoDocument.size() - 1);
			doc = context.getDocument();
			// The saved path is resolved against the restored document, because node objects from
			// the replaced document are not part of it.
			selectedNode = getNodeFromPath(context.getSelectedNodePath());
			try
			{
				XPath xp = XPathFactory.newInstance().newXPath();
				// Snapshots were parsed from indented output, so their formatting whitespace text
				// nodes are stripped the same way loadFile does.
				NodeList nl = (NodeList) xp.evaluate("//text()[normalize-space(.)='']", doc, XPathConstants.NODESET);
				for (int i = 0; i < nl.getLength(); ++i)
				{
					Node node = nl.item(i);
					node.getParentNode().removeChild(node);
				}
			}
			catch (XPathExpressionException e)
			{
				e.printStackTrace();
			}
			catch (DOMException e)
			{
				e.printStackTrace();
			}
			// Lets undo return quietly once the view's widgets are gone, after doc has already
			// been swapped.
			if (treeViewerXML.getTree().isDisposed()) return;
			treeViewerXML.setInput(doc);
			treeViewerXML.expandAll();
			if (selectedNode != null)
			{
			    // Selecting with reveal scrolls to the restored node and fires the selection
			    // listener, which rebuilds the properties pane and toolbar.
			    treeViewerXML.setSelection(new StructuredSelection(selectedNode), true);
			}
		}
	}

	/**
	 * Save the state of the XML into memory with a label
	 * 
	 * @param operationName label of the operation about to be done
	 */
	public void saveStateForUndo(String operationName)
	{
		try {
			// Stores an independent copy by serializing and reparsing with the load-time builder,
			// so later edits to doc do not reach the snapshot. The selection is kept as a rank
			// path because node objects do not survive the reparse.
			InputSource is = new InputSource(new StringReader(getXMLContent()));
			Document document = db.parse(is);
	
			undoDocument.add(new UndoContext(operationName, document, getPathForNode(selectedNode)));
			// Once the 21st snapshot is added the oldest is dropped, keeping at most 20 undo
			// steps.
			if (undoDocument.size() > 20)
			{
				undoDocument.remove(0);
			}
		} catch (DOMException e) {
			// On a serialization or parse failure the trace is printed and no snapshot is stored
			// for this operation.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the drop-down menu of a tool item
	 */
	private class DropdownSelectionListener extends SelectionAdapter {
		private ToolItem dropdown;
		private Menu menu;
	
		public DropdownSelectionListener(ToolItem dropdown) {
			this.dropdown = dropdown;
			// The menu is parented to the shell and disposed together with the tool item.
			menu = new Menu(dropdown.getParent().getShell());
			dropdown.addDisposeListener(new DisposeListener() {
				@Override
				public void widgetDisposed(DisposeEvent e) {
					menu.dispose();
				}
			});
		}
	
		public MenuItem add(String item) {
			MenuItem menuItem = new MenuItem(menu, SWT.NONE);
			menuItem.setText(item);
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					MenuItem selected = (MenuItem) event.widget;
					dropdown.setText(selected.getText());
				}
			});
			return menuItem;
		}
	
		@Override
		public void widgetSelected(SelectionEvent event) {
			// Pops the menu just below the tool item, converting its bounds to display
			// coordinates; other selections are ignored here.
			if (event.detail == SWT.ARROW) {
				ToolItem item = (ToolItem) event.widget;
				Rectangle rect = item.getBounds();
				Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
				menu.setLocation(pt.x, pt.y + rect.height);
				menu.setVisible(true);
			}
		}
	}
	/**
	 * Return the XML document
	 * 
	 * @return the XML document
	 */
	public Document getDocument()
	{
		return doc;
	}

	/**
	 * Return the data unit
	 * 
	 * @return the data unit
	 */
	public Solution getSolution()
	{
		return sol;
	}

	/**
	 * Return the manual id
	 * 
	 * @return the manual id
	 */
	public String getManualID()
	{
		return manualID;
	}

	/**
	 * Return the aircraft program
	 * 
	 * @return the aircraft program
	 */
	public String getAcProgram()
	{
		return acProgram;
	}

	/**
	 * Contains the content of the XML with a label
	 */
	private class UndoContext
	{
		/**
		 * A snapshot's document stays private to the undo list until undo makes it the live doc.
		 */
		private String operationLabel;
		private Document document;
		private String selectedNodePath;

		public UndoContext(String operationLabel, Document document, String selectedNodePath)
		{
			this.operationLabel = operationLabel;
			this.document = document;
			this.selectedNodePath = selectedNodePath;
		}

		public String getSelectedNodePath()
		{
			return selectedNodePath;
		}

		public Document getDocument()
		{
			return document;
		}

		public String getOperationLabel()
		{
			return operationLabel;
		}
	}

	/**
	 * Refresh the content the XML viewer & update the toolbar
	 */
	public void refresh()
	{
		try
		{
			// Any exception during refresh is printed and swallowed, so an edit that already
			// changed the document is not aborted by a display problem.
			treeViewerXML.refresh();
			if (selectedNode != null)
			{
				// This fires the selection listener, which also refreshes the toolbar, before the
				// explicit refreshToolBar call.
				treeViewerXML.setSelection(new StructuredSelection(selectedNode));
			}
			refreshToolBar();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

        /**
         * Builds a path from the Document down; each step is the node name with its 1-based rank
         * among same-named siblings. Example: the second para under root element dm gives
         * "/#document[0]/dm[1]/para[2]", the Document getting rank 0 from getRank. A null node
         * gives an empty string.
         */
        private String getPathForNode(Node node)
        {
          String res="";
          Node tmp = node;
          while (tmp != null)
          {
          // rank = position among the siblings having the same name
            res = "/" + tmp.getNodeName() + "[" + getRank(tmp) + "]" + res;
            tmp = tmp.getParentNode();
          }
          return res;
        }

        /**
         * Walks a path from getPathForNode in the current doc. Splitting
         * "/#document[0]/dm[1]/para[2]" on "/" yields "", "#document[0]", "dm[1]" and "para[2]",
         * so index 3 is the first step below the document element, where the walk starts. An empty
         * path returns the document element.
         */
        private Node getNodeFromPath(String path)
        {
          // A valid path is like: /#document[0]/java[1]/w3c[1]
          Node tmp = doc.getDocumentElement();
          String[] parts = path.split("/");

          for (int i=3; i<parts.length; i++)
          {
            String name = parts[i].substring(0, parts[i].indexOf("["));
            int rank = Integer.parseInt(parts[i].substring(parts[i].indexOf("[")+1, parts[i].indexOf("]")));

            NodeList children = tmp.getChildNodes();
            int nb = 0;
            for (int j=0; j<children.getLength(); j++)
            {
               if ((children.item(j)).getNodeName().equals(name))
               {
                nb++;
                // Counts same-named children and stops at the rank-th one; rank 0 takes the first
                // match. A step with no match leaves the walk at the last node reached.
                if (nb == rank || rank == 0)
                {
                  tmp = children.item(j);
                  break;
                }
               }
            }
          }
          return tmp;
        }


       // Computes element rank.
        private int getRank(Node node)
        {
          // The Document node returns 0, which marks the top of the path.
          if (node.getParentNode() == null) return 0;
          
          NodeList children = node.getParentNode().getChildNodes();
          int nb = 0, rank = 0;
          // The loop stops as soon as the node itself is counted. Example: children para, note,
          // para with the node being the third child give rank 2.
          for (int i=0; rank==0 && i < children.getLength(); i++)
          {
            Node child = children.item(i);
            if (child.getNodeName().equals(node.getNodeName()))
            {
              nb++;
              if (child == node)
                rank = nb;
            }
          }
          return rank;
        }


	/**
	 * Recursively rebuilds ref as a node owned by doc. Text and comment nodes copy their value;
	 * other nodes become elements with the same name and attributes, so the caller can insert the
	 * result even when ref came from another Document.
	 */
	private Node createNodeForDocument(Node ref, Node parent)
	{
		Node node;

		// Create the node
		if (ref.getNodeType() == Node.TEXT_NODE)
                   node = doc.createTextNode(ref.getNodeValue());
		else if (ref.getNodeType() == Node.COMMENT_NODE)
                   node = doc.createComment(ref.getNodeValue());
                
		else
		{
                        
			node = doc.createElement(ref.getNodeName());

			NamedNodeMap attributes = ref.getAttributes();
			if (attributes != null)
			{
				for (int i = 0; i < attributes.getLength(); i++)
				{
					String name = attributes.item(i).getNodeName();
					Node attr = doc.createAttribute(name);
					// code, lid, req-id and id are emptied so generateAllCodesInSolutionContent
					// can assign fresh values after the paste; dispcond-id and other attributes
					// keep ref's values.
					if ("code".equals(name) || "lid".equals( name ) || "req-id".equals( name ) || "id".equals( name ))
					{
						attr.setNodeValue("");
					}
					else if ("dispcond-id".equals( name ))
					{
						attr.setNodeValue(ref.getAttributes().getNamedItem("dispcond-id").getNodeValue());
					}
					else
					{
						attr.setNodeValue(attributes.item(i).getNodeValue());
					}
					node.getAttributes().setNamedItem(attr);
				}
			}
		}

		// Attach to parent
		if (parent != null)
			parent.appendChild(node);

		// Copy the underlying subtree to the parent
		NodeList children = ref.getChildNodes();
		if (children != null)
		{
			for (int i = 0; i < children.getLength(); i++)
			{
           			// The recursive call already appends the child to node, and appending it again
           			// moves it to the end, where it already is, so child order matches ref.
           			node.appendChild(createNodeForDocument(children.item(i), node));
			}
			return node;
		}
		
		return node;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart2#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor monitor)
	{
		// The progress monitor is not used; saving runs synchronously through save.
		save();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 */
	public void doSaveAs()
	{
		// Save As writes to the same checked-out file as Save.
		save();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed()
	{
		// True only for a dirty edit-mode view.
		if ("E".equals(mode) && isDirty())
		{
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart2#isSaveOnCloseNeeded()
	 */
	public boolean isSaveOnCloseNeeded()
	{
		// Only dirty edit-mode views ask to be saved when closed.
		if ("E".equals(mode) && isDirty())
			{
				return true;
			}
		return false;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart2#promptToSaveOnClose()
	 */
	public int promptToSaveOnClose()
	{
		String manualName = "";
		String documentName = "";
		try {
			// Reloads the solution and refreshes the manual and product fields before prompting; a
			// solution that no longer exists closes without saving. If a lookup throws, the dialog
			// still opens with the names left empty.
			sol = productElementService.getSolution(solutionId);
			if (sol == null) {
				return ISaveablePart2.NO;
			}
			Product product = productService.getProduct(sol.getProductId());
			Manual manual = productService.getManual(product.getManualId());
			manualID = product.getManualId();
			productID = product.getId();
			acProgram = manual.getAcProgram();
			String name = manual.getManualName();
			if (product.getCustoManualName() != null) {
				name = product.getCustoManualName();
			}
			String docId = manual.getDocId();
			if (product.getCustoDocId() != null) {
				docId = product.getCustoDocId();
			}
			
			manualName = name + " - " + manual.getAcProgram() + " - " + docId
					+ " / " + product.getReleaseType();
			documentName = sol.getTitle();
		}
		catch (ServiceException e1) {
			e1.printStackTrace();
		}		
		
		MessageDialog dg = new MessageDialog(getSite().getShell(), 
				"Save document", 
				null, 
				"The document '" + documentName + "'\n" +
				"From manual '" + manualName + "'\n" +
				"has been modified.\n\n" + 
				"Do you want to save it before closing the editor ?", 
				MessageDialog.QUESTION_WITH_CANCEL, 
				new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL},
				0);
		// Button indexes follow the label array: 0 Yes, 1 No, 2 Cancel; any other return value
		// maps to YES.
		switch (dg.open()) {
			case 0 : {
				return ISaveablePart2.YES;
			}
			case 1 : {
				return ISaveablePart2.NO;
			}
			case 2 : {
				return ISaveablePart2.CANCEL;
			}
			default: {
				return ISaveablePart2.YES;
			}
		}		
	}
	

	/**
	 * @return the afmManual
	 */
	public boolean isAfmManual() {
		return afmManual;
	}

	/**
	 * @return the militaryManual
	 */
	public boolean isMilitaryManual() {
		return militaryManual;
	}
	

	
	/**
	 * @return tree viewer content
	 */
	public TreeViewer getViewer() {
		return treeViewerXML;
	}

	/**
	 * @return the dirty
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Manage keyboard shortcuts
	 * 
	 * @param command name of the shortcut command
	 */
	public void manageShorcut(String command) {

		// Entry point for command-based shortcuts. Each command except expand and collapse runs
		// only while its tool item is enabled, and "paste" always pastes after the selected node.
		if ("copy".equals(command) && copyItem.isEnabled()) {
			copy();
		}
		else if ("paste".equals(command) && pasteItem.isEnabled()) {
			pasteAfter();
		}
		else if ("print".equals(command) && printItem.isEnabled()) {
			print();
		}
		else if ("preview".equals(command) && previewItem.isEnabled()) {
			preview();
		}
		else if ("expand".equals(command)) {
			ExpandAllAction expand = new ExpandAllAction();
			expand.run();
		}
		else if ("collapse".equals(command)) {
			CollapseAllAction collapse = new CollapseAllAction();
			collapse.run();
		}

	}
}
