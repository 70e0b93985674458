/*
 * Runs the account tests against both MainActivity variants, driving each activity through
 * App.call as Unity would and reading back the "object method arg" lines it sent to Unity. Each
 * test starts a fresh activity that already holds storage and phone-state permission, plays the
 * login or exit dialog with App.login and App.click, and checks the last message. Some tests
 * change static state by reflection: the Payment instance, the variant's QuickSDKMgr login flag
 * and the app config. The payment and re-init tests restore what they change in finally blocks.
 */
package com.galravia.tgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quicksdk.Payment;
import com.quicksdk.apiadapter.ewan.SdkAdapter;
import com.quicksdk.apiadapter.ewan.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The test name carries the variant class, so a failure shows which MainActivity broke.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> variants() {
		return App.VARIANTS;
	}

	private final Class<? extends Activity> variant;
	private Activity game;

	public AccountTest(Class<? extends Activity> variant) {
		this.variant = variant;
	}

	@Before
	public void startGame() {
		// App.start grants both permissions and runs AfterAllowCreate, so every test begins past
		// the permission gate.
		game = App.start(variant).get();
	}

	@Test
	public void aLoginFromTheDialogReachesUnity() {
		App.login(game, "alice");

		// The login message body is three fields joined by #_&_#: a non-empty first field, the
		// platform UID and the typed account. For example, "x#_&_#<uid>#_&_#alice" splits into
		// three parts.
		String[] parts = App.lastSent().substring("GameManager OnLoginCompleted ".length()).split("#_&_#");
		assertTrue(App.lastSent().startsWith("GameManager OnLoginCompleted "));
		assertEquals(3, parts.length);
		assertFalse(parts[0].isEmpty());
		assertEquals(UserAdapter.getInstance().getUserInfo(game).getUID(), parts[1]);
		assertEquals("alice", parts[2]);
		// The method is called through reflection, which returns a boxed Boolean, so it is
		// compared with true.
		assertEquals(true, App.call(game, "isLogin"));
	}

	@Test
	public void aCancelledOrEmptyLoginReachesUnity() {
		App.call(game, "onLogin");
		// Cancelling the dialog and submitting an empty account are told apart. Unity gets CANCEL
		// for the first and NO for the second.
		App.click("Cancel");
		assertEquals("GameManager OnLoginCompleted CANCEL", App.lastSent());

		App.login(game, "");
		assertEquals("GameManager OnLoginCompleted NO", App.lastSent());
	}

	@Test
	public void afterALogoutRealNameAsksForALogin() {
		App.login(game, "alice");
		App.call(game, "onLogout");
		assertEquals("GameManager OnLogoutCompleted YES", App.lastSent());
		assertEquals(false, App.call(game, "isLogin"));

		App.call(game, "CallRealName");
		// With no user logged in, CallRealName opens the login dialog instead of answering Unity.
		// A view labelled Login on the top dialog shows this.
		assertNotNull(App.find(App.top().getWindow().getDecorView(), "Login", TextView.class));
	}

	@Test
	public void anotherAccountOnThePlatformSwitchesTheGameToIt() {
		App.login(game, "carol");
		// A second account logging in while one is active makes the activity send a logout before
		// the new login. The last two messages are therefore the logout and dave's login.
		App.login(game, "dave");

		List<String> sent = App.sent();
		assertEquals("GameManager OnLogoutCompleted YES", sent.get(sent.size() - 2));
		assertTrue(App.lastSent().endsWith("#_&_#dave"));
		assertEquals("dave", UserAdapter.getInstance().getUserInfo(game).getUserName());
	}

	@Test
	public void roleReportsGoToThePlatformAsCreateFirstAndLater() {
		App.login(game, "alice");
		// The first call passes ten arguments and the next two pass nine. The platform logs them
		// as type 2, then 1, then 3, and the levels 15, 16 and 17 tell the three lines apart.
		App.call(game, "setGameRoleInfo", "1", "s1", "hero", "r1", "10", "2", "15", "guild", "2026", "AAA");
		App.call(game, "setGameRoleInfo", "1", "s1", "hero", "r1", "10", "2", "16", "guild", "no");
		App.call(game, "setGameRoleInfo", "1", "s1", "hero", "r1", "10", "2", "17", "guild", "no");

		List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("EWan");
		int n = reports.size();
		assertEquals("collectData type=2 role=r1 level=15 name=hero server=1/s1", reports.get(n - 3).msg);
		assertEquals("collectData type=1 role=r1 level=16 name=hero server=1/s1", reports.get(n - 2).msg);
		assertEquals("collectData type=3 role=r1 level=17 name=hero server=1/s1", reports.get(n - 1).msg);
	}

	@Test
	public void payAnswersUnpaidAndPaidOnlyWhenTheStorePays() throws Exception {
		// The count 1 is passed as an Integer. App.call matches only on name and argument count,
		// so the call needs exactly eighteen values.
		Object[] order = { "1", "s1", "hero", "r1", "10", "2", "15", "guild", "p1", "gem", "gems", "o1", "6.00", 1,
				"6.00", "cb", "ex", "pc" };
		App.call(game, "onPay", order);
		// With the default Payment, Unity is told the order is unpaid because there is no billing
		// service.
		assertEquals("GameManager OnBujiResult unpaid: no billing service", App.lastSent());

		// Payment's private static instance is swapped for one whose charge succeeds. The old
		// object goes back in finally, so anything after this test sees the default again.
		Field instance = Payment.class.getDeclaredField("instance");
		instance.setAccessible(true);
		Object billing = instance.get(null);
		instance.set(null, new Payment() {
			@Override
			protected boolean charge(Activity activity, OrderInfo o, GameRoleInfo role) {
				return true;
			}
		});
		try {
			App.call(game, "onPay", order);
			assertEquals("GameManager OnBujiResult YES", App.lastSent());
		} finally {
			instance.set(null, billing);
		}
	}

	@Test
	public void exitCancelledReachesUnityAndExitFinishes() {
		// onExit takes the prompt's labels and texts. Cancel sends NO and leaves the activity
		// running; Exit finishes it.
		App.call(game, "onExit", "ok", "cancel", "title", "msg");
		App.click("Cancel");
		assertEquals("GameManager OnExitResult NO", App.lastSent());
		assertFalse(game.isFinishing());

		App.call(game, "onExit", "ok", "cancel", "title", "msg");
		App.click("Exit");
		assertTrue(game.isFinishing());
	}

	@Test
	public void realNameAnswersForAUserAndFailsWithout() throws Exception {
		App.login(game, "alice");
		// Counted so the test can check that exactly one message, with an empty argument, follows.
		int before = App.sent().size();
		App.call(game, "CallRealName");
		assertEquals(before + 1, App.sent().size());
		assertEquals("GameManager CallRealName ", App.lastSent());

		// Logging out on the adapter alone is not enough, because the variant's QuickSDKMgr keeps
		// its own LoginNotifierInfo. That field is zeroed by reflection, so CallRealName sees no
		// login and shows the failure toast.
		UserAdapter.getInstance().logoutSuccessed();
		Class<?> mgr = Class.forName(variant.getPackage().getName() + ".QuickSDKMgr");
		mgr.getField("LoginNotifierInfo").setInt(mgr.getMethod("Instance").invoke(null), 0);
		App.call(game, "CallRealName");
		assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onChannel9RealNameTellsUnityAtOnceToo() throws Exception {
		// With channel_type 9 in the config, CallRealName sends two messages instead of one.
		App.config("channel_type", "9");
		App.login(game, "alice");
		int before = App.sent().size();
		App.call(game, "CallRealName");
		assertEquals(before + 2, App.sent().size());
	}

	@Test
	public void channelFunctionsFollowTheChannel() {
		// The default config gives channel type 1, where function 105 is supported and 7 is not.
		// callFunction(7) still answers YES and only logs the refusal under the QuickSDK tag.
		assertEquals(1, App.call(game, "getChannelType"));
		assertEquals(true, App.call(game, "isFunctionSupported", 105));
		assertEquals(false, App.call(game, "isFunctionSupported", 7));
		assertEquals("YES", App.call(game, "callFunction", 7));
		assertTrue(ShadowLog.getLogsForTag("QuickSDK").stream().anyMatch(l -> l.msg.equals("function 7 is not supported")));
	}

	@Test
	public void customerServiceGetsThePlayersDetails() {
		App.call(game, "showCustomerService", "u1", "alice", "99", "r1", "hero", "guild", "s1", "v3");
		String details = ((TextView) App.top().findViewById(android.R.id.message)).getText().toString();
		// The dialog text must hold the uid, the role name with its id in brackets, and the vip
		// value. The text doubles as the failure message, so a failure shows it.
		assertTrue(details, details.contains("uid: u1") && details.contains("role: hero (r1)") && details.contains("vip: v3"));
	}

	@Test
	public void reInitFollowsTheGivenCredentialsAndGameObject() {
		// initSDK accepts an empty code and key. reInitSDK rejects them and sends the reason to
		// the game object named in the last initSDK call.
		App.call(game, "initSDK", "", "", "GameManager");
		App.call(game, "reInitSDK");
		assertEquals("GameManager OnInitializeCompleted product code or key is empty", App.lastSent());

		App.call(game, "initSDK", "code", "key", "Other");
		try {
			App.call(game, "reInitSDK");
			assertEquals("Other OnInitializeCompleted YES", App.lastSent());
		} finally {
			// Puts the usual credentials and target back even when the assertion fails.
			App.call(game, "initSDK", "code", "key", "GameManager");
		}
	}

	@Test
	public void theAdapterFindsResourcesByDottedName() {
		// getResId takes the dotted R name as text and must resolve it to the same id the compiled
		// R class holds.
		assertEquals(R.string.exit_cancel, SdkAdapter.getInstance().getResId(game, "R.string.exit_cancel"));
	}
}
