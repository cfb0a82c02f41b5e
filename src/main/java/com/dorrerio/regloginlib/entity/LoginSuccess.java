/*
 * Carries a token string, set at construction and replaceable afterwards through its setter.
 */
package com.dorrerio.regloginlib.entity;

public class LoginSuccess {

    private String token;

    public LoginSuccess(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
