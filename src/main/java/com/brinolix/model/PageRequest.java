package com.brinolix.model;

/**
 * Paged request: max is 0 for the first page, then the next_max of the previous answer.
 */
public class PageRequest extends BaseRequest {

    private int max;
    private String series_id;
    private String brand_id;

    public void setMax(int max) {
        this.max = max;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }
}
