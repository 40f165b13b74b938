package com.meta.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.meta.box.AppStart;
import com.meta.web.act.WebActivity;
import com.meta.web.frag.WebFragment;
import com.meta.web.js.JsBridgeApi;
import com.meta.web.webview.MetaWebView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen as the tests open it. Under Robolectric a web view loads no page and runs no script: the
 * tests stand for the page's engine, calling the page's clients and bridges as it would, and read what the app
 * asks the page to run (PageScripts).
 */
public final class WebPages {
    private WebPages() {}

    /** The scripts that the app asked the pages to run, oldest first. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        public static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The web page route leads to the web page screen (other areas' tests point it at an empty screen). */
    public static void routeToWebActivity() throws Exception {
        route("/web/web", WebActivity.class);
    }

    /** The route leads to its screen again. */
    @SuppressWarnings("unchecked")
    public static void route(String path, Class<? extends Activity> screen) throws Exception {
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path,
                RouteMeta.build(RouteType.ACTIVITY, screen, path, path.split("/")[1], -1, Integer.MIN_VALUE));
    }

    /** Opens the screen that the app asked to start (the web page's), as the system would. */
    public static ActivityController<WebActivity> open(Intent intent) {
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        AppStart.idle();
        return controller;
    }

    public static WebFragment fragment(Activity activity) {
        return (WebFragment) ((WebActivity) activity).getWebFragment();
    }

    public static MetaWebView webView(Activity activity) {
        return fragment(activity).getWebView();
    }

    /** The page's "MetaX" bridge, as its script reaches it. */
    public static JsBridgeApi metaX(Activity activity) {
        return (JsBridgeApi) shadowOf(webView(activity)).getJavascriptInterface("MetaX");
    }

    /** The page's engine finished loading the url. */
    public static void finished(Activity activity, String url) {
        WebView view = webView(activity);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
    }
}
