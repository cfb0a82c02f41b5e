/*
 * Base fragment that inflates a layout chosen by the subclass, hands it to initViews, and offers
 * toast and loading-dialog helpers. onCreate builds the shared CommonEntity, which onCreateView
 * uses for inflation and onDestroyView tears down, so subclasses must keep the super calls in that
 * order. rootView is set before initViews runs, so findView works from initViews onward.
 */
package com.dorrerio.baseuilib.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerio.baseuilib.entities.CommonEntity;
import com.dorrerio.baseuilib.views.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    public static Class pageClass;
    public static Bundle pageArgs;
    protected CommonEntity entity;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entity = new CommonEntity(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        rootView = entity.getInflater().inflate(getLayoutId(), null);
        initViews(savedInstanceState);
        return rootView;
    }

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    /**
     * The cast to T is unchecked, so a mismatched type surfaces as a ClassCastException at the
     * caller's assignment.
     */
    protected final <T extends View> T findView(int id) {
        try {
            return (T) rootView.findViewById(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    public void showToast(String text) {
        entity.showToast(text);
    }

    /**
     * One dialog is created lazily and reused by later calls; null text shows as an empty message.
     */
    public void showLoading(String text) {
        if (loadingDialog != null) {
            loadingDialog.setMessage(text == null ? "" : text);
            loadingDialog.show();
        } else {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(text == null ? "" : text);
            loadingDialog.show();
        }

    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        entity.onDestroy();
        super.onDestroyView();
    }

}
