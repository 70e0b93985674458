/*
 * Bridges a Unity game to the QuickSDK channel SDK on Android through a lazily created singleton.
 * Unity calls it to initialise the SDK, log in, pay, exit and schedule local notifications, and it
 * reports results back with UnitySendMessage to the game object named in mGoName. init must run
 * first with a Handler and the Activity, because it registers every SDK notifier and the broadcast
 * receiver before it calls Sdk.init. Most later entry points post their SDK call to that Handler
 * or run it on the UI thread. The lifecycle methods forward to Sdk and QKCustomService, and
 * onDestroy clears mActivity. Alarm request codes, intent extras and preference-file names all use
 * the notify code plus startTag.
 */
package com.galravia.sdk.tgame;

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
import com.quavotor.hqg.ewan.BYDailyNotifyReceiver;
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

public class QuickSDKMgr {

	/**
	 * Created on the first call to Instance and kept for the life of the process; it holds no
	 * Activity until init is called.
	 */
	private static QuickSDKMgr mInstance = null;
	final String TAG = "hqgAndroid:";
	private Activity mActivity = null;
	/**
	 * Every UnitySendMessage callback in this class targets this GameObject; initSDK sets it to the
	 * goname it receives.
	 */
	private String mGoName = "GameManager";
	/**
	 * The product code and key passed to Sdk.init; initSDK overwrites them, and init replaces them
	 * again when the channel flag resource reads "true".
	 */
	private String mProductCode = "YOUR_PRODUCT_CODE";
	private String mProductKey = "YOUR_PRODUCT_KEY";
	/**
	 * Set only by the init notifier: true on success, false on failure; callers read it through
	 * IsInited.
	 */
	private boolean mIsInited = false;
	/**
	 * Lets the intro video play at most once, even if the init success callback fires more than
	 * once.
	 */
	private boolean mIsPlayedVideo = false;
	private Handler mHandler;
	/**
	 * Set to 0 after a login success or a failed logout and to 1 after a successful logout, so it
	 * holds the last reported login state.
	 */
	public int LoginNotifierInfo = 0;

	public boolean IsInited() {
		return mIsInited;
	}
	
	/**
	 * Prefix of the SharedPreferences file names written by SetNotifyAppearance; the suffix is the
	 * notify code plus startTag, so code 2 gives "DailyNotify_12".
	 */
	public static final String PREFS_NAME = "DailyNotify_";
	public static final String PREFS_NAME_0 = "DailyNotify_0";
	public static final String PREFS_NAME_1 = "DailyNotify_1";
	public static final String PREFS_NAME_2 = "DailyNotify_2";

	public static QuickSDKMgr Instance() {
		if (mInstance == null) {
			mInstance = new QuickSDKMgr();
		}
		return mInstance;
	}

	/**
	 * Only stores the code, the key and the goname for the later init and makes no SDK call.
	 */
	public void initSDK(String initCode, String initKey, String goname) {
		mProductCode = initCode;
		mProductKey = initKey;
		mGoName = goname;

		Log.e("Unity", "初始化DoInitSDK3 ==" + mProductCode + "==" + initCode);
	}

	/**
	 * The notifiers are registered before Sdk.init at the end, so the asynchronous init result and
	 * any later callbacks already have listeners.
	 */
	public void init(Handler handler, Activity activity) {
		mHandler = handler;
		mActivity = activity;

		// 设置初始化回调
		setInitNotifier();
		// 设置登录回调
		setLoginNotifier();
		// 设置登出回调
		setLogoutNotifier();
		// 设置支付回调
		setPayNotifier();
		// 设置退出回调
		setExitNotifier();
		// 设置Zalo分享回调
		setZaloShareNotifier();

		/*
		 * 全局设置游戏屏幕为横屏
		 */
		QuickSDK.getInstance().setIsLandScape(true);

		//渠道标记通过参数配置。
		String qudao =mActivity.getResources().getString(CPResourceUtil.getStringId(mActivity, "xianxing_flag"));
		// Only the exact resource text "true" switches to the second pair of credentials, and that
		// replaces whatever initSDK stored.
		boolean isXianXing =qudao.equals("true");
		
		if(isXianXing){
			mProductCode = "YOUR_XIANXING_PRODUCT_CODE";
			mProductKey = "YOUR_XIANXING_PRODUCT_KEY";
		}
		
		/*
		 * 初始化SDK
		 */
		Log.e("Unity", "初始化DoInitSDK4==" + mProductCode);
		Log.e("Unity", "mActivity" + mActivity);
		Log.e("Unity", "mProductKey" + mProductKey);
		Log.e("Unity", "Sdk" + Sdk.getInstance());
		// The result arrives asynchronously through the InitNotifier, which sets mIsInited and
		// tells Unity through OnInitializeCompleted.
		Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
		// Context context ==> 注意为Activity 产品代码 产品密钥
		Log.e("Unity", "SdkInit结束");
	}

