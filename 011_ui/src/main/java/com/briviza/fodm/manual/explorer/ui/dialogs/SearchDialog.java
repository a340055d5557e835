/*
 * Shows a modal dialog that collects a search request: a scope (whole manual, or the checked parts
 * of the current product's tree), one of five search fields chosen by radio buttons, and a
 * criteria string. The constructor looks up the product and manual services through the bundle
 * context. createDialogArea builds the form and loads the tree through refresh(). When Search is
 * pressed, buttonPressed turns the tree's check state into the IDs of the topmost fully checked
 * elements and stores the mode and the trimmed criteria, which callers read through the getters
 * once the dialog closes. close() disposes the toolkit and releases both service references.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeContentProvider;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerTreeLabelProvider;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class SearchDialog extends Dialog {
	
	private Text txtCriteria;
	private IProductService productService;
	private IManualService manualService;
	private ServiceReference<IProductService> productServiceReference;
	private ServiceReference<IManualService> manualServiceReference;
	/**
	 * Created with the dialog object and disposed in close() only after the shell has actually
	 * closed.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Form frmNewForm;
	private ManualExplorerTreeContentProvider contentProvider;
	private CheckboxTreeViewer checkboxTreeViewer;
	private Button searchButton;
	private Button btnContent;
	private Button btnCode;
	private Button btnTitle;
	private Button btnTagName;
	private Button btnContentTagname;
	
	/**
	 * Stays null until Search is pressed. After that it holds one of five fixed keys chosen in
	 * buttonPressed.
	 */
	private String searchMode;
	private String criteria;
	/**
	 * Filled with element IDs in buttonPressed. It stays empty when the whole-manual scope was
	 * used, because a disabled tree contributes no checked elements.
	 */
	private List<String> selectedRootElements = new ArrayList<String>();
	
	/**
	 * The service references obtained here are kept in fields so that close() can unget exactly
	 * the same references.
	 */
	public SearchDialog(Shell parentShell) {
		super(parentShell);
		
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());
		
		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 500;
		fd_frmNewForm.width = 600;
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0);
		fd_frmNewForm.left = new FormAttachment(0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText("Selected elements will be contained in the scope.");
		frmNewForm.getBody().setLayout(new FormLayout());
		
		Composite composite = new Composite(frmNewForm.getBody(), SWT.NONE);
		FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		composite.setLayoutData(fd_composite);
		formToolkit.adapt(composite, true, true);
		
		Label lblSearchScope = new Label(composite, SWT.NONE);
		lblSearchScope.setSize(75, 15);
		lblSearchScope.setText("Search scope :");
		formToolkit.adapt(lblSearchScope, true, true);
		
		final Button btnWholeManual = new Button(composite, SWT.RADIO);
		btnWholeManual.setLocation(201, 0);
		btnWholeManual.setSize(98, 16);
		btnWholeManual.setText("Whole Manual");
		formToolkit.adapt(btnWholeManual, true, true);
		
		final Button btnPartManual = new Button(composite, SWT.RADIO);
		btnPartManual.setLocation(96, 0);
		btnPartManual.setSize(99, 16);
		btnPartManual.setText("Part of Manual");
		formToolkit.adapt(btnPartManual, true, true);
		
		// The tree hangs below the scope composite, and its bottom is pinned 63 pixels above the
		// form body's bottom. This leaves room for the search-in row and the criteria field.
		checkboxTreeViewer = new CheckboxTreeViewer(frmNewForm.getBody(), SWT.BORDER);
		Tree tree = checkboxTreeViewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(composite, 6);
		fd_tree.left = new FormAttachment(0, 10);
		fd_tree.right = new FormAttachment(100, -10);
		tree.setLayoutData(fd_tree);
		formToolkit.adapt(tree, true, true);
		
		// The five search-field radios share the form body as parent, so SWT keeps them mutually
		// exclusive. The two scope radios form a separate group inside their own composite.
		btnTitle = new Button(frmNewForm.getBody(), SWT.RADIO);
		fd_tree.bottom = new FormAttachment(100, -63);
		FormData fd_btnTitle = new FormData();
		fd_btnTitle.top = new FormAttachment(tree, 6);
		btnTitle.setLayoutData(fd_btnTitle);
		btnTitle.setText("Title");
		formToolkit.adapt(btnTitle, true, true);
		
		btnCode = new Button(frmNewForm.getBody(), SWT.RADIO);
		// Title is anchored to Code, so the row reads from left to right as: label, Code, Title,
		// Content, Tag name, Full XML.
		fd_btnTitle.right = new FormAttachment(btnCode, 50, SWT.RIGHT);
		fd_btnTitle.left = new FormAttachment(btnCode, 6);
		FormData fd_btnCode = new FormData();
		fd_btnCode.top = new FormAttachment(tree, 6);
		fd_btnCode.right = new FormAttachment(0, 128);
		btnCode.setLayoutData(fd_btnCode);
		btnCode.setText("Code");
		formToolkit.adapt(btnCode, true, true);
		
		btnContent = new Button(frmNewForm.getBody(), SWT.RADIO);
		FormData fd_btnContent = new FormData();
		fd_btnContent.top = new FormAttachment(btnTitle, 0, SWT.TOP);
		fd_btnContent.right = new FormAttachment(btnTitle, 70, SWT.RIGHT);
		fd_btnContent.left = new FormAttachment(btnTitle, 6);
		btnContent.setLayoutData(fd_btnContent);
		btnContent.setText("Content");
		formToolkit.adapt(btnContent, true, true);
		
		Label lblSearchIn = new Label(frmNewForm.getBody(), SWT.NONE);
		fd_btnCode.left = new FormAttachment(lblSearchIn, 6);
		FormData fd_lblSearchIn = new FormData();
		fd_lblSearchIn.top = new FormAttachment(tree, 7);
		fd_lblSearchIn.left = new FormAttachment(composite, 10, SWT.LEFT);
		lblSearchIn.setLayoutData(fd_lblSearchIn);
		lblSearchIn.setText("Search in :");
		formToolkit.adapt(lblSearchIn, true, true);
		
		Label lblCriteria = new Label(frmNewForm.getBody(), SWT.NONE);
		FormData fd_lblCriteria = new FormData();
		fd_lblCriteria.left = new FormAttachment(composite, 10, SWT.LEFT);
		lblCriteria.setLayoutData(fd_lblCriteria);
		lblCriteria.setText("Criteria :");
		formToolkit.adapt(lblCriteria, true, true);
		
		txtCriteria = new Text(frmNewForm.getBody(), SWT.BORDER);
		// The label's top is set 3 pixels below the text field's top so the two line up visually.
		fd_lblCriteria.top = new FormAttachment(txtCriteria, 3, SWT.TOP);
		FormData fd_txtCriteria = new FormData();
		fd_txtCriteria.left = new FormAttachment(0, 68);
		fd_txtCriteria.right = new FormAttachment(100, -10);
		fd_txtCriteria.bottom = new FormAttachment(100, -7);
		txtCriteria.setLayoutData(fd_txtCriteria);
		formToolkit.adapt(txtCriteria, true, true);
		
		contentProvider = new ManualExplorerTreeContentProvider();
		checkboxTreeViewer.setContentProvider(contentProvider);
		checkboxTreeViewer.setLabelProvider(new ManualExplorerTreeLabelProvider(parent)); 
		
		// Double-clicking a node toggles its expansion. Only the first selected element is used.
		checkboxTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				if (event.getSelection().isEmpty()) {
					return;
				}

				if (event.getSelection() instanceof IStructuredSelection) {
					IStructuredSelection thisSelection = (IStructuredSelection) event.getSelection();
					ManualExplorerTreeElement selectedNode = (ManualExplorerTreeElement) thisSelection
							.getFirstElement();
					checkboxTreeViewer.setExpandedState(selectedNode, !checkboxTreeViewer.getExpandedState(selectedNode));
				}
			}
		});

		checkboxTreeViewer.addCheckStateListener(new ICheckStateListener() {
			// Re-entrancy guard. The flag is reset in finally, so an exception during the update
			// cannot leave the listener permanently ignoring events.
			private boolean ignoreCheckEvent = false;

			public void checkStateChanged(CheckStateChangedEvent event) {
				if (ignoreCheckEvent) {
					return;
				}

				// guard against check events fired while updating the tree
				ignoreCheckEvent = true;
				try {
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) event.getElement();

					// Children are set first, so that checkParents recomputes this element and its
					// ancestors from child states that are already updated.
					checkChildren(elt, event.getChecked());
					checkParents(elt);

				} finally {
					ignoreCheckEvent = false;
				}
			}

			// Recomputes the tri-state of an element from its direct children, then recurses to
			// the parent until getParent() returns null. Example: with three children where two
			// are checked and one is not, allChecked and allUnchecked are both false, so the
			// element becomes checked and grayed. A non-null but empty child list leaves
			// allUnchecked true, so the element is unchecked.
			public void checkParents(ManualExplorerTreeElement treeElement) {

				if (treeElement == null) {
					return;
				}

				boolean allChecked = true;
				boolean grayed = false;
				boolean allUnchecked = true;

				if (treeElement.getChildren() != null) {

					for (Object fieldElement : treeElement.getChildren()) {
						// A grayed child is still checked, so allChecked can stay true while
						// grayed becomes true. The element then ends up checked and grayed.
						allChecked = allChecked && checkboxTreeViewer.getChecked(fieldElement);
						if (!grayed)
							grayed = checkboxTreeViewer.getGrayed(fieldElement);
						allUnchecked = allUnchecked && !checkboxTreeViewer.getChecked(fieldElement);
					}

				} else {

					// A leaf reaches the allChecked branch, but the children test there skips it.
					// Its own state, as set by checkChildren, is therefore kept.
					allChecked = true;
					allUnchecked = false;

				}

				if (allUnchecked) {
					checkboxTreeViewer.setChecked(treeElement, false);
					checkboxTreeViewer.setGrayed(treeElement, false);
				} else if (allChecked) {
					if (treeElement.getChildren() != null) {
						checkboxTreeViewer.setChecked(treeElement, true);
						checkboxTreeViewer.setGrayed(treeElement, grayed);
					}
				} else
				{
					if (!allUnchecked && allChecked == false) {
						checkboxTreeViewer.setChecked(treeElement, true);
						checkboxTreeViewer.setGrayed(treeElement, true);
					}
				}

				ManualExplorerTreeElement parent = (ManualExplorerTreeElement) treeElement.getParent();
				checkParents(parent);
			}

			// A directly toggled element is either fully in or fully out, so its gray state is
			// cleared and the whole subtree takes the same check state.
			public void checkChildren(ManualExplorerTreeElement elt, boolean checked) {

				if (elt == null) {
					return;
				}

				if (elt != null) {
					checkboxTreeViewer.setChecked(elt, checked);
					checkboxTreeViewer.setGrayed(elt, false);
					checkboxTreeViewer.setSubtreeChecked(elt, checked);
				}
			}
		});
		refresh();
		
		// SWT fires selection events for both the radio being deselected and the one being
		// selected. Returning early on deselection means only the newly chosen scope acts.
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Button source = (Button) e.getSource();
				if (!source.getSelection()) {
					return;
				}
				if (source == btnWholeManual) {
					checkboxTreeViewer.getTree().setEnabled(false);
				}else if(source == btnPartManual){
					checkboxTreeViewer.getTree().setEnabled(true);
				}
			}
		};
		btnPartManual.addSelectionListener(selectionAdapter);
		btnWholeManual.addSelectionListener(selectionAdapter);
		
		// setSelection does not fire the listener, so the tree is disabled explicitly to match the
		// initial whole-manual scope.
		btnWholeManual.setSelection(true);
		checkboxTreeViewer.getTree().setEnabled(false);
		
		// Code is the default search field.
		btnCode.setSelection(true);
		
		btnTagName = new Button(frmNewForm.getBody(), SWT.RADIO);
		FormData fd_btnTagName = new FormData();
		fd_btnTagName.top = new FormAttachment(tree, 6);
		fd_btnTagName.left = new FormAttachment(btnContent, 6);
		btnTagName.setLayoutData(fd_btnTagName);
		btnTagName.setText("Tag name");
		formToolkit.adapt(btnTagName, true, true);
		
		btnContentTagname = new Button(frmNewForm.getBody(), SWT.RADIO);
		btnContentTagname.setText("Full XML");
		FormData fd_btnContentTagname = new FormData();
		fd_btnContentTagname.top = new FormAttachment(btnTitle, 0, SWT.TOP);
		fd_btnContentTagname.left = new FormAttachment(btnTagName, 6);
		btnContentTagname.setLayoutData(fd_btnContentTagname);
		formToolkit.adapt(btnContentTagname, true, true);
		
		// Search is enabled only while the trimmed criteria is non-empty. The button itself is
		// created later in createButtonsForButtonBar and starts disabled, and this listener fires
		// only on edits.
		txtCriteria.addModifyListener(new ModifyListener() {
		      public void modifyText(ModifyEvent e) {
		    	  searchButton.setEnabled(!"".equals(txtCriteria.getText().trim()));
		      }
		    });
		
		return parent;
	}
	
	@Override
	protected void buttonPressed(int buttonID) {
		if(buttonID == Dialog.OK){
			
			List<ManualExplorerTreeElement> selectedParents = new ArrayList<ManualExplorerTreeElement>();
			// A disabled tree (whole-manual scope) contributes no elements, so
			// selectedRootElements stays empty.
			Object[] elements = checkboxTreeViewer.getTree().isEnabled() ? checkboxTreeViewer.getCheckedElements() : new Object[0];
			List<Object> grayed = Arrays.asList(checkboxTreeViewer.getGrayedElements());

			for (Object object : elements) {
				// Grayed elements are only partly selected, so they are skipped. Their fully
				// checked descendants are picked up on their own.
				if (!grayed.contains(object)) {
					ManualExplorerTreeElement elt = (ManualExplorerTreeElement) object;
					selectedParents.add(elt);
				}
			}
			
			// Removals are collected separately because removing from selectedParents while
			// iterating over it would throw a ConcurrentModificationException. Example: if chapter
			// A and its section A.1 are both fully checked, A.1 has ancestor A in the list and is
			// removed, so only A's ID is returned.
			List<ManualExplorerTreeElement> toBeRemoved = new ArrayList<ManualExplorerTreeElement>();
			for (ManualExplorerTreeElement elt : selectedParents) {
				ManualExplorerTreeElement parent = (ManualExplorerTreeElement) elt.getParent();
				while(parent != null) {	
					if (selectedParents.contains(parent)) {					
						toBeRemoved.add(elt);
					}
					parent = (ManualExplorerTreeElement) parent.getParent();
				}
			}
			
			for (ManualExplorerTreeElement elt : toBeRemoved) {
				selectedParents.remove(elt);
			}
			
			// These if/else branches map the selected radio to a mode key. Because the radios are
			// exclusive and Code starts selected, one branch matches.
			if(btnTitle.getSelection()){
				searchMode = "title";
			}else if(btnCode.getSelection()){
				searchMode = "code";
			}else if(btnContent.getSelection()){
				searchMode = "content";
			}else if(btnTagName.getSelection()){
				searchMode = "tagname";
			}else if(btnContentTagname.getSelection()){
				searchMode = "contenttagname";
			}
			// Trimmed the same way as the enable check on the Search button, so the stored
			// criteria is non-empty whenever Search could be pressed.
			criteria = txtCriteria.getText().trim();						
			
			for(ManualExplorerTreeElement elt : selectedParents){
				selectedRootElements.add(elt.getElementID());	
			}
			
			selectedParents.clear();
			
			// For OK, the Dialog base class closes the dialog with the OK return code, after the
			// fields above have been filled.
			super.buttonPressed(buttonID);
		}else{
			super.buttonPressed(buttonID);
		}
	}
	
	@Override
	public boolean close() {
		boolean closed = super.close();
		if (closed && productServiceReference != null) {
			formToolkit.dispose();
			BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
			context.ungetService(productServiceReference);
			context.ungetService(manualServiceReference);
			productServiceReference = null;
			manualServiceReference = null;
		}
		return closed;
	}
	
	/**
	 * Search is the default button and starts disabled until the criteria field gets text.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		searchButton = createButton(parent, IDialogConstants.OK_ID, "Search", true);
		searchButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "Close", false);
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Search");
		newShell.setSize(600, 500);
		
		// center the dialog
		Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Rectangle rect = newShell.getBounds();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		newShell.setLocation(x, y);
	}
	
	/**
	 * Reloads the product for the opened release and manual while keeping the current expansion.
	 * If the lookup throws, the stack trace is printed and the tree keeps its previous input.
	 */
	public void refresh(){
		try {
			Object[] expandedElements = checkboxTreeViewer.getExpandedElements();
			Product product = productService.getProductByReleaseAndByManual(manualService.getOpenedRelease(), manualService.getManualId());
			checkboxTreeViewer.setInput(product);
			checkboxTreeViewer.setExpandedElements(expandedElements);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the mode key set when Search was pressed, or null if the dialog was closed without
	 * searching.
	 */
	public String getSearchMode() {
		return searchMode;
	}

	public String getCriteria() {
		return criteria;
	}
	
	/**
	 * Returns the live list itself rather than a copy.
	 */
	public List<String> getSelectedRootElements(){
		return this.selectedRootElements;
	}
}
