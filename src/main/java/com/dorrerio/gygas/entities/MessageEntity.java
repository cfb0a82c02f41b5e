package com.dorrerio.gygas.entities;

/**
 * Description:系统消息
 */
public class MessageEntity {

    private long createTime;//时间
    private String title;//标题
    private String content;//内容

    public MessageEntity() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
