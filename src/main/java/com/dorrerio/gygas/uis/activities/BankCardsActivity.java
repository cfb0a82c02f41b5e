/*
 * Shows a refreshable list of bank cards. Its entries are four BankCardEntity objects added
 * locally when the adapter is created: three built with false and the last with true.
 */
package com.dorrerio.gygas.uis.activities;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.baseuilib.activities.BaseRefreshActivity;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.BankCardEntity;
import com.dorrerio.gygas.uis.adapters.BankCardAdapter;

public class BankCardsActivity extends BaseRefreshActivity<BankCardEntity> {
    @Override
    protected MultiItemAdapter<BankCardEntity> createAdapter() {
        dataList.add(new BankCardEntity(false));
        dataList.add(new BankCardEntity(false));
        dataList.add(new BankCardEntity(false));
        dataList.add(new BankCardEntity(true));
        return new BankCardAdapter(this, dataList);
    }

    @Override
    protected void loadData(final int page) {
        // A refresh or page load adds no entries. After a 1000 ms delay posted on the list view,
        // it only reports loading finished with false.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadFinished(false);
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_cards;
    }

    @Override
    protected String getHeaderTitle() {
        return "我的银行卡";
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
