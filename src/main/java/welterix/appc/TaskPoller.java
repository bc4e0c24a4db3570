package welterix.appc;

import com.sun.lwuit.Display;

final class TaskPoller
  implements Runnable
{
  private final BackgroundTask task;

  TaskPoller(BackgroundTask task)
  {
    this.task = task;
  }
  // Off the EDT the task is performed, then this runnable is queued again to finish on the EDT
  public final void run() {
    if (Display.getInstance().isEdt()) {
      task.taskFinished();
      return;
    }

    task.performTask();
    Display.getInstance().callSerially(this);
  }
}
