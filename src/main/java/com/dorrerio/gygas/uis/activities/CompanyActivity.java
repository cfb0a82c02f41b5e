/*
 * Shows one company's details and a two-column grid of its products, paged through the refresh
 * base class. initContent binds the views and reads the company id from the launching intent. The
 * base class then calls loadData with a page number. Each response refreshes the company header
 * text and appends that page's products to the shared dataList. Tapping a product opens
 * ProductActivity with the product's id and the company's phone number, so clicks are ignored
 * until a response has been stored in company.
 */
package com.dorrerio.gygas.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrerio.baseuilib.adapter.ItemAdapter;
import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.CompanyEntity;
import com.dorrerio.gygas.uis.views.FullyGridLayoutManager;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompanyActivity extends BaseRefreshActivity<CompanyEntity.ProductsEntity.ContentEntity> {

    @BindView(R.id.tv_company_name)
    TextView tvCompanyName;
    @BindView(R.id.tv_company_introduce)
    TextView tvCompanyIntroduce;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_product_service)
    TextView tvProductService;
    /**
     * Read once from the launching intent in initContent. It is 0 when the extra was not supplied,
     * and that value is still sent with every page request.
     */
    private long companyId;
    /**
     * Holds the last non-null response. onItemClick needs it for the contact number and does
     * nothing while it is null.
     */
    private CompanyEntity company;

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.empty_null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company;
    }

    @Override
    protected String getHeaderTitle() {
        return "公司详情";
    }

    @Override
    protected MultiItemAdapter<CompanyEntity.ProductsEntity.ContentEntity> createAdapter() {
        // The adapter is given dataList and inflates activity_company_item for each product cell.
        // loadData changes that list and then calls notifyDataSetChanged.
        return new ItemAdapter<CompanyEntity.ProductsEntity.ContentEntity>(this, R.layout.activity_company_item, this.dataList) {
            @Override
            protected void convert(CommonViewHolder holder, CompanyEntity.ProductsEntity.ContentEntity item, int position) {
                holder.setImageUrl(R.id.img_product, item.getCoverUrl());
                holder.setText(R.id.tv_product_name, item.getProductName());
                holder.setText(R.id.tv_product_price, item.getPrice());
            }
        };
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        ButterKnife.bind(this);
        companyId = this.getIntent().getLongExtra("companyId", 0);
    }

    @Override
    protected void loadData(final int page) {
        // The request runs on the io scheduler and its callbacks run on the main thread, which the
        // view updates in onNext and handleError rely on.
        ApiClient.getInstance().getApiService().getCompanyDetail(companyId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<CompanyEntity>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        CompanyActivity.this.showToast(ex.getErrorMessage());
                        // Reporting false lets the base class end its refresh or load-more state
                        // after a failure, and the product list is left as it was.
                        CompanyActivity.this.onLoadFinished(false);
                    }

                    @Override
                    public void onNext(CompanyEntity company) {
                        // The list is cleared only for page 0 and only when a response arrived, so
                        // a refresh that returns nothing keeps the old products. Example: page 0
                        // brings 4 products, giving 4 items; page 1 brings none, so the list stays
                        // at 4 and the section stays visible.
                        if (page == 0 && company != null) {
                            CompanyActivity.this.dataList.clear();
                        }
                        if (company != null) {
                            CompanyActivity.this.company = company;
                            CompanyActivity.this.bindCompany(company);
                            // When this response carries no products and no earlier page left any,
                            // the section heading and the grid are both hidden.
                            if (company.getProducts() != null && company.getProducts().getContent() != null
                                    && company.getProducts().getContent().size() > 0) {
                                tvProductService.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Later pages append to the list: after pages 0 and 1 with 6 and 3
                                // products, the grid shows 9.
                                dataList.addAll(company.getProducts().getContent());
                                refreshAdapter.notifyDataSetChanged();
                            } else if (dataList.isEmpty()) {
                                tvProductService.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Called with true even when the response was null, so the base class
                        // treats a null body as a finished load.
                        CompanyActivity.this.onLoadFinished(true);
                    }
                });
    }

    private void bindCompany(CompanyEntity company) {
        tvCompanyName.setText(company.getCompanyName());
        tvCompanyIntroduce.setText(company.getCompanyDesc());
        // The phone and address lines are shown with fixed label prefixes in front of the entity
        // values.
        tvPhone.setText("电话：" + company.getMobile());
        tvAddress.setText("地址：" + company.getAddress());
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // recyclerView must already be set when the base class calls this. Nested scrolling is
        // turned off and auto-measure on, so the grid can size to its content inside the enclosing
        // layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Lays the products out in two columns.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        return layoutManager;
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        super.onItemClick(adapter, vh, position);
        // A position outside dataList is ignored.
        if (position < 0 || dataList == null || dataList.size() <= position) {
            return;
        }
        // The contact number comes from the stored company, so nothing opens before a first
        // successful response.
        if (company == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // ProductActivity receives the product's objectId under productId and the company phone
        // under contactNum.
        bundle.putLong("productId", dataList.get(position).getObjectId());
        bundle.putString("contactNum", company.getMobile());
        Intent intent = new Intent(CompanyActivity.this, ProductActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
