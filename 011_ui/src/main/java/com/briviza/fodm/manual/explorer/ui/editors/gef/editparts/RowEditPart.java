/*
 * Displays one table row as a ColumnFigure, gray for a header row and blue for a data row, with
 * the row's text as tooltip. Its grid gets one equal-width column per table column, counted
 * through the row's parent, so the CellModel children from getModelChildren line up under the
 * column headings. refreshVisuals only sets the size and adds no label, so the cells alone fill
 * the row.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.figures.ColumnFigure;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.CellModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowModel;

import java.util.List;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class RowEditPart extends AbstractGraphicalEditPart {

	private static final Color HEADER_COLOR = new Color(null, 180, 180, 180);

	private static final Color DATA_COLOR = new Color(null, 100, 100, 180);

	/**
	 * General constructor based on the Superclass
	 */
	public RowEditPart() {
		super();
	}

	// Figure for a Row, laid out in one grid column per table column
	@Override
	protected IFigure createFigure() {
		final RowModel row = (RowModel) getModel();
		IFigure rectangle = new ColumnFigure();

		if (row.isHeader()) {
			rectangle.setBackgroundColor(HEADER_COLOR);
		} else {
			rectangle.setBackgroundColor(DATA_COLOR);
		}

		// The count comes from the parent table, not from this row's cells, so a row with fewer
		// cells than the table has columns leaves its trailing grid slots empty.
		int size = row.getParent().getColumnCount();

		GridLayout layout = new GridLayout(size, true);
		rectangle.setLayoutManager(layout);
		rectangle.setToolTip(new Label(row.toString()));

		return rectangle;
	}

	/**
	 * Selection feedback only, dragging disabled
	 */
	@Override
	protected void createEditPolicies() {
		// Creates new Non Resizable EditPolicy
		final NonResizableEditPolicy selectionPolicy = new NonResizableEditPolicy();
		selectionPolicy.setDragAllowed(false);
		// Adds it as SelectionFeedbackEditPolicy
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, selectionPolicy);
	}

	@Override
	protected void refreshVisuals() {
		// The width is 80 per table column, matching the fixed 80 by 25 size of each cell figure;
		// 5 columns give 400 by 25.
		final RowModel model = ((RowModel) this.getModel());
		// Set the size of the figure
		this.getFigure().setSize(
				new Dimension(model.getParent().getColumnCount() * 80, 25));
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<CellModel> getModelChildren() {
		// Returns the row's own cell list. GEF turns each entry into a CellEditPart through the
		// factory, in list order.
		RowModel node = (RowModel) this.getModel();
		return node.getCells();
	}

}
