/*
 * Stand-in for WeChat's media message: the object it carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;

    @Override
    public String toString() {
        return "WXMediaMessage [" + mediaObject + "]";
    }
}
