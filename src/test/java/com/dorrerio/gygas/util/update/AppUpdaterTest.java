/*
 * Drives MainActivity with a chosen installed version name and watches which update dialogs,
 * toasts and downloads follow. setUp runs before each test and readies the server, login prefs,
 * mounted external storage and write permission. start patches the package's versionName before
 * the activity is built. updateDialogAfter waits for an AlertDialog newer than a given one, so a
 * check started by hand can be told apart from the one at start. The download test binds
 * FileDownloader's service in-process, makes a first attempt fail by bending the update host
 * system property, then retries from the Mine tab's version entry and checks the file, the
 * progress bar and EventBus.
 */
package com.dorrerio.gygas.util.update;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.ProgressEntity;
import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.adapters.DownloadProgressDialog;
import com.dorrerio.gygas.uis.views.RoundProgressBar;
import com.dorrerio.regloginlib.LoginPrefs;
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

import static com.dorrerio.gygas.StartTestSupport.click;
import static com.dorrerio.gygas.StartTestSupport.idleUntil;
import static com.dorrerio.gygas.StartTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check (issue 12) from the app's start and the Mine tab's version entry, against the
 * replacement server, which offers version 2.0.0.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    @Before
    public void setUp() {
        startServer();
        LoginPrefs.setAgreementVersion(21);
        // The download writes under external storage, so the storage state and the permission
        // below must be in place before any test reaches the download button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The version name has to be written into the package info before setup() runs the activity's
     * lifecycle, because the check at start runs during that lifecycle. The tests rely on "2.0.0"
     * giving no dialog and "1.0" giving one.
     */
    private static MainActivity start(String installedVersion) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = installedVersion;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog updateDialogAfter(Dialog before) {
        // The comparison is by reference. With null, the first AlertDialog shown counts. With an
        // earlier dialog, the wait continues until a different, later AlertDialog is the latest
        // one.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sameVersionIsUpToDateAndTheQuietCheckSaysNothing() {
        MainActivity main = start("2.0.0");
        // A tap on the version entry runs the check in the foreground, which reports its result as
        // a toast; the wait ends only once that toast text appears.
        click(main.findViewById(R.id.layout_version));
        idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Every dialog shown since start is checked, so neither the check at start nor the tap may
        // have opened an AlertDialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof AlertDialog);
        }
    }

    @Test
    public void newerVersionShowsItsContentAtStart() {
        start("1.0");
        // Null is passed because no dialog existed before start, so the first AlertDialog is
        // taken.
        AlertDialog dialog = updateDialogAfter(null);
        assertTrue(dialog.isShowing());
        // AlertDialog puts its message in the platform's android.R.id.message view.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("本次版本更新内容如下：\n1. 新增物联网表充值"));
    }

    @Test
    public void downloadFollowsInTheDialogAndLandsWhereInstallLooks() throws Exception {
        // FileDownloader runs as a service; here it is created in-process and handed over at bind.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Robolectric's bindService now hands this binder to anything that binds to the
        // separate-process service component, so downloads run inside the test.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileDownloadService.SeparateProcessService.class),
                service.onBind(new Intent()));

        MainActivity main = start("1.0");
        // The property is changed only after start, so the check at start is unaffected and only
        // the download started by the button sees the altered host.
        String host = System.getProperty("gygas.update.host");
        System.setProperty("gygas.update.host", host + "/missing"); // the server answers 404
        try {
            // In this dialog the negative button starts the download.
            click(updateDialogAfter(null).getButton(DialogInterface.BUTTON_NEGATIVE));
            final DownloadProgressDialog failed = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
            // waitFor advances the main looper's clock as well as idling it, which the delayed
            // FileDownloader messages need.
            PictureSelectorTest.waitFor(() -> !failed.isShowing()); // a failed download closes the progress
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so that the retry below, and later tests, use the working host
            // even if an assertion above fails.
            System.setProperty("gygas.update.host", host);
        }
        // Remembered so that updateDialogAfter skips it and returns the dialog opened by the tap
        // below.
        Dialog atStart = ShadowDialog.getLatestDialog(); // the user tries again
        click(main.findViewById(R.id.layout_version));
        click(updateDialogAfter(atStart).getButton(DialogInterface.BUTTON_NEGATIVE));

        final DownloadProgressDialog progress = (DownloadProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The file name carries the offered version, 2.0.0.
        final File apk = new File(Environment.getExternalStorageDirectory(), "gygas/download/gas_2.0.0.apk");
        // FileDownloader's messages are posted with small delays, so the main looper's clock moves on.
        PictureSelectorTest.waitFor(() -> apk.exists() && !progress.isShowing());

        // RoundProgressBar keeps its value in a private field, so it is read by reflection; 100
        // means the bar was driven to completion.
        Field value = RoundProgressBar.class.getDeclaredField("progress");
        value.setAccessible(true);
        assertEquals(100, value.getInt(progress.findViewById(R.id.progress)));
        // The bytes on disk must be exactly the body the server sent, which shows the file is the
        // finished download and not a partial one.
        assertEquals("stub update package of the replacement server\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // Neither the failed download nor the finished one keeps an updater listening.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(ProgressEntity.class));
    }
}
