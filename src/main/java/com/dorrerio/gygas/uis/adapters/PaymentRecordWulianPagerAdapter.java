package com.dorrerio.gygas.uis.adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dorrerio.gygas.entities.PaymentRecordEntity;
import com.dorrerio.gygas.uis.fragments.PaymentRecordWulianFragment;
import com.dorrerio.gygas.util.DateFormatUtil;

import java.util.List;

/**
 * Pages through payment records, one record per page, each shown in a PaymentRecordWulianFragment.
 * The tab title is the record's month formatted by DateFormatUtil.
 */
public class PaymentRecordWulianPagerAdapter extends FragmentStatePagerAdapter {
    private List<PaymentRecordEntity> records;

    public PaymentRecordWulianPagerAdapter(FragmentManager fm, List<PaymentRecordEntity> records) {
        super(fm);
        this.records = records;
    }

    @Override
    public Fragment getItem(int position) {
        // The page index maps directly onto the list index, so position n shows records.get(n) and
        // getCount must stay equal to the list size.
        return PaymentRecordWulianFragment.newInstance(records.get(position));
    }

    @Override
    public int getCount() {
        return records.size();
    }


    /**
     * Returning null means no fragment state is saved, so after a restore the pages are rebuilt
     * from records through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return DateFormatUtil.formatToMonthOnly(records.get(position).getMonth());
    }
}
