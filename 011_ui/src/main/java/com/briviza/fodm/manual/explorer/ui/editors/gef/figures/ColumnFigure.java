package com.briviza.fodm.manual.explorer.ui.editors.gef.figures;

import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of one column, or one row laid out by column, filled with the background colour its edit part sets.
 */
public class ColumnFigure extends RectangleFigure {
}
