/*
 * Shows an AlertDialog around one EditText and passes the typed text to an OnEditTextListener when
 * the positive button is pressed. The setters return this, so title, hint, initial text and
 * listener can be chained before show. Every call to show reuses the same EditText.
 */
package ValdeRo.ApktoolHelper.View;

import ValdeRo.ApktoolHelper.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextDialog
{
	Context con;
	EditText edit;
	String title;
	/**
	 * message is used as the EditText hint in show, not as dialog message text.
	 */
	String message;
	OnEditTextListener listener;
	public EditTextDialog(Context c)
	{
		con=c;
		edit=new EditText(c);
	}

	public OnEditTextListener getListener()
	{
		return listener;
	}

	public String getMessage()
	{
		return message;
	}

	public String getTitle()
	{
		return title;
	}

	public EditTextDialog setListener(OnEditTextListener ls)
	{
		listener = ls;
		return this;
	}

	public EditTextDialog setMessage(String btext)
	{	
		message = btext;
		return this;
	}

	/**
	 * setText writes into the EditText at once, while title and message are read only when show
	 * runs.
	 */
	public EditTextDialog setText(String value)
	{
		edit.setText(value);
		return this;
	}

	public EditTextDialog setTitle(String t)
	{
		title = t;
		return this;
	}

	public void show()
	{
		edit.setHint(message);
		InputMethodManager m=(InputMethodManager) con.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is requested before the EditText is put into the new dialog.
		m.showSoftInput(edit,InputMethodManager.SHOW_IMPLICIT);
		// A shown dialog keeps the EditText, so it is taken out of it before the next one.
		if(edit.getParent()!=null)((ViewGroup)edit.getParent()).removeView(edit);
		
		new AlertDialog.Builder(con)
		.setTitle(title)
		.setView(edit)
		.setPositiveButton(R.string.yes,new OkClickListener())
		.setNegativeButton(android.R.string.cancel,null)
		.show();
		
	}
	class OkClickListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			// With a null listener, OK just closes the dialog; cancel never reaches the listener.
			if(listener!=null){
				listener.onEdited(edit.getText().toString());
			}
			}

	}
}
