/*
 * Shows the activities the project screen already read from the manifest in a dialog, and turns
 * the chosen class name into its smali path under the project before handing it to the listener.
 * setListener must run before the click, or the choice is dropped.
 */
package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.R;
import ValdeRo.ApktoolHelper.Parser.FActivityInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/** Lists the manifest's activities and hands the smali file of the chosen one to the listener. */
public class ActivityChoose
{
	OpenApktoolProject open;
	OnChooseListener listener;
	List<FActivityInfo> activities;
	public ActivityChoose(OpenApktoolProject open)
	{
		this.open=open;
		activities=open.manifestParser.activities;
	}
	public void setListener(OnChooseListener listener)
	{
		this.listener=listener;
	}
	public void show()
	{
		// names is filled in the list's order, so the clicked index reads the same FActivityInfo.
		String[] names=new String[activities.size()];
		for(int i=0;i<names.length;i++)names[i]=activities.get(i).name;
		new AlertDialog.Builder(open)
			.setTitle(R.string.chooseactivity)
			.setItems(names,new ActivityClickListener())
			.setNegativeButton(android.R.string.cancel,null)
			.show();
	}
	class ActivityClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog,int which)
		{
			// com.a.Main lives in smali/com/a/Main.smali
			if(listener!=null)
				listener.choosed(open.projectpath+"/smali/"+activities.get(which).name.replace(".","/")+".smali");
		}
	}
	public static interface OnChooseListener
	{
		void choosed(String value);
	}
}
