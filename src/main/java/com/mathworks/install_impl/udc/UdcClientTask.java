/*
 * Wraps one UDC event upload as a Callable that hands back any failure instead of throwing it. A
 * caller can submit it to an executor and read the outcome from the Future.
 */
package com.mathworks.install_impl.udc;

import com.mathworks.webservices.udc.client.UDCClient;
import com.mathworks.webservices.udc.model.Events;

import java.util.concurrent.Callable;

public class UdcClientTask implements Callable<Exception> {
    private final UDCClient udcClient;
    private final Events events;

    public UdcClientTask(UDCClient udcClient, Events events) {
        this.udcClient = udcClient;
        this.events = events;
    }

    @Override
    public Exception call() throws Exception {
        // This renames whatever thread runs the task, and the name stays after call returns.
        Thread.currentThread().setName("UDC Log");
        Exception exception = null;

        // Any exception from logEvents becomes the return value, so the result is null on success
        // and the caught exception on failure.
        try {
            udcClient.logEvents(events);
        } catch (final Exception e) {
            exception = e;
        }
        return exception;
    }
}
