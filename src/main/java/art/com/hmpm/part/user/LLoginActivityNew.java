/*
 * A single screen with two panels, one for phone-number plus SMS-code login and one for
 * registration, that it switches by toggling their visibility. Its requests all go through one
 * UserPresenter, which calls back into this activity's view methods with each reply. A code
 * request picks the matching panel's phone field, countdown and code type (3 for login, 1 for
 * register), and onGetCode maps the reply type back to that panel's timer and button. The register
 * button validates the form, fetches the agreement text through a MainPresenter, and sends the
 * registration only when the dialog's confirm button is pressed. Both timers are cancelled in
 * onDestroy.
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

import art.com.hmpm.MainActivity;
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

public class LLoginActivityNew extends BaseActivity implements
		View.OnClickListener, IRegistView, IGetCodeView, IUploadImageView,
		ILoginView {

	/**
	 * Request codes for the photo picker. onActivityResult passes them to the upload, and
	 * onUploadResult uses them to tell the front (1) and back (2) ID card images apart.
	 */
	private static final int CHOOSE_ID_CARD_Z = 1;
	private static final int CHOOSE_ID_CARD_B = 2;

	private RadioGroup rg;
	private Button registerButton;

	private TextView mRegProtocolText;
	private TextView mPersonalProtocolText;
	private ImageView ivIdCardZ, ivIdCardB;

	private LinearLayout llLogin;
	private LinearLayout llRegist;

	private EditText etCode_r, etCode_l;
	private EditText etMobile_l, etMobile_r;
	private Button btGetCode_l, btGetCode_r;

	private EditText realNameEt;
	private EditText idCardEt;
	private EditText et_InvitationCode;

	private EditText lpEdit, rlpEdit;
	private Button btLogin;

	/**
	 * Seconds left for each panel's code button, where 0 means idle. Held as objects so that
	 * getCode, onGetCode and the timer callback all read and write the same counter.
	 */
	private MyInteger countDown_l = new MyInteger(0);
	private MyInteger countDown_r = new MyInteger(0);
	/**
	 * Created on demand in onGetCode and set back to null when a countdown ends, because a
	 * cancelled java.util.Timer cannot schedule new tasks.
	 */
	Timer timer_L;
	Timer timer_R;

	/**
	 * Captured when the button is pressed and read later by the agreement dialog's confirm
	 * callback, so they must be set before showDialog runs.
	 */
	private String registMobile, registCode;
	private String realName, idCard, invitationCode, unionId;
	/**
	 * Server-relative paths from successful uploads. The URL that is displayed adds
	 * ArtConfig.IMAGE_PATH in front of each path.
	 */
	private String idCardPathZ, idCardPathB;

	private UserPresenter presenter;
	private Picasso picasso;
	private CompressImageTransformation transformation;
	private CheckBox mRegProtocolCheckBox;

	@Override
	public void initView() {

		llRegist = findViewById(R.id.ll_2);
		llLogin = findViewById(R.id.ll_1);

		rg = findViewById(R.id.rg_l);

		frameLayout.setBackgroundColor(getResources()
				.getColor(R.color.white));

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

	@Override
	public void initData() {

		picasso = Picasso.with(this);
		transformation = new CompressImageTransformation();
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

		// A "type" extra of 2 checks rb2. Without the extra, the default of 1 leaves the layout's
		// initial selection.
		if (getIntent().getIntExtra("type", 1) == 2) {
			((RadioButton) findViewById(R.id.rb2)).setChecked(true);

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
		// The back arrow closes the screen without setting a result.
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initLoginEvent() {
		// Uses the presenter created in initData, so initData must have run before this or the
		// call throws a NullPointerException.
		presenter.registLoginView(this);
		btGetCode_l.setOnClickListener(this);
		btLogin.setOnClickListener(this);
	}

	/**
	 * goLogin and goRegist each show one panel and hide the other, so only one form is visible at
	 * a time.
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
	public void onClick(View v) {

		// One listener serves every button registered in initLoginEvent and initRegistEvent. The
		// two protocol links pass rule types 7 and 0 to showProtocolDialog.
		switch (v.getId()) {
		case R.id.getcode_r:
			getCode("regist");
			break;
		case R.id.getcode_l:
			getCode("login");
			break;
		case R.id.iv_id_card_z:
			AppUtils.pickPhoto(this, CHOOSE_ID_CARD_Z);
			break;
		case R.id.iv_id_card_b:

			AppUtils.pickPhoto(this, CHOOSE_ID_CARD_B);
			break;
		case R.id.bt_login:
			login();
			break;
		case R.id.register:
			registSimple();
			break;
		case R.id.personal_protocol:
			showProtocolDialog(7);
			break;
		case R.id.reg_protocol:
			showProtocolDialog(0);
			break;
		case R.id.tv_register:
			goRegist();
			break;
		case R.id.tv_back_login:
			goLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * The purpose "login" selects the login panel, and any other string selects the register
	 * panel. onGetCode treats a reply of type 3 as login, so these code types must stay paired
	 * with those panels.
	 */
	private void getCode(String purpose) {

		MyInteger countDown;
		EditText etMobile;
		int codeType;

		if (purpose.equals("login")) {
			countDown = countDown_l;
			etMobile = etMobile_l;
			codeType = 3;
		} else {
			countDown = countDown_r;
			etMobile = etMobile_r;
			codeType = 1;
		}

		// Ignores taps while a countdown is running. Taps before the first reply still send, and
		// onGetCode keeps one countdown for them.
		if (countDown.getValue() > 0)
			return;
		String mobileStr = etMobile.getText().toString();
		// Empty or badly formed numbers get an error toast on that field, and no request is sent.
		if (CheckUtil.isNull(mobileStr) || !CheckUtil.isPhoneNum(mobileStr)) {
			ViewUtil.showErrorToast("手机号", etMobile);
			return;
		}

		presenter.getCode(mobileStr, codeType);
	}

	/**
	 * Only empty fields are rejected here. The reply from fastLogin arrives in updateUserInfo.
	 */
	private void login() {
		String mobileStr = etMobile_l.getText().toString();
		String codeStr = etCode_l.getText().toString();

		if (CheckUtil.isNull(mobileStr)) {
			ViewUtil.showErrorToast("手机号", etMobile_l);
			return;
		}
		if (CheckUtil.isNull(codeStr)) {
			ViewUtil.showErrorToast("验证码", etCode_l);
			return;
		}
		presenter.fastLogin(mobileStr, codeStr);

	}

	/**
	 * The full form check covers phone, code, name, ID number and both uploaded ID photos, then
	 * opens the same agreement dialog as registSimple.
	 */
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

		// An empty or null message from IDCardValidate counts as valid, and any other text shows
		// the ID-number error.
		String validateIDCard = CheckUtil.IDCardValidate(idCard.trim());
		if (CheckUtil.isNull(validateIDCard)) {
		} else {
			ViewUtil.showErrorToast("身份证号", idCardEt);
			return;
		}

		// The front photo is checked first, so if both photos are missing only the front-photo
		// prompt appears.
		if (CheckUtil.isNull(idCardPathZ)) {
			ActivityUtil.toast(this, "请上传身份证正面照片");
			return;
		} else if (CheckUtil.isNull(idCardPathB)) {
			ActivityUtil.toast(this, "请上传身份证背面照片");
			return;
		}

		invitationCode = et_InvitationCode.getText().toString();
		unionId = getIntent().getStringExtra("unionId");

		showDialog();

	}

	/**
	 * The register button's path checks the phone, the code and the agreement checkbox. It asks
	 * for no name, ID number or photos.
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

		// The checkbox must be ticked before the agreement dialog is even fetched.
		if (!mRegProtocolCheckBox.isChecked()) {
			ActivityUtil.toast(this, getResources().getText(R.string.agree_protocol_tip).toString());
			return;
		}

		invitationCode = et_InvitationCode.getText().toString();
		// Null when the intent carries no "unionId"; the registration request below sends it
		// along.
		unionId = getIntent().getStringExtra("unionId");

		showDialog();

	}

	/**
	 * Fetches the rule text asynchronously and shows it in a dialog whose confirm listener is
	 * empty, so no request follows. Each tap creates a new MainPresenter with its own callback.
	 */
	public void showProtocolDialog(final int protocolType) {
		MainPresenter presenter = new MainPresenter(this);
		presenter.registRuleView(new IRuleView() {

			@Override
			public void onGetRule(RuleModel model) {

				String html = "";
				try {
					// The content is Base64. Any exception, including a missing data object,
					// leaves html empty, and the dialog still opens.
					html = new String(Base64Util.decode(model.data.content));
				} catch (Exception e) {
					e.printStackTrace();
				}

				ProtocolDialog dialog = ProtocolDialog.createDialog(
						protocolType,
						LLoginActivityNew.this, "", "", "", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						},null ,true);

				dialog.setMessageHtml(html);

				dialog.show();
			}
		});
		// showDialog requests type 0, the same text as the reg_protocol link.
		presenter.getRule(1, protocolType);
	}

	/**
	 * After the agreement text loads, "同意注册" sends presenter.registSimple with the fields captured
	 * earlier. "拒绝" has no listener.
	 */
	public void showDialog() {

		MainPresenter presenter = new MainPresenter(this);
		presenter.registRuleView(new IRuleView() {

			@Override
			public void onGetRule(RuleModel model) {

				String html = "";

				try {
					html = new String(Base64Util.decode(model.data.content));
				} catch (Exception e) {
					e.printStackTrace();
				}

				ProtocolDialog dialog = ProtocolDialog.createDialog(
						LLoginActivityNew.this, "", "同意注册",
						"拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The local MainPresenter named presenter shadows the field, so
								// the outer instance is reached through LLoginActivityNew.this.
								LLoginActivityNew.this.presenter.registSimple(registMobile, registCode,
										invitationCode, unionId);
							}
						}, null, true);

				dialog.setMessageHtml(html);

				dialog.show();
			}
		});
		presenter.getRule(1, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_ID_CARD_Z
				|| requestCode == CHOOSE_ID_CARD_B) {

			// A null data intent is skipped. requestCode goes along with the upload so the reply's
			// type names the side of the card.
			if (data != null) {
				Uri uri = data.getData();

				presenter.upLoadIDCard(uri, requestCode);

			}
		}
	}

	@Override
	public void onUploadResult(UploadImgModel result, int type) {
		// Any type other than CHOOSE_ID_CARD_Z counts as the back side. For example, type 2 sets
		// idCardPathB and loads into ivIdCardB.
		if (result.result == 1) {
			String path = ArtConfig.IMAGE_PATH + result.path;

			ImageView iv;
			if (type == CHOOSE_ID_CARD_Z) {
				iv = ivIdCardZ;
				idCardPathZ = result.path;
			} else {
				iv = ivIdCardB;
				idCardPathB = result.path;
			}

			// One transformation object is shared, so it is pointed at the target view before each
			// load.
			transformation.setImgV(iv);
			picasso.load(path).transform(transformation).into(iv);
		} else {
			ActivityUtil.toast(this, result.message);
		}

	}

	@Override
	public void onRegistResult(RegistResultModel model) {
		// On success the returned data logs the user in, the caller receives result 1, and the
		// main screen opens.
		if (model.result == 1) {
			AppUtils.login(this, model.data);
			setResult(1);
			finish();
			startActivity(new Intent(this, MainActivity.class));
			ActivityUtil.toasts(this, "注册成功");
		} else {
			ActivityUtil.toasts(this, model.message);
		}

	}

	@Override
	public void onGetCode(PhoneCodeModel model) {
		if (model.result == 1) {

			MyInteger countDown;
			Timer timer;

			int type = model.type;

			// Reply type 3 selects the login timer and counter, and any other type selects the
			// register ones.
			if (type == 3) {
				if (timer_L == null)
					timer_L = new Timer();
				countDown = countDown_l;
				timer = timer_L;
			} else {

				if (timer_R == null)
					timer_R = new Timer();
				countDown = countDown_r;
				timer = timer_R;
			}
			ActivityUtil.toasts(this, "发送成功");

			// First tick after 1000 ms, then every 1000 ms: the button shows 59 down to 1. On the
			// 60th tick, at value 1, it resets. A second reply while the countdown runs only starts
			// it again from 60.
			boolean running = countDown.getValue() > 0;
			countDown.setValue(60);
			if (running)
				return;

			// The callback picks the panel from msg.what, matching the type handed to MyTimerTask
			// here.
			timer.schedule(new MyTimerTask(new MyHandler(
					new MyHandler.Handlerinter() {

						@Override
						public void doSameThing(Message msg) {

							Button btCode;
							MyInteger countDown;

							int type = msg.what;

							if (type == 3) {
								btCode = btGetCode_l;
								countDown = countDown_l;
							} else {

								if (timer_R == null)
									timer_R = new Timer();

								btCode = btGetCode_r;
								countDown = countDown_r;
							}

							// When the value reaches 1, the timer is cancelled and nulled so the
							// next onGetCode builds a new one. Setting the counter to 0 lets
							// getCode send again.
							if (countDown.getValue()  <= 1) {
								if (type == 3) {
									timer_L.cancel();
									timer_L = null;
								}else{
									timer_R.cancel();
									timer_R = null;
								}
								btCode.setText("点击获取验证码");
								countDown.setValue(0);
							} else {
								// For example, a counter at 60 becomes 59 and the button reads
								// "59秒后获取".
								countDown.setValue(countDown.getValue()  - 1);
								btCode.setText(countDown.getValue()  + "秒后获取");
							}
						}
					}), type),1000, 1000);
		} else {
			ActivityUtil.toasts(this, model.message);
		}

	}

	@Override
	public void updateUserInfo(LoginModel model) {

		// On success the user is logged in and the main screen replaces this one. Otherwise the
		// server's message is shown.
		if (model.result == 1) {
			User user = model.getData().user;
			AppUtils.login(this, model.data);
			ActivityUtil.toast(this, "登录成功！");
			finish();
			startActivity(new Intent(this, MainActivity.class));
		} else {
			ActivityUtil.toast(this, model.message);
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_llogin;
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, so the callback no longer updates buttons after the
		// activity is gone.
		if (timer_L != null)
			timer_L.cancel();
		if (timer_R != null)
			timer_R.cancel();
		super.onDestroy();
	}
}
