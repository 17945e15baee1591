package com.brinolix.model;

/**
 * Timeline entry (title, detail) shown by TraceListAdapter; built locally.
 */
public class Trace extends BaseInfo {

    private String title;
    private String detail;

    public Trace(String title, String detail) {
        this.title = title;
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }
}
