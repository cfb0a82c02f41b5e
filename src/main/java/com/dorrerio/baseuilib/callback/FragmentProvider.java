/*
 * Callback that supplies the Fragment to show for a given index.
 */
package com.dorrerio.baseuilib.callback;

import android.support.v4.app.Fragment;

public interface FragmentProvider {

    Fragment createFragment(int index);

}
