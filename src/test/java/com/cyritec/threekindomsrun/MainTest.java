/*
 * Runs the Main activity under Robolectric and checks how it connects the game view, the billing
 * SDK and the game's native callbacks. ShadowMain stands in for the native methods and writes each
 * call into one static list. start() clears that list before the activity is built, so each test
 * sees only its own calls. ShadowPaidGameInterface is used only by the test that names it and
 * makes billing answer paid. Pay tests check the calls only after the main looper is idle and the
 * GL thread has run its queued work.
 */
package com.cyritec.threekindomsrun;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainTest.ShadowMain.class)
public class MainTest {
	/** Records what reaches Main's native methods, which the game's library would implement. */
	@Implements(Main.class)
	public static class ShadowMain extends ShadowActivity {
		/**
		 * Synchronized because entries may be added from the GL thread while the test thread reads
		 * them, and static, so it outlives each test until start() clears it.
		 */
		static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

		@Implementation
		protected static void returnPayResult(int code, int result) {
			calls.add("returnPayResult " + code + " " + result);
		}

		@Implementation
		protected static void StartPauseBtn() {
			calls.add("StartPauseBtn");
		}
	}

	/** Test-only: the billing SDK answers paid. */
	@Implements(GameInterface.class)
	public static class ShadowPaidGameInterface {
		@Implementation
		protected static void doBilling(Context context, boolean useSms, boolean repeated, String index,
				String cpParam, GameInterface.IPayCallback callback) {
			ShadowMain.calls.add("doBilling " + index);
			// Code 1 with the requested index; paidResultReachesTheGame expects the game to see
			// this as result 1, while the default stub's code 2 arrives as 0.
			callback.onResult(1, index, null);
		}
	}

	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start() {
		// Cleared before setup(), so a native call made while the activity is being created is
		// still counted for this test.
		ShadowMain.calls.clear();
		// setup() takes the activity through creation to resumed and visible, which builds the
		// game view via Cocos2dxActivity.
		controller = Robolectric.buildActivity(Main.class).setup();
		main = controller.get();
	}

	@After
	public void destroy() {
		controller.destroy();
	}

	private void idleAndWaitForGlThread() throws InterruptedException {
		// Runs any work already posted to the main thread first, so events it queues for the GL
		// thread are in the queue before the marker.
		shadowOf(Looper.getMainLooper()).idle();
		CountDownLatch marker = new CountDownLatch(1);
		// The marker runs after the events queued before it, so its count-down shows that those
		// have run; after five seconds the await returns false and the test fails.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(marker::countDown);
		assertTrue(marker.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void starts() {
		ViewGroup content = main.findViewById(android.R.id.content);
		// Cocos2dxGLSurfaceView.getInstance() returns the last view built, which here is the one
		// the activity created.
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		assertEquals("threekindomsrun", main.getTitle().toString());
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void payIsUnpaidByTheBillingSdk() throws InterruptedException {
		Main.Pay(3);
		idleAndWaitForGlThread();
		// The default stub calls back with code 2 and records no doBilling, so only the game's
		// result of 0 for code 3 appears.
		assertEquals(List.of("returnPayResult 3 0"), ShadowMain.calls);
	}

	@Test
	@Config(shadows = ShadowPaidGameInterface.class)
	public void paidResultReachesTheGame() throws InterruptedException {
		Main.Pay(3);
		idleAndWaitForGlThread();
		// Pay(3) reaches the SDK as billing index "004", and the paid answer comes back to the
		// game as code 3 with result 1.
		assertEquals(List.of("doBilling 004", "returnPayResult 3 1"), ShadowMain.calls);
	}

	@Test
	public void musicFollowsTheRinger() {
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The default stub's isMusicEnabled is true only for RINGER_MODE_NORMAL, so silent mode
		// turns music off.
		assertTrue(Main.isMusicPlay());
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertFalse(Main.isMusicPlay());
	}

	@Test
	public void moreShowsTheMoreGamesPage() {
		Main.More();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The dialog's context is a wrapper around the activity, so the test compares its base
		// context.
		assertSame(main, ((ContextWrapper) dialog.getContext()).getBaseContext());
	}

	@Test
	public void cancelledExitKeepsTheGame() {
		Main.FinishGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button runs onCancelExit in the stub's exit prompt; idling then lets the
		// toast show.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("取消退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void backKeyPausesTheGame() {
		// Back is consumed (true) and pauses the game once; volume up returns false and must add
		// no call.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(List.of("StartPauseBtn"), ShadowMain.calls);
	}
}
