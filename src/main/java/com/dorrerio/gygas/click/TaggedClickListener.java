package com.dorrerio.gygas.click;

import android.view.View;

public abstract class TaggedClickListener implements View.OnClickListener {
    private Object[] arguments;

    public TaggedClickListener(Object... arguments) {
       this.arguments = arguments;
    }

    @Override
    public void onClick(View v) {
        handleClick(v, arguments);
    }

    public abstract void handleClick(View v, Object[] arguments);
}
