/*
 * Reactivates the first selected user after the operator confirms, using the user service looked
 * up from the bundle context. If reactivation raises a ServiceException, it is printed and shown
 * under the localized error title, and the command ends early. So the view is refreshed only after
 * a successful reactivation. An empty or non-structured selection, or a null first element, does
 * nothing.
 */
package com.briviza.fodm.user.ui.handlers;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.user.ui.UserUIActivator;
import com.briviza.fodm.user.ui.views.UserManagerViewPart;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Handles re-activation of a user.
 * 
 *
 */
public class ReactivateUserHandler extends AbstractHandler {

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {

		final ISelection selection = HandlerUtil.getCurrentSelection(event);

		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {

			final BundleContext context = UserUIActivator.getDefault().getBundle().getBundleContext();

			// The service is fetched before the user is checked for null, so the lookup happens
			// even when no dialog follows.
			final ServiceReference<IUserService> userServiceReference = context.getServiceReference(IUserService.class);
			final IUserService userService = context.getService(userServiceReference);
			final User u = (User) ((IStructuredSelection) selection).getFirstElement();
			final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			if (u != null) {
				if (MessageDialog.openConfirm(shell, UserUIActivator.getString("user.confirm.title"), //$NON-NLS-1$
						UserUIActivator.getString("user.reactivation.confirmation", u.getName()))) { //$NON-NLS-1$

					// Only reactivateUser sits inside the try, whereas the deactivation handler
					// also guards its checkout check.
					try {
						userService.reactivateUser(u);
					} catch (final ServiceException e) {
						e.printStackTrace();
						MessageDialog.openError(shell, UserUIActivator.getString("user.error.title"), e.getLocalizedMessage()); //$NON-NLS-1$
						// Returning here skips the refresh below, so the list stays as it was
						// after a failed reactivation.
						return null;
					}

					final IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
					final IWorkbenchPage page = window.getActivePage();
					final UserManagerViewPart view = (UserManagerViewPart) page.findView("com.briviza.fodm.user.ui.usermanager"); //$NON-NLS-1$
					view.refresh();
				}
			}
		}
		return null;
	}

}
