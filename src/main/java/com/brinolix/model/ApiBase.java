package com.brinolix.model;

/**
 * Response envelope: code 0 means success, msg is the server text shown to the user, data is the payload.
 */
public class ApiBase<T> extends BaseInfo {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
