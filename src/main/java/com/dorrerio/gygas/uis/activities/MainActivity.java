package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.NewTipsEntity;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.entities.UnreadMessage;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.dialogs.AgreementDialog;
import com.dorrerio.gygas.uis.fragments.CompanyFragment;
import com.dorrerio.gygas.uis.fragments.GasFragment;
import com.dorrerio.gygas.uis.fragments.MainFragment;
import com.dorrerio.gygas.uis.fragments.MineFragment;
import com.dorrerio.gygas.uis.fragments.RecentNewsFragment;
import com.dorrerio.gygas.uis.fragments.ServiceFragment;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.gygas.util.update.AppUpdater;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.activities.AgreementActivity;
import com.dorrerio.regloginlib.agreement.Agreements;
import com.dorrerio.regloginlib.entity.LoginSuccess;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The launcher: the tabs in a ViewPager, the agreement at first start, then the update check,
 * location, the unread message count and the red-point tips of the home grid. A return after
 * login with pageClass = MainActivity arrives here through onNewIntent (singleTask).
 */
public class MainActivity extends BaseActivity implements AgreementDialog.AgreementListener {

    /**
     * Set before the tabs are built; MineFragment reads unreadCount through it.
     */
    public static MainActivity instance;
    public int unreadCount;

    /**
     * Saved as the agreed version on confirm; LoginPrefs counts anything below it as outdated.
     */
    private static final int AGREEMENT_VERSION = 21;

    private ViewPager viewPager;
    private AppUpdater appUpdater;

    private static List<OperateIconInfoEntity> operateIcons;

    /**
     * The home grid, built once so that red points set before a grid page exists still show.
     * OperateFragment treats position 0 as the bill payment (IoT codes go to WulianActivity) and
     * position 1 as the entry that needs a bound account; the rest open their class. Red points
     * are matched by name ("公告", "停气公告").
     */
    public static List<OperateIconInfoEntity> getOperateIcons() {
        if (operateIcons == null) {
            List<OperateIconInfoEntity> icons = new ArrayList<>();
            icons.add(new OperateIconInfoEntity("充值缴费", R.drawable.ic_operate_recharge, RechargeActivity.class));
            icons.add(new OperateIconInfoEntity("缴费记录", R.drawable.ic_operate_payment_record, PaymentRecordActivity.class));
            icons.add(new OperateIconInfoEntity("便民网点", R.drawable.ic_operate_site, PeopleSiteActivity.class));
            icons.add(new OperateIconInfoEntity("公告", R.drawable.ic_operate_notice, ServiceNoticeActivity.class));
            icons.add(new OperateIconInfoEntity("停气公告", R.drawable.ic_operate_stop_notice, ServiceNoticeActivity.class));
            icons.add(new OperateIconInfoEntity("服务导航", R.drawable.ic_operate_service_nav, ServiceNavActivity.class));
            icons.add(new OperateIconInfoEntity("申请报装", R.drawable.ic_operate_business, BusinessActivity.class));
            icons.add(new OperateIconInfoEntity("电子发票", R.drawable.ic_operate_fp, FpActivity.class));
            icons.add(new OperateIconInfoEntity("充值记录", R.drawable.ic_operate_recharge_record, RechargeRecordActivity.class));
            operateIcons = icons;
        }
        return operateIcons;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        instance = this;
        EventBus.getDefault().register(this);
        final String[] titles = {getString(R.string.tab_text_home), getString(R.string.tab_text_gas),
                getString(R.string.tab_text_life), getString(R.string.tab_text_news),
                getString(R.string.tab_text_service), getString(R.string.tab_text_mine)};
        viewPager = findView(R.id.vp_main);
        viewPager.setOffscreenPageLimit(titles.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new MainFragment();
                    case 1:
                        return new GasFragment();
                    case 2:
                        return new CompanyFragment();
                    case 3:
                        return new RecentNewsFragment();
                    case 4:
                        return new ServiceFragment();
                    default:
                        return new MineFragment();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findView(R.id.tab_main)).setupWithViewPager(viewPager);

        // Shown only while the saved agreement version is outdated; null means already agreed.
        if (AgreementDialog.show(this, this) == null) {
            onAgreed();
        }
    }

    @Override
    public void onConfirm(AgreementDialog dialog) {
        LoginPrefs.setAgreementVersion(AGREEMENT_VERSION);
        onAgreed();
    }

    @Override
    public void onCancel(AgreementDialog dialog) {
        finish();
    }

    @Override
    public void onLinkClick(Agreements.AgreementType type) {
        AgreementActivity.start(this, type);
    }

    private void onAgreed() {
        appUpdater = new AppUpdater(this);
        appUpdater.checkUpdateQuietly();
        AppStateManager.getInstance().startLocating();
        loadUnreadCount();
        loadRedPointTips();
    }

    private void loadUnreadCount() {
        if (TextUtils.isEmpty(LoginPrefs.getToken())) {
            return;
        }
        ApiClient.getInstance().getApiService().getUnreadMessageCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<JsonObject>() {
                    @Override
                    public void onNext(JsonObject result) {
                        unreadCount = result != null && result.has("count") ? result.get("count").getAsInt() : 0;
                        EventBus.getDefault().post(new UnreadMessage(unreadCount));
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                    }
                });
    }

    private void loadRedPointTips() {
        ApiClient.getInstance().getApiService().getRedPointTips()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<NewTipsEntity>() {
                    @Override
                    public void onNext(NewTipsEntity tips) {
                        if (tips == null) {
                            return;
                        }
                        postRedPoint("公告", tips.isGonggao());
                        postRedPoint("停气公告", tips.isTingqi());
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                    }
                });
    }

    private void postRedPoint(String name, boolean shown) {
        for (OperateIconInfoEntity icon : getOperateIcons()) {
            if (icon.getName().equals(name)) {
                icon.setUnreadCount(shown ? 1 : 0);
            }
        }
        // a grid page already on screen redraws on the event
        OperateIconInfoEntity event = new OperateIconInfoEntity();
        event.setName(name);
        event.setUnreadCount(shown ? 1 : 0);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccess event) {
        loadUnreadCount();
    }

    /**
     * Back from another screen (login, logout, a profile save, a notice, the messages): the shown
     * tab redraws as on a tab switch, and the unread count and red points are reloaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (LoginPrefs.isAgreementOutdated()) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                fragment.setUserVisibleHint(true);
            }
        }
        loadUnreadCount();
        loadRedPointTips();
    }

    /**
     * A page started with pageClass = MainActivity after login lands here: back on the home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (appUpdater != null) {
            appUpdater.dismissUpdateDialog();
        }
        AppStateManager.getInstance().destroyLocating();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
