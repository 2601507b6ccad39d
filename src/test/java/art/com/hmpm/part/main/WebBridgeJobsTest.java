/*
 * Calls the RunJavaScriptV4Interface object that WebLoadHtml, or the news tab of MainActivity,
 * registers on its WebView under "android", the way page script would. The bridge answers by
 * loading "javascript:<callback>('<json>')" into that WebView, so reply() polls the shadow
 * WebView's last loaded URL and parses the quoted argument. page() opens WebLoadHtml with a "data"
 * extra that is either JSON with a url field or a raw URL. Flows that leave the page, such as
 * login, payment, dialing and in-app links, are checked through the intents the activity started,
 * and login ones are completed with receiveResult.
 */
package art.com.hmpm.part.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.part.user.FastLoginActivity;
import art.com.hmpm.part.user.LLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.pay.PayAliActivity;
import art.com.hmpm.web.RunJavaScriptV4Interface;
import art.com.hmpm.web.WebLoadHtml;

import com.ken.androidkit.util.Installation;

import java.io.File;
import java.time.Duration;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge of the in-app pages, called as a page calls it. */
public class WebBridgeJobsTest extends AppTestBase {

    /**
     * Base64 text passed to the save methods as image data.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void checkLoginAnswersAndCallsBackAfterLoginAndSignoutLogsOut() throws Exception {
        WebLoadHtml web = page("{\"url\":\"http://auction.example/member/HMPacket.do\"}");
        RunJavaScriptV4Interface js = bridge(web);
        // With "0", checkLogin answers at once, and loginStatus 2 is the reply for a logged-out
        // user.
        js.checkLogin("0", "now");
        assertEquals(2, reply(web, "now").getInt("loginStatus"));
        js.checkLogin("1", "after");
        // With "1", the bridge posts the login start to the main thread, so the looper is idled
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(web).getNextStartedActivity();
        assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("13800000001");
        // Replaying RESULT_OK after loginAs makes the bridge call the waiting callback with
        // loginStatus 1 and the mobile number.
        shadowOf(web).receiveResult(login, Activity.RESULT_OK, null);
        JSONObject after = reply(web, "after");
        assertEquals(1, after.getInt("loginStatus"));
        assertEquals("13800000001", after.getString("mobile"));
        js.signout("out");
        // signout replies with signoutStatus 1 and also clears the app's login state.
        assertEquals(1, reply(web, "out").getInt("signoutStatus"));
        assertFalse(AppUtils.isLogin(web));
    }

    @Test
    public void newsTabPageGetsTheLoginCallbackToo() throws Exception {
        // Tab index 3 hosts a web page, and bridge(main) finds its WebView through the same
        // web_container id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3)).setup().get();
        RunJavaScriptV4Interface js = bridge(main);
        // Mode "2" also starts login, and the tab passes the login result on to the bridge just as
        // WebLoadHtml does.
        js.checkLogin("2", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(FastLoginActivity.class.getName(), login.getComponent().getClassName());
        loginAs("13800000001");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(1, reply(main, "cb").getInt("loginStatus"));
    }

    @Test
    public void pageGetsAppAndDeviceInfoAndSignedParams() throws Exception {
        loginAs("13800000001");
        // Here data is a raw URL rather than JSON, and the bridge calls work the same way.
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        RunJavaScriptV4Interface js = bridge(web);
        js.getAppInfo("app");
        JSONObject app = reply(web, "app");
        assertEquals("1.0", app.getString("version"));
        assertEquals(1, app.getInt("osType"));
        js.getHardwareInfo("hw");
        JSONObject hw = reply(web, "hw");
        assertEquals("android", hw.getString("osName"));
        // deviceId is the value Installation.getID gives for this context.
        assertEquals(Installation.getID(web), hw.getString("deviceId"));
        assertTrue(hw.getInt("screenSizeWidth") > 0);
        js.encryptParams("{\"page\":1}", "sign");
        JSONObject sign = reply(web, "sign");
        assertEquals("13800000001", sign.getJSONObject("headers").getString("mobile"));
        assertEquals("H5001", sign.getJSONObject("headers").getString("reqId"));
        // The parameters go back encrypted in desStr, so neither an empty string nor the plain key
        // "page" may appear, while headers carry the mobile number and reqId in clear.
        assertFalse(sign.getString("desStr").isEmpty() || sign.getString("desStr").contains("page"));
    }

    @Test
    public void pageOpensAnotherPageInApp() {
        WebLoadHtml web = page("{\"url\":\"http://auction.example/member/HMPacket.do\"}");
        // The url field of the JSON data extra is what the WebView loads.
        assertEquals("http://auction.example/member/HMPacket.do", shadowOf(webView(web)).getLastLoadedUrl());
        bridge(web).openUrlInApp("http://auction.example/primary/HMRecommend.do");
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult next = shadowOf(web).getNextStartedActivityForResult();
        // Pages opened in the app are started for result with request code 15.
        assertEquals(15, next.requestCode);
        // The raw URL a page passes is loaded as it is.
        WebLoadHtml opened = Robolectric.buildActivity(WebLoadHtml.class, next.intent).setup().get();
        assertEquals("http://auction.example/primary/HMRecommend.do", shadowOf(webView(opened)).getLastLoadedUrl());
        bridge(opened).goBackTo("http://auction.example/member/HMSigning.do");
        shadowOf(Looper.getMainLooper()).idle();
        // goBackTo starts a screen whose data extra is the given URL, unwrapped.
        assertEquals("http://auction.example/member/HMSigning.do", shadowOf(opened).getNextStartedActivity().getStringExtra("data"));
        // An app link with a query opens the screen it names.
        assertTrue(shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), "pmapp://HMRegist?from=page"));
        IntentForResult regist = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(LLoginActivity.class.getName(), regist.intent.getComponent().getClassName());
        assertEquals(2, regist.intent.getIntExtra("type", 1));
    }

    @Test
    public void pageColoursItsTitleBar() {
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        // The colour is given as comma-separated RGB, and spaces after the commas are accepted.
        bridge(web).setPageColor("255, 102, 0");
        shadowOf(Looper.getMainLooper()).idle();
        View bar = web.getSupportActionBar().getCustomView();
        assertEquals(Color.rgb(255, 102, 0), ((ColorDrawable) bar.getBackground()).getColor());
        bridge(web).setPageColor("0,0");
        shadowOf(Looper.getMainLooper()).idle();
        // "0,0" has only two parts, so the bar keeps its previous colour.
        assertEquals(Color.rgb(255, 102, 0), ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void pageSavesImagesOnlyInsideTheirFolder() throws Exception {
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        RunJavaScriptV4Interface js = bridge(web);
        // Folder arguments are resolved under external storage, so "Pictures/hmpm" becomes a
        // subfolder of it.
        File sd = Environment.getExternalStorageDirectory();
        assertTrue(js.saveBase64Image(PNG, "Pictures/hmpm", "a.png"));
        assertTrue(new File(sd, "Pictures/hmpm/a.png").length() > 0);
        // A ".." in either the folder or the file name makes the save return false.
        assertFalse(js.saveBase64Image(PNG, "../out", "a.png"));
        assertFalse(js.saveBase64Image(PNG, "hmpm", "../../b.png"));
        // saveImage accepts a data-URI prefix, saves under the given name plus ".jpg", and answers
        // the callback with the quoted string 'true' or 'false'.
        js.saveImage("data:image/png;base64," + PNG, "hmpm", "c", "saved");
        waitFor(() -> String.valueOf(shadowOf(webView(web)).getLastLoadedUrl()).startsWith("javascript:saved"));
        assertEquals("javascript:saved('true')", shadowOf(webView(web)).getLastLoadedUrl());
        assertTrue(new File(sd, "hmpm/c.jpg").exists());
        js.saveImage(PNG, "../out", "c", "refused");
        waitFor(() -> String.valueOf(shadowOf(webView(web)).getLastLoadedUrl()).startsWith("javascript:refused"));
        assertEquals("javascript:refused('false')", shadowOf(webView(web)).getLastLoadedUrl());
        // Checks that the refused save wrote nothing one level above external storage.
        assertFalse(new File(sd.getParentFile(), "out/c.jpg").exists());
    }

    @Test
    public void pageSharesCallsAndTexts() {
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        RunJavaScriptV4Interface js = bridge(web);
        // The last argument 1 makes the share panel show its integral row.
        js.fenxiangTitleContentImageUrlSiteUrl("标题", "副标题", "内容", "http://img", "http://auction.example/", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_share_integral).getVisibility());
        // Show flag "0" puts only the title in the dialog, while "1" (below) appends ":" and the
        // number.
        js.phoneCallByApp("客服电话", "", "4001234567", "0");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog call = ShadowDialog.getLatestDialog();
        // "0" hides the number.
        assertEquals("客服电话", ((TextView) call.findViewById(R.id.tv_alert_msg)).getText().toString());
        call.findViewById(R.id.btn_alert_ok).performClick();
        Intent dial = shadowOf(web).getNextStartedActivity();
        // Confirming opens the dialer with the number rather than calling directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        js.phoneCallByApp("客服电话", "", "4001234567", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("客服电话:4001234567", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_msg)).getText().toString());
        js.sendSms("你好", "13800000002");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sms = shadowOf(web).getNextStartedActivity();
        // The SMS intent targets the number through smsto: and carries the text in sms_body.
        assertEquals("smsto:13800000002", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
    }

    @Test
    public void pagePaymentsComeBackUnpaid() {
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        RunJavaScriptV4Interface js = bridge(web);
        js.cashierPay("{\"platform\":\"P_UNION\",\"payType\":\"WXPAY\",\"payString\":\"order-1\"}");
        // A WeChat payment without the app installed ends in this toast and no payment screen.
        waitFor(() -> "未安装微信，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        js.toPayData("2", "order-2");
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // Type "1" starts the Alipay screen for result with request code 31, while type "2" in
        // toPayData only reports unpaid.
        js.payUtil("order-3", "1");
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult pay = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(PayAliActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(31, pay.requestCode);
    }

    @Test
    public void myLocationAnswersThatNoPositionIsKnown() throws Exception {
        WebLoadHtml web = page("http://auction.example/member/HMPacket.do");
        bridge(web).myLocation("loc");
        shadowOf(Looper.getMainLooper()).idle();
        // The failure reply comes only after the looper clock moves on 2 s, so idle alone is not
        // enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        JSONObject loc = reply(web, "loc");
        assertEquals("2", loc.getString("result"));
        assertEquals("获取位置信息失败", loc.getString("message"));
    }

    private static WebLoadHtml page(String data) {
        return Robolectric.buildActivity(WebLoadHtml.class,
            new Intent(RuntimeEnvironment.getApplication(), WebLoadHtml.class).putExtra("data", data)).setup().get();
    }

    private static WebView webView(Activity a) {
        // The WebView is the first child of web_container, which is where the activity places it.
        return (WebView) ((ViewGroup) a.findViewById(R.id.web_container)).getChildAt(0);
    }

    private static RunJavaScriptV4Interface bridge(Activity a) {
        // "android" is the name under which the bridge is registered for page script.
        return (RunJavaScriptV4Interface) shadowOf(webView(a)).getJavascriptInterface("android");
    }

    /** The JSON the bridge handed to the page's callback, as one quoted string. */
    private static JSONObject reply(Activity a, String callback) throws Exception {
        waitFor(() -> String.valueOf(shadowOf(webView(a)).getLastLoadedUrl()).startsWith("javascript:" + callback + "("));
        String url = shadowOf(webView(a)).getLastLoadedUrl();
        // The prefix and the closing ")" are cut off, so "javascript:cb('{...}')" leaves
        // "'{...}'"; JSONTokener reads that quoted string and its content is then parsed as the
        // JSON object.
        String arg = url.substring(("javascript:" + callback + "(").length(), url.length() - 1);
        return new JSONObject((String) new JSONTokener(arg).nextValue());
    }
}
