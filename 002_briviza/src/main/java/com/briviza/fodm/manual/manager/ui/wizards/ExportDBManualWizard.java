/*
 * Exports one manual's database content to a new timestamped directory inside the folder chosen on
 * ExportDBManualPage. The constructor takes the product service from the OSGi bundle context.
 * performFinish resolves the manual and a display name, then builds the target directory. It
 * refuses a directory that already has content, and otherwise schedules ExportDBManualJob to do
 * the work in the background.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.domain.manual.Manual;
import com.briviza.fodm.domain.manual.Product;
import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;
import com.briviza.fodm.manual.manager.ui.jobs.ExportDBManualJob;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.manual.IProductService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ExportDBManualWizard extends Wizard {

    protected ExportDBManualPage page;
    protected String manId;
    protected String path;
    /**
     * Taken from the bundle context in the constructor and used only in performFinish.
     */
    private IProductService productService = null;

    public ExportDBManualWizard(final String manualId) {
        super();
        this.manId = manualId;
        setWindowTitle("Export DB Manual");
        setNeedsProgressMonitor(true);
        final BundleContext context = ManualManagerUIActivator.getDefault().getBundle().getBundleContext();
        final ServiceReference<IProductService> productServiceReference = context
                .getServiceReference(IProductService.class);
        this.productService = context.getService(productServiceReference);
    }

    @Override
    public void addPages() {
        this.page = new ExportDBManualPage();
        this.addPage(this.page);
    }

    @Override
    public boolean performFinish() {
        String custoName = null;
        Manual manual = null;
        try {
            manual = this.productService.getManual(this.manId);
            // The custom name comes from the manual's product with release type "Working". If that
            // product is missing or its name is empty, the manual's own name is used instead.
            final Product workingProduct = this.productService.getProductByReleaseAndByManual("Working", this.manId);
            if (workingProduct != null) {
                custoName = workingProduct.getCustoManualName();
            }
            if ((custoName == null) || custoName.isEmpty()) {
                custoName = manual.getManualName();
            }
        } catch (final ServiceException e) {
            e.printStackTrace();
        }
        // Repeats the fallback for the case where getManual succeeded but a later service call
        // threw. There custoName is still null, so the manual name is used.
        if ((manual != null) && ((custoName == null) || custoName.isEmpty())) {
            custoName = manual.getManualName();
        }
        // The pattern yyyyMMdd-HHmmss stamps the directory name to the second, so two exports of
        // the same manual give different names unless they start within the same second.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        final String strDate = sdf.format(new Date());
        File output = null;
        if (manual != null) {
            output = new File(new File(this.page.getFinalPath()),
                    "Export_DB_" + custoName + "_" + manual.getAcProgram() + "_" + strDate);
        }

        // Output is null only when no manual was loaded. The wizard then stays open without
        // showing any message.
        if (output == null) {
            return false;
        }

        // An existing empty directory is accepted, and so is a missing one; only a directory with
        // at least one entry is refused.
        if (output.exists() && (output.listFiles().length > 0)) {
            MessageDialog.openError(this.getShell(), "error", "Directory not empty");
            return false;
        }

        // The job gets the output directory, the manual id, the same generated name and the
        // display name. setUser(true) marks it as a user-initiated job. Returning true closes the
        // wizard while the job may still be running.
        final ExportDBManualJob job = new ExportDBManualJob(output, this.manId,
                "Export_DB_" + custoName + "_" + manual.getAcProgram() + "_" + strDate, custoName);
        job.setUser(true);
        job.schedule();
        return true;
    }
}
