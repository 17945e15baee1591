/*
 * Binds ApiBase's type argument to a single ClueInfo under this name.
 */
package com.brinolix.model;

public class ApiClueInfo extends ApiBase<ClueInfo> {

}
