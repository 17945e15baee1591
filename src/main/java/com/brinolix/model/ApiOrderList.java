/*
 * Binds ApiBase's type argument to OrderListInfo under a concrete class name.
 */
package com.brinolix.model;

public class ApiOrderList extends ApiBase<OrderListInfo> {

}
