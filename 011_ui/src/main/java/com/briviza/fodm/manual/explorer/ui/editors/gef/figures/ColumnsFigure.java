package com.briviza.fodm.manual.explorer.ui.editors.gef.figures;

import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of the column set of the table, filled with the background colour its edit part sets.
 */
public class ColumnsFigure extends RectangleFigure {
}
