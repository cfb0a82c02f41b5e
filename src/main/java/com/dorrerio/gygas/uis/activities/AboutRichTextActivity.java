/*
 * Shows a title and a rich-text body that come in the launching intent, using the parent's
 * rendering with its own layout.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;

import com.dorrerio.gygas.R;

public class AboutRichTextActivity extends BaseRichTextActivity {
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // With no extras, the layout's defaults stay. Otherwise "extra" gives the title and
        // "value" is the markup passed to showRichText.
        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("extra");
            String content = getIntent().getExtras().getString("value");
            titleView.setText(title);
            showRichText(content);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_rich_text;
    }

    @Override
    protected String getHeaderTitle() {
        return "";
    }
}
