/*
 * Adds a header bar to the base activity. initContent binds the title and left views, sets the
 * title from getHeaderTitle, hides the left view when isHeaderLeftVisible returns false and calls
 * onHeaderReady. It then routes left-view clicks to onHeaderLeftClick, which by default calls
 * onBackPressed.
 */
package com.dorrerio.baseuilib.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrerio.baseuilib.R;

/**
 * 带有Header头的Activity
 */
public abstract class BaseHeaderActivity extends BaseActivity {

    protected TextView titleView; //标题文字
    protected View leftView; //左侧响应的View

    /**
     * 内容初始化
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        initHeader();
    }

    /**
     * 初始化导航头
     */
    protected void initHeader() {
        // Any exception is printed and swallowed, for example a layout lacking the header ids that
        // leaves a view null. The activity still opens, but listener setup is skipped if view
        // setup fails.
        try {
            initHeaderViews();
            initHeaderListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Header Views
     */
    protected void initHeaderViews() {
        titleView = (TextView) findView(R.id.pre_tv_header_title);
        leftView = findView(R.id.pre_v_header_left);
        //设置标题
        titleView.setText(getHeaderTitle());
        //返回按钮处理
        if (!isHeaderLeftVisible()) {
            // GONE, so the hidden button takes no space in the header.
            leftView.setVisibility(View.GONE);
        }
        onHeaderReady();
    }

    /**
     * 初始化Header Views的监听事件,点击Header头显示的View的事件
     */
    protected void initHeaderListener() {
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeaderLeftClick();
            }
        });
    }

    protected void onHeaderLeftClick() {
        // In swipe-back subclasses onBackPressed slides the page away instead of finishing at
        // once.
        onBackPressed();
    }

    public void onHeaderReady() {
    }

    protected abstract String getHeaderTitle();

    protected boolean isHeaderLeftVisible() {
        return true;
    }
}
