// Stand-in for com.zzhoujay.richtext (RichText library), not the real library.
package com.zzhoujay.richtext;

public interface OnURLClickListener {
    /**
     * @return true when the click was handled; otherwise the link opens as usual
     */
    boolean urlClicked(String url);
}
