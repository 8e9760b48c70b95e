/*
 * Robolectric tests for the apktool project screen, the screens it opens and its two parsers, all
 * run against a small decoded project that `project()` writes into a fresh temporary folder before
 * each test. `open()` reaches the project screen the way a user does, by clicking the project's
 * row in MainActivity, so every test starts from the intent that screen really sends. Helpers then
 * click list rows, dialog buttons and dialog items, idling the main looper after each click so
 * work posted by the listeners runs before the assertions. `await` polls until background work has
 * shown and dismissed its progress dialog, and `r` reads the written files back for checking.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.ApktoolHelper.Parser.AndroidManifestRead;
import ValdeRo.ApktoolHelper.Parser.ValuesRead;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenApktoolProjectTest {
	/**
	 * A new folder for every test, so files that one test edits or deletes never reach another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * root is the folder MainActivity lists; proj is the project folder inside it.
	 */
	File root, proj;

	/**
	 * Smali for an Activity subclass named by %s, whose onCreate calls super and then loads the
	 * package name as a string constant; the rename test checks that this literal is rewritten,
	 * and the start-up dialog test checks where its call lands relative to invoke-super.
	 */
	static final String ACT = ".class public Lcom/a/b/%s;\n.super Landroid/app/Activity;\n\n"
		+ ".method protected onCreate(Landroid/os/Bundle;)V\n    .registers 3\n"
		+ "    invoke-super {p0, p1}, Landroid/app/Activity;->onCreate(Landroid/os/Bundle;)V\n"
		+ "    const-string v0, \"com.a.b\"\n    return-void\n.end method\n";

	/**
	 * Writes text to a path under proj, creating parent folders first so nested paths such as
	 * res/values-zh/strings.xml can be written on an empty project.
	 */
	void w(String name, String text) {
		File f = new File(proj, name);
		f.getParentFile().mkdirs();
		ValdeRoUtils.stringtosd(text, f.getPath());
	}

	/**
	 * Reads a project file back as text, for assertions on what the screens wrote.
	 */
	String r(String name) {
		return ValdeRoUtils.sdtoString(new File(proj, name).getPath());
	}

	/**
	 * Wraps entries in a resources root with an XML declaration, the shape of a values file.
	 */
	static String res(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + body + "</resources>\n";
	}

	@Before
	public void project() throws Exception {
		root = tmp.newFolder("root");
		proj = new File(root, "proj");
		w("AndroidManifest.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
			+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.a.b\">\n"
			+ "<uses-sdk android:minSdkVersion=\"14\"/>\n<application android:label=\"@string/a\">\n"
			+ "<activity android:name=\".Main\"/>\n<activity android:name=\"Second\"/>\n</application>\n</manifest>\n");
		// The sdkInfo block holds minSdkVersion '14', the value the apktool.yml row shows and
		// rewrites.
		w("apktool.yml", "version: 2.7.0\nsdkInfo:\n  minSdkVersion: '14'\n  targetSdkVersion: '28'\n");
		// The ids here equal those of R$layout.main and R$string.app_name and hello below, which
		// is how the resource fix matches public names to smali field names.
		w("res/values/public.xml", res("<public type=\"layout\" name=\"c\" id=\"0x7f030000\"/>\n"
			+ "<public type=\"string\" name=\"a\" id=\"0x7f050000\"/>\n<public type=\"string\" name=\"b\" id=\"0x7f050001\"/>\n"));
		w("res/values/strings.xml", res("<string name=\"a\">App</string>\n<string name=\"b\">Hi</string>\n"));
		// values-zh splits its strings and its arrays into two files, yet opening strings.xml
		// lists both: two strings then the three array items, five entries in all, since the empty
		// array e adds none.
		w("res/values-zh/strings.xml", res("<string name=\"a\">应用</string>\n<string name=\"b\">你好</string>\n"));
		w("res/values-zh/arrays.xml", res("<string-array name=\"d\"><item>一</item><item>二</item></string-array>\n"
			+ "<string-array name=\"e\"/>\n<string-array name=\"f\"><item>三</item></string-array>\n"));
		// values-ja holds one string only; it is the language folder the strings test deletes.
		w("res/values-ja/strings.xml", res("<string name=\"a\">アプリ</string>\n"));
		// The layout refers to @string/a and to a custom view in the app package, so both the
		// resource fix and the package rename have something to rewrite here.
		w("res/layout/c.xml", "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\">\n"
			+ "<TextView android:text=\"@string/a\"/>\n<com.a.b.MyView/>\n</LinearLayout>\n");
		w("smali/com/a/b/Main.smali", String.format(ACT, "Main"));
		w("smali/com/a/b/Second.smali", String.format(ACT, "Second"));
		// app_name is static final and hello only static; the resource fix takes only the first,
		// so string b keeps its name.
		w("smali/com/a/b/R$string.smali", ".class public final Lcom/a/b/R$string;\n.super Ljava/lang/Object;\n\n"
			+ ".field public static final app_name:I = 0x7f050000\n\n.field public static hello:I = 0x7f050001\n");
		w("smali/com/a/b/R$layout.smali", ".class public final Lcom/a/b/R$layout;\n.super Ljava/lang/Object;\n\n"
			+ ".field public static final main:I = 0x7f030000\n");
	}

	/** The project as the file manager opens it: its row clicked in MainActivity. */
	OpenApktoolProject open() {
		// setup() runs the activity's lifecycle through resume, so the screen is laid out and its
		// list filled before a test touches it.
		MainActivity m = MainActivityTest.start(root);
		ListView list = (ListView) m.findViewById(R.id.main_list);
		list.performItemClick(MainActivityTest.row(list, "proj"), 0, 0);
		Intent i = Shadows.shadowOf(m).getNextStartedActivity();
		assertEquals(OpenApktoolProject.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(OpenApktoolProject.class, i).setup().get();
	}

	/**
	 * Clicks a row of the project's function list by position; the tests use 0 strings, 1 layouts,
	 * 2 package rename, 3 resource fix, 4 start-up dialog, 5 and 6 the minimum SDK in the manifest
	 * and in apktool.yml, and 7 plugins.
	 */
	static void op(OpenApktoolProject p, int position) {
		((ListView) p.findViewById(R.id.p_filelist)).performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Presses a dialog button by its DialogInterface constant and idles the looper, so whatever
	 * the listener posts has run before the next step.
	 */
	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static void item(AlertDialog d, int position) {
		Shadows.shadowOf(d).clickOnItem(position);
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the work started after `before` showed: its progress dialog shown and dismissed. */
	static void await(Dialog before) throws Exception {
		for (int i = 0; i < 1000; i++) {
			ShadowLooper.idleMainLooper();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != before && d instanceof ProgressDialog && !d.isShowing()) return;
			Thread.sleep(10);
		}
		fail("work not finished");
	}

	/**
	 * Reads the text of the clipboard's first item; this throws if nothing has been copied.
	 */
	static String clip() {
		ClipboardManager cm = (ClipboardManager) MyData.c.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void opensFromFileManagerShowsPackageAndOpensALayoutInXmlView() {
		OpenApktoolProject p = open();
		assertEquals(proj.getAbsolutePath(), p.projectpath);
		assertEquals("com.a.b", ((TextView) p.findViewById(R.id.p_package)).getText().toString());
		// Eight rows; row 7 is plugins, and with none installed it only shows a toast.
		assertEquals(8, ((ListView) p.findViewById(R.id.p_filelist)).getAdapter().getCount());
		op(p, 7);
		assertEquals("没有安装插件", ShadowToast.getTextOfLatestToast());

		// Row 1 lists the layouts; item 0 is c.xml, which opens XmlView with the file's full path
		// and the project path as extras.
		op(p, 1);
		item(latest(), 0);
		Intent i = Shadows.shadowOf(p).getNextStartedActivity();
		assertEquals(XmlView.class.getName(), i.getComponent().getClassName());
		assertEquals(proj.getAbsolutePath() + "/res/layout/c.xml", i.getStringExtra("path"));
		assertEquals(proj.getAbsolutePath(), i.getStringExtra("projectpath"));
		XmlView x = Robolectric.buildActivity(XmlView.class, i).setup().get();
		assertTrue(x.findViewById(R.id.xmlview_layout) != null);
	}

	/**
	 * Finds the row whose map key "2" holds the folder name, and returns -1 when no row has it,
	 * which is how a deleted folder is checked.
	 */
	static int rowOf(ListActivity a, String dir) {
		for (int i = 0; i < a.getListAdapter().getCount(); i++)
			if (dir.equals(((Map<?, ?>) a.getListAdapter().getItem(i)).get("2"))) return i;
		return -1;
	}

	@Test
	public void stringsLanguagesEditSearchSaveAndCopy() throws Exception {
		OpenApktoolProject p = open();
		op(p, 0);
		ALLValues all = Robolectric.buildActivity(ALLValues.class, Shadows.shadowOf(p).getNextStartedActivity()).setup().get();
		// Three rows, one per values folder; a language folder is labelled under key "1" with its
		// language's name, while plain values keeps its folder name.
		assertEquals(3, all.getListAdapter().getCount());
		assertEquals("中文", ((Map<?, ?>) all.getListAdapter().getItem(rowOf(all, "values-zh"))).get("1"));
		assertEquals("values", ((Map<?, ?>) all.getListAdapter().getItem(rowOf(all, "values"))).get("1"));
		// A long press on values-ja asks for confirmation; the positive button deletes its
		// strings.xml and drops the row, leaving two.
		assertTrue(all.getListView().getOnItemLongClickListener().onItemLongClick(all.getListView(), null, rowOf(all, "values-ja"), 0));
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(proj, "res/values-ja/strings.xml").exists());
		assertEquals(2, all.getListAdapter().getCount());
		assertEquals(-1, rowOf(all, "values-ja"));

		all.getListView().performItemClick(null, rowOf(all, "values-zh"), 0);
		Intent i = Shadows.shadowOf(all).getNextStartedActivity();
		assertEquals(proj.getAbsolutePath() + "/res/values-zh/strings.xml", i.getStringExtra("path"));
		ValuesRes v = Robolectric.buildActivity(ValuesRes.class, i).setup().get();
		ListView list = v.getListView();
		// Strings first in file order, then the array items from arrays.xml in the same folder.
		assertEquals(Arrays.asList("应用", "你好", "一", "二", "三"), adapterItems(v));

		// copying a name and its public id; an array item has neither
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		item(latest(), 0);
		assertEquals("b", clip());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog copy = latest();
		item(copy, 1);
		assertEquals("0x7f050001", clip());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertSame(copy, latest());

		// Edits row 0 from 应用 to 程序 and confirms; the change stays in memory until save.
		list.performItemClick(null, 0, 0);
		v.fe.edit.setText("程序");
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		Shadows.shadowOf(v).clickMenuItem(R.id.mstring_search);
		AlertDialog search = latest();
		((EditText) ((LinearLayout) Shadows.shadowOf(search).getView()).getChildAt(0)).setText("三");
		click(search, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("三"), adapterItems(v));
		// Position 0 of the filtered list is the array item 三, so this edit goes to array f, not
		// to the first string, as the file check after saving shows.
		list.performItemClick(null, 0, 0);
		v.fe.edit.setText("叁");
		AlertDialog edit = latest();
		click(edit, DialogInterface.BUTTON_POSITIVE);
		Shadows.shadowOf(v).clickMenuItem(R.id.mstring_save);
		// Saving runs off the main thread behind a progress dialog; the edit dialog is the
		// reference that `await` must see replaced.
		await(edit);
		// Both edits reach disk: the string in strings.xml and the array item in arrays.xml, while
		// the other entries stay as they were.
		assertTrue(r("res/values-zh/strings.xml").contains(">程序<"));
		assertTrue(r("res/values-zh/strings.xml").contains(">你好<"));
		String arrays = r("res/values-zh/arrays.xml");
		assertTrue(arrays.contains("<item>一</item><item>二</item>") && arrays.contains("<item>叁</item>"));
	}

	@Test
	public void valuesShowReadAndWriteErrors() throws Exception {
		// Both files get an unclosed root, so parsing either one fails.
		w("res/values-ja/strings.xml", "<resources>");
		w("res/values/public.xml", "<resources>");
		Intent i = new Intent().putExtra("path", proj + "/res/values-ja/strings.xml");
		Robolectric.buildActivity(ValuesRes.class, i).setup();
		// Opening the broken values-ja file shows the parser's exception in a toast instead of
		// crashing the screen.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("SAXParseException"));
		// putExtra changes the same intent, now pointing at the still valid values-zh file.
		ValuesRes v = Robolectric.buildActivity(ValuesRes.class, i.putExtra("path", proj + "/res/values-zh/strings.xml")).setup().get();
		ListView list = v.getListView();
		// With public.xml unreadable, copying the id of string b copies the lookup's failure text.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		item(latest(), 1);
		assertEquals("查询失败!", clip());
		// strings.xml turned into a folder cannot be written: the edit stays and the screen too
		new File(proj, "res/values-zh/strings.xml").delete();
		new File(proj, "res/values-zh/strings.xml").mkdir();
		list.performItemClick(null, 0, 0);
		v.fe.edit.setText("程序");
		AlertDialog ask = latest();
		click(ask, DialogInterface.BUTTON_POSITIVE);
		Shadows.shadowOf(v).clickMenuItem(R.id.mstring_save);
		await(ask);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
		// Leaving with unsaved edits asks to save; the save fails again, so the screen does not
		// finish.
		v.onBackPressed();
		ask = latest();
		click(ask, DialogInterface.BUTTON_POSITIVE);
		await(ask);
		assertFalse(v.isFinishing());
	}

	/**
	 * The adapter's items in list order, for comparing the whole list at once.
	 */
	static List<Object> adapterItems(ListActivity a) {
		Object[] o = new Object[a.getListAdapter().getCount()];
		for (int i = 0; i < o.length; i++) o[i] = a.getListAdapter().getItem(i);
		return Arrays.asList(o);
	}

	@Test
	public void valuesReadSplitsStringsAndArraysAndFindsIds() throws Exception {
		ValuesRead vr = new ValuesRead(new File(proj, "res/values-zh/strings.xml").getPath());
		// The same five values the screen shows, while getStringsName lists the string names only,
		// without the arrays.
		List<String> all = vr.getStrings();
		assertEquals(Arrays.asList("应用", "你好", "一", "二", "三"), all);
		assertEquals(Arrays.asList("a", "b"), vr.getStringsName());
		// Index 1 is string b and index 4 the only item of array f; writeStrings takes the full
		// list in that order and save(true) writes both files.
		all.set(1, "您好");
		all.set(4, "3");
		vr.writeStrings(all);
		vr.save(true);
		assertTrue(r("res/values-zh/strings.xml").contains(">您好<"));
		assertTrue(r("res/values-zh/arrays.xml").contains("<string-array name=\"f\"><item>3</item>"));

		ValuesRead pub = new ValuesRead(new File(proj, "res/values/public.xml").getPath());
		// A layout is found by its file name: c.xml gives the id of the layout named c.
		assertEquals("0x7f030000", pub.getIDByName("c.xml"));
		// An unknown name and a missing file both return the failure text rather than throwing.
		assertEquals("查询失败!", pub.getIDByName("zz"));
		assertEquals("查询失败!", new ValuesRead(new File(proj, "none.xml").getPath()).getIDByName("a"));
	}

	@Test
	public void renamesPackageFoldersAndReferences() throws Exception {
		// A class in another package, which the rename must neither rewrite nor move.
		w("smali/com/g/ads/AdView.smali", ".class public Lcom/g/ads/AdView;\n.super Ljava/lang/Object;\n");
		OpenApktoolProject p = open();
		op(p, 2);
		AlertDialog d = latest();
		// The rename dialog's field starts with the current package name.
		assertEquals("com.a.b", ((EditText) Shadows.shadowOf(d).getView()).getText().toString());
		((EditText) Shadows.shadowOf(d).getView()).setText("com.x.y");
		click(d, DialogInterface.BUTTON_POSITIVE);
		await(d);
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		// Main and the R classes moved to com/x/y, and the emptied com/a was removed too.
		assertFalse(new File(proj, "smali/com/a").exists());
		String main = r("smali/com/x/y/Main.smali");
		// Both the class descriptor and the string literal holding the dotted package name are
		// rewritten.
		assertTrue(main.contains(".class public Lcom/x/y/Main;") && main.contains("\"com.x.y\""));
		assertTrue(r("smali/com/x/y/R$string.smali").contains("Lcom/x/y/R$string;"));
		// Another package beside the app's stays where it was.
		assertTrue(r("smali/com/g/ads/AdView.smali").contains("Lcom/g/ads/AdView;"));
		// The other package was not moved under the new one.
		assertFalse(new File(proj, "smali/com/x/y/g").exists());
		assertTrue(r("AndroidManifest.xml").contains("package=\"com.x.y\""));
		assertTrue(r("res/layout/c.xml").contains("<com.x.y.MyView/>"));
		// The rename leaves apktool.yml as it was.
		assertTrue(r("apktool.yml").startsWith("version: 2.7.0"));

		// a package without a smali folder, renamed to a sibling: the packages beside it stay
		w("AndroidManifest.xml", r("AndroidManifest.xml").replace("com.x.y", "com.x.q"));
		op(p = open(), 2);
		d = latest();
		((EditText) Shadows.shadowOf(d).getView()).setText("com.x.w");
		click(d, DialogInterface.BUTTON_POSITIVE);
		await(d);
		assertTrue(new File(proj, "smali/com/x/y/Main.smali").exists());
	}

	@Test
	public void resourceFixTakesSmaliFieldNamesAndWithoutSmaliDoesNothing() throws Exception {
		OpenApktoolProject p = open();
		// Row 3 first shows a help dialog; its positive button starts the fix in the background.
		op(p, 3);
		AlertDialog help = latest();
		click(help, DialogInterface.BUTTON_POSITIVE);
		await(help);
		// Each public name takes the name of the smali field with the same id: layout c becomes
		// main, file renamed, and string a becomes app_name in every language file, in public.xml
		// and in the manifest's reference.
		assertFalse(new File(proj, "res/layout/c.xml").exists());
		assertTrue(r("res/layout/main.xml").contains("\"@string/app_name\""));
		assertTrue(r("res/values/strings.xml").contains("<string name=\"app_name\">App</string>"));
		assertTrue(r("res/values-zh/strings.xml").contains("<string name=\"app_name\">应用</string>"));
		assertTrue(r("AndroidManifest.xml").contains("android:label=\"@string/app_name\""));
		String pub = r("res/values/public.xml");
		assertTrue(pub.contains("name=\"main\"") && pub.contains("name=\"app_name\""));
		// "hello" is not a static final field: "b" keeps its name
		assertTrue(pub.contains("name=\"b\"") && !pub.contains("hello"));

		// A public.xml whose id matches app_name; once the smali folder is gone, the fix has no
		// field names and must leave the file exactly as written.
		String zz = res("<public type=\"string\" name=\"zz\" id=\"0x7f050000\"/>\n");
		w("res/values/public.xml", zz);
		// Reopens the screen after public.xml is rewritten; the smali files are deleted after
		// opening and before the fix runs.
		p = open();
		for (File f : new File(proj, "smali/com/a/b").listFiles()) f.delete();
		new File(proj, "smali/com/a/b").delete();
		new File(proj, "smali/com/a").delete();
		new File(proj, "smali/com").delete();
		new File(proj, "smali").delete();
		op(p, 3);
		help = latest();
		click(help, DialogInterface.BUTTON_POSITIVE);
		await(help);
		assertEquals(zz, r("res/values/public.xml"));
	}

	@Test
	public void resourceFixShowsThatPublicXmlWasNotWritten() throws Exception {
		OpenApktoolProject p = open();
		// public.xml replaced by a folder cannot be written; the toast names the file.
		new File(proj, "res/values/public.xml").delete();
		new File(proj, "res/values/public.xml").mkdir();
		op(p, 3);
		AlertDialog help = latest();
		click(help, DialogInterface.BUTTON_POSITIVE);
		await(help);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("public.xml"));
	}

	@Test
	public void startUpDialogWrittenBeforeOnCreateAndParses() throws Exception {
		OpenApktoolProject p = open();
		// Row 4 opens a custom dialog whose fields all have ids starting with td_.
		op(p, 4);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.td_title)).setText("标题T");
		((EditText) d.findViewById(R.id.td_message)).setText("信息M");
		// The chooser lists the manifest's activities in order, so item 1 is Second, and the
		// button then shows its smali path.
		d.findViewById(R.id.td_choose).performClick();
		item(latest(), 1);
		String second = proj.getAbsolutePath() + "/smali/com/a/b/Second.smali";
		assertEquals(second, ((Button) d.findViewById(R.id.td_choose)).getText().toString());
		// Picking item 2 here leads to the const v3, 3 checked in FDialog.smali below.
		d.findViewById(R.id.td_showtime).performClick();
		item(latest(), 2);
		((CheckBox) d.findViewById(R.id.td_isb1)).setChecked(false);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.td_button1layout).getVisibility());
		((EditText) d.findViewById(R.id.td_button1name)).setText("B1");
		((EditText) d.findViewById(R.id.td_button2name)).setText("官网");
		// Item 2 of the click-action list sets the action to openurl, which makes the URL field's
		// value go into the FDialog$OpenUrl class.
		d.findViewById(R.id.td_button2click).performClick();
		item(latest(), 2);
		assertEquals("openurl", ((Button) d.findViewById(R.id.td_button2click)).getText().toString());
		((EditText) d.findViewById(R.id.td_url)).setText("https://example.com/a");
		d.findViewById(R.id.td_yes).performClick();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		String act = r("smali/com/a/b/Second.smali");
		// The call to FDialog.show is inserted into Second only, and before its invoke-super line.
		int call = act.indexOf("invoke-static {p0}, LValdeRo/FSmali/FDialog;->show(Landroid/app/Activity;)V\n");
		assertTrue(call > 0 && call < act.indexOf("invoke-super"));
		assertFalse(r("smali/com/a/b/Main.smali").contains("FDialog"));
		String fd = r("smali/FDialog.smali");
		assertTrue(fd.contains("\"标题T\"") && fd.contains("\"信息M\"") && fd.contains("const v3, 3\n"));
		assertTrue(fd.contains("const-string v1, \"null\"") && !fd.contains("B1") && fd.contains("\"官网\""));
		assertTrue(fd.contains("\"openurl\"") && fd.contains("\"DialogKey"));
		assertTrue(r("smali/FDialog$OpenUrl.smali").contains("\"https://example.com/a\""));
		// The helper class for an action that was not picked is not written.
		assertFalse(new File(proj, "smali/FDialog$JoinQQ.smali").exists());

		// all that is written, and the QQ helper with its key, assemble
		File qq = tmp.newFile("JoinQQ.smali");
		// The remaining helper from the app's assets, with its placeholder filled, completes the
		// set of classes FDialog refers to.
		ValdeRoUtils.stringtosd(ValdeRoUtils.getFileFromAssets(p, "smali/FDialog$JoinQQ.smali").replace("群key", "abcDEF"), qq.getPath());
		SmaliOptions o = new SmaliOptions();
		o.outputDexFile = new File(tmp.getRoot(), "out.dex").getPath();
		// The smali library assembling all the written files into a dex proves the generated smali
		// is valid.
		assertTrue(Smali.assemble(o, second, proj + "/smali/FDialog.smali", proj + "/smali/FDialog$OpenUrl.smali", qq.getPath()));
	}

	@Test
	public void startUpDialogRefusesNoFileAndNonActivity() {
		OpenApktoolProject p = open();
		op(p, 4);
		Dialog d = ShadowDialog.getLatestDialog();
		// With no file chosen, confirming only shows the path error toast.
		d.findViewById(R.id.td_yes).performClick();
		assertEquals("路径错误", ShadowToast.getTextOfLatestToast());
		((Button) d.findViewById(R.id.td_choose)).setText(proj + "/smali/com/a/b/R$string.smali");
		d.findViewById(R.id.td_yes).performClick();
		assertEquals(p.getString(R.string.smali_unactivity), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(proj, "smali/FDialog.smali").exists());
	}

	@Test
	public void minSdkInManifestAndApktoolYml() throws Exception {
		OpenApktoolProject p = open();
		// Row 5 shows the manifest's current minimum SDK; its positive button opens the list of
		// levels.
		op(p, 5);
		assertEquals("当前最低SDK：4.0.1-4.0.2(Ice Cream Sandwich)", Shadows.shadowOf(latest()).getMessage().toString());
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		// Picks are zero-based, one below the level: item 20 writes 21, and item 22 below writes
		// 23.
		item(latest(), 20);
		assertTrue(r("AndroidManifest.xml").contains("android:minSdkVersion=\"21\""));

		op(p, 6);
		assertEquals("当前最低SDK：4.0", Shadows.shadowOf(latest()).getMessage().toString());
		click(latest(), DialogInterface.BUTTON_POSITIVE);
		item(latest(), 22);
		// Only the minSdkVersion value changes; the rest of apktool.yml stays as written.
		assertEquals("version: 2.7.0\nsdkInfo:\n  minSdkVersion: '23'\n  targetSdkVersion: '28'\n", r("apktool.yml"));

		// no minSdkVersion: nothing shows; no apktool.yml: an error
		w("apktool.yml", "version: 2.7.0\n");
		AlertDialog before = latest();
		op(p, 6);
		// Without a minSdkVersion line no dialog opens, so the latest dialog is still the one from
		// before.
		assertSame(before, latest());
		new File(proj, "apktool.yml").delete();
		op(p, 6);
		assertEquals("Apktool.yml不存在", Shadows.shadowOf(latest()).getMessage().toString());
	}

	@Test
	public void manifestParserPackageActivitiesAndMinSdk() throws Exception {
		String m = new File(proj, "AndroidManifest.xml").getPath();
		AndroidManifestRead a = new AndroidManifestRead(m);
		assertEquals("com.a.b", a.packageName);
		// Both the dotted name .Main and the bare name Second are expanded with the package.
		assertEquals("com.a.b.Main", a.activities.get(0).name);
		assertEquals("com.a.b.Second", a.activities.get(1).name);
		// getMiniSdk returns the level minus one, so 14 reads as 13, the same index the level list
		// uses; setMiniSdk(0) writes level 1.
		assertEquals(13, a.getMiniSdk());
		a.setMiniSdk(0);
		a.Save();
		assertTrue(r("AndroidManifest.xml").contains("android:minSdkVersion=\"1\""));
		assertEquals(0, new AndroidManifestRead(m).getMiniSdk());
		// A level beyond the range, a non-number, a uses-sdk without the attribute and no uses-sdk
		// at all each read as -1; the snippet is the assertion message, naming the failing case.
		String[] bad = {"<uses-sdk android:minSdkVersion=\"30\"/>", "<uses-sdk android:minSdkVersion=\"x\"/>", "<uses-sdk/>", ""};
		for (String s : bad) {
			w("AndroidManifest.xml", "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"p.q\">" + s + "</manifest>");
			assertEquals(s, -1, new AndroidManifestRead(m).getMiniSdk());
		}
	}
}
