package com.dorrerio.gygas.entities;

/**
 * Description:版本信息
 */
public class VersionInfoEntity {

    private String version;//版本号
    private String updateContent;//更新内容

    public VersionInfoEntity() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

}
