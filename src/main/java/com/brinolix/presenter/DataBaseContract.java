/*
 * Groups a package-private presenter interface whose getData takes a payload, URL and class.
 */
package com.brinolix.presenter;

public class DataBaseContract {
    interface GroupListPresenter extends BasePresenter{

      void getData(Object data, String url, Class<?> cls);

    }
}
