/*
 * Collects a phone number, an SMS code and an optional invitation code, then shows the
 * registration agreement. The registration is sent only when the agreement's agree button is
 * pressed. One UserPresenter serves both the code request and the registration, answering through
 * onGetCode and onRegistResult. A successful code reply starts a Timer that counts countDown down
 * once a second and blocks new code requests until it ends; onDestroy stops that timer. Agreement
 * texts are fetched through a MainPresenter created anew for each showRule call.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.model.RuleModel;
import art.com.hmpm.part.main.view.IRuleView;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.RegistResultModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.Base64Util;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyTimerTask;
import art.com.hmpm.utils.ProtocolDialog;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.Timer;

/**
 * Registration with phone, SMS code (type 1) and an optional invitation code. A "unionId" extra
 * (from WeChat binding) is sent along. Returns result 1 once registered and logged in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegistView, IGetCodeView {

    private EditText etMobile, etCode, etInvitationCode;
    private Button btGetCode;
    private CheckBox cbProtocol;
    private UserPresenter presenter;
    private Timer timer;
    /**
     * Seconds left before a new code may be requested. 0 means no countdown is running.
     */
    private int countDown = 0;
    /**
     * register() fills these, and the agreement dialog's agree button reads them later, so they
     * must be set before showRule(0, true).
     */
    private String mobile, code, invitationCode, unionId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        etMobile = findViewById(R.id.mobile);
        etCode = findViewById(R.id.code);
        etInvitationCode = findViewById(R.id.invitationCode);
        btGetCode = findViewById(R.id.getcode);
        cbProtocol = findViewById(R.id.checkbox_reg);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("注册");
        // This is null when the extra is absent. It is sent with the registration as it is.
        unionId = getIntent().getStringExtra("unionId");
        presenter = new UserPresenter(this);
        presenter.registRegistView(this);
        // Both replies come from the same presenter, so both views are registered on it.
        presenter.registGetCodeView(this);
    }

    @Override
    public void initEvent() {
        btGetCode.setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.reg_protocol).setOnClickListener(this);
        findViewById(R.id.personal_protocol).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                getCode();
                break;
            case R.id.register:
                register();
                break;
            case R.id.reg_protocol:
                // Rule 0 without register only shows the text; this dialog sends nothing.
                showRule(0, false);
                break;
            case R.id.personal_protocol:
                showRule(7, false);
                break;
            default:
                break;
        }
    }

    private void getCode() {
        // While a countdown runs, the button does nothing.
        if (countDown > 0) {
            return;
        }
        String mobileStr = etMobile.getText().toString();
        if (CheckUtil.isNull(mobileStr) || !CheckUtil.isPhoneNum(mobileStr)) {
            ViewUtil.showErrorToast("手机号", etMobile);
            return;
        }
        // Type 1 asks for a registration code. The reply comes back through onGetCode.
        presenter.getCode(mobileStr, 1);
    }

    private void register() {
        mobile = etMobile.getText().toString();
        code = etCode.getText().toString();
        if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
            ViewUtil.showErrorToast("手机号", etMobile);
            return;
        }
        if (CheckUtil.isNull(code)) {
            ViewUtil.showErrorToast("验证码", etCode);
            return;
        }
        // The checkbox is checked last, after the fields, so the agreement tip only appears for
        // otherwise valid input.
        if (!cbProtocol.isChecked()) {
            ActivityUtil.toast(this, getResources().getText(R.string.agree_protocol_tip).toString());
            return;
        }
        invitationCode = etInvitationCode.getText().toString();
        // The registration agreement must be accepted before the request goes out.
        showRule(0, true);
    }

    /**
     * Shows agreement text (rule 0 registration, 7 privacy). With register set, its agree button
     * sends the registration.
     */
    private void showRule(final int type, final boolean register) {
        MainPresenter mainPresenter = new MainPresenter(this);
        mainPresenter.registRuleView(new IRuleView() {
            @Override
            public void onGetRule(RuleModel model) {
                String html = "";
                // Any exception while reading or decoding, including a missing data field, leaves
                // html empty, and the dialog still opens.
                try {
                    html = new String(Base64Util.decode(model.data.content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProtocolDialog dialog = register
                        ? ProtocolDialog.createDialog(RegisterActivity.this, "", "同意注册", "拒绝",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                // Sends the values saved by register(), not the fields' current
                                // text.
                                presenter.registSimple(mobile, code, invitationCode, unionId);
                            }
                        }, null, true)
                        : ProtocolDialog.createDialog(type, RegisterActivity.this, "", "", "", null, null, true);
                dialog.setMessageHtml(html);
                dialog.show();
            }
        });
        // Requests the rule text of the given type. The dialog is built only when onGetRule
        // receives it.
        mainPresenter.getRule(1, type);
    }

    @Override
    public void onGetCode(PhoneCodeModel model) {
        if (model.result != 1) {
            ActivityUtil.toast(this, model.message);
            return;
        }
        ActivityUtil.toasts(this, "发送成功");
        countDown = 60;
        // A second reply while the countdown runs only starts it again from 60.
        if (timer != null) {
            return;
        }
        timer = new Timer();
        // The first tick comes after one second, then one per second. Each tick above 1 decrements
        // countDown and relabels the button, so the label runs 59, 58 … 1. The tick that finds 1
        // cancels and clears the timer and restores the button, about a minute in all.
        timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {
            @Override
            public void doSameThing(Message msg) {
                if (countDown > 1) {
                    countDown--;
                    btGetCode.setText(countDown + "秒后获取");
                } else {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = null;
                    countDown = 0;
                    btGetCode.setText("点击获取验证码");
                }
            }
        })), 1000, 1000);
    }

    @Override
    public void onRegistResult(RegistResultModel model) {
        if (model.result == 1) {
            AppUtils.login(this, model.data);
            ActivityUtil.toasts(this, "注册成功");
            // Result 1 lets LoginActivity / FastLoginActivity close as well.
            setResult(1);
            finish();
        } else {
            // A failed registration keeps the screen open and shows the server's message.
            ActivityUtil.toasts(this, model.message);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so none of them touches the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }
}
