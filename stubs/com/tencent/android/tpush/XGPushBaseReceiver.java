/*
 * Stand-in for the XG push SDK's receiver base, not rebuilt here: turns the push service's
 * broadcasts into the callbacks. ACTION_PUSH_MESSAGE carries a text message ("title",
 * "content"); ACTION_FEEDBACK carries an "event" (register, unregister, setTag, deleteTag,
 * showed, clicked) with "errorCode", "token", "tag", "title", "content" as the event needs.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String tag = intent.getStringExtra("tag");
        int errorCode = intent.getIntExtra("errorCode", 0);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            switch (String.valueOf(intent.getStringExtra("event"))) {
                case "register":
                    onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
                    break;
                case "unregister":
                    onUnregisterResult(context, errorCode);
                    break;
                case "setTag":
                    onSetTagResult(context, errorCode, tag);
                    break;
                case "deleteTag":
                    onDeleteTagResult(context, errorCode, tag);
                    break;
                case "showed":
                    onNotifactionShowedResult(context, new XGPushShowedResult(title, content));
                    break;
                case "clicked":
                    onNotifactionClickedResult(context, new XGPushClickedResult(title, content));
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onUnregisterResult(Context context, int errorCode);
}
