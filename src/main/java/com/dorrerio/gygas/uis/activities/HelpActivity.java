package com.dorrerio.gygas.uis.activities;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;

/**
 * The help page opened from the Mine tab: a header and a fixed help text.
 */
public class HelpActivity extends BaseSwipeBackActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.help_title);
    }
}
