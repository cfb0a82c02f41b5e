package net.brivoza.pictureselector.a;

import android.view.View;

/**
 * Click listener that remembers the position it was bound for and hands it on with the click.
 */
public abstract class ItemClickListener implements View.OnClickListener {
    private int position;

    public ItemClickListener(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        onPositionClick(v, position);
    }

    public abstract void onPositionClick(View v, int position);
}
