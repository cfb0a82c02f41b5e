/*
 * Holds two independent boolean flags, gonggao and tingqi, each with a getter and setter; both are
 * false until set.
 */
package com.dorrerio.gygas.entities;

public class NewTipsEntity {
    private boolean gonggao;
    private boolean tingqi;

    public boolean isGonggao() {
        return gonggao;
    }

    public void setGonggao(boolean gonggao) {
        this.gonggao = gonggao;
    }

    public boolean isTingqi() {
        return tingqi;
    }

    public void setTingqi(boolean tingqi) {
        this.tingqi = tingqi;
    }
}
