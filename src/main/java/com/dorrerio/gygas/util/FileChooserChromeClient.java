/*
 * WebChromeClient that passes every file-chooser request from a WebView to the supplied callback.
 * Returning true tells WebView the request is being handled, so the callback must later call
 * filePathCallback.onReceiveValue, with null if the user cancels.
 */
package com.dorrerio.gygas.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooserChromeClient extends WebChromeClient {
    private FileChooserCallback listener;

    public FileChooserChromeClient(FileChooserCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        listener.onFileChooser(filePathCallback, fileChooserParams);
        return true;
    }

    public interface FileChooserCallback {
        /**
         * 文件选择
         */
        void onFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams);
    }
}
