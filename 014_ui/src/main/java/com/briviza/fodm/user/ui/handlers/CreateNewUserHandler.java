/*
 * Opens the user details dialog with no user, so that a new user can be created. When that dialog
 * closes with OK, the user manager view is refreshed so its list shows the change; a cancelled
 * dialog leaves the view as it was.
 */
package com.briviza.fodm.user.ui.handlers;

import com.briviza.fodm.user.ui.dialogs.UserDetailsDialog;
import com.briviza.fodm.user.ui.views.UserManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * This class defines the behaviour of creation handler action.
 *
 *
 */
public class CreateNewUserHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		UserDetailsDialog dlg = new UserDetailsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), null);
		// Blocking makes open() return only after the dialog closes, so its return code can decide
		// whether a refresh is needed.
		dlg.setBlockOnOpen(true);

		if (dlg.open() == Window.OK) {

			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
	        UserManagerViewPart view = (UserManagerViewPart)page.findView("com.briviza.fodm.user.ui.usermanager");  //$NON-NLS-1$
	        view.refresh();
		}

		return null;
	}
}
