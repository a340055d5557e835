/*
 * Queues spooler tasks and runs at most Constants.THREAD_MAX of them at a time, each on a new
 * Thread. addRunnable records a task by id and pushes it onto a stack, so pending tasks start
 * last-in first-out. start launches the first batch, and each time a task reports done through
 * update, the next pending task is started. Observers are notified on every change to a task.
 */
package com.briviza.ops.publisher.composer.gui.spooler;

import com.briviza.ops.publisher.resources.Constants;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;

public class OpsSpoolerScheduler extends Observable implements Observer, Runnable {

	static OpsSpoolerScheduler instance = null;

	/**
	 * Holds every added task in insertion order, keyed by id. A second task with the same id
	 * replaces the first one here, but both stay on the stack.
	 */
	private Map<String, OpsSpoolerThread> threads = new LinkedHashMap<String, OpsSpoolerThread>();

	private Stack<OpsSpoolerThread> produceThreads = new Stack<OpsSpoolerThread>();

	private Set<OpsSpoolerThread> finishedThreads = new LinkedHashSet<OpsSpoolerThread>();

	private int max = Constants.THREAD_MAX;

	public static OpsSpoolerScheduler getInstance() {
		if (instance == null) {
			instance = new OpsSpoolerScheduler();
		}
		return instance;
	}

	public void addRunnable(OpsSpoolerThread thread) {
		setChanged();
		notifyObservers(thread);
		threads.put(thread.getId(), thread);
		produceThreads.add(thread);
		thread.addObserver(this);
	}

	public Map<String, OpsSpoolerThread> getThreads() {
		return threads;
	}

	/**
	 * True when the number of finished tasks equals the number of tasks in the map; with no tasks
	 * it is true.
	 */
	boolean isDone() {
		return finishedThreads.size() == threads.size();
	}

	public synchronized void start() throws Exception {
		for (int i = 0; i < max; i++) {
			if (produceThreads.size() != 0) {
				Runnable r = (Runnable) produceThreads.pop();
				new Thread(r).start();
			}

		}
	}

	public void update(Observable o, Object arg) {
		OpsSpoolerThread t = (OpsSpoolerThread) o;
		if (t.isDone()) {
			synchronized (this) {
				finishedThreads.add(t);
				if (!produceThreads.isEmpty()) {
					OpsSpoolerThread w = produceThreads.pop();
					new Thread(w).start();
				}
			}

		}
		setChanged();
		notifyObservers();
		// on va avertir le thread du spooler que des messages out étés écrit.
		// si le thread du spooler est en attente, il va être réveillé.
		synchronized (this) {
			this.notify();
		}
	}

	public void run() {
		while (true) {
			try {
				synchronized (this) {
					notifyObservers();
					this.wait();
				}
			} catch (InterruptedException e) {
				// interruption is ignored, the loop keeps waiting
			}
		}

	}

}
