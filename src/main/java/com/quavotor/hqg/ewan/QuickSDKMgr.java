/*
 * Connects a Unity game to the QuickSDK channel SDK on Android through one shared instance. init
 * stores the activity and handler, registers callbacks for init, login, logout, pay and exit plus
 * a broadcast receiver, and then starts the SDK. Each callback reports its outcome to the Unity
 * GameObject named by mGoName through UnitySendMessage, using a plain string such as "YES", "NO",
 * "CANCEL" or an error message. The activity lifecycle methods forward to the SDK and the
 * customer-service plugin, so init must run before them and before any login, pay or exit request,
 * which are posted to the handler. The class also returns device details as JSON, and it schedules
 * or cancels local notification alarms keyed by id plus 10, with each notification's display text
 * kept in shared preferences.
 */
package com.quavotor.hqg.ewan;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.galravia.sdk.mobile.MobileInfo;
import com.galravia.sdk.tgame.CPResourceUtil;
import com.galravia.sdk.tgame.Tools;
import com.galravia.sdk.mobile.Notify;
import com.galravia.sdk.mobile.NotifyContainer;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Pattern;

public class QuickSDKMgr
{

/**
 * Prefix for the shared-preferences file names. SetNotifyAppearance appends code + startTag, so a
 * code of 0 writes to "DailyNotify_10", while these suffixed constants end in 0, 1 and 2.
 */
public static final String PREFS_NAME = "DailyNotify_";

public static final String PREFS_NAME_0 = PREFS_NAME + "0";
public static final String PREFS_NAME_1 = PREFS_NAME + "1";
public static final String PREFS_NAME_2 = PREFS_NAME + "2";

final String TAG = "hqgAndroid:";

/**
 * Created on the first call to Instance(), so every caller shares the activity, handler and
 * credentials stored on this one object.
 */
private static QuickSDKMgr mInstance = null;
private Activity mActivity = null;
/**
 * Name of the Unity GameObject that receives every UnitySendMessage sent from this class.
 */
private String mGoName = "GameManager";

private String mProductCode = "YOUR_PRODUCT_CODE";
private String mProductKey = "YOUR_PRODUCT_KEY";

/**
 * Only the init callbacks change this flag: success sets it to true and failure sets it back to
 * false.
 */
private boolean mIsInited = false;

public boolean IsInited() {
	return mIsInited;
}

private Handler mHandler;
private boolean mIsPlayedVideo = false;

/**
 * The login success and logout failure callbacks set this to 0, and logout success sets it to 1.
 * It is public so other code can poll it.
 */
public int LoginNotifierInfo = 0;

private final int startTag = 10;

public static QuickSDKMgr Instance() {
	if (mInstance == null)
		mInstance = new QuickSDKMgr();
	return mInstance;
}

/**
 * Stores the credentials and the goname only and does not start the SDK. It must be called before init for these
 * values to reach Sdk.init, and init replaces them when the resource flag is "true".
 */
public void initSDK(String product_code, String product_key, String goname) {
	mProductCode = product_code;
	mProductKey = product_key;
	mGoName = goname;
	Log.e("Unity", "初始化DoInitSDK3 ==" + mProductCode + "==" + product_code);
}

public void init(Handler handler, Activity activity) {
	mHandler = handler;
	mActivity = activity;

	// Every notifier is registered here, before the Sdk init call at the end of this method, so
	// the init result and later events already have a listener.
	setInitNotifier();

	setLoginNotifier();
	setLogoutNotifier();
	setPayNotifier();
	setExitNotifier();
	setZaloShareNotifier();
	QuickSDK.getInstance().setIsLandScape(true);
	
	// The string resource is looked up by name. Only the exact text "true" switches to the
	// alternate credentials.
	boolean isXianXing = mActivity.getResources().getString(CPResourceUtil.getStringId(mActivity, "xianxing_flag")).equals("true");
	if(isXianXing)
	{
		mProductCode = "YOUR_XIANXING_PRODUCT_CODE";
		mProductKey = "YOUR_XIANXING_PRODUCT_KEY";
	}
	Log.e("Unity", "初始化DoInitSDK4==" + mProductCode);
	Log.e("Unity", "mActivity" + mActivity);
	Log.e("Unity", "mProductKey" + mProductKey);
	Log.e("Unity", "Sdk" + Sdk.getInstance());
	Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
	Log.e("Unity", "SdkInit结束");
}

/**
 * Runs the SDK init again on the UI thread with the current credentials. Its result comes back
 * through the init notifier registered in init.
 */
public void reInitSDK() {
	mActivity.runOnUiThread(new Runnable()
	{
		@Override
		public void run() {
			Sdk.getInstance().init(mActivity, mProductCode,
				mProductKey);			
		}
	});
}

/**
 * Does nothing, and no callback is sent to Unity.
 */
public void VerifyRealName() {
}

/**
 * Overload that also records the role creation time; isCreat is passed to the SDK unchanged.
 */
public void setGameRoleInfo(String serverId,String server,String RoleName,String RoleId,String balanceNum,String vipLevel,String userLv,String partyName,String roleCreateTime,boolean isCreat) {
	
	GameRoleInfo gRole = new GameRoleInfo();
	gRole.setServerName(server);
	gRole.setServerID(serverId);
	gRole.setGameRoleName(RoleName);
	gRole.setGameRoleID(RoleId);
	gRole.setGameBalance(balanceNum);
	gRole.setGameUserLevel(userLv);
	gRole.setVipLevel(vipLevel);
	gRole.setPartyName(partyName);
	gRole.setRoleCreateTime(roleCreateTime);
	
	Log.i("Unity", "sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___"+isCreat);
	User.getInstance().setGameRoleInfo(mActivity, gRole, isCreat);
}

/**
 * Same as the overload above, but no role creation time is set.
 */
public void setGameRoleInfo(String serverId,String server,String RoleName,String RoleId,String balanceNum,String vipLevel,String userLv,String partyName,boolean isCreat) {
	
	GameRoleInfo gRole = new GameRoleInfo();
	gRole.setServerName(server);
	gRole.setServerID(serverId);
	gRole.setGameRoleName(RoleName);
	gRole.setGameRoleID(RoleId);
	gRole.setGameBalance(balanceNum);
	gRole.setGameUserLevel(userLv);
	gRole.setVipLevel(vipLevel);
	gRole.setPartyName(partyName);
	
	Log.i("Unity", "sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___"+isCreat);
	User.getInstance().setGameRoleInfo(mActivity, gRole, isCreat);
}

// 客服系统
public void showCustomerService(String uid,String username,String rolebalance,String roleid, String rolename,String partyName, String servername,String viplevel)
{
	Log.i("Unity", "QickSDKMgr:showCustomerService()");
	final CustomServiceBean customServiceBean = new CustomServiceBean();
	customServiceBean.setUid(uid);
	customServiceBean.setUsername(username);
	customServiceBean.setRoleBalance(rolebalance);
	customServiceBean.setRoleId(roleid);
	customServiceBean.setRoleName(rolename);
	customServiceBean.setRolePartyName(partyName);
	customServiceBean.setRoleServerName(servername);
	customServiceBean.setProductCode(mProductCode);
	customServiceBean.setVipLevel(viplevel);

	// A Thread object is used here only as a Runnable. runOnUiThread calls its run method on the
	// UI thread, and no new thread is started. super.run() does nothing because the Thread has no
	// target.
	mActivity.runOnUiThread(new Thread() {
		@Override
		public void run() {
			super.run();
			QKCustomService.getInstance().showCustomService(mActivity,
					customServiceBean);
		}
	});
}

private void setInitNotifier() {
	QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
		@Override
		public void onSuccess() {
			Log.d("init test", "init success");
			
			// The video plays at most once per instance, and only when the channel type is 14. The
			// cast requires init to have been given a MainActivity for that channel.
			if(!mIsPlayedVideo && getChannelType() == 14)
			{
				MainActivity ma = (MainActivity)mActivity;
				ma.playeVideo();
				mIsPlayedVideo = true;
			}
			// The flag is set before Unity is told, so IsInited already returns true when
			// OnInitializeCompleted is handled.
			mIsInited = true;
			UnityPlayer.UnitySendMessage(mGoName, "OnInitializeCompleted", "YES");
		}

		@Override
		public void onFailed(String message, String trace) {
			Log.d("init test", "init failed:" + message);
			mIsInited = false;
			UnityPlayer.UnitySendMessage(mGoName,
				"OnInitializeCompleted", message);
		}
	});
}

