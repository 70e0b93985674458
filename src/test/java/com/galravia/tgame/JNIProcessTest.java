/*
 * Checks the JNIProcess helpers. Both variants must return the bin/Data/mainData asset unchanged
 * from getMainDataCode, and a missing asset must read as empty text. getInfoMD5 must give the
 * lowercase hex MD5 of its text, and stringFromJNIChinese must hold at least one Han character.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quavotor.hqg.ewan.JNIProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class JNIProcessTest {
	@Test
	public void bothVariantsReadTheMainDataAsset() throws Exception {
		for (Object[] variant : App.VARIANTS) {
			@SuppressWarnings("unchecked")
			Activity game = App.start((Class<? extends Activity>) variant[0]).get();
			String shipped;
			// The asset is read directly as UTF-8, so the comparison is exact.
			try (InputStream in = game.getAssets().open("bin/Data/mainData")) {
				shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertEquals(shipped, App.call(game, "getMainDataCode"));
		}
	}

	@Test
	public void aMissingAssetGivesEmptyText() {
		Activity game = App.start(com.quavotor.hqg.ewan.MainActivity.class).get();
		assertEquals("", JNIProcess.readFromAssets(game.getAssets(), "bin/Data/none"));
	}

	@Test
	public void md5OfUtf8Text() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", JNIProcess.getInfoMD5("abc"));
		// Each of these sixty Chinese characters takes three bytes in UTF-8, so this input also
		// exercises multi-byte text and a longer input.
		assertEquals("bde76ad06f5ee90693960274425d9852", JNIProcess.getInfoMD5("你好".repeat(20)));
	}

	@Test
	public void chineseText() {
		String text = JNIProcess.stringFromJNIChinese();
		assertTrue(text, text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN));
	}
}
