/*
 * Checks the Settings preference screen, reached from MainActivity's menu: the calculator dialog
 * and its clipboard copy, the install of the asset APK, the icon switch and the theme list. click
 * finds a preference's row by comparing each adapter item with findPreference by identity, so a
 * key that is not found clicks nothing. caculate fills in the calculator dialog and returns the
 * message of the result dialog it opens.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static void click(Settings s, String key) {
		ListAdapter a = s.getListView().getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) == s.findPreference(key)) s.getListView().performItemClick(null, i, 0);
	}

	/** Runs the calculator dialog on a number and its lines; gives the message of the dialog it shows. */
	static String caculate(Settings s, String number, String lines) {
		click(s, "caculate");
		View v = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		((EditText) v.findViewById(R.id.sc_id)).setText(number);
		((EditText) v.findViewById(R.id.smali_magic)).setText(lines);
		v.findViewById(R.id.sc_caculate).performClick();
		return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void calculatorCalculatorInstallIconsAndTheme() throws Exception {
		MainActivity main = MainActivityTest.start(tmp.getRoot());
		Shadows.shadowOf(main).clickMenuItem(R.id.mmain_setting);
		Settings s = Robolectric.buildActivity(Settings.class, Shadows.shadowOf(main).getNextStartedActivity()).setup().get();

		// each line an operator and a number, applied in order; the result copied
		assertEquals("10+5=15\n15×3=45\n45-1=44\n44÷2=22\n结果：22", caculate(s, "10", "+5\n*3\n-1\n/2"));
		// In the trace 10+5=15, 15×3=45, 45-1=44, 44÷2=22, the operators are echoed as × and ÷;
		// only the final 22 goes to the clipboard.
		ClipboardManager cm = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("22", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// '%' is not an accepted operator: the message names the bad line and gives no result.
		assertEquals("格式错误：%3", caculate(s, "10", "+1\n%3"));
		// A number that does not parse, or a division by zero, reports the exception's text after
		// the same prefix.
		assertTrue(caculate(s, "ten", "+1").startsWith("格式错误：java.lang.NumberFormatException"));
		assertTrue(caculate(s, "10", "/0").startsWith("格式错误：java.lang.ArithmeticException"));
		// Failed runs leave the clipboard as the last good result set it.
		assertEquals("22", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// the calculator app's install: the asset APK handed to the installer
		click(s, "caculate2");
		// The asset is copied to a file first; the file at the intent's data path must hold the
		// same bytes as Cacu2.apk.
		Intent install = Shadows.shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(s.getAssets().open("Cacu2.apk").readAllBytes(),
			Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// Icon loading starts on, and one click on its preference turns it off in MyData.
		assertTrue(MyData.isLoadIcon());
		click(s, "loadicon");
		assertFalse(MyData.isLoadIcon());

		// the theme list, enabled by its check box, is taken by the next screen
		ListPreference theme = (ListPreference) s.findPreference("mytheme");
		// The theme entry values are style resource ids written as strings, and the list stays
		// disabled until the 'theme' box is checked.
		assertFalse(theme.isEnabled());
		String black = String.valueOf(android.R.style.Theme_Black);
		assertTrue(Arrays.asList(theme.getEntryValues()).contains(black));
		click(s, "theme");
		assertTrue(theme.isEnabled());
		theme.setValue(black);
		// A new MainActivity reads the stored value and applies it as its theme.
		assertEquals(android.R.style.Theme_Black, MainActivityTest.start(tmp.getRoot()).getThemeResId());
	}
}
