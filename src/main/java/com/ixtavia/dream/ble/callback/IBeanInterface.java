/*
 * Marker interface that makes the bean classes Serializable.
 */
package com.ixtavia.dream.ble.callback;

import java.io.Serializable;

public interface IBeanInterface extends Serializable {
}
