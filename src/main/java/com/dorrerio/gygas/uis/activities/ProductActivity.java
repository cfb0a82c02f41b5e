/*
 * Shows one product's details on a swipe-back screen. initContent reads the product id and contact
 * number from the launching Intent, binds the views, and schedules a first refresh half a second
 * later with the spinner already showing. onRefresh fetches the product on an IO thread, then
 * fills the cover, title, price and rich-text description on the main thread. The spinner stops
 * after success and after error. Links in the description go to an ACTION_VIEW handler built in
 * initListeners, and tapping the contact view dials the number that was passed in.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.adapter.util.ImageLoader;
import com.dorrerio.baseuilib.activities.BaseSwipeBackActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.CompanyEntity;
import com.dorrerio.gygas.util.UserHelper;
import com.dorrerio.gygas.uis.views.ProportionImageView;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.zzhoujay.richtext.OnImageClickListener;
import com.zzhoujay.richtext.OnURLClickListener;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductActivity extends BaseSwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.pre_layout_refresh)
    SwipeRefreshLayout preLayoutRefresh;
    @BindView(R.id.img_cover)
    ProportionImageView imgCover;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Zero is the default used when the Intent has no "productId" extra, and onRefresh then skips
     * the request entirely.
     */
    private long productId;
    /**
     * This may be null or empty when the caller passes no number, and onClick then does nothing.
     */
    private String contactNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product;
    }

    @Override
    protected String getHeaderTitle() {
        return "产品详情";
    }

    /**
     * Both listeners are assigned in initListeners before the refresh listener is registered, so
     * showDescription hands RichText listeners that are already built.
     */
    private OnURLClickListener urlClickListener;
    private OnImageClickListener imageClickListener;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Binding has to come before any view field is used, because preLayoutRefresh is
        // configured on the next lines.
        ButterKnife.bind(this);
        productId = getIntent().getLongExtra("productId", 0);
        contactNum = getIntent().getStringExtra("contactNum");
        initListeners();
        preLayoutRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        preLayoutRefresh.setOnRefreshListener(this);
        // Posting to the layout delays the first load by 500 ms, so it runs after the view is
        // attached. setRefreshing(true) only shows the spinner and does not call the listener, so
        // onRefresh is invoked directly.
        preLayoutRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                preLayoutRefresh.setRefreshing(true);
                onRefresh();
            }
        }, 500);
    }

    @Override
    public void onRefresh() {
        // The else branch still has to clear the spinner, because the delayed start turned it on.
        if (productId != 0) {
            // The request runs on an IO thread and results are delivered on the main thread, so
            // both handlers can touch views directly.
            ApiClient.getInstance().getApiService().getProductDetail(productId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<CompanyEntity.ProductsEntity.ContentEntity>bindLifecycle())
                    .subscribe(new ErrorHandlingSubscriber<CompanyEntity.ProductsEntity.ContentEntity>() {
                        @Override
                        public void onNext(CompanyEntity.ProductsEntity.ContentEntity content) {
                            ImageLoader.loadImage(ProductActivity.this, content.getCoverUrl(), imgCover);
                            tvTitle.setText(content.getProductName());
                            tvPrice.setText(content.getPrice());
                            // If the description is null, showDescription returns early and the
                            // previous text stays in place.
                            showDescription(content.getProductDesc());
                            preLayoutRefresh.setRefreshing(false);
                        }

                        @Override
                        protected void handleError(ApiException ex) {
                            showToast(ex.getErrorMessage());
                            preLayoutRefresh.setRefreshing(false);
                        }
                    });
        } else {
            preLayoutRefresh.setRefreshing(false);
        }
    }

    private void initListeners() {
        imageClickListener = new OnImageClickListener() {
            @Override
            public void imageClicked(List<String> imageUrls, int position) {

            }
        };
        urlClickListener = new OnURLClickListener() {
            @Override
            public boolean urlClicked(String url) {
                // A link in the description opens in whatever app handles ACTION_VIEW. Returning
                // true marks the click as handled, also when no app handles it.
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
     * 展示富文本描述
     */
    protected void showDescription(String description) {
        // A null description leaves tvContent unchanged rather than clearing it.
        if (description == null) {
            return;
        }
        // The same loading drawable serves as both the placeholder and the error image for
        // pictures inside the description.
        RichText.from(description)
                .autoFix(true)
                .imageClick(imageClickListener)
                .urlClick(urlClickListener)
                .placeHolder(getResources().getDrawable(R.drawable.img_loading))
                .error(getResources().getDrawable(R.drawable.img_loading))
                .into(tvContent);
    }

    @OnClick(R.id.tv_contact)
    public void onClick() {
        // A missing or empty number makes the tap a no-op instead of starting a call with no
        // number.
        if (TextUtils.isEmpty(contactNum)) {
            return;
        }
        UserHelper.callPhone(this, contactNum);
    }
}
