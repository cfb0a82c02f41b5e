/*
 * Lists gas companies page by page and opens a company's detail screen when one is tapped.
 * loadData requests a page from the API on the IO thread and handles the result on the main
 * thread, replacing the list for page 0 and appending for later pages, then reports success or
 * failure through finishLoading. After the views are bound, the header title is set and the left
 * header view hidden, and the binding is released in onDestroyView.
 */
package com.dorrerio.gygas.uis.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.fragment.ListFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.CompanyEntity;
import com.dorrerio.gygas.uis.activities.CompanyActivity;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompanyFragment extends ListFragment<CompanyEntity> {

    private Unbinder unbinder;

    @Override
    protected MultiItemAdapter<CompanyEntity> createAdapter() {
        // Each row shows only the company name in tv_name.
        return new ItemAdapter<CompanyEntity>(getContext(), R.layout.fragment_company_item, items) {
            @Override
            protected void convert(CommonViewHolder holder, CompanyEntity item, int position) {
                holder.setText(R.id.tv_name, item.getCompanyName());
            }
        };
    }

    @BindView(R.id.pre_tv_header_title)
    TextView preTvHeaderTitle;
    @BindView(R.id.pre_v_header_left)
    TextView preVHeaderLeft;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The returned Unbinder is kept so onDestroyView can release the two header views.
        unbinder = ButterKnife.bind(this, rootView);
        preTvHeaderTitle.setText("燃气生活");
        preVHeaderLeft.setVisibility(View.GONE);
    }

    @Override
    protected void loadData(int page) {
        ApiClient.getInstance().getApiService().getCompanyList(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<PageListEntity<CompanyEntity>>() {
            @Override
            public void onNext(PageListEntity<CompanyEntity> companyEntityPageListEntity) {
                // Page 0 is a fresh load, so the old rows are dropped first; any later page
                // appends to the rows already shown.
                if (page == 0)
                    items.clear();
                // A null or empty page adds nothing, but loading is still marked successful.
                if (companyEntityPageListEntity.getContent() != null && companyEntityPageListEntity.getContent().size() > 0) {
                    items.addAll(companyEntityPageListEntity.getContent());
                }
                refreshAdapter.notifyDataSetChanged();
                finishLoading(true);
            }

            @Override
            protected void handleError(ApiException ex) {
                // On failure the error message is shown and loading is marked unsuccessful, while
                // items is left as it was.
                showToast(ex.getErrorMessage());
                finishLoading(false);
            }
        });
    }

    @Override
    public void onItemClick(RefreshAdapter parent, RecyclerView.ViewHolder holder, int position) {
        super.onItemClick(parent, holder, position);
        // Ignores taps whose position is outside the current items, e.g. position 5 when there are
        // 5 items.
        if (position < 0 || items == null || items.size() <= position)
            return;
        Bundle bundle = new Bundle();
        // CompanyActivity receives the company's object id under the key companyId.
        bundle.putLong("companyId", items.get(position).getObjectId());
        Intent intent = new Intent(getContext(), CompanyActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // unbinder is null when the view is destroyed before initViews bound it.
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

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
        return R.layout.ui_layout_empty;
    }
}
