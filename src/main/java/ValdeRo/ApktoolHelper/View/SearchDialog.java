/*
 * Builds a search dialog with a search box, a replace checkbox and a replace box, all filled from
 * the default SharedPreferences. The builder is made once in the constructor, and show displays
 * it. On OK both texts are saved. Then the replace listener is called if the checkbox is checked,
 * and the search listener otherwise. showReplace only hides or shows the checkbox.
 */
package ValdeRo.ApktoolHelper.View;

import ValdeRo.ApktoolHelper.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchDialog{

	
	OnSearchListener searchlistener=null;
	OnReplaceListener replacelistener=null;
	CheckBox isReplace;
	private AlertDialog.Builder dialog;
	private EditText search;
	private EditText replace;
	public SearchDialog(Context con) {
		
		SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(con);
		
		dialog = new AlertDialog.Builder(con);
		dialog.setTitle(R.string.search);
		LinearLayout ll = new LinearLayout(con);
		// The search box, checkbox and replace box stack top to bottom.
		ll.setOrientation(LinearLayout.VERTICAL);
		search = new EditText(con);
		replace = new EditText(con);
		
		// Both boxes start with the last saved values, or with empty text when none were saved.
		search.setText(sp.getString("dialog_search",""));
		replace.setText(sp.getString("dialog_replace",""));
		
		// The replace box starts hidden but keeps its space; it shows only while the checkbox is
		// checked.
		replace.setVisibility(View.INVISIBLE);
		isReplace = new CheckBox(con);
		isReplace.setText(R.string.replace);
		ll.addView(search);
		ll.addView(isReplace);
		ll.addView(replace);
		isReplace.setOnCheckedChangeListener(new ReplaceCheckListener());
		// The box is already unchecked, so this makes no listener call; the replace box stays
		// hidden from the line above.
		isReplace.setChecked(false);
		dialog.setView(ll);
		dialog.setPositiveButton(android.R.string.ok, new SearchOkClickListener(sp));
		dialog.setNegativeButton(android.R.string.cancel, null);
	}
	public OnReplaceListener getReplacelistener() 
	{
		return replacelistener;
	}
	public OnSearchListener getSearchlistener()
	{
		return searchlistener;
	}
	public void setReplacelistener(OnReplaceListener replacelistener)
	{
		this.replacelistener = replacelistener;
	}
	public void setSearchlistener(OnSearchListener searchlistener)
	{
		this.searchlistener = searchlistener;
	}
	
	public void show()
	{
		// Each call shows a dialog from the one builder made in the constructor.
		dialog.show();
	}
	public void showReplace(boolean re)
	{
		// Hiding the checkbox leaves its checked state as it is, and OK still picks replace or
		// search from that state.
		if(re){
			isReplace.setVisibility(View.VISIBLE);
		}else{
			isReplace.setVisibility(View.INVISIBLE);
		}
	}
	public interface OnSearchListener
	{
		void search(String key);
	}
	public interface OnReplaceListener
	{
		void replace(String key, String replace);
	}

	class ReplaceCheckListener implements CompoundButton.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(CompoundButton isb,boolean checked)
		{
			if(checked){
				replace.setVisibility(View.VISIBLE);
			}else{
				replace.setVisibility(View.INVISIBLE);
			}
		}	
	}
	class SearchOkClickListener implements DialogInterface.OnClickListener
	{
		private final SharedPreferences sp;

		SearchOkClickListener(SharedPreferences sp)
		{
			this.sp = sp;
		}

		@Override
		public void onClick(DialogInterface p1, int which)
		{

			// Both texts are saved on every OK, the replace text too when only searching, each
			// with its own commit.
			sp.edit().putString("dialog_search",search.getText().toString()).commit();
			sp.edit().putString("dialog_replace",replace.getText().toString()).commit();
			// The checkbox picks exactly one listener; if that one is null, OK only saves the
			// texts.
			if(isReplace.isChecked()){
				if(replacelistener!=null){
					replacelistener.replace(search.getText().toString(),replace.getText().toString());
				}
			}else{
				if(searchlistener!=null){
					searchlistener.search(search.getText().toString());
				}
			}
		}
	}
}
