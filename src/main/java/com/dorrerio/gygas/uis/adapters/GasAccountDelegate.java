/*
 * Draws a card for each gas account that is not an add item: a background cycled by position, a
 * selected marker taken from the entity, the owner name and the grouped account number. A tap on
 * the delete icon posts a DeleteCardEvent on the default EventBus, and whatever subscriber
 * receives that event does the removal.
 */
package com.dorrerio.gygas.uis.adapters;

import android.text.TextUtils;
import android.view.View;

import com.dorrerio.baseuilib.adapter.delegate.ItemViewDelegate;
import com.dorrerio.baseuilib.adapter.delegate.CommonViewHolder;
import com.dorrerio.gygas.R;
import com.dorrerio.gygas.click.TaggedClickListener;
import com.dorrerio.gygas.util.BadgeUtils;
import com.dorrerio.regloginlib.entity.GasAccountEntity;

import org.greenrobot.eventbus.EventBus;

public class GasAccountDelegate implements ItemViewDelegate<GasAccountEntity> {
    private int[] cardBackgrounds = new int[]{
            R.drawable.bg_blue_corner,
            R.drawable.bg_light_green_corner,
            R.drawable.bg_yellow_corner,
            R.drawable.bg_dark_green_corner
    };

    /**
     * Event posted when the delete icon is tapped. It carries the entity and the position that
     * were captured when the row was bound.
     */
    public class DeleteCardEvent {
        private GasAccountEntity entity;
        private int position;

        public DeleteCardEvent(GasAccountEntity entity, int position) {
            this.entity = entity;
            this.position = position;
        }

        public int getPosition() {
            return position;
        }

        public GasAccountEntity getEntity() {
            return entity;
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_gas_account_manager;
    }

    @Override
    public boolean isForViewType(GasAccountEntity item, int position) {
        return !item.isAddItem();
    }

    @Override
    public void convert(CommonViewHolder holder, GasAccountEntity item, int position) {
        // The same scheme as the bank cards: position 6 gives 6 % 4 = 2, which is the yellow
        // background.
        holder.setBackground(R.id.layout_card, cardBackgrounds[position % 4]);
        holder.setVisible(R.id.layout_selected, item.isSelect());
        // An empty or null name is replaced by a placeholder word followed by the position, so
        // position 2 shows the placeholder followed by 2.
        holder.setText(R.id.tv_name, "业主姓名：" + (TextUtils.isEmpty(item.getGasUsername()) ? "姓名" + position : item.getGasUsername()));
        // An empty or null account number is replaced by "123456789" plus the position before
        // grouping, so position 3 gives "1234567893".
        holder.setText(R.id.tv_account_number, "用户编号：" + BadgeUtils.groupByFour(TextUtils.isEmpty(item.getGasNum()) ? "123456789" + position : item.getGasNum()));
        bindDeleteButton(holder, item, position);
    }

    private void bindDeleteButton(CommonViewHolder holder, GasAccountEntity item, int position) {
        // The item and the position become the listener's tag and come back as tag[0] and tag[1],
        // so the casts below depend on this order.
        holder.getView(R.id.img_delete_card).setOnClickListener(new TaggedClickListener(item, position) {
            @Override
            public void onTagClick(View view, Object[] tag) {
                EventBus.getDefault().post(new DeleteCardEvent((GasAccountEntity) tag[0], (Integer) tag[1]));
            }
        });
    }
}
