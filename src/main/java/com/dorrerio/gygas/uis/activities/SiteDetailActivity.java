/*
 * Shows one service site passed as the "value" extra and offers calling it or routing to it in a
 * map app. initContent fills the text views from the site and hides the rest-time row. The go
 * button checks which of two map apps is installed and either starts the route at once or opens a
 * dialog to choose one. The call button dials the site's number when it has one.
 */
package com.dorrerio.gygas.uis.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.SiteEntity;
import com.dorrerio.gygas.uis.views.NavDialog;
import com.dorrerio.gygas.util.AppStateManager;
import com.dorrerio.gygas.util.BadgeUtils;

/**
 * 网点详情
 */
@SuppressLint("NonConstantResourceId")
public class SiteDetailActivity extends BaseSwipeBackActivity {
    /**
     * Set once in initContent; both click actions read it.
     */
    private SiteEntity site;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;
    @BindView(R.id.tv_rest_time)
    TextView tvRestTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    private NavDialog navDialog;

    @BindView(R.id.tv_service)
    TextView tvService;
    /**
     * Last known position taken when navigation starts, kept so that a later choice in the dialog
     * builds its route from the same point.
     */
    private LatLng currentLatLng;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_site_detail;
    }

    @Override
    protected String getHeaderTitle() {
        return "网点详情";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            site = getIntent().getExtras().getParcelable("value");
            // Without a site the views keep their layout defaults.
            if (site == null)
                return;
            fillSiteInfo();
        }
    }

    private void fillSiteInfo() {
        tvName.setText(site.getBusinessHall());
        tvPhone.setText(site.getTelphone());
        tvAddress.setText(site.getAddress());
        tvService.setText(site.getService());
        tvWorkTime.setText(site.getBusinessHours());
        // Only the business hours are shown; the rest-time row is hidden.
        tvRestTime.setVisibility(View.GONE);
    }

    @OnClick({R.id.layout_call, R.id.layout_go})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_go:
                navigate();
                break;
            case R.id.layout_call:
                // Calling is offered only when the site has a phone number.
                if (!TextUtils.isEmpty(site.getTelphone())) {
                    BadgeUtils.dialPhone(this, site.getTelphone());
                }
                break;
        }
    }

    private void navigate() {
        Intent intent = null;
        // 1: 仅百度地图, 2: 仅高德地图, 3: 两者都已安装, 0: 都未安装
        int nav = 0;
        currentLatLng = AppStateManager.getInstance().getLastKnownLatLng();
        if (BadgeUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
            nav += 1;
            intent = BadgeUtils.buildBaiduRouteIntent(currentLatLng, site);
        }
        // With both apps installed nav ends at 3 and intent holds the Amap route, but that intent
        // is not started; the dialog decides instead.
        if (BadgeUtils.isAppInstalled(this, "com.autonavi.minimap")) {
            nav += 2;
            intent = BadgeUtils.buildAmapRouteIntent(currentLatLng, site);
        }
        // Exactly one app (nav 1 or 2) starts its route at once; 0 shows a toast and still opens
        // the dialog, as 3 does.
        if (nav == 1 || nav == 2) {
            startActivity(intent);
        } else {
            if (nav == 0) {
                showToast("请先安装百度地图或者高德地图");
            }
            showNavDialog();
        }
    }

    private void showNavDialog() {
        // Created once and reused; the chosen package comes back through onNavAppSelected.
        if (navDialog == null) {
            navDialog = new NavDialog(this, this::onNavAppSelected);
        }
        navDialog.show();
    }

    private void onNavAppSelected(String appPackage) {
        // The package names match those checked in navigate; any other value does nothing.
        switch (appPackage) {
            case "com.baidu.BaiduMap":
                startActivity(BadgeUtils.buildBaiduRouteIntent(currentLatLng, site));
                break;
            case "com.autonavi.minimap":
                startActivity(BadgeUtils.buildAmapRouteIntent(currentLatLng, site));
                break;
        }
    }
}
