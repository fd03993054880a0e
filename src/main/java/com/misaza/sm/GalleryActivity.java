/*
 * Gets an image for the Unity side from the camera or the gallery, has the system crop it, saves
 * the result as a PNG and reports back through UnitySendMessage to the "IronU" object. The
 * launching intent's "type" extra picks the source, and "IAR" sets the crop's height-to-width
 * ratio. Control runs from onCreate through a permission check, which may detour through
 * onRequestPermissionsResult, then to capture or pick and then to onActivityResult.
 * onActivityResult passes the image to startPhotoZoom and, when the crop returns, decodes
 * PhotoZoom.jpg and hands it to SaveBitmap. A cancel at any step, or any denied permission, sends
 * "RESULT_CANCELED" to OnJavaDebugLog and closes the activity.
 */
package com.misaza.sm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;


public class GalleryActivity extends Activity {

	private static final int GALLERY_REQUEST_CODE = 1;
	private static final int PHOTO_REQUEST_CODE = 2; 
	private static final int PICK_REQUEST_CODE = 3; 
	private static final int CROP_REQUEST_CODE=4;
	private static final int REQUEST_CODE_ASK_WRITE_SETTINGS = 300;
	/**
	 * Scales the crop height against a fixed width of 300; startPhotoZoom shows the numbers.
	 */
	private float mIAR = 1.0f;
	/**
	 * startPhotoZoom sets this, and the crop result handler reads it, so it links the two ends of
	 * the crop round trip.
	 */
	private Uri cropOutputUri =null; 
	
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String FILE_NAME = "SeletedImage.png";
	public static final String DATA_URL = "/data/data/";


