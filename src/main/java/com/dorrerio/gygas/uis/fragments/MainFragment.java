/*
 * Home tab with an auto-scrolling advertisement pager and its circle indicator, a pager of
 * operation icons, pull-to-refresh and a dial button. initViews binds the views, starts the ad
 * load, fills the icon pager and starts the gas account load; onRefresh repeats the two loads. Ad
 * scrolling runs on delayed messages through a WeakHandler: each message advances currentPage and
 * schedules the next one, while visibility changes and touches on the ad pager stop or restart the
 * cycle through the paused flag. The page listener loops the ads by jumping from an edge page back
 * to the matching real page once scrolling stops.
 */
package com.dorrerio.gygas.uis.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.callback.MessageListener;
import com.dorrerio.baseuilib.fragment.HeaderFragment;
import com.dorrerio.baseuilib.util.WeakHandler;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.KeyEntity;
import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.adapters.ImagePagerAdapter;
import com.dorrerio.gygas.uis.adapters.OperateIconPagerAdapter;
import com.dorrerio.gygas.uis.views.CircleIndicator;
import com.dorrerio.gygas.uis.views.UserOperateCallbackViewPager;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainFragment extends HeaderFragment implements SwipeRefreshLayout.OnRefreshListener, MessageListener, UserOperateCallbackViewPager.UserOperateListener {

    /**
     * Milliseconds between automatic ad page turns.
     */
    private final long autoScrollDelay = 3000;

    @Override
    protected String getTitleText() {
        return getString(R.string.tab_text_home);
    }

    @BindView(R.id.vp_operate)
    ViewPager vpOperate;
    @BindView(R.id.vp_ads)
    UserOperateCallbackViewPager vpAds;
    @BindView(R.id.indicator)
    CircleIndicator indicator;
    protected SwipeRefreshLayout refreshLayout;

    private Unbinder unbinder;
    private Subscription adsSubscription;

    private WeakHandler handler;
    /**
     * The what value of the scroll message, used to send, check and remove it.
     */
    private final int scrollMessage = 1001;

    private List<KeyEntity> adKeys = new ArrayList<>();

    /**
     * Index of the ad page the pager should show; real ads sit at 1 to adKeys.size().
     */
    private int currentPage;
    /**
     * True after an edge page was selected, until the pager goes idle and jumps to currentPage.
     */
    private boolean wrapPending;

    /**
     * Set by cancelAutoScroll. It is cleared when the fragment becomes visible again or the user
     * releases the pager.
     */
    private boolean paused = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // vpAds is null before initViews binds it, so visibility changes before that do nothing.
        if (isVisibleToUser && vpAds != null) {
            paused = false;
            scheduleAutoScroll();
        } else if (vpAds != null) {
            cancelAutoScroll();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.pre_layout_refresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
        loadAds();
        initOperatePager();
        loadGasAccount();

    }

    private void loadGasAccount() {
        // Skips the request when the saved token is the empty string or when an account is already
        // saved in AppPrefs.
        if (LoginPrefs.getToken().equals(""))
            return;
        if (AppPrefs.getAccount() == null) {
            ApiClient.getInstance().getApiService().getMyGasAccounts().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<List<GasAccountEntity>>() {
                @Override
                public void onNext(List<GasAccountEntity> entities) {
                    if (entities != null && entities.size() > 0) {
                        // Only the first returned account is saved; a null or empty list saves
                        // nothing.
                        AppPrefs.saveAccount(entities.get(0));
                    }
                }

                @Override
                protected void handleError(ApiException ex) {
                    showToast(ex.getErrorMessage());
                }
            });
        }
    }

    private void loadAds() {
        // Each load restarts on the first real ad page with no wrap pending.
        currentPage = 1;
        wrapPending = false;
        adsSubscription = ApiClient.getInstance().getApiService().getAdvertisements().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<List<KeyEntity>>() {
            @Override
            public void onNext(List<KeyEntity> list) {
                // The new list replaces the old ads before the pager is rebuilt, and the refresh
                // spinner stops on success and on failure alike.
                adKeys.clear();
                adKeys.addAll(list);
                showAds();
                refreshLayout.setRefreshing(false);
            }

            @Override
            protected void handleError(ApiException ex) {
                showToast(ex.getErrorMessage());
                refreshLayout.setRefreshing(false);
            }
        });
        // onNext is delivered later through the main-thread scheduler, so handler is already
        // assigned when showAds schedules the first scroll.
        handler = new WeakHandler(this);
    }

    private void showAds() {
        vpAds.setAdapter(new ImagePagerAdapter(getChildFragmentManager(), adKeys));
        // Keeps as many offscreen pages as there are ads.
        vpAds.setOffscreenPageLimit(adKeys.size());
        vpAds.setCurrentItem(currentPage);
        vpAds.addOnPageChangeListener(pageChangeListener);
        vpAds.setUserOperateListener(this);
        indicator.setViewPager(vpAds);
        scheduleAutoScroll();
    }

    private void initOperatePager() {
        vpOperate.setAdapter(new OperateIconPagerAdapter(getChildFragmentManager(), MainActivity.getOperateIcons()));
    }

    private void scheduleAutoScroll() {
        // At most one scroll message is queued at a time, e.g. a second call while one is pending
        // returns at once; with no ads nothing is scheduled.
        if (handler.hasMessages(scrollMessage) || adKeys.size() == 0)
            return;
        handler.sendEmptyMessageDelayed(scrollMessage, autoScrollDelay);
    }

    private void cancelAutoScroll() {
        // handler is null until loadAds has run; paused is set either way, so onMessage ignores
        // scrolls until the fragment is visible again or the pager is released.
        if (handler != null) handler.removeMessages(scrollMessage);
        paused = true;
    }

    @Override
    public void onRefresh() {
        loadAds();
        loadGasAccount();
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    public void onMessage(Message message) {
        // A paused or unbound pager ignores the message and does not reschedule, which stops the
        // loop until scheduleAutoScroll is called again.
        if (message.what == scrollMessage && vpAds != null && !paused) {
            // The pre-increment moves to the next page with animation; from the last real ad this
            // reaches page size + 1, which the page listener wraps.
            vpAds.setCurrentItem(++currentPage, true);
            scheduleAutoScroll();
        }
    }

    @Override
    public void onUserOperate(boolean touching) {
        // A touch cancels the queued scroll; on release paused is cleared and a new message is
        // sent with the full delay.
        if (touching) {
            cancelAutoScroll();
        } else {
            paused = false;
            scheduleAutoScroll();
        }
    }

    // Pages 0 and size + 1 wrap around; once scrolling stops, jump to the matching real page.
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Example with 3 ads: selecting 4 sets currentPage to 1, selecting 0 sets it to 3, and
        // both mark a jump as pending.
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            if (position == adKeys.size() + 1) {
                currentPage = 1;
                wrapPending = true;
            } else if (position == 0) {
                wrapPending = true;
                currentPage = adKeys.size();
            } else {
                wrapPending = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && wrapPending) {
                // The jump to the matching real page runs without animation, so the switch is not
                // seen.
                vpAds.setCurrentItem(currentPage, false);
            }
        }
    };

    @OnClick(R.id.tv_mobile)
    public void onMobileClicked() {
        // ACTION_DIAL opens the dialer with the number filled in; no call is placed until the user
        // starts it.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + "5550100");
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Ads that arrive from now on would reach the unbound pager.
        if (adsSubscription != null) {
            adsSubscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
