/*
 * Stand-in for the AWN consultation client (the host program that loads form plug-ins such as
 * 015_swing; absent from the project): the host's form dialog. The form's panel sits in the
 * upper part; the lower part holds the buttons Help, Reset, Cancel and Submit (in that order).
 */
package com.briviza.awn.client.consult.gui.dialog.form;

import com.briviza.awn.client.consult.api.gui.dialog.form.FormDisplayer;
import com.briviza.awn.client.consult.api.service.form.FormManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class FormDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final FormDisplayer form;

	/** Builds the dialog around the form; call from the event dispatch thread. */
	public FormDialog(String title, FormDisplayer form, FormManager formManager) throws Exception {
		this.form = form;
		setTitle(title);
		form.initialize(null, formManager, null);
		JPanel formPanel = new JPanel(new BorderLayout());
		formPanel.add(form.getDisplayableComponent(), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton reset = new JButton("Reset");
		reset.addActionListener(event -> {
			try {
				form.reset();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(event -> dispose());
		buttons.add(new JButton("Help"));
		buttons.add(reset);
		buttons.add(cancel);
		buttons.add(new JButton("Submit"));
		JPanel content = new JPanel(new BorderLayout());
		content.add(formPanel, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		pack();
		form.initializeFormFromServer();
	}

	public FormDisplayer getForm() {
		return form;
	}

	@Override
	public void dispose() {
		try {
			form.dispose();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.dispose();
	}
}
