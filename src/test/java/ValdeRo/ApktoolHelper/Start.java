/*
 * Opens MainActivity on a real folder, as a user would, and shows what the screen looks like; it
 * asserts nothing.
 */
package ValdeRo.ApktoolHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app on a folder, as a user would open it: mvn -B test -Dtest=Start -Ddir=FOLDER.
 * Prints the title and the rows the screen shows and writes the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Without -Ddir the working folder is used; the folder reaches MainActivity as the file
		// URI of an ACTION_VIEW intent.
		File dir = new File(System.getProperty("dir", "."));
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(dir.getAbsoluteFile()));
		MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		// An exact 720×1280 measure and layout makes the ListView create its row views; without it
		// getChildCount is 0 and no rows are printed.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		System.out.println("title: " + a.getTitle());
		ListView list = (ListView) a.findViewById(R.id.main_list);
		// Only rows that fit on the laid-out screen exist as children, so a long folder prints
		// just its first screenful.
		for (int r = 0; r < list.getChildCount(); r++) {
			View row = list.getChildAt(r);
			System.out.println("row: " + ((TextView) row.findViewById(R.id.fileitem_name)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.fileitem_size)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.fileitem_date)).getText());
		}
		// With the NATIVE graphics mode the bitmap is really drawn, so target/start.png holds the
		// actual pixels of the decor view.
		Bitmap bmp = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/start.png");
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/start.png");
	}
}
