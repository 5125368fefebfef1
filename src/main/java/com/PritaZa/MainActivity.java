/*
 * Runs a portrait camera screen with a live preview, a torch toggle, zoom buttons and a capture
 * button. The camera is opened in onCreate and released in onPause, and onResume reopens it only
 * after such a release. The surface callback then sizes the preview, sets the zoom and starts the
 * preview. To take a picture, the code focuses first, then receives the JPEG, scales it down,
 * rotates it, saves it under Pictures/ZoomPictures and restarts the preview. The fields camera,
 * zoom, flashBool, isAutoBool and isReleased are shared by all listeners and callbacks.
 */
package com.PritaZa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.startapp.android.publish.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends myTrackedActivity {
	
	private SurfaceView preview = null;
	private SurfaceHolder previewHolder = null;
	private Camera camera = null;
	/**
	 * True from onPause's release until onResume reopens the camera; fixFocus checks it so delayed
	 * focus passes skip the released camera.
	 */
	private boolean isReleased = false;
	/**
	 * Zoom index moved in steps of 2; surfaceCreated resets it to half the maximum.
	 */
	private int zoom = 1;
	private boolean flashBool = false;
	/**
	 * Set by startContinuousAutoFocus; when true, a continuous focus mode is active and the
	 * one-shot autoFocus calls are skipped.
	 */
	private boolean isAutoBool = false;
	/**
	 * Same object as this, kept so the anonymous listeners can reach the activity.
	 */
	private Activity curAct = this;
	private AdView adView;
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		
		// Keep the screen on at full brightness.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getAttributes().screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		setContentView(R.layout.activity_main);
		
		AddAdMob();

		// Flash Light Button.
		final ImageView flashImg = findViewById(R.id.flash);
		flashImg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// camera stays null if both open attempts failed, and then taps are ignored.
				if (camera == null)
					return;
				// The flag is flipped before the mode is applied, so myAutoFocusCallback, which
				// reapplies the torch after each focus, sees the new state.
				flashBool = !flashBool;
				if (flashBool) {
					Camera.Parameters p = camera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(p);
				} else {
					Camera.Parameters p = camera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
				}
				
				// In a new Thread, because of the Flash-Light delay.
				Thread runT = new Thread()
				{
			        @Override
			        public void run()
			        {
			        		
			        	// Fix Image after the Flash-Light.
					    try {
							// The three sleeps put focus passes at about 10, 510 (10+500) and 1310
							// (510+800) ms after the tap.
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					    // Fix focus after light.
					    if (!isAutoBool)
							runOnUiThread(fixFocus);
					    // Fix Image.
					    try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					    // Fix focus after light.
					    if (!isAutoBool)
							runOnUiThread(fixFocus);
					    
					    // Fix Image again - Just for sure.
					    try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					    // Fix focus after light.
					    if (!isAutoBool)
							runOnUiThread(fixFocus);
			        }
			    };
			    // Start executing the Thread.
			    runT.start();
				
				
			}
		});

		// Zoom -
		final ImageView buttonZoomOut = findViewById(R.id.zoomOut);
		buttonZoomOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Camera.Parameters params = camera.getParameters();
					// Steps down by 2 and clamps at 0, so 3 goes to 1, then 0. A null camera
					// throws inside the try and the tap does nothing.
					zoom -= 2;
					if (zoom <= 0) {
						zoom = 0;
					}
					params.setZoom(zoom);
					camera.setParameters(params);
					if (!isAutoBool)
						camera.autoFocus(myAutoFocusCallback);
				} catch (Exception ex) {
				}
			}
		});
		
		// Zoom +
		final ImageView zoomIn = findViewById(R.id.zoomIn);
		zoomIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Camera.Parameters params = camera.getParameters();
					zoom += 2;
					// Clamps at the device maximum: with a max of 30, 29+2 = 31 becomes 30.
					if (zoom >= params.getMaxZoom()) {
						zoom = params.getMaxZoom();
					}
					params.setZoom(zoom);
					camera.setParameters(params);
					if (!isAutoBool)
						camera.autoFocus(myAutoFocusCallback);

				} catch (Exception ex) {
				}
			}
		});

		// Take picture.
		final ImageView takePicture = findViewById(R.id.takePicture);
		takePicture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The shot is taken only from myAutoFocusCallbackForPicture once focusing
					// ends.
					camera.autoFocus(myAutoFocusCallbackForPicture);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Failed to take photo, try again.", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		// Open Folder.
		final ImageView openFolder = findViewById(R.id.openFolder);
		openFolder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent imageGallery = new Intent(curAct.getApplicationContext(),GalleryActivity.class);
					startActivity(imageGallery);

				} catch (Exception ex) {
				}
			}
		});
		
		// Camera.
		preview = findViewById(R.id.preview);
		

		previewHolder = preview.getHolder();
		previewHolder.addCallback(surfaceCallback);
		// deprecated setting for the preview surface
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		try {
			camera = Camera.open();
		} catch (Exception e1) {
			// Retries the open once; if it fails again, camera stays null.
			try {
				camera = Camera.open();
			} catch (Exception ex) {
			}
		}
		
		// startContinuousAutoFocus reads camera parameters, so it is only called with an open
		// camera.
		if (camera==null){
			Toast.makeText(this, "Camera connection error!", Toast.LENGTH_SHORT).show();
		}else{
			// Start autofocus. If not = by tap.
			startContinuousAutoFocus();
		}
	}
	
	private void AddAdMob() {
		// Create an ad
		adView = new AdView(this, AdSize.BANNER,"ca-app-pub-0000000000000000/0000000000");
		 
		// Get layout
		LinearLayout layout=findViewById(R.id.linearLayoutAdMob); 
		 
		// Add the adView to it
		layout.addView(adView);
		
		// Initiate the ad request
		AdRequest adRequest = new AdRequest();
		

	    // Used for debugging.
	    adRequest.addTestDevice(AdRequest.TEST_EMULATOR);       // Emulator
		
		adView.loadAd(adRequest);
	}



	/**
	 * Ignores the focus result and reapplies torch or off from flashBool after every focus pass.
	 */
	AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean arg0, Camera arg1) {
			if (flashBool) {
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(p);

			} else {
				Camera.Parameters p = camera.getParameters();
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // off
				camera.setParameters(p);

			}

		}
	};

	// Focus again, on the UI thread, unless onPause has released the camera.
	Runnable fixFocus = new Runnable() {
		public void run() {
			if (!isReleased)
				camera.autoFocus(myAutoFocusCallback);
		}
	};

	// Start autofocus. If not = by tap.
	boolean startContinuousAutoFocus() {
		// Prefers continuous-picture over continuous-video. With neither supported, it leaves the
		// focus mode unchanged and returns false, and the other paths fall back to one-shot
		// autoFocus.
		String CAF_PICTURE = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		String CAF_VIDEO = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		String CAF_MODE = "";
		Camera.Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes.contains(CAF_PICTURE)) {
			CAF_MODE = CAF_PICTURE;
		} else if (focusModes.contains(CAF_VIDEO)) {
			CAF_MODE = CAF_VIDEO;
		} else {
			// camera does not support pictures or video caf
		}
		if (!CAF_MODE.equals("")) {
			params.setFocusMode(CAF_MODE);
			camera.setParameters(params);
			isAutoBool = true;
			return true;
		} else {
			isAutoBool = false;
			return false;
		}

	}

	AutoFocusCallback myAutoFocusCallbackForPicture = new AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean arg0, Camera arg1) {
			// Focus success is ignored; the picture is taken either way. If takePicture throws,
			// the preview is restarted here; otherwise the JPEG callback restarts it.
			try {
				camera.takePicture(myShutterCallback, myPictureCallback_RAW,
						myPictureCallback_JPG);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Failed to take photo, try again.", Toast.LENGTH_SHORT)
						.show();

				camera.startPreview();
			}
		}
	};

	/**
	 * Camera setup waits for this callback because setPreviewDisplay needs the created surface. An
	 * IOException leaves the preview unstarted, with no message.
	 */
	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceCreated(SurfaceHolder holder) {

			if (camera != null) {
				try {
					// A 90-degree turn shows the sensor image upright in portrait.
					camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(holder);
					previewSize(1);
					Camera.Parameters params = camera.getParameters();
					// Integer halving: a max of 30 gives 15, and a max of 5 gives 2.
					zoom = params.getMaxZoom();
					zoom = zoom / 2;
					params.setZoom(zoom);
					camera.setParameters(params);
					camera.startPreview();
					if (!isAutoBool)
						camera.autoFocus(myAutoFocusCallback);
				} catch (IOException e) {
				}
			}
		}

		@Override  
		public void surfaceChanged(SurfaceHolder holder, int format,int width, int height) {

		}

		// Nothing is released here; onPause releases the camera.
		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {

		}
	};

	Camera.ShutterCallback myShutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {

		}
	};

	Camera.PictureCallback myPictureCallback_RAW = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] rawData, Camera camera) {

		}
	};

	Camera.PictureCallback myPictureCallback_JPG = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// Decodes the bounds, downsamples, rotates, re-encodes, writes the file, requests a
			// media scan, then restarts the preview.
			String TAG = "logTag";

			// Five y's pad the year to five digits. Names are unique only to the second, so a
			// second shot within the same second reuses the name, and FileOutputStream overwrites
			// that file.
			SimpleDateFormat dtf = new SimpleDateFormat("yyyyy-MM-dd-HH-mm-ss");
			String filename = "Zoom Pictures - " + dtf.format(new Date());

			try {
				File path = new File(Environment.getExternalStoragePublicDirectory(
				        Environment.DIRECTORY_PICTURES), "ZoomPictures");
				// If the folder already exists, mkdir returns false, which is ignored.
				path.mkdir();
				
				File imageFile = new File(path, filename + ".jpg");
				imageFile.createNewFile();

				BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
				// This will give information only pertaining to the bounds and
				// not allocate the bitmap
				sizeOptions.inJustDecodeBounds = true;

				// Decode Byte Array with Bounds options set
				BitmapFactory.decodeByteArray(data, 0, data.length, sizeOptions);

				// This will display the width and height of the bitmap in a
				// debug log
				Log.d(TAG, "Bitmap is " + sizeOptions.outWidth + "x"
						+ sizeOptions.outHeight);

				// This sets the minimum width
				int minWidth = 640;

				// Sample size from the width ratio
				int sampleSize = sizeOptions.outWidth / minWidth;

				// Decode the full bitmap this time, not just the bounds
				sizeOptions.inJustDecodeBounds = false;
				// a setting of 2 inSampleSize is half of the height
				// and width, 4 is a quarter
				sizeOptions.inSampleSize = sampleSize;

				// Width divided by 640: 2592 gives 4, so the image decodes at about 648 wide.
				// Widths under 640 give 0, which the decoder treats as 1.
				Log.d(TAG, "Sample size = " + sampleSize);

				Matrix mat = new Matrix();
				// Matches the 90-degree display orientation, so saved images are upright like the
				// preview.
				mat.preRotate(90);
				Bitmap orgPicture = BitmapFactory.decodeByteArray(data, 0,
						data.length,sizeOptions);

				// Applying the matrix swaps the width and height; true asks for filtering while
				// rotating.
				Bitmap finalPic = Bitmap.createBitmap(orgPicture, 0, 0,
						orgPicture.getWidth(), orgPicture.getHeight(), mat,true);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				finalPic.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				byte[] byteArray = stream.toByteArray();

				FileOutputStream outStream = new FileOutputStream(
						imageFile);
				// The stream is closed even if the write throws.
				try {
					outStream.write(byteArray);
				} finally {
					outStream.close();
				}
				Log.d(TAG, "onPictureTaken - SUCCESS! - wrote bytes: "
						+ byteArray.length);

				// Asks the media scanner to index the new file so galleries list it.
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(imageFile)));

				Toast.makeText(getApplicationContext(),
						"Image saved in gallery!", Toast.LENGTH_SHORT).show();

			} catch (FileNotFoundException e) {
				// FileNotFoundException is a subclass of IOException, so it has to be caught
				// first.
				Log.d(TAG, "onPictureTaken - FAILURE - FileNotFound");
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Failed to save photo, try again.", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Failed to save photo, try again.", Toast.LENGTH_SHORT).show();
			}

			Log.d(TAG, "onPictureTaken - JPEG");

			// takePicture stops the preview, and this restarts it after both success and the
			// caught failures.
			camera.startPreview();
		}

	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Picks the item by its title text, then kills the whole process.
		if(item.getTitle().toString().equals("Close")){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return true;
	}

	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only an open camera is released, and isReleased marks it for onResume and fixFocus.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			isReleased = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// The first resume after onCreate is skipped here because isReleased is still false.
		if (isReleased) {
			camera = Camera.open();
			// As in onCreate: surfaceCreated starts the preview again, then focuses.
			startContinuousAutoFocus();
			isReleased = false;
		}
	}

    @Override
    public void onBackPressed() {
        // StartAppAd sees the back press before the default handling finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }
    
	/**
	 * Sizes the preview view to the camera's preview aspect ratio, capped at the display width.
	 * For example, with a 640x480 preview (ratio 1.333) on a 720x1280 display, widthInRatio =
	 * 1280/1.333 = 960, capped to 720, and heightInRatio = 720*1.333 = 960, so the view is
	 * 720x960.
	 */
	void previewSize(int ZoomSize) {
		Camera.Parameters params = camera.getParameters();
		Camera.Size result = params.getPreviewSize();

		double imgRatio = (double)result.width / (double)result.height;
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();  
		
		int widthInRatio		 = (int)(height / imgRatio);
		int heightInRatio		 = (int)(width * imgRatio);
		
		if (widthInRatio>width){
			widthInRatio = width;
		}
		
	    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthInRatio, heightInRatio);
	    preview.setLayoutParams(layoutParams);
	}

}