private void setLoginNotifier() {
	QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
		@Override
		public void onSuccess(UserInfo userInfo) {
			Log.d("login test", "login onSuccess");
			LoginNotifierInfo = 0;
			// If userInfo is null, Unity receives no login message at all.
			if (userInfo != null) {
				Log.d("login info", "uid:" + userInfo.getUID() + " name:"
					+ userInfo.getUserName());
				// The payload is token, uid and name joined by "#_&_#". For example, token "t1",
				// uid "42" and name "bob" give "t1#_&_#42#_&_#bob", and the receiver must split on
				// that separator.
				UnityPlayer.UnitySendMessage(mGoName,
					"OnLoginCompleted", userInfo.getToken() + "#_&_#"
						+ userInfo.getUID() + "#_&_#"
						+ userInfo.getUserName());
			}
		}

		@Override
		public void onCancel() {
			Log.d("login test", "login onCancel");
			UnityPlayer.UnitySendMessage(mGoName, "OnLoginCompleted", "CANCEL");
		}

		@Override
		public void onFailed(String message, String trace) {
			Log.d("login test", "login failed:" + message);
			// Only the login failure goes through mHandler. The other callbacks send to Unity
			// directly from whatever thread the SDK calls them on.
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					UnityPlayer.UnitySendMessage(mGoName,"OnLoginCompleted", "NO");
				}
			});

		}
	});
}

