package com.tallanor.tikigolf2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

import java.util.Locale;

/**
 * Hosts the GL view, holds a full wake lock while running, passes a device id and country code to
 * the engine, and optionally runs a license check.
 */
public class AxCore extends Activity {
	String deviceUID=null;
	
	//toggle if the licensing services get turned on
	boolean UseAdvertisment=false;
	boolean UseLicensingService=true;

	public Intent m_intent;
	
	private PowerManager.WakeLock gWakeLock;
	
	private AxCoreGLSurface mGLView;
	
	float cs_height;
	float cs_width;

	private String android_id;
    private LicenseCheckerCallback mLicenseCheckerCallback;
    private LicenseChecker mChecker;
    // NEED TO REGENERATE THIS FOR DIFFERENT DEVELOPER/VERSION
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, // Generate your own 20 random bytes, and put them here.
			0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0};
		private AESObfuscator mObsfuscator;
		/**
		 * License results may arrive after the activity has begun finishing, so each branch
		 * returns early in that case rather than touch the UI.
		 */
		private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		    
		    public void allow() {
		    	
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        else
		            Log.w("LicenseChecker", "Allow");
		    }
		
		    public void dontAllow() {
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        else
		            Log.w("LicenseChecker", "Don't Allow");
		        // Should not allow access: show a dialog that takes the user to Market.
		        showDialog(0);
		    }
		
		    public void applicationError(ApplicationErrorCode errorCode) {
		        if (isFinishing()) {
		            // Don't update UI if Activity is finishing.
		            return;
		        }
		        // This is a polite way of saying the developer made a mistake
		        // while setting up or calling the license checker library.
		        // Please examine the error code and fix the error.
		        String result = "Error: " + errorCode.name();
		        toast(result);
		    }
		}
    
		
		
		@Override
		protected Dialog onCreateDialog(int id) {
		    // We have only one dialog.
		    return new AlertDialog.Builder(this)
		            .setTitle("Application Not Licensed")
		            .setCancelable(false)
		            .setMessage("This application is not licensed. Please purchase it from Android Market")
		            .setPositiveButton("Buy App", new DialogInterface.OnClickListener() {
		                
		                public void onClick(DialogInterface dialog, int which) {
		                    final String marketScheme = "market://details?id=";
		                    final String app = getPackageName();
		                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		                    marketIntent.setData(Uri.parse(marketScheme + app));
		                    startActivity(marketIntent);
		                }
		            })
		            .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
		                
		                public void onClick(DialogInterface dialog, int which) {
		                	// Exit only finishes the activity; onPause and onDestroy still run.
		                	finish();
		                }
		            }).create();
		}
		
		
		public String query(){
    	    return "query";   	    
    	}
	public String keywords() {
	    return "demo,mobclix";
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.i("AX", "OnCreate() 1.0.4.0");
        
        mGLView = new AxCoreGLSurface(this);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on briefly after release; the lock is released in
        // onPause only if still held.
        gWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Tag");
        gWakeLock.acquire();
        /**
         * below code is to retrieve the wifi MAC (device unique identifier),
         * falling back to the ANDROID_ID
         */
        WifiManager wm = (WifiManager) getBaseContext().getSystemService(Context.WIFI_SERVICE);
        // The literal string "null" is sent when neither a MAC address nor an ANDROID_ID is
        // available, so the engine never gets a Java null.
        deviceUID="null";
		// getConnectionInfo is called twice; the prefix "Android_" is added in both branches, e.g.
		// "Android_" plus the MAC text.
		if (wm!=null && (wm.getConnectionInfo().getMacAddress() != null)) {
			deviceUID = "Android_" + wm.getConnectionInfo().getMacAddress();
		}
		else if (Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID) 
				!= null){
			String unique_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);   
			deviceUID = "Android_" + unique_id;
		}
		
		
		final RelativeLayout demo_rl = new RelativeLayout(this);          //Create the layout   
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
		     RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		
		DisplayMetrics dm = new DisplayMetrics();         				
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		// Screen size is stored as floats; the engine gets its size from nativeResize, not from
		// these fields.
		cs_height=dm.heightPixels;
		cs_width=dm.widthPixels;
		
        demo_rl.addView(mGLView, lp); 

        setContentView(demo_rl);     			
			
        //for now just use the Country Code 
        Locale locale = Locale.getDefault();
		String CC=locale.getCountry();
		// Must run after the GL view exists but can run before nativeInit, which happens later on
		// the GL thread in onSurfaceCreated.
		AXJNILib.nativeSetDeviceUID(deviceUID,CC);
	    
        // When UseLicensingService is false, mChecker stays null, and onDestroy calls
        // mChecker.onDestroy unconditionally.
        if(UseLicensingService){
        	//obfuscator
			android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			mObsfuscator = new AESObfuscator(SALT, getPackageName(), android_id);
		
			ServerManagedPolicy serverPolicy = new ServerManagedPolicy(this, mObsfuscator);
		    
		    // set the method and instantiate the new LicenseChecker object
		    mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		    mChecker = new LicenseChecker(
		        this, serverPolicy,
		        
		        BASE64_PUBLIC_KEY);
		    mChecker.checkAccess(mLicenseCheckerCallback);
        }
        
    }
    

    
   
    @Override 
    protected void onPause()
    {
        super.onPause();
        // The GL view pauses first, stopping rendering and command-queue processing before the
        // native side is told to clean up.
        mGLView.onPause();
        
        Log.e("AX", "OnPause");
        
        if(gWakeLock.isHeld()){
        	 Log.e("AX", "wakelock released 1");
        	gWakeLock.release();
        }
        // Unregisters the sensor listener and stops music; onResume does not re-register the
        // listener.
        mGLView.TurnAccellerometerOff();
        
        //memory cleanup
        if(AXJNILib.nativeDestroy()==1){
            Log.e("AX", "cleanup exit 0");
        	System.exit(0);
        }
        
    }
   
    @Override 
    protected void onResume()
    {
        super.onResume();
        // Resumes GL rendering only; sensor listening and music are not restarted here.
        mGLView.onResume();
        
    }
    
    /**
     * Helper to display a short toast.
     */
    public void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }
	
	@Override
	protected void onDestroy() {
	   super.onDestroy();
	   mChecker.onDestroy();
	}
	

}
