/*
 * Hosts a notice list fragment under the header "公告", choosing the fragment's query type from the
 * icon entry passed as the "value" extra.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.fragments.NoticeListFragment;

/**
 * 公告
 */
public class ServiceNoticeActivity extends BaseSwipeBackActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_notice;
    }

    @Override
    protected String getHeaderTitle() {
        return "公告";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        OperateIconInfoEntity iconInfo = getIntent().getExtras().getParcelable("value");
        if (iconInfo != null) {
            // Type 2 is used when the entry's name equals the header text, and type 1 for any
            // other name; with no entry, no fragment is added.
            int queryType = 1;
            if (iconInfo.getName().equals("公告")) {
                queryType = 2;
            } else {
                queryType = 1;
            }
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, new NoticeListFragment(queryType)).commit();
        }
    }
}
