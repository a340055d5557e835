/*
 * Serves the table that lists the selected XML node's attributes. It decides which cell editor
 * each attribute row gets, whether the row can be edited, and how the edited value is written back
 * into the DOM node. getCellEditor picks an editor by attribute name, node name and manual kind,
 * reading the current value from the selected node. setValue creates, updates or removes the
 * attribute, and saveCellEditorValue wraps each write with an undo snapshot, marks the view dirty
 * and refreshes both viewers. Every method works on the view's currently selected node, so a node
 * must be selected.
 */
package com.briviza.fodm.manual.explorer.ui.editors.editing;

import com.briviza.fodm.manual.explorer.ui.editors.XMLEditorViewPart;
import com.briviza.fodm.manual.explorer.ui.utils.parser.model.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.w3c.dom.Node;

public class GenericTextAttributeEditingSupport extends EditingSupport {

	private final TableViewer viewer;

	private final XMLEditorViewPart view;

	public GenericTextAttributeEditingSupport(TableViewer viewer, XMLEditorViewPart view) {
		super(viewer);
		this.viewer = viewer;
		this.view = view;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {

		// Rows are Attribute descriptors; value is the node's current value, or null when the node
		// lacks the attribute, and decides whether dialog editors start in generate or clear mode.
		Attribute attr = (Attribute) element;
		
		String value = null;

		if (this.view.getSelectedNode().getAttributes() != null && this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()) != null) {
			value = this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()).getNodeValue();
		}
		
