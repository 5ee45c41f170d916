/*
 * Forwards each Aria download event to the FileDetailActivity given to setListener, calling one
 * onDownload method per callback. Stop and resume both go to onDownloadStopOrResume, and the
 * failure exception is dropped. setListener has to run before any event arrives, because obj stays
 * null until then and every callback dereferences it.
 */
package web.app.library.chat.activity;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class FileDetailActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private FileDetailActivity obj;

    @Override
    public void setListener(final Object obj) {
        this.obj = (FileDetailActivity) obj;
    }

    @Override
    public void onPre(final DownloadTask task) {
        this.obj.onDownloadPre(task);
    }

    @Override
    public void onTaskComplete(final DownloadTask task) {
        this.obj.onDownloadComplete(task);
    }

    @Override
    public void onTaskFail(final DownloadTask task, final Exception ex) {
        this.obj.onDownloadFail(task);
    }

    @Override
    public void onTaskResume(final DownloadTask task) {
        this.obj.onDownloadStopOrResume(task);
    }

    @Override
    public void onTaskRunning(final DownloadTask task) {
        this.obj.onDownloadRunning(task);
    }

    @Override
    public void onTaskStop(final DownloadTask task) {
        this.obj.onDownloadStopOrResume(task);
    }
}
