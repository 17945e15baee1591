/*
 * Binds ApiBase's type argument to a single CompanyInfo under this name.
 */
package com.brinolix.model;

public class ApiCompanyInfo extends ApiBase<CompanyInfo> {
}
