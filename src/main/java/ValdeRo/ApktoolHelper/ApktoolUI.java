/*
 * Reads apktool.yml from the open project, finds its minSdkVersion entry and shows the current
 * value as an Android version name. The confirm button opens a list of version names, and picking
 * one rewrites the entry with the chosen API level and saves the file. miniSDK must run first,
 * because it fills the shared data and tempsdk fields that the list handler edits. If the file has
 * no match, no dialog appears.
 */
package ValdeRo.ApktoolHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*Apktool工具箱Ui的处理*/
public class ApktoolUI 
{
	/**
	 * Whole text of apktool.yml as read by miniSDK; the list handler edits this copy and writes it
	 * back.
	 */
	String data;
	/**
	 * Full matched text, prefix plus digits, used as the search key when replacing.
	 */
	String tempsdk;
	//下标i对应API级别i+1
	String[] SDKName=new String[23];
	{
		SDKName[0]="1.0";
		SDKName[1]="1.1";
		SDKName[2]="1.5";
		SDKName[3]="1.6";
		SDKName[4]="2.0";
		SDKName[5]="2.0.1";
		SDKName[6]="2.1";
		SDKName[7]="2.2";
		SDKName[8]="2.3";
		SDKName[9]="2.3.3";
		SDKName[10]="3.0";
		SDKName[11]="3.1";
		SDKName[12]="3.2";
		SDKName[13]="4.0";
		SDKName[14]="4.0.3";
		SDKName[15]="4.1";
		SDKName[16]="4.2";
		SDKName[17]="4.3";
		SDKName[18]="4.4";
		SDKName[19]="4.4";
		SDKName[20]="5.0";
		SDKName[21]="5.1";
		SDKName[22]="6.0";
	}


	OpenApktoolProject open;
	ApktoolUI(OpenApktoolProject open)
	{
		this.open=open;
	} 
	//修改apktool.yml字段ui
	void miniSDK()
	{
		File file=new File(open.projectpath,"apktool.yml");
		if(!file.exists())
		{
			MyData.SimpleDialog(R.string.error,String.format(open.getString(R.string.file_notexist),"Apktool.yml"));
			return;
		}
		data=ValdeRoUtils.sdtoString(file.getAbsolutePath());
		// The digits follow an opening single quote; the closing quote is not part of the match.
		Matcher m=Pattern.compile("minSdkVersion: '\\d{1,}").matcher(data);
		if(m.find())
		{
			tempsdk=m.group();
			int i;
			try
			{
				// The prefix "minSdkVersion: '" is 16 characters, so "minSdkVersion: '19" yields
				// 19, which is shown as SDKName[18], "4.4".
				i=Integer.parseInt(tempsdk.substring(16));
			}
			catch(NumberFormatException e)
			{
				MyData.SimpleDialog(R.string.error,e.toString());
				return;
			}
			//超出已知范围时直接显示API级别
			String name=(i>=1&&i<=SDKName.length)?SDKName[i-1]:String.valueOf(i);
			AlertDialog.Builder build=new AlertDialog.Builder(MyData.c);
			build.setMessage(String.format(open.getString(R.string.projects_minimsg),name));
			build.setPositiveButton(R.string.modif,new ModifyListener(file));
			build.show();
		}
	}
	class ModifyListener implements AlertDialog.OnClickListener
	{
		private final File yml;


		ModifyListener(File file)
		{
			yml=file;
		}

		@Override
		public void onClick(DialogInterface dia, int p2)
		{
			AlertDialog.Builder build=new AlertDialog.Builder(MyData.c);
			build.setItems(SDKName,new SdkListener(yml));
			build.setNegativeButton(android.R.string.cancel,null);
			build.show();

		}
		class SdkListener implements AlertDialog.OnClickListener
		{
			private final File yml;
			SdkListener(File file)
			{yml=file;}
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// List position which stands for API level which+1 (position 20 writes 21); the
				// 16-character prefix with its quote is kept.
				data=data.replace(tempsdk,tempsdk.substring(0,16)+(which+1));
				// Writes the edited text over the same file it was read from, and the toast
				// reports whether the write succeeded.
				if(ValdeRoUtils.stringtosd(data,yml.getAbsolutePath()))
				{MyData.toast(R.string.sus);}
				else
				{MyData.toast(R.string.fai);}
			}

		}

	}
}
