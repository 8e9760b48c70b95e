package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.Parser.AndroidManifestRead;
import ValdeRo.ApktoolHelper.Parser.ValuesRead;

import android.app.Activity;

/** The project screen of a decoded APK project. */
public class OpenApktoolProject extends Activity
{
	public String projectpath,packageName;
	public AndroidManifestRead manifestParser;
	public ValuesRead publicxml;
}
