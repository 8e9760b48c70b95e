/*
 * Shows strings from a List or an array as TextView rows. Options decide how each row looks: HTML
 * rendering, one fixed text color, and a log mode that turns lines starting with "W:" red.
 */
package ValdeRo.Adapter;

import ValdeRo.ApktoolHelper.MyData;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TextAdapter extends BaseAdapter {
	String[] as;
	List<String> ls;
	Context c;
	public TextAdapter(Context c,List<String> ls){
		this.c=c;
		this.ls=ls;
	}
	int MaxEms=-1;
	public TextAdapter(Context c,String[] s){
		this.c=c;
		this.as=s;
	}
	public TextAdapter(Context c,String[] s,int maxEms){
		this(c,s);
		MaxEms=maxEms;
	}
	private boolean isHtml;
	public void SetHtml(boolean html){
		isHtml=html;
	}
	boolean isApktoolLog;
	public void SetLog(boolean log){
		isApktoolLog=log;
	}
	@Override
	public int getCount() {
		// Each constructor sets only one source, and ls wins when it is non-null.
		return ls!=null?ls.size():as.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	String getText(int pos){
		return ls!=null?ls.get(pos):as[pos];
	}
	private int color=-1;
	private int original=0;
	public void setColor(int c){
		color=c;
	}
	class ViewHolder{
		TextView tv;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder=new ViewHolder();
		if(view==null){
			TextView tv=new TextView(c);
			holder.tv=tv;
			// Taken from each newly created TextView; rows use it whenever no setColor value is
			// set.
			original=holder.tv.getTextColors().getDefaultColor();
			MyData.Log("设置color:"+original);
			tv.setTag(holder);
			view=tv;
		}else{
			holder=(ViewHolder)view.getTag();
		}
		holder.tv.setTextSize(18);
		// Any maxEms other than -1 only switches on a fixed width of 6 to 10 ems.
		if(MaxEms!=-1){
			holder.tv.setMinEms(6);
			holder.tv.setMaxEms(10);
		}
		if(color!=-1)
			holder.tv.setTextColor(color);
		else
			holder.tv.setTextColor(original);
		if(isHtml){
			holder.tv.setText(Html.fromHtml(getText(position)));
		}else
		holder.tv.setText(getText(position));
		// This check runs after the color is set, so warning lines stay red even when a custom
		// color is set.
		if(isApktoolLog){
			if(getText(position).startsWith("W:")){
				holder.tv.setTextColor(Color.RED);
			}
		}
		return view;
	}

}
