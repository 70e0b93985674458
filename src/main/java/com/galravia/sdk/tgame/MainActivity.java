/*
 * Hosts the Unity player and connects it to the QuickSDK channel layer, runtime permissions,
 * dialogs, an intro video, the clipboard and storage paths. Unity calls the public methods by
 * name, and this class answers through UnitySendMessage to the GameManager object. Startup runs
 * through AfterAllowCreate, which sets mContext, the screen size, the memory info and the speech
 * recognizer, then goes initPermissions, onPermissionSuccess, the video and QuickSDKMgr.onCreate.
 * Most other methods forward to the QuickSDKMgr singleton, and every lifecycle callback reaches it
 * before the superclass. Consent and permission prompts share showMessageOKCancel, and the consent
 * choice is written under isFirstIn in preferences.
 */
package com.galravia.sdk.tgame;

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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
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

import com.galravia.sdk.utilities.SpeechRecognizerSDKMgr;
import com.quavotor.hqg.ewan.AgreementDialog;
import com.quavotor.hqg.ewan.JNIProcess;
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

	final String TAG = "hqgAndroid:";
	/**
	 * Request code for the storage and phone-state batch; onRequestPermissionsResult routes this
	 * code to onPermissionSuccess.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Request code for the microphone request made by reqVoice and the single permission asked by
	 * DoAPermission; its result is only logged after the superclass sees it.
	 */
	private final int REQUEST_CODE_RECORD_AUDIO = 88;
	/**
	 * Set only in AfterAllowCreate; getInternalStoragePath, getWriteAblePath and TakePhoto read
	 * it, so they depend on that method having run.
	 */
	Context mContext = null;

	/**
	 * Built while the activity is constructed, so it posts to the main thread; it is handed to
	 * QuickSDKMgr in initSDK.
	 */
	private Handler mHandler = new Handler();
	private VideoView localVideoView = null;
	private TextView mTxtView;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		Log.e("Unity", "onCreate1");
		super.onCreate(savedInstanceState);
		preferences = getPreferences(MODE_PRIVATE);
    }

	/*隐私弹窗*/
	private SharedPreferences preferences;

	public void privacyWnd() {
		Log.e("Unity", "zhang san sha bi ");
	}

	public void ReadWnd() {
		String message = "感谢您的信任并使用：我们非常重视您的隐私保护和个人信息保护。未经您授权，为确保您的游戏体验，我们将在您使用我们的服务过程中申请以下权限，届时您可以选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能：\n存储权限（必选）\n【资源下载更新】等游戏功能\n电话状态权限（必选）\n正常识别手机设备和保证运营商网络免流服务\n我们不会向任何第三方提供您的隐私信息。";
		String title = "隐私政策与用户协议";
		String okStr = "同意";
		String cancelStr = "拒绝";
		showMessageOKCancel(message, title, okStr, cancelStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Agreeing stores false under isFirstIn; refusing stores true and opens ReReadWnd,
				// which loops back here or ends the process.
				preferences.edit().putBoolean("isFirstIn", false).commit();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				preferences.edit().putBoolean("isFirstIn", true).commit();
				ReReadWnd();
			}
		},1);
	}

	public void ReReadWnd(){
		String message = "请阅读并同意用户协议与隐私条款后，再开始游戏。";
		String title = "";
		String okStr = "重新阅读";
		String cancelStr = "退出";
		showMessageOKCancel(message, title, okStr, cancelStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ReadWnd();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// finish alone would leave the process running, so the process is also killed and
				// the VM exited, and nothing after this runs.
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		},0);
	}

	public void AfterAllowCreate()
	{
		// Runs the real startup. The order matters: crash reporting and the SDK are set up first,
		// mContext and the size fields are set before anything reads them, and the speech
		// recognizer is created here because onDestroy uses it.
		Log.e("Unity", "AfterAllowCreate");
		Log.e("Unity", "onCreate2");
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		Log.e("Unity", "onCreate3");
        initSDK();

        Log.e("Unity", "hideStatusNavigationBar");
        // Window flag changes must happen on the UI thread, and this method may be entered from
        // another thread.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                hideStatusNavigationBar();
            }
        });

        Log.e("Unity", "hideStatusNavigationBar End");
        
		Tools.printLog("--------onCreate----------");
		Log.e("Unity", "getDisplayMetrics");

		DisplayMetrics dm = getResources().getDisplayMetrics();
		Log.e("Unity", "getDisplayMetrics End");
		// These are the sizes onConfigurationChanged writes back onto the Unity view; until this
		// runs they stay 0.
		width = dm.widthPixels;
		height = dm.heightPixels;
		mContext = this;
		mMemInfo = new ActivityManager.MemoryInfo();
		Log.e("Unity", "initPermissions");
		// Leads to onPermissionSuccess, which plays the intro video and calls
		// QuickSDKMgr.onCreate, before Unity is told DoInitSDK.
		initPermissions();
		Log.e("Unity", "UnitySendMessage");
		UnityPlayer.UnitySendMessage("GameManager", "DoInitSDK", "YES");
		Log.e("Unity", "begin mSpeechRecognizerSDKMgr");
		mSpeechRecognizerSDKMgr = new SpeechRecognizerSDKMgr(this);
		Log.e("Unity", "end mSpeechRecognizerSDKMgr");

        // Starts the customer service plugin with an empty CustomServiceBean.
        lauchCustomService(this);
	}


	/**
     * 实名认证
     */
    public void CallRealName(){
        // When LoginNotifierInfo is 1, only a login is started and no real-name check is run.
        if (QuickSDKMgr.Instance().LoginNotifierInfo == 1) {
            Log.e("Unity", "CallRealName onLogin");
            onLogin();
        } else {
            Log.e("Unity", "CallRealName ");
            // Function code 105 is passed to the channel extension; when the channel does not
            // support it, the block is skipped.
            if (Extend.getInstance().isFunctionSupported(105)) {
                Extend.getInstance().callFunctionWithParamsCallBack(
                        this,
                        105,
                        new BaseCallBack() {
                            public void onSuccess(Object[] args) {
                                Log.d("TestCallback", "CallRealName onSuccess");
                                if (args != null && args.length > 0) {
                                    final JSONObject jsonObject = (JSONObject) args[0];
                                    Log.d("json", "==========" + jsonObject.toString());
                                    try {
                                        // A missing key or wrong type throws JSONException, which
                                        // is caught silently, so the CallRealName message to Unity
                                        // is then never sent.
                                        jsonObject.getString("uid");
                                        jsonObject.getInt("age");
                                        jsonObject.getBoolean("realName");
                                        jsonObject.getBoolean("resumeGame");
                                        jsonObject.getString("other");
                                        UnityPlayer.UnitySendMessage("GameManager", "CallRealName", "");
                                    } catch (JSONException e) {
                                    }

                                }
                            }

                            public void onFailed(Object[] args) {
                                Log.d("TestCallback", "CallRealName onFailed");
                                Toast.makeText(MainActivity.this, "实名认证失败", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
            // For channel types 9 and 32 Unity gets CallRealName right away, apart from any
            // callback result.
            if(getChannelType() == 9 || getChannelType() == 32){
                UnityPlayer.UnitySendMessage("GameManager", "CallRealName", "");
            }
        }

    }
	public void playeVideo() {

		// The Thread is only used as a Runnable here; run executes on the UI thread and no new
		// thread is started.
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				// A view left from an earlier call is detached first, so at most one video view is
				// on screen.
				if (localVideoView != null) {
					ViewGroup vg = (ViewGroup) (localVideoView.getParent());
					vg.removeView(localVideoView);
					localVideoView = null;
				}

				localVideoView = new MyVideoView(UnityPlayer.currentActivity);
				localVideoView.setVisibility(View.VISIBLE);
				String uri = "android.resource://" + getPackageName() + "/"
						+ getResID("movie", "drawable");
				localVideoView.setVideoURI(Uri.parse(uri));
				// 为了防止视频出现在unity底部
				localVideoView.setZOrderOnTop(true);
				localVideoView.start();
				localVideoView.requestFocus();
				localVideoView.setClickable(false);
				ViewGroup.LayoutParams layout = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				UnityPlayer.currentActivity
						.addContentView(localVideoView, layout);

				// Restarting on completion makes the video loop until removeLogoView takes the
				// view away.
				localVideoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								localVideoView.start();
							}
						});

				// An empty click listener consumes taps on the video so they do not reach the
				// views beneath.
				localVideoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
		});
	}

	public String getMainDataCode() {
		// Returns whatever JNIProcess.readFromAssets yields for the asset at bin/Data/mainData.
		return JNIProcess.readFromAssets(getAssets(), "bin/Data/mainData");
	}
	
	// 隐藏状态栏、虚拟键盘等
	private void hideStatusNavigationBar() {
		
		// Below API 16 only the window fullscreen flag exists; newer systems get immersive sticky
		// mode, which hides both bars and brings them back only briefly on a swipe.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
	}

	public int getResID(String name, String defType) {
		// getIdentifier returns 0 when no resource matches, which is why anything at or below 0 is
		// logged as not found.
		int id = getResources().getIdentifier(name, defType, getPackageName());
		if (id <= 0) {
			Log.i("unity", "找不到资源" + name);
		} else {
			Log.i("unity", "资源ID : " + name + id);
		}

		return id;
	}

	public boolean isSdkInited() {
		return QuickSDKMgr.Instance().IsInited();
	}

	public void initNotification(String jsonTags) {
		// Only a non-null string is trimmed; null is passed on as is.
		if (jsonTags != null) {
			jsonTags = jsonTags.trim();
		}
		QuickSDKMgr.Instance().InitNotification(jsonTags);
	}

	public void cancelNotifies(String notifyCodeArr) {
		QuickSDKMgr.Instance().clearExtraNitifaction(notifyCodeArr);
	}
    public void setNotification(String title,String content,String day,int code) {
		QuickSDKMgr.Instance().SetNotifyAppearance(title,content,day,code);
	}

	protected ActivityManager.MemoryInfo mMemInfo;

	// 判断运行内存是否不够
	public boolean isLowMemory() {
		// Lazily creates the holder so the read below never meets null.
		if (mMemInfo == null) {
			mMemInfo = new ActivityManager.MemoryInfo();
		}
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mMemInfo);
		return mMemInfo.lowMemory;
	}

	public boolean isLogin() {
		return QuickSDKMgr.Instance().isLogin();
	}

	public boolean isFunctionSupported(int functionCode) {
		return QuickSDKMgr.Instance().isFunctionSupported(functionCode);
	}

	public String callFunction(int functionCode) {
		return QuickSDKMgr.Instance().callFunction(functionCode);
	}

	public void initSDK() {
		QuickSDKMgr.Instance().init(mHandler, this);
	}
	
	public void reInitSDK() {
		QuickSDKMgr.Instance().reInitSDK();
	}

	public void initSDK(String productCode, String productKey, String goname) {
		QuickSDKMgr.Instance().initSDK(productCode, productKey, goname);
	}

	public void onLogin() {
		QuickSDKMgr.Instance().onLogin();
	}

	public void onLogout() {
		QuickSDKMgr.Instance().onLogout();
	}

	public void onQuit() {
		finish();
	}

	public void onExit(String okStr, String cancelStr,
			String titleStr, String msg) {
		Log.i("Unity", "退出点击" + okStr + cancelStr + titleStr + msg);
		QuickSDKMgr.Instance().exit(okStr, cancelStr, titleStr,
				msg);
	}

	public void onPay(String serverID, String serverName, String roleName,
			String roleID, String roleBalance, String roleVipLvel,
			String roleLevel, String partyName, String productID,
			String productName, String productDesc, String orderID,
			String price, int buyNum, String aAmout, String callbackUrl,
			String extrasParams, String unitName) {

		// Double.valueOf throws NumberFormatException on text that is not a number and
		// NullPointerException on null, so price and aAmout must both be numeric strings.
		double dPrice = Double.valueOf(price);
		double dAmount = Double.valueOf(aAmout);
		Log.i("Unity", "onPay: " + dPrice + "_aAmout: " + dAmount);
		QuickSDKMgr.Instance().onPay(serverID, serverName, roleName, roleID,
				roleBalance, roleVipLvel, roleLevel, partyName, productID,
				productName, productDesc, orderID, dPrice, buyNum, dAmount,
				callbackUrl, extrasParams, unitName);
	}

	public void setGameRoleInfo(final String serverID, final String serverName,
			final String gameRoleName, final String gameRoleID,
			final String gameBalance, final String vipLevel,
			final String gameLevel, final String partyName,
			final String roleCreateTime, final String init) {
		
		// The role data is posted to the UI thread, so the SDK call happens after this method
		// returns.
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				Log.i("Unity", "setGameRoleInfo___" + init);
				// Only the exact string AAA turns the init flag on; for example init AAA gives
				// true and aaa gives false. A null init throws inside the posted Runnable.
				boolean bInit = init.equals("AAA");
				QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName,
						gameRoleName, gameRoleID, gameBalance, vipLevel,
						gameLevel, partyName, roleCreateTime, bInit);
			}
		});
	}

	/**
	 * Same as the overload above but without a role creation time.
	 */
	public void setGameRoleInfo(final String serverID, final String serverName,
			final String gameRoleName, final String gameRoleID,
			final String gameBalance, final String vipLevel,
			final String gameLevel, final String partyName,
			final String init) {

		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				Log.i("Unity", "setGameRoleInfo___" + init);
				boolean bInit = init.equals("AAA");
				QuickSDKMgr.Instance().setGameRoleInfo(serverID, serverName,
						gameRoleName, gameRoleID, gameBalance, vipLevel,
						gameLevel, partyName, bInit);
			}
		});
	}

    public void lauchCustomService(Activity act)
    {
        Log.i("Unity", "MainActivity:lauchCustomService()");
		CustomServiceBean customServiceBean = new CustomServiceBean();
		QKCustomService.getInstance().launch(act, customServiceBean);
    }

	public void showCustomerService(final String uid, final String userName,
			final String userBalance, final String roleId,
			final String roleName, final String socialName,
			final String serverName, final String vipLevel) {

        Log.i("Unity", "MainActivity:showCustomerService()");
		QuickSDKMgr.Instance().showCustomerService(uid, userName, userBalance,
				roleId, roleName, socialName, serverName, vipLevel);
	}
	
	public int getChannelType() {
		return QuickSDKMgr.Instance().getChannelType();
	}

	public void reqVoice() {
		// Only asks when the microphone is not yet granted; the answer arrives in
		// onRequestPermissionsResult under REQUEST_CODE_RECORD_AUDIO.
		if (PermissionChecker
				.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.RECORD_AUDIO },
					REQUEST_CODE_RECORD_AUDIO);
		}
	}

	public void gotoVoice() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Points the settings screen at this app, as a URI of the form package:<package name>.
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	// 获取手机信息
	public String getMobileInfo() {
		return QuickSDKMgr.Instance().getMobileInfo();
	}

	// 获取mac地址
	public String getMacAddr() {
		try {

			// Only the interface named wlan0 is read; the first match returns, and with no match
			// the method falls through to an empty string.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0"))
					continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte is written as two upper-case hex digits and a colon; for bytes
					// 0x0A and 0x1B this gives 0A:1B:, and the trailing colon is removed below to
					// give 0A:1B.
					res1.append(String.format("%02X:", b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}

		} catch (Exception ex) {
			Tools.printLog("--------mac地址获取失败----------");
		}
		return "";
	}

	// 检测版本更新
	public void updateApplication(String downloadUrl, String appVersion,
			String localInfo){

			// The values go through static fields of UpdateActivity, not intent extras, so they
			// must be set before startActivity.
			UpdateActivity.DownloadUrl = downloadUrl;
			UpdateActivity.AppVersion = appVersion;
			UpdateActivity.LocalInfo = localInfo;
			Intent intent = new Intent(MainActivity.this, UpdateActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
	}

	private SpeechRecognizerSDKMgr mSpeechRecognizerSDKMgr;

	public String getInternalStoragePath() {
		// Returns an empty string when mContext has not been set yet.
		if (mContext != null && mContext.getFilesDir() != null)
			return mContext.getFilesDir().getPath();
		else
			return "";
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public String getWriteAblePath() {
		// Prefers the app's external Downloads directory when external storage is mounted and that
		// directory exists; otherwise it uses the internal files directory. mContext must already
		// be set.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File downloadDir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (downloadDir != null)
				return downloadDir.getPath();
		}
		return mContext.getFilesDir().getPath();
	}

	/**
     * 移除启动页显示
     */
    public void removeLogoView()
    {
		// The removal is posted to the UI thread, so the log below can run before the view is
		// actually gone.
		UnityPlayer.currentActivity.runOnUiThread(new Thread() {
			public void run() {
				super.run();
				if (localVideoView != null) {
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
		QuickSDKMgr.Instance().onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 6 is returned from the settings screen opened by onPermissionFail; if
		// CheckALLPermission reports false there, the process ends.
		if (requestCode == 6) {
			if (!CheckALLPermission()) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
		if (requestCode == 5) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Settings.canDrawOverlays(this);
			}
		}

		// The SDK sees every result before the superclass.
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
		QuickSDKMgr.Instance().onResume();
		super.onResume();
		// On every resume Unity gets onAndriodResume and the system bars are hidden again, since
		// returning to the activity can bring them back.
		onAndriodResume();
		hideStatusNavigationBar();
	}

	public void onAndriodResume() {
		UnityPlayer.UnitySendMessage("GameManager", "onAndriodResume","");
	}

	@Override
	protected void onDestroy() {
		QuickSDKMgr.Instance().onDestroy();
		super.onDestroy();
		
		// The recognizer is created only in AfterAllowCreate, so there is none to release when
		// that method did not run during this activity's life.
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

	private int width;
	private int height;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Puts the saved startup width and height back on the Unity view before Unity handles the
		// new configuration.
		mUnityPlayer.getView().getLayoutParams().width = width;
		mUnityPlayer.getView().getLayoutParams().height = height;
		Log.v("unity", width + " " + height);
		mUnityPlayer.configurationChanged(newConfig);
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		// Immersive flags can be cleared when focus moves to a dialog or another window, so they
		// are applied again on each focus change.
		hideStatusNavigationBar();
		super.onWindowFocusChanged(hasFocus);
	}
 
	public void TakePhoto(final String m_type) {
		Intent webView = new Intent(mContext, WebActivity.class);
		// The type string reaches WebActivity as the extra named type.
		webView.putExtra("type", m_type);
		startActivity(webView);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void copyToClipBoard(String str_send) {

		// A thread that has no Looper, such as one calling in from Unity, gets one before the
		// clipboard service is touched.
		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		try {
			// Tries the older text ClipboardManager first; if that fails, the newer
			// ClipboardManager is tried with a plain-text ClipData labelled Copy, and a second
			// failure is only logged.
			android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(str_send);
		} catch (Exception ee) {
			android.util.Log.d("HQG_Copy","android.text.ClipboardManager.setText\u5a62\u8dfa\u79f4\u9369\u6940\ue1e3\u934c\u6c31\u57d7" + ee.toString());
			try {
				android.content.ClipboardManager c = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				c.setPrimaryClip(ClipData.newPlainText("Copy", str_send));
			} catch (Exception eee) {
				android.util.Log.d("HQG_Copy","android.content.ClipboardManager.setText\u6fb6\u5d85\u57d7\u5bee\u509a\u7236" + eee.toString());
			}
		}
	}


	/************************************************多项权限处理***************************************************
	 * 需要判断当前 Android版本 >= 6.0 才能调用这些方法
	 */

	/**
	 * 需要同意以下权限才可以正常进入游戏，如果点击始终拒绝，则需要引导用户到应用设置中授权。
	 * 	存储权限（必选）:【资源下载更新】等游戏功能
	 *	手机状态权限（必选）:正常识别手机设备和保证运营商网络免流服务
	 * 若启动游戏时发现上述权限没有被允许，则无法正常启动游戏。 可在设置-应用-花千骨-权限中开启对应权限。
	 */
	public void initPermissions(){
		// With both permissions held this goes straight to onPermissionSuccess; otherwise
		// InitAllPermission asks for them.
		if(CheckALLPermission()){
			Log.e("Unity", "true NeedShowPermissionWindow ");
			onPermissionSuccess();
		}
		else{
			InitAllPermission();
		}
	}

	private void onPermissionSuccess(){
		Log.i(TAG,"request all Permission success and then begin initSDKAndCreat success");

		// 渠道类型14不播放开场视频
		if (getChannelType() != 14){
			playeVideo();
		}
		
		QuickSDKMgr.Instance().onCreate();
	}

	private void onPermissionFail(int iRej){
		Log.i(TAG,"request Permission failed");
		String message = "在设置-应用-花千骨-权限中开启相关权限，以便更好的体验游戏。";
		String title = "申请权限";
		String okStr = "去设置";
		String cancelStr = "取消";

		try {
			// Strings found in the resources take the place of the built-in defaults; if a lookup
			// throws, the defaults stay.
			message = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10000"));
			title = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10001"));
			okStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10002"));
			cancelStr = getResources().getString(CPResourceUtil.getStringId(this, "hqg_text10003"));
		} catch (Exception e) {
			Log.i(TAG,"can not find the value in strings.xml");
		}
		// iRej selects the text: 1 names both storage and phone state, 2 only storage, 3 only
		// phone state; any other value keeps the text above.
		if (iRej == 1){
			message = "在设置-应用-花千骨-权限中开启文件读写权限（必选）以便使用【资源下载更新】等游戏功能,与电话状态权限（必选）以便正常识别手机设备和保证运营商网络免流服务,才可以正常体验游戏。";
		}
		else if (iRej == 2){
			message = "在设置-应用-花千骨-权限中开启文件读写权限（必选）以便使用【资源下载更新】等游戏功能,才可以正常体验游戏。";
		}else if (iRej == 3){
			message = "在设置-应用-花千骨-权限中开启电话状态权限（必选）以便正常识别手机设备和保证运营商网络免流服务,才可以正常体验游戏。";
		}
		showMessageOKCancel(message, title, okStr, cancelStr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				// The settings result returns to onActivityResult with code 6.
				startActivityForResult(intent,6);
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		},0);
	}

	/*显示提示框*/
	private void showMessageOKCancel(String message, String title,String okStr,String cancelStr, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener,int ifFirst) {

		// ifFirst 0 gives a plain dialog that cannot be dismissed by Back or outside taps and uses
		// the texts and listeners passed in. Any other value shows AgreementDialog with its own
		// agree and refuse handlers, which write isFirstIn the same way ReadWnd's listeners do.
		if (ifFirst == 0)
		{
			new AlertDialog.Builder(MainActivity.this)
			.setMessage(message)
			.setTitle(title)
			.setPositiveButton(okStr, okListener)
			.setNegativeButton(cancelStr, cancelListener)
			.setCancelable(false)
			.create()
			.show();
		}else{
			AgreementDialog.Builder agreementDialog = new AgreementDialog.Builder();
			agreementDialog.create(MainActivity.this);
			agreementDialog.onClickCancel(new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 拒绝
					preferences.edit().putBoolean("isFirstIn", true).commit();
					ReReadWnd();
					dialog.dismiss();
				}
			});

			agreementDialog.onClickConfirm(new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 同意
					preferences.edit().putBoolean("isFirstIn", false).commit();
					dialog.dismiss();
				}
			});
		}
	}

	/*检测权限是否已经开启
	 * 	存储权限（必选）:【资源下载更新】等游戏功能
	 *	手机状态权限（必选）:正常识别手机设备和保证运营商网络免流服务
	 * */
	@SuppressLint("NewApi")
	private void addPermission(List<String> permissionsList, String permission) {
		// A permission that is missing is queued only when the system says no rationale is needed;
		// a permission already denied once is logged and left out of the request.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG,permission + "permission is not access");
			if (shouldShowRequestPermissionRationale(permission)){
				Log.i(TAG,"shouldShowRequestPermissionRationale is true");
			}else{
				permissionsList.add(permission);
				Log.i(TAG,"shouldShowRequestPermissionRationale is false");
			}
		}
		else {
			Log.i(TAG,permission + "permission is access");
		}
	}

	/*请求权限*/
	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
				Map<String, Integer> perms = new HashMap<>();
				// Fill with results
				for (int i = 0; i < permissions.length; i++) {
					perms.put(permissions[i], grantResults[i]);
				}

				boolean storageDenied = perms.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)
						&& perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
				boolean phoneDenied = perms.containsKey(Manifest.permission.READ_PHONE_STATE)
						&& perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
				boolean isAllSuccess = !storageDenied && !phoneDenied;
				if(isAllSuccess) {
					Log.i(TAG, "Request all permissions sccussful and enter game");
					onPermissionSuccess();
				} else {
					onPermissionFail(storageDenied && phoneDenied ? 1 : (storageDenied ? 2 : 3));
				}
				break;
			case REQUEST_CODE_RECORD_AUDIO:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				Log.i("Unity", "requestVoice CallBack");
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				// Any other request code also passes through onPermissionSuccess after the
				// superclass handles it.
				onPermissionSuccess();
				break;
		}
	}

	private void TestCheck() {
		boolean ifClose = false;
		// Each missing permission gets its own toast; if either is missing, the process is ended
		// after 3500 ms on a Timer thread, leaving time for the toasts to show.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			Toast toast = Toast.makeText(this, "读写文件权限被禁止 不能正常进入游戏", Toast.LENGTH_SHORT);
			toast.show();
			ifClose = true;
		}
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
		{
			Toast toast = Toast.makeText(this, "读取手机状态权限没有被允许不能正常进入游戏", Toast.LENGTH_SHORT);
			toast.show();
			ifClose = true;
		}

		if (ifClose)
		{
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}
			}, 3500);

		}
	}

	/** 存储截图到相册
	 * @param path
	 * <p>
	 * 	result = "true";
	 * 	UnitySendMessage("GameManager", "OnScreenShotAndSave", "true");
	 * 保存成功
	 * <p>
	 * 	result = "false";
	 * 	UnitySendMessage("GameManager", "OnScreenShotAndSave", "false");
	 * 没有读写手机存储权限
	 * <p>
	 * 	result = "false";
	 * 	UnitySendMessage("GameManager", "OnScreenShotAndSave", "false");
	 * 图片不存在
	 * <p>
	 * result = "false";
	 * UnitySendMessage("GameManager", "OnScreenShotAndSave", "false");
	 * 图片解析错误
	 * */
	@SuppressLint("NewApi")
	public void refreshCameraFolder(String path) {
		// Every path ends by sending OnScreenShotAndSave to Unity with true or false, so Unity
		// always gets one reply per call.
		Log.i("Unity", "传入路径" + path);
		String result = "true";
		// 如果没有读写权限（被禁止）
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			result = "false";
		} else {
			try {
				File target = new File(path);
				if (target != null && target.exists()) {
					// decodeFile returns null for a file it cannot decode, which is reported as
					// false, not thrown.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						Log.i("Unity", "bitmap not null");

						MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "huaqiangu", "");

						// 最后通知图库更新
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(path)));
						sendBroadcast(intent);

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
		UnityPlayer.UnitySendMessage("GameManager", "OnScreenShotAndSave", result);
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	public void InitAllPermission() {
		List<String> permissionsNeeded = new ArrayList<>();
		List<String> permissions = new ArrayList<>();
		//存储权限
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		//手机状态读取权限
		permissions.add(Manifest.permission.READ_PHONE_STATE);
		for (int i = 0; i < permissions.size(); i++) {
			addPermission(permissionsNeeded, permissions.get(i));
		}

		//华为悬浮窗
		Settings.canDrawOverlays(this);

		if (permissions.size() > 0) {
			// If nothing is missing, the game starts directly; otherwise startup waits for
			// onRequestPermissionsResult.
			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			} else {
				Log.i(TAG,"Have all permissions and enter game!");
				onPermissionSuccess();
			}
		} else {
			Log.i(TAG,"there is no permission and enter game!");
			onPermissionSuccess();
		}
	}

	/**
	 * True when storage reading and phone state, the two permissions InitAllPermission asks for,
	 * are both held.
	 */
	public Boolean CheckALLPermission(){
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public Boolean CheckPermission(String thisp,String showText) {
		Boolean bRet = true;

		// Shows showText as a toast and returns false when the permission is not granted; nothing
		// is requested.
		if (ContextCompat.checkSelfPermission(this, thisp) != PackageManager.PERMISSION_GRANTED)
		{
			Toast toast = Toast.makeText(this, showText, Toast.LENGTH_SHORT);
			toast.show();
			bRet =  false;
		}
		return bRet;
	}

	//请求一个权限
	@SuppressLint({ "InlinedApi", "NewApi" })
	public void DoAPermission(String thisp) {
		List<String> permissionsNeeded = new ArrayList<>();
		List<String> permissions = new ArrayList<>();
		permissions.add(thisp);

		for (int i = 0; i < permissions.size(); i++) {
			addPermission(permissionsNeeded, permissions.get(i));
		}

		if (permissions.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				// The answer is only logged: it does not run the video and QuickSDKMgr.onCreate
				// again, as the batch request code would.
				requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
						REQUEST_CODE_RECORD_AUDIO);
			}
		}
	}
}
