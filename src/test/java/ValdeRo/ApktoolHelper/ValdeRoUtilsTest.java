/*
 * Checks the ValdeRoUtils file helpers on a temporary folder and on app assets, and checks FDialog
 * and EditTextDialog in a bare Activity. The helpers report failure by value, not by exception:
 * reads give null, and writes, copies and replacements give FALSE or false.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.ApktoolHelper.View.EditTextDialog;
import ValdeRo.ApktoolHelper.View.FDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ValdeRoUtilsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readWriteRoundTripAndMissingFiles() throws Exception {
		String path = new File(tmp.getRoot(), "a.txt").getAbsolutePath();
		// stringtosd returns a Boolean, and the text round-trips with its Chinese characters and
		// markup unchanged.
		assertEquals(Boolean.TRUE, ValdeRoUtils.stringtosd("中文\nline & <x>", path));
		assertEquals("中文\nline & <x>", ValdeRoUtils.sdtoString(path));
		assertNull(ValdeRoUtils.sdtoString(tmp.getRoot() + "/none.txt"));
		// A missing parent folder is not created, so the write returns FALSE.
		assertEquals(Boolean.FALSE, ValdeRoUtils.stringtosd("x", tmp.getRoot() + "/no/dir/x.txt"));
		assertFalse(ValdeRoUtils.copy(new File(tmp.getRoot(), "none"), new File(tmp.getRoot(), "b")));
	}

	@Test
	public void assetTextAndMissingAsset() {
		Context c = RuntimeEnvironment.getApplication();
		// Asset text comes back whole, and a missing asset gives null.
		assertTrue(ValdeRoUtils.getFileFromAssets(c, "index.html").startsWith("<!DOCTYPE html>"));
		assertNull(ValdeRoUtils.getFileFromAssets(c, "no-such-asset"));
	}

	@Test
	public void searchFileReplacesOnlyInMatchingFiles() throws Exception {
		File root = tmp.getRoot();
		new File(root, "smali/com/a").mkdirs();
		ValdeRoUtils.stringtosd("Lcom/a/B; com.a.b com.a.b", root + "/smali/com/a/B.smali");
		ValdeRoUtils.stringtosd("com.a.b", root + "/AndroidManifest.xml");
		ValdeRoUtils.stringtosd("com.a.b", root + "/apktool.yml");
		List<String> found = new ArrayList<String>();
		// Only files ending in .smali or .xml are changed, so apktool.yml keeps its text and two
		// files are reported.
		ValdeRoUtils.searchFile(found, root, ".", true, "com.a.b", true, "x.y", true, false, new String[]{".smali", ".xml"}, false);
		assertEquals(2, found.size());
		// 'Lcom/a/B;' uses slashes and does not match 'com.a.b'; both dotted forms are replaced.
		assertEquals("Lcom/a/B; x.y x.y", ValdeRoUtils.sdtoString(root + "/smali/com/a/B.smali"));
		assertEquals("x.y", ValdeRoUtils.sdtoString(root + "/AndroidManifest.xml"));
		assertEquals("com.a.b", ValdeRoUtils.sdtoString(root + "/apktool.yml"));
		// From an offset, the first match only, ignoring case; a file without the text is left alone.
		ValdeRoUtils.stringtosd("AB ab ab", root + "/c.txt");
		// For 'AB ab ab' from offset 1, the 'AB' at 0 is passed over, the match at 3 becomes 'z'
		// and the later one stays.
		assertTrue(ValdeRoUtils.searchinfile(new File(root, "c.txt"), "ab", "z", false, 1, true));
		assertEquals("AB z ab", ValdeRoUtils.sdtoString(root + "/c.txt"));
		assertFalse(ValdeRoUtils.searchinfile(new File(root, "c.txt"), "q", "z", true, 0, false));
	}

	@Test
	public void dirmoveSkipsTheTargetAndItsParents() throws Exception {
		File root = tmp.getRoot();
		new File(root, "com/a/b/c").mkdirs();
		new File(root, "com/a/b/X.smali").createNewFile();
		new File(root, "com/n/m").mkdirs();
		// The files and folders inside com/a/b go into com/n/m, and the emptied source is removed.
		ValdeRoUtils.dirmove(root + "/com/a/b", root + "/com/n/m");
		assertTrue(new File(root, "com/n/m/X.smali").exists());
		assertTrue(new File(root, "com/n/m/c").isDirectory());
		assertFalse(new File(root, "com/a/b").exists());
		// Moving com into one of its own descendants: the target's parents are not moved into it,
		// while com/a ends up under the target beside X.smali.
		ValdeRoUtils.dirmove(root + "/com", root + "/com/n/m");
		assertTrue(new File(root, "com/n/m/a").isDirectory());
		assertTrue(new File(root, "com/n/m/X.smali").exists());
	}

	@Test
	public void dialogsPassListClicksAndShowTwice() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> got = new ArrayList<String>();
		// The list is the first child of fd_view; clicking position 1 reaches the listener with
		// pos 1.
		FDialog f = new FDialog(a).setList(new String[] {"x", "y"}, (p, v, pos, id) -> got.add("item " + pos));
		((ListView) ((ViewGroup) f.findViewById(R.id.fd_view)).getChildAt(0)).performItemClick(null, 1, 0);
		EditTextDialog e = new EditTextDialog(a).setText("t").setListener(got::add);
		// Showing the dialog twice and pressing OK once gives a single 't', so the second show
		// does not deliver the text twice.
		e.show();
		e.show();
		CodeEditorTest.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[item 1, t]", got.toString());
	}
}
