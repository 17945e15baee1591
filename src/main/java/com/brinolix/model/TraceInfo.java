package com.brinolix.model;

/**
 * Customer tracking record of an order (order/trace/list). Flags "0"/"1", time epoch seconds.
 */
public class TraceInfo extends BaseInfo {

    private String time;
    private String address;
    private String is_pay;
    private String is_close;

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getIs_close() {
        return is_close;
    }
}
