/*
 * Backs a GalleryActivity with four helpers: building a JSON-style array of file names, opening
 * one image in an external viewer, and saving and checking a password kept in that activity's
 * private preferences under "Password". A correct password also makes the layout linearLayout4
 * visible.
 */
package com.PritaZa;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.List;

public class JsInterface {
	
	GalleryActivity act;
	
	public JsInterface(GalleryActivity curAct){
		act=curAct;
	}
	
	public String getFileList(){
		List<String> files = FileUtils.ReadFromDir();
		
		String json = "[";
		// Walks the list backwards, so ["a","b"] becomes ["b","a"]; an empty list yields "[]".
		for(int i=files.size()-1 ; i>=0 ; i--){
			json += "\"" + files.get(i) + "\"";
			if( i>0 )
				json += ",";
		}
		json += "]";
		
		return json;
	}
	
	public void ShowPicture(final String path) {
		
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File( path );
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        
        act.startActivity(intent);
    }
	
	public String isPasswordExist(){
		SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
		// Returns the stored password itself, or "" when none has been saved.
		return sharedPref.getString("Password", "");
	}

	public void setPassword(final String pass) {
		SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString("Password", pass);
		editor.commit();
    }

	public String isPasswordCorrect(String pass) {
		String ret="";
		SharedPreferences sharedPref = act.getPreferences(Context.MODE_PRIVATE);
		String tempPass = sharedPref.getString("Password", "");
		// With nothing saved, the stored default "" matches an empty pass, so "1" is returned.
		if( tempPass.equals(pass) ){
			// Views may only be changed on the UI thread, so the change is posted there; the
			// method returns without waiting for it.
			act.runOnUiThread(new Runnable() {
			  public void run() {
				  act.findViewById(R.id.linearLayout4).setVisibility(View.VISIBLE);
			  } 
			});
			ret="1";
		}
		return ret;		
	}
}
