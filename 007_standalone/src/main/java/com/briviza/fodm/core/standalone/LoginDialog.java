/*
 * Builds a two-field login dialog and passes the typed login and password to the user service when
 * OK is pressed. A rejected login leaves the dialog open with an error message; an accepted one
 * stores the returned user and closes the dialog. When the login system property is set,
 * initializeBounds fills both fields and queues okPressed, so the check runs without anyone
 * pressing a button.
 */
package com.briviza.fodm.core.standalone;

import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.IUserService;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the login and password and checks them with IUserService.validateLogin; a refusal is
 * shown with the service's message and the dialog stays open. The system property fodm.login
 * ("login/password") fills the fields and presses OK at once.
 */
public class LoginDialog extends TitleAreaDialog {

	private IUserService userService;
	/**
	 * Null until validateLogin returns; callers read it through getUser once the dialog has closed
	 * with OK.
	 */
	private User user;

	private Text textLogin;
	private Text textPassword;

	public LoginDialog(IUserService userService) {
		// The cast picks the Shell constructor, which gives a top-level dialog with no parent
		// window.
		super((Shell) null);
		this.userService = userService;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("FODM");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("FODM login");
		setMessage("Enter your login and password.");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(2, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		new Label(container, SWT.NONE).setText("Login:");
		textLogin = new Text(container, SWT.BORDER);
		textLogin.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(container, SWT.NONE).setText("Password:");
		textPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		textPassword.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// initializeBounds runs after createDialogArea, so both text fields exist here. The value
		// must contain a '/': the first one splits it, so "u1/p/q" gives login "u1" and password
		// "p/q".
		String login = System.getProperty("fodm.login");
		if (login != null) {
			textLogin.setText(login.substring(0, login.indexOf('/')));
			textPassword.setText(login.substring(login.indexOf('/') + 1));
			// Deferred to the event loop, so OK is pressed once the dialog is open rather than
			// while its shell is still being sized.
			getShell().getDisplay().asyncExec(this::okPressed);
		}
	}

	@Override
	protected void okPressed() {
		try {
			user = userService.validateLogin(textLogin.getText(), textPassword.getText());
		} catch (ServiceException e) {
			// The error code is used as a message key; when no text is found, the raw code is
			// shown instead.
			String message = com.briviza.fodm.services.impl.Activator.getString(e.getErrorCode());
			setErrorMessage(message == null ? e.getErrorCode() : message);
			// Returning before super.okPressed keeps the dialog open and leaves user unchanged.
			return;
		}
		super.okPressed();
	}

	public User getUser() {
		return user;
	}
}
