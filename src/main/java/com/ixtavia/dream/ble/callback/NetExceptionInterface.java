/*
 * Callback that receives an Exception for the implementer to handle.
 */
package com.ixtavia.dream.ble.callback;

public interface NetExceptionInterface {

	void onException(Exception e);
}
