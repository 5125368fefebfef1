package com.PritaZa;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {

	// Full paths of the pictures that MainActivity saves, sorted by name (oldest first).
	public static List<String> ReadFromDir() {
		List<String> files = new ArrayList<String>();
		File path = new File(Environment.getExternalStoragePublicDirectory(
		        Environment.DIRECTORY_PICTURES), "ZoomPictures");
		// listFiles gives null when the folder is missing or unreadable; an empty list is returned
		// then.
		File[] list = path.listFiles();
		if (list != null) {
			for (File file : list)
				files.add(file.getAbsolutePath());
		}
		// Names hold a fixed-width date, so name order is also time order.
		Collections.sort(files);
		return files;
	}
}
