/*
 * Loads a local HTML file into a WebView by turning the "path" extra into a file URI, with file
 * access and JavaScript enabled.
 */
package ValdeRo.ApktoolHelper;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.File;

/** Shows the .html file named by the "path" extra as a page. */
public class HtmlView extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		MyData.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		WebView web=(WebView)findViewById(R.id.wv_content);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setJavaScriptEnabled(true);
		// The intent needs a "path" extra, since new File(null) throws NullPointerException.
		web.loadUrl(Uri.fromFile(new File(getIntent().getStringExtra("path"))).toString());
	}
}
