/*
 * Robolectric tests that build the gallery screen, take the object its WebView registers as
 * "Android", and call that bridge directly, as the page's script would. setUp runs before each
 * test, so every test gets a fresh activity and bridge. The tests check that the loaded page calls
 * the bridge methods, how the password is stored and checked, the order of the file list, and the
 * intent that opens a picture.
 */
package com.PritaZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private GalleryActivity activity;
	private WebView webView;
	private JsInterface bridge;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		webView = activity.findViewById(R.id.webView);
		bridge = (JsInterface) shadowOf(webView).getJavascriptInterface("Android");
	}

	@Test
	public void webViewLoadsThePageThatCallsTheBridge() throws Exception {
		assertEquals("file:///android_asset/gallery.html", shadowOf(webView).getLastLoadedUrl());
		InputStream page = activity.getAssets().open("gallery.html");
		// The "\\A" delimiter makes the whole asset one token, so html holds the complete page.
		String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
		// Each name is matched with its opening parenthesis, so the page must call the method and
		// not merely mention it.
		for (String method : new String[] {"isPasswordExist", "setPassword", "isPasswordCorrect", "getFileList", "ShowPicture"})
			assertTrue(method, html.contains("Android." + method + "("));
	}

	@Test
	public void firstRunStoresTheNewPassword() {
		// Before any password is set, the bridge answers with an empty string; afterwards it
		// returns the stored password itself.
		assertEquals("", bridge.isPasswordExist());
		bridge.setPassword("1234");
		assertEquals("1234", bridge.isPasswordExist());
	}

	@Test
	public void onlyTheRightPasswordUnlocks() {
		bridge.setPassword("1234");
		View locked = activity.findViewById(R.id.linearLayout4);
		assertEquals("", bridge.isPasswordCorrect("4321"));
		// The visibility of the locked layout is checked only after the main looper has run its
		// queued tasks.
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, locked.getVisibility());
		// A correct password answers "1", a wrong one "", and only the correct one makes
		// linearLayout4 visible.
		assertEquals("1", bridge.isPasswordCorrect("1234"));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, locked.getVisibility());
	}

	@Test
	public void fileListGivesTheSavedPicturesNewestFirst() throws Exception {
		assertEquals("[]", bridge.getFileList());
		File folder = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "ZoomPictures");
		folder.mkdir();
		File older = new File(folder, "Zoom Pictures - 02026-01-02-10-00-00.jpg");
		File newer = new File(folder, "Zoom Pictures - 02026-12-01-09-00-00.jpg");
		// The newer file is created first, so a list in creation order would not pass the check
		// below.
		newer.createNewFile();
		older.createNewFile();
		// The expected answer is a JSON array of quoted absolute paths, newest first, which is the
		// reverse of the name order that FileUtils.ReadFromDir returns.
		assertEquals("[\"" + newer.getAbsolutePath() + "\",\"" + older.getAbsolutePath() + "\"]", bridge.getFileList());
	}

	@Test
	public void showPictureOpensTheFileInAViewer() {
		bridge.ShowPicture("/sdcard/Pictures/ZoomPictures/a.jpg");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/Pictures/ZoomPictures/a.jpg")), view.getData());
		assertEquals("image/*", view.getType());
	}
}
