/*
 * Shows a paged list of news items fetched from the API and opens a detail screen when a row is
 * tapped. Each row shows a cover image, a title, a creation time and a view count. The base
 * ListFragment calls loadData with a page number. The response is merged into the shared items
 * list, the adapter is notified, and finishLoading reports success or failure back to the base
 * class. initViews also sets the header title and hides the header's left view.
 */
package com.dorrerio.gygas.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.fragment.ListFragment;
import com.dorrerio.baseuilib.util.DateUtil;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.RecentNewEntity;
import com.dorrerio.gygas.uis.activities.NewsDetailActivity;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 最新动态列表
 */
public class RecentNewsFragment extends ListFragment<RecentNewEntity> {

    @BindView(R.id.pre_tv_header_title)
    TextView preTvHeaderTitle;
    @BindView(R.id.pre_v_header_left)
    TextView preVHeaderLeft;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recent_news;
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        // An empty layout; the real row layout is the one createAdapter passes to ItemAdapter.
        return R.layout.ui_layout_empty;
    }

    @Override
    protected MultiItemAdapter<RecentNewEntity> createAdapter() {
        // The adapter is built over the fragment's items list itself. So loadData only edits items
        // and then notifies the adapter; it never hands the adapter a new list.
        return new ItemAdapter<RecentNewEntity>(getContext(), R.layout.fragment_recent_news_item, items) {
            @Override
            protected void convert(CommonViewHolder holder, RecentNewEntity entity, int position) {
                ImageView img_cover = (ImageView) holder.getView(R.id.img_cover);
                // The same loading drawable is shown while the cover downloads and again if the
                // download fails.
                Glide.with(mContext).load(entity.getMainImageUrl()).
                        placeholder(R.drawable.img_loading).error(R.drawable.img_loading)
                        .into(img_cover);
                holder.setText(R.id.tv_title, entity.getTitle());
                holder.setText(R.id.tv_time, DateUtil.formatDateTimeDot(entity.getCreatetime()));
                // Appending an empty string turns the numeric count into a String for setText.
                holder.setText(R.id.tv_num, entity.getViewCount() + "");
            }
        };
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base list setup runs first; ButterKnife then binds the two header views from the
        // same rootView.
        super.initViews(savedInstanceState);
        ButterKnife.bind(this, rootView);
        preTvHeaderTitle.setText("最新动态");
        preVHeaderLeft.setVisibility(View.GONE);
    }

    @Override
    protected void loadData(int page) {
        // The request runs on the IO scheduler, and its results are delivered on the main thread,
        // where items and the adapter may be changed.
        ApiClient.getInstance().getApiService().getNewsList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<PageListEntity<RecentNewEntity>>() {
                    @Override
                    protected void handleError(ApiException e) {
                        // A failed request leaves items unchanged and ends loading with false.
                        showToast(e.getErrorMessage());
                        finishLoading(false);
                    }

                    @Override
                    public void onNext(PageListEntity<RecentNewEntity> listData) {
                        onPageLoaded(listData);
                    }

                    public void onPageLoaded(PageListEntity<RecentNewEntity> listData) {
                        // Page 0 replaces the list and later pages append to it. For example, page
                        // 0 returning 10 items leaves 10 rows, and page 1 returning 10 more leaves
                        // 20.
                        if (page == 0) {
                            items.clear();
                        }
                        // A null or empty page adds nothing, but still ends loading with true.
                        if (listData.getContent() != null && listData.getContent().size() > 0) {
                            items.addAll(listData.getContent());
                        }
                        refreshAdapter.notifyDataSetChanged();
                        finishLoading(true);
                    }
                });
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(adapter, vh, position);
        // Ignores positions outside items, such as -1 or an index beyond a list that has since
        // shrunk.
        if (position < 0 || items == null || items.size() <= position) {
            return;
        }
        Bundle bundle = new Bundle();
        // The tapped entity is sent to NewsDetailActivity as a Parcelable under the key
        // RecentNewEntity.
        bundle.putParcelable("RecentNewEntity", items.get(position));
        Intent intent = new Intent(getContext(), NewsDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
