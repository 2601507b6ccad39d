/*
 * Exercises the test API server through real screens. A list screen pages and refreshes against a
 * user added just for this test. The web page's JS bridge starts a payment screen that comes back
 * unpaid.
 */
package art.com.hmpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import art.com.hmpm.part.user.MyIntegralActivity;
import art.com.hmpm.utils.pay.PayWxActivity;
import art.com.hmpm.web.RunJavaScriptV4Interface;
import art.com.hmpm.web.WebLoadHtml;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The stand-ins at work, run through the app screens that use them. */
public class StandInJobsTest extends AppTestBase {

    /**
     * Every item shares the image and amounts, so rows differ only by id and name.
     */
    private static JsonObject integral(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("image", "issuers/1.png");
        o.addProperty("integral", 1.0);
        o.addProperty("lockPosition", 0.0);
        return o;
    }

    @Test
    public void listPullsToRefreshAndLoadsMore() {
        JsonArray integrals = new JsonArray();
        for (int i = 1; i <= 25; i++) {
            integrals.add(integral(i, "积分" + i));
        }
        JsonObject user = new JsonObject();
        user.addProperty("id", 9701);
        user.addProperty("mobile", "13900000701");
        user.add("integrals", integrals);
        // User 9701 is added under the server's lock with 25 items, more than a first page of at
        // least 20.
        synchronized (server) {
            server.users.put("9701", user);
        }
        loginAs("13900000701");
        MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20);
        // Scrolling to the last loaded row asks for the next page, which brings the count to all
        // 25.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        synchronized (server) {
            // asList is a live view, so the new item lands first in the array the server serves.
            integrals.asList().add(0, integral(26, "新到积分"));
        }
        // The list must be at its top for the pull to reach the refresh layout.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // A 380-pixel downward pull starts a refresh, and waitFor then expects the new item in the
        // first row.
        drag(refresh, 20, 400);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing() && list.getChildCount() > 0
            && "新到积分".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void webBridgeWechatPaymentComesBackUnpaid() {
        WebLoadHtml page = Robolectric.buildActivity(WebLoadHtml.class, new Intent()
            .putExtra("data", "http://auction.example/member/HMOrder_payment.do")).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        RunJavaScriptV4Interface bridge = (RunJavaScriptV4Interface) shadowOf(web).getJavascriptInterface("android");
        // The WXPAY channel starts PayWxActivity for request code 32, one of the codes that make
        // WebLoadHtml reload its page.
        bridge.cashierPay("P_WXPAY", "WXPAY", "order=2");
        ShadowActivity.IntentForResult wx = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(32, wx.requestCode);
        Activity pay = Robolectric.buildActivity(PayWxActivity.class, wx.intent).setup().get();
        // In the test environment the pay screen ends cancelled, with errCode -2 in its result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(-2, shadowOf(pay).getResultIntent().getIntExtra("errCode", 0));
    }
}
