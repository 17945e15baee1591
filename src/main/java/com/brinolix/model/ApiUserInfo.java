/*
 * Binds ApiBase's type argument to a single UserInfo under this name.
 */
package com.brinolix.model;

public class ApiUserInfo extends ApiBase<UserInfo> {

}
