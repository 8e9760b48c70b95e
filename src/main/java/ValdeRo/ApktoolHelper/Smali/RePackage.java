package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.ValdeRoUtils;
import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.R;
import ValdeRo.ApktoolHelper.View.EditTextDialog;
import ValdeRo.ApktoolHelper.View.OnEditTextListener;
import ValdeRo.ApktoolHelper.View.ThreadOperation;

import android.app.AlertDialog;

import java.io.File;

public class RePackage extends Operation
{
	public RePackage(OpenApktoolProject open)
	{
		super(open);
	}
	void rename(String oldName,String newName){
		new ThreadOperation(getSelf(), R.string.f, R.string.load)
		.setOnStartListener(new RepackageStartListener(oldName,newName))
		.start();
	}
	@Override
	public void UI(AlertDialog.Builder alert)
	{
		// The field is prefilled with the current name, which onEdited always treats as the name
		// to replace.
		new EditTextDialog(getSelf())
			.setText(getSelf().packageName)
			.setTitle(getSelf().getString(R.string.rep))
			.setMessage(getSelf().getString(R.string.newname))
			.setListener(new PackageNameListener())
			.show();
		super.UI(alert);
	}
	class PackageNameListener implements OnEditTextListener{

		@Override
		public void onEdited(String newname)
		{
			rename(getSelf().packageName,newname);
		}
	}
	class RepackageStartListener implements ThreadOperation.OnStartListener{
		private final String oldName,newName;
		private boolean sus;
		RepackageStartListener(String oldName,String newName){
			this.oldName=oldName;
			this.newName=newName;
		}
		@Override
		public void start()
		{
			//获取包目录
			String oldsp= getSelf().projectpath + "/smali/" + oldName.replace(".", "/");
			// For example, projectpath "/p" and "com.a.b" give "/p/smali/com/a/b".
			String newsp= getSelf().projectpath + "/smali/" + newName.replace(".", "/");
			//创建文件夹	
			if (sus=new File(newsp).mkdirs()){
				//移动文件夹
				ValdeRoUtils.dirmove(oldsp,newsp);
				while (!oldsp.equals(getSelf().projectpath + "/smali")){
					// This runs only when mkdirs created the directory, so an existing target
					// skips the whole rename. Only the package's own folder is moved; each pass
					// deletes one emptied level, then climbs to its parent until the path equals
					// projectpath + "/smali". That needs projectpath without a trailing slash.
					new File(oldsp).delete();
					oldsp=new File(oldsp).getParent();
				}
				ValdeRoUtils.searchFile(null,new File(getSelf().projectpath),".",true,oldName,true,newName,true,false,new String[]{".smali",".xml"},false);
				oldsp="L"+oldName.replace(".","/");
				newsp="L"+newName.replace(".", "/");
				// Smali names classes as type descriptors, so after the dotted form "com.a.b",
				// "Lcom/a/b" is rewritten too.
				ValdeRoUtils.searchFile(null,new File(getSelf().projectpath),".",true,oldsp,true,newsp,true,false,new String[]{".smali",".xml"},false);
			}
		}
		@Override
		public void finish()
		{
			MyData.toast(sus?R.string.sus:R.string.fai);
		}		
	}
}
