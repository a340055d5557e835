/*
 * Opens ExportManualWizard in a wizard dialog whose Finish button reads "Export". It moves forward
 * only from Step1ExportManual, and it asks for confirmation when the chosen output path does not
 * exist before handing over to the normal finish.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ExportWizardDialog extends WizardDialog {

    public ExportWizardDialog(final Shell parentShell, final IWizard newWizard) {
        super(parentShell, newWizard);
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        super.createButtonsForButtonBar(parent);
        // The button exists only after the superclass has created the bar, so the relabel must
        // come after that call.
        final Button button = this.getButton(IDialogConstants.FINISH_ID);
        button.setText("Export");
    }

    // Here the computation of the Next Button is made
    @Override
    protected void nextPressed() {

        // The superclass is not called, so pressing Next on any page other than Step1ExportManual
        // does nothing. A null next page likewise leaves the dialog where it is.
        if (this.getCurrentPage() instanceof Step1ExportManual) {
            final IWizardPage page = this.getCurrentPage().getNextPage();
            if (page == null) {
                return;
            }
            this.showPage(page);
        }
    }

    @Override
    protected void finishPressed() {
        // The cast requires Finish to be pressed while Step2ExportManual is showing; on another
        // page it throws ClassCastException.
        final Step2ExportManual loadPage = (Step2ExportManual) this.getCurrentPage();
        if (!new File(loadPage.getFinalPath()).exists()) {
            final File file = new File(loadPage.getFinalPath());
            // Answering no leaves the dialog open. Answering yes stores the absolute form of the
            // path on the page and then runs the wizard's performFinish.
            if (MessageDialog.openQuestion(this.getParentShell(),
                    ManualManagerUIActivator.getString("manual.export.message.dialog.title"),
                    ManualManagerUIActivator.getString("manual.export.message.dialog.message",
                            file.getAbsolutePath()))) {
                loadPage.setFinalPath(file.getAbsolutePath());
                super.finishPressed();
            }
        } else {
            super.finishPressed();
        }
    }

}
