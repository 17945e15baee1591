/*
 * Binds ApiBase's type argument to OrderReportListInfo under a concrete class name.
 */
package com.brinolix.model;

public class ApiOrderReportList extends ApiBase<OrderReportListInfo> {

}
