package com.briviza.fodm.manual.explorer.ui.editors.gef;

import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.CellEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.ColumnEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.ColumnsEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.RowEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.RowsEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.editparts.TableEditPart;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.CellModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnsModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.DescriptionModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowsModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

// Create an instance of Figure depending on the Model
public class GraphicalPartFactory implements EditPartFactory {

	/**
	 * General constructor
	 */
	public GraphicalPartFactory() {
		super();
	}

	/**
	 * Create an EditPart given a context (or parent) EditPart and the new EditPart model
	 * 
	 * @param context
	 *            the parent EditPart. Since it is the root of the table, this
	 *            parameter is unused
	 * @param model
	 *            the model of the object containing all data
	 * @return this function creates and returns the EditPart. Model is set
	 */
	public EditPart createEditPart(EditPart context, Object model) {
		// Creates the object depending on model type
		AbstractGraphicalEditPart part = null;
		// The first matching instanceof wins, so if one model class ever extends another, the
		// subclass check must come before its superclass.
		if (model instanceof DescriptionModel) { // Main object of the table
			// The description model is the root. Its part shows nothing of its own and has exactly
			// one child, the table.
			part = new TopEditPart();
		} else if (model instanceof TableModel) { // Table
			part = new TableEditPart();
		} else if (model instanceof ColumnsModel) { // Set of Columns
			part = new ColumnsEditPart();
		} else if (model instanceof RowsModel) { // Set of Rows (0 or 1 Header -
													// 0 to n Data)
			part = new RowsEditPart();
		} else if (model instanceof ColumnModel) { // Column
			part = new ColumnEditPart();
		} else if (model instanceof RowModel) { // Row
			part = new RowEditPart();
		} else if (model instanceof CellModel) { // Cell
			part = new CellEditPart();
		}
		// If model is properly set
		if (part != null) {
			// Part model is set to get part data
			part.setModel(model);
		}

		// Any model type not listed above leaves part null, so null is returned and no model is
		// set.
		return part;
	}

}
