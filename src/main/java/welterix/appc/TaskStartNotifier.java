/*
 * Runnable that tells a background task its work has started.
 */
package welterix.appc;

final class TaskStartNotifier
  implements Runnable
{
  private final BackgroundTask task;

  TaskStartNotifier(BackgroundTask task)
  {
    this.task = task;
  }
  public final void run() {
    task.taskStarted();
  }
}
