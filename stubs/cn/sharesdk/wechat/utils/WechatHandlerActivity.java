/*
 * Stand-in for the share SDK's WeChat callback activity, not rebuilt here. WeChat starts it with
 * a request: "_wxapi_command_type" 3 asks the app for a message, 4 shows a message from the app;
 * "_wxappextendobject_extInfo", when given, is the message's app data. It hands the request to
 * the two methods and finishes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final int COMMAND_GETMESSAGE_FROM_WX = 3;
    public static final int COMMAND_SHOWMESSAGE_FROM_WX = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage msg = new WXMediaMessage();
        String extInfo = intent.getStringExtra("_wxappextendobject_extInfo");
        if (extInfo != null) {
            WXAppExtendObject appData = new WXAppExtendObject();
            appData.extInfo = extInfo;
            msg.mediaObject = appData;
        }
        int type = intent.getIntExtra("_wxapi_command_type", 0);
        if (type == COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(msg);
        } else if (type == COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
