/*
 * Holds process-wide static state: c, the context that toasts, dialogs and clipboard calls use,
 * and sp, the default preferences. init must run before any other call, since every helper reads c
 * or sp; the screens also reset c in onResume so it follows the screen in front.
 */
package ValdeRo.ApktoolHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * What every screen shares: the screen in front (c), the default preferences (sp), and the small
 * dialogs, toasts and clipboard calls made on it.
 */
public class MyData
{
	public static Context c;
	public static SharedPreferences sp;

	/**
	 * Called first in each screen's onCreate. With the "theme" preference on, the activity takes
	 * the theme chosen under "mytheme" in Settings.
	 */
	public static void init(Context context){
		c=context;
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		if(context instanceof Activity&&sp.getBoolean("theme",false)){
			// The preference is stored as a string and parsed into the resource id that setTheme
			// takes; 0, the default, keeps the activity's own theme, and a non-number throws
			// NumberFormatException here.
			int theme=Integer.parseInt(sp.getString("mytheme","0"));
			if(theme!=0)context.setTheme(theme);
		}
	}
	public static boolean isLoadIcon(){
		// True when the preference was never set.
		return sp.getBoolean("loadicon",true);
	}
	public static void toast(int res){
		Toast.makeText(c,res,Toast.LENGTH_SHORT).show();
	}
	public static void toast(String text){
		Toast.makeText(c,text,Toast.LENGTH_SHORT).show();
	}
	public static void SimpleDialog(int title,String message){
		SimpleDialog(c.getString(title),message);
	}
	public static void SimpleDialog(String title,String message){
		new AlertDialog.Builder(c).setTitle(title).setMessage(message)
			.setPositiveButton(android.R.string.ok,null).show();
	}
	public static void Log(String text){
		// String.valueOf turns a null into the text "null", so the call still logs a line.
		Log.d("ApktoolHelper",String.valueOf(text));
	}
	public static void copyText(String text){
		ClipboardManager cm=(ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text",text));
	}
	/** Decodes the picked image and writes it to the file as PNG. */
	public static void SaveBitmap(Uri uri,File to) throws FileNotFoundException{
		InputStream in=c.getContentResolver().openInputStream(uri);
		Bitmap bmp=BitmapFactory.decodeStream(in);
		// A stream that isn't a decodable image gives a null bitmap, reported as
		// FileNotFoundException naming the uri.
		if(bmp==null)throw new FileNotFoundException(uri.toString());
		FileOutputStream out=new FileOutputStream(to);
		// The quality 100 has no effect on lossless PNG output.
		bmp.compress(Bitmap.CompressFormat.PNG,100,out);
		try{
			out.close();
			in.close();
		}catch(java.io.IOException e){}
	}
}
