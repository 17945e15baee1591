/*
 * Binds ApiBase's type argument to a single TraceInfo under this name.
 */
package com.brinolix.model;

public class ApiTraceInfo extends ApiBase<TraceInfo> {
    /**
     * 跟踪查询
     */
}
