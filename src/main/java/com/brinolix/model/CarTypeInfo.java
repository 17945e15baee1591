package com.brinolix.model;

/**
 * Car model of a series.
 */
public class CarTypeInfo extends BaseInfo {

    private String car_id;
    private String name;
    private String price;//指导价
    private SeriesInfo series;

    public String getCar_id() {
        return car_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public SeriesInfo getSeries() {
        return series;
    }
}
