package com.brinolix.model;

import java.util.List;

/**
 * User record as user/login, user/info and user/commit answer it.
 */
public class UserInfo extends BaseInfo {

    private String uid;
    private int status;//0 未提交, 1/2/3 认证进度, 3 已认证, -1 驳回
    private int type;//-1 未选择, 0 4S, 1 二级经销商
    private String is_admin;
    private float score;
    private int sex;
    private List<BrandInfo> brands;
    private CityInfo city;
    private CompanyInfo company;
    private String avatar;
    private String nick;
    private String name;
    private String phone;
    private String alipay;
    private String weixin;
    private String identity_images;
    private int order_in_count;
    private int order_out_count;
    private int order_in_success_count;
    private int order_in_fail_count;
    private int order_out_success_count;
    private int order_out_fail_count;
    private long verifyed_at;//认证时间(秒)

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public float getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public List<BrandInfo> getBrands() {
        return brands;
    }

    public void setBrands(List<BrandInfo> brands) {
        this.brands = brands;
    }

    public CityInfo getCity() {
        return city;
    }

    public CompanyInfo getCompany() {
        return company;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAlipay() {
        return alipay;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getIdentity_images() {
        return identity_images;
    }

    public int getOrder_in_count() {
        return order_in_count;
    }

    public int getOrder_out_count() {
        return order_out_count;
    }

    public int getOrder_in_success_count() {
        return order_in_success_count;
    }

    public int getOrder_in_fail_count() {
        return order_in_fail_count;
    }

    public int getOrder_out_success_count() {
        return order_out_success_count;
    }

    public int getOrder_out_fail_count() {
        return order_out_fail_count;
    }

    public long getVerifyed_at() {
        return verifyed_at;
    }

    /**
     * Label for status, computed like OrderInfo.getTenderName().
     */
    public String getStatusName() {
        return status == 1 ? "已提交" : status == 2 ? "审核中" : status == 3 ? "已认证"
                : status == -1 ? "未通过" : "未认证";
    }
}
