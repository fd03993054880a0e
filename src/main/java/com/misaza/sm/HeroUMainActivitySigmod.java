/*
 * Bridges a Unity game to several Android SDKs: HeroSdk for init, login, payment, role reporting,
 * exit and ads; WindRewardedVideoAd for rewarded video; XGPushManager for push; CSSdk, HuyaBerry
 * and HDCCenter for their own features. Unity calls the public methods by name, and results go
 * back through UnityPlayer.UnitySendMessage to the "IronU" object, one method name per event, as
 * plain strings, JSON for account events and "@"-joined fields for payments. onCreate sets
 * mActivity, registers the HeroSdk listeners and starts the SDKs; most Unity-facing methods pass
 * mActivity on. Rewarded video is two-step: ShowSigmodVideo stores uid and placement in fields and
 * starts a load, and the load-success callback reads those fields to play it.
 */
package com.misaza.sm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.herosdk.AdSdk;
import com.herosdk.HeroSdk;
import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IAdBannerListener;
import com.herosdk.listener.IAdVideoListener;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.ISwitchAccountListener;
import com.huya.berry.client.HuyaBerry;
import com.huya.berry.client.StartLiveConfig;
import com.kascend.chushoulib.api.CSSdk;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

import org.jar.hdc.HDCCenter;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroUMainActivitySigmod extends UnityPlayerActivity
{
	/**
	 * Shared tag for every Log call in this class, including those inside the anonymous listeners.
	 */
	private static String LOG_TAG = "Unity";
	/**
	 * Assigned in onCreate and then handed as the context to HeroSdk, XGPushManager,
	 * UWhiteListSetting and the exit dialog, so the Unity-facing methods that use it expect
	 * onCreate to have run first.
	 */
	private Activity mActivity = null;
	private static final String SIGMOB_APP_ID = "YOUR_SIGMOB_APP_ID";
	private static final String SIGMOB_APP_KEY = "YOUR_SIGMOB_APP_KEY";
	/**
	 * Written by ShowSigmodVideo and read later by playSigmodVideo from the load callback; a
	 * second ShowSigmodVideo before the first load finishes overwrites both fields, so playback
	 * uses the latest pair.
	 */
	private String _uid = "";
	private String _placementId = "";

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		/*根据Intent里面的数据判断是否可以被拉起对应的页面*/
		HeroSdk.getInstance().onNewIntent(this, intent);
		if(intent!=null){
			Uri uri = intent.getData(); 
			if (uri != null) { 
				UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (mActivity != null && !mActivity.equals(this))
		{
		    this.finish();
			return;
		}
		
        super.onCreate(savedInstanceState);
        
		// Set before the SDK setup below, because several listener bodies and later Unity calls
		// read this field.
		mActivity = this;
		
		initUI();
		// Listeners are registered before HeroSdk.init so that the init, login and other callbacks
		// already have receivers when the SDK starts reporting.
		initListener();
		InitSigmobSDK();
		
		HeroSdk.getInstance().init(this, "YOUR_HERO_APP_ID", "YOUR_HERO_APP_KEY");
		HeroSdk.getInstance().onCreate(this);
		
		InitChuShouSDK();
		InitXG();
		
		// HDCCenter is configured with setters and only then initialised; the channel id it takes
		// is read from HeroSdk, which is why this block comes after HeroSdk.init.
		HDCCenter.setDebug(false);
	    HDCCenter.setDebugToken("HeroSM");
	    HDCCenter.setGameId(137);
	    HDCCenter.setKey("YOUR_HDC_KEY");
	    HDCCenter.setChannelId(String.valueOf(HeroSdk.getInstance().getThirdChannelId()));
        HDCCenter.init(this);
		
		// Same deep-link forwarding as onNewIntent, for the intent that started the activity, so a
		// cold start with a URI also reaches OnMobileMessage.
		Intent intent = getIntent();
		if(intent!=null){
			Uri uri = intent.getData(); 
			if (uri != null) { 
				UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
			}
		}
		
		// SDK_INT above 22 means API 23 or later, where dangerous permissions must be requested at
		// runtime; on older versions they are granted at install and nothing is asked.
		if (Build.VERSION.SDK_INT > 22) {
	       getPermission();
        }
	}

	//安卓6.0以上获取动态权限
    private void getPermission() {
        String[] permissions={
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECEIVE_SMS,
        };

        // One missing permission is enough to re-request the whole array under request code 1. For
        // example, if only CAMERA is denied, the check stops at CAMERA and all nine permissions
        // are passed to requestPermissions; Android prompts only for those not yet granted.
        if (!checkPermissionAllGranted(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    /**
     * Stops at the first permission that is not granted; an empty array would return true.
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // 只要有一个权限没有被授予, 则直接返回 false
                return false;
            }
        }
        return true;
    }

	private void InitChuShouSDK() {
		CSSdk.registerApp(this, "YOUR_CHUSHOU_APP_KEY");
	}

	/**
	 * Opens the CSSdk activity; relies on InitChuShouSDK having registered the app during
	 * onCreate.
	 */
	public void ShowChuShouView() {
		CSSdk.showActivity(this);
	}

	private void InitXG() {
		// Registration is asynchronous and both callbacks only log, so the device token or error
		// code is never passed on to Unity.
		XGPushManager.registerPush(this,  new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(LOG_TAG, "XGPushManager注册成功，设备token为：" + data);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d(LOG_TAG, "XGPushManager注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		XGPushConfig.enableDebug(this, false);
	}

	public void openSettingUI()	{
		UWhiteListSetting.enterWhiteListSetting(mActivity);
	}

	/**
	 * Converts the UWhiteListSetting check into 1 or 0 for the Unity caller.
	 */
	public int isOpenNotification()	{
		if (UWhiteListSetting.isNotificationEnabled(mActivity)) {
			return 1;
		} else {
			return 0;
		}
	}

	public void startXGPushNotification() {
		// Only writes the static enableService flag to 1; no register or unregister call is made
		// here, so the effect depends on how XGPushManager reads that flag.
		XGPushManager.enableService = 1;
	}

	public void stopXGPushNotification() {
		// Counterpart of startXGPushNotification, writing 0 to the same static flag.
		XGPushManager.enableService = 0;
	}

	/**
	 * Tag and account bindings below all pass mActivity as the context and take the string from
	 * Unity unchanged.
	 */
	public void bindXGPushIdentifierTag(String tag) {
		XGPushManager.setTag(mActivity,tag);
	}

	public void unBindXGPushIdentifierTag(String tag) {
		XGPushManager.deleteTag(mActivity, tag);
	}

	public void bindXGPushIdentifierAccount(String account) {
		XGPushManager.bindAccount(mActivity, account);
	}

	public void appendXGAccount(String account) {
		XGPushManager.appendAccount(mActivity, account);
	}

	public void unBindXGPushIdentifierAccount(String account) {
		XGPushManager.delAccount(mActivity, account);
	}

	private void InitSigmobSDK() {
		// Starts the shared WindAds instance with the app id and key, then installs the single
		// listener on the shared rewarded-video instance; every load and play result for any
		// placement flows through it.
		WindAds ads = WindAds.sharedAds();
		ads.setDebugEnable(true);
		//指定应用ID和密钥
		WindAdOptions options = new WindAdOptions(SIGMOB_APP_ID, SIGMOB_APP_KEY);
		ads.startWithOptions(this, options);
		
		//激励视频回调：加载成功后立即播放，结果转发给Unity
		WindRewardedVideoAd.sharedInstance().setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
            	Log.e(LOG_TAG, "onVideoAdLoadSuccess: " + placementId);
            	// A successful load triggers playback at once, using whatever _placementId and
            	// _uid hold at that moment rather than the placementId argument.
            	playSigmodVideo();
            }

            @Override
            public void onVideoAdPlayStart(String placementId) {
            	Log.e(LOG_TAG, "onVideoAdPlayStart: " + placementId);
            	UnityPlayer.UnitySendMessage("IronU", "onAdSigModShowSuccess", "");
            }

            @Override
            public void onVideoAdClicked(String placementId) {
            	UnityPlayer.UnitySendMessage("IronU", "onAdSigModClicked", "");
            	Log.e(LOG_TAG, "onVideoAdClicked: " + placementId);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo rewardInfo, String placementId) {
                //播放结束，根据参数做相关逻辑
            	if (rewardInfo.isComplete()) {
            		Log.e(LOG_TAG, "onVideoAdClosed: isComplete true");
            		UnityPlayer.UnitySendMessage("IronU", "onAdSigModCloseed", "1");
            	} else {
            		Log.e(LOG_TAG, "onVideoAdClosed: isComplete false");
            		UnityPlayer.UnitySendMessage("IronU", "onAdSigModShowFailed", "");
            	}
            }

            @Override
            public void onVideoError(WindAdError error, String placementId) {
            	UnityPlayer.UnitySendMessage("IronU", "onAdSigModShowFailed", "");
            	Log.e(LOG_TAG, "onVideoError: " + error.toString() + ", placementId=" + placementId);
            }
        });
	}
	
	/**
	 * Does not show anything by itself: it stores the pair for playSigmodVideo and starts a load,
	 * and the listener's onVideoAdLoadSuccess performs the actual show.
	 */
	public void ShowSigmodVideo(String uid, String placementId) {
		_uid = uid;
		_placementId = placementId;
		WindRewardedVideoAd.sharedInstance().loadAd(new WindAdRequest(placementId, uid, null));
	}
	
	/**
	 * Checks readiness before showing; when not ready Unity gets onAdSigModShowFailed. An
	 * IllegalArgumentException from isReady or show is only printed, and in that case no message
	 * reaches Unity.
	 */
	private void playSigmodVideo() {
		Log.e(LOG_TAG, "playSigmodVideo: " + _placementId + ", uid=" + _uid);
		
		WindRewardedVideoAd rewardedVideoAd = WindRewardedVideoAd.sharedInstance();
		try {
			if (rewardedVideoAd.isReady(_placementId)) {
				Log.e(LOG_TAG, "playSigmodVideo isReady: " + _placementId);
				rewardedVideoAd.show(this, new WindAdRequest(_placementId, _uid, null));
			} else {
				Log.e(LOG_TAG, "playSigmodVideo not Ready: " + _placementId);
				UnityPlayer.UnitySendMessage("IronU", "onAdSigModShowFailed", "");
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * LOLLIPOP is API 21; the HuyaBerry calls in this class are gated on this check.
	 */
	public Boolean IsHuYaSupportAndroidVersion () {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return false;
		else
			return true;
	}
	/**
	 * On API 21 or later installs a delegate that logs each event map and ignores null maps;
	 * nothing is forwarded to Unity.
	 */
	public void InitHuYaSDKEvent() {
		if (false == IsHuYaSupportAndroidVersion())
			return;
		HuyaBerry.instance().setBerryEventDelegate(new HuyaBerry.BerryEvent() {
			@Override
			public void onEventCallback(Map<String, String> map) {
				if (map == null) {
					return;
				}
				Log.i(LOG_TAG,map.toString());
			}
		});
	}
	/**
	 * Below API 21, Unity receives onShowMsgCallBackError with the string "2044" instead of a live
	 * start.
	 */
	public void StartHuYaSDK() {
		if (false == IsHuYaSupportAndroidVersion())
		{
			UnityPlayer.UnitySendMessage("IronU", "onShowMsgCallBackError", "2044");
			return;
		}

		// Starts the live session with a default StartLiveConfig built without any options.
		StartLiveConfig config = new StartLiveConfig.Builder().build();
		HuyaBerry.instance().startLive(this, config);
		Log.e(LOG_TAG,"----StartHuYaSDK------");
	}

	/**
	 * Only HuyaBerry is uninitialised here, and only on API 21 or later.
	 */
	public void UninitSDK() {
		if (false == IsHuYaSupportAndroidVersion())
			return;
		HuyaBerry.instance().uninit();
	}

	/**
	 * Sends a helper filled with fixed literal values; nothing from the caller reaches it.
	 * customJson is a JSON text held as an escaped Java string.
	 */
	public void SendHuYaPlayerData() {
		HuyaBerry.BerryPlayerDataHelper helper = new HuyaBerry.BerryPlayerDataHelper();
		helper.roleName = "Tmac50";
		helper.serverID = "和平服-1";
		helper.playerLevel = "10";
		helper.customJson= "{\"action\":\"5杀\",\"description\":\"超神\"}";
		HuyaBerry.instance().sendPlayerData(helper);
	}

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls super first and then forwards the same event to HeroSdk
        // with this activity.
        HeroSdk.getInstance().onStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        HeroSdk.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        HeroSdk.getInstance().onResume(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HeroSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
		// The result goes to HeroSdk in every case and to HuyaBerry only on API 21 or later.
		if (IsHuYaSupportAndroidVersion()) {
			HuyaBerry.instance().onActivityResult(requestCode,resultCode,data);
		}
    }

    @Override
    public void onStop() {
        super.onStop();
        HeroSdk.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HeroSdk.getInstance().onDestroy(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        HeroSdk.getInstance().onRestart(this);
    }

    private void initListener(){
        // The setters chain on the value each one returns, registering the init, login,
        // switch-account, logout, pay and exit listeners in one expression.
        HeroSdk.getInstance()
		        .setInitListener(new IInitListener() {
		            @Override
		            public void onSuccess() {
		                Log.d(LOG_TAG, "init onSuccess");
		            	UnityPlayer.UnitySendMessage("IronU", "onInitSuccess", "");
		            }
		
		            @Override
		            public void onFailed(String info) {
		                Log.d(LOG_TAG, "init onFailed:" + info);
		            	UnityPlayer.UnitySendMessage("IronU", "onInitFailed", info);
		            }
		        })
		                .setLoginListener(new ILoginListener() {
		                    @Override
		                    public void onSuccess(UserInfo user) {

								// Packs five user fields into JSON, for example
								// {"uid":"u1","username":"n","token":"t","channeltoken":"c","servermessage":"m"}.
								// If a put throws JSONException the trace is printed and Unity
								// receives no login message at all.
								JSONObject json = new JSONObject();
								try {
									json.put("uid", user.getUid());
									json.put("username", user.getUsername());
									json.put("token", user.getToken());
									json.put("channeltoken", user.getChannelToken());
									json.put("servermessage", user.getServerMessage());
									UnityPlayer.UnitySendMessage("IronU", "onLoginSuccess", json.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                    }

		                    @Override
		                    public void onFailed(String info) {
		                        Log.d(LOG_TAG, "ILoginListener onLoginFailed");
		                    	UnityPlayer.UnitySendMessage("IronU", "onLoginFailed", info);
		                    }

		                    @Override
		                    public void onCancel() {
		                        Log.d(LOG_TAG, "ILoginListener onLoginCancel");
		                    	UnityPlayer.UnitySendMessage("IronU", "onLoginCancel", "");
		                    }
		                })
		                .setSwitchAccountListener(new ISwitchAccountListener() {
		                    @Override
		                    public void onSuccess(UserInfo user) {
		                        // Same five-key JSON as login, sent under onSwitchAccountSuccess;
		                        // a JSONException likewise means no message is sent.
		                        JSONObject json = new JSONObject();
								try {
									json.put("uid", user.getUid());
									json.put("username", user.getUsername());
									json.put("token", user.getToken());
									json.put("channeltoken", user.getChannelToken());
									json.put("servermessage", user.getServerMessage());
									UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountSuccess", json.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
		                    }

		                    @Override
		                    public void onFailed(String info) {
		                        Log.d(LOG_TAG, "ISwitchAccountListener onSwitchAccountFailed");
		                    	UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountFailed", info);
		                    }

		                    @Override
		                    public void onCancel() {
		                        Log.d(LOG_TAG, "ISwitchAccountListener cancel");
		                    	UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountCancel", "");
		                    }
		                })
		                .setLogoutListener(new ILogoutListener() {
		                    @Override
		                    public void onSuccess() {
		                    	UnityPlayer.UnitySendMessage("IronU", "onLogoutSuccess", "");
		                    }
		
		                    @Override
		                    public void onFailed(String info) {
		                    	UnityPlayer.UnitySendMessage("IronU", "onLogoutFailed", info);
		                    }
		                })
		                .setPayListener(new IPayListener() {
				            @Override
				            public void onSuccess(String cpOrderId, String sdkOrderId, String amount) {
				            	// Fields are joined with "@". For example, cpOrderId "A1",
				            	// sdkOrderId "S9" and amount "6.0" give "A1@S9@6.0".
				            	UnityPlayer.UnitySendMessage("IronU", "onZFSuccess", cpOrderId + "@" + sdkOrderId + "@" + amount);
				            }
				
				            @Override
				            public void onFailed(String cpOrderId, String msg) {
				            	// Carries two fields, cpOrderId and msg, joined with "@".
				            	// For example, "A1@unpaid".
				            	UnityPlayer.UnitySendMessage("IronU", "onZFFailed", cpOrderId + "@" + msg);
				            }
				
				            @Override
				            public void onCancel(String cpOrderId) {
								Log.e(LOG_TAG,"onPayCancel----cpOrderId" +cpOrderId);
				            	// Unlike success and failure, a cancel carries only the cpOrderId,
				            	// with no "@" separator.
				            	UnityPlayer.UnitySendMessage("IronU", "onZFCancel", cpOrderId);
				            }
				        })
		                .setExitListener(new IExitListener() {
		                    @Override
		                    public void onSuccess() {
		                    	// Finishes the activity and then ends the whole process with
		                    	// System.exit(0); onFailed has no body, so a failed exit sends
		                    	// nothing to Unity.
		                    	HeroUMainActivitySigmod.this.finish();
				                System.exit(0);
		                    }
		
		                    @Override
		                    public void onFailed(String info) {
		                    }
		                });
        
        // The banner listener and the video listener below use the same four Unity method names,
        // so Unity cannot tell which ad type raised an event; a completed video is reported as
        // onAdHeroShowSuccess.
        HeroSdk.getInstance().setAdBannerListener(new IAdBannerListener() {
			@Override
			public void onShowSuccess(String name) {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroShowSuccess");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowSuccess", "");
			}

			@Override
			public void onShowFailed(String msg) {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroShowFailed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowFailed", "");
			}

			@Override
			public void onClicked() {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroClicked");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroClicked", "");
			}

			@Override
			public void onClosed() {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroCloseed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroCloseed", "");
			}
        });
        
        HeroSdk.getInstance().setAdVideoListener(new IAdVideoListener() {
			@Override
			public void onPlayComplete() {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroShowSuccess");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowSuccess", "");
			}

			@Override
			public void onPlayFailed(String msg) {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroShowFailed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowFailed", "");
			}

			@Override
			public void onClicked() {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroClicked");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroClicked", "");
			}

			@Override
			public void onClosed() {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroCloseed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroCloseed", "");
			}
        });
    }
    
	public void requestLogin() {
		// The outcome arrives later through the login listener as onLoginSuccess, onLoginFailed or
		// onLoginCancel.
		HeroSdk.getInstance().login(mActivity);
	}
	
	/*
	* requestLogout()
	* 调用登出接口
	* IronU回调:
	* onLogoutSuccess()注销成功，"" == msg
	* onLogoutFailed(msg)注销失败，msg表示失败原因
	* */
	public void requestLogout() {
		HeroSdk.getInstance().logout(mActivity);
	}

	/*
	* requestExit()
	* 当HeroSdk.getInstance().isChannelHasExitDialog()==true时，直接调用渠道退出接口
	* 当HeroSdk.getInstance().isChannelHasExitDialog()==false时，弹出默认退出确认框，
	* 点击"退出"后调用渠道退出接口
	* */
	public void requestExit() {
		if(HeroSdk.getInstance().isChannelHasExitDialog()) {
			HeroSdk.getInstance().exit(mActivity);
		} else {
	        // The dialog can be dismissed by back or outside touch, and the neutral button has a
	        // null listener, so both just close it without calling exit.
	        new AlertDialog.Builder(mActivity)
	                .setTitle("退出")
	                .setMessage("确定退出游戏？")
	                .setCancelable(true)
	                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                                HeroSdk.getInstance().exit(mActivity);
	                    }
	                })
	                .setNeutralButton("取消",null)
	                .show();
		}
	}
	
	/*
	* requestPay()
	* 游戏调用支付接口
	* 参数介绍:
	* goodsId,      商品id
	* goodsName,    商品名称
	* goodsDesc,    商品描述
	* cpOrderId,    游戏传入自己生成的订单号
	* sdkOrderId,   SDK订单号
	* amount,       支付的总金额
	* count,        数量
	* price,        单价
	* callbackUrl   充值回调地址
	*
	* roleInfo     角色信息
	* serverId,    服务器ID
	* serverName,
	* roleId,      角色ID
	* roleName,    角色名称
	* roleBalance,
	* roleLevel,   游戏角色等级
	* vipLevel,    vip等级
	* partyName,
	* roleCreateTime 角色创建时间
	*
	* IronU回调:
	* onZFSuccess(cpOrderId@sdkOrderId@amount)支付成功
	* onZFFailed(cpOrderId@msg)支付失败
	* onZFCancel(cpOrderId)支付取消
	* */
	public void requestPay(String goodsId, String goodsName, String goodsDesc, 
			String cpOrderId, String sdkOrderId, String amount,  
			String count, String price, String callbackUrl, 
			String roleServerId, String roleServerName, String roleId, String roleName, String roleBalance, String roleLevel, String roleVip, 
			String partyName, String roleCreateTime){
		// The numeric strings are parsed here, and a value that is not a number makes
		// Double.valueOf or Integer.parseInt throw, which propagates to the caller. For example
		// amount "6", count "1", price "6" become 6.0, 1 and 6.0. amount is passed as given and is
		// not derived from count times price.
		Log.d(LOG_TAG, "pay goodsName"+ goodsName+",amount="+amount+",gameRoleBalance="+roleBalance);
		OrderInfo order = new OrderInfo();
        order.setGoodsId(goodsId);
        order.setGoodsName(goodsName);
        order.setGoodsDesc(goodsDesc);
        order.setCpOrderId(cpOrderId);
        order.setSdkOrderId(sdkOrderId);
        order.setAmount(Double.valueOf(amount));
        order.setCount(Integer.parseInt(count));
        order.setPrice(Double.valueOf(price));
        order.setCallbackUrl(callbackUrl);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServerId(roleServerId);
        roleInfo.setServerName(roleServerName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setVipLevel(roleVip);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        HeroSdk.getInstance().pay(mActivity, order,roleInfo);
	}
	
	/*
	* enterGame()
	* 进入游戏，游戏调用进入游戏接口，用来上报角色信息
	* 参数介绍:
	* serverId 服务器ID
	* serverName
	* roleId   角色ID
	* roleName 角色名称
	* roleBalance 余额
	* roleLevel 游戏角色等级
	* vipLevel vip等级
	* partyName 帮派名称
	* roleCreateTime 角色创建时间
	* 其余参数未使用
	* */
	public void requestEnterGame(String serverId, String serverName, String roleId, 
			String roleName, String roleBalance, String roleLevel, String vipLevel, 
			String partyName, String roleCreateTime,
			String arg1, String arg2, String arg3, String arg4, String arg5, 
			String arg6, String arg7, String arg8){
		// Copies the nine role fields into a RoleInfo; arg1 to arg8 are accepted only so the
		// signature matches the Unity call.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        HeroSdk.getInstance().enterGame(mActivity, roleInfo);
        Log.d(LOG_TAG, "requestEnterGame serverId = " + serverId);
	}
	
	/*
	* createNewRole()
	* 角色创建，游戏调用角色创建接口，上报角色创建信息
	* 参数介绍:
	* serverId 服务器ID
	* serverName
	* roleId   角色ID
	* roleName 角色名称
	* roleBalance 余额
	* roleLevel 游戏角色等级
	* vipLevel vip等级
	* partyName 帮派名称
	* roleCreateTime 角色创建时间
	* 其余参数未使用
	* */
	public void requestCreateRole(String serverId, String serverName, String roleId, 
			String roleName, String roleBalance, String roleLevel, String vipLevel, 
			String partyName, String roleCreateTime,
			String arg1, String arg2, String arg3, String arg4, String arg5, 
			String arg6, String arg7, String arg8){
		// Same RoleInfo construction as requestEnterGame; only the HeroSdk call differs.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        HeroSdk.getInstance().createNewRole(mActivity, roleInfo);
        Log.d(LOG_TAG, "requestCreateRole serverId = " + serverId);
	}
	
	/*
	* roleLevelUp()
	* 升级，游戏调用升级接口，上报角色升级信息
	* 参数介绍:
	* serverId 服务器ID
	* serverName
	* roleId   角色ID
	* roleName 角色名称
	* roleBalance 余额
	* roleLevel 游戏角色等级
	* vipLevel vip等级
	* partyName 帮派名称
	* roleCreateTime 角色创建时间
	* 其余参数未使用
	* */
	public void requestUpdateRole(String serverId, String serverName, String roleId, 
			String roleName, String roleBalance, String roleLevel, String vipLevel, 
			String partyName, String roleCreateTime,
			String arg1, String arg2, String arg3, String arg4, String arg5, 
			String arg6, String arg7, String arg8){
		// Same RoleInfo construction again, reported through roleLevelUp.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setVipLevel(vipLevel);
        roleInfo.setPartyName(partyName);
        roleInfo.setRoleCreateTime(roleCreateTime);
        HeroSdk.getInstance().roleLevelUp(mActivity, roleInfo);
        Log.d(LOG_TAG, "requestUpdateRole serverId = " + serverId);
	}
        
	public void roleUploadData(String info) {
		try {
			// Expects the keys loginState, serverid, servername, roleid, rolename, roleBalance,
			// level and roleCreateTime. A missing key or invalid JSON throws JSONException, which
			// is only printed, so nothing is reported.
			JSONObject jsonObject = new JSONObject(info);
			String loginState = jsonObject.getString("loginState");
			String serverId = jsonObject.getString("serverid");
			String serverName = jsonObject.getString("servername");
			String roleId = jsonObject.getString("roleid");
			String roleName = jsonObject.getString("rolename");
			String roleBalance = jsonObject.getString("roleBalance");
			String roleLevel = jsonObject.getString("level");
			String roleCreateTime = jsonObject.getString("roleCreateTime");
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setServerId(serverId);
			roleInfo.setServerName(serverName);
			roleInfo.setRoleId(roleId);
			roleInfo.setRoleName(roleName);
			roleInfo.setRoleBalance(roleBalance);
			roleInfo.setRoleLevel(roleLevel);
			// vipLevel and partyName are not read from the JSON; they are fixed to "0" and an
			// empty string.
			roleInfo.setVipLevel("0");
			roleInfo.setPartyName("");
			roleInfo.setRoleCreateTime(roleCreateTime);
			Log.d(LOG_TAG, "getChannelName = " + HeroSdk.getInstance().getChannelName());
			// loginState picks the report: "login" calls enterGame, "register" calls
			// createNewRole, "lvup" calls roleLevelUp. For example {"loginState":"lvup",...}
			// reports a level-up; any other value builds the RoleInfo but calls nothing.
			if (loginState.equals("login")) {
				Log.d(LOG_TAG, "enterGame");
				HeroSdk.getInstance().enterGame(mActivity, roleInfo);
			} else if (loginState.equals("register")) {
				Log.d(LOG_TAG, "createNewRole");
				HeroSdk.getInstance().createNewRole(mActivity, roleInfo);
			} else if (loginState.equals("lvup")) {
				Log.d(LOG_TAG, "roleLevelUp");
				HeroSdk.getInstance().roleLevelUp(mActivity, roleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	
	public String getUserId_2() {
		// Returns an empty string instead of null when HeroSdk has no user info; getUserInfo is
		// called twice, once to test and once to read.
		if (HeroSdk.getInstance().getUserInfo() != null) {
			return HeroSdk.getInstance().getUserInfo().getUid();
		} else {
			return "";
		}
    }
    
	public int getChannelId() {
		return HeroSdk.getInstance().getChannelId();
    }

	public int getThirdChannelId() {
		return  HeroSdk.getInstance().getThirdChannelId();
    }

	public String getChannelName() {
		return  HeroSdk.getInstance().getChannelName();
    }

	public String getCustomParams(String key) {
		return HeroSdk.getInstance().getCustomParams(key);
    }

	public int HeroUisChannelHasExitDialog() {
		// Maps the boolean to 1 or 0 for Unity; requestExit uses the same check to decide between
		// the channel's exit and the local dialog.
		if (HeroSdk.getInstance().isChannelHasExitDialog()){
			return 1;
		}else{
			return 0;
		}
	}

	public int callExtendApi(int type){
		// Passes the type straight to HeroSdk and maps its boolean result to 1 or 0.
		if (HeroSdk.getInstance().callExtendApi(mActivity, type)){
			return 1;
		}else{
			return 0;
		}
	}
    
	@Override
	public String toString() {
		return super.toString();
	}

	/*
	* java isHeroSupportAd()
	* 始终返回1，表示支持广告功能
	*/
	public int isHeroSupportAd() {
		Log.e(LOG_TAG, "java isHeroSupportAd");
		return 1;
	}
	
	/*
	* java ShowBannerAdHero()
	* 展示banner
	*/
	public void ShowBannerAdHero() {
		Log.e(LOG_TAG, "java ShowBannerAdHero");
		AdSdk.getInstance().showBanner(this);
	}
	
	/*
	* java HiddenBannerAdHero()
	* 移除banner
	*/
	public void HiddenBannerAdHero() {
		Log.e(LOG_TAG, "java HiddenBannerAdHero");
		AdSdk.getInstance().hideBanner(this);
	}
	
	/*
	* java ShowInterstialBannerAdHero()
	* 展示bannerInterstial，部分渠道改为展示视频广告
	*/
	public void ShowInterstialBannerAdHero() {
		// Third channel ids 12, 14 and 23 get a video ad instead of the interstitial. For example,
		// channelId 14 calls showAdVideo, while 5 falls through to showInterstialBanner.
		int channelId = getThirdChannelId();
		Log.e(LOG_TAG, "java ShowInterstialBannerAdHero, getThirdChannelId = " + channelId);
		if (channelId == 12 || channelId == 14 || channelId == 23) {
			Log.e(LOG_TAG, "java showAdVideo, getThirdChannelId = " + channelId);
			AdSdk.getInstance().showAdVideo(this);
		} else {
			AdSdk.getInstance().showInterstialBanner(this);
			Log.e(LOG_TAG, "java ShowInterstialBannerAdHero default in");
		}
	}
	
	/*
	* java ShowThirdInterstialAd()
	* 展示bannerInterstial
	*/
	public void ShowThirdInterstialAd() {
		// Shows the interstitial directly, with no channel check, unlike
		// ShowInterstialBannerAdHero.
		AdSdk.getInstance().showInterstialBanner(this);
	}
	
	/*
	* java ShowThirdVideoAd()
	* 展示showThirdVideoAd
	*/
	public void ShowThirdVideoAd() {
		// Shows the HeroSdk video ad with no channel check; results arrive through the
		// IAdVideoListener registered in initListener.
		AdSdk.getInstance().showAdVideo(this);
	}
	
	
    
	private void initUI(){
	    
	}
	
	/**
	 * Always returns 1; failures of the rewarded-video path reach Unity only through the
	 * WindRewardedVideoAdListener callbacks.
	 */
	public int isHeroSupportSigmodAd() {
		return 1;
	}
}
