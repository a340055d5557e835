/*
 * Background job that deletes one manual by id through the product service. run first looks up the
 * manual, its "Working" release product and whether any solutions are checked out. A checked-out
 * solution or a lookup failure ends the job with an ERROR status before anything is deleted.
 * deleteManual then performs the delete and records any failure in deleteError, which run reads
 * right after. On success the manager tree view is refreshed on the UI thread, and an info line
 * with the product's revision date is logged.
 */
package com.briviza.fodm.manual.manager.ui.jobs;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.views.ManualManagerViewPart;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Delete a manual, unless it has checked-out solutions
 */
public class DeleteManualJob extends Job {

	/**
	 * Id of the manual to delete. Every service call in run uses it.
	 */
	private String manId;
	/**
	 * Display name, used in the job title and in the monitor task name.
	 */
	private String name;
	private IProductService productService;
	/**
	 * Set by deleteManual when the service delete fails, and checked by run immediately after that
	 * call.
	 */
	private ServiceException deleteError;
	/**
	 * deleteManual makes one worked(TOTAL_STEPS), so one successful delete fills the whole
	 * progress bar.
	 */
	private int TOTAL_STEPS = 10;

	public DeleteManualJob(String name, String manId) {
		super(ManualManagerUIActivator.getString("manual.delete.job.title") + " " + name);
		this.manId = manId;
		this.name = name;
	}

	protected IStatus run(IProgressMonitor monitor) {
		BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
		ServiceReference<IProductService> productServiceReference = context.getServiceReference(IProductService.class);
		productService = context.getService(productServiceReference);
		monitor.beginTask(ManualManagerUIActivator.getString("manual.delete.job.task", this.name), TOTAL_STEPS);
		// Information to display in the log
		Manual manualDel = null;
		Product prodDel = null;
		try {
			manualDel = productService.getManual(manId);
			// This product is fetched only to supply the revision date for the success log line.
			prodDel = productService.getProductByReleaseAndByManual("Working", manId);
			boolean hasCheckoutedSolutions = productService.hasCheckedOutSolutions(manId);
			if (hasCheckoutedSolutions) {
				// Returning here skips deleteManual, so a manual with checked-out solutions is
				// left in place, and the message names it.
				return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui",
						ManualManagerUIActivator.getString("manual.delete.error.checkedout.solutions", manualDel.getManualName()));
			}

		} catch (ServiceException e) {
			e.printStackTrace();
			// The status message is the job name, with the exception attached as the cause.
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", getName(), e);
		}
		// If a lookup above threw ServiceException, the job stops with an ERROR status and
		// nothing is deleted.
		deleteManual(monitor);
		if (deleteError != null) {
			return new Status(IStatus.ERROR, "com.briviza.fodm.manual.manager.ui", getName(), deleteError);
		}
		// Refresh the view
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				// Runs later on the UI thread. A missing window, page or view ends the refresh
				// quietly instead of failing.
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window == null) {
					return;
				}
				IWorkbenchPage page = window.getActivePage();
				if (page == null) {
					return;
				}
				// The view is looked up by its part id and cast to ManualManagerViewPart.
				ManualManagerViewPart view = (ManualManagerViewPart) (Object) page.findView("com.briviza.fodm.manual.manager.ui.manualmanagertree");
				if (view == null) {
					return;
				}
				// The selection is cleared before the refresh so the tree no longer points at the
				// deleted manual.
				view.getTreeViewer().setSelection(StructuredSelection.EMPTY);
				view.refresh();
			}

		});
		// Write inside the log the operation
		if ((manualDel != null) && (prodDel != null)) {
			// The info line is written only when both lookups returned an object. The date pattern
			// comes from ManualExplorerUIText.PRODUCT_DATE_FORMAT.
			DateFormat df = new SimpleDateFormat(ManualExplorerUIText.PRODUCT_DATE_FORMAT.text());
			String date = df.format(prodDel.getRevisionDate());
			ManualManagerUIActivator
					.logInfo(ManualManagerUIActivator.getString("manual.delete.success", manualDel.getManualName(), manualDel.getAcProgram(),
							manualDel.getDocId(), date));
		}
		// Return OK status
		return Status.OK_STATUS;
	}

	private void deleteManual(IProgressMonitor monitor) {
		// Cleared first so a rerun of this job does not report an earlier failure.
		deleteError = null;
		try {
			productService.deleteManual(manId);
			// Progress is reported only after a successful delete. On failure the bar stays at
			// zero.
			monitor.worked(TOTAL_STEPS);
		} catch (ServiceException e) {
			e.printStackTrace();
			deleteError = e;

		}
	}
}
