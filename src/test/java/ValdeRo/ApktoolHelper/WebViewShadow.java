/*
 * Replaces how Robolectric fills in a WebView's provider, so that views built on WebView can be
 * inflated in tests.
 */
package ValdeRo.ApktoolHelper;

import android.webkit.WebView;
import android.webkit.WebViewProvider;

import org.robolectric.annotation.HiddenApi;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowWebView sets "mProvider" by name starting from the view's own class, which in
 * a CodeView is CodeView's public mProvider (another type). This one sets WebView's own field.
 * Named in robolectric.properties, so every test that inflates a CodeView gets it.
 */
@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {
	@RealObject WebView view;

	@HiddenApi
	@Implementation
	@Override
	public void ensureProviderCreated() {
		// Naming WebView.class ties the field lookup to WebView itself; the deep proxy answers
		// every provider call with another proxy or a default value, so no real engine is needed.
		ReflectionHelpers.setField(WebView.class, view, "mProvider", ReflectionHelpers.createDeepProxy(WebViewProvider.class));
	}
}
