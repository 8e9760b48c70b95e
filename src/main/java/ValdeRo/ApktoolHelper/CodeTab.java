/*
 * Hosts editors in tabs: onCreate opens the file in the launching intent's data, and each newCode
 * call adds one CodeEditor tab for a file and switches to it; self holds the last created
 * instance.
 */
package ValdeRo.ApktoolHelper;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TabHost;

import java.io.File;

/** The editor in tabs: each file opened (the intent's data, then newCode) is a CodeEditor in its own tab. */
public class CodeTab extends TabActivity
{
	public static CodeTab self;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		MyData.init(this);
		super.onCreate(savedInstanceState);
		self=this;
		newCode(ValdeRoUtils.getIntentPath(getIntent()));
	}
	/** Opens the file in a new tab and shows it. */
	public void newCode(String path){
		TabHost tabs=getTabHost();
		Intent code=new Intent(this,CodeEditor.class).setData(Uri.fromFile(new File(path)));
		// The tag is the full path and the label only the file name, so two files of the same name
		// in different folders still get distinct tags.
		tabs.addTab(tabs.newTabSpec(path).setIndicator(new File(path).getName()).setContent(code));
		tabs.setCurrentTabByTag(path);
	}
}
