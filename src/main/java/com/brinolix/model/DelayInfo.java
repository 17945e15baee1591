package com.brinolix.model;

/**
 * Delay request of an order; status 0 waiting, 1 approved, -1 rejected.
 */
public class DelayInfo extends BaseInfo {

    private String odid;
    private String delayed_at;//秒
    private String reason;
    private int status;

    public String getOdid() {
        return odid;
    }

    public String getDelayed_at() {
        return delayed_at;
    }

    public String getReason() {
        return reason;
    }

    public int getStatus() {
        return status;
    }
}
