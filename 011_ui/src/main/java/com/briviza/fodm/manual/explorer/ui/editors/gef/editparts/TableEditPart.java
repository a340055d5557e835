package com.briviza.fodm.manual.explorer.ui.editors.gef.editparts;

import com.briviza.fodm.manual.explorer.ui.editors.gef.figures.TableFigure;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.swt.graphics.Color;

public class TableEditPart extends AbstractGraphicalEditPart {

	private static final Color COLOR = new Color(null, 200, 200, 200);

	private Label label;

	/**
	 * Constructor based on the superclass
	 */
	public TableEditPart() {
		super();
	}

	// Create the Table figure, its children stacked vertically
	@Override
	protected IFigure createFigure() {
		TableModel table = (TableModel) getModel();
		Figure rectangle = new TableFigure();
		rectangle.setBackgroundColor(COLOR);

		// false means vertical, so the children are stacked top to bottom with the 10 px spacing
		// set below.
		ToolbarLayout layout = new ToolbarLayout(false);
		rectangle.setLayoutManager(layout);

		rectangle.setToolTip(new Label(table.toString()));

		layout.setSpacing(10);
		// The label starts as "Table " plus the title. refreshVisuals replaces it with the bare
		// title whenever the title is non-null.
		label = new Label("Table " + table.getTitle());
		label.setTextAlignment(PositionConstants.CENTER);
		return rectangle;
	}

	/**
	 * Methode to get all children : Columns, headers and rows
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Object> getModelChildren() {
		TableModel model = (TableModel) getModel();
		ArrayList<Object> res = new ArrayList<Object>();
		// This order fixes the vertical order on screen: columns, then headers, then rows. The
		// factory must map each of these three model types.
		res.add(model.getColumns());
		res.add(model.getHeaders());
		res.add(model.getRows());
		return res;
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
		final TableModel model = (TableModel) this.getModel();
		// Set the size of the figure
		this.getFigure().setSize(
				new Dimension((model.getColumnCount() + 1) * 80, model
						.getRowCount() * 25));

		// A null title keeps the text set in createFigure.
		if (model.getTitle() != null) {
			label.setText(model.getTitle());
		}

		// No insets for the label
		label.setBounds(getFigure().getBounds().crop(IFigure.NO_INSETS));
		// Add it to the figure
		this.getFigure().add(label);
	}
}
