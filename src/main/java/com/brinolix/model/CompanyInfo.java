package com.brinolix.model;

/**
 * Dealer company as company/check answers it.
 */
public class CompanyInfo extends BaseInfo {

    private String company_name;
    private String company_address;
    private String company_contact;
    private UserInfo admin_user;
    private String brand_ids;//"id,id"

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_contact() {
        return company_contact;
    }

    public UserInfo getAdmin_user() {
        return admin_user;
    }

    public String getBrand_ids() {
        return brand_ids;
    }
}
