/*
 * Dialog for the insert-from-other-manual wizard: it renames the Finish button to "Insert", copies
 * the manual picked on the first page into the wizard before moving on, marks the target page
 * incomplete whenever the user leaves it, and opens at 600x500 centred over the active workbench
 * window. The constructor casts the given wizard, so only an InsertFromOtherManualWizard can be
 * passed.
 */
package com.briviza.fodm.manual.explorer.ui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Specific Wizard dialog related to the insert from other manual wizard.
 * 
 *
 */
public class InsertFromOtherManualWizardDialog extends WizardDialog {

  /** The Wizard associated to this dialog. */
  InsertFromOtherManualWizard wizard;

  /**
   * Creates the specific dialog.
   * 
   * @param parentShell
   *            the parent shell
   * @param newWizard
   *            the wizard to be connected to the dialog
   * @see InsertFromOtherManualWizard
   */
  public InsertFromOtherManualWizardDialog(Shell parentShell, IWizard newWizard) {
    super(parentShell, newWizard);
    // Any other IWizard type fails here with ClassCastException; the typed field lets nextPressed
    // push the selected manual id into the wizard.
    wizard = (InsertFromOtherManualWizard) newWizard;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    super.createButtonsForButtonBar(parent);
    // The Finish button exists only after the super call has built the button bar.
    Button button = getButton(IDialogConstants.FINISH_ID);
    button.setText("Insert");
  }

  @Override
  protected void nextPressed() {
    if (getCurrentPage() instanceof InsertFromOtherManualSelectManualPage) {
      InsertFromOtherManualSelectManualPage page = (InsertFromOtherManualSelectManualPage) getCurrentPage();
      // Copied before super.nextPressed so the wizard already holds the id when the next page is
      // shown.
      wizard.setSelectedManualId(page.getSelectedManualId());
    } else if (getCurrentPage() instanceof InsertFromOtherManualSelectTargetPage) {
      InsertFromOtherManualSelectTargetPage page = (InsertFromOtherManualSelectTargetPage) getCurrentPage();
      // Leaving the target page reports it incomplete, which stops the default Wizard.canFinish,
      // which needs every page complete, from allowing Finish until the page is completed again.
      page.setPageComplete(false);
    }
    super.nextPressed();
  }

  @Override
  protected void backPressed() {
    if (getCurrentPage() instanceof InsertFromOtherManualSelectTargetPage) {
      InsertFromOtherManualSelectTargetPage page = (InsertFromOtherManualSelectTargetPage) getCurrentPage();
      page.setPageComplete(false);
    }
    super.backPressed();
  }

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    // The size is set before the bounds are read, so rect below is the 600x500 shell.
    newShell.setSize(600, 500);

    Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
    Rectangle rect = newShell.getBounds();

    // Centres within the workbench window, e.g. bounds.x 100, bounds.width 1400, rect.width 600
    // gives x = 100 + 400 = 500.
    int x = bounds.x + (bounds.width - rect.width) / 2;
    int y = bounds.y + (bounds.height - rect.height) / 2;

    newShell.setLocation(x, y);

  }

}
