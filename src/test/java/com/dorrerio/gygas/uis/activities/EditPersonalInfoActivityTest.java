/*
 * Drives the profile-editing screen against a locally started stub server. Each test first logs in
 * as a seeded account and stores its profile, then builds the screen. It then acts through clicks
 * and dialogs and checks the screen, its toasts and what the server returns. The avatar test
 * follows the pick intent into the picture selector and its crop page and hands the cropped result
 * back. The save test feeds a written image in directly as the selector's result. After each test
 * the profile is written back to its seeded values, so the checks on name and sex do not depend on
 * run order.
 */
package com.dorrerio.gygas.uis.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrerio.gygas.R;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.entity.User;
import com.dorrerio.stubserver.StubServer;

import net.brivoza.pictureselector.PictureSelectorTest;
import net.brivoza.pictureselector.uis.PictureSelectorActivity;
import net.brivoza.pictureselector.uis.b.CropFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile editing (issue 11) against the replacement server: the avatar pick through the picture
 * selector with crop, the save, and the empty name the code refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonalInfoActivityTest {
    /**
     * The screen under test, built in setUp only after login so it starts from the stored user.
     */
    private EditPersonalInfoActivity activity;

    /**
     * Subscribes to an API observable and returns the last value it emitted, or null if none.
     * out[0] is read right after subscribe returns, so this only works when the observable
     * delivers synchronously. An API error is turned into an AssertionError carrying the server's
     * message, so a failed login or cleanup fails the test instead of yielding null.
     */
    private static <T> T call(Observable<T> observable) {
        final Object[] out = new Object[1];
        observable.subscribe(new ErrorHandlingSubscriber<T>() {
            @Override
            public void onNext(T t) {
                out[0] = t;
            }

            @Override
            protected void handleError(ApiException ex) {
                throw new AssertionError(ex.getErrorMessage());
            }
        });
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    @Before
    public void setUp() throws Exception {
        // ButterKnife's click debounce is static and re-armed through the main looper, which a
        // previous test may have left with the re-arm still queued.
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // Passing null works because the field is static; setting it true lets this test's first
        // click through.
        debounce.setBoolean(null, true);
        StubServer.ensureStarted();
        AccountApiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        // Order matters here. The server must be up and the manager given a context before login.
        // The token must be set before getMyProfile, so that call runs as the logged-in account.
        AccountApiManager.getInstance().setToken(call(AccountApiManager.getInstance().getApi().login("13800000001", "123456")).getToken());
        LoginPrefs.saveUser(call(AccountApiManager.getInstance().getApi().getMyProfile()));
        // Storage and camera permissions are granted before the screen is built, since the avatar
        // pick and the selector work with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
    }

    @After
    public void restoreProfile() {
        // Runs after every test, failed ones included. It restores the seeded name, sex and email
        // through the app's own API client so the next test meets the same server state.
        call(com.dorrerio.gygas.network.ApiClient.getInstance().getApiService().saveProfile("演示用户", "M", "demo@example.com", null));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs what the click posted, such as showing a dialog or starting
        // an activity, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult pickAvatar() {
        click(R.id.layout_avatar);
        // The intent the screen started for a result, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void inputName(String name) {
        click(R.id.layout_name);
        // Relies on the name dialog being the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_input)).setText(name);
        dialog.findViewById(R.id.tv_ensure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void avatarPickOpensTheSelectorAndTakesTheCroppedFile() throws Exception {
        File source = PictureSelectorTest.putImages("DCIM/Camera/me.png").get(0);
        ShadowActivity.IntentForResult pick = pickAvatar();
        // The selector must be started with request code 1001 and with multi mode off. The default
        // of true makes a missing extra fail.
        assertEquals(1001, pick.requestCode);
        assertFalse(pick.intent.getBooleanExtra(PictureSelectorActivity.EXTRA_MULTI_MODE, true));

        // camera tile + the one image; tapping the image opens the crop page (single mode with crop)
        final PictureSelectorActivity selector = PictureSelectorTest.openSelector(pick.intent, 2);
        PictureSelectorTest.row(PictureSelectorTest.grid(selector), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop page title shows that single mode with crop is in effect.
        CropFragment crop = PictureSelectorTest.page(selector, CropFragment.class);
        assertEquals("裁剪", ((TextView) crop.getView().findViewById(net.brivoza.pictureselector.R.id.tv_title)).getText().toString());
        crop.getView().findViewById(net.brivoza.pictureselector.R.id.tv_ensure).performClick();
        // The result is not ready right after the confirm click, so the test waits for the
        // selector to finish rather than idling once.
        PictureSelectorTest.waitFor(selector::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        String cropped = result.getStringArrayListExtra("select_result").get(0);
        // A path different from the source shows that a new cropped file was written, rather than
        // the picked file being passed through.
        assertNotEquals(source.getAbsolutePath(), cropped);
        assertTrue(cropped.endsWith(".png") && new File(cropped).length() > 0);
        // Hands the result back to the screen under the original pick intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void saveUploadsTheAvatarThenTheProfileAndCloses() throws Exception {
        // The screen opens with the seeded profile from setUp; the stored sex code M is shown as
        // its display label.
        assertEquals("演示用户", text(R.id.tv_name));
        assertEquals("男", text(R.id.tv_sex));
        File avatar = new File(Environment.getExternalStorageDirectory(), "avatar.png");
        PictureSelectorTest.writePng(avatar);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(avatar.getAbsolutePath());
        // Skips the selector by answering the pick directly, with the path list under the same
        // select_result key the selector uses.
        shadowOf(activity).receiveResult(pickAvatar().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));

        inputName("新名字");
        click(R.id.layout_sex);
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 of the sex list is the second choice. The screen shows it with the label
        // checked next, and the server stores it as F.
        sex.getListView().performItemClick(null, 1, 1);
        assertEquals("女", text(R.id.tv_sex));

        click(R.id.tv_save);
        // Saving involves server calls, so the test waits first for the success toast and then for
        // the screen to finish.
        PictureSelectorTest.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        PictureSelectorTest.waitFor(activity::isFinishing);

        // What the Mine tab asks for when it comes back.
        User user = call(AccountApiManager.getInstance().getApi().getMyProfile());
        assertEquals("新名字", user.getNickname());
        assertEquals("F", user.getSex());
        // The avatar URL path shows the upload reached the server's file store.
        assertTrue(user.getHead().getUrl().contains("/gas/files/"));
    }

    @Test
    public void emptyNameIsNotSaved() throws Exception {
        // A name of only spaces ends up blank in the name field, so the input is trimmed. Saving
        // then shows the empty-name toast and leaves the screen open.
        inputName("   ");
        assertEquals("", text(R.id.tv_name));
        click(R.id.tv_save);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
