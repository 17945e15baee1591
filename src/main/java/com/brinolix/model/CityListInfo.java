/*
 * Binds ApiListInfo's type argument to CityInfo under a concrete class name.
 */
package com.brinolix.model;

public class CityListInfo extends ApiListInfo<CityInfo> {
}
