/*
 * Test helper: starts a MainActivity variant as Android and Unity do, and plays the player's part
 * on the dialog on top. What Unity received is read from the stand-in's log.
 */
package com.galravia.tgame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quicksdk.utility.AppConfig;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

final class App {
	static final List<Object[]> VARIANTS = Arrays.asList(
			new Object[] { com.quavotor.hqg.ewan.MainActivity.class },
			new Object[] { com.galravia.sdk.tgame.MainActivity.class });

	/** Starts the activity as a player who allowed storage and phone state, then AfterAllowCreate. */
	static <T extends Activity> ActivityController<T> start(Class<T> cls) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		return startAsIs(cls);
	}

	static <T extends Activity> ActivityController<T> startAsIs(Class<T> cls) {
		ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
		call(controller.get(), "AfterAllowCreate");
		return controller;
	}

	/** Calls a public method by name, as Unity does, and runs what the main thread has due. */
	static Object call(Object target, String name, Object... args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				try {
					Object result = m.invoke(target, args);
					idle();
					return result;
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
							: new IllegalStateException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each UnitySendMessage so far, as "object method arg". */
	static List<String> sent() {
		List<String> out = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			out.add(item.msg);
		}
		return out;
	}

	static String lastSent() {
		List<String> all = sent();
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	static Dialog top() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	static void click(String text) {
		find(top().getWindow().getDecorView(), text, TextView.class).performClick();
		idle();
	}

	static void type(String text) {
		((EditText) find(top().getWindow().getDecorView(), null, EditText.class)).setText(text);
	}

	/** The first view of that type (with that text, when one is given) under v. */
	static View find(View v, String text, Class<?> type) {
		if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Test-only: changes a value of the QuickSDK stand-in's config for this test's app. */
	static void config(String key, String value) throws Exception {
		Field values = AppConfig.class.getDeclaredField("values");
		values.setAccessible(true);
		((Properties) values.get(AppConfig.getInstance())).setProperty(key, value);
	}

	static void login(Activity activity, String account) {
		call(activity, "onLogin");
		type(account);
		click("Login");
	}
}
