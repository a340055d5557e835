/*
 * Lets the user describe a rename highlight: the renamed element's id and type, plus its old code
 * and old title. The constructor builds the form with FormLayout and fills the single type combo
 * with six fixed keys, with psl preselected. bindFromScreen packs the four values into a new
 * HighlightRename. bindToScreen first fetches the product element and manual services from the
 * OSGi bundle context and keeps them, together with the currently selected element id, in fields.
 * It then fills the fields and selects the combo entry whose key equals the stored type.
 */
package com.briviza.fodm.manual.explorer.ui.dialogs.panels;

import com.briviza.fodm.domain.manual.PSL;
import com.briviza.fodm.domain.revision.Highlight;
import com.briviza.fodm.domain.revision.HighlightRename;
import com.briviza.fodm.manual.explorer.ui.ManualExplorerUIActivator;
import com.briviza.fodm.services.manual.IManualService;
import com.briviza.fodm.services.manual.IProductElementService;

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
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Rename panel.
 * 
 * 
 */
public class RenamePanel extends Composite implements IRevisionPanel {

	private Text txtRenamedElement;
	private Text txtOldCode;
	private Text txtOldTitle;
	private ComboViewer cbRenamedElement;
	/**
	 * Set from the manual service on each bindToScreen call; until the first call it is null.
	 */
	private String selectedElementId;
	/**
	 * Both service fields are looked up again on every bindToScreen call, replacing the previous
	 * references.
	 */
	private IProductElementService productElementService;
	private IManualService manualService;

	/**
	 * Create the composite.
	 * 
	 * @param parent
	 * @param style
	 */
	public RenamePanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		final Label lblRenamedElement = new Label(this, SWT.NONE);
		FormData fd_lblRenamedElement = new FormData();
		lblRenamedElement.setLayoutData(fd_lblRenamedElement);
		lblRenamedElement.setText("Renamed element");

		// -- txt
		txtRenamedElement = new Text(this, SWT.BORDER);
		// Unlike the move panel, the label follows the text: its top is the text's top plus 3 px,
		// and it ends 8 px before the text, which starts 114 px from the left.
		fd_lblRenamedElement.top = new FormAttachment(txtRenamedElement, 3, SWT.TOP);
		fd_lblRenamedElement.right = new FormAttachment(txtRenamedElement, -8);
		FormData fd_txtRenamedElement = new FormData();
		// The text at 12 px, the 'of type' label at 15 px and the combo at 11 px are fixed offsets
		// from the panel top that put the three on one row.
		fd_txtRenamedElement.top = new FormAttachment(0, 12);
		fd_txtRenamedElement.left = new FormAttachment(0, 114);
		txtRenamedElement.setLayoutData(fd_txtRenamedElement);

		// -- of type
		Label lblOfType = new Label(this, SWT.NONE);
		fd_txtRenamedElement.right = new FormAttachment(lblOfType, -6);
		lblOfType.setText("of type");

		FormData fd_lblOfType = new FormData();
		fd_lblOfType.top = new FormAttachment(0, 15);
		fd_lblOfType.left = new FormAttachment(0, 273);
		lblOfType.setLayoutData(fd_lblOfType);

		// -- cb
		cbRenamedElement = new ComboViewer(this, SWT.READ_ONLY);
		Combo cbType = cbRenamedElement.getCombo();
		FormData fd_cbType = new FormData();
		fd_cbType.top = new FormAttachment(0, 11);
		// Left 6 px and right 130 px past the label's right edge give a combo 124 px wide.
		fd_cbType.right = new FormAttachment(lblOfType, 130, SWT.RIGHT);
		fd_cbType.left = new FormAttachment(lblOfType, 6);
		cbType.setLayoutData(fd_cbType);

		// oldcode
		final Label lblOldCode = new Label(this, SWT.NONE);
		lblOldCode.setText("oldcode");
		FormData fd_lblOldCode = new FormData();
		// Right-aligned with the first caption, so the captions of all three rows end at the same
		// x position.
		fd_lblOldCode.right = new FormAttachment(lblRenamedElement, 0, SWT.RIGHT);
		lblOldCode.setLayoutData(fd_lblOldCode);

		// -- txt
		txtOldCode = new Text(this, SWT.BORDER);
		fd_lblOldCode.top = new FormAttachment(txtOldCode, 3, SWT.TOP);
		FormData fd_txtOldCode = new FormData();
		// Sits 9 px below the renamed-element field, and the old-title field sits 9 px below this
		// one; both stop 183 px short of the panel's right edge.
		fd_txtOldCode.top = new FormAttachment(txtRenamedElement, 9);
		fd_txtOldCode.right = new FormAttachment(100, -183);
		fd_txtOldCode.left = new FormAttachment(0, 114);
		txtOldCode.setLayoutData(fd_txtOldCode);

