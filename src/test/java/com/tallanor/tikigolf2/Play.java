/*
 * Runs one short session against AxCore and prints what happened instead of asserting it. An
 * accelerometer is registered before the activity is built. Five engine commands are queued before
 * any frame runs, and the six frames that follow take them one per frame. Touch, tilt and the full
 * pause, stop and destroy come next. The last line gathers everything ShadowAXJNILib recorded.
 */
package com.tallanor.tikigolf2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: `mvn -q test -Dtest=Play`. Plays the host's part around AxCore under Robolectric: the
 * GL thread's (surface and frames) and the engine's (queued commands), then prints what the engine
 * stand-in received and what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() {
		// Sends Robolectric's log output to the console next to the printed lines.
		ShadowLog.stream = System.out;
		// Lets the music command prepare a player with a 1000 ms duration and no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Added before setup so the activity finds the sensor when it registers for tilt.
		shadowOf(sensors).addSensor(accelerometer);

		ActivityController<AxCore> controller = Robolectric.buildActivity(AxCore.class).setup();
		AxCore activity = controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		AxCoreGLSurface view = (AxCoreGLSurface) layout.getChildAt(0);
		// The licence check at start shows a dialog; only its title is printed.
		System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onSurfaceChanged(null, 800, 480);
		ShadowAXJNILib.post(2, "golfswish", 0, 0);
		ShadowAXJNILib.post(4, "golfswish", 0.8f, 0.6f);
		ShadowAXJNILib.post(6, "music0", 1f, 0);
		ShadowAXJNILib.post(7, null, 0.7f, 0);
		ShadowAXJNILib.post(1, "http://localhost/tikigolf", 0, 0);
		// Each frame carries out one command, so five commands need five frames; the sixth finds
		// the queue empty and only renders, giving a count of 6.
		for (int frame = 0; frame < 6; frame++) {
			view.mRenderer.onDrawFrame(null);
		}
		// The pool is private and is read by reflection.
		SoundPool pool = ReflectionHelpers.getField(view, "m_soundPool");
		System.out.println("sound played: " + shadowOf(pool).getResourcePlaybacks(R.raw.golfswish));
		System.out.println("music: playing " + view.m_mediaPlayer.isPlaying() + ", looping " + view.m_mediaPlayer.isLooping()
				+ ", volume " + shadowOf(view.m_mediaPlayer).getLeftVolume());
		System.out.println("activity started: " + shadowOf(activity).getNextStartedActivity());

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 220, 0));
		// The engine keeps only the last touch, so the summary shows a release at 160,230.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 230, 0));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] {0.5f, 9.8f, 1.2f}).build());

		// Pausing stops the music, so the summary prints a null player after it.
		controller.pause().stop().destroy();
		System.out.println("engine: init " + ShadowAXJNILib.apkFilePath + ", " + ShadowAXJNILib.externalFilePath
				+ "; size " + ShadowAXJNILib.width + "x" + ShadowAXJNILib.height
				+ "; frames " + ShadowAXJNILib.frames
				+ "; touch " + ShadowAXJNILib.touchPhase + " " + ShadowAXJNILib.touchX + "," + ShadowAXJNILib.touchY
				+ "; accelerometer " + Arrays.toString(ShadowAXJNILib.accelerometer)
				+ "; device " + ShadowAXJNILib.deviceUID + " " + ShadowAXJNILib.locale
				+ "; destroyed " + ShadowAXJNILib.destroyCalls
				+ "; music after pause " + view.m_mediaPlayer);
	}
}
