/*
 * Lists news found by searching for the name of the icon entry passed as the "value" extra, one
 * page at a time. initContent sets that name as the title and calls onLoadMore itself, since
 * automatic refresh is off. loadData requests the page, then replaces the list on page 0 or
 * appends later pages, and reports the outcome to the base class. Tapping a row opens the news
 * detail screen with that item.
 */
package com.dorrerio.gygas.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;

import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.adapters.NewsAdapter;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 简单的新闻列表
 */
public class SimpleNewsActivity extends BaseRefreshActivity<NewsEntity> {
    private OperateIconInfoEntity iconInfo;


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            iconInfo = getIntent().getExtras().getParcelable("value");
            // The title is set only when an entry is present; the header title itself is empty.
            if (iconInfo != null)
                titleView.setText(iconInfo.getName());
        }
        onLoadMore();
    }


    @Override
    protected MultiItemAdapter<NewsEntity> createAdapter() {
        return new NewsAdapter(this, R.layout.item_service_nav, dataList);
    }

    @Override
    protected void loadData(final int page) {
        // Relies on iconInfo set in initContent; results arrive on the main thread, so dataList
        // and the adapter are only touched there.
        ApiClient.getInstance().getApiService().searchNews(iconInfo.getName(), page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<PageListEntity<NewsEntity>>() {
                    @Override
                    public void onNext(PageListEntity<NewsEntity> result) {
                        handlePage(result);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        // Failure ends the load with false; rows already shown are left as they
                        // are.
                        onLoadFinished(false);
                    }

                    public void handlePage(PageListEntity<NewsEntity> result) {
                        // Page 0 starts over: with 5 rows shown, a page-0 result of 8 leaves 8
                        // rows, while a page-1 result of 8 leaves 13.
                        if (page == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(result.getContent());
                        refreshAdapter.notifyDataSetChanged();
                        onLoadFinished(true);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_news;
    }

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        if (dataList.size() == 0)
            return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra", dataList.get(position));
        commonEntity.startActivityWithAnim(NewsDetailRichTextActivity.class, bundle);
    }

    @Override
    protected boolean isAutoRefresh() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }
}
