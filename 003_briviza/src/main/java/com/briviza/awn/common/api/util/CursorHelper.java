package com.briviza.awn.common.api.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.exception.GraphicalResourceException;
import com.briviza.awn.common.api.resource.GraphicalResourceManager;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;

import org.apache.log4j.Logger;

/**
 * Helper to manage Cursor in GUI. Manage Hour Glass, Mixed Cursor, restore current cursor.<br/>
 * 
 */
public class CursorHelper {

	/**
	 * NORMAL holds null, which makes a component use its parent's cursor. MIXED is taken once, at
	 * enum initialization, so if image loading failed then it stays null for good.
	 */
	public enum CursorType {
		WAIT(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)), MIXED(getMixedCursor()), NORMAL(null);

		private final Cursor cursor;

		private CursorType(Cursor cursor) {
			this.cursor = cursor;
		}

		public Cursor getCursor() {
			return this.cursor;
		}
	};

	/**
	 * Logger for this class.
	 */
	private static final Logger LOG = Logger.getLogger(CursorHelper.class);

	/**
	 * Path of the mixed cursor image (hour glass + pointer arrow).
	 */
	private static final String MIXED_CURSOR = "graphics/awn/cic-mixed-cursor.gif";

	/**
	 * Mixed cursor containing both wait cursor and normal pointer cursor.<br/>
	 */
	private static Cursor mixedCursor;

	/**
	 * Component on which we will manage the cursor.
	 */
	private final Component component;

	/**
	 * Number of tasks being executed.
	 */
	private int taskList;

	/**
	 * Constructor with the component on which we will manage the cursor.
	 * 
	 * @param aComponent
	 *            the component on which we manage the cursor
	 */
	public CursorHelper(final Component aComponent) {
		super();

		// Rejected here so the Runnables queued later never dereference a null component.
		if (aComponent == null) {
			throw new NullPointerException();
		}

		this.component = aComponent;
		this.taskList = 0;
	}

	/**
	 * getMixedCursor.
	 * 
	 * @return a Mixed Cursor
	 */
	public static Cursor getMixedCursor() {

		// Stays null when creation failed, and each later call retries the creation.
		if (mixedCursor == null) {
			createMixedCursor();
		}

		return mixedCursor;
	}

	/**
	 * Set the cursor of the given component, nothing is done if the component is null.
	 * 
	 * @param aComponent
	 *            the component
	 * @param aCursorType
	 *            the cursor type to set
	 */
	public static void setCursor(final Component aComponent, final CursorType aCursorType) {
		if (aComponent != null) {
			// aCursorType must not be null, since run() dereferences it.
			SwingUtils.invokeLaterInEdtOrNot(new Runnable() {
				@Override
				public void run() {
					aComponent.setCursor(aCursorType.getCursor());
				}
			}, false);
		}
	}

	/**
	 * createMixedCursor, Create the Mixed Cursor.
	 */
	private static void createMixedCursor() {

		Toolkit tk = Toolkit.getDefaultToolkit();

		try {
			// The point (5, 2) is the hotspot pixel within the image. Any failure is only logged,
			// leaving mixedCursor unchanged.
			mixedCursor = tk.createCustomCursor(GraphicalResourceManager.getImage(MIXED_CURSOR), new Point(5, 2), "MixedCursor");
		} catch (HeadlessException e) {
			LOG.error(new LogMessage(AWNLogEventConstants.LOG_77, AWNMessageInfoRetriever.getInstance(), new Object[] { e }));
		} catch (IndexOutOfBoundsException e) {
			LOG.error(new LogMessage(AWNLogEventConstants.LOG_78, AWNMessageInfoRetriever.getInstance(), new Object[] { e }));
		} catch (GraphicalResourceException e) {
			LOG.error(new LogMessage(AWNLogEventConstants.LOG_79, AWNMessageInfoRetriever.getInstance(), new Object[] { e }));
		}
	}

	/**
	 * addTask. Use in association with the method endTask.<br/>
	 * This permits to need to have only this method to change the cursor for an object wide task (not only a single method).
	 */
	public synchronized void addTask() {
		// The counter lets overlapping tasks share one cursor; MIXED is set again on every call.
		this.taskList++;
		setCursor(CursorType.MIXED);
	}

	/**
	 * endTask. Use in association with the method addTask.<br/>
	 * This permits to need to have only this method to change the cursor for an object wide task (not only a single method).
	 * 
	 * This method restore the cursor to the previous state in case of no task are on running.
	 */
	public synchronized void endTask() {
		// Extra endTask calls at zero are ignored. NORMAL is restored only by the last one: two
		// addTask calls then one endTask leaves MIXED.
		if (this.taskList > 0) {
			this.taskList--;

			if (this.taskList == 0) {
				setCursor(CursorType.NORMAL);
			}
		}
	}

	/**
	 * Set the cursor of the managed component.
	 * 
	 * @param aCursorType
	 *            the cursor type to set
	 */
	public void setCursor(final CursorType aCursorType) {
		SwingUtils.invokeLaterInEdtOrNot(new Runnable() {
			@Override
			public void run() {
				component.setCursor(aCursorType.getCursor());
			}
		}, false);
	}

}
