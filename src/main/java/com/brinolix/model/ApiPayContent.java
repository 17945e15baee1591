package com.brinolix.model;

/**
 * Response envelope whose data field is the WeChat pay fields, a PayContent.
 */
public class ApiPayContent extends ApiBase<PayContent> {

}
