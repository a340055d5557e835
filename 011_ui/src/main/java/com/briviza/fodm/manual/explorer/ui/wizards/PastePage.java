/*
 * Lets the user choose where a copied element is pasted relative to the selected tree element:
 * before it, after it or as its child. The constructor looks up the manual and product element
 * services. createControl builds three radio buttons and calls initializeButtons, which asks those
 * services for the copied element type and the target's contents, enables only the allowed
 * positions and preselects one. The choice is kept in mode and read back through getMode, and the
 * page is complete only while an enabled button is selected.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class PastePage extends WizardPage {

	private Button btnAsChild;
	private Button btnAfter;
	private Button btnBefore;
	/**
	 * Read when initializeButtons runs from createControl, so a later setElement does not change
	 * which buttons are enabled.
	 */
	private ManualExplorerTreeElement element;
	private String mode = null;

	// Service reference
	private IProductElementService productElementService;
	private IManualService manualService;

	protected PastePage(final String pageName, final ManualExplorerTreeElement elt) {
		super(pageName);
		setTitle("Paste copied element to selected destination");
		setDescription("Paste a previously copied element to the selected destination in the working release");
		this.element = elt;

		// Service reference
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		// Both services are looked up from the activator's bundle context when the page is
		// constructed, before any control exists.
		manualService = context.getService(manualServiceReference);

		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);

		productElementService = context.getService(productElementServiceReference);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		// Three equal-width columns, one per button; each button spans one column and two rows and
		// is centered in its cell.
		composite.setLayout(new GridLayout(3, true));

		btnBefore = new Button(composite, SWT.RADIO);
		btnBefore.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
		btnBefore.setText("Before");

		btnAfter = new Button(composite, SWT.RADIO);
		btnAfter.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
		btnAfter.setText("After");

		btnAsChild = new Button(composite, SWT.RADIO);
		btnAsChild.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 2));
		btnAsChild.setText("As child");

		SelectionAdapter selectionAdapter = new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 * 
			 *      Mark the page complete only when an enabled radio button is selected.
			 */
			@Override
			public void widgetSelected(final SelectionEvent e) {
				Button source = (Button) e.getSource();
				// A radio group also fires an event for the button being deselected; ignoring it
				// keeps mode from being set back to the previous choice.
				if ( !source.getSelection() ) {
					return;
				}
				// depending of the selected button, set the selected paste mode
				if ( source == btnBefore ) {
					mode = "before";
				}
				else if ( source == btnAfter ) {
					mode = "after";
				}
				else if ( source == btnAsChild ) {
					mode = "asChild";
				}
				// Recomputed from all three buttons rather than from the source alone, so a
				// selected but disabled button does not complete the page.
				setPageComplete(false);
				if ( btnBefore.isEnabled() && btnBefore.getSelection()) {
					setPageComplete(true);
				}
				if ( btnAfter.isEnabled() && btnAfter.getSelection()) {
					setPageComplete(true);
				}
				if ( btnAsChild.isEnabled() && btnAsChild.getSelection()) {
					setPageComplete(true);
				}
			}
		};

		btnBefore.addSelectionListener(selectionAdapter);
		btnAfter.addSelectionListener(selectionAdapter);
		btnAsChild.addSelectionListener(selectionAdapter);

		// Resizes the whole dialog shell from a 400 by 200 hint when the page control is built.
		Point size = parent.getShell().computeSize(400, 200);
		parent.getShell().setSize(size);

		initializeButtons();
		setControl(composite); // show the composite
	}

	private void initializeButtons() {
		try {
			// Every position starts disabled; a target and copied-type pair not handled below
			// leaves all three off, nothing selected, mode unchanged and the page incomplete.
			btnBefore.setEnabled(false);
			btnAfter.setEnabled(false);
			btnAsChild.setEnabled(false);

			// get the copied element type
			String copiedElementType = manualService.getCopiedElementType();
			// For a PSL target, a copied PSL can go before or after it, and inside it only when it
			// holds no GDU or invariant. A copied GDU or invariant can only become its child, and
			// only when it holds no PSL.
			if ("PSL".equals(element.getElementType())) {
				// choosen psl
				if ("PSL".equals(copiedElementType)) {
					btnBefore.setEnabled(true);
					btnAfter.setEnabled(true);
					btnAsChild.setEnabled(!productElementService.containsGduOrInvariant(element.getElementID()));
					// choosen GDU
				} else if ("GDU".equals(copiedElementType)) {
					btnBefore.setEnabled(false);
					btnAfter.setEnabled(false);
					btnAsChild.setEnabled(!productElementService.containsPsl(element.getElementID()));
					// choosen Invariant
				} else if ("INVARIANT".equals(copiedElementType)) {
					btnBefore.setEnabled(false);
					btnAfter.setEnabled(false);
					btnAsChild.setEnabled(!productElementService.containsPsl(element.getElementID()));
				}
			} // choosen Invariant
			else if ("INVARIANT".equals(element.getElementType())) {
				// choosen GDU
				if ("GDU".equals(copiedElementType)) {
					boolean isPSLParentOfInvariant = false;
					// A copied GDU may sit beside an invariant only when that invariant's parent
					// is a PSL; it can never be placed inside it.
					isPSLParentOfInvariant = ("PSL".equals(productElementService.getElementParentType(element.getElementID())));
					btnBefore.setEnabled(isPSLParentOfInvariant);
					btnAfter.setEnabled(isPSLParentOfInvariant);

					// choosen Invariant
				} else if ("INVARIANT".equals(copiedElementType)) {
					btnBefore.setEnabled(true);
					btnAfter.setEnabled(true);

					// choosen DU
				} else if ("DU".equals(copiedElementType)) {
					btnAsChild.setEnabled(true);
				}
			} // choosen GDU
			else if ("GDU".equals(element.getElementType())) {
				// choosen GDU
				if ("GDU".equals(copiedElementType)) {
					// On a GDU target, a GDU goes only beside it, while an invariant may go
					// before, after or inside it.
					btnBefore.setEnabled(true);
					btnAfter.setEnabled(true);

					// choosen Invariant
				} else if ("INVARIANT".equals(copiedElementType)) {
					btnBefore.setEnabled(true);
					btnAfter.setEnabled(true);
					btnAsChild.setEnabled(true);
				}
			} // choosen DU
			else if ("DU".equals(element.getElementType())) {
				// choosen DU
				if ("DU".equals(copiedElementType)) {
					btnBefore.setEnabled(true);
					btnAfter.setEnabled(true);
				}
				// choosen product
			} else if ("PRODUCT".equals(element.getElementType())) {
				// A product accepts only a PSL, and only as a child.
				if ("PSL".equals(copiedElementType)) {
					btnAsChild.setEnabled(true);
				}
			}

			// set selection

			if (btnAsChild.isEnabled()) {
				btnAsChild.setSelection(true);
				btnBefore.setSelection(false);
				btnAfter.setSelection(false);
				mode = "asChild";
			} else if (btnAfter.isEnabled()) {
				btnAsChild.setSelection(false);
				btnBefore.setSelection(false);
				btnAfter.setSelection(true);
				mode = "after";
			} else if (btnBefore.isEnabled()) {
				btnAsChild.setSelection(false);
				btnBefore.setSelection(true);
				btnAfter.setSelection(false);
				mode = "before";
			}

			// Same completion check as the selection listener; it passes whenever one of the
			// branches above selected a button.
			setPageComplete(false);
			if (btnBefore.isEnabled() && btnBefore.getSelection()) {
				setPageComplete(true);
			}
			if (btnAfter.isEnabled() && btnAfter.getSelection()) {
				setPageComplete(true);
			}
			if (btnAsChild.isEnabled() && btnAsChild.getSelection()) {
				setPageComplete(true);
			}
		} catch (ServiceException e) {
			// Failures are printed and leave the page incomplete. Buttons switched on before the
			// failing call keep their state.
			e.printStackTrace();
			setPageComplete(false);
		}

	}

	/**
	 * @return the element
	 */
	public ManualExplorerTreeElement getElement() {
		return element;
	}

	/**
	 * @param element
	 *            the element to set
	 */
	public void setElement(final ManualExplorerTreeElement element) {
		this.element = element;
	}

	/**
	 * @return the mode
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            the mode to set
	 */
	public void setMode(final String mode) {
		this.mode = mode;
	}

}
