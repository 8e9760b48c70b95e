/*
 * Tests the file manager activity and its list adapter, and gives CodeEditorTest its helpers.
 * start opens the activity on a folder, row finds a laid-out list row by the name it shows, and
 * icon tells which drawable resource a row's icon came from.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.Adapter.FileAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static MainActivity start(File dir) {
		// A VIEW intent with a folder URI opens the file manager at that folder.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(dir));
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	static View row(ListView list, String name) {
		// A ListView creates its child rows only after layout. The 4000 pixel height makes every
		// row of a small folder exist, and a name not among them gives null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (((TextView) v.findViewById(R.id.fileitem_name)).getText().toString().equals(name)) return v;
		}
		return null;
	}

	static int icon(View row) {
		return Shadows.shadowOf(((ImageView) row.findViewById(R.id.fileitem_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsFolderOpensSubFolderAndGoesBack() throws Exception {
		File root = tmp.newFolder("root");
		new File(root, "sub/inner.txt").getParentFile().mkdirs();
		new File(root, "sub/inner.txt").createNewFile();
		new File(root, "proj").mkdir();
		new File(root, "proj/apktool.yml").createNewFile();
		// 1536 zero bytes, so the size column can be checked.
		FileOutputStream out = new FileOutputStream(new File(root, "A.smali"));
		out.write(new byte[1536]);
		out.close();
		new File(root, "p.png").createNewFile();

		MainActivity a = start(root);
		ListView list = (ListView) a.findViewById(R.id.main_list);
		assertEquals(root.getAbsolutePath(), a.getTitle().toString());
		// The four entries are sub, proj, A.smali and p.png; inner.txt is one level down.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals(R.drawable.ic_folder, icon(row(list, "sub")));
		// A folder that holds apktool.yml shows the apktool icon instead of the folder icon.
		assertEquals(R.drawable.ic_apktool, icon(row(list, "proj")));
		assertEquals(R.drawable.ic_smali, icon(row(list, "A.smali")));
		assertEquals(R.drawable.ic_image, icon(row(list, "p.png")));
		// 1536 / 1024 = 1.5, which is shown with two decimals.
		assertEquals("1.50k", ((TextView) row(list, "A.smali").findViewById(R.id.fileitem_size)).getText().toString());

		list.performItemClick(row(list, "sub"), 1, 0);
		assertEquals(new File(root, "sub").getAbsolutePath(), a.getTitle().toString());
		assertNotNull(row(list, "inner.txt"));

		a.onBackPressed();
		assertEquals(root.getAbsolutePath(), a.getTitle().toString());
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void reusedRowLosesTheHighlight() throws Exception {
		File[] files = {tmp.newFile("a"), tmp.newFile("b")};
		// The third argument names the row to highlight, so "b" is drawn in red.
		FileAdapter ad = new FileAdapter(RuntimeEnvironment.getApplication(), files, "b");
		View v = ad.getView(1, null, null);
		TextView name = (TextView) v.findViewById(R.id.fileitem_name);
		assertEquals(Color.RED, name.getCurrentTextColor());
		// Reusing b's view for a must reset the colour, otherwise a would stay red.
		ad.getView(0, v, null);
		assertNotEquals(Color.RED, name.getCurrentTextColor());
	}
}
