package welterix.appc;

import com.sun.lwuit.Display;

/**
 * A job run off the event thread: taskStarted on the EDT, performTask on its own thread,
 * then taskFinished back on the EDT (TaskStartNotifier and TaskPoller do each step).
 */
public abstract class BackgroundTask {

    public abstract void taskStarted();

    public abstract void performTask();

    public abstract void taskFinished();

    public final void start() {
        if (Display.getInstance().isEdt()) {
            taskStarted();
        } else {
            // Off the EDT taskStarted is only queued, so it may run after the worker thread below
            // has started.
            Display.getInstance().callSerially(new TaskStartNotifier(this));
        }
        new Thread(new TaskPoller(this)).start();
    }
}
