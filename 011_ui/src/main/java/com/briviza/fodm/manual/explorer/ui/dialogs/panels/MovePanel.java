/*
 * Lets the user describe a move highlight with three rows: the moved element, the element it comes
 * from and the element it goes to. Each row pairs a free-text element id with a read-only combo
 * for that element's type. The constructor lays the rows out with FormLayout. It then gives all
 * three combos one shared six-entry type list, one shared label provider and psl as the default.
 * bindFromScreen copies the ids and selected type keys into a new HighlightMove, and bindToScreen
 * writes them back, picking each combo entry through Tuple's key-only equality.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightMove;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * "Move" highlight.
 * 
 * 
 */
public class MovePanel extends Composite implements IRevisionPanel {


	/**
	 * The element id fields; their text goes to setElemId, setElemIdFrom and setElemIdTo
	 * unchanged.
	 */
	private Text txtMovedElement;
	private Text txtFromElement;
	private Text txtToElement;
	/**
	 * The type pickers for the three rows; each holds Tuple entries, and the key of its selection
	 * becomes the matching type on the highlight.
	 */
	private ComboViewer cbMovedElement;
	private ComboViewer cbFromElement;
	private ComboViewer cbToElement;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public MovePanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		// moved element
		final Label lblMovedElement = new Label(this, SWT.NONE);
		FormData fd_lblMovedElement = new FormData();
		// Row one sits 15 px below the panel top; each later label is placed 15 px below the label
		// above it.
		fd_lblMovedElement.top = new FormAttachment(0, 15);
		lblMovedElement.setLayoutData(fd_lblMovedElement);
		lblMovedElement.setText("Moved element");

		// -- txt
		txtMovedElement = new Text(this, SWT.BORDER);
		// This is set only now because the attachment needs the text control to exist. The label
		// has no left edge, so it ends 6 px before the text field and reads as right-aligned
		// against it.
		fd_lblMovedElement.right = new FormAttachment(txtMovedElement, -6);
		FormData fd_txtMovedElement = new FormData();
		// Starting 3 px above the label's top lines up the bordered box with the caption; the
		// combo uses 4 px for the same purpose.
		fd_txtMovedElement.top = new FormAttachment(lblMovedElement, -3, SWT.TOP);
		// All three text fields start 99 px from the left, so they form one column, and each ends
		// 6 px before its row's 'of type' label.
		fd_txtMovedElement.left = new FormAttachment(0, 99);
		txtMovedElement.setLayoutData(fd_txtMovedElement);

		// -- of type
		Label lblOfType = new Label(this, SWT.NONE);
		fd_txtMovedElement.right = new FormAttachment(lblOfType, -6);
		lblOfType.setText("of type");

		FormData fd_lblOfType = new FormData();
		fd_lblOfType.top = new FormAttachment(lblMovedElement, 0, SWT.TOP);
		fd_lblOfType.left = new FormAttachment(0, 273);
		lblOfType.setLayoutData(fd_lblOfType);

		// -- cb
		cbMovedElement = new ComboViewer(this, SWT.READ_ONLY);
		Combo cmbMovedElement = cbMovedElement.getCombo();
		FormData fd_cmbMovedElement = new FormData();
		fd_cmbMovedElement.top = new FormAttachment(lblMovedElement, -4, SWT.TOP);
		// Left 6 px and right 130 px past the label's right edge give a combo 124 px wide.
		fd_cmbMovedElement.right = new FormAttachment(lblOfType, 130, SWT.RIGHT);
		fd_cmbMovedElement.left = new FormAttachment(lblOfType, 6);
		cmbMovedElement.setLayoutData(fd_cmbMovedElement);

		// from element
		final Label lblFromElement = new Label(this, SWT.NONE);
		lblFromElement.setText("from element");
		FormData fd_lblFromElement = new FormData();
		fd_lblFromElement.top = new FormAttachment(lblMovedElement, 15);
		lblFromElement.setLayoutData(fd_lblFromElement);

