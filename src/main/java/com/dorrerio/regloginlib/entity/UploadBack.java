/*
 * Holds the key and address of one uploaded attachment as two plain strings, each with a getter
 * and setter.
 */
package com.dorrerio.regloginlib.entity;

public class UploadBack {

    private String key;//附件key
    private String url;//附件地址

    public UploadBack() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
