/*
 * Static helpers the screens share: UTF-8 file and asset reads and writes built on readAll,
 * adapters and dialogs, an HTTP GET, folder moves, and a text search and replace across a folder
 * tree. Failures mostly come back as null or false rather than exceptions, so callers check the
 * result.
 */
package ValdeRo.ApktoolHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** File, text, dialog and adapter helpers shared by the screens. */
public class ValdeRoUtils
{
	/** The file's text as UTF-8, or null when it can't be read. */
	public static String sdtoString(String path){
		try{
			// readAll closes the stream; a missing file fails in FileInputStream and also gives
			// null.
			return new String(readAll(new FileInputStream(path)),"UTF-8");
		}catch(IOException e){
			return null;
		}
	}
	/** Writes the text to the file as UTF-8; tells whether it worked. */
	public static boolean stringtosd(String text,String path){
		try{
			OutputStream out=new FileOutputStream(path);
			out.write(text.getBytes("UTF-8"));
			out.close();
			return true;
		}catch(IOException e){
			return false;
		}
	}
	/** The stream's bytes to its end; the stream is closed. */
	public static byte[] readAll(InputStream in) throws IOException{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		byte[] buf=new byte[8192];
		int n;
		try{
			while((n=in.read(buf))!=-1)bos.write(buf,0,n);
		}finally{
			// finally closes the stream even when a read throws.
			in.close();
		}
		return bos.toByteArray();
	}
	public static View getlayout(int layout,Context c){
		return LayoutInflater.from(c).inflate(layout,null);
	}
	/** Rows of two lines: the first list above, the second below. */
	public static SimpleAdapter getTwoAdapter(Context c,List<String> first,List<String> second){
		List<Map<String,String>> data=new ArrayList<Map<String,String>>();
		for(int i=0;i<first.size();i++){
			Map<String,String> row=new HashMap<String,String>();
			row.put("1",first.get(i));
			// Rows follow the first list's length; a shorter second list leaves the extra rows'
			// second line empty.
			row.put("2",i<second.size()?second.get(i):"");
			data.add(row);
		}
		return new SimpleAdapter(c,data,android.R.layout.simple_list_item_2,new String[]{"1","2"},
								 new int[]{android.R.id.text1,android.R.id.text2});
	}
	public static ArrayAdapter<String> getArrayAdapter(Context c,List<String> list){
		return new ArrayAdapter<String>(c,android.R.layout.simple_list_item_1,list);
	}
	public static AlertDialog Fdialog(Context c,String title,String message,String yes,String no,
									  DialogInterface.OnClickListener yesListener,DialogInterface.OnClickListener noListener){
		return new AlertDialog.Builder(c).setTitle(title).setMessage(message)
			.setPositiveButton(yes,yesListener).setNegativeButton(no,noListener).show();
	}
	public static AlertDialog Fdialog(Context c,int title,int message,int yes,int no,
									  DialogInterface.OnClickListener yesListener,DialogInterface.OnClickListener noListener){
		// Resolves the four string ids and defers to the text version, which shows the dialog
		// right away.
		return Fdialog(c,c.getString(title),c.getString(message),c.getString(yes),c.getString(no),yesListener,noListener);
	}
	/** The asset's text as UTF-8, or null when there is no such asset. */
	public static String getFileFromAssets(Context c,String name){
		try{
			return new String(readAll(c.getAssets().open(name)),"UTF-8");
		}catch(IOException e){
			return null;
		}
	}
	/** The body of a GET of the address as text, or null when it fails. */
	public static String download(String url){
		try{
			HttpResponse response=new DefaultHttpClient().execute(new HttpGet(url));
			// Any status other than 200 counts as a failure, the same as a thrown error.
			if(response.getStatusLine().getStatusCode()!=200)return null;
			return EntityUtils.toString(response.getEntity(),"UTF-8");
		}catch(Exception e){
			return null;
		}
	}
	public static boolean copy(File from,File to){
		try{
			OutputStream out=new FileOutputStream(to);
			out.write(readAll(new FileInputStream(from)));
			out.close();
			return true;
		}catch(IOException e){
			return false;
		}
	}
	/**
	 * Moves what the old folder holds into the new one, all but the new folder itself or a folder
	 * that holds it, then deletes the old folder when it is left empty.
	 */
	public static void dirmove(String oldpath,String newpath){
		File to=new File(newpath);
		File[] files=new File(oldpath).listFiles();
		if(files==null)return;
		for(File f:files){
			// Adding "/" to both paths makes the prefix test match whole folders only: moving /a's
			// contents into /a/b/c skips b, which holds the target, but still moves /a/bc.
			if((to.getAbsolutePath()+"/").startsWith(f.getAbsolutePath()+"/"))continue;
			f.renameTo(new File(to,f.getName()));
		}
		// delete removes only an empty folder, so a skipped or unmoved entry keeps the old folder
		// in place.
		new File(oldpath).delete();
	}
	/**
	 * Replaces text in the files under dir whose name contains namePart and, when suffixes are
	 * given, ends with one of them; each changed file's path is added to found (which may be null).
	 */
	public static void searchFile(List<String> found,File dir,String namePart,boolean recursive,String find,
								  boolean replace,String replacement,boolean all,boolean ignoreCase,String[] suffixes,boolean hidden){
		File[] files=dir.listFiles();
		if(files==null)return;
		for(File f:files){
			// With hidden false, names starting with a dot are skipped, folders included, so their
			// contents are never searched.
			if(!hidden&&f.getName().startsWith("."))continue;
			if(f.isDirectory()){
				if(recursive)searchFile(found,f,namePart,recursive,find,replace,replacement,all,ignoreCase,suffixes,hidden);
				continue;
			}
			// Only files reach this test; a null suffixes array accepts any ending.
			if(!f.getName().contains(namePart)||!endsWithOne(f.getName(),suffixes))continue;
			// A null replacement makes searchinfile only search; a file counts as found whenever
			// the text occurs in it.
			if(searchinfile(f,find,replace?replacement:null,all,0,ignoreCase)&&found!=null)
				found.add(f.getAbsolutePath());
		}
	}
	static boolean endsWithOne(String name,String[] suffixes){
		if(suffixes==null)return true;
		for(String s:suffixes)if(name.endsWith(s))return true;
		return false;
	}
	/**
	 * Looks for the text in the file from the given offset; with a replacement it writes the file
	 * back with the first match, or every match when all, replaced. Tells whether it was found.
	 */
	public static boolean searchinfile(File file,String find,String replacement,boolean all,int start,boolean ignoreCase){
		String content=sdtoString(file.getAbsolutePath());
		// An unreadable file, or an offset past the end of the text, is reported as not found.
		if(content==null||start>content.length())return false;
		// quote makes the search literal, so "a.b" matches only those three characters; the (?i)
		// prefix adds case folding.
		String pattern=java.util.regex.Pattern.quote(find);
		if(ignoreCase)pattern="(?i)"+pattern;
		java.util.regex.Matcher m=java.util.regex.Pattern.compile(pattern).matcher(content);
		if(!m.find(start))return false;
		if(replacement!=null){
			String head=content.substring(0,start);
			String tail=content.substring(start);
			// quoteReplacement keeps $ and backslash in the replacement literal instead of reading
			// them as group references.
			String quoted=java.util.regex.Matcher.quoteReplacement(replacement);
			// Only text from start on is replaced and head is written back as it was: content
			// "xaxa", start 2, find "a", replacement "b" without all writes "xaxb".
			tail=all?tail.replaceAll(pattern,quoted):tail.replaceFirst(pattern,quoted);
			stringtosd(head+tail,file.getAbsolutePath());
		}
		return true;
	}
	/** Copies the asset APK to the app's cache and asks the system to install it. */
	public static void installAssetsApk(Context c,String name){
		// The external cache is used when there is one, else the internal cache.
		File apk=new File(c.getExternalCacheDir()!=null?c.getExternalCacheDir():c.getCacheDir(),name);
		try{
			OutputStream out=new FileOutputStream(apk);
			out.write(readAll(c.getAssets().open(name)));
			out.close();
		}catch(IOException e){
			MyData.toast(e.toString());
			// On a write failure the error is toasted and no install is started.
			return;
		}
		Intent install=new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk),"application/vnd.android.package-archive");
		// NEW_TASK lets the install start from any context, not only an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(install);
	}
	/** The path of the intent's data, or null when it has none. */
	public static String getIntentPath(Intent intent){
		Uri data=intent==null?null:intent.getData();
		// A null intent, or one without data, gives null, as does a Uri without a path.
		return data==null?null:data.getPath();
	}
	public static void hideMenuItem(Menu menu,int id){
		MenuItem item=menu.findItem(id);
		if(item!=null)item.setVisible(false);
	}
}
