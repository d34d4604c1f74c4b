/*
 * Runs a live wallpaper that moves a textured 3D background and an overlay plane according to
 * accelerometer tilt. onCreateEngine stores preferences and context in static fields, creates a
 * device id once, builds the renderer and registers for accelerometer events. onSensorChanged
 * writes each reading into the renderer's tilt vector. onSurfaceCreated reads the image, frame
 * rate, axis inversion, effect mode and easing from preferences, and onDrawFrame uses tilt to
 * position or rotate the objects on every frame. The static prefs must be set before the renderer
 * is constructed, because its constructor reads the frame rate from them.
 */
package com.quavavel.my3DimageGyro.lwp;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.BaseObject3D;
import rajawali.materials.SimpleMaterial;
import rajawali.materials.TextureInfo;
import rajawali.math.Number3D;
import rajawali.parser.ObjParser;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;
import rajawali.util.RajLog;
import rajawali.wallpaper.Wallpaper;

public class Image3DLiveWallpaper extends Wallpaper implements SensorEventListener
{
	private Image3DRenderer mRenderer;
	/**
	 * Running low-pass average of each accelerometer axis; it starts at zero, so the first
	 * readings give large deviations.
	 */
	private float[] mAccelSmoothed;
	/**
	 * Weight kept by the old average on each sample; 0.90 moves it 10% toward the new reading.
	 */
	private final float smoothing = 0.90f;
	/**
	 * Multiplies the smoothed value before it is subtracted from the raw reading.
	 */
	private final int sensitivity=5;	
	static SharedPreferences prefs;	
	static SharedPreferences.Editor prefsEditor;
	static Context appContext;
	private SensorManager sensorManager;
	Bitmap wallpaperBitmap;
	static int settingsOpenCount;
	static long deviceId;
	static boolean textureLoaded=false;
	WallpaperService.Engine engine;
	boolean previewActive;
	
