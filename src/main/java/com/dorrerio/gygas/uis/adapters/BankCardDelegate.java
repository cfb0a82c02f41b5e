/*
 * Draws a bank-card row for each item that is not an add item. The card colour comes from the list
 * position, and only the first card shows the selected marker.
 */
package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.BankCardEntity;

public class BankCardDelegate implements ItemViewDelegate<BankCardEntity> {
    /**
     * These backgrounds are picked by position % 4 in convert, so the 4 there must match the
     * length of this array.
     */
    private int[] cardBackgrounds = new int[]{
            R.drawable.bg_blue_corner,
            R.drawable.bg_light_green_corner,
            R.drawable.bg_yellow_corner,
            R.drawable.bg_dark_green_corner
    };

    @Override
    public int getItemLayoutId() {
        return R.layout.item_bank_cards;
    }

    @Override
    public boolean isForViewType(BankCardEntity item, int position) {
        return !item.isAddItem();
    }

    @Override
    public void convert(CommonViewHolder holder, BankCardEntity item, int position) {
        // For example, position 5 gives 5 % 4 = 1, which is the light green background.
        holder.setBackground(R.id.layout_card, cardBackgrounds[position % 4]);
        holder.setVisible(R.id.layout_selected, position == 0);
    }
}
