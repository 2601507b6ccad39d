/*
 * Resets a forgotten password by phone number and SMS code. onClick handles two buttons: the code
 * button asks UserPresenter for a reset code, and the ok button validates all four fields before
 * sending phone, code and new password. onGetCode runs a one-second countdown on the code button,
 * sharing timer and countDown with onDestroy. onResetPasswd logs the user out, returns result 4
 * and closes on success, or shows the server message.
 */
package art.com.hmpm.part.user;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.iview.IResetPasswdView;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.ResetPasswdModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyTimerTask;

import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.Timer;

public class ForgetPasswdActivity extends BaseActivity implements View.OnClickListener ,IGetCodeView,IResetPasswdView{
	
	private EditText mobileEdit;
	private EditText codeEdit;
	private EditText newPass;
	private EditText againPass;
	private Button getcodeButton;
	private Button okButton;
	
	private UserPresenter presenter;
	
	@Override
	public int getLayoutId() {
		return R.layout.user_forget_pw;
	}

	@Override
	public void initView() {
		setTitleBarIsVISIBLE(true);
		setTitle("修改密码");

		mobileEdit = findViewById(R.id.mobile);
		codeEdit = findViewById(R.id.code);
		newPass = findViewById(R.id.newpass);
		againPass = findViewById(R.id.again);
		getcodeButton = findViewById(R.id.getcode);
		okButton = findViewById(R.id.ok);
		
		getcodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void initData() {
		presenter = new UserPresenter(this);
		// Both views are registered right after the presenter is built, so replies to either
		// request reach this activity.
		presenter.registGetCodeView(this);
		presenter.registResetPasswdView(this);
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void onClick(View v) {
		String mobile;
		switch (v.getId()) {
		case R.id.getcode:
			// A running countdown blocks new code requests until the tick callback resets
			// countDown to 0.
			if (countDown > 0) return;
			mobile = mobileEdit.getText().toString();
			if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
				ViewUtil.showErrorToast("手机号", mobileEdit);
				return;
			}
			presenter.getCodeForgetPasswd(mobile);
			break;
		case R.id.ok:
			mobile = mobileEdit.getText().toString();
			String code = codeEdit.getText().toString();
			String password = newPass.getText().toString();
			String againPassword = againPass.getText().toString();
			// The ok button checks the phone format again, since the number may have been edited
			// after the code was sent.
			if (CheckUtil.isNull(mobile) || !CheckUtil.isPhoneNum(mobile)) {
				ViewUtil.showErrorToast("手机号", mobileEdit);
				return;
			}
			if (CheckUtil.isNull(code)) {
				ViewUtil.showErrorToast("验证码", codeEdit);
				return;
			}
			if (CheckUtil.isNull(password)) {
				ViewUtil.showErrorToast("新密码", newPass);
				return;
			}
			if (CheckUtil.isNull(againPassword)) {
				ViewUtil.showErrorToast("再次密码", againPass);
				return;
			}

			// Length is measured after trimming, with 6 to 12 accepted: "  abcd  " counts 4 and is
			// rejected, while " abcdef" counts 6 and passes, and the untrimmed text is what gets
			// compared and sent.
			if ((password.trim().length()) < 6 || password.trim().length() > 12){
				ViewUtil.showCusToast("密码长度必须6~12位", newPass);
				return;
			}

			// The match uses the untrimmed strings, so a trailing space in only one field fails
			// here.
			if(!password.equals(againPassword)) {
				ViewUtil.showCusToast("两次密码不一致", againPass);
				return;
			}
			presenter.reSetPasswd(mobile, code, password);
		default:
			break;
		}
	}
	
	/**
	 * Package-private state shared by the code button guard, the tick callback and onDestroy;
	 * countDown 0 means no countdown is running.
	 */
	Timer timer = null;
	int countDown = 0;
	@Override
	public void onDestroy() {
		if(timer != null){
			timer.cancel();
			// Nulling the timer lets a tick that was already queued see that it is gone.
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onGetCode(PhoneCodeModel codeModel) {
		if(codeModel.getResult() == 1){
			ActivityUtil.toasts(this, "发送成功");
			countDown = 60;

			// A finished countdown nulls the timer, so a new Timer is created for the next
			// request. A second reply while the countdown runs only starts it again from 60.
			if (timer != null) {
				return;
			}
			timer = new Timer();
			timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {

				@Override
				public void doSameThing(Message msg) {
					// Trace from 60: ticks show 59 down to 1, and the tick that finds 1 stops the
					// timer and restores the label, about 60 seconds after the reply.
					if (countDown <= 1) {
						// A tick queued before onDestroy finds the timer already gone.
						if (timer != null) {
							timer.cancel();
						}
						timer = null;
						getcodeButton.setText("点击获取验证码");
						countDown = 0;
						return;
					}
					countDown--;
					getcodeButton.setText(countDown + "秒后获取");

				}
			})), 1000, 1000);
		}else {
			ActivityUtil.toast(this, codeModel.message);
		}
	}

	@Override
	public void onResetPasswd(ResetPasswdModel model) {
		if(model.result == 1){
			ActivityUtil.toasts(this, "修改成功");
			// AppUtils.loginout runs before setResult and finish, and the caller receives result
			// code 4.
			AppUtils.loginout(this);
			setResult(4);
			finish();
		}else {
			// Any result other than 1 leaves the fields as typed and shows the server message.
			ActivityUtil.toast(this, model.message);
		}
	}

}
