package com.brinolix.model;

/**
 * Car lead of an order: car, city, colours, price, conditions and the customer. Flags are "0"/"1", times epoch seconds.
 */
public class ClueInfo extends BaseInfo {

    private String clue_id;
    private CarTypeInfo car;
    private CityInfo city;
    private String outer_color;
    private String inner_color;
    private String price;//万元
    private String time;//期望成交时间
    private String ended_at;//截止时间
    private String is_split;
    private String is_locate;
    private String is_change;
    private String is_insurance;
    private String insurance_price;
    private String is_attach;
    private String attach_price;
    private String min_money;
    private String max_money;
    private String targets;
    private String prior;
    private String username;
    private String phone;
    private String contact;
    private String sex;
    private int type;//0 转镖, 1 求镖

    public String getClue_id() {
        return clue_id;
    }

    public CarTypeInfo getCar() {
        return car;
    }

    public CityInfo getCity() {
        return city;
    }

    public String getOuter_color() {
        return outer_color;
    }

    public String getInner_color() {
        return inner_color;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public String getEnded_at() {
        return ended_at;
    }

    public String getIs_split() {
        return is_split;
    }

    public String getIs_locate() {
        return is_locate;
    }

    public String getIs_change() {
        return is_change;
    }

    public String getIs_insurance() {
        return is_insurance;
    }

    public String getInsurance_price() {
        return insurance_price;
    }

    public String getIs_attach() {
        return is_attach;
    }

    public String getAttach_price() {
        return attach_price;
    }

    public String getMin_money() {
        return min_money;
    }

    public String getMax_money() {
        return max_money;
    }

    public String getTargets() {
        return targets;
    }

    public String getPrior() {
        return prior;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getContact() {
        return contact;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
