/*
 * Binds a phone number to an account identified by the "unionId" extra, using an SMS verification
 * code. The user asks for a code through `getCode`, and a successful reply starts a
 * once-per-second countdown that blocks new requests and updates the button text. `binding` sends
 * the mobile number, the code and the unionId together. In the reply, result 1 logs the user in,
 * result 3 offers to register, and anything else shows the message. The countdown's `Timer` is
 * shared by the reply handler, its own tick and `onDestroy`.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IBindingPhoneView;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.model.BindingPhoneModel;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyTimerTask;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.Timer;

/**
 * 功能：绑定手机号
 */
public class BindingPhoneNumActivity extends BaseActivity implements View.OnClickListener,IGetCodeView,IBindingPhoneView {

    private EditText mobileET;
    private EditText codeEt;
    private Button getCodeBtn;
    private Button bindingBtn;
    private UserPresenter presenter;

    private Timer timer;
    /**
     * Seconds left before another code may be requested; 0 means requests are allowed.
     */
    int countDown = 0;
    /**
     * Passed along with the bind request and to the registration screen.
     */
    private String unionId;

    @Override
    public void initView() {
        setTitleBarIsVISIBLE(true);
        setTitle("绑定手机");

        mobileET = findViewById(R.id.mobile);
        codeEt = findViewById(R.id.code);
        getCodeBtn = findViewById(R.id.getcode);
        bindingBtn = findViewById(R.id.binding);
    }

    @Override
    public void initData() {
        //设置监听器
        getCodeBtn.setOnClickListener(this);
        // These buttons call the presenter, which is created in initEvent, so a click before
        // initEvent has run would find it null.
        bindingBtn.setOnClickListener(this);

        unionId = getIntent().getStringExtra("unionId");
    }

    @Override
    public void initEvent() {
        presenter = new UserPresenter(this);
        presenter.registGetCodeView(this);
        presenter.registBindingPhoneView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode://获取验证码
                getCode();
                break;
            case R.id.binding://绑定手机号
                binding();
                break;
            default:
                break;
        }
    }

    private void binding() {
        String mobile = mobileET.getText().toString();
        String code = codeEt.getText().toString();

        if (CheckUtil.isNull(mobile)) {
            ViewUtil.showErrorToast("手机号", mobileET);
            return;
        }
        if (CheckUtil.isNull(code)) {
            ViewUtil.showErrorToast("验证码", codeEt);
            return;
        }

        presenter.bindPhoneNum(mobile,code,unionId);
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // While the countdown runs, further taps are ignored.
        if (countDown > 0) {
            return;
        }
        String mobile = mobileET.getText().toString();
        // Both empty and malformed numbers get the same error prompt.
        if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
            ViewUtil.showErrorToast("手机号", mobileET);
            return;
        }

        presenter.getBindCode(mobile);
    }

    /**
     * 获取动态密码(验证码)
     * @param model
     */
    @Override
    public void onGetCode(PhoneCodeModel model) {
        if(model.result==1){
            ActivityUtil.toasts(this,"发送成功");
            // Starts the countdown whether or not a timer already exists.
            countDown = 60;
            // A second reply while the countdown runs only starts it again from 60.
            if (timer != null) {
                return;
            }
            timer = new Timer();
            // First tick after 1000 ms, then every 1000 ms; each tick goes through MyHandler to
            // doSameThing.
            timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {
                @Override
                public void doSameThing(Message msg) {
                    // Trace: starting at 60, ticks show 59 down to 1; the tick that finds 1 stops
                    // the timer, clears it, restores the button text and allows a new request.
                    if (countDown > 1) {
                        countDown--;
                        getCodeBtn.setText(countDown + "秒后获取");
                    } else {
                        timer.cancel();
                        // Set to null so the next successful reply starts a fresh timer instead of
                        // returning early.
                        timer = null;
                        getCodeBtn.setText("点击获取验证码");
                        countDown = 0;
                    }
                }
            })), 1000, 1000);
        }else{
            ActivityUtil.toasts(this,model.message);
        }
    }

    public void showRegistDialog(String message) {
        AppUtils.getAlertDialog(this,
                message,
                "立即注册",
                null,
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(BindingPhoneNumActivity.this, RegisterActivity.class);
                        intent.putExtra("unionId", unionId);
                        startActivity(intent);
                        // Closes this screen so that going back from registration does not come
                        // back to it.
                        finish();
                    }
                },
                null
        ).show();
    }

    @Override
    public void onBindingPhoneResult(BindingPhoneModel model) {
        if(model.result==1){
            //如果为注册用户，绑定手机号之后直接登录
            AppUtils.login(this, model.data);//保存用户信息
            ActivityUtil.toast(this,model.message);

            finish();
        }else if(model.result==3){
            //标识为未注册用户，绑定之后引导跳转到注册页面
            showRegistDialog(model.message);
        }else{
            ActivityUtil.toast(this,model.message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindingphonenum;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
