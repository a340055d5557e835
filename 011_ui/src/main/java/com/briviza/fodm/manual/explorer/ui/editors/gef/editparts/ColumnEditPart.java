/*
 * Shows one table column as a green ColumnFigure, with the model's text as tooltip and a centered
 * label holding the column name. createFigure builds the label but does not attach it.
 * refreshVisuals then sizes the figure, fills in the label and adds it as a child.
 */
package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.figures.ColumnFigure;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.ColumnModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class ColumnEditPart extends AbstractGraphicalEditPart {

	private static final Color COLOR = new Color(null, 20, 200, 20);

	/**
	 * Created in createFigure and used in refreshVisuals. refreshVisuals calls getFigure first,
	 * which creates the figure on first use, so the label already exists when its text is set.
	 */
	private Label label;

	/**
	 * General constructor based on the Superclass
	 */
	public ColumnEditPart() {
		super();
	}

	// Figure for a Column, with its name label
	@Override
	protected IFigure createFigure() {
		ColumnModel node = (ColumnModel) getModel();
		IFigure rectangle = new ColumnFigure();
		rectangle.setBackgroundColor(COLOR);
		rectangle.setToolTip(new Label(node.toString()));
		label = new Label(node.getName());
		label.setTextAlignment(PositionConstants.CENTER);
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
		final ColumnModel model = (ColumnModel) this.getModel();
		// Set the size of the figure
		this.getFigure().setSize(new Dimension(ColumnModel.WIDTH, 25));

		// The name is read from the model again on each refresh, so a renamed column shows its new
		// name here, while the tooltip keeps the text set when the figure was created.
		this.label.setText(model.getName());
		// The label takes the figure's own bounds, so it spans the whole ColumnModel.WIDTH by 25
		// area and its centered text sits in the middle of the column.
		this.label.setBounds(getFigure().getBounds().crop(IFigure.NO_INSETS));
		this.getFigure().add(this.label);

	}
}
