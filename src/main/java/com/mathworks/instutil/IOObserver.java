package com.mathworks.instutil;

/**
 * Told of the progress of a copy, download or write.
 */
public interface IOObserver {

    /**
     * @param bytes the bytes written since the last call
     * @return the observer's state (the callers' flow handlers return whether the task was paused)
     * @throws InterruptedException when the task was cancelled, which ends the operation
     */
    boolean updateBytes(long bytes) throws InterruptedException;
}
