/*
 * Runs a listed file as a program through the second menu item of MainActivity's .so row menu, and
 * checks its argument dialog. The programs here are shell scripts, so these tests need /bin/sh.
 * run opens that dialog. Pressing cmd_add starts the program, and its output shows up later in
 * another dialog, so the tests poll with SOEditorTest.until.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SoExcuteTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Clicks the .so row and "run with arguments"; the argument dialog it opens. */
	static AlertDialog run(MainActivity m, String name) {
		ListView files = (ListView) m.findViewById(R.id.main_list);
		files.performItemClick(MainActivityTest.row(files, name), 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void runsWithArgumentLinesWritesOutputAndRemembersThem() throws Exception {
		File dir = tmp.newFolder("bin");
		File so = new File(dir, "tool.so");
		// The script echoes its first two arguments, writes a line to the error stream and exits
		// with status 3.
		Files.write(so.toPath(), "#!/bin/sh\necho \"1=$1\"\necho \"2=$2\"\necho oops >&2\nexit 3\n".getBytes());
		MainActivity m = MainActivityTest.start(dir);

		AlertDialog d = run(m, "tool.so");
		EditText out = (EditText) d.findViewById(R.id.cmd_out);
		// The output file defaults to the program's path with '.txt' added, and the argument box
		// starts empty.
		assertEquals(so.getAbsolutePath() + ".txt", out.getText().toString());
		assertEquals("", ((EditText) d.findViewById(R.id.cmd_new)).getText().toString());
		((EditText) d.findViewById(R.id.cmd_new)).setText("-a\nb c");
		d.findViewById(R.id.cmd_add).performClick();
		final File txt = new File(dir, "tool.so.txt");
		SOEditorTest.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("fail"));
		String shown = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// Both streams go to the shown text and to the file; only the shown text gets the 'fail'
		// line for the non-zero exit.
		assertTrue(shown, shown.endsWith("1=-a\n2=b c\noops\nfail\n"));
		assertEquals("1=-a\n2=b c\noops\n", new String(Files.readAllBytes(txt.toPath())));

		// the arguments come back for a file of the same name, wherever it is
		File other = tmp.newFolder("other");
		Files.copy(so.toPath(), new File(other, "tool.so").toPath());
		d = run(MainActivityTest.start(other), "tool.so");
		assertEquals("-a\nb c", ((EditText) d.findViewById(R.id.cmd_new)).getText().toString());
	}

	@Test
	public void muchErrorOutputBeforeStandardOutputEnds() throws Exception {
		File dir = tmp.newFolder("bin");
		// Two million bytes go to the error stream before 'done' goes to standard output; if the
		// error stream were not read while the program runs, the script would block on a full pipe
		// and the wait would time out.
		Files.write(new File(dir, "e.so").toPath(), "#!/bin/sh\nhead -c 2000000 /dev/zero | tr '\\0' e >&2\necho done\n".getBytes());
		run(MainActivityTest.start(dir), "e.so").findViewById(R.id.cmd_add).performClick();
		SOEditorTest.until(() -> String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).endsWith("edone\n"));
	}
}
