package com.briviza.fodm.manual.explorer.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;

/**
 * SWT CLabel that puts the ellipsis of a text too long for the label at the left (SWT.LEFT) or
 * right (SWT.RIGHT) end instead of the middle (any other value, the default).
 */
public class CLabel extends org.eclipse.swt.custom.CLabel {

	private static final String ELLIPSIS = "...";

	private int ellipsisAlignment = SWT.CENTER;

	public CLabel(Composite parent, int style) {
		super(parent, style);
	}

	public void setEllipsisAlignment(int ellipsisAlignment) {
		this.ellipsisAlignment = ellipsisAlignment;
		redraw();
	}

	@Override
	protected String shortenText(GC gc, String t, int width) {
		if (t == null || (ellipsisAlignment != SWT.LEFT && ellipsisAlignment != SWT.RIGHT)) {
			return super.shortenText(gc, t, width);
		}
		int available = width - gc.textExtent(ELLIPSIS).x;
		int length = t.length();
		while (length > 0) {
			String part = ellipsisAlignment == SWT.RIGHT ? t.substring(0, length) : t.substring(t.length() - length);
			if (gc.textExtent(part).x <= available) {
				return ellipsisAlignment == SWT.RIGHT ? part + ELLIPSIS : ELLIPSIS + part;
			}
			length--;
		}
		return ELLIPSIS;
	}
}
