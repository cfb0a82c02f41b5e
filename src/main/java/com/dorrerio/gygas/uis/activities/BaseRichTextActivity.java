/*
 * Base for screens that render markup into one text view with the RichText library. initContent
 * binds the view and builds the image and link listeners; subclasses then call showRichText with
 * their content. Images show a loading drawable while they are fetched and the same drawable if
 * they fail. Image taps do nothing, and link taps are handed to the system.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.zzhoujay.richtext.OnImageClickListener;
import com.zzhoujay.richtext.OnURLClickListener;
import com.zzhoujay.richtext.RichText;

import java.util.List;

public abstract class BaseRichTextActivity extends BaseSwipeBackActivity {
    @BindView(R.id.tv_content)
    TextView tvContent;

    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;

    @Override
    protected int getLayoutId() {
        // Subclasses may return their own layout, but it must contain tv_content, because that
        // binding is required.
        return R.layout.activity_rich_text;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        // The listeners are created here, so calling showRichText before initContent would pass
        // null listeners and an unbound view.
        initClickListeners();
    }

    private void initClickListeners() {
        imageClickListener = new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
            }
        };
        urlClickListener = new OnURLClickListener() {
            @Override
            public boolean urlClicked(String url) {
                Uri uri = Uri.parse(url);
                // Opens the link in whichever app handles it; if none does, the tap does nothing.
                // Returning true marks the click as handled.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app opens this link.
                }
                return true;
            }
        };
    }

    /**
     * The content goes straight to the library and is rendered into tvContent, so call this only
     * after initContent has run.
     */
    protected void showRichText(String content) {
        RichText.from(content)
                .autoFix(true)
                .imageClick(imageClickListener)
                .urlClick(urlClickListener)
                .placeHolder(getResources().getDrawable(R.drawable.img_loading))
                .error(getResources().getDrawable(R.drawable.img_loading))
                .into(tvContent);
    }
}
