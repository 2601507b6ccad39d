/*
 * Drives a two-panel phone sign-in and sign-up screen. The login panel requests an SMS code of
 * type 3 and then calls fastLogin; the register panel requests a code of type 1, checks the
 * protocol box and then shows a rule dialog whose agree button submits the registration. One
 * UserPresenter, built in initData, carries these requests and reports back through onGetCode,
 * updateUserInfo, onRegistResult and onUploadResult. Each code type has its own countdown counter
 * and lazily created Timer, shared by getCode, onGetCode and the tick handler, which together lock
 * a resend button for about 60 seconds. Protocol texts arrive Base64-encoded from a MainPresenter
 * rule request and are shown as HTML in a ProtocolDialog, while picked ID card photos are uploaded
 * and previewed with Picasso.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.model.RuleModel;
import art.com.hmpm.part.main.view.IRuleView;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.iview.ILoginView;
import art.com.hmpm.part.user.iview.IUploadImageView;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.RegistResultModel;
import art.com.hmpm.part.user.model.UploadImgModel;
import art.com.hmpm.part.user.model.User;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.Base64Util;
import art.com.hmpm.utils.CompressImageTransformation;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyInteger;
import art.com.hmpm.utils.MyTimerTask;
import art.com.hmpm.utils.ProtocolDialog;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.Timer;

/**
 * Serves as the single click listener for both panels and as the view for the presenter's
 * register, code, upload and login callbacks.
 */
public class LLoginActivity extends BaseActivity implements View.OnClickListener, IRegistView, IGetCodeView, IUploadImageView, ILoginView {
    /**
     * Request codes for the photo picker; they also go to upLoadIDCard as the upload type, so
     * onUploadResult uses them to choose between ivIdCardZ and ivIdCardB.
     */
    private static final int CHOOSE_ID_CARD_Z = 1;
    private static final int CHOOSE_ID_CARD_B = 2;


    private EditText etMobile_l;
    private EditText etCode_l;
    private Button btGetCode_l;
    private Button btLogin;
    private EditText etMobile_r;
    private EditText etCode_r;
    private Button btGetCode_r;
    /**
     * Set by registSimple and read later by the agree callback in showDialog, so they hold the
     * values that were checked when the dialog was opened.
     */
    private String registMobile;
    private String registCode;
    private Button registerButton;
    private EditText lpEdit;
    private EditText rlpEdit;
    private EditText et_InvitationCode;
    /**
     * Captured just before the dialog opens, in the same way as registMobile and registCode, and
     * sent with them on agree.
     */
    private String invitationCode;
    private String unionId;
    private UserPresenter presenter;
    private EditText realNameEt;
    private EditText idCardEt;
    private ImageView ivIdCardZ;
    private ImageView ivIdCardB;
    /**
     * Server-relative paths from a successful upload, not full URLs; they stay null until that
     * upload succeeds.
     */
    private String idCardPathZ;
    private String idCardPathB;

    /**
     * One transformation serves both previews; onUploadResult points it at the target ImageView
     * just before each load.
     */
    private CompressImageTransformation transformation;
    private Picasso picasso;
    private String realName;
    private String idCard;
    private LinearLayout llRegist;
    private LinearLayout llLogin;
    private TextView mRegProtocolText;
    private TextView mPersonalProtocolText;
    private CheckBox mRegProtocolCheckBox;

    @Override
    public void initView() {
        rg = findViewById(R.id.rg_l);
        llRegist = findViewById(R.id.ll_2);
        llLogin = findViewById(R.id.ll_1);

        frameLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // initLoginEvent and initRegistEvent dereference the fields set here, so these lookups
        // must come first.
        initLoginView();
        initRegistView();

    }

    private void initRegistView() {
        etMobile_r = findViewById(R.id.mobile_r);
        etCode_r = findViewById(R.id.code_r);
        btGetCode_r = findViewById(R.id.getcode_r);
        registerButton = findViewById(R.id.register);
        lpEdit = findViewById(R.id.login_pass);
        rlpEdit = findViewById(R.id.relogin_pass);
        et_InvitationCode = findViewById(R.id.invitationCode);
        realNameEt = findViewById(R.id.realName);
        idCardEt = findViewById(R.id.idCard);
        ivIdCardZ = findViewById(R.id.iv_id_card_z);
        ivIdCardB = findViewById(R.id.iv_id_card_b);
        mRegProtocolText = findViewById(R.id.reg_protocol);
        mPersonalProtocolText = findViewById(R.id.personal_protocol);
        mRegProtocolCheckBox = findViewById(R.id.checkbox_reg);
    }

    private void initLoginView() {
        etMobile_l = findViewById(R.id.mobile_l);
        etCode_l = findViewById(R.id.code_l);
        btGetCode_l = findViewById(R.id.getcode_l);
        btLogin = findViewById(R.id.bt_login);
    }

