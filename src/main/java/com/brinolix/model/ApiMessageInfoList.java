/*
 * Binds ApiBase's type argument to MessageListInfo under a concrete class name.
 */
package com.brinolix.model;

public class ApiMessageInfoList extends ApiBase<MessageListInfo> {

}
