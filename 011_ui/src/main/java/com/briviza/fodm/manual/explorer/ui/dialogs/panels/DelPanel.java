/*
 * Edits a deletion highlight through a form with three radio-chosen modes. The first mode covers a
 * deleted element given by id, a type key from a read-only combo, a revision date and a title. The
 * second is a comma-separated attribute list, and the third is a content-element flag.
 * bindToScreen copies a HighlightDel's fields into the widgets and selects the radio matching the
 * data present. bindFromScreen builds a new HighlightDel from the fields of the selected mode
 * only. The combo holds Tuple items compared by key alone, which lets both methods map between the
 * stored type string and the listed entry.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightDel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DelPanel extends Composite implements IRevisionPanel {
	private Text txtDeletedElement;
	private Text txtRevisionDate;
	private Text txtTitle;
	private Text txtAttributes;
	private ComboViewer comboViewer;
	/**
	 * Shared by bindToScreen for formatting and bindFromScreen for parsing, so both directions use
	 * one pattern.
	 */
	private SimpleDateFormat sdf;
	/**
	 * All three radios have this composite as parent, so a user click on one clears the others;
	 * setSelection calls made in code do not clear siblings.
	 */
	private Button radio1;
	private Button radio2;
	private Button radio3;
	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public DelPanel(Composite parent, int style) {
		super(parent, style);
		// Each child is placed by FormData attachments: FormAttachment(0, n) is n pixels from the
		// left or top edge, and FormAttachment(100, -n) is n pixels in from the right edge.
		setLayout(new FormLayout());
		// Revision dates are shown and parsed in this pattern, such as four-digit year, month, day
		// joined by dashes. Parsing is strict, so out-of-range fields fail instead of rolling
		// over.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(false);
		
		radio1 = new Button(this, SWT.RADIO);
		FormData fd_radio1 = new FormData();
		fd_radio1.left = new FormAttachment(0, 10);
		radio1.setLayoutData(fd_radio1);
		
		Label lblDeletedElement = new Label(this, SWT.NONE);
		// This can only be set once the label exists, since the attachment needs the label
		// instance; the -1 offset aligns the button with the label's top.
		fd_radio1.top = new FormAttachment(lblDeletedElement, -1, SWT.TOP);
		FormData fd_lblDeletedElement = new FormData();
		fd_lblDeletedElement.left = new FormAttachment(0, 41);
		fd_lblDeletedElement.top = new FormAttachment(0, 11);
		lblDeletedElement.setLayoutData(fd_lblDeletedElement);
		lblDeletedElement.setText("Deleted element");

		txtDeletedElement = new Text(this, SWT.BORDER);
		FormData fd_txtDeletedElement = new FormData();
		fd_txtDeletedElement.left = new FormAttachment(lblDeletedElement, 6);
		fd_txtDeletedElement.top = new FormAttachment(0, 8);
		txtDeletedElement.setLayoutData(fd_txtDeletedElement);

		Label lblOfType = new Label(this, SWT.NONE);
		// The id field stretches with the panel: its right edge stops 6 pixels before "of type",
		// which sits 6 pixels before the combo pinned 10 pixels from the right.
		fd_txtDeletedElement.right = new FormAttachment(lblOfType, -6);

		FormData fd_lblOfType = new FormData();
		lblOfType.setLayoutData(fd_lblOfType);
		lblOfType.setText("of type");

		comboViewer = new ComboViewer(this, SWT.READ_ONLY);
		Combo cbType = comboViewer.getCombo();
		fd_lblOfType.top = new FormAttachment(cbType, 4, SWT.TOP);
		fd_lblOfType.right = new FormAttachment(cbType, -6);
		FormData fd_cbType = new FormData();
		fd_cbType.top = new FormAttachment(0, 8);
		fd_cbType.right = new FormAttachment(100, -10);
		cbType.setLayoutData(fd_cbType);

		Label lblRevisionDate = new Label(this, SWT.NONE);
		lblRevisionDate.setText("Revision date");
		FormData fd_lblRevisionDate = new FormData();
		fd_lblRevisionDate.top = new FormAttachment(lblDeletedElement, 6);
		fd_lblRevisionDate.right = new FormAttachment(lblDeletedElement, 0, SWT.RIGHT);
		lblRevisionDate.setLayoutData(fd_lblRevisionDate);

		txtRevisionDate = new Text(this, SWT.BORDER);
		FormData fd_txtRevisionDate = new FormData();
		fd_txtRevisionDate.right = new FormAttachment(txtDeletedElement, 0, SWT.RIGHT);
		fd_txtRevisionDate.top = new FormAttachment(txtDeletedElement, 3);
		fd_txtRevisionDate.left = new FormAttachment(txtDeletedElement, 0, SWT.LEFT);
		txtRevisionDate.setLayoutData(fd_txtRevisionDate);

		Label lblTitle = new Label(this, SWT.NONE);
		lblTitle.setText("Title");
		FormData fd_lblTitle = new FormData();
		lblTitle.setLayoutData(fd_lblTitle);

		txtTitle = new Text(this, SWT.BORDER);
		fd_lblTitle.right = new FormAttachment(txtTitle, -6);
		fd_lblTitle.top = new FormAttachment(txtTitle, 3, SWT.TOP);
		FormData fd_txtTitle = new FormData();
		// The title field starts at a fixed 349 pixels and runs to 10 pixels from the right, on
		// the same row as the revision date.
		fd_txtTitle.left = new FormAttachment(0,349);
		fd_txtTitle.right = new FormAttachment(100, -10);
		fd_txtTitle.top = new FormAttachment(txtRevisionDate, 0, SWT.TOP);
		txtTitle.setLayoutData(fd_txtTitle);
		
		radio2 = new Button(this, SWT.RADIO);
		FormData fd_radio2 = new FormData();
		fd_radio2.top = new FormAttachment(lblRevisionDate, 11);
		fd_radio2.left = new FormAttachment(0, 10);
		radio2.setLayoutData(fd_radio2);
		
		radio3 = new Button(this, SWT.RADIO);
		FormData fd_radio3 = new FormData();
		fd_radio3.top = new FormAttachment(radio2, 6);
		fd_radio3.left = new FormAttachment(radio1, 0, SWT.LEFT);
		radio3.setLayoutData(fd_radio3);
		
		Label lblAttributes = new Label(this, SWT.NONE);
		FormData fd_lblAttributes = new FormData();
		fd_lblAttributes.right = new FormAttachment(radio2, 164, SWT.RIGHT);
		fd_lblAttributes.top = new FormAttachment(txtRevisionDate, 6);
		fd_lblAttributes.left = new FormAttachment(radio2, 18);
		lblAttributes.setLayoutData(fd_lblAttributes);
		lblAttributes.setText("Attributes (separated by ,)");
		
		txtAttributes = new Text(this, SWT.BORDER);
		FormData fd_txtAttributes = new FormData();
		fd_txtAttributes.right = new FormAttachment(cbType, 0, SWT.RIGHT);
		fd_txtAttributes.top = new FormAttachment(txtRevisionDate, 3);
		fd_txtAttributes.left = new FormAttachment(lblAttributes, 6);
		txtAttributes.setLayoutData(fd_txtAttributes);
		
		Label lblContentElement = new Label(this, SWT.NONE);
		lblContentElement.setText("Content element");
		FormData fd_lblContentElement = new FormData();
		fd_lblContentElement.top = new FormAttachment(radio3, 1, SWT.TOP);
		fd_lblContentElement.left = new FormAttachment(lblDeletedElement, 0, SWT.LEFT);
		lblContentElement.setLayoutData(fd_lblContentElement);
		
		// Every entry uses the same string as key and label, so the combo shows exactly the key
		// that gets stored; this instance is also the initial selection.
		Tuple defaultTuple = new Tuple("psl", "psl");

		List<Tuple> types = new ArrayList<>();
		types.add(defaultTuple);
		types.add(new Tuple("group", "group"));
		types.add(new Tuple("du-inv", "du-inv"));
		types.add(new Tuple("du-sol", "du-sol"));
		types.add(new Tuple("anchor", "anchor"));
		types.add(new Tuple("product", "product"));
		
		// Casts each element to Tuple, which holds because the input list contains only Tuples.
		LabelProvider lblProvider = new LabelProvider() {
			public String getText(Object element) {
				return ((Tuple) element).getLabel();
			}
		};
		comboViewer.setContentProvider(new ArrayContentProvider());
		comboViewer.setLabelProvider(lblProvider);
		comboViewer.setInput(types);
		comboViewer.setSelection(new StructuredSelection(defaultTuple));
	}

	@Override
	public void bindToScreen(final Highlight h) {
		// Any other Highlight subtype fails this cast with a ClassCastException.
		HighlightDel hl = (HighlightDel)h;

		if (hl.getElemId() != null) {
			txtDeletedElement.setText(hl.getElemId());
		}

		if (hl.getElemIdType() != null) {
			// A new Tuple with an empty label still selects the listed entry, because equals
			// compares keys only; a type "group" selects the "group" item.
			comboViewer.setSelection(new StructuredSelection(new Tuple(hl.getElemIdType(), "")));
			radio1.setSelection(true);
		} else {
			// With no stored type the combo falls back to "psl", and no radio is changed.
			comboViewer.setSelection(new StructuredSelection(new Tuple("psl", "")));
		}

		if (hl.getRevdate() != null) {
			txtRevisionDate.setText(sdf.format(hl.getRevdate()));
		}

		if (hl.getTitle() != null) {
			txtTitle.setText(hl.getTitle());
		}

		// Joins the list with commas, such as ["id","class"] into "id,class", the form
		// bindFromScreen splits again.
		StringBuilder sb = new StringBuilder("");
		if (hl.getAttributes() != null) {
			for (String attr : hl.getAttributes()) {
				if (!"".equals(sb.toString())) {
					sb.append(",");
				}
				sb.append(attr);
			}
			// Attributes take precedence over the element mode, and radio1 is cleared by hand
			// because setting radio2 in code would not clear it.
			radio1.setSelection(false);
			radio2.setSelection(true);
		}

		// Runs even without attributes, so the field is reset to empty text.
		txtAttributes.setText(sb.toString());
		
		if (hl.isContentElem()) {
			radio3.setSelection(true);
		}
		
	}

	@Override
	public Highlight bindFromScreen() {
		// Only the selected mode's fields are filled; the others keep whatever HighlightDel starts
		// with.
		HighlightDel hl = new HighlightDel();
		
		// radio2 is tested before radio3, and when neither is selected the element mode applies.
		if (radio2.getSelection()){
			List<String> lst = new ArrayList<String>();
			// Pieces are not trimmed and blank text is not skipped: "a, b" gives ["a"," b"], and
			// empty text gives a single empty string; Arrays.asList returns a fixed-size list.
			lst = Arrays.asList(txtAttributes.getText().split(","));
			hl.setAttributes(lst);
		}else if (radio3.getSelection()) {
			hl.setContentElem(true);
		}
		else {
			hl.setElemId(txtDeletedElement.getText());
			if (comboViewer.getSelection() != null && !comboViewer.getSelection().isEmpty()) {
				// Stores the Tuple's key rather than its label.
				hl.setElemIdType(((Tuple) ((StructuredSelection) comboViewer.getSelection()).getFirstElement()).getKey());
			}
			try {
				// Empty date text leaves revdate unset instead of reaching the strict parser.
				if (!"".equals(txtRevisionDate.getText())) {
					hl.setRevdate(sdf.parse(txtRevisionDate.getText()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			hl.setTitle(txtTitle.getText());
		}
		return hl;
	}

	/**
	 * 
	 * This private class is used as model element in the combo
	 * 
	 * @see ComboViewer
	 *
	 */
	private class Tuple {
		private String key;
		private String label;

		public Tuple(String key, String label) {
			this.key = key;
			this.label = label;
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Tuple) {
				return key.equals(((Tuple) obj).getKey());
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			// Hashes the key alone, consistent with equals.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((key == null) ? 0 : key.hashCode());
			return result;
		}

	}
}
