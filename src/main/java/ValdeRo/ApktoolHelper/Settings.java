/*
 * Builds the preference screen from R.xml.setting, fills the theme list from FThemeUtils and keeps
 * that list enabled only while the "theme" checkbox is ticked. The "caculate" preference opens a
 * dialog with a starting integer and a text area of operator lines. Its button applies the lines
 * in order to the integer, shows each step and the final value in a dialog, and passes the final
 * value to MyData.copyText. The dialogs are shown through MyData.c, which onResume points at this
 * activity.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.View.FThemeUtils;

import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class Settings extends PreferenceActivity {
	FThemeUtils ft;
	CheckBoxPreference isTheme;
	ListPreference theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// MyData is set up before the screen is built, because the listeners below read MyData.sp
		// and MyData.c.
		MyData.init(this);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
		ft = new FThemeUtils();
		this.theme = ((ListPreference) findPreference("mytheme"));
		// Labels and values come from two separate FThemeUtils lists and are paired by index, so
		// both must have the same length and order.
		theme.setEntries(ft.getThemesName().toArray(new String[0]));
		theme.setEntryValues(ft.getThemesValues().toArray(new String[0]));
		// The summary shows the label of the stored value, and getEntry returns null when that
		// value matches none of the entry values.
		theme.setSummary(theme.getEntry());
		this.isTheme = (CheckBoxPreference) findPreference("theme");
		// The list starts out disabled if the box is unticked, and ThemeEnableListener keeps the
		// two in step after that.
		theme.setEnabled(isTheme.isChecked());
		isTheme.setOnPreferenceChangeListener(new ThemeEnableListener());
		Preference install = findPreference("caculate2");
		Preference caculate = findPreference("caculate");
		install.setOnPreferenceClickListener(new InstallCacuListener());
		caculate.setOnPreferenceClickListener(new FormatDialogListener());

	}

	@Override
	protected void onResume() {
		MyData.c = this;
		super.onResume();
	}

	class ThemeEnableListener implements Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newVal) {
			// newVal is the checkbox's new Boolean state, and returning true lets that state be
			// saved.
			theme.setEnabled((Boolean) newVal);
			return true;
		}

	}

	class CaculateDialogListener implements
			Preference.OnPreferenceClickListener {

		@Override
		public boolean onPreferenceClick(Preference p0) {
			View v = ValdeRoUtils.getlayout(R.layout.setting_caculate,
					Settings.this);
			EditText smali_magic = (EditText) v
					.findViewById(R.id.smali_magic);
			EditText smali_id = (EditText) v
					.findViewById(R.id.sc_id);
			smali_magic.setText(MyData.sp.getString("s", ""));
			Button caculate = (Button) v
					.findViewById(R.id.sc_caculate);
			caculate.setOnClickListener(new CaculateOnClickListener(smali_id,
					smali_magic));

			AlertDialog.Builder ab = new AlertDialog.Builder(Settings.this);

			ab.setView(v);
			ab.setPositiveButton(getString(android.R.string.cancel), null);

			ab.show();
			return false;
		}

		class CaculateOnClickListener implements View.OnClickListener {
			private final EditText smali_id;
			private final EditText smali_magic;

			CaculateOnClickListener(EditText smali_id, EditText smali_magic) {
				super();
				this.smali_id = smali_id;
				this.smali_magic = smali_magic;
			}

			@Override
			public void onClick(View p1) {
				StringBuilder result = new StringBuilder();
				int i = 0, j;

				try {
					i = Integer.parseInt(smali_id.getText().toString());
					// each line is an operator followed by an operand, applied in order
					String[] magic = smali_magic.getText().toString()
							.split("\n");

					for (j = 0; j < magic.length; j++) {
						String m_string = magic[j];
						if (m_string.startsWith("/")) {
							int a = Integer.parseInt(m_string
									.substring(1));
							result.append(i + "÷" + m_string.substring(1) + "=" + (i /= a));
						} else if (m_string.startsWith("*")) {
							int a = Integer.parseInt(m_string
									.substring(1));
							result.append(i + "×" + m_string.substring(1) + "=" + (i *= a));
						} else if (m_string.startsWith("+")) {
							int a = Integer.parseInt(m_string
									.substring(1));
							result.append(i + "+" + m_string.substring(1) + "=" + (i += a));
						} else if (m_string.startsWith("-")) {
							int a = Integer.parseInt(m_string
									.substring(1));
							result.append(i + "-" + m_string.substring(1) + "=" + (i -= a));
						} else {
							MyData.SimpleDialog(
									R.string.apkxmlid, MyData.c
											.getString(
											R.string.lengtherror,
											m_string));
							return;
						}
						result.append("\n");
					}

				} catch (NumberFormatException | ArithmeticException e) {
					MyData.SimpleDialog(
							R.string.apkxmlid,
							MyData.c.getString(R.string.lengtherror,
									e.toString()));
					return;
				}
				result.append(getString(R.string.selectallactivity, String
						.valueOf(i)));
				MyData.SimpleDialog(R.string.apkxmlid, result
						.toString());
				MyData.copyText(String.valueOf(i));

			}

		}

	}
	class FormatDialogListener implements
	Preference.OnPreferenceClickListener {

	@Override
	public boolean onPreferenceClick(Preference p0) {
		View v = ValdeRoUtils.getlayout(R.layout.setting_caculate,
				Settings.this);
		EditText smali_magic = (EditText) v
				.findViewById(R.id.smali_magic);
		EditText smali_id = (EditText) v
				.findViewById(R.id.sc_id);
		// The operator lines are prefilled from the shared preference "s", or left blank if it is
		// absent.
		smali_magic.setText(MyData.sp.getString("s", ""));
		Button caculate = (Button) v
				.findViewById(R.id.sc_caculate);
		caculate.setOnClickListener(new FormatOnClickListener(smali_id,
				smali_magic));

		AlertDialog.Builder ab = new AlertDialog.Builder(Settings.this);

		ab.setView(v);
		ab.setPositiveButton(getString(android.R.string.cancel), null);

		ab.show();
		// Returning false reports the click as not handled, so the framework's default click
		// handling still runs.
		return false;
	}

	class FormatOnClickListener implements View.OnClickListener {
		private final EditText smali_id;
		private final EditText smali_magic;

		FormatOnClickListener(EditText smali_id, EditText smali_magic) {
			super();
			this.smali_id = smali_id;
			this.smali_magic = smali_magic;
		}

		@Override
		public void onClick(View p1) {
			StringBuilder result = new StringBuilder();
			int i = 0, j;

			try {
				// A blank or non-numeric start value throws NumberFormatException, which the catch
				// below turns into an error dialog.
				i = Integer.parseInt(smali_id.getText().toString());
				// each line is an operator followed by an operand, applied in order
				String[] magic = smali_magic.getText().toString()
						.split("\n");

				// split drops trailing empty strings, so a final newline is harmless. A blank line
				// in the middle, or an empty text area (which splits to one empty string), falls
				// to the error branch.
				for (j = 0; j < magic.length; j++) {
					String m_string = magic[j];
					if (m_string.startsWith("/")) {
						int a = Integer.parseInt(m_string
								.substring(1));
						// The old i is concatenated before the compound assignment runs, so each
						// step reads "before op operand=after". For example, i=10 and "/3" append
						// "10÷3=3" because int division truncates. "/0" throws
						// ArithmeticException.
						result.append(i + "÷" + m_string.substring(1) + "=" + (i /= a));
					} else if (m_string.startsWith("*")) {
						int a = Integer.parseInt(m_string
								.substring(1));
						// *, + and - wrap around silently on int overflow, so no exception is
						// raised for large results.
						result.append(i + "×" + m_string.substring(1) + "=" + (i *= a));
					} else if (m_string.startsWith("+")) {
						int a = Integer.parseInt(m_string
								.substring(1));
						result.append(i + "+" + m_string.substring(1) + "=" + (i += a));
					} else if (m_string.startsWith("-")) {
						int a = Integer.parseInt(m_string
								.substring(1));
						result.append(i + "-" + m_string.substring(1) + "=" + (i -= a));
					} else {
						MyData.SimpleDialog(
								R.string.f, MyData.c
										.getString(
										R.string.formaterror,
										m_string));
						return;
					}
					result.append("\n");
				}

			} catch (NumberFormatException | ArithmeticException e) {
				// The trace built so far is dropped, and only the exception text is shown.
				MyData.SimpleDialog(
						R.string.f,
						MyData.c.getString(R.string.formaterror,
								e.toString()));
				return;
			}
			// The final value goes after the full trace in the dialog, and only the bare number is
			// copied.
			result.append(getString(R.string.resultis, String
					.valueOf(i)));
			MyData.SimpleDialog(R.string.f, result
					.toString());
			MyData.copyText(String.valueOf(i));

		}

	}

}

class InstallCacuListener implements Preference.OnPreferenceClickListener {
	@Override
	public boolean onPreferenceClick(Preference p0) {
		// Installs the Cacu2.apk asset bundled with the app.
		ValdeRoUtils.installAssetsApk(Settings.this,
				"Cacu2.apk");

		return false;
	}
}

}
