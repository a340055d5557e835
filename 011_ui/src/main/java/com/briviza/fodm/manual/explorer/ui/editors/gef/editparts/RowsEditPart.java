package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.RowsModel;

import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class RowsEditPart extends AbstractGraphicalEditPart {

	private static final Color HEADER_COLOR = new Color(null, 160, 160, 160);

	private static final Color DATA_COLOR = new Color(null, 80, 80, 180);

	/**
	 * Constructor based of the superclass
	 */
	public RowsEditPart() {
		super();
	}

	// Create a Set of Rows (set of all header or all data rows)
	@Override
	protected IFigure createFigure() {
		final RowsModel model = (RowsModel) this.getModel();
		Figure rectangle = new RectangleFigure();

		if (model.isHeader()) {
			rectangle.setBackgroundColor(HEADER_COLOR);
		} else {
			rectangle.setBackgroundColor(DATA_COLOR);
		}

		// A single grid column stacks the rows vertically.
		GridLayout layout = new GridLayout(1, false);
		rectangle.setLayoutManager(layout);
		rectangle.setToolTip(new Label(model.toString()));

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

	// Get the set of children
	@SuppressWarnings("unchecked")
	@Override
	public List<RowModel> getModelChildren() {
		final RowsModel model = (RowsModel) this.getModel();
		return model.getRows();
	}

	@Override
	protected void refreshVisuals() {
		final RowsModel model = (RowsModel) this.getModel();
		// Set the size of the figure
		this.getFigure().setSize(
				new Dimension(
						(model.getParent()
								.getColumnCount() + 1) * 80, model.getRows()
								.size() * 25));
		// Create a label
		String lbl = "";

		// The same header flag chooses both the background colour and the label text.
		if (model.isHeader()) {
			lbl = "Header";
		} else {
			lbl = "Body";
		}
		final Label label = new Label(lbl);
		label.setTextAlignment(PositionConstants.CENTER);
		// No insets for the label
		label.setBounds(getFigure().getBounds().crop(IFigure.NO_INSETS));
		// Add it to the figure
		this.getFigure().add(label);

	}

}
