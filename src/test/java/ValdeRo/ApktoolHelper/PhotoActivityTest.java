/*
 * Robolectric tests for the image viewer opened from the file manager and for the PhotoView that
 * draws its image. The first test writes three images and a text file, opens one from MainActivity
 * and drives PhotoActivity through buttons, swipes, a long press that opens a popup of seek bars,
 * and a final tap that closes it, checking the status line and PhotoView's size and offsets along
 * the way. The second test draws a PhotoView straight onto a bitmap and samples pixels to check
 * where the image lands.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import ValdeRo.PhotoView.PhotoView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static Bitmap bmp(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * The format follows the extension: JPEG for .jpg, PNG otherwise, at quality 100.
	 */
	static void write(File f, Bitmap b) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		b.compress(f.getName().endsWith(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A touch from x1 to x2 at height 100 taking 20 ms; a swipe when far apart, a tap when not. */
	static void touch(PhotoActivity a, float x1, float x2) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, 100, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, 100, 0));
	}

	/**
	 * The status text and the window title, for example "1/3 b.jpg".
	 */
	static String statu(PhotoActivity a) {
		return ((TextView) a.findViewById(R.id.image_statu)).getText() + " " + a.getTitle();
	}

	@Test
	public void opensStepsSwipesResizesAndClosesOnTap() throws Exception {
		File dir = tmp.newFolder("img");
		write(new File(dir, "a.png"), bmp(100, 50, Color.RED));
		write(new File(dir, "b.jpg"), bmp(80, 80, Color.GREEN));
		write(new File(dir, "c.png"), bmp(60, 30, Color.BLUE));
		new File(dir, "d.txt").createNewFile();

		MainActivity m = MainActivityTest.start(dir);
		ListView list = (ListView) m.findViewById(R.id.main_list);
		View row = MainActivityTest.row(list, "b.jpg");
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent i = Shadows.shadowOf(m).getNextStartedActivity();
		PhotoActivity a = Robolectric.buildActivity(PhotoActivity.class, i).setup().get();
		PhotoView image = (PhotoView) a.findViewById(R.id.image_src);
		// The text file is left out, so three images; b.jpg is index 1, counting from 0, shown at
		// its own width of 80.
		assertEquals("1/3 b.jpg", statu(a));
		assertEquals(80, image.getBmpW());

		// Two steps back from index 1 stop at 0, and three steps forward from 0 stop at 2: the
		// ends do not wrap.
		a.findViewById(R.id.image_up).performClick();
		a.findViewById(R.id.image_up).performClick();
		assertEquals("0/3 a.png", statu(a));
		for (int n = 0; n < 3; n++) a.findViewById(R.id.image_next).performClick();
		assertEquals("2/3 c.png", statu(a));

		// Dragging from 250 to 50 goes to the previous image, and 50 to 250 to the next.
		touch(a, 250, 50);
		assertEquals("1/3 b.jpg", statu(a));
		touch(a, 50, 250);
		assertEquals("2/3 c.png", statu(a));

		// a long press shows the size popup
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Holding for a second of looper time lets the long-press callback fire before the finger
		// lifts, so the popup shows and the activity stays.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertFalse(a.isFinishing());
		View c = pop.getContentView();
		SeekBar size = (SeekBar) c.findViewById(R.id.image_size);
		SeekBar x = (SeekBar) c.findViewById(R.id.image_x);
		SeekBar y = (SeekBar) c.findViewById(R.id.image_y);
		// The bars count from their middle: c.png is 60 wide, so middle plus 40 gives width 100,
		// and middle plus 15 and minus 10 give offsets 15 and -10. The size bar then sits at its
		// middle again.
		size.setProgress(size.getMax() / 2 + 40);
		x.setProgress(x.getMax() / 2 + 15);
		y.setProgress(y.getMax() / 2 - 10);
		assertEquals(100, image.getBmpW());
		assertEquals(15, image.getBmpX());
		assertEquals(-10, image.getBmpY());
		assertEquals(size.getMax() / 2, size.getProgress());
		c.findViewById(R.id.image_background).performClick();
		assertEquals(255, image.getR());
		c.findViewById(R.id.image_showW).performClick();
		assertTrue(image.isShowW());
		// Width back to the bitmap's own 60 and x back to 0.
		c.findViewById(R.id.image_w2h).performClick();
		assertEquals(60, image.getBmpW());
		assertEquals(0, image.getBmpX());
		// a long press on a bar sets its range, kept in the preferences; no number changes nothing
		size.performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(601, size.getMax());
		size.performLongClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) Shadows.shadowOf(d).getView()).setText("1001");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1001, size.getMax());
		assertEquals(1001, MyData.sp.getInt("image_size", 0));
		c.findViewById(R.id.image_close).performClick();
		assertFalse(pop.isShowing());

		// Two pixels of travel count as a tap, which finishes the activity.
		touch(a, 100, 102);
		assertTrue(a.isFinishing());
	}

	@Test
	public void photoViewKeepsRatioAtItsOffset() {
		PhotoView v = new PhotoView(RuntimeEnvironment.getApplication());
		v.setBmp(bmp(100, 50, Color.RED));
		// A 100x50 bitmap at width 40 keeps its 2:1 ratio, 40x20, drawn from (10,5) to about
		// (50,25) on a blue background: (11,6) and (48,23) fall inside and are red, while (51,10),
		// (20,26) and (5,5) lie outside and are blue.
		v.setW2H(40);
		v.setBmpX(10);
		v.setBmpY(5);
		v.setMybackground(0, 0, 255);
		Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(out));
		assertEquals(Color.RED, out.getPixel(11, 6));
		assertEquals(Color.RED, out.getPixel(48, 23));
		assertEquals(Color.BLUE, out.getPixel(51, 10));
		assertEquals(Color.BLUE, out.getPixel(20, 26));
		assertEquals(Color.BLUE, out.getPixel(5, 5));
		// A negative width gives 1.
		v.setW2H(-30);
		assertEquals(1, v.getBmpW());
	}
}
