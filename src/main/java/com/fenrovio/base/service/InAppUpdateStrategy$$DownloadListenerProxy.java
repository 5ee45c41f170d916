/*
 * Forwards Aria download events to an InAppUpdateStrategy. setListener casts the registered object
 * and stores it, and each event method calls the matching handler on it. onTaskFail passes only
 * the task and drops the exception. setListener has to run before any event arrives, since obj
 * starts out null.
 */
package com.fenrovio.base.service;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * APT DownloadListener Helper
 */
public final class InAppUpdateStrategy$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  private InAppUpdateStrategy obj;

  public InAppUpdateStrategy$$DownloadListenerProxy() {
  }

  @Override public void setListener(Object obj) {
    this.obj = (InAppUpdateStrategy) obj;
  }

  @Override public void onPre(DownloadTask task) {
    obj.onPre(task);
  }


  @Override public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }


  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.onTaskFail(task);
  }


  @Override public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

}
