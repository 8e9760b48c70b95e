/*
 * Checks the long-click analysis action of MainActivity's file list on XML files. A binary
 * manifest is turned into indented text in a '.txt' file beside it and opened in CodeEditor, while
 * a text XML file is refused with a dialog. analysis long-clicks a row through its listener and
 * takes the first menu item after checking its label.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class XmlDumpTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static void analysis(MainActivity a, String name) {
		ListView list = (ListView) a.findViewById(R.id.main_list);
		View row = MainActivityTest.row(list, name);
		// Calling the listener directly needs the row's adapter position, which is found from the
		// row's view.
		list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
		ShadowAlertDialog menu = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("解析", menu.getItems()[0].toString());
		menu.clickOnItem(0);
	}

	@Test
	public void dumpsBinaryManifestBesideItAndRefusesText() throws Exception {
		File dir = tmp.newFolder("d");
		// the binary manifest aapt wrote into the Cacu2.apk asset
		ZipInputStream apk = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("Cacu2.apk"));
		// Only the AndroidManifest.xml entry is copied out of the bundled APK; readAllBytes reads
		// just the current entry.
		for (ZipEntry e; (e = apk.getNextEntry()) != null; )
			if (e.getName().equals("AndroidManifest.xml")) Files.write(new File(dir, "AndroidManifest.xml").toPath(), apk.readAllBytes());
		apk.close();
		Files.write(new File(dir, "plain.xml").toPath(), "<a/>".getBytes());

		MainActivity a = MainActivityTest.start(dir);
		analysis(a, "AndroidManifest.xml");
		String text = new String(Files.readAllBytes(new File(dir, "AndroidManifest.xml.txt").toPath()), "UTF-8");
		// The dump starts with an XML declaration, indents four spaces per level, prefixes
		// attributes with android: and writes empty elements with ' />'.
		assertTrue(text, text.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<manifest "));
		assertTrue(text, text.contains(" package=\"stub.cacu2\""));
		assertTrue(text, text.contains("\n    <uses-sdk android:minSdkVersion=\"14\" />\n    <application android:label=\"Cacu2\">\n"
			+ "        <activity android:label=\"计算器\" android:name=\".Calculator\" />\n    </application>\n</manifest>"));
		// The list is refreshed to show the new file, and CodeEditor is started with that file's
		// path as the intent data.
		assertNotNull(MainActivityTest.row((ListView) a.findViewById(R.id.main_list), "AndroidManifest.xml.txt"));
		Intent editor = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(CodeEditor.class.getName(), editor.getComponent().getClassName());
		assertEquals(new File(dir, "AndroidManifest.xml.txt").getAbsolutePath(), editor.getData().getPath());

		// The text '<a/>' is not binary XML, so analysis shows a failure dialog instead of writing
		// a file.
		analysis(a, "plain.xml");
		assertEquals("解析失败", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
