package com.tallanor.tikigolf2;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.HashMap;
import java.util.List;

/**
 * GL view that forwards touch and accelerometer input to the engine and carries out sound, music
 * and browser commands from the renderer's queue.
 */
class AxCoreGLSurface extends GLSurfaceView {
	
     /**
      * Turns all sound and music handling off when set.
      */
     boolean m_disableSound;
     /**
      *this is the sound mixer we will use
      */
	 private SoundPool m_soundPool;
	 
	 /**
	  * this maps the sound resource id to the soundPool sound id
	  * for deleteing
	  */
	 private HashMap<Integer, Integer> m_soundPoolMap;
	 
	 
	 private AxCore m_axCoreRef;
	 
	 /**
	  * mediaPlayer will be independent from the SoundPool object
	  * for streaming Files which may be large and we do not wanr
	  * to force them to load in and out.
	  */
	 MediaPlayer m_mediaPlayer;

     private SensorManager myManager;
     private List<Sensor> sensors;
     private Sensor accSensor;

 	AxCoreRenderer mRenderer;
 	
 	@Override 
 	/**
 	 * This handles all touch notifications from the screen
 	 * passes up up/move/down as integers to engine
 	 */
 	public boolean onTouchEvent(final MotionEvent event) {
 		// for now we just handle single touch
 	    switch (event.getAction()) {
 	    case MotionEvent.ACTION_DOWN:
 	        AXJNILib.nativeOnTouch((int)event.getX(), (int)event.getY()); 
 	       
 	        break;
 	    case MotionEvent.ACTION_UP:
 	        AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY());
 	        break;
 	    case MotionEvent.ACTION_MOVE:
 	        AXJNILib.nativeOnTouchMove((int)event.getX(), (int)event.getY());
 	        break;
 	   
 	    case MotionEvent.ACTION_CANCEL:
 	        // same as touch up
 	       AXJNILib.nativeOnTouchRelease((int)event.getX(), (int)event.getY());
 	        break;
 	    }
 	    // Always consuming the event keeps the down, move and up sequence coming to this view.
 	    return true;
 	}
 	
 	/**
 	 * on quite we wioll tunr the Accellerometer and music off
 	 */
 	public void TurnAccellerometerOff(){
 		myManager.unregisterListener(mySensorListener);
 		
        //turn off music
        AxStopMusic();
 	}
 	
 	public AxCoreGLSurface(Context context){
 		super(context);	
 		// The context must be an AxCore; any other context throws ClassCastException here.
 		m_axCoreRef = (AxCore) context;
 		setEGLConfigChooser(true);
 		
        m_disableSound=false;
        // At most 4 sounds play at once on the music stream.
        m_soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        m_soundPoolMap = new HashMap<Integer, Integer>();
        
 		// Set the Renderer for drawing on the GLSurface 
		mRenderer = new AxCoreRenderer(context,this);
		setRenderer(mRenderer);	
		
		myManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        sensors = myManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if(sensors.size()>0){
        	accSensor = sensors.get(0);
        }
        
        // If no accelerometer exists, accSensor stays null and is still passed to
        // registerListener.
        myManager.registerListener(mySensorListener, accSensor, SensorManager.SENSOR_DELAY_GAME);
        
        
    }
 	
	private final SensorEventListener mySensorListener = new SensorEventListener(){	
		public void onSensorChanged(SensorEvent event) {
  		     float scale = 0.1f;
  		     // Readings are scaled by 0.1 and the y axis is negated, e.g. a y reading of 9.8
  		     // reaches the engine as -0.98.
  		     AXJNILib.nativeOnAccelerometer(event.values[0]*scale, event.values[1]*-scale, event.values[2]*scale);
  	    }
  	
  		public void onAccuracyChanged(Sensor sensor, int accuracy) {
  		}
	};
			
	void AxCallBrowser(String s){
		//go through activity
		 Intent intent = new Intent();
		 // The browsable category limits the VIEW intent to activities that accept links from a
		 // browser.
		 intent.setAction(Intent.ACTION_VIEW);
		 intent.addCategory(Intent.CATEGORY_BROWSABLE);
		 intent.setData(Uri.parse(s));
		 m_axCoreRef.startActivity(intent);
		
		
	}
	
	/**
	 * Returns 1 only when a loaded sound was unloaded and dropped from the map; 0 when sound is
	 * disabled, the name has no raw resource, or it was never loaded.
	 */
	public int AxRemoveSound(String _soundFile){
		int returnVal=0;
		if(m_disableSound){
			
		}else{	
			// The name is a raw resource name without extension; getIdentifier returns 0 if it
			// does not exist.
			int res_id=m_axCoreRef.getResources().getIdentifier(_soundFile, "raw", m_axCoreRef.getPackageName());
			 
			if(res_id==0){
				
			}
			else{
				if(m_soundPoolMap.get(res_id)==null){
					
				}else{
					m_soundPool.unload(m_soundPoolMap.get(res_id));
					//delete it from the mapp
					m_soundPoolMap.remove(res_id);
					returnVal=1;
				}
			}
		}
		return returnVal;
	}
	
	
	
	/**
	 * Returns the SoundPool id, or 0 on any failure; loading the same name twice loads it again
	 * and the map keeps only the newest id.
	 */
	public int AxPreloadSound(String _soundFile){
		int returnVal=0;
		if(m_disableSound){
			
		}else{			
			int res_id=m_axCoreRef.getResources().getIdentifier(_soundFile, "raw", m_axCoreRef.getPackageName());
			 
			if(res_id==0){
				Log.e("AX","AxPreloadSound failed to load resource "+_soundFile);
			}
			else{
				returnVal=m_soundPool.load(m_axCoreRef.getBaseContext(),res_id, 1);
				if(returnVal==0){
					
				}
				else{
					m_soundPoolMap.put(res_id, returnVal);	
				}
			}
		}
		return returnVal;
	}
	
	/**
	 * loops is passed to SoundPool as the loop count, so 0 plays once and -1 loops forever;
	 * priority and rate are fixed at 1.
	 */
	public void AxPlaySound(String _soundFile, int loops, float leftVolume, float rightVolume){
		if(m_disableSound){
			
		}else{
			
			int res_id=m_axCoreRef.getResources().getIdentifier(_soundFile, "raw", m_axCoreRef.getPackageName());
			 
			if(res_id==0){
				Log.e("AX","AxPlaySound failed to load "+_soundFile);
			}
			else{
				 //check if it is in the map
				 if(m_soundPoolMap.get(res_id)==null){
					 //then we need to add it to the pool; loading is asynchronous, so it plays once loaded
					 final int sound_id=AxPreloadSound(_soundFile);
					 if(sound_id==0){
						 Log.e("AX","AxPreloadSound failed to load "+_soundFile);
						 return;
					 }
					 m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
						 public void onLoadComplete(SoundPool soundPool, int sampleId, int status){
							 if(sampleId==sound_id && status==0){
								 soundPool.play(sampleId, leftVolume, rightVolume, 1, loops, 1.0f);
							 }
						 }
					 });
					 return;
				 }
					 				 
				 int ret= m_soundPool.play(m_soundPoolMap.get(res_id), leftVolume, rightVolume, 1, loops, 1.0f);
				 if(ret==0){
					 Log.e("AX","AxPlaySound failed to play "+_soundFile);
				 }
			}
		}	
	}
	
		
	
	/**
	 * This streams a sound file out of the resource folder
	 * @param musicFile
	 * @param looping
	 */
	public void AxStreamMusicFile(String musicFile, boolean looping){
		if(m_disableSound){
			
		}else{			
			int res_id=m_axCoreRef.getResources().getIdentifier(musicFile, "raw", m_axCoreRef.getPackageName());
			 
			if(res_id==0){
				Log.e("AX","AxStreamMusicFile failed to load resource "+musicFile);
			}
			else{
				  //we need to make sure there is not an alreday a soundtrack loaded
                if(m_mediaPlayer!=null){
                	if(m_mediaPlayer.isPlaying()){
                		m_mediaPlayer.stop();
                	}
                	m_mediaPlayer.release();
                	m_mediaPlayer=null;
                }
                
                // MediaPlayer.create returns null on failure, which the next line does not guard
                // against.
                m_mediaPlayer=MediaPlayer.create(m_axCoreRef, res_id);
             
                // Music starts silent; the engine raises it with the set-volume command.
                m_mediaPlayer.setVolume(0.f,0.f);
                m_mediaPlayer.setLooping(looping);
                m_mediaPlayer.start();
                
			}
			
		}
	}

	/**
	 * Sets both channels to vol; does nothing when no music player exists.
	 */
	public void SetMusicVolume(float vol)
	{
		if(!m_disableSound)
		{
			if(m_mediaPlayer != null)
			{
				m_mediaPlayer.setVolume(vol,vol);
			}
		}
	}	
	
	/**
	 * Releases the player and nulls it, so later volume changes are ignored until new music is
	 * streamed.
	 */
	public void AxStopMusic(){
		if(m_disableSound){
			
		}else{	
			
			if(m_mediaPlayer!=null){
		
				m_mediaPlayer.stop();
				m_mediaPlayer.release();
				m_mediaPlayer=null;		
		
			}
		}
	}
	
 	
}
