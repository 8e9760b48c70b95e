/*
 * Lists the project's res/values* folders that contain strings.xml, labeling each with a language
 * name from the "language" asset. Each asset line holds a folder suffix, then a name. paths,
 * chname and dirname are parallel lists, indexed by row. A tap opens that folder's strings.xml in
 * ValuesRes. A long press asks before deleting the file, then reloads.
 */
package ValdeRo.ApktoolHelper;

import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ALLValues extends ListActivity {
	String path;
	String[] dir;
	String[] language;
	String[] languageitem;
	List<String> paths;
	List<String> chname;
	List<String> dirname;
	int mode=0;
	int STRING=0;
	int ARRAY=1;
	/**
	 * Rebuilds the three parallel lists from scratch, so it is safe to call again after a delete.
	 * It needs dir and language filled first.
	 */
	void load(String path){
		if(path!=null){
			File res=new File(path,"res");
			if(res!=null){
				if(res.exists()){
					paths=new ArrayList<String>();
					chname=new ArrayList<String>();
					dirname=new ArrayList<String>();
					File[] files=res.listFiles();
					for(int i=0;i<files.length;i++){
						File f=files[i];
						if(f.getName().startsWith("values")){
							if(new File(f,"strings.xml").exists()){
								paths.add(f.getAbsolutePath());
								int a=-1;
								for(int j=0;j<dir.length;j++){
									// dir holds null for asset lines with fewer than two words.
									if(dir[j]==null)continue;
									// An asset line "fr French" would label "values-fr" as French.
									// Folders with no matching line, such as plain "values", show
									// their folder name.
									if(f.getName().equals("values-"+dir[j])){
										a=j;
									}
								}
								if(a!=-1){
									chname.add(language[a]);
									dirname.add(f.getName());
								}else{
									chname.add(f.getName());
									dirname.add(f.getName());
								}
							}
						}
					}
					// The adapter shows chname as the label and dirname as the folder name for
					// each row.
					setListAdapter(ValdeRoUtils.getTwoAdapter(ALLValues.this, chname,dirname));
				}else{
					MyData.SimpleDialog("error", res.getAbsolutePath()+"不存在");
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MyData.init(this);
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>12){
			if(getActionBar()!=null)
				getActionBar().setDisplayHomeAsUpEnabled(true);	
		}
		Intent intent=getIntent();
		path=intent.getStringExtra("projectpath");
		mode=intent.getIntExtra("mode", 0);
		String s=ValdeRoUtils.getFileFromAssets(this, "language");
		MyData.Log(s);
		// Each line gives its first space-separated word as the suffix and its second as the name;
		// any further words are ignored.
		languageitem=s.split("\n");
		dir=new String[languageitem.length];
		language=new String[languageitem.length];
		for(int i=0;i<languageitem.length;i++){
			String[] item=languageitem[i].split(" ");
			if(item.length>=2){
				language[i]=item[1];
				dir[i]=item[0];
			}
			}
		load(path);
		getListView().setOnItemLongClickListener(new longClick());
		}
	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}
	class longClick implements AdapterView.OnItemLongClickListener{

		@Override
		public boolean onItemLongClick(AdapterView<?> ad, View view, int position, long id) {
			ValdeRoUtils.Fdialog(ALLValues.this, chname.get(position), getString(R.string.isDelete), getString(android.R.string.ok),
					getString(android.R.string.cancel),new DeleteConfirmListener(position), null);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
		/**
		 * Keeps the row index from the long press, so the confirmation deletes the file that was
		 * pressed.
		 */
		class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener{
			private final int position;
			DeleteConfirmListener(int position){
				this.position=position;
			}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only strings.xml is deleted. After the reload its folder no longer qualifies and
				// drops out of the list.
				String file=paths.get(position)+"/strings.xml";
				if(new File(file).delete()){
					MyData.toast(R.string.sus);
					load(path);
				}
			}
			
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent=new Intent(this,ValuesRes.class);
		// Row position indexes paths directly, because load adds to all three lists in the same
		// order.
		intent.putExtra("path", paths.get(position)+"/strings.xml");
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	
	

}
