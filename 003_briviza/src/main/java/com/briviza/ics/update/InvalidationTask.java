/*
 * Cancels every update task still waiting in the queue after a failure. Running it removes each
 * waiting task, tells that task to invalidate itself with the stored root exception, marks it
 * NOT_EXECUTED, and sends it to its own result queue. The update identifier, execution date and
 * unique id are only carried along and exposed through getters.
 */
package com.briviza.ics.update;

import com.briviza.ang.logs.LogMessage;
import com.briviza.ics.basicservices.interfaces.data.identifier.UpdateIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.ApiException;
import com.briviza.ics.basicservices.interfaces.exception.UpdateException;
import com.briviza.ics.utils.logs.ICSLogEventConstants;
import com.briviza.ics.utils.logs.ICSMessageInfoRetriever;

import java.util.Date;
import java.util.Iterator;
import java.util.Queue;

import org.apache.log4j.Logger;

/**
 * Special task notifying errors on all enqueued tasks
 */
public class InvalidationTask extends UpdateTask
{
    private static Logger logger = Logger.getLogger(InvalidationTask.class);

    private final UpdateIdentifier updId;

    private final Date execDate;

    private final long uniqueId;

    /**
     * This is the error handed to every waiting task when execute invalidates it.
     */
    private final ApiException rootException;

    public InvalidationTask(PRIORITY priority, Queue<UpdateTask> modificationResQueue, UpdateIdentifier updId, Date execDate, long uniqueId,
            ApiException rootException)
    {
        super(priority, modificationResQueue);
        this.updId = updId;
        this.execDate = execDate;
        this.uniqueId = uniqueId;
        this.rootException = rootException;

    }

    @Override
    public void execute(UpdateTaskBlockingQueue queue) throws UpdateException
    {
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_698, ICSMessageInfoRetriever.getInstance(), new Object[] {
                Long.valueOf(Thread.currentThread().getId()), this }));

        // Dequeue all tasks
        UpdateException e = null;
        // The loop removes each task from the queue as it goes, so the queue is drained as it is
        // walked.
        for (Iterator<UpdateTask> iter = queue.iterator(); iter.hasNext();)
        {
            UpdateTask uTask = iter.next();
            queue.remove(uTask);
            try
            {
                // A failing invalidation does not stop the loop; the error is kept and the
                // remaining tasks are still processed.
                uTask.invalidate(rootException, queue);
            }
            catch (UpdateException ue)
            {
                // Only the last UpdateException is kept; any earlier one from another task is
                // overwritten.
                e = ue;
            }
            // Forward task to its modification result queue
            uTask.setEndStatus(END_STATUS.NOT_EXECUTED);
            logger.debug(new LogMessage(ICSLogEventConstants.LOG_699, ICSMessageInfoRetriever.getInstance(),
                    new Object[] { Long.valueOf(Thread.currentThread().getId()), uTask }));
            // Each task is forwarded to its result queue whether or not its invalidation
            // succeeded, so whoever reads that queue receives it as NOT_EXECUTED.
            uTask.getModificationResQueue().add(uTask);
        }
        // The stored error is thrown only after every task has been forwarded, and the closing log
        // entry is then skipped.
        if (e != null)
        {
            throw e;
        }
        logger.debug(new LogMessage(ICSLogEventConstants.LOG_700, ICSMessageInfoRetriever.getInstance(), new Object[] {
                Long.valueOf(Thread.currentThread().getId()), this }));
    }

    /**
     * @return the execDate
     */
    public Date getExecDate()
    {
        return execDate;
    }

    /**
     * @return the uniqueId
     */
    public long getUniqueId()
    {
        return uniqueId;
    }

    /**
     * @return the updId
     */
    public UpdateIdentifier getUpdId()
    {
        return updId;
    }

    /**
     * Does nothing, so an invalidation task found in a queue being drained is forwarded without
     * any further action.
     */
    @Override
    public void invalidate(ApiException ae, UpdateTaskBlockingQueue queue) throws UpdateException
    {
    }
}
