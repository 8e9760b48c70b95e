/*
 * The constructor inflates the layout and wires the list and up button, setFirstPath lists the
 * starting folder, and show wraps the view in an AlertDialog. open replaces dir and files
 * together, so a click position always indexes the array the adapter shows. Picking a file
 * dismisses the dialog, posts a message with the handler's what and the file, then calls the
 * listener if one is set.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.Adapter.FileAdapter;
import ValdeRo.Utils.FileCompare;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * A dialog that browses folders from setFirstPath: a folder opens on click, the up button goes to
 * the parent, and a file clicked closes the dialog and goes to the listener (and to the handler as
 * message what, with the file in obj).
 */
public class FileChoose
{
	public interface OnChoosedListener{
		void onChoose(File choosed);
	}
	Context c;
	Handler handler;
	int what;
	OnChoosedListener listener;
	View view;
	TextView msg;
	ListView list;
	AlertDialog dialog;
	File dir;
	File[] files;
	public FileChoose(Context c,String title,Handler handler,int what){
		this.c=c;
		this.handler=handler;
		this.what=what;
		view=ValdeRoUtils.getlayout(R.layout.filechoose,c);
		((TextView)view.findViewById(R.id.fc_title)).setText(title);
		msg=(TextView)view.findViewById(R.id.fc_msg);
		list=(ListView)view.findViewById(R.id.fc_list);
		list.setOnItemClickListener(new ItemClickListener());
		view.findViewById(R.id.fc_up).setOnClickListener(new UpClickListener());
	}
	public void setListener(OnChoosedListener listener){
		this.listener=listener;
	}
	public void setFirstPath(String path){
		open(new File(path));
	}
	/**
	 * show must run before any file is picked, since the click listener dismisses the dialog this
	 * sets.
	 */
	public void show(){
		dialog=new AlertDialog.Builder(c).setView(view).setNegativeButton(android.R.string.cancel,null).show();
	}
	void open(File folder){
		File[] all=folder.listFiles();
		// A folder that can't be listed gives null, and the current listing is then kept
		// unchanged.
		if(all==null)return;
		Arrays.sort(all,new FileCompare());
		dir=folder;
		files=all;
		msg.setText(folder.getAbsolutePath());
		list.setAdapter(new FileAdapter(c,files,false));
	}
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent,View v,int position,long id){
			File f=files[position];
			if(f.isDirectory()){
				open(f);
				return;
			}
			dialog.dismiss();
			// The handler is used without a check, so the one passed to the constructor must not
			// be null.
			handler.obtainMessage(what,f).sendToTarget();
			if(listener!=null)listener.onChoose(f);
		}
	}
	class UpClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v){
			// At the file system root the parent is null and the button does nothing.
			if(dir.getParentFile()!=null)open(dir.getParentFile());
		}
	}
}
