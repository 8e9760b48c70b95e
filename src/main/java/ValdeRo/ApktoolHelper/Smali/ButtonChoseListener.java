/*
 * Shows the items in a list dialog on the view's context and writes the picked one as the button's
 * text; items is kept so the click index can be resolved, and the view must be a Button.
 */
package ValdeRo.ApktoolHelper.Smali;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/** A list dialog whose picked item becomes the button's text. */
public class ButtonChoseListener
{
	View button;
	String[] items;
	public ButtonChoseListener(View button)
	{
		this.button=button;
	}
	public void show(String[] items)
	{
		this.items=items;
		new AlertDialog.Builder(button.getContext())
			.setItems(items,new ItemClickListener())
			.setNegativeButton(android.R.string.cancel,null)
			.show();
	}
	class ItemClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog,int which)
		{
			((Button)button).setText(items[which]);
		}
	}
}
