/*
 * Holds a gas number and a fromWulian flag, both set once in the constructor and exposed only
 * through getters.
 */
package com.dorrerio.gygas.entities;

public class GarbageParamsEntity {
    private String gasNum;
    private boolean fromWulian;

    public GarbageParamsEntity(String gasNum, boolean fromWulian) {
        this.gasNum = gasNum;
        this.fromWulian = fromWulian;
    }

    public String getGasNum() {
        return gasNum;
    }

    public boolean isFromWulian() {
        return fromWulian;
    }
}
