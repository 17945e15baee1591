/*
 * Binds ApiBase's type argument to a list of CityInfo entries.
 */
package com.brinolix.model;

import java.util.List;

public class ApiCityList extends ApiBase<List<CityInfo>> {
}
