/*
 * Checks the server for a newer app release, offers it in a dialog, downloads the package and
 * hands it to the system installer. A version check stores latestVersion and apkPath, and the
 * later steps read them; the dialog is shown only after apkPath is set. Download progress comes
 * back as ProgressEntity events on EventBus, posted by FileDownloadHelper under tag 1001.
 * onProgress updates the progress dialog and, at 100, starts installation. Installation goes ahead
 * only if the file has this app's package name and the same signatures as the installed copy.
 */
package com.dorrerio.gygas.util.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.ProgressEntity;
import com.dorrerio.gygas.entities.VersionInfoEntity;
import com.dorrerio.gygas.uis.adapters.DownloadProgressDialog;
import com.dorrerio.gygas.util.StorageHelper;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppUpdater {

    /**
     * The installed versionName, read once in the constructor; when it is empty, neither check
     * offers an update.
     */
    private String currentVersion;
    private String latestVersion;
    private DownloadProgressDialog progressDialog;
    private AlertDialog updateDialog;
    private Context context;
    private final String appDirName = "/gygas";
    private String apkPath;

    public AppUpdater(Context context) {
        this.context = context;
        currentVersion = getVersionName(context);
    }

    /**
     * Interactive check: a null reply or a version equal to the installed one shows a toast saying
     * the app is current. API errors go through ApiException.showError.
     */
    public void checkUpdate() {
        ApiClient.getInstance().getApiService()
                .getNewVersion("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<VersionInfoEntity>() {
                    @Override
                    public void onNext(VersionInfoEntity versionInfo) {
                        handleVersion(versionInfo);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        ex.showError();
                    }

                    public void handleVersion(VersionInfoEntity versionInfoEntity) {
                        if (versionInfoEntity == null) {
                            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                        } else {
                            latestVersion = versionInfoEntity.getVersion();
                            // Versions are compared only for string equality, so any different
                            // server version offers the update, not only a higher one. For
                            // latestVersion "2.1", the path ends in /gygas/download/gas_2.1.apk
                            // under external storage.
                            if (!TextUtils.isEmpty(currentVersion) && !currentVersion.equals(latestVersion)) {
                                apkPath = StorageHelper.getExternalStoragePath(context) + appDirName + "/download/gas_" + latestVersion + ".apk";
                                showUpdateDialog(versionInfoEntity);
                            } else if (!TextUtils.isEmpty(currentVersion) && currentVersion.equals(latestVersion)) {
                                Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Background variant: it shows nothing when the app is current and shows only the update
     * dialog when the versions differ; errors still go through showError.
     */
    public void checkUpdateQuietly() {
        ApiClient.getInstance().getApiService()
                .getNewVersion("0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<VersionInfoEntity>() {
                    @Override
                    public void onNext(VersionInfoEntity versionInfo) {
                        handleVersion(versionInfo);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        ex.showError();
                    }

                    public void handleVersion(VersionInfoEntity versionInfoEntity) {
                        if (versionInfoEntity == null) {
                            return;
                        }
                        latestVersion = versionInfoEntity.getVersion();
                        if (!TextUtils.isEmpty(currentVersion) && !currentVersion.equals(latestVersion)) {
                            apkPath = StorageHelper.getExternalStoragePath(context) + appDirName + "/download/gas_" + latestVersion + ".apk";
                            showUpdateDialog(versionInfoEntity);
                        }
                    }
                });
    }

    private void showUpdateDialog(VersionInfoEntity updateVersionInfo) {
        updateDialog = new AlertDialog.Builder(context)
                .setTitle("版本提示")
                .setMessage("本次版本更新内容如下：\n" + updateVersionInfo.getUpdateContent())
                .setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload();

                    }
                })
                .setPositiveButton("暂不更新",null)
                .create();
        updateDialog.show();
    }

    /**
     * Closes the offer dialog if one was created and is still showing; otherwise it does nothing.
     */
    public void dismissUpdateDialog(){
        if (updateDialog!=null
                &&updateDialog.isShowing()){
            updateDialog.dismiss();
        }
    }

    private void startDownload() {
        // The progress dialog is created once and reused, reset to zero for each new download.
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(context);
        }
        progressDialog.setProgress(0);
        progressDialog.show();
        // Only an updater that downloads listens for progress, and only until its package is there.
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard is needed because EventBus throws when the same subscriber registers
            // twice, which a second download attempt would otherwise do.
            EventBus.getDefault().register(this);
        }
        FileDownloader.setup(context);
        // The host can be overridden with the gygas.update.host system property. The package comes
        // from a fixed path, not one tied to latestVersion, and is saved to apkPath.
        String url = System.getProperty("gygas.update.host", "http://203.0.113.20:812") + "/easyframe/apk/app-release.apk";
        FileDownloadHelper.download(url, apkPath);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ProgressEntity progressEntity) {
        // only progress of the update download (tag 1001) is handled here
        if (progressEntity.getType() != 1001) {
            return;
        }
        // -1 reports a failed download: the dialog closes and the updater stops listening.
        if (progressEntity.getProgress() < 0) {
            progressDialog.dismiss();
            EventBus.getDefault().unregister(this);
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.setProgress(progressEntity.getProgress());
        // A 100 may arrive before the file is at apkPath. In that case the updater keeps listening
        // and installApk finds no file, so a later 100 retries the install.
        if (progressEntity.getProgress() >= 100) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (new File(apkPath).exists()) {
                EventBus.getDefault().unregister(this);
            }
            installApk();
        }
    }

    /**
     * From Android N on, the package goes to the installer as a content URI from the app's
     * FileProvider with a read grant, since file URIs in intents are refused there. Earlier
     * versions take the file URI in a new task.
     */
    private void installApk() {
        File file = new File(apkPath);
        if (file.exists() && isSignedLikeThisApp(file)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(context, "com.dorrerio.gygas.fileProvider",file);
                intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            }else{
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Accepts the archive only when its package name matches this app and its non-empty signature
     * array equals the installed one element by element, in order. Any failure to read either
     * package gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return archiveInfo.signatures != null && archiveInfo.signatures.length > 0
                    && installedInfo.signatures != null
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