	private Activity mActivity = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if( null != mActivity && !mActivity.equals(this) )
		{
			finish();
		}
		else
		{
			mActivity = this;
			super.onCreate(savedInstanceState);
			// The intent must carry "type". Only "OpenPhotos" and "OpenGallery" start anything,
			// and any other value leaves the activity open doing nothing.
			String type=getIntent().getStringExtra("type");
			mIAR = getIntent().getFloatExtra("IAR",1.0f);
			if(type.equals("OpenPhotos"))
				OpenPhotos();
			if(type.equals("OpenGallery"))		
				OpenGallery();
		}
	}
	public void OpenPhotos() {
		// When this returns false, a permission request is already pending, and
		// onRequestPermissionsResult resumes the flow once the user answers.
		if(getOpenPhotosPermission()) {
			Log.d("Unity", "-------OpenPhotos-----1--");
			ShowOpenPhotos();
		}
		else {
			Log.d("Unity", "-------OpenPhotos----2--");
		}

	}
	public void OpenGallery() {
		if(getOpenGalleryPermission()) {
			Log.d("Unity", "--------OpenGallery--1----");
			ShowIntentGallery();
		}
		else {
			Log.d("Unity", "--------OpenGallery---2---");
		}

	}

	private boolean getOpenGalleryPermission() {
		//Android 6.0以上
		if (Integer.valueOf(Build.VERSION.SDK) > 22) {
			String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE };
			boolean hasPermission = checkPermissionAllGranted(perms);
			if(!hasPermission)
				ActivityCompat.requestPermissions(this, perms,  1);
			return hasPermission;
		}
		return true;
	}
	private boolean getOpenPhotosPermission() {
		//Android 6.0以上
		if (Integer.valueOf(Build.VERSION.SDK) > 22) {
			String[] perms = { Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA };
			boolean hasPermission = checkPermissionAllGranted(perms);
			if(!hasPermission)
				ActivityCompat.requestPermissions(this, perms,  1);
			return hasPermission;
		}
		return true;
	}

	private boolean checkPermissionAllGranted(String[] permissions)
	{
		// Stops at the first permission that is not granted, so an empty array counts as all
		// granted.
		for (String permission:permissions)
		{
			if (ContextCompat.checkSelfPermission(this,
					permission)
					!= PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denial among the requested permissions is enough to abandon the whole action.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				UnityPlayer.UnitySendMessage ("IronU", "OnJavaDebugLog",  "RESULT_CANCELED");
				finish();
				return;
			}
		}
		// Reads the extra again so that the action the activity was started for continues after
		// the grant.
		String type=getIntent().getStringExtra("type");
		if(type.equals("OpenPhotos"))
			ShowOpenPhotos();
		if(type.equals("OpenGallery"))
			ShowIntentGallery();
	}

	private void ShowOpenPhotos(){
		 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		 // The camera writes its full-size picture to temp.jpg in the external storage root, and
		 // onActivityResult builds the same path to find it.
		 Uri photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/temp.jpg"));
		 intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		 startActivityForResult(intent, PHOTO_REQUEST_CODE);
	}
	private void ShowIntentGallery(){
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PICK_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (PHOTO_REQUEST_CODE == requestCode) {
				// 裁剪拍摄的照片
				this.finishActivity(PHOTO_REQUEST_CODE);
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));//将临时文件转换为Uri
				startPhotoZoom(imageUri);
			}
			if (PICK_REQUEST_CODE == requestCode) {
				// 裁剪从相册选中的图片
				this.finishActivity(PICK_REQUEST_CODE);
				// For a pick, the chosen image's URI comes back as the result intent's data.
				startPhotoZoom(data.getData());
			}
			if (CROP_REQUEST_CODE == requestCode) {
				try {
				    Bitmap bitmap = null;
					if(cropOutputUri!=null) {
						Log.d("Unity", "-------pathUri:" + cropOutputUri.toString());
						// If the crop wrote nothing, opening the file throws
						// FileNotFoundException, which is an IOException, and the catch below ends
						// the activity.
						InputStream in = getContentResolver().openInputStream(cropOutputUri);


						if (in != null) {
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
							if (bitmap != null) {
								SaveBitmap(bitmap);
							}
						}
					}
						// This is sent whether or not a bitmap was decoded, but not when saving it
						// failed. The name must match the file SaveBitmap writes.
						UnityPlayer.UnitySendMessage("IronU", "OnMobileSeletedImage", FILE_NAME);
						this.finishActivity(CROP_REQUEST_CODE);
						finish();

				} catch (IOException e) {
					// Failures while opening or decoding land here too, not only save failures,
					// and Unity hears nothing of them.
					e.printStackTrace();
					this.finishActivity(CROP_REQUEST_CODE);
					finish();
				}
			}
		}
		else if (resultCode == Activity.RESULT_CANCELED){
			// A cancel during capture, pick or crop all ends up here.
			UnityPlayer.UnitySendMessage ("IronU", "OnJavaDebugLog",  "RESULT_CANCELED");
			this.finishActivity(CROP_REQUEST_CODE);
			finish();
		}
	}

	/**
	 * 启动系统裁剪，结果写入 PhotoZoom.jpg
	 *
	 * @param uri 待裁剪的图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
		// crop为true是设置在开启的intent中设置显示的view可以剪裁 
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 10);
		// For example, IAR 1.5 gives aspectY 15 and outputY 450, a 300x450 result. IAR 0.75 gives
		// aspectY 7, because 7.5 is truncated, against outputY 225.
		int ratio=(int) (10*mIAR);
		intent.putExtra("aspectY", ratio);

		// outputX outputY 是剪裁图片的宽高
		int height=(int) (300*mIAR);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);

		File cropFile = new File(Environment.getExternalStorageDirectory()+ "/PhotoZoom.jpg");
		if (cropFile.exists()) {
			// Deleting the old result means the file read after cropping can only come from this
			// crop. If the crop writes nothing, opening the file fails instead of returning an
			// earlier image.
			cropFile.delete();
		}

		// Same file as cropFile above. It is read back when CROP_REQUEST_CODE returns.
		cropOutputUri = Uri.parse("file:///"+Environment.getExternalStorageDirectory().getPath() + "/PhotoZoom.jpg");
		intent.putExtra("output",cropOutputUri);
		// The crop is asked for JPEG, but SaveBitmap encodes the decoded bitmap again as PNG under
		// FILE_NAME.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}


	public void SaveBitmap(Bitmap bitmap) throws IOException { 
		 // The folder is the app's own directory on external storage. mkdirs creates it, with any
		 // missing parents, on first use.
		 String path=Environment.getExternalStorageDirectory().toString()+ "/Android/data/" + getPackageName() + "/files";
	      FileOutputStream fileOutputStream = null;
	        try{
	            File file = new File(path);
	            if(!file.exists())
	                file.mkdirs();
	            fileOutputStream=new FileOutputStream(path + "/" + FILE_NAME);
	        } catch(FileNotFoundException e) {
	            e.printStackTrace();
	            // The exception is logged and rethrown, so the catch in onActivityResult finishes
	            // the activity without telling Unity.
	            throw e;
	        }
	        try {
	            // PNG is lossless, so the quality of 100 has no effect. An existing file with the
	            // same name is replaced, because FileOutputStream truncates it.
	            bitmap.compress(Bitmap.CompressFormat.PNG, 100,fileOutputStream);
	            fileOutputStream.flush();
	        } finally {
	            // The finally block closes the stream even when compress or flush throws.
	            fileOutputStream.close();
	        }

	}
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
