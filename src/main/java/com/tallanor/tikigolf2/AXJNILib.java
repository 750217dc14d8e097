/*
 * Declares the native engine bridge: lifecycle, resize, render and input calls pass into native
 * code, and the Que* methods let Java read one queued engine request (type, string, two floats)
 * and then mark it done.
 */
package com.tallanor.tikigolf2;

public class AXJNILib
{
    static {
        // Runs once on first use of the class, so every native method resolves before it is
        // called.
        System.loadLibrary("axengine");
    }
   
    public static native void nativeInit(String apkFilePath, String externalFilePath);
    public static native void nativeResize(int w, int h);
    public static native void nativeRender();
    public static native void nativeOnTouch(int x, int y);
    public static native void nativeOnTouchMove(int x, int y);
    public static native void nativeOnTouchRelease(int x, int y);
    public static native void nativeOnAccelerometer(float x, float y, float z);
    public static native void nativeSetDeviceUID(String uid,String locale);
    public static native int nativeDestroy(); 	
    public static native void nativePause();
    
    public static native float QueGetThisFloat1();
    public static native float QueGetThisFloat2();
    public static native String QueGetThisStr1();
    public static native int QueGetThisType();
    public static native void QueThisDone();
 }
