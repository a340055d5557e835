/*
 * Creates an approbation sheet beneath a PSL in the Manual Explorer. Each run fetches five OSGi
 * services, activates the explorer view for the opened release and opens a modal dialog on the
 * first selected tree element. If the dialog is confirmed with both a title and a PDF path, the
 * handler creates an invariant under the PSL and uploads the PDF bytes to the multimedia library
 * under the "Pending" product of the current manual. It then inserts an "approbationSheet"
 * solution that links to the stored file, saves it and refreshes the PSL node. Failures during the
 * dialog step end in an error dialog.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.domain.manual.Solution;
import com.briviza.fodm.domain.multimedialibrary.ExternalDocument;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.InsertApprobationSheetDialog;
import com.briviza.fodm.manual.explorer.ui.model.ManualExplorerTreeElement;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IMultimediaLibraryService;
import com.briviza.fodm.services.manual.IProductElementService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handler class to insert or modify the approbation sheets into the Explorer view.
 */
public class InsertApprobationSheetHandler extends AbstractHandler {

	/** Forward slash separator */
	private static final String FORWARD_SLASH = "/";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		// GET THE SERVICES
		// get the manual service
		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		IManualService manualService = context.getService(manualServiceReference);
		// get the product service
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		IProductService productService = context.getService(productServiceReference);
		// get the loggin service
		ServiceReference<ILogginService> logginServiceReference = context.getServiceReference(ILogginService.class);
		ILogginService logginService = context.getService(logginServiceReference);
		// get the product element service
		ServiceReference<IProductElementService> productElementServiceReference = context.getServiceReference(IProductElementService.class);
		IProductElementService productElementService = context.getService(productElementServiceReference);
		// get the multimedia-library service
		ServiceReference<IMultimediaLibraryService> multimediaLibraryServiceReference = context.getServiceReference(IMultimediaLibraryService.class);
		IMultimediaLibraryService multimediaLibraryService = context.getService(multimediaLibraryServiceReference);

		// Step 1: get the explorer viewpart
		ManualExplorerViewPart explorer = null;
		try {
			explorer = (ManualExplorerViewPart) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.briviza.fodm.manual.explorer.ui.manualexplorer", manualService.getOpenedRelease(), IWorkbenchPage.VIEW_ACTIVATE);
		} catch (PartInitException e) {
			// If the explorer cannot be shown, the command fails here, before any dialog opens or
			// any data is written.
			throw new ExecutionException(e.getMessage(), e);
		}
		// Get the current selection
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			ManualExplorerTreeElement elt = (ManualExplorerTreeElement) ((IStructuredSelection) selection).getFirstElement();
            //Open the insert approbation sheet dialog
            try {
            	InsertApprobationSheetDialog dlg = new InsertApprobationSheetDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), elt);
                dlg.setBlockOnOpen(true);
				// With blocking enabled, open returns only after the dialog closes, so the
				// dialog's getters below hold what the user entered.
				if (dlg.open() == Dialog.OK) {
					dlg.setBlockOnOpen(true);
					try {
			        	// The parent is taken from the explorer's current selection when the
			        	// dialog closes, not from the element handed to the dialog.
			        	ManualExplorerTreeElement parentPSL = explorer.getSelection();
						//once the dialog is closed, if a new approbation sheet has been create from the dialog
						if (dlg.getCreatedApprobationSheetTitle() != null && dlg.getCreatedApprobationSheetPdfPath() != null) {
							PSL psl = productElementService.getPSL(parentPSL.getElementID());
							if (psl == null) {
								// A missing PSL only logs a warning; the refresh at the end still
								// runs.
								ManualExplorerUIActivator.logWarn(ManualExplorerUIActivator.getString("element.not.found"));
				            }
							else {
					            // Create the approbation sheet
								String createdInvariantId = productElementService.createInvariantForApprobationSheet(dlg.getCreatedApprobationSheetTitle(), logginService.getCurrentUser().getId(), parentPSL.getElementID(), 0);
								// The PDF is stored against the product found for the "Pending"
								// release of the current manual.
								Product currentProduct = productService.getProductByReleaseAndByManual("Pending", manualService.getManualId());
								File file = new File(dlg.getCreatedApprobationSheetPdfPath());
								// The stored name is the file name prefixed with the PSL
								// identifier: identifier P12 and file sheet.pdf give P12sheet.pdf.
								// The whole file is read into memory first.
								ExternalDocument pdfFile = multimediaLibraryService.createNewExternalDocument(dlg.getCreatedApprobationSheetTitle(), psl.getIdentifier() + file.getName(), getBinaryFromFile(file), null, null, 0L, logginService.getCurrentUser().getId(), currentProduct.getId());
								// The solution links to the stored PDF by a relative path built as
								// ../ plus location plus / plus file name. For example, location
								// lib and name P12sheet.pdf give ../lib/P12sheet.pdf.
								Solution createdApprobationSheet = productElementService.insertNewSolution("approbationSheet", dlg.getCreatedApprobationSheetTitle(), createdInvariantId, 0, logginService.getCurrentUser().getId(), "../"  + pdfFile.getLocation() + FORWARD_SLASH + pdfFile.getFileName());
								productElementService.updateSolution(createdApprobationSheet);
							}
						}
						// Runs whether or not a sheet was created, so the PSL node is refreshed
						// after every confirmed dialog.
						explorer.refreshNode(parentPSL);
					}
					catch(ServiceException se) {
						// Service failures are reported here. Any other exception, such as a file
						// read error, falls through to the outer catch, which shows the same
						// message.
						se.printStackTrace();
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "The approbation sheet could not be created: " + se);
					}
				}
			} 
            catch (Exception e) {
            	e.printStackTrace();
            	MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Error", "The approbation sheet could not be created: " + e);
			}
		}

		return null;
	}

	/**
	 * Gets the data of a file under an array of bytes.
	 * 
	 * @param file
	 *            the file
	 * @return the byte array
	 */
	private byte[] getBinaryFromFile(File file) {
		byte[] bFile = new byte[(int) file.length()];
		try {
			// Reads the whole file at once. An IOException is rethrown unchecked and ends in the
			// error dialog of the outer catch in execute.
			bFile = FileUtils.readFileToByteArray(file);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read file " + file, e);
		}

		return bFile;
	}

}
