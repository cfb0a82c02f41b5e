/*
 * Mutable holder for one content category's name and its numeric objectId, which stays 0 until
 * set.
 */
package com.dorrerio.gygas.entities;

/**
 * Description:内容分类
 */
public class CategoryEntity {

    private String name;//分类名称
    private long objectId;

    public CategoryEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

}
