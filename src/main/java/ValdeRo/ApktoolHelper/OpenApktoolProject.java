/*
 * Opens a decoded APK project whose folder comes in the intent's data. onCreate parses
 * AndroidManifest.xml and the public values file and gives up with a toast if either fails. The
 * parsers, projectpath and packageName are public so the helpers it starts, such as
 * ActivityChoose, read the project through this activity. A click's position picks the operation,
 * so the switch must follow the order of R.array.project_other.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.Parser.AndroidManifestRead;
import ValdeRo.ApktoolHelper.Parser.ValuesRead;
import ValdeRo.ApktoolHelper.Smali.MiniSDK;
import ValdeRo.ApktoolHelper.Smali.RePackage;
import ValdeRo.ApktoolHelper.Smali.ResFixer;
import ValdeRo.ApktoolHelper.Smali.ToDialog;
import ValdeRo.plugin.PluginManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * The project screen of a decoded APK project (the intent's data is its folder): shows the package
 * and lists the operations on the project, R.array.project_other in this order.
 */
public class OpenApktoolProject extends Activity
{
	public String projectpath,packageName;
	public AndroidManifestRead manifestParser;
	public ValuesRead publicxml;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		MyData.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectmain);
		// Needs a file Uri in the intent's data, as MainActivity sends; the absolute path is what
		// every operation below joins its subpaths onto.
		projectpath=new File(ValdeRoUtils.getIntentPath(getIntent())).getAbsolutePath();
		try{
			manifestParser=new AndroidManifestRead(projectpath+"/AndroidManifest.xml");
			publicxml=new ValuesRead(projectpath+"/"+ValuesRead.pxml);
		}catch(Exception e){
			MyData.toast(e.toString());
			finish();
			// return stops onCreate after finish, so the views below are never set up for a
			// project that failed to parse.
			return;
		}
		packageName=manifestParser.packageName;
		setTitle(new File(projectpath).getName());
		((TextView)findViewById(R.id.p_package)).setText(packageName);
		ListView list=(ListView)findViewById(R.id.p_filelist);
		list.setAdapter(ValdeRoUtils.getArrayAdapter(this,Arrays.asList(getResources().getStringArray(R.array.project_other))));
		list.setOnItemClickListener(new OperationClickListener());
	}
	@Override
	protected void onResume(){
		// Points MyData.c back at this screen when a child screen returns, so shared toasts and
		// dialogs show here.
		MyData.c=this;
		super.onResume();
	}
	class OperationClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id){
			OpenApktoolProject self=OpenApktoolProject.this;
			switch(position){
				case 0:
					startActivity(new Intent(self,ALLValues.class).putExtra("projectpath",projectpath));
					break;
				case 1:
					String[] layouts=new File(projectpath,"res/layout").list();
					// A project without res/layout gives null from list(); it becomes an empty
					// array and an empty dialog.
					if(layouts==null)layouts=new String[0];
					// Sorting here keeps the dialog's order and the array LayoutClickListener
					// indexes the same.
					Arrays.sort(layouts);
					new AlertDialog.Builder(self).setItems(layouts,new LayoutClickListener(layouts)).show();
					break;
				case 2:
					new RePackage(self).show();
					break;
				case 3:
					new ResFixer(self).show();
					break;
				case 4:
					// Only the constructor is called here; no show follows.
					new ToDialog(self);
					break;
				case 5:
					new MiniSDK(self).show();
					break;
				case 6:
					new ApktoolUI(self).miniSDK();
					break;
				case 7:
					new PluginManager(self).show(self);
					break;
			}
		}
	}
	/** Opens the picked layout in XmlView, with the project for its strings and drawables. */
	class LayoutClickListener implements DialogInterface.OnClickListener
	{
		private final String[] layouts;
		LayoutClickListener(String[] layouts){
			this.layouts=layouts;
		}
		@Override
		public void onClick(DialogInterface dialog,int which){
			startActivity(new Intent(OpenApktoolProject.this,XmlView.class)
						  .putExtra("path",projectpath+"/res/layout/"+layouts[which])
						  .putExtra("projectpath",projectpath));
		}
	}
}
