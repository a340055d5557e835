/*
 * Runs queued render threads in the order they were added, with at most Constants.THREAD_MAX
 * running at once. start launches the first batch and then waits on this object. Each thread
 * reports back through update, which records it as finished, starts the next queued thread and
 * wakes start. start returns when the finished count equals the registered count, or throws the
 * recorded ManualRenderException.
 */
package com.briviza.ops.publisher.composer;

import com.briviza.ops.publisher.composer.exception.ManualRenderException;
import com.briviza.ops.publisher.resources.Constants;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;

public class ManualRenderScheduler implements Observer {

    private ProductionInfo productionInfo;

    private ManualRenderException exception = null;

    private Map<String, ManualRenderThread> threads = new LinkedHashMap<String, ManualRenderThread>();

    private Stack<ManualRenderThread> produceThreads = new Stack<ManualRenderThread>();

    private Set<ManualRenderThread> finishedThreads = new LinkedHashSet<ManualRenderThread>();

    private int max = Constants.THREAD_MAX;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        exception = null;
        if (finishedThreads != null) {
            finishedThreads.clear();
        }
        finishedThreads = null;
        if (produceThreads != null) {
            produceThreads.clear();
        }
        produceThreads = null;
        productionInfo = null;
        if (threads != null) {
            threads.clear();
        }
        threads = null;
    }

    public void setProductionInfo(ProductionInfo productionInfo) {
        this.productionInfo = productionInfo;
    }

    public void addRunnable(ManualRenderThread thread) {
        // Production info is copied at registration, so setProductionInfo must be called first.
        thread.setProductionInfo(productionInfo);
        threads.put(thread.getId(), thread);
        // Inserting at index 0 and popping from the top gives first-in, first-out order: adding A,
        // B and C leaves [C, B, A], and pop returns A first.
        produceThreads.add(0, thread);
        thread.addObserver(this);
    }

    public Map<String, ManualRenderThread> getThreads() {
        return threads;
    }

    /**
     * Finished threads are held in a set, so a repeated notification counts only once; with
     * nothing registered, start returns immediately.
     */
    boolean isDone() {
        return finishedThreads.size() == threads.size();
    }

    synchronized void start() throws ManualRenderException {
        for (int i = 0; i < max; i++) {
            if (produceThreads.size() != 0) {
                Runnable r = produceThreads.pop();
                new Thread(r).start();
            }
        }
        while (!isDone()) {
            try {
                wait();
                // Checked after each wake-up, so the first failure observed ends the wait even
                // while other threads are still running.
                if (exception != null) {
                    throw exception;
                }
            } catch (InterruptedException e) {
                throw (new ManualRenderException(e));
            }
        }
    }

    @Override
    public synchronized void update(Observable observable, Object object) {
        Thread vNewThread = null;
        ManualRenderThread vRun = (ManualRenderThread) observable;
        synchronized (this) {
            if (object != null) {
                // A non-null argument is taken as the thread's failure, and a later failure
                // replaces an earlier one.
                exception = (ManualRenderException) object;
            }
        }
        if (vRun.isDone()) {
            finishedThreads.add(vRun);
            if (!produceThreads.isEmpty()) {
                vRun = produceThreads.pop();
                vNewThread = new Thread(vRun);
                vNewThread.start();
            }
        }
        synchronized (this) {
            notify();
        }
    }

}
