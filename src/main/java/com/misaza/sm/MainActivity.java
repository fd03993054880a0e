/*
 * The main Unity activity, which passes incoming link URIs to the Unity object "IronU" and offers
 * query methods that answer with ints or doubles instead of booleans. onCreate stores the activity
 * in mActivity and in the static mContext. Every query that touches the platform goes through
 * mActivity, so onCreate must have run first. A microphone request started by
 * RequestSupportMicrophone completes in onRequestPermissionsResult, which reports "1" or "0" back
 * to Unity, and the screen size is computed once and kept in the static mInch.
 */
package com.misaza.sm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class MainActivity extends UnityPlayerActivity {
	static Context mContext;
    /**
     * 0 means the size has not been computed yet. A failed computation also leaves 0, so the next
     * call tries again.
     */
    private static double mInch = 0;
    private static final int REQUEST_CODE_MIC_PERMISSION = 100;
    private Activity mActivity = null;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final Uri uri = intent.getData();
            if (uri != null) {
                UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
		if( null != mActivity && !mActivity.equals(this) )
		{
			finish();
		}
		else
		{
			mActivity = this;
			super.onCreate(savedInstanceState);
			MainActivity.mContext = this;
			UnityPlayer.UnitySendMessage ("IronU", "OnJavaDebugLog","HDCCenter.init");
            Intent intent = this.getIntent();
            if(intent != null)
            {
                Uri uri = intent.getData();
                if (uri != null) {
                    UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
                }
            }
		}
    }


    public int GetIsTaptap()
    {
        return 0;
    }

    public int IsMicrophoneOpen() {
        int ret = 0;
        // Reports 1 when the record-audio permission is held and 0 otherwise.
        if (ContextCompat.checkSelfPermission(mActivity,  Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            ret = 1;
        }
        return ret;
    }

    public void RequestSupportMicrophone() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        // The answer arrives in onRequestPermissionsResult under REQUEST_CODE_MIC_PERMISSION.
        ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE_MIC_PERMISSION);
    }

    public int GetStatusBarHeight() {
        int result = 0;
        // The status bar height is reported only when UWhiteListSetting.notchsupport approves this
        // activity. Otherwise, or when the platform dimen is missing and getIdentifier returns 0,
        // the result is 0.
        if(UWhiteListSetting.notchsupport(mActivity))
        {
            int resourceid= mActivity.getResources().getIdentifier("status_bar_height","dimen","android");
            if(resourceid>0)
            {
                result=mActivity.getResources().getDimensionPixelSize(resourceid);
            }
        }
        return result;
    }

    public int isHeroSupportSigmodAd()
    {
        return 0;
    }

    public int GetTaptapIsInstalled() {
        int res = 0;
        try {

            // Gives 1 when a package with this fixed name is installed. When it is not,
            // NameNotFoundException is thrown and res stays 0.
            PackageInfo info = mActivity.getPackageManager()
                    .getPackageInfo("com.taptap",
                            0);
            if(info!=null)
            {
                res = 1;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return res;
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes are ignored. An empty grant array, as when the request is
        // interrupted, reports "0".
        if (requestCode == REQUEST_CODE_MIC_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("IronU", "onMicPermissionsResult", "1");
            } else {
                UnityPlayer.UnitySendMessage("IronU", "onMicPermissionsResult", "0");
            }
        }
    }

    public double GetScreenInch() {
        return getScreenInch(mActivity);
    }

    private static double getScreenInch(Activity activity) {
        DisplayMetrics dm ;
        float x = 0;
        float y = 0;
        if(mInch != 0.0d){
            return mInch;
        }
        try {
            int widthPixels = 0;
            int heightPixels = 0;
            Display display = activity.getWindowManager().getDefaultDisplay();
            dm = new DisplayMetrics();
            display.getMetrics(dm);
            // From API 17 on, getRealSize gives the full display size including system bars.
            // Levels 14 to 16 call getRawWidth and getRawHeight through reflection, and older
            // levels fall back to the metrics size.
            if (Build.VERSION.SDK_INT >= 17) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                widthPixels = realSize.x;
                heightPixels = realSize.y;
            } else if (Build.VERSION.SDK_INT < 17
                    && Build.VERSION.SDK_INT >= 14) {
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                widthPixels = (Integer) getRawWidth.invoke(display);
                heightPixels = (Integer) getRawHeight.invoke(display);
            } else {
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
            }
            // Computes the diagonal in inches from the physical width and height. For example,
            // 1080x2340 at 400 dpi gives 2.7 and 5.85 inches, and sqrt(7.29 + 34.2225) ≈ 6.443 is
            // stored as 6.4.
            x = (widthPixels / dm.xdpi) * (widthPixels / dm.xdpi);
            y = (heightPixels / dm.ydpi) * (heightPixels / dm.ydpi);
            mInch = formatDouble(Math.sqrt(x + y), 1);
        }catch (Exception e ){
            e.printStackTrace();
        }
        return mInch;
    }

    private static double formatDouble(double d, int newScale) {
        BigDecimal bigDecimal = new BigDecimal(d);
        // new BigDecimal(d) keeps the exact binary value of d, and HALF_UP rounding is applied to
        // that value at the requested number of decimals.
        return bigDecimal.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
