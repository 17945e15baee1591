package com.brinolix.model;

import java.util.List;

/**
 * One tab of car/list: key is the tab title, data its car models.
 */
public class CarTypeBaseInfo extends BaseInfo {

    private String key;
    private List<CarTypeInfo> data;

    public String getKey() {
        return key;
    }

    public List<CarTypeInfo> getData() {
        return data;
    }
}
