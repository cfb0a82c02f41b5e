/*
 * Shows one news item passed in the intent as a Parcelable under "RecentNewEntity". The cover,
 * title, time and view count come straight from that entity, and the body is fetched by id and
 * rendered as rich text into tvContent. Half a second after setup the spinner is switched on and
 * onRefresh runs, and each later pull calls onRefresh too; the no-entity, result and error cases
 * each turn the spinner off. A fetched item replaces newsEntity, so later refreshes use its id.
 * Links in the body open through ACTION_VIEW, while image taps are accepted and do nothing.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.RecentNewEntity;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.zzhoujay.richtext.OnImageClickListener;
import com.zzhoujay.richtext.OnURLClickListener;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsDetailActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.pre_layout_refresh)
    SwipeRefreshLayout preLayoutRefresh;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_num)
    TextView tvNum;

    /**
     * Null when the intent carries no entity; then no header fields are filled and onRefresh only
     * stops the spinner.
     */
    private RecentNewEntity newsEntity;

    @Override
    protected String getHeaderTitle() {
        return "最新动态";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Binding must come before any use of the view fields below, or they are still null.
        ButterKnife.bind(this);

        // The listeners are built here, before the delayed first refresh can run, so showRichText
        // never gets them as null.
        initListeners();

        newsEntity = getIntent().getParcelableExtra("RecentNewEntity");

        preLayoutRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        preLayoutRefresh.setOnRefreshListener(this);
        // setRefreshing(true) does not call the listener, so the first load shows the spinner and
        // calls onRefresh itself, 500 ms after setup.
        preLayoutRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLayoutRefresh.setRefreshing(true);
                onRefresh();
            }
        }, 500);
        if (newsEntity != null){
            // Glide loads the cover as a Bitmap into a SimpleTarget, and only a bitmap that is
            // ready is set on imgCover.
            Glide.with(this).load(newsEntity.getMainImageUrl()).asBitmap().into(new SimpleTarget<Bitmap>(){
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    showCover(resource, transition);
                }

                public void showCover(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                    imgCover.setImageBitmap(resource);
                }
            });
            // A null title shows as an empty string; the view count becomes text by concatenation,
            // so 42 shows as "42".
            tvTitle.setText(newsEntity.getTitle() == null ? "" : newsEntity.getTitle());
            tvTime.setText(DateUtil.formatDateTimeDot(newsEntity.getCreatetime()));
            tvNum.setText(newsEntity.getViewCount() + "");
        }
    }

    @Override
    public void onRefresh() {
        if (newsEntity != null) {
            ApiClient.getInstance().getApiService().getRecentNewsDetail(newsEntity.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<RecentNewEntity>bindLifecycle()).subscribe(new ErrorHandlingSubscriber<RecentNewEntity>() {
                @Override
                public void onNext(RecentNewEntity entity) {
                    onNewsLoaded(entity);
                }

                @Override
                protected void handleError(ApiException ex) {
                    showToast(ex.getErrorMessage());
                    preLayoutRefresh.setRefreshing(false);
                }

                public void onNewsLoaded(RecentNewEntity entity) {
                    // A null response still stops the spinner but keeps the old entity and the old
                    // content.
                    if (entity != null){
                        // Keeping the server copy means the next pull asks for its id.
                        newsEntity = entity;
                        showRichText(entity.getContent());
                    }
                    preLayoutRefresh.setRefreshing(false);
                }
            });
        } else {
            preLayoutRefresh.setRefreshing(false);
        }
    }

    /**
     * Both listeners are created in initListeners and handed to each RichText build in
     * showRichText.
     */
    private OnImageClickListener imageClickListener;
    private OnURLClickListener urlClickListener;


    private void initListeners() {
        imageClickListener = new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {
            }
        };

        // A link click opens the URL with ACTION_VIEW, and returning true reports the click as
        // handled, also when no app opens it.
        urlClickListener = new OnURLClickListener() {
            @Override
            public boolean urlClicked(String url) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app opens this link, so the tap does nothing.
                }
                return true;
            }
        };
    }

    /**
     * Null content returns early and leaves tvContent as it was. Otherwise RichText parses the
     * content with autoFix on, shows img_loading both while an image loads and when it fails, and
     * sends image and link taps to the two listeners.
     */
    protected void showRichText(String content) {
        if (content == null) {
            return;
        }
        RichText.from(content)
                .autoFix(true)
                .imageClick(imageClickListener)
                .urlClick(urlClickListener)
                .placeHolder(getResources().getDrawable(R.drawable.img_loading))
                .error(getResources().getDrawable(R.drawable.img_loading))
                .into(tvContent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }
}
