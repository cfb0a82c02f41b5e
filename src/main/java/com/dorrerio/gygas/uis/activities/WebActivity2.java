/*
 * Loads a fixed web page in a WebView and answers the page's file-upload requests with one image
 * from the gallery or the camera. When the page asks for a file, the chrome client hands over a
 * callback, which is kept in uploadMessageAboveL. Permissions are then requested, a dialog offers
 * the two sources, and the chosen activity starts with request code 7000 (gallery) or 7001
 * (camera). onActivityResult passes the result to the stored callback and clears it. A cancelled
 * pick, denied permissions and a dismissed dialog all reach onActivityResult with RESULT_CANCELED,
 * so the page receives null.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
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

public class WebActivity2 extends BaseSwipeBackActivity {
    /**
     * Callback for the pending upload. It is set in onFileChooser and cleared by onActivityResult
     * after it has been answered.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Single-Uri callback. onActivityResult answers it with null on a non-OK result and then
     * clears it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Content URI of the file the camera writes to. For request 7001 the picked image is taken
     * from this field, not from the returned intent.
     */
    private Uri captureUri;

    /**
     * Configures the WebView, attaches the clients and only then loads the page, so the first load
     * already uses them.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        String url = "http://gcjs.sczwfw.gov.cn/gcjs/city/entranceinfo?areaid=510800000000&areaname=%E5%B9%BF%E5%85%83%E5%B8%82";
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 全屏
        webSettings.setUseWideViewPort(true);
        // With a wide viewport, the page is laid out at its own viewport width, and overview mode
        // zooms it out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        // 填写表单
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new FileChooserChromeClient(new FileChooserChromeClient.FileChooserCallback() {
            @Override
            public void onFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is stored before permissions are requested because it is answered
                // later, from onActivityResult.
                uploadMessageAboveL = filePathCallback;
                pickImageWithPermissions();
            }
        }));
        webView.loadUrl(url);
    }

    /**
     * Passes showImageSourceDialog to the base class's requestPermission as the action for storage
     * and camera access. Denial is handled in onPermissionsDenied.
     */
    public void pickImageWithPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        requestPermission(this::showImageSourceDialog, "请给予如下权限,为了读取手机图片和拍照", permissions);
    }

    private void showImageSourceDialog() {
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setTitle("选择图片");
        dlg.setItems(items, (dialog, which) -> {
            // Item 0 is the album entry. It opens the image picker under request 7000, and any
            // other item starts a camera capture.
            if (which == 0) {
                Intent pickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickerIntent, 7000);
            } else {
                // Captures go into tempCapture under the external cache directory, which is
                // created on first use.
                File appDir = new File(getExternalCacheDir(), "/tempCapture/");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
                // A millisecond timestamp gives each capture its own file name.
                File tempFile = new File(appDir, System.currentTimeMillis() + ".jpg");
                // The authority must match the app's declared FileProvider. The URI is kept so
                // that onActivityResult can return it for request 7001.
                captureUri = FileProvider.getUriForFile(this, "com.dorrerio.gygas.fileProvider", tempFile);
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Grants the camera app write access to the provider URI, so it can save the photo
                // there.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
                captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(captureIntent, 7001);
            }
        });
        // Closing the dialog without a choice answers the page as a cancelled pick does.
        dlg.setOnCancelListener(dialog -> onActivityResult(7000, RESULT_CANCELED, null));
        dlg.show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Without the permissions no picker opens: the page is answered as for a cancelled pick.
        onActivityResult(requestCode, RESULT_CANCELED, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result answers both pending callbacks with null, which the WebView treats as a
        // cancelled chooser, and clears them.
        if (resultCode != RESULT_OK) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            return;
        }

        // With no pending callback, a late or repeated result is ignored.
        if (uploadMessageAboveL == null) {
            return;
        }
        // Request 7001 yields captureUri. Request 7000 yields the intent's data URI, or null when
        // the intent is null.
        Uri uri = requestCode == 7001 ? captureUri : data == null ? null : data.getData();
        if (uri != null) {
            uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
        } else {
            // When no URI is found, an empty array still completes the request.
            uploadMessageAboveL.onReceiveValue(new Uri[]{});
        }
        // Cleared so that a later result cannot answer the same request again.
        uploadMessageAboveL = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected String getHeaderTitle() {
        return "工程项目申请报装";
    }
}
