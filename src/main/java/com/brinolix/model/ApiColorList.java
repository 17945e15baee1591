/*
 * Binds ApiBase's type argument to a plain list of strings.
 */
package com.brinolix.model;

import java.util.List;

public class ApiColorList extends ApiBase<List<String>> {
}
