/*
 * Robolectric tests of the code editor, which is opened the way a user opens it, by clicking a
 * file in MainActivity. The WebView never runs the page, so the tests read what it loaded, call
 * its JavaScript bridges by hand, and swap its provider for a proxy that records find calls. The
 * helpers below build files in a temporary folder, press menu items and dialog buttons, and poll
 * for results that arrive later.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.ApktoolHelper.AndroidDump.ReflectUtils;
import ValdeRo.ApktoolHelper.AndroidDump.WebViewProvider;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeEditorTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A minimal class with a constructor and onCreate. Its two const-string lines give the string
	 * list, one of them jumbo and holding an escaped quote, and its invoke-super line is what
	 * getOnCreate returns.
	 */
	static final String SMALI = ".class public LA;\n.super Landroid/app/Activity;\n"
			+ ".method public constructor <init>()V\n    return-void\n.end method\n"
			+ ".method protected onCreate(Landroid/os/Bundle;)V\n    const-string v0, \"hi\"\n"
			+ "    const-string/jumbo v1, \"a\\\"b\"\n"
			+ "    invoke-super {p0, p1}, Landroid/app/Activity;->onCreate(Landroid/os/Bundle;)V\n    return-void\n.end method\n";

	/** The Android methods that WebViewProvider reaches by reflection. */
	public interface Editing {
		void cutSelection();
		void selectAll();
		void pasteFromClipboard();
	}

	@Test
	public void providerSavesTheArchiveAndOutlivesAMissingConnection() throws Exception {
		// Null attributes are enough for a bare CodeView outside any activity.
		CodeView web = new CodeView(RuntimeEnvironment.getApplication(), null);
		List<String> calls = finds(web, 0);
		WebViewProvider p = new WebViewProvider(web);
		p.saveWebArchiveImpl();
		// Per the test's name, this call must go through with no input connection and record
		// nothing.
		p.replaceSelection("x");
		// Only the archive call reached the provider, together with the path it was given.
		assertEquals("[saveWebArchive /sdcard/test]", calls.toString());
	}

	File file(String path, String text) {
		File f = new File(tmp.getRoot(), path);
		// Parent folders are created so that paths such as sub/B.java work.
		f.getParentFile().mkdirs();
		ValdeRoUtils.stringtosd(text, f.getPath());
		return f;
	}

	/** Clicks the file's row in the file manager and returns the intent it starts. */
	static Intent click(File f) {
		// MainActivity opens on the file's folder, and the row is found there by its name.
		MainActivity a = MainActivityTest.start(f.getParentFile());
		ListView list = (ListView) a.findViewById(R.id.main_list);
		View row = MainActivityTest.row(list, f.getName());
		list.performItemClick(row, list.getPositionForView(row), 0);
		return Shadows.shadowOf(a).getNextStartedActivity();
	}

	static CodeEditor open(File f) {
		Intent i = click(f);
		// Only a CodeEditor is accepted here. With showtabs on, a click starts CodeTab instead,
		// and tests then use click directly.
		assertEquals(CodeEditor.class.getName(), i.getComponent().getClassName());
		// The editor is built from the intent the click produced, so it gets the same file.
		return Robolectric.buildActivity(CodeEditor.class, i).setup().get();
	}

	static CodeView web(CodeEditor e) {
		return (CodeView) e.findViewById(R.id.m_codeview);
	}

	static String page(CodeEditor e) {
		// Returns the HTML the editor built from the file, as handed to loadDataWithBaseURL.
		return Shadows.shadowOf((WebView) web(e)).getLastLoadDataWithBaseURL().data;
	}

	static String url(CodeEditor e) {
		// Returns the last loadUrl, which is where the editor's javascript: calls show up.
		return Shadows.shadowOf((WebView) web(e)).getLastLoadedUrl();
	}

	/** What the page's CallJsToSave does: hands the text to the "demo" bridge. */
	static void pageSaves(CodeEditor e, String text) {
		// The editor must already have asked the page for its text.
		assertEquals("javascript: CallJsToSave();", url(e));
		((CodeEditor.SaveJsBridge) Shadows.shadowOf((WebView) web(e)).getJavascriptInterface("demo")).SaveCode(text);
	}

	static void menu(CodeEditor e, int id) {
		Shadows.shadowOf(e).clickMenuItem(id);
	}

	static String clip(Context c) {
		// Returns the text of the first item in the primary clip, so it is called only after
		// something has been copied.
		return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Puts a provider under the editor's WebView that records find calls and finds `found` matches. */
	static List<String> finds(CodeView web, int found) throws Exception {
		final List<String> calls = new ArrayList<String>();
		// The real provider is kept so that calls the proxy doesn't handle reach it.
		final Object real = ReflectUtils.getField(WebView.class, "mProvider", web);
		// The proxy also implements Editing, so reflective lookups of those names find a method on
		// it, and those methods do nothing.
		Object p = Proxy.newProxyInstance(CodeEditorTest.class.getClassLoader(),
				new Class<?>[] {android.webkit.WebViewProvider.class, Editing.class}, (proxy, m, args) -> {
					// Find calls and saveWebArchive are recorded as the name plus the first
					// argument, such as "findAll onCreate". findAll answers with the chosen match
					// count.
					if (m.getName().startsWith("find") || m.getName().equals("saveWebArchive")) {
						calls.add(m.getName() + " " + args[0]);
						return m.getName().equals("findAll") ? found : null;
					}
					// Editing methods return null, and every other call goes to the provider that
					// was there before.
					return m.getDeclaringClass() == Editing.class ? null : m.invoke(real, args);
				});
		// Calling finds again wraps the current proxy. The new proxy answers find calls itself, so
		// the older list stops growing.
		ReflectionHelpers.setField(WebView.class, web, "mProvider", p);
		return calls;
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper lets any work the click posted run before the test checks.
		ShadowLooper.idleMainLooper();
	}

	static void pref(String key) {
		// commit writes at once, so an editor opened afterwards reads the setting.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, true).commit();
	}

	static void edit(CodeView web) {
		// View keeps its key listener inside mListenerInfo with no getter, so it is read by
		// reflection.
		View.OnKeyListener k = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		// One key press through the editor's own listener is how the tests mark the file as
		// changed.
		k.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// Makes up to 500 tries 20 ms apart, about ten seconds in all, idling the main looper each
		// time so that results posted from other threads arrive. If the condition never holds, the
		// final assert fails the test.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Test
	public void opensSmaliEscapedAndSavesWhatThePageHandsOver() throws Exception {
		// The leading line holds a space, a semicolon, and the characters &, < and >, to check
		// escaping.
		File f = file("A.smali", "a b ;&<x>\n" + SMALI);
		CodeEditor e = open(f);
		String page = page(e);
		// Spaces become &nbsp; and &, < and > become entities, while line breaks stay as they are.
		assertTrue(page.contains("\na&nbsp;b&nbsp;;&amp;&lt;x&gt;\n.class&nbsp;public&nbsp;LA;"));
		// With the default settings, the page uses the day stylesheet, runs prettyPrint on load,
		// loads the smali language script and sets a viewport.
		assertTrue(page.contains("href=\"prettify-day.css\"") && page.contains("onload=\"prettyPrint()\"")
				&& page.contains("<script src=\"lang-smali.js\">") && page.contains("name=\"viewport\""));

		menu(e, R.id.mcode_save);
		// The page hands back non-breaking spaces, and they are written to the file as plain
		// spaces.
		pageSaves(e, "x\u00a0;\u00a0&<y>\n");
		assertEquals("x ; &<y>\n", ValdeRoUtils.sdtoString(f.getPath()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void javasaveWritesTheProvidersText() throws Exception {
		File f = file("a.txt", "old");
		// javasave makes the editor take the text from the provider instead of the page.
		pref("javasave");
		CodeEditor e = open(f);
		CodeView web = web(e);
		// without the hidden editing API the page saves instead
		menu(e, R.id.mcode_save);
		assertEquals("javascript: CallJsToSave();", url(e));
		// Once the recording proxy is in place and a WebViewProvider is set as mProvider, saving
		// reads the text from getEditable.
		finds(web, 0);
		// A one-element array lets the anonymous provider see the value the test sets later.
		final Editable[] text = {null};
		web.mProvider = new WebViewProvider(web) {
			@Override
			public Editable getEditable() {
				return text[0];
			}
		};
		menu(e, R.id.mcode_save);
		// A null editable ends in the failure toast and leaves the file unchanged. The result
		// arrives later, so the test polls for it.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertEquals("old", ValdeRoUtils.sdtoString(f.getPath()));

		// A non-breaking space in the editable is saved as a plain one.
		text[0] = new SpannableStringBuilder("new\u00a0text");
		menu(e, R.id.mcode_save);
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("new text", ValdeRoUtils.sdtoString(f.getPath()));
	}

	@Test
	public void searchesAndFindsNext() throws Exception {
		CodeEditor e = open(file("A.smali", SMALI));
		// Two matches are reported, so findAll is followed by findNext.
		List<String> calls = finds(web(e), 2);
		menu(e, R.id.mcode_search);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(d).getView()).setText("onCreate");
		// Pressing positive runs findAll, then findNext(true) to move forward to a match.
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("[findAll onCreate, findNext true]", calls.toString());
		// The query is kept under code_last and fills the search box the next time.
		assertEquals("onCreate", MyData.sp.getString("code_last", ""));

		menu(e, R.id.mcode_search);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("onCreate", ((EditText) Shadows.shadowOf(d).getView()).getText().toString());
		press(d, DialogInterface.BUTTON_POSITIVE);
		menu(e, R.id.mcode_next);
		// Searching the same text again adds only a findNext, with no new findAll, and the next
		// item adds one more findNext.
		assertEquals("[findAll onCreate, findNext true, findNext true, findNext true]", calls.toString());

		// A fresh proxy that reports no matches. The earlier list no longer grows.
		finds(web(e), 0);
		menu(e, R.id.mcode_search);
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(d).getView()).setText("nothing");
		press(d, DialogInterface.BUTTON_POSITIVE);
		// With no matches, the not-found toast is shown.
		assertEquals("没有搜索到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsMethodsAndStringsOfSmali() throws Exception {
		CodeEditor e = open(file("A.smali", SMALI));
		// Each search reports one match.
		List<String> calls = finds(web(e), 1);
		menu(e, R.id.mcode_method);
		ShadowAlertDialog d = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Methods are listed by their short names.
		assertArrayEquals(new String[] {"<init>", "onCreate"}, d.getItems());
		d.clickOnItem(1);
		menu(e, R.id.mcode_string);
		d = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Strings are listed as written in the source, escapes included.
		assertArrayEquals(new String[] {"hi", "a\\\"b"}, d.getItems());
		d.clickOnItem(0);
		// Picking a method searches for its whole .method line, and picking a string searches for
		// it with its quotes.
		assertEquals("[findAll .method protected onCreate(Landroid/os/Bundle;)V, findNext true, findAll \"hi\", findNext true]",
				calls.toString());
	}

	@Test
	public void copiesSmaliAndXmlSnippetsAndTheSelection() {
		CodeEditor e = open(file("A.smali", SMALI));
		menu(e, R.id.mcode_smali);
		ShadowAlertDialog d = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The smali menu offers 12 snippets, and the one picked, here item 7, is copied to the
		// clipboard.
		assertEquals(12, d.getAdapter().getCount());
		d.clickOnItem(7);
		assertEquals("if-nez vA, :cond_0", clip(e));

		e = open(file("l.xml", "<a/>"));
		menu(e, R.id.mcode_xml);
		d = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		d.clickOnItem(1);
		assertEquals("android:layout_width=\"match_parent\"", clip(e));

		// Copying the selection asks the page, which hands the text to the "copy" bridge.
		// Non-breaking spaces come back as plain spaces.
		menu(e, R.id.mcode_copytext);
		assertEquals("javascript: CallJsToCopy()", url(e));
		((CodeEditor.CopyJsBridge) Shadows.shadowOf((WebView) web(e)).getJavascriptInterface("copy")).Copy("a\u00a0b");
		assertEquals("a b", clip(e));
	}

	@Test
	public void opensXmlHtmlAndShellViewers() throws Exception {
		File xml = file("l.xml", "<LinearLayout/>");
		CodeEditor e = open(xml);
		menu(e, R.id.mcode_xmlview);
		Intent i = Shadows.shadowOf(e).getNextStartedActivity();
		assertEquals(XmlView.class.getName(), i.getComponent().getClassName());
		// The XML viewer gets the file's absolute path as its "path" extra.
		assertEquals(xml.getAbsolutePath(), i.getStringExtra("path"));

		File html = file("p.html", "<b>x</b>");
		e = open(html);
		// After an edit, the HTML viewer waits for the page to save, so nothing starts yet.
		edit(web(e));
		menu(e, R.id.mcode_htmlview);
		assertNull(Shadows.shadowOf(e).getNextStartedActivity());
		pageSaves(e, "<i>y</i>");
		i = Shadows.shadowOf(e).getNextStartedActivity();
		assertEquals("<i>y</i>", ValdeRoUtils.sdtoString(html.getPath()));
		HtmlView h = Robolectric.buildActivity(HtmlView.class, i).setup().get();
		assertEquals("file://" + html.getAbsolutePath(), Shadows.shadowOf((WebView) h.findViewById(R.id.wv_content)).getLastLoadedUrl());

		// The script's third line names a command that doesn't exist.
		e = open(file("run.sh", "echo one\necho two three\nno_such_cmd_x\necho end"));
		menu(e, R.id.mcode_shview);
		ShellRuner s = Robolectric.buildActivity(ShellRuner.class, Shadows.shadowOf(e).getNextStartedActivity()).setup().get();
		// The runner hides its progress view once the shell ends.
		waitFor(() -> s.findViewById(R.id.sh_pro).getVisibility() == View.INVISIBLE);
		String out = ((TextView) s.findViewById(R.id.sh_message)).getText().toString();
		assertTrue(out, out.startsWith("one\ntwo three\n") && out.endsWith("\nend\n"));
		// The shell's own not-found error appears in the output, and the lines after it still run.
		assertTrue(out, out.contains("no_such_cmd_x") && out.contains("not found"));
	}

	@Test
	public void settingsWriteWhatTheEditorReads() {
		CodeEditor e = open(file("a.txt", "t"));
		menu(e, R.id.mcode_setting);
		Intent i = Shadows.shadowOf(e).getNextStartedActivity();
		CodeSetting s = Robolectric.buildActivity(CodeSetting.class, i).setup().get();
		String[] keys = {"code_light", "code_viewport", "code_black", "showtabs", "code_showcopy", "codemenu", "javasave"};
		// Each editor setting is a checkbox preference.
		for (String k : keys) assertTrue(k, s.findPreference(k) instanceof CheckBoxPreference);
		ListView list = s.getListView();
		// Rows 0 and 2 turn code_light off and code_black on, as the asserts below confirm.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 0);
		assertFalse(MyData.sp.getBoolean("code_light", true));
		assertTrue(MyData.sp.getBoolean("code_black", false));
		String page = page(open(file("b.txt", "t")));
		// With these settings, the page uses prettify.css and no longer runs prettyPrint.
		assertTrue(page.contains("href=\"prettify.css\"") && !page.contains("prettyPrint()"));
		// the black theme's stylesheet is dark with light text; the day one stays light
		assertTrue(ValdeRoUtils.getFileFromAssets(e, "prettify.css").startsWith("body{margin:0;background:#222;color:#eee}"));
		assertTrue(ValdeRoUtils.getFileFromAssets(e, "prettify-day.css").startsWith("body{margin:0;background:#fff;color:#000}"));

		// Row 3 turns showtabs on, so clicking a file now opens CodeTab.
		list.performItemClick(null, 3, 0);
		assertEquals(CodeTab.class.getName(), click(file("c.txt", "t")).getComponent().getClassName());
	}

	@Test
	public void opensAnotherFileAsTabThenInTheSameEditor() {
		// With tabs on, the file opens in CodeTab, and the editor is built from the intent of the
		// current tab.
		pref("showtabs");
		File a = file("A.smali", SMALI);
		File b = file("sub/B.java", "class B {}");
		// An APK placed beside the files lets the chooser's icon be checked.
		file("x.apk", "");
		CodeTab t = Robolectric.buildActivity(CodeTab.class, click(a)).setup().get();
		TabHost tabs = t.getTabHost();
		CodeEditor e = Robolectric.buildActivity(CodeEditor.class, tab(tabs)).setup().get();
		assertTrue(page(e).contains(".class&nbsp;public&nbsp;LA;"));

		chooseB(e, tmp.getRoot());
		// With tabs on, B opens in a new tab tagged with its absolute path.
		assertEquals(b.getAbsolutePath(), tabs.getCurrentTabTag());
		assertEquals(b.getAbsolutePath(), ValdeRoUtils.getIntentPath(tab(tabs)));

		// With tabs off, choosing B again replaces the page in the same editor.
		MyData.sp.edit().putBoolean("showtabs", false).commit();
		chooseB(e, tmp.getRoot());
		assertTrue(page(e).contains("class&nbsp;B&nbsp;{}") && !page(e).contains("LA;"));
		menu(e, R.id.mcode_save);
		pageSaves(e, "class\u00a0C");
		// Saving now writes to B, so the editor follows the file that was opened last.
		assertEquals("class C", ValdeRoUtils.sdtoString(b.getPath()));
	}

	/** The intent that the shown tab starts its editor with. */
	static Intent tab(TabHost tabs) {
		return Shadows.shadowOf(Shadows.shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
	}

	static void chooseB(CodeEditor e, File root) {
		// The chooser opens at the folder of the open file, which is the temporary root.
		menu(e, R.id.mcode_openew);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		TextView msg = (TextView) d.findViewById(R.id.fc_msg);
		ListView list = (ListView) d.findViewById(R.id.fc_list);
		assertEquals(root.getAbsolutePath(), msg.getText().toString());
		// Up goes to the parent folder. Clicking root's row goes back in, then sub, then B.java,
		// and picking the file closes the dialog.
		d.findViewById(R.id.fc_up).performClick();
		assertEquals(root.getParent(), msg.getText().toString());
		View row = MainActivityTest.row(list, root.getName());
		list.performItemClick(row, list.getPositionForView(row), 0);
		// the chooser loads no APK icon
		assertEquals(R.drawable.ic_apk, MainActivityTest.icon(MainActivityTest.row(list, "x.apk")));
		row = MainActivityTest.row(list, "sub");
		list.performItemClick(row, list.getPositionForView(row), 0);
		row = MainActivityTest.row(list, "B.java");
		list.performItemClick(row, list.getPositionForView(row), 0);
		assertFalse(d.isShowing());
	}

	@Test
	public void leavingWithUnsavedChangesAsksToSave() {
		File f = file("a.txt", "old");
		CodeEditor e = open(f);
		// A file that hasn't been touched closes at once.
		e.onBackPressed();
		assertTrue(e.isFinishing());

		e = open(f);
		edit(web(e));
		e.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("a.txt", Shadows.shadowOf(d).getTitle().toString());
		assertEquals("文件已修改，是否保存？", Shadows.shadowOf(d).getMessage().toString());
		// Pressing negative closes without saving, so the file keeps its old text.
		press(d, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(e.isFinishing());
		assertEquals("old", ValdeRoUtils.sdtoString(f.getPath()));

		e = open(f);
		edit(web(e));
		menu(e, R.id.mcode_exit);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Choosing to save keeps the editor open until the page hands over the text.
		assertFalse(e.isFinishing());
		pageSaves(e, "new");
		// Once the text is saved, the editor closes.
		assertTrue(e.isFinishing());
		assertEquals("new", ValdeRoUtils.sdtoString(f.getPath()));
	}

	@Test
	public void menuShowsWhatTheFileTypeAndSettingsAllow() {
		CodeEditor e = open(file("A.smali", SMALI));
		RoboMenu m = new RoboMenu(e);
		e.onCreateOptionsMenu(m);
		// For a smali file with the default settings, only the smali tools, save and search are
		// visible.
		int[] shown = {R.id.mcode_smali, R.id.mcode_method, R.id.mcode_string, R.id.mcode_save, R.id.mcode_search};
		int[] hidden = {R.id.mcode_xml, R.id.mcode_htmlview, R.id.mcode_shview, R.id.mcode_xmlview, R.id.mcode_copytext,
				R.id.mcode_deletetext, R.id.mcode_openew, R.id.mcode_pastetext};
		for (int id : shown) assertTrue(m.findItem(id).isVisible());
		for (int id : hidden) assertFalse(m.findItem(id).isVisible());

		// codemenu and code_showcopy show every tool and the copy item, even for an XML file.
		MyData.sp.edit().putBoolean("codemenu", true).putBoolean("code_showcopy", true).commit();
		e = open(file("l.xml", "<a/>"));
		m = new RoboMenu(e);
		e.onCreateOptionsMenu(m);
		for (int id : new int[] {R.id.mcode_smali, R.id.mcode_xml, R.id.mcode_shview, R.id.mcode_xmlview, R.id.mcode_copytext})
			assertTrue(m.findItem(id).isVisible());
		// no hidden editing API under the host's WebView, so no paste
		assertNull(web(e).mProvider);
		assertFalse(m.findItem(R.id.mcode_pastetext).isVisible());
		// the method list of a file that is not smali does nothing
		assertFalse(e.onOptionsItemSelected(new RoboMenuItem(R.id.mcode_method)));
	}

	@Test
	public void missingFileIsToldAndClosed() {
		// A file URI for a file that doesn't exist.
		File f = new File(tmp.getRoot(), "gone.smali");
		CodeEditor e = Robolectric.buildActivity(CodeEditor.class,
				new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(f))).setup().get();
		assertTrue(e.isFinishing());
		// The toast begins with the file's path.
		assertEquals(f.getPath() + "不存在", ShadowToast.getTextOfLatestToast());
		// An intent with no data also closes the editor, already during create.
		assertTrue(Robolectric.buildActivity(CodeEditor.class, new Intent()).create().get().isFinishing());
	}

	@Test
	public void parsesSmaliMethodsStringsAndOnCreate() {
		// Parses the file into its text, its methods and its strings.
		SmaliProjects s = new SmaliProjects(file("A.smali", SMALI).getPath(), true);
		assertEquals(SMALI, s.content);
		// getName is the whole .method line, while getShortName is only the method's name.
		assertEquals(".method public constructor <init>()V", s.methods.get(0).getName());
		assertEquals("onCreate", s.methods.get(1).getShortName());
		assertEquals("[hi, a\\\"b]", s.getStrings().toString());
		// getOnCreate returns the line that calls super.onCreate, or null when no such line
		// exists, even if the file calls a different super method.
		assertEquals("    invoke-super {p0, p1}, Landroid/app/Activity;->onCreate(Landroid/os/Bundle;)V", SmaliProjects.getOnCreate(SMALI));
		assertNull(SmaliProjects.getOnCreate(".method public a()V\n    invoke-super {p0}, LB;->onStart()V\n.end method\n"));
	}
}
