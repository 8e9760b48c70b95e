/*
 * Drives SOEditor, which lists the strings found in a native library file and lets them be changed
 * in place, and checks FSoReader directly. Test files are built with bin, and the editor is
 * reached through MainActivity's file list and an intent that carries the file path. The editor
 * loads and saves off the main thread and posts its results back. So the tests click through its
 * dialogs with ok and then wait with until, which idles the main looper. The minimum-length dialog
 * must be confirmed before any list exists.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.Utils.FSoReader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SOEditorTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each part's UTF-8 bytes are followed by the three bytes 0, 1, 0xff, which no text part
	 * contains, so the reader sees each part as a string of its own; bin("ab") gives the five
	 * bytes 61 62 00 01 FF.
	 */
	static byte[] bin(String... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String p : parts) {
			out.write(p.getBytes("UTF-8"));
			out.write(new byte[]{0, 1, (byte) 0xff});
		}
		return out.toByteArray();
	}

	/** Runs the main looper until the condition holds (background work posts back to it). */
	static void until(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, idling the main looper and sleeping 10 ms each time, so it waits
		// about five seconds at most; the final assertTrue makes a timeout fail the test instead
		// of passing silently.
		for (int n = 0; n < 500 && !done.call(); n++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * The tests read this view's children by index, so the order of views in SOEditor's dialogs is
	 * part of what is checked.
	 */
	static ViewGroup view(AlertDialog d) {
		return (ViewGroup) Shadows.shadowOf(d).getView();
	}

	static void ok(AlertDialog d) {
		// Draining the main looper after the click lets the work the click posts run before the
		// caller reads the screen.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static List<String> items(ListView l) {
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) s.add(l.getAdapter().getItem(i).toString());
		return s;
	}

	@Test
	public void listsEditsSearchesReplacesAndSaves() throws Exception {
		File dir = tmp.newFolder("lib");
		final File so = new File(dir, "libx.so");
		Files.write(so.toPath(), bin("hello_world", "abc", "config=on", "hello_again"));

		// Opens the file as a user does: tap the row, take the first menu item, then check that
		// the editor intent carries the absolute path in its 'path' extra.
		MainActivity m = MainActivityTest.start(dir);
		ListView files = (ListView) m.findViewById(R.id.main_list);
		files.performItemClick(MainActivityTest.row(files, "libx.so"), 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent i = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(so.getAbsolutePath(), i.getStringExtra("path"));
		final SOEditor e = Robolectric.buildActivity(SOEditor.class, i).setup().get();

		// the first dialog asks the minimum length (5) and a filter
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Loading runs in the background, so the test waits for the adapter; 'abc' is 3 bytes,
		// below the minimum of 5, and is left out of the list.
		until(() -> e.getListAdapter() != null);
		assertEquals(Arrays.asList("hello_world", "config=on", "hello_again"), items(e.getListView()));

		// a string of another byte length is refused, one of the same length is taken
		e.getListView().performItemClick(null, 0, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) view(d).getChildAt(1);
		text.setText("HELLO");
		view(d).getChildAt(2).performClick();
		assertEquals(e.getString(R.string.so_error), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		text.setText("HELLO_WORLD");
		view(d).getChildAt(2).performClick();
		assertFalse(d.isShowing());
		assertEquals("HELLO_WORLD", items(e.getListView()).get(0));

		// search shows the matching strings; replace takes only text of the same length
		search(e, "hello", null);
		assertEquals(Arrays.asList("hello_again"), items(e.getListView()));
		// 'on' to 'off' would make the string one byte longer, so it is refused with a toast.
		search(e, "on", "off");
		assertEquals(e.getString(R.string.lengtherror), ShadowToast.getTextOfLatestToast());
		// After a replacement the whole list comes back, not only the strings that matched.
		search(e, "again", "AGAIN");
		assertEquals(Arrays.asList("HELLO_WORLD", "config=on", "hello_AGAIN"), items(e.getListView()));

		// save writes over the file; every other byte stays
		final byte[] want = bin("HELLO_WORLD", "abc", "config=on", "hello_AGAIN");
		Shadows.shadowOf(e).clickMenuItem(R.id.so_save);
		ok(ShadowAlertDialog.getLatestAlertDialog());
		// Saving runs in the background: the test waits for the file bytes first, then for the
		// success toast.
		until(() -> Arrays.equals(want, Files.readAllBytes(so.toPath())));
		until(() -> e.getString(R.string.savesus).equals(ShadowToast.getTextOfLatestToast()));
	}

	static void search(SOEditor e, String key, String to) {
		// The dialog's children by index: 0 is the search text, 1 the check box that turns on
		// replacement, 2 the replacement text; with no replacement the box is cleared and the
		// field is set to null.
		Shadows.shadowOf(e).clickMenuItem(R.id.so_search);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) view(d).getChildAt(0)).setText(key);
		((CheckBox) view(d).getChildAt(1)).setChecked(to != null);
		((EditText) view(d).getChildAt(2)).setText(to);
		ok(d);
	}

	@Test
	public void replaceCountsBytesShowsAllAndBackSavesBeforeClosing() throws Exception {
		// A path to a missing file makes the editor finish during setup.
		Intent i = new Intent().putExtra("path", tmp.getRoot() + "/none.so");
		assertTrue(Robolectric.buildActivity(SOEditor.class, i).setup().get().isFinishing());
		File so = tmp.newFile("y.so");
		Files.write(so.toPath(), bin("hello_world", "config=on"));
		// The same intent is reused, with its 'path' extra overwritten.
		final SOEditor e = Robolectric.buildActivity(SOEditor.class, i.putExtra("path", so.getPath())).setup().get();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		until(() -> e.getListAdapter() != null);
		// '中n' is two characters like 'on' but four UTF-8 bytes, so the length check counts bytes,
		// not characters.
		search(e, "on", "中n");
		assertEquals(e.getString(R.string.lengtherror), ShadowToast.getTextOfLatestToast());
		// The plain search narrows the list to 'hello_world'; the replacing search after it brings
		// back both strings, so position 1 is 'config=on' again.
		search(e, "world", null);
		search(e, "world", "WORLD");
		e.getListView().performItemClick(null, 1, 0);
		assertEquals("config=on", ((EditText) view(ShadowAlertDialog.getLatestAlertDialog()).getChildAt(1)).getText().toString());

		// back asks; save waits for the path, and a failed save keeps the editor and its change
		e.onBackPressed();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(d).getView()).setText(so + "/x");
		ok(d);
		until(() -> e.getString(R.string.savefail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(e.isFinishing());
		// On the second try the test confirms, then accepts the path as offered; the editor
		// finishes only after the file holds 'hello_WORLD'.
		e.onBackPressed();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		until(e::isFinishing);
		assertArrayEquals(bin("hello_WORLD", "config=on"), Files.readAllBytes(so.toPath()));
	}

	@Test
	public void readerKeepsMinimumLengthFilterAndRoundTrip() throws Exception {
		// The strings are 4, 5, 6 and 2 bytes long, each ended by the separator from bin.
		byte[] b = bin("four", "fives", "six666", "ab");
		FSoReader r = new FSoReader(new ByteArrayInputStream(b));
		// The minimum is inclusive: 4 keeps 'four', and 2 with the filter '6' keeps only the
		// string containing '6'.
		assertEquals(Arrays.asList("four", "fives", "six666"), r.dumpString(4, ""));
		assertEquals(Arrays.asList("fives", "six666"), r.dumpString(5, ""));
		assertEquals(Arrays.asList("six666"), r.dumpString(2, "6"));

		// written back: same-length edits in place, another length left as it was; progress to the handler
		final List<Integer> what = new ArrayList<Integer>();
		// The handler runs on the main looper, so its messages arrive only when that looper is
		// idled further down.
		r.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		});
		// A minimum of 3 lists four, fives and six666; writing that list back unchanged must
		// reproduce every byte, 'ab' included.
		List<String> s = new ArrayList<String>(r.dumpString(3, null));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		r.writeString(s, out);
		assertArrayEquals(b, out.toByteArray());
		// 'longer!' is 7 bytes against 5, so it is skipped and 'fives' is kept; '中666' is 3 + 3 =
		// 6 bytes, the same as 'six666', so it is written.
		s.set(0, "FOUR");
		s.set(1, "longer!");
		s.set(2, "中666");
		out = new ByteArrayOutputStream();
		r.writeString(s, out);
		assertArrayEquals(bin("FOUR", "fives", "中666", "ab"), out.toByteArray());
		// The first five message codes posted after setHandler, in the order they were sent.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(0, 1024, 1024, 1024, 2), what.subList(0, 5));
	}
}
