package com.dorrerio.gygas.entities;

/**
 * Description:下载进度事件
 */
public class ProgressEntity {

    private int type;//下载标记
    private int progress;//进度(0-100)，-1为下载失败

    public ProgressEntity(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
