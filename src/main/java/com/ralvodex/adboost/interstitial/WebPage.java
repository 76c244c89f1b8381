/*
 * Base page that hosts a WebView inside the given Activity and connects it to JSBridge. onCreate
 * sets the content view and enables JavaScript and DOM storage. It then installs clients that
 * answer JS prompts through JSBridge.callJsPrompt and inject the bridge script after a page loads,
 * but only when the URL is a file inside AdConfig.htmlDir; other URLs get the default prompt
 * handling. An optional "url" intent extra is loaded at once. Subclasses use the package-private
 * webView field after calling super.onCreate.
 */
package com.ralvodex.adboost.interstitial;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fineboost.utils.jsbridge.JSBridge;
import com.ralvodex.adboost.AdConfig;
import com.ralvodex.adboost.R;

import java.io.File;
import java.io.IOException;

/**
 * webview页面基类
 */
public class WebPage implements PageHandler {

    /**
     * Kept so that the prompt handler can pass the hosting Activity to JSBridge.
     */
    private Activity activity;

    private String startUrl;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The activity must be non-null here, because it is dereferenced with no check.
        if(activity.getIntent()!=null){
            startUrl = activity.getIntent().getStringExtra("url");
        }
        activity.setContentView(R.layout.ralvodex_web);
        webView = activity.findViewById(R.id.ralvodex_webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // Checks the WebView's current URL rather than the prompt's url argument, so
                // prompts from pages outside htmlDir fall back to the default handler.
                if (!isLocalPage(view.getUrl())) {
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
                String res = JSBridge.callJsPrompt(WebPage.this.activity, view, WebPage.this, message);
                // Confirming hands the bridge's reply back to the page's prompt() call, and
                // returning true suppresses the default dialog.
                result.confirm(res);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Injects the bridge script only into local pages, which matches the rule the
                // prompt handler uses.
                if (isLocalPage(url)) {
                    JSBridge.injectJs(view);
                }
            }
        });
        // Subclasses call loadUrl after this, so their own page replaces this start URL.
        if(!TextUtils.isEmpty(startUrl)) {
            webView.loadUrl(startUrl);
        }
    }

    /**
     * True only for file: URLs whose canonical path lies inside AdConfig.htmlDir; false on an
     * empty URL, an unset folder or an I/O error.
     */
    private static boolean isLocalPage(String url) {
        if (TextUtils.isEmpty(url) || AdConfig.htmlDir == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (!"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
                return false;
            }
            String base = new File(AdConfig.htmlDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            // The trailing separator stops sibling folders from matching by prefix: a base of
            // /data/html would otherwise accept /data/html2/x.htm.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed(){
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    WebView webView;
}
