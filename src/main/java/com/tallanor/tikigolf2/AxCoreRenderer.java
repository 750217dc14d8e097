/*
 * Drives the native engine from the GL thread: surface creation starts it with the APK and data
 * directory paths, size changes are forwarded, and each frame handles at most one queued engine
 * request through the view's sound, music or browser helpers before rendering.
 */
package com.tallanor.tikigolf2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AxCoreRenderer implements GLSurfaceView.Renderer {
	
	
	private Context context;
	private AxCoreGLSurface axViewRef;
	
	public AxCoreRenderer(Context context,AxCoreGLSurface view)
	{
		this.context = context;
		this.axViewRef = view;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try 
		{
			// A fixed package name is looked up, and if it is not found, the GL thread fails with
			// a RuntimeException.
			ai = pm.getApplicationInfo("com.tallanor.tikigolf2", 0);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
			throw new RuntimeException( "Unable to locate assets, aborting...");
		}
		
		String apkFilePath = ai.sourceDir;
        String dataDirPath =ai.dataDir;
			
		 AXJNILib.nativeInit(apkFilePath,dataDirPath);
	}

	 public void onSurfaceChanged(GL10 gl, int w, int h) 
	 {
		AXJNILib.nativeResize(w, h);
	 }
	
	 public void onDrawFrame(GL10 gl) 
	 {
		//parse the queue here for engine
		 
		 //each is different
		 // 1 = web, 2 = preloadSound, 3=removeSound, 4=playSound, 5=stopMusic
		 //  6 = streamMusicFile, 7 = setMusicVolume, 
		int loops=0;
		
		// Types 1 to 7 pick an action; any other value goes straight to rendering without calling
		// QueThisDone.
		switch(AXJNILib.QueGetThisType()){
		
		case 1://AX_CALL_BROWSER:
			axViewRef.AxCallBrowser(AXJNILib.QueGetThisStr1());			
			AXJNILib.QueThisDone();
			break;
			
		case 2://AX_PRELOAD_SOUND:
			axViewRef.AxPreloadSound(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
			
		case 3://AX_REMOVE_SOUND:
			axViewRef.AxRemoveSound(AXJNILib.QueGetThisStr1());
			AXJNILib.QueThisDone();
			break;
		case 4://AX_PLAY_SOUND:
			// loops stays 0, so each sound plays once.
			axViewRef.AxPlaySound(AXJNILib.QueGetThisStr1(),loops,AXJNILib.QueGetThisFloat1(),AXJNILib.QueGetThisFloat2());
			AXJNILib.QueThisDone();
			break;
		case 5://AX_STOP_MUSIC:
			axViewRef.AxStopMusic();
			AXJNILib.QueThisDone();
			break;
		case 6://AX_STREAM_MUSIC_FILE:
			// Float1 carries the looping flag: 0 streams once, and any other value loops.
			if(AXJNILib.QueGetThisFloat1()==0)
				axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1(),false);
			else
				axViewRef.AxStreamMusicFile(AXJNILib.QueGetThisStr1() ,true);
			
			AXJNILib.QueThisDone();
			break;
		case 7://AX_SET_MUSIC_VOLUME:
			axViewRef.SetMusicVolume(AXJNILib.QueGetThisFloat1());
			
			AXJNILib.QueThisDone();
			break;		
		}
		
		
		 
		 
		 AXJNILib.nativeRender();
	 }
}
