/*
 * Gives the whole program one shared scheduler with a single worker thread, reached through
 * sharedTimer. Tasks run either once or repeatedly, chosen by the period passed in.
 */
package ca.pelbevan.stargate.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs background tasks on one shared daemon thread.
 */
public class SimpleTimer
{
    private static final SimpleTimer _SharedTimer = new SimpleTimer();

    private final ScheduledThreadPoolExecutor _Executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
    {
        public Thread newThread(Runnable runner)
        {
            Thread aThread = new Thread(runner, "SimpleTimer");
            // A daemon thread, so pending or repeating tasks do not keep the JVM alive after the
            // rest of the program ends.
            aThread.setDaemon(true);
            return aThread;
        }
    });

    public static SimpleTimer sharedTimer()
    {
        return _SharedTimer;
    }

    /**
     * A period of 0 or less runs the task once, after the delay.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable runner, long delay, long period, TimeUnit unit)
    {
        // A period of 0, for example, takes the one-shot schedule branch, because
        // scheduleWithFixedDelay throws for a period of zero or less.
        if (period <= 0)
        {
            return _Executor.schedule(runner, delay, unit);
        }
        return _Executor.scheduleWithFixedDelay(runner, delay, period, unit);
    }
}