private void setLogoutNotifier() {
	QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
		@Override
		public void onSuccess() {
			Log.d("logout test", "logout success");
			LoginNotifierInfo = 1;
			UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted", "YES");
		}

		@Override
		public void onFailed(String message, String trace) {
			Log.d("logout test", "logout failed:" + message);
			LoginNotifierInfo = 0;
			UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted", message);
		}
	});
}

private void setPayNotifier() {
	QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
		@Override
		public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
			Log.d("pay test", "pay success:" + cpOrderID+" ,extrasParams:"+extrasParams);
			// Unity only gets "YES". The SDK and CP order ids are written to the log only.
			UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", "YES");
		}
		@Override
		public void onCancel(String cpOrderID) {
			Log.d("pay test", "pay cancel:" + cpOrderID);
			UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", "CANCEL");
		}
		@Override
		public void onFailed(String cpOrderID, String message, String trace) {
			Log.d("pay test", "pay failed:" + message);
			// Any result other than "YES" or "CANCEL" is the SDK's failure message passed through
			// as is.
			UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", message);
		}
	});
}

private void setExitNotifier() {
	QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
		@Override
		public void onSuccess() {
			// A successful exit finishes the activity without sending anything to Unity.
			mActivity.finish();
		}

		@Override
		public void onFailed(String message, String trace) {
			UnityPlayer.UnitySendMessage(mGoName, "OnExitResult", "NO");
		}
	});
}

private void setZaloShareNotifier(){
	Log.i("hqgAndroid", "setZaloShareNotifier");
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.quicksdk.htc.zalo.share.LOGINSUCCESS");
	// The three-argument registerReceiver overload and RECEIVER_NOT_EXPORTED exist from API 33
	// onward, so older versions use the two-argument form, which takes no export flag.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		mActivity.registerReceiver( myReceiver, filter, Context.RECEIVER_NOT_EXPORTED );
	} else {
		mActivity.registerReceiver( myReceiver, filter );
	}
}

