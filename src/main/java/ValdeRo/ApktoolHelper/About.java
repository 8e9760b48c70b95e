/*
 * Shows the bundled about page from the app's index.html asset in a WebView. Both the back button
 * and up navigation close the activity. Each resume points MyData.c back at this activity.
 */
package ValdeRo.ApktoolHelper;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class About extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>12){
			this.getActionBar().setDisplayHomeAsUpEnabled(true);	
		}
		MyData.init(this);
		setContentView(R.layout.activity_about);
		Button back=(Button)findViewById(R.id.about_back);
		back.setOnClickListener(new BackClickListener());
		WebView wv=(WebView)findViewById(R.id.about_webview);
		wv.loadUrl("file:///android_asset/index.html");
		
	}
	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}
	class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resets the shared MyData context to this activity each time it returns to the
		// foreground.
		MyData.c=this;
		super.onResume();
	}
	
}
