/*
 * Builds a modal title-area dialog with a read-only type combo and a multi-line formula field,
 * seeded from the type and formula passed in. The public constructor uses the edit title and
 * description, and the protected one lets subclasses supply their own. Both values are copied from
 * the widgets only in okPressed, before the dialog closes. After open returns, the getters
 * therefore give the edited values on OK and the constructor's values on Cancel or close.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs;

import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIText;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Title-area dialog that edits the operational condition of a DU: its type (default or list) and
 * its text formula. OK keeps both for getConditionType and getTextFormula.
 */
public class OperationalConditionManageDialog extends TitleAreaDialog {

	private final String title;
	private final String description;

	private Combo cmbType;
	private Text txtFormula;

	/**
	 * Holds the initial values until OK, then the widget texts. These fields are what outlives the
	 * disposed widgets.
	 */
	private String conditionType;
	private String textFormula;

	public OperationalConditionManageDialog(Shell parentShell, String type, String textFormula) {
		this(parentShell, type, textFormula, ManualExplorerUIText.DUMDATA_EDIT_OPERATIONAL_CONDITION_TITLE.text(),
				ManualExplorerUIText.DUMDATA_EDIT_OPERATIONAL_CONDITION_DESCRIPTION.text());
	}

	protected OperationalConditionManageDialog(Shell parentShell, String type, String textFormula, String title,
			String description) {
		super(parentShell);
		// Without SWT.RESIZE the user cannot resize the shell. APPLICATION_MODAL blocks the rest
		// of the application while the dialog is open.
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE);
		this.conditionType = type;
		this.textFormula = textFormula;
		this.title = title;
		this.description = description;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	public void create() {
		super.create();
		// setTitle and setMessage need the title area that super.create builds, so they must run
		// after it.
		setTitle(title);
		setMessage(description, IMessageProvider.NONE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// Two columns: labels on the left, the combo and formula field on the right.
		container.setLayout(new GridLayout(2, false));

		new Label(container, SWT.NONE).setText(ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TYPE_LABEL.text());
		cmbType = new Combo(container, SWT.READ_ONLY);
		// The list item is formatted with an empty argument. A stored type is selected only if it
		// equals one of these two strings exactly.
		cmbType.setItems(ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TYPE_DEFAULT.text(),
				ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TYPE_LIST.text(""));
		// On a READ_ONLY combo, setText selects only an item with identical text. Any other value
		// leaves nothing selected, including the empty string used for null.
		cmbType.setText(conditionType == null ? "" : conditionType);
		// With no match, item 0 is selected, so an unknown or null type comes back from OK as the
		// default type.
		if (cmbType.getSelectionIndex() < 0) {
			cmbType.select(0);
		}

		Label lblFormula = new Label(container, SWT.NONE);
		lblFormula.setText(ManualExplorerUIText.DUMDATA_OPERATIONAL_CONDITION_TEXT_FORMULA.text());
		// Anchored to the top so the label lines up with the first line of the multi-line field.
		lblFormula.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		txtFormula = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		txtFormula.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A null formula shows as empty, and OK then returns "" rather than null.
		txtFormula.setText(textFormula == null ? "" : textFormula);
		return area;
	}

	@Override
	protected void okPressed() {
		// The widgets are read before super.okPressed, because that call closes the dialog and
		// disposes them.
		conditionType = cmbType.getText();
		textFormula = txtFormula.getText();
		super.okPressed();
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 500 by 320 pixels.
		return new Point(500, 320);
	}

	public String getConditionType() {
		return conditionType;
	}

	public String getTextFormula() {
		return textFormula;
	}
}
