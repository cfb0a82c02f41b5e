/*
 * Shows the details of one step: the header comes from the intent's "extra" string and the body
 * text from "value".
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;

public class BusinessResultActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_result)
    TextView tvResult;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_result;
    }

    @Override
    protected String getHeaderTitle() {
        // Needs extras on the intent. Without them, getExtras() is null and this line throws.
        return getIntent().getExtras().getString("extra");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        tvResult.setText(getIntent().getExtras().getString("value"));
    }
}