	float tiltX=0;
	float tiltY=0;
	float baseY=205;
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before onCreateEngine registered the
		// listener.
		if(sensorManager!=null) sensorManager.unregisterListener(this);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@SuppressLint("ServiceCast")
	@Override
	public WallpaperService.Engine onCreateEngine()
	{
		
		appContext=getBaseContext();
		
		prefs = getSharedPreferences("rajawalisharedprefs",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		
		// A stored 0 means no id yet; a random non-negative long is created once and persisted.
		deviceId = prefs.getLong("devID", 0);
		if(deviceId==0)
		{
			deviceId=Math.abs(new Random().nextLong());
			prefsEditor.putLong("devID", deviceId);
			prefsEditor.commit();
		}
		RajLog.d("DEVICE ID = "+deviceId);
		
		boolean conversionNeeded=prefs.getBoolean("conv", false);
		
		mRenderer = new Image3DRenderer(this);

		mAccelSmoothed = new float[3];
		
		sensorManager =  (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// SENSOR_DELAY_FASTEST delivers readings at the highest rate the device allows, each one
		// going to onSensorChanged.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
		
		WallpaperManager wp = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
		WallpaperInfo wi = wp.getWallpaperInfo();
		// previewActive is true when the wallpaper already set on the device is this same service
		// class.
		ComponentName ourComp = new ComponentName(this, getClass());
		if(wi !=null && wi.getComponent().equals(ourComp))
			previewActive=true;
		else
			previewActive=false;
		
		RajLog.d("******* Conversion is "+conversionNeeded+" *********");
		
		
		engine = new Wallpaper.WallpaperEngine(getSharedPreferences("rajawalisharedprefs",Context.MODE_PRIVATE) ,
				getBaseContext(),mRenderer,false);
		return engine;
		
	}
	
	
	public void onSensorChanged(SensorEvent event)
	{
				
		if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// low-pass filter each axis, then use the deviation from it as tilt
			mAccelSmoothed[0] = mAccelSmoothed[0] * smoothing + event.values[0] * (1.0f - smoothing);
			mAccelSmoothed[1] = mAccelSmoothed[1] * smoothing + event.values[1] * (1.0f - smoothing);
			mAccelSmoothed[2] = mAccelSmoothed[2] * smoothing + event.values[2] * (1.0f - smoothing);
			// Example: from a zero average a steady reading of 10 gives an average of 1.0 after
			// one sample and a tilt component of 10 - 1.0 * 5 = 5.
			mRenderer.tilt.setAll(
							event.values[0] - mAccelSmoothed[0] * sensitivity,
							event.values[1] - mAccelSmoothed[1] * sensitivity,
							event.values[2] - mAccelSmoothed[2] * sensitivity);
			
		}
		
	}
	
	/**
	 * Builds the scene once in initScene, loads textures and settings each time a surface is
	 * created, and moves the objects every frame from tilt, which onSensorChanged keeps writing.
	 */
	final class Image3DRenderer extends RajawaliRenderer
	{
		TextureInfo textureInfo;
		Number3D tilt;
		/**
		 * Set to 0.65 or 1.0 from the "smooth" preference on each surface creation.
		 */
		float smoothFactor;
		int frameRate;
		String fpsSetting;
		/**
		 * Fraction of the remaining distance covered per frame, read from the "smoothness"
		 * preference (default 0.2).
		 */
		float easeFactor;
		boolean deEffectEnabled;
		float restX=0;
		float restY=0;
		/**
		 * Each of invertX and invertY is either 1 or -1 and multiplies one tilt axis in
		 * onDrawFrame.
		 */
		int invertX;
		int invertY;
		

		
		
		// Create a handler object
	    final Handler messageHandler = new Handler() {

	        // Create handleMessage function
	        @Override
	        public void handleMessage(Message msg) {
	            
            // Only arg1 == 1 shows the reset explanation toast; the static appContext is used
            // because this runs on the handler's thread.
            if(msg.arg1==1)
            Toast.makeText(appContext
					   , getString(R.string.resetExplain)
					   , Toast.LENGTH_LONG).show();	            
	        }
	    };
	    

		private BaseObject3D backgroundObject;
		private BaseObject3D overlayObject;
		private SimpleMaterial backgroundMaterial;
		private SimpleMaterial overlayMaterial;

		/**
		 * Reads the static prefs through loadFrameRate, so onCreateEngine must have set them
		 * first.
		 */
		public Image3DRenderer(Context context) {
			super(context);
			tilt = new Number3D();
			loadFrameRate();
			setFrameRate(frameRate);
		}
		
		/**
		 * Maps the "fps" preference string to a rate: a missing key gives "60" and so 60, while
		 * any string outside 15, 23, 30, 45 and 60 gives 23.
		 */
		private void loadFrameRate(){
			fpsSetting=prefs.getString("fps", "60");
			
			if(fpsSetting.equals("15")) frameRate=15;
			else if(fpsSetting.equals("23")) frameRate=23;
			else if(fpsSetting.equals("30")) frameRate=30;
			else if(fpsSetting.equals("45")) frameRate=45;
			else if(fpsSetting.equals("60")) frameRate=60;
			else frameRate=23;
			
		}

		@Override
		protected void initScene() {
			// The background comes from an OBJ resource and the overlay is a 7 by 7 plane; both
			// get empty materials here, and their textures are added in onSurfaceCreated.
			mTextureManager.reset();			

			mCamera.setZ(-15);
		    
        	ObjParser objParser=new ObjParser(mContext.getResources(), mTextureManager, R.raw.planofondo);
			objParser.parse();
			
			backgroundObject=objParser.getParsedObject();
			backgroundObject.setScale(0.01f);
			backgroundObject.setRotZ(+180);
			backgroundObject.setRotY(+180);
			
			backgroundObject.setBlendingEnabled(true);
			
			// GL_ONE, GL_ONE blending adds the background's color to what is already drawn.
			backgroundObject.setBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
			addChild(backgroundObject);
		  	
		    overlayObject = new Plane(7,7,1, 1);
		    overlayObject.setZ(-7);
		    addChild(overlayObject);
		   
		    overlayObject.setBlendingEnabled(true);
		    overlayObject.setBlendFunc(GL10.GL_ONE , GLES20.GL_BLEND_COLOR);
		    
		    backgroundMaterial = new SimpleMaterial();
			backgroundObject.setMaterial(backgroundMaterial);
			
			overlayMaterial = new SimpleMaterial();
			overlayObject.setMaterial(overlayMaterial);						
			
		}

		/**
		 * Portrait uses either a position-easing mode or a rotation-easing mode chosen by
		 * deEffectEnabled; landscape places the background directly from tilt with no easing.
		 */
		public void onDrawFrame(GL10 glUnused) {
			super.onDrawFrame(glUnused);
			
			Configuration c = this.getContext().getResources().getConfiguration();
			
			if(c.orientation==Configuration.ORIENTATION_PORTRAIT){
								
				backgroundObject.setScale(0.012f);
				
				if(deEffectEnabled){
					
					// Each pos value is target minus current position, so adding easeFactor times
					// it moves part of the way: with ease 0.2, target 1.0 and current 0, X becomes
					// 0.2 and then 0.36 on the next frame.
					float posX=tilt.x*invertX/15.0f - backgroundObject.getX();
					float posY=(17 + tilt.y)*invertY/15.0f - backgroundObject.getY();
					float posOX=tilt.x*invertX/15.0f - overlayObject.getX();
					float posOY=((17 + tilt.y)*invertY/15.0f - overlayObject.getY());
					// X moves only while |tilt.x| < 30; Y only while tilt.y lies strictly between
					// -30 and 0; outside these ranges the objects hold their place.
					if(Math.abs(tilt.x)<30)
					{											
						backgroundObject.setX(easeFactor*(posX)+ backgroundObject.getX() );
						// The overlay takes the eased offset plus the background's new X, divided
						// by 10, so it shifts about a tenth as far as the background.
						overlayObject.setX((easeFactor*(posOX)+backgroundObject.getX())/10);
					}
					if(Math.abs(15 + tilt.y)<15){
						backgroundObject.setY(easeFactor*(posY)+ backgroundObject.getY() );
						overlayObject.setY((easeFactor*(posOY)+backgroundObject.getY())/10);
					}	
					
					// Rotation is fixed every frame, so rotation left from the other mode does not
					// carry over.
					backgroundObject.setRotation(0f, 180f, 180f);
					
				}
				else{	
					
					// Position is pinned to the origin and only rotation eases toward half the
					// tilt, with 180 added on X; updates stop while |tilt.x| >= 18 or |tilt.y| >=
					// 15.
					backgroundObject.setPosition(0, 0, 0);
					if(Math.abs(tilt.x)<18 && Math.abs(tilt.y)<15)
						backgroundObject.setRotation(backgroundObject.getRotX()+easeFactor*(tilt.y*invertY/2 - backgroundObject.getRotX())+180,
								backgroundObject.getRotY()+easeFactor*(tilt.x*invertX/2 - backgroundObject.getRotY()),0);
				}
			}
			else{
				
				// Landscape swaps the axes: tilt.y drives X and tilt.x drives Y, each scaled by
				// 1/10.
				backgroundObject.setScale(0.024f);
				backgroundObject.setPosition(tilt.y*invertX/10, tilt.x *invertY/10, 0);
				
			}

		}
		
			

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			
			// Runs when "accelStuck" is set, or when this is a preview while this wallpaper is
			// already the active one; it clears the wallpaper, asks for the explanation toast and
			// resets the flag so this happens once.
			if(prefs.getBoolean("accelStuck", false) || (engine.isPreview() && previewActive)){
				
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(Image3DLiveWallpaper.this);

				try {
					// WallpaperManager.clear() puts the system default wallpaper back.
					wallpaperManager.clear();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try{
				    Message msg1 = messageHandler.obtainMessage();
				    msg1.arg1 = 1;
			        messageHandler.sendMessage(msg1);
				}catch(Exception e){
					RajLog.d("No se pudo enviar mensaje");
				}
				
				prefsEditor.putBoolean("accelStuck", false);
				prefsEditor.commit();				
				
			}
			
			if(previewActive){
				try{
				    Message msg1 = messageHandler.obtainMessage();
				    msg1.arg1 = 2;
			        messageHandler.sendMessage(msg1);
				}catch(Exception e){
					RajLog.d("No se pudo enviar mensaje");
				}
			}
			
			
			// Textures from an earlier surface are dropped before the base class sets up the new
			// one, so each material's list holds only the texture added below.
			if(mTextureManager!=null) mTextureManager.reset();
			if(backgroundMaterial!=null) backgroundMaterial.getTextureInfoList().clear();
			if(overlayMaterial!=null) overlayMaterial.getTextureInfoList().clear();
			super.onSurfaceCreated(gl, config);
			
			
			if(prefs.getBoolean("smooth", true))				
				smoothFactor=0.65f;
			else
				smoothFactor=1.0f;
			
			
			// The "url" key is written by AndroidSelectImage after a successful crop; without it a
			// bundled image is chosen by "CustomImage".
			String textUrl=prefs.getString("url", null);
			if(textUrl!=null)
	        {	        				
				try {
					Uri imageUri = Uri.parse(textUrl);
					InputStream imageStream = getContentResolver().openInputStream(imageUri);
					wallpaperBitmap = BitmapFactory.decodeStream(imageStream);
					imageStream.close();
					textureInfo = mTextureManager.addTexture(wallpaperBitmap,false,true);
					
				} catch (IOException e) {
					// A missing or unreadable file throws IOException, and the bundled notfound
					// image is used instead.
					textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.notfound));
					
					e.printStackTrace();
				}	        		        
	        }
	        else{
	        	// Default 3; a value outside 0 to 5 loads nothing and leaves textureInfo as it
	        	// was.
	        	int imageNumber=prefs.getInt("CustomImage",3);
	        	if(imageNumber==0)
					textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dbz_live_wallpaper));
				else if(imageNumber==1)
					textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dragon_ball_z_img));
				else if(imageNumber==2)
					textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.goku_super_saiyan));
	        	else if(imageNumber==3)
	        		textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.flappy_bird));
	        	else if(imageNumber==4)
	        		textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.i04));
	        	else if(imageNumber==5)
	        		textureInfo = mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.i05));	        		
	        }		
			
						
			backgroundMaterial.getTextureInfoList().add(textureInfo);
			
			// When "overlay" is false, the overlay material gets no texture.
			if(prefs.getBoolean("overlay", true))
				overlayMaterial.addTexture(mTextureManager.addTexture(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dirt)));
			
			// Reloaded here so an "fps" change made in settings takes effect when the surface is
			// recreated.
			loadFrameRate();
			setFrameRate(frameRate);
			
			
			// A true preference gives 1, otherwise -1, which reverses the motion on that axis.
			if(prefs.getBoolean("invertX", false)) invertX=1;
			else invertX=-1;
			if(prefs.getBoolean("invertY", false)) invertY=1;
			else invertY=-1;
			
			// "1" turns the easing effect on and "2" turns it off; any other value keeps the
			// previous mode.
			String deEffect=prefs.getString("deEf", "1");
			if(deEffect.equals("1")) deEffectEnabled=true;
			else if(deEffect.equals("2")) deEffectEnabled=false;			
			
			// Float.valueOf parses the stored string, so "0.2" moves objects 20% of the remaining
			// distance each frame.
			easeFactor=Float.valueOf(prefs.getString("smoothness", "0.2"));
			RajLog.e("ease = "+easeFactor);
			
			
			
		}

	}
}
