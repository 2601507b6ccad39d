/*
 * Drives each account screen through Robolectric: it types into fields, taps buttons, and waits
 * for the toast, dialog or started activity that shows a step has finished, then checks what the
 * server recorded. clickFor and agreeFor clear the toast log before tapping, and dialogAfter
 * remembers the dialog that was already showing, so each wait can only be met by the reply to this
 * tap. sendCode reads the code the server last issued for a phone. register builds on it to fill
 * the form, get refused, correct the invitation code and accept the consent dialog. newUser puts a
 * user with password 123456 straight into server.users. The login a screen stores through AppUtils
 * outlives that screen, so the first test logs out between screens.
 */
package art.com.hmpm.part.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import art.com.hmpm.AppTestBase;
import art.com.hmpm.MainActivity;
import art.com.hmpm.R;
import art.com.hmpm.utils.AppUtils;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The account jobs (logins, WeChat binding, registration, password reset, payment accounts), each
 * run from its screen against the stand-in server.
 */
public class UserAccountJobsTest extends AppTestBase {

    /**
     * The mobile that the SMS logins use; the WeChat union id wx-union-0001 also logs in as this
     * number.
     */
    private static final String M1 = "13800000001";

    @Test
    public void smsCodeLoginOnEachLoginScreen() {
        LLoginActivityNew n = Robolectric.buildActivity(LLoginActivityNew.class).setup().get();
        smsLogin(n, R.id.mobile_l, R.id.getcode_l, R.id.code_l, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        // Clears the stored login so the next screen starts with no user and smsLogin's getUsr
        // check reflects that screen's own login.
        AppUtils.loginout(n);
        LLoginActivity l = Robolectric.buildActivity(LLoginActivity.class).setup().get();
        smsLogin(l, R.id.mobile_l, R.id.getcode_l, R.id.code_l, R.id.bt_login);
        AppUtils.loginout(l);
        // FastLoginActivity names its views without the _l suffix, so its ids are passed
        // separately.
        smsLogin(Robolectric.buildActivity(FastLoginActivity.class).setup().get(), R.id.mobile, R.id.getcode, R.id.code,
            R.id.login);
    }

    @Test
    public void passwordLoginRefusesWrongPasswordWithServerMessage() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.userName, M1);
        type(a, R.id.pass, "wrong-pass");
        // The server's refusal text reaches the toast unchanged, no user is stored and the screen
        // stays open for another try.
        clickFor(a, R.id.loginbt, "用户名或密码错误");
        assertFalse(AppUtils.isLogin(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wechatLoginShowsAnswerAndSendsUnboundUnionIdToBinding() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without a signed-in WeChat the tap only toasts, so the test then feeds the sign-in reply
        // to the screen's handler by hand.
        clickFor(a, R.id.iv_login3, "请检查微信是否已登录");
        // An unknown union id makes the screen offer binding; OK carries the union id on to
        // BindingPhoneNumActivity.
        Dialog bind = dialogAfter(() -> wechatAnswer(a, "wx-unbound-3"));
        assertEquals("该微信尚未绑定手机号，请先绑定", text(bind, R.id.tv_alert_msg));
        bind.findViewById(R.id.btn_alert_ok).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BindingPhoneNumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-unbound-3", next.getStringExtra("unionId"));

        FastLoginActivity f = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        ShadowToast.reset();
        // This union id belongs to M1 in the server's data, so the same reply logs M1 in and
        // closes the screen.
        wechatAnswer(f, "wx-union-0001");
        waitFor(() -> "登录成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(M1, AppUtils.getUsr());
        assertTrue(f.isFinishing());
    }

    @Test
    public void bindPhoneToWechatLogsInOrOffersRegistration() {
        // Binding logs in only for a mobile that already has an account, so one is made first;
        // 13700000014 below has none and gets the register offer instead.
        newUser("13700000004");
        BindingPhoneNumActivity a = Robolectric.buildActivity(BindingPhoneNumActivity.class,
            new Intent().putExtra("unionId", "wx-bind-4")).setup().get();
        sendCode(a, R.id.mobile, "13700000004", R.id.getcode, R.id.code);
        clickFor(a, R.id.binding, "成功");
        assertEquals("13700000004", AppUtils.getUsr());
        // After binding, the server's record for the mobile carries the union id.
        assertEquals("wx-bind-4", server.userApi.userByMobile("13700000004").get("unionId").getAsString());
        assertTrue(a.isFinishing());

        BindingPhoneNumActivity b = Robolectric.buildActivity(BindingPhoneNumActivity.class,
            new Intent().putExtra("unionId", "wx-bind-14")).setup().get();
        sendCode(b, R.id.mobile, "13700000014", R.id.getcode, R.id.code);
        Dialog offer = dialogAfter(() -> b.findViewById(R.id.binding).performClick());
        assertEquals("该手机号尚未注册，是否立即注册？", text(offer, R.id.tv_alert_msg));
        offer.findViewById(R.id.btn_alert_ok).performClick();
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx-bind-14", next.getStringExtra("unionId"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void registerShowsAgreementsThenLogsIn() {
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class,
            new Intent().putExtra("unionId", "wx-reg-5")).setup().get();
        // Each agreement link opens a dialog titled with its own agreement.
        Dialog rule = dialogAfter(() -> r.findViewById(R.id.reg_protocol).performClick());
        assertEquals("注册协议", text(rule, R.id.title));
        assertTrue(text(rule, R.id.tv_message).contains("用户注册协议"));
        rule = dialogAfter(() -> r.findViewById(R.id.personal_protocol).performClick());
        assertEquals("隐私协议", text(rule, R.id.title));
        register(r, R.id.mobile, "13700000005", R.id.getcode, R.id.code, R.id.checkbox_reg, R.id.register);
        // Result code 1 is what the registration screen reports to its caller.
        assertEquals(1, shadowOf(r).getResultCode());
        JsonObject u = server.userApi.userByMobile("13700000005");
        // register() corrected the invitation code to HM0001, which the server keeps as the
        // superior code next to the union id passed in the intent.
        assertEquals("HM0001", u.get("superiorInvitationCode").getAsString());
        assertEquals("wx-reg-5", u.get("unionId").getAsString());
        assertEquals("13700000005", AppUtils.getUsr());

        LLoginActivityNew n = Robolectric.buildActivity(LLoginActivityNew.class).setup().get();
        // tv_register switches the combined screen to its registration panel ll_2; LLoginActivity
        // opened with type 2 starts on that panel.
        n.findViewById(R.id.tv_register).performClick();
        assertEquals(View.VISIBLE, n.findViewById(R.id.ll_2).getVisibility());
        register(n, R.id.mobile_r, "13700000015", R.id.getcode_r, R.id.code_r, R.id.checkbox_reg, R.id.register);
        assertEquals(MainActivity.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());
        assertEquals("13700000015", AppUtils.getUsr());

        LLoginActivity l = Robolectric.buildActivity(LLoginActivity.class, new Intent().putExtra("type", 2)).setup().get();
        assertEquals(View.VISIBLE, l.findViewById(R.id.ll_2).getVisibility());
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        newUser("13700000006");
        ForgetPasswdActivity f = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
        sendCode(f, R.id.mobile, "13700000006", R.id.getcode, R.id.code);
        type(f, R.id.newpass, "newpass66");
        type(f, R.id.again, "newpass66");
        clickFor(f, R.id.ok, "修改成功");
        // Result code 4 is what the reset screen reports after a successful change.
        assertEquals(4, shadowOf(f).getResultCode());

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.userName, "13700000006");
        type(l, R.id.pass, "newpass66");
        // Logging in with the new password proves the server stored it.
        clickFor(l, R.id.loginbt, "登录成功！");
        assertEquals("13700000006", AppUtils.getUsr());
        assertTrue(l.isFinishing());
    }

