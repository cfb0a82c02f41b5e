/*
 * Shows a paged, pull-to-refresh list of system messages. The base refresh activity calls loadData
 * with a page number, which requests that page on an IO thread and handles it on the main thread.
 * Results go into the shared dataList that MessageAdapter reads: page 0 clears the list and puts a
 * blank MessageEntity first, and later pages append. A handled page calls onLoadFinished(true) and
 * an error calls onLoadFinished(false).
 */
package com.dorrerio.gygas.uis.activities;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.MessageEntity;
import com.dorrerio.gygas.uis.adapters.MessageAdapter;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.entitys.PageListEntity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageActivity extends BaseRefreshActivity<MessageEntity> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected MultiItemAdapter<MessageEntity> createAdapter() {
        // The adapter is given dataList itself, so onPageLoaded edits that list in place and then
        // only needs notifyDataSetChanged.
        return new MessageAdapter(this, dataList);
    }

    @Override
    protected String getHeaderTitle() {
        return "我的消息";
    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void loadData(final int page) {
        ApiClient.getInstance().getApiService().getSystemMessages(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorHandlingSubscriber<PageListEntity<MessageEntity>>() {
            @Override
            public void onNext(PageListEntity<MessageEntity> entity) {
                onPageLoaded(entity);
            }

            @Override
            protected void handleError(ApiException ex) {
                showToast(ex.getErrorMessage());
                // The false result marks this load as failed, and dataList is left as it was.
                onLoadFinished(false);
            }

            public void onPageLoaded(PageListEntity<MessageEntity> entity) {
                // Example: page 0 with 3 messages leaves dataList as [blank, m1, m2, m3], and page
                // 1 with 2 more then gives 6 entries. A first page with no content leaves the list
                // empty.
                if (page == 0){
                    dataList.clear();
                    // an empty first entry, added only when the first page has items
                    if (entity.getContent() != null && entity.getContent().size() > 0){
                        dataList.add(new MessageEntity());
                    }
                }
                if (entity.getContent() != null) {
                    dataList.addAll(entity.getContent());
                }
                refreshAdapter.notifyDataSetChanged();
                onLoadFinished(true);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }
}
