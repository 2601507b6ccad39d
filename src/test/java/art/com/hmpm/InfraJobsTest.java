/*
 * Drives real screens and helpers against the shared test API server. It covers the launcher's
 * permission, version, download and agreement steps, the main tabs and their lists, web pages with
 * cookies and app links, and the QR, RSA and loading-dialog utilities. The server lives for the
 * whole run, so a test that changes its version, routes or lists puts them back in a finally
 * block. Later tests then see the seed data again. Checks read what the screens started, showed or
 * stored through Robolectric shadows.
 */
package art.com.hmpm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import art.com.hmpm.base.BaseWebFragment;
import art.com.hmpm.part.integralShop.IntegralNewFragment;
import art.com.hmpm.part.integralShop.IntegralShopListFragment;
import art.com.hmpm.part.main.IssuerListFragment;
import art.com.hmpm.part.main.MainFragment;
import art.com.hmpm.part.personalCenter.PersonalCenterFragment;
import art.com.hmpm.part.user.LLoginActivity;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.Base64Util;
import art.com.hmpm.utils.QrUtils;
import art.com.hmpm.utils.RSA;
import art.com.hmpm.utils.WaitingDialogUtils;
import art.com.hmpm.utils.service.DownloadService;
import art.com.hmpm.web.WebLoadHtml;
import art.com.hmpm.web.WebUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The app's infrastructure at work: start, tabs, web pages and links, QR, RSA, loading dialog. */
public class InfraJobsTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher (with a link, or null) with storage granted and waits for its first dialog. */
    private WelcomeActivity startWelcome(String link) {
        // Storage is granted up front because the launcher asks for it before any version check.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
        // Recording the latest dialog first makes waitFor wait for a new one when a test starts
        // the launcher twice, rather than accepting the old dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        Intent intent = link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return welcome;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Puts back the version the server was seeded with, so a changed version does not reach later
     * tests that share the server.
     */
    private void restoreVersion() {
        JsonObject seed = server.seed("user");
        server.userApi.setAppVersion(seed.get("versionCode").getAsInt(), seed.get("versionContent").getAsString());
    }

    /**
     * Installs a single shadow app task so a test can check through isFinishedAndRemoved that the
     * app ended its own task.
     */
    private ActivityManager.AppTask appTask() {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
            .setAppTasks(Collections.singletonList(task));
        return task;
    }

    @Test
    public void newerVersionDownloadsThroughDownloadService() throws Exception {
        // A version code of 999 makes the launcher show the update dialog checked below.
        server.userApi.setAppVersion(999, "修复了一些问题");
        try {
            Intent bind = new Intent(app, DownloadService.class)
                .putExtra("download_url", server.baseUrl() + "files/app.apk");
            // Robolectric does not create bound services by itself. This hands the launcher's
            // bindService the binder of a real DownloadService whose intent points at the server's
            // test file.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.buildService(DownloadService.class, bind).create().get().onBind(bind));
            WelcomeActivity welcome = startWelcome(null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本", text(update, R.id.tv_alert_title));
            assertEquals("修复了一些问题", text(update, R.id.tv_alert_msg));
            update.findViewById(R.id.btn_alert_ok).performClick();
            TextView progress = welcome.findViewById(R.id.tv_pb);
            // waitFor keeps idling the main looper until the progress text reaches 100 %. Only
            // then are the finish toast and the file checked.
            waitFor(() -> "100 %".equals(progress.getText().toString()));
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.ly_pb).getVisibility());
            assertEquals("下载完成！", ShadowToast.getTextOfLatestToast());
            // The saved update.apk in the app's files directory must match the served bytes
            // exactly.
            assertArrayEquals(server.files.get("app.apk"),
                Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()));
            // The finished download starts no other screen.
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            restoreVersion();
        }
    }

    @Test
    public void agreementRoutesLoggedInUserToMainAndItsLinkAndPagesGetPublicValues() throws Exception {
        // A logged-in user plus a tab link means accepting the agreement should lead straight to
        // the main screen.
        loginAs("13800000001");
        WelcomeActivity welcome = startWelcome("pmapp://HMUserCenter");
        // Accepts the agreement. The index 4 checked next is rb_mine, the fifth tab in the order
        // used by the main tabs test.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        // The last started first: the link's tab, then the main screen, and nothing more.
        assertEquals(4, shadowOf(welcome).getNextStartedActivity().getIntExtra("index", -1));
        assertEquals(MainActivity.class.getName(),
            shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(AppUtils.getAgreement(app));

        String url = "http://auction.example/member/HMSigning.do";
        // The public values arrive asynchronously, so the cookie check is only meaningful once
        // myk_pb is present.
        waitFor(() -> !AppUtils.getPubByKey("myk_pb").isEmpty());
        WebUtils.toEntranceAddV4(welcome, 3, url);
        // Building WebLoadHtml with the started intent runs load, which writes the cookies for
        // this URL.
        Robolectric.buildActivity(WebLoadHtml.class, shadowOf(welcome).getNextStartedActivity()).setup();
        JsonObject pub = server.mainApi.state.getAsJsonObject("publicKey");
        // Each of the four public keys must appear in the cookie string as key=value, with the
        // server's value.
        for (String key : new String[] {"_aeb", "_kC", "_vern", "myk_pb"}) {
            assertTrue(CookieManager.getInstance().getCookie(url).contains(key + "=" + pub.get(key).getAsString()));
        }

        // The agreement is already stored, so no dialog is clicked here. The HMLogin link alone
        // makes this launcher finish and start the login screen.
        WelcomeActivity login = Robolectric.buildActivity(WelcomeActivity.class,
            new Intent(Intent.ACTION_VIEW, Uri.parse("pmapp://HMLogin"))).setup().get();
        waitFor(login::isFinishing);
        assertEquals(LLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionComesBeforeTheVersionCheck() throws Exception {
        // Built without granting storage, so the launcher has to ask for it.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        // One grant and one denial count as a refusal, so the launcher shows the toast and goes no
        // further.
        int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals("为了您能正常使用该软件，请您授权存储权限", ShadowToast.getTextOfLatestToast());
        // Lets running requests finish, idles the looper and destroys the screens opened so far.
        // The null-dialog check then proves that no version check ran.
        finishRequests();
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(app).grantPermissions(request.requestedPermissions);
        Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
        // With both permissions granted the flow continues, and the first dialog is the agreement
        // one.
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("APP推送隐私政策", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_title));
    }

    @Test
    public void missingVersionAndDecliningEndTheApp() {
        // With no version on the server the launcher shows its failure dialog, and confirming it
        // ends the app's task.
        server.userApi.setAppVersion(null, null);
        try {
            ActivityManager.AppTask task = appTask();
            startWelcome(null);
            Dialog failed = ShadowDialog.getLatestDialog();
            assertEquals("更新请求失败，退出重试", text(failed, R.id.tv_alert_msg));
            failed.findViewById(R.id.btn_alert_ok).performClick();
            assertTrue(shadowOf(task).isFinishedAndRemoved());
        } finally {
            restoreVersion();
        }
        // A failure code with data ends the same way.
        ApiServer.Handler check = server.handler("api/app/checkVersion");
        // Wraps the stored handler so the reply keeps its data but carries result code 2. The
        // original route is restored in finally.
        server.route("api/app/checkVersion", call -> {
            JsonObject reply = check.handle(call);
            reply.addProperty("result", 2);
            return reply;
        });
        try {
            startWelcome(null);
            assertEquals("更新请求失败，退出重试", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_msg));
        } finally {
            server.route("api/app/checkVersion", check);
        }
        ActivityManager.AppTask task = appTask();
        // With the normal route back, the first dialog is the agreement. Cancelling it ends the
        // task, stores no agreement and starts nothing.
        WelcomeActivity welcome = startWelcome(null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertEquals("APP推送隐私政策", text(agreement, R.id.tv_alert_title));
        agreement.findViewById(R.id.btn_alert_cancel).performClick();
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertFalse(AppUtils.getAgreement(app));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    private static Fragment shownFragment(MainActivity main) {
        // Asserts that at most one fragment is visible and returns it, or null when all are
        // hidden.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one fragment shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private static View issuerView(MainActivity main, int id) {
        // Looks up an id inside the view of whichever fragment is currently shown, tab or list.
        return shownFragment(main).getView().findViewById(id);
    }

    private static String issuerText(MainActivity main, int id) {
        return ((TextView) issuerView(main, id)).getText().toString();
    }

    @Test
    public void mainTabsShowTheirFragmentsLinksAndIssuerLists() {
        loginAs("13800000001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        int[] tabs = {R.id.rb_home, R.id.rb_integral, R.id.rb_mall, R.id.rb_news, R.id.rb_mine};
        Class<?>[] fragments = {MainFragment.class, IntegralShopListFragment.class, IntegralNewFragment.class,
            BaseWebFragment.class, PersonalCenterFragment.class};
        // Clicking from the last tab back to the first means each click checks a tab other than
        // the one before, and the loop ends on home.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragments[i], shownFragment(main).getClass());
        }
        // A tab link in the news page switches the tab and leaves MainActivity open.
        main.findViewById(R.id.rb_news).performClick();
        WebView news = (WebView) ((ViewGroup) issuerView(main, R.id.web_container)).getChildAt(0);
        // True means the WebView does not load the link itself, and the main screen must stay
        // open.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "pmapp://HMUserCenter"));
        assertFalse(main.isFinishing());
        // Delivers the started intent to the same MainActivity as a new intent, which must switch
        // it to the mine tab.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        assertEquals(PersonalCenterFragment.class, shownFragment(main).getClass());

        main.findViewById(R.id.myRelease).performClick();
        // The list fragment replaces the personal center and gets its adapter once the server
        // answers.
        waitFor(() -> shownFragment(main) instanceof IssuerListFragment && ((RecyclerView) issuerView(main, R.id.rv)).getAdapter() != null);
        assertEquals("挂/撤单", issuerText(main, R.id.title));
        // Back pops the list and returns to the personal center with the mine tab still checked.
        main.onBackPressed();
        assertEquals(PersonalCenterFragment.class, shownFragment(main).getClass());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_mine)).isChecked());
        // Treasure records list the subchains of the user's chests, page after page, after a one-page list.
        List<JsonObject> chests = server.shopApi.chests("1");
        List<JsonObject> added = new ArrayList<>();
        // Changed under the server's lock. Ids 100 to 120 add 21 subchains and 21 chests, each a
        // copy of the user's first chest pointing at one of them.
        synchronized (server) {
            for (int id = 100; id < 121; id++) {
                added.add(new Gson().fromJson("{\"id\":" + id + ",\"name\":\"积分" + id + "\",\"code\":\"C" + id + "\"}",
                    JsonObject.class));
                JsonObject chest = chests.get(0).deepCopy();
                chest.addProperty("issuerId", id);
                chests.add(chest);
            }
            server.shopApi.subchains.addAll(added);
        }
        try {
            main.findViewById(R.id.myBoxList).performClick();
            waitFor(() -> shownFragment(main) instanceof IssuerListFragment);
            RecyclerView rv = (RecyclerView) issuerView(main, R.id.rv);
            // The first page holds 20 rows. Scrolling to row 19 asks for the next page, which adds
            // three more for a count of 23.
            waitFor(() -> rv.getAdapter().getItemCount() == 20 && rv.getChildCount() > 0
                && "查询寻宝记录".equals(issuerText(main, R.id.label)));
            assertEquals("寻宝记录", issuerText(main, R.id.title));
            rv.scrollToPosition(19);
            waitFor(() -> rv.getAdapter().getItemCount() == 23);
        } finally {
            // Removes exactly the entries added above, so the server is back to its seed for later
            // tests.
            synchronized (server) {
                server.shopApi.subchains.removeAll(added);
                chests.removeIf(c -> c.get("issuerId").getAsInt() >= 100);
            }
        }
    }

    @Test
    public void webPagesGetLoginCookiesAndAppLinksOpenScreens() throws Exception {
        loginAs("13800000001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://auction.example/member/HMSigning.do?type=1&id=7";
        // The URL is passed encoded and must reach the page decoded, with the login token among
        // its cookies.
        WebUtils.toEntranceAddV4(host, 3, URLEncoder.encode(url, "UTF-8"));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(WebLoadHtml.class.getName(), open.getComponent().getClassName());
        WebLoadHtml page = Robolectric.buildActivity(WebLoadHtml.class, open).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.web_container)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("token=" + AppUtils.getLoginToken()));

        WebViewClient links = shadowOf(web).getWebViewClient();
        // An ordinary page link returns false, so the WebView loads it itself.
        assertFalse(links.shouldOverrideUrlLoading(web, "http://auction.example/member/other.do"));
        assertTrue(links.shouldOverrideUrlLoading(web, "pmapp://HMLogin"));
        // HMLogin is started for a result, so the page can react when the login screen returns.
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(links.shouldOverrideUrlLoading(web, "pmapp://HMUserCenter"));
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(4, mine.getIntExtra("index", 0));
        // The tab link both starts the main screen with index 4 and finishes this page with result
        // code 2.
        assertTrue(page.isFinishing());
        assertEquals(2, shadowOf(page).getResultCode());
    }

    @Test
    public void qrImagesDecode() {
        QrTestActivity screen = Robolectric.buildActivity(QrTestActivity.class).setup().get();
        // Clicking the view next to the shown QR image decodes that image, and the toast shows the
        // text.
        ImageView shown = screen.findViewById(R.id.iv_qr);
        ((ViewGroup) shown.getParent()).getChildAt(1).performClick();
        assertEquals("hmpm-qr-test", ShadowToast.getTextOfLatestToast());

        ImageView made = new ImageView(app);
        // Gives the view a 240 by 240 size before the code is drawn into it. The round trip
        // includes non-ASCII characters.
        made.layout(0, 0, 240, 240);
        QrUtils.createQrCodeImage("青禾-QR-42", made);
        assertEquals("青禾-QR-42", QrUtils.recodeQrCode(((BitmapDrawable) made.getDrawable()).getBitmap()));
    }

    @Test
    public void rsaKeyPairEncryptsAndSigns() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        PublicKey pub = RSA.getPublicKey(Base64Util.encode(pair.getPublic().getEncoded()));
        PrivateKey pri = RSA.getPrivateKey(Base64Util.encode(pair.getPrivate().getEncoded()));
        StringBuilder text = new StringBuilder();
        // The 30 entries make 260 ASCII bytes: ten of 8 bytes and twenty of 9. That is more than
        // one 128-byte block of a 1024-bit key, so the round trip needs input longer than a block
        // to work.
        for (int i = 0; i < 30; i++) {
            text.append("order-").append(i).append(';');
        }
        String plain = text.toString();
        assertEquals(plain, RSA.decryptByPrivateKey(RSA.encryptByPublicKey(plain, pub), pri));
        String sign = RSA.sign(plain.getBytes(), pri);
        assertTrue(RSA.verify(plain.getBytes(), pub, sign));
        assertFalse(RSA.verify((plain + "x").getBytes(), pub, sign));
        // The helper's signature must verify with the standard SHA256withRSA, so sign returns that
        // signature in Base64.
        Signature standard = Signature.getInstance("SHA256withRSA");
        standard.initVerify(pub);
        standard.update(plain.getBytes());
        assertTrue(standard.verify(Base64Util.decode(sign)));
        // Decrypting with the public key and PKCS#1 padding checks that encryptByPrivateKey
        // produces a standard result.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pub);
        byte[] sealed = Base64Util.decode(RSA.encryptByPrivateKey("order-1;".getBytes(), pri));
        assertEquals("order-1;", new String(cipher.doFinal(sealed)));
        // signWithSHA256 signs bytes while verifySignWithSHA256 takes the text; an altered text
        // must fail.
        String sha = RSA.signWithSHA256(plain.getBytes(), pri);
        assertTrue(RSA.verifySignWithSHA256(plain, pub, sha));
        assertFalse(RSA.verifySignWithSHA256(plain + "x", pub, sha));
    }

    @Test
    public void waitingDialogShowsAndDismisses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingDialogUtils.showDialog(host);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在加载...", text(loading, R.id.tv_loading_msg));
        // dismissDialog takes no host, so the helper keeps the dialog it showed.
        WaitingDialogUtils.dismissDialog();
        assertFalse(loading.isShowing());
    }
}
