package com.briviza.awn.common.util;

import com.briviza.ang.logs.LogMessage;
import com.briviza.awn.common.api.listener.MemoryListener;
import com.briviza.awn.utils.log.AWNLogEventConstants;
import com.briviza.awn.utils.log.AWNMessageInfoRetriever;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Memory management utilities.
 */
public class MemoryManagement
{
    /** Whether the memory surveillance timer has been started. */
    private static boolean initialized = false;

    /** Megabyte. */
    private static final long MEGABYTE = 1024L * 1024L;

    /**
     * General diagnostics for this class.
     */
    private static final Logger LOG = Logger.getLogger(MemoryManagement.class);

    /**
     * Named logger receiving one heap sample per check, so memory figures can be routed apart from
     * other logs.
     */
    private static final Logger LOG_MEMORY = Logger.getLogger("LOGGER_MEMORY");

    /** Fraction of the maximum heap above which memory usage is considered critical. */
    private static final double THRESHOLD_PERCENT = 0.95d;

    /** Heap usage threshold in bytes. */
    private static final double USAGE_THRESHOLD = ManagementFactory.getMemoryMXBean().
            getHeapMemoryUsage().getMax() * THRESHOLD_PERCENT;

    /**
     * Replaced on every initMemoryManagement call, even when the timer is already running.
     */
    private static volatile MemoryListener memoryListener;

    /**
     * Ensures one warning per threshold crossing; reset only once usage falls back under the
     * threshold.
     */
    private static boolean warningMessageIsDisplayed = false;

    /**
     * Period between checks in milliseconds; the first check runs immediately.
     */
    private static final long CHECK_DELAY = 5000L;

    /**
     * Null until initMemoryManagement has run.
     */
    private static Timer timer;

    /**
     * Default constructor.
     */
    protected MemoryManagement()
    {
        // Nothing to do
    }

    /**
     * Returns the system load average.
     * @return the system load average, or -1 if the operation is not supported.
     */
    public static double getLoadAverage()
    {
        // Negative when the platform cannot supply a load average.
        return ManagementFactory.getOperatingSystemMXBean().getSystemLoadAverage();
    }

    /**
     * Return byte value to a specified unit.
     * @return res long representation in Megabytes.
     */
    public static long getUsedMemory()
    {
        long used = 0;

        // Sums every pool, heap and non-heap, so this exceeds heap usage alone; integer division
        // truncates, e.g. 1,572,864 bytes -> 1 MB.
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans())
        {
            used += pool.getUsage().getUsed();
        }

        final long res = used / MEGABYTE;

        return res;
    }

    /**
     * Initializes memory surveillance of the AWN application by starting a timer.
     * Unless you properly call {@link #shutdown()}, you must consider this method
     * as a call to {@link #initMemoryManagement(boolean, MemoryListener)} with null listener.
     * 
     * @param p_isGui if true the gui listen to failure on memory management and
     *            react by a warning box.
     */
    public static synchronized void initMemoryManagement(final boolean p_isGui)
    {
        initMemoryManagement(p_isGui, null);
    }

    /**
     * Initializes memory surveillance of the AWN application by starting a timer.
     * 
     * @param p_isGui if true the gui listen to failure on memory management and
     *            react by a warning box.
     * @param p_memoryListener memory listener to be notified.
     *            can be null for someone who doesn't want to listen this memory manager
     */
    public static synchronized void initMemoryManagement(final boolean p_isGui, final MemoryListener p_memoryListener)
    {
        // Set before the initialized check so a later call can swap the listener; p_isGui of later
        // calls is ignored, since the running task captured the first value.
        memoryListener = p_memoryListener;
        if (initialized)
        {
            // memory management already initialized
            return;
        }
        // Daemon thread, so the timer does not keep the JVM alive.
        timer = new Timer("AWN3 - Memory management", true);
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                checkMemoryUsage(p_isGui);
            }
        }, 0, CHECK_DELAY);
        initialized = true;
    }

    /**
     * Shutdown the underlying timer spawned in {@link #initMemoryManagement(boolean)}.
     */
    public static void shutdown()
    {
        // Must follow initMemoryManagement, as timer is null before it. initialized stays true, so
        // a later init does not start a new timer.
        timer.cancel();
    }

    /**
     * Method check the memory usage of the application and send a warning in case of threadhold reached.
     * @param p_isGui if true the gui listen to failure on memory management and
     *            reason by a warning box.
     */
    private static void checkMemoryUsage(final boolean p_isGui)
    {
        // Only heap usage is compared, unlike getUsedMemory.
        final long current = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed();
        final MemoryListener listener = memoryListener;

        LOG_MEMORY.info(current);

        // With a 1024 MB max heap the threshold is about 972.8 MB. getMax() returns -1 when no
        // maximum is defined, making the threshold negative so every sample exceeds it.
        if (current > USAGE_THRESHOLD)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(new LogMessage(AWNLogEventConstants.LOG_63, AWNMessageInfoRetriever.getInstance(), new Object[] { current,
                        USAGE_THRESHOLD }));
            }
            if (p_isGui)
            {
                boolean displayDialog = true;
                // mem check
                if ("no".equalsIgnoreCase(System.getProperty("memory-warning")))
                {
                    displayDialog = false;
                }
                if (displayDialog && !warningMessageIsDisplayed)
                {
                    if (listener != null)
                    {
                        listener.memoryWarningShow();
                    }
                    // With no listener this flag is never cleared, since the reset below requires
                    // a listener.
                    warningMessageIsDisplayed = true;
                    System.gc(); // Try to free unused ressources of application.
                    LOG.warn(new LogMessage(AWNLogEventConstants.LOG_383, AWNMessageInfoRetriever.getInstance(), (Object[]) null));
                    System.err.println("Memory usage warning: there is a risk of OutOfMemory Exception");
                }
            }
        }
        else
        {
            // Hide only what was shown, and only when someone is listening.
            if (listener != null)
            {
                if (warningMessageIsDisplayed)
                {
                    listener.memoryWarningHide();
                    warningMessageIsDisplayed = false;
                }
            }
        }
    }
}
