/*
 * Downloads install components in parallel on a fixed pool of daemon threads. The pool size comes
 * from the MW_INSTALL_POOL_SIZE environment variable, bounded to 1 through 10 with 4 as the
 * fallback, and is logged and reported to usage data. downloadAndWait puts all jobs into one
 * shared queue, runs one ComponentDownloadCallable per thread, waits for all of them, then hands
 * each failed component to downloadAndShowError one at a time on the calling thread. All callables
 * share one MTDIOObserverImpl, which fans byte progress out to the status observers, and one
 * timeout counter that accumulates across calls.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.DaemonThreadFactory;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class MultiThreadedDownloadPool {

    static final String MW_INSTALL_POOL_SIZE = "MW_INSTALL_POOL_SIZE";
    static final String THREAD_POOL_NAME = "QueuedDownloadThread";
    static final int DEFAULT_POOL_SIZE = 4;
    static final int MAXIMUM_POOL_SIZE = 10;
    private int poolSize;
    private final AppLogger appLogger;
    private final UsageDataCollector usageDataCollector;
    private final ExecutorService executorService;
    /**
     * Never reset, so the value reported after each downloadAndWait is the total over this pool's
     * whole life.
     */
    private final AtomicInteger timeoutCounter = new AtomicInteger();

    MultiThreadedDownloadPool(AppLogger appLogger, UsageDataCollector usageDataCollector) {
        this.appLogger = appLogger;
        this.usageDataCollector = usageDataCollector;
        String poolSizeString = System.getenv(MW_INSTALL_POOL_SIZE);
        if (poolSizeString != null && !poolSizeString.isEmpty()) {
            try {
                poolSize = Integer.parseInt(poolSizeString);
            }catch(IllegalArgumentException e){
                poolSize = DEFAULT_POOL_SIZE;
            }
        } else {
            poolSize = DEFAULT_POOL_SIZE;
        }
        // Zero or a negative value becomes 4; the cap below then turns "16" into 10 and leaves "7"
        // as 7.
        if (poolSize <= 0) {
            poolSize = DEFAULT_POOL_SIZE;
        }
        poolSize = Math.min(poolSize, MAXIMUM_POOL_SIZE);
        appLogger.logMsg("Download thread pool size = " + poolSize);
        executorService = DaemonThreadFactory.getNewFixedThreadExecutor(poolSize, THREAD_POOL_NAME);
        usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_THREAD_POOL_SIZE,poolSize);
    }

    int getPoolSize() {
        return poolSize;
    }

    List<Runnable> shutDownService() {
        // Interrupts running downloads and returns the tasks that never started; the executor
        // accepts no new work afterward.
        return executorService.shutdownNow();
    }

    void downloadAndWait(File destDir, InstallFlowControlHandler flowControlHandler, Collection<InstallableComponent> jobs, ComponentSizeAggregator compSizeAggregator, String product,
                         InstallStatusObserver[] observers) throws InterruptedException, IOException {

        // The queue is sized to hold every job at once; ArrayBlockingQueue rejects a capacity of
        // zero, so jobs must not be empty.
        BlockingQueue<InstallableComponent> queue = new ArrayBlockingQueue<InstallableComponent>(jobs.size());
        queue.addAll(jobs);
        List<ComponentDownloadCallable> clients = new ArrayList<>(poolSize);
        long totalDownloadSize = compSizeAggregator.getTotalDownloadSize();

        MTDIOObserverImpl ioObserver = new MTDIOObserverImpl(product, observers, totalDownloadSize, flowControlHandler);

        // One callable per pool thread, all sharing the same queue, progress observer and timeout
        // counter.
        for (int i = 0; i < poolSize; i++) {
            clients.add(new ComponentDownloadCallable(queue, observers, destDir, flowControlHandler, ioObserver, appLogger,timeoutCounter));
        }

        try {
            // invokeAll blocks until every callable has completed, normally or by throwing.
            List<Future<List<InstallableComponent>>> results = executorService.invokeAll(clients);
            List<InstallableComponent> failedComponents = new ArrayList<InstallableComponent>();

            for (Future<List<InstallableComponent>> result : results) {
                // get throws ExecutionException if a callable threw, which skips the failure
                // handling below.
                failedComponents.addAll(result.get());
            }

            // Each failure records an unsuccessful download in usage data and is then processed
            // sequentially with the shared observer.
            for (InstallableComponent failed : failedComponents) {
                usageDataCollector.addData(UsageDataCollectorKey.SESSION_DATA_DOWNLOAD_SUCCESSFUL,false);
                appLogger.logMsg("Component: " + failed.getComponentData().getName());
                failed.downloadAndShowError(appLogger, destDir, flowControlHandler, ioObserver, observers);
            }
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            String message = cause.getMessage();
            // Only the cause's message is carried over: an interrupt stays an
            // InterruptedException, and anything else becomes an IOException.
            if (cause instanceof InterruptedException) {
                throw new InterruptedException(message);
            } else {
                throw new IOException(message);
            }
        }finally {
            // Runs on success and failure alike, so the timeout count is always reported.
            usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_CONNECTION_TIMEOUTS,timeoutCounter.get());
        }

    }

    /**
     * One instance is shared by all download threads of a call and reports progress against the
     * aggregator's total download size.
     */
    class MTDIOObserverImpl implements IOObserver {

        private String productName;
        private final InstallStatusObserver[] observers;
        private final long totalDownloadSize;
        private InstallFlowControlHandler flowControlHandler;

        MTDIOObserverImpl(String productName, InstallStatusObserver[] observers, long totalDownloadSize, InstallFlowControlHandler flowControlHandler) {
            this.productName = productName;
            this.observers = observers.clone();
            this.flowControlHandler = flowControlHandler;
            this.totalDownloadSize = totalDownloadSize;
        }

        @Override
        public boolean updateBytes(long bytes) throws InterruptedException {
            for (InstallStatusObserver observer : observers) {            	
            	observer.updateDownloadUnits(productName, bytes, totalDownloadSize);

            }
            // After every observer has been updated, the flow-control handler's task state is
            // returned; that check may throw InterruptedException.
            return flowControlHandler.checkTaskState();
        }        
    }
}
