/*
 * Shows the packages registered for the currently selected product element, with a tree on the
 * left and a details panel on the right, split by a sash. Selecting a tree node replaces the
 * right-hand panel with one of three views, chosen by the node's type string: a table of packs, a
 * pack editor panel, or a DU summary that may carry a detach button. refresh() loads a
 * PackageRepository through the product service and uses it to fill the tree. The detail builders,
 * the detach action and the save action all read that shared repository, so refresh must succeed
 * before any selection is handled. The tab also receives edits from the pack panel and rewrites
 * the package metadata of every solution that references the edited pack.
 */
package com.briviza.fodm.manual.explorer.ui.views.tabs.product;

import com.briviza.fodm.domain.element.PackageSolution;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.PackageData;
import com.briviza.fodm.domain.manual.PackageRepository;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTablePackageElement;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreePackageElement;
import com.briviza.fodm.manual.explorer.ui.model.ManualPackagePublishParams;
import com.briviza.fodm.manual.explorer.ui.utils.ComponentFactory;
import com.briviza.fodm.manual.explorer.ui.utils.ErrorDialogUtils;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.comparators.ManualExplorerDetailsPackageTableViewerComparator;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsPackageTableColumnLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.labelproviders.ManualExplorerDetailsPackageTreeLabelProvider;
import com.briviza.fodm.manual.explorer.ui.views.tabs.TabPanel;
import com.briviza.fodm.services.exceptions.ExistingAttachedDuForPackageException;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.utils.PackageUtils;
import com.briviza.fodm.services.utils.XmlUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Document;

/**
 * Serves both as the tab shown in the explorer and as the listener for the pack panels that
 * displayPack creates.
 */
public class ManualExplorerDetailsPackageTab implements TabPanel, IManualExplorerDetailsPackagePackPanelListener {

	/**
	 * The four services are looked up from the OSGi bundle context once, in loadServices during
	 * construction.
	 */
	private IManualService manualService;
	private ILogginService logginService;
	private IProductService productService;
	private IProductElementService productElementService;
	private TreeViewer treeViewer;
	private ManualExplorerDetailsPackageTreeContentProvider contentProvider;
	private TableViewer tableViewer;
	private Table table;
	/**
	 * A single comparator is shared by every table that displayType builds, so the chosen sort
	 * column and direction carry over between rebuilds.
	 */
	private ManualExplorerDetailsPackageTableViewerComparator comparator;
	private Composite parent;
	private Composite compositeContainer;
	/**
	 * Holds the panel currently shown inside compositeContainer. It is disposed before each
	 * replacement and after a successful detach.
	 */
	private Composite content;
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private final ComponentFactory cmpFactory = new ComponentFactory();
	private IPreferenceStore prefs;
	private Font font;
	/**
	 * Holds the id of the last selected tree node of any type, not only DUs. detachPackageDu reads
	 * it.
	 */
	private String selectedDuId = null;
	/**
	 * Stays null until refresh loads packages successfully.
	 */
	private PackageRepository packageRepository = null;
	/**
	 * Changes only through setLoaded; nothing in this class sets it on its own.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Every detach button that displayDU creates shares this listener. Default selection does
	 * nothing.
	 */
	private SelectionListener detachSelectionListener = new SelectionListener()
	{
		@Override
		public void widgetSelected(SelectionEvent event) {
			detachPackageDu();
		}
		
		@Override
		public void widgetDefaultSelected(SelectionEvent event) {
		
		}
	};