    private RadioGroup rg;

    @Override
    public int getLayoutId() {
        return R.layout.activity_llogin;
    }

    @Override
    public void initData() {
        picasso = Picasso.with(this);
        transformation = new CompressImageTransformation();
        // The presenter must exist before initLoginEvent runs, because that method registers this
        // activity on it as the login view.
        presenter = new UserPresenter(this);
        presenter.registRegistView(this);
        presenter.registGetCodeView(this);
        presenter.registUploadImageView(this);


    }

    @Override
    public void initEvent() {

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        // With no "type" extra the default is 1 and the login tab stays selected. Only 2 switches
        // to the second radio button and the register panel.
        if (getIntent().getIntExtra("type", 1) == 2) {
            ((RadioButton) findViewById(R.id.rb2)).setChecked(true);
            goRegist();
        }

        initLoginEvent();

        initRegistEvent();

    }

    private void initRegistEvent() {
        ivIdCardZ.setOnClickListener(this);
        ivIdCardB.setOnClickListener(this);
        btGetCode_r.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        mRegProtocolText.setOnClickListener(this);
        mPersonalProtocolText.setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.tv_back_login).setOnClickListener(this);

        // The back arrow closes the activity from either panel without setting a result.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }

    private void initLoginEvent() {
        presenter.registLoginView(this);
        btGetCode_l.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    /**
     * Only panel visibility changes; the radio group selection is left as it is.
     */
    private void goLogin() {
        llRegist.setVisibility(View.GONE);
        llLogin.setVisibility(View.VISIBLE);
    }

    private void goRegist() {
        llRegist.setVisibility(View.VISIBLE);
        llLogin.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Controls from both panels share this switch; an id that is not listed does nothing.
        switch (view.getId()) {
            case R.id.getcode_l:
                getCode("login");
                break;
            case R.id.bt_login:
                login();
                break;
            case R.id.getcode_r:
                getCode("regist");
                break;
            case R.id.register:
                registSimple();
                break;
            case R.id.iv_id_card_z:
                AppUtils.pickPhoto(this, CHOOSE_ID_CARD_Z);
                break;
            case R.id.iv_id_card_b:
                AppUtils.pickPhoto(this, CHOOSE_ID_CARD_B);
                break;
            case R.id.reg_protocol:
                showProtocolDialog(0);
                break;
            case R.id.personal_protocol:
                showProtocolDialog(7);
                break;
            case R.id.tv_register:
                goRegist();
                break;
            case R.id.tv_back_login:
                goLogin();
                break;
        }
    }

    /**
     * Seconds left before another code may be requested for each panel, with 0 meaning idle. They
     * are mutable objects, so onGetCode and the tick handler can update whichever one the code
     * type selects.
     */
    private MyInteger countDown_l = new MyInteger(0);
    private MyInteger countDown_r = new MyInteger(0);

    /**
     * The string "login" maps to the login field and code type 3; any other string maps to the
     * register panel and type 1. For example, a tap while countDown_r is 42 returns at once with
     * no request, and an empty or malformed number shows the 手机号 error on that field.
     */
    private void getCode(String from) {
        MyInteger countDown;
        EditText etMobile;
        int codeType;
        if (from.equals("login")) {
            countDown = countDown_l;
            etMobile = etMobile_l;
            codeType = 3;
        } else {
            countDown = countDown_r;
            etMobile = etMobile_r;
            codeType = 1;
        }
        if (countDown.getValue() > 0) {
            return;
        }
        String mobile = etMobile.getText().toString();
        if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
            ViewUtil.showErrorToast("手机号", etMobile);
            return;
        }
        presenter.getCode(mobile, codeType);
    }

    /**
     * Checks only that both fields are non-empty; unlike getCode, it does not test the phone
     * format. The outcome comes back through updateUserInfo.
     */
    private void login() {
        String mobile = etMobile_l.getText().toString();
        String code = etCode_l.getText().toString();
        if (CheckUtil.isNull(mobile)) {
            ViewUtil.showErrorToast("手机号", etMobile_l);
            return;
        }
        if (CheckUtil.isNull(code)) {
            ViewUtil.showErrorToast("验证码", etCode_l);
            return;
        }
        presenter.fastLogin(mobile, code);
    }

