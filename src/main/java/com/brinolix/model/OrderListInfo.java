/*
 * Binds ApiListInfo's type argument to OrderInfo under a concrete class name.
 */
package com.brinolix.model;

public class OrderListInfo extends ApiListInfo<OrderInfo> {
}
