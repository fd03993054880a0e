/*
 * Bridges the Unity game to several native SDKs from its main activity. onCreate registers the
 * HeroSdk listeners and initializes HeroSdk, then ChuShou, XG push and HDCCenter, forwards any
 * launch URI and requests runtime permissions; after that, each lifecycle callback is passed on to
 * HeroSdk. The public methods call into the SDKs for login, pay, role reports, ads, push tags and
 * live streaming, mostly with the mActivity field set in onCreate. Results come back
 * asynchronously through the listeners, which send them to the Unity object "IronU" with
 * UnityPlayer.UnitySendMessage. HuyaBerry is initialized in the application class, and its calls
 * here sit behind the same API-21 check.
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
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Map;

import org.jar.hdc.HDCCenter;
import org.json.JSONException;
import org.json.JSONObject;

public class HeroUMainActivity extends UnityPlayerActivity {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		HeroSdk.getInstance().onNewIntent(this, intent);
		// The new intent goes to HeroSdk before it is inspected, and its data URI, if any, is then
		// sent as a string to IronU.OnMobileMessage. onCreate does the same with the launch
		// intent, so a URI reaches Unity whether it starts the activity or arrives while the
		// activity is running.
		if (intent != null) {
			Uri uri = intent.getData();
			if(uri != null) {
				UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
			}
		}
	}

	/**
	 * Log tag shared by every log call in this class, including the calls inside the listeners.
	 */
	private static String LOG_TAG = "Unity";
	/**
	 * Set to this activity in onCreate; the public bridge methods pass it to the SDKs, so they
	 * rely on onCreate having already run.
	 */
	private Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(mActivity != null && !mActivity.equals(this)) {
			finish();
			return;
		}
		super.onCreate(savedInstanceState);
		mActivity = this;

		// Listeners are registered before HeroSdk.init, so the init listener is already in place
		// when init reports its outcome.
		initUI();
		initListener();
		HeroSdk.getInstance().init(this,"YOUR_HERO_APP_ID","YOUR_HERO_APP_KEY");
		HeroSdk.getInstance().onCreate(this);
		InitChuShouSDK();
		InitXG();
		HDCCenter.setDebug(false);
		HDCCenter.setDebugToken("HeroSM");
		HDCCenter.setGameId(137);
		HDCCenter.setKey("YOUR_HDC_KEY");
		// The channel id is read from HeroSdk after its init call, and every HDCCenter setter runs
		// before HDCCenter.init.
		HDCCenter.setChannelId(String.valueOf(HeroSdk.getInstance().getThirdChannelId()));
		HDCCenter.init(this);
		Intent launchIntent = getIntent();
		if (launchIntent != null) {
			Uri uri = launchIntent.getData();
			if (uri != null) {
				UnityPlayer.UnitySendMessage("IronU", "OnMobileMessage", uri.toString());
			}
		}
		// Permissions are requested after all SDK setup, so none of that setup waits on the user's
		// answer.
		getPermission();
	}


	/**
	 * The x and y strings are passed to HeroSdk.showEntrance unchanged; nothing is parsed here.
	 */
	public void ShowEntrance(String x, String y) {
		HeroSdk.getInstance().showEntrance(mActivity,x, y);
	}

	/**
	 * Returns 1 when HeroSdk says the entrance named by str should be shown, otherwise 0.
	 */
	public int isShowEntrance(String str) {
		return HeroSdk.getInstance().isShowEntrance(mActivity, str)?1:0;
	}

	private void getPermission() {
		// The request happens only when the platform SDK number is above 22, that is on API 23 or
		// newer; on older levels nothing is asked. If any one of the nine permissions is missing,
		// the whole list is requested with request code 1, including those already granted.
		if (Integer.valueOf(Build.VERSION.SDK) > 22) {
			String[] permissions = {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.RECORD_AUDIO,
					Manifest.permission.CAMERA,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.GET_ACCOUNTS,
					Manifest.permission.RECEIVE_SMS
			};

			if (!checkPermissionAllGranted(permissions)) {
				ActivityCompat.requestPermissions(HeroUMainActivity.this, permissions, 1);
				return;
			}
		}
	}

	/**
	 * Stops at the first permission that is not granted and returns false; it returns true only
	 * when all are granted, which is also the result for an empty array.
	 */
	private boolean checkPermissionAllGranted(String[] permissions) {
		for (String permission: permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Registers the ChuShou SDK with this activity and its app id; ShowChuShouView opens the SDK's
	 * activity afterwards.
	 */
	private void InitChuShouSDK(){
		CSSdk.registerApp(HeroUMainActivity.this,"YOUR_CHUSHOU_APP_ID");
	}

	public void ShowChuShouView() {
		CSSdk.showActivity(HeroUMainActivity.this);
	}

	private void InitXG(){
		// Registration is asynchronous. Success logs the device token passed as data, failure logs
		// the error code and message, and neither result is sent to Unity.
		XGPushManager.registerPush(HeroUMainActivity.this, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(LOG_TAG, "XGPushManager注册成功，设备token为：" + data);
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d(LOG_TAG, "XGPushManager注册失败，错误码："+ errCode + ",错误信息：" + msg);
			}
		});
		XGPushConfig.enableDebug(HeroUMainActivity.this,false);
	}

	public void openSettingUI(){
		UWhiteListSetting.enterWhiteListSetting(mActivity);
	}

	/**
	 * Returns 1 when XGPushManager reports that notifications are enabled, otherwise 0.
	 */
	public int isOpenNotification(){
		return XGPushManager.isNotificationOpened(mActivity)?1:0;
	}

	public void startXGPushNotification(){
		// enableService is a static field of XGPushManager, so setting it to 1 here, or to 0 in
		// stopXGPushNotification, applies to the whole process and not only to this activity.
		XGPushManager.enableService = 1;
	}

	public void stopXGPushNotification(){
		XGPushManager.enableService = 0;
	}

	/**
	 * This method and the four tag and account methods below each pass a single string to the
	 * matching XGPushManager call with mActivity, and they report no result back here.
	 */
	public void bindXGPushIdentifierTag(String identifierTag) {
		XGPushManager.setTag(mActivity,identifierTag);
	}

	public void unBindXGPushIdentifierTag(String identifierTag) {
		XGPushManager.deleteTag(mActivity,identifierTag);
	}

	public void bindXGPushIdentifierAccount(String identifierAccount) {
		XGPushManager.bindAccount(mActivity,identifierAccount);
	}

	public void appendXGAccount(String identifierAccount) {
		XGPushManager.appendAccount(mActivity,identifierAccount);
	}

	public void unBindXGPushIdentifierAccount(String identifierAccount) {
		XGPushManager.delAccount(mActivity,identifierAccount);
	}



    /**
     * Guards the HuyaBerry calls in this class with the same condition the application class uses
     * before it initializes HuyaBerry.
     */
    public Boolean IsHuYaSupportAndroidVersion(){
		if (Build.VERSION.SDK_INT < 21){
			return false;
		}
		return true;
	}

    public void InitHuYaSDKEvent(){
		if(!IsHuYaSupportAndroidVersion())
		{
			return;
		}
		// The delegate drops null event maps and only logs the others, so no Huya event reaches
		// Unity.
		HuyaBerry.instance().setBerryEventDelegate(new HuyaBerry.BerryEvent() {
			@Override
			public void onEventCallback(Map<String, String> eventMap) {
				if (eventMap == null) {
					return;
				}
				Log.i(LOG_TAG, eventMap.toString());
			}
		});
	}


    public void StartHuYaSDK(){
		if(!IsHuYaSupportAndroidVersion())
		{
			// On unsupported versions, Unity is told through onShowMsgCallBackError with the code
			// string "2044" and no live session is started.
			UnityPlayer.UnitySendMessage("IronU","onShowMsgCallBackError","2044");
			return;
		}
		// The live config uses the builder defaults only.
		StartLiveConfig config = new StartLiveConfig.Builder()
				.build();
		HuyaBerry.instance().startLive(this, config);
		Log.e(LOG_TAG, "----StartHuYaSDK------");
	}

    /**
     * Uninitializes HuyaBerry on supported versions and does nothing below API 21.
     */
    public void UninitSDK(){
		if(!IsHuYaSupportAndroidVersion())
		{
			return;
		}
		HuyaBerry.instance().uninit();
	}

    public void SendHuYaPlayerData(){
		// Sends fixed sample values and not the current role; the method takes no parameters, so
		// every call reports the same data.
		HuyaBerry.BerryPlayerDataHelper helper = new HuyaBerry.BerryPlayerDataHelper();
		helper.roleName = "Tmac50";                   //角色名称
		helper.serverID = "和平服-1";                 //服务器Id或name
		helper.playerLevel = "10";                 //角色等级
		helper.customJson = "{\"action\":\"5杀\",\"description\":\"超神\"}"; //自定义字符串，必须封装为json格式
		HuyaBerry.instance().sendPlayerData(helper);
	}

	/**
	 * Each lifecycle override calls the superclass first and then the HeroSdk method of the same
	 * name with this activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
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
		HeroSdk.getInstance().onActivityResult(this,requestCode, resultCode, data);
		// HeroSdk always sees the result, but HuyaBerry gets it only on API 21 or newer, the
		// condition under which it was initialized.
		if(IsHuYaSupportAndroidVersion())
		{
			HuyaBerry.instance().onActivityResult(requestCode, resultCode, data);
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

	private void initUI(){

	}
	/**
	 * Installs the HeroSdk callbacks. Most of them turn an SDK event into a UnitySendMessage to
	 * IronU, with an empty string when there is no payload.
	 */
	private void initListener(){
		HeroSdk.getInstance()
				.setInitListener(new IInitListener() {

					@Override
					public void onSuccess() {
						Log.d(LOG_TAG, "init onSuccess");
						UnityPlayer.UnitySendMessage("IronU", "onInitSuccess","");
					}

					@Override
					public void onFailed(String msg) {
						Log.d(LOG_TAG, "init onFailed:"+msg);
						UnityPlayer.UnitySendMessage("IronU", "onInitFailed",msg);
					}
				})
				.setLoginListener(new ILoginListener() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						// Login success is serialized as JSON with the keys uid, username, token,
						// channeltoken and servermessage. If a put throws JSONException, the stack
						// trace is printed and Unity gets no message.
						JSONObject json = new JSONObject();
						try {
							json.put("uid", userInfo.getUid());
							json.put("username", userInfo.getUsername());
							json.put("token", userInfo.getToken());
							json.put("channeltoken", userInfo.getChannelToken());
							json.put("servermessage", userInfo.getServerMessage());

							UnityPlayer.UnitySendMessage("IronU", "onLoginSuccess",json.toString());

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String msg) {
						Log.d(LOG_TAG, "ILoginListener onLoginFailed");
						UnityPlayer.UnitySendMessage("IronU", "onLoginFailed",msg);
					}

					@Override
					public void onCancel() {
						Log.d(LOG_TAG, "ILoginListener onLoginCancel");
						UnityPlayer.UnitySendMessage("IronU", "onLoginCancel","");
					}
				}).setSwitchAccountListener(new ISwitchAccountListener() {

					@Override
					public void onSuccess(UserInfo userInfo) {
						// Same JSON shape as login success, sent to onSwitchAccountSuccess
						// instead.
						JSONObject json = new JSONObject();
						try {
							json.put("uid", userInfo.getUid());
							json.put("username", userInfo.getUsername());
							json.put("token", userInfo.getToken());
							json.put("channeltoken", userInfo.getChannelToken());
							json.put("servermessage", userInfo.getServerMessage());
							UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountSuccess",json.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String msg) {
						Log.d(LOG_TAG, "ISwitchAccountListener onSwitchAccountFailed");
						UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountFailed",msg);
					}

					@Override
					public void onCancel() {
						Log.d(LOG_TAG, "ISwitchAccountListener cancel");
						UnityPlayer.UnitySendMessage("IronU", "onSwitchAccountCancel","");
					}
				}).setLogoutListener(new ILogoutListener() {
					@Override
					public void onSuccess() {
						UnityPlayer.UnitySendMessage("IronU", "onLogoutSuccess","");
					}

					@Override
					public void onFailed(String msg) {
						UnityPlayer.UnitySendMessage("IronU", "onLogoutFailed",msg);
					}
				}).setPayListener(new IPayListener() {
					@Override
					public void onSuccess(String cpOrderId, String sdkOrderId, String amount) {
						// Fields are joined with '@', e.g. cpOrderId "A100", sdkOrderId "S9", amount
						// "6" gives "A100@S9@6". A field containing '@' shifts every later field when
						// split.
						UnityPlayer.UnitySendMessage("IronU", "onZFSuccess",cpOrderId+"@"+sdkOrderId+"@"+amount);
					}

					@Override
					public void onFailed(String cpOrderId, String msg) {
						// This has two fields only, e.g. "A100@unpaid".
						UnityPlayer.UnitySendMessage("IronU", "onZFFailed",cpOrderId+"@"+msg);
					}

					@Override
					public void onCancel(String cpOrderId) {
						// Only the order id is sent, with no '@' separator.
						Log.e(LOG_TAG, "onPayCancel----cpOrderId" + cpOrderId);
						UnityPlayer.UnitySendMessage("IronU", "onZFCancel",cpOrderId);
					}
				}).setExitListener(new IExitListener() {
					@Override
					public void onSuccess() {
						// After a successful exit, the activity is finished and the process is
						// ended with System.exit(0).
						finish();
						System.exit(0);
					}

					@Override
					public void onFailed(String msg) {

					}
				});
		// The banner and video listeners send the same four IronU method names, so Unity cannot
		// tell which ad type raised an event. Failure messages and the banner success argument are
		// not passed on; Unity only gets empty strings.
		HeroSdk.getInstance().setAdBannerListener(new IAdBannerListener() {
			@Override
			public void onShowSuccess(String s1) {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroShowSuccess");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowSuccess","");
			}

			@Override
			public void onShowFailed(String msg) {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroShowFailed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowFailed","");
			}

			@Override
			public void onClicked() {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroClicked");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroClicked","");
			}

			@Override
			public void onClosed() {
				Log.d(LOG_TAG, "IAdBannerListener onAdHeroCloseed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroCloseed","");
			}
		});
		HeroSdk.getInstance().setAdVideoListener(new IAdVideoListener() {
			@Override
			public void onPlayComplete() {
				// A completed video play is reported to Unity as onAdHeroShowSuccess.
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroShowSuccess");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowSuccess","");
			}

			@Override
			public void onPlayFailed(String msg) {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroShowFailed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroShowFailed","");
			}

			@Override
			public void onClicked() {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroClicked");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroClicked","");
			}

			@Override
			public void onClosed() {
				Log.d(LOG_TAG, "IAdVideoListener onAdHeroCloseed");
				UnityPlayer.UnitySendMessage("IronU", "onAdHeroCloseed","");
			}
		});
	}




	public void requestLogin(){
		// The login result arrives later through the ILoginListener registered in initListener,
		// not as a return value.
		HeroSdk.getInstance().login(mActivity);
	}

	public void requestLogout(){
		HeroSdk.getInstance().logout(mActivity);
	}

	public void requestExit(){
		// When the channel supplies its own exit dialog, exit is called directly. Otherwise a
		// local confirm dialog is shown first, and only its exit button calls exit; the cancel
		// button has a null listener, so it just dismisses the dialog. In both cases the app is
		// closed in IExitListener.onSuccess.
		if (HeroSdk.getInstance().isChannelHasExitDialog())
		{
			HeroSdk.getInstance().exit(mActivity);
		}
		else
		{
			new AlertDialog.Builder(mActivity)
					.setTitle("退出")
					.setMessage("确定退出游戏？")
					.setCancelable(true)
					.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
								                    int which)
								{
									HeroSdk.getInstance().exit(mActivity);
								}
							})
					.setNeutralButton("取消", null)
					.show();
		}
	}

	public void requestPay(String goodsId, String goodsName, String goodsDesc, 
			String cpOrderId, String sdkOrderId, String amount,
			String count, String price, String callbackUrl,
			String gameRoleServerCode, String gameRoleServerName,String gameRoleId,
			String gameRoleName, String gameRoleBalance, String gameRoleLevel,
			String gameRoleVipLevel, String gameRoleSociaty,String gameRoleCreatTime) {
		// amount and price are parsed with Double.valueOf and count with Integer.parseInt, so
		// "6.00", "6" and "1" give 6.0, 6.0 and 1. A null or non-numeric string throws before pay
		// is called. The role fields go to RoleInfo as strings, unchanged, and the pay result
		// comes back through IPayListener.
		Log.d(LOG_TAG,"pay goodsName" + goodsName+",amount="+amount+",gameRoleBalance="+gameRoleBalance);
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.setGoodsId(goodsId);
		orderInfo.setGoodsName(goodsName);
		orderInfo.setGoodsDesc(goodsDesc);
		orderInfo.setCpOrderId(cpOrderId);
		orderInfo.setSdkOrderId(sdkOrderId);
		orderInfo.setAmount(Double.valueOf(amount));
		orderInfo.setCount(Integer.parseInt(count));
		orderInfo.setPrice(Double.valueOf(price));
		orderInfo.setCallbackUrl(callbackUrl);

		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(gameRoleServerCode);
		roleInfo.setServerName(gameRoleServerName);
		roleInfo.setRoleId(gameRoleId);
		roleInfo.setRoleName(gameRoleName);
		roleInfo.setRoleBalance(gameRoleBalance);
		roleInfo.setRoleLevel(gameRoleLevel);
		roleInfo.setVipLevel(gameRoleVipLevel);
		roleInfo.setPartyName(gameRoleSociaty);
		roleInfo.setRoleCreateTime(gameRoleCreatTime);

		HeroSdk.getInstance().pay(mActivity,orderInfo,roleInfo);
		

	}

	public void requestEnterGame(String gameRoleServerCode, String gameRoleServerName,String gameRoleId,
			String gameRoleName, String gameRoleBalance, String gameRoleLevel,
			String gameRoleVipLevel, String gameRoleSociaty, String gameRoleCreatTime,
								 String reserved1, String reserved2, String reserved3,String reserved4,
								 String reserved5, String reserved6, String reserved7, String reserved8) {
		// requestEnterGame, requestCreateRole and requestUpdateRole build the same RoleInfo from
		// the same positional parameters. They differ only in the HeroSdk call they make:
		// enterGame, createNewRole or roleLevelUp.
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(gameRoleServerCode);
		roleInfo.setServerName(gameRoleServerName);
		roleInfo.setRoleId(gameRoleId);
		roleInfo.setRoleName(gameRoleName);
		roleInfo.setRoleBalance(gameRoleBalance);
		roleInfo.setRoleLevel(gameRoleLevel);
		roleInfo.setVipLevel(gameRoleVipLevel);
		roleInfo.setPartyName(gameRoleSociaty);
		roleInfo.setRoleCreateTime(gameRoleCreatTime);
		HeroSdk.getInstance().enterGame(mActivity,roleInfo);
		Log.d(LOG_TAG, "requestEnterGame serverId = " + gameRoleServerCode);
	}

	public void requestCreateRole(String gameRoleServerCode, String gameRoleServerName,String gameRoleId,
								  String gameRoleName, String gameRoleBalance, String gameRoleLevel,
								  String gameRoleVipLevel, String gameRoleSociaty, String gameRoleCreatTime,
								  String reserved1, String reserved2, String reserved3,String reserved4,
								  String reserved5, String reserved6, String reserved7, String reserved8) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(gameRoleServerCode);
		roleInfo.setServerName(gameRoleServerName);
		roleInfo.setRoleId(gameRoleId);
		roleInfo.setRoleName(gameRoleName);
		roleInfo.setRoleBalance(gameRoleBalance);
		roleInfo.setRoleLevel(gameRoleLevel);
		roleInfo.setVipLevel(gameRoleVipLevel);
		roleInfo.setPartyName(gameRoleSociaty);
		roleInfo.setRoleCreateTime(gameRoleCreatTime);
		HeroSdk.getInstance().createNewRole(mActivity,roleInfo);
		Log.d(LOG_TAG, "requestCreateRole serverId = " + gameRoleServerCode);
	}

	public void requestUpdateRole(String gameRoleServerCode, String gameRoleServerName,String gameRoleId,
								  String gameRoleName, String gameRoleBalance, String gameRoleLevel,
								  String gameRoleVipLevel, String gameRoleSociaty, String gameRoleCreatTime,
								  String reserved1, String reserved2, String reserved3,String reserved4,
								  String reserved5, String reserved6, String reserved7, String reserved8) {
		RoleInfo roleInfo = new RoleInfo();
		roleInfo.setServerId(gameRoleServerCode);
		roleInfo.setServerName(gameRoleServerName);
		roleInfo.setRoleId(gameRoleId);
		roleInfo.setRoleName(gameRoleName);
		roleInfo.setRoleBalance(gameRoleBalance);
		roleInfo.setRoleLevel(gameRoleLevel);
		roleInfo.setVipLevel(gameRoleVipLevel);
		roleInfo.setPartyName(gameRoleSociaty);
		roleInfo.setRoleCreateTime(gameRoleCreatTime);
		// Level-up goes through HeroSdk.roleLevelUp, the same call roleUploadData makes for
		// "lvup".
		HeroSdk.getInstance().roleLevelUp(mActivity,roleInfo);
		Log.d(LOG_TAG, "requestUpdateRole serverId = " + gameRoleServerCode);
	}

	public void roleUploadData(String info) {
		// Dispatches on loginState: "login" calls enterGame, "register" calls createNewRole,
		// "lvup" calls roleLevelUp, and any other value calls nothing. All eight keys must be
		// present; a missing key or invalid JSON raises JSONException, which is printed, and no
		// call is made. VIP level is always "0" and the party name is empty. For example,
		// {"loginState":"lvup","serverid":"1",...} ends in roleLevelUp.
		try {
			JSONObject jsonObject = new JSONObject(info);
			String loginState = jsonObject.getString("loginState");
			String serverid = jsonObject.getString("serverid");
			String servername = jsonObject.getString("servername");
			String roleid = jsonObject.getString("roleid");
			String rolename = jsonObject.getString("rolename");
			String roleBalance = jsonObject.getString("roleBalance");
			String level = jsonObject.getString("level");
			String roleCreateTime = jsonObject.getString("roleCreateTime");

			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setServerId(serverid);
			roleInfo.setServerName(servername);
			roleInfo.setRoleId(roleid);
			roleInfo.setRoleName(rolename);
			roleInfo.setRoleBalance(roleBalance);
			roleInfo.setRoleLevel(level);
			roleInfo.setVipLevel("0");
			roleInfo.setPartyName("");
			roleInfo.setRoleCreateTime(roleCreateTime);

			Log.d(LOG_TAG, "getChannelName = "+HeroSdk.getInstance().getChannelName());
			if (loginState.equals("login")) {
				Log.d(LOG_TAG, "enterGame");
				HeroSdk.getInstance().enterGame(mActivity,roleInfo);
			} else if (loginState.equals("register")) {
				Log.d(LOG_TAG, "createNewRole");
				HeroSdk.getInstance().createNewRole(mActivity,roleInfo);
			} else if (loginState.equals("lvup")) {
				Log.d(LOG_TAG, "roleLevelUp");
				HeroSdk.getInstance().roleLevelUp(mActivity,roleInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getUserId_2(){
		// Returns the current user's uid, or an empty string when HeroSdk has no user info.
		return (HeroSdk.getInstance().getUserInfo()!=null)
				?HeroSdk.getInstance().getUserInfo().getUid():"";
	}
	
	public int getChannelId(){
		return HeroSdk.getInstance().getChannelId();
	}
	
	public int getThirdChannelId(){
		return HeroSdk.getInstance().getThirdChannelId();
	}
	
	public String getChannelName(){
		return HeroSdk.getInstance().getChannelName();
	}
	
	public String getCustomParams(String key){
		return HeroSdk.getInstance().getCustomParams(key);
	}
	
	public int HeroUisChannelHasExitDialog(){
		return HeroSdk.getInstance().isChannelHasExitDialog()?1:0;
	}
	/**
	 * Returns 1 when HeroSdk.callExtendApi reports true for apiCode, otherwise 0.
	 */
	public int callExtendApi(int apiCode){
		return HeroSdk.getInstance().callExtendApi(mActivity,apiCode)?1:0;
	}
	
	public String toString(){
		return super.toString();
	}
	
	//广告事件
	public int isHeroSupportAd(){
		// The answer is fixed at 1; AdSdk is not consulted.
		Log.e(LOG_TAG, "java isHeroSupportAd");
		return 1;
	}
	
	public int isHeroSupportSigmodAd(){
		// The answer is fixed at 0.
		return 0;
	}
	
	public void ShowBannerAdHero(){
		Log.e(LOG_TAG, "java ShowBannerAdHero");
		AdSdk.getInstance().showBanner(this);
	}
	
	public void HiddenBannerAdHero(){
		Log.e(LOG_TAG, "java HiddenBannerAdHero");
		AdSdk.getInstance().hideBanner(this);
	}
	
	public void ShowInterstialBannerAdHero(){
		// Picks the ad type by third channel id: 12, 14 and 23 play a video through showAdVideo,
		// and any other id shows an interstitial. For example, id 14 plays a video and id 5 shows
		// an interstitial.
		int channelId = getThirdChannelId();
		Log.e(LOG_TAG, "java ShowInterstialBannerAdHero, getThirdChannelId = "+channelId);
        if(channelId == 12||channelId == 14||channelId==23)
		{
			Log.e(LOG_TAG, "java showAdVideo, getThirdChannelId = "+channelId);
			AdSdk.getInstance().showAdVideo(this);
		}
		else
		{
			AdSdk.getInstance().showInterstialBanner(this);
			Log.e(LOG_TAG, "java ShowInterstialBannerAdHero default in");
		}
	}
	
	public void ShowThirdInterstialAd(){
		// Unlike ShowInterstialBannerAdHero, this method and ShowThirdVideoAd call AdSdk directly
		// without checking the channel id.
		AdSdk.getInstance().showInterstialBanner(this);
	}
	
	public void ShowThirdVideoAd(){
		AdSdk.getInstance().showAdVideo(this);
	}
}
