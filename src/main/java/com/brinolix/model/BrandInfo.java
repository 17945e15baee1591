package com.brinolix.model;

/**
 * Car brand; equal by brand_id, so a brand from another list can be removed from a selection.
 */
public class BrandInfo extends BaseInfo {

    private String name;
    private String logo;
    private String first_letter;
    private String brand_id;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getFirst_letter() {
        return first_letter;
    }

    public String getBrand_id() {
        return brand_id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BrandInfo && brand_id != null && brand_id.equals(((BrandInfo) o).brand_id);
    }

    @Override
    public int hashCode() {
        return brand_id == null ? 0 : brand_id.hashCode();
    }
}
