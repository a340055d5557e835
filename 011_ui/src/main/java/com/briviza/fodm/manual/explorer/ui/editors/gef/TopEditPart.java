package com.briviza.fodm.manual.explorer.ui.editors.gef;

import com.briviza.fodm.manual.explorer.ui.editors.gef.model.DescriptionModel;
import com.briviza.fodm.manual.explorer.ui.editors.gef.model.TableModel;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

//	Main EditPart of the table (has no specific view)
public class TopEditPart extends AbstractGraphicalEditPart {

	/**
	 * Constructor basec on the superclass
	 */
	public TopEditPart() {
		super();
	}

	/**
	 * No specific policies
	 */
	@Override
	protected void createEditPolicies() {
		// Not usefull
	}

	// Figure for the Top part of the table
	@Override
	protected IFigure createFigure() {
		Figure f = new FreeformLayer();
		f.setLayoutManager(new FreeformLayout());

		f.setBorder(new MarginBorder(1));

		// Set a global grid
		GridLayout global = new GridLayout();
		global.numColumns = 1;
		global.horizontalSpacing = 40;
		global.verticalSpacing = 40;
		global.marginHeight = 20;
		global.marginWidth = 20;
		// This replaces the FreeformLayout set above, so only the grid applies. A single grid
		// column stacks the children vertically with 40 px gaps inside a 20 px margin.
		f.setLayoutManager(global);

		f.setOpaque(true);
		return f;
	}

	// Get the children depending on the model included
	@SuppressWarnings("unchecked")
	@Override
	public List<TableModel> getModelChildren() {
		DescriptionModel model = (DescriptionModel) getModel();
		List<TableModel> res = new ArrayList<TableModel>();
		// The root always has exactly one child: the table of the description.
		res.add(model.getTable());

		return res;
	}
}
