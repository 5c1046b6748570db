/*
 * Provides one shared pool of ten scheduling threads for delayed one-shot work, reached through
 * either schedule overload or directly through getScheduler. A shutdown event stops the pool.
 */
package com.welraro.service.scheduler;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.service.Service;
import com.welraro.util.general.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class SchedulerService extends Service {

    private static final Logger LOGGER = LogUtils.getLogger("Scheduler");
    /**
     * The pool has ten core threads. The thread factory gives each worker a handler, so any
     * throwable that escapes a worker thread is logged under the Scheduler logger.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(10, (task) -> {
        Thread t = new Thread(task);
        t.setUncaughtExceptionHandler((thread, throwable) ->
                LOGGER.error("Uncaught exception in scheduled task", throwable)
        );
        return t;
    });

    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit){
        return this.scheduler.schedule(runnable, delay, unit);
    }

    public  <T> ScheduledFuture<T> schedule(Callable<T> command, long delay, TimeUnit unit){
        return this.scheduler.schedule(command, delay, unit);
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.LOWEST, alwaysInvoke = true, ignoreCancelled = false)
    public void onShutDown(ShutDownEvent event){
        // shutdownNow interrupts running tasks and drops every queued delayed task, so nothing
        // scheduled here runs after shutdown.
        this.scheduler.shutdownNow();
    }

    public ScheduledExecutorService getScheduler(){
        return this.scheduler;
    }
}
