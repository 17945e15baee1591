/*
 * Binds ApiBase's type argument to UserListInfo under a concrete class name.
 */
package com.brinolix.model;

public class ApiUserList extends ApiBase<UserListInfo> {
}
