/*
 * Connects a Unity game to Android and to the QuickSDKMgr singleton. Unity calls public methods
 * here for login, payment, notifications, role info, permissions, storage paths and clipboard, and
 * most of them forward to QuickSDKMgr. Results go back to the Unity object "GameManager" through
 * UnityPlayer.UnitySendMessage. onCreate only runs the Unity base setup, and AfterAllowCreate does
 * the rest of startup. That startup ends in the permission flow and then onPermissionSuccess,
 * which plays the looping startup video and calls QuickSDKMgr.onCreate. The privacy dialogs store
 * the player's choice under "isFirstIn" in preferences, and localVideoView is read and replaced
 * only inside UI-thread runnables.
 */
package com.quavotor.hqg.ewan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galravia.sdk.tgame.CPResourceUtil;
import com.galravia.sdk.tgame.MyVideoView;
import com.galravia.sdk.tgame.Tools;
import com.galravia.sdk.tgame.UpdateActivity;
import com.galravia.sdk.tgame.WebActivity;
import com.galravia.sdk.utilities.SpeechRecognizerSDKMgr;
import com.qk.plugin.customservice.CustomServiceBean;
import com.qk.plugin.customservice.QKCustomService;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	
	//Android端log前缀
	final String TAG = "hqgAndroid:";
	/**
	 * Screen size in pixels, captured once in AfterAllowCreate. onConfigurationChanged writes it
	 * back onto the Unity view, and both values stay 0 until AfterAllowCreate has run.
	 */
	private int width;
	private int height;

	/**
	 * Request code used by InitAllPermission; onRequestPermissionsResult routes its answer to
	 * onPermissionSuccess or onPermissionFail.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Request code used by reqVoice and DoAPermission, and its result is only logged.
	 */
	private final int REQUEST_CODE_RECORD_AUDIO  = 88;
	/**
	 * Assigned in AfterAllowCreate. Until then getInternalStoragePath returns "", and TakePhoto
	 * and getWriteAblePath depend on this field being set.
	 */
	Context mContext = null;
	/**
	 * Created while the activity is constructed and handed to QuickSDKMgr.init in initSDK().
	 */
	private Handler mHandler = new Handler();
	/**
	 * Created by AfterAllowCreate, then filled and read by isLowMemory.
	 */
	protected ActivityManager.MemoryInfo mMemInfo;
	private SpeechRecognizerSDKMgr mSpeechRecognizerSDKMgr;
	private TextView mTxtView;
	/**
	 * Holds the "isFirstIn" flag that the agreement dialogs write: false after agreeing, true
	 * after refusing.
	 */
	private SharedPreferences preferences;
	
	/**
	 * Only the Unity base activity is set up here. Crash reporting, SDK init, permissions and
	 * speech setup all wait until AfterAllowCreate is invoked.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.e("Unity" , "onCreate1");
		super.onCreate(savedInstanceState);
		preferences = getPreferences(MODE_PRIVATE);
	}
	
	public void privacyWnd(){
		Log.e("Unity" , "zhang san sha bi ");
	}

		/**
		 * Shows the privacy notice. Because the last argument is 1, showMessageOKCancel builds an
		 * AgreementDialog with its own confirm and cancel handlers, and those handlers are the
		 * ones attached. The outcome matches the listeners below: agreeing stores isFirstIn false,
		 * and refusing stores true and opens ReReadWnd.
		 */
		public void ReadWnd() {
			String msg = "感谢您的信任并使用：我们非常重视您的隐私保护和个人信息保护。未经您授权，为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能：\n" +
					"存储权限（必选）\n" +
					"【资源下载更新】等游戏功能\n" +
					"电话状态权限（必选）\n" +
					"正常识别手机设备和保证运营商网络免流服务\n" +
					"我们不会向任何第三方提供您的隐私信息。";
			String titleStr = "隐私政策与用户协议";
			String okStr = "同意";
			String cancelStr = "拒绝";
			this.showMessageOKCancel(msg, titleStr, okStr,cancelStr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferences.edit().putBoolean("isFirstIn", false).commit();
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferences.edit().putBoolean("isFirstIn", true).commit();
					ReReadWnd();
				}
			},1);
		}

	/**
	 * Second-chance prompt, shown as a plain non-cancelable AlertDialog because the last argument
	 * is 0. "Re-read" calls ReadWnd again, so the two dialogs alternate until the player agrees or
	 * exits.
	 */
	public void ReReadWnd(){
		String msg = "请阅读并同意用户协议与隐私条款后，再开始游戏。";
		String titleStr = "";
		String okStr = "重新阅读";
		String cancelStr = "退出";
		this.showMessageOKCancel(msg, titleStr, okStr,cancelStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ReadWnd();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Finishes the activity first, then kills the process and exits the VM, so no game
				// state keeps running after a refusal.
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		},0);
	}

	/**
	 * Deferred startup. initSDK runs before initPermissions, so QuickSDKMgr already has the
	 * handler and this activity when onPermissionSuccess calls getChannelType and
	 * QuickSDKMgr.onCreate. mContext and mMemInfo are also set before any permission callback can
	 * need them.
	 */
	public void AfterAllowCreate() {

		Log.e("Unity" , "AfterAllowCreate" );

		Log.e("Unity" , "onCreate2" );
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Log.e("Unity" , "onCreate3" );
		initSDK();
		Log.e("Unity" , "hideStatusNavigationBar" );

		// The window decor view may only be changed on the UI thread, so the change is posted
		// there. This keeps it valid even when AfterAllowCreate is called from another thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideStatusNavigationBar();
			}
		});
		
		Log.e("Unity" , "hideStatusNavigationBar End" );

		Tools.printLog("--------onCreate----------");

		Log.e("Unity" , "getDisplayMetrics" );
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Log.e("Unity" , "getDisplayMetrics End" );
		width = dm.widthPixels;
		height = dm.heightPixels;
		mContext = this;

		mMemInfo = new ActivityManager.MemoryInfo();
		
		Log.e("Unity" , "initPermissions" );
		initPermissions();
		Log.e("Unity" , "UnitySendMessage" );
		// Tells GameManager.DoInitSDK that native startup reached this point, passing "YES".
		UnityPlayer.UnitySendMessage("GameManager", "DoInitSDK", "YES");
		Log.e("Unity" , "begin mSpeechRecognizerSDKMgr" );
		// The recognizer created here is cancelled and destroyed in onDestroy.
		mSpeechRecognizerSDKMgr = new SpeechRecognizerSDKMgr(this);
		Log.e("Unity" , "end mSpeechRecognizerSDKMgr" );
		// Opens the customer-service plugin with a default, empty CustomServiceBean.
		lauchCustomService(this);
	}
	
	/**
	 * When QuickSDKMgr reports LoginNotifierInfo == 1, the player is sent to login instead of
	 * real-name checking. Otherwise extension function 105 is called if the SDK supports it. Unity
	 * is told "CallRealName" only when the callback's JSON carries every expected field with the
	 * right type.
	 */
	public void CallRealName(){
		if(QuickSDKMgr.Instance().LoginNotifierInfo == 1){
			Log.e("Unity" , "CallRealName onLogin" );
			onLogin();
		}
		else {
			Log.e("Unity" , "CallRealName " );
			if (Extend.getInstance().isFunctionSupported(105)) {
    			Extend.getInstance().callFunctionWithParamsCallBack(MainActivity.this,105 , new BaseCallBack() {
    				@Override
    				public void onSuccess(Object... arg0) {
    					Log.d("TestCallback", "CallRealName onSuccess");
    					if (arg0 != null && arg0.length > 0) {
    						// Only the first callback argument is inspected. A null or empty
    						// argument list sends nothing to Unity.
    						JSONObject obj = (JSONObject) arg0[0];
    						Log.d("json", "==========" + obj.toString());
    						try 
    						{
    							// 校验返回字段是否齐全，缺少字段时不通知Unity
    							obj.getString("uid");          //用户token
    			            	obj.getInt("age");             //用户年龄
    			            	obj.getBoolean("realName");    //是否为实名认证
    			            	obj.getBoolean("resumeGame");  //是否继续游戏
    			            	obj.getString("other");        // 是否还有其他信息
    		                	
    			            	UnityPlayer.UnitySendMessage("GameManager", "CallRealName", "");
    						} 
    						catch (JSONException e) 
    						{

							}
    					}
    				}

    				@Override
    				public void onFailed(Object... arg0) {
    					Log.d("TestCallback", "CallRealName onFailed");
    					Toast.makeText(MainActivity.this, "实名认证失败", Toast.LENGTH_SHORT).show();
    				}
    			});
    		}
			// Channels 9 and 32 notify Unity at once, whether or not function 105 ran. On those
			// channels Unity can therefore receive CallRealName twice.
			if(getChannelType() == 9 || getChannelType() == 32){
				UnityPlayer.UnitySendMessage("GameManager", "CallRealName", "");
			}
		}
	}
	
	/**
	 * Replaces any existing video view with a new full-screen one that loops the raw resource
	 * "movie" from the drawable folder. At most one video view exists at a time. If the resource
	 * is missing, getResID returns 0 and the URI ends in "/0".
	 */
	public void playeVideo(){

		// The Thread object is used only as a Runnable. Its run() executes on the UI thread, and
		// no new thread is started.
		UnityPlayer.currentActivity.runOnUiThread(new Thread(){
			@Override
			public void run() {
				super.run();
				if (localVideoView != null)
				{
					// The old view is detached from its parent first, so adding the new view
					// cannot stack a second video over the game.
					ViewGroup vg = (ViewGroup) (localVideoView.getParent());
					vg.removeView(localVideoView);
					localVideoView = null;
				}

				localVideoView = new MyVideoView(
						UnityPlayer.currentActivity);

				localVideoView.setVisibility(View.VISIBLE);
				String uri = "android.resource://" +  getPackageName()
						+ "/" + getResID("movie","drawable");
				localVideoView.setVideoURI(Uri.parse(uri));
				// Puts the video surface above Unity's own surface; without this the video could
				// be hidden behind the game rendering.
				localVideoView.setZOrderOnTop(true);
				localVideoView.start();
				localVideoView.requestFocus();
				localVideoView.setClickable(false);

				ViewGroup.LayoutParams layout = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.MATCH_PARENT);
				UnityPlayer.currentActivity.addContentView(localVideoView,
						layout);
				// 循环播放
				localVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						localVideoView.start();
					}
				});
				// Registering a click listener makes the view clickable again after
				// setClickable(false). Taps on the video are therefore taken by this empty handler
				// and do not reach the game view underneath.
				localVideoView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});

			}
		});
	}
	
	/**
	 * Returns the asset "bin/Data/mainData" as read by JNIProcess.readFromAssets.
	 */
	public String getMainDataCode() 
	{
		return JNIProcess.readFromAssets(getAssets() , "bin/Data/mainData");
	}
	
	/**
	 * Below API 16 only the fullscreen window flag is available. Newer versions hide both bars
	 * with sticky immersive flags. It is called again on resume and on focus change because the
	 * system can show the bars again after dialogs or app switches.
	 */
	private void hideStatusNavigationBar() {
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
	}
	
	/**
	 * getIdentifier returns 0 when no resource matches. That 0 is logged and returned unchanged,
	 * so callers get 0 rather than an exception.
	 */
	public int getResID(String strName, String dir)
	{
		int resID = getResources().getIdentifier(strName,dir, getPackageName());
		
		if(resID <= 0)
		{
			Log.i("unity","找不到资源" + strName);
		}
		else {
			Log.i("unity","资源ID : "+strName + resID);
		}
		return resID;
	}
	
	public boolean isSdkInited()
	{
		return QuickSDKMgr.Instance().IsInited();
	}

	/**
	 * Whitespace is trimmed before the value reaches QuickSDKMgr. A null value is passed through
	 * as null.
	 */
	public void initNotification(final String jsonTags){
		String realStr = null;
		if (jsonTags != null) {
			realStr = jsonTags.trim();
		}
		QuickSDKMgr.Instance().InitNotification(realStr);
	}

	public void cancelNotifies(final String notifyCodeArr){
		QuickSDKMgr.Instance().clearExtraNitifaction(notifyCodeArr);
	}

	public void setNotification(final String title,final String content,final String day,int code){
		QuickSDKMgr.Instance().SetNotifyAppearance(title, content, day, code);
	}
	/**
	 * Fills the shared MemoryInfo from the system and returns its lowMemory field. If
	 * AfterAllowCreate has not run yet, a fresh object is created first.
	 */
	public boolean isLowMemory()
	{
		if(mMemInfo == null){
			mMemInfo = new ActivityManager.MemoryInfo();
		}
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mMemInfo);
		return mMemInfo.lowMemory;
	}

	public boolean isLogin()
	{
		return QuickSDKMgr.Instance().isLogin();
	}
	
	public boolean isFunctionSupported(final int params){
		return QuickSDKMgr.Instance().isFunctionSupported(params);
	}
	/**
	 * Forwards an SDK function number and returns QuickSDKMgr's string result as is.
	 */
	public String callFunction(final int params){
		return QuickSDKMgr.Instance().callFunction(params);
	}

	/**
	 * Hands the main-thread handler and this activity to QuickSDKMgr. AfterAllowCreate calls this
	 * before the permission flow.
	 */
	public void initSDK()
	{
		QuickSDKMgr.Instance().init( mHandler , this);
	}
	public void reInitSDK()
	{
		QuickSDKMgr.Instance().reInitSDK();
	}
	/**
	 * Overload taking explicit product credentials and a name string, all passed straight to
	 * QuickSDKMgr.initSDK.
	 */
	public void initSDK(String productId,String productKey,String goname)
	{
		QuickSDKMgr.Instance().initSDK(productId, productKey, goname);
	}

	public void onLogin()
	{
		QuickSDKMgr.Instance().onLogin();
	}

	public void onLogout()
	{
		QuickSDKMgr.Instance().onLogout();
	}

	/**
	 * Only finishes the activity. Unlike the refusal paths, it does not kill the process.
	 */
	public void onQuit() {
		finish();
	}
	
	/**
	 * Forwards the texts of the exit confirmation to QuickSDKMgr.exit.
	 */
	public void onExit(String okStr, String cancelStr,String titleStr,String msg)
	{
		Log.i("Unity" , "退出点击" + okStr + cancelStr + titleStr + msg);
		QuickSDKMgr.Instance().exit(okStr, cancelStr,titleStr,msg);
	}

	//价格,double amount传入
	public void onPay( String serverID, String serverName, String gameRoleName ,String gameRoleID, 
			String gameUserBalance, String vipLvel, String gameUserLevel, String partyName,String productID,
			String productName, String productDescm,String productOrderID,String price,int count,String amount
			,String callbackUrl,String extrasParam,String quantifier )
	{
		// Unity passes price and amount as strings, and they are parsed here; for example, "6.00"
		// becomes 6.0. A non-numeric string throws NumberFormatException before the SDK is called.
		double dPrice = Double.valueOf(price);
		double aAmout = Double.valueOf(amount);
		
		Log.i("Unity" , "onPay: "+dPrice +"_aAmout: " + aAmout);
		
		QuickSDKMgr.Instance().onPay(serverID, serverName, gameRoleName,gameRoleID,gameUserBalance,vipLvel,gameUserLevel
				,partyName,productID,productName,productDescm,productOrderID,dPrice,count,aAmout,callbackUrl,extrasParam, quantifier);
	}
	
	/**
	 * The role info is posted to the UI thread. Only a flag equal to "AAA" becomes true; any other
	 * string gives false, and a null flag throws inside the runnable. This overload also passes
	 * roleCreateTime.
	 */
	public void setGameRoleInfo(final String serverID, final String serverName, final String gameRoleName, final String gameRoleID, 
			final String gameUserBalance, final String vipLvel, final String gameUserLevel, final String partyName, final String roleCreateTime, final String flag) 
	{
			UnityPlayer.currentActivity.runOnUiThread(new Thread(){	
				@Override
				public void run() {
					super.run();
					Log.i("Unity" , "setGameRoleInfo___"+ flag );
					boolean bFlag = false;
					if (flag.equals("AAA")) {
						bFlag = true;
					}
					QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName, gameRoleName,gameRoleID,gameUserBalance,vipLvel,gameUserLevel,partyName,roleCreateTime,bFlag);
				}
			});
	}
	/**
	 * Same as the overload above but without roleCreateTime, and it calls the shorter
	 * QuickSDKMgr.setGameRoleInfo.
	 */
	public void setGameRoleInfo(final String serverID, final String serverName, final String gameRoleName, final String gameRoleID, 
			final String gameUserBalance, final String vipLvel, final String gameUserLevel, final String partyName, final String flag) 
	{
		UnityPlayer.currentActivity.runOnUiThread(new Thread(){	
			@Override
			public void run() {
				super.run();
				Log.i("Unity" , "setGameRoleInfo___"+ flag );
				boolean bFlag = false;
				if (flag.equals("AAA")) {
					bFlag = true;
				}
				QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName, gameRoleName,gameRoleID,gameUserBalance,vipLvel,gameUserLevel,partyName,bFlag);
			}
		});
	}
	
	public void lauchCustomService(Activity activity) {
		Log.i("Unity" , "MainActivity:lauchCustomService()");
		CustomServiceBean customServiceBean = new CustomServiceBean();
		QKCustomService.getInstance().launch(activity, customServiceBean);
	}
	
	/**
	 * Forwards the player's account and role fields to QuickSDKMgr's customer-service screen.
	 */
	public void showCustomerService(String uID, String userName, String rolebalance, String roleId, String roleName, String roleParty, String sName, String viplevel) {
		Log.i("Unity" , "MainActivity:showCustomerService()");
		QuickSDKMgr.Instance().showCustomerService(uID , userName, rolebalance, roleId, roleName, roleParty, sName, viplevel);

	}
	
	/**
	 * Channel number from QuickSDKMgr. Channel 14 skips the startup video, and channels 9 and 32
	 * change CallRealName.
	 */
	public int getChannelType()
	{
		return QuickSDKMgr.Instance().getChannelType();
	}
	
	/**
	 * Asks for the microphone only when it is not yet granted. The answer arrives in
	 * onRequestPermissionsResult under REQUEST_CODE_RECORD_AUDIO, where it is only logged.
	 */
	public void reqVoice()
	{	
		if ( PermissionChecker.checkSelfPermission(this,
	                Manifest.permission.RECORD_AUDIO)
	                != PermissionChecker.PERMISSION_GRANTED ) 
		{
			ActivityCompat.requestPermissions(this,
		              new String[]{Manifest.permission.RECORD_AUDIO},
		              REQUEST_CODE_RECORD_AUDIO);
		}
	}
	
	/**
	 * Opens this app's system details page so the player can grant permissions by hand.
	 */
	public void gotoVoice()
	{
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}
	
	public String getMobileInfo() {
		return QuickSDKMgr.Instance().getMobileInfo();
	}
	
	/**
	 * Returns the hardware address of the interface named "wlan0". Each byte becomes two
	 * upper-case hex digits followed by a colon, and the last colon is removed; for example, bytes
	 * 0x0A, 0x1B give "0A:1B". The result is "" when there is no such interface, no address, or
	 * any exception.
	 */
	public String getMacAddr()
	{
		try {
			  List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			  for(NetworkInterface nif : all)
			  {
				  if(nif.getName().equalsIgnoreCase("wlan0"))
				  {
					  byte[] macBytes = nif.getHardwareAddress();
					  if(macBytes == null)
					  {
						  return "";
					  }
					  StringBuilder res1 = new StringBuilder();
					  for (byte b : macBytes)
					  {
						  res1.append(String.format("%02X:",b));
					  }
					  if(res1.length()> 0)
					  {
						  res1.deleteCharAt(res1.length()-1);
					  }
					  return res1.toString();
				  }
			  }
		} 
		catch (Exception ex) 
		{
			Tools.printLog("--------mac地址获取失败----------");
		}
		return "";
	}
	
	/**
	 * The download URL, version and info text go into static fields of UpdateActivity. They are
	 * set before the intent is launched, then the screen opens with a fade transition.
	 */
	public void updateApplication(final String nurl,final String ver,final String info) 
	{
		UpdateActivity.DownloadUrl = nurl;
		UpdateActivity.AppVersion = ver;
		UpdateActivity.LocalInfo = info;
		Intent intent = new Intent(this,UpdateActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Returns "" before AfterAllowCreate has set mContext, and also when the files directory is
	 * null.
	 */
	public String getInternalStoragePath()
	{       
		if (mContext == null)
		{
			return "";
		}
		if (mContext.getFilesDir() != null)
		  return mContext.getFilesDir().getPath();
		return "";
	}
	
	public String getWriteAblePath()//此方法用来获取可写入的外部本地存储路径
	{
		// Both branches dereference mContext, so this needs AfterAllowCreate to have run.
		String realPath;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File sdCardPath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//DIRECTORY_DOWNLOADS路径就是download
			realPath = sdCardPath.getPath();
		}
		else
		{
			realPath = mContext.getFilesDir().getPath();
		}
		return realPath;
	}
	
	/**
	 * The removal is only posted to the UI thread, so the log line below can print before the view
	 * is actually gone.
	 */
	public void removeLogoView()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Thread(){
			@Override
			public void run() {
				super.run();
				if (localVideoView != null)
				{
					ViewGroup vg = (ViewGroup) (localVideoView.getParent());
					vg.removeView(localVideoView);
					localVideoView = null;
				}
			}
		});
		Tools.printLog("Logo view removed end");
	}
	
	@Override
	protected void onPause() {
		// Every lifecycle override in this activity notifies QuickSDKMgr before the superclass
		// runs, except onResume's extra steps and onDestroy's recognizer cleanup.
		QuickSDKMgr.Instance().onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 6){ //申请App Manage权限返回，权限不全则退出应用
			// Coming back from settings with code 6 and the permissions still missing ends the
			// process; otherwise it continues to the SDK forwarding below.
			if (!CheckALLPermission())
			{
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}

		}
		if(requestCode == 5){ //弹窗权限是否被打开
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Settings.canDrawOverlays(this);
			}
		}

		// Every result, including codes 5 and 6, is forwarded to QuickSDKMgr and then to the
		// superclass.
		QuickSDKMgr.Instance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		QuickSDKMgr.Instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		QuickSDKMgr.Instance().onStart();
		super.onStart();
	}

	@Override
	protected void onResume() {
		// Order: the SDK is told first, then the superclass, then Unity via onAndriodResume, and
		// finally the system bars are hidden again.
		QuickSDKMgr.Instance().onResume();
		super.onResume();
		onAndriodResume();
		hideStatusNavigationBar();
	}
	
	/**
	 * Sends "onAndriodResume" with an empty argument to GameManager on each resume.
	 */
	public void onAndriodResume()
	{
		UnityPlayer.UnitySendMessage("GameManager", "onAndriodResume","");
	}

	@Override
	protected void onDestroy() {
		QuickSDKMgr.Instance().onDestroy();
		super.onDestroy();
		// The recognizer is cancelled before it is destroyed, after the superclass teardown; there
		// is none when AfterAllowCreate did not run.
		if (mSpeechRecognizerSDKMgr != null) {
			mSpeechRecognizerSDKMgr.cancelRecognization();
			mSpeechRecognizerSDKMgr.destroyRecognization();
		}
	}

	@Override
	protected void onRestart() {
		QuickSDKMgr.Instance().onRestart();
		super.onRestart();
	}

	@Override
	protected void onStop() {
		QuickSDKMgr.Instance().onStop();
		super.onStop();
	}

	/**
	 * Forces the Unity view back to the size captured at startup before passing the new
	 * configuration to the player. This keeps the view at its first width and height after a
	 * change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.getView().getLayoutParams().width = width;
		mUnityPlayer.getView().getLayoutParams().height = height;
		Log.v("unity",width + " " + height);
		mUnityPlayer.configurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

        // Bars are hidden again on every focus change, including focus loss.
        hideStatusNavigationBar();
        super.onWindowFocusChanged(hasFocus);
    }

	/**
	 * Opens WebActivity with the requested "type" as an extra. It uses mContext, so it needs
	 * AfterAllowCreate to have run.
	 */
	public void TakePhoto(String type) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}
	
	// 复制到剪贴板
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copyToClipBoard(String content) {
	
		// A thread without a Looper, such as one calling in from Unity, gets one prepared before
		// the clipboard service is used.
		if (Looper.myLooper() == null) {
	        Looper.prepare();
	    }
		// The legacy text clipboard API is tried first. Any exception from it falls back to the
		// ClipData API, and a failure there is only logged.
		ClipboardManager c = null;
		try{
			// 使用过时的 android.text.ClipboardManager
			c = (android.text.ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content);
		}catch (Exception e) {
			Log.d("HQG_Copy", "android.text.ClipboardManager.setText\u5a62\u8dfa\u79f4\u9369\u6940\ue1e3\u934c\u6c31\u57d7"+ e.toString());

			try {
				// 使用 android.content.ClipboardManager
				android.content.ClipboardManager c2 = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			    // Creates a new text clip to put on the clipboard
				ClipData clip = ClipData.newPlainText("Copy", content);
			    // Set the clipboard's primary clip.
			    c2.setPrimaryClip(clip); 
			} catch (Exception e2) {
				Log.d("HQG_Copy", "android.content.ClipboardManager.setText\u6fb6\u5d85\u57d7\u5bee\u509a\u7236"+ e2.toString());
			}

			
		}
		
	}
	//动态权限检测

	public void initPermissions() {
		if (CheckALLPermission()) {
			Log.e("Unity", "true NeedShowPermissionWindow ");
			onPermissionSuccess();
		}else {
			InitAllPermission();
		}
	}

	/**
	 * The startup video is skipped on channel 14. QuickSDKMgr.onCreate runs last, after the video
	 * has been posted to the UI thread.
	 */
	private void onPermissionSuccess() {
		Log.i(TAG, "request all Permission success and then begin initSDKAndCreat success");
		if(getChannelType() != 14)
		{
			playeVideo();//customized videoplayer implemented in this function
		}
		QuickSDKMgr.Instance().onCreate();
	}


	/**
	 * Texts start from built-in defaults and are then replaced from strings.xml through
	 * CPResourceUtil. If a lookup throws part way, the entries already replaced stay localized and
	 * the rest keep their defaults. iRej values 1 to 3 then override the message with a text
	 * naming the missing permissions.
	 */
	private void onPermissionFail(int iRej) {
		Log.i(TAG, "request Permission failed");
		String msg = "在设置-应用-花千骨-权限中开启相关权限，以便更好的体验游戏。";
		String titleStr = "申请权限";
		String okStr = "去设置";
		String cancelStr = "取消";
		try{
			Resources resource = getResources();
			msg = resource.getString(CPResourceUtil.getStringId(this,"hqg_text10000"));
			titleStr = resource.getString(CPResourceUtil.getStringId(this,"hqg_text10001"));
			okStr = resource.getString(CPResourceUtil.getStringId(this,"hqg_text10002"));
			cancelStr = resource.getString(CPResourceUtil.getStringId(this,"hqg_text10003"));
		}catch (Exception e){
			Log.i(TAG, "can not find the value in strings.xml");
		}
		if(iRej == 1)
			msg = "在设置-应用-花千骨-权限中开启文件读写权限（必选）以便使用【资源下载更新】等游戏功能,与电话状态权限（必选）以便正常识别手机设备和保证运营商网络免流服务,才可以正常体验游戏。";
		else if(iRej == 2)
			msg = "在设置-应用-花千骨-权限中开启文件读写权限（必选）以便使用【资源下载更新】等游戏功能,才可以正常体验游戏。";
		else if(iRej == 3)
			msg = "在设置-应用-花千骨-权限中开启电话状态权限（必选）以便正常识别手机设备和保证运营商网络免流服务,才可以正常体验游戏。";

		showMessageOKCancel(msg, titleStr, okStr,cancelStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system app-management settings with request code 6, which
				// onActivityResult handles when the player comes back.
				Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivityForResult(intent, 6);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
		},0);
	}

	/**
	 * With isFirst 0, a plain non-cancelable AlertDialog shows the given texts and listeners. Any
	 * other value builds an AgreementDialog that takes none of the text or listener arguments and
	 * uses its own handlers. Those handlers write isFirstIn, and refusing reopens ReReadWnd.
	 */
	private void showMessageOKCancel(String msg, String titleStr, String okStr, String cancelStr,DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel,int isFirst){
		if(isFirst == 0){

		new AlertDialog.Builder(this)
				.setMessage(msg).setTitle(titleStr)
				.setPositiveButton(okStr, ok)
				.setNegativeButton(cancelStr, cancel)
				.setCancelable(false)
				.create()
				.show();
		}
		else
		{
			AgreementDialog.Builder agreementDialog = new AgreementDialog.Builder();
			agreementDialog.create(this);
			agreementDialog.onClickCancel(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferences.edit().putBoolean("isFirstIn", true).commit();
					ReReadWnd();
					dialog.dismiss();
				}

			});
			agreementDialog.onClickConfirm(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					preferences.edit().putBoolean("isFirstIn", false).commit();
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Adds the permission to the list only when it is not granted and the system reports no
	 * rationale. For example, a permission denied once before reports a rationale, so it is logged
	 * and left out of the request.
	 */
	@SuppressLint("NewApi")
	private void addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, permission + "permission is not access");
			if (shouldShowRequestPermissionRationale(permission)) {
				Log.i(TAG, "shouldShowRequestPermissionRationale is true");
			} else {
				permissionsList.add(permission);
				Log.i(TAG, "shouldShowRequestPermissionRationale is false");
			}
		} else {
			Log.i(TAG, permission + "permission is access");
		}

	}

	/**
	 * For REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, results are paired with names in perms: the flow
	 * continues into onPermissionSuccess unless storage reading or phone state was denied, which
	 * goes to onPermissionFail. Any unknown request code also ends in onPermissionSuccess.
	 */
	@Override
	@SuppressLint("InlinedApi")
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_RECORD_AUDIO:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				Log.i("Unity" , "requestVoice CallBack");
				break;
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:

				Map<String, Integer> perms = new HashMap<String, Integer>();
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}
				boolean storageDenied = perms.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
				boolean phoneDenied = perms.containsKey(Manifest.permission.READ_PHONE_STATE)
						&& perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
				boolean isAllSuccess = !storageDenied && !phoneDenied;
