/*
 * Lists the strings of an Android values XML file given by the "path" extra, and lets the user
 * edit them, search them and copy their names or public IDs. ValuesRead loads both the file and
 * the public.xml in the sibling "values" folder. The string texts and names are parallel lists.
 * offset maps each row shown on screen back to an index in them, so edits and copies still hit the
 * right entry after a search. Saving runs on a new thread, and SaveHandler reports progress,
 * success or error; isChange and needExit decide whether leaving asks to save or finishes after
 * saving.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.Parser.ValuesRead;
import ValdeRo.ApktoolHelper.View.SearchDialog;
import ValdeRo.ApktoolHelper.listener.Dialog_Finish;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ValuesRes extends ListActivity {

	/**
	 * Texts of all strings; ids holds their names at the same indices.
	 */
	private List<String> ss;
	private List<String> ids;
	private List<String> showlist;
	/**
	 * offset.get(row) is the index in ss and ids of the shown row; search rebuilds it together
	 * with showlist.
	 */
	private List<Integer> offset;
	ArrayAdapter ap;

	File path;
	private ValuesRead vr;
	private ValuesRead pu;
	ProgressDialog pd;
	/**
	 * Set when the user chooses to save on leaving; the activity then finishes after a successful
	 * save.
	 */
	private boolean needExit = false;
	Handler handle = new SaveHandler();
	FEditDialog fe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		MyData.init(this);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT > 12) {
			if (getActionBar() != null)
				getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		Intent intent = getIntent();
		path = new File(intent.getStringExtra("path"));

		if (path.exists()) {
			init();
		} else {
			MyData.toast("文件不存在");
		}
		setTitle(R.string.strings);
		getListView().setOnItemLongClickListener(new ItemLongClickListener());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.string_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String title = getString(R.string.edit);
		// Reads through offset, so a row of a filtered list still edits the right string.
		String text = ss.get(offset.get(position));
		String msg = ">_<";
		String hint = "$_$";
		String yes = getString(android.R.string.ok);
		String no = getString(android.R.string.cancel);
		fe = new FEditDialog(ValuesRes.this, title, msg, text, hint, yes, no, new EditConfirmListener(position), null);

		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mstring_search) {
			SearchDialog sd = new SearchDialog(MyData.c);

			sd.setSearchlistener(new SearchListener());

			sd.show();
		} else if (item.getItemId() == R.id.mstring_save && vr != null) {
			// Cleared before the save starts; SaveHandler sets it again if the save fails.
			isChange = false;
			save();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * True after any edit not yet saved; checked by the back key.
	 */
	boolean isChange = false;

	@Override
	public void onBackPressed() {
		if (isChange) {
			ValdeRoUtils.Fdialog(ValuesRes.this, "?", getString(R.string.code_issave), getString(R.string.save),
					getString(android.R.string.cancel), new SaveExitListener(), new Dialog_Finish(this));
		} else {
			finish();
		}
	}

	void save() {

		Runnable save = new SaveTask();
		new Thread(save).start();
	}

	void copy(int position) {

		// Only rows with a matching name get the copy menu.
		if (offset.get(position) < ids.size())
			new AlertDialog.Builder(this).setItems(R.array.strings_operation, new CopyOptionListener(position))
					.setNegativeButton(android.R.string.cancel, null).show();
	}

	void init() {
		String name = path.getAbsolutePath();
		try {
			vr = new ValuesRead(name);
			// E.g. res/values-zh/strings.xml gives res as the grandparent, so public IDs are read
			// from res/values/public.xml.
			File vs = path.getParentFile().getParentFile();
			File temp = new File(vs, "values/public.xml");
			String pubPath = temp.getAbsolutePath();
			pu = new ValuesRead(pubPath);
		} catch (ParserConfigurationException e) {
			MyData.toast(e.toString());
			return;
		} catch (SAXException | IOException e) {
			MyData.toast(e.toString());
			if (vr == null)
				return;
		}
		ss = vr.getStrings();
		ids = vr.getStringsName();
		// Both names point to one list until a search replaces showlist, so an edit then sets the
		// same element twice.
		showlist = ss;

		// maps each shown row to its index in the full string list
		offset = new ArrayList<Integer>();
		for (int i = 0; i < showlist.size(); i++) {
			offset.add(i);
		}
		uplist();
	}

	void uplist() {
		ap = ValdeRoUtils.getArrayAdapter(MyData.c, showlist);
		setListAdapter(ap);
	}

	class EditConfirmListener implements DialogInterface.OnClickListener {

		private final int position;

		EditConfirmListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface d, int which) {
			showlist.set(position, fe.getText());
			ss.set(offset.get(position), fe.getText());
			isChange = true;
		}
	}

	class SearchListener implements SearchDialog.OnSearchListener {

		@Override
		public void search(String text) {
			showlist = new ArrayList<String>();
			offset = new ArrayList<Integer>();
			for (int i = 0; i < ss.size(); i++) {
				// A case-sensitive substring match; empty text matches every string and brings
				// back the full list.
				if (ss.get(i).indexOf(text) != -1) {
					offset.add(i);
					showlist.add(ss.get(i));
				}
			}
			uplist();
		}

	}

	class SaveHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				pd = ProgressDialog.show(MyData.c, getString(R.string.f), getString(R.string.saving));
			} else if (msg.what == 1) {
				// The dialog is closed on both success and failure before either result is shown.
				if (pd.isShowing())
					pd.dismiss();
				if (msg.obj != null) {
					// The save failed: its error is shown, and the edits stay unsaved.
					MyData.toast(msg.obj.toString());
					isChange = true;
					return;
				}
				MyData.toast(R.string.sus);
				if (needExit) {
					finish();
				}
			}

			super.handleMessage(msg);
		}

	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			copy(position);
			return true;
		}

	}

	class SaveExitListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			needExit = true;
			save();
		}
	}

	class SaveTask implements Runnable {

		@Override
		public void run() {
			handle.sendEmptyMessage(0);

			// The edited texts go into the reader first, then the file is written; only
			// FileNotFoundException is reported as an error.
			vr.writeStrings(ss);
			try {
				vr.save(true);
			} catch (FileNotFoundException e) {
				handle.obtainMessage(1, e.toString()).sendToTarget();
				return;
			}
			handle.sendEmptyMessage(1);
		}

	}

	class CopyOptionListener implements DialogInterface.OnClickListener {

		private final int position;

		CopyOptionListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				MyData.copyText(ids.get(offset.get(position)));
			} else if (which == 1) {
				String name = ids.get(offset.get(position));
				// Uses the name of the tapped row to look up its ID in public.xml.
				String pubid = pu == null ? "查询失败!" : pu.getIDByName(name);
				MyData.copyText(pubid);
			}

		}

	}
}
