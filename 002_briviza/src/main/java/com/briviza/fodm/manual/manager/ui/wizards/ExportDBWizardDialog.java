/*
 * Opens ExportDBManualWizard in a wizard dialog whose Finish button is relabelled "Export". Before
 * handing over to the normal finish, it asks the user to confirm when the chosen output path does
 * not exist yet. The wizard's performFinish runs only after the user confirms or the path already
 * exists.
 */
package com.briviza.fodm.manual.manager.ui.wizards;

import com.briviza.fodm.manual.manager.ui.ManualManagerUIActivator;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ExportDBWizardDialog extends WizardDialog {

    public ExportDBWizardDialog(final Shell parentShell, final IWizard newWizard) {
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

    @Override
    protected void finishPressed() {
        // This cast requires the current page to be an ExportDBManualPage, which holds for the
        // single page that ExportDBManualWizard adds.
        final ExportDBManualPage page = (ExportDBManualPage) this.getCurrentPage();
        if (!new File(page.getFinalPath()).exists()) {
            final File file = new File(page.getFinalPath());
            // The question shows the absolute form of the path. Answering no leaves the dialog
            // open without calling finish. Answering yes stores the absolute path back on the page
            // and proceeds.
            if (MessageDialog.openQuestion(this.getParentShell(),
                    ManualManagerUIActivator.getString("manual.export.message.dialog.title"),
                    ManualManagerUIActivator.getString("manual.export.message.dialog.message",
                            file.getAbsolutePath()))) {
                page.setFinalPath(file.getAbsolutePath());
                super.finishPressed();
            }
        } else {
            super.finishPressed();
        }
    }
}
