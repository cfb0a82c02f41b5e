/*
 * Gas tab page whose three tap targets open RechargeActivity, SelectGasInfoActivity or
 * SimpleNewsActivity. The first two need a saved gas account in AppPrefs; without one a toast is
 * shown and the login screen opens instead. The third always opens SimpleNewsActivity with an
 * OperateIconInfoEntity in its bundle. The header has no back button, and the binding is released
 * in onDestroyView.
 */
package com.dorrerio.gygas.uis.fragments;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.fragment.BaseFragment;
import com.dorrerio.baseuilib.fragment.HeaderFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.activities.RechargeActivity;
import com.dorrerio.gygas.uis.activities.SelectGasInfoActivity;
import com.dorrerio.gygas.uis.activities.SimpleNewsActivity;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.regloginlib.activities.LoginActivity;

public class GasFragment extends HeaderFragment {

    @Override
    protected String getTitleText() {
        return getString(R.string.tab_text_gas);
    }

    private Unbinder unbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gas;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected boolean showBackButton() {
        return false;
    }

    /**
     * One handler serves all three views; the switch on the id decides the target page and whether
     * a bundle goes with it.
     */
    @OnClick({R.id.layout_chongzhi, R.id.layout_yongqi, R.id.layout_shoufei})
    public void onClick(View view) {
        Class pageClass = null;
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.layout_chongzhi:
                // Recharge needs a saved gas account. Without one, the intended page is kept in
                // BaseFragment.pageClass and the login screen opens instead.
                if (AppPrefs.getAccount() == null) {
                    showToast("请先登录");
                    BaseFragment.pageClass = RechargeActivity.class;
                    entity.startActivityWithAnim(LoginActivity.class);
                    return;
                }
                pageClass = RechargeActivity.class;
                break;
            // Same account check as the recharge case, remembering SelectGasInfoActivity as the
            // page to open after login.
            case R.id.layout_yongqi:
                if (AppPrefs.getAccount() == null) {
                    showToast("请先登录");
                    BaseFragment.pageClass = SelectGasInfoActivity.class;
                    entity.startActivityWithAnim(LoginActivity.class);
                    return;
                }
                pageClass = SelectGasInfoActivity.class;
                break;
            case R.id.layout_shoufei:
                // The page entity goes under the key value, built from a title string, the
                // chongzhi drawable and SimpleNewsActivity.
                bundle = new Bundle();
                bundle.putParcelable("value", new OperateIconInfoEntity("收费标准", R.drawable.chongzhi, SimpleNewsActivity.class));
                pageClass = SimpleNewsActivity.class;
                break;

        }
        // pageClass stays null only for a view id outside the three cases.
        if (pageClass == null)
            return;
        // Only the SimpleNewsActivity case sets a bundle, so the other pages start without extras.
        if (bundle != null)
            entity.startActivityWithAnim(pageClass, bundle);
        else
            entity.startActivityWithAnim(pageClass);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }
}
