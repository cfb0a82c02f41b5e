/*
 * Shows a three-column grid of operation icons and opens the page, link or permission flow that
 * each icon calls for. The icon list comes from the constructor, or from the "icons" argument when
 * the system rebuilds the fragment. OperateIconInfoEntity events update the unread count of icons
 * with the same name and redraw the grid. Clicks on the first two positions check for a bound gas
 * account first; without one they start login or account management and set pageClass and pageArgs
 * before doing so.
 */
package com.dorrerio.gygas.uis.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseActivity;
import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.activities.GasAccountManagerActivity;
import com.dorrerio.gygas.uis.activities.MainActivity;
import com.dorrerio.gygas.uis.activities.PeopleSiteActivity;
import com.dorrerio.gygas.uis.activities.WulianActivity;
import com.dorrerio.gygas.uis.adapters.OperateIconAdapter;
import com.dorrerio.gygas.uis.views.FullyGridLayoutManager;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.gygas.util.UserHelper;
import com.dorrerio.regloginlib.activities.LoginActivity;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperateFragment extends BaseFragment implements MultiItemAdapter.OnItemClickListener<OperateIconInfoEntity> {
    @BindView(R.id.rv_operate)
    RecyclerView rvOperate;
    private Unbinder unbinder;
    private OperateIconAdapter adapter;
    private List<OperateIconInfoEntity> entities;
    /**
     * Built on each click and read again by startPeopleSite, which can run later from the
     * permission callback.
     */
    private Bundle extras;

    /**
     * Used when the system recreates the fragment; initViews then reads the list from the
     * arguments.
     */
    public OperateFragment() {

    }

    @SuppressLint("ValidFragment")
    public OperateFragment(List<OperateIconInfoEntity> entities) {
        this.entities = entities;
        // Kept in the arguments too, for a fragment the system recreates with the empty constructor.
        Bundle args = new Bundle();
        args.putParcelableArrayList("icons", new ArrayList<>(entities));
        setArguments(args);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_operate;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, rootView);
        // Null after recreation with the empty constructor, so the list saved in the arguments is
        // used instead.
        if (entities == null)
            entities = getArguments().getParcelableArrayList("icons");
        // Paired with EventBus.getDefault().unregister(this) in onDestroyView.
        EventBus.getDefault().register(this);
        // Three icons per row.
        rvOperate.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
        adapter = new OperateIconAdapter(getActivity(), R.layout.item_operate, entities);
        rvOperate.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OperateIconInfoEntity event) {
        if (event == null || entities == null) {
            return;
        }
        // Every icon whose name equals the event's gets the new count, not only the first match.
        for (OperateIconInfoEntity entity : entities) {
            if (entity.getName().equals(event.getName())) {
                entity.setUnreadCount(event.getUnreadCount());
            }
        }
        // Redraws the whole grid rather than only the changed cells.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, OperateIconInfoEntity entity, int position) {
        extras = new Bundle();
        extras.putParcelable("value", entity);
        // Position 0 without a bound gas number shows a toast and opens account management, with
        // MainActivity as pageClass. With an account, an empty code opens account management
        // without extras. Codes "16" to "20" open WulianActivity, and any other code opens the
        // icon's own class.
        if (position == 0) {
            GasAccountEntity gasAccount = AppPrefs.getAccount();
            if (gasAccount == null || TextUtils.isEmpty(gasAccount.getGasNum())) {
                showToast("请先登录并绑定户号");
                pageClass = MainActivity.class;
                pageArgs = extras;
                this.entity.startActivityWithAnim(GasAccountManagerActivity.class);
            } else {
                String code = gasAccount.getCode();
                if (TextUtils.isEmpty(code)) {
                    this.entity.startActivityWithAnim(GasAccountManagerActivity.class);
                } else {
                    if (code.equals("16") || code.equals("17") || code.equals("18") || code.equals("19") || code.equals("20")) {
                        this.entity.startActivityWithAnim(WulianActivity.class, extras);
                    } else {
                        this.entity.startActivityWithAnim(entity.getClazz(), extras);
                    }
                }
            }
        } else if (position == 1 && (AppPrefs.getAccount() == null || TextUtils.isEmpty(AppPrefs.getAccount().getGasNum()))) {
            showToast("请先登录");
            pageClass = entity.getClazz();
            pageArgs = extras;
            this.entity.startActivityWithAnim(LoginActivity.class);
        } else {
            // A url wins over the icon's class and is opened through UserHelper.
            if (!TextUtils.isEmpty(entity.getUrl())) {
                UserHelper.openUrl(getContext(), entity.getUrl());
            } else if (PeopleSiteActivity.class.getName().equals(entity.getClazz().getName())) {
                ((BaseActivity) getActivity()).requestPermission(() -> startPeopleSite(entity), "获取定位权限，" +
                                "为了方便查询附近的营业网点和网点导航",
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
            } else {
                this.entity.startActivityWithAnim(entity.getClazz(), extras);
            }
        }
    }

    /**
     * Locating starts before the page opens. extras is the bundle from the click that asked for
     * permission, unless another click has replaced it since.
     */
    private void startPeopleSite(OperateIconInfoEntity entity) {
        AppStateManager.getInstance().startLocating();
        this.entity.startActivityWithAnim(entity.getClazz(), extras);
    }
}
