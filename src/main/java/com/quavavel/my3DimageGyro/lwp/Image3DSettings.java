/*
 * A full-screen preference screen for the live wallpaper, stored in the "rajawalisharedprefs"
 * file, with a gallery of six bundled images above it. Tapping a gallery image opens a confirm
 * dialog. On OK the dialog stores the image's index as "CustomImage" and clears "url", and the
 * listener registered in onCreate then raises the static prefsChanged flag. The changePic
 * preference opens AndroidSelectImage, and the three image views open a sharing page in a browser.
 * onResume closes the screen once whenever the static shouldFinish flag is set.
 */
package com.quavavel.my3DimageGyro.lwp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import rajawali.util.RajLog;

public class Image3DSettings extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener  {
	
	/**
	 * Static, so all instances share it; onResume resets it before finishing so it takes effect
	 * only once.
	 */
	static boolean shouldFinish = false;
	Image3DSettings settings;
	final String prolinkUrl = "http://wallpaper.example/prolink.txt"; 
	  
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Context context;
	Activity activity;
	int selectedImage;
	/**
	 * Static and raised by onSharedPreferenceChanged; onCreate resets it, so it records only
	 * changes made since this screen last opened.
	 */
	static boolean prefsChanged = false;

 
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, which is why this comes
		// ahead of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		settings = this;
		
		setContentView(R.layout.image_3d_settings);
		
		// Naming the file before addPreferencesFromResource makes the XML preferences read and
		// write "rajawalisharedprefs" instead of the default file.
		getPreferenceManager().setSharedPreferencesName(
				"rajawalisharedprefs");
		addPreferencesFromResource(R.xml.settings);

		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		prefsChanged = false;
		
		context = this;
		activity = this;
		
		
		// Uses the same file name as the preference manager, so commits through prefsEditor also
		// reach the listener registered above.
		prefs = this.getSharedPreferences("rajawalisharedprefs", Context.MODE_PRIVATE); 
		prefsEditor = prefs.edit();
		Image3DLiveWallpaper.settingsOpenCount++;
		// Logs the open count modulo 4, a value from 0 to 3; for example, the fifth opening logs
		// 1.
		RajLog.d("Timesback = " + Image3DLiveWallpaper.settingsOpenCount % 4);
		RajLog.d("RATED is" + prefs.getBoolean("rated", false));
		
		Gallery g = findViewById(R.id.gallery);
	    g.setAdapter(new ImageAdapter(this));
	    // Position 1 preselects the second of the six images.
	    g.setSelection(1);
	    
	    g.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	        	
	        	// Kept in a field because the OK handler runs later and reads it at that point; it
	        	// is an index into the adapter's image list, 0 to 5.
	        	selectedImage = position;
	        	
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(getString(R.string.setornot));
				
				builder.setPositiveButton(getString(R.string.mOk),
					new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {	
					    	prefsEditor.putInt("CustomImage", selectedImage);
							prefsEditor.commit(); 
							
							// Putting null for a string removes the key, so an earlier "url" value
							// no longer applies once a gallery image is chosen.
							prefsEditor.putString("url", null);
							prefsEditor.commit();
							Toast.makeText(context, 
									getString(R.string.newimageloaded) + " : " + selectedImage, Toast.LENGTH_SHORT).show();

					    }
					});
				builder.setNegativeButton(getString(R.string.mNo), new DialogInterface.OnClickListener() { 
	            	   public void onClick(DialogInterface dialog, int id) { 
	                        dialog.cancel(); 
	                   } 
				});
				AlertDialog alert = builder.create(); 
				alert.show();
			}
		});
	    
	    findPreference("changePic").setOnPreferenceClickListener(new OnPreferenceClickListener() {
	          public boolean onPreferenceClick(Preference preference) {
	        	  Intent myIntent = new Intent(Image3DSettings.this, AndroidSelectImage.class);
			      startActivity(myIntent);
	            return true;
	          }
	      });
	    
	    ImageView ivs[] = new ImageView[3]; 
	    ivs[0] = findViewById(R.id.imageView1);
	    ivs[1] = findViewById(R.id.imageView2);
	    ivs[2] = findViewById(R.id.imageView3);
	    for(int i = 0; i < ivs.length; i++){
	    	ivs[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent myWeb = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://wallpaper.example/sharing2.php?url=https://play.google.com/store/apps/details?id=com.quavavel.my3DimageGyro.lwp"));
					myWeb.addCategory(Intent.CATEGORY_LAUNCHER);
					// Naming a class aims the intent at that one browser; if it is absent,
					// startActivity throws and the catch below falls back.
					myWeb.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					try {
						startActivity(myWeb);
					} catch (ActivityNotFoundException e) {
						// That browser is not installed: any browser opens the page.
						startActivity(new Intent(Intent.ACTION_VIEW, myWeb.getData()));
					}
				}
			});
	    } 
	    
	    findViewById(R.id.getCoins2).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	    
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no change callbacks reach a destroyed
		// screen.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}
 
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Any key counts, including the two commits made by the gallery dialog.
		prefsChanged = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldFinish) {
			shouldFinish = false;
			finish();
		}
	}
	
	public final class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;	
		
	    private Context context;
	 
	    private Integer[] imageIds = { 
			R.drawable.dbz_live_wallpaper, 
			R.drawable.dragon_ball_z_img, 
			R.drawable.goku_super_saiyan,  
			R.drawable.flappy_bird , 
			R.drawable.i04, 
			R.drawable.i05 
	     };
	 
	    public ImageAdapter(Context localContext) {
	        context = localContext;
	        // Takes the resource id of the first styled attribute; if it is missing the result is
	        // 0, and setBackgroundResource(0) then leaves the view without a background.
	        TypedArray ta = obtainStyledAttributes(Attributes.Styleable.Theme);
			mGalleryItemBackground = ta.getResourceId(0, 0);
			ta.recycle();
	    }

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as both the item and its id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh ImageView on each call, sized from the current display height.
			ImageView picturesView = new ImageView(context);
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		    wm.getDefaultDisplay().getMetrics(metrics);
		    int height = metrics.heightPixels;
			
 
			picturesView.setImageResource(imageIds[position]);
			// images width and height
			picturesView.setLayoutParams(new Gallery.LayoutParams(height/4, height/4));
			// FIT_XY stretches each image to fill that square whatever its aspect ratio.
			picturesView.setScaleType(ImageView.ScaleType.FIT_XY);
		    picturesView.setBackgroundResource(mGalleryItemBackground);
			
			return picturesView;
		}
	    
	}

	
}