/**
 * This field is built when the instance is constructed, so it already exists when init registers
 * it through setZaloShareNotifier.
 */
private BroadcastReceiver myReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String appid = intent.getStringExtra("app_id");
		String appsecret = intent.getStringExtra("app_secret");
		String code = intent.getStringExtra("code");
		String fromuid = intent.getStringExtra("uid");
		// The target uid is always the same as the sender uid.
		String touid = fromuid;
		String separator="#_&_#";
		Log.i(TAG, "login zalo info => appid:"+ appid
			+ "fromuid:"+fromuid+"touid:"+touid);
		// Five fields are joined with the same separator used for login. A missing extra shows up
		// as the text "null".
		UnityPlayer.UnitySendMessage(mGoName,
			"OnZaloLoginResult", 
			appid+separator+appsecret+separator+code+separator+fromuid+separator+touid);
	}
};

public void onStart() {
	Sdk.getInstance().onStart(mActivity);
}

public void onResume() {
	// Only onResume checks for a null activity, which onDestroy leaves behind. The other lifecycle
	// methods pass mActivity to the SDK as it is.
	if(mActivity==null)
		Log.d("Unity", "mActivity为空");
	else
	{
		Sdk.getInstance().onResume(mActivity);
		QKCustomService.getInstance().onResume(mActivity);
	}
}

public void onDestroy() {
	Sdk.getInstance().onDestroy(mActivity);
	QKCustomService.getInstance().onDestroy(mActivity);
	// The receiver init registered goes with the activity.
	if (mActivity != null) {
		mActivity.unregisterReceiver(myReceiver);
	}
	// Cleared only after the SDK and the plugin have received it. Any later call in this class
	// passes null.
	mActivity = null;
	Log.d("OnDestroy","Quick SDK onDestroy");
};

public void onRestart() {
	Sdk.getInstance().onRestart(mActivity);
}

public void onStop() {
	Sdk.getInstance().onStop(mActivity);
	QKCustomService.getInstance().onStop(mActivity);
}

public void onPause() {
	Sdk.getInstance().onPause(mActivity);
	// Unity receives OnMainPause on every pause, after the SDK has been notified.
	UnityPlayer.UnitySendMessage(mGoName, "OnMainPause", "YES");
}

public void onActivityResult(int requestCode, int resultCode, Intent data) {
	Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode,
		data);
}

public void onNewIntent(Intent intent) {
	Sdk.getInstance().onNewIntent(intent);
}

public void onCreate() {
	Sdk.getInstance().onCreate(mActivity);
}

public void onLogin() {

	// Login runs on the handler's thread. Its result arrives later through the login notifier, not
	// from this method.
	mHandler.post(new Runnable() {
		@Override
		public void run() {

			User.getInstance().login(mActivity);
		}
	});

}

/**
 * If the SDK reports that it shows its own exit dialog, that dialog is used. Otherwise the custom
 * dialog is built with the given button texts, title and message.
 */
public void exit(final String okStr,final String cancelStr,final String titleStr,final String msg) {
	Log.i("Unity", "退出进入");
	mHandler.post(new Runnable() {
		@Override
		public void run() {
			if (QuickSDK.getInstance().isShowExitDialog()) {
				Log.i(TAG, "Exit game with Quick method");
				Log.i("Unity", "quick的退出");
				Sdk.getInstance().exit(mActivity);
			} else {
				Log.i(TAG,
						"Exit game with custom method");
				Log.i("Unity", "自定义的退出");
				exitWithInfo(okStr,cancelStr,titleStr,msg);

			}
		}
	});

}

/**
 * The dialog is built from mActivity, so this should run where exit calls it, inside the handler
 * post. The positive button hands off to the SDK exit, whose result comes back through the exit
 * notifier. The negative button only closes the dialog.
 */
