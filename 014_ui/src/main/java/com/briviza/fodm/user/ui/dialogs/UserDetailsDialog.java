/*
 * JFace dialog that creates a new user when built with a null user and edits the given user
 * otherwise; the constructor fixes this choice in the mode field. It takes the user service from
 * the OSGi registry when constructed and releases that reference in close. createDialogArea builds
 * a two-column form of labelled fields, fills the profile combo from the service and calls
 * bindWithScreen to load the values. When OK is pressed, validate runs, then bindFromScreen copies
 * the fields into the User, and the service adds or updates it; the dialog closes only if that
 * call succeeds.
 */
package com.briviza.fodm.user.ui.dialogs;

import com.briviza.fodm.domain.user.Profile;
import com.briviza.fodm.domain.user.User;
import com.briviza.fodm.services.exceptions.ServiceException;
import com.briviza.fodm.services.user.IUserService;
import com.briviza.fodm.user.ui.UserUIActivator;
import com.briviza.fodm.user.ui.UserUIConstants;
import com.briviza.fodm.user.ui.UserUIMessage;
import com.briviza.fodm.user.ui.utils.InputValidator;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UserDetailsDialog extends Dialog {

	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());

	/**
	 * Either "creation" or "update"; set once in the constructor and compared by string
	 * throughout.
	 */
	private String mode;
	private User user;

	private Form frmNewForm;

	private Text textLogin;
	private Text textName;
	private Text textMail;
	private Text textPassword;
	private Text textPasswordConfirm;

	/**
	 * Stays null when the profile row is not built, and the profile code in bindWithScreen,
	 * bindFromScreen and validate is then skipped.
	 */
	private ComboViewer comboProfile;

	private IUserService userService;

	private ServiceReference<IUserService> userServiceReference;

	private Shell shell;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 * @param user
	 */
	public UserDetailsDialog(Shell parentShell, User user) {
		super(parentShell);
		shell = parentShell;
		this.user = user;
		// A null user means a new user is being created; any other user is edited in place.
		this.mode = (user == null ? "creation" : "update");
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE);
		// Needs the activator to be started, since getDefault returns null otherwise; close ungets
		// the reference taken here.
		BundleContext bundleContext = UserUIActivator.getDefault().getBundle().getBundleContext();
		userServiceReference = bundleContext.getServiceReference(IUserService.class);
		userService = bundleContext.getService(userServiceReference);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The resource manager is owned by parent, so the shell icon it creates is disposed along
		// with that composite.
		LocalResourceManager resManager = new LocalResourceManager(JFaceResources.getResources(), parent);
		this.getShell().setImage(resManager.createImage(UserUIActivator.getImageDescriptor(UserUIConstants.USER_ICON)));
		
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		frmNewForm = formToolkit.createForm(container);
		FormData fd_frmNewForm = new FormData();
		fd_frmNewForm.height = 300;
		fd_frmNewForm.width = 450;
		// Attachments at 0 and 100 percent stretch the form over the whole container; the 450 by
		// 300 values act as its preferred size.
		fd_frmNewForm.bottom = new FormAttachment(100, 0);
		fd_frmNewForm.right = new FormAttachment(100, 0);
		fd_frmNewForm.top = new FormAttachment(0, 0);
		fd_frmNewForm.left = new FormAttachment(0, 0);
		frmNewForm.setLayoutData(fd_frmNewForm);
		formToolkit.paintBordersFor(frmNewForm);
		// Two columns, so each label and the field created after it share a row.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 15;
		frmNewForm.getBody().setLayout(gridLayout);

		Label lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(UserUIActivator.getString(UserUIMessage.USER_LOGIN));
		textLogin = new Text(frmNewForm.getBody(), SWT.BORDER);
		GridData gd_textLogin = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textLogin.widthHint = 200;
		textLogin.setLayoutData(gd_textLogin);
		// Logins longer than 16 characters cannot be typed; in update mode the field is also
		// disabled.
		textLogin.setTextLimit(16);
		formToolkit.adapt(textLogin, true, true);
		if (!"creation".equals(mode)) {
			textLogin.setEnabled(false);
		}

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(UserUIActivator.getString(UserUIMessage.USER_FULL_NAME));
		textName = new Text(frmNewForm.getBody(), SWT.BORDER);
		textName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textName, true, true);

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(UserUIActivator.getString(UserUIMessage.USER_EMAIL_ADDRESS));
		textMail = new Text(frmNewForm.getBody(), SWT.BORDER);
		textMail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textMail, true, true);

		// The row is built in creation mode or when the edited user's profile id is not "1". In
		// creation mode the first test is already true, so user.getProfileId is never called on
		// the null user. For a user with profile "1" there is no combo, and that user's profile is
		// left unchanged.
		if (!"update".equals(mode) || !"1".equals(user.getProfileId())) {

			lbl = new Label(frmNewForm.getBody(), SWT.NONE);
			formToolkit.adapt(lbl, true, true);
			lbl.setText(UserUIActivator.getString(UserUIMessage.USER_PROFILE));
			comboProfile = new ComboViewer(frmNewForm.getBody(), SWT.READ_ONLY);
			comboProfile.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			formToolkit.adapt(comboProfile.getCombo(), true, true);
			comboProfile.setContentProvider(new ArrayContentProvider());

			try {
				List<Profile> profiles = userService.getProfiles();
				// Assumes the service returns a mutable list with at least one entry.
				profiles.remove(0); // the first profile is not selectable
				comboProfile.setInput(profiles);
				comboProfile.setLabelProvider(new LabelProvider() {
					@Override
					public String getText(Object element) {
						return ((Profile) element).getName();
					}
				});

				if ("creation".equals(mode)) {
					// New users start with the profile whose id is "3" selected.
					comboProfile.setSelection(new StructuredSelection(userService.getProfileById("3")), true);
				}
			} catch (ServiceException e) {
				// If getProfiles fails, the combo has no entries and validate later reports the
				// profile as missing.
				e.printStackTrace();
			}
		}
		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(UserUIActivator.getString(UserUIMessage.USER_PASSWORD));
		textPassword = new Text(frmNewForm.getBody(), SWT.BORDER | SWT.PASSWORD);
		textPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textPassword, true, true);

		lbl = new Label(frmNewForm.getBody(), SWT.NONE);
		formToolkit.adapt(lbl, true, true);
		lbl.setText(UserUIActivator.getString(UserUIMessage.USER_PASSWORD_CONFIRM));
		textPasswordConfirm = new Text(frmNewForm.getBody(), SWT.BORDER | SWT.PASSWORD);
		textPasswordConfirm.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		formToolkit.adapt(textPasswordConfirm, true, true);

		bindWithScreen();

		return parent;
	}

	/**
	 * In creation mode this builds a new active User on the first call. A failed save leaves user
	 * non-null, so a retry reuses that same instance.
	 */
	private void bindFromScreen() {
		if (user == null) {
			user = new User();
			user.setActive(true);
		}
		user.setLogin(textLogin.getText());
		user.setName(textName.getText());
		user.setMail(textMail.getText());
		// An empty password field leaves the stored password unchanged; a typed one is passed to
		// userService.encrypt before it is stored.
		if (!"".equals(textPassword.getText())) {
			user.setPassword(userService.encrypt(textPassword.getText()));
		}

		if (comboProfile != null) {
			// validate has already rejected an empty selection, so getFirstElement is not null
			// here.
			user.setProfileId(((Profile) ((StructuredSelection) comboProfile.getSelection()).getFirstElement()).getId());
		}
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter triggers the save path in buttonPressed.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Runs while the shell is being created, after the constructor has set mode.
		if ("creation".equals(mode)) {
			newShell.setText(UserUIActivator.getString(UserUIMessage.USER_CREATION_TITLE));
		} else {
			newShell.setText(UserUIActivator.getString(UserUIMessage.USER_EDITION_TITLE));
		}
	}

	private void bindWithScreen() {
		// Creation clears the text fields. Editing copies each non-null field of the user and
		// selects the profile matching the user's profile id.
		if ("creation".equals(mode)) {
			// Binding for creation
			frmNewForm.setText(UserUIActivator.getString(UserUIMessage.USER_CREATION_INFORMATION));

			textLogin.setEnabled(true);
			textLogin.setText("");
			textName.setText("");
			textMail.setText("");

		} else {
			// Binding for edition
			frmNewForm.setText(UserUIActivator.getString(UserUIMessage.USER_EDITION_INFORMATION));

			textLogin.setEnabled(false);

			if (user.getLogin() != null) {
				textLogin.setText(user.getLogin());
			}

			if (user.getName() != null) {
				textName.setText(user.getName());
			}

			if (user.getMail() != null) {
				textMail.setText(user.getMail());
			}

			if (comboProfile != null) {
				try {
					comboProfile.setSelection(new StructuredSelection(userService.getProfileById(user.getProfileId())), true);
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * Runs every check and gathers all the failures into one message instead of stopping at the
	 * first. For example, an empty login with mismatched passwords gives the header, then the
	 * login message, then the mismatch message, shown in a single error dialog.
	 */
	private boolean validate() {
		boolean result = true;
		StringBuilder sb = new StringBuilder(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID));

		// login is mandatory
		if (textLogin.getText().equals("")) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID_LOGIN_MANDATORY));
		}

		// name is mandatory
		if (textName.getText().equals("")) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID_NAME_MANDATORY));
		}

		// password mandatory if creation
		if ("creation".equals(mode) && textPassword.getText().equals("")) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID_PASSWORD_MANDATORY));
		}

		// mail, if given, must be well formed
		if (!textMail.getText().equals("") && !InputValidator.isEmailValid(textMail.getText())) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID_MAIL_MALFORMED));
		}

		if (!textPassword.getText().equals(textPasswordConfirm.getText())) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_INVALID_PASSWORD_MATCH));
		}

		// profile is mandatory
		if (comboProfile != null && ((StructuredSelection) comboProfile.getSelection()).isEmpty()) {
			result = false;
			sb.append(UserUIActivator.getString(UserUIMessage.USER_CREATION_INVALID_PROFILE_MANDATORY));
		}

		if (!result) {
			MessageDialog.openError(shell, UserUIActivator.getString(UserUIMessage.USER_TITLE_ERROR), sb.toString());
		}
		return result;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Only OK saves, and a failed validate leaves the dialog open without calling super.
		if (buttonId == IDialogConstants.OK_ID) {
			if (validate()) {
				bindFromScreen();
				try {
					if ("creation".equals(mode)) {
						userService.addUser(user);
					} else {
						userService.updateUser(user);
					}
				} catch (ServiceException e) {
					// The exception's error code is used as a message key, and the early return
					// keeps the dialog open so the user can correct the input.
					MessageDialog.openError(shell, UserUIActivator.getString(UserUIMessage.USER_TITLE_ERROR), UserUIActivator.getString(e.getErrorCode()));
					return;
				}

				super.buttonPressed(buttonId);
			}
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	public boolean close() {
		// The toolkit and the service reference are released only if the shell really closed;
		// nulling the reference keeps a repeated close from ungetting it twice.
		boolean closed = super.close();
		if (closed) {
			formToolkit.dispose();
			if (userServiceReference != null) {
				UserUIActivator.getDefault().getBundle().getBundleContext().ungetService(userServiceReference);
				userServiceReference = null;
			}
		}
		return closed;
	}
}
