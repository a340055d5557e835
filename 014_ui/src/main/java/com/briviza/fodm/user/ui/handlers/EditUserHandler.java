/*
 * Opens the user details dialog for the first selected user so that user can be edited, and
 * refreshes the user manager view when the dialog closes with OK. If the selection gives no user,
 * a warning is shown and the view is refreshed anyway.
 */
package com.briviza.fodm.user.ui.handlers;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.user.ui.UserUIActivator;
import com.briviza.fodm.user.ui.dialogs.UserDetailsDialog;
import com.briviza.fodm.user.ui.views.UserManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Handler to edit a user.
 * 
 *
 */
public class EditUserHandler extends AbstractHandler {
  @Override
  public Object execute(final ExecutionEvent event) throws ExecutionException {

    final ISelection selection = HandlerUtil.getCurrentSelection(event);

    // An empty or non-structured selection ends the command without showing any dialog.
    if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
      final User u = (User) ((IStructuredSelection) selection).getFirstElement();

      final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
      final IWorkbenchPage page = window.getActivePage();
      // The view is looked up before the null check because both branches refresh it.
      final UserManagerViewPart view = (UserManagerViewPart) page.findView("com.briviza.fodm.user.ui.usermanager"); //$NON-NLS-1$
      if (u != null) {
        // The selected user is passed to the dialog, whereas the creation handler passes null.
        final UserDetailsDialog dlg = new UserDetailsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), u);
        dlg.setBlockOnOpen(true);
        // open() blocks and then returns the close code; only OK triggers a refresh, so a cancel
        // leaves the list unchanged.
        if (dlg.open() == Window.OK) {
          view.refresh();
        }
      } else {
        // The user is not on the list.
        MessageDialog.openWarning(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
            UserUIActivator.getString("user.missing.user.title"), UserUIActivator.getString("user.missing.user.message")); //$NON-NLS-1$ //$NON-NLS-2$
        view.refresh();
      }

    }
    return null;
  }

}
