/*
 * Shows a splash layout for three seconds, then opens KeyBoardActivity and finishes itself so Back
 * does not return to the splash.
 */
package com.valmemex.keybordstyles.photokeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import ccom.keyboardthemes.keybordstyles.photokeyboard.R;

public class Splash_Activity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slpash_activity);
		
		// Posted to the main thread's looper with a 3000 ms delay.
		new Handler().postDelayed(new Runnable() 
	     { 
			  
	       @Override
	       public void run() 
	       { 
	    	   Intent keyboardIntent = new Intent(getApplicationContext(),KeyBoardActivity.class);
			   startActivity(keyboardIntent);
			   
				// close this activity
			   finish();
	    	     
	       } 
	    }, 3000);
	}

}
