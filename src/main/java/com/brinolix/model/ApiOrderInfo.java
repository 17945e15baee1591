/*
 * Binds ApiBase's type argument to a single OrderInfo under this name.
 */
package com.brinolix.model;

public class ApiOrderInfo extends ApiBase<OrderInfo> {

}
