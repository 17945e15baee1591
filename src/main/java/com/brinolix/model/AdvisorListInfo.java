/*
 * Binds ApiListInfo's type argument to UserInfo under a concrete class name.
 */
package com.brinolix.model;

public class AdvisorListInfo extends ApiListInfo<UserInfo> {


}
