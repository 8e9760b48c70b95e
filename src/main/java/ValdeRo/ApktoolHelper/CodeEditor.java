/*
 * An Android activity that shows a text file (smali, XML, HTML, shell or any other) inside a
 * WebView code view and writes edits back to disk. Load reads the file (smali through
 * SmaliProjects, which also gives method names and strings), HTML-escapes it, fills an asset
 * template chosen by preferences, and loads the page. Key presses, paste and delete set ischange.
 * A save either reads the view's provider text in an AsyncTask or asks the page script to call
 * back through the "demo" bridge. Both routes end in TipResult, which clears ischange on success
 * and runs any exit or preview action flagged before the save. The menu adds snippet copy lists,
 * search, jumps to smali methods and strings, and preview screens.
 */
package ValdeRo.ApktoolHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.jf.smali.smaliFlexLexer;
import org.jf.smali.smaliParser;

public class CodeEditor extends Activity{ 
	private File file;
	private CodeView web;
	/**
	 * list_name is reassigned in init: it first holds the smali snippet names for smaliAdapter and
	 * ends up holding the XML snippet names for xmlAdapter. list_code holds smali snippets and
	 * list_code2 holds XML snippets.
	 */
	private List<String> list_name,list_code,list_code2;
	private SimpleAdapter smaliAdapter,xmlAdapter;
	private SmaliProjects smali;
	FEditDialog findDialog;
	ProgressDialog progressDialog;
	/**
	 * Filled only when a .smali file is loaded. methods and methodsname are built in the same
	 * order, so a menu index picks the matching full name; methods stays null for other files and
	 * the menu handlers test that.
	 */
	List<String> strings,methods,methodsname;
	long time;
	String data;
	/**
	 * htmldata is the page template read once in init and reused for every load; stext is the last
	 * searched text, compared to decide between a new search and find-next.
	 */
	private String htmldata,stext="",smalipath;
	/**
	 * A 1-based line to jump to once the page finishes loading; -1 means no jump.
	 */
	int gotoLine=-1;
	/**
	 * ischange is set by edits and cleared only by a successful save. isexit, ishtmlview,
	 * isxmlview and isshview are pending actions that TipResult runs after a save; the remaining
	 * flags record the file type from its extension in Load.
	 */
	private boolean ischange=false,isexit=false,ishtmlview=false,isxmlview,isshview,isXml=false,isSmali=false,isHtml=false,isSh=false;

