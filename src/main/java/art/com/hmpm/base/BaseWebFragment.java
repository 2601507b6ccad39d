package art.com.hmpm.base;

import android.view.ViewGroup;

import art.com.hmpm.R;
import art.com.hmpm.web.RunJavaScriptV4Interface;
import art.com.hmpm.web.WebLoadHtml;

import com.tencent.smtt.sdk.WebView;

/**
 * Web page of the "data" argument (a URL), with the login cookies and the "android" JS bridge.
 * Back goes back in the page history first.
 */
public class BaseWebFragment extends BaseFragment {

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initView() {
        webView = new WebView(getActivity());
        ViewGroup container = findViewById(R.id.web_container);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void initData() {
        WebLoadHtml.setUpWebView(webView, getActivity());
        webView.addJavascriptInterface(new RunJavaScriptV4Interface(webView, getActivity(), null, this), "android");
        WebLoadHtml.load(webView, getArguments().getString("data"));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
