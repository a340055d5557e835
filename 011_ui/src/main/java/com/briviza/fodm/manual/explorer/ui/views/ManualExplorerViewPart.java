/*
 * Shows one release of a manual as a tree in a workbench view, and turns the user's tree selection
 * into shared state held by the manual service. The view's secondary id names the release: refresh
 * loads the matching product as tree input and writes the manual title. The selection listener,
 * setFocus and the opened-release listener copy the selected element's id and type into the manual
 * service and update the details view. The context menu is rebuilt each time it opens, from the
 * user's profile, the opened release, the element type and the solution's check-out state, and
 * most of its actions just run a workbench command by id. Methods that select or expand nodes by
 * id wait on the loaded flag until the asynchronous refresh has finished.
 */
package com.briviza.fodm.manual.explorer.ui.views;

import com.briviza.fodm.domain.manual.Invariant;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.EditInvariantProcNbrDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.EditPSLMetadataDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.RenameGDUDialog;
import com.briviza.fodm.manual.explorer.ui.dialogs.RenameInvariantDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IModeService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.XmlUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeNode;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ManualExplorerViewPart extends ViewPart {

	/**
	 * Part id under which this view is registered. Each instance is opened with a secondary id
	 * that is a release name, which lets several releases be open side by side.
	 */
	public static final String ID = "com.briviza.fodm.manual.explorer.ui.manualexplorer"; //$NON-NLS-1$

	/**
	 * Both providers are created in createPartControl. The label provider is kept so
	 * getSelectedImage can ask it for the icon of the current node.
	 */
	private ManualExplorerTreeContentProvider contentProvider;
	private ManualExplorerTreeLabelProvider labelProvider;
	private IProductService productService;
	private IProductElementService productElementService;
	private IConcurrentAccessService concurrentAccessService;
	private TreeViewer treeViewer;
	private Label manualTitle;
	private IManualService manualService;
	private ILogginService logginService;
	/**
	 * False while the queued refresh runnable is loading a product, and true once it ends, whether
	 * it succeeded or failed. selectRootNode and expandRootNode poll this flag before touching the
	 * tree.
	 */
	private boolean loaded = false;

	/**
	 * The constructor.
	 */
	public ManualExplorerViewPart() {
		// Looks up the five services once, through the activator's bundle context, and keeps them
		// for the life of the view. The mode service is not kept here; it is fetched each time the
		// context menu is built.
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);

		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		
		ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context
				.getServiceReference(IConcurrentAccessService.class);
		concurrentAccessService = context.getService(concurrentAccessServiceReference);
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite container) {
		// FormLayout lets the title be pinned to the top and the tree area be attached below it.
		container.setLayout(new FormLayout());
		container.setFocus();
		
		// Create a manual top label.
		manualTitle = new Label(container, SWT.WRAP);
		// Stays empty if refresh finds no product for this release, because the title is only
		// written when a product exists.
		manualTitle.setText(""); //$NON-NLS-1$
		
		// The title spans the width with a 10-pixel margin on top, left and right. It has no
		// bottom attachment, so its height follows its wrapped text.
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 10);
		fd.left = new FormAttachment(0, 10);
		fd.right = new FormAttachment(100, -10);
		manualTitle.setLayoutData(fd);

		// The tree gets a composite of its own because TreeColumnLayout must be the only layout of
		// the tree's parent. The composite starts 10 pixels below the title and is stretched to
		// the other three edges.
		Composite parent = new Composite(container, SWT.NONE);
		FormData fdComposite = new FormData();
		fdComposite.top = new FormAttachment(manualTitle, 10);
		fdComposite.left = new FormAttachment(0, 0);
		fdComposite.right = new FormAttachment(100, 0);
		fdComposite.bottom = new FormAttachment(100, 0);
		parent.setLayoutData(fdComposite);
		parent.setLayout(new TreeColumnLayout());

		treeViewer = new TreeViewer(parent, SWT.BORDER);
		Tree tree = treeViewer.getTree();
		tree.setHeaderVisible(false);
		tree.setLinesVisible(false);
		contentProvider = new ManualExplorerTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		labelProvider = new ManualExplorerTreeLabelProvider(container);
		treeViewer.setLabelProvider(labelProvider);
		
		
		
		// The secondary id is the release this view shows. It names the part, picks the product
		// that refresh loads, and is compared with the manual service's opened release.
		String releaseName = (this.getViewSite().getSecondaryId());

		// Opening a view on the Working release also refreshes the workspace view, if it is open
		// on the active page. Other releases, or a closed workspace view, skip this step.
		WorkspaceViewPart workspaceView = (WorkspaceViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().findView("com.briviza.fodm.manual.explorer.ui.workspace");
		
		 

		if ("Working".equals(releaseName) && workspaceView != null) {
			workspaceView.refresh();
		}

		// Each non-empty selection is published to the manual service as the current element id
		// and type, which the context menu reads later, and is shown in the details view if that
		// view is open. Only the first selected element is used.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection selection = (IStructuredSelection) event.getSelection();
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();
					manualService.setSelectedElementId(elt.getElementID());
					manualService.setSelectedElementType(elt.getElementType());
					ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
					if (view != null) {
						view.refresh(elt);
					}

				}
			}
		});

		// A double-click always toggles the node's expansion. On a DU node it also opens the
		// solution: with the edit command when the solution is customizable and checked out by the
		// current user, and with the read-only XML view otherwise, including when no solution is
		// found.
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection().isEmpty()) {
					return;
				}
				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
					ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection
							.getFirstElement();
					treeViewer.setExpandedState(selectedNode, !treeViewer.getExpandedState(selectedNode));

					if (selectedNode.getElementType().equals("DU")) {

						IHandlerService handlerService = PlatformUI.getWorkbench()
								.getService(IHandlerService.class);
						try {
							Solution solution = productElementService.getSolution(selectedNode.getElementID());
							// Example: a customizable solution checked out by another user fails
							// the last test and opens in the XML view.
							if (solution != null && solution.isCustomizable() && solution.isCheckouted()
									&& logginService.getCurrentUser().getId().equals(solution.getCheckoutUserId())) {
								handlerService
										.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.editCheckedOut",
												new Event());
							} else {
								handlerService
										.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.viewXMLSource",
												new Event());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		});

		setPartName(releaseName);

		// This only queues the load. The context menu and the listeners below are wired before the
		// tree has any content.
		refresh();

		// setRemoveAllWhenShown empties the menu before each display, so fillContextMenu rebuilds
		// it from the current state every time. Registering it with the site also lets other
		// plug-in contributions add entries to it.
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		treeViewer.getTree().setMenu(menuManager.createContextMenu(treeViewer.getTree()));
		getSite().registerContextMenu(menuManager, treeViewer);
		// Making the tree the site's selection provider exposes this view's selection to workbench
		// command handlers.
		getSite().setSelectionProvider(treeViewer);

		// When the opened release switches to this view's release, the view republishes its own
		// selection to the manual service and refreshes the details view, or clears the shared id
		// and type if nothing is selected. Events naming other releases are ignored.
		manualService.addPropertyChangeListener("openedRelease", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (manualService.getOpenedRelease().equals(ManualExplorerViewPart.this.getViewSite().getSecondaryId())) {
					if (treeViewer.getSelection() != null && !treeViewer.getSelection().isEmpty()) {
						IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
						ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();
						manualService.setSelectedElementId(elt.getElementID());
						manualService.setSelectedElementType(elt.getElementType());
						ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow().getActivePage()
								.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
						if (view != null) {
							view.refresh(elt);
						}
					} else {
						manualService.setSelectedElementId(null);
						manualService.setSelectedElementType(null);
					}
				}
			}
		});

	}

	/**
	 * Selects the node with the given id, expands it one level, and publishes it as the selected
	 * PRODUCT. The work is queued on the UI thread. While a refresh is still loading, it is
	 * re-queued every 500 ms until loaded is true, so callers may invoke it straight after
	 * refresh. Display.getCurrent() is null off the UI thread, so it must be called from there.
	 */
	public void selectRootNode(final String rootId) {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (loaded != true) {
					Display.getCurrent().timerExec(500, this);
					return;
				}
				// A probe element that carries only the id. The viewer maps it to the real tree
				// item through element equality.
				ManualExplorerTreeElement elt = new ManualExplorerTreeElement();
				elt.setElementID(rootId);
				treeViewer.setSelection(new StructuredSelection(elt));
				treeViewer.expandToLevel(elt, 1);
				manualService.setSelectedElementId(rootId);
				manualService.setSelectedElementType("PRODUCT");
			}
		});
	}

	/**
	 * Same waiting scheme as selectRootNode, but it only expands the node one level. It changes
	 * neither the selection nor the manual service.
	 */
	public void expandRootNode(final String rootId) {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				if (loaded != true) {
					Display.getCurrent().timerExec(500, this);
					return;
				}
				ManualExplorerTreeElement elt = new ManualExplorerTreeElement();
				elt.setElementID(rootId);
				treeViewer.expandToLevel(elt, 1);
			}
		});
	}

	/**
	 * Users with no current user, or with profile id "1", get only the cancel-checkout and print
	 * entries. Everyone else gets entries chosen from the first selected tree element, the opened
	 * release and the solution behind a DU node. Help is added last in both cases.
	 */
	protected void fillContextMenu(IMenuManager manager) {

		// The null test comes first, so getProfileId is never called when there is no user.
		if (logginService.getCurrentUser() == null || logginService.getCurrentUser().getProfileId().equals("1")) {
			// This branch takes the element id from the manual service rather than from the tree,
			// so it reflects whatever selection was last published by any view of the manual.
			Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
			if (solution != null && solution.isCustomizable() && solution.isCheckouted()) {
				manager.add(new CancelCheckoutAction());
			}
			// Printing is offered only for a DU in Working whose solution metadata XmlUtils judges
			// linear.
			if ("Working".equals(manualService.getOpenedRelease()) && "DU".equals(manualService.getSelectedElementType())) {
				manager.add(new Separator());
				if (solution != null && XmlUtils.isSolutionLinear(solution.getMetadata())) {
					manager.add(new PrintPDFAction());
				}
			}
		} else {
			// If the tree has no selection, this branch adds nothing and only the help entry
			// remains.
			if (treeViewer.getSelection() != null && !treeViewer.getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

				// A customizable DU in Working may get a new solution unless its manual's program
				// is "ALL". If loading the manual fails, the error is printed and the entry is
				// still offered, because the flag starts true.
				if ("Working".equals(manualService.getOpenedRelease()) && "DU".equals(elt.getElementType()) && elt.isCustomizable()) {
					boolean addSolutionAllowed = true;
					try {
						Manual manual = productService.getManual(manualService.getManualId());
						if ("ALL".equals(manual.getAcProgram())) {
							addSolutionAllowed = false;
						}
					} catch (ServiceException e) {
						e.printStackTrace();
					}
					if(addSolutionAllowed) {
						manager.add(new NewSolutionAction());
					}
				}
				// For a manual whose program is "ALL", an invariant may take a new solution only
				// while it has no children. An invariant with two child solutions gets no entry;
				// one with null or empty children gets it.
				if ("Working".equals(manualService.getOpenedRelease()) && "INVARIANT".equals(elt.getElementType()) && elt.isCustomizable()) {
					boolean addSolutionAllowed = true;
					try {
						Manual manual = productService.getManual(manualService.getManualId());
						if ("ALL".equals(manual.getAcProgram())) {
							addSolutionAllowed = elt.getChildren()==null || elt.getChildren().length==0;
						}
					} catch (ServiceException e) {
						e.printStackTrace();
					}
					if(addSolutionAllowed) {
						manager.add(new NewSolutionAction());
					}
				}
				// Structural levels can be inserted under any non-DU node in Working, whether or
				// not it is customizable, including the PRODUCT root.
				if ("Working".equals(manualService.getOpenedRelease()) && !"DU".equals(elt.getElementType())) {
					manager.add(new NewStructuralElementAction());
				}
				if ("Working".equals(manualService.getOpenedRelease())
						&& (elt.isCustomizable() || "PRODUCT".equals(elt.getElementType()))) {
					manager.add(new InsertFromOtherManualAction());
				}
				manager.add(new Separator());
				// Copy is available in every release for every node except the root, so elements
				// can be copied out of read-only releases.
				if (!"PRODUCT".equals(elt.getElementType())) {
					manager.add(new CopyAction());
				}

				// Paste needs something copied, the Working release, and a customizable or root
				// target, and then it depends on the copied type. A PSL goes under the root or a
				// PSL. A GDU goes onto a GDU, a PSL, or an invariant whose parent is a PSL. An
				// INVARIANT goes onto a GDU, a PSL or an INVARIANT. A DU goes onto a DU or an
				// INVARIANT. Example: a copied DU with a GDU selected gets no paste entry.
				if ((manualService.getCopiedElementId() != null && "Working".equals(manualService.getOpenedRelease())
						&& (elt.isCustomizable() || "PRODUCT".equals(elt.getElementType())))) {
					boolean addPasteAction = false;
					String selectedType = manualService.getSelectedElementType();
					String copiedType = manualService.getCopiedElementType();

					if ("PSL".equals(copiedType)) {
						addPasteAction = "PRODUCT".equals(elt.getElementType()) || "PSL".equals(elt.getElementType());
					} else if ("GDU".equals(copiedType)) {
						// The GDU, INVARIANT and DU cases test the type published in the manual
						// service, while the PSL case and the parent check use the tree element
						// itself.
						addPasteAction = "GDU".equals(selectedType) || "PSL".equals(selectedType)
								|| ("INVARIANT".equals(selectedType)
										&& "PSL".equals(((ManualExplorerTreeElement) elt.getParent()).getElementType()));
					} else if ("INVARIANT".equals(copiedType)) {
						addPasteAction = "GDU".equals(selectedType) || "PSL".equals(selectedType)
								|| "INVARIANT".equals(selectedType);
					} else if ("DU".equals(copiedType)) {
						addPasteAction = "DU".equals(selectedType) || "INVARIANT".equals(selectedType);
					}
					if (addPasteAction) {
						manager.add(new PasteAction(copiedType));
					}
				}

				// Delete is offered only when no XML editor view is open under the secondary id
				// "E-" plus the element id: element 42 cannot be deleted while editor "E-42" is
				// open. Together the two branches cover every customizable non-root element in
				// Working.
				if ("Working".equals(manualService.getOpenedRelease()) && "DU".equals(elt.getElementType()) && elt.isCustomizable()) {
					IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + elt.getElementID());
					if (viewRef == null) {
						manager.add(new DeleteAction());
					}
				} else if (!"PRODUCT".equals(elt.getElementType()) && "Working".equals(manualService.getOpenedRelease()) && elt.isCustomizable()) {
					IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + elt.getElementID());
					if (viewRef == null) {
						manager.add(new DeleteAction());
					}
				}

				// Move up and down are offered to customizable non-root elements in Working. The
				// one exception is a DU whose solution is checked out, looked up through the
				// manual service's selected id.
				if (!"PRODUCT".equals(elt.getElementType()) && "Working".equals(manualService.getOpenedRelease()) && elt.isCustomizable()) {
					boolean movable = true;
					if ("DU".equals(elt.getElementType())) {
						Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
						
						if (solution != null && solution.isCheckouted()) {
							movable = false;
						}
					}
					if(movable) {
						manager.add(new Separator());
						manager.add(new MoveUpAction());
						manager.add(new MoveDownAction());
					}
				}
				// For a DU in Working the entries follow its check-out state. An unchecked
				// customizable solution offers check-out and check-out-and-edit. One checked out
				// by the current user offers edit, plus check-in and cancel while its "E-" plus
				// solution id editor is closed. Viewing, print and preview only need a solution.
				if ("Working".equals(manualService.getOpenedRelease()) && "DU".equals(manualService.getSelectedElementType())) {
					Solution solution = productElementService.getSolution(manualService.getSelectedElementId());

					manager.add(new Separator());
					if ("Working".equals(manualService.getOpenedRelease()) && solution != null && solution.isCustomizable() && !solution.isCheckouted()) {
						manager.add(new CheckoutAction());
					}
					// getCurrentUser cannot be null here, because the null case took the first
					// branch.
					if ("Working".equals(manualService.getOpenedRelease()) && solution != null && solution.isCustomizable() && solution.isCheckouted()
							&& logginService.getCurrentUser().getId().equals(solution.getCheckoutUserId())) {
						manager.add(new EditCheckedOutAction());
					}
					if (solution != null) {
						manager.add(new ViewXMLSourceAction());
					}
					if ("Working".equals(manualService.getOpenedRelease()) && solution != null && solution.isCustomizable() && solution.isCheckouted()
							&& logginService.getCurrentUser().getId().equals(solution.getCheckoutUserId())) {
						IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
								.findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + solution.getId());
						if (viewRef == null) {
							manager.add(new CheckinAction());
							manager.add(new CancelCheckoutAction());
						}
					}
					if ("Working".equals(manualService.getOpenedRelease()) && solution != null && solution.isCustomizable() && !solution.isCheckouted()) {
						manager.add(new CheckoutAndEditAction());
					}
					if (solution != null) {
						manager.add(new Separator());
						if (XmlUtils.isSolutionLinear(solution.getMetadata())) {
							manager.add(new PrintPDFAction());
							manager.add(new Separator());
						}
						try {
							// The mode service is looked up each time the menu is built. Preview
							// is offered only when the current mode equals the literal compared
							// here; a ServiceException just drops the entry.
							BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
							ServiceReference<IModeService> modeServiceReference = context
									.getServiceReference(IModeService.class);
							IModeService modeService = context.getService(modeServiceReference);
							if("olb".equals(modeService.getCurrentMode())) {
								manager.add(new PreviewAction());
							}
						}catch(ServiceException se) {
							// we ignore and not display the preview action
							se.printStackTrace();
						}
					}
				}
				
				// In the six releases tested here a DU is read-only. It gets only the XML source,
				// print and preview entries, under the same solution and mode rules as in Working.
				if (("Airbus".equals(manualService.getOpenedRelease())
						&& "DU".equals(manualService.getSelectedElementType()))
						||
					("Working R-1".equals(manualService.getOpenedRelease())
								&& "DU".equals(manualService.getSelectedElementType()))
						|| 
					("Working BackUp".equals(manualService.getOpenedRelease())
								&& "DU".equals(manualService.getSelectedElementType()))
						|| 
					("Airline".equals(manualService.getOpenedRelease())
								&& "DU".equals(manualService.getSelectedElementType()))
						|| 
					("Major Event".equals(manualService.getOpenedRelease())
								&& "DU".equals(manualService.getSelectedElementType()))
						|| 
					("Pending".equals(manualService.getOpenedRelease())
								&& "DU".equals(manualService.getSelectedElementType()))	)
						{
					
					Solution solution = productElementService.getSolution(manualService.getSelectedElementId());
					
					if (solution != null) {
						manager.add(new ViewXMLSourceAction());
					}
					if (solution != null) {
						manager.add(new Separator());
						if (XmlUtils.isSolutionLinear(solution.getMetadata())) {
							manager.add(new PrintPDFAction());
							manager.add(new Separator());
						}
						try {
							BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
							ServiceReference<IModeService> modeServiceReference = context
									.getServiceReference(IModeService.class);
							IModeService modeService = context.getService(modeServiceReference);
							if("olb".equals(modeService.getCurrentMode())) {
								manager.add(new PreviewAction());
							}
						}catch(ServiceException se) {
							// we ignore and not display the preview action
							se.printStackTrace();
						}
					}
				}
				

				// Move to is limited to customizable structural nodes in Working: neither a DU nor
				// the root qualifies.
				if (!"DU".equals(elt.getElementType()) && !"PRODUCT".equals(elt.getElementType()) && "Working".equals(
						manualService.getOpenedRelease()) && elt.isCustomizable()) {
					manager.add(new MoveToAction());
				}
				
				manager.add(new Separator());

				// Rename and proc-number editing apply to customizable invariants in Working. GDU
				// rename below has no customizable test.
				if ("Working".equals(manualService.getOpenedRelease()) && "INVARIANT".equals(elt.getElementType()) && elt.isCustomizable()) {
					manager.add(new RenameInvariant());
					manager.add(new EditInvariantProcNbr());
				}
				if ("Working".equals(manualService.getOpenedRelease()) && "GDU".equals(elt.getElementType())) {
					manager.add(new RenameGdu());
				}
				manager.add(new Separator());

				// The release entry needs profile id "3", a customizable element in Working, and
				// no open "E-" plus element id editor.
				if ("Working".equals(manualService.getOpenedRelease()) && elt.isCustomizable() && "3".equals(logginService.getCurrentUser().getProfileId())) {
					IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.findViewReference("com.briviza.fodm.manual.explorer.ui.xmleditor", "E-" + elt.getElementID());
					if (viewRef == null) {
						manager.add(new ReleaseAction());
					}
				}

				if ("Working".equals(manualService.getOpenedRelease()) && "PSL".equals(elt.getElementType()) && elt.isCustomizable()) {
					manager.add(new EditPSLMetadataAction());
				}

				manager.add(new Separator());

				// From Working, each transfer entry appears only if the manual already has a
				// product in the target release. A failed lookup skips the lookups after it but
				// keeps the entries already added. The other releases get one fixed entry each,
				// without any lookup.
				if ("Working".equals(manualService.getOpenedRelease())) {
					try {
						if (productService.getProductByReleaseAndByManual("Airbus",
								manualService.getManualId()) != null) {
							manager.add(new ToAirbusRelease());
						}
						if (productService.getProductByReleaseAndByManual("Major Event",
								manualService.getManualId()) != null) {
							manager.add(new ToMajorEventRelease());
						}
						if (productService.getProductByReleaseAndByManual("Working R-1",
								manualService.getManualId()) != null) {
							manager.add(new ToWorkingRelease());
						}
					} catch (ServiceException se) {
						se.printStackTrace();
					}
				} else if ("Airbus".equals(manualService.getOpenedRelease())) {
					manager.add(new ToWorkingRelease());
				} else if ("Major Event".equals(manualService.getOpenedRelease())) {
					manager.add(new ToWorkingRelease());
				} else if ("Working R-1".equals(manualService.getOpenedRelease())) {
					manager.add(new ToAirbusRelease());
				}
				// Add specific approbation actions for pending manual
				if ("Pending".equals(manualService.getOpenedRelease())
						&& ("PSL".equals(elt.getElementType()) || "INVARIANT".equals(elt.getElementType())
								|| "DU".equals(elt.getElementType()))
						&& "3".equals(logginService.getCurrentUser().getProfileId())) {

					// In Pending, profile "3" gets approbation entries. An invariant flagged as an
					// approbation sheet can be deleted. A PSL with a null or empty sheet id may
					// get a new sheet unless containsPsl is true for it, and a PSL that has a
					// sheet offers deletion. A DU passes the guard but gets only the separator.
					manager.add(new Separator());

					if ("INVARIANT".equals(elt.getElementType())) {
						Invariant invariant = productElementService.getInvariant(elt.getElementID());
						if (invariant != null && invariant.isApprobationSheet()) {
							manager.add(new DeleteApprobationAction());
						}
					} else if ("PSL".equals(elt.getElementType())) {
						try {
							String approbationSheetInvariantId = productElementService
									.getApprobationSheetInvariantId(manualService.getOpenedRelease(),
											elt.getElementID());
							if (approbationSheetInvariantId == null || approbationSheetInvariantId.isEmpty()) {
								if (!productElementService.containsPsl(elt.getElementID())) {
									manager.add(new NewApprobationSheetAction());
								}
							}else {
								manager.add(new DeleteApprobationAction());
							}
						} catch (ServiceException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		manager.add(new Separator());
		manager.add(new HelpAction());

	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		// Focusing this view makes its release the opened one. If the manual service points at
		// another release, this view first publishes its own selection, or the top item if none is
		// selected, and only then sets the opened release, so the shared id and type already match
		// when that release changes.
		treeViewer.getTree().setFocus();
		if (!manualService.getOpenedRelease().equals(this.getViewSite().getSecondaryId())) {
			if (treeViewer.getSelection() != null && !treeViewer.getSelection().isEmpty()) {
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();
				manualService.setSelectedElementId(elt.getElementID());
				manualService.setSelectedElementType(elt.getElementType());
			} else {
				try {
					// On an empty tree the top item is null, and SWT rejects a null item with an
					// exception. The catch then clears the shared id and type.
					treeViewer.getTree().setSelection(treeViewer.getTree().getTopItem());
					IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();
					manualService.setSelectedElementId(elt.getElementID());
					manualService.setSelectedElementType(elt.getElementType());
				} catch (Exception e) {
					manualService.setSelectedElementId(null);
					manualService.setSelectedElementType(null);
				}
			}
			manualService.setOpenedRelease(this.getViewSite().getSecondaryId());
		}
	}

	/**
	 * Empties the tree and the details view. It returns early when the tree is already disposed,
	 * for instance after the view has closed.
	 */
	public void clear() {
		if(treeViewer.getTree().isDisposed()) {
			return;
		}
		treeViewer.setInput(null);
		ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage()
				.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
		if (view != null) {
			view.refresh(null);
		}
	}


	/**
	 * Reloads this view's product on the UI thread, after the current event has finished.
	 * Display.getCurrent() requires the caller to be on that thread.
	 */
	public void refresh() {
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				// Cleared first, so any queued select or expand runnable keeps waiting until this
				// load completes.
				loaded = false;
				try {

					// The runnable runs later than it was queued, so the view may have closed in
					// between.
					if(treeViewer.getTree().isDisposed()) {
						return;
					}
					// Expanded nodes are captured before the new input replaces them, and restored
					// afterwards. This only works as far as the reloaded elements compare equal to
					// the old ones.
					Object[] expandedElements = treeViewer.getExpandedElements();

					// The product is found from the release named by the secondary id and the
					// manual currently held by the manual service. With no product the tree is
					// empty and the title stays unchanged.
					Product product = productService.getProductByReleaseAndByManual(ManualExplorerViewPart.this.getViewSite().getSecondaryId(),
							manualService.getManualId());
					treeViewer.setInput(product);
					treeViewer.setExpandedElements(expandedElements);
					if (product != null) {
						Manual manual = productService.getManual(product.getManualId());
						String name = "";
						// A customized name or document id on the product wins over the manual's
						// own values, and the manual's values are used only when the custom ones
						// are null.
						if (product.getCustoManualName() == null) {
							name = manual.getManualName();
						} else {
							name = product.getCustoManualName();
						}
						String docId = "";
						if (product.getCustoDocId() == null) {
							docId = manual.getDocId();
						} else {
							docId = product.getCustoDocId();
						}
						String manualName = null;
						// A manual named WBM (in any case) also gets its designation. Name N,
						// designation D, value V and doc id X give "N-D-V-X"; any other manual
						// gives "N-V-X".
						if ("WBM".equalsIgnoreCase(manual.getManualName())) {
							manualName = name + "-" + manual.getAcSetDesignation() + "-" + manual.getAcSetValue() + "-" + docId;
						} else {
							manualName = name + "-" + manual.getAcSetValue() + "-" + docId;
						}

						manualTitle.setText("Manual : " + manualName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Set in finally so that pollers stop waiting even when the load failed.
					loaded = true;
				}
				
			}
		});

	}

	/**
	 * Selects elem, then reads the selection back so that it works on the viewer's own instance
	 * rather than the argument. It clears that node's children-loaded flag before refreshing it,
	 * so its children are fetched again.
	 */
	public void selectAndRefreshProductElement(ManualExplorerTreeElement elem) {
		try {
			ISelection sel = new StructuredSelection(elem);
			treeViewer.setSelection(sel);

			StructuredSelection selection = (StructuredSelection) treeViewer.getSelection();
			if (selection.getFirstElement() instanceof ManualExplorerTreeElement) {
				elem = (ManualExplorerTreeElement) selection.getFirstElement();
				elem.setChildrenLoaded(false);
				treeViewer.refresh(elem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first selected tree element, or null when nothing is selected or the first
	 * element is of another type.
	 */
	public ManualExplorerTreeElement getSelection() {
		ManualExplorerTreeElement elem = null;
		try {
			StructuredSelection selection = (StructuredSelection) treeViewer.getSelection();
			if (selection.getFirstElement() instanceof ManualExplorerTreeElement) {
				elem = (ManualExplorerTreeElement) selection.getFirstElement();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return elem;
	}

	/**
	 * Clears the selection before setting it again, so the selection passes through empty and
	 * listeners are notified again even when elem was already selected. The selection listener
	 * ignores the empty step.
	 */
	public void reSelectProductElement(ManualExplorerTreeElement elem) {
		try {
			treeViewer.setSelection(null);
			ISelection sel = new StructuredSelection(elem);
			treeViewer.setSelection(sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects elem without refreshing it. Any exception from the viewer is printed and swallowed.
	 */
	public void selectProductElement(ManualExplorerTreeElement elem) {
		
		try {
			
			ISelection sel = new StructuredSelection(elem);
			treeViewer.setSelection(sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads one node's children while keeping the expansion of the whole tree. The expanded
	 * elements are captured before the refresh and reapplied after it.
	 */
	public void refreshNode(ManualExplorerTreeElement elem) {
		try {
			Object[] expandedElements = treeViewer.getExpandedElements();
			elem.setChildrenLoaded(false);
			treeViewer.refresh(elem);
			
			treeViewer.setExpandedElements(expandedElements);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reveals a deep element by expanding its ancestors one level each, in the order the service
	 * returns them, and then the element itself, before selecting it. A single probe element is
	 * reused, with its id changed on each step.
	 */
	public void expandTreeAndDisplayElement(String elementId) {
		try {
			List<String> parents = productElementService.getElementParentsIdsUntilProduct(elementId);

			ManualExplorerTreeElement elem = new ManualExplorerTreeElement(null);
			for (String element : parents) {
				elem.setElementID(element);
				treeViewer.expandToLevel(elem, 1);
			}
			elem.setElementID(elementId);
			treeViewer.expandToLevel(elem, 1);
			ISelection sel = new StructuredSelection(elem);
			treeViewer.setSelection(sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like expandTreeAndDisplayElement, but it expands only the direct parent, then opens the
	 * element's full subtree before selecting it.
	 */
	public void displayElementWhenParentIsLoaded(String elementId) {
		try {
			String parentId = productElementService.getElementParentId(elementId);

			ManualExplorerTreeElement elem = new ManualExplorerTreeElement(null);
			elem.setElementID(parentId);
			treeViewer.expandToLevel(elem, 1);
			elem.setElementID(elementId);
			treeViewer.expandToLevel(elem, AbstractTreeViewer.ALL_LEVELS);
			ISelection sel = new StructuredSelection(elem);
			treeViewer.setSelection(sel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The menu actions below share one pattern. The constructor sets the label, an optional
	 * command id and an icon. run executes a workbench command by id through the handler service,
	 * with an empty SWT event, and prints any failure. Where set, the action definition id lets
	 * the menu show the command's key binding.
	 */
	private class NewSolutionAction extends Action implements IWorkbenchAction {
		public NewSolutionAction() {
			super();
			setText("Insert new Solution");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.insertSolutionElement");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/new_solution_element.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.insertSolutionElement",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Added to every menu as its last entry, in both branches of fillContextMenu.
	 */
	private class HelpAction extends Action implements IWorkbenchAction {
		public HelpAction() {
			super();
			setText("Help content");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.helpContent");
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.helpContent", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {

		}
	}

	/**
	 * Offered, together with move down, only when the selected element may be moved in Working.
	 */
	private class MoveUpAction extends Action implements IWorkbenchAction {
		public MoveUpAction() {
			super();
			setText("Move up");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_move_up.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.moveUp", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void dispose() {

		}
	}

	private class MoveDownAction extends Action implements IWorkbenchAction {
		public MoveDownAction() {
			super();
			setText("Move down");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_move_down.png"));
		}

		public void dispose() {

		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.moveDown", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offered only for a customizable DU solution that is not checked out.
	 */
	private class CheckoutAction extends Action implements IWorkbenchAction {
		public CheckoutAction() {
			super();
			setText("Check-out");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_check_out.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.checkout", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Offered only when the solution is checked out by the current user; double-click runs the
	 * same command.
	 */
	private class EditCheckedOutAction extends Action implements IWorkbenchAction {
		public EditCheckedOutAction() {
			super();
			setText("Edit checked-out Document");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_edit_checked_out.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.editCheckedOut", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Offered for any DU that has a solution, in Working and in the read-only releases;
	 * double-click falls back to the same command.
	 */
	private class ViewXMLSourceAction extends Action implements IWorkbenchAction {
		public ViewXMLSourceAction() {
			super();
			setText("View XML source");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_visualize.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.viewXMLSource", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Offered together with cancel only while the user's editor for this solution is closed.
	 */
	private class CheckinAction extends Action implements IWorkbenchAction {
		public CheckinAction() {
			super();
			setText("Check-in");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_check_in.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.checkIn", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	private class CheckoutAndEditAction extends Action implements IWorkbenchAction {
		public CheckoutAndEditAction() {
			super();
			setText("Check out and edit document");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_check_out_edit.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.checkOutAndEdit",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Offered in the profile "1" branch for any checked-out customizable solution, but in the
	 * other branch only to its checkout user.
	 */
	private class CancelCheckoutAction extends Action implements IWorkbenchAction {
		public CancelCheckoutAction() {
			super();
			setText("Cancel check-out");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/DU_cancel_check_out.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.cancelCheckout", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}
	/**
	 * Offered only when XmlUtils reports the solution metadata as linear.
	 */
	private class PrintPDFAction extends Action implements IWorkbenchAction {
		public PrintPDFAction() {
			super();
			setText("Print Solution");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.printPDF");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/print.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.printPDF", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Offered only in the mode checked in fillContextMenu.
	 */
	private class PreviewAction extends Action implements IWorkbenchAction {
		public PreviewAction() {
			super();
			setText("Preview Solution");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.preview");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/preview_pollo.png"));
		}
		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.preview", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void dispose() {
		}
	}

	private class CopyAction extends Action implements IWorkbenchAction {
		public CopyAction() {
			super();
			setText("Copy");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.copy");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_copy.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.copy", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The menu creates this action only after matching the copied type against the target,
	 * following the rules in fillContextMenu.
	 */
	private class PasteAction extends Action implements IWorkbenchAction {

		/**
		 * Copied element type passed in by fillContextMenu when the entry was built.
		 */
		private String productElementType;

		public PasteAction(String copiedType) {
			super();
			setText("Paste");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.paste");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_paste.png"));
			setProductElementType(copiedType);
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.paste", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public String getProductElementType() {
			return productElementType;
		}

		public void setProductElementType(String productElementType) {
			this.productElementType = productElementType;
		}
	}

	/**
	 * Not offered while an XML editor is open on the element.
	 */
	private class DeleteAction extends Action implements IWorkbenchAction {
		public DeleteAction() {
			super();
			setId("com.briviza.fodm.manual.explorer.ui.manualexplorer.delete");
			setText("Delete");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_delete.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.deleteElement", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offered for an approbation-sheet invariant, or for a PSL that has a sheet id, in Pending.
	 */
	private class DeleteApprobationAction extends Action implements IWorkbenchAction {
		public DeleteApprobationAction() {
			setText("Delete approbation sheet");
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.deleteApprobationSheet",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class NewApprobationSheetAction extends Action implements IWorkbenchAction {
		public NewApprobationSheetAction() {
			super();
			setText("Insert approbation sheet");
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.insertApprobationSheet",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class NewStructuralElementAction extends Action implements IWorkbenchAction {
		public NewStructuralElementAction() {
			super();
			setText("Insert new Structural level");
			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.insertNewStructuralElement");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/new_structural_element.png"));
		}

		public void dispose() {

		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.insertNewStructuralElement",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Offered only to profile "3" in Working.
	 */
	private class ReleaseAction extends Action implements IWorkbenchAction {
		public ReleaseAction() {
			super();
			setText("Release");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/new _structural_element.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.release", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void dispose() {
		}
	}

	/**
	 * The label depends on the opened release at the moment the menu is built: from Working it
	 * names the other release, otherwise it reads "To Working Release", as when opened from
	 * Working R-1. The command run is the same in both cases.
	 */
	private class ToAirbusRelease extends Action implements IWorkbenchAction {
		public ToAirbusRelease() {
			super();
			if ("Working".equals(manualService.getOpenedRelease())) {
				setText("To Airbus Release");
			} else {
				setText("To Working Release");
			}

			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.toAirbus");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_to_airbus.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.toAirbus", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class ToMajorEventRelease extends Action implements IWorkbenchAction {
		public ToMajorEventRelease() {
			super();

			setText("To Major Event Release");

			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.toMajorEvent");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_to_major_event.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.toMajorEvent", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The label is "To Working R-1 Release" when built from Working and "To Working Release"
	 * otherwise. The command is the same in both cases.
	 */
	private class ToWorkingRelease extends Action implements IWorkbenchAction {
		public ToWorkingRelease() {
			super();

			if ("Working".equals(manualService.getOpenedRelease())) {
				setText("To Working R-1 Release");
			} else {
				setText("To Working Release");
			}

			setActionDefinitionId("com.briviza.fodm.manual.explorer.ui.commands.toWorking");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/explorer_to_working.png"));
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.toWorking", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a modal dialog for the selected invariant, but only when the concurrent access service
	 * returns null for the manual. Any string it returns is shown as the error instead.
	 */
	private class EditInvariantProcNbr extends Action implements IWorkbenchAction {
		public EditInvariantProcNbr() {
			super();
			setText("Edit Invariant Proc Nbr");
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());

			if (error == null) {
				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

				List<String> children = new ArrayList<String>();
				if (elt.getChildren() != null) {
					for (TreeNode child : elt.getChildren()) {
						children.add(((ManualExplorerTreeElement) child).getElementID());
					}
				}

				EditInvariantProcNbrDialog dlg = new EditInvariantProcNbrDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt.getElementID());

				dlg.setBlockOnOpen(true);
				if (dlg.open() == Window.OK) {
					// On OK the whole tree is reloaded asynchronously; on cancel nothing changes.
					refresh();
				}

			} else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
			}
		}

		public void dispose() {
		}
	}

	/**
	 * Same concurrent-access check and modal dialog as EditInvariantProcNbr, followed by
	 * reselecting the node after OK.
	 */
	private class RenameInvariant extends Action implements IWorkbenchAction {
		public RenameInvariant() {
			super();
			setText("Rename");
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
			
			if (error == null) {

				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

				List<String> children = new ArrayList<String>();
				if (elt.getChildren() != null) {
					for (TreeNode child : elt.getChildren()) {
						children.add(((ManualExplorerTreeElement) child).getElementID());
					}
				}

				RenameInvariantDialog dlg = new RenameInvariantDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt.getElementID());

				dlg.setBlockOnOpen(true);
				if (dlg.open() == Window.OK) {
					refresh();

					// refresh only queues the reload, so this reselect runs on the current tree
					// and fires the selection listener with the same element again.
					reSelectProductElement(elt);
				}
			} 
			else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
			}
		}

		public void dispose() {
		}
	}
	
	/**
	 * GDU counterpart of RenameInvariant, with the same check, dialog and reselect steps.
	 */
	private class RenameGdu extends Action implements IWorkbenchAction {
		public RenameGdu() {
			super();
			setText("Rename");
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}

			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
			
			if (error == null) {

				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

				List<String> children = new ArrayList<String>();
				if (elt.getChildren() != null) {
					for (TreeNode child : elt.getChildren()) {
						children.add(((ManualExplorerTreeElement) child).getElementID());
					}
				}

				RenameGDUDialog dlg = new RenameGDUDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt.getElementID());

				dlg.setBlockOnOpen(true);
				if (dlg.open() == Window.OK) {
					refresh();

					reSelectProductElement(elt);
				}
			} 
			else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
			}
		}

		public void dispose() {
		}
	}

	/**
	 * The PSL metadata dialog receives the ids of the node's loaded children, or an empty list
	 * when none are loaded. On OK the tree and the details view are both refreshed before the node
	 * is reselected.
	 */
	private class EditPSLMetadataAction extends Action implements IWorkbenchAction {
		public EditPSLMetadataAction() {
			super();
			setText("Edit PSL metadata");
		}

		public void run() {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			if (selection.isEmpty()) {
				return;
			}
			String error = concurrentAccessService.isCustomizationAllowed(manualService.getManualId());
			
			if (error == null) {

				ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();

				List<String> children = new ArrayList<String>();
				if (elt.getChildren() != null) {
					for (TreeNode child : elt.getChildren()) {
						children.add(((ManualExplorerTreeElement) child).getElementID());
					}
				}

				EditPSLMetadataDialog dlg = new EditPSLMetadataDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt.getElementID(), children);

				dlg.setBlockOnOpen(true);
				if (dlg.open() == Window.OK) {
					refresh();
					ManualExplorerDetailsViewPart view = (ManualExplorerDetailsViewPart) PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage()
							.findView("com.briviza.fodm.manual.explorer.ui.manualexplorer.details");
					if (view != null) {
						// The details view is refreshed here without an element, unlike the
						// selection listener, which passes the selected one.
						view.refresh();
					}

					reSelectProductElement(elt);
				}
			} 
			else {
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Concurrent access error", error);
			}

		}

		public void dispose() {
		}
	}
	/**
	 * Offered only for customizable structural nodes in Working.
	 */
	private class MoveToAction extends Action implements IWorkbenchAction {
		public MoveToAction() {
			super();
			setText("Move to...");
		}

		public void dispose() {
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.moveTo", new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Offered in Working for customizable elements and for the root.
	 */
	private class InsertFromOtherManualAction extends Action implements IWorkbenchAction {
		public InsertFromOtherManualAction() {
			super();
			setText("Insert element from other manual");
			setImageDescriptor(ManualExplorerUIActivator.getImageDescriptor("icons/elmt_from_other_manual.png"));
		}

		public void run() {
			IHandlerService handlerService = PlatformUI.getWorkbench()
					.getService(IHandlerService.class);
			try {
				handlerService.executeCommand("com.briviza.fodm.manual.explorer.ui.commands.insertElementFromOtherManual",
						new Event());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public void dispose() {

		}
	}

	/**
	 * Returns the label provider's icon for the first selected node, or null when nothing is
	 * selected.
	 */
	public Image getSelectedImage() {
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		if (selection.isEmpty()) {
			return null;
		}

		ManualExplorerTreeElement elt = (ManualExplorerTreeElement) selection.getFirstElement();
		return labelProvider.getImage(elt);
	}
	
	/**
	 * Lets other code check whether the last refresh has finished before acting on the tree.
	 */
	public boolean isLoaded() {
		return loaded;
	}
	
	/**
	 * Collapses elt and every node below it.
	 */
	public void collapseAll(ManualExplorerTreeElement elt) {
		treeViewer.collapseToLevel(elt, AbstractTreeViewer.ALL_LEVELS);
	}

	/**
	 * Expands elt and every node below it.
	 */
	public void expandAll(ManualExplorerTreeElement elt) {
		treeViewer.expandToLevel(elt, AbstractTreeViewer.ALL_LEVELS);
	}
}
