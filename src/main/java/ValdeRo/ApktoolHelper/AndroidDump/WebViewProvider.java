/*
 * Wraps the hidden provider object behind a WebView, reached through reflection, and forwards
 * editing actions to it: cut, select all, paste, replace the selection, read the editable text and
 * save a web archive. The constructor reads the WebView's mProvider field once and caches methods
 * found on that object's runtime class. The input connection is looked up again inside each call
 * that needs it. Failures are shown as toasts through MyData.toast, except when saving the
 * archive, where they are dropped.
 */
package ValdeRo.ApktoolHelper.AndroidDump;

import ValdeRo.ApktoolHelper.MyData;

import android.text.Editable;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewProvider {
	Object self;
	Method getEditable;
	Object mInputConnection;
	Method cutSelection;
	Method selectAll;
	Method pasteFromClipboard;
	Method replaceSelection;
	Object WebViewInputConnection;
	Method saveWebArchiveImpl;
/**
 * The four methods are looked up once on the provider's runtime class; saveWebArchive takes the
 * file name, the others take no arguments.
 */
public WebViewProvider(WebView webView) throws Exception{
		self = ReflectUtils.getField(WebView.class, "mProvider", webView);
		cutSelection = ReflectUtils.getMethod(self.getClass(), "cutSelection", new Class<?>[0]);
		selectAll = ReflectUtils.getMethod(self.getClass(), "selectAll", new Class<?>[0]);
		pasteFromClipboard = ReflectUtils.getMethod(self.getClass(), "pasteFromClipboard", new Class<?>[0]);
		saveWebArchiveImpl = ReflectUtils.getMethod(self.getClass(), "saveWebArchive", new Class<?>[]{String.class});
		}
	public void replaceSelection(CharSequence cs){
		
		try {
			// Lookup failures are ignored. If the field can't be read, the next step throws on a
			// null target and is also caught silently. The invoke below then fails on a null
			// Method and is reported by toast.
			WebViewInputConnection=ReflectUtils.getField(self.getClass(),"mInputConnection",self);
		} catch (Exception e) {
		}
		try {
			Class<?> cc=WebViewInputConnection.getClass();
			replaceSelection= ReflectUtils.getMethod(cc, "replaceSelection", new Class<?>[]{CharSequence.class});
		} catch (Exception e) {
		}
		try {
			replaceSelection.invoke(WebViewInputConnection,cs);
		} catch (Exception e) {
			MyData.toast(e.toString());
		}
	
	}
	public void cutSelection() {
		try {
			cutSelection.invoke(self);
		} catch (Exception e) {
			MyData.toast(e.toString());
		}
	}
/**
 * Refreshes mInputConnection and the cached getEditable method. getEditable depends on both being
 * set before it invokes.
 */
public void getInputConnection(){
	
	 
	 try {
	 mInputConnection=ReflectUtils.getField(self.getClass(),"mInputConnection",self);
	} catch (Exception e) {
	}
	try {
		if (mInputConnection != null)
			getEditable = ReflectUtils.getMethod(mInputConnection.getClass(), "getEditable", new Class<?>[0]);
	} catch (Exception e) {
		MyData.toast(e.toString());
	}
}
public Editable getEditable(){
	
	// Runs the refresh first so the invoke targets the current connection. If the lookup failed,
	// the invoke throws, the error is toasted and null is returned.
	getInputConnection();
	 Editable a=null;
	try {
		   a = (Editable) getEditable.invoke(mInputConnection);
	} catch (Exception e) {
		MyData.toast(e.toString());
	} 
	
	return a;
	
}

	public void selectAll() {
		try {
			selectAll.invoke(self);
		} catch (Exception e) {
			MyData.toast(e.toString());
		}
	}
	public void pasteFromClipboard() {
		try {
			WebViewInputConnection=ReflectUtils.getField(self.getClass(),"mInputConnection",self);
		} catch (Exception e) {
		}
		try {
			pasteFromClipboard.invoke(self);
		} catch (Exception e) {
			MyData.toast(e.toString());
		}
	}
	public void saveWebArchiveImpl() {
		try {
			// Writes to a fixed path. The three listed reflection failures are swallowed without a
			// toast.
			saveWebArchiveImpl.invoke(self, "/sdcard/test");
		} catch (IllegalArgumentException | InvocationTargetException | IllegalAccessException e) {
		}
	}
}
