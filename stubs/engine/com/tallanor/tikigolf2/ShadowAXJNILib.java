/*
 * Stand-in for the native game engine (libaxengine), which is not rebuilt: a Robolectric shadow of
 * AXJNILib that keeps what the app hands the engine and holds the engine's command queue.
 */
package com.tallanor.tikigolf2;

import java.util.ArrayDeque;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = AXJNILib.class, isInAndroidSdk = false)
public class ShadowAXJNILib {

	/** One queued engine command. */
	private static class Command {
		final int type;
		final String str1;
		final float float1;
		final float float2;

		Command(int type, String str1, float float1, float float2) {
			this.type = type;
			this.str1 = str1;
			this.float1 = float1;
			this.float2 = float2;
		}
	}

	private static final ArrayDeque<Command> queue = new ArrayDeque<Command>();

	public static String apkFilePath;
	public static String externalFilePath;
	public static int width;
	public static int height;
	public static int frames;
	public static String touchPhase;
	public static int touchX;
	public static int touchY;
	public static float[] accelerometer;
	public static String deviceUID;
	public static String locale;
	public static int destroyCalls;

	/** The engine's side: queues a command for the renderer. */
	public static void post(int type, String str1, float float1, float float2) {
		queue.add(new Command(type, str1, float1, float2));
	}

	/** Clears everything; Robolectric does not call it for a shadow of robolectric.properties, so each test does. */
	@Resetter
	public static void reset() {
		queue.clear();
		apkFilePath = null;
		externalFilePath = null;
		width = 0;
		height = 0;
		frames = 0;
		touchPhase = null;
		touchX = 0;
		touchY = 0;
		accelerometer = null;
		deviceUID = null;
		locale = null;
		destroyCalls = 0;
	}

	/** No native library is loaded. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void nativeInit(String apkFilePath, String externalFilePath) {
		ShadowAXJNILib.apkFilePath = apkFilePath;
		ShadowAXJNILib.externalFilePath = externalFilePath;
	}

	@Implementation
	protected static void nativeResize(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeRender() {
		frames++;
	}

	@Implementation
	protected static void nativeOnTouch(int x, int y) {
		touch("down", x, y);
	}

	@Implementation
	protected static void nativeOnTouchMove(int x, int y) {
		touch("move", x, y);
	}

	@Implementation
	protected static void nativeOnTouchRelease(int x, int y) {
		touch("release", x, y);
	}

	private static void touch(String phase, int x, int y) {
		touchPhase = phase;
		touchX = x;
		touchY = y;
	}

	@Implementation
	protected static void nativeOnAccelerometer(float x, float y, float z) {
		accelerometer = new float[] {x, y, z};
	}

	@Implementation
	protected static void nativeSetDeviceUID(String uid, String locale) {
		deviceUID = uid;
		ShadowAXJNILib.locale = locale;
	}

	/** Answers 0: the stand-in never asks the app to exit. */
	@Implementation
	protected static int nativeDestroy() {
		destroyCalls++;
		return 0;
	}

	@Implementation
	protected static int QueGetThisType() {
		return queue.isEmpty() ? 0 : queue.peek().type;
	}

	@Implementation
	protected static String QueGetThisStr1() {
		return queue.peek().str1;
	}

	@Implementation
	protected static float QueGetThisFloat1() {
		return queue.peek().float1;
	}

	@Implementation
	protected static float QueGetThisFloat2() {
		return queue.peek().float2;
	}

	@Implementation
	protected static void QueThisDone() {
		queue.poll();
	}
}
