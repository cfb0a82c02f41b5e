/*
 * Manages the user's bound gas accounts: loads them from the server, marks the current one, and
 * lets the user switch to another, unbind one, or add a new one. The list is kept ending with an
 * add row built with GasAccountEntity(true). selectedIndex tracks the current account's position
 * in dataList, with -1 meaning none. Delete requests arrive as EventBus events, so the activity
 * registers in initContent and unregisters in onDestroy. The current account is persisted through
 * AppPrefs, so other screens read the same choice.
 */
package com.dorrerio.gygas.uis.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import rx.functions.Func1;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.network.ApiClient;
import com.dorrerio.gygas.uis.adapters.GasAccountAdapter;
import com.dorrerio.gygas.uis.adapters.GasAccountDelegate;
import com.dorrerio.gygas.util.AppPrefs;
import com.dorrerio.netlib.exception.ApiException;
import com.dorrerio.netlib.subscriber.ErrorHandlingSubscriber;
import com.dorrerio.refresh.adapter.RefreshAdapter;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GasAccountManagerActivity extends BaseRefreshActivity<GasAccountEntity> {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_gas_account_manager;
    }

    @Override
    protected String getHeaderTitle() {
        return "我的用户编号";
    }


    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Registration lets delete events reach onEvent. It pairs with the unregister in
        // onDestroy; otherwise EventBus would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Position of the current account in dataList. It starts at 0 before any load and becomes -1
     * after the last real account is unbound.
     */
    private int selectedIndex = 0;

    @Override
    protected MultiItemAdapter<GasAccountEntity> createAdapter() {
        //列表末尾为“添加”项
        dataList.add(new GasAccountEntity(true));
        return new GasAccountAdapter(this, dataList);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.ui_layout_empty;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final GasAccountDelegate.DeleteCardEvent event) {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否确定解绑《" + event.getEntity().getGasUsername() + "》用户？")
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        unbindAccount(event);
                    }
                })
                .setPositiveButton("否", null).show();
    }

    private void unbindAccount(final GasAccountDelegate.DeleteCardEvent event) {
        // The progress dialog is dismissed on both the success and the error path below.
        showProgressDialog("解绑中...");
        ApiClient.getInstance().getApiService().deleteGasAccount(event.getEntity().getGasNum())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorHandlingSubscriber<Object>() {
                    @Override
                    protected void handleError(ApiException ex) {
                        dismissDialogs();
                        showToast(ex.getErrorMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        dismissDialogs();
                        // Removes by the position captured when the event was sent, so the list
                        // must not have changed since.
                        dataList.remove(event.getPosition());
                        // If the removed account was the current one, the new first row becomes
                        // current and is saved, unless only the add row is left.
                        if (event.getEntity().isSelect()) {
                            // A size above 1 means at least one real account remains besides the
                            // add row. For example, [A*, B, add] with A removed becomes [B*, add]
                            // and B is saved; [A*, add] becomes [add], with selectedIndex -1 and
                            // the stored user cleared.
                            if (dataList.size() > 1) {
                                selectedIndex = 0;
                                dataList.get(0).setSelect(true);
                                AppPrefs.saveAccount(dataList.get(0));
                            } else {
                                selectedIndex = -1;
                                AppPrefs.setGasUser(null);
                            }
                        } else if (event.getPosition() < selectedIndex) {
                            // Removing a non-current row above the current one shifts it up: with
                            // the current account at 2, deleting row 0 moves it to 1.
                            selectedIndex--;
                        }
                        refreshAdapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    protected void loadData(final int page) {
        // page is not used; the full list is always fetched and replaces dataList.
        ApiClient.getInstance().getApiService().getMyGasAccounts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<GasAccountEntity>, List<GasAccountEntity>>() {
                    @Override
                    public List<GasAccountEntity> call(List<GasAccountEntity> gasAccountEntities) {
                        return processAccounts(gasAccountEntities);
                    }

                    public List<GasAccountEntity> processAccounts(List<GasAccountEntity> gasAccountEntities) {
                        if (gasAccountEntities != null && gasAccountEntities.size() > 0) {
                            if (AppPrefs.getAccount() != null) {
                                // The stored account is matched by holder name, not gas number. If
                                // names repeat, every matching entry is flagged and the last one
                                // becomes selectedIndex and the stored account.
                                String selected = AppPrefs.getAccount().getGasUsername();
                                boolean accountSelected = false;
                                for (int i = 0; i < gasAccountEntities.size(); i++) {
                                    GasAccountEntity entity = gasAccountEntities.get(i);
                                    if (entity.getGasUsername() != null && entity.getGasUsername().equals(selected)) {
                                        selectedIndex = i;
                                        // Re-saving replaces the stored account with the server's
                                        // current copy.
                                        AppPrefs.saveAccount(entity);
                                        entity.setSelect(true);
                                        accountSelected = true;
                                    } else {
                                        entity.setSelect(false);
                                    }
                                }
                                // If the stored name is no longer among the accounts, the first
                                // entry becomes current and is saved.
                                if (!accountSelected) {
                                    selectedIndex = 0;
                                    GasAccountEntity entity = gasAccountEntities.get(0);
                                    AppPrefs.saveAccount(entity);
                                    entity.setSelect(true);
                                }
                                // dataList still holds the old rows here; the new list is copied
                                // in only in showAccounts, which notifies again.
                                refreshAdapter.notifyDataSetChanged();
                            } else {
                                // With no stored account, every flag is cleared and the first
                                // entry becomes current.
                                for (int i = 0; i < gasAccountEntities.size(); i++) {
                                    gasAccountEntities.get(i).setSelect(false);
                                }
                                selectedIndex = 0;
                                GasAccountEntity entity = gasAccountEntities.get(0);
                                AppPrefs.saveAccount(entity);
                                entity.setSelect(true);
                                refreshAdapter.notifyDataSetChanged();
                            }


                        }
                        // A null or empty list passes through untouched, and selectedIndex and the
                        // stored account keep their previous values.
                        return gasAccountEntities;
                    }
                })
                .subscribe(new ErrorHandlingSubscriber<List<GasAccountEntity>>() {

                    @Override
                    public void onNext(List<GasAccountEntity> gasAccountEntities) {
                        showAccounts(gasAccountEntities);

                    }

                    @Override
                    protected void handleError(ApiException ex) {
                        showToast(ex.getErrorMessage());
                        onLoadFinished(false);
                    }

                    public void showAccounts(List<GasAccountEntity> gasAccountEntities) {
                        // Rebuilds the list as the server accounts followed by a fresh add row;
                        // for example, two accounts give size 3 with the add row at index 2.
                        dataList.clear();
                        if (gasAccountEntities != null)
                            dataList.addAll(gasAccountEntities);
                        dataList.add(new GasAccountEntity(true));
                        refreshAdapter.notifyDataSetChanged();
                        onLoadFinished(false);
                    }

                });
    }

    @Override
    public void onItemClick(RefreshAdapter adapter, RecyclerView.ViewHolder vh, int position) {
        if (dataList.size() == 0) {
            return;
        }
        // The last row is the add row. Tapping it opens the add screen with request code 1001,
        // which onActivityResult checks.
        if (position == dataList.size() - 1) {
            commonEntity.startActivityForResultWithAnim(AddGasAccountActivity.class, 1001);
        } else {
            // Tapping the account that is already current does nothing.
            if (selectedIndex == position) {
                return;
            }
            confirmSelectAccount(position);
        }
    }

    private void confirmSelectAccount(final int index) {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否确定选择《" + dataList.get(index).getGasUsername() + "》用户为当前用户？")
                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The new account is saved first. The old current row is unflagged only if
                        // one exists, that is, when selectedIndex is not -1.
                        AppPrefs.saveAccount(dataList.get(index));
                        if (selectedIndex != -1)
                            dataList.get(selectedIndex).setSelect(false);
                        dataList.get(index).setSelect(true);
                        selectedIndex = index;
                        refreshAdapter.notifyDataSetChanged();
                    }
                })
                .setPositiveButton("否", null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // startRefresh runs from a runnable posted on refreshLayout 10 ms later, after
                // onActivityResult has returned.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshHelper.startRefresh();
                    }
                }, 10);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
