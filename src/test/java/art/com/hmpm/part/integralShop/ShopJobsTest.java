/*
 * Runs each job of the integral shop from its own screen against the test server, then checks what
 * the screen shows and what changed on the server. The jobs cover issuer lists, the shop hall with
 * its buy and transfer popups, published demands, apply and trade records, and the exchange shop.
 * Most tests log in, open ShopMainActivity through shop() and reach fragments with find() and
 * view(), which search nested fragment managers. Server lists are edited inside
 * synchronized(server), and any additions are removed in finally blocks. refreshEmpties and
 * failNextPage hold the server's lock to pause replies, so the screen can be seen between request
 * and answer.
 */
package art.com.hmpm.part.integralShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseWebFragment;
import art.com.hmpm.part.user.LLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.QrUtils;
import art.com.hmpm.view.NumberPicker;
import art.com.hmpm.web.WebLoadHtml;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the integral shop, each run from its screen against the stand-in server. */
@Config(qualifiers = "w360dp-h740dp")
public class ShopJobsTest extends AppTestBase {

    @Test
    public void issuerListOpensShopOfTappedSubchain() {
        loginAs("13800000001");
        // Tab index 1 of the main screen holds IntegralShopListFragment with three issuers;
        // tapping the second must open the shop with id "2".
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 1)).setup().get();
        RecyclerView rv = view(main, IntegralShopListFragment.class).findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("山海积分", text(rv.getChildAt(1), R.id.name));
        rv.getChildAt(1).performClick();
        assertShopOpened(main, "2");
    }

    @Test
    public void integralGridAndListShowFirstPageAndOpenShop() {
        loginAs("13800000001");
        // A trade of one integral at 7.77 on issuer 3 is added so the grid's third tile shows that
        // price; the finally block takes it out again.
        JsonObject trade = new Gson().fromJson("{\"issuerId\":3,\"buyerId\":\"market\",\"sellerId\":\"market\","
            + "\"price\":\"7.77\",\"integral\":1,\"proportion\":0.01,\"createTime\":\"2024-01-01 00:00:00\"}", JsonObject.class);
        synchronized (server) {
            server.shopApi.trades.add(trade);
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 2)).setup().get();
            View page = view(main, IntegralNewFragment.class);
            RecyclerView grid = page.findViewById(R.id.rv);
            // The banner's first child is its ViewPager, which has an adapter only once banner
            // data has arrived, hence the combined wait.
            ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
            waitFor(() -> grid.getChildCount() == 3 && banner.getAdapter() != null);
            // The banner must have one page per entry in the server's banners array.
            assertEquals(server.mainApi.state.getAsJsonArray("banners").size(), banner.getAdapter().getCount());
            assertEquals("青禾积分", text(grid.getChildAt(0), R.id.tv_name));
            assertEquals("￥7.77", text(grid.getChildAt(2), R.id.tv_price));
            grid.getChildAt(0).performClick();
            assertShopOpened(main, "1");
            // The list tab shows IntegralFragment over the same issuers; its third row must open
            // shop "3".
            main.findViewById(R.id.rb_integral_list).performClick();
            RecyclerView list = view(main, IntegralFragment.class).findViewById(R.id.rv);
            waitFor(() -> list.getChildCount() == 3);
            list.getChildAt(2).performClick();
            assertShopOpened(main, "3");
        } finally {
            synchronized (server) {
                server.shopApi.trades.remove(trade);
            }
        }
    }

    @Test
    public void shopHomeShowsDetailAndChecksLoginOnProtectedTabs() throws Exception {
        loginAs("13800000001");
        ShopMainActivity shop = shop("1");
        assertEquals("青禾积分", text(view(shop, HallFragment.class), R.id.name));
        // Tab 2 switches the shop to the apply records fragment in place, with no new activity.
        tab(shop, 2).performClick();
        waitFor(() -> shown(shop, ApplyRecordFragment.class));
        // Tab 1 gets only a bare ACTION_DOWN touch rather than a click, and that event alone must
        // open the game home page for issuer 1.
        tab(shop, 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals("http://auction.shop.example/game/HMGameHome.do?id=1", url(shadowOf(shop).getNextStartedActivity()));
        // After logout, tab 3 must start the login screen, leave tab 0 checked and keep the trade
        // records hidden.
        AppUtils.loginout(shop);
        tab(shop, 3).performClick();
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        assertEquals(LLoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((RadioButton) tab(shop, 0)).isChecked());
        assertFalse(shown(shop, TransactionRecordFragment.class));
        loginAs("13800000001");
        // Tab 4 also reacts to a touch: the shop finishes and starts the main screen with index 3.
        assertEquals("资讯", ((RadioButton) tab(shop, 4)).getText().toString());
        tab(shop, 4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(shop::isFinishing);
        assertEquals(3, shadowOf(shop).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void hallHeaderPagesRefreshShareAndRelease() throws Exception {
        loginAs("13800000001");
        ShopMainActivity shop = shop("1");
        View hall = view(shop, HallFragment.class);
        assertTrue(text(hall, R.id.tv_des).startsWith("青禾积分由青禾书画院发行"));
        // iv_switch swaps the header: the description block appears and the button row is removed
        // from layout.
        hall.findViewById(R.id.iv_switch).performClick();
        assertEquals(View.VISIBLE, hall.findViewById(R.id.cl_top_des).getVisibility());
        assertEquals(View.GONE, hall.findViewById(R.id.cl_btn).getVisibility());
        hall.findViewById(R.id.iv_show_more).performClick();
        // Heights are compared in pixels, 100dp and 50dp times the screen density, within 1 for
        // rounding; at a density of 2.0 they would be 200 and 100.
        float dp = shop.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(100 * dp), hall.findViewById(R.id.sv_des).getLayoutParams().height, 1);
        hall.findViewById(R.id.iv_pack_up).performClick();
        assertEquals(Math.round(50 * dp), hall.findViewById(R.id.sv_des).getLayoutParams().height, 1);
        hall.findViewById(R.id.iv_rule).performClick();
        // The rule page and the seller introduction both carry the issuer id 1 in their url.
        assertEquals("http://shop.example/primary/HMRuleHALL.do?id=1", url(shadowOf(shop).getNextStartedActivity()));
        hall.findViewById(R.id.tv_check_more).performClick();
        assertEquals("http://shop.example/seller/HMSellerIntro.do?id=1", url(shadowOf(shop).getNextStartedActivity()));
        RecyclerView left = shop.findViewById(R.id.rvl);
        waitFor(() -> left.getChildCount() > 0);
        // The first refresh is held by the lock until the left list is seen empty; a refresh
        // straight after it must be refused with the too-frequent toast instead of loading.
        refreshEmpties(left, () -> hall.findViewById(R.id.iv_refresh).performClick());
        hall.findViewById(R.id.iv_refresh).performClick();
        assertEquals("您的操作太频繁了，请稍后再试！", ShadowToast.getTextOfLatestToast());
        // The share button opens a dialog that must contain the tv_share_wechat option.
        hall.findViewById(R.id.share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat));
        // buy_release starts the buy-demand form and passes the issuer id "1" as a string extra.
        hall.findViewById(R.id.buy_release).performClick();
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        Intent release = shadowOf(shop).getNextStartedActivity();
        assertEquals(HMIntegralBuyNeedActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("1", release.getStringExtra("issuerId"));
        AppUtils.loginout(shop);
        // Logged out, the sell-release button only shows the login toast and starts no activity.
        hall.findViewById(R.id.sell_release).performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(shop).peekNextStartedActivity() == null);
        // radio3 puts in a web fragment whose first WebView child must load the chart page for
        // issuer 1.
        hall.findViewById(R.id.radio3).performClick();
        ViewGroup web = view(shop, BaseWebFragment.class).findViewById(R.id.web_container);
        assertEquals("http://shop.example/integralHall/HMCharts.do?id=1", shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
    }

    /**
     * Native graphics mode lets text be measured, so getLineCount reports the real wrapping of the
     * price at the 360dp width set on the class.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buyInTransferHallBoundsQuantityWarnsWhenShortAndMovesMoney() {
        loginAs("13800000001");
        synchronized (server) {
            // The wallet is set to 31.40 so that three integrals at 10.50 exceed it while two do
            // not.
            server.shopApi.wallet("1").addProperty("balance", "31.40");
        }
        int owned = server.shopApi.integral("1", "1");
        ShopMainActivity shop = shop("1");
        RecyclerView left = shop.findViewById(R.id.rvl);
        waitFor(() -> left.getChildCount() > 0 && text(shop, R.id.total_tra).length() > 0);
        assertEquals("￥10.50", text(left.getChildAt(1), R.id.tv_price));
        assertEquals(1, ((TextView) left.getChildAt(1).findViewById(R.id.tv_price)).getLineCount());
        // Row quantity and today's volume are read first; after the purchase they are expected to
        // fall and rise by the 2 bought.
        int rowNum = Integer.parseInt(text(left.getChildAt(1), R.id.tv_num));
        int traded = traded(shop);
        left.getChildAt(1).performClick();
        View pop = popup();
        assertEquals("(可购买数量" + rowNum + ")", text(pop, R.id.num_max));
        EditText et = ((NumberPicker) pop.findViewById(R.id.np_b)).getEtNum();
        // Typing more than the row offers is cut back to the row's quantity with a toast, and at
        // that amount pay_btn is visible.
        et.setText("99999");
        assertEquals("最多可购买" + rowNum, ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(rowNum), et.getText().toString());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.pay_btn).getVisibility());
        // 3 × 10.50 = 31.50, more than the 31.40 the user has; with the 1% fee the total is 31.81.
        et.setText("3");
        assertEquals("￥31.81", text(pop, R.id.total_num));
        assertEquals(View.VISIBLE, pop.findViewById(R.id.mes_warning).getVisibility());
        // Two cost 2 × 10.50 = 21.00 plus a 0.21 fee, 21.21 in all, which 31.40 covers, so pay_btn
        // goes invisible.
        et.setText("2");
        assertEquals("￥21.21", text(pop, R.id.total_num));
        assertEquals(View.INVISIBLE, pop.findViewById(R.id.pay_btn).getVisibility());
        pop.findViewById(R.id.buy).performClick();
        waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        // 31.40 − 21.21 leaves 10.19 in the wallet, and the holding of issuer 1 grows by 2.
        assertEquals(new BigDecimal("10.19"), server.shopApi.money("1"));
        assertEquals(owned + 2, server.shopApi.integral("1", "1"));
        // The hall reloads from the server: the row's quantity falls by 2 and today's volume rises
        // by 2; traded() gives -1 until its label holds a number.
        waitFor(() -> left.getChildCount() > 1 && text(left.getChildAt(1), R.id.tv_num).equals(String.valueOf(rowNum - 2))
            && traded(shop) == traded + 2);
    }

    @Test
    public void transferInHallRefusesMoreThanOwnedThenSells() {
        loginAs("13800000001");
        synchronized (server) {
            // The holding of issuer 1 is set to 5, the limit for the transfer below.
            server.shopApi.holding("1", "1").addProperty("integral", 5.0);
        }
        BigDecimal money = server.shopApi.money("1");
        ShopMainActivity shop = shop("1");
        RecyclerView right = shop.findViewById(R.id.rvr);
        waitFor(() -> right.getChildCount() > 0);
        assertEquals("￥9.50", text(right.getChildAt(0), R.id.tv_price));
        int rowNum = Integer.parseInt(text(right.getChildAt(0), R.id.tv_num));
        right.getChildAt(0).performClick();
        View pop = popup();
        assertEquals("您当前可转让数量5", text(pop, R.id.num_mine));
        EditText et = ((NumberPicker) pop.findViewById(R.id.np_s)).getEtNum();
        // 6 is above the 5 held, and an empty field is not a positive integer; both are refused on
        // the device, and the holding stays at 5.
        et.setText("6");
        pop.findViewById(R.id.sell).performClick();
        assertEquals("您可转让的积分不足", ShadowToast.getTextOfLatestToast());
        et.setText("");
        pop.findViewById(R.id.sell).performClick();
        assertEquals("积分数量请输入为大于0的整数", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.shopApi.integral("1", "1"));
        // Selling 2 at 9.50 gives 19.00, less a 1% fee of 0.19, so the wallet gains 18.81 and the
        // holding drops to 3.
        et.setText("2");
        pop.findViewById(R.id.sell).performClick();
        waitFor(() -> "转让成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, server.shopApi.integral("1", "1"));
        assertEquals(money.add(new BigDecimal("18.81")), server.shopApi.money("1"));
        waitFor(() -> right.getChildCount() > 0 && text(right.getChildAt(0), R.id.tv_num).equals(String.valueOf(rowNum - 2)));
    }

    @Test
    public void publishBuyAndTransferDemands() {
        loginAs("13800000001");
        synchronized (server) {
            // A balance of 100.00 and a holding of 50 on issuer 2 set the limits both forms check.
            server.shopApi.wallet("1").addProperty("balance", "100.00");
            server.shopApi.holding("1", "2").addProperty("integral", 50.0);
        }
        Intent intent = new Intent().putExtra("issuerId", "2");
        HMIntegralBuyNeedActivity buy = Robolectric.buildActivity(HMIntegralBuyNeedActivity.class, intent).setup().get();
        waitFor(() -> text(buy, R.id.tv_info).startsWith("当前可用余额：￥100.00"));
        ((EditText) buy.findViewById(R.id.et_price)).setText("4.90");
        ((EditText) buy.findViewById(R.id.et_num)).setText("10");
        // 4.90 × 10 = 49.00, plus 0.98 in fees, is 49.98; submitting debits it at once, so 100.00
        // − 49.98 leaves 50.02.
        assertEquals("合计（含手续费）：￥49.98", text(buy, R.id.tv_total));
        buy.findViewById(R.id.submit).performClick();
        waitFor(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals(new BigDecimal("50.02"), server.shopApi.money("1"));

        // The same intent with issuerId "2" opens the transfer form, which must show the 50 held.
        HMIntegralSellNeedActivity sell = Robolectric.buildActivity(HMIntegralSellNeedActivity.class, intent).setup().get();
        waitFor(() -> text(sell, R.id.tv_info).startsWith("当前可转让积分：50"));
        ((EditText) sell.findViewById(R.id.et_price)).setText("0");
        ((EditText) sell.findViewById(R.id.et_num)).setText("20");
        sell.findViewById(R.id.submit).performClick();
        // A price of 0 is refused with the positive-price message before any check on the
        // quantity.
        assertEquals("请输入大于0的单价和整数数量", ShadowToast.getTextOfLatestToast());
        ((EditText) sell.findViewById(R.id.et_price)).setText("5.20");
        ((EditText) sell.findViewById(R.id.et_num)).setText("51");
        // 51 exceeds the 50 held; 20 passes, and those 20 leave the holding straight away, leaving
        // 30.
        sell.findViewById(R.id.submit).performClick();
        assertEquals("您可转让的积分不足", ShadowToast.getTextOfLatestToast());
        ((EditText) sell.findViewById(R.id.et_num)).setText("20");
        sell.findViewById(R.id.submit).performClick();
        waitFor(sell::isFinishing);
        assertEquals(30, server.shopApi.integral("1", "2"));
        // The buy demand and the transfer demand just published must be the only two open (status
        // 1) demands of user 1 on issuer 2.
        assertEquals(2, server.shopApi.applies.stream().filter(a -> a.get("userId").getAsString().equals("1")
            && a.get("issuerId").getAsString().equals("2") && a.get("status").getAsInt() == 1).count());
    }

    @Test
    public void applyRecordsFilterShowQrAndRevoke() {
        loginAs("13800000001");
        JsonObject demand = new JsonObject();
        long demandId = 90000 + server.shopApi.applies.size();
        demand.addProperty("id", demandId);
        demand.addProperty("issuerId", 1);
        demand.addProperty("userId", "1");
        // A type-2 demand for 5 integrals at 1.00, open and not yet dealt; its QR code later
        // points at the sell page.
        demand.addProperty("demandType", 2);
        demand.addProperty("price", "1.00");
        demand.addProperty("integral", 5);
        demand.addProperty("dealIntegral", 0);
        demand.addProperty("status", 1);
        demand.addProperty("createTime", "2024-05-03 10:00:00");
        synchronized (server) {
            server.shopApi.applies.add(demand);
        }
        ShopMainActivity shop = shop("1");
        assertEquals("青禾积分", text(view(shop, HallFragment.class), R.id.name));
        tab(shop, 2).performClick();
        waitFor(() -> shown(shop, ApplyRecordFragment.class));
        View page = view(shop, ApplyRecordFragment.class);
        RecyclerView rv = page.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        // labels[0] is null because the first tab lists every status, so its rows are not checked.
        String[] labels = {null, "已完成", "求购中", "转让中", "已撤销"};
        int[] tabs = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5};
        // Tabs run from the last to the first, so the list ends on the unfiltered tab, whose row
        // count is then compared with all of user 1's issuer-1 applies; each filter must show at
        // least one row.
        for (int i = 4; i >= 0; i--) {
            page.findViewById(tabs[i]).performClick();
            waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
            for (int c = 0; c < rv.getChildCount(); c++) {
                if (labels[i] != null) {
                    assertEquals(labels[i], text(rv.getChildAt(c), R.id.tv_status));
                }
            }
        }
        assertEquals(server.shopApi.applies.stream().filter(a -> a.get("userId").getAsString().equals("1")
            && a.get("issuerId").getAsString().equals("1")).count(), rv.getChildCount());
        // rb3 must narrow the list to exactly one row, the demand added above.
        page.findViewById(R.id.rb3).performClick();
        waitFor(() -> rv.getChildCount() == 1 && rv.getAdapter().getItemCount() == 1);
        View row = rv.getChildAt(0);
        row.findViewById(R.id.btn_qr).performClick();
        View qr = page.findViewById(R.id.iv_qr);
        waitFor(() -> ((ImageView) qr).getDrawable() != null);
        // The QR bitmap is decoded back into text, which must be the sell page url with the
        // demand's id; a long press then saves the image.
        assertEquals("http://qr.hallsite.example/integralHall/HMQrSell.do?id=" + demandId,
            QrUtils.recodeQrCode(((BitmapDrawable) ((ImageView) qr).getDrawable()).getBitmap()));
        qr.performLongClick();
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.tv_close_qr).performClick();
        // Revoking sets the server record to status 3 and is confirmed in a dialog, after which
        // the row shows the revoked label.
        row.findViewById(R.id.btn_revoke).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("已成功撤销此申请", ((TextView) alert.findViewById(R.id.tv_alert_msg)).getText().toString());
        assertEquals(3, demand.get("status").getAsInt());
        waitFor(() -> text(rv.getChildAt(0), R.id.tv_status).equals("已撤销"));
    }

    @Test
    public void tradeRecordsListTheUsersTrades() {
        loginAs("13800000001");
        JsonObject trade = new JsonObject();
        trade.addProperty("issuerId", "3");
        trade.addProperty("buyerId", "1");
        trade.addProperty("sellerId", "market");
        trade.addProperty("price", "7.77");
        trade.addProperty("integral", 4);
        trade.addProperty("proportion", 0.01);
        trade.addProperty("createTime", "2024-01-01 10:00:00");
        synchronized (server) {
            server.shopApi.trades.add(trade);
        }
        ShopMainActivity shop = shop("3");
        tab(shop, 3).performClick();
        waitFor(() -> shown(shop, TransactionRecordFragment.class));
        RecyclerView rv = view(shop, TransactionRecordFragment.class).findViewById(R.id.rv);
        // The trade records of issuer 3 must hold just this one trade.
        waitFor(() -> rv.getChildCount() == 1);
        assertEquals("买入", text(rv.getChildAt(0), R.id.tv_type));
        assertEquals("单价：￥7.77  数量：4", text(rv.getChildAt(0), R.id.tv_price));
        // 7.77 × 4 = 31.08; the 1% fee, 0.3108, shows as 0.31, making 31.39.
        assertEquals("支付：￥31.39（手续费￥0.31）", text(rv.getChildAt(0), R.id.tv_amount));
    }

    @Test
    public void exchangeShopOpensItemDetail() {
        loginAs("13800000001");
        ShopMainActivity shop = shop("1");
        // radio2 on the hall switches to the exchange shop, which lists two goods.
        view(shop, HallFragment.class).findViewById(R.id.radio2).performClick();
        RecyclerView rv = view(shop, ExchangeShopFragment.class).findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("800积分", text(rv.getChildAt(1), R.id.tv_integral));
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(HMIntegralArtDetailActivity.class.getName(), next.getComponent().getClassName());
        HMIntegralArtDetailActivity detail = Robolectric.buildActivity(HMIntegralArtDetailActivity.class, next).setup().get();
        // The detail screen loads the second good by the intent's extras and shows its name and a
        // stock of 5.
        waitFor(() -> text(detail, R.id.tv_name).equals("行书对联"));
        assertEquals("库存：5", text(detail, R.id.tv_stock));
    }

    @Test
    public void applyRecordsBearAPageWithoutListRefreshAndRetryAFailedPage() {
        loginAs("13800000001");
        ShopMainActivity shop = shop("3");
        tab(shop, 2).performClick();
        waitFor(() -> shown(shop, ApplyRecordFragment.class));
        ApplyRecordFragment records = (ApplyRecordFragment) find(shop.getSupportFragmentManager().getFragments(),
            ApplyRecordFragment.class);
        View page = records.getView();
        RecyclerView rv = page.findViewById(R.id.rv);
        View pull = page.findViewById(R.id.refreshLayout);
        // No demand of this issuer yet: the page comes without a list.
        waitFor(() -> page.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        List<JsonObject> added = new ArrayList<>();
        // Thirty-one copies of applies[9] moved to issuer 3, with ids 91000..91030, are enough
        // that a second page is needed.
        for (int i = 0; i < 31; i++) {
            JsonObject demand = server.shopApi.applies.get(9).deepCopy();
            demand.addProperty("id", 91000 + i);
            demand.addProperty("issuerId", 3);
            added.add(demand);
        }
        String token = AppUtils.getLoginToken();
        synchronized (server) {
            server.shopApi.applies.addAll(added);
        }
        try {
            // The first pull loads the new rows; the one inside refreshEmpties is held until the
            // list is seen empty.
            drag(pull, 20, 400);
            waitFor(() -> rv.getChildCount() > 0);
            refreshEmpties(rv, () -> drag(pull, 20, 400));
            waitFor(() -> rv.getChildCount() > 0);
            // The session runs out while the second page loads.
            failNextPage(rv, () -> records.currentPage, () -> server.tokens.remove(token), () -> server.tokens.put(token, "1"));
            // All 31 must be in the adapter once the retried page succeeds.
            waitFor(() -> rv.getAdapter().getItemCount() == 31);
        } finally {
            synchronized (server) {
                server.shopApi.applies.removeAll(added);
                server.tokens.put(token, "1");
            }
        }
    }

    @Test
    public void exchangeShopAsksAgainForAFailedPage() {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            // Thirty copies of the first good, with ids 8000..8029, join the 2 goods already
            // listed, for 32 in all.
            JsonObject g = server.shopApi.goods.get(0).deepCopy();
            g.addProperty("id", 8000 + i);
            added.add(g);
        }
        // The issuer record is kept so it can be put back after failNextPage removes it.
        JsonObject issuer = server.shopApi.subchain("1");
        synchronized (server) {
            server.shopApi.goods.addAll(added);
        }
        try {
            ShopMainActivity shop = shop("1");
            view(shop, HallFragment.class).findViewById(R.id.radio2).performClick();
            ExchangeShopFragment exchange = (ExchangeShopFragment) find(shop.getSupportFragmentManager().getFragments(),
                ExchangeShopFragment.class);
            RecyclerView rv = exchange.getView().findViewById(R.id.rv);
            waitFor(() -> rv.getChildCount() > 0);
            // The issuer is unknown to the server while the second page loads.
            failNextPage(rv, () -> exchange.currentPage, () -> server.shopApi.subchains.remove(issuer),
                () -> server.shopApi.subchains.add(0, issuer));
            waitFor(() -> rv.getAdapter().getItemCount() == 32);
        } finally {
            synchronized (server) {
                server.shopApi.goods.removeAll(added);
                // Removing and then inserting at index 0 leaves the issuer once at the front,
                // whether or not mend has already put it back.
                server.shopApi.subchains.remove(issuer);
                server.shopApi.subchains.add(0, issuer);
            }
        }
    }

    /** Refreshes while the server holds the reply: the cleared rows must not stay shown. */
    private static void refreshEmpties(RecyclerView rv, Runnable refresh) {
        // The lock is held from the refresh through the idle, so the reply stays pending and the
        // emptied list can be seen.
        synchronized (server) {
            refresh.run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rv.getChildCount());
        }
    }

    /** Scrolls to the end while the server fails page 2, then scrolls again once it answers. */
    private static void failNextPage(RecyclerView rv, IntSupplier page, Runnable fail, Runnable mend) {
        synchronized (server) {
            // With the lock held, fail runs and the scroll to the last item starts loading page 2;
            // currentPage reaching 2 shows the request has gone out.
            fail.run();
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor(() -> page.getAsInt() == 2);
        }
        // Once the lock is released the failing reply arrives and the page counter falls back to
        // 1, so the same page can be asked for again.
        waitFor(() -> page.getAsInt() == 1);
        synchronized (server) {
            mend.run();
        }
        // After mend, a 10-pixel scroll up and back down makes the list check its end again and
        // ask for page 2 once more.
        rv.scrollBy(0, -10);
        rv.scrollBy(0, 10);
    }

    private static ShopMainActivity shop(String id) {
        // Returns only once the hall is shown with the issuer name filled in, so callers can read
        // the hall at once.
        ShopMainActivity shop = Robolectric.buildActivity(ShopMainActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> shown(shop, HallFragment.class) && text(view(shop, HallFragment.class), R.id.name).length() > 0);
        return shop;
    }

    /** A tab of the shop's own bar (0 hall .. 4 home); the hall has radios of the same ids. */
    private static View tab(ShopMainActivity shop, int i) {
        // The bar is taken as child 1 of frame_hall's parent; if that layout changes, every tab
        // lookup here breaks.
        ViewGroup root = (ViewGroup) shop.findViewById(R.id.frame_hall).getParent();
        return ((RadioGroup) root.getChildAt(1)).getChildAt(i);
    }

    private static Fragment find(List<Fragment> list, Class<?> cls) {
        // Depth-first through each fragment and then its child fragments; the first match in list
        // order wins, and null comes back when none matches.
        for (Fragment f : list) {
            Fragment found = cls.isInstance(f) ? f : find(f.getChildFragmentManager().getFragments(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shown(FragmentActivity a, Class<?> cls) {
        Fragment f = find(a.getSupportFragmentManager().getFragments(), cls);
        // A fragment counts as shown when it exists, has a view and is not hidden.
        return f != null && f.getView() != null && !f.isHidden();
    }

    private static View view(FragmentActivity a, Class<?> cls) {
        // Expects the fragment to exist; if find returns null, getView throws a
        // NullPointerException.
        return find(a.getSupportFragmentManager().getFragments(), cls).getView();
    }

    private static String text(Object parent, int id) {
        // Accepts an Activity or a View as the parent; any other type fails the cast to View.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void assertShopOpened(Activity from, String id) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ShopMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("id"));
    }

    private static String url(Intent web) throws Exception {
        // Checks that the intent opens the web page screen, then reads the url field of the JSON
        // in its data extra.
        assertEquals(WebLoadHtml.class.getName(), web.getComponent().getClassName());
        return new JSONObject(web.getStringExtra("data")).getString("url");
    }

    private static View popup() {
        // Waits until the application has recorded a popup window, then returns the content view
        // of the latest one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** Today's traded quantity the hall shows. */
    private static int traded(Activity shop) {
        // Takes the digits after the today's-volume label, so "今日交易量：12" gives 12; without a match
        // it returns -1, which no real volume equals.
        Matcher m = Pattern.compile("今日交易量：(\\d+)").matcher(text(shop, R.id.total_tra));
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    /** The exchange list's page index, which sets no page listener, takes a tap and keeps the list. */
    @Test
    public void exchangeShopPageIndexTakesATap() {
        loginAs("13800000001");
        ShopMainActivity shop = shop("1");
        view(shop, HallFragment.class).findViewById(R.id.radio2).performClick();
        // pi is the exchange fragment's page-index list, and it must have more than two entries
        // before its third is tapped.
        RecyclerView pages = view(shop, ExchangeShopFragment.class).findViewById(R.id.pi);
        waitFor(() -> pages.getChildCount() > 2);
        pages.getChildAt(2).performClick();
        assertEquals(2, ((RecyclerView) view(shop, ExchangeShopFragment.class).findViewById(R.id.rv)).getChildCount());
    }
}
