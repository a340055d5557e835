package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.figures.CellFigure;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.CellModel;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

//Cell can be the header or a data of the table
public class CellEditPart extends AbstractGraphicalEditPart {

	private static final Color HEADER_COLOR = new Color(null, 200, 200, 200);
	private static final Color DATA_COLOR = new Color(null, 140, 140, 220);

	/**
	 * General constructor based on the Superclass
	 */
	public CellEditPart() {
		super();
	}

	// Create a cell figure (with a tooltip)
	@Override
	protected IFigure createFigure() {
		CellModel node = (CellModel) getModel();
		IFigure figure = new CellFigure();

		if (node.isHeader()) {
			// Header cells are light grey and data cells blue-grey. The rows set, the row and the
			// cell each use a lighter shade of the same header/data pair.
			figure.setBackgroundColor(HEADER_COLOR);
		} else {
			figure.setBackgroundColor(DATA_COLOR);
		}
		// Set the tooltip
		figure.setToolTip(new Label(node.toString()));
		return figure;
	}

	/**
	 * Selection feedback only, dragging disabled
	 */
	@Override
	protected void createEditPolicies() {
		// Creates new Non Resizable EditPolicy
		final NonResizableEditPolicy selectionPolicy = new NonResizableEditPolicy();
		// Selection shows feedback, but the cell cannot be dragged or resized.
		selectionPolicy.setDragAllowed(false);
		// Adds it as SelectionFeedbackEditPolicy
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, selectionPolicy);
	}

	@Override
	protected void refreshVisuals() {
		final CellModel model = (CellModel) this.getModel();
		// Set the size of the figure
		this.getFigure().setSize(new Dimension(80,25));
		// Create a label
		final Label label = new Label("");
		label.setTextAlignment(PositionConstants.CENTER);
		// No insets for the label
		label.setBounds(getFigure().getBounds().crop(IFigure.NO_INSETS));
		// Add it to the figure
		this.getFigure().add(label);
	}

	@Override
	protected void fireSelectionChanged() {
		final CellFigure figure = (CellFigure) this.getFigure();
		// Both primary and secondary selection mark the figure selected; only SELECTED_NONE clears
		// it. The figure is updated before listeners are notified.
		figure.setSelected(this.getSelected() != EditPart.SELECTED_NONE);
		super.fireSelectionChanged();
	}

}
