/*
 * Lets the user enter the XML content of an authoring highlight in one text field, which starts as
 * an empty parahl element. bindFromScreen checks the text and runs it through
 * XmlUtils.highlightText. It then parses the result wrapped in a root element. On success it
 * returns a HighlightAuthoring holding the processed XML; on any failure it logs a warning, shows
 * an error dialog and returns null. bindToScreen puts the stored XML back into the field.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightAuthoring;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.utils.XmlUtils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Panel for authoring highlight.
 * 
 * 
 */
public class TextPanel extends Composite implements IRevisionPanel {

	private Text text;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public TextPanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		// Element
		final Label lblText = new Label(this, SWT.NONE);
		FormData fd_lblText = new FormData();
		fd_lblText.top = new FormAttachment(0, 10);
		fd_lblText.left = new FormAttachment(0, 10);
		lblText.setLayoutData(fd_lblText);
		lblText.setText("Text");

		// -- txt
		text = new Text(this, SWT.BORDER);
		FormData fd_text = new FormData();
		// Fills the panel down to 10 px from its bottom edge and spans from 10 px to 440 px, so it
		// is 430 px wide.
		fd_text.bottom = new FormAttachment(100, -10);
		fd_text.top = new FormAttachment(lblText, 6);
		fd_text.left = new FormAttachment(0, 10);
		fd_text.right = new FormAttachment(0, 440);

		text.setLayoutData(fd_text);
		text.setText("<parahl></parahl>");
	}

	public Text getText() {
		return text;
	}

	/**
	 * Save content into bean.
	 * 
	 * @return bean
	 */
	public Highlight bindFromScreen() {
		HighlightAuthoring hl = new HighlightAuthoring();

		try {
			// The text must be non-empty and contain a parahl, item or unlist opening tag. Plain
			// text such as hello fails here.
			if (text.getText() == null || text.getText().isEmpty()
					|| !(text.getText().contains("<parahl>") || text.getText().contains("<item>") || text.getText().contains("<unlist>"))) {

				throw new Exception(ManualExplorerUIActivator.getString("explorer.highlight.not.correctly.filled"));
			}

			// must highlight text to let it be displayed correctly
			String xmlString = XmlUtils.highlightText(text.getText());

			// check the validity of XML
			XmlUtils.getDocumentFromString("<root>" + xmlString + "</root>");
			// The extra root element lets content with several top-level elements, such as two
			// parahl elements, parse as one document; the stored string has no wrapper.
			hl.setContentXml(xmlString);

			return hl;
		} catch (Exception e) {

			// A failed check and any exception from highlighting or parsing all end here. The
			// dialog shows the same message every time, and the caller gets null.
			ManualExplorerUIActivator.logWarn(e.getMessage());

			// dialog
			MessageDialog.openError(getShell(), ManualExplorerUIActivator.getString("explorer.error.title"),
					ManualExplorerUIActivator.getString("explorer.highlight.not.correctly.filled"));

			return null;
		}
	}

	/**
	 * Bind bean content on screen.
	 * 
	 * @param hl
	 */
	public void bindToScreen(Highlight hl) {
		// Any other Highlight subtype makes this cast throw ClassCastException.
		text.setText(((HighlightAuthoring) hl).getContentXml());
	}

}
