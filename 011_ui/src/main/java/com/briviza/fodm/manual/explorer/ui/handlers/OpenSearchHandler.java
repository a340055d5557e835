/*
 * Lets the user run a search over the open manual's product and shows the hits in the search
 * result view. After the search dialog is confirmed, a progress dialog runs a runnable that looks
 * up four OSGi services from this bundle's context and resolves the product from the manual
 * service's opened release and manual id. The runnable then calls one search method, chosen by the
 * dialog's mode, and passes the result to the view through the display thread. The services are
 * released in a finally block after the view update returns.
 */
package com.briviza.fodm.manual.explorer.ui.handlers;

import com.briviza.fodm.domain.explorer.SearchResultElement;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.manual.explorer.ui.dialogs.SearchDialog;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.manual.explorer.ui.views.SearchResultViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.manual.ISearchService;
import com.briviza.fodm.services.user.ILogginService;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class OpenSearchHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		SearchDialog dlg = new SearchDialog(PlatformUI
				.getWorkbench().getActiveWorkbenchWindow().getShell());
		dlg.setBlockOnOpen(true);

		// The dialog is set to block, so open() returns only after the dialog closes; the value it
		// returns tells how it was closed.
		int ok = dlg.open();

		// 0 is the JFace code for OK, so a cancelled or closed dialog skips the search and the
		// handler returns null.
		if (ok == 0) {
			
			dlg.setBlockOnOpen(true);

			// The shell is taken after the search dialog has closed, so the progress dialog is
			// parented to the shell that is active at that moment.
			Shell shell = PlatformUI.getWorkbench().getDisplay()
					.getActiveShell();

			FODMProgressMonitorDialog dlgWait = new FODMProgressMonitorDialog(
					shell);
			try {
				// Both flags are false; under the JFace run(fork, cancelable, runnable) contract,
				// the search runs without a separate thread and cannot be cancelled.
				dlgWait.run(false, false, new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor)
							throws InvocationTargetException, InterruptedException {

						monitor.setTaskName("Performing search...");

						// All four services come from this bundle's context, and each reference
						// obtained here is released in the finally block below.
						Bundle bundle = ManualExplorerUIActivator.getDefault()
								.getBundle();
						BundleContext context = bundle.getBundleContext();
						ServiceReference<IManualService> manualServiceReference = context
								.getServiceReference(IManualService.class);
						IManualService manualService = context
								.getService(manualServiceReference);
					
						ServiceReference<ILogginService> logginServiceReference = context
								.getServiceReference(ILogginService.class);
						ILogginService logginService = context
								.getService(logginServiceReference);	
						
						ServiceReference<ISearchService> searchServiceReference = context
								.getServiceReference(ISearchService.class);
						ISearchService searchService = context
								.getService(searchServiceReference);						
						
						ServiceReference<IProductService> productServiceReference = context
								.getServiceReference(IProductService.class);
						IProductService productService = context
								.getService(productServiceReference);		
						
						
						// Any exception from the lookup, the search or the view update is printed
						// and dropped, so the user sees no error dialog and no view change.
						try {
							Product product = productService
									.getProductByReleaseAndByManual(
											manualService.getOpenedRelease(),
											manualService.getManualId());
							
							// The mode label only feeds the criterion text shown in the result
							// view.
							String mode = "";
													
							List<String> selectedRootElements = null;
							
							// Only the product root selected: search the whole product
							if (dlg.getSelectedRootElements() != null && dlg.getSelectedRootElements().size() == 1) {
								// Trace: with product id "P1", the selection ["P1"] becomes null,
								// while ["P1","S2"] and a null selection are passed on unchanged.
								if (dlg.getSelectedRootElements().get(0).equals(product.getId())) {
									selectedRootElements = null;
								} else {
									selectedRootElements = dlg.getSelectedRootElements();
								}
							} else {
								selectedRootElements = dlg.getSelectedRootElements();
							}
							
							List<SearchResultElement> result;
							// The comparisons are written constant-first, so a null mode matches
							// none of them and falls to the last branch, as does any mode other
							// than the four named ones.
							if ("title".equals(dlg.getSearchMode())) {
								result = searchService.searchInTitle(product.getId(),
												selectedRootElements,
												dlg.getCriteria(), logginService
														.getCurrentUser().getId());
								mode = "Title contains";
							} else if ("code".equals(dlg.getSearchMode())) {
								result = searchService.searchInIdentifier(product.getId(),
												selectedRootElements, 
												dlg.getCriteria(), logginService
														.getCurrentUser().getId());
								mode = "Code contains";								
							} else if ("content".equals(dlg.getSearchMode())) {
								result = searchService.searchInContent(product.getId(),
												selectedRootElements, 
												dlg.getCriteria(), logginService
														.getCurrentUser().getId());
								mode = "Content contains";								
							} else if ("tagname".equals(dlg.getSearchMode())) {
								result = searchService.searchInTagname(product.getId(),
												selectedRootElements, 
												dlg.getCriteria(), logginService
														.getCurrentUser().getId());	
								mode = "Tag Name contains";								
								
							} else {
								result = searchService.searchInContentAndTagname(product.getId(),
										selectedRootElements, 
										dlg.getCriteria(), logginService
												.getCurrentUser().getId());		
								mode = "Full XML contains";								
								
							}	
							
							// The criterion is final, and result is assigned exactly once on every
							// branch, so the anonymous Runnable below can capture both.
							final String criterion = "Search for : '" + dlg.getCriteria() + "' using strategy '" + mode +"'" ; 
							
							// syncExec blocks until the view is updated, so the services are
							// released only after the refresh has run.
							Display.getDefault().syncExec(new Runnable() {
								
								@Override
								public void run() {
									IWorkbenchPage page = PlatformUI.getWorkbench()
											.getActiveWorkbenchWindow().getActivePage();

									IViewPart view = page
											.findView("com.briviza.fodm.manual.explorer.ui.searchresult");										
									
									// If the view cannot be opened, the stack trace is printed and
									// the result is discarded.
									if (view == null) {
										try {
											view = page.showView("com.briviza.fodm.manual.explorer.ui.searchresult");
										} catch (PartInitException e1) {
											e1.printStackTrace();
											return;
										}
									}
									((SearchResultViewPart)view).refresh(criterion, result);

									// A second showView brings the view to the front even when
									// findView had already found it open.
									try {
										PlatformUI
										.getWorkbench()
										.getActiveWorkbenchWindow()
										.getActivePage()
										.showView(
												"com.briviza.fodm.manual.explorer.ui.searchresult");
										
									} catch (PartInitException e1) {
										e1.printStackTrace();
									}									
								}
							});
							
							
						} catch (ServiceException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							context.ungetService(manualServiceReference);
							context.ungetService(logginServiceReference);
							context.ungetService(searchServiceReference);
							context.ungetService(productServiceReference);
						}
						
					}
				});
			} catch (InvocationTargetException e) {
				// Exceptions thrown inside the runnable are already caught there, so this catch
				// only sees failures raised by the progress dialog itself.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			
		}
		return null;
	}
}