//			 grantResults 对应上面权限的申请结果，0为成功，-1为未授权
				if (isAllSuccess) {
					Log.i(TAG, "Request all permissions sccussful and enter game");
					onPermissionSuccess();
				} else {
					onPermissionFail(storageDenied && phoneDenied ? 1 : (storageDenied ? 2 : 3));
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				onPermissionSuccess();
				break;
		}
	}
	
	/**
	 * If reading storage or reading phone state is not granted, a toast is shown. The Timer then
	 * finishes the activity and kills the process after 3500 ms, which leaves time for the toast
	 * to show.
	 */
	private void TestCheck()
	{
		boolean ifClose = false;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{
			Toast.makeText(MainActivity.this, "读写文件权限被禁止 不能正常进入游戏", Toast.LENGTH_SHORT).show();
			ifClose = true;
		}
		
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) 
		{
			Toast.makeText(MainActivity.this, "读取手机状态权限没有被允许不能正常进入游戏", Toast.LENGTH_SHORT).show();
			ifClose = true;
		}
	
		if(ifClose)
		{
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					finish();
					Process.killProcess(Process.myPid());
					System.exit(0);
				}
			}, 3500);
		}
	}
	
	/**
	 * Saves the image at path to the media store under the title "huaqiangu" and asks the media
	 * scanner to index it. It then reports "true" or "false" to GameManager.OnScreenShotAndSave.
	 */
	@SuppressLint("NewApi")
	public void refreshCameraFolder(String path) 
	{
		Log.i("Unity" , "传入路径" + path);
		String result = "true";
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{
			result = "false";
		}
		else 
		{

			try {
				File file = new File(path);

				if (file.exists()) {

					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						Log.i("Unity", "bitmap not null");
						MediaStore.Images.Media.insertImage(
								getContentResolver(), bitmap, "huaqiangu", "");
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
										.fromFile(new File(path))));
						Log.i("Unity", "end ");
					} else {
						Log.i("Unity", "bitmap is null");
						result = "false";
					}
				} else {
					Log.i("Unity", "file is not exists");
					result = "false";
				}

			} catch (Exception e) {
				Log.i("Unity", "Bitmap Exception!");
				result = "false";
			}
		}
		// Called on every path, so Unity always gets exactly one result for each call.
		UnityPlayer.UnitySendMessage("GameManager", "OnScreenShotAndSave", result);
		
	}

	/**
	 * Requests storage reading and phone state together, keeping only those addPermission lets
	 * through. If none remain, startup continues immediately through onPermissionSuccess;
	 * otherwise the answer arrives in onRequestPermissionsResult.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void InitAllPermission() {
		//初始化权限集和，core部分
		List<String> permissionsNeeded  = new ArrayList<String>();
		List<String> permissions = new ArrayList<String>();

		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

		permissions.add(Manifest.permission.READ_PHONE_STATE);

		for (int i = 0; i < permissions.size(); i++) {
			addPermission(permissionsNeeded, permissions.get(i));
		}

		Settings.canDrawOverlays(this);

		if (permissions.size() > 0) {

			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
	        } else {
				// 所有权限都已获得 初始化
				Log.i(TAG, "Have all permissions and enter game!");
				onPermissionSuccess();
			}
		}else {
			Log.i(TAG, "there is no permission and enter game!");
			onPermissionSuccess();
		}
	}
	
	/**
	 * True when the two permissions InitAllPermission asks for, storage reading and phone state,
	 * are both held; initPermissions and the code 6 settings return go by it.
	 */
	public Boolean CheckALLPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	
	/**
	 * Shows msg as a toast and returns false when per is not granted; otherwise it returns true
	 * silently.
	 */
	public Boolean CheckPermission(String per,String msg)
	{
		if (ContextCompat.checkSelfPermission(this,
				per) != PackageManager.PERMISSION_GRANTED) 
		{	
			Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Requests a single permission under the request code of reqVoice, so its answer is only
	 * logged and does not run onPermissionSuccess again. If addPermission filters the permission
	 * out, no request is made and no callback follows.
	 */
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void DoAPermission(String per)
	{

		List<String> permissionsNeeded  = new ArrayList<String>();
		List<String> permissions = new ArrayList<String>();

		permissions.add(per);

		for (int i = 0; i < permissions.size(); i++)
		{
			addPermission(permissionsNeeded, permissions.get(i));
		}
		if (permissions.size() > 0)
		{

			if (permissionsNeeded.size() > 0)
			{
				requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_RECORD_AUDIO);
			}
		}
	}
	
	//------------------------视频播放---------------------------
	private VideoView localVideoView = null;

}
