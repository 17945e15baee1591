/*
 * Binds ApiBase's type argument to AdvisorListInfo under a concrete class name.
 */
package com.brinolix.model;

public class ApiAdvisorList extends ApiBase<AdvisorListInfo> {

}
