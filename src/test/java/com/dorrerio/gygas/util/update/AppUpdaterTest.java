package com.dorrerio.gygas.util.update;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.uis.adapters.DownloadProgressDialog;
import com.dorrerio.gygas.uis.views.RoundProgressBar;
import com.dorrerio.stubserver.StubServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import net.brivoza.pictureselector.PictureSelectorTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check (issue 12) against the replacement server, which offers version 2.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void installedVersion(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    private AlertDialog checkForNewerVersion() throws Exception {
        installedVersion("1.0");
        new AppUpdater(activity).checkUpdate();
        PictureSelectorTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        installedVersion("2.0.0");
        new AppUpdater(activity).checkUpdate();
        PictureSelectorTest.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionShowsItsContent() throws Exception {
        AlertDialog dialog = checkForNewerVersion();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("本次版本更新内容如下：\n1. 新增物联网表充值"));
    }

    @Test
    public void downloadFollowsInTheDialogAndLandsWhereInstallLooks() throws Exception {
        // An updater that never downloads does not listen for the download's progress.
        AppUpdater earlier = new AppUpdater(activity);
        // FileDownloader runs as a service; here it is created in-process and handed to its binder.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        AlertDialog dialog = checkForNewerVersion();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final DownloadProgressDialog progress = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        final RoundProgressBar bar = progress.findViewById(R.id.progress);
        final Field value = RoundProgressBar.class.getDeclaredField("progress");
        value.setAccessible(true);
        final File apk = new File(Environment.getExternalStorageDirectory(), "gygas/download/gas_2.0.0.apk");
        PictureSelectorTest.waitFor(() -> apk.exists() && !progress.isShowing());

        assertEquals(100, value.getInt(bar));
        assertEquals("stub update package of the replacement server\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertFalse(EventBus.getDefault().isRegistered(earlier));
    }
}
