/*
 * Runs a pick, resize and crop flow whose result the wallpaper renderer reads. onCreate opens the
 * gallery picker with request code 0. An OK result shows a resolution dialog, and a tap there
 * starts a square crop, request code 1, that writes to a fixed file on external storage. A
 * successful crop stores that file's URI under "url" in the shared preferences the wallpaper
 * reads. Every other outcome shows a toast and finishes.
 */
package com.quavavel.my3DimageGyro.lwp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import rajawali.util.RajLog;

public class AndroidSelectImage extends Activity {
   
   /** Lets the user pick an image, choose a resolution, then crop it. */
   
   private AlertDialog resolutionDialog;
   /**
    * Side length passed as both outputX and outputY to the crop; it stays 1024 unless a dialog
    * item sets it.
    */
   int outputSize = 1024;
   private Intent resultIntent;
   private int requestState;
   /**
    * Crop output location; kept across recreation by onSaveInstanceState so the request code 1
    * result can still store it.
    */
   Uri imageUri;
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	   super.onActivityResult(requestCode, resultCode, intent);
	   
	   // Kept in a field because the dialog's click listener runs later and needs the picked
	   // image's data URI.
	   this.resultIntent = intent;
	   requestState=0;
	   
       if(requestCode==0){
    	
    	   
    	   
    	   if(resultCode == RESULT_OK){    	 
    		   
    		   
    		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		   builder.setTitle(getString(R.string.resolutionsum));
    		   builder.setItems(R.array.resolutionlist,new DialogInterface.OnClickListener() {
   			    public void onClick(DialogInterface dialog, int which) {
   			       // The tapped item's index picks the size: 0 gives 256, 1 gives 512, 2 and 3
   			       // give 1024; any other index keeps the current value.
   			       if(which==0){
   			    	   outputSize=256;
   			       }else if(which==1){
   			    	   outputSize=512;
   			       }else if(which==2){
   			    	   outputSize=1024;
   			       }else if(which==3){
   			    	   outputSize=1024;
   			       }				    	        			    	   
   			     
   	       			    
   				      File folder = new File(Environment.getExternalStorageDirectory(), "My3DImage");
   				      if (!folder.exists()) {
   				        folder.mkdirs();
   				      }
   				      // An empty .nomedia file makes the media scanner skip the folder;
   				      // createNewFile does nothing if it already exists.
   				      File nomedia = new File(Environment.getExternalStorageDirectory() + "/My3DImage/", ".nomedia");
   				      try {
   				    	  nomedia.createNewFile();
   					} catch (IOException e) {
   						e.printStackTrace();
   					}
   	       				 
   				       // Every crop overwrites this same file, so the stored URI always names the
   				       // latest image.
   				       imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/My3DImage/", "my3D_IMAGE.jpg"));		       
   	    			
   	       				 
                       // Aspect 1:1 with equal outputX and outputY gives a square image, and the
                       // "output" extra asks for the result in imageUri.
                       Intent intent = new Intent("com.android.camera.action.CROP");
					   intent.setData(resultIntent.getData());		    		
					   intent.putExtra("outputX", outputSize);
	                   intent.putExtra("outputY", outputSize);
	                   intent.putExtra("aspectX", 1);
	                   intent.putExtra("aspectY", 1);
	                   intent.putExtra("scale", true);
	                   intent.putExtra("noFaceDetection", true);
	                   intent.putExtra("output", imageUri);		   
					   startActivityForResult(intent, 1);
					   
   			    }
   			});
   		    
	      
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        	   public void onCancel(DialogInterface dialog){
	        		   Toast.makeText(getBaseContext(), getString(R.string.userCancelled)
	        				   , Toast.LENGTH_LONG).show();
	        		   // Dismissing the dialog without a choice ends the flow here, so no crop
	        		   // starts.
	        		   finish();	        		   
	        	  }
	        });
	    		   
	    	
	    	resolutionDialog = builder.create();
    	   resolutionDialog.show();   
    	   // Returns before the final finish() so the activity stays alive while the dialog is
    	   // open.
    	   return;
    		       		   
    	   }else{
    		   // Picker cancelled or failed; execution falls through to finish().
    		   Toast.makeText(getBaseContext(), getString(R.string.toastLoadError)
    				   , Toast.LENGTH_LONG).show();
    	   }
    	   
       }
       else if(requestCode==1){
    	   if(resultCode==RESULT_OK){
    		   SharedPreferences prefs = getSharedPreferences("rajawalisharedprefs", 
    				   Context.MODE_PRIVATE);
    		   SharedPreferences.Editor prefsEditor = prefs.edit();
    		   // The wallpaper's onSurfaceCreated reads this "url" key from the same preferences
    		   // file and loads the image from it.
    		   prefsEditor.putString("url",imageUri.toString());
    		   prefsEditor.commit();
    		   
    		   Image3DSettings.shouldFinish=true;
    		   RajLog.d("Imagen Guardada");
    		   
    	   }else{
    		   Toast.makeText(getBaseContext(), getString(R.string.toastCropError), Toast.LENGTH_LONG).show();
    	   }
       }
       
       // Every path except the one that shows the dialog ends the activity here.
       finish();
   }
   
   @Override
	public void onCreate(Bundle savedInstanceState) {
	   	super.onCreate(savedInstanceState);
	   	// Restores the crop output when the system recreated the activity while the crop was open.
	   	if(savedInstanceState!=null) imageUri=savedInstanceState.getParcelable("imageUri");
	   	
	   
	    // The picker is started in every onCreate call; its result arrives in onActivityResult
	    // with request code 0.
	    Intent intent = new Intent(Intent.ACTION_PICK,
	            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    
	    startActivityForResult(intent, 0);
   }
   
   @Override
	protected void onSaveInstanceState(Bundle outState) {
	   super.onSaveInstanceState(outState);
	   outState.putParcelable("imageUri", imageUri);
   }
   
   @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
	   if(keyCode == KeyEvent.KEYCODE_BACK){
		   event.getRepeatCount();
	   }

	   return super.onKeyDown(keyCode,event);
   }
}
