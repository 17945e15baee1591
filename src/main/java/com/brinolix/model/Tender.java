package com.brinolix.model;

/**
 * A bid on an order; status 1 or 2 means picked.
 */
public class Tender extends BaseInfo {

    private String otid;
    private String money;
    private UserInfo user;
    private int status;

    public String getOtid() {
        return otid;
    }

    public String getMoney() {
        return money;
    }

    public UserInfo getUser() {
        return user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
