/*
 * Binds ApiBase's type argument to a list of BrandInfo entries.
 */
package com.brinolix.model;

import java.util.List;

public class ApiBrandList extends ApiBase<List<BrandInfo>> {}
