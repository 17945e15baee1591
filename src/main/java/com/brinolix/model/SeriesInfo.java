package com.brinolix.model;

/**
 * Car series of a brand.
 */
public class SeriesInfo extends BaseInfo {

    private String name;
    private String img;
    private String series_id;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getSeries_id() {
        return series_id;
    }
}
