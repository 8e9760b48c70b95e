/*
 * Lets the user view and change the strings inside a binary file read through FSoReader, while
 * keeping each string's byte length. onCreate opens the file and asks for a minimum length and a
 * filter. A background ThreadOperation then fills data, while showList and offsets hold the rows
 * currently shown. Edits, search and replace change data and set ischange, and saving writes data
 * back through a temporary file. Pressing back with unsaved changes offers to save, and isexit
 * makes a successful save close the screen.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.View.SearchDialog;
import ValdeRo.ApktoolHelper.View.ThreadOperation;
import ValdeRo.ApktoolHelper.listener.Dialog_Finish;
import ValdeRo.Utils.FSoReader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SOEditor extends ListActivity {
	private File now;
	/**
	 * All strings read, in the order dumpString returned them; this whole list is what gets
	 * written back on save.
	 */
	private List<String> data;
	/**
	 * Rows shown in the list. After a load or a replace this is the same list object as data;
	 * after a search it is a separate filtered list.
	 */
	private List<String> showList;
	/**
	 * offsets.get(i) is the index in data of showList row i, so edits made in a search view reach
	 * the right string.
	 */
	private List<Integer> offsets;
	/**
	 * Set by edits and replace, and cleared only by a successful save; onBackPressed checks it.
	 */
	private boolean ischange = false;
	/**
	 * Set only when saving is chosen from the back prompt, so the screen closes after that save
	 * succeeds.
	 */
	private boolean isexit = false;
	private FEditDialog fd;
	private ProgressDialog progressDialog;
	private Handler handler = new MessageHandler();
	private FSoReader fs;
	private ArrayAdapter adapter;

	@Override
	public void onBackPressed() {
		if (ischange) {
			ValdeRoUtils.Fdialog(this, "?",
					getString(R.string.code_issave),
					getString(R.string.save), getString(android.R.string.cancel),
					new SaveFinishListener(), new Dialog_Finish(this));
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT > 12) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		MyData.init(this);

		String path = getIntent().getStringExtra("path");
		now = new File(path);
		try {
			// If the file cannot be opened, a toast is shown and the screen closes; the return
			// stops init from showing its dialog.
			fs = new FSoReader(new FileInputStream(now));
		} catch (IOException e) {
			MyData.toast(e.toString());
			finish();
			return;
		}
		fs.setHandler(handler);
		init();
	}

	/**
	 * Asks for the minimum string size, prefilled with "5", and a filter. It is shown again after
	 * an unparsable size is entered.
	 */
	private void init() {
		AlertDialog.Builder ad = new AlertDialog.Builder(MyData.c);
		LinearLayout l1 =new LinearLayout(MyData.c);
		l1.setOrientation(LinearLayout.VERTICAL);
		EditText et = new EditText(MyData.c);
		et.setHint(R.string.so_small);
		et.setText("5");
		l1.addView(et);
		EditText et2 = new EditText(MyData.c);
		et2.setHint(R.string.so_filter);
		l1.addView(et2);
		ad.setView(l1);
		ad.setNegativeButton(android.R.string.cancel, new Dialog_Finish(this));
		ad.setPositiveButton(R.string.read, new LoadConfirmListener(et,et2));
		ad.show();
	}

	/**
	 * Reading runs on a ThreadOperation; LoadStartListener.start does the work and its finish
	 * shows the list.
	 */
	void load(int size,String filter) throws IOException {
		ThreadOperation tool=new ThreadOperation(MyData.c);
		tool.setTitle(getString(R.string.load));
		tool.setMessage(getString(R.string.so_load));
		tool.setOnStartListener(new LoadStartListener(size,filter));
		tool.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.so_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		edit(position);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * The edit dialog currently open; EditConfirmListener dismisses it only when the byte lengths
	 * match.
	 */
	Dialog dialog = null;

	/**
	 * i is a position in showList, not in data; offsets turns it into the data index.
	 */
	void edit(final int i) {
		AlertDialog.Builder ad = new AlertDialog.Builder(MyData.c);
		LinearLayout l = new LinearLayout(MyData.c);
		l.setOrientation(LinearLayout.VERTICAL);
		final TextView textView = new TextView(MyData.c);
		l.addView(textView);
		final EditText editText = new EditText(MyData.c);
		editText.setText(showList.get(i));
		l.addView(editText);
		editText.addTextChangedListener(new ByteLengthWatcher(i, textView));
		Button button = new Button(MyData.c);
		button.setText(android.R.string.ok);
		l.addView(button);
		button.setOnClickListener(new EditConfirmListener(i, editText));
		ad.setView(l);
		ad.setNegativeButton(android.R.string.cancel, null);
		dialog = ad.show();
	}

	/**
	 * Asks for the target path, prefilled with the current file's absolute path, and hands it to
	 * SaveClickListener.
	 */
	void save() {
		fd = new FEditDialog(MyData.c, getString(R.string.edit), "", now
				.getAbsolutePath(), "", getString(R.string.save),
				getString(android.R.string.cancel),
				new SaveClickListener(), null);
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.so_search) {
			SearchDialog sd = new SearchDialog(this);
			sd.setSearchlistener(new SearchListener());
			sd.setReplacelistener(new ReplaceListener());
			sd.show();
		} else if (item.getItemId() == R.id.so_save) {
			save();
		} else if (item.getItemId() == R.id.so_close) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Handles messages by their what code: 0 opens the progress dialog, 1 closes it and shows the
	 * list, 2 closes it, 3 closes it and toasts msg.obj, and 1024 changes its text.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog = ProgressDialog.show(MyData.c,
						getString(R.string.load), getString(R.string.so_load));
			} else if (msg.what == 1) {
				progressDialog.dismiss();
				setListAdapter(adapter);
			} else if (msg.what == 2) {
				progressDialog.dismiss();
			} else if (msg.what == 3) {
				progressDialog.dismiss();
				MyData.toast(msg.obj + "");
			} else if (msg.what == 1024) {
				progressDialog.setMessage(msg.obj + "");
			}
			super.handleMessage(msg);
		}
	}

	class SaveStartListener implements ThreadOperation.OnStartListener {
		String path;
		boolean sus = false;

		public SaveStartListener(String path) {
			this.path = path;
		}

		@Override
		public void finish() {
			// ischange is cleared only on success, and the screen closes only if the save came
			// from the back prompt.
			if (sus)
				ischange = false;
			MyData.toast(sus ? R.string.savesus : R.string.savefail);
			setListAdapter(adapter);
			if (sus && isexit)
				SOEditor.this.finish();
		}

		@Override
		public void start() {
			// Writing goes to "<path>.temp" first, so an IOException leaves the target file
			// untouched and sus false.
			path += ".temp";
			File f = new File(path);
			try {
				fs.writeString(data, new FileOutputStream(f));
			} catch (IOException e) {
				return;
			}
			// Strips the 5-character ".temp" suffix, deletes the target, then renames the temp
			// file onto it; sus is the rename result.
			new File(path.substring(0, path.length() - 5)).delete();
			sus = f.renameTo(new File(path.substring(0, path.length() - 5)));
		}
	}

	class SaveFinishListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			isexit = true;
			save();
		}
	}

	class EditConfirmListener implements View.OnClickListener {

		int i;
		EditText editText;

		public EditConfirmListener(int i, EditText editText) {
			this.i = i;
			this.editText = editText;
		}

		@Override
		public void onClick(View v) {
			// Lengths are compared as byte counts, not characters. For example, replacing "abc" (3
			// bytes) with "abcd" (4 bytes) is refused with a toast.
			if (showList.get(i).getBytes().length != editText.getText()
					.toString().getBytes().length) {
				MyData.toast(R.string.so_error);
			} else {
				// The index goes through offsets so that data, which is what gets saved, is
				// updated, not just the visible row.
				data.set(offsets.get(i), editText.getText().toString());
				showList.set(i, editText.getText().toString());
				dialog.dismiss();
				ischange = true;
				adapter.notifyDataSetChanged();
			}
		}

	}

	class ByteLengthWatcher implements TextWatcher {
		int i;
		TextView textView;

		public ByteLengthWatcher(int i, TextView textView) {
			this.i = i;
			this.textView = textView;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, with 3 bytes typed where 5 are needed, the label turns red and shows
			// "3<5"; at an exact match it turns green.
			int typedLength = s.toString().getBytes().length;
			int neededLength = showList.get(i).getBytes().length;
			if (typedLength != neededLength) {
				String add = typedLength < neededLength ? "<" : ">";
				textView.setTextColor(Color.RED);
				textView.setText(String.format(getString(R.string.so_error),
						typedLength + "" + add + neededLength));
			} else {
				textView.setTextColor(Color.GREEN);
				textView.setText(R.string.so_sus);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	class SaveClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			String path = fd.getText();
			ThreadOperation tool=new ThreadOperation(MyData.c);
			tool.setTitle(getString(R.string.f));
			tool.setMessage(getString(R.string.saving));
			tool.setOnStartListener(new SaveStartListener(path));
			tool.start();
		}

	}

	class LoadStartListener implements ThreadOperation.OnStartListener{
		
		int size;
		String filter;
		
		public LoadStartListener(int size,String filter){
			this.size = size;
			this.filter = filter;
		}

		@Override
		public void finish() {
			setListAdapter(adapter);
		}

		@Override
		public void start() {
			try {
				data = fs.dumpString(size,filter);
			} catch (IOException e) {

			}
			showList = data;
			// After a load every string is shown, so offsets is the identity mapping 0..n-1.
			offsets = new ArrayList<Integer>();
			for (int i = 0; i < showList.size(); i++) {
				offsets.add(i);
			}
			// The adapter is only built here; it is attached in finish.
			adapter = ValdeRoUtils.getArrayAdapter(MyData.c, showList);
		}
		
	}
	
	class LoadConfirmListener implements DialogInterface.OnClickListener {
		EditText et,et2;
		
		public LoadConfirmListener(EditText _et , EditText _et2){
			et = _et;
			et2 = _et2;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A size that is not a number shows a format error and reopens the input dialog. An
			// IOException from load is ignored.
			int size = 0;
				try{
					size = Integer.parseInt(et.getText().toString());
				try {
					load(size,et2.getText().toString());
				} catch (IOException e) {
				}
			}catch(NumberFormatException e){
				MyData.toast(getString(R.string.formaterror, e.toString()));
				init();
			}
			
		}
		
	}
	
	class ReplaceListener implements SearchDialog.OnReplaceListener {
		@Override
		public void replace(String from, String to) {

			// Only same-byte-length replacements are allowed, so every string keeps its size. The
			// replacement is applied to all of data, not only the shown rows, and the view resets
			// to the full list.
			if (from.getBytes().length == to.getBytes().length) {
				for (int i = 0; i < data.size(); i++)
					data.set(i, data.get(i).replace(from, to));
				ischange = true;
				showList = data;
				offsets = new ArrayList<Integer>();
				for (int i = 0; i < data.size(); i++)
					offsets.add(i);
				adapter = ValdeRoUtils.getArrayAdapter(MyData.c, data);
				setListAdapter(adapter);
			} else {
				MyData.toast(R.string.lengtherror);
			}
		}
	}

	class SearchListener implements SearchDialog.OnSearchListener {
		@Override
		public void search(String key) {
			// Case-sensitive substring match over all of data, recording each hit's data index in
			// offsets. An empty key matches every string, and the toast shows the number of hits.
			showList = new ArrayList<String>();
			offsets = new ArrayList<Integer>();
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).indexOf(key) != -1) {
					showList.add(data.get(i));
					offsets.add(i);
				}
			}
			MyData.toast(showList.size() + "");
			adapter = ValdeRoUtils.getArrayAdapter(MyData.c, showList);
			setListAdapter(adapter);
		}
	}


}