public void exitWithInfo(String okStr,String cancelStr,String titleStr,String msg) {
	AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
	// 自定义的提示文字和内容
	ad.setTitle(titleStr);
	ad.setMessage(msg);

	ad.setPositiveButton(okStr, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 在这里退出游戏
			Sdk.getInstance().exit(mActivity);
		}
	});

	ad.setNegativeButton(cancelStr,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

	ad.create().show();
}

public void onLogout() {
	mHandler.post(new Runnable() {
		@Override
		public void run() {
			User.getInstance().logout(mActivity);
		}
	});

}

/**
 * Finishes the activity directly, without going through the SDK.
 */
public void onQuit()
{
	mActivity.finish();
}

/**
 * The parameters are read inside the posted Runnable, so they must stay effectively final.
 */
public void onPay(String serverID, String serverName, String roleName,
				  String roleId, String balance, String vipLevel, String roleLevel,
				  String roleGuild, String goodId, String goodName, String desc,
				  String trans_order, double price, int count, double amount,
				  String callbackUrl,String extras,String quantifier) {
	
	mHandler.post(new Runnable() {

		@Override
		public void run() {

			GameRoleInfo gRole = new GameRoleInfo();
			gRole.setServerID(serverID);						// 服务器ID
			gRole.setServerName(serverName);					// 服务器名称
			gRole.setGameRoleName(roleName);					// 角色名称
			gRole.setGameRoleID(roleId);						// 角色ID
			gRole.setGameBalance(balance);					// 角色余额
			gRole.setGameUserLevel(roleLevel);					// 角色等级
			gRole.setVipLevel(vipLevel);						// 角色VIP等级
			gRole.setPartyName(roleGuild);						// 工会、帮派、国家

			Log.d("roleInfo info", gRole.getServerName() + "_"
					+ gRole.getGameRoleName() + "_"
					+ gRole.getGameRoleID() + "_" 
					+ gRole.getGameBalance() + "_"
					+ gRole.getGameRoleLevel() + "_"
					+ gRole.getVipLevel() + "_"
					+ gRole.getPartyName()
					);

			OrderInfo oInfo = new OrderInfo();
			oInfo.setCpOrderID(trans_order);
			oInfo.setGoodsName(goodName);						// 商品名称
			oInfo.setGoodsDesc(desc);							// 商品描述
			oInfo.setCount(count);								// 购买数量
			oInfo.setPrice(price);
			oInfo.setAmount(amount);
			oInfo.setGoodsID(goodId);							// 商品ID
			oInfo.setCallbackUrl(callbackUrl);					// 支付回调地址
			oInfo.setExtrasParams(extras);						// 扩展字段
			oInfo.setQuantifier(quantifier);							// 自定义道具单位
			Log.d("order info", oInfo.getCpOrderID() + "_"
					+ oInfo.getGoodsName() + "_" 
					+ oInfo.getGoodsName() + "_"
					+ oInfo.getGoodsDesc() + "_"
					+ oInfo.getCount() + "_"
					+ oInfo.getPrice() + "_" 
					+ oInfo.getAmount() + "_" 
					+ oInfo.getGoodsID() + "_"
					+ oInfo.getCallbackUrl() + "_" 
					+ oInfo.getExtrasParams());

			// The payment result is not returned here. It reaches Unity as OnBujiResult from the
			// pay notifier.
			Payment.getInstance().pay(mActivity, oInfo, gRole);
		}
	});
}

/**
 * The init success callback also uses this value to decide whether to play the video.
 */
public int getChannelType() {
	return Extend.getInstance().getChannelType();
}

public boolean isFunctionSupported(int code) {
	return Extend.getInstance().isFunctionSupported(code);
}

/**
 * Returns "YES" as soon as the call is queued, before the SDK function has run, so the result says
 * nothing about the call's outcome.
 */
public String callFunction(final int code) {

	mHandler.post(new Runnable() {
		@Override
		public void run() {
			Extend.getInstance().callFunction(mActivity, code);
		}
	});

	return "YES";
}

