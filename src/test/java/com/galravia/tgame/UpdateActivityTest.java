/*
 * Exercises UpdateActivity's update download against a local HttpServer: a ranged download that is
 * merged and handed to the package installer, a refused connection, a server that fails every
 * part, and a download folder that cannot be written; it also checks that TakePhoto opens
 * WebActivity. started builds the UpdateActivity from the intent that
 * MainActivity.updateApplication recorded. until keeps idling the paused main looper while the
 * download thread posts to it. endsWithoutInstalling waits on the private download task and then
 * checks that no installer was started.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.ProgressBar;

import com.galravia.sdk.tgame.UpdateActivity;
import com.galravia.sdk.tgame.WebActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	/**
	 * The failure toast the tests expect, "fail text", is the last of this string's
	 * "#_&_#"-separated parts.
	 */
	private static final String INFO = "t#_&_#e#_&_#fail text";

	@Test
	public void downloadsInThreePartsMergesAndInstalls() throws Exception {
		// 100 003 is not a multiple of three (33 334.33), so the parts cannot all be the same
		// size. The fixed seed makes the bytes the same on every run.
		byte[] data = new byte[100_003];
		new Random(5).nextBytes(data);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A pool lets range requests be served at the same time, instead of one after another on
		// the server's own thread.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/f.apk", x -> {
			String range = x.getRequestHeaders().getFirst("Range");
			int from = 0, to = data.length - 1;
			if (range != null) {
				// For example, "bytes=33335-66669" gives from 33335 and to 66669. For
				// "bytes=66670-" the limit of -1 keeps the empty end, so to stays 100002. A larger
				// end is clamped to the last byte.
				String[] p = range.substring("bytes=".length()).split("-", -1);
				from = Integer.parseInt(p[0]);
				to = p[1].isEmpty() ? to : Math.min(Integer.parseInt(p[1]), to);
				x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			}
			// Ranges are inclusive, so the body has to - from + 1 bytes; a ranged request gets 206
			// with a Content-Range, and a plain one gets 200.
			x.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
			try (OutputStream out = x.getResponseBody()) {
				out.write(data, from, to - from + 1);
			}
		});
		server.start();
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			// An update file from an earlier version is left in the folder, so the test can check
			// below that the download removes it.
			File old = new File(dir, "hqg_update_6.apk");
			dir.mkdirs();
			assertTrue(old.createNewFile());
			com.quavotor.hqg.ewan.MainActivity main = Robolectric.buildActivity(com.quavotor.hqg.ewan.MainActivity.class).setup().get();
			main.updateApplication("http://127.0.0.1:" + server.getAddress().getPort() + "/f.apk", "7", INFO);
			UpdateActivity update = started(main);
			Intent[] install = new Intent[1];
			// The one-slot array lets the lambda hand out the installer intent once it is
			// recorded.
			until(() -> (install[0] = shadowOf(update).getNextStartedActivity()) != null);
			// Runs whatever the download posted after starting the installer before the file and
			// the progress bar are checked.
			shadowOf(Looper.getMainLooper()).idle();
			File apk = new File(dir, "hqg_update_7.apk");
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals(Uri.fromFile(apk), install[0].getData());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			assertArrayEquals(data, Files.readAllBytes(apk.toPath()));
			assertFalse(old.exists());
			assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar1)).getProgress());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void refusedDownloadShowsTheFailureToast() throws Exception {
		try (Socket bound = new Socket()) {
			// Bound but not listening: a connection to this port is refused.
			bound.bind(new InetSocketAddress("127.0.0.1", 0));
			// This test drives the SDK's own MainActivity; the other tests drive the game's.
			com.galravia.sdk.tgame.MainActivity main = Robolectric.buildActivity(com.galravia.sdk.tgame.MainActivity.class).setup().get();
			main.updateApplication("http://127.0.0.1:" + bound.getLocalPort() + "/f.apk", "7", INFO);
			endsWithoutInstalling(started(main));
			assertEquals("fail text", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void aFailedPartOrAnUnwritableFolderEndsWithoutInstalling() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/f.apk", x -> {
			// The whole file's size is told, but no part of it is served.
			boolean whole = "bytes=0-".equals(x.getRequestHeaders().getFirst("Range"));
			// 3000 bytes are announced but none are written before close; every other request gets
			// 404 with no body.
			x.sendResponseHeaders(whole ? 206 : 404, whole ? 3000 : -1);
			x.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.apk";
			com.quavotor.hqg.ewan.MainActivity main = Robolectric.buildActivity(com.quavotor.hqg.ewan.MainActivity.class).setup().get();
			main.updateApplication(url, "7", INFO);
			endsWithoutInstalling(started(main));
			assertEquals("fail text", ShadowToast.getTextOfLatestToast());

			File dir = new File(Environment.getExternalStorageDirectory(), "download");
			// The folder must be empty before delete can remove it.
			for (File f : dir.listFiles()) {
				f.delete();
			}
			// A plain file now takes the folder's name, so nothing can be written into it.
			assertTrue(dir.delete() && dir.createNewFile());
			// Reset so that the check below sees a toast from the second run, not the one left
			// over from the first.
			ShadowToast.reset();
			main.updateApplication(url, "7", INFO);
			endsWithoutInstalling(started(main));
			assertEquals("fail text", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void takePhotoOpensWebActivityWithItsLayout() {
		com.quavotor.hqg.ewan.MainActivity main = App.start(com.quavotor.hqg.ewan.MainActivity.class).get();
		main.TakePhoto("camera");
		// Robolectric records a started activity instead of launching it, so the test builds
		// WebActivity from the recorded intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("camera", web.getIntent().getStringExtra("type"));
		assertNotNull(web.findViewById(R.id.progressBar1));
	}

	/** Waits for the download task to end, then checks that no installer was opened. */
	private static void endsWithoutInstalling(UpdateActivity update) throws Exception {
		// The task is private, so reflection is needed to wait for its end.
		Field field = UpdateActivity.class.getDeclaredField("downloadTask");
		field.setAccessible(true);
		AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(update);
		until(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		// Null means the task started no activity, so no installer was opened.
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	private static UpdateActivity started(Activity main) {
		return Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The download runs on a real thread and posts to the paused main looper: idle it until done. */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 20 s, idling the main looper each time so that posts from
		// the download thread run.
		for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
