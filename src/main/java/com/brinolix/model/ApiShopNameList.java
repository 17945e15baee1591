/*
 * Binds ApiBase's type argument to a list of ShopNameInfo entries.
 */
package com.brinolix.model;

import java.util.List;

public class ApiShopNameList extends ApiBase<List<ShopNameInfo>> {
}
