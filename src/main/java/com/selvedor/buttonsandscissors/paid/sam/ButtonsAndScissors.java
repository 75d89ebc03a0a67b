/*
 * Runs the game's activity on top of the Cocos2d-x base activity and forwards its lifecycle to
 * MclCocosAndroid. The native library is loaded once, when the class initialises. Every callback
 * checks libLoaded, so without the library nothing native is touched, and onStart shows a dialog
 * that finishes the activity instead.
 */
package com.selvedor.buttonsandscissors.paid.sam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.MclCocosAndroid;
import org.cocos2dx.lib.Cocos2dxActivity;

public class ButtonsAndScissors extends Cocos2dxActivity {

	/**
	 * Stays false when loadLibrary throws UnsatisfiedLinkError; the error is swallowed so the
	 * class itself still loads.
	 */
	private static boolean libLoaded = false;
	static {	
    	try {
    		System.loadLibrary("game");
    		libLoaded = true;
    	} catch(UnsatisfiedLinkError err) {
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Registers the activity before super.onCreate, so the helper holds it, and can build its
    	// ads, before the base class setup runs.
    	if (libLoaded) MclCocosAndroid.setContext(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
    	// Passing null stops and drops the ad views tied to this activity.
    	if (libLoaded) MclCocosAndroid.setContext(null);
        super.onDestroy();
    }
    
    @Override
	protected void onStart() {
    	super.onStart();
    	if (libLoaded) MclCocosAndroid.onStart();
    	else {
            // Both the Close button and cancelling with Back finish the activity, so the user
            // cannot stay in a game without its native code.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Unable to load native library, the package file may be corrupted.\n\nPlease try to uninstall and reinstall this application.");
            builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				ButtonsAndScissors.this.finish();
    			}
    		});
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
    				ButtonsAndScissors.this.finish();
				}
			});
            builder.create();
            builder.show();
        }
    }
    
    @Override
	protected void onStop() {
    	super.onStop();
    	if (libLoaded) MclCocosAndroid.onStop();
    }
    
    @Override
	protected void onRestart() {
    	super.onRestart();
    	if (libLoaded) MclCocosAndroid.onRestart();
    }
    
    @Override
	protected void onPause() {
    	super.onPause();
    	if (libLoaded) MclCocosAndroid.onPause();
    }
    
    @Override
	protected void onResume() {
    	super.onResume();
    	if (libLoaded) MclCocosAndroid.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// When the library is missing, even the base handler is skipped.
    	if (libLoaded) {
    		super.onActivityResult(requestCode, resultCode, data);
    		MclCocosAndroid.onActivityResult(requestCode, resultCode, data);
    	}
    }
}
