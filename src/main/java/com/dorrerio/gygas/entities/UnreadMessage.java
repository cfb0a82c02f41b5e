package com.dorrerio.gygas.entities;

/**
 * Description:未读消息数事件
 */
public class UnreadMessage {

    private int unreadCount;//未读消息数

    public UnreadMessage() {
    }

    public UnreadMessage(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

}