	/**
	 * Runs Sdk.init again on the UI thread with the current code and key; the notifiers registered
	 * by init stay in place, so the new result is reported the same way.
	 */
	public void reInitSDK() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Sdk.getInstance().init(mActivity, mProductCode, mProductKey);
			}
		});
	}
	
	/**
	 * Has an empty body, so calling it has no effect.
	 */
	public void VerifyRealName()
	{
	}

	/**
	 * Copies the strings unchanged into a GameRoleInfo and hands it, with isNew, to
	 * User.setGameRoleInfo; unlike the overload below, it also sets the role creation time.
	 */
	public void setGameRoleInfo(String serverID, String serverName,
			String gameRoleName, String gameRoleID, String gameUserBalance,
			String vipLvel, String gameUserLevel, String partyName,
			String roleCreateTime, boolean isNew) {

		GameRoleInfo gRoleInfo = new GameRoleInfo();

		gRoleInfo.setServerName(serverName);
		gRoleInfo.setServerID(serverID);
		gRoleInfo.setGameRoleName(gameRoleName);
		gRoleInfo.setGameRoleID(gameRoleID);
		gRoleInfo.setGameBalance(gameUserBalance); // 用户游戏币余额
		// 用户等级 ( 该数据类型为 String)
		gRoleInfo.setGameUserLevel(gameUserLevel);
		// 用户VIP等级 ( 该数据类型为 String)
		gRoleInfo.setVipLevel(vipLvel);
		// 用户所属公会 ( 该参数类型为 String)
		gRoleInfo.setPartyName(partyName);
		// 用户创建角色的游戏时间 ( 该数据类型为 String)

		gRoleInfo.setRoleCreateTime(roleCreateTime);

		Log.i("Unity", "sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___" + isNew);

		// 设置游戏角色信息
		User.getInstance().setGameRoleInfo(mActivity, gRoleInfo, isNew);
	}

	// cp增加角色接口
	public void setGameRoleInfo(String serverID, String serverName,
			String gameRoleName, String gameRoleID, String gameUserBalance,
			String vipLvel, String gameUserLevel, String partyName, boolean isNew) {

		// Same steps as the overload above, except the role creation time is never set on the
		// GameRoleInfo.
		GameRoleInfo gRoleInfo = new GameRoleInfo();

		gRoleInfo.setServerName(serverName);
		gRoleInfo.setServerID(serverID);
		gRoleInfo.setGameRoleName(gameRoleName);
		gRoleInfo.setGameRoleID(gameRoleID);
		gRoleInfo.setGameBalance(gameUserBalance); // 用户游戏币余额
		// 用户等级 ( 该数据类型为 String)
		gRoleInfo.setGameUserLevel(gameUserLevel);
		// 用户VIP等级 ( 该数据类型为 String)
		gRoleInfo.setVipLevel(vipLvel);
		// 用户所属公会 ( 该参数类型为 String)
		gRoleInfo.setPartyName(partyName);

		Log.i("Unity", "sdk \u951f\u65a4\u62f7\u951f\ufffd setGameRoleInfo___" + isNew);

		// 设置游戏角色信息
		User.getInstance().setGameRoleInfo(mActivity, gRoleInfo, isNew);
	}

	// cp调用SDK客户服务显示
	public void showCustomerService(String uid, String username,
			String rolebalance, String roleid, String rolename,
			String partyname, String servername, String viplevel) {

		Log.i("Unity", "QickSDKMgr:showCustomerService()");
		// Declared final so the UI-thread runnable can capture it; the product code comes from the
		// current mProductCode rather than from a parameter.
		final CustomServiceBean customServiceBean = new CustomServiceBean();
		customServiceBean.setUid(uid);
		customServiceBean.setUsername(username);
		customServiceBean.setRoleBalance(rolebalance);
		customServiceBean.setRoleId(roleid);
		customServiceBean.setRoleName(rolename);
		customServiceBean.setRolePartyName(partyname);
		customServiceBean.setRoleServerName(servername);
		customServiceBean.setProductCode(mProductCode);
		customServiceBean.setVipLevel(viplevel);
		// The Thread object is used only as a Runnable: runOnUiThread calls its run on the UI
		// thread and no new thread starts, and super.run() does nothing because the Thread has no
		// target.
		this.mActivity.runOnUiThread(new Thread() {

			public void run() {

				super.run();
				QKCustomService.getInstance().showCustomService(mActivity,
						customServiceBean);
			}
		});

	}

	/**
	 * Unity tells the two outcomes apart by the string: "YES" on success, the SDK's failure
	 * message otherwise.
	 */
	private void setInitNotifier() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
			@Override
			public void onSuccess() {
				Log.d("init test", "init success");
				if (!mIsPlayedVideo)// 防止重复init执行
				{
					// Only channel type 14 plays the video, and the cast needs the Activity passed
					// to init to be a MainActivity.
					if (getChannelType() == 14)
					{
						MainActivity ma = (MainActivity) mActivity;
						ma.playeVideo();
						mIsPlayedVideo = true;
					}
				}
				// Set whether or not the video branch ran, so Unity is told about init success on
				// every channel.
				mIsInited = true;
				UnityPlayer.UnitySendMessage(mGoName, "OnInitializeCompleted",
						"YES");
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.d("init test", "init failed:" + message);
				mIsInited = false;
				UnityPlayer.UnitySendMessage(mGoName, "OnInitializeCompleted",
						message);
			}
		});
	}

	private void setLoginNotifier() {
		QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				Log.d("login test", "login onSuccess");
				LoginNotifierInfo = 0;
				if (userInfo != null) {	
					Log.d("login info",
							"uid:" + userInfo.getUID() + " name:"
									+ userInfo.getUserName());
					
					// Token, UID and user name are joined with "#_&_#", so token "t1", uid "42"
					// and name "bob" give "t1#_&_#42#_&_#bob"; a null userInfo sends nothing to
					// Unity.
					UnityPlayer.UnitySendMessage(
							mGoName,
							"OnLoginCompleted",
							""
									+ userInfo.getToken()+"#_&_#"+ userInfo.getUID()+"#_&_#"
									+ userInfo.getUserName());
				}
			}
			@Override
			public void onCancel() {
				Log.d("login test", "login onCancel");

				UnityPlayer.UnitySendMessage(mGoName, "OnLoginCompleted",
						"CANCEL");								
			}
			@Override
			public void onFailed(String message, String trace) {
				Log.d("login test", "login failed:" + message);
				// Unlike success and cancel, failure goes through mHandler, and Unity receives
				// "NO" rather than the SDK message.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						UnityPlayer
								.UnitySendMessage(mGoName, "OnLoginCompleted",
										"NO");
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
				// A successful logout sets the flag to 1; a failed logout, below, resets it to 0
				// and forwards the SDK message instead of "YES".
				LoginNotifierInfo = 1;
				UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted",
						"YES");
			}

			@Override
			public void onFailed(String message, String trace) {
				Log.d("logout test", "logout failed:" + message);
				LoginNotifierInfo = 0;
				UnityPlayer.UnitySendMessage(mGoName, "OnLogoutCompleted",
						message);
			}
		});
	}

	/**
	 * Pay results reach Unity only as "YES", "CANCEL" or the SDK failure message on OnBujiResult;
	 * the order IDs are only logged.
	 */
	private void setPayNotifier() {
		QuickSDK.getInstance().setPayNotifier(new PayNotifier() {

			@Override
			public void onSuccess(String sdkOrderID, String cpOrderID,
					String extrasParams) {
				Log.d("pay test", "pay success:" + cpOrderID
						+ " ,extrasParams:" + extrasParams);
				UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", "YES");

			}

			@Override
			public void onFailed(String sdkOrderID, String message, String trace) {
				Log.d("pay test", "pay failed:" + message);
				UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", message);
			}

			@Override
			public void onCancel(String sdkOrderID) {
				Log.d("pay test", "pay cancel:" + sdkOrderID);
				UnityPlayer.UnitySendMessage(mGoName, "OnBujiResult", "CANCEL");
			}
		});
	}

	/**
	 * A successful exit finishes the Activity directly without notifying Unity; a failed exit
	 * sends "NO" to OnExitResult.
	 */
	private void setExitNotifier() {
		QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

			@Override
			public void onFailed(String message, String extraMessage) {
				UnityPlayer.UnitySendMessage(mGoName, "OnExitResult", "NO");
			}

			@Override
			public void onSuccess() {
				mActivity.finish();
			}
		});
	}

	/**
	 * Joins app id, app secret, code and uid with "#_&_#" for Unity, with the uid sent twice as
	 * from and to uid; a missing extra appears as the text "null" because of string concatenation.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String appid = intent.getStringExtra("app_id");
			String appsecret = intent.getStringExtra("app_secret");
			String code = intent.getStringExtra("code");
			String fromuid = intent.getStringExtra("uid");
			String touid = fromuid;
			Log.i(TAG, "login zalo info => appid:" + appid + "fromuid:" + fromuid
					+ "touid:" + touid);

			String separator ="#_&_#";
			String zaloInfo = appid+separator + appsecret+separator+code+separator + fromuid+separator+touid;
			UnityPlayer.UnitySendMessage(mGoName, "OnZaloLoginResult", zaloInfo);

		}

	};
	
	private void setZaloShareNotifier() {
		Log.i("hqgAndroid", "setZaloShareNotifier");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quicksdk.htc.zalo.share.LOGINSUCCESS");
		// On TIRAMISU and later the receiver is registered as not exported, which limits it to
		// broadcasts from this app; older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(myReceiver, filter);
		}
		
	}

	/**
	 * Offset added to every notify code before it becomes a PendingIntent request code, an intent
	 * extra or a preference-file suffix, so code 3 becomes 13; all three uses must share it to
	 * refer to the same alarm.
	 */
	private int startTag = 10;

	public void onStart() {
		Sdk.getInstance().onStart(mActivity);

	}

	/**
	 * The null check matters because onDestroy sets mActivity to null; in that case the call only
	 * logs.
	 */
	public void onResume() {
		if (mActivity == null) {
			Log.d("Unity", "mActivity为空");
		} else {
			Sdk.getInstance().onResume(this.mActivity);
			QKCustomService.getInstance().onResume(this.mActivity);
		}

	}

	/**
	 * After forwarding, the receiver init registered is unregistered and mActivity is cleared, so
	 * any later call that uses it finds null.
	 */
	public void onDestroy() {
		Sdk.getInstance().onDestroy(this.mActivity);
		QKCustomService.getInstance().onDestroy(this.mActivity);

		if (mActivity != null) {
			mActivity.unregisterReceiver(myReceiver);
		}
		mActivity = null;
		Log.d("OnDestroy", "Quick SDK onDestroy");
	}

	public void onRestart() {
		Sdk.getInstance().onRestart(this.mActivity);
	}

	public void onStop() {

		Sdk.getInstance().onStop(this.mActivity);
		QKCustomService.getInstance().onStop(this.mActivity);

	}

	/**
	 * Besides forwarding the pause to the SDK, it tells Unity through OnMainPause.
	 */
	public void onPause() {
		Sdk.getInstance().onPause(this.mActivity);

		UnityPlayer.UnitySendMessage(mGoName, "OnMainPause", "YES");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Sdk.getInstance().onActivityResult(this.mActivity, requestCode,
				resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		Sdk.getInstance().onNewIntent(intent);

	}

	public void onCreate() {
		Sdk.getInstance().onCreate(this.mActivity);
		
	}

	/**
	 * Starts the login on the handler's thread; the outcome comes back through the LoginNotifier,
	 * not from this call.
	 */
	public void onLogin() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				User.getInstance().login(mActivity);	
			}
		});
	}

	/**
	 * Posted to mHandler; uses the channel's own exit dialog when the SDK reports one, otherwise
	 * builds a dialog from the given texts.
	 */
	public void exit(final String okStr, final String cancelStr,
			final String titleStr, final String msg) {
		Log.i("Unity", "退出进入");
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				boolean isShowExitDialog = QuickSDK.getInstance()
						.isShowExitDialog();
				if (isShowExitDialog) {
					Log.i(TAG, "Exit game with Quick method");
					Log.i("Unity", "quick的退出");
					Sdk.getInstance().exit(mActivity);
				} else {
					Log.i(TAG, "Exit game with custom method");
					Log.i("Unity", "自定义的退出");
					exitWithInfo(okStr, cancelStr, titleStr, msg);
				}

			}
		});
	}

	/**
	 * OK calls Sdk.exit, whose success callback finishes the Activity; Cancel only closes the
	 * dialog. Within this class, exit calls it from inside the mHandler post.
	 */
	public void exitWithInfo(String okStr, String cancelStr, String titleStr,
			String msg) {
		AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
		ad.setTitle(titleStr);
		ad.setMessage(msg);
		ad.setPositiveButton(okStr,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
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
	 * Finishes the Activity without going through Sdk.exit or the exit notifier.
	 */
	public void onQuit() {
		mActivity.finish();
	}

	/**
	 * Runs on mHandler. It builds role and order info from the arguments and passes both to
	 * Payment.pay, and the result is reported through the PayNotifier.
	 */
	public void onPay(final String sevidStr, final String servernameStr,
			final String rolenameStr, final String roleidStr,
			final String gameUserBalance, final String vipLvelStr,
			final String rolelevelStr, final String partynamestr,
			final String productIDStr, final String productNameStr,
			final String productDescStr, final String orderIDStr,
			final double price, final int count,
			final double amount, final String callBackUrl, final String exts,
			final String quantifier) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				GameRoleInfo mgameRoleInfo = new GameRoleInfo();
				mgameRoleInfo.setServerID(sevidStr);
				mgameRoleInfo.setServerName(servernameStr);
				mgameRoleInfo.setGameRoleName(rolenameStr);
				mgameRoleInfo.setGameRoleID(roleidStr);
				mgameRoleInfo.setGameBalance(gameUserBalance); // 角色拥有游戏币数量
				mgameRoleInfo.setGameUserLevel(rolelevelStr);
				mgameRoleInfo.setVipLevel(vipLvelStr);
				mgameRoleInfo.setPartyName(partynamestr);
				Log.d("roleInfo info",
						mgameRoleInfo.getServerName() + "_"
								+ mgameRoleInfo.getGameRoleName() + "_"
								+ mgameRoleInfo.getGameRoleID() + "_"
								+ mgameRoleInfo.getGameBalance() + "_"
								+ mgameRoleInfo.getGameRoleLevel() + "_"
								+ mgameRoleInfo.getVipLevel() + "_"
								+ mgameRoleInfo.getPartyName());

				// 支付 参数对象
				OrderInfo orderinfo = new OrderInfo();
				orderinfo.setCpOrderID(orderIDStr);
				orderinfo.setGoodsName(productNameStr);
				orderinfo.setGoodsDesc(productDescStr);
				orderinfo.setCount(count);
				orderinfo.setPrice(price);
				orderinfo.setAmount(amount);
				orderinfo.setGoodsID(productIDStr);
				orderinfo.setCallbackUrl(callBackUrl);
				orderinfo.setExtrasParams(exts);
				orderinfo.setQuantifier(quantifier);
				Log.d("order info",
						orderinfo.getCpOrderID() + "_"
								+ orderinfo.getGoodsName() + "_"
								+ orderinfo.getGoodsName() + "_"
								+ orderinfo.getGoodsDesc() + "_"
								+ orderinfo.getCount() + "_"
								+ orderinfo.getPrice() + "_"
								+ orderinfo.getAmount() + "_"
								+ orderinfo.getGoodsID() + "_"
								+ orderinfo.getCallbackUrl() + "_"
								+ orderinfo.getExtrasParams());
				// 支付接口
				Payment.getInstance().pay(mActivity, orderinfo, mgameRoleInfo);

			}
		});

	}

	public int getChannelType() {
		return Extend.getInstance().getChannelType();
	}

	public boolean isFunctionSupported(int code) {
		return Extend.getInstance().isFunctionSupported(code);

	}

	/**
	 * Returns "YES" at once while the function runs later on mHandler, so the string says nothing
	 * about the outcome.
	 */
	public String callFunction(final int code) {
		mHandler.post(new Runnable() {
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
	 * Fills a MobileInfo from Build fields, the display metrics and /proc/cpuinfo and serialises
	 * it with Tools.parseObjToJson; needs a non-null mActivity to read the screen size.
	 */
	public String getMobileInfo() {
		MobileInfo mMobileInfo = new MobileInfo();
		getMobileModel(mMobileInfo);
		getResolution(mMobileInfo);
		getCpuInfo(mMobileInfo);
		String mobileJson = Tools.parseObjToJson(mMobileInfo);
		if (mobileJson == "" || mobileJson == null) {
			Log.d("mobile info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u501f\u5907\u951f\u65a4\u62f7\u606f");
		}

		return mobileJson;
	}

	private void getMobileModel(MobileInfo mMobileInfo) {
		mMobileInfo.MobileBrand = Build.BRAND;
		mMobileInfo.MobileModel = Build.MODEL;
		mMobileInfo.OSVesion = Build.VERSION.RELEASE;
		// The UUID is the current time in milliseconds plus two random values from 0 to 99999, so
		// time 1000 with draws 5 and 7 gives "1012"; it is rebuilt on every call.
		long curTime = System.currentTimeMillis();
		Random r = new Random();
		int rand1 = r.nextInt(100000);
		int rand2 = r.nextInt(100000);
		long uuid = rand1 + curTime + rand2;
		mMobileInfo.UUID = String.valueOf(uuid);
	}

	private void getResolution(MobileInfo mMobileInfo) {
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		mMobileInfo.ScreenDpi = dm.density;
		mMobileInfo.ScreenW = dm.widthPixels;
		mMobileInfo.ScreenH = dm.heightPixels;

	}

	/**
	 * Reads only the first two lines. Words from the third onward on line one become CpuType, each
	 * followed by a space, so "Processor : AArch64 rev" gives "AArch64 rev ". The third word of
	 * line two becomes CpuFrequency. On IOException both stay empty strings.
	 */
	private void getCpuInfo(MobileInfo mMobileInfo) {
		String path = "/proc/cpuinfo";
		String[] cpuData = { "", "" };
		String[] cpulineData;
		String tmpString;
		try (FileReader fr = new FileReader(path);
				BufferedReader mBufferedReader = new BufferedReader(fr, 8192)) {
			tmpString = mBufferedReader.readLine();
			cpulineData = tmpString.split("\\s+");
			for (int j = 2; j < cpulineData.length; j++) {
				cpuData[0] += cpulineData[j] + " ";
			}

			tmpString = mBufferedReader.readLine();
			cpulineData = tmpString.split("\\s+");
			cpuData[1] += cpulineData[2];
		} catch (IOException e) {
			Log.d("cpu info", "\u951f\u776b\u51e4\u62f7\u951f\u65a4\u62f7\u53d6\u951f\u8857\u4f19\u62f7CPU\u951f\u65a4\u62f7\u606f");
		}
		Log.i("Unity", "cpuinfo:" + cpuData[0] + " " + cpuData[1]);
		mMobileInfo.CpuType = cpuData[0];
		mMobileInfo.CpuFrequency = cpuData[1];

	}

	/**
	 * Cancels the alarms for codes joined with "+", so "1+4" cancels request codes 11 and 14. It
	 * rebuilds the same Intent target so the PendingIntent matches the one set in
	 * InitNotification. Null or empty input does nothing, and a non-numeric entry makes parseInt
	 * throw.
	 */
	public void clearExtraNitifaction(String notifyCodeArr) {
		final Intent myIntent = new Intent(mActivity,
				BYDailyNotifyReceiver.class);

		// string to array
		if (notifyCodeArr != null && !notifyCodeArr.isEmpty()) {
			String[] indexArray = notifyCodeArr.split(Pattern.quote("+"));
			for (int i = 0; i < indexArray.length; i++) {
				int notifyCode = Integer.parseInt(indexArray[i]);
				myIntent.putExtra("notifyCode", notifyCode + startTag);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						mActivity, notifyCode + startTag, myIntent, 0);
				AlarmManager alarmManager = (AlarmManager) mActivity
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
			}
		}

	}

	/**
	 * Parses a JSON NotifyContainer on the UI thread and schedules one RTC alarm to
	 * BYDailyNotifyReceiver per entry whose time is "H_M_S"; entries with no time or fewer than
	 * three parts are skipped.
	 */
	public void InitNotification(final String extraParam) {

		mActivity.runOnUiThread(new Runnable() {
			public void run() {

				final Intent myIntent = new Intent(mActivity,
						BYDailyNotifyReceiver.class);

				// string to object
				if (extraParam != null && extraParam != "") {

					NotifyContainer container = Tools.parseJsonToObj(
							extraParam, NotifyContainer.class);
					if (container == null || container.notifies == null
							|| container.notifies.size() <= 0) {
						Log.d("Unity", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7"
								+ extraParam);
						return;
					}
					for (int i = 0; i < container.notifies.size(); i++) {
						Notify notify = container.notifies.get(i);
						if (notify.t_notify_time == null
								|| notify.t_notify_time == "") {
							continue;
						}
						String[] time = notify.t_notify_time.split("_");
						if (time == null || time.length < 3) {
							continue;
						}
						int hour = Integer.parseInt(time[0]);
						int minute = Integer.parseInt(time[1]);
						int second = Integer.parseInt(time[2]);
						// Starts from the current moment and sets only hour, minute and second, so
						// the date and milliseconds remain those of now.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.HOUR_OF_DAY, hour);
						calendar.set(Calendar.MINUTE, minute);
						calendar.set(Calendar.SECOND, second);

						// A positive t_day moves the alarm that many days ahead: "20_0_0" with
						// t_day 2 fires at 20:00:00 two days from today. With t_day 0, today is
						// kept even if that time has already passed.
						if (notify.t_day > 0) {
							calendar.add(Calendar.DATE, notify.t_day);
						}
						// 每日重复的通知若今天的时间已过，则从明天开始
						if (notify.t_day == -1)
						{
							if (calendar.getTimeInMillis() < System
									.currentTimeMillis()) {
								calendar.add(Calendar.DATE, 1);
							}
						}

						// One Intent is reused and its extra overwritten for each entry; the
						// request code t_id + startTag keeps alarms apart, and cancelling first
						// drops any earlier alarm with that code.
						myIntent.putExtra("notifyCode", notify.t_id + startTag);
						PendingIntent pendingIntent = PendingIntent
								.getBroadcast(mActivity, notify.t_id
										+ startTag, myIntent, 0);
						AlarmManager alarmManager = (AlarmManager) mActivity
								.getSystemService(Context.ALARM_SERVICE);
						alarmManager.cancel(pendingIntent);
						// t_day -1 repeats every day (INTERVAL_DAY) from the computed start;
						// any other value fires once.
						if(notify.t_day == -1)
						{ alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
						}else
						{ alarmManager.set(AlarmManager.RTC,calendar.getTimeInMillis(),pendingIntent);
						}

					}
				}
			}
		});
	}

	/**
	 * Stores title, content and day text for one notify code in a private preferences file named
	 * PREFS_NAME plus code + startTag, so code 1 writes "DailyNotify_11"; commit writes
	 * synchronously on the UI thread.
	 */
	public void SetNotifyAppearance(final String Title, final String Content,
			final String Day, final int code) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SharedPreferences settings = mActivity.getSharedPreferences(
						PREFS_NAME + (code + startTag), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("Title", Title);
				editor.putString("Content", Content);
				editor.putString("Day", Day);
				editor.commit();
			}
		});
	}
}
