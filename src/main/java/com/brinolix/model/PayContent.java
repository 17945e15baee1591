package com.brinolix.model;

/**
 * WeChat pay parameters handed to WechatManager.pay.
 */
public class PayContent extends BaseInfo {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packagevalue;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getSign() {
        return sign;
    }
}
