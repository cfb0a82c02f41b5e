/*
 * Fragment base that sets up a header with a title and a back control inside the layout, and
 * routes back clicks to the activity. initViews runs initHeader before bindListeners. Subclasses
 * supply the title and may hide the back control or react in onHeaderReady.
 */
package com.dorrerio.baseuilib.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrerio.baseuilib.R;

public abstract class HeaderFragment extends BaseFragment {

    protected TextView titleView;
    protected View leftView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        init();
    }

    protected void init() {
        // Any exception is printed and swallowed; if initHeader fails, bindListeners is skipped
        // and the back control gets no listener.
        try {
            initHeader();
            bindListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void initHeader() {
        titleView = findView(R.id.pre_tv_header_title);
        leftView = findView(R.id.pre_v_header_left);
        titleView.setText(getTitleText());
        // Hiding only changes visibility; bindListeners still attaches the click listener.
        if (!showBackButton())
            leftView.setVisibility(View.GONE);
        onHeaderReady();
    }

    public void onHeaderReady() {

    }

    protected abstract String getTitleText();

    protected void bindListeners() {
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
    }

    protected void onBackClick() {
        getActivity().onBackPressed();
    }

    protected boolean showBackButton() {
        return true;
    }

}
