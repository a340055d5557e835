/*
 * Deletes the aircraft behind the first selected fleet tree element. The handler asks
 * IFleetService which products the deletion affects and picks a confirmation or a warning from the
 * AFM and non-AFM split of those products. After a yes, it runs deleteAircraftInWorkingProducts
 * inside a progress dialog and reports the impacted manuals, or reports that there were none. It
 * then refreshes the fleet manager view. All of this runs in one syncExec on the display thread,
 * and the service reference is released in the outer finally.
 */
package com.briviza.fodm.fleet.ui.handlers;

import com.briviza.fodm.domain.fleet.Aircraft;
import com.briviza.fodm.fleet.ui.FleetUIActivator;
import com.briviza.fodm.fleet.ui.model.FleetManagerTreeElement;
import com.briviza.fodm.fleet.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.fleet.ui.views.FleetManagerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.fleet.IFleetService;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * A handler to delete a aircraft
 */
public class DeleteAircraftHandler extends AbstractHandler {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent
	 * )
	 */
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		// syncExec runs the block on the UI thread and returns only when the block is finished, so
		// every dialog below is opened from that thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// The active shell at this moment is the parent of the progress dialog and of the
				// impacted-manuals dialog.
				final Shell shell = PlatformUI.getWorkbench().getDisplay() .getActiveShell();
				ISelection selection = HandlerUtil.getCurrentSelection(event);

				if ((!selection.isEmpty())
						&& (selection instanceof IStructuredSelection)) {
					FleetManagerTreeElement elt = (FleetManagerTreeElement) ((IStructuredSelection) selection)
							.getFirstElement();

					BundleContext context = FleetUIActivator.getDefault()
							.getBundle().getBundleContext();
					ServiceReference<IFleetService> fleetServiceReference = context
							.getServiceReference(IFleetService.class);
					IFleetService fleetService = context
							.getService(fleetServiceReference);
					try {
						Aircraft aircraft = fleetService.getAircraft(elt.getIdentifier());

						// Collects the products impacted by the deletion, split between AFM and non-AFM
						StringBuilder sb = new StringBuilder();
						StringBuilder sbAFM = new StringBuilder();
						StringBuilder sbNonAFM = new StringBuilder();

						// Both flags start true and each message clears one of them. With no
						// messages both stay true, which is why the empty case is checked first
						// below.
						boolean onlyAFM = true;
						boolean noAFM = true;
						List<String> messages = fleetService.getImpactedProductsByAircraftDeletion(aircraft.getId());
						for (String message : messages) {
							// The prefix test ignores case, so "afm - x" counts as AFM, but
							// "AFM-x" without the space does not.
							if (message.toUpperCase().startsWith("AFM -")) { //$NON-NLS-1$
								noAFM = false;
								sbAFM.append(message + "\n"); //$NON-NLS-1$
							} else {
								onlyAFM = false;
								sbNonAFM.append(message + "\n"); //$NON-NLS-1$
							}
							sb.append(message + "\n"); //$NON-NLS-1$
						}
						
						// Ask the user for confirmation
						boolean result = false;
						// There are four outcomes. With no impacted products the user is asked
						// plainly. With only AFM products a warning is shown, result stays false
						// and nothing is deleted. With only non-AFM products the user is asked
						// with the whole list. With both kinds the AFM and non-AFM lists are shown
						// separately.
						if (messages.isEmpty()) {
							result = MessageDialog.openQuestion(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
									FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"),//$NON-NLS-1$
									FleetUIActivator.getString(
											"fleet.aircraft.delete.no.manual", aircraft.getMsn(), aircraft.getMsn())); //$NON-NLS-1$
						} else if (onlyAFM) {
							MessageDialog
							.openWarning(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
									FleetUIActivator.getString("fleet.error.title"),//$NON-NLS-1$
									FleetUIActivator.getString("fleet.aircraft.delete.onlyafm") //$NON-NLS-1$
										+ sb.toString());
						} else if (noAFM) {
							result = MessageDialog.openQuestion(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
									FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"),//$NON-NLS-1$ 
									FleetUIActivator.getString(
											"fleet.aircraft.delete.noafm", //$NON-NLS-1$
											aircraft.getMsn(), sb.toString(), aircraft.getMsn()));
						} else {
							result = MessageDialog.openQuestion(
									PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
									FleetUIActivator.getString("fleet.confirm.aircraft.delete.title"),//$NON-NLS-1$ 
									FleetUIActivator.getString(
											"fleet.aircraft.delete.both", //$NON-NLS-1$
											sbAFM.toString(), sbNonAFM.toString(), aircraft.getMsn()));
						}
						
						if (result) {
							// The map and the one-element array are final holders, so the
							// anonymous runnable can pass its results back to this method.
							final Map<String, List<String>> impactedManuals = new HashMap<String, List<String>>();
							final boolean[] deleteFailed = new boolean[1];
							FODMProgressMonitorDialog dlg = new FODMProgressMonitorDialog(shell);
							try {
								// The first false runs the operation on the UI thread instead of a
								// forked thread, and the second false makes it impossible to
								// cancel.
								dlg.run(false, false, new IRunnableWithProgress() {
									public void run(IProgressMonitor monitor)
											throws InvocationTargetException,
											InterruptedException {
										monitor.setTaskName(FleetUIActivator.getString("fleet.aircraft.delete.in.progress"));//$NON-NLS-1$
										try {
											Map<String, List<String>> impactedManualsDeleted = fleetService.deleteAircraftInWorkingProducts(aircraft.getId());
											// The entries are copied into the outer map, and only
											// the keys, the manual names, are shown later.
											for (String key : impactedManualsDeleted.keySet()) {
												List<String> objects = impactedManualsDeleted.get(key);
												impactedManuals.put(key, objects);
											}
										} catch (ServiceException e) {
											// The service error code is used as the message key.
											// The failure is recorded so no information dialog
											// follows this error.
											MessageDialog.openError(
													PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
													FleetUIActivator.getString("fleet.error.title"),//$NON-NLS-1$
													FleetUIActivator.getString(e.getErrorCode()));
											// The failure flag stops the information dialog below
											// from following this error dialog.
											deleteFailed[0] = true;
										}
									}
								});
							} catch (InvocationTargetException e) {
								e.printStackTrace();
								MessageDialog.openError(
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
										FleetUIActivator.getString("fleet.error.title"),//$NON-NLS-1$
										String.valueOf(e.getCause()));
								deleteFailed[0] = true;
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// On success, each impacted manual becomes one INFO child of a
							// MultiStatus shown by ErrorDialog. When the deletion succeeds with an
							// empty map, a plain "no manual impacted" message is shown instead.
							if (!deleteFailed[0] && impactedManuals.size() != 0) {
								MultiStatus info = new MultiStatus("com.briviza.fodm.fleet.ui", //
										IStatus.INFO, FleetUIActivator.getString("fleet.aircraft.delete.manual"), //$NON-NLS-1$
										null);
								for (String impactedManual : impactedManuals.keySet()) {
									info.add(new Status(IStatus.INFO, "com.briviza.fodm.fleet.ui", //$NON-NLS-1$
											IStatus.INFO, impactedManual, null));
								}
								ErrorDialog.openError(
										shell,
										FleetUIActivator.getString("fleet.information.title"), null, info, IStatus.INFO);//$NON-NLS-1$
							} else if (!deleteFailed[0]) {
								// Inform user that no manual is impacted.
								MessageDialog.openInformation(
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
										FleetUIActivator.getString("fleet.information.title"),//$NON-NLS-1$
										FleetUIActivator.getString("fleet.no.manual.impacted")); //$NON-NLS-1$

							}

							// Refresh the view
							IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
							IWorkbenchPage page = window.getActivePage();
							FleetManagerViewPart view = (FleetManagerViewPart) page.findView("com.briviza.fodm.fleet.ui.fleetmanager.view");
							view.refresh();
						}
					} catch (ServiceException e) {
						e.printStackTrace();
						MessageDialog.openError(
								PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), //
								FleetUIActivator.getString("fleet.error.title"),//$NON-NLS-1$
								FleetUIActivator.getString(e.getErrorCode()));
					} finally {
						// This releases the service taken from the bundle context on every path
						// inside the selection branch.
						context.ungetService(fleetServiceReference);
					}
				}
			}
		});
		return null;
	}
}
