/*
 * Carries one order's data as mutable fields with paired getters and setters: ids, type and status
 * codes, the owner and selected user, city, brands, clue, company, contact phones and extensions,
 * delay details, and one or many tenders. Accessors store and return references as given, with no
 * checks or copies, so a list or nested object read from here is shared with the caller. The only
 * derived value is getTenderName, which turns the numeric tender_status into a display label.
 */
package com.brinolix.model;

import java.util.List;

public class OrderInfo extends BaseInfo {

    /**
     * Its value 1 is the tender_status that getTenderName maps to the payment-pending label,
     * distinct from the paid case 2.
     */
    public static final int TENDER_SUCCESS = 1;//中标
    /**
     * Null until set; getBrands returns this same list, so a caller that modifies it modifies the
     * order.
     */
    private List<BrandInfo> brands;
    private CityInfo city;
    private String oid;
    private String uid;
    private UserInfo user;
    private int type;
    private String clue_id;
    private int has_tender;
    private int tender_count;
    /**
     * Kept as a long, unlike the String uid, so matching the two needs a conversion; it reads 0
     * when never set.
     */
    private long selected_uid;
    private UserInfo select_user;
    private int status;
    private String created_at;//创建时间
    private String origin_oid;
    private int has_delayed;
    private String odid;
    private String user_phone;//罩车人电话
    private String broker_phone;//安标客服电话
    private String broker_subsid;//安标客服分机号
    private String user_subsid;//罩车人分机号
    private int has_report;

    public int getHas_report() {
        return has_report;
    }

    public void setHas_report(int has_report) {
        this.has_report = has_report;
    }

    public DelayInfo getDelay() {
        return delay;
    }

    public void setDelay(DelayInfo delay) {
        this.delay = delay;
    }

    /**
     * Declared below its accessors, which Java allows; like the other object fields it stays null
     * until setDelay is called.
     */
    private DelayInfo delay;//延时信息

    public String getOdid() {
        return odid;
    }

    public void setOdid(String odid) {
        this.odid = odid;
    }

    public Tender getTender() {
        return tender;
    }

    public void setTender(Tender tender) {
        this.tender = tender;
    }

    /**
     * Held alongside the tenders list; the two are set independently and nothing here keeps them
     * consistent.
     */
    private Tender tender;

    public int getHas_delayed() {
        return has_delayed;
    }

    public void setHas_delayed(int has_delayed) {
        this.has_delayed = has_delayed;
    }

    /**
     * Returns the stored list itself, or null if setTenders was never called.
     */
    public List<Tender> getTenders() {
        return tenders;
    }

    public void setTenders(List<Tender> tenders) {
        this.tenders = tenders;
    }

    private List<Tender> tenders;

    public int getTender_status() {
        return tender_status;
    }

    public void setTender_status(int tender_status) {
        this.tender_status = tender_status;
    }

    public String getTender_money() {
        return tender_money;
    }

    public void setTender_money(String tender_money) {
        this.tender_money = tender_money;
    }

    //竞标信息
    private int tender_status;
    /**
     * Held as a String rather than a number, so any arithmetic on the amount needs parsing by the
     * caller.
     */
    private String tender_money;
    private ClueInfo clue;
    private CompanyInfo company;

    public ClueInfo getClue() {
        return clue;
    }

    public void setClue(ClueInfo clue) {
        this.clue = clue;
    }

    public CompanyInfo getCompany() {
        return company;
    }

    public void setCompany(CompanyInfo company) {
        this.company = company;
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

    public void setCity(CityInfo city) {
        this.city = city;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClue_id() {
        return clue_id;
    }

    public void setClue_id(String clue_id) {
        this.clue_id = clue_id;
    }

    public int getTender_count() {
        return tender_count;
    }

    public void setTender_count(int tender_count) {
        this.tender_count = tender_count;
    }

    public int getHas_tender() {
        return has_tender;
    }

    public void setHas_tender(int has_tender) {
        this.has_tender = has_tender;
    }

    public long getSelected_uid() {
        return selected_uid;
    }

    public void setSelected_uid(long selected_uid) {
        this.selected_uid = selected_uid;
    }

    public UserInfo getSelect_user() {
        return select_user;
    }

    public void setSelect_user(UserInfo select_user) {
        this.select_user = select_user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getOrigin_oid() {
        return origin_oid;
    }

    public void setOrigin_oid(String origin_oid) {
        this.origin_oid = origin_oid;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getBroker_phone() {
        return broker_phone;
    }

    public void setBroker_phone(String broker_phone) {
        this.broker_phone = broker_phone;
    }

    public String getBroker_subsid() {
        return broker_subsid;
    }

    public void setBroker_subsid(String broker_subsid) {
        this.broker_subsid = broker_subsid;
    }

    public String getUser_subsid() {
        return user_subsid;
    }

    public void setUser_subsid(String user_subsid) {
        this.user_subsid = user_subsid;
    }

    /**
     * Chains ternaries over tender_status: 0 gives the bidding label, 1 and 2 give the two won
     * labels (payment pending, paid), and -1, -2 and -3 all give one shared republish label. Any
     * other value, such as 5 or -4, falls through to the last branch and gets the same label as 0,
     * and an order whose status was never set also reads 0 and shows that label.
     */
    public String getTenderName() {
        return (tender_status == 0 ? "竞标中"
                :
                tender_status == 1 ? "中标（等待支付）"
                        : tender_status == 2 ? "中标(已支付)"
                        : tender_status == -1 ? "重新发布"
                        : tender_status == -2 ? "重新发布"
                        : tender_status == -3 ? "重新发布" : "竞标中");

    }
}
