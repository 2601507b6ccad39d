package art.com.hmpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import art.com.hmpm.part.user.AddAddressActivity;
import art.com.hmpm.part.user.BindBankCardActivity;
import art.com.hmpm.part.user.FastLoginActivity;
import art.com.hmpm.part.user.LoginActivity;
import art.com.hmpm.part.user.MyIntegralActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.pay.PayWxActivity;
import art.com.hmpm.web.RunJavaScriptV4Interface;
import art.com.hmpm.web.WebLoadHtml;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-ins issue's jobs, run through the app screens that use the stand-ins. */
public class StandInJobsTest extends AppTestBase {

    private static JsonObject integral(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("image", "issuers/1.png");
        o.addProperty("integral", 1.0);
        o.addProperty("lockPosition", 0.0);
        return o;
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
                fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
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
        synchronized (server) {
            server.users.put("9701", user);
        }
        loginAs("13900000701");
        MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        RecyclerView list = screen.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 20);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() == 25);

        synchronized (server) {
            integrals.asList().add(0, integral(26, "新到积分"));
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, 20, 400);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> !refresh.isRefreshing() && list.getChildCount() > 0
            && "新到积分".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
    }

    private static void pick(int... values) {
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) picker.findViewById(wheels[i])).setValue(values[i]);
        }
        picker.findViewById(R.id.btnSubmit).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void addressAndBankPickersReturnPickedItems() {
        loginAs("13800000001");
        AddAddressActivity address = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        address.findViewById(R.id.tv_city).performClick();
        pick(2, 1, 2);
        assertEquals("广东省深圳市南山区", ((TextView) address.findViewById(R.id.tv_city)).getText().toString());

        BindBankCardActivity bank = Robolectric.buildActivity(BindBankCardActivity.class).setup().get();
        bank.findViewById(R.id.tv_name_bank).performClick();
        pick(6);
        assertEquals("招商银行", ((TextView) bank.findViewById(R.id.tv_name_bank)).getText().toString());
    }

    @Test
    public void loginRefusesMalformedPhoneNumber() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userName)).setText("1380000001");
        ((EditText) login.findViewById(R.id.pass)).setText("123456");
        login.findViewById(R.id.loginbt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isLogin(login));
    }

    @Test
    public void wechatLoginShowsNotLoggedIn() {
        FastLoginActivity login = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        login.findViewById(R.id.iv_login3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请检查微信是否已登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isLogin(login));
    }

    @Test
    public void webBridgePaymentComesBackUnpaid() {
        WebLoadHtml page = Robolectric.buildActivity(WebLoadHtml.class, new Intent()
            .putExtra("data", "http://auction.example/member/HMOrder_payment.do")).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        RunJavaScriptV4Interface bridge = (RunJavaScriptV4Interface) shadowOf(web).getJavascriptInterface("android");
        bridge.cashierPay("{\"platform\":\"P_UNION\",\"payType\":\"ALI\",\"payString\":\"order=1\"}");
        waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        bridge.cashierPay("P_WXPAY", "WXPAY", "order=2");
        ShadowActivity.IntentForResult wx = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(32, wx.requestCode);
        Activity pay = Robolectric.buildActivity(PayWxActivity.class, wx.intent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertEquals(-2, shadowOf(pay).getResultIntent().getIntExtra("errCode", 0));
    }
}
