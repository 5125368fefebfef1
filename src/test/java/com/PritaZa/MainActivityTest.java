/*
 * Robolectric tests that drive MainActivity through its lifecycle controller and its buttons. They
 * read the activity's camera field by reflection to check the state of the camera. setUp builds
 * and resumes the activity, marks the camera as supporting zoom up to 30, and then fires the
 * preview surface's callbacks so the preview starts. The tests cover start-up, the torch, running
 * without a camera, zoom steps and limits, saving a picture, opening the gallery, the menu, pause
 * and resume, focus mode and back.
 */
package com.PritaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so the camera is already
		// open when its parameters are changed below.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		Camera.Parameters params = camera().getParameters();
		params.set("zoom-supported", "true");
		params.set("max-zoom", "30");
		// These parameters are set before showPreview, so the surface callback sees a maximum zoom
		// of 30; the starting zoom checked later, 15, is half of it.
		camera().setParameters(params);
		showPreview();
	}

	// The preview surface is created once the screen shows.
	private void showPreview() {
		SurfaceView preview = activity.findViewById(R.id.preview);
		SurfaceHolder holder = preview.getHolder();
		// Robolectric creates no real surface, so the test calls each registered callback itself.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
	}

	/**
	 * Looks the field up by name with access checks turned off, so tests can read the activity's
	 * camera or set it to null.
	 */
	private java.lang.reflect.Field cameraField() throws NoSuchFieldException {
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		return field;
	}

	private Camera camera() {
		try {
			return (Camera) cameraField().get(activity);
		} catch (ReflectiveOperationException e) {
			// A failed reflective lookup fails the test rather than returning a null camera.
			throw new AssertionError(e);
		}
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void startOpensTheCameraAndWiresThePreview() {
		assertFalse(shadowOf(camera()).isReleased());
		// An orientation of 90 degrees turns the preview for a portrait screen.
		assertEquals(90, shadowOf(camera()).getDisplayOrientation());
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(15, camera().getParameters().getZoom());
		assertTrue(activity.findViewById(R.id.preview).getLayoutParams() instanceof RelativeLayout.LayoutParams);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		LinearLayout adLayout = activity.findViewById(R.id.linearLayoutAdMob);
		assertTrue(adLayout.getChildAt(0) instanceof AdView);
	}

	@Test
	public void flashButtonTogglesTheTorch() {
		click(R.id.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		click(R.id.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
	}

	@Test
	public void flashFocusFixesStopOnceTheCameraIsReleased() throws InterruptedException {
		Camera first = camera();
		click(R.id.flash);
		controller.pause();
		// Pausing releases the camera, so any autofocus asked of it after this point comes from
		// the flash thread.
		first.cancelAutoFocus(); // forget a focus fix made before the release
		Thread.sleep(1500); // the flash thread's three focus fixes are due by then
		ShadowLooper.idleMainLooper();
		assertFalse(shadowOf(first).hasRequestedAutoFocus());
	}

	@Test
	public void withoutACameraFlashAndPauseDoNotCrash() throws ReflectiveOperationException {
		// This also covers the case where the camera could not be opened at start-up.
		cameraField().set(activity, null); // as when Camera.open() failed in onCreate
		click(R.id.flash);
		controller.pause().resume();
		assertEquals(null, camera());
	}

	@Test
	public void zoomButtonsStepByTwo() {
		click(R.id.zoomIn);
		// Each click moves the zoom by 2: 15 goes to 17, and two zoom-outs take it to 15 and then
		// 13.
		assertEquals(17, camera().getParameters().getZoom());
		click(R.id.zoomOut);
		click(R.id.zoomOut);
		assertEquals(13, camera().getParameters().getZoom());
	}

	@Test
	public void zoomIsHeldAtTheMaximumAndAtZero() {
		for (int i = 0; i < 10; i++)
			click(R.id.zoomIn);
		// Ten clicks from 15 would reach 35, but the zoom stops at the maximum of 30.
		assertEquals(30, camera().getParameters().getZoom());
		for (int i = 0; i < 20; i++)
			click(R.id.zoomOut);
		// Twenty clicks from 30 would reach -10, but the zoom stops at 0.
		assertEquals(0, camera().getParameters().getZoom());
	}

	@Test
	public void takePictureSavesTheTurnedAndScaledJpeg() {
		click(R.id.takePicture);
		// The shot is not taken at the click; the click only asks the camera to focus.
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());

		// The camera hands over the JPEG once it has focused; its preview stops meanwhile.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		// Stopping the preview here lets the last assertion show that the callback starts it
		// again.
		camera().stopPreview();
		activity.myPictureCallback_JPG.onPictureTaken(jpeg.toByteArray(), camera());

		File[] saved = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "ZoomPictures").listFiles();
		assertEquals(1, saved.length);
		// The name is expected to hold a five-digit group followed by five two-digit groups.
		assertTrue(saved[0].getName(), saved[0].getName().matches("Zoom Pictures - \\d{5}(-\\d\\d){5}\\.jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), bounds);
		assertEquals(480, bounds.outWidth);
		// The 1280 by 960 input is turned to 960 by 1280 and then halved to 480 by 640.
		assertEquals(640, bounds.outHeight);

		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The newest broadcast asks the media scanner to index the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());
		assertEquals("Image saved in gallery!", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(camera()).isPreviewing());
	}

	@Test
	public void galleryButtonStartsTheGallery() {
		click(R.id.openFolder);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void menuCloseKillsTheProcessAndNoOtherItemDoes() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem other = menu.add("Other");
		// An item that is not close must leave the process running.
		activity.onOptionsItemSelected(other);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		activity.onOptionsItemSelected(menu.findItem(R.id.close));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pauseReleasesTheCameraAndResumeOpensItAgain() {
		Camera first = camera();
		controller.pause();
		assertTrue(shadowOf(first).isReleased());
		controller.resume();
		// Resume opens a new camera, so the old, released object is not reused.
		assertNotSame(first, camera());
		assertFalse(shadowOf(camera()).isReleased());
		// No focus before the preview runs again: the surface shown again starts it, then focuses.
		assertFalse(shadowOf(camera()).hasRequestedAutoFocus());
		// Showing the surface again starts the preview and the focus.
		showPreview();
		assertTrue(shadowOf(camera()).isPreviewing());
		assertTrue(shadowOf(camera()).hasRequestedAutoFocus());
	}

	@Test
	public void resumeGivesTheCameraOpenedAgainContinuousFocus() {
		String continuous = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		Camera.Parameters params = camera().getParameters(); // kept for camera 0 across opens
		// These supported modes stay with camera 0, so the activity built next sees that
		// continuous-picture focus is available.
		shadowOf(params).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO, continuous);
		controller.pause();
		// A new activity is created only after the first one is paused and its camera released.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		assertEquals(continuous, camera().getParameters().getFocusMode());
		controller.pause();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO); // as a camera opened again starts
		controller.resume();
		// Resume sets continuous focus again, even though the camera came back with auto focus.
		assertEquals(continuous, camera().getParameters().getFocusMode());
	}

	@Test
	public void backClosesTheScreen() {
		activity.onBackPressed();
		// Back finishes the activity.
		assertTrue(activity.isFinishing());
	}
}
