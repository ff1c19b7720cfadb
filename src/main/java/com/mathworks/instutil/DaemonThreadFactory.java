/*
 * Creates daemon threads named after the pool with a running number, and builds fixed-size pools
 * from them; daemon threads do not keep the JVM alive once the other threads end.
 */
package com.mathworks.instutil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads, named after the pool, so that pools never keep the installer running.
 */
public class DaemonThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public DaemonThreadFactory(String name) {
        this.name = name;
    }

    public Thread newThread(Runnable runnable) {
        // The counter starts at 0 and is incremented before use, so a factory named "dl" names its
        // threads dl-1, dl-2 and so on.
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }

    public static ExecutorService getNewFixedThreadExecutor(int poolSize, String threadName) {
        return Executors.newFixedThreadPool(poolSize, new DaemonThreadFactory(threadName));
    }
}
