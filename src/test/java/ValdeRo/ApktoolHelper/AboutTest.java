/*
 * Follows the main menu's About item from start to finish: the intent it starts, the asset page
 * the WebView loads, that page's text, and the back button closing the activity.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuOpensAboutPageAndBackCloses() throws Exception {
		MainActivity main = MainActivityTest.start(tmp.getRoot());
		Shadows.shadowOf(main).clickMenuItem(R.id.mmain_about);
		// The menu click only records the intent, so the test takes it from the shadow.
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), next.getComponent().getClassName());
		// About is built from the intent the menu produced.
		About about = Robolectric.buildActivity(About.class, next).setup().get();
		WebView wv = (WebView) about.findViewById(R.id.about_webview);
		assertEquals("file:///android_asset/index.html", Shadows.shadowOf(wv).getLastLoadedUrl());
		// The asset is read directly because the WebView only records the URL it was given.
		assertTrue(ValdeRoUtils.getFileFromAssets(about, "index.html").contains("Apktool"));
		about.findViewById(R.id.about_back).performClick();
		// The back button finishes About.
		assertTrue(about.isFinishing());
	}
}
