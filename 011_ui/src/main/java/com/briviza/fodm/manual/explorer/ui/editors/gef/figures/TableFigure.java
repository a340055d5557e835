package com.briviza.fodm.manual.explorer.ui.editors.gef.figures;

import org.eclipse.draw2d.RectangleFigure;

/**
 * Figure of the whole table: columns, headers and rows stacked, filled with the background colour its edit part sets.
 */
public class TableFigure extends RectangleFigure {
}
