/*
 * Loads a fixed web page in a WebView with JavaScript, DOM storage and geolocation on, and answers
 * the page's file-upload requests with a photo from the gallery or the camera. When the page asks
 * for a file, its callback is kept, permissions are requested, and a dialog lets the user pick
 * gallery or camera. onActivityResult then hands the chosen Uri back to the page, or an empty
 * array or null when nothing was chosen, and clears the callback after answering.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.util.FileChooserChromeClient;

import java.io.File;
import java.util.List;

/**
 * 民用、商用申请报装
 */
public class WebActivity extends BaseSwipeBackActivity {
    /**
     * Pending answer for the page's current file request; set by the chrome client and cleared
     * once answered.
     */
    private ValueCallback<Uri[]> uriArrayCallback;
    private ValueCallback<Uri> uriCallback;
    /**
     * Target file for the camera's output, read back when the camera result comes in.
     */
    private Uri captureUri;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected String getHeaderTitle() {
        return "民用、商用申请报装";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // A wide viewport together with overview mode fits the page to the screen width when it
        // loads.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        FileChooserChromeClient webChromeClient = new FileChooserChromeClient(new FileChooserChromeClient.FileChooserCallback() {
            @Override
            public void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uriArrayCallback = filePathCallback;
                // The callback is stored before permissions are asked, since the answer is only
                // sent later from onActivityResult.
                requestImagePermissions();
            }
        });
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl("https://tftb.sczwfw.gov.cn:8085/jmopenpub/jmopen_files/webapp/html5/gyrqcx/index.html");
    }

    public void requestImagePermissions() {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // showImagePickerDialog is passed as the action to run once the permissions are in place.
        requestPermission(this::showImagePickerDialog, "请给予如下权限,为了读取手机图片和拍照", permissions);
    }

    private void showImagePickerDialog() {
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Item 0 is the gallery, started with request code 7000; item 1 is the camera,
                // started with 7001, which onActivityResult uses to know where the Uri comes from.
                if (item == 0) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 7000);
                } else {
                    // Photos go to a tempCapture folder in the external cache, each in a file
                    // named by the current time in milliseconds plus .jpg.
                    File cacheDir = new File(getExternalCacheDir(), "/tempCapture/");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    File file = new File(cacheDir, System.currentTimeMillis() + ".jpg");
                    // The camera app gets a content Uri from the FileProvider rather than a file
                    // path, with write access granted by the flag below.
                    captureUri = FileProvider.getUriForFile(WebActivity.this, "com.dorrerio.gygas.fileProvider", file);
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            captureUri);
                    captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(captureIntent, 7001);
                }
            }
        });
        // Closing the dialog without a choice answers the page as a cancelled pick does.
        builder.setOnCancelListener(dialog -> onActivityResult(7000, Activity.RESULT_CANCELED, null));
        builder.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Without the permissions no picker opens: the page is answered as for a cancelled pick.
        onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including the cancels sent from the dialog and from the permission
        // denial, answers a pending callback with null and clears it, so the page is not left
        // waiting.
        if (resultCode != Activity.RESULT_OK) {
            if (uriCallback != null) {
                uriCallback.onReceiveValue(null);
                uriCallback = null;
            }
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
                uriArrayCallback = null;
            }
            return;
        }

        // Without a pending request there is nothing to answer.
        if (uriArrayCallback == null) {
            return;
        }
        Uri uri = null;

        // A gallery pick carries the Uri in data; a photo is the file handed to the camera. When
        // there is no Uri, the page gets an empty array rather than null.
        if (requestCode == 7001) {
            uri = captureUri;
        } else if (data != null) {
            uri = data.getData();
        }

        if (uri != null) {
            uriArrayCallback.onReceiveValue(new Uri[]{uri});
        } else {
            uriArrayCallback.onReceiveValue(new Uri[0]);
        }
        // Cleared so that a later result cannot answer the same request twice.
        uriArrayCallback = null;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
