/*
 * Base for the project's dialog actions: it keeps the project screen and a builder preset with
 * Cancel, and show() hands that builder to the subclass's UI override.
 */
package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.OpenApktoolProject;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class Operation
{
	OpenApktoolProject open;
	AlertDialog.Builder alert;
	public Operation(OpenApktoolProject open)
	{
		this.open=open;
		alert=new AlertDialog.Builder(open);
		alert.setNegativeButton(android.R.string.cancel,null);
	}

	public void UI(AlertDialog.Builder alert)
	{
		
	}
	OpenApktoolProject getSelf(){return open;}
	public Operation show(){
		UI(alert);
		return this;
	}

}
