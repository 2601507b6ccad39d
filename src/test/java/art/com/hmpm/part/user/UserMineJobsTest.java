/*
 * Runs the personal-area screens end to end, each test under its own user. freshUser copies the
 * first seed user, gives it the next free id and a 139 mobile, and logs in. Tests change that
 * JsonObject directly to shape what the server answers, and read the same object afterwards to see
 * what the screens wrote. Results that a started screen returns are handed back by hand with
 * receiveResult, since the shadow does not deliver them. shows, ok and dialogShows idle the main
 * looper before they look, so pending posts are applied. loaded moves the clock forward for image
 * loading.
 */
package art.com.hmpm.part.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.config.AppRes;
import art.com.hmpm.part.personalCenter.MyPosterActivity;
import art.com.hmpm.view.AppealDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "mine" jobs of the account area (bank card, addresses, wallet, integral, coupons, orders,
 * offline payment, poster, art images), each run from its screen against the stand-in server by a
 * user of its own made from the first seed user's records.
 */
public class UserMineJobsTest extends AppTestBase {

    @Test
    public void bindBankCardWithPickersAfterABadCardIsRefused() {
        JsonObject u = freshUser();
        BindBankCardActivity a = open(BindBankCardActivity.class, null);
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_card_num, "6222");
        type(a, R.id.et_idcard, "11010519491231002X");
        type(a, R.id.et_subbranch, "西湖支行");
        type(a, R.id.et_mobile, "13900000000");
        // Row 2 of the bank wheel and rows 3, 0, 2 of the region wheels are read back below as
        // 中国银行 and 浙江省杭州市西湖区.
        pick(a, R.id.tv_name_bank, 2);
        pick(a, R.id.tv_city_bank, 3, 0, 2);
        a.findViewById(R.id.bt_sub).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_card_num, "6222020000000000001");
        a.findViewById(R.id.bt_sub).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(a).getResultCode());
        JsonObject bank = u.getAsJsonArray("banks").get(0).getAsJsonObject();
        assertEquals("中国银行", bank.get("bankName").getAsString());
        assertEquals("浙江省杭州市西湖区", bank.get("bankCity").getAsString());
        assertEquals("6222020000000000001", bank.get("cardNum").getAsString());
    }

    @Test
    public void addThenEditAnAddressWithTheRegionPicker() {
        freshUser();
        HMSetAddrActivity list = open(HMSetAddrActivity.class, null);
        // The seed user's one address is listed first.
        waitFor(() -> shows(list, "浙江省杭州市西湖区文三路1号"));
        list.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddAddressActivity a = open(AddAddressActivity.class, add);
        type(a, R.id.et_name, "李四");
        type(a, R.id.et_mobile, "13900000002");
        type(a, R.id.et_addr, "科技园2号");
        a.findViewById(R.id.btn_sub).performClick();
        // Submitting without a region is refused straight away.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.tv_city, 2, 1, 2);
        a.findViewById(R.id.btn_sub).performClick();
        waitFor(a::isFinishing);
        assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast());
        // The add screen's result is handed back so the list reloads.
        shadowOf(list).receiveResult(add, shadowOf(a).getResultCode(), null);
        waitFor(() -> shows(list, "广东省深圳市南山区科技园2号"));

        RecyclerView rv = list.findViewById(R.id.rv);
        // Position 1 is the address just added, behind the seed address.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddAddressActivity e = open(AddAddressActivity.class, edit);
        assertEquals("广东省深圳市南山区", ((TextView) e.findViewById(R.id.tv_city)).getText().toString());
        type(e, R.id.et_addr, "科技园3号");
        e.findViewById(R.id.btn_sub).performClick();
        waitFor(e::isFinishing);
        assertEquals("修改地址成功", ShadowToast.getTextOfLatestToast());
        shadowOf(list).receiveResult(edit, shadowOf(e).getResultCode(), null);
        waitFor(() -> shows(list, "广东省深圳市南山区科技园3号"));
        // Editing replaces the row rather than appending, so the count stays at 2.
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void walletShowsBalanceAndLastWithdrawalThenPagedFundDetails() {
        // Opened before this test's user exists; withdrawing is refused.
        MyBalanceActivity out = open(MyBalanceActivity.class, null);
        out.findViewById(R.id.withdrawal).performClick();
        assertEquals("当前没有可提现的金额", ShadowToast.getTextOfLatestToast());
        JsonObject u = freshUser();
        // A zero balance makes withdrawal refused even while the 200.00 withdrawal in progress is
        // shown.
        u.getAsJsonObject("wallet").addProperty("balance", "0.00");
        JsonArray details = u.getAsJsonArray("balanceDetails");
        // The seed list has 3 details, so 22 copies make 25; the first page shows 20, and
        // scrolling to row 19 loads the remaining 5.
        for (int i = 0; i < 22; i++) {
            details.add(details.get(0).deepCopy());
        }
        MyBalanceActivity a = open(MyBalanceActivity.class, null);
        waitFor(() -> shows(a, "您的提现金额￥200.00正在积极处理中") && shows(a, "￥100.00"));
        assertTrue(shows(a, "交易冻结总金额￥100.00"));
        assertTrue(shows(a, "申请--初审--复核--入账--成功"));
        ShadowToast.reset();
        a.findViewById(R.id.withdrawal).performClick();
        assertEquals("当前没有可提现的金额", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.detail_label).performClick();
        BalanceDetailActivity d = open(BalanceDetailActivity.class, shadowOf(a).getNextStartedActivity());
        RecyclerView rv = d.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 20);
        assertTrue(shows(d, "提现（提现申请）"));
        rv.scrollToPosition(19);
        waitFor(() -> rv.getAdapter().getItemCount() == 25);
    }

    @Test
    public void fundDetailsAnsweredWithoutAListThenRefreshed() {
        JsonObject u = freshUser();
        // The key stays present but holds JSON null, so the reply carries no list and the screen
        // shows its empty text.
        JsonElement details = u.remove("balanceDetails");
        u.add("balanceDetails", JsonNull.INSTANCE);
        BalanceDetailActivity d = open(BalanceDetailActivity.class, null);
        waitFor(() -> shows(d, "暂无数据"));
        u.add("balanceDetails", details);
        // The original list is restored and a pull-to-refresh fetches it again.
        drag(d.findViewById(R.id.refreshLayout), 20, 400);
        waitFor(() -> shows(d, "提现（提现申请）"));
    }

    @Test
    public void integralListAndPickUp() {
        JsonObject u = freshUser();
        JsonArray integrals = u.getAsJsonArray("integrals");
        // The seed has 2 integral rows; 20 copies make 22, i.e. one page of 20 plus 2.
        for (int i = 0; i < 20; i++) {
            integrals.add(integrals.get(1).deepCopy());
        }
        MyIntegralActivity a = open(MyIntegralActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitFor(() -> shows(rv, "青禾积分") && shows(rv, "山海积分"));
        allPages(rv);
        // Picking up from row 0 opens the panel, whose picker is capped at the 150 available.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pick_up).performClick();
        assertTrue(shows(a, "您当前可提货数量 150"));
        art.com.hmpm.view.NumberPicker np = a.findViewById(R.id.np);
        assertEquals(150, np.getMaxNum());
        // One tap on the add button raises the amount to 2, which appears as num=2 in the payment
        // page address below.
        np.getBtnAdd().performClick();
        a.findViewById(R.id.pick_up).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertTrue(web.getStringExtra("data").contains("HMPickup_payment.do?id=1&num=2"));
        // The server's balance is lowered before the result comes back, so the reload shows
        // 可用：100.0.
        u.getAsJsonArray("integrals").get(0).getAsJsonObject().addProperty("integral", 100.0);
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, null);
        waitFor(() -> shows(rv, "可用：100.0"));
        allPages(rv);
        // A row still shown while a refresh waits for its reply is gone from the list.
        View stale = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_pick_up);
        // The refresh is started and its reply is not awaited before the stale row is tapped.
        drag(a.findViewById(R.id.refreshLayout), 20, 400);
        stale.performClick();
        assertFalse(a.findViewById(R.id.ly_pop).isShown());
        // The refresh ends on a single first page of 20 rows.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    /** Scrolls the 22 rows' list to its end so its second page loads, then back to the top. */
    private static void allPages(RecyclerView rv) {
        // Row 19 is the last row of the first page of 20; reaching it loads page two, for 22 rows.
        // The idle lets the scroll back to 0 settle so row 0 has a view holder.
        rv.scrollToPosition(19);
        waitFor(() -> rv.getAdapter().getItemCount() == 22);
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponsByStatus() {
        freshUser();
        HMMyCouponListActivity a = open(HMMyCouponListActivity.class, null);
        waitFor(() -> shows(a, "新人代金券") && shows(a, "满减代金券"));
        assertFalse(shows(a, "过期代金券"));
        // The rb3 tab lists the expired coupons and only those.
        a.findViewById(R.id.rb3).performClick();
        waitFor(() -> shows(a, "过期代金券"));
        assertTrue(shows(a, "已过期"));
        assertFalse(shows(a, "新人代金券"));
    }

    @Test
    public void ordersCountsListReceiptDetailAndLogistics() {
        JsonObject u = freshUser();
        // The copy, with id 104 and a new name, is the second order in the state this list tab
        // shows.
        JsonObject shipped = u.getAsJsonArray("orders").get(1).getAsJsonObject();
        JsonObject other = shipped.deepCopy();
        other.addProperty("id", 104);
        other.addProperty("name", "铜香炉");
        u.getAsJsonArray("orders").add(other);
        HMMyOrderEnterActivity enter = open(HMMyOrderEnterActivity.class, null);
        // p2 is the count that the end of the test waits to hide.
        waitFor(() -> enter.findViewById(R.id.p1).isShown() && enter.findViewById(R.id.p2).isShown());
        enter.findViewById(R.id.v3).performClick();
        Intent tab = shadowOf(enter).getNextStartedActivity();
        HMOrderListActivity list = open(HMOrderListActivity.class, tab);
        waitFor(() -> shows(list, "紫砂壶") && shows(list, "铜香炉"));
        assertFalse(shows(list, "青瓷茶盏"));
        RecyclerView rv = list.findViewById(R.id.rv);
        // Confirming receipt on row 0 moves that order to deliverType 3 and makes the list report
        // result 2.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_receive).performClick();
        ok();
        waitFor(() -> !shows(list, "紫砂壶"));
        assertEquals(3, shipped.get("deliverType").getAsInt());
        assertEquals(2, shadowOf(list).getResultCode());

        // The remaining row 0 is the copied order.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        HMOrderDetailActivity detail = open(HMOrderDetailActivity.class, detailIntent);
        waitFor(() -> shows(detail, "铜香炉") && detail.findViewById(R.id.btn_receive).isShown());
        detail.findViewById(R.id.btn_logistics).performClick();
        CheckLogisticsActivity logistics = open(CheckLogisticsActivity.class, shadowOf(detail).getNextStartedActivity());
        waitFor(() -> shows(logistics, "物流公司：顺丰速运") && shows(logistics, "快件已揽收"));
        assertTrue(shows(logistics, "快递单号：SF1000000002"));
        detail.findViewById(R.id.btn_receive).performClick();
        ok();
        waitFor(detail::isFinishing);
        assertEquals(3, other.get("deliverType").getAsInt());
        // The detail screen's result is handed to the list, which is then empty.
        shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(list.findViewById(R.id.tv_nodata).isShown());
        // The list's result is handed back to the entry screen, whose p2 count then hides.
        shadowOf(enter).receiveResult(tab, shadowOf(list).getResultCode(), null);
        waitFor(() -> !enter.findViewById(R.id.p2).isShown());
    }

    @Test
    public void payConsignmentOfflineWithSellersPayWaysAndCancelAnother() {
        JsonObject u = freshUser();
        JsonObject order = u.getAsJsonArray("waitPays").get(0).getAsJsonObject();
        // An order whose seller is the test user, who has only a WeChat account on record.
        JsonObject own = order.deepCopy();
        own.addProperty("serialNum", "WP-OWN");
        own.add("sellerId", u.get("id"));
        u.add("accounts", server.gson.fromJson("{weChatPay: {accountName: wx_own, accountCode: 'goods/1.png'}}", JsonObject.class));
        u.getAsJsonArray("waitPays").add(own);
        // The seed order's seller shows 13800000002 and wx_seller.
        HMOrderPayCommissionActivity a = open(HMOrderPayCommissionActivity.class,
            new Intent().putExtra("serialNum", "WP202403050001"));
        waitFor(() -> shows(a, "13800000002") && shows(a, "wx_seller"));
        a.findViewById(R.id.bt_check_pay_way).performClick();
        // Choosing the union-pay way shows the seller's card number and hides the QR area.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_union).performClick();
        assertTrue(shows(a, "6222020000000000002"));
        assertFalse(a.findViewById(R.id.cl_pay_qr).isShown());
        a.findViewById(R.id.btn_appeal).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppealDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_appeal_cancel).performClick();
        // Confirming the commit sets payType 3 on the order and returns status 2.
        a.findViewById(R.id.tv_commit).performClick();
        ok();
        waitFor(() -> "已提醒卖家收款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, order.get("payType").getAsInt());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("status", 0));

        HMOrderPayCommissionActivity c = open(HMOrderPayCommissionActivity.class,
            new Intent().putExtra("serialNum", "WP-OWN"));
        waitFor(() -> shows(c, "WP-OWN") && shows(c, "wx_own"));
        c.findViewById(R.id.bt_check_pay_way).performClick();
        // The pay-way dialog offers WeChat only, since only weChatPay is on record for this
        // seller.
        assertTrue(dialogShows("微信") && !dialogShows("支付宝"));
        ShadowDialog.getLatestDialog().dismiss();
        c.findViewById(R.id.tv_cancle).performClick();
        assertTrue(dialogShows("是否确认取消订单"));
        // Confirming the cancel sets the order's status to 4, returns status 3, and a second OK on
        // the success dialog closes the screen.
        ok();
        waitFor(() -> dialogShows("取消订单成功"));
        ok();
        assertTrue(c.isFinishing());
        assertEquals(3, shadowOf(c).getResultIntent().getIntExtra("status", 0));
        assertEquals(4, own.get("status").getAsInt());
    }

    @Test
    public void payCountdownRunsOnWhileTheUserPaysElsewhere() {
        JsonObject u = freshUser();
        // The deadline is set 60 s ahead; the screen goes through stop and restart, then 61 s of
        // clock pass, and the countdown must still reach the timeout dialog.
        u.getAsJsonArray("waitPays").get(0).getAsJsonObject().addProperty("deadline", System.currentTimeMillis() + 60000);
        ActivityController<HMOrderPayCommissionActivity> c = Robolectric.buildActivity(
            HMOrderPayCommissionActivity.class, new Intent().putExtra("serialNum", "WP202403050001")).setup();
        waitFor(() -> shows(c.get(), "wx_seller"));
        c.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(dialogShows("您未在规定时间付款，订单已被取消"));
    }

    @Test
    public void posterAfterWeChatInfoAndContributionPage() throws Exception {
        JsonObject u = freshUser();
        MainActivity m = open(MainActivity.class, new Intent().putExtra("index", 4));
        waitFor(() -> m.findViewById(R.id.btn_poster).isShown());
        m.findViewById(R.id.btn_poster).performClick();
        // The user has no WeChat name or photo yet, so the poster asks for them; OK tries the
        // WeChat sign-in, which toasts.
        waitFor(() -> dialogShows("头像、昵称"));
        ok();
        waitFor(() -> "请检查微信是否已登录".equals(ShadowToast.getTextOfLatestToast()));
        // With name and photo on record, the next tap opens the poster screen directly.
        u.addProperty("nameWechat", "小李");
        u.addProperty("photoWechat", server.baseUrl() + "files/goods/1.png");
        m.findViewById(R.id.btn_poster).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent poster = shadowOf(m).getNextStartedActivity();
        assertEquals(MyPosterActivity.class.getName(), poster.getComponent().getClassName());
        MyPosterActivity p = open(MyPosterActivity.class, poster);
        waitFor(() -> loaded(p.findViewById(R.id.iv_poster)));
        m.findViewById(R.id.btn_contribution).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        String page = shadowOf(m).getNextStartedActivity().getStringExtra("data");
        // The contribution page opens with JSON data whose url is the contribution address.
        assertEquals(AppRes.URL_HMMYCONTRIBUTE, new JSONObject(page).getString("url"));
    }

    @Test
    public void artImagesFullScreenFromThePosition() {
        // Position 1 shows the second of three images as 2/3.
        ImageListActivity a = open(ImageListActivity.class, new Intent()
            .putExtra("images", new String[] {"goods/1.png", "goods/2.png", "goods/3.png"}).putExtra("position", 1));
        assertTrue(shows(a, "2/3"));
        ViewPager vp = a.findViewById(R.id.vp);
        vp.setCurrentItem(2);
        assertTrue(shows(a, "3/3"));
        waitFor(() -> loaded(vp.getChildAt(0)) && loaded(vp.getChildAt(1)));
        // Tapping an image closes the screen.
        vp.getChildAt(0).performClick();
        assertTrue(a.isFinishing());
    }

    /** A new logged-in user holding a copy of the first seed user's records. */
    private static JsonObject freshUser() {
        // The copy takes the next free id, e.g. id 12 gives mobile 13900000012, and loses its
        // union id so it is bound to no WeChat account.
        JsonObject u = server.seed("user").getAsJsonArray("users").get(0).getAsJsonObject();
        long id = 1;
        for (String k : server.users.keySet()) {
            id = Math.max(id, Long.parseLong(k) + 1);
        }
        u.addProperty("id", id);
        u.addProperty("mobile", String.format("139%08d", id));
        u.remove("unionId");
        for (JsonElement w : u.getAsJsonArray("waitPays")) {
            // Every waiting payment's deadline is set 30 minutes (1800000 ms) ahead, so none has
            // expired when a screen opens.
            w.getAsJsonObject().addProperty("deadline", System.currentTimeMillis() + 1800000);
        }
        server.users.put(String.valueOf(id), u);
        loginAs(u.get("mobile").getAsString());
        return u;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; a null intent is passed on as is.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Opens the picker behind the field, turns its wheels to the rows given and confirms. */
    private static void pick(Activity a, int field, int... rows) {
        a.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.options1, R.id.options2, R.id.options3};
        // Each row goes to the wheel at the same index, so a single row sets only options1 and
        // three rows set all three.
        for (int i = 0; i < rows.length; i++) {
            ((NumberPicker) d.findViewById(wheels[i])).setValue(rows[i]);
        }
        d.findViewById(R.id.btnSubmit).performClick();
    }

    private static void ok() {
        // Idling first lets a dialog posted by a pending reply appear before its OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
    }

    private static boolean shows(Activity a, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched, and only while it is showing.
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /** Whether Picasso has put the image in; its batching waits on the clock, so time moves on. */
    private static boolean loaded(View image) {
        // Each call moves the clock 250 ms, so a waitFor loop on this keeps time moving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return ((ImageView) image).getDrawable() != null;
    }

    /** Whether a shown text view under v contains the text. */
    private static boolean shows(View v, String text) {
        // A depth-first search over the view tree that matches substrings in shown text views
        // only.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
