/*
 * Edits a highlight that lists MSN values to add and to delete, each typed as comma-separated
 * text, with an "all" checkbox for each side. Checking one checkbox clears the other, and while
 * either is checked both text fields are read-only. The listeners and bindToScreen both apply this
 * rule. bindToScreen joins the highlight's lists into the fields, and bindFromScreen splits them
 * back and derives an effect type from which side has data.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightEffect;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class EffectPanel extends Composite implements IRevisionPanel {
	private Text txtMsnAdd;
	private Text txtMsnDel;
	private Button chkAllAdd;
	private Button chkAllDel;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public EffectPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		Label lblMsnToAdd = new Label(this, SWT.NONE);
		FormData fd_lblMsnToAdd = new FormData();
		fd_lblMsnToAdd.top = new FormAttachment(0, 14);
		fd_lblMsnToAdd.left = new FormAttachment(0, 10);
		lblMsnToAdd.setLayoutData(fd_lblMsnToAdd);
		lblMsnToAdd.setText("MSN to add");

		txtMsnAdd = new Text(this, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(0, 8);
		fd_text.right = new FormAttachment(100, -10);
		txtMsnAdd.setLayoutData(fd_text);

		chkAllAdd = new Button(this, SWT.CHECK);
		fd_text.left = new FormAttachment(0, 144);
		FormData fd_btnAll = new FormData();
		fd_btnAll.top = new FormAttachment(lblMsnToAdd, -1, SWT.TOP);
		fd_btnAll.right = new FormAttachment(txtMsnAdd, -6);
		chkAllAdd.setLayoutData(fd_btnAll);
		chkAllAdd.setText("all");
		// The listener uses chkAllDel and txtMsnDel, which are assigned further down; this works
		// because it only runs on user clicks after construction.
		chkAllAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (chkAllAdd.getSelection()) {
					chkAllDel.setSelection(false);
					txtMsnAdd.setEditable(false);
					txtMsnDel.setEditable(false);
				} else {
					txtMsnAdd.setEditable(true);
					txtMsnDel.setEditable(true);
				}
			}
		});

		Label lblMsnToDelete = new Label(this, SWT.NONE);
		lblMsnToDelete.setText("MSN to delete");
		FormData fd_lblMsnToDelete = new FormData();
		fd_lblMsnToDelete.top = new FormAttachment(lblMsnToAdd, 19);
		lblMsnToDelete.setLayoutData(fd_lblMsnToDelete);

		chkAllDel = new Button(this, SWT.CHECK);
		// Set only after chkAllDel exists, because the label's right edge is attached to it.
		fd_lblMsnToDelete.right = new FormAttachment(chkAllDel, -20);
		chkAllDel.setText("all");

		FormData fd_button = new FormData();
		fd_button.top = new FormAttachment(lblMsnToDelete, -1, SWT.TOP);
		// Right-aligns the delete checkbox with the add checkbox so both columns line up.
		fd_button.right = new FormAttachment(chkAllAdd, 0, SWT.RIGHT);
		chkAllDel.setLayoutData(fd_button);
		chkAllDel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (chkAllDel.getSelection()) {
					chkAllAdd.setSelection(false);
					txtMsnAdd.setEditable(false);
					txtMsnDel.setEditable(false);
				} else {
					txtMsnAdd.setEditable(true);
					txtMsnDel.setEditable(true);
				}
			}
		});

		txtMsnDel = new Text(this, SWT.BORDER);
		fd_text = new FormData();
		fd_text.left = new FormAttachment(txtMsnAdd, 0, SWT.LEFT);
		// The delete field shares the add field's left edge and sits 16 pixels below it.
		fd_text.top = new FormAttachment(txtMsnAdd, 16);
		fd_text.right = new FormAttachment(100, -10);
		txtMsnDel.setLayoutData(fd_text);
	}

	/**
	 * Exposes only the add field; the delete field has no accessor.
	 */
	public Text getText() {
		return txtMsnAdd;
	}

	@Override
	public void bindToScreen(final Highlight h) {
		HighlightEffect hl = (HighlightEffect)h;
		
		// Both flags are copied first, and the editability below follows from them in the same way
		// as the listeners.
		chkAllAdd.setSelection(hl.isMsnAddAll());
		chkAllDel.setSelection(hl.isMsnDelAll());
		if (chkAllAdd.getSelection() || chkAllDel.getSelection()) {
			txtMsnAdd.setEditable(false);
			txtMsnDel.setEditable(false);
		} else {
			txtMsnAdd.setEditable(true);
			txtMsnDel.setEditable(true);
		}

		// Joins the list with commas, such as ["101","102"] into "101,102".
		StringBuilder sb = new StringBuilder("");
		if (hl.getMsnAdd() != null) {
			for (String msn : hl.getMsnAdd()) {
				if (!"".equals(sb.toString())) {
					sb.append(",");
				}
				sb.append(msn);
			}
		}
		txtMsnAdd.setText(sb.toString());

		sb = new StringBuilder("");
		if (hl.getMsnDel() != null) {
			for (String msn : hl.getMsnDel()) {
				if (!"".equals(sb.toString())) {
					sb.append(",");
				}
				sb.append(msn);
			}
			txtMsnDel.setText(sb.toString());
		}
		
	}

	@Override
	public Highlight bindFromScreen() {
		HighlightEffect hl = new HighlightEffect();
		// The flags are always stored, but the lists are set only when neither box is checked.
		hl.setMsnAddAll(chkAllAdd.getSelection());
		hl.setMsnDelAll(chkAllDel.getSelection());

		if (!chkAllAdd.getSelection() && !chkAllDel.getSelection()) {
			// A split of "101,102" gives ["101","102"], while blank text still gives one empty
			// string; the effect type below therefore tests trimmed text rather than the lists.
			List<String> lstAdd = Arrays.asList(txtMsnAdd.getText().split(","));
			hl.setMsnAdd(lstAdd);

			List<String> lstDel = Arrays.asList(txtMsnDel.getText().split(","));
			hl.setMsnDel(lstDel);
		}

		boolean add = false;
		boolean del = false;
		// Add-all is tested first, so if both flags are set, as bindToScreen allows, the effect
		// counts as add only.
		if (chkAllAdd.getSelection()) {
			add = true;
		} else if (chkAllDel.getSelection()) {
			del = true;
		} else {
			if (!"".equals(txtMsnAdd.getText().trim())) {
				add = true;
			}
			if (!"".equals(txtMsnDel.getText().trim())) {
				del = true;
			}
		}

		// Add "101" with a blank delete field gives MSNADD, both fields filled give ADDDEL, and
		// both blank gives 0.
		if (add && del) {
			hl.setEffectType(HighlightEffect.ADDDEL);
		} else if (add) {
			hl.setEffectType(HighlightEffect.MSNADD);
		} else if (del) {
			hl.setEffectType(HighlightEffect.MSNDEL);
		} else {
			hl.setEffectType(0);
		}
		return hl;
	}
}