public boolean isLogin() {
	return User.getInstance().isLogin(mActivity);
}

/**
 * Fills in the model, screen and CPU fields, then serializes the object with Tools.parseObjToJson.
 * getResolution reads mActivity, so this needs init to have run.
 */
public String getMobileInfo() {
	MobileInfo mobileInfo = new MobileInfo();
	getMobileModel(mobileInfo);
	getResolution(mobileInfo);
	getCpuInfo(mobileInfo);

	String retString = Tools.parseObjToJson(mobileInfo);
	if (retString == "" || retString == null) {
		Log.d("mobile info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u65a4\u62f7\u606f");
	}
	
	return retString;
}

private void getMobileModel(MobileInfo mobileInfo) {
	mobileInfo.MobileBrand = Build.BRAND;
	mobileInfo.MobileModel = Build.MODEL;
	mobileInfo.OSVesion = Build.VERSION.RELEASE;
	// The UUID is the current time in milliseconds plus two random values from 0 to 99999. For
	// example, time 1000 with randoms 5 and 7 gives "1012", so it changes on every call.
	long nowTime = System.currentTimeMillis();
	Random random = new Random();
	int rand1 = random.nextInt(100000);
	int rand2 = random.nextInt(100000);
	long uuid = rand1 + nowTime + rand2;
	mobileInfo.UUID = String.valueOf(uuid);
}

private void getResolution(MobileInfo mobileInfo) {
	Display display = mActivity.getWindowManager().getDefaultDisplay();
	DisplayMetrics displayMetrics = new DisplayMetrics();
	display.getMetrics(displayMetrics);

	// density is the display's scale factor, and the width and height are in physical pixels for
	// the default display.
	mobileInfo.ScreenDpi = displayMetrics.density;
	mobileInfo.ScreenW = displayMetrics.widthPixels;
	mobileInfo.ScreenH = displayMetrics.heightPixels;
}

/**
 * Reads only the first two lines of /proc/cpuinfo. A first line "Processor : A B" splits on
 * whitespace into [Processor, :, A, B], and the tokens from index 2 are joined as "A B ". From the
 * second line, only token 2 is kept.
 */
private void getCpuInfo(MobileInfo mobileInfo) {
	String fileName = "/proc/cpuinfo";
	String[] Info = { "", "" };
	try (FileReader fileReader = new FileReader(fileName);
		BufferedReader bufferedReader = new BufferedReader(fileReader, 8192)) {
		
		String[] array = bufferedReader.readLine().split("\\s+");
		
		for (int i = 2; i < array.length; i++)
		{
			Info[0] += array[i] + " ";
		}
		array = bufferedReader.readLine().split("\\s+");
		Info[1] += array[2];

	} catch (IOException ex) {
		Log.d("cpu info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u8857\u4f19\u62f7CPU\u951f\u65a4\u62f7\u606f");
	}
	Log.i("Unity", "cpuinfo:" + Info[0] + " " + Info[1]);
	mobileInfo.CpuType = Info[0];
	mobileInfo.CpuFrequency = Info[1];
}

/**
 * Takes ids joined by "+". For example, "3+5" cancels the alarms with request codes 13 and 15. A
 * null or empty string returns early, and a non-numeric id throws NumberFormatException.
 */
public void clearExtraNitifaction(String notifyCodeArr) {
	Intent myIntent = new Intent(mActivity, BYDailyNotifyReceiver.class);
	if (notifyCodeArr == null || notifyCodeArr.isEmpty()) {
		return;
	}
	// Pattern.quote is needed because "+" is a regex quantifier in split.
	String[] ids = notifyCodeArr.split(Pattern.quote("+"));
	for (int i = 0; i < ids.length; i++) {
		int id = Integer.parseInt(ids[i]);
		// The startTag offset matches InitNotification, so the same id maps to the same request code.
		// PendingIntent matching ignores extras and compares the intent and the request code.
		myIntent.putExtra("notifyCode", id + startTag);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity, id + startTag,
			myIntent, 0);
		AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
}

