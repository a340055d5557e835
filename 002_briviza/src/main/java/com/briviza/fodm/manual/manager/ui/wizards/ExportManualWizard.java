/*
 * Runs a two-step export of a manual: Step1ExportManual picks the release type and
 * Step2ExportManual picks the output folder. The constructor takes the product, concurrent-access
 * and login services from the OSGi bundle context. performFinish resolves the product for the
 * chosen release and derives the target directory, refusing one that already holds files. For
 * working releases it then lists DUs without effectivity under a progress dialog, and stops the
 * export if any are found. Finally it checks for a blocking concurrent operation, registers this
 * export as running and schedules ExportManualJob.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.application.RunningOperation;
import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.ExportManualJob;
import com.briviza.fodm.manual.explorer.ui.utils.CustomConfirmDialog;
import com.briviza.fodm.manual.explorer.ui.utils.FODMProgressMonitorDialog;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IConcurrentAccessService;
import com.briviza.fodm.services.manual.IProductService;
import com.briviza.fodm.services.user.ILogginService;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ExportManualWizard extends Wizard {
    private Step1ExportManual step1;
    private Step2ExportManual step2;
    private String manId;
    private String path;
    private String title;
    private IProductService productService = null;
    private IConcurrentAccessService concurrentAccessService = null;
    private ILogginService logginService = null;

    /**
     * Null means the effectivity check was skipped, which happens for non-working releases and for
     * manuals whose program is "ALL". An empty list means the check ran and found nothing. The
     * progress runnable writes this field and performFinish reads it afterwards.
     */
    private List<String> dusWithoutEffectivity = new ArrayList<>();

    public ExportManualWizard(final String manId) {
        super();
        this.setWindowTitle("Export manual");
        this.setNeedsProgressMonitor(true);

        this.manId = manId;
        // step 1 -> choose release type
        // step 2 -> choose output path

        final BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        // If a service is not registered, getServiceReference returns null under the OSGi API.
        final ServiceReference<IProductService> productServiceReference = context
                .getServiceReference(IProductService.class);
        this.productService = context.getService(productServiceReference);

        final ServiceReference<IConcurrentAccessService> concurrentAccessServiceReference = context
                .getServiceReference(IConcurrentAccessService.class);
        this.concurrentAccessService = context.getService(concurrentAccessServiceReference);

        final ServiceReference<ILogginService> logginServiceReference = context
                .getServiceReference(ILogginService.class);
        this.logginService = context.getService(logginServiceReference);
    }

    @Override
    public void addPages() {
        // Step1 is built with the current manual id, so setManId must be called before addPages
        // for a new id to reach that page.
        this.step1 = new Step1ExportManual("Export manual", this.getManId());
        this.step2 = new Step2ExportManual("Export manual");
        this.addPage(this.step1);
        this.addPage(this.step2);
    }

    @Override
    public boolean performFinish() {
        try {
            final Product product = this.productService.getProductByReleaseAndByManual(
                    this.step1.getCombo().getReleaseType(), this.manId);

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The directory name is the product code, the displayed release type and the revision
            // date, joined by dashes. For code "P1" and type "Working" it is "P1-Working-"
            // followed by the date in yyyy-MM-dd form.
            final String strDate = sdf.format(product.getRevisionDate());
            final String dirName = product.getCode() + "-" + product.getDisplayedReleaseType() + "-" + strDate;
            final File output = new File(new File(this.step2.getFinalPath()), dirName);

            // Only an existing directory with entries is refused; the wizard then stays open on
            // the current page.
            if (output.exists() && (output.listFiles().length > 0)) {
                MessageDialog.openError(this.getShell(), ManualManagerUIActivator.getString("manual.error.title"),
                        ManualManagerUIActivator.getString("manual.export.message.folder.not.empty",
                                output.getAbsolutePath()));
                return false;
            }

            final Cursor defaultCursor = this.getShell().getCursor();
            // An SWT cursor holds a system resource, so this one is disposed either in the
            // InvocationTargetException branch or after the if/else below.
            final Cursor waitCursor = new Cursor(PlatformUI.getWorkbench().getDisplay(), SWT.CURSOR_WAIT);
            String productTitle = "";

            // Only these three working release types run the effectivity check; any other type
            // clears the list and skips it.
            if ("Working".equals(this.step1.getCombo().getReleaseType())
                    || "Working BackUp".equals(this.step1.getCombo().getReleaseType())
                    || "Working R-1".equals(this.step1.getCombo().getReleaseType())) {
                this.getShell().setCursor(waitCursor);
                final FODMProgressMonitorDialog pmd = new FODMProgressMonitorDialog(PlatformUI.getWorkbench()
                        .getActiveWorkbenchWindow().getShell());
                try {
                    // fork=false runs the runnable in the UI thread while the dialog shows
                    // progress, and cancelable=false gives the user no way to cancel it.
                    pmd.run(false, false, new IRunnableWithProgress() {
                        @Override
                        public void run(final IProgressMonitor monitor)
                                throws InvocationTargetException, InterruptedException {

                            monitor.setTaskName(ManualManagerUIActivator
                                    .getString("manual.freeze.wizard.dialog.du.without.effectivity.waiting.message"));

                            try {

                                final Manual man = ExportManualWizard.this.productService
                                        .getManual(ExportManualWizard.this.manId);

                                // A manual whose program is "ALL" skips the check, so an empty
                                // productTitle is never needed for it.
                                if ("ALL".equals(man.getAcProgram())) {
                                    ExportManualWizard.this.dusWithoutEffectivity = null;
                                } else {

                                    final Product product = ExportManualWizard.this.productService
                                            .getProductByReleaseAndByManual(
                                                    ExportManualWizard.this.step1.getCombo().getReleaseType(),
                                                    ExportManualWizard.this.manId);

                                    // The title goes through the wizard field because the
                                    // anonymous runnable cannot assign the enclosing method's
                                    // locals. It is read back into productTitle after run returns.
                                    ExportManualWizard.this.setTitle(product.getTitle());
                                    ExportManualWizard.this.dusWithoutEffectivity = ExportManualWizard.this.productService
                                            .listDuWithoutEffectivity(product.getId());
                                }
                            } catch (final ServiceException e) {
                                // Wrapping the exception lets it leave run, whose signature does
                                // not allow ServiceException. The catch below shows its cause.
                                throw new InvocationTargetException(e);
                            }
                        }
                    });
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                    this.getShell().setCursor(defaultCursor);
                    waitCursor.dispose();
                    MessageDialog.openError(this.getShell(), ManualManagerUIActivator.getString("manual.error.title"),
                            String.valueOf(e.getCause()));
                    return false;
                } catch (final InterruptedException e) {
                    e.printStackTrace();
                }

                productTitle = this.getTitle();

                this.getShell().setCursor(defaultCursor);
            } else {
                this.dusWithoutEffectivity = null;
            }
            waitCursor.dispose();

            // check que le produit a une / des DUs sans effectivité
            if ((this.dusWithoutEffectivity != null) && !this.dusWithoutEffectivity.isEmpty()) {
                this.step2.setErrorMessage(ManualManagerUIActivator.getString(
                        "manual.export.du.without.effectivity.error", productTitle));

                String solutionList = "";
                for (final String solutionId : this.dusWithoutEffectivity) {
                    solutionList += solutionId + "\n";
                }

                final CustomConfirmDialog duWithoutEffectivityConfirmDialog = new CustomConfirmDialog(PlatformUI
                        .getWorkbench().getActiveWorkbenchWindow().getShell(),
                        ManualManagerUIActivator.getString("manual.quick.publish.wizard.du.without.effectivity.title"),
                        ManualManagerUIActivator
                                .getString("manual.quick.publish.wizard.du.without.effectivity.details"),
                        solutionList) {
                    // The override leaves the confirm dialog with a single OK button, so the user
                    // can only acknowledge the list.
                    @Override
                    protected void createButtonsForButtonBar(final Composite parent) {
                        this.createButton(parent, IDialogConstants.OK_ID, "OK", false);
                    }
                };
                duWithoutEffectivityConfirmDialog.open();

                // After the list is shown, step2 is locked: it is marked incomplete, Back is
                // disabled and the path can no longer be changed. Finish therefore cannot be
                // pressed again in this wizard instance.
                this.step2.setPageComplete(false);
                this.step2.setBackButtonEnabled(false);
                this.step2.getBtnBrowse().setEnabled(false);
                this.step2.getDirPath().setEditable(false);

                return false;
            }

            final Manual manual = this.productService.getManual(this.manId);
            // The operation records the chosen release type and the current user's login, and the
            // concurrent-access service checks it against operations already running on this
            // manual.
            final RunningOperation exportManualOperation = new RunningOperation(5,
                    this.step1.getCombo().getReleaseType(), this.logginService.getCurrentUser().getLogin());

            // A non-null result is the reason the operation is blocked. It is shown to the user,
            // and nothing is registered in that case.
            final String error = this.concurrentAccessService.isOperationBlocked(this.manId, exportManualOperation);
            if (error != null) {
                MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                        "Concurrent access error", error);
                return false;
            }
            // The operation is registered before the job is scheduled, so other operations checked
            // after this point see it as running.
            this.concurrentAccessService.addRunningOperation(this.manId, exportManualOperation);

            String custoName = product.getCustoManualName();
            if ((custoName == null) || custoName.isEmpty()) {
                custoName = manual.getManualName();
            }

            String manualName = null;
            // For a "WBM" manual (case ignored), the AC set designation is included. For example,
            // custom name "C", designation "D", value "V" and doc id "9" give "C - D - V - 9"; any
            // other manual gives "C - V - 9".
            if ("WBM".equalsIgnoreCase(manual.getManualName())) {
                manualName = custoName + " - " + manual.getAcSetDesignation() + " - " + manual.getAcSetValue() + " - "
                        + manual.getDocId();
            } else {
                manualName = custoName + " - " + manual.getAcSetValue() + " - " + manual.getDocId();
            }

            // The job is scheduled in the background. Returning true closes the wizard before the
            // job completes.
            final ExportManualJob job = new ExportManualJob(output, product.getId(), manualName);
            job.setUser(true);
            job.schedule();
        } catch (final ServiceException e) {
            // On a ServiceException the stack trace is printed, an error is shown and the wizard
            // stays open without scheduling a job.
            e.printStackTrace();
            MessageDialog.openError(this.getShell(), ManualManagerUIActivator.getString("manual.error.title"),
                    String.valueOf(e.getMessage()));
            return false;
        }

        return true;
    }

    public String getManId() {
        return this.manId;
    }

    public void setManId(final String manId) {
        this.manId = manId;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(final String title) {
        this.title = title;
    }

}
