/*
 * Logs a user in either by phone number and SMS code or through WeChat authorization. onClick
 * routes taps: the code button asks UserPresenter for a login code, the login button sends phone
 * and code, the register link opens RegisterActivity for a result, and the WeChat icon starts
 * authorization, whose outcome returns through the handler. Presenter replies arrive in onGetCode,
 * which runs a one-second countdown on the code button, and updateUserInfo, which stores the login
 * and closes, or offers phone binding. The timer and countDown fields are shared by getCode, the
 * tick callback and onDestroy.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.iview.ILoginView;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.User;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyTimerTask;

import cn.sharesdk.wechat.friends.Wechat;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.HashMap;
import java.util.Timer;

public class FastLoginActivity extends BaseActivity implements View.OnClickListener,IGetCodeView,ILoginView {

    private EditText etMobile;
    private EditText etCode;
    private Button btGetCode;
    private Button btLogin;

    private UserPresenter presenter;

    private int countDown = 0;
    private Timer timer;
    private TextView register;
    private ImageView ivLogin3;

    /**
     * 微信登录回调Handler
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 授权完成
                case 1:
                    HashMap<String,String> addinfo = (HashMap<String, String>) msg.obj;
                    // The union id is kept in a field because both login3 and the binding dialog
                    // read it later.
                    unionId= addinfo.get("unionid");
                    ActivityUtil.toast(FastLoginActivity.this, "授权成功");
                    login3();
                    break;
                // 授权失败
                case 2:
                    Throwable throwable = (Throwable) msg.obj;
                    ActivityUtil.toast(FastLoginActivity.this, "请检查微信是否已登录");
                    // String.valueOf turns a null message into the text "null" so logging cannot
                    // fail.
                    Log.i(LoginActivity.class.getSimpleName(), String.valueOf(throwable.getMessage()));
                    break;
                // 授权取消
                case 3:
                    ActivityUtil.toast(FastLoginActivity.this, "授权取消");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.fast_login_activity;
    }

    @Override
    public void initView() {

        etMobile = findViewById(R.id.mobile);
        etCode = findViewById(R.id.code);
        btGetCode = findViewById(R.id.getcode);
        btLogin = findViewById(R.id.login);

        btGetCode.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        register = findViewById(R.id.register);
        register.setOnClickListener(this);

        ivLogin3 = findViewById(R.id.iv_login3);
        ivLogin3.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("快捷登录");
        presenter = new UserPresenter(this);
    }

    @Override
    public void initEvent() {
        // These registrations need the presenter that initData creates, so initData must have run
        // before initEvent.
        presenter.registGetCodeView(this);
        presenter.registLoginView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:
                getCode();
                break;
            case R.id.login:
                login();
                // The event is recorded on every tap, even when login() stops on an empty field.
                AppUtils.onEvent("Login_Click");
                break;
            case R.id.register:
                // Request code 0; onActivityResult closes this screen when the returned result
                // code is 1.
                startActivityForResult(new Intent(this, RegisterActivity.class), 0);
                AppUtils.onEvent("Registration_Click");
                break;
            case R.id.iv_login3:
                AppUtils.login(new Wechat(), handler);
                break;
            default:
                break;
        }
    }

    private void getCode(){
        // While a countdown is running the tap is ignored, so no second code request is sent until
        // the button resets.
        if (countDown > 0) return;
        String mobile = etMobile.getText().toString();
        // The code request checks the phone format, while login() only checks that the fields are
        // not empty.
        if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
            ViewUtil.showErrorToast("手机号", etMobile);
            return;
        }
        presenter.getFastLoginCode(mobile);
    }

    private void login(){
        String mobile = etMobile.getText().toString();
        String code = etCode.getText().toString();
        if (CheckUtil.isNull(mobile)) {
            ViewUtil.showErrorToast("手机号", etMobile);
            return;
        }
        if (CheckUtil.isNull(code)){
            ViewUtil.showErrorToast("验证码", etCode);
            return;
        }
        presenter.fastLogin(mobile, code);
    }

    @Override
    public void onGetCode(PhoneCodeModel model) {
        if (model.result == 1){
            ActivityUtil.toasts(this, "发送成功");
            countDown = 60;
            // A finished countdown nulls the timer, so a new Timer is made here. A second reply
            // while the countdown runs only starts it again from 60.
            if (timer != null) {
                return;
            }
            timer = new Timer();
            // The first tick comes after 1000 ms and then every 1000 ms. The button is not
            // relabelled on success, so the first text shown is 59 after one second.
            timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {
                @Override
                public void doSameThing(Message msg) {
                    // Trace from 60: ticks show 59 down to 1, and the next tick finds 1, stops the
                    // timer and restores the label, about 60 seconds after the reply.
                    if (countDown <= 1) {
                        if(timer != null){
                            timer.cancel();
                        }
                        timer = null;
                        btGetCode.setText("点击获取验证码");
                        countDown = 0;
                        return;
                    }
                    countDown--;
                    btGetCode.setText(countDown + "秒后获取");

                }
            })), 1000, 1000);
        }else{
            ActivityUtil.toast(this, model.message);
        }
    }

    @Override
    public void updateUserInfo(LoginModel model) {
        // Result 1 stores the login data and closes the screen; result 1014 opens the binding
        // dialog with the server message; any other result is shown as a toast.
        if (model.result == 1){
            User user = model.getData().user;
            AppUtils.login(this, model.data);
            ActivityUtil.toast(this, "登录成功！");
            this.finish();
        }else if (model.result == 1014){
            showBindingDialog(model.message);
        }else{
            ActivityUtil.toast(this, model.message);
        }
    }
    /**
     * Set only by the WeChat handler, so it stays null until an authorization succeeds.
     */
    private String unionId;

    /**
     * 第三方登录
     */
    private void login3(){
        presenter.login3(unionId);
    }

    private void showBindingDialog(String message){
        AppUtils.getAlertDialog(this, message, "立即绑定",
                null, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(FastLoginActivity.this, BindingPhoneNumActivity.class);
                // When no WeChat authorization has succeeded the click returns early, neither
                // opening the binding screen nor dismissing the dialog.
                if (unionId == null)
                    return;
                intent.putExtra("unionId", unionId );
                startActivity(intent);
                dialog.dismiss();
            }
        },null).show();
    }
    /**
     * 另一个界面返回码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so a result of 1 from any activity started here closes this
        // screen too.
        if(resultCode == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from touching the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
