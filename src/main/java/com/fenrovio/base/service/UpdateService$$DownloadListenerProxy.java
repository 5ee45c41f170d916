/*
 * Relays Aria download-task events for pre-start, running, completion and failure to the matching
 * UpdateService handlers. setListener must supply the service before any event arrives, because
 * every callback dereferences it.
 */
package com.fenrovio.base.service;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class UpdateService$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private UpdateService service;

    @Override
    public void onPre(DownloadTask task) {
        service.onTaskPre(task);
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        service.onDownloadComplete(task);
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        // The service receives only the task, not the exception.
        service.onDownloadFail(task);
    }

    @Override
    public void onTaskRunning(DownloadTask task) {
        service.onDownloadRunning(task);
    }

    @Override
    public void setListener(Object obj) {
        this.service = (UpdateService) obj;
    }
}
