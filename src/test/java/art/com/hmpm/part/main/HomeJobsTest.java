/*
 * Drives the home tab, the art list and detail, the personal center and the settings screen
 * through their own views under Robolectric. The data comes from the fake server inherited from
 * AppTestBase, and several tests edit its JSON state and put it back in finally blocks. home() and
 * mine() build MainActivity. row, holder, item and count look up RecyclerView holders by adapter
 * position, returning null or -1 while nothing is bound so waitFor can poll them. webUrl and texts
 * turn started intents and view trees into strings the assertions compare.
 */
package art.com.hmpm.part.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.part.art.ArtDetailActivity;
import art.com.hmpm.part.art.adpter.ArtListAdapter;
import art.com.hmpm.part.art.model.ArtForListBean;
import art.com.hmpm.part.personalCenter.SettingActivity;
import art.com.hmpm.part.user.ForgetPasswdActivity;
import art.com.hmpm.part.user.HMSetAddrActivity;
import art.com.hmpm.part.user.ImageListActivity;
import art.com.hmpm.part.user.LLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebLoadHtml;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, art detail, personal center, issuer lists and settings, run from their screens. */
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest extends AppTestBase {

    @Test
    public void homeShowsBannerNoticesConcernsPlatesAndRefreshReloadsThem() throws Exception {
        // Logging in before home() means the first load already includes the notices and followed
        // topics, which stay collapsed for a logged-out user, as the next test shows.
        loginAs("13800000001");
        MainActivity main = home();
        // The followed-topic list and the notice ticker fill from separate replies, so both are
        // awaited before either is read.
        waitFor(() -> count(row(main, 2), R.id.list_concern) == 2 && ((ViewPager) row(main, 1).findViewById(R.id.vvp)).getAdapter() != null);
        assertTrue(texts(row(main, 2)).contains("紫砂名壶专场|"));
        // texts flattens the row with "|" after every TextView, so "拍卖中|青瓷雅韵专场|" proves the status
        // label sits directly before the topic name in view order.
        String plates = texts(row(main, 3));
        for (String s : new String[] {"首拍专场|", "拍卖中|青瓷雅韵专场|", "待开始|紫砂名壶专场|", "已售罄|", "委拍专场|", "估价中|玉器估价专场|"}) {
            assertTrue(plates, plates.contains(s));
        }
        // The ticker turns every 3.5 s and wraps round to the first notice after the third.
        ViewPager ticker = row(main, 1).findViewById(R.id.vvp);
        assertTrue(texts(ticker).contains("青瓷专场今晚20:00开拍"));
        for (int i = 0; i < 3; i++) {
            // idleFor advances the main looper clock, so three 3.5 s steps let the ticker turn
            // exactly three times without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        }
        // The pager index keeps climbing to 3, yet the page shown there carries the first notice
        // again.
        assertEquals(3, ticker.getCurrentItem());
        assertTrue(texts(ticker).contains("青瓷专场今晚20:00开拍"));
        // A banner tap opens its page.
        currentPage(row(main, 0)).performClick();
        assertEquals("http://auction.example/primary/HMRecommend.do", webUrl(shadowOf(main).getNextStartedActivity()));
        // Pull to refresh shows what the server holds now.
        JsonArray ids = server.mainApi.state.getAsJsonArray("plates").get(1).getAsJsonObject().getAsJsonArray("topicIds");
        // Adding topic 3 to the second plate means a finished reload must show seven cards instead
        // of six; the finally block removes that last entry even if the wait fails.
        ids.add(3);
        try {
            SmartRefreshLayout refresh = main.findViewById(R.id.refreshLayout_main);
            drag(refresh, 20, 400);
            // Waiting for isRefreshing to turn false as well makes sure the count is read from the
            // finished reload, not from a list still being replaced.
            waitFor(() -> count(row(main, 3), R.id.list_main) == 7 && !refresh.isRefreshing());
        } finally {
            ids.remove(ids.size() - 1);
        }
    }

    @Test
    public void homeLoggedOutHidesNoticesAndConcernsUntilBannerLogin() {
        MainActivity main = home();
        // While logged out, the notice and follow rows are kept at height 0 rather than removed,
        // so positions 1 and 2 still exist in the list.
        assertEquals(0, row(main, 1).getLayoutParams().height);
        assertEquals(0, row(main, 2).getLayoutParams().height);
        currentPage(row(main, 0)).performClick();
        // The login screen is started for a result; replaying RESULT_OK after loginAs is what
        // makes the home screen load the logged-in rows.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        loginAs("13800000001");
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor(() -> count(row(main, 2), R.id.list_concern) == 2 && ((ViewPager) row(main, 1).findViewById(R.id.vvp)).getAdapter() != null);
    }

    @Test
    public void homeShareIsFetchedOnceAndRulesOpenTheirPage() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.share).performClick();
        // The share panel appears only after the share reply arrives, so the test polls for the
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing() && panel.findViewById(R.id.tv_share_wechat) != null);
        panel.findViewById(R.id.tv_share_cancel).performClick();
        // The second tap shares the text kept from the first reply, without asking again.
        JsonObject shares = server.mainApi.state.getAsJsonObject("shares");
        // Removing the share entry means a second request would find nothing, so a new panel
        // appearing shows the app reused the text it kept from the first reply.
        JsonObject kept = shares.remove("1").getAsJsonObject();
        try {
            main.findViewById(R.id.share).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // assertNotSame checks this is a fresh dialog and not the first panel still lingering.
            assertNotSame(panel, ShadowDialog.getLatestDialog());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            shares.add("1", kept);
        }
        main.findViewById(R.id.ivRule).performClick();
        assertEquals("http://auction.example/primary/rule.do", webUrl(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void topicCardOpensSellerArtListWithTheTopicsParameters() throws Exception {
        loginAs("13800000001");
        MainActivity main = home();
        waitFor(() -> count(row(main, 2), R.id.list_concern) == 2);
        item(row(main, 3), R.id.list_main, 1).performClick();
        // The topic's fields are joined with "**!" in the order the app builds them; position 1 in
        // the plate list is the card for topic 1.
        assertEquals("http://auction.example//seller/HMSellerArtList.do?topic-id=1**!1**!青瓷雅韵专场**!3**!10:00**!20:00**!1",
            webUrl(shadowOf(main).getNextStartedActivity()));
        // A followed topic opens the topic itself (topicId), not the follow.
        item(row(main, 2), R.id.list_concern, 0).performClick();
        // Item 0 of the follow list yields topic id 2, which is the followed topic's own id rather
        // than the id of the follow record.
        assertEquals("http://auction.example//seller/HMSellerArtList.do?topic-id=2**!1**!紫砂名壶专场**!1**!09:30**!21:00**!0",
            webUrl(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void artOpensItsDetailBehindTheLoginCheck() {
        // A bare Activity hosts ArtListAdapter on its own, fed the same arts the server holds
        // after converting them with Gson.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        List<ArtForListBean> arts = new Gson().fromJson(server.mainApi.state.get("arts"),
            new TypeToken<List<ArtForListBean>>() { }.getType());
        rv.setAdapter(new ArtListAdapter(arts, host, 1));
        host.setContentView(rv);
        waitFor(() -> rv.getChildCount() > 0);
        // The list pads the price to two decimals, so 1200.5 shows as "￥1200.50", while the detail
        // screen below shows "￥1200.5".
        assertEquals("￥1200.50", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        rv.getChildAt(0).performClick();
        // The first tap while logged out only raises the login toast and starts nothing; the same
        // tap after loginAs opens the detail.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        loginAs("13800000001");
        rv.getChildAt(0).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ArtDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Building the detail from the captured intent carries over exactly the extras the list
        // row put on it.
        ArtDetailActivity art = Robolectric.buildActivity(ArtDetailActivity.class, detail).setup().get();
        // The detail fills asynchronously, so the test waits for a bound first holder with a
        // non-empty name.
        waitFor(() -> holder(art, R.id.rv, 0) != null && text(holder(art, R.id.rv, 0), R.id.tv_name).length() > 0);
        View top = holder(art, R.id.rv, 0);
        assertEquals("青瓷茶盏 单价 ￥1200.5 作者 李明 规格 12cm×8cm 库号 KH1001", text(top, R.id.tv_name) + " " + text(top, R.id.tv_price)
            + " " + text(top, R.id.tv_author) + " " + text(top, R.id.tv_size) + " " + text(top, R.id.tv_lib_num));
        assertTrue(text(top, R.id.tv_detail).contains("龙泉窑青瓷，釉色温润。"));
        // The detail images follow as a list of their own.
        ((RecyclerView) art.findViewById(R.id.rv)).scrollToPosition(1);
        waitFor(() -> holder(art, R.id.rv, 1) != null);
        assertEquals(1, ((RecyclerView) holder(art, R.id.rv, 1)).getAdapter().getItemCount());
        currentPage(top.findViewById(R.id.banner)).performClick();
        Intent images = shadowOf(art).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(0, images.getIntExtra("position", -1));
        // The image viewer gets the tapped page index 0 together with the full image array, both
        // paths in banner order.
        assertEquals(Arrays.asList("arts/1.png", "arts/1-b.png"), Arrays.asList(images.getStringArrayExtra("images")));
    }

    @Test
    public void artWhoseDetailTextIsBlankStillShowsItsInfo() {
        // arts[2] is the item with id 3, whose detail text becomes a single space for this test
        // and is reset in the finally block.
        JsonObject jade = server.mainApi.state.getAsJsonArray("arts").get(2).getAsJsonObject();
        jade.addProperty("detail", " ");
        try {
            ArtDetailActivity art = Robolectric.buildActivity(ArtDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArtDetailActivity.class).putExtra("id", 3L)).setup().get();
            waitFor(() -> holder(art, R.id.rv, 0) != null && text(holder(art, R.id.rv, 0), R.id.tv_name).length() > 0);
            assertEquals("和田玉牌", text(holder(art, R.id.rv, 0), R.id.tv_name));
        } finally {
            jade.addProperty("detail", "");
        }
    }

    @Test
    public void personalCenterLoggedOutOffersLoginAndRegister() {
        // mine() opens MainActivity on tab index 4, the personal center.
        MainActivity main = mine();
        waitFor(() -> main.findViewById(R.id.line_unLogin).getVisibility() == View.VISIBLE
            && "登录更精彩".contentEquals(((TextView) main.findViewById(R.id.invitation_code)).getText()));
        assertEquals(View.GONE, main.findViewById(R.id.copy_invitation_code).getVisibility());
        main.findViewById(R.id.tv_regist).performClick();
        Intent regist = shadowOf(main).getNextStartedActivity();
        assertEquals(LLoginActivity.class.getName(), regist.getComponent().getClassName());
        // Registration reuses the login screen with type 2; the default of 1 passed to getIntExtra
        // makes a missing extra fail the check.
        assertEquals(2, regist.getIntExtra("type", 1));
    }

    @Test
    public void personalCenterShowsTheProfileAndOpensEntries() throws Exception {
        loginAs("13800000001");
        MainActivity main = mine();
        TextView coupons = main.findViewById(R.id.myCoupon);
        waitFor(() -> coupons.getText().toString().startsWith("代金券（"));
        // The expected count follows the server data: only coupons with status 0 are counted, so
        // two such coupons would give "代金券（2）".
        long unused = 0;
        for (JsonElement c : server.userApi.userByMobile("13800000001").getAsJsonArray("coupons")) {
            unused += c.getAsJsonObject().get("status").getAsInt() == 0 ? 1 : 0;
        }
        assertEquals("代金券（" + unused + "）", coupons.getText().toString());
        // The nickname is the mobile number with its middle four digits masked.
        assertEquals("138****0001", text(main, R.id.nick_name));
        assertEquals("邀请码：HM0001", text(main, R.id.invitation_code));
        // The avatar is checked through the resource id its drawable was created from.
        assertEquals(R.mipmap.icon_usr, shadowOf(((ImageView) main.findViewById(R.id.head_img)).getDrawable())
            .getCreatedFromResId());
        assertEquals(View.GONE, main.findViewById(R.id.line_unLogin).getVisibility());
        main.findViewById(R.id.copy_invitation_code).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HM0001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.myOrder).performClick();
        // The order entry starts its page after a delay, so the test polls for the started intent
        // before reading it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("http://auction.example//member/HMMyOrderEnter.do", webUrl(shadowOf(main).getNextStartedActivity()));
        main.findViewById(R.id.myAddr).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(HMSetAddrActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsShowTheAccountResetPasswordAndLogOut() {
        loginAs("13800000002");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("13800000002", text(setting, R.id.tv_phone));
        assertEquals("HM0001", text(setting, R.id.tv_superCode));
        assertEquals("版本 1.0_1", text(setting, R.id.tv_version));
        byText(setting.getWindow().getDecorView(), "重置密码").performClick();
        Intent reset = shadowOf(setting).getNextStartedActivity();
        assertEquals(ForgetPasswdActivity.class.getName(), reset.getComponent().getClassName());
        // Result code 4 from the password reset makes settings open login and finish itself.
        shadowOf(setting).receiveResult(reset, 4, null);
        assertEquals(LLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());

        // A second SettingActivity is built because the first one is already finishing.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        byText(again.getWindow().getDecorView(), "退出登录").performClick();
        assertFalse(AppUtils.isLogin(again));
        // Logging out clears both the login flag and the stored token.
        assertEquals(null, AppUtils.getLoginToken());
        assertTrue(again.isFinishing());
    }

    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen counts as ready once the plate list has six cards and the banner, whose
        // first child is its ViewPager, has two pages.
        waitFor(() -> count(row(main, 3), R.id.list_main) == 6
            && ((ViewPager) ((ViewGroup) row(main, 0)).getChildAt(0)).getAdapter().getCount() == 2);
        return main;
    }

    private static MainActivity mine() {
        // Index 4 selects the personal center tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
            .putExtra("index", 4)).setup().get();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home row at that position as now bound (not one still fading out after a change). */
    private static View row(MainActivity main, int position) {
        return holder(main, R.id.rv_main, position);
    }

    private static View holder(Activity a, int rvId, int position) {
        // findViewHolderForAdapterPosition returns null for an unbound position, and passing that
        // null on lets waitFor lambdas keep polling.
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(rvId)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    private static int count(View root, int id) {
        RecyclerView rv = root == null ? null : root.findViewById(id);
        // -1 marks a list that is missing or has no adapter, so a wait for any real count, even 0,
        // cannot pass before binding.
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static View item(View root, int id, int position) {
        RecyclerView rv = root.findViewById(id);
        // No null check here; callers wait for binding first, otherwise this throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The page a Banner (or a ViewPager) shows now. */
    private static View currentPage(View banner) {
        // A Banner holds its ViewPager as its first child; a bare ViewPager is used as it is.
        ViewPager pager = banner instanceof ViewPager ? (ViewPager) banner : (ViewPager) ((ViewGroup) banner).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scroll offset is the one on screen; the
            // method throws if none lines up, for example mid-scroll.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String webUrl(Intent intent) throws Exception {
        // Every web link opens WebLoadHtml, and its "data" extra is JSON whose url field is
        // returned.
        assertEquals(WebLoadHtml.class.getName(), intent.getComponent().getClassName());
        return new JSONObject(intent.getStringExtra("data")).getString("url");
    }

    /** The texts of the TextViews under v, each followed by "|". */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are visited depth-first in layout order, which is what makes the
                // "|"-joined order comparable.
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static View byText(View v, String text) {
        // contentEquals compares the CharSequence directly; the first match found depth-first is
        // returned, or null if there is none.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
