package com.dorrerio.gygas.uis.adapters;

import com.dorrerio.baseuilib.adapter.delegate.a_2;
import com.dorrerio.baseuilib.adapter.delegate.c;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.entities.BankCardEntity;

/**
 * Bank card rows: every entry that is not an add item.
 */
public class BankCardDelegate implements a_2<BankCardEntity> {
    private int[] cardBackgrounds = new int[]{
            R.drawable.bg_blue_corner,
            R.drawable.bg_light_green_corner,
            R.drawable.bg_yellow_corner,
            R.drawable.bg_dark_green_corner
    };

    @Override
    public int a() {
        return R.layout.item_bank_cards;
    }

    @Override
    public boolean a(BankCardEntity item, int position) {
        return !item.isAddItem();
    }

    @Override
    public void a(c holder, BankCardEntity item, int position) {
        // Backgrounds cycle with period 4, tied to the array length; position 5 gets index 1.
        holder.b(R.id.layout_card, cardBackgrounds[position % 4]);
        // Only the first card shows the selected marker.
        holder.a(R.id.layout_selected, position == 0);
    }
}
