/*
 * Binds ApiBase's type argument to a list of CarTypeBaseInfo entries.
 */
package com.brinolix.model;

import java.util.List;

public class ApiCarTypeList extends ApiBase<List<CarTypeBaseInfo>> {

}
