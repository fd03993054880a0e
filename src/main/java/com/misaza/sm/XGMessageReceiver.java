/*
 * Receives XG push callbacks as a subclass of XGPushBaseReceiver. Only a notification click does
 * anything: onNotifactionClickedResult logs the clicked result under the "Unity" tag through the
 * xlog Log class. The callbacks for shown notifications, text messages, registration,
 * unregistration and tag set or delete results have empty bodies.
 */
package com.misaza.sm;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.mars.xlog.Log;

public class XGMessageReceiver  extends XGPushBaseReceiver{
	private String TagUnity = "Unity";
	@Override
	public void onNotifactionClickedResult(Context context,XGPushClickedResult message) {
		Log.d(TagUnity, "----XGMessageReceiver---onNotifactionClickedResult:" + message);
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,XGPushShowedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,XGPushRegisterResult message) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}
}
