/*
 * Sets up the HuyaBerry live-streaming client when the app process starts. onCreate first runs the
 * parent SdkApplication setup, then InitHuYaSDK builds a HuyaBerryConfig and passes it to
 * HuyaBerry.instance().init, but only on API level 21 or newer; on older devices HuyaBerry is
 * never set up.
 */
package com.misaza.sm;

import android.os.Build;
import android.util.Log;

import com.herosdk.SdkApplication;
import com.huya.berry.client.HuyaBerry;
import com.huya.berry.client.HuyaBerryConfig;

public class HeroUGameApplication extends SdkApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        InitHuYaSDK();

    }

    public void InitHuYaSDK(){
        Log.e("Unity","----InitHuYaSDK------");
        if(IsHuYaSupportAndroidVersion())
        {
            HuyaBerryConfig config = new HuyaBerryConfig.Builder()
                    .appId("YOUR_HUYA_APP_ID")                  //虎牙申请的应用身份标识
                    .appKey("YOUR_HUYA_APP_KEY")                //虎牙申请的应用秘钥
                    .gameId(2931)                               //虎牙的游戏ID
                    .debugMode(false)                           //是否开启debug模式，用来开发调试
                    .landscapeMode(true)                        //true是横屏模式，false是竖屏模式
                    .isOpenBugly(false)                          //是否开启bugly上报异常信息
                    .build();
            HuyaBerry.instance().init(HeroUGameApplication.this, config);
        }
    }

    /**
     * Returns false below API 21, so API 19 gives false and API 21 gives true; the activity
     * repeats this check before its guarded HuyaBerry calls.
     */
    public Boolean IsHuYaSupportAndroidVersion(){
        if (Build.VERSION.SDK_INT < 21){
            return false;
        }
        return true;
    }
}
