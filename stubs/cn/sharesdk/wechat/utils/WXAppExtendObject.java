/*
 * Stand-in for WeChat's app-data media object: the app's own data text.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;

    @Override
    public String toString() {
        return "WXAppExtendObject [extInfo=" + extInfo + "]";
    }
}
