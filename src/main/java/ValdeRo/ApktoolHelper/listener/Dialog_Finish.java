/*
 * Whichever button is pressed, the click finishes the activity given to the constructor and does
 * nothing else.
 */
package ValdeRo.ApktoolHelper.listener;

import android.app.Activity;
import android.content.DialogInterface;

/** A dialog button that closes its activity. */
public class Dialog_Finish implements DialogInterface.OnClickListener
{
	Activity activity;
	public Dialog_Finish(Activity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog,int which){
		activity.finish();
	}
}
