/*
 * Restores readable resource names in a decoded project by matching numeric IDs from smali R
 * fields against public.xml. After the help dialog is confirmed, fixResources runs on a
 * ThreadOperation and collects the smali fields. For each public.xml entry with the same ID, it
 * renames resource files, value names and @type/name references to the smali field name. These are
 * renamed under res and in AndroidManifest.xml. The updated entries are written back to
 * public.xml, and a save failure is kept in error for finish to show.
 */
package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.ValdeRoUtils;
import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.Parser.IDs;
import ValdeRo.ApktoolHelper.R;
import ValdeRo.ApktoolHelper.View.ThreadOperation;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResFixer extends Operation
{
	/**
	 * Matches lines such as .field public static final app_name:I = 0x7f0b0001; the text before
	 * the name is 27 characters long, which fixResources relies on.
	 */
	String fieldDeclRegex= ".field public static final [0-9a-zA-Z|_]{1,}:I = 0x[0-9a-zA-Z]{1,}";
	Pattern field = Pattern.compile(fieldDeclRegex);
	/** Why public.xml could not be written, shown when the fix finishes. */
	String error;
	public ResFixer(OpenApktoolProject open)
	{
		super(open);
	}
	class ResFixerClickListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface p1, int p2)
		{
			new ThreadOperation(getSelf(), R.string.f, R.string.load)
			.setOnStartListener(new ResFixerStartListener())
			.start();
		}
		class ResFixerStartListener implements ThreadOperation.OnStartListener{

			@Override
			public void start()
			{
				fixResources();
			}

			@Override
			public void finish()
			{
				// Only a save failure is reported; an early return or a successful run shows
				// nothing here.
				if (error!=null)MyData.toast(error);
			}
			
		}
	}
	@Override
	public void UI(AlertDialog.Builder alert)
	{
		ValdeRoUtils.Fdialog(MyData.c,R.string.help,R.string.resfix,android.R.string.ok,android.R.string.cancel, new ResFixerClickListener(),null);
		super.UI(alert);
	}
	void fixResources()
	{
		List<File> files=new ArrayList<File>();
		if (!new File(getSelf().projectpath + "/smali").exists())return;
		getFiles( new File(getSelf().projectpath + "/smali") ,files,false);
		List<IDs> smaliids=new ArrayList<>();
		for (int i=0;i< files.size();i++){
			String content=ValdeRoUtils.sdtoString(files.get(i).getAbsolutePath());
			List<String> fname=new ArrayList<>();
			List<String> fvalue=new ArrayList<>();
			Matcher m = field.matcher(content);
			while (m.find()){
				String mid=m.group();
				// For the example line, substring(27) up to the colon gives app_name, and the text
				// from 0x on gives 0x7f0b0001, kept as a string.
				String field=mid.substring(27,mid.indexOf(":"));
				String fid=mid.substring(mid.indexOf(" 0x")+1);
				fname.add(field);
				fvalue.add(fid);
			}
			if (fname.size()!=fvalue.size())return;
			for (int j=0;j< fname.size() ;j++){
				String name=fname.get(j);
				String id=fvalue.get(j);
				smaliids.add(new IDs("",name,id));
			}
		} 
		List<File> resfiles=new ArrayList<File>();
		getFiles(new File( getSelf().projectpath + "/res" ),resfiles,true);
		List<IDs> publicids=getSelf().publicxml.getIds();
		// Without a public.xml (a project decoded without resources) nothing is renamed either.
		if (publicids==null)return;
		for (int i=0;i<publicids.size();i++){
			for (int i2=0;i2<smaliids.size();i2++){
				// IDs are compared as plain text, so 0x7f0b0001 and 0x7F0B0001 would not match.
				if (publicids.get(i).id.equals(smaliids.get(i2).id))
				{
							if (publicids.get(i).type.equals("drawable")||publicids.get(i).type.equals("layout")||publicids.get(i).type.equals("menu")||publicids.get(i).type.equals("color")||publicids.get(i).type.equals("xml")){
								for (int j=0;j<resfiles.size();j++){
									// The prefix also covers qualified folders such as
									// res/drawable-hdpi, so every variant of the resource is
									// renamed.
									if (resfiles.get(j).getAbsolutePath().startsWith( getSelf().projectpath + "/res/" + publicids.get(i).type )){
										String type=resfiles.get(j).getName();
										// The first dot splits name from extension, so icon.9.png
										// gives base icon and becomes the smali name plus .9.png.
										int t=type.indexOf(".");
										if (t!=-1)type=type.substring(0,t);
										if (type.equals(publicids.get(i).name)){
											String oldname=resfiles.get(j).getAbsolutePath();
											File olds=new File(oldname);
											if (t!=-1){
												File s=resfiles.get(j).getParentFile();
												olds.renameTo(new File(s,smaliids.get(i2).name + resfiles.get(j).getName().substring(t)));}
											else {
												File s=resfiles.get(j).getParentFile();
												olds.renameTo(new File(s,smaliids.get(i2).name));}
										}
									}
								}
							}
							// Value types are renamed in a file named after the type plus s, for
							// example strings.xml; color and drawable are in both lists, so they
							// get file and value renames.
							if (publicids.get(i).type.equals("id")||publicids.get(i).type.equals("array")||publicids.get(i).type.equals("color")||
								publicids.get(i).type.equals("drawable")||publicids.get(i).type.equals("dimen")||publicids.get(i).type.equals("style")||
								publicids.get(i).type.equals("string")){
								String csname=publicids.get(i).type + "s.xml";
								ArrayList<String> csxml=new ArrayList<String>();
								ValdeRoUtils.searchFile(csxml,new File(getSelf().projectpath + "/res"),csname,true, 
								" name=\"" + publicids.get(i).name + "\"",true, 
								" name=\"" + smaliids.get(i2).name + "\"",
								true,false,null,false);	
							}
							// References are rewritten both in quoted attribute form and as
							// element text between > and <.
							ArrayList<String> xml=new ArrayList<String>();
							ValdeRoUtils.searchinfile(
									new File(getSelf().projectpath + "/AndroidManifest.xml"),
									"\"@" + publicids.get(i).type + "/" + publicids.get(i).name + "\"",
									"\"@" + publicids.get(i).type + "/" + smaliids.get(i2).name + "\"",
									true,0,false);
							ValdeRoUtils.searchFile(xml,new File(getSelf().projectpath + "/res"),".xml",true,"\"@" + publicids.get(i).type + "/" + publicids.get(i).name + "\"",true,
							 "\"@" + publicids.get(i).type + "/" + smaliids.get(i2).name + "\"",
							 true,false,null,false);
							ValdeRoUtils.searchFile(xml,new File(getSelf().projectpath + "/res"),".xml",true,">@" + publicids.get(i).type + "/" + publicids.get(i).name + "<",true,
							 ">@" + publicids.get(i).type + "/" + smaliids.get(i2).name + "<",
							 true,false,null,false);
							// The entry keeps its type and ID but takes the new name, so a later
							// smali field with the same ID starts from this name.
							publicids.set(i,new IDs(publicids.get(i).type,smaliids.get(i2).name,publicids.get(i).id));
				}
			}
		}
		getSelf().publicxml.putIds(publicids);
		try
		{
			// Saving happens once after all renames, so a failure here leaves the files renamed
			// but public.xml unwritten.
			getSelf().publicxml.save(false);
		}
		catch (FileNotFoundException e)
		{error=e.toString();}
		
	}
	/**
	 * Recurses through filepath; with all false it reads each file and keeps only those containing
	 * :I = 0x7f, otherwise it keeps every file.
	 */
	void getFiles(File filepath,List<File> files,boolean all)//提取文件
	{
		//获取此目录下全部文件
      if (filepath.isDirectory()) {
            File[] files1 = filepath.listFiles();
            int i=0;
            for (;i<files1.length ;i++ ){
                  getFiles (files1[i],files,all);
            }
       }
       else {
			if (!all){
				if (ValdeRoUtils.sdtoString(filepath.getAbsolutePath()).indexOf(":I = 0x7f")!=-1){
					files.add(filepath);
				}
			}else{
				files.add(filepath);
			}
       }
	}
}
