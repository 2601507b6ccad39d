/*
 * Drives the game screens against the test server: the user's scene list with live countdowns, and
 * the treasure-chest records with claiming and the pick-up and address pages. Tests log in through
 * loginAs and change the server's shared records inside synchronized(server) blocks. Anything they
 * add or remove is put back in finally blocks, because the static server keeps its data from test
 * to test. Holding the server's lock while acting keeps its replies pending, so a test can see the
 * screen between a request and its answer.
 */
package art.com.hmpm.part.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.part.main.IssuerListFragment;
import art.com.hmpm.part.user.FastLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebLoadHtml;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My scenes (robots) and the treasure records with the chest claim. */
public class GameJobsTest extends AppTestBase {

    @Test
    public void myScenesAskLoginThenCountDownEachSecond() {
        GameListActivity scenes = Robolectric.buildActivity(GameListActivity.class).setup().get();
        // Without a session the scenes screen asks for login first; the test waits for that start
        // before reading it.
        waitFor(() -> shadowOf(scenes).peekNextStartedActivity() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(scenes).getNextStartedActivityForResult();
        assertEquals(FastLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // The login is started for result with request code 6, and the list is checked only after
        // an OK result is replayed for that intent.
        assertEquals(6, login.requestCode);
        loginAs("13800000001");
        shadowOf(scenes).receiveResult(login.intent, Activity.RESULT_OK, null);
        RecyclerView rv = scenes.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("青禾积分", text(rv.getChildAt(0), R.id.tv_name));
        assertEquals("正在工作", text(rv.getChildAt(0), R.id.tv_state));
        String time = text(rv.getChildAt(0), R.id.tv_time);
        // Advancing the main looper by one second must change the first row's remaining time, so
        // its countdown ticks each second; the resting and frozen rows show fixed text instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(time, text(rv.getChildAt(0), R.id.tv_time));
        assertEquals("剩余工作时间:休息中", text(rv.getChildAt(1), R.id.tv_time));
        assertEquals("已冻结", text(rv.getChildAt(2), R.id.tv_state));
    }

    @Test
    public void treasureRecordsClaimChestOrOpenPickUpAndAddressPages() throws Exception {
        loginAs("13800000001");
        JsonObject chest;
        // Chest 0 is set to status 1 under the server's lock, so the change cannot interleave with
        // a request the server is handling.
        synchronized (server) {
            chest = server.shopApi.chests("1").get(0);
            chest.addProperty("status", 1);
        }
        int owned = server.shopApi.integral("1", "1");
        // Index 4 opens the main screen on the tab that holds the myBoxList entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup().get();
        main.findViewById(R.id.myBoxList).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("other") != null);
        IssuerListFragment list = (IssuerListFragment) main.getSupportFragmentManager().findFragmentByTag("other");
        RecyclerView issuers = list.getView().findViewById(R.id.rv);
        waitFor(() -> issuers.getChildCount() > 0);
        assertEquals("查询寻宝记录", text(issuers.getChildAt(0), R.id.label));
        issuers.getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        GameRecordActivity records = Robolectric.buildActivity(GameRecordActivity.class, next).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 3);
        TextView claim = rv.getChildAt(0).findViewById(R.id.tv_make_sure);
        assertEquals("领取宝箱", claim.getText().toString());
        claim.performClick();
        // With the chest at status 1, the dialog's OK button opens the payment page with type=1
        // for that chest id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals("http://auction.example/game/HMGame_payment.do?id=" + chest.get("id").getAsLong() + "&type=1",
            url(shadowOf(records).getNextStartedActivity()));
        synchronized (server) {
            chest.addProperty("status", 2);
        }
        // The status changes only on the server while the row still shows the claim label, so the
        // claim must ask the server: at status 2 the cancel button yields the already-claimed
        // toast and leaves the label unchanged.
        claim.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        waitFor(() -> "该宝箱已领取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("领取宝箱", text(rv.getChildAt(0), R.id.tv_make_sure));
        synchronized (server) {
            chest.addProperty("status", 1);
        }
        // Back at status 1 the cancel button claims the chest: the user's integral for issuer 1
        // rises by 50 and the row switches to its claimed label.
        claim.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();
        waitFor(() -> "领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(owned + 50, server.shopApi.integral("1", "1"));
        waitFor(() -> text(rv.getChildAt(0), R.id.tv_make_sure).equals("已领取"));
        // The recorded dialog is cleared so that the null check below shows a claimed row opens no
        // dialog at all.
        ShadowDialog.reset();
        rv.getChildAt(0).findViewById(R.id.tv_make_sure).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        TextView address = rv.getChildAt(2).findViewById(R.id.tv_make_sure);
        assertEquals("选择地址", address.getText().toString());
        // The third row's address button goes straight to the payment page with type=2, with no
        // dialog in between.
        address.performClick();
        assertEquals("http://auction.example/game/HMGame_payment.do?id=" + server.shopApi.chests("1").get(2).get("id")
            .getAsLong() + "&type=2", url(shadowOf(records).getNextStartedActivity()));
    }

    @Test
    public void myScenesRefreshDropsOldRowsAndStopsOnNetworkError() {
        loginAs("13800000001");
        GameListActivity scenes = Robolectric.buildActivity(GameListActivity.class).setup().get();
        SmartRefreshLayout refresh = scenes.findViewById(R.id.refreshLayout);
        RecyclerView rv = scenes.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 3);
        // The lock is held across the pull and the idle so the refresh's reply cannot arrive yet;
        // the list must already be empty, with the old rows dropped before new ones come.
        synchronized (server) {
            drag(refresh, 20, 400);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rv.getChildCount());
        }
        waitFor(() -> rv.getChildCount() == 3 && !refresh.isRefreshing());
        // Pointing the API address at port 1 on localhost makes the next refresh fail to connect,
        // so it ends with the network-error toast.
        System.setProperty("hmpm.api.url", "http://127.0.0.1:1/");
        drag(refresh, 20, 400);
        waitFor(() -> !refresh.isRefreshing());
        // The address is restored before the assertion, so a failed check does not leave later
        // requests pointing at the dead port.
        System.setProperty("hmpm.api.url", server.baseUrl());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void treasureRecordsRetryAFailedPageAndClaimedRowsDoNothing() {
        loginAs("13800000001");
        // chests is the server's live list for user 1, so adding to it changes what the app pages
        // through.
        List<JsonObject> chests = server.shopApi.chests("1");
        List<JsonObject> added = new ArrayList<>();
        // Thirty copies with ids 7000..7029 take the list from 3 to 33 chests, enough for further
        // pages: copies 0..11 take chest 2's fields and copies 12..29 take chest 1's.
        for (int i = 0; i < 30; i++) {
            // A deep copy lets each new chest take its own id without changing the chest it came
            // from.
            JsonObject c = chests.get(i < 12 ? 2 : 1).deepCopy();
            c.addProperty("id", 7000 + i);
            added.add(c);
        }
        String token = AppUtils.getLoginToken();
        synchronized (server) {
            chests.addAll(added);
        }
        try {
            GameRecordActivity records = Robolectric.buildActivity(GameRecordActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
            RecyclerView rv = records.findViewById(R.id.rv);
            waitFor(() -> rv.getChildCount() > 0);
            synchronized (server) {
                // Dropping the token ends the session on the server, so the page requested by the
                // scrolling below is refused.
                server.tokens.remove(token);
            }
            // Forty scrolls of 100 pixels, 4000 in all, reach the end of the loaded rows and ask
            // for the next page.
            for (int i = 0; i < 40; i++) {
                rv.scrollBy(0, 100);
            }
            // The session is gone: the next page fails; claimed rows do nothing.
            waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            for (int i = 0; i < rv.getChildCount(); i++) {
                rv.getChildAt(i).findViewById(R.id.tv_make_sure).performClick();
            }
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(records).getNextStartedActivity());
            synchronized (server) {
                // With the token back, a small scroll up and down asks for the failed page again,
                // and all 33 rows must then be in the adapter.
                server.tokens.put(token, "1");
            }
            rv.scrollBy(0, -10);
            rv.scrollBy(0, 10);
            waitFor(() -> rv.getAdapter().getItemCount() == 33);
        } finally {
            // Cleanup runs even after a failure, removing the copies and reinstating the token so
            // later tests see the server as it was.
            synchronized (server) {
                chests.removeAll(added);
                server.tokens.put(token, "1");
            }
        }
    }

    /**
     * Reads the text of a TextView inside a row; the cast fails if the id belongs to another kind
     * of view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the intent opens the web page screen, then returns the url field of the JSON
     * carried in its data extra.
     */
    private static String url(Intent web) throws Exception {
        assertEquals(WebLoadHtml.class.getName(), web.getComponent().getClassName());
        return new JSONObject(web.getStringExtra("data")).getString("url");
    }
}
