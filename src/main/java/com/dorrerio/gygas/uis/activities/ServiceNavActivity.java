/*
 * Shows a paged news list for one category chosen from a drop-down under the header title. On
 * start it reads the icon entry passed as the "value" extra and fetches categories searched by
 * that entry's name. The first category is then selected: its name becomes the title and the list
 * load starts. loadData fetches pages of that category's contents, replacing the list on page 0
 * and appending otherwise. Tapping the title opens a popup of the categories to switch between
 * them, and tapping a news row opens its detail screen.
 */
package com.dorrerio.gygas.uis.activities;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.CategoryEntity;
import com.dorrerio.gygas.entities.NewsEntity;
import com.dorrerio.gygas.entities.OperateIconInfoEntity;
import com.dorrerio.gygas.uis.adapters.CategoryAdapter;
import com.dorrerio.gygas.uis.adapters.NewsAdapter;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 服务导航
 */
public class ServiceNavActivity extends BaseRefreshActivity<NewsEntity> implements View.OnClickListener {
    /**
     * Entry passed in by the caller; its name is the search term for the categories.
     */
    private OperateIconInfoEntity iconInfo;
    /**
     * Shared by the request result and the popup's adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<CategoryEntity> categories = new ArrayList<>();
    /**
     * Drives the title text and which category's contents loadData requests.
     */
    private CategoryEntity selectedCategory;
    /**
     * Built on the first title tap and reused afterwards.
     */
    private PopupWindow categoryPopup;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        if (getIntent().getExtras() != null) {
            iconInfo = getIntent().getExtras().getParcelable("value");
        }
        // Refresh is not automatic here (isAutoRefresh returns false), so this request, through
        // selectCategory, is what starts the first news load.
        loadCategories();
    }

    private void loadCategories() {
        // Page 0 with size 100: at most the first 100 categories are fetched, and no further pages
        // are requested.
        ApiClient.getInstance().getApiService().searchCategories(iconInfo.getName(), 0, 100)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<PageListEntity<CategoryEntity>>() {
                    @Override
                    public void onNext(PageListEntity<CategoryEntity> result) {
                        handlePage(result);
                    }

                    public void handlePage(PageListEntity<CategoryEntity> result) {
                        categories.clear();
                        categories.addAll(result.getContent());
                        if (categories != null && categories.size() > 0) {
                            // Selecting index 0 sets the title and starts the news load; with an
                            // empty result nothing is selected and the news list stays empty.
                            selectCategory(0);
                        }
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                    }
                });
    }

    @Override
    protected MultiItemAdapter<NewsEntity> createAdapter() {
        return new NewsAdapter(this, R.layout.item_service_nav, dataList);
    }

    /**
     * Needs selectedCategory to be set, which only happens after the category request succeeds;
     * until then a refresh just ends.
     */
    @Override
    protected void loadData(final int page) {
        if (selectedCategory == null) {
            onLoadFinished(false);
            return;
        }
        ApiClient.getInstance().getApiService().getCategoryContents(selectedCategory.getObjectId(), page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<PageListEntity<NewsEntity>>() {
                    @Override
                    public void onNext(PageListEntity<NewsEntity> result) {
                        handlePage(result);
                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        onLoadFinished(false);
                    }

                    public void handlePage(PageListEntity<NewsEntity> result) {
                        // page is final so this callback can read it. Page 0 means a fresh load,
                        // so old rows are dropped before adding: page 0 with 10 items leaves 10
                        // rows, then page 1 with 10 more leaves 20.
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
    @OnClick({R.id.pre_tv_header_title})
    public void onClick(View v) {
        if (v.getId() == R.id.pre_tv_header_title) {
            showCategoryPopup();
        }
    }

    private void showCategoryPopup() {
        if (categories == null)
            return;
        // The popup and its adapter are built once and reused on later taps; the adapter holds the
        // same categories list object as this activity.
        if (categoryPopup == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_nav_more, null);
            RecyclerView rvCategories = rootView.findViewById(R.id.rv_nav_more);
            // Tapping the v_out_side view closes the popup without changing the category.
            rootView.findViewById(R.id.v_out_side).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoryPopup.dismiss();
                }
            });
            rvCategories.setLayoutManager(new LinearLayoutManager(this));
            CategoryAdapter adapter = new CategoryAdapter(this, R.layout.item_more, categories);
            rvCategories.setAdapter(adapter);
            adapter.setOnItemClickListener(new MultiItemAdapter.OnItemClickListener<CategoryEntity>() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, CategoryEntity data, int position) {
                    selectCategory(position);
                    categoryPopup.dismiss();
                }
            });
            // Full-size and focusable; a background drawable together with setOutsideTouchable
            // lets a touch outside the content dismiss it.
            categoryPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            categoryPopup.setBackgroundDrawable(new BitmapDrawable());
            categoryPopup.setOutsideTouchable(true);
            categoryPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        }
        // Anchored below the header title view.
        categoryPopup.showAsDropDown(titleView);
    }

    /**
     * The field is set before onLoadMore runs, since loadData reads selectedCategory to choose
     * what to request.
     */
    private void selectCategory(int position) {
        this.selectedCategory = categories.get(position);
        titleView.setText(selectedCategory.getName());
        onLoadMore();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_nav;
    }

    @Override
    protected String getHeaderTitle() {
        return "";
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // With no data there is no row to open; otherwise the tapped NewsEntity goes to the detail
        // screen under the "extra" key.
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
