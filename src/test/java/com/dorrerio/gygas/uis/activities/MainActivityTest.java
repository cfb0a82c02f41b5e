/*
 * Exercises the launcher screen against the stub server, which is started before each test. It
 * covers the agreement dialog on first start, the home tab's ad carousel and icon grid with red
 * points, and the Mine tab after logging in and out while the screen is stopped. It also covers
 * the carousel after a touch, the screen after recreation, and answers that arrive after the tabs
 * are gone. Each test after the first stores the agreement version before building the screen. The
 * StartTestSupport helpers do the server calls, clicks, waits and on-screen login.
 */
package com.dorrerio.gygas.uis.activities;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewTipsEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.dialogs.AgreementDialog;
import com.dorrerio.gygas.uis.fragments.MineFragment;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.activities.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import rx.Subscription;

import static com.dorrerio.gygas.StartTestSupport.DEMO_MOBILE;
import static com.dorrerio.gygas.StartTestSupport.DEMO_PASSWORD;
import static com.dorrerio.gygas.StartTestSupport.assertLateAnswersShowNothing;
import static com.dorrerio.gygas.StartTestSupport.call;
import static com.dorrerio.gygas.StartTestSupport.click;
import static com.dorrerio.gygas.StartTestSupport.idleUntil;
import static com.dorrerio.gygas.StartTestSupport.loginOnScreen;
import static com.dorrerio.gygas.StartTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issues 7, 15 and 23: the launcher's first start, its home tab and the tabs on return, against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void agreementShowsAtFirstStartAndNotAgainOnceAccepted() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first start shows the agreement dialog at once.
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());

        click(dialog.findViewById(R.id.tv_ensure));
        assertFalse(dialog.isShowing());
        // Accepting closes the dialog and records the agreement as current.
        assertFalse(LoginPrefs.isAgreementOutdated());
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        int agreementDialogs = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AgreementDialog) {
                agreementDialogs++;
            }
        }
        // Every dialog shown in this test is counted, and only the first start's agreement dialog
        // may appear, so the second start showed none.
        assertEquals(1, agreementDialogs);
    }

    @Test
    public void homeShowsTheServersAdsAndIconGridAndAnIconOpensItsScreen() {
        LoginPrefs.setAgreementVersion(21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager ads = main.findViewById(R.id.vp_ads);
        // The ads come from the server, so the test waits for the adapter to be set.
        idleUntil(() -> ads.getAdapter() != null);
        // three ads from the seed, plus one wrap page at each end
        assertEquals(5, ads.getAdapter().getCount());
        // the carousel steps by itself at first launch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // With one wrap page at each end, the first real ad is index 1. After 3 seconds the
        // carousel must have stepped once, to index 2.
        assertEquals(2, ads.getCurrentItem());

        final RecyclerView grid = main.findViewById(R.id.rv_operate);
        // The grid holds every icon in the static list.
        assertEquals(MainActivity.getOperateIcons().size(), grid.getAdapter().getItemCount());
        // the red points follow the server's tips
        NewTipsEntity tips = call(ApiClient.getInstance().getApiService().getRedPointTips());
        // The items at positions 3 and 4 must show red points matching the tips' isGonggao and
        // isTingqi flags. The wait covers the tips arriving after the grid.
        idleUntil(() -> redPointShown(grid, 3) == tips.isGonggao() && redPointShown(grid, 4) == tips.isTingqi());

        // The icon at position 6 opens the business screen.
        click(grid.findViewHolderForAdapterPosition(6).itemView);
        assertEquals(BusinessActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabFollowsLoginAndLogoutOnReturn() throws ReflectiveOperationException {
        LoginPrefs.setAgreementVersion(21);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(5);
        View mine = null;
        Fragment mineTab = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mineTab = fragment;
                mine = fragment.getView();
            }
        }
        TextView name = mine.findViewById(R.id.tv_name);
        // Before login, the Mine tab shows its login prompt.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_to_login).getVisibility());

        controller.pause().stop();
        // Login happens while the main screen is stopped; restart and resume must then bring the
        // tab up to date with the stored user.
        loginOnScreen(DEMO_MOBILE, DEMO_PASSWORD);
        controller.restart().resume();
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(LoginPrefs.getUser().getNickname(), name.getText().toString());
        // the profile asked for on return has arrived before the logout
        Field request = MineFragment.class.getDeclaredField("userInfoSubscription");
        request.setAccessible(true);
        Fragment tab = mineTab;
        // The profile request is held in a private field; waiting until it is unsubscribed means
        // it has finished before logout starts.
        idleUntil(() -> ((Subscription) request.get(tab)).isUnsubscribed());

        controller.pause().stop();
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        // Quitting from the edit screen logs out and starts the login screen, which is then built
        // from that intent.
        click(edit.findViewById(R.id.layout_quit));
        Robolectric.buildActivity(LoginActivity.class, shadowOf(edit).getNextStartedActivity()).setup();
        controller.restart().resume();
        // After returning from logout the login prompt shows again, and tapping personal info
        // leads to login.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_to_login).getVisibility());
        click(mine.findViewById(R.id.layout_personal_info));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdCarouselStepsAgainOnceATouchIsReleased() {
        LoginPrefs.setAgreementVersion(21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager ads = main.findViewById(R.id.vp_ads);
        idleUntil(() -> ads.getAdapter() != null);
        // A press and release on the carousel; within 3 seconds of the release it must step one
        // page past where it stood.
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ads.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        int shown = ads.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(shown + 1, ads.getCurrentItem());
    }

    @Test
    public void theIconGridAndTheAdsStillWorkAfterTheScreenIsRecreated() {
        LoginPrefs.setAgreementVersion(21);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> ((ViewPager) controller.get().findViewById(R.id.vp_ads)).getAdapter() != null);
        // Recreation builds a new screen instance, on which the grid and ads must be set up again
        // and an ad tap must still open the detail screen.
        controller.recreate();
        MainActivity main = controller.get();
        final ViewPager ads = main.findViewById(R.id.vp_ads);
        idleUntil(() -> ads.getAdapter() != null);
        RecyclerView grid = main.findViewById(R.id.rv_operate);
        assertEquals(MainActivity.getOperateIcons().size(), grid.getAdapter().getItemCount());
        click(ads.findViewById(R.id.img_content));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailRichTextActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theProfileAndTheAdsThatArriveAfterTheTabsAreGoneAreDropped() {
        LoginPrefs.setAgreementVersion(21);
        loginOnScreen(DEMO_MOBILE, DEMO_PASSWORD);
        // the answers wait until the tabs' views are destroyed
        assertLateAnswersShowNothing(MainActivity.class);
    }

    /**
     * Whether the unread marker of the grid item at this position is visible. The item must be
     * laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static boolean redPointShown(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.img_unread_count).getVisibility() == View.VISIBLE;
    }
}
