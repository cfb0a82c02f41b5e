// Stand-in for com.zzhoujay.richtext (RichText library), not the real library.
package com.zzhoujay.richtext;

import java.util.List;

public interface OnImageClickListener {
    void imageClicked(List<String> imageUrls, int position);
}