/**
 * Parses a JSON NotifyContainer and schedules one alarm per entry from t_notify_time "H_M_S",
 * t_day and t_id. The work runs on the UI thread.
 */
public void InitNotification(final String extraParam) {

	mActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			Intent myIntent = new Intent(mActivity, BYDailyNotifyReceiver.class);
			if (extraParam == null || extraParam == "") {
				return;
			}
			
			NotifyContainer notifyContainer = Tools.parseJsonToObj(extraParam, NotifyContainer.class);
			if (notifyContainer == null || notifyContainer.notifies == null || notifyContainer.notifies.size() <= 0) {
				Log.d("Unity", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7" + extraParam);
				return;
			}
			for (int i = 0; i < notifyContainer.notifies.size(); i++) {
				Notify notify = notifyContainer.notifies.get(i);
				// Entries with a missing or empty time, or with fewer than three "_"-separated
				// parts, are skipped rather than failing the whole list.
				if (notify.t_notify_time == null
					|| notify.t_notify_time == "") {
					continue;
				}
				String[] timeArr = notify.t_notify_time.split("_");
				if (timeArr == null || timeArr.length < 3)
					continue;
				int hour = Integer.parseInt(timeArr[0]);
				int min = Integer.parseInt(timeArr[1]);
				int second = Integer.parseInt(timeArr[2]);
				
				// The calendar starts at the current moment, so the date and milliseconds stay as
				// they are and only the hour, minute and second are replaced.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, min);
				calendar.set(Calendar.SECOND, second);

				// A positive t_day gives a one-shot alarm that many days ahead. For example, t_day
				// 2 with "20_0_0" fires at 20:00:00 two days from today. A t_day of 0 keeps
				// today's date even when the time has already passed, and AlarmManager then fires
				// it right away.
				if (notify.t_day > 0) {
					calendar.add(Calendar.DAY_OF_MONTH, notify.t_day);
				}
				
				// A t_day of -1 marks a daily alarm. For example, at 21:00 the time "20_0_0" moves
				// to 20:00 tomorrow, while "22_0_0" stays today.
				if (notify.t_day == -1) {
					if (calendar.getTimeInMillis() < System.currentTimeMillis())
					{
						// 今天的时间已过，从明天开始
						calendar.add(Calendar.DAY_OF_MONTH, 1);
					}
				}

				// The request code and the notifyCode extra both carry t_id + startTag, which is the
				// same number SetNotifyAppearance uses in its preferences file name.
				myIntent.putExtra("notifyCode", notify.t_id + startTag);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(mActivity,
					notify.t_id + startTag, myIntent, 0);
				AlarmManager alarmManager =
					(AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
				// Any earlier alarm with this request code is cancelled first, so an id that
				// changes from daily to one-shot stops repeating.
				alarmManager.cancel(pendingIntent);
				if (notify.t_day == -1)
				{
					// RTC alarms do not wake the device. They fire at the next wake-up after the
					// trigger time, and then repeat every INTERVAL_DAY.
					alarmManager
						.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
							AlarmManager.INTERVAL_DAY, pendingIntent);
				}
				else
				{
					alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
				}

			}
		}
	});
}

/**
 * Stores the title, content and day under PREFS_NAME + (code + startTag). For example, code 3
 * gives "DailyNotify_13", which matches notifyCode 13 for t_id 3. commit writes synchronously on
 * the UI thread.
 */
public void SetNotifyAppearance(final String title, final String content, final String day, final int code) {
	mActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			SharedPreferences.Editor editor = mActivity.getSharedPreferences(PREFS_NAME + (code + startTag), Activity.MODE_PRIVATE).edit();
			editor.putString("Title", title);
			editor.putString("Content", content);
			editor.putString("Day", day);
			editor.commit();
		}
	});
}

}
