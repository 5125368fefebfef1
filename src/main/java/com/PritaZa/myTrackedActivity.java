package com.PritaZa;

import android.app.Activity;

// The base of the app's screens (MainActivity, GalleryActivity).
public class myTrackedActivity extends Activity {
}
