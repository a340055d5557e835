package com.briviza.ang.windows;

import com.briviza.ang.factory.ANGFactory;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a window within the boundaries of the top window, the top area, or the screen.
 * 
 */
public class WindowController extends ComponentAdapter {

	/**
	 * Controlled window.
	 */
	private final Window window;

	/**
	 * Constructor.
	 * 
	 * @param aWindow
	 *            A specified Window.
	 */
	public WindowController(Window aWindow) {
		// The window is stored without a null check, and the first event then fails on getBounds.
		this.window = aWindow;
	}

	/**
	 * Move, resize and show all run the same check, so the window is clamped whichever way it ends
	 * up outside the area.
	 */
	@Override
	public void componentMoved(ComponentEvent evt) {
		// setBounds inside the check fires new move and resize events that come back here. The
		// guard before setBounds ends the cycle once the bounds stop changing.
		relocationIfNecessary();
	}

	@Override
	public void componentResized(ComponentEvent evt) {
		relocationIfNecessary();
	}

	@Override
	public void componentShown(ComponentEvent evt) {
		relocationIfNecessary();
	}

	/**
	 * If this window is located outside the frame window, then it relocates it within the boundaries of the frame (or
	 * the desktop if none).
	 */
	private void relocationIfNecessary() {

		// With no top window or top area, the default area starts at 0,0 and has the size that
		// Toolkit reports for the screen.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int top_area_x = 0;
		int top_area_y = 0;
		int top_area_width = dim.width;
		int top_area_height = dim.height;

		// The top window wins over the top area, but only while it is visible. getLocationOnScreen
		// needs a window that is showing on screen.
		if (ANGFactory.getTopWindow() != null && ANGFactory.getTopWindow().isVisible()) {
			// Top window of the application.
			top_area_x = (int) ANGFactory.getTopWindow().getLocationOnScreen().getX();
			top_area_y = (int) ANGFactory.getTopWindow().getLocationOnScreen().getY();
			top_area_width = ANGFactory.getTopWindow().getWidth();
			top_area_height = ANGFactory.getTopWindow().getHeight();
		} else if (ANGFactory.getTopArea() != null) {
			// Top area of the application.
			Rectangle tmp = ANGFactory.getTopArea();
			// The top area is used only when the top window is absent or hidden.
			top_area_x = tmp.x;
			top_area_y = tmp.y;
			top_area_width = tmp.width;
			top_area_height = tmp.height;
		}

		// The bounds are read once, so every check below compares against the position before any
		// change.
		Rectangle window_bounds = window.getBounds();
		Dimension minimumSize = window.getMinimumSize();
		// minimum size with/height require a minimum "width/height - 1"
		if (minimumSize.getWidth() > top_area_width) {
			minimumSize.setSize(top_area_width - 1, minimumSize.getHeight());
			// The Dimension from getMinimumSize is changed and then written back with
			// setMinimumSize.
			window.setMinimumSize(minimumSize);
		}
		if (minimumSize.getHeight() > top_area_height) {
			minimumSize.setSize(minimumSize.getWidth(), top_area_height - 1);
			window.setMinimumSize(minimumSize);
		}

		Rectangle target_bounds = new Rectangle(window_bounds);
		// The left and top edges move to one pixel before the area start. Example: area x 100
		// gives target x 99.
		if (window_bounds.x < top_area_x) {
			target_bounds.x = top_area_x - 1;
		}
		if (window_bounds.y < top_area_y) {
			target_bounds.y = top_area_y - 1;
		}
		// This runs after the left check and overrides it when the window is wider than the area.
		// Example: area x 100, width 800 and window x 50, width 1000 give x = 900 - 1000 = -100.
		// The original width is used, not the shrunk one.
		if (window_bounds.x + window_bounds.width > top_area_x + top_area_width) {
			target_bounds.x = top_area_x + top_area_width - window_bounds.width;
		}
		// The bottom test allows one pixel of overhang. Example: area y 0, height 600 and window y
		// 100, height 501 give 600, which is not over 600, so the window stays.
		if (window_bounds.y + window_bounds.height - 1 > top_area_y + top_area_height) {
			target_bounds.y = top_area_y + top_area_height - window_bounds.height;
		}

		// If the size of the window is larger than the area where the window must be drawn, the window must be resized
		// (the resulting size just below the area's size)
		if (window_bounds.width > top_area_width) {
			target_bounds.width = top_area_width - 1;
		}
		if (window_bounds.height > top_area_height) {
			target_bounds.height = top_area_height - 1;
		}

		// This check skips setBounds when nothing changed. Without it, the events fired by
		// setBounds would loop.
		if (!window_bounds.equals(target_bounds)) {
			window.setBounds(target_bounds);
		}
	}
}
