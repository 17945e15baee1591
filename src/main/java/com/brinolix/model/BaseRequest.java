package com.brinolix.model;

/**
 * Request parameters; only the fields that are set (non-null) are sent, under their snake_case names.
 */
public class BaseRequest extends BaseInfo {

    private String oid;
    private String phone;
    private String code;
    private String status;
    private String target_uid;
    private String type;
    private String otid;
    private String money;
    private String odid;
    private String delayed_at;
    private String reason;
    private String mem;
    private String files;
    private String time;
    private String address;
    private String is_pay;
    private String is_close;
    private String lat;
    private String lng;
    private String clue_id;
    private String sex;
    private String username;
    private String contact;
    private String city_id;
    private String car_id;
    private String outer_color;
    private String inner_color;
    private String price;
    private String is_split;
    private String is_locate;
    private String is_change;
    private String is_insurance;
    private String insurance_price;
    private String is_attach;
    private String attach_price;
    private String ended_at;
    private String prior;
    private String max_money;
    private String min_money;
    private String targets;
    private String name;
    private String alipay;
    private String weixin;
    private String is_admin;
    private String brand_ids;
    private String company_name;
    private String company_address;
    private String company_contact;
    private String identity_images;

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOtid(String otid) {
        this.otid = otid;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOdid(String odid) {
        this.odid = odid;
    }

    public void setDelayed_at(String delayed_at) {
        this.delayed_at = delayed_at;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMem(String mem) {
        this.mem = mem;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public void setIs_close(String is_close) {
        this.is_close = is_close;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setClue_id(String clue_id) {
        this.clue_id = clue_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public void setOuter_color(String outer_color) {
        this.outer_color = outer_color;
    }

    public void setInner_color(String inner_color) {
        this.inner_color = inner_color;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIs_split(String is_split) {
        this.is_split = is_split;
    }

    public void setIs_locate(String is_locate) {
        this.is_locate = is_locate;
    }

    public void setIs_change(String is_change) {
        this.is_change = is_change;
    }

    public void setIs_insurance(String is_insurance) {
        this.is_insurance = is_insurance;
    }

    public void setInsurance_price(String insurance_price) {
        this.insurance_price = insurance_price;
    }

    public void setIs_attach(String is_attach) {
        this.is_attach = is_attach;
    }

    public void setAttach_price(String attach_price) {
        this.attach_price = attach_price;
    }

    public void setEnded_at(String ended_at) {
        this.ended_at = ended_at;
    }

    public void setPrior(String prior) {
        this.prior = prior;
    }

    public void setMax_money(String max_money) {
        this.max_money = max_money;
    }

    public void setMin_money(String min_money) {
        this.min_money = min_money;
    }

    public void setTargets(String targets) {
        this.targets = targets;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public void setBrand_ids(String brand_ids) {
        this.brand_ids = brand_ids;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setCompany_contact(String company_contact) {
        this.company_contact = company_contact;
    }

    public String getIdentity_images() {
        return identity_images;
    }

    public void setIdentity_images(String identity_images) {
        this.identity_images = identity_images;
    }
}
