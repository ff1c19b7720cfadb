/*
 * Base for background install, download, update and uninstall tasks. call computes the total work,
 * adds a progress observer bound to this task and runs execute with the task itself as the
 * flow-control handler. The state machine sits behind stateLock and moves NOT_STARTED to RUNNING
 * to DONE or CANCELLED. Other threads call pause, resume and cancel. The executing thread calls
 * checkTaskState, which blocks while the task is paused and throws once it is cancelled. The class
 * also tracks time spent idle, counts retries per file name, and holds the TaskStatusObservers
 * that receive the progress text.
 */
package com.mathworks.install_task;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A skeletal implementation of a TaskCommon.
 */
public abstract class AbstractInstallTask implements TaskCommon{

    /**
     * A LinkedHashSet keeps observers in registration order and drops a second registration of the
     * same observer.
     */
    private final Set<TaskStatusObserver> statusObservers = new LinkedHashSet<TaskStatusObserver>();
    protected final List<InstallStatusObserver> observers;
    protected long start;
    private long idleStartTime;
    private long idleTime = 0;

    protected final ExceptionHandler exHandler;
    /**
     * Stays -1 until call runs calculateTotalUnits.
     */
    protected long totalUnits = -1;
    private AppLogger appLogger;

    private Lock stateLock = new ReentrantLock();
    private TaskState state = TaskState.NOT_STARTED;
    /**
     * setState signals it. checkTaskState waits on it while the state is PAUSED.
     */
    private Condition condition = stateLock.newCondition();

    /**
     * Counts attempts, including the first, for the file named in previousFilename.
     */
    private int retryCounter = 1; // one for first attempt
    String previousFilename; // Track previously retried Filename.

    public AbstractInstallTask(final ExceptionHandler exHandler,
            final AppLogger appLogger, final InstallStatusObserver... observers){
        this.exHandler = exHandler;
        this.appLogger = appLogger;
        // The list is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // and call must add to it.
        this.observers = new ArrayList<InstallStatusObserver>(Arrays.asList(observers));
    }

    protected abstract long calculateTotalUnits();

    @Override
    public Boolean call() throws Exception {
        totalUnits = calculateTotalUnits();
        observers.add(new InstallerStatusObserverImpl(this));

        start = System.currentTimeMillis();
        try{
            setState(TaskState.RUNNING);
            // The observers are copied to an array after the progress observer is added, so
            // execute reaches it too.
            execute(this, observers.toArray(new InstallStatusObserver[observers.size()]));
            setState(TaskState.DONE);
        }catch(final IOException e){
            // The IOException goes to exception(), which does nothing in this class. call then
            // returns false instead of throwing.
            exception(e);
            setState(TaskState.CANCELLED);
        }catch(final InterruptedException e){
            setState(TaskState.CANCELLED);
        }
        // The result is true only if the state is still DONE when read. A cancel that lands after
        // execute returns makes it false.
        return getState() == TaskState.DONE;
    }

    protected enum TaskState{
        NOT_STARTED, RUNNING, PAUSED, DONE, CANCELLED;
    }

    public TaskStatusObserver[] getTaskStatusObservers() {
        return statusObservers.
                toArray(new TaskStatusObserver[statusObservers.size()]);
    }

    protected abstract void execute(InstallFlowControlHandler task, InstallStatusObserver[] observers)
            throws Exception;

    protected void idle() {
        // Marks the start of a possible wait. Each idle call should be followed by active, which
        // adds the gap to idleTime.
        idleStartTime = System.currentTimeMillis();
    }

    protected void active() {
        idleTime += System.currentTimeMillis() - idleStartTime;
    }

    public long getIdleTime() {
        return idleTime;
    }

    public long getTotalUnits() {
        return totalUnits;
    }

    protected TaskState getState() {
        stateLock.lock();
        try {
            return state;
        } finally {
            stateLock.unlock();
        }
    }

    /**
     * Signalling all waiters wakes a thread blocked in checkTaskState, which then checks the new
     * state again.
     */
    protected void setState(final TaskState state) {
        stateLock.lock();
        try{
            this.state = state;
            condition.signalAll();
        } finally{
            stateLock.unlock();
        }
    }

    @Override
    public boolean shouldRetry(final String product, final String oldFileName, final String newFileName, final Throwable problem)
    {
        // A file named "installer", in any case, is never retried.
        if(newFileName.equalsIgnoreCase("installer")){
            return false;
        }
        //If Filename is changed then reset retryCounter for new file.
        if(!newFileName.equalsIgnoreCase(previousFilename)){
            previousFilename = newFileName;
            retryCounter = 1;
        }
        //Max Retry = 8
        if(retryCounter<8){
            ++retryCounter;
            return true;
        }
        else{
            //reach max retries Fail the process as usual.
            return false;
        }
    }

    /*
     * Calling thread (e.g. thread calling pause()) use stateLock to avoid collision with
     * executing thread (who will be calling checkTaskState() usually).
     */
    @Override
    public boolean checkTaskState() throws InterruptedException {
        // Counting starts before the wait, so the time spent paused adds to idle time.
        idle();
        boolean paused = false;
        stateLock.lock();
        try{
            // The loop re-tests the state after each wakeup. await releases stateLock while it
            // waits, so pause, resume and cancel can still take the lock.
            while(state == TaskState.PAUSED){
                paused = true;
                condition.await();
            }
        }finally{
            stateLock.unlock();
        }

        // A cancel while paused wakes the loop and ends here. active is skipped, so that paused
        // span is not added to idleTime.
        if(getState() == TaskState.CANCELLED){
            throw new InterruptedException();
        }
        active();
        return paused;
    }

    @Override
    public void alert(final String msg) {
    }

    @Override
    public void alert(final String msg, final String details) {  
    }
    
    @Override
    public void showInfoMessage(final String message, final String caption) throws InterruptedException {       
    }
    
    @Override
    public void alert(final Exception e) {
    }

    /**
     * This and the alert and info methods above do nothing here, so IOExceptions caught in call
     * are only reported if a subclass overrides them.
     */
    @Override
    public void exception(final Throwable exception) {
    }

    @Override
    public void logMsg(final String msg) {
        appLogger.logMsg(msg);
    }

    @Override
    public void exitImmediately(final Throwable sourceOfCaller) throws InterruptedException {
        // The exception handler runs first. The InterruptedException then unwinds the running
        // work, and call treats it as a cancellation.
        exHandler.handleExceptionThatRequiresExit(sourceOfCaller);
        throw new InterruptedException();
    }

    @Override
    public void addStatusObserver(final TaskStatusObserver observer) {
        statusObservers.add(observer);
    }

    @Override
    public boolean pause() {
        stateLock.lock();
        try{
            // Only a running task can pause. pause does not signal, since waiters only wait while
            // the state is PAUSED.
            if(state == TaskState.RUNNING){
                state = TaskState.PAUSED;
                return true;
            }
            return false;
        } finally{
            stateLock.unlock();
        }
    }

    @Override
    public synchronized void resume() {
        // Sets RUNNING whatever the current state is, and the signal in setState releases a thread
        // waiting in checkTaskState.
        setState(TaskState.RUNNING);
    }

    @Override
    public synchronized void cancel() {
        // A paused worker wakes through the signal in setState, and a running one sees the change
        // at its next checkTaskState.
        setState(TaskState.CANCELLED);
    }

    @Override
    public String getAccessibleName() {
        return null;
    }

}