		// Checks run in order and the first match wins, so the AFM layer combo takes precedence
		// over any enumerated values the layer attribute declares.
		if (this.view.isAfmManual() && "layer".equals(attr.getName())) {
			
			ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(viewer.getTable(), SWT.READ_ONLY);
			editor.setContentProvider(new ArrayContentProvider());
			
			List<String> values = new ArrayList<String>();
			// For AFM manuals layer can only be set to 1.
			values.add("1");
			
			editor.setInput(values);
			
			if (this.view.getSelectedNode().getAttributes() != null && this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()) != null) {
				editor.setValue(this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()).getNodeValue());
			} else {
				editor.setValue(null);
			}
			return editor;
		}

		if (attr.getValues() != null && !attr.getValues().isEmpty()) {

			ComboBoxViewerCellEditor editor = new ComboBoxViewerCellEditor(viewer.getTable(), SWT.READ_ONLY);
			editor.setContentProvider(new ArrayContentProvider());
			
			List<String> values = attr.getValues();
			
			// A leading blank entry lets the user pick empty, which setValue turns into removing
			// the attribute; the index-0 check stops a second blank being added when the list
			// already starts with one.
			if (!values.get(0).equals("")) {
				values.add(0, "");
			}
			
			editor.setInput(values);

			if (this.view.getSelectedNode().getAttributes() != null && this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()) != null) {
				editor.setValue(this.view.getSelectedNode().getAttributes().getNamedItem(attr.getName()).getNodeValue());
			} else {
				editor.setValue(null);
			}

			return editor;
		}

		if (attr.getName().equals("code")) {
			return new CodeCellEditor(viewer.getTable(), this.view.getDocument(), value, this.view.getSolution().getIdentifier(), attr);
		}

		// ref is handled per element: refint gets a picker over internal references, and duref
		// gets a wizard whose combined value setValue splits.
		if (this.view.getSelectedNode().getNodeName().equals("refint") && attr.getName().equals("ref")) {
			return new RefCellEditor(viewer.getTable(), this.view.getDocument(), value);
		}
		
		if (this.view.getSelectedNode().getNodeName().equals("duref") && attr.getName().equals("ref")) {
			return new DURefCellEditor(viewer.getTable());
		}
		
		if (attr.getName().equals("lid")) {
			return new LIDCellEditor(viewer.getTable(), this.view.getDocument(), value, this.view.getSolution().getIdentifier(), this.view.getAcProgram());
		}
		
		if (attr.getName().equals("req-id")) {
			return new ReqIDCellEditor(viewer.getTable(), value, this.view.getManualID());
		}
		
		if (attr.getName().equals("dispcond-id")) {
			return new DispCondIDCellEditor(viewer.getTable(), value, this.view.getManualID());
		}
		
		// gcompanionref hrefs fall through to the plain text editor; other hrefs get an editor
		// told whether the parent is an extobject, and given the parent so it can update a
		// mime-type there.
		if (attr.getName().equals("href") && !this.view.getSelectedNode().getNodeName().equals("gcompanionref")) {
			if(this.view.getSelectedNode().getParentNode().getNodeName().equals("extobject")) {
				return new HREFCellEditor(viewer.getTable(), this.view.getSolution().getProductId(), true, this.view.getSelectedNode().getParentNode());
			}else {
				return new HREFCellEditor(viewer.getTable(), this.view.getSolution().getProductId(), false, this.view.getSelectedNode().getParentNode());
			}
			
		}
		
		// id uses the same generate/clear editor as lid.
		if (attr.getName().equals("id")) {
			return new LIDCellEditor(viewer.getTable(), this.view.getDocument(), value, this.view.getSolution().getIdentifier(), this.view.getAcProgram());
		}
		

		// Any other attribute is free text.
		return new TextCellEditor(viewer.getTable());
	}

	@Override
	protected boolean canEdit(Object element) {

		Attribute node = (Attribute) element;

		// Only four cases refuse editing: code and revdate when the selected node's parent has no
		// parent (as for the document element), product on a duref, and op-std outside military
		// manuals; every other path ends at true.
		if ("code".equals(node.getName())) {

			if (this.view.getSelectedNode().getParentNode().getParentNode() == null) {
				return false;
			}

			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}

		} else if ("product".equals(node.getName())) {
			if (this.view.getSelectedNode().getNodeName().equals("duref")) {
				return false;
			}

		} else if ("revdate".equals(node.getName())) {

			if (this.view.getSelectedNode().getParentNode().getParentNode() == null) {
				return false;
			}
			
		} else if ("lid".equals(node.getName())) {
			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}
		} else if ("req-id".equals(node.getName())) {
			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}
		} else if ("dispcond-id".equals(node.getName())) {
			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}
		} else if ("id".equals(node.getName())) {
			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}
		} else if ("op-std".equals(node.getName())) {
			if (!this.view.isMilitaryManual()) {
				return false;
			}
			
			if (this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) == null) {
				return true;
			}
		} 
			

		return true;
	}

	@Override
	protected Object getValue(Object element) {
		Attribute node = (Attribute) element;
		if (this.view.getSelectedNode().getAttributes() != null && this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()) != null) {
			return this.view.getSelectedNode().getAttributes().getNamedItem(node.getName()).getNodeValue();
		}
		// Missing attributes show as an empty string rather than null, so text editors start
		// blank.
		return "";
	}

	@Override
	protected void setValue(Object element, Object userInputValue) {
		Attribute node = (Attribute) element;
		
		// duref ref values arrive as "<ref>#<product>" and update two attributes: for "X12#M3" ref
		// becomes X12 and product becomes M3. An empty string, or a value without a second part
		// such as "X12#" (split drops the trailing empty piece), changes nothing; parts after a
		// second '#' are ignored.
		if (this.view.getSelectedNode().getNodeName().equals("duref") && node.getName().equals("ref")) {
			if (userInputValue != null) {
				
				if (String.valueOf(userInputValue).isEmpty()) {
					return;
				}
				
				// Value has the form "<ref>#<product>"
				String value = String.valueOf(userInputValue);
				String[] values = value.split("#");
				
				if (values.length < 2) {
					return;
				}
				
				Node attr = this.view.getSelectedNode().getAttributes().getNamedItem("ref");
				if (attr != null) {
					attr.setNodeValue(values[0]);
				} else {
					if (!String.valueOf(userInputValue).isEmpty()) {
						// A missing attribute is created on the node's owner document and then
						// attached to the node.
						Node newAttr = this.view.getSelectedNode().getOwnerDocument().createAttribute("ref");
						newAttr.setNodeValue(values[0]);
						this.view.getSelectedNode().getAttributes().setNamedItem(newAttr);
					}
				}
				
				attr = this.view.getSelectedNode().getAttributes().getNamedItem("product");
				if (attr != null) {
					attr.setNodeValue(values[1]);
				} else {
					if (!String.valueOf(userInputValue).isEmpty()) {
						Node newAttr = this.view.getSelectedNode().getOwnerDocument().createAttribute("product");
						newAttr.setNodeValue(values[1]);
						this.view.getSelectedNode().getAttributes().setNamedItem(newAttr);
					}
				}
			}
			
		} else {
			if (this.view.getSelectedNode().getAttributes() != null) {
				Node attr = this.view.getSelectedNode().getAttributes().getNamedItem(node.getName());
				// Non-empty input sets or creates the attribute; null or empty input, as sent by
				// the Clear buttons and the blank combo entry, removes it if present.
				if (userInputValue != null && !String.valueOf(userInputValue).isEmpty()) {
					if (attr != null) {
						attr.setNodeValue(String.valueOf(userInputValue));
					} else {
						if (!String.valueOf(userInputValue).isEmpty()) {
							Node newAttr = this.view.getSelectedNode().getOwnerDocument().createAttribute(node.getName());
							newAttr.setNodeValue(String.valueOf(userInputValue));
							this.view.getSelectedNode().getAttributes().setNamedItem(newAttr);
						}
					}
				} else {
					if (attr != null) {
						attr.setNodeValue(String.valueOf(userInputValue));
						this.view.getSelectedNode().getAttributes().removeNamedItem(attr.getNodeName());
					}
				}
			}
		}
	}

	@Override
	protected void saveCellEditorValue(CellEditor cellEditor, ViewerCell cell) {

		// TextCellEditors are saved only when changed; dialog editors store their result through
		// setValue, which resets the dirty flag, so they are saved whenever the value is valid.
		if ((!(cellEditor instanceof TextCellEditor) || cellEditor.isDirty()) && cellEditor.isValueValid()) {
			Attribute node = (Attribute) cell.getElement();
			// The undo snapshot is taken before super writes the value through setValue, so undo
			// restores the state from before the edit.
			this.view.saveStateForUndo("Set attribute '" + node.getName() + "' value");
			super.saveCellEditorValue(cellEditor, cell);
			this.view.setDirty(true);
			// Refreshes the edited row, the view's main viewer and this attribute table so all of
			// them show the changed DOM.
			this.viewer.update(cell.getElement(), null);
			this.view.getViewer().refresh();
			this.viewer.refresh();
		}

	}

}
