/*
 * A full-screen splash screen that shows a spinner and a hidden continue button, then immediately
 * hands over to Image3DActivity at the end of onCreate.
 */
package com.quavavel.my3DimageGyro.lwp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

public class Image3DSplash extends Activity {

	private int secondsLeft = 30;
	Button continueButton;
	ProgressBar spinner;
	private CountDownTimer timer;
	private static String plusSuffix = "plus";
	static SharedPreferences prefs;
	
	/**
	 * Finishing after the start removes the splash from the back stack, so Back from the main
	 * screen does not return here.
	 */
	public final void openMainActivity() {
		 Intent myIntent = new Intent(getApplicationContext(), Image3DActivity.class); 
         startActivity(myIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Cancels a running timer, if one exists, so its ticks stop once the screen closes.
		if (timer != null) {
			timer.cancel();
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, because window features cannot be added after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.splash);
		// Static, so every instance shares the same "prefs" reference.
		prefs = this.getSharedPreferences(
				"prefs", Context.MODE_PRIVATE);
		spinner = findViewById(R.id.ruedita);  
        spinner.setVisibility(View.VISIBLE);
        
        continueButton = findViewById(R.id.button1);
    	continueButton.setVisibility(View.INVISIBLE);
    	continueButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openMainActivity();
			}
		}); 
    	
    	openMainActivity();
	}
}
