/*
 * Lets a view receive its presenter, typed by T, through one setter.
 */
package com.brinolix.presenter;

public interface BaseView<T> {
    void setPresenter(T presenter);

}
