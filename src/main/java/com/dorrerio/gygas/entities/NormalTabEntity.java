package com.dorrerio.gygas.entities;

import com.dorrerio.baseuilib.entities.TabPagerEntity;

/**
 * Description:普通标签
 */
public class NormalTabEntity extends TabPagerEntity {

    private String title;

    public NormalTabEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
