/*
 * Builds a custom-styled Dialog from the fdialog layout, which has a title, a message, a button
 * row and a content area. The constructor inflates the layout once and keeps references to those
 * views, and the chainable methods then fill them in. Each button, list or view method adds a new
 * child, so repeated calls stack rather than replace. Every button is a plain Button with the
 * menu_click background, black size-20 text and the caller's click listener. Placement in the row
 * depends on which button method adds it.
 */
package ValdeRo.ApktoolHelper.View;

import ValdeRo.ApktoolHelper.ValdeRoUtils;
import ValdeRo.ApktoolHelper.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FDialog extends Dialog
{
	Context context;
	TextView titleView;
	TextView messageView;
	LinearLayout buttonLayout;
	LinearLayout view;
	View window;
	public FDialog(Context context)
	{
		// The FDialog style goes in through the two-argument Dialog constructor, and
		// setContentView comes after the lookups so the referenced views are the ones shown.
		super(context,R.style.FDialog);
        this.context=context;
		window=ValdeRoUtils.getlayout(R.layout.fdialog,context);
		titleView=(TextView)window.findViewById(R.id.fd_title);
		messageView=(TextView)window.findViewById(R.id.fd_message);
		buttonLayout=(LinearLayout)window.findViewById(R.id.fd_buttonLayout);
		view=(LinearLayout)window.findViewById(R.id.fd_view);
		setContentView(window);
	}
	/**
	 * Static shortcut for the constructor, so a chain can start from Init.
	 */
	public static FDialog Init(Context con){
		return new FDialog(con);
	}
	public FDialog Title(int res){
		titleView.setText(res);
		return this;
	}
	public FDialog addButton(String text,View.OnClickListener listener){
		Button nb=new Button(context);
		// The 20 right margin spaces this button from whatever is added after it.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes pixels, so this 20 gap is not scaled by screen density.
		param.setMargins(0,0,20,0);
		nb.setLayoutParams(param);
		nb.setBackgroundResource(R.drawable.menu_click);
		nb.setText(text);
		nb.setTextColor(Color.BLACK);
		// One-argument setTextSize is in scaled pixels.
		nb.setTextSize(20);
		nb.setOnClickListener(listener);
		buttonLayout.addView(nb);
		return this;
	}
	public FDialog addCancelButton(String text){
		// Goes through addButton, so the cancel button gets the same right margin and is appended
		// at the end of the row.
		addButton(text,new DismissClickListener());
		return this;
	}
	class DismissClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// dismiss here is the enclosing FDialog's own method, reached from the inner class.
			dismiss();
		}
	}
	public void addCancelButton(int id){
	}
	/**
	 * Each call adds a new ListView to the content area, filled by getArrayAdapter with the given
	 * strings.
	 */
	public FDialog setList(List<String> objects,AdapterView.OnItemClickListener listener){
		ListView lv=new ListView(context);
		lv.setAdapter(ValdeRoUtils.getArrayAdapter(context,objects));
		lv.setOnItemClickListener(listener);
		view.addView(lv);
		return this;
	}
	public FDialog setList(String[] objects,AdapterView.OnItemClickListener listener){
		List<String>s=new ArrayList<String>();
		// The array is copied into a list so both overloads share one path; a null array throws
		// here.
		for(int i=0;i<objects.length;i++){
			s.add(objects[i]);
		}
		setList(s,listener);
		return this;
	}
	public FDialog setMessage(int res){
		messageView.setText(res);
		return this;
	}
	public FDialog setMessage(String text){
		messageView.setText(text);
		return this;
	}
	public void setNegativeButton(String text,View.OnClickListener listener)
	{
		Button bt=new Button(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bt.setLayoutParams(params);
		bt.setBackgroundResource(R.drawable.menu_click);
		bt.setText(text);
		bt.setTextColor(Color.BLACK);
		bt.setTextSize(20);
		bt.setOnClickListener(listener);
		// With an empty row the button is appended; otherwise it goes in at index 1 with a 20 left
		// margin. For example, row [A] becomes [A, N], and row [A, B] becomes [A, N, B].
		if(buttonLayout.getChildCount()>0)
		{
			params.setMargins(20,0,0,0);
			bt.setLayoutParams(params);
			buttonLayout.addView(bt,1);
		}else{
			bt.setLayoutParams(params);
		    buttonLayout.addView(bt);
		}
	}
	
	public void setPositiveButton(String text,View.OnClickListener listener)
	{
		Button bt=new Button(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bt.setLayoutParams(params);
		bt.setBackgroundResource(R.drawable.menu_click);
		bt.setText(text);
		bt.setTextColor(Color.BLACK);
		bt.setTextSize(20);
		bt.setOnClickListener(listener);
		// Appended at the end with no margins, so it sits right after whatever was added before
		// it.
		buttonLayout.addView(bt);
		}
	/**
	 * Writes to the layout's title view and returns FDialog for chaining; Title does the same for
	 * a string resource id.
	 */
	public FDialog setTitle(String text){
		titleView.setText(text);
		return this;
	}
	public FDialog setView(View v){
		view.addView(v);
		return this;
	}
}