		// oldtitle
		final Label lblOldTitle = new Label(this, SWT.NONE);
		lblOldTitle.setText("oldtitle");
		FormData fd_lblOldTitle = new FormData();
		fd_lblOldTitle.right = new FormAttachment(lblRenamedElement, 0, SWT.RIGHT);
		lblOldTitle.setLayoutData(fd_lblOldTitle);

		// -- txt
		txtOldTitle = new Text(this, SWT.BORDER);
		fd_lblOldTitle.top = new FormAttachment(txtOldTitle, 3, SWT.TOP);

		FormData fd_txtOldTitle = new FormData();
		fd_txtOldTitle.top = new FormAttachment(txtOldCode, 9);
		fd_txtOldTitle.right = new FormAttachment(100, -183);
		fd_txtOldTitle.left = new FormAttachment(0, 114);
		txtOldTitle.setLayoutData(fd_txtOldTitle);

		// types

		List<Tuple> types = new ArrayList<RenamePanel.Tuple>();
		Tuple def = new Tuple("psl", "psl");
		types.add(def);
		types.add(new Tuple("group", "group"));
		types.add(new Tuple("du-inv", "du-inv"));
		types.add(new Tuple("du-sol", "du-sol"));
		types.add(new Tuple("anchor", "anchor"));
		types.add(new Tuple("product", "product"));

		cbRenamedElement.setContentProvider(new ArrayContentProvider());

		LabelProvider lblProvider = new LabelProvider() {

			@Override
			public String getText(Object element) {
				return ((Tuple) element).getLabel();
			}
		};
		cbRenamedElement.setLabelProvider(lblProvider);

		cbRenamedElement.setInput(types);

		// With psl preselected, bindFromScreen finds a selection even if the combo is never
		// touched.
		cbRenamedElement.setSelection(new StructuredSelection(def));

	}

	public Text getText() {
		return txtRenamedElement;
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
				// Comparing keys only lets bindToScreen select an entry with a Tuple whose label
				// is empty; hashCode hashes just the key to match.
				return key.equals(((Tuple) obj).getKey());
			}
			return false;
		}

		@Override
		public int hashCode() {
			int result = 17;
			result = 31 * result + (key == null ? 0 : key.hashCode());
			return result;
		}
	}

	/**
	 * Save content into bean.
	 * 
	 * @return bean
	 */
	public Highlight bindFromScreen() {
		HighlightRename hl = new HighlightRename();
		hl.setElemId(txtRenamedElement.getText());
		// The first element of the combo's selection is a Tuple, and its key becomes the type, for
		// example du-inv.
		hl.setElemIdType(((Tuple) ((StructuredSelection) cbRenamedElement.getSelection()).getFirstElement()).getKey());
		hl.setOldCode(txtOldCode.getText());
		hl.setOldTitle(txtOldTitle.getText());

		return hl;
	}

	/**
	 * Bind bean content on screen.
	 * 
	 * @param h
	 */
	public void bindToScreen(Highlight h) {
		// Use OSGi services to get the product element and manual services

		BundleContext context = ManualExplorerUIActivator.getDefault().getBundle().getBundleContext();

		// The activator's bundle context gives access to the service registry. Each call fetches
		// the registered IProductElementService and IManualService and keeps them in fields.
		ServiceReference<IProductElementService> productElementServiceReference = context
				.getServiceReference(IProductElementService.class);
		productElementService = context.getService(productElementServiceReference);

		ServiceReference<IManualService> manualServiceReference = context.getServiceReference(IManualService.class);
		manualService = context.getService(manualServiceReference);

		// The manual service's current selection is stored, and the next line looks up its PSL.
		selectedElementId = manualService.getSelectedElementId();
		// The PSL of the currently selected element.
		PSL psl = productElementService.getPSL(selectedElementId);

		// Any other Highlight subtype makes this cast throw ClassCastException.
		HighlightRename hl = (HighlightRename) h;
		txtRenamedElement.setText(hl.getElemId());

		// The stored old code is always shown so that saving again keeps it. When it is null,
		// the field keeps whatever it held.
		if (hl.getOldCode() != null)
			txtOldCode.setText(hl.getOldCode());

		// The old title follows the same rule.
		if (hl.getOldTitle() != null)
			txtOldTitle.setText(hl.getOldTitle());

		// A fresh Tuple carrying only the stored key is enough, since the viewer looks for the
		// list entry equal to it.
		cbRenamedElement.setSelection(new StructuredSelection(new Tuple(hl.getElemIdType(), "")));
	}
}
