/*
 * Binds ApiBase's type argument to a list of SeriesInfo entries.
 */
package com.brinolix.model;

import java.util.List;

public class ApiSeriesList extends ApiBase<List<SeriesInfo>> {
}
