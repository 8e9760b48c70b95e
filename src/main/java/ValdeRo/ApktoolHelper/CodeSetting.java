/*
 * Shows the editor's preferences from R.xml.code_setting; MyData.init runs before super.onCreate
 * so the chosen theme applies to this screen.
 */
package ValdeRo.ApktoolHelper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The editor's settings (R.xml.code_setting), read by CodeEditor. */
public class CodeSetting extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		MyData.init(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.code_setting);
	}
}
