/*
 * Click listener that keeps the varargs array given at construction and passes that same array to
 * onTagClick on every click, so one listener class can serve many views, each with its own data.
 */
package com.dorrerio.gygas.click;

import android.view.View;

public abstract class TaggedClickListener implements View.OnClickListener {
    private Object[] arguments;

    public TaggedClickListener(Object... arguments) {
       this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        onTagClick(v, arguments);
    }

    public abstract void onTagClick(View v, Object[] arguments);
}
