/*
 * Browses folders as a list: open lists one folder and replaces dir and files together, so click
 * positions index the array on screen. A click dispatches on the item: a project folder, a plain
 * folder, an image, a .so, or any other non-gif file, which goes to the editor. A long press on a
 * file offers the binary XML dump plus the plugins, and Back climbs to the parent until the root
 * ends the screen.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.Adapter.FileAdapter;
import ValdeRo.ApktoolHelper.Parser.XmlDump;
import ValdeRo.Utils.FileCompare;
import ValdeRo.plugin.PluginManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The start: a file manager over one folder (the intent's data path, else external storage).
 * A folder opens on click, a text file in the editor (in CodeTab's tabs with "showtabs"), Back goes
 * up, and the menu leads to the app's other screens.
 */
public class MainActivity extends Activity
{
	ListView list;
	File dir;
	File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		MyData.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		list=(ListView)findViewById(R.id.main_list);
		list.setOnItemClickListener(new FileClickListener());
		list.setOnItemLongClickListener(new FileLongClickListener());
		String path=ValdeRoUtils.getIntentPath(getIntent());
		open(path!=null?new File(path):Environment.getExternalStorageDirectory());
	}
	@Override
	protected void onResume(){
		// Coming back from another screen puts this one back into MyData.c, so shared toasts and
		// dialogs attach to the screen in front.
		MyData.c=this;
		super.onResume();
	}
	/** Lists the folder: folders first, then files, each by name. */
	void open(File folder){
		File[] all=folder.listFiles();
		// A folder that can't be listed shows as empty instead of keeping the old listing, so dir
		// and the title always agree.
		if(all==null)all=new File[0];
		Arrays.sort(all,new FileCompare(){
			@Override
			public int compare(File a,File b){
				// Folders sort before files; only two items of the same kind fall through to
				// FileCompare's order, so a folder named z still comes before a file named a.txt.
				if(a.isDirectory()!=b.isDirectory())return a.isDirectory()?-1:1;
				return super.compare(a,b);
			}
		});
		dir=folder;
		files=all;
		setTitle(folder.getAbsolutePath());
		list.setAdapter(new FileAdapter(this,files,list,null));
	}
	class FileClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			// The order of the checks matters: apktool.yml is tested before isDirectory, so a
			// project folder opens the project screen instead of being listed; a .gif matches no
			// branch and nothing happens.
			File f=files[position];
			// a folder holding apktool.yml is a decoded project
			if(new File(f,"apktool.yml").exists())startActivity(new Intent(MainActivity.this,OpenApktoolProject.class).setData(Uri.fromFile(f)));
			else if(f.isDirectory())open(f);
			else if(f.getName().endsWith(".png")||f.getName().endsWith(".jpg"))
				startActivity(new Intent(MainActivity.this,PhotoActivity.class).putExtra("path",f.getAbsolutePath()));
			else if(f.getName().endsWith(".so"))
				new AlertDialog.Builder(MainActivity.this).setItems(R.array.sooperation,new SoOperationListener(f)).show();
			else if(!f.getName().endsWith(".gif"))
				startActivity(new Intent(MainActivity.this,MyData.sp.getBoolean("showtabs",false)?CodeTab.class:CodeEditor.class).setData(Uri.fromFile(f)));
		}
	}
	/** A .so: 0 edits its strings, 1 runs it with arguments. */
	class SoOperationListener implements DialogInterface.OnClickListener
	{
		File f;
		SoOperationListener(File f){
			this.f=f;
		}
		@Override
		public void onClick(DialogInterface dialog,int which){
			if(which==0)startActivity(new Intent(MainActivity.this,SOEditor.class).putExtra("path",f.getAbsolutePath()));
			else new SoExcute(MainActivity.this).CmdEdit(f);
		}
	}
	/** A file's long press offers Analysis (a binary XML dumped to text) and the installed plugins. */
	class FileLongClickListener implements AdapterView.OnItemLongClickListener
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id){
			final File f=files[position];
			// Returning false leaves a folder's long press unhandled, so no menu appears for it.
			if(f.isDirectory())return false;
			final PluginManager plugin=new PluginManager(MainActivity.this);
			final List<String> items=plugin.getInstallPlugin();
			// Analysis sits at index 0, so which 0 means the dump and every other index names a
			// plugin in items.
			items.add(0,getString(R.string.Analysis));
			new AlertDialog.Builder(MainActivity.this).setTitle(f.getName())
				.setItems(items.toArray(new String[0]),new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog,int which){
						if(which==0)analysis(f);
						else plugin.run(items.get(which),null,f);
					}
				}).show();
			return true;
		}
	}
	void analysis(File f){
		try{
			File txt=new XmlDump().dump(f);
			// Relists the current folder so the list matches the file system after the dump.
			open(dir);
			startActivity(new Intent(this,CodeEditor.class).setData(Uri.fromFile(txt)));
		}catch(Exception e){
			// Any failure of the dump, parsing or I/O, is shown in a dialog with the exception
			// text instead of ending the screen.
			MyData.SimpleDialog(R.string.file_decodefail,e.toString());
		}
	}
	@Override
	public void onBackPressed(){
		// At the root, which has no parent, Back leaves the screen.
		if(dir.getParentFile()!=null)open(dir.getParentFile());
		else finish();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.main_menu,menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if(item.getItemId()==R.id.mmain_about)startActivity(new Intent(this,About.class));
		else if(item.getItemId()==R.id.mmain_plugin)startActivity(new Intent(this,PluginDownloader.class));
		else if(item.getItemId()==R.id.mmain_setting)startActivity(new Intent(this,Settings.class));
		// Known items start their screen and then still fall through to the default handling, like
		// unknown ones.
		return super.onOptionsItemSelected(item);
	}
}
