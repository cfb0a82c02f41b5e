package com.dorrerio.gygas.entities.garbage;

public class GarbageLimitEntity {

    private boolean state;
    private int data;//已暂不缴费的次数

    public GarbageLimitEntity() {
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

}
