/*
 * Shows the project's minimum SDK as a release name and lets the user choose a new one. UI reads
 * the index from manifestParser and shows it in the builder that Operation.show() passes in. The
 * Modify button opens a list of SDKName, and the chosen row is written back and saved.
 */
package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.R;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.FileNotFoundException;

public class MiniSDK extends Operation
{
	/**
	 * Row position is the index that getMiniSdk, the message lookup and setMiniSdk all share, so
	 * rows must keep their order.
	 */
	private String[] SDKName={"1.0","1.1","1.5(Cupcake)","1.6(Donut)","2.0(Eclair)","2.0.1(Eclair)","2.1(Eclair)","2.2x(Froyo)",
		"2.3-2.3.2(Gingerbread)","2.3.3-2.3.7(Gingerbread)","3.0(Honeycomb)","3.1(Honeycomb)","3.2x(Honeycomb)","4.0.1-4.0.2(Ice Cream Sandwich)","4.0.3-4.0.4(Ice Cream Sandwich)",
		"4.1x(Jelly Bean)","4.2x(Jelly Bean)","4.3x(Jelly Bean)","4.4-4.4.4(KitKat)","4.4W","5.0(Lollipop)","5.1(Lollipop)","6.0(Marshmallow)","7.0(Nougat)"};       
	public MiniSDK(OpenApktoolProject open)
	{
		super(open);
	}

	@Override
	public void UI(AlertDialog.Builder alert)
	{
		int sdk=getSelf().manifestParser.getMiniSdk();
		// -1 means no value was read, and then no dialog appears.
		if (sdk==-1)return;
		alert.setMessage(String.format(open.getString(R.string.projects_minimsg),SDKName[sdk]));
		alert.setPositiveButton(R.string.modif, new SdkModifyListener());
		alert.show();
		super.UI(alert);
	}
	class SdkModifyListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			AlertDialog.Builder l=new AlertDialog.Builder(MyData.c);
			l.setItems(SDKName, new SdkSelectListener());
			l.setNegativeButton(android.R.string.cancel, null);
			l.show();
		}
		class SdkSelectListener implements DialogInterface.OnClickListener
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// Save runs after setMiniSdk so the file gets the new index; a
					// FileNotFoundException in this block shows its text in place of the success
					// toast.
					getSelf().manifestParser.setMiniSdk(which);
					getSelf().manifestParser.Save();
					MyData.toast(R.string.sus);
				}
				catch (FileNotFoundException e)
				{
					MyData.toast(e.toString());
				}
			}
		}
	}
}
