/*
 * Lists messages. EmptyDelegate takes position 0 and MessageDelegate takes every later position,
 * so the data of the item at index 0 is never drawn.
 */
package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.dorrerio.baseuilib.adapter.MultiItemAdapter;
import com.dorrerio.gygas.entities.MessageEntity;

import java.util.List;

public class MessageAdapter extends MultiItemAdapter<MessageEntity> {
    public MessageAdapter(Context context, List<MessageEntity> items) {
        super(context, items);
        addItemViewDelegate(new EmptyDelegate<MessageEntity>());
        addItemViewDelegate(new MessageDelegate());
    }
}
