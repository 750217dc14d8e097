/*
 * Drives the AxCore activity under Robolectric by playing both the GL thread and the engine: the
 * renderer's callbacks are called by hand, and engine commands are posted to ShadowAXJNILib's
 * queue and carried out by the next drawn frame. Each test builds a fresh activity with start().
 * It then reads what reached the engine from ShadowAXJNILib's static fields and what the app did
 * from Robolectric's shadows. Those fields outlive a test, so setUp clears them before each one.
 */
package com.tallanor.tikigolf2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AxCoreTest {

	private ActivityController<AxCore> controller;
	private AxCore activity;
	private AxCoreGLSurface view;

	@Before
	public void setUp() {
		// Without this, queued commands and recorded values from an earlier test would leak into
		// this one.
		ShadowAXJNILib.reset();
		// Gives every media source a 1000 ms duration and no preparation delay, so the music
		// commands can prepare and start a player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void start() {
		controller = Robolectric.buildActivity(AxCore.class).setup();
		activity = controller.get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view's first child is a layout whose first child is the GL surface; a change
		// to that layout breaks this cast.
		view = (AxCoreGLSurface) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** The engine's side queues a command; the GL thread's next frame carries it out. */
	private void command(int type, String str1, float float1, float float2) {
		ShadowAXJNILib.post(type, str1, float1, float2);
		// The frame runs on the test thread, so the command's effect can be checked as soon as
		// this returns.
		view.mRenderer.onDrawFrame(null);
	}

	/**
	 * Installs a Wi-Fi connection reporting this MAC; passing null makes the app fall back to
	 * other device ids.
	 */
	private void setMac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress(mac);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	@Test
	public void startHandsTheEngineTheDeviceIdAndCountryAndHoldsTheWakeLock() {
		setMac("00:11:22:33:44:55");
		start();
		assertEquals("Android_00:11:22:33:44:55", ShadowAXJNILib.deviceUID);
		assertEquals(Locale.getDefault().getCountry(), ShadowAXJNILib.locale);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Sound commands name raw resources as text, so this checks that the name "bounce"
		// resolves to R.raw.bounce.
		assertEquals(R.raw.bounce, activity.getResources().getIdentifier("bounce", "raw", activity.getPackageName()));
	}

	@Test
	public void startFallsBackToAndroidIdThenToNull() {
		setMac(null);
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// With no MAC, the id comes from ANDROID_ID, giving "Android_a1b2".
		start();
		assertEquals("Android_a1b2", ShadowAXJNILib.deviceUID);

		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// A second activity is built in the same test; with neither id present, the engine
		// receives the text "null" with no "Android_" prefix.
		start();
		assertEquals("null", ShadowAXJNILib.deviceUID);
	}

	@Test
	public void refusedLicenceShowsDialogWhoseButtonsBuyOrExit() {
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Application Not Licensed", shadowOf(dialog).getTitle());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted before the started activity is checked.
		shadowOf(activity.getMainLooper()).idle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.tallanor.tikigolf2", market.getDataString());
		assertFalse(activity.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void surfaceInitsAndResizesTheEngineAndEachFrameRendersOnce() {
		start();
		// No GL context exists, so null GL arguments are passed; init receives the APK path and
		// the data directory.
		view.mRenderer.onSurfaceCreated(null, null);
		assertEquals(activity.getApplicationInfo().sourceDir, ShadowAXJNILib.apkFilePath);
		assertEquals(activity.getApplicationInfo().dataDir, ShadowAXJNILib.externalFilePath);
		view.mRenderer.onSurfaceChanged(null, 480, 320);
		assertEquals(480, ShadowAXJNILib.width);
		assertEquals(320, ShadowAXJNILib.height);

		view.mRenderer.onDrawFrame(null);
		assertEquals(1, ShadowAXJNILib.frames);
		// A volume command with no music playing still renders exactly one frame, taking the count
		// from 1 to 2.
		command(7, null, 0.5f, 0);
		assertEquals(2, ShadowAXJNILib.frames);
	}

	private void touch(int action, String phase, int x, int y) {
		// The event has down and event time 0 and no meta state; only the action and position
		// matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		assertEquals(phase, ShadowAXJNILib.touchPhase);
		assertEquals(x, ShadowAXJNILib.touchX);
		assertEquals(y, ShadowAXJNILib.touchY);
	}

	@Test
	public void touchesReachTheEngine() {
		start();
		touch(MotionEvent.ACTION_DOWN, "down", 10, 20);
		touch(MotionEvent.ACTION_MOVE, "move", 30, 40);
		touch(MotionEvent.ACTION_UP, "release", 50, 60);
		touch(MotionEvent.ACTION_DOWN, "down", 1, 2);
		// A cancel is reported to the engine as a release, just like an up.
		touch(MotionEvent.ACTION_CANCEL, "release", 70, 80);
	}

	@Test
	public void tiltReachesTheEngineScaledWithYNegatedUntilPause() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {1f, 9.8f, -2f}).build());
		// Each axis is scaled by 0.1 and y is negated: {1, 9.8, -2} becomes {0.1, -0.98, -0.2}.
		assertEquals(0.1f, ShadowAXJNILib.accelerometer[0], 1e-6f);
		assertEquals(-0.98f, ShadowAXJNILib.accelerometer[1], 1e-6f);
		assertEquals(-0.2f, ShadowAXJNILib.accelerometer[2], 1e-6f);

		controller.pause();
		// Cleared so that an event still reaching the engine after pause would show as a non-null
		// array.
		ShadowAXJNILib.accelerometer = null;
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {1f, 1f, 1f}).build());
		assertNull(ShadowAXJNILib.accelerometer);
	}

	@Test
	public void soundsArePreloadedPlayedAndRemovedByName() {
		start();
		// The pool is a private field, so it is read by reflection.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(view, "m_soundPool"));
		command(2, "bounce", 0, 0);
		command(4, "bounce", 0.25f, 0.75f);
		ShadowSoundPool.Playback played = pool.getResourcePlaybacks(R.raw.bounce).get(0);
		assertEquals(0.25f, played.leftVolume, 0f);
		assertEquals(0.75f, played.rightVolume, 0f);
		command(3, "bounce", 0, 0);
		// Command 3 has already removed "bounce", so removing it again returns 0.
		assertEquals(0, view.AxRemoveSound("bounce"));

		command(4, "cheer", 1f, 1f);
		// "cheer" was never preloaded; playing it waits for the load, and it plays once the load
		// is reported.
		pool.notifyResourceLoaded(R.raw.cheer, true);
		assertTrue(pool.wasResourcePlayed(R.raw.cheer));
		// A sound loaded by a play command stays held, so removing it returns 1.
		assertEquals(1, view.AxRemoveSound("cheer"));

		assertEquals(0, view.AxPreloadSound("nosuchsound"));
		view.AxPlaySound("nosuchsound", 0, 1f, 1f);
		// An unknown name plays nothing, so the total stays at one bounce and one cheer.
		assertEquals(2, pool.getResourcePlaybacks(R.raw.bounce).size() + pool.getResourcePlaybacks(R.raw.cheer).size());
	}

	@Test
	public void musicStreamsSilentlyTakesItsVolumeAndStops() {
		start();
		// A float1 of 1 makes the track loop; the player starts at volume 0 until a volume command
		// arrives.
		command(6, "music0", 1f, 0);
		MediaPlayer player = view.m_mediaPlayer;
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0f, shadowOf(player).getRightVolume(), 0f);
		// Command 7 sets both channels to float1.
		command(7, null, 0.5f, 0);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(0.5f, shadowOf(player).getRightVolume(), 0f);

		// A new track releases the old player, and a float1 of 0 makes the new one play once.
		command(6, "music1", 0f, 0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertFalse(view.m_mediaPlayer.isLooping());
		player = view.m_mediaPlayer;
		// Command 5 stops and releases the player and leaves the field null.
		command(5, null, 0, 0);
		assertNull(view.m_mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// A volume command with no player does not create one.
		command(7, null, 1f, 0);
		assertNull(view.m_mediaPlayer);
	}

	@Test
	public void browserCommandOpensTheLink() {
		start();
		// Command 1 opens str1 as a browsable VIEW intent.
		command(1, "http://localhost/scores", 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://localhost/scores", intent.getDataString());
	}

	@Test
	public void oneCommandAFrameAndPauseReleasesTheWakeLockAndStopsMusic() {
		start();
		ShadowAXJNILib.post(6, "music0", 0f, 0);
		ShadowAXJNILib.post(1, "http://localhost/", 0, 0);
		// Two commands are queued but one frame runs only the first, so the browser command still
		// heads the queue and no activity has started.
		view.mRenderer.onDrawFrame(null);
		assertEquals(1, AXJNILib.QueGetThisType());
		assertNull(shadowOf(activity).getNextStartedActivity());
		MediaPlayer player = view.m_mediaPlayer;

		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		long pauseStart = System.nanoTime();
		controller.pause();
		// Checks that pause returns within two seconds.
		assertTrue(System.nanoTime() - pauseStart < 2000000000L);
		assertFalse(wakeLock.isHeld());
		assertNull(view.m_mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// Pausing calls nativeDestroy once, as well as releasing the wake lock and the music.
		assertEquals(1, ShadowAXJNILib.destroyCalls);
		// Brings the activity through to destroy so it does not stay paused.
		controller.resume().destroy();
	}
}
