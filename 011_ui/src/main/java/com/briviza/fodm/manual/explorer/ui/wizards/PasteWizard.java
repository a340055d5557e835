package com.briviza.fodm.manual.explorer.ui.wizards;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductElementService;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A single-page wizard. Callers read getParentId and getInsertedIndex after it finishes.
 */
public class PasteWizard extends Wizard {

	private ManualExplorerTreeElement element;
	private PastePage page1;
	private String parentId;
	private int insertedIndex = 0;

	public PasteWizard(final ManualExplorerTreeElement element) {
		setWindowTitle("Paste...");
		this.element = element;
	}

	@Override
	public void addPages() {
		page1 = new PastePage("Paste...", element);
		addPage(page1);
	}

	@Override
	public boolean performFinish() {
		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);
		try {
			// The page mode may be null when no paste position was available.
			parentId = productElementService.calculateParentIdDuringPaste(element.getElementID(), page1.getMode());
			insertedIndex = productElementService.calculateInsertedIndexDuringPaste(element.getElementID(), page1.getMode());

		} catch (ServiceException e) {
			// Errors are printed and shown and finish returns false, so the wizard stays open. The
			// fields keep whatever they last held, which starts as null and 0.
			e.printStackTrace();
			MessageDialog.openError(getShell(), "Error", e.getMessage());
			return false;
		} finally {
			context.ungetService(productElementServiceReference);
		}
		return true;
	}

	/**
	 * @return the parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId
	 *            the parentId to set
	 */
	public void setParentId(final String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return the insertedIndex
	 */
	public int getInsertedIndex() {
		return insertedIndex;
	}

	/**
	 * @param insertedIndex
	 *            the insertedIndex to set
	 */
	public void setInsertedIndex(final int insertedIndex) {
		this.insertedIndex = insertedIndex;
	}

}
