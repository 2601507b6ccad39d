package art.com.hmpm.base;

import android.content.Intent;
import android.view.ViewGroup;

import art.com.hmpm.R;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.RunJavaScriptV4Interface;
import art.com.hmpm.web.WebLoadHtml;

import com.tencent.smtt.sdk.WebView;

/**
 * Web page of the "data" argument (a URL), with the login cookies and the "android" JS bridge.
 * Back goes back in the page history first.
 */
public class BaseWebFragment extends BaseFragment {

    private WebView webView;
    private RunJavaScriptV4Interface jsInterface;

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
        jsInterface = new RunJavaScriptV4Interface(webView, getActivity(), null, this);
        webView.addJavascriptInterface(jsInterface, "android");
        WebLoadHtml.load(webView, getArguments().getString("data"));
    }

    @Override
    protected void initEvent() {
    }

    /** Request 2 is the page's checkLogin: the page is told the login state. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            jsInterface.getLoginCallback(AppUtils.isLogin(getContext()));
        }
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
