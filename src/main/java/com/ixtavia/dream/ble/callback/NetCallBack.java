package com.ixtavia.dream.ble.callback;

import com.ixtavia.dream.ble.bean.NetResult;

import java.util.HashMap;

/**
 * onPreCall and onCancel default to no-ops. Subclasses must supply onDoInBack and onFinish.
 */
public abstract class NetCallBack {


	public void onPreCall() {}

	public abstract NetResult onDoInBack(HashMap<String, String> param);

	public void onCancel() {}

	public abstract void onFinish(NetResult result);




}
