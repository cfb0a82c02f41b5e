/*
 * Shows one type of system notice as a paged list and opens a notice's detail screen on tap. The
 * base list class calls loadData with a page number. The request runs on the io scheduler and its
 * result is handled on the main thread. There, page 0 replaces the shared items list and later
 * pages append to it, and then the adapter is notified. A tap passes the tapped notice to the
 * detail activity and then sends a read request whose outcome is not used.
 */
package com.dorrerio.gygas.uis.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.fragment.ListFragment;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.entities.NoticeEntity;
import com.dorrerio.gygas.uis.activities.NoticeDetailActivity;
import com.dorrerio.gygas.uis.adapters.NoticeAdapter;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.entitys.PageListEntity;
import com.dorrerio.refresh.adapter.RefreshAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NoticeListFragment extends ListFragment<NoticeEntity> {
    /**
     * Sent as the first argument of getSystemNotices; stays 1 when the no-argument constructor is
     * used.
     */
    private int noticeType = 1;

    public NoticeListFragment() {
    }

    /**
     * The type is held only in this field, not in the fragment's arguments, so an instance the
     * system re-creates through the no-argument constructor loads type 1.
     */
    @SuppressLint("ValidFragment")
    public NoticeListFragment(int noticeType) {
        this.noticeType = noticeType;
    }

    @Override
    protected MultiItemAdapter<NoticeEntity> createAdapter() {
        return new NoticeAdapter(getActivity(), R.layout.item_notice, items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Override
    protected void loadData(final int page) {
        ApiClient.getInstance().getApiService().getSystemNotices(noticeType, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<PageListEntity<NoticeEntity>>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        // On failure the server's message is shown and loading ends with false;
                        // the items already listed are left as they were.
                        showToast(ex.getErrorMessage());
                        finishLoading(false);
                    }

                    @Override
                    public void onNext(PageListEntity<NoticeEntity> pageEntity) {
                        handleResult(pageEntity);
                    }

                    public void handleResult(PageListEntity<NoticeEntity> pageEntity) {
                        // Page 0 acts as a refresh: 10 items on page 0 then 10 on page 1 leave 20
                        // items, and loading page 0 again clears back to the new first page.
                        if (page == 0) {
                            items.clear();
                        }
                        items.addAll(pageEntity.getContent());
                        refreshAdapter.notifyDataSetChanged();
                        finishLoading(true);
                    }

                });
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Ignores taps that arrive while the list is empty.
        if (items.size() == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        // The detail screen receives the notice under the key "value".
        bundle.putParcelable("value", items.get(position));
        entity.startActivityWithAnim(NoticeDetailActivity.class, bundle);
        // Sent after the detail screen is started; nothing waits for its result.
        markAsRead(items.get(position));
    }

    /**
     * Both callbacks are empty, so neither success nor failure changes the list or shows anything.
     */
    private void markAsRead(NoticeEntity notice) {
        ApiClient.getInstance().getApiService().readMessage(notice.getObjectId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<Object>() {
                    @Override
                    protected void handleError(ApiException ex) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }
}