		// -- txt
		txtFromElement = new Text(this, SWT.BORDER);
		fd_lblFromElement.right = new FormAttachment(txtFromElement, -6);
		FormData fd_txtFromElement = new FormData();
		fd_txtFromElement.top = new FormAttachment(lblFromElement, -3, SWT.TOP);
		fd_txtFromElement.left = new FormAttachment(0, 99);
		txtFromElement.setLayoutData(fd_txtFromElement);

		// -- of type
		Label lblOfTypeFrom = new Label(this, SWT.NONE);
		// In this row and the last, the 'of type' label has no left edge. It is pinned 6 px before
		// the combo, whose left edge is fixed at 316 px, so the label ends at about 310 px.
		fd_txtFromElement.right = new FormAttachment(lblOfTypeFrom, -6);
		lblOfTypeFrom.setText("of type");

		FormData fd_lblOfTypeFrom = new FormData();
		fd_lblOfTypeFrom.top = new FormAttachment(lblFromElement, 0, SWT.TOP);
		lblOfTypeFrom.setLayoutData(fd_lblOfTypeFrom);

		// -- cb
		cbFromElement = new ComboViewer(this, SWT.READ_ONLY);
		Combo cmbFromElement = cbFromElement.getCombo();
		fd_lblOfTypeFrom.right = new FormAttachment(cmbFromElement, -6);
		FormData fd_cmbFromElement = new FormData();
		fd_cmbFromElement.top = new FormAttachment(lblFromElement, -4, SWT.TOP);
		// Stretches to 10 px from the panel's right edge, unlike the first row's combo, whose
		// width is set from its label.
		fd_cmbFromElement.right = new FormAttachment(100, -10);
		fd_cmbFromElement.left = new FormAttachment(0, 316);
		cmbFromElement.setLayoutData(fd_cmbFromElement);

		// to element
		final Label lblToElement = new Label(this, SWT.NONE);
		lblToElement.setText("to element");
		FormData fd_lblToElement = new FormData();
		fd_lblToElement.top = new FormAttachment(lblFromElement, 15);
		lblToElement.setLayoutData(fd_lblToElement);

		// -- txt
		txtToElement = new Text(this, SWT.BORDER);
		fd_lblToElement.right = new FormAttachment(txtToElement, -6);
		FormData fd_txtToElement = new FormData();
		fd_txtToElement.top = new FormAttachment(lblToElement, -3, SWT.TOP);
		fd_txtToElement.left = new FormAttachment(0, 99);
		txtToElement.setLayoutData(fd_txtToElement);

		// -- of type
		Label lblOfTypeTo = new Label(this, SWT.NONE);
		fd_txtToElement.right = new FormAttachment(lblOfTypeTo, -6);
		lblOfTypeTo.setText("of type");
		FormData fd_lblOfTypeTo = new FormData();
		fd_lblOfTypeTo.top = new FormAttachment(lblToElement, 0, SWT.TOP);
		lblOfTypeTo.setLayoutData(fd_lblOfTypeTo);

		// -- cb
		cbToElement = new ComboViewer(this, SWT.READ_ONLY);
		Combo cmbToElement = cbToElement.getCombo();
		fd_lblOfTypeTo.right = new FormAttachment(cmbToElement, -6);
		FormData fd_cmbToElement = new FormData();
		fd_cmbToElement.top = new FormAttachment(lblToElement, -4, SWT.TOP);
		fd_cmbToElement.right = new FormAttachment(100, -10);
		fd_cmbToElement.left = new FormAttachment(0, 316);
		cmbToElement.setLayoutData(fd_cmbToElement);

		// types

		Tuple def = new Tuple("psl", "psl");

		// One list object is the input of all three combos; key and label are the same text, so
		// the stored key is what the user sees.
		List<Tuple> types = new ArrayList<Tuple>();
		types.add(def);
		types.add(new Tuple("group", "group"));
		types.add(new Tuple("du-inv", "du-inv"));
		types.add(new Tuple("du-sol", "du-sol"));
		types.add(new Tuple("anchor", "anchor"));
		types.add(new Tuple("product", "product"));

