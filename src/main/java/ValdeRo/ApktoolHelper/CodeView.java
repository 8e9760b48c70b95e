/*
 * A WebView that tries to build a WebViewProvider over itself while being constructed; any
 * exception leaves mProvider null, so users must check it before calling through it.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.ApktoolHelper.AndroidDump.WebViewProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The editor's WebView; mProvider reaches its hidden editing methods, or is null where they are not found. */
public class CodeView extends WebView
{
	public WebViewProvider mProvider;
	public CodeView(Context context,AttributeSet attrs){
		super(context,attrs);
		try{
			mProvider=new WebViewProvider(this);
		}catch(Exception e){
			mProvider=null;
		}
	}
}