    private void regist() {
        registMobile = etMobile_r.getText().toString();
        registCode = etCode_r.getText().toString();
        realName = realNameEt.getText().toString();
        idCard = idCardEt.getText().toString();
        if (CheckUtil.isNull(registMobile)) {
            ViewUtil.showErrorToast("手机号", etMobile_r);
            return;
        }
        if (!CheckUtil.isPhoneNum(registMobile)) {
            ViewUtil.showErrorToast("手机号", etMobile_r);
            return;
        }
        if (CheckUtil.isNull(registCode)) {
            ViewUtil.showErrorToast("验证码", etCode_r);
            return;
        }
        if (TextUtils.isEmpty(realName.trim())) {
            ViewUtil.showErrorToast("姓名", realNameEt);
            return;
        }
        if (TextUtils.isEmpty(idCard.trim())) {
            ViewUtil.showErrorToast("身份证号", idCardEt);
            return;
        }
        String verifyIDCard = CheckUtil.IDCardValidate(idCard.trim());
        if (!CheckUtil.isNull(verifyIDCard)) {
            ViewUtil.showErrorToast("身份证号", idCardEt);
            return;
        }
        if (CheckUtil.isNull(idCardPathZ)) {
            ActivityUtil.toast(this, "请上传身份证正面照片");
            return;
        }
        if (CheckUtil.isNull(idCardPathB)) {
            ActivityUtil.toast(this, "请上传身份证背面照片");
            return;
        }
        invitationCode = et_InvitationCode.getText().toString();
        unionId = getIntent().getStringExtra("unionId");

        showDialog();
    }

    /**
     * Validation stops at the first failure, in this order: empty mobile, bad phone format, empty
     * code, unchecked protocol box. Passing all of them does not register yet, because showDialog
     * first asks the user to agree.
     */
    private void registSimple() {
        registMobile = etMobile_r.getText().toString();
        registCode = etCode_r.getText().toString();
        if (CheckUtil.isNull(registMobile)) {
            ViewUtil.showErrorToast("手机号", etMobile_r);
            return;
        }
        if (!CheckUtil.isPhoneNum(registMobile)) {
            ViewUtil.showErrorToast("手机号", etMobile_r);
            return;
        }
        if (CheckUtil.isNull(registCode)) {
            ViewUtil.showErrorToast("验证码", etCode_r);
            return;
        }
        if (!mRegProtocolCheckBox.isChecked()) {
            ActivityUtil.toast(this, getResources().getText(R.string.agree_protocol_tip).toString());
            return;
        }
        invitationCode = et_InvitationCode.getText().toString();
        // getStringExtra returns null when no unionId was passed, and that value is sent on
        // unchanged to registSimple.
        unionId = getIntent().getStringExtra("unionId");

        showDialog();
    }

