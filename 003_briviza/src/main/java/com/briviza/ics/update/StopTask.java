/*
 * Empties the shared work queue when executed: each pending update task is taken out, marked as
 * not executed and placed on its own result queue, so whatever reads those results sees it as
 * skipped rather than waiting on it. The constructor only hands the priority and result queue to
 * the base task.
 */
package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Iterator;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * This class represents an task dedicated to the update execution interruption.
 * It removes the pending {@link UpdateTask} instances from the work queue and marks them as not executed.
 */
public class StopTask extends UpdateTask {

    /**
     * Logger
     */
    private static Logger logger = Logger.getLogger(StopTask.class);

    public StopTask(final PRIORITY priority, final Queue<UpdateTask> resultQueue) {

        super(priority, resultQueue);
    }

    @Override
    public void execute(final UpdateTaskBlockingQueue workQueue) throws UpdateException {

        logger.debug(new LogMessage(ICSLogEventConstants.LOG_834, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(), this}));

        for(Iterator<UpdateTask> iter = workQueue.iterator(); iter.hasNext();) {

            UpdateTask updateTask = iter.next();
            // Taking the task out of the shared queue keeps any worker thread from picking it up
            // afterwards.
            workQueue.remove(updateTask);
            // The status is set before the task is published, so a reader of the result queue
            // never sees it without an end status.
            updateTask.setEndStatus(END_STATUS.NOT_EXECUTED);

            logger.debug(new LogMessage(ICSLogEventConstants.LOG_699, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId(), updateTask}));

            // Each task goes to its own modification result queue, not to this stop task's queue.
            updateTask.getModificationResQueue().add(updateTask);

        }

        logger.debug(new LogMessage(ICSLogEventConstants.LOG_835, ICSMessageInfoRetriever.getInstance(), new Object[]{Thread.currentThread().getId()}));
    }

    /**
     * Left empty, so an error reported against this task leaves the work queue unchanged.
     */
    @Override
    public void invalidate(ApiException e, UpdateTaskBlockingQueue workQueue) throws UpdateException {
    }
}
