/*
 * The start: runs the app under Robolectric as Android and Unity would. Android starts the
 * manifest's application and the launcher activity (or -Dactivity=<class>) through create, start
 * and resume; then, as Unity, this calls AfterAllowCreate and each call in -Dcalls ("name|arg|arg;
 * name..."), turning each argument into the method's String or int parameter. A player's part is
 * played by three more calls: "click|<text>" taps that text in the dialog on top, "type|<text>"
 * types into its text field, "back" returns from the screen that was opened for a result, and
 * "wait|<ms>" lets that long pass while background work goes on. It prints each return value,
 * each UnitySendMessage, each dialog, toast, permission request (answered as granted, or denied
 * with -Dpermissions=deny), each screen the app opens and what the channel platform logs.
 * Run: mvn -q test -Dtest=UnityHost -Dcalls='onLogin;type|alice;click|Login'
 */
package com.galravia.tgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private final List<Activity> screens = new ArrayList<>();
	private final List<Object> seenRequests = new ArrayList<>();
	private Intent forResult;
	private Activity forResultFrom;
	private int messages, platform, dialogs, toasts;

	@Test
	public void run() throws Exception {
		String name = System.getProperty("activity", "com.quavotor.hqg.ewan.MainActivity");
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== app " + app.getClass().getName() + ", activity " + name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		NoExit.install();
		try {
			start(cls);
		} finally {
			NoExit.remove();
		}
	}

	private void start(Class<? extends Activity> cls) throws Exception {
		Activity main = Robolectric.buildActivity(cls).setup().get();
		screens.add(main);
		report();
		List<String> calls = new ArrayList<>();
		calls.add("AfterAllowCreate");
		String given = System.getProperty("calls", "");
		if (!given.trim().isEmpty()) {
			calls.addAll(Arrays.asList(given.split(";")));
		}
		for (String call : calls) {
			String[] parts = call.trim().split("\\|", -1);
			System.out.println("> " + call.trim());
			try {
				player(main, parts);
			} catch (NoExit.Called | InvocationTargetException e) {
				if (!(e instanceof NoExit.Called) && !(e.getCause() instanceof NoExit.Called)) {
					throw e;
				}
				report();
				System.out.println("== the app ended its process");
				return;
			}
			report();
		}
	}

	private void player(Activity main, String[] parts) throws Exception {
		String[] args = Arrays.copyOfRange(parts, 1, parts.length);
		switch (parts[0]) {
			case "click":
				App.click(args[0]);
				return;
			case "type":
				App.type(args[0]);
				return;
			case "back":
				shadowOf(forResultFrom).receiveResult(forResult, Activity.RESULT_CANCELED, null);
				return;
			case "wait":
				long end = System.currentTimeMillis() + Long.parseLong(args[0]);
				while (System.currentTimeMillis() < end) {
					report();
					Thread.sleep(50);
				}
				return;
			default:
				Method m = method(main.getClass(), parts[0], args.length);
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
				}
				Object result = m.invoke(main, values);
				if (m.getReturnType() != void.class) {
					System.out.println("  returned: " + result);
				}
		}
	}

	private static Method method(Class<?> cls, String name, int count) {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == count) {
				return m;
			}
		}
		throw new IllegalArgumentException("no public method " + name + " with " + count + " arguments");
	}

	private static void texts(View v, List<String> out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Runs what the main thread has due, then prints what the app did since the last report. */
	private void report() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity screen : new ArrayList<>(screens)) {
			ShadowActivity shadow = shadowOf(screen);
			Object request = shadow.getLastRequestedPermission();
			if (request != null && !seenRequests.contains(request)) {
				seenRequests.add(request);
				answer(screen, shadow.getLastRequestedPermission());
			}
			ShadowActivity.IntentForResult started;
			while ((started = shadow.getNextStartedActivityForResult()) != null) {
				if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
					opened(screen, started.intent, started.requestCode);
				}
			}
			if (screen.isFinishing() && screens.remove(screen)) {
				System.out.println("  finished: " + screen.getClass().getName());
			}
		}
		List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag(UnityPlayer.TAG);
		for (; messages < log.size(); messages++) {
			System.out.println("  UnitySendMessage: " + log.get(messages).msg);
		}
		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("EWan");
		for (; platform < reports.size(); platform++) {
			System.out.println("  channel platform: " + reports.get(platform).msg);
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			List<String> out = new ArrayList<>();
			texts(shown.get(dialogs).getWindow().getDecorView(), out);
			System.out.println("  dialog: " + out);
		}
		List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < shownToasts.size(); toasts++) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void answer(Activity screen, ShadowActivity.PermissionsRequest request) {
		boolean deny = "deny".equals(System.getProperty("permissions"));
		String[] names = request.requestedPermissions;
		System.out.println("  permission request " + Arrays.toString(names) + ": " + (deny ? "denied" : "granted"));
		int[] results = new int[names.length];
		Arrays.fill(results, deny ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED);
		if (!deny) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		}
		screen.onRequestPermissionsResult(request.requestCode, names, results);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void opened(Activity from, Intent intent, int requestCode) {
		System.out.println("  opened: " + intent + (intent.getExtras() != null ? " extras " + intent.getExtras() : "")
				+ (requestCode >= 0 ? " for result " + requestCode : ""));
		if (requestCode >= 0) {
			forResult = intent;
			forResultFrom = from;
		}
		if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.galravia")) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				screens.add(Robolectric.buildActivity(cls, intent).setup().get());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
