package com.brinolix.model;

import java.util.List;

/**
 * Province or city; util/citys answers provinces whose citys hold the cities. Sorted by code.
 */
public class CityInfo extends BaseInfo implements Comparable<CityInfo> {

    private String id;
    private String name;
    private String code;//排序用,首字母为索引
    private int municipality;//1 直辖市
    private List<CityInfo> citys;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getMunicipality() {
        return municipality;
    }

    public List<CityInfo> getCitys() {
        return citys;
    }

    @Override
    public int compareTo(CityInfo another) {
        return code.compareTo(another.code);
    }
}
