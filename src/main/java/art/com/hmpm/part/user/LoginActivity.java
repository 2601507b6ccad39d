/*
 * A login screen offering phone-and-password login, WeChat authorization, and links to password
 * reset, registration and fast login. Password and WeChat logins both go through UserPresenter,
 * whose reply lands in updateUserInfo. The WeChat outcome arrives through the handler, which
 * stores the unionid on success and then calls login3. A 1014 login reply offers to bind a phone
 * number, passing that stored id to BindingPhoneNumActivity.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.ILoginView;
import art.com.hmpm.part.user.model.Advertising;
import art.com.hmpm.part.user.model.LoginModel;
import art.com.hmpm.utils.AppUtils;

import cn.sharesdk.wechat.friends.Wechat;

import com.ken.androidkit.bitmap.ImageFetcher;
import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ViewUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, ILoginView {

	private ViewPager advertPage;
	private RelativeLayout home_adv_layout;
	private ArrayList<Advertising> adverts;
	private EditText username;
	private EditText passwd;
	private Button loginButton;
	private Button forgetpass;
	private TextView register;
	private int screen_width;
	private int currentItem = 0;
	ImageFetcher fetcher = null;
	private String unionId;
	private UserPresenter mPresenter;
	private ImageView ivLogin3;
	/**
	 * Receives the WeChat authorization outcome: what 1 is success with a map in obj, 2 is failure
	 * with a Throwable, and 3 is cancellation.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
				// Kept in a field because showBindingDialog reads it later, after the login3
				// reply.
				unionId = hashMap.get("unionid");
				ActivityUtil.toast(LoginActivity.this, "授权成功");
				login3();
				break;
			case 2:
				Throwable throwable = (Throwable) msg.obj;
				ActivityUtil.toast(LoginActivity.this, "请检查微信是否已登录");
				Log.i("LoginActivity", String.valueOf(throwable.getMessage()));
				break;
			case 3:
				ActivityUtil.toast(LoginActivity.this, "授权取消");
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void initView() {

		adverts = new ArrayList<Advertising>();
		fetcher = new ImageFetcher(this, 0);
		fetcher.setLoadingImage(R.mipmap.df_img);
		// Screen width in pixels minus 12 dp of margin.
		screen_width = ViewUtil.getWIDTH_PIXELS(this) - ViewUtil.dip2px(this, 12);
		username = findViewById(R.id.userName);
		passwd = findViewById(R.id.pass);
		loginButton = findViewById(R.id.loginbt);
		forgetpass = findViewById(R.id.forgetbt);
		register = findViewById(R.id.register);

		loginButton.setOnClickListener(this);
		forgetpass.setOnClickListener(this);
		register = findViewById(R.id.register);
		register.setOnClickListener(this);
		ivLogin3 = findViewById(R.id.iv_login3);
		ivLogin3.setOnClickListener(this);
	}

	@Override
	public void initData() {

		mPresenter = new UserPresenter(this);
		mPresenter.registLoginView(this);

		setTitleBarIsVISIBLE(true);
		setTitle("登录");
	}

	@Override
	public void initEvent() {
		findViewById(R.id.fast_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.loginbt:
			String usernameStr = username.getText().toString();
			String passStr = passwd.getText().toString();
			if (CheckUtil.isNull(usernameStr)) {
				ViewUtil.showErrorToast("用户名", username);
				return;
			}

			// The user name must be a well-formed phone number, not just non-empty.
			if (!CheckUtil.isPhoneNum(usernameStr)) {
				ViewUtil.showCusToast("请输入正确手机号码", username);
				return;
			}

			if (CheckUtil.isNull(passStr)) {
				ViewUtil.showErrorToast("密码", passwd);
				return;
			}
			mPresenter.login(usernameStr, passStr);

			break;
		case R.id.forgetbt:
			startActivity(new Intent(LoginActivity.this,
					ForgetPasswdActivity.class));
			break;
		case R.id.register:
			// Request code 0. onActivityResult checks only the result code.
			startActivityForResult(new Intent(LoginActivity.this,
					RegisterActivity.class), 0);
			break;
		case R.id.iv_login3:
			// The authorization result is delivered to the handler above.
			AppUtils.login(new Wechat(), handler);
			break;

		case R.id.fast_login:
			startActivityForResult(new Intent(LoginActivity.this,
					FastLoginActivity.class), 0);
			break;
		}
	}

	private void login3() {
		mPresenter.login3(unionId);
	}

	private void showBindingDialog(String msg) {
		AppUtils.getAlertDialog(this, msg, "立即绑定", null, true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this,
								BindingPhoneNumActivity.class);
						// With no unionId the click returns before dismiss(), so the binding
						// screen never opens.
						if (unionId == null) {
							return;
						}

						intent.putExtra("unionId", unionId);
						startActivity(intent);
						dialog.dismiss();
					}
				}, null).show();
	}

	@Override
	public void updateUserInfo(LoginModel model) {

		// Result 1 closes this screen without opening another, and 1014 leads to the phone-binding
		// prompt.
		if (model.result == 1) {
			AppUtils.login(this, model.data);
			ActivityUtil.toast(this, "登录成功！");

			finish();
		} else if (model.result == 1014) {
			showBindingDialog(model.message);
		} else {
			ActivityUtil.toast(this, model.message);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returning result 1, as RegisterActivity does after registration, closes
		// this screen too.
		if (resultCode == 1) {
			finish();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.userlogin;
	}

}