    public void showProtocolDialog(final int protocolType) {
        // A new MainPresenter and listener are created on every tap, so each tap issues its own
        // rule request and opens its own dialog.
        MainPresenter presenter = new MainPresenter(this);
        presenter.registRuleView(new IRuleView() {
            @Override
            public void onGetRule(RuleModel model) {
                String htmlString = "";
                try {
                    // If decoding throws, the exception is printed and the dialog still opens with
                    // an empty message.
                    htmlString = new String(Base64Util.decode(model.data.content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The positive listener does nothing, so this dialog is for reading only.
                ProtocolDialog dialog = ProtocolDialog.createDialog(protocolType, LLoginActivity.this, "", "", "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {

                            }
                        }, null, true);
                dialog.setMessageHtml(htmlString);
                dialog.show();
            }
        });
        // protocolType is passed unchanged as the rule id: 0 for the registration protocol and 7
        // for the personal one, as set in onClick.
        presenter.getRule(1, protocolType);
    }

    public void showDialog() {
        // This local presenter shadows the field, so the agree callback below has to reach the
        // UserPresenter through LLoginActivity.this.presenter.
        MainPresenter presenter = new MainPresenter(this);
        presenter.registRuleView(new IRuleView() {
            @Override
            public void onGetRule(RuleModel model) {
                String htmlString = "";
                try {
                    htmlString = new String(Base64Util.decode(model.data.content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProtocolDialog dialog = ProtocolDialog.createDialog(LLoginActivity.this, "", "同意注册", "拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // Sends the values that registSimple stored; the reply arrives in
                        // onRegistResult.
                        LLoginActivity.this.presenter.registSimple(registMobile, registCode, invitationCode, unionId);
                    }
                }, null, true);
                dialog.setMessageHtml(htmlString);
                dialog.show();
            }
        });
        // Rule id 0 is the same one showProtocolDialog uses for the registration protocol link, so
        // the user agrees to that text.
        presenter.getRule(1, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns nothing, so no upload starts. The request code goes
        // along as type so the result can tell the front image from the back.
        if ((requestCode == CHOOSE_ID_CARD_Z || requestCode == CHOOSE_ID_CARD_B) && data != null) {
            Uri uri = data.getData();
            presenter.upLoadIDCard(uri, requestCode);
        }
    }

    @Override
    public void onUploadResult(UploadImgModel result, int type) {
        // A result of 1 means success; any other value shows the server message and leaves the
        // stored path unchanged.
        if (result.result == 1) {
            // Only the relative path is kept in the field; the prefixed URL is used just for the
            // preview.
            String url = ArtConfig.IMAGE_PATH + result.path;
            ImageView imageView;
            // Any type other than CHOOSE_ID_CARD_Z is treated as the back image.
            if (type == CHOOSE_ID_CARD_Z) {
                imageView = ivIdCardZ;
                idCardPathZ = result.path;
            } else {
                imageView = ivIdCardB;
                idCardPathB = result.path;
            }
            // Because the transformation is shared, it must be aimed at this view before the load
            // starts.
            transformation.setImgV(imageView);
            picasso.load(url)
                    .transform(transformation)
                    .into(imageView);
        } else {
            //上传失败
            ActivityUtil.toast(this, result.message);
        }


    }


    @Override
    public void onRegistResult(RegistResultModel result) {
        if (result.result == 1) {
            // On success the returned data is stored through AppUtils.login, result code 1 is
            // returned to the caller, and the activity closes before the toast.
            AppUtils.login(this, result.data);
            setResult(1);
            finish();
            ActivityUtil.toasts(this, "注册成功");
        } else {
            ActivityUtil.toasts(this, result.message);
        }
    }


    /**
     * Created on demand in onGetCode and set back to null when a countdown ends. A cancelled
     * java.util.Timer cannot schedule again, so each new countdown needs a fresh Timer.
     */
    Timer timer_L;
    Timer timer_R;

    @Override
    public void onGetCode(PhoneCodeModel result) {
        if (result.result == 1) {//获取验证码成功
            // type echoes the codeType sent by getCode: 3 selects the login timer and counter, and
            // any other value selects the register ones.
            int type = result.type;
            Timer timer;
            MyInteger countDown;
            if (type == 3) {//登录验证码
                if (timer_L == null) {
                    timer_L = new Timer();
                }
                timer = timer_L;
                countDown = countDown_l;
            } else {//注册验证码
                if (timer_R == null) {
                    timer_R = new Timer();
                }
                timer = timer_R;
                countDown = countDown_r;
            }
            ActivityUtil.toasts(this, "发送成功");
            // While this is above 0, getCode returns early, but two taps before the first reply
            // send two requests; a second reply while the countdown runs only starts it again
            // from 60.
            boolean running = countDown.getValue() > 0;
            countDown.setValue(60);
            if (running) {
                return;
            }
            // Ticks begin after 1000 ms and repeat every 1000 ms. Trace: starting from 60, each
            // tick subtracts one and shows 59秒后获取 down to 1秒后获取; the tick that finds 1 cancels the
            // timer, restores the button text and sets 0, so the lock lasts about 60 seconds.
            timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {
                @Override
                public void doSameThing(Message msg) {
                    MyInteger countDown;
                    Button btCode;
                    // The panel is chosen from msg.what, which is compared with 3 in the same way
                    // as result.type above.
                    int type = msg.what;
                    if (type == 3) {//登录验证码
                        btCode = btGetCode_l;
                        countDown = countDown_l;
                    } else {//注册验证码
                        if (timer_R == null) {
                            timer_R = new Timer();
                        }
                        btCode = btGetCode_r;
                        countDown = countDown_r;
                    }
                    // Checked before decrementing, so the button never shows 0秒. Nulling the timer
                    // lets the next successful request create a new one.
                    if (countDown.getValue() <= 1) {
                        if (type == 3) {
                            timer_L.cancel();
                            timer_L = null;
                        } else {
                            timer_R.cancel();
                            timer_R = null;
                        }
                        btCode.setText("点击获取验证码");
                        countDown.setValue(0);
                        return;
                    }
                    countDown.setValue(countDown.getValue() - 1);
                    btCode.setText(countDown.getValue() + "秒后获取");
                }
            }), type), 1000, 1000);
        } else {
            //发送失败
            ActivityUtil.toasts(this, result.message);
        }

    }


    //登录成功后的处理
    @Override
    public void updateUserInfo(LoginModel result) {
        // On success the returned data is stored through AppUtils.login and the activity closes
        // without setResult, unlike onRegistResult.
        if (result.result == 1) {//登录成功
            User user = result.getData().user;

            AppUtils.login(this, result.data);

            ActivityUtil.toast(this, "登录成功！");

            finish();
        } else {
            //登录失败
            ActivityUtil.toast(this, result.message);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops pending ticks from changing buttons after the activity is
        // destroyed; the null checks cover panels whose countdown never started or has already
        // ended.
        if (timer_L != null) {
            timer_L.cancel();
        }
        if (timer_R != null) {
            timer_R.cancel();
        }
        super.onDestroy();
    }
}
