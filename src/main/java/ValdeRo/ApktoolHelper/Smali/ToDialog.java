/*
 * Builds a form for setting up a popup dialog and injects that dialog into a chosen smali activity
 * file. UI inflates the form, wires the listeners and shows the builder. Pickers write their
 * choices into button labels, and SaveDialogClickListener later reads those labels back as the
 * file path, the listener values and the show count. On save, the activity's onCreate text gets a
 * static call inserted before it. An asset template with its placeholders filled becomes
 * FDialog.smali under the project's smali root. Helper class templates are copied only for the
 * listener values that need them.
 */
package ValdeRo.ApktoolHelper.Smali;

import ValdeRo.ApktoolHelper.ValdeRoUtils;
import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.R;
import ValdeRo.ApktoolHelper.SmaliProjects;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import java.io.File;

public class ToDialog extends Operation
{
	/**
	 * dia receives the dialog that UI shows from the builder.
	 */
	Dialog dia;
	/**
	 * par is kept as the project type so ActivityChoose can be built with it later.
	 */
	OpenApktoolProject par;
	public ToDialog(OpenApktoolProject par)
	{
		super(par);
		this.par = par;
		// par is assigned before show, so the field is set by the time show runs.
		show();
	}
	@Override
	public void UI(AlertDialog.Builder dialog)
	{
		View V = ValdeRoUtils.getlayout(R.layout.smali_dialog, MyData.c);
		dialog.setView(V);
		EditText d_title= (EditText)V.findViewById(R.id.td_title);
		EditText d_message=(EditText)V.findViewById(R.id.td_message);
		CheckBox isButton1=(CheckBox)V.findViewById(R.id.td_isb1);
		CheckBox isButton2=(CheckBox)V.findViewById(R.id.td_isb2);
		View b1=V.findViewById(R.id.td_button1layout);
		View b2=V.findViewById(R.id.td_button2layout);
		EditText b1name=(EditText)V.findViewById(R.id.td_button1name);
		EditText b2name=(EditText)V.findViewById(R.id.td_button2name);
		// Both boxes are checked before their listeners are attached, so this fires no visibility
		// change and the button rows keep the visibility they were inflated with.
		isButton1.setChecked(true);
		isButton2.setChecked(true);
		// Unchecking a box sets its row INVISIBLE, which hides it but keeps its space in the
		// layout.
		isButton1.setOnCheckedChangeListener(new ButtonOneVisibilityListener(b1));
		isButton2.setOnCheckedChangeListener(new ButtonTwoVisibilityListener(b2));

		Button savepath= (Button)V.findViewById(R.id.td_choose);
		// The chooser writes the selected value into this button's text, and the save step reads
		// that text back as the smali file path.
		savepath.setOnClickListener(new ChooseActivityClickListener());
		Button b1click=(Button)V.findViewById(R.id.td_button1click);
		// The save step reads each listener value from the text of these buttons and the show
		// count from td_showtime's text.
		b1click.setOnClickListener(new ButtonOneChooseClickListener());
		Button b2click=(Button)V.findViewById(R.id.td_button2click);
		b2click.setOnClickListener(new ButtonTwoChooseClickListener());
		Button showtime =(Button)V.findViewById(R.id.td_showtime);
		showtime.setOnClickListener(new ShowTimeChooseClickListener());
		Button save=(Button)V.findViewById(R.id.td_yes);
		// Only the first checkbox is passed in; the save step finds the second checkbox, both
		// listener buttons, the show-count button and the URL and group fields through V by id.
		save.setOnClickListener(new SaveDialogClickListener(savepath,b1name,isButton1,b2name,V,d_title,d_message));
		// The builder is shown here, before super.UI receives it.
		dia = dialog.show();
		super.UI(dialog);
	}
	class ChooseActivityClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View V)
		{
			// V is the clicked path button, and the callback below gets it so it can relabel it.
			ActivityChoose ac=new ActivityChoose(par);
			ac.setListener(new ActivityChooseListener(V));
			ac.show();
		}
		class ActivityChooseListener implements ActivityChoose.OnChooseListener
		{
			private final View v;

			ActivityChooseListener(View V)
			{
				v = V;
			}


			@Override
			public void choosed(String value)
			{
				((Button)v).setText(value);
			}
		}
	}
	class ButtonOneChooseClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View V)
		{
			ButtonChoseListener bcl=new ButtonChoseListener(V);
			// The clicked button and the choices from R.array.buttonlistener go to
			// ButtonChoseListener; the save step later uses that button's text as the listener
			// value.
			bcl.show(V.getContext().getResources().getStringArray(R.array.buttonlistener));
		}
		
	}
	class ButtonTwoChooseClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View V)
		{
			ButtonChoseListener bcl=new ButtonChoseListener(V);
			bcl.show(V.getContext().getResources().getStringArray(R.array.buttonlistener));
		}

	}
	class ShowTimeChooseClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View V)
		{
			ButtonChoseListener bcl=new ButtonChoseListener(V);
			// Same picker, fed with R.array.times; the save step uses this button's text as the
			// show-count value.
			bcl.show(V.getContext().getResources().getStringArray(R.array.times));
		}

	}
	
	class ButtonOneVisibilityListener implements CompoundButton.OnCheckedChangeListener
	{
		final View layout;
		ButtonOneVisibilityListener(View layout){
			this.layout=layout;
		}
		@Override
		public void onCheckedChanged(CompoundButton isb,boolean checked)
		{
			if(checked){
				layout.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.INVISIBLE);
			}
			
		}

	}
	class ButtonTwoVisibilityListener implements CompoundButton.OnCheckedChangeListener
	{
		final View layout;
		ButtonTwoVisibilityListener(View layout){
			this.layout = layout;
		}
		@Override
		public void onCheckedChanged(CompoundButton isb,boolean checked)
		{
			if(checked){
				layout.setVisibility(View.VISIBLE);
			}else{
				layout.setVisibility(View.INVISIBLE);
				
			}
			
		}

	
	}

	class SaveDialogClickListener implements View.OnClickListener
	{
		private final Button pathButton;
		private final EditText button1NameEdit;
		private final CheckBox button1Box;
		private final EditText button2NameEdit;
		private final View parentView;
		private final EditText titleEdit;
		private final EditText messageEdit;

		SaveDialogClickListener(Button savepath, EditText b1name, CheckBox isButton1, EditText b2name, View V, EditText dtitle, EditText dmessage)
		{
			pathButton = savepath;
			button1NameEdit = b1name;
			button1Box = isButton1;
			button2NameEdit = b2name;
			parentView = V;
			titleEdit = dtitle;
			messageEdit = dmessage;
		}

		@Override
		public void onClick(View V)
		{
			// If the path from the chooser button's label does not exist, the save stops with a
			// toast before anything is read or written.
			File smali=new File(pathButton.getText().toString());
			if(!smali.exists()){
				MyData.toast(R.string.patherror);
				return;
			}
			String sourcesmali=ValdeRoUtils.sdtoString(smali.getAbsolutePath());
			// A null from getOnCreate ends the save with the not-an-activity toast, and nothing is
			// written.
			String oncreate=SmaliProjects.getOnCreate(sourcesmali);
			if(oncreate==null){
				MyData.toast(R.string.smali_unactivity);
				return;
			}
			String button1name=button1NameEdit.getText().toString();
			if(!button1Box.isChecked()){
				// An unchecked button puts the four letters null into the template, not a Java
				// null and not an empty name.
				button1name="null";
			}
			String button2name=button2NameEdit.getText().toString();
			String button1listener=((Button)parentView.findViewById(R.id.td_button1click)).getText().toString();
			String button2listener=((Button)parentView.findViewById(R.id.td_button2click)).getText().toString();
			if(!((CheckBox)parentView.findViewById(R.id.td_isb2)).isChecked()){
				button2name="null";
			}
			// In a smali instance method p0 is the object itself, so the activity is passed to the
			// static show method of the generated FDialog class.
			String create_di="invoke-static {p0}, LValdeRo/FSmali/FDialog;->show(Landroid/app/Activity;)V";
			
			// insert the dialog call in front of the activity's onCreate
			String newsmali=sourcesmali.replace(oncreate,create_di + "\n" + oncreate);
			// Each placeholder is replaced wherever it occurs in the template. The save key
			// becomes DialogKey plus the current milliseconds, so each save yields a different
			// key.
			String dialog_smali=ValdeRoUtils.getFileFromAssets(MyData.c,"smali/FDialog.smali")
			.replace("标题",titleEdit.getText().toString())
			.replace("信息",messageEdit.getText().toString())
			.replace("显示次数",((Button)parentView.findViewById(R.id.td_showtime)).getText().toString())
			.replace("按钮1name",button1name)
			.replace("按钮2name",button2name)
			.replace("按钮1listener",button1listener)
			.replace("按钮2listener",button2listener)
			.replace("保存键","DialogKey" + System.currentTimeMillis());
			// The toast reports only this write of the activity file; the template and helper
			// writes below ignore their results and run even if this one fails.
			boolean sus=ValdeRoUtils.stringtosd(newsmali,smali.getAbsolutePath());
			if(sus)
			{
				MyData.toast(R.string.sus);
			}else{
				MyData.toast(R.string.fai);
			}
			String url=((EditText) parentView.findViewById(R.id.td_url)).getText().toString();
			String qqkey=((EditText)parentView.findViewById(R.id.td_qq)).getText().toString();
			// The generated class always goes to the project's smali root, wherever the activity
			// file sits.
			ValdeRoUtils.stringtosd(dialog_smali,getSelf().projectpath + "/smali/FDialog.smali");

			// Helper classes are copied only when a listener text equals one of these values
			// exactly. The URL and group fields are read even when neither is used.
			if(button1listener.equals("joinqq")||button2listener.equals("joinqq"))
			{
				// The group key placeholder is filled with the td_qq text as typed.
				ValdeRoUtils.stringtosd(ValdeRoUtils.getFileFromAssets(MyData.c,"smali/FDialog$JoinQQ.smali")
				.replace("群key",qqkey),getSelf().projectpath + "/smali/FDialog$JoinQQ.smali");
			}
			if(button1listener.equals("openurl")||button2listener.equals("openurl")){
				// The URL placeholder is filled with the td_url text as typed, empty or not.
				ValdeRoUtils.stringtosd(ValdeRoUtils.getFileFromAssets(MyData.c,"smali/FDialog$OpenUrl.smali")
										 .replace("网址",url),
										 getSelf().projectpath + "/smali/FDialog$OpenUrl.smali");

			}
		
		}

	}
}
