/*
 * Opens the manual selected in a tree by switching to the explorer perspective, resetting its
 * views and showing one explorer view per product release type. The first selected element is
 * checked with the concurrent-access service, registered as a running operation, and its
 * identifier is stored on the shared manual service for the explorer to use. Product views are
 * shown inside a synchronous UI runnable. On the manual's first opening, that runnable also
 * compares the MSN lists of two products, warns about any differences and then marks the manual as
 * opened. Copy state held by the manual service is cleared afterwards.
 */
package com.briviza.fodm.manual.manager.ui.handlers;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.views.ManualExplorerViewPart;
import com.briviza.fodm.manual.explorer.ui.views.SearchResultViewPart;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.model.ManualManagerTreeElement;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class handles the process to open a manual
 */
public class OpenManualHandler extends AbstractHandler {

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		final ManualManagerTreeElement manual;
		// Only a non-empty structured selection goes ahead; otherwise nothing happens and null is
		// returned. The first element is cast without a type check, so the command must only be
		// invoked on tree elements of this type.
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			manual = (ManualManagerTreeElement) ((IStructuredSelection) selection).getFirstElement();
			try {
				// Five services are resolved from this bundle's OSGi context on every execution.
				final BundleContext ctx = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
				final ServiceReference<IManualService> manualServiceReference = ctx
						.getServiceReference(IManualService.class);
				final IManualService manualService = ctx.getService(manualServiceReference);
				final ServiceReference<IProductService> productServiceReference = ctx
						.getServiceReference(IProductService.class);
				final IProductService productService = ctx.getService(productServiceReference);
				final ServiceReference<IFleetService> fleetServiceReference = ctx
						.getServiceReference(IFleetService.class);
				final IFleetService fleetService = ctx.getService(fleetServiceReference);
				final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = ctx
						.getServiceReference(IConcurrentAccessService.class);
				final IConcurrentAccessService concurrentAccessService = ctx.getService(concurrentAccessServiceReference);
				final ServiceReference<ILogginService> logginServiceReference = ctx
						.getServiceReference(ILogginService.class);
				final ILogginService logginService = ctx.getService(logginServiceReference);
				// ShowManualManagerHandler builds an operation with the same arguments when it
				// removes this registration on leaving the explorer.
				final RunningOperation openManualOperation = new RunningOperation(8, null, logginService.getCurrentUser().getLogin());
				try {
					// A null result means the operation is allowed; any non-null string becomes
					// the text of the error dialog in the else branch.
					final String error = concurrentAccessService.isOperationBlocked(manual.getIdentifier(), openManualOperation);
					if (error == null) {
						// The operation is registered before any UI work, so a later failure must
						// undo it; the ServiceException and WorkbenchException handlers below
						// remove it again.
						concurrentAccessService.addRunningOperation(manual.getIdentifier(), openManualOperation);

						final List<Product> products = productService
								.getProductsByManual(manual.getIdentifier());
						// The opened release and the manual id are stored on the shared manual
						// service before the views are reset and reopened.
						manualService.setOpenedRelease("Working");
						/*
						 * When we open a manual, we display the manual explorer perspective
						 */
						IWorkbenchPage page = PlatformUI.getWorkbench().showPerspective(
								"com.briviza.fodm.manual.explorer.ui.perspective",
								PlatformUI.getWorkbench().getActiveWorkbenchWindow());
						// We update the manual id that will be used by the manual explorer view
						manualService.setManualId(manual.getIdentifier());
						// Clear the search results
						IViewReference viewRef = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
								.getActivePage()
								.findViewReference("com.briviza.fodm.manual.explorer.ui.searchresult");
						// The search result view is cleared only if it already exists, because
						// getView(false) does not create it.
						if (viewRef != null) {
							SearchResultViewPart view = (SearchResultViewPart) viewRef.getView(false);
							if (view != null) {
								view.clear();
							}
						}
						// And we clear all the views
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Airbus");
						// Each explorer view instance is keyed by a release-type secondary id; an
						// existing part is cleared and the view is hidden, so every product view
						// starts empty when it is shown again.
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"airbus_R-1");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Airline");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"airline_R-1");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"Major Event");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Pending");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"Working BackUp");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"Working R-1");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);
						// The three R-1 secondary ids are cleared and hidden here too, but the
						// runnable below never reopens them.
						viewRef = page.findViewReference("com.briviza.fodm.manual.explorer.ui.manualexplorer",
								"Major Event R-1");
						if (viewRef != null && viewRef.getPart(false) != null) {
							((ManualExplorerViewPart) viewRef.getPart(false)).clear();
						}
						page.hideView(viewRef);

						/*
						 * We show the views corresponding to the products of the manual, get the Id of
						 * the Airbus and Working products
						 */
						Display.getCurrent().syncExec(new Runnable() {

							// Runs on the UI thread and finishes before the copy-state resets
							// below; it uses the products list and the services captured from the
							// enclosing method.
							public void run() {
								String airbusProductId = null;
								String workingProductId = null;
								for (Product product : products) {
									// Products with any of the three R-1 release types are
									// skipped, so no view opens for them.
									if (!"airbus_R-1".equals(product.getReleaseType())
											&& !"airline_R-1".equals(product.getReleaseType())
											&& !"Major Event R-1".equals(product.getReleaseType())) {
										try {
											// Mode 1 is IWorkbenchPage.VIEW_ACTIVATE; the Working
											// product id is kept for the comparison and for the
											// final selection.
											if ("Working".equals(product.getReleaseType())) {
												PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
														.showView(
																"com.briviza.fodm.manual.explorer.ui.manualexplorer",
																product.getReleaseType(), 1);
												workingProductId = product.getId();
											} else if (!"Working".equals(product.getReleaseType())) {
												// Other products are first shown with mode 2
												// (VIEW_VISIBLE) and then activated with mode 1, and
												// the returned part expands its root node for that
												// product.
												PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
														.showView(
																"com.briviza.fodm.manual.explorer.ui.manualexplorer",
																product.getReleaseType(), 2);
												final IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
														.getActivePage().showView(
																"com.briviza.fodm.manual.explorer.ui.manualexplorer",
																product.getReleaseType(), 1);
												if (view instanceof ManualExplorerViewPart) {
													((ManualExplorerViewPart) view).expandRootNode(product.getId());
												}
												// Only one release type's product id is kept for the
												// comparison; if several products share a release
												// type, the last one processed wins.
												if ("Airbus".equals(product.getReleaseType())) {
													airbusProductId = product.getId();
												}
											}
										} catch (PartInitException e) {
											// A view that fails to open is printed, and the loop
											// goes on with the next product.
											e.printStackTrace();
										}
									}
								}
								/*
								 * The first time a user opens a manual, we check if the AAT of the Airbus and the
								 * Working products match
								 */
								try {
									// The manual is read again through the id just stored on the
									// manual service, not from the tree element.
									final Manual manual = productService.getManual(manualService.getManualId());
									// The check runs once per manual: the flag is set and saved
									// even when a product id is missing or a list is empty, so
									// later openings never warn.
									if (manual != null && !manual.hasAlreadyBeenOpened()) {
										if (airbusProductId != null && workingProductId != null) {
											final List<String> airbusAAT = fleetService
													.getMsnsOfProduct(airbusProductId);
											final List<String> workingAAT = fleetService
													.getMsnsOfProduct(workingProductId);
											if (!airbusAAT.isEmpty() && !workingAAT.isEmpty()) {
												// We get the differences between both AATs
												final StringBuilder onlyInAirbusAATSB = new StringBuilder();
												final StringBuilder onlyInWorkingAATSB = new StringBuilder();
												// Example: lists [A, B, C] and [B, D] give "A, C" as
												// the first difference string and "D" as the second.
												for (String airbusAC : airbusAAT) {
													if (!workingAAT.contains(airbusAC)) {
														// A separator goes only before the second and later
														// entries, so no leading comma appears.
														if (onlyInAirbusAATSB.length() != 0) {
															onlyInAirbusAATSB.append(", ");
														}
														onlyInAirbusAATSB.append(airbusAC);
													}
												}
												for (String workingAC : workingAAT) {
													if (!airbusAAT.contains(workingAC)) {
														if (onlyInWorkingAATSB.length() != 0) {
															onlyInWorkingAATSB.append(", ");
														}
														onlyInWorkingAATSB.append(workingAC);
													}
												}
												if (onlyInAirbusAATSB.length() != 0 || onlyInWorkingAATSB.length() != 0) {
													// If there are differences, we display a warning to the user
													final StringBuilder warningMessage = new StringBuilder();
													// The message joins localized strings: a heading,
													// then each label followed by its difference list,
													// which may be empty when only one side differs.
													warningMessage.append(ManualManagerUIActivator
															.getString("manual.open.warning.aat.differences.msg"));
													warningMessage.append(ManualManagerUIActivator
															.getString("manual.open.warning.aat.differences.airbus"));
													warningMessage.append(onlyInAirbusAATSB);
													warningMessage.append(ManualManagerUIActivator
															.getString("manual.open.warning.aat.differences.working"));
													warningMessage.append(onlyInWorkingAATSB);
													MessageDialog.openWarning(PlatformUI.getWorkbench()
															.getActiveWorkbenchWindow().getShell(), "Warning",
															warningMessage.toString());
												}
											}
										}
										manual.setHasAlreadyBeenOpened(true);
										productService.updateManual(manual);
									}
								} catch (ServiceException e) {
									// A ServiceException here is only printed; the outer handler
									// that removes the running operation is not reached from
									// inside the runnable.
									e.printStackTrace();
								}
								// At last we select the Working product view
								try {
									// The Working view is activated last so it ends up with focus;
									// if no Working product was found, selectRootNode receives
									// null.
									IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
											.getActivePage().showView(
													"com.briviza.fodm.manual.explorer.ui.manualexplorer", "Working",
													IWorkbenchPage.VIEW_ACTIVATE);
									if (view instanceof ManualExplorerViewPart) {
										((ManualExplorerViewPart) view).selectRootNode(workingProductId);
									}
								} catch (PartInitException e) {
									e.printStackTrace();
								}
							}
						});
						// These resets run after the runnable because syncExec blocks until it
						// completes; they drop any copied element left on the manual service.
						manualService.setCopiedElementId(null);
						manualService.setCopiedElementType(null);
						manualService.setProductFromCopyRelease(null);
					} else {
						// When blocked, nothing was registered, so nothing needs removing.
						MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), "Concurrent access error", error);
					}
				} catch (ServiceException e) {
					// A service failure after the check undoes the registration so the manual is
					// not left marked as being opened.
					concurrentAccessService.removeRunningOperation(manual.getIdentifier(), openManualOperation);
					e.printStackTrace();
				} catch (WorkbenchException e) {
					concurrentAccessService.removeRunningOperation(manual.getIdentifier(), openManualOperation);
					// The workbench failure is rethrown to the outer catch, which only prints it.
					throw e;
				}
			} catch (WorkbenchException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
