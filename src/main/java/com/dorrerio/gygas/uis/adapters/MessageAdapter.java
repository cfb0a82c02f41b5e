package com.dorrerio.gygas.uis.adapters;

import android.content.Context;

import com.c.a.a.b_2;
import com.dorrerio.gygas.entities.MessageEntity;

import java.util.List;

/**
 * Index 0 shows the empty layout; every later index is a message row.
 */
public class MessageAdapter extends b_2<MessageEntity> {
    public MessageAdapter(Context context, List<MessageEntity> items) {
        super(context, items);
        a(new EmptyDelegate<MessageEntity>());
        a(new MessageDelegate());
    }
}
