/*
 * Binds ApiBase's type argument to a single CityInfo under this name.
 */
package com.brinolix.model;

public class ApiCity extends ApiBase<CityInfo> {

}
