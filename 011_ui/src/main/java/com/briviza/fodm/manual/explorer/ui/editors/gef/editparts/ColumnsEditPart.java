/*
 * Draws the strip of column headings as a darker green ColumnsFigure. Its grid has one column per
 * ColumnModel, so GEF places each column's edit part side by side. getModelChildren gives GEF the
 * model's column list, and refreshVisuals sizes the strip to match that list and adds a centered
 * "Columns" label.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.figures.ColumnsFigure;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnsModel;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class ColumnsEditPart extends AbstractGraphicalEditPart {

	private static final Color COLOR = new Color(null, 20, 160, 20);

	/**
	 * Constructor
	 */
	public ColumnsEditPart() {
		super();
	}

	@Override
	protected IFigure createFigure() {
		ColumnsModel node = (ColumnsModel) this.getModel();
		Figure rectangle = new ColumnsFigure();
		rectangle.setBackgroundColor(COLOR);
		// The column count is read once, when the figure is created. With 3 columns the three
		// children fill one grid row, and any column added later wraps onto a further row. The
		// false argument lets each grid column keep its own width.
		GridLayout layout = new GridLayout(node.getColumns().size(),
				false);
		rectangle.setLayoutManager(layout);
		rectangle.setToolTip(new Label(node.toString()));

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

	@SuppressWarnings("unchecked")
	@Override
	public List<ColumnModel> getModelChildren() {
		final ColumnsModel model = (ColumnsModel) this.getModel();
		// Returns the model's own list. GEF makes one ColumnEditPart per entry through the
		// factory, in list order, which is also the left-to-right order in the grid.
		return model.getColumns();
	}

	@Override
	protected void refreshVisuals() {
		// The width is the column count times ColumnModel.WIDTH, so 4 columns give 4 * WIDTH by
		// 25, one slot per child ColumnEditPart.
		final ColumnsModel model = (ColumnsModel) this.getModel();
		// Set the size of the figure
		this.getFigure().setSize(
				new Dimension(model.getColumns().size() * ColumnModel.WIDTH, 25));
		// Create a label
		final Label label = new Label("Columns");
		label.setTextAlignment(PositionConstants.CENTER);
		// No insets for the label
		label.setBounds(getFigure().getBounds().crop(IFigure.NO_INSETS));
		// Add it to the figure
		this.getFigure().add(label);

	}

}
