package com.briviza.fodm.manual.explorer.ui.editors.gef.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of one cell. A selected cell is outlined with a thicker blue line.
 */
public class CellFigure extends RectangleFigure {

	public void setSelected(boolean selected) {
		setForegroundColor(selected ? ColorConstants.blue : ColorConstants.black);
		setLineWidth(selected ? 3 : 1);
		repaint();
	}
}
