/*
 * Builds and at once shows an AlertDialog holding one EditText prefilled with text and hint; the
 * listeners get the button clicks, and getText reads the field's current value.
 */
package ValdeRo.ApktoolHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/** A dialog with one line of text to edit; it shows as soon as it is made. */
public class FEditDialog
{
	EditText edit;
	AlertDialog dialog;
	public FEditDialog(Context context,String title,String message,String text,String hint,String yes,String no,
					   DialogInterface.OnClickListener yesListener,DialogInterface.OnClickListener noListener){
		edit=new EditText(context);
		edit.setText(text);
		edit.setHint(hint);
		dialog=new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(edit)
			.setPositiveButton(yes,yesListener).setNegativeButton(no,noListener).show();
	}
	/**
	 * Reads the field live, so it returns what the user has typed up to the moment of the call.
	 */
	public String getText(){
		return edit.getText().toString();
	}
}