    @Test
    public void codeAskedTwiceBeforeTheReplyCountsDownOncePerSecond() {
        // The controller is kept so the screen can be torn down at the end.
        ActivityController<ForgetPasswdActivity> c = Robolectric.buildActivity(ForgetPasswdActivity.class).setup();
        ForgetPasswdActivity f = c.get();
        type(f, R.id.mobile, M1);
        ShadowToast.reset();
        // Two taps before the first reply arrives must give two toasts but still only one
        // countdown.
        f.findViewById(R.id.getcode).performClick();
        f.findViewById(R.id.getcode).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2 && secondsLeft(f) < 60);
        int from = secondsLeft(f);
        long start = System.currentTimeMillis();
        // Falling 3 seconds must take more than 2000 ms of wall time; a second timer ticking on
        // the same label would drop 3 in about 1.5 s and fail the check.
        waitFor(() -> secondsLeft(f) <= from - 3);
        assertTrue(System.currentTimeMillis() - start > 2000);
        c.pause().stop().destroy();
    }

    @Test
    public void loginCheckLetsProtectedItemOpen() {
        loginAs(M1);
        // Extra index 4 opens MainActivity on the tab that holds myPaySet; the login check behind
        // the tap is awaited before reading the started activity.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup().get();
        m.findViewById(R.id.myPaySet).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(HMMyAccountCenterActivity.class.getName(),
            shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentAccountSavedAndShownAgain() {
        newUser("13700000008");
        loginAs("13700000008");
        HMMyAccountCenterActivity a = Robolectric.buildActivity(HMMyAccountCenterActivity.class).setup().get();
        // The test treats rb1 becoming checked as the sign that the saved account has loaded.
        waitFor(((RadioButton) a.findViewById(R.id.rb1))::isChecked);
        clickFor(a, R.id.btn_save, "请上传微信收款二维码");
        a.findViewById(R.id.iv_qr).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery pick is answered with a content Uri whose stream the shadow resolver serves
        // as three bytes, giving the upload some data.
        Uri uri = Uri.parse("content://media/external/images/media/8");
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Once the QR image is uploaded the screen asks for the account next.
        waitFor(() -> {
            // The tap repeats inside the wait because the upload finishes later; until then saving
            // still answers with the QR toast.
            a.findViewById(R.id.btn_save).performClick();
            return "请输入微信账号".equals(ShadowToast.getTextOfLatestToast());
        });
        type(a, R.id.et_account, "wx_pay_8");
        // Mobile -1 makes sendCode type no phone and read the code sent to the logged-in user's
        // number.
        sendCode(a, -1, null, R.id.tv_send_code, R.id.et_code);
        clickFor(a, R.id.btn_save, "保存成功");

        HMMyAccountCenterActivity again = Robolectric.buildActivity(HMMyAccountCenterActivity.class).setup().get();
        waitFor(((RadioButton) again.findViewById(R.id.rb1))::isChecked);
        assertEquals("wx_pay_8", text(again, R.id.et_account));
        String qr = server.userApi.userByMobile("13700000008").getAsJsonObject("accounts")
            .getAsJsonObject("weChatPay").get("accountCode").getAsString();
        // The stored account code is the uploaded file's key under hmqqpm/receivables/, and that
        // key is also present in server.files.
        assertTrue(qr.startsWith("hmqqpm/receivables/") && server.files.containsKey(qr));
    }

    @Test
    public void emptyOrMalformedFieldsAreRefused() {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Seven digits fail the phone format check.
        type(l, R.id.userName, "1380000");
        type(l, R.id.pass, "123456");
        clickFor(l, R.id.loginbt, "请输入正确手机号码");

        FastLoginActivity fast = Robolectric.buildActivity(FastLoginActivity.class).setup().get();
        // With the mobile still empty, asking for a code is refused.
        clickFor(fast, R.id.getcode, "请输入正确的手机号");
        type(fast, R.id.mobile, M1);
        type(fast, R.id.code, "000000x");
        clickFor(fast, R.id.login, "验证码错误");
        assertFalse(AppUtils.isLogin(fast));

        ForgetPasswdActivity f = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
        type(f, R.id.mobile, M1);
        // An empty code is refused before the passwords are looked at.
        clickFor(f, R.id.ok, "请输入正确的验证码");
        type(f, R.id.code, "123456");
        // Five characters fall below the 6 to 12 range.
        type(f, R.id.newpass, "12345");
        type(f, R.id.again, "12345");
        clickFor(f, R.id.ok, "密码长度必须6~12位");
        // The lengths now pass (6 and 7), but the two passwords differ.
        type(f, R.id.again, "1234567");
        type(f, R.id.newpass, "123456");
        clickFor(f, R.id.ok, "两次密码不一致");

        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(r, R.id.mobile, "13700000099");
        type(r, R.id.code, "123456");
        // The agreement box is left unchecked, so registering is refused with the screen's own tip
        // string.
        clickFor(r, R.id.register, r.getString(R.string.agree_protocol_tip));

        BindingPhoneNumActivity b = Robolectric.buildActivity(BindingPhoneNumActivity.class).setup().get();
        type(b, R.id.mobile, M1);
        // Opened without a union id and with no code typed.
        clickFor(b, R.id.binding, "请输入正确的验证码");
    }

    /** Gets a code (waiting for the countdown to start), types it and logs in. */
    private void smsLogin(Activity a, int mobile, int getCode, int code, int login) {
        sendCode(a, mobile, M1, getCode, code);
        clickFor(a, login, "登录成功！");
        assertEquals(M1, AppUtils.getUsr());
        assertTrue(a.isFinishing());
    }

    /** Types the phone (mobile -1: none), taps get-code, sees the countdown start and types the code sent. */
    private static void sendCode(Activity a, int mobile, String phone, int getCode, int code) {
        if (mobile != -1) {
            type(a, mobile, phone);
        }
        clickFor(a, getCode, "发送成功");
        // The pattern matches only 50 to 59 seconds left, so the countdown has started and ticked.
        waitFor(() -> text(a, getCode).matches("5\\d秒后获取"));
        // The server keeps the last code per phone; with no phone given, the logged-in user's
        // mobile is used.
        type(a, code, server.userApi.lastCode(phone != null ? phone : AppUtils.getUsr()));
    }

    /**
     * Fills the register form with a code and a wrong invitation code, is refused, corrects it, registers with the
     * same code and sees the login.
     */
    private static void register(Activity a, int mobile, String phone, int getCode, int code, int box, int button) {
        sendCode(a, mobile, phone, getCode, code);
        ((CheckBox) a.findViewById(box)).setChecked(true);
        type(a, R.id.invitationCode, "HM9999");
        // HM9999 is refused and HM0001 accepted; the same typed SMS code serves both attempts.
        agreeFor(a, button, "邀请码不存在");
        type(a, R.id.invitationCode, "HM0001");
        agreeFor(a, button, "注册成功");
        assertTrue(AppUtils.isLogin(a) && a.isFinishing());
    }

    private static void agreeFor(Activity a, int button, String toast) {
        // Tapping register first opens a consent dialog, and its OK button must read 同意注册.
        Dialog agree = dialogAfter(() -> a.findViewById(button).performClick());
        assertEquals("同意注册", text(agree, R.id.btn_ok));
        // The toast log is cleared before OK so that only the registration reply can meet the
        // wait.
        ShadowToast.reset();
        agree.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the WeChat sign-in sends the screen's handler on success. */
    private static void wechatAnswer(Activity a, String unionId) {
        // Builds the map the handler expects on success, message what 1 with the union id under
        // key unionid, and posts it to the activity's private field handler, read by reflection.
        HashMap<String, String> answer = new HashMap<>();
        answer.put("unionid", unionId);
        ((Handler) ReflectionHelpers.getField(a, "handler")).obtainMessage(1, answer).sendToTarget();
    }

    /**
     * Server user keys are numeric strings; the new id is one more than the largest key, at least
     * 1, e.g. keys 1, 2 and 7 give 8.
     */
    private static void newUser(String mobile) {
        long id = 1;
        for (String k : server.users.keySet()) {
            id = Math.max(id, Long.parseLong(k) + 1);
        }
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("password", "123456");
        server.users.put(String.valueOf(id), u);
    }

    private static Dialog dialogAfter(Runnable action) {
        // The dialog showing before the action is remembered so that a dialog left from an earlier
        // step is not returned.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static void clickFor(Activity a, int id, String toast) {
        // Clearing first stops an identical toast from an earlier tap from meeting the wait at
        // once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** The seconds the get-code button still counts down, 60 when it counts none. */
    private static int secondsLeft(Activity a) {
        String s = text(a, R.id.getcode);
        // E.g. 57秒后获取 gives 57; any other label, such as the idle one, gives 60.
        return s.endsWith("秒后获取") ? Integer.parseInt(s.replace("秒后获取", "")) : 60;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Reading the registration agreement to its end counts its agree button down and darkens it. */
    @Test
    public void registerAgreementReadToTheEndCountsDown() {
        // The rule under key 0 is padded with 80 paragraphs so the dialog's scroll view can be
        // scrolled to an end; the finally block puts the original text back for later tests.
        JsonObject rules = server.mainApi.state.getAsJsonObject("rules");
        String rule = rules.get("0").getAsString();
        rules.addProperty("0", rule + "<p>第一条：遵守平台规则。</p>".repeat(80));
        try {
            RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            type(r, R.id.mobile, "13700000017");
            type(r, R.id.code, "123456");
            ((CheckBox) r.findViewById(R.id.checkbox_reg)).setChecked(true);
            Dialog agree = dialogAfter(() -> r.findViewById(R.id.register).performClick());
            TextView ok = agree.findViewById(R.id.btn_ok);
            // A concurrent set, because the text listener records whichever thread changes the
            // button text.
            Set<Thread> writers = ConcurrentHashMap.newKeySet();
            ok.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
                public void onTextChanged(CharSequence t, int a, int b, int c) {
                    writers.add(Thread.currentThread());
                }
                public void afterTextChanged(Editable e) { }
            });
            // Scrolling far past the content lands at its end, which starts the countdown.
            agree.findViewById(R.id.scrollview).scrollTo(0, 100000);
            // The colour #2d2d2d marks the countdown as finished.
            waitFor(() -> ok.getCurrentTextColor() == Color.parseColor("#2d2d2d"));
            assertEquals("同意注册", ok.getText().toString());
            // The countdown changes the button on the main thread only.
            assertEquals(Collections.singleton(Thread.currentThread()), writers);
        } finally {
            rules.addProperty("0", rule);
        }
    }
}
