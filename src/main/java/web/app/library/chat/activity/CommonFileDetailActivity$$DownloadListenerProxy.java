/*
 * Forwards Aria download callbacks to the CommonFileDetailActivity given through setListener,
 * mapping each event onto one of its handlers; the failure exception is dropped.
 */
package web.app.library.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class CommonFileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private CommonFileDetailActivity obj;

  @Override
  public void onPre(DownloadTask task) {
    obj.onTaskPre(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.onTaskFail(task);
  }

  @Override
  public void onTaskResume(DownloadTask task) {
    // Resume goes to the stop handler too, which only refreshes the status views.
    obj.onTaskStopped(task);
  }

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void onTaskStop(DownloadTask task) {
    obj.onTaskStopped(task);
  }

  @Override
  public void setListener(Object obj) {
    // Must run before any callback, since every handler calls through obj.
    this.obj = (CommonFileDetailActivity) obj;
  }
}
