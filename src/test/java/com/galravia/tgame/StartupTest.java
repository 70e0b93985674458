/*
 * Runs once for each activity class in App.VARIANTS and checks four things: that startup reports
 * SDK init to Unity and shows the intro video; that an init failure from the channel reaches
 * Unity; that destroying the activity does not throw; and that pause, resume and a rotation reach
 * Unity while its view keeps the start size.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class StartupTest {
	/**
	 * The runner builds this test once for each Object[] in the list and passes the array's
	 * elements to the constructor; "{0}" names each run after its activity class.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> variants() {
		return App.VARIANTS;
	}

	private final Class<? extends Activity> variant;

	public StartupTest(Class<? extends Activity> variant) {
		this.variant = variant;
	}

	@Test
	public void startupInitsTheSdkAndPlaysTheIntro() {
		Activity activity = App.start(variant).get();

		assertTrue(App.sent().contains("GameManager OnInitializeCompleted YES"));
		assertTrue(App.sent().contains("GameManager DoInitSDK YES"));
		assertEquals(true, App.call(activity, "isSdkInited"));
		View video = App.find(activity.getWindow().getDecorView(), null, VideoView.class);
		assertNotNull(video);
		assertTrue(video.isShown());
	}

	@Test
	public void anInitTheChannelRefusesReachesUnity() throws Exception {
		App.config("channel_app_id", "");

		Activity activity = App.start(variant).get();

		assertTrue(App.sent().contains("GameManager OnInitializeCompleted init failed, missing appId"));
		assertEquals(false, App.call(activity, "isSdkInited"));
	}

	@Test
	public void quittingBeforeAfterAllowCreateDestroysCleanly() {
		App.start(variant).destroy();
		// This activity only goes through Robolectric's setup and never through App.start before
		// it is destroyed.
		Robolectric.buildActivity(variant).setup().destroy();
	}

	@Test
	public void lifecycleReachesUnityAndKeepsTheViewAtTheStartSize() {
		ActivityController<? extends Activity> controller = App.start(variant);
		DisplayMetrics start = new DisplayMetrics();
		// The metrics are copied here, so the later check compares against the values from before
		// the rotation.
		start.setTo(controller.get().getResources().getDisplayMetrics());

		controller.pause();
		assertEquals("GameManager OnMainPause YES", App.lastSent());
		controller.resume();
		assertEquals("GameManager onAndriodResume ", App.lastSent());

		// "+land" adds the landscape qualifier to the current ones; configurationChange then
		// delivers it to the running activity.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The Unity view is taken to be the first child of the content frame.
		View unity = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The display width must really change; otherwise equal layout sizes below would prove
		// nothing.
		assertFalse(start.widthPixels == controller.get().getResources().getDisplayMetrics().widthPixels);
		assertEquals(start.widthPixels, unity.getLayoutParams().width);
		assertEquals(start.heightPixels, unity.getLayoutParams().height);
	}
}
