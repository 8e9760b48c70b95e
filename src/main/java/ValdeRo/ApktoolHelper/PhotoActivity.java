/*
 * Shows one PNG or JPG image in a PhotoView and lets the user page through the other images in the
 * same directory. onCreate resolves the path, builds the sorted sibling list allPng and the index
 * nowImage, and loadFile decodes and displays one entry. Buttons, flings and the previous/next
 * listeners all move nowImage and then call loadFile. A long press opens a popup of three seek
 * bars that nudge the image width and position relative to their middle, and loadOffset sets their
 * ranges from SharedPreferences. popInit must run before loadOffset, because loadOffset writes to
 * the bars that popInit creates.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.PhotoView.PhotoView;
import ValdeRo.Utils.FileCompare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

public class PhotoActivity extends Activity {


    private PhotoView image;
    private Bitmap bmp;
    Button up, next;
    TextView statu;
    int maxSize = 4000;

    ///////////控件初始值///////////
    int sizeoffset = 600 + 1;
    int xoffset = 200;
    int yoffset = 200;

    File path;
    /**
     * Zero-based position of the shown file in allPng, shown as is in the status text, so the
     * first of five images reads "0/5".
     */
    int nowImage = 0;

    /**
     * Sibling images of the opened file in FileCompare order; every navigation path indexes it
     * with nowImage.
     */
    File[] allPng;

    /**
     * Status and title are set before decoding. A null bitmap from BitmapFactory closes the
     * activity instead of leaving the previous image on screen.
     */
    void loadFile(String filename) {
        statu.setText(nowImage + "/" + allPng.length);
        setTitle(new File(filename).getName());
        bmp = BitmapFactory.decodeFile(filename);
        if (bmp == null) {
            MyData.toast("decode fail");
            finish();
            return;
        }
        image.setBmp(bmp);
        image.upView();
    }

    /**
     * Reads the three maxima saved by OffsetDialogListener, falling back to the current field
     * values, and recenters each bar. It also assigns sp, which OffsetDialogListener later writes
     * through.
     */
    void loadOffset() {
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        sizeoffset = sp.getInt("image_size", sizeoffset);
        xoffset = sp.getInt("image_x", xoffset);
        yoffset = sp.getInt("image_y", yoffset);
        seek.setMax(sizeoffset);
        seek.setProgress(seek.getMax() / 2);
        x.setMax(xoffset);
        y.setMax(yoffset);
        x.setProgress(x.getMax() / 2);
        y.setProgress(y.getMax() / 2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyData.init(this);
        if (Build.VERSION.SDK_INT > 12)
            if (getActionBar() != null)
                getActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.photo);
        image = (PhotoView) findViewById(R.id.image_src);
        up = (Button) findViewById(R.id.image_up);
        next = (Button) findViewById(R.id.image_next);
        statu = (TextView) findViewById(R.id.image_statu);
        up.setOnClickListener(new PreviousImageListener());
        next.setOnClickListener(new NextImageListener());
        // The file comes from the "path" extra first and falls back to the data URI's path only
        // when that extra is absent; with neither, the activity closes.
        Intent i = getIntent();
        if (i == null) return;
        Uri d = i.getData();
        String s = i.getStringExtra("path");
        if (s == null && d != null) s = d.getPath();
        if (s == null) {
            finish();
            return;
        }

        File file = new File(s);
        if (file == null) {
            Toast.makeText(this, "file not found", 200).show();
            finish();
        }

        // Only .png and .jpg files next to the opened one are listed, so the opened file is in the
        // list only when it has one of those endings.
        allPng = file.getParentFile().listFiles(new ImageFileFilter());

        Arrays.sort(allPng, new FileCompare());

        // Finds the opened file by absolute path; if it is not found, nowImage stays 0 and paging
        // starts from the first entry.
        for (int j = 0; j < allPng.length; j++) {
            if (allPng[j].getAbsolutePath().equals(file.getAbsolutePath())) {
                nowImage = j;
                break;
            }
        }

        loadFile(s);

        // The detector is built only after the first image has loaded; onTouchEvent passes it
        // every touch the child views leave unhandled.
        gesture = new GestureDetector(this, gestureListener);

        popInit();
        loadOffset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gesture.onTouchEvent(event);
    }

    class PreviousImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing at the first entry; there is no wrap-around.
            if (nowImage > 0) {
                nowImage--;
                loadFile(allPng[nowImage].getAbsolutePath());
            }
        }
    }

    @Override
    public boolean onNavigateUp() {
        Intent i = new Intent();
        // Hands back the file shown last under "path" with result code 3, so the caller learns
        // where paging ended.
        i.putExtra("path", allPng[nowImage].getAbsolutePath());
        setResult(3, i);
        finish();
        return super.onNavigateUp();
    }

    class NextImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops at the last entry without wrapping.
            if (nowImage < allPng.length - 1) {
                nowImage++;
                loadFile(allPng[nowImage].getAbsolutePath());
            }
        }
    }

    class ImageFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            // The match is case-sensitive, so names ending in ".PNG" or ".JPEG" are left out.
            return filename.endsWith(".png") || filename.endsWith(".jpg");
        }
    }

    ///////pop:

    private LinearLayout linear;
    private PopupWindow pop;
    private SeekBar seek;
    private SeekBar x;
    private SeekBar y;

    /**
     * Builds the popup from R.layout.pop_size and wires up the three bars and the reset,
     * background, width-display and close buttons. The bars get the default maxima here, and
     * loadOffset later overwrites them with the saved ones.
     */
    void popInit() {
        linear = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_size, null);
        seek = (SeekBar) linear.findViewById(R.id.image_size);
        x = (SeekBar) linear.findViewById(R.id.image_x);
        y = (SeekBar) linear.findViewById(R.id.image_y);
        seek.setMax(sizeoffset);
        seek.setProgress(seek.getMax() / 2);
        x.setMax(xoffset);
        y.setMax(yoffset);
        x.setProgress(x.getMax() / 2);
        y.setProgress(y.getMax() / 2);

        seek.setOnSeekBarChangeListener(new seekListener());
        x.setOnSeekBarChangeListener(new seekListener());
        y.setOnSeekBarChangeListener(new seekListener());
        seek.setOnLongClickListener(new SetOffsetListener());
        x.setOnLongClickListener(new SetOffsetListener());
        y.setOnLongClickListener(new SetOffsetListener());


        final Button w = (Button) linear.findViewById(R.id.image_w2h);

        w.setOnClickListener(new ResetOffsetListener());

        final Button back = (Button) linear.findViewById(R.id.image_background);
        back.setOnClickListener(new BackgroundToggleListener());

        final Button showW = (Button) linear.findViewById(R.id.image_showW);
        showW.setOnClickListener(new ShowWidthToggleListener());

        Button close = (Button) linear.findViewById(R.id.image_close);
        close.setOnClickListener(new ClosePopupListener());

        pop = new PopupWindow(linear, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pop.setBackgroundDrawable(dw);
    }

    private GestureDetector gesture;
    private GestureDetector.OnGestureListener gestureListener = new GestureListener();

    private SharedPreferences sp;

    class GestureListener implements GestureDetector.OnGestureListener {


        /**
         * Returning true here lets the detector go on to report the tap, long press or fling that
         * follows the same touch.
         */
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // A single tap that no child view handles closes the viewer.
            finish();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            pop.showAtLocation(image, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A rightward swipe of more than 180 advances to the next image and a leftward one
            // goes back, both stopping at the list ends. A horizontal move of +200 takes this
            // branch; -200 takes the one below.
            if (e2.getX() - e1.getX() > 180) {
                if (nowImage < allPng.length - 1) {
                    nowImage++;
                    loadFile(allPng[nowImage].getAbsolutePath());
                }
            }


            if (e2.getX() - e1.getX() < -180) {
                // While the popup is open, a leftward swipe only closes it and leaves the image
                // unchanged.
                if (pop.isShowing()) pop.dismiss();
                else if (nowImage > 0) {
                    nowImage--;
                    loadFile(allPng[nowImage].getAbsolutePath());
                }
            }
            return true;
        }

    }

    class seekListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // the bar works relative to its middle: apply the distance moved, then recenter it
            if (progress != seekBar.getMax() / 2) {
                // Turns progress into a signed step from the middle. For the size bar with max
                // 601, moving to 350 gives 350 - 300 = +50, so the width passed to setW2H is
                // getBmpW plus 50.
                progress = progress - seekBar.getMax() / 2;
                if (seekBar.getId() == R.id.image_size) {
                    int width = image.getBmpW();
                    width += progress;
                    image.setW2H(width);
                }
                if (seekBar.getId() == R.id.image_x) {
                    image.setBmpX(image.getBmpX() + progress);
                }
                if (seekBar.getId() == R.id.image_y) {
                    image.setBmpY(image.getBmpY() + progress);
                }
                // Recentering calls this listener again with the middle value, which the guard
                // above ignores. Each move is therefore applied once, and the next drag starts
                // from zero.
                seekBar.setProgress(seekBar.getMax() / 2);
                image.upView();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Long-pressing a bar asks for a new maximum for that bar.
     */
    class SetOffsetListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(final View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this);
            final EditText edit = new EditText(PhotoActivity.this);
            builder.setView(edit);
            builder.setPositiveButton(android.R.string.ok, new OffsetDialogListener(edit, view));
            builder.show();
            return true;
        }

        class OffsetDialogListener implements DialogInterface.OnClickListener {
            private final EditText edit;
            private final View view;

            OffsetDialogListener(EditText e, View v) {
                edit = e;
                view = v;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int num;
                try {
                    // Text that is not an integer closes the dialog and changes nothing.
                    num = Integer.parseInt(edit.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The bar's id picks the preference key that stores the number; these are the keys
                // loadOffset reads.
                if (view.getId() == R.id.image_size) {
                    sp.edit().putInt("image_size", num).commit();
                }
                if (view.getId() == R.id.image_x) {
                    sp.edit().putInt("image_x", num).commit();
                }
                if (view.getId() == R.id.image_y) {
                    sp.edit().putInt("image_y", num).commit();
                }
                // Re-applies all maxima and recenters the bars. For example, entering 1000 for the
                // size bar sets its max to 1000 and its middle to 500, allowing steps of up to 500
                // per drag.
                loadOffset();
            }

        }
    }

    class ResetOffsetListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Goes back to the bitmap's own width and an offset of 0,0, undoing all bar
            // adjustments.
            image.setW2H(image.getBmp().getWidth());
            image.setBmpX(0);
            image.setBmpY(0);
            image.upView();
        }
    }

    class BackgroundToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Uses the red channel as the flag: zero red switches to white and anything else to
            // black, so repeated clicks alternate.
            if (image.getR() == 0) image.setMybackground(255, 255, 255);
            else image.setMybackground(0, 0, 0);
            image.upView();
        }
    }

    class ShowWidthToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            image.setShowW(!image.isShowW());
            image.upView();
        }
    }

    class ClosePopupListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            pop.dismiss();
        }
    }
}
