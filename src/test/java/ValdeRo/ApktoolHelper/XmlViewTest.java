/*
 * Robolectric tests for the XmlView activity, which draws a layout XML file named by the "path"
 * extra and lets it be edited through dialogs. Each test calls start once, which writes the XML to
 * a temporary file and runs the activity through setup. The tests then act through helpers that
 * always use the latest AlertDialog: dialog idles the main looper and fetches it, item clicks one
 * of its rows, press clicks its positive button, and type fills its EditText. So each helper call
 * must come after the tap or long press that opens that dialog.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.Utils.DensityUtil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class XmlViewTest {
	/**
	 * A fresh folder for each test; TemporaryFolder.newFile throws if "main.xml" already exists,
	 * so start may run only once per test.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static final String LAYOUT = "<LinearLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
			+ " android:orientation=\"vertical\">\n"
			+ "<!-- note --><Button android:text=\"Go\" android:textColor=\"#00ff00\"/>\n"
			+ "<LinearLayout android:orientation=\"horizontal\" android:layout_height=\"wrap_content\" android:layout_weight=\"2\">"
			+ "<TextView android:layout_width=\"100dp\" android:text=\"T\" android:textColor=\"#f00\"/><EditText android:hint=\"H\"/></LinearLayout>\n"
			+ "<RelativeLayout android:layout_height=\"200dp\" android:background=\"#0f0\"><ImageView android:id=\"@+id/img\" android:layout_width=\"50dp\""
			+ " android:layout_alignParentRight=\"true\"/><CheckBox android:layout_below=\"@+id/img\" android:layout_toLeftOf=\"@id/img\" android:text=\"C\"/></RelativeLayout>\n"
			+ "<ListView android:layout_height=\"100dp\"/><com.example.Fancy android:layout_height=\"wrap_content\"><Button/></com.example.Fancy>\n"
			+ "</LinearLayout>";

	/**
	 * Set by start; the save checks read it back.
	 */
	File file;

	XmlView start() throws Exception {
		return start(LAYOUT);
	}

	/**
	 * setup() runs create, start and resume, so the layout is already drawn when this returns.
	 */
	XmlView start(String text) throws Exception {
		file = tmp.newFile("main.xml");
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), XmlView.class);
		i.putExtra("path", file.getAbsolutePath());
		return Robolectric.buildActivity(XmlView.class, i).setup().get();
	}

	static ViewGroup root(XmlView x) {
		return (ViewGroup) x.findViewById(R.id.xmlview_layout);
	}

	/**
	 * Idling first lets a dialog that was posted to the looper get shown; the result is null when
	 * no dialog has been shown, which the view-mode check relies on.
	 */
	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void item(int i) {
		Shadows.shadowOf(dialog()).clickOnItem(i);
	}

	/**
	 * The idle lets a dialog opened by the click (a typed-entry box or an error) show before the
	 * next helper looks for it.
	 */
	static void press() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types the text into the latest one-line dialog and presses its first button. */
	static void type(String text) {
		((EditText) Shadows.shadowOf(dialog()).getView()).setText(text);
		press();
	}

	@Test
	public void rendersNestedLayoutWithEveryKindOfView() throws Exception {
		XmlView x = start();
		ViewGroup r = root(x);
		// The XML comment makes no view, but the unknown tag does, so 5.
		assertEquals(5, r.getChildCount());
		Button b = (Button) r.getChildAt(0);
		assertEquals("Go", b.getText().toString());
		assertEquals(Color.GREEN, b.getCurrentTextColor());
		LinearLayout row = (LinearLayout) r.getChildAt(1);
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
		assertEquals(2, ((LinearLayout.LayoutParams) row.getLayoutParams()).weight, 0);
		assertEquals(DensityUtil.dip2px(x, 100), row.getChildAt(0).getLayoutParams().width);
		// Expects the three-digit "#f00" to give RED, so each digit is doubled (f00 to ff0000);
		// "#0f0" gives green in the same way.
		assertEquals(Color.RED, ((TextView) row.getChildAt(0)).getCurrentTextColor());
		assertEquals("H", ((EditText) row.getChildAt(1)).getHint().toString());
		RelativeLayout rel = (RelativeLayout) r.getChildAt(2);
		assertEquals(Color.GREEN, ((ColorDrawable) rel.getBackground()).getColor());
		assertTrue(rel.getChildAt(0) instanceof ImageView);
		// Ids are expected to be the hashCode of "@+id/img", and the rules below expect "@id/img"
		// to map to that same value.
		assertEquals("@+id/img".hashCode(), rel.getChildAt(0).getId());
		int[] rules = ((RelativeLayout.LayoutParams) rel.getChildAt(1).getLayoutParams()).getRules();
		assertEquals("@+id/img".hashCode(), rules[RelativeLayout.BELOW]);
		assertEquals("@+id/img".hashCode(), rules[RelativeLayout.LEFT_OF]);
		assertEquals("C", ((CheckBox) rel.getChildAt(1)).getText().toString());
		// A ListView with no entries is expected to show 10 rows.
		assertEquals(10, ((ListView) r.getChildAt(3)).getAdapter().getCount());
		// The unknown tag is expected to become a TextView showing its tag name.
		assertEquals("com.example.Fancy", ((TextView) r.getChildAt(4)).getText().toString());
	}

	@Test
	public void editsAttributesAddsViewsListsAllAndSaves() throws Exception {
		XmlView x = start();
		// view mode: a tap opens nothing
		root(x).getChildAt(0).performClick();
		assertNull(dialog());
		// Switches to edit mode; only after this does a tap open the attribute list.
		x.findViewById(R.id.xml_edit).performClick();

		// text: rows are the attributes (android:text, android:textColor) then four fixed names
		root(x).getChildAt(0).performClick();
		// Row 0 is the first attribute, android:text.
		item(0);
		type("Run");
		assertEquals("Run", ((Button) root(x).getChildAt(0)).getText().toString());
		// colour from R.array.colors (third: red), then typed colours that are refused
		root(x).getChildAt(0).performClick();
		item(1);
		item(2);
		assertEquals(Color.RED, ((Button) root(x).getChildAt(0)).getCurrentTextColor());
		// For each bad value, row 1 opens the colour list and its positive button opens a typed
		// entry. Both the word "red" and the five-digit "#12345" should give the colorerror
		// message and leave the colour red.
		for (String bad : new String[]{"red", "#12345"}) {
			root(x).getChildAt(0).performClick();
			item(1);
			press();
			type(bad);
			assertEquals(x.getString(R.string.colorerror), Shadows.shadowOf(dialog()).getMessage().toString());
		}
		assertEquals(Color.RED, ((Button) root(x).getChildAt(0)).getCurrentTextColor());
		// visibility (the fourth row) from its choices
		root(x).getChildAt(0).performClick();
		item(3);
		item(1);
		assertEquals(View.INVISIBLE, root(x).getChildAt(0).getVisibility());
		// width: a choice, or a typed number that becomes dp
		((ViewGroup) root(x).getChildAt(1)).getChildAt(0).performClick();
		item(0);
		item(0);
		assertEquals(-2, ((ViewGroup) root(x).getChildAt(1)).getChildAt(0).getLayoutParams().width);
		// typed keywords and px sizes are kept as typed
		for (String w : new String[]{"match_parent", "10px"}) {
			((ViewGroup) root(x).getChildAt(1)).getChildAt(0).performClick();
			item(0);
			press();
			type(w);
			// match_parent gives -1, and "10px" gives 10 raw pixels with no dp conversion.
			assertEquals(w.equals("10px") ? 10 : -1, ((ViewGroup) root(x).getChildAt(1)).getChildAt(0).getLayoutParams().width);
		}
		((ViewGroup) root(x).getChildAt(1)).getChildAt(0).performClick();
		item(0);
		press();
		// A bare number is taken as dp, and the save below expects it written as "48dp".
		type("48");
		assertEquals(DensityUtil.dip2px(x, 48), ((ViewGroup) root(x).getChildAt(1)).getChildAt(0).getLayoutParams().width);

		// a long press adds: a Button before the first view, a TextView at the end of the row, an ImageView before the list
		root(x).getChildAt(0).performLongClick();
		item(1);
		((ViewGroup) root(x).getChildAt(2)).getChildAt(0).performLongClick();
		item(2);
		root(x).getChildAt(4).performLongClick();
		item(5);
		ViewGroup r = root(x);
		assertEquals(7, r.getChildCount());
		assertEquals("按钮来着!", ((Button) r.getChildAt(0)).getText().toString());
		assertEquals("Run", ((Button) r.getChildAt(1)).getText().toString());
		assertEquals("文字来着!", ((TextView) ((ViewGroup) r.getChildAt(2)).getChildAt(2)).getText().toString());
		assertTrue(r.getChildAt(4) instanceof ImageView);
		assertTrue(r.getChildAt(5) instanceof ListView);

		// all views, indented by depth; a row opens that view's attributes
		Shadows.shadowOf(x).clickMenuItem(R.id.mxml_all);
		ListAdapter all = dialog().getListView().getAdapter();
		// The root is not listed, so there are 12 rows: Button, Button, row, its three children,
		// RelativeLayout, its two children, the new ImageView, ListView and the custom tag. Its
		// nested Button is not listed. Each level of depth adds two spaces.
		assertEquals(12, all.getCount());
		assertEquals("LinearLayout", ((TextView) all.getView(2, null, null)).getText().toString());
		assertEquals("  TextView", ((TextView) all.getView(3, null, null)).getText().toString());
		// Row 7 is the ImageView (0 Button, 1 Button, 2 row, 3-5 its children, 6 RelativeLayout, 7
		// ImageView), and the attribute dialog is titled with the tag.
		item(7);
		assertEquals("ImageView", Shadows.shadowOf(dialog()).getTitle().toString());

		// save, then Back with a change asks and saves, without one it just closes
		Shadows.shadowOf(x).clickMenuItem(R.id.mxml_save);
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The colour picked from the list is saved as the lowercase six-digit "#ff0000".
		assertTrue(saved, saved.contains("android:text=\"Run\"") && saved.contains("android:textColor=\"#ff0000\"")
				&& saved.contains("android:layout_width=\"48dp\"") && saved.contains("<ImageView"));
		root(x).getChildAt(1).performClick();
		item(0);
		type("Stop");
		// An unsaved change makes Back ask first, and the positive button saves and then finishes.
		x.onBackPressed();
		assertFalse(x.isFinishing());
		press();
		assertTrue(x.isFinishing());
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("android:text=\"Stop\""));
		Intent i = new Intent(x, XmlView.class).putExtra("path", file.getAbsolutePath());
		// A new activity on the saved file has no changes, so Back finishes at once.
		XmlView again = Robolectric.buildActivity(XmlView.class, i).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}

	@Test
	public void toSizeReadsKeywordsAndDpNumbers() throws Exception {
		XmlView x = start();
		assertEquals(-1, x.toSize("match_parent"));
		assertEquals(-1, x.toSize("fill_parent"));
		assertEquals(-2, x.toSize("wrap_content"));
		// Resource and theme references are expected to give -2, the same as wrap_content.
		assertEquals(-2, x.toSize("@dimen/w"));
		assertEquals(-2, x.toSize("?attr/actionBarSize"));
		assertEquals(1, x.toSize("vertical"));
		assertEquals(0, x.toSize("horizontal"));
		assertEquals(View.GONE, x.toSize("gone"));
		assertEquals(1, x.toSize("true"));
		// A fraction is dropped (12.5dp is taken as 12), "dip" works like "dp", and a bare number
		// is dp.
		assertEquals(DensityUtil.dip2px(x, 12), x.toSize("12.5dp"));
		assertEquals(DensityUtil.dip2px(x, 30), x.toSize("30dip"));
		assertEquals(DensityUtil.dip2px(x, 7), x.toSize("7"));
	}

	@Test
	public void brokenLayoutSaysSoAndIsNotSavedOver() throws Exception {
		// The unclosed tag gives a SAX parse error, shown in a toast. The all-views list is then
		// empty, and save leaves the file unchanged.
		XmlView x = start("<LinearLayout>");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("SAXParseException"));
		Shadows.shadowOf(x).clickMenuItem(R.id.mxml_all);
		assertEquals(0, dialog().getListView().getAdapter().getCount());
		Shadows.shadowOf(x).clickMenuItem(R.id.mxml_save);
		assertEquals("<LinearLayout>", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}
}
