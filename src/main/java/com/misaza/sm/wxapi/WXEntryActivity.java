/*
 * Handles requests WeChat sends back to the app through the ShareSDK handler activity, and reports
 * each one to the Unity object "IronU" as a debug log line. A received message brings the app's
 * own launch activity to the front. A shown message carrying app-extension data displays its
 * extInfo as a short toast.
 */
package com.misaza.sm.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.unity3d.player.UnityPlayer;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override
    public void onGetMessageFromWXReq(final WXMediaMessage msg) {
        UnityPlayer.UnitySendMessage("IronU", "OnJavaDebugLog", "onGetMessageFromWXReq:" + msg);
        if (msg != null) {
            // The launch intent comes from the package manager for this app's own package, so the
            // app opens at its main launcher activity, whatever the message contains.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(launchIntent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(final WXMediaMessage msg) {
        UnityPlayer.UnitySendMessage("IronU", "OnJavaDebugLog", "onShowMessageFromWXReq");
        // The instanceof test guards the cast on the next line. Messages with any other media type
        // only produce the debug log.
        if (msg != null && msg.mediaObject != null && (msg.mediaObject instanceof WXAppExtendObject)) {
            WXAppExtendObject appData = (WXAppExtendObject) msg.mediaObject;
            Toast.makeText(this, appData.extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