		cbMovedElement.setContentProvider(new ArrayContentProvider());
		cbFromElement.setContentProvider(new ArrayContentProvider());
		cbToElement.setContentProvider(new ArrayContentProvider());

		LabelProvider lblProvider = new LabelProvider() {

			@Override
			public String getText(Object element) {
				return ((Tuple) element).getLabel();
			}
		};
		cbMovedElement.setLabelProvider(lblProvider);
		cbFromElement.setLabelProvider(lblProvider);
		cbToElement.setLabelProvider(lblProvider);

		cbMovedElement.setInput(types);
		cbFromElement.setInput(types);
		cbToElement.setInput(types);

		// Preselecting psl gives bindFromScreen a selection in each combo even if the user never
		// opens one.
		cbMovedElement.setSelection(new StructuredSelection(def));
		cbFromElement.setSelection(new StructuredSelection(def));
		cbToElement.setSelection(new StructuredSelection(def));

	}

	/**
	 * Only the moved-element field is exposed; the from and to fields cannot be reached from
	 * outside the panel.
	 */
	public Text getText() {
		return txtMovedElement;
	}

	/**
	 * Tuple of a type key and its displayed label; equality is on the key only.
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
		public boolean equals(final Object obj) {
			if (obj instanceof Tuple) {
				// Only keys are compared, and hashCode also uses only the key. So a Tuple built
				// with an empty label, as bindToScreen does, equals the list entry with the same
				// key.
				return key.equals(((Tuple) obj).getKey());
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			// Example: a null key gives 31 * 17 + 0 = 527; any other key adds its string hash.
			result = 31 * result + (key == null ? 0 : key.hashCode());
			return result;
		}
	}

	/**
	 * Build a move highlight from the screen values.
	 * 
	 * @see com.briviza.fodm.manual.explorer.ui.dialogs.panels.IRevisionPanel#bindFromScreen()
	 */
	@Override
	public Highlight bindFromScreen() {
		HighlightMove hl = new HighlightMove();
		// Each selection is a StructuredSelection whose first element is a Tuple, so choosing
		// anchor stores the string anchor as the type.
		hl.setElemIdType(((Tuple) ((StructuredSelection) cbMovedElement.getSelection()).getFirstElement()).getKey());
		hl.setElemIdFromType(((Tuple) ((StructuredSelection) cbFromElement.getSelection()).getFirstElement()).getKey());
		hl.setElemIdToType(((Tuple) ((StructuredSelection) cbToElement.getSelection()).getFirstElement()).getKey());

		// Stored as typed, with no trimming; an empty field gives an empty id.
		hl.setElemId(txtMovedElement.getText());
		hl.setElemIdFrom(txtFromElement.getText());
		hl.setElemIdTo(txtToElement.getText());

		return hl;
	}

	/**
	 * set value to screen.
	 * 
	 * @param h
	 * @see com.briviza.fodm.manual.explorer.ui.dialogs.panels.IRevisionPanel#bindToScreen(com.briviza.fodm.domain.revision.Highlight)
	 */
	public void bindToScreen(Highlight h) {
		// Any other Highlight subtype makes this cast throw ClassCastException.
		HighlightMove hl = (HighlightMove) h;
		txtMovedElement.setText(hl.getElemId());
		txtFromElement.setText(hl.getElemIdFrom());
		txtToElement.setText(hl.getElemIdTo());

		// A fresh Tuple with the stored key is enough, since the viewer looks for the entry equal
		// to it; a key outside the six types matches no entry.
		cbMovedElement.setSelection(new StructuredSelection(new Tuple(hl.getElemIdType(), "")));
		cbFromElement.setSelection(new StructuredSelection(new Tuple(hl.getElemIdFromType(), "")));
		cbToElement.setSelection(new StructuredSelection(new Tuple(hl.getElemIdToType(), "")));

	}
}
