package com.dorrerio.gygas.entities.garbage;

public class GarbageBalanceEntity {

    private boolean state;
    private String data;//物联网表余额

    public GarbageBalanceEntity() {
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
