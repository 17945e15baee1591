package com.brinolix.model;

/**
 * Appeal (order/report) of an order as order/report/list answers it.
 */
public class OderReportInfo extends BaseInfo {

    private String oid;
    private String mem;//申诉说明
    private int status;//0 处理中, 1 已处理
    private String created_at;//秒

    public String getOid() {
        return oid;
    }

    public String getMem() {
        return mem;
    }

    public int getStatus() {
        return status;
    }

    public String getCreated_at() {
        return created_at;
    }
}
