/*
 * Shows two rows, and each one opens a fixed web page through UserHelper.openUrl when tapped.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.util.UserHelper;

public class BusinessActivity extends BaseSwipeBackActivity {
    RelativeLayout rlFirst;
    RelativeLayout rlSecond;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business;
    }

    @Override
    protected String getHeaderTitle() {
        return "申请报装";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Views are looked up by hand after super.initContent. A missing rl1 or rl2 gives null and
        // a crash on setOnClickListener, and the cast fails if either is not a RelativeLayout.
        rlFirst = (RelativeLayout) findViewById(R.id.rl1);
        rlFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first row's target is a fixed address written in code, so changing where it
                // leads means editing this literal.
                UserHelper.openUrl(BusinessActivity.this, "https://tftb.sczwfw.gov.cn:8085/jmopenpub/jmopen_files/webapp/html5/gyrqcx/index.html");

            }
        });
        rlSecond = (RelativeLayout) findViewById(R.id.rl2);
        rlSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The second address already has its query values percent-encoded, so it is passed
                // on unchanged.
                UserHelper.openUrl(BusinessActivity.this, "http://gcjs.sczwfw.gov.cn/gcjs/city/entranceinfo?areaid=510800000000&areaname=%E5%B9%BF%E5%85%83%E5%B8%82");

            }
        });
    }
}
