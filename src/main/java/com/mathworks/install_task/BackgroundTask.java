package com.mathworks.install_task;

import java.util.concurrent.Callable;

/**
 * A BackgroundTask is an object that represents a time-consuming task performed by the
 * installer. It is designed to be run in the background and perform during a call method.
 * Status observers receive messages from the BackgroundTask, and control can be taken away
 * by using pause, resume, and cancel methods.
 */
public interface BackgroundTask extends Callable<Boolean> {

    void addStatusObserver(TaskStatusObserver observer);
    public boolean pause();
    public void resume();
    public void cancel();
    public String getAccessibleName();

}
