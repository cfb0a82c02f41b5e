package com.dorrerio.gygas.uis.activities;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewTipsEntity;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.dialogs.AgreementDialog;
import com.dorrerio.regloginlib.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.dorrerio.gygas.StartTestSupport.call;
import static com.dorrerio.gygas.StartTestSupport.click;
import static com.dorrerio.gygas.StartTestSupport.idleUntil;
import static com.dorrerio.gygas.StartTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 7: the launcher's first start and its home tab, against the replacement server.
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
        assertTrue(dialog instanceof AgreementDialog);
        assertTrue(dialog.isShowing());

        click(dialog.findViewById(R.id.tv_ensure));
        assertFalse(dialog.isShowing());
        assertFalse(LoginPrefs.isAgreementOutdated());
        first.pause().stop().destroy();

        Robolectric.buildActivity(MainActivity.class).setup();
        int agreementDialogs = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AgreementDialog) {
                agreementDialogs++;
            }
        }
        assertEquals(1, agreementDialogs);
    }

    @Test
    public void homeShowsTheServersAdsAndIconGridAndAnIconOpensItsScreen() {
        LoginPrefs.setAgreementVersion(21);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager ads = main.findViewById(R.id.vp_ads);
        idleUntil(() -> ads.getAdapter() != null);
        // three ads from the seed, plus one wrap page at each end
        assertEquals(5, ads.getAdapter().getCount());

        final RecyclerView grid = main.findViewById(R.id.rv_operate);
        assertEquals(MainActivity.getOperateIcons().size(), grid.getAdapter().getItemCount());
        // the red points follow the server's tips
        NewTipsEntity tips = call(ApiClient.getInstance().getApiService().getRedPointTips());
        idleUntil(() -> redPointShown(grid, 3) == tips.isGonggao() && redPointShown(grid, 4) == tips.isTingqi());

        click(grid.findViewHolderForAdapterPosition(6).itemView);
        assertEquals(BusinessActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean redPointShown(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.img_unread_count).getVisibility() == View.VISIBLE;
    }
}
