/*
 * Binds ApiListInfo's type argument to MessageInfo under a concrete class name.
 */
package com.brinolix.model;

public class MessageListInfo extends ApiListInfo<MessageInfo> {
}
