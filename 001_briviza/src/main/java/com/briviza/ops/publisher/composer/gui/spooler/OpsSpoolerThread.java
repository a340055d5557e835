/*
 * Base class for a spooler task. It holds an id, a debug flag, a done flag and any exception.
 * fireEnd marks the task done and notifies observers, passing them the exception or null.
 * Subclasses call fireEnd when their run finishes, so the scheduler can start the next task.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import java.util.Observable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class OpsSpoolerThread extends Observable implements Runnable {

	protected String		  id;
	protected boolean		  debug;
	protected boolean			done;
	protected Log			  logger	= LogFactory.getLog(OpsSpoolerThread.class);
	protected Exception		  exception	= null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	protected OpsSpoolerThread(String id, boolean debug) {
		this.debug = debug;
		this.id = id;
	}

	public Exception getException() {
		return exception;
	}

	protected void fireEnd() {
		done = true;
		setChanged();
		notifyObservers(exception);
	}

	protected boolean isDebug() {
		return debug;
	}

	public boolean isDone() {
		return done;
	}

}
