package com.briviza.ang.windows;

import com.briviza.ang.factory.ANGFactory;

import java.awt.Color;
import java.awt.Window;

import javax.swing.RootPaneContainer;
import javax.swing.plaf.ColorUIResource;

/**
 * Helper that keeps the windows of the application within the top window or the top area of the application.
 * 
 */
public final class ToolkitUtils {

	/**
	 * Classic dark blue colour.
	 */
	protected static final ColorUIResource DARK_BLUE_CLASSIC = new ColorUIResource(Color.decode("#333367"));

	/**
	 * Utility classes should not have a public or default constructor.
	 */
	private ToolkitUtils() {
	}

	/**
	 * Attaches a {@link WindowController} to a specified window.
	 * <ul>
	 * <li>It has no effect when top area managing is not activated.</li>
	 * <li>It has no effect on the top window itself.</li>
	 * <li>It has no effect when the window is not a {@link RootPaneContainer}.</li>
	 * </ul>
	 * 
	 * @param window
	 *            A specified window.
	 */
	public static void encapsulateWindow(Window window) {
		// Every call adds another controller, so a window passed twice gets two listeners. Callers
		// should attach once per window. The window itself must not be null, because equals is
		// called on it. A null top window still lets the controller be attached.
		if (ANGFactory.isActivateTopAreaManaging() && !window.equals(ANGFactory.getTopWindow())
				&& window instanceof RootPaneContainer) {
			// The controller only reacts to later move, resize and show events. It does not
			// reposition the window at attach time.
			window.addComponentListener(new WindowController(window));
		}
	}
}
