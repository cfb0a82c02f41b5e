/*
 * Shows a service menu under a header without a back button, and opens a screen for each tapped
 * entry. initViews binds the click handler to five entry layouts. onClick maps the tapped view's
 * ID to a target activity. For four of the entries it also builds an OperateIconInfoEntity, which
 * carries a title, an icon and the activity class, and passes it under the key value.
 * onDestroyView releases the bindings.
 */
package com.dorrerio.gygas.uis.fragments;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.fragment.HeaderFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.activities.PeopleSiteActivity;
import com.dorrerio.gygas.uis.activities.SimpleNewsActivity;

/**
 * 服务
 */
public class ServiceFragment extends HeaderFragment {

    /**
     * Kept so that onDestroyView can detach the click listeners that bind attached.
     */
    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The header setup runs before binding; ButterKnife.bind then attaches onClick to the five
        // entry layouts.
        super.initViews(savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.tab_text_service);
    }

    @OnClick({R.id.layout_zhinan, R.id.layout_yongqi, R.id.layout_wangdian, R.id.layout_zhengce, R.id.layout_fuwugonggao})
    public void onClick(View view) {
        // Both stay null for an ID that the switch does not list, so onClick returns without
        // starting anything.
        Class targetClass = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.layout_zhinan:
                bundle = new Bundle();
                // Four entries open the same SimpleNewsActivity and differ only in the title and
                // icon carried by the entity under the key value.
                bundle.putParcelable("value", new OperateIconInfoEntity("业务指南", R.drawable.zhinan, SimpleNewsActivity.class));
                targetClass = SimpleNewsActivity.class;
                break;
            case R.id.layout_yongqi:
                bundle = new Bundle();
                bundle.putParcelable("value", new OperateIconInfoEntity("安全用气", R.drawable.shoufei, SimpleNewsActivity.class));
                targetClass = SimpleNewsActivity.class;
                break;
            case R.id.layout_wangdian:
                // The only entry with no arguments: bundle stays null, so the overload without a
                // Bundle is used below.
                targetClass = PeopleSiteActivity.class;
                break;
            case R.id.layout_zhengce:
                bundle = new Bundle();
                bundle.putParcelable("value", new OperateIconInfoEntity("政策法规", R.drawable.zhengce, SimpleNewsActivity.class));
                targetClass = SimpleNewsActivity.class;
                break;
            case R.id.layout_fuwugonggao:
                bundle = new Bundle();
                bundle.putParcelable("value", new OperateIconInfoEntity("公告", R.drawable.gonggao, SimpleNewsActivity.class));
                targetClass = SimpleNewsActivity.class;
                break;
        }
        if (targetClass == null) {
            return;
        }
        // A non-null bundle means the target needs the entity, so the overload that takes a Bundle
        // is chosen.
        if (bundle != null) {
            entity.startActivityWithAnim(targetClass, bundle);
        } else {
            entity.startActivityWithAnim(targetClass);
        }
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

}
