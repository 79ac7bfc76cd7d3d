package com.ixtavia.dream.ble.bean;

/**
 * What NetCallBack.onDoInBack hands to onFinish.
 */
public class NetResult {
}
