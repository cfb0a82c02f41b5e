/*
 * Two login modes, each holding the label text for switching to that mode.
 */
package com.dorrerio.regloginlib.activities;

public enum LoginMode {
    PASSWORD("切换密码登录"),
    CODE("切换验证码登录");
    private final String label;

    LoginMode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
