package com.brinolix.presenter;

/**
 * Mvp中的Presenter层
 */
public interface BasePresenter {
}
