/*
 * Shows a news item's body as rich text. It reads a NewsEntity from the "extra" extra, fetches the
 * full item by object id on an IO thread, and passes the returned content to the inherited
 * showRichText on the main thread. Without extras, or with no entity in them, no request is made.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;

import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsDetailRichTextActivity extends BaseRichTextActivity {

    @Override
    protected String getHeaderTitle() {
        return "详情";
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        if (getIntent().getExtras() != null){
            // Only the object id of the passed entity is used; none of its other fields are shown.
            NewsEntity newsEntity = getIntent().getExtras().getParcelable("extra");

            if (newsEntity != null){
                loadNews(newsEntity);
            }
        }
    }

    private void loadNews(NewsEntity newsEntity) {
        ApiClient.getInstance().getApiService().getNewsDetails(newsEntity.getObjectId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<NewsEntity>() {
            @Override
            public void onNext(NewsEntity entity) {
                onNewsLoaded(entity);
            }

            @Override
            protected void handleError(ApiException ex) {
                // An error only shows a toast, and the content area is left unchanged.
                showToast(ex.getErrorMessage());
            }

            public void onNewsLoaded(NewsEntity entity) {
                showRichText(entity.getContent());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }
}
