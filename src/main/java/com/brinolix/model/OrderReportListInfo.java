/*
 * Binds ApiListInfo's type argument to OderReportInfo under a concrete class name.
 */
package com.brinolix.model;

public class OrderReportListInfo extends ApiListInfo<OderReportInfo> {

}
