/*
 * Starts a FileDownloader task that saves a URL to a path and reports progress as ProgressEntity
 * events on EventBus. Each event carries the caller's tag, so subscribers can pick out their own
 * download. Percentages run from 0 to 100, and -1 marks failure. download uses tag 1001, the tag
 * AppUpdater listens for.
 */
package com.dorrerio.gygas.util.update;

import com.dorrerio.gygas.entities.ProgressEntity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

public class FileDownloadHelper {
    public static void download(String url, String path) {
        int tag = 1001;
        downloadWithTag(url, path, tag);
    }

    public static void downloadWithTag(String url, String path, final int tag) {
        FileDownloader.getImpl().create(url).setPath(path)
                .setListener(new FileDownloadListener() {
                    // Pending, paused and warn post nothing, so a paused download leaves the
                    // receiver's dialog at its last value.
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // FileDownloader gives -1 while the total is not known; a share would come
                        // out negative and read as a failed download.
                        if (totalBytes <= 0) {
                            return;
                        }
                        // The long multiply keeps large files from overflowing int: 30,000,000
                        // bytes times 100 passes the int limit, while 512,000 of 2,048,000 bytes
                        // gives 25.
                        int progress = (int) (soFarBytes * 100L / totalBytes);
                        EventBus.getDefault().post(new ProgressEntity(tag, progress));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // Completion always posts 100, even if no progress event reached that
                        // value.
                        EventBus.getDefault().post(new ProgressEntity(tag, 100));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // A failed download reports -1, so the receiver can close its progress.
                        EventBus.getDefault().post(new ProgressEntity(tag, -1));
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).start();
    }
}
