/*
 * Adds swipe-to-close through SwipeBackActivityHelper. The helper is created after the base
 * onCreate, completed in onPostCreate, and used as a fallback for view lookups the activity
 * misses. Back presses slide the page away instead of finishing immediately.
 */
package com.dorrerio.baseuilib.activities;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 带有滑动返回的Activity基类
 */

public abstract class BaseSwipeBackActivity extends BaseHeaderActivity {

    private SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.onPostCreate();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        // swipeHelper is still null while super.onCreate runs, so lookups made during initContent
        // see only the activity's own views.
        if(v == null && swipeHelper != null) {
            return (T) swipeHelper.findViewById(id);
        }
        return v;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper.getSwipeBackLayout();
    }

    public void scrollFinish(){
        // The window is made translucent first, so the screen underneath shows while this page
        // slides off.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the header's left click also scrolls the page
        // away.
        scrollFinish();
    }
}
