/*
 * Callback interface that hands one value of type T to its receiver.
 */
package com.brinolix.adapter;

public interface DataReceiver<T> {

	public void onReceiveData(T data);

}
