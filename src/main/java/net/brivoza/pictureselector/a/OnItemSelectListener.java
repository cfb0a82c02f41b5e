/*
 * Callback for a change of selection on a row, given its view, position and selected flag.
 */
package net.brivoza.pictureselector.a;

import android.view.View;

public interface OnItemSelectListener {
    void onItemSelect(View v, int position, boolean isSelected);
}
