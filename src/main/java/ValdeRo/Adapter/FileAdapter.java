/*
 * Turns a directory listing into rows for a file-browser list. LoadData converts each File into a
 * FileInfo that holds an icon resource, a formatted size and a timestamp, and records the row
 * whose name matches redName. getView fills recycled rows and colors each name for multi-choice
 * checks and for that highlighted row. An APK whose icon is deferred keeps icon -1. Its row starts
 * an IconLoader thread, which reads the package icon through pm, caches it on the FileInfo and
 * posts the FileInfo to IconHandler. IconHandler finds the ImageView tagged with that path and
 * sets the icon. pm is assigned only in LoadData.
 */
package ValdeRo.Adapter;

import ValdeRo.ApktoolHelper.ValdeRoUtils;
import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseAdapter {
	/**
	 * One entry per row, in the same order as the File array given to LoadData.
	 */
	List<FileInfo> infos;
	Context c;
	ListView lv;
	/**
	 * icon -1 means there is no fixed resource, and getView then loads the row's icon from the
	 * APK. apkicon and hasGetIcon cache that result once loaded.
	 */
	static public class FileInfo{
		public String name,path;
		public int icon=-1;
		public boolean loadApk=false;
		public String size,date;
		public Drawable apkicon;
	    public boolean hasGetIcon=false;
	}
	
	public FileAdapter(Context c,List<FileInfo> infos){
		this.infos=infos;
		this.c=c;
	}
	String redName;
	/**
	 * Delegates to the loading constructor and then keeps lv. getView needs lv for the checked-row
	 * colors, and IconHandler needs it to deliver loaded icons, so without lv an APK icon only
	 * appears on a later getView call.
	 */
	public FileAdapter(Context c,File[] files,ListView lv,String redName){
		this(c,files, redName);
		this.lv=lv;
		this.redName=redName;
	}
	/**
	 * Index in the File array of the entry named redName, or -1 when there is none; with several
	 * matches the last one wins.
	 */
	int redoffset=-1;
	//是否加载apk图标
	boolean LoadApkIcon=true;
	public FileAdapter(Context c,File[] files,boolean LoadApkIcon){
		this.c=c;
		this.LoadApkIcon=LoadApkIcon;
		LoadData(files,null);
	}
	public FileAdapter(Context c,File[] files,String redName){
		this.c=c;
		LoadData(files, redName);
	}
	public void setRedName(String redName) {
		this.redName = redName;
	}

	public String getRedName() {
		return redName;
	}

	PackageManager pm;
	void LoadData(File[] files,String redName){
		 pm=c.getPackageManager();
		
		infos=new ArrayList<FileAdapter.FileInfo>();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(int i=0;i<files.length;i++){
			if(redName!=null){
				if(redName.equals(files[i].getName())){
					redoffset=i;
				}
			}
			FileInfo info=new FileInfo();
			info.path=files[i].getAbsolutePath();
			info.name=files[i].getName();
			if(files[i].isDirectory()){
				// A directory holding apktool.yml gets the apktool icon, but an unreadable
				// directory gets the not-readable icon whatever its contents.
				if(new File(files[i],"apktool.yml").exists()){
					info.icon=R.drawable.ic_apktool;
				}
				else 
					info.icon=R.drawable.ic_folder;
				if(!files[i].canRead()){
					info.icon=R.drawable.ic_notread;
				}
			}else if(files[i].isFile()){
				String name=files[i].getName();
				// Keeps the extension from the last dot, dot included: "a.b.apk" gives ".apk". A
				// name with no dot is compared whole, and matching is case-sensitive, so "X.APK"
				// gets the unknown icon.
				int fi=name.lastIndexOf(".");
				if(fi!=-1){
					name=name.substring(fi);
				}
				if(name.equals(".apk")){
					// The APK icon is deferred only when this adapter and MyData both allow it;
					// otherwise the generic APK icon is set now.
					if(!LoadApkIcon||!MyData.isLoadIcon())
					info.icon=R.drawable.ic_apk;
					else 
					{
					info.loadApk=true;
				   }			
					}else if(name.equals(".jpg")||name.equals(".png")||name.equals(".gif")){
					info.icon=R.drawable.ic_image;
				}else if(name.equals(".java")){
					info.icon=R.drawable.ic_java;
				}else if(name.equals(".smali")){
					info.icon=R.drawable.ic_smali;
				}else if(name.equals(".mrp")){
					info.icon=R.drawable.ic_mrp;
				}
				else if(name.equals(".xml")){
					info.icon=R.drawable.ic_xml;
				}else 
					info.icon=R.drawable.ic_unknown;
			}
			info.size=filesize(files[i].length());
			info.date=sdf.format(new Date(files[i].lastModified()));
			infos.add(info);
			
		}
	}
	@Override
	public int getCount() {
		return infos.size();
	}
	public int getHighOffset(){
		return redoffset;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Binary 1024 steps with two decimals: 1536 gives "1.50k", and 3145728 gives "3.00m". Anything
	 * from 1 MiB up stays in "m". The "#.00" pattern drops a leading zero, so 0 bytes gives
	 * ".00b".
	 */
	private String filesize(long lsize){
		String unit=null;
		float size=0;
		if(lsize<1024){
			unit="b";
			size=lsize;
		}else if(lsize>=1024&&lsize<1024*1024){
			unit="k";
			size=(float)lsize/(float)1024;
		}else if(lsize>=1024*1024){
			unit="m";
			size=(float)lsize/(float)1024/(float)1024;
		}
		DecimalFormat format=new DecimalFormat("#.00");
		StringBuilder sb=new StringBuilder();
		sb.append(format.format(size));
		if(unit!=null)
			sb.append(unit);
		return sb.toString();
	}

	/**
	*
	* 读取apk图标
	* @param context
	* @param absPath apk的绝对路径
	* @return 成功返回Drawable，失败返回null;
	*/
	private Drawable getAppIcon(Context context,String absPath){
	if(absPath==null)return null;
	Drawable icon=null;
	// Parses the archive at absPath; a file it cannot parse gives null, and the row then shows the
	// generic APK icon.
	PackageInfo pi=pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
	if(pi==null)return null;
	// sourceDir和publicSourceDir设为APK的绝对路径，图标才能从apk中加载
	ApplicationInfo appInfo=pi.applicationInfo;
	appInfo.sourceDir=absPath;
	appInfo.publicSourceDir=absPath;
	icon=appInfo.loadIcon(pm);
	return icon;
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// This fresh holder is used only for a new row; a reused row's holder comes from its tag
		// instead.
		ViewHolder holder=new ViewHolder();
		if(view==null){
			LinearLayout ll=(LinearLayout)ValdeRoUtils.getlayout(R.layout.filelist_item, c);
			
			holder.icon=(ImageView)ll.findViewById(R.id.fileitem_icon);
			holder.name=(TextView)ll.findViewById(R.id.fileitem_name);
			holder.size=(TextView)ll.findViewById(R.id.fileitem_size);
			holder.date=(TextView)ll.findViewById(R.id.fileitem_date);
			// Saves the inflated row's own name colors so rows reused outside multi-choice mode
			// can be reset to them.
			holder.nameColor=holder.name.getTextColors();
			ll.setTag(holder);
			view=ll;
		}else{
			holder=(ViewHolder)view.getTag();
		}
		if(lv!=null){
			// rawColor is captured once, from the first row drawn, and -1 marks it as not yet
			// captured.
			int color=-1;
			if(rawColor==-1){
				color=holder.name.getPaint().getColor();
				rawColor=color;
			}
			// In multi-choice mode a checked row is blue and an unchecked one gets rawColor back;
			// other modes leave the color to the reset below.
			if(lv.getChoiceMode()==ListView.CHOICE_MODE_MULTIPLE){
			if(lv.isItemChecked(position)){
				holder.name.setTextColor(Color.BLUE);
			}else if(lv.getChoiceMode()==ListView.CHOICE_MODE_MULTIPLE&&rawColor!=-1){
				holder.name.setTextColor(rawColor);
			}
			}
		}
		final FileInfo info=infos.get(position);
		holder.date.setText(info.date);
		// Outside multi-choice mode a reused row first gets the name's own color back. Red is applied
		// after the checked color, so the highlighted row stays red even when checked.
		if(lv==null||lv.getChoiceMode()!=ListView.CHOICE_MODE_MULTIPLE)
			holder.name.setTextColor(holder.nameColor);
		if(redoffset==position)
			holder.name.setTextColor(Color.RED);
		// This second check follows the current redName, which setRedName can change after
		// loading, while redoffset stays fixed from loading.
		if(info.name.equals(redName))
			holder.name.setTextColor(Color.RED);
		holder.name.setText(info.name);
		// Tagging the icon with the path lets IconHandler find this ImageView later. Once the row
		// is reused for another file, the old path finds nothing.
		holder.icon.setTag(info.path);
		if(info.icon!=-1)
			holder.icon.setImageResource(info.icon);
		else{
			if(info.hasGetIcon){
				if(info.apkicon!=null){
					holder.icon.setImageDrawable(info.apkicon);
				}
				else holder.icon.setImageResource(R.drawable.ic_apk);
			}
			// Until a loader has set hasGetIcon, each getView call for this row starts another
			// loader thread.
			if(!info.hasGetIcon){
				// A Handler made with no arguments binds to the calling thread's Looper, so
				// messages are handled on the thread that ran getView.
				IconHandler ih=new IconHandler();
				IconLoader loader=new IconLoader(info, position,ih);
				new Thread(loader).start();
			}
		}
		holder.size.setText(info.size);
		
		return view;
	}
	int rawColor=-1;
	class ViewHolder{
		ImageView icon;
		TextView name;
		ColorStateList nameColor;
		TextView size;
		TextView date;
	}
	class ImageWrapper{
		ImageView image;
	}
	
	/**
	 * Runs on its own thread and does the slow archive parsing away from getView.
	 */
	class IconLoader implements Runnable{
		private final FileInfo info;
		private final int position;
		private final Handler handler;
		IconLoader(FileInfo info,int position,Handler handler){
			this.info=info;
			this.position=position;
			this.handler=handler;
		}
		@Override
		public void run() {
			
			info.apkicon=getAppIcon(c, info.path);
			info.hasGetIcon=true;
			// Stores the same object back at its index, so infos refers to the updated entry.
			infos.set(position, info);
			Message msg=new Message();
			msg.what=0;
			msg.obj=info;
			handler.sendMessage(msg);
		}
		
	}
	class IconHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FileInfo i=(FileInfo)msg.obj;
				if(lv!=null){
					if(i==null)return;	
					// Returns null when no visible row carries this path any more, such as after
					// scrolling; the icon then waits in the cache for the next getView.
					ImageView iv=(ImageView)lv.findViewWithTag(i.path);
					if(iv==null)return;
					if(i.apkicon!=null)
					iv.setImageDrawable(i.apkicon);
					else
					iv.setImageResource(R.drawable.ic_apk);
				}
				break;

			}
			super.handleMessage(msg);
		}
		
	}

}
