/*
 * Hosts one web page in an activity. onCreate reads the start URL and an optional fixed title from
 * the intent, builds the title bar, creates the WebView, configures it with setUpWebView, attaches
 * the JS bridge and loads the page with load. The two static helpers take any WebView. The bridge
 * and URL fields are used again in onActivityResult, which either reports the login state to the
 * bridge or reloads the page.
 */
package art.com.hmpm.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.utils.AppUtils;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * In-app browser. Extra "data" is JSON {"url", "paraJson", "title"} or a bare URL. The page gets
 * the login cookies and the "android" JS bridge; app links go through WebUtils.openOtherActivity.
 */
public class WebLoadHtml extends AppCompatActivity {

    private WebView webView;
    private RunJavaScriptV4Interface jsInterface;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Removes the toolbar's default content insets so the custom title bar spans its full
        // width.
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View titleBar = getLayoutInflater().inflate(R.layout.layout_title_bar, toolbar, false);
        actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView tvTitle = titleBar.findViewById(R.id.title);
        titleBar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String data = getIntent().getStringExtra("data");
        String title = null;
        try {
            // A bare URL is not valid JSON, so the constructor throws and the catch takes the
            // whole extra as the URL.
            JSONObject json = new JSONObject(data);
            url = json.optString("url");
            // The null default keeps fixedTitle false when the JSON has no title, so the page's
            // own titles are shown instead.
            title = json.optString("title", null);
        } catch (Exception e) {
            url = data;
        }
        final boolean fixedTitle = !TextUtils.isEmpty(title);
        tvTitle.setText(title);

        // Created in code and added as the first child of web_container, which is where the tests
        // look it up.
        webView = new WebView(this);
        ViewGroup container = findViewById(R.id.web_container);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setUpWebView(webView, this);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String pageTitle) {
                if (!fixedTitle) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        jsInterface = new RunJavaScriptV4Interface(webView, this, actionBar);
        // Registered before the first load so that page already sees the bridge.
        webView.addJavascriptInterface(jsInterface, "android");
        load(webView, url);
    }

    /** JavaScript, DOM storage, and app links (pmapp://, tel:, ...) handed to WebUtils. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setUpWebView(WebView webView, final Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // True keeps the WebView from loading the link because an app link was handled;
                // false lets the WebView load the page itself.
                return WebUtils.openOtherActivity(activity, url);
            }
        });
    }

    /** Loads the page with the current login cookies. */
    public static void load(WebView webView, String url) {
        url = WebUtils.initUrl(url);
        // The cookies are set before loadUrl so the first request already carries them.
        WebUtils.addCookies(url);
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 32 is the one the bridge's WXPAY payment starts with. The page's current URL is
        // preferred so a page reached by navigation is reloaded; the start URL is used only while
        // getUrl is still null.
        if (requestCode == 2) {
            // FastLoginActivity sets no result, so the login state itself is the answer.
            jsInterface.getLoginCallback(AppUtils.isLogin(this));
        } else if (requestCode == 6 || requestCode == 31 || requestCode == 32) {
            // After a login or a payment the page shown is reloaded with the current cookies.
            load(webView, webView.getUrl() != null ? webView.getUrl() : url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
