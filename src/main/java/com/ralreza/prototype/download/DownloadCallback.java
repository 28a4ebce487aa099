/*
 * Adapts FileDownloadListener so that subclasses implement only onCompleted: completed() forwards
 * to it, and every other callback is overridden with an empty body.
 */
package com.ralreza.prototype.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A FileDownloader listener for callers that only want to know when a download has completed.
 */
public abstract class DownloadCallback extends FileDownloadListener {

    /**
     * Receives the finished task from completed(); pending, progress, pause, error and warn events
     * reach no subclass code.
     */
    protected abstract void onCompleted(BaseDownloadTask task);

    @Override
    protected void completed(BaseDownloadTask task) {
        onCompleted(task);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
