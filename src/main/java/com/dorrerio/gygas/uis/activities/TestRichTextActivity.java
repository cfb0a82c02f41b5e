/*
 * Shows a title and a rich-text body passed as the "extra" and "value" string extras, using the
 * base class's showRichText; with no extras neither is set.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;

public class TestRichTextActivity extends BaseRichTextActivity {

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("extra");
            String content = getIntent().getExtras().getString("value");
            titleView.setText(title);
            showRichText(content);
        }
    }
}
