/*
 * Shows the "mine" page: the user's name and avatar, the app version, an unread-message badge and
 * a menu of pages. initViews binds the views, registers for UnreadMessage events and fills the
 * user area from LoginPrefs. When a token is saved it also fetches a fresh profile, saves the
 * reply to LoginPrefs and redraws. Five menu rows go through onClick, which sends a user with no
 * cached profile to LoginActivity first. Help and version skip that check, and version asks for
 * storage permission before checking for an update. onDestroyView unbinds, cancels the profile
 * request and unregisters, in that order.
 */
package com.dorrerio.gygas.uis.fragments;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.adapter.util.ImageLoader;
import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.fragment.HeaderFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.UnreadMessage;
import com.dorrerio.gygas.uis.activities.BankCardsActivity;
import com.dorrerio.gygas.uis.activities.EditPersonalInfoActivity;
import com.dorrerio.gygas.uis.activities.FpActivity;
import com.dorrerio.gygas.uis.activities.GasAccountManagerActivity;
import com.dorrerio.gygas.uis.activities.HelpActivity;
import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.activities.MessageActivity;
import com.dorrerio.gygas.util.BadgeUtils;
import com.dorrerio.gygas.util.update.AppUpdater;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.regloginlib.LoginPrefs;
import com.dorrerio.regloginlib.activities.AgreementActivity;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.api.AccountApiManager;
import com.dorrerio.regloginlib.agreement.Agreements;
import com.dorrerio.regloginlib.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineFragment extends HeaderFragment {
    @BindView(R.id.tv_unread_count)
    TextView tvUnreadCount;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_to_login)
    TextView tvToLogin;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    private Unbinder unbinder;
    /**
     * Refreshed from LoginPrefs only by updateUserView; onClick treats null as not logged in.
     */
    private User user;
    /**
     * Holds only the most recent profile request, which is the one onDestroyView cancels.
     */
    private Subscription userInfoSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.tab_text_mine);
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Binding comes first because every line below touches a bound view.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView. Keep both in these view lifecycle
        // methods so UnreadMessage events never reach unbound views.
        EventBus.getDefault().register(this);
        // Seeds the badge from MainActivity's current count; later changes arrive through onEvent.
        BadgeUtils.setVisibleIfPositive(tvUnreadCount, MainActivity.instance.unreadCount);
        tvVersion.setText("v" + AppUpdater.getVersionName(getActivity()));
        updateUserView();
        requestUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // The system may call this before initViews or after unbind, when tvName is null; the
        // check skips the refresh in both cases.
        if (visible && tvName != null) {
            updateUserView();
            requestUserInfo();
        }
    }

    private void requestUserInfo() {
        // With no saved token there is no session to query, so the user area keeps whatever
        // LoginPrefs already has.
        if (TextUtils.isEmpty(LoginPrefs.getToken())) {
            return;
        }
        // Network work runs on the io scheduler and the result is delivered on the main thread,
        // where updateUserView can touch views.
        userInfoSubscription = AccountApiManager.getInstance().getApi().getMyProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<User>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        // Loading is dismissed on both the error and success paths, so a failed
                        // request does not leave it showing.
                        dismissLoading();
                    }

                    @Override
                    public void onNext(User user) {
                        dismissLoading();
                        // Saved first because updateUserView reads the user back from LoginPrefs,
                        // not from this argument.
                        LoginPrefs.saveUser(user);
                        updateUserView();
                    }
                });
    }

    private void updateUserView() {
        user = LoginPrefs.getUser();
        if (user != null) {
            tvToLogin.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(user.getNickname());
            // Stays empty when the user has no head or the head has no url.
            String url= "";
            if (user.getHead()!=null&&user.getHead().getUrl()!=null){
                url = user.getHead().getUrl();
            }
            ImageLoader.loadAvatar(getActivity(), url, imgAvatar);
        } else {
            tvToLogin.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            ImageLoader.loadAvatar(getActivity(), "", imgAvatar);
        }
    }

    /**
     * The agreement and privacy pages open without a login check; the view id picks which one.
     */
    @OnClick({R.id.layout_user_agreement, R.id.layout_user_privacy})
    public void onOtherClick(View view) {
        switch (view.getId()) {
            case R.id.layout_user_agreement:
                AgreementActivity.start((BaseActivity) getActivity(), Agreements.AgreementType.AGREEMENT);
                break;
            case R.id.layout_user_privacy:
                AgreementActivity.start((BaseActivity) getActivity(), Agreements.AgreementType.PRIVACY);
                break;
        }
    }

    @OnClick({R.id.layout_help, R.id.layout_version})
    public void onHelpOrVersionClick(View view) {
        handleItemClick(view);
    }

    /**
     * Runs only from the permission callback in handleItemClick.
     */
    private void checkUpdate() {
        new AppUpdater(getActivity()).checkUpdate();
    }

    /**
     * These pages need a logged-in user. Help and version go through onHelpOrVersionClick and skip that check.
     */
    @OnClick({R.id.layout_personal_info, R.id.layout_account, R.id.layout_bank_card,
            R.id.layout_message, R.id.layout_fp})
    public void onClick(View view) {
        // user is the value cached by the last updateUserView, so a login made elsewhere counts
        // here only after the next refresh.
        if (user == null) {
            // Not logged in: remember the target page and log in first
            pageClass = getTargetClass(view);
            entity.startActivityWithAnim(LoginActivity.class);
            return;
        }
        handleItemClick(view);
    }

    /**
     * Maps the five login-gated rows to their pages and returns null for any other id.
     */
    private Class getTargetClass(View view) {
        switch (view.getId()) {
            case R.id.layout_personal_info:
                return EditPersonalInfoActivity.class;
            case R.id.layout_account:
                return GasAccountManagerActivity.class;
            case R.id.layout_bank_card:
                return BankCardsActivity.class;
            case R.id.layout_message:
                return MessageActivity.class;
            case R.id.layout_fp:
                return FpActivity.class;
        }
        return null;
    }


    /**
     * Help opens HelpActivity. Version instead asks for write-storage permission, runs checkUpdate
     * only in the grant callback, and returns early so no page starts. An unknown id leaves
     * targetClass null and nothing happens.
     */
    private void handleItemClick(View view) {
        Class targetClass;
        switch (view.getId()) {
            case R.id.layout_personal_info:
                targetClass = EditPersonalInfoActivity.class;
                break;
            case R.id.layout_account:
                targetClass = GasAccountManagerActivity.class;
                break;
            case R.id.layout_bank_card:
                targetClass = BankCardsActivity.class;
                break;
            case R.id.layout_message:
                targetClass = MessageActivity.class;
                break;
            case R.id.layout_fp:
                targetClass = FpActivity.class;
                break;
            case R.id.layout_help:
                targetClass = HelpActivity.class;
                break;
            case R.id.layout_version:
                ((BaseActivity) getActivity()).requestPermission(() -> checkUpdate(), "请给予如下权限，用于下载新版本安装包文件到本地后安装更新",
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            default:
                targetClass = null;
                break;
        }
        if (targetClass != null)
            entity.startActivityWithAnim(targetClass);
    }

    @Override
    public void onDestroyView() {
        // Null when initViews never ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // A profile that arrives from now on would touch the unbound views.
        if (userInfoSubscription != null) {
            userInfoSubscription.unsubscribe();
        }
        // Ends onEvent deliveries, which would otherwise write to tvUnreadCount after unbind has
        // set it to null.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it writes to a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadMessage message) {
        BadgeUtils.setVisibleIfPositive(tvUnreadCount, message.getUnreadCount());
    }
}