	private boolean isTabs=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyData.init(this);
		setContentView(R.layout.codeditor);
		web=(CodeView) findViewById(R.id.m_codeview);
		// WebView databases are deleted before any page is loaded into the view.
		cleanCache();
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The names "demo" and "copy" are the objects the page script calls for save and copy.
		web.addJavascriptInterface(new SaveJsBridge(), "demo");
		web.addJavascriptInterface(new CopyJsBridge(), "copy");
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(false);
		web.setVerticalScrollBarEnabled(false);
		web.getSettings().setSupportZoom(false);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setDisplayZoomControls(true);
		web.requestFocus();
		web.setWebChromeClient(new loadProgress());
		web.setWebViewClient(new CodeWebViewClient());
		web.setOnKeyListener(new CodeKeyListener());
		Intent inte=getIntent();
		smalipath=inte.getStringExtra("path");
		gotoLine=inte.getIntExtra("line",-1);
		// A path from ValdeRoUtils.getIntentPath takes precedence over the "path" extra.
		if(ValdeRoUtils.getIntentPath(inte)!=null){
			smalipath=ValdeRoUtils.getIntentPath(inte);
		}
		if(smalipath==null){
			// Returning right after finish keeps init and loadFile from running without a usable
			// file.
			finish();
			return;
		}
		file=new File(smalipath);
		if(!file.exists()){
			MyData.toast(getString(R.string.file_notexist,smalipath));
			finish();
			return;
		}
		init();
		loadFile(smalipath);
	}
	@Override
	protected void onResume() {
		// Other code uses MyData.c as the context for dialogs and toasts, so it is pointed back at
		// this activity whenever it becomes active.
		MyData.c=this;
		super.onResume();
	}
	@Override
	protected void onPause() {
		MyData.c=this;
		super.onPause();
	}
	void init() {
		list_code=new ArrayList<String>();
		list_name=new ArrayList<String>();
		String smali_code=ValdeRoUtils.getFileFromAssets(MyData.c,"if.txt");
		String[] ms=smali_code.split("\n");
		for (int i=0;i < ms.length;i++) {
			// Line i of if.txt is paired with entry i of R.array.smali_if, so the array needs at
			// least as many entries as the asset has lines.
			list_name.add(getResources().getStringArray(R.array.smali_if)[i]);
			list_code.add(ms[i]);
		}
		smaliAdapter = ValdeRoUtils.getTwoAdapter(this,list_code,list_name);
		String xml_code = ValdeRoUtils.getFileFromAssets(this, "XmlCode.txt");
		list_code2 = new ArrayList<String>();
		list_name = new ArrayList<String>();
		String[] xmls = xml_code.split("格");
		for (int i = 0;i < xmls.length;i++) {
			// Each entry is split on a second separator: index 0 is the code and index 1 the
			// display name, so every entry must contain both parts.
			String[] code_name = xmls[i].split("老");
			list_code2.add(code_name[0]);
			list_name.add(code_name[1]);
		}
		xmlAdapter = ValdeRoUtils.getTwoAdapter(this, list_code2, list_name);
		htmldata=ValdeRoUtils.getFileFromAssets(this,"html");
		// This overrides the field's initial true with the "showtabs" preference, which defaults
		// to false.
		isTabs=MyData.sp.getBoolean("showtabs",false);
	}

	void loadFile(String path) {
		smalipath = path;
		progressDialog=new ProgressDialog(this);
		// Cancelling while the page loads closes the editor; loadProgress updates and dismisses
		// this dialog.
		progressDialog.setButton(getString(android.R.string.cancel),new CancelLoadListener());
		progressDialog.show();
		Load(smalipath);
	}
	// removes the WebView databases left in the app's data directory
	void cleanCache() {
		PackageManager pm = getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo("ValdeRo.ApktoolHelper", PackageManager.GET_SIGNATURES);
		}catch (PackageManager.NameNotFoundException e) {
		}
		String path = pi.applicationInfo.dataDir + "/databases/webview.db";
		File db = new File(path);
		db.delete();
		path += "-journal";
		db = new File(path);
		db.delete();
		path = pi.applicationInfo.dataDir + "/databases/webviewCookiesChromiumPrivate.db";
		db = new File(path);
		db.delete();
	}
	/**
	 * Always returns true. The type flags are only ever set here, never cleared.
	 */
	public boolean Load(String data_path) {
		time = System.currentTimeMillis();
		if (data_path.endsWith(".html")) {
			isHtml = true;
		}
		if (data_path.endsWith(".sh")) {
			isSh = true;
		}
		if (data_path.endsWith(".smali")) {
			smali = new SmaliProjects(data_path, true);
			data = smali.content;
			methods = new ArrayList<String>();
			methodsname = new ArrayList<String>();
			strings = smali.getStrings();
			// The full name is kept for searching the text and the short name for the method
			// picker list.
			for (SmaliProjects.SMethod sm:smali.methods) {
				methods.add(sm.getName());
				methodsname.add(sm.getShortName());
			}
			isSmali = true;
		}else {
			data = ValdeRoUtils.sdtoString(data_path);
		}
		// The ampersand must be escaped first; otherwise the entities added below would be escaped
		// again, e.g. "<" would become "&amp;lt;" instead of "&lt;".
		data = data.replace("&", "&amp;");
		// Spaces become "&nbsp;" (with its semicolon, so a ";" after a space is not taken into the
		// entity); gotoL matches this exact form when it rebuilds the plain source lines.
		data = data.replace(" ", "&nbsp;");
		data = data.replace("<", "&lt;");
		data = data.replace(">", "&gt;");
		// With "code_light" on (the default), the page runs prettyPrint on load to highlight the
		// code.
		String onload=(MyData.sp.getBoolean("code_light",true) ? "onload=\"prettyPrint()\"" : "");
		String viewport=(MyData.sp.getBoolean("code_viewport",true)?"<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"/>":"");
		String ptype="lang-smali.js";
		// Any path ending in "ml" takes the markup language script, so "a.html" sets both isHtml
		// and isXml.
		if (smalipath.endsWith("ml")) {ptype = "lang-ml"; 
			isXml = true;
		}
		String stype=(MyData.sp.getBoolean("code_black",false)?"prettify.css":"prettify-day.css");
		// The asset template must take six placeholders in this order: charset, stylesheet,
		// viewport tag, onload attribute, language script, escaped body. htmldata stays the
		// template for the next file.
		String html = String.format(htmldata,"UTF-8", stype, viewport, onload, ptype, data);
		web.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		return true;
	}

	void newFile() {
		Handler mhandler=new Handler();
		// The chooser starts in the folder of the file being edited.
		FileChoose fc=new FileChoose(this,"",mhandler,2);
		fc.setListener(new FileChooseListener());
		fc.setFirstPath(new File(smalipath).getParent());
		fc.show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.code_menu,menu);
		// Copy and delete stay hidden unless "code_showcopy" is on.
		if (!MyData.sp.getBoolean("code_showcopy",false)) {
			ValdeRoUtils.hideMenuItem(menu, R.id.mcode_copytext);
			ValdeRoUtils.hideMenuItem(menu, R.id.mcode_deletetext);
		}
		if(!isTabs)ValdeRoUtils.hideMenuItem(menu,R.id.mcode_openew);

		// With "codemenu" on, every item is shown whatever the file type.
		if(!MyData.sp.getBoolean("codemenu",false)){
			if (!isSmali) {
				ValdeRoUtils.hideMenuItem(menu, R.id.mcode_smali);
				ValdeRoUtils.hideMenuItem(menu, R.id.mcode_method);
				ValdeRoUtils.hideMenuItem(menu, R.id.mcode_string);
			}
			if (isSmali)ValdeRoUtils.hideMenuItem(menu, R.id.mcode_xml);
			if (!isHtml)ValdeRoUtils.hideMenuItem(menu, R.id.mcode_htmlview);
			if (!isSh)ValdeRoUtils.hideMenuItem(menu, R.id.mcode_shview);
			if (!smalipath.endsWith(".xml"))ValdeRoUtils.hideMenuItem(menu, R.id.mcode_xmlview);
		}
		// Paste needs the view's provider, so it is hidden when none was found.
		if(web.mProvider==null){
			ValdeRoUtils.hideMenuItem(menu,R.id.mcode_pastetext);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.mcode_setting) {
			startActivity(new Intent(this,CodeSetting.class));
		}else if(item.getItemId()==R.id.mcode_smali){
			showHelp(smaliAdapter, list_code);
		}else if (item.getItemId() == R.id.mcode_xml) {
			showHelp(xmlAdapter, list_code2);
		}else if(item.getItemId()==R.id.mcode_save){
			isexit=false;
			saveCode();
		}else if( item.getItemId()==R.id.mcode_exit ){
			AndroidSave();
		}else if(item.getItemId()==R.id.mcode_next){
			web.findNext(true);
		}else if(item.getItemId()==R.id.mcode_search){
		    // The dialog is kept in findDialog so SearchDialogListener can read the entered text;
		    // the last search from "code_last" is prefilled.
		    FEditDialog fd=new FEditDialog(MyData.c,getString(R.string.search),"",MyData.sp.getString("code_last",""),"",getString(R.string.search),getString(android.R.string.cancel),new SearchDialogListener(),(DialogInterface.OnClickListener)null);
	    	findDialog=fd;
		}else if(item.getItemId()==R.id.mcode_method){
			// methods is null unless a smali file was loaded.
			if(methods==null)return false;
			AlertDialog.Builder ad=new AlertDialog.Builder(this);
			ad.setItems(methodsname.toArray(new String[methodsname.size()]),new MethodItemListener());
			ad.show();
		}else if(item.getItemId()==R.id.mcode_string){
			// The string list is filled together with methods, so the same null test guards it.
			if(methods==null)return false;
			AlertDialog.Builder ad=new AlertDialog.Builder(this);
			ad.setItems(strings.toArray(new String[strings.size()]),new StringItemListener());
			ad.show();
		}else if(item.getItemId()==R.id.mcode_copytext){
			web.loadUrl("javascript: CallJsToCopy()");
		}else if(item.getItemId()==R.id.mcode_pastetext){
			ischange=true;
			web.mProvider.pasteFromClipboard();
		}else if(item.getItemId()==R.id.mcode_deletetext){
			ischange=true;
			web.loadUrl("javascript: DeleteText()");
		}else if(item.getItemId()==R.id.mcode_refcode){
			web.loadUrl("javascript: prettyPrint()");
		}
		else if(item.getItemId()==R.id.mcode_htmlview){
			// Unsaved edits are saved first and the flag makes TipResult open the preview
			// afterwards, so the preview reads the file on disk as just written; TipResult opens
			// it even when the save fails.
			if(ischange){
				ishtmlview=true;
				saveCode();
			}else htmlView();
		}else if(item.getItemId()==R.id.mcode_xmlview){
			if(ischange){
				isxmlview=true;
				saveCode();
			}else xmlView();
		}else if(item.getItemId()==R.id.mcode_shview){
			if(ischange){
				isshview=true;
				saveCode();
			}else shView();
		}
		else if(item.getItemId()==R.id.mcode_openew){
			newFile();
		}
		return super.onOptionsItemSelected(item);
	}
	void AndroidSave(){
		if(ischange){
			// The positive button saves and then exits through isexit; the negative button closes
			// without saving.
			ValdeRoUtils.Fdialog(MyData.c,file.getName(),getString(R.string.code_issave),getString(R.string.save),getString(android.R.string.cancel),new SaveThenExitListener(),new DiscardExitListener());
		}else finish();
	}
    void xmlView(){
    	Intent p = new Intent(this, XmlView.class);
		p.putExtra("path", file.getAbsolutePath());
		startActivity(p);
	}
	void shView(){
		Intent p = new Intent(this, ShellRuner.class);
    	p.putExtra("path", file.getAbsolutePath());
    	startActivity(p);
	}
	void htmlView(){
		Intent p = new Intent(this, HtmlView.class);
		p.putExtra("path", file.getAbsolutePath());
		startActivity(p);
	}
	@Override
	public void onBackPressed() {
		AndroidSave();
	}
	/**
	 * Lexes the smali file, collects the type name and text of each token not on the hidden
	 * channel, then parses the file and shows the token list with the tree's line and text in a
	 * dialog.
	 */
	private void parse() throws UnsupportedEncodingException, RecognitionException, FileNotFoundException {
		InputStream is = new FileInputStream(smalipath);
		Reader reader = new InputStreamReader(is, "UTF-8");
		smaliFlexLexer lexer = new smaliFlexLexer(reader);
		lexer.setSourceFile(new File(smalipath));
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		StringBuilder sb = new StringBuilder();
		tokens.getTokens();

		for (int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			if (token.getChannel() == Token.HIDDEN_CHANNEL)continue;
			sb.append(smaliParser.tokenNames[token.getType()] + ": " + token.getText());
		}
		smaliParser sp = new smaliParser(tokens);
		sp.setVerboseErrors(true);
		smaliParser.smali_file_return result = sp.smali_file();
		if ((sp.getNumberOfSyntaxErrors() > 0) || (lexer.getNumberOfSyntaxErrors() > 0)) {
			sb.append("\n");
			sb.append("Done");
		}
		sb.append(",Line:\n" + result.getTree().getLine());
		sb.append("\nMessage:\n" + result.getTree().getText());
		MyData.SimpleDialog("yy", sb.toString());
	}
	void showHelp(SimpleAdapter adapter,List<String> code) {
		AlertDialog.Builder al=new AlertDialog.Builder(this);
		al.setAdapter(adapter,new CopyItemListener(code));
		al.setTitle(R.string.copy);
		al.setNegativeButton(android.R.string.cancel,null);
		al.show();
	}
	void gotoL(int line){
		// The replacements undo the escaping from Load, with "&amp;" last so a literal "&lt;" in
		// the source (stored as "&amp;lt;") comes back as "&lt;" rather than "<". line must lie
		// between 1 and the number of lines, and duplicate lines jump to the first match.
		String codes[]=data.replace("\u00a0"," ").replace("&nbsp;"," ").replace("&lt;","<").replace("&gt;",">").replace("&amp;","&").split("\n");
		if(web.findAll(codes[line-1])==0){
			Toast.makeText(this,R.string.searchfail,2000).show();
		}else web.findNext(true);
	}
	/**
	 * With "javasave" the text is read straight from the editor's provider in a background task,
	 * where the provider was found. Otherwise the page script is asked to save and calls back
	 * through the "demo" bridge into SaveJsBridge.SaveCode.
	 */
	void saveCode() {
		// "javasave" takes the background route only when the provider exists; Savetype records
		// which route was taken.
		if(MyData.sp.getBoolean("javasave",false)&&web.mProvider!=null){
			Savetype=1;
			new AsyncSave().execute(null,null);
		}else {
			Savetype=0;
			// This dialog replaces the field that loadProgress updates; it is not shown here, and
			// SaveCode dismisses it only if it is showing.
			progressDialog=new ProgressDialog(MyData.c);
			progressDialog.setMessage(getString(R.string.code_callJs));
			web.loadUrl("javascript: CallJsToSave();");
		}
	}
	void saveString(String code) throws FileNotFoundException, UnsupportedEncodingException, RecognitionException {
		// The page shows "&nbsp" as a non-breaking space (U+00A0), so it is turned back into a
		// plain space before writing. Copy and the background save do the same.
		code = code.replace("\u00a0", " ");
		TipResult(ValdeRoUtils.stringtosd(code, smalipath));
	}
	/**
	 * Pending actions run whether or not the write succeeded; with isexit set the activity
	 * finishes even after a failed save.
	 */
	void TipResult(boolean sus) {
		if(sus)ischange=false;
		MyData.toast(sus ? R.string.savesus:R.string.savefail);
		if(isexit)finish();
		if(ishtmlview){
			htmlView();
			ishtmlview=false;
		}
		if(isshview){
			shView();
			isshview=false;
		}
		if(isxmlview){
			xmlView();
			isxmlview=false;
		}
	}
	int Savetype=0;
	class SaveJsBridge {
		@JavascriptInterface
		public void SaveCode(String code) {
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			try {
				saveString(code);
			}catch (FileNotFoundException e) {
			}catch (UnsupportedEncodingException e) {
			}catch (RecognitionException e) {
			}
		}
	}
	class CopyJsBridge{
		@JavascriptInterface
		public void Copy(String text){
			// Non-breaking spaces from the page become plain spaces, as on save.
			MyData.copyText(text.replace("\u00a0"," "));
		}
	}
	private class loadProgress extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressDialog.setMessage(newProgress + "%");
			// The requested line can only be searched once the whole page text is present.
			if(newProgress==100){
				progressDialog.dismiss();
				if(gotoLine!=-1)gotoL(gotoLine);
			}
		}
	}
	class CodeKeyListener implements android.view.View.OnKeyListener{
		@Override
		public boolean onKey(final View view, int keyCode, KeyEvent event){
			// any key other than volume, power, menu and back counts as an edit
			if(keyCode!=KeyEvent.KEYCODE_VOLUME_UP&&keyCode!=KeyEvent.KEYCODE_VOLUME_DOWN&&keyCode!=KeyEvent.KEYCODE_POWER&&keyCode!=KeyEvent.KEYCODE_MENU&&keyCode!=KeyEvent.KEYCODE_BACK){
			// Returning false lets the key still reach the WebView so the text is edited.
			ischange=true;
			}return false;
		}
	}
	class CancelLoadListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which){
			finish();
		}
	}
	class AsyncSave extends AsyncTask<Object, Object, Object> {
ProgressDialog d;
		@Override
		protected Object doInBackground(Object[] params) {
			Object code=web.mProvider.getEditable();
			// No editable text yields false, which TipResult reports as a failed save.
			if(code==null)return false;
			return ValdeRoUtils.stringtosd(code.toString().replace("\u00a0", " "), smalipath);
		}

		@Override
		protected void onPostExecute(Object r) {
			// doInBackground always returns a Boolean, so the cast holds.
			boolean result=(Boolean)r;
			d.dismiss();
			TipResult(result);
		}
		@Override
		protected void onPreExecute() {
			d=new ProgressDialog(MyData.c);
			d.setMessage(getString(R.string.saving));
			d.show();
		}

	}
	class CodeWebViewClient extends WebViewClient{
	}
	class SaveThenExitListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which){
			isexit=true;
			saveCode();
		}
	}
	class DiscardExitListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which){
			CodeEditor.this.finish();
		}
	}
	class SearchDialogListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which){
			// Repeating the previous text moves to the next match; new text is stored in
			// "code_last", searched with findAll, and a toast appears when there are no matches.
			if(stext.equals(findDialog.getText()))web.findNext(true);
			else {
				stext=findDialog.getText();
				MyData.sp.edit().putString("code_last",stext).commit();
				if(web.findAll(stext)==0){
					Toast.makeText(CodeEditor.this,"没有搜索到",2000).show();
				}
				web.findNext(true);
			}
		}
	}
	class CopyItemListener implements DialogInterface.OnClickListener{
		private final List<String> aim;
		CopyItemListener(List<String> w){
			aim=w;
		}
		@Override
		public void onClick(DialogInterface dialog, int which){
			// which is the row index in the adapter, which lines up with the code list passed to
			// showHelp.
			MyData.copyText(aim.get(which));
		}
	}
	class MethodItemListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which){
			// Searches the full method name, not the short name shown in the list.
			if(web.findAll(methods.get(which))==0){
				Toast.makeText(CodeEditor.this,"没有搜索到",2000).show();
			}else web.findNext(true);
		}
	}
	class StringItemListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which){
			// The string is wrapped in quotes so the search matches the literal as it appears in
			// the smali text.
			if(web.findAll("\"" + strings.get(which) + "\"")==0){
				Toast.makeText(CodeEditor.this,"没有搜索到:"+strings.get(which),2000).show();
			}else web.findNext(true);
		}
	}
	class FileChooseListener implements FileChoose.OnChoosedListener{

		@Override
		public void onChoose(File choosed){
			// With tabs enabled the chosen file opens as a new tab in CodeTab; otherwise it
			// replaces the file in this editor.
			if(MyData.sp.getBoolean("showtabs",false))CodeTab.self.newCode(choosed.getAbsolutePath());
			else loadFile(choosed.getAbsolutePath());
		}
	}
}
