/*
 * A bean for a token string, filled through its no-argument constructor and setter.
 */
package com.dorrerio.regloginlib.entity;

public class LoginBack {

    private String token;

    public LoginBack() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