	/**
	 * Ignores empty selections. It casts the first element on the assumption that the tree holds
	 * only ManualExplorerTreePackageElement nodes.
	 */
	private ISelectionChangedListener treeViewSelectionListener = new ISelectionChangedListener() {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			if (event.getSelection().isEmpty()) return;
			if (event.getSelection() instanceof IStructuredSelection) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) selection.getFirstElement();
				changePresentationHandler(elt);
			} 
		}
	};
	
	/**
	 * A double click toggles the node's expansion. For DU nodes it also asks the main explorer
	 * view to reveal the element; if no such view is open, only the toggle happens.
	 */
	private IDoubleClickListener treeViewClickListener = new IDoubleClickListener() {
		@Override
		public void doubleClick(DoubleClickEvent event) {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			if (selection.isEmpty()) return;
			ManualExplorerTreePackageElement elt = (ManualExplorerTreePackageElement) selection.getFirstElement();
			treeViewer.setExpandedState(elt, !treeViewer.getExpandedState(elt));
			if ("DU".equals(elt.getElementType())) {
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				// The view is found by its view id, with the opened release as the secondary id,
				// so the lookup targets the explorer instance for that release.
				IViewReference viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease());
				if (null != viewRef) {
					ManualExplorerViewPart view = (ManualExplorerViewPart) viewRef.getView(true);
					view.expandTreeAndDisplayElement(elt.getElementID());
				}
			}
		}
	};

	/**
	 * Builds only the widgets. The tree gets its input later, when refresh runs.
	 */
	public ManualExplorerDetailsPackageTab(Composite parent) {
		this.parent = parent;
		// The resource manager is tied to parent, so the bold font is released when parent is
		// disposed.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		font = resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.BOLD));
		cmpFactory.setComponentFont(font);
		cmpFactory.setLabelBackgroundColor(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Services must be in place before the listeners attached below can fire and use them.
		loadServices();
		prefs = ManualExplorerUIActivator.getDefault().getPreferenceStore();
		SashForm sashForm = new SashForm(parent, SWT.NONE);
		FormData fd_sashForm = new FormData();
		fd_sashForm.bottom = new FormAttachment(100);
		fd_sashForm.top = new FormAttachment(0);
		fd_sashForm.right = new FormAttachment(100);
		fd_sashForm.left = new FormAttachment(0);
		sashForm.setLayoutData(fd_sashForm);

		Composite composite = new Composite(sashForm, SWT.NONE);
		Composite compositeDetails = new Composite(sashForm, SWT.NONE);
		compositeDetails.setLayout(new FormLayout());
		composite.setLayout(new FormLayout());

		treeViewer = new TreeViewer(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		Tree tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0);
		fd_tree.left = new FormAttachment(0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		tree.setLayoutData(fd_tree);

		// The weights 231 and 271 give the tree about 46 percent of the width (231/502).
		sashForm.setWeights(new int[] { 231, 271 });

		contentProvider = new ManualExplorerDetailsPackageTreeContentProvider();
		treeViewer.setContentProvider(contentProvider);
		treeViewer.setLabelProvider(new ManualExplorerDetailsPackageTreeLabelProvider(parent));
		treeViewer.addSelectionChangedListener(treeViewSelectionListener);
		treeViewer.addDoubleClickListener(treeViewClickListener);
		// FormLayout on parent is what makes the sash's 0-to-100 attachments on all four sides
		// stretch it over the whole tab.
		parent.setLayout(new FormLayout());
		
		comparator = new ManualExplorerDetailsPackageTableViewerComparator();

		// compositeContainer is the fixed host for detail panels; each display method builds its
		// panel as a child of it.
		compositeContainer = new Composite(compositeDetails, SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, 0);
		fd_composite.right = new FormAttachment(100, 0);
		fd_composite.top = new FormAttachment(0, 0);
		fd_composite.left = new FormAttachment(0, 0);
		compositeContainer.setLayoutData(fd_composite);
		formToolkit.adapt(compositeContainer);
		formToolkit.paintBordersFor(compositeContainer);
		compositeContainer.setLayout(new FormLayout());
	}

	/**
	 * The work is posted asynchronously to the UI thread, so the panel switch runs after the
	 * selection event has finished. The old panel is disposed first. Element types other than
	 * TYPE, PACK and DU build nothing new.
	 */
	void changePresentationHandler(final ManualExplorerTreePackageElement element) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				String id;
				if (element == null)
					return;
				if (content != null)
					content.dispose();
				id = element.getElementID();
				// The id is stored even for TYPE and PACK nodes, so a later detach uses whatever
				// node was selected last.
				selectedDuId = id;
				switch (element.getElementType()) {
				case "TYPE":
					content = displayType(id);
					break;
				case "PACK":
					content = displayPack(id);
					break;
				case "DU":
					content = displayDU(id);
					break;
				}

				// The container is laid out again so FormLayout positions and sizes the new child.
				if (content != null) {
					compositeContainer.layout();
				}
			}
		});
	}
	
	/**
	 * Parses the solution content as XML and uses the root element's name to pick the confirmation
	 * text. A root named approbation in any letter case gives a message with the pack id only; any
	 * other root gives a message naming both the solution id and the pack id. If parsing fails, an
	 * error is shown and null is returned, which the caller treats as an abort.
	 */
	private String computeDetachQuestionMessageFor(PackageData pkgData, Solution solution)
	{
		String solutionType = null;
		try 
		{
			Document contentDoc = XmlUtils.getDocumentFromString(solution.getContent());
			solutionType = contentDoc.getDocumentElement().getNodeName();
		}
		catch (Exception e)
		{
			ErrorDialogUtils.openError(ManualExplorerUIText.ERROR_RETRIEVE_SOLUTION_TYPE, solution.getIdentifier());
			return null;
		}
		boolean isApprobationSolution = "approbation".equalsIgnoreCase(solutionType);
		
		if (isApprobationSolution)
		{
			return ManualExplorerUIText.PACKAGE_DETACH_MESSAGE_APPROBATION.text(pkgData.getPackId());
		}
		
		return ManualExplorerUIText.PACKAGE_DETACH_MESSAGE_NON_APPROBATION.text(solution.getIdentifier(), pkgData.getPackId());
	}
	
	/**
	 * Detach flow: find the pack of the selected element, fetch its solution, build and show a
	 * confirmation, call the service, then reload.
	 */
	private void detachPackageDu()
	{
		// This is null when the selected id is not a solution attached to a pack, for example when
		// a TYPE or PACK node was selected last.
		PackageData pkgData = packageRepository.getPackDataOfSolution(selectedDuId);
		if (pkgData == null)
		{
			ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_ERROR_NO_SELECTED_DU);
			return;
		}
		
		// Check if it is an approbation solution
		Solution solution = productElementService.getSolution(selectedDuId);	
		String questionMessage = computeDetachQuestionMessageFor(pkgData, solution);
		if (questionMessage == null)
		{
			return;
		}
		
		MessageBox dialog = new MessageBox(parent.getShell(), SWT.ICON_QUESTION | SWT.OK| SWT.CANCEL);
		dialog.setText(ManualExplorerUIText.MSG_TITLE_CONFIRM.text());
		dialog.setMessage(questionMessage);
		int choice = dialog.open();
		// Cancel or closing the dialog gives a value other than OK, and nothing changes.
		if (choice != SWT.OK) return;
		
		try 
		{
			
			productElementService.detachPackageOfDu(solution, packageRepository);
		}
		catch (ExistingAttachedDuForPackageException eadfpe)
		{
			// The service refuses while other DUs are still attached; the error dialog lists them
			// from the exception.
			ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_DETACH_ERROR_ATTACHED_DU, ManualExplorerUIText.PACKAGE_DETACH_ERROR_ATTACHED_DU_REASON,eadfpe.getAttacheDuList());
			return;
		}
		catch (ServiceException se)
		{
			ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_DETACH_ERROR_MESSAGE, se.getMessage());
			return;
		}
		

		// refresh reloads the repository and the tree. The panel is then disposed, leaving the
		// right side empty until the next selection.
		refresh();
		if (content != null)
			content.dispose();
	}

	/**
	 * Builds a three-column grid of label and value pairs for one DU. Values that are missing are
	 * shown as "-".
	 */
	private Composite displayDU(String elementId) {
		Composite composite = new Composite(compositeContainer, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		composite.setLayoutData(fd);
		formToolkit.adapt(composite, true, true);

		// This FormData replaces the one set just above and leaves a 10-pixel margin on every
		// side.
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);
		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);

		PackageSolution selectedDU = packageRepository.getPackageSolution(elementId);

		// A DU missing from the repository only logs a warning; an empty panel is returned.
		if (selectedDU == null)
		{
			ManualExplorerUIActivator.logWarn(ManualExplorerUIText.PACKAGE_ERROR_NO_SELECTED_DU.text());
			return composite;
		}

		// DU Code
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_CODE, selectedDU.getSolutionCode());

		// DU Title
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_TITLE, selectedDU.getTitle());

		// Package Actual Effectivity
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_ACTUAL_EFFECTIVITY,
				selectedDU.getEffact() != null ? selectedDU.getEffact() : "-");

		// Customized
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_CUSTOMIZED,
				selectedDU.isCustomizable() ? "Yes" : "No");

		// Last check-in date
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_LAST_CHECK_IN_DATE,
				selectedDU.getLastCheckinDate() != null ? new SimpleDateFormat("yyyy-MM-dd").format(selectedDU.getLastCheckinDate()) : "-");

		// Last check-in author
		cmpFactory.computeTextLabel(composite, ManualExplorerUIText.PACKAGE_LAST_CHECK_IN_AUTHOR,
				selectedDU.getLastCheckinUserName() != null ? selectedDU.getLastCheckinUserName() : "-");
		
		// The pack the DU belongs to; its type decides whether the detach button appears.
		PackageData packData = packageRepository.getPackDataOfSolution(elementId);
		boolean AFMType = false;
		// With no manual id, AFMType stays false, so only the pack type decides.
		if(manualService.getManualId()!=null)
		{
			try {
				Manual man = productService.getManual(manualService.getManualId());
				AFMType = "AFM".equals(man.getManualName());
			} catch (ServiceException e1) {
				e1.printStackTrace();
				ManualExplorerUIActivator.logWarn(String.valueOf(e1.getMessage()));
				AFMType = true;
			}
		}
		// The detach button appears only for packs of type "CP", compared ignoring case, and only
		// when the manual is not "AFM". If the manual lookup fails, the button is hidden.
		if ("CP".equalsIgnoreCase(packData.getPackType()) && !AFMType) 
		{	
			Button btnDetach = new Button(composite, SWT.PUSH);
			// This manager is tied to the details panel. Fonts created here are released each
			// time the panel is disposed.
			LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), composite);
			btnDetach.setFont(resManager.createFont(FontDescriptor.createFrom("Segoe UI", 9, SWT.NONE)));
			btnDetach.setText(ManualExplorerUIText.PACKAGE_DETACH.text());
			btnDetach.addSelectionListener(detachSelectionListener);
		}
		return composite;
	}

	/**
	 * Disposing parent also disposes every child widget, including the tree and the details
	 * panels; the toolkit is released after that.
	 */
	@Override
	public void dispose() {
		parent.dispose();
		formToolkit.dispose();
	}

	/**
	 * Rebuilds the full pack list from the repository to find the selected pack by id. It fills
	 * the publish parameters from the manual service's current manual and release. Registering
	 * this tab as listener is what routes pack edits to savePackageData.
	 */
	private Composite displayPack(String elementId) {
		ManualExplorerTablePackageElement pack = getPackElement(getTypeElements(), elementId);
		ManualPackagePublishParams params = new ManualPackagePublishParams();
		params.setManualId(manualService.getManualId());
		params.setPackageId(pack.getIdElement());
		params.setReleaseType(manualService.getOpenedRelease());
		ManualExplorerDetailsPackagePackPanel packPanel = new ManualExplorerDetailsPackagePackPanel(compositeContainer, formToolkit, cmpFactory, pack, params);
		packPanel.addListener(this);		
		return packPanel;
	}

	/**
	 * Builds a fresh table of every registered pack. The tableViewer and table fields are
	 * reassigned on each call, so they always refer to the most recent table.
	 */
	private Composite displayType(String elementId) {
		Composite composite = new Composite(compositeContainer, SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0, 0);
		fd.bottom = new FormAttachment(100, 0);
		fd.left = new FormAttachment(0, 0);
		fd.right = new FormAttachment(100, 0);
		composite.setLayoutData(fd);
		formToolkit.adapt(composite, true, true);

		// TableColumnLayout sizes columns from the weights set in createTableViewerColumn.
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		composite.setLayout(tableColumnLayout);
		FormData fd_composite = new FormData();
		fd_composite.bottom = new FormAttachment(100, -10);
		fd_composite.right = new FormAttachment(100, -10);
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);
		formToolkit.adapt(composite);
		formToolkit.paintBordersFor(composite);
		
		tableViewer = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION);
		tableViewer.setData("name", "ManualExplorerDetailsPackageViewPart");
		table = tableViewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		formToolkit.paintBordersFor(table);
		
		createColumns(composite, tableViewer, tableColumnLayout);

		tableViewer.setContentProvider(new ArrayContentProvider());
		tableViewer.setComparator(comparator);

		// The input is a new list built at this moment, so the table shows the repository as it is
		// when the panel is built.
		tableViewer.setInput(getTypeElements());

		return composite;
	}

	/**
	 * Turns each registered pack and its attached DUs into one table row. The row records the ids
	 * of the attached DUs that are checked out; for a pack with three DUs of which one is checked
	 * out, that list holds one id.
	 */
	private List<ManualExplorerTablePackageElement> getTypeElements() {
		List<ManualExplorerTablePackageElement> tableElement = new ArrayList<ManualExplorerTablePackageElement>();
		String manualId = manualService.getManualId();
		ManualExplorerTablePackageElement element = null;
		for (Map.Entry<PackageData, List<PackageSolution>> entry : packageRepository.getRegisteredPackageDataWithAttachedDu().entrySet())
		{
			PackageData packData = entry.getKey();
			element = new ManualExplorerTablePackageElement();
			List<String> checkoutedDuList = new ArrayList<String>();
			for (PackageSolution packSol : entry.getValue())
			{
				if (packSol.isCheckoutedDu())
				{
					checkoutedDuList.add(packSol.getSolutionId());
				}
			}
			element.setCheckoutedDuList(checkoutedDuList);
			element.setIdElement(packData.getPackId());
			element.setIssueElement(packData.getPackIssue());
			element.setImportanceElement(packData.getPackImportance());
			element.setTypeElement(packData.getPackType());
			element.setManualId(manualId);
			tableElement.add(element);
		}
		return tableElement;
	}

	/**
	 * Scans the whole list, so if several rows share the id the last one wins. With no match it
	 * returns null.
	 */
	private ManualExplorerTablePackageElement getPackElement(List<ManualExplorerTablePackageElement> packs, String selection) {
		ManualExplorerTablePackageElement element = null;
		for (ManualExplorerTablePackageElement current : packs) {
			if (current.getIdElement().equals(selection))
				element = current;
		}
		return element;
	}

	/**
	 * A header click tells the comparator which column was clicked, copies the comparator's
	 * direction onto the table's sort indicator, and refreshes so the rows are sorted again.
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				comparator.setColumn(index);
				int dir = comparator.getDirection();
				tableViewer.getTable().setSortDirection(dir);
				tableViewer.getTable().setSortColumn(column);
				tableViewer.refresh();
			}
		};
		return selectionAdapter;
	}

	@Override
	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Each column gets a relative weight with a minimum width of 20 pixels. A resize listener
	 * stores the new width in the preference store under the column's name.
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, TableColumnLayout layout, String name, String title, int bound, final int colNumber) {

		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setData("name", name);
		layout.setColumnData(viewerColumn.getColumn(), new ColumnWeightData(bound, 20, true));
		column.setResizable(true);
		column.setMoveable(true);
		column.addSelectionListener(getSelectionAdapter(column, colNumber));
		column.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				int w = ((TableColumn) e.widget).getWidth();
				// The width is stored as a decimal string of pixels.
				prefs.putValue(name, String.valueOf(w));
			}
		});

		return viewerColumn;
	}

	/**
	 * Creates three columns whose weights 25, 35 and 40 add up to 100, so Id takes about a quarter
	 * of the width. Each column's preference key is prefixed, giving for example
	 * "ManualExplorerDetailsPackageViewPart_Id". One label provider is shared by all three, and
	 * the loop index is passed on as the sort column number.
	 */
	private void createColumns(final Composite parent, final TableViewer viewer, TableColumnLayout layout) {
		String[] names = { "Id", "Issue", "Importance" };
		String[] titles = { ManualExplorerUIText.PACKAGE_ID.text(), ManualExplorerUIText.PACKAGE_ISSUE.text(), ManualExplorerUIText.PACKAGE_IMPORTANCE.text() };
		int[] bounds = { 25, 35, 40 };
		TableViewerColumn col = null;
		ManualExplorerDetailsPackageTableColumnLabelProvider labelProvider = new ManualExplorerDetailsPackageTableColumnLabelProvider();
		for (int i = 0; i < names.length; i++) {
			col = createTableViewerColumn(viewer, layout, "ManualExplorerDetailsPackageViewPart_" + names[i], titles[i], bounds[i], i);
			col.setLabelProvider(labelProvider);
		}
	}

	/**
	 * Resolves each service from the bundle's context; these are the same instances used for the
	 * lifetime of the tab.
	 */
	private void loadServices() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
		
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		logginService = context.getService(logginServiceReference);
		
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);
	}

	/**
	 * With fork set to false, the runnable runs on the UI thread, so it can touch treeViewer
	 * directly. The second false makes the dialog non-cancelable.
	 */
	@Override
	public void refresh() {
		FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		try {
			dlg.run(false, false, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						monitor.setTaskName(ManualExplorerUIText.PACKAGE_LOADING_MESSAGE.text());
						// The selected element id from the manual service drives both the
						// repository lookup and the tree input.
						String elementId = manualService.getSelectedElementId();
						try 
						{
							// If loading the packages fails, the tree and the details panel are
							// cleared and the reload stops.
							packageRepository = productService.getPackages(elementId, logginService.getCurrentUser().getId());
						}
						catch(ServiceException e)
						{
							e.printStackTrace();
							treeViewer.setInput(null);
							if (content != null)
								content.dispose();
							return;
						}
						treeViewer.getExpandedElements();
						// The tree's root input is the product itself, and its top two levels are
						// expanded.
						treeViewer.setInput(productService.getProduct(elementId));
						treeViewer.expandToLevel(2);

					} catch (ServiceException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void saveState() {
		
	}
	
	@Override
	public void setFocus() {
		treeViewer.getTree().setFocus();
	}

	@Override
	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;		
	}

	/**
	 * Finds every DU that references the edited pack, by pack type and id, and rebuilds their
	 * metadata with the new issue. If no solutions come back, because none reference the pack or
	 * because updateSolutions failed, nothing is saved. Otherwise the user is shown the affected
	 * DU codes before each solution is saved.
	 */
	@Override
	public void savePackageData(ManualExplorerTablePackageElement modifiedPackage, String newIssue)
	{
		List<PackageSolution> associatedDuList = packageRepository.retrieveReferencingSolutionList(modifiedPackage.getTypeElement(), modifiedPackage.getIdElement());
		
		List<Solution> updatedSolutionList = updateSolutions(modifiedPackage, newIssue, associatedDuList);
		
		if (updatedSolutionList.isEmpty())
		{
			return;
		}
		
		StringBuilder duCodes = new StringBuilder();
		// Warns user about multiple impacted solutions
		for (Solution sol : updatedSolutionList)
		{
			// A separator goes in front of every code except the first, giving for example "A, B,
			// C".
			duCodes.append((duCodes.length() == 0 ? "" : ", ")).append(sol.getIdentifier());
		}
		
		MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                ManualExplorerUIText.MSG_TITLE_INFO.text(),
                ManualExplorerUIText.PACKAGE_MODIFICATION_IMPACT_SEVERAL_DU.text(duCodes));
		
		// Update modified solutions
		for (Solution sol : updatedSolutionList)
		{
			// Each solution is sent to the service on its own, in list order.
			productElementService.updateSolution(sol);
		}
	}

	/**
	 * Builds a PackageData that keeps the row's id, importance and type but carries the new issue.
	 * For each referencing DU it fetches the solution, parses the metadata XML, adds or replaces
	 * the pack entry, and writes the XML back into the solution. Any exception stops the whole
	 * batch: an error dialog is shown and an empty list is returned, so the caller saves none of
	 * the solutions.
	 */
	private List<Solution> updateSolutions(ManualExplorerTablePackageElement modifiedPackage, String newIssue,
										   List<PackageSolution> associatedDuList) 
	{
		try 
		{
			List<Solution> updatedSolutionList = new ArrayList<Solution>();
			PackageData packData = new PackageData();
			packData.setPackId(modifiedPackage.getIdElement());
			packData.setPackImportance(modifiedPackage.getImportanceElement());
			packData.setPackIssue(newIssue);
			packData.setPackType(modifiedPackage.getTypeElement());
			Solution solution = null;
			for (PackageSolution packSol : associatedDuList)
			{
				solution = productElementService.getSolution(packSol.getSolutionId());
				Document dumdataDoc = XmlUtils.getDocumentFromString(solution.getMetadata());
				PackageUtils.addOrReplacePackageInSolution(dumdataDoc, packData);
				solution.setMetadata(XmlUtils.getXmlStringFromDocument(dumdataDoc));
				updatedSolutionList.add(solution);
			}
			return updatedSolutionList;
		}
		catch(Exception e)
		{
			ErrorDialogUtils.openError(ManualExplorerUIText.PACKAGE_MODIFICATION_ERROR);
			return Collections.<Solution>emptyList();
		}
	}
}
