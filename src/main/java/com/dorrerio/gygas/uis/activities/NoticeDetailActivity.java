/*
 * Shows a notice passed under the "value" extra: its title goes into titleView and its content
 * into the inherited rich-text view, with no network request. The header title starts empty until
 * the notice title is set.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;

import com.dorrerio.gygas.entities.NoticeEntity;

public class NoticeDetailActivity extends BaseRichTextActivity {

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        if (getIntent().getExtras() != null){
            NoticeEntity noticeEntity = getIntent().getExtras().getParcelable("value");
            if (noticeEntity == null){
                return ;
            }

            titleView.setText(noticeEntity.getTitle());
            showRichText(noticeEntity.getContent());
        }
    }
}
