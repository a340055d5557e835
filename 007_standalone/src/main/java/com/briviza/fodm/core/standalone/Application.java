/*
 * Starts the local database when dbPath is set, then takes the user and login services from the
 * bundle context. After a successful login it records the user and a fresh application id, starts
 * the host check and runs the workbench. The nested finally blocks always stop the login service,
 * log the user out and dispose the display, in that order.
 */
package com.briviza.fodm.core.standalone;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.ILogginService;
import com.briviza.fodm.services.user.IUserService;

import java.util.UUID;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleContext;

/**
 * The FODM application (id com.briviza.fodm.core.standalone.application): starts the local
 * database when dbPath is set, asks for the login, then runs the workbench for the logged user.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext appContext) throws Exception {
		if (System.getProperty("dbPath") != null) {
			PostgresHelper.startDatabase();
		}
		Display display = PlatformUI.createDisplay();
		BundleContext bundleContext = Activator.getContext();
		IUserService userService = bundleContext.getService(bundleContext.getServiceReference(IUserService.class));
		ILogginService logginService = bundleContext.getService(bundleContext.getServiceReference(ILogginService.class));
		try {
			LoginDialog loginDialog = new LoginDialog(userService);
			// A cancelled login ends the application normally, with no workbench and no logout.
			if (loginDialog.open() != Window.OK) {
				return IApplication.EXIT_OK;
			}
			User user = loginDialog.getUser();
			logginService.setCurrentUser(user);
			// A random UUID gives each run its own application id.
			logginService.setApplicationID(UUID.randomUUID().toString());
			try {
				logginService.startHostServerCheck();
				int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
				// A workbench restart request becomes EXIT_RESTART; every other return code
				// becomes EXIT_OK.
				return returnCode == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
			} finally {
				logginService.stop();
				try {
					userService.logout(user);
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		// Nothing needs closing when no workbench is running.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// The workbench is closed on the UI thread with syncExec, and only if the display has not
		// been disposed yet.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}
}
