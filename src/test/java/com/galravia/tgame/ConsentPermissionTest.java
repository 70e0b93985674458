/*
 * Checks, for both MainActivity variants, the first-run agreement dialog, the start-up permission
 * check and the small device helpers Unity calls. Agreement and refusal are played by clicking
 * dialog buttons by their text. The isFirstIn flag in the activity's private preferences shows
 * what was chosen. Denials are staged by starting without the extra grants and answering the
 * activity's own request as denied, then following its round trip to settings. Quit paths call
 * System.exit, so those tests install NoExit, treat its Called exception as proof the game
 * stopped, and remove it in finally.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConsentPermissionTest {
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> variants() {
		return App.VARIANTS;
	}

	private final Class<? extends Activity> variant;

	public ConsentPermissionTest(Class<? extends Activity> variant) {
		this.variant = variant;
	}

	private static void grant(String... permissions) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
	}

	/**
	 * A missing key reads as false, the same as after agreeing.
	 */
	private static boolean firstIn(Activity game) {
		return game.getPreferences(Context.MODE_PRIVATE).getBoolean("isFirstIn", false);
	}

	@Test
	public void agreeingStoresTheChoiceAndTheFirstSpanLoadsTheAgreement() {
		Activity game = App.start(variant).get();
		// ReadWnd opens the agreement. Clicking the first clickable span in its text loads a page
		// into the wv web view.
		App.call(game, "ReadWnd");
		TextView content = App.top().findViewById(R.id.tvContent);
		Spanned text = (Spanned) content.getText();
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(content);
		WebView page = App.top().findViewById(R.id.wv);
		// Only the scheme is checked, so any http or https address passes.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http"));

		// Clicking the agree button leaves isFirstIn false and closes the dialog, so top() finds
		// nothing showing.
		App.click("同意");
		assertFalse(firstIn(game));
		assertNull(App.top());
	}

	@Test
	public void refusingAsksAgainAndExitEndsTheGame() {
		Activity game = App.start(variant).get();
		App.call(game, "ReadWnd");
		App.click("拒绝");
		// Refusing stores isFirstIn as true and offers to read again or exit. Reading again brings
		// back the agreement with its agree button.
		assertTrue(firstIn(game));
		App.click("重新阅读");
		assertEquals("同意", ((TextView) App.top().findViewById(R.id.tvConfirm)).getText().toString());

		App.click("拒绝");
		// Installed just before the exit click, so the earlier clicks run without a security
		// manager.
		NoExit.install();
		try {
			App.click("退出");
		} catch (NoExit.Called expected) {
			assertTrue(game.isFinishing());
			return;
		} finally {
			NoExit.remove();
		}
		// Reached only if the exit click returned normally, meaning System.exit was never called.
		throw new AssertionError("the game went on");
	}

	/** Starts with only the given permissions held, and answers the app's request as denied. */
	private Activity deny(String... held) {
		// Both start-up permissions are denied, then only the named ones are granted back, so each
		// call runs with exactly the permissions it lists. startAsIs still runs AfterAllowCreate.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		grant(held);
		Activity game = App.startAsIs(variant).get();
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		int[] denied = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		// Every permission in the activity's last request is answered as denied, whatever is held.
		// The main looper is then run so the explaining dialog appears.
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
		App.idle();
		return game;
	}

	private static String message() {
		return ((TextView) App.top().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void eachDenialExplainsWhatIsMissingAndSettingsReturnQuitsWithout() {
		// Three runs cover holding neither permission, holding only phone state, and holding only
		// storage. The message names just the missing permission, by its storage or phone-state
		// phrase.
		deny();
		assertTrue(message().contains("文件读写权限") && message().contains("电话状态权限"));
		deny(Manifest.permission.READ_PHONE_STATE);
		assertTrue(message().contains("文件读写权限") && !message().contains("电话状态权限"));
		Activity game = deny(Manifest.permission.READ_EXTERNAL_STORAGE);
		assertTrue(message().contains("电话状态权限") && !message().contains("文件读写权限"));

		App.click("去设置");
		// The settings button opens the app-management settings screen for a result, with request
		// code 6.
		ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
		assertEquals("android.settings.MANAGE_APPLICATIONS_SETTINGS", settings.intent.getAction());
		assertEquals(6, settings.requestCode);
		NoExit.install();
		try {
			// The result comes back cancelled while the permissions are still missing, so the
			// activity finishes and calls System.exit. The AssertionError fires only if it carried
			// on.
			shadowOf(game).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
			throw new AssertionError("the game went on without the permissions");
		} catch (NoExit.Called expected) {
			assertTrue(game.isFinishing());
		} finally {
			NoExit.remove();
		}
	}

	@Test
	public void grantedInSettingsTheGameGoesOn() {
		Activity game = deny();
		App.click("去设置");
		// Both permissions are granted before the result arrives, so the settings visit fixed them
		// and the activity stays open.
		grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertFalse(game.isFinishing());
	}

	@Test
	public void singlePermissionsAreCheckedAskedAndShown() {
		Activity game = App.start(variant).get();
		// CheckPermission returns false and toasts the given text when the permission is missing.
		// It returns true when the permission is held.
		assertEquals(false, App.call(game, "CheckPermission", Manifest.permission.CAMERA, "no camera"));
		assertEquals("no camera", ShadowToast.getTextOfLatestToast());
		assertEquals(true, App.call(game, "CheckPermission", Manifest.permission.READ_PHONE_STATE, "x"));

		App.call(game, "DoAPermission", Manifest.permission.CAMERA);
		ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		App.idle();
		// The answer does not start the game a second time.
		assertEquals(1, ShadowLog.getLogsForTag("QuickSDK").stream().filter(l -> l.msg.startsWith("onCreate")).count());

		// reqVoice requests RECORD_AUDIO while it is missing. Once granted, the last request stays
		// the CAMERA one made just before, so reqVoice asked for nothing.
		App.call(game, "reqVoice");
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
		grant(Manifest.permission.RECORD_AUDIO);
		App.call(game, "DoAPermission", Manifest.permission.CAMERA);
		App.call(game, "reqVoice");
		assertEquals(Manifest.permission.CAMERA, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

		App.call(game, "gotoVoice");
		Intent details = shadowOf(game).getNextStartedActivity();
		// Activities started earlier are skipped until the app-details settings intent is reached.
		while (!"android.settings.APPLICATION_DETAILS_SETTINGS".equals(details.getAction())) {
			details = shadowOf(game).getNextStartedActivity();
		}
		// The data URI names the test app's package, so the details screen opens for this app.
		assertEquals("package:com.galravia.tgame", details.getDataString());
	}

	@Test
	public void lowMemoryFollowsTheSystem() {
		Activity game = App.start(variant).get();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// isLowMemory follows the lowMemory flag of the system's MemoryInfo, read again on each
		// call.
		info.lowMemory = true;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(true, App.call(game, "isLowMemory"));
		info.lowMemory = false;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(false, App.call(game, "isLowMemory"));
	}

	@Test
	public void pathsAndClipboard() {
		Activity game = App.start(variant).get();
		assertEquals(game.getFilesDir().getPath(), App.call(game, "getInternalStoragePath"));
		// With external storage mounted, the writable path is the app's external Downloads folder.
		// Unmounted, it falls back to the internal files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath(), App.call(game, "getWriteAblePath"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(game.getFilesDir().getPath(), App.call(game, "getWriteAblePath"));

		App.call(game, "copyToClipBoard", "code-123");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text must come back as the first item of the primary clip.
		assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aScreenshotIsSavedOnlyWhenItExistsAndStorageIsAllowed() throws Exception {
		Activity game = App.start(variant).get();
		File image = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 4x4 PNG is written to the cache folder, so the file exists for the first two
			// calls.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Without WRITE_EXTERNAL_STORAGE, Unity gets false even for an existing file. With it
		// granted the answer is true, and a path to a file that was never written gives false
		// again.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		App.call(game, "refreshCameraFolder", image.getPath());
		assertEquals("GameManager OnScreenShotAndSave false", App.lastSent());
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		App.call(game, "refreshCameraFolder", image.getPath());
		assertEquals("GameManager OnScreenShotAndSave true", App.lastSent());
		App.call(game, "refreshCameraFolder", new File(game.getCacheDir(), "none.png").getPath());
		assertEquals("GameManager OnScreenShotAndSave false", App.lastSent());
	}
}
