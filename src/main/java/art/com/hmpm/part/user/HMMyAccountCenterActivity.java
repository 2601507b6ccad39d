/*
 * Lets the user view and edit one of three payout accounts (WeChat QR code, Alipay QR code or bank
 * card) and save it with an SMS verification code. initData registers this activity with a
 * UserPresenter for four kinds of replies and asks for the account info. onGetAccountInfo stores
 * one JSON object per account type plus the mobile number, fills the bank fields and checks rb1,
 * so checkLayout shows the QR panel. currentKey (1 WeChat, 2 Alipay, 3 bank) decides which object
 * checkLayout, onUploadResult and save read and change. countDown and timer together run a
 * 60-second lock on code requests, which switching tabs cancels.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.user.iview.IAccountInfoView;
import art.com.hmpm.part.user.iview.IGetCodeView;
import art.com.hmpm.part.user.iview.ISaveAccountView;
import art.com.hmpm.part.user.iview.IUploadImageView;
import art.com.hmpm.part.user.model.AccountInfoModel;
import art.com.hmpm.part.user.model.PhoneCodeModel;
import art.com.hmpm.part.user.model.SaveAccountModel;
import art.com.hmpm.part.user.model.UploadImgModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.MyHandler;
import art.com.hmpm.utils.MyTimerTask;
import art.com.hmpm.utils.bank.Bank;
import art.com.hmpm.utils.bank.WheelLayoutListener;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class HMMyAccountCenterActivity extends BaseActivity implements View.OnClickListener, IUploadImageView, IAccountInfoView,IGetCodeView,ISaveAccountView {

    /**
     * Request code given to the photo picker; onActivityResult only handles this value.
     */
    private static final int SELECT_PHOTO = 1;
    private RadioGroup rg;
    private RadioButton rb1, rb2, rb3;
    private EditText etAccount;
    private ConstraintLayout clQr, clBank;
    private TextView tvL5;
    private EditText etName, etBank, etSubAddr, etBankCode,etCode;
    private UserPresenter presenter;
    private ImageView ivQr;
    private Timer timer;
    private TextView tvSendCode;
    /**
     * Selected account type: 1 WeChat, 2 Alipay, 3 bank card. It is set only by checkLayout and is
     * sent to saveAccount as the account type.
     */
    public int currentKey = 1;
    /**
     * Seconds left before another code may be requested; 0 means a request is allowed.
     */
    public int countDown = 0;
    private Button btnSave;
    /**
     * The three account objects come from the server and may stay null if a key is missing;
     * uploads and save then change them in place.
     */
    private JSONObject aliPay;
    private JSONObject weChatPay;
    private JSONObject unionPay;
    /**
     * Set from account info and used as the number the verification code is requested for.
     */
    private String mobile;
    private OptionsPickerView banks;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_center;
    }


    @Override
    public void initView() {
        rg = findViewById(R.id.rg);
        rb1 = findViewById(R.id.rb1);
        rb2 = findViewById(R.id.rb2);
        rb3 = findViewById(R.id.rb3);
        tvL5 = findViewById(R.id.tv_l5);
        etAccount = findViewById(R.id.et_account);
        clQr = findViewById(R.id.cl_qr);
        clBank = findViewById(R.id.cl_bank);
        etName = findViewById(R.id.et_name);
        etBank = findViewById(R.id.et_bank);
        etSubAddr = findViewById(R.id.et_sub_addr);
        etBankCode = findViewById(R.id.et_bank_code);
        ivQr = findViewById(R.id.iv_qr);
        tvSendCode = findViewById(R.id.tv_send_code);
        btnSave = findViewById(R.id.btn_save);
        etCode = findViewById(R.id.et_code);
        // The picker's first-column index options1 indexes straight into this list, so the picker
        // must be given this same list.
        final List<Bank> bankItems = AppUtils.getBankDatas(this);
        banks = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                etBank.setText(bankItems.get(options1).getPickerViewText());
            }
        }).setLayoutRes(R.layout.pickerview_options, new WheelLayoutListener() {
            @Override
            public OptionsPickerView getOptionsPickerView() {
                return banks;
            }
        }).build();
        banks.setPicker(bankItems);
    }

    @Override
    public void initData() {
        presenter = new UserPresenter(this);
        presenter.registUploadImageView(this);
        setTitleBarIsVISIBLE(true);
        setTitle("支付设置");
        presenter.registAccountInfoView(this);
        presenter.registSaveAccountView(this);
        // The reply arrives in onGetAccountInfo.
        presenter.getAccountInfo();
        presenter.registGetCodeView(this);
    }

    @Override
    public void initEvent() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                checkLayout(i);
            }
        });
        tvSendCode.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivQr.setOnClickListener(this);
        // TYPE_NULL keeps the keyboard away, so the bank name is only filled from the picker.
        etBank.setInputType(InputType.TYPE_NULL);
        etBank.setOnClickListener(this);
        etBank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on ACTION_DOWN consumes the press after opening the picker; other
                // actions fall through to normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    showBankPick();
                    return true;
                }
                return false;
            }
        });
    }


    private void showBankPick() {
       // Hides the keyboard through etCode before the picker opens over the screen.
       AppUtils.hideSoftWindow(etCode);
       banks.show();
    }

    /**
     * Any tab change cancels a running code countdown and clears the entered code. rb3 shows the
     * bank panel. Any other id shows the QR panel, with the label, hint, account name and QR image
     * filled from the tab's object. With no object, the name stays empty and the image URL is only
     * the IMAGE_PATH prefix.
     */
    private void checkLayout(int checkID) {
        resetCode();
        if (checkID == R.id.rb3) {
           clQr.setVisibility(View.GONE);
           clBank.setVisibility(View.VISIBLE);
           currentKey = 3;
        }else {
           clQr.setVisibility(View.VISIBLE);
           clBank.setVisibility(View.GONE);
           JSONObject tp = null;
           String l5 = "";
           String etTip = "";
           if (checkID == R.id.rb1) {
               currentKey = 1;
               tp = weChatPay;
               l5 = "微信账号：";
               etTip = "请输入微信号或微信绑定手机号";
           }else {
               currentKey = 2;
               tp = aliPay;
               l5 = "支付宝账号：";
               etTip = "请输入账号";
           }
           tvL5.setText(l5);
           etAccount.setHint(etTip);
           String filePath  = "";
           String accName = "";
           // accountCode holds the uploaded image path, not an account number, for the QR tabs.
           if (tp != null) {
               filePath = tp.optString("accountCode","");
               accName = tp.optString("accountName", "");
           }
           etAccount.setText(accName);
           Picasso.with(HMMyAccountCenterActivity.this).load(ArtConfig.IMAGE_PATH + filePath).into(ivQr);
       }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_qr:
                pickPhoto();
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.tv_send_code:
                sentCode();
                break;
        }
    }

    /**
     * Trims, so a field with only spaces counts as empty.
     */
    public String getEtString(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Checks the inputs for currentKey and writes them into that tab's JSON object as it goes,
     * then requires the verification code and adds it as "code". Each failed check shows a toast
     * and returns before saveAccount. Values written before a later check fails stay in the
     * object. For the bank tab, accountName is stored even if the bank name check then fails. A QR
     * tab needs an accountCode, which only an upload or the server data supplies.
     */
    private void save() {
        JSONObject jsonObject = null;
        try {
            if (currentKey == 1) {
                if (weChatPay == null) {
                    notice("请上传微信收款二维码");
                    return;
                }
                if (weChatPay.optString("accountCode",null) == null) {
                    notice("请上传微信收款二维码");
                    return;
                }
                String account = getEtString(etAccount);
                if (TextUtils.isEmpty(account)) {
                    notice("请输入微信账号");
                    return;
                }
                weChatPay.put("accountName",account);
                jsonObject = weChatPay;
            }else if (currentKey == 2) {

                if (aliPay == null) {
                    notice("请上传支付宝收款二维码");
                    return;
                }
                if (aliPay.optString("accountCode",null) == null) {
                    notice("请上传支付宝收款二维码");
                    return;
                }
                String account = getEtString(etAccount);
                if (TextUtils.isEmpty(account)) {
                    notice("请输入支付宝账号");
                    return;
                }
                aliPay.put("accountName",account);
                jsonObject = aliPay;
            }else if (currentKey == 3){
                // The bank tab may start with no server object, so one is created here. The QR
                // tabs instead require an earlier upload.
                if (unionPay == null) {
                    unionPay = new JSONObject();
                }
                String accName = getEtString(etName);
                if (TextUtils.isEmpty(accName)) {
                    notice("请输入持卡人姓名");
                    return;
                }
                unionPay.put("accountName",accName);
                String bankName = getEtString(etBank);
                if (TextUtils.isEmpty(bankName)) {
                    notice("请选择开卡银行");
                    return;
                }
                unionPay.put("bankName",bankName);
                String subName = getEtString(etSubAddr);
                if (TextUtils.isEmpty(subName)) {
                    notice("请输入开户行名称");
                    return;
                }
                unionPay.put("subbranchAddress",subName);
                String code = getEtString(etBankCode);
                if (TextUtils.isEmpty(code)) {
                    notice("请输入银行卡卡号");
                    return;
                }
                unionPay.put("accountCode",code);
                jsonObject = unionPay;
            }
            String codeString = getEtString(etCode);
            if (TextUtils.isEmpty(codeString)) {
                notice("请输入验证码");
                return;
            }
            jsonObject.put("code",codeString);
        }catch (Exception e) {
            e.printStackTrace();
        }
        presenter.saveAccount(currentKey,jsonObject);
    }

    private void notice(String notice) {
        ActivityUtil.toast(this,notice);
    }

    /**
     * Ignores taps while the countdown runs. The result arrives in onGetCode.
     */
    private void sentCode() {
        if (countDown > 0) {
            return;
        }
        presenter.getCode(mobile,6);
    }

    private void pickPhoto() {
        AppUtils.pickPhoto(this, SELECT_PHOTO);
    }

    /**
     * A null Intent, such as when the picker is cancelled, uploads nothing. The upload result
     * comes back through onUploadResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PHOTO:
                if (data != null) {
                    Uri uri = data.getData();
                    presenter.upLoadImg(uri);
                }
                break;
        }
    }

    /**
     * Stores the returned path as accountCode in the object of the tab that is current when the
     * reply arrives, and creates that object if needed. With currentKey 3 nothing is stored, but
     * the hidden QR view is still loaded.
     */
    @Override
    public void onUploadResult(UploadImgModel model, int key) {
        //上传图片的返回值会赋值到之前的json中
        if (model.result == 1) {
            final String filePath = model.path;
            if (currentKey == 1) {
                try {
                    if (weChatPay == null) {
                        weChatPay = new JSONObject();
                    }
                    weChatPay.put("accountCode",filePath);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if (currentKey == 2) {
                try {
                    if (aliPay == null) {
                        aliPay = new JSONObject();
                    }
                    aliPay.remove("accountCode");
                    aliPay.put("accountCode",filePath);
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Picasso.with(HMMyAccountCenterActivity.this).load(ArtConfig.IMAGE_PATH + filePath).into(ivQr);
        }
    }

    @Override
    public void onGetAccountInfo(AccountInfoModel model) {
        try {
            if (model.result == 1) {
                // Parses the data again from its string form, so the same JSON keys apply whatever
                // type data has.
                JSONObject data = new JSONObject(model.data.toString());
                aliPay = data.optJSONObject("aliPay");
                unionPay = data.optJSONObject("unionPay");
                weChatPay = data.optJSONObject("weChatPay");
                // optString gives an empty string when the key is absent.
                mobile = data.optString("mobile");
                setBankData();
                // Checked only after all three objects are assigned, so checkLayout reads the
                // fresh data.
                rb1.setChecked(true);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setBankData() {
        if (unionPay != null) {
            etName.setText(unionPay.optString("accountName",""));
            etBank.setText(unionPay.optString("bankName",""));
            etSubAddr.setText(unionPay.optString("subbranchAddress",""));
            etBankCode.setText(unionPay.optString("accountCode",""));
        }
    }

    /**
     * On success the countdown starts at 60 and a timer ticks every second after a one-second
     * delay. Each tick lowers countDown while it is above 1, so the label shows 59 down to 1. On
     * the 60th tick the timer is cancelled, the label is reset and requests are allowed again.
     */
    @Override
    public void onGetCode(PhoneCodeModel model) {
        if (model.result == 1) {
            ActivityUtil.toasts(this,"发送成功");
            countDown = 60;
            // sentCode refuses requests while countDown > 0, but two taps before the first reply
            // send two; a second reply while the countdown runs only starts it again from 60.
            if (timer != null) {
                return;
            }
            timer = new Timer();
            timer.schedule(new MyTimerTask(new MyHandler(new MyHandler.Handlerinter() {
                @Override
                public void doSameThing(Message msg) {
                    if (countDown > 1) {
                        countDown--;
                        tvSendCode.setText(countDown+"秒后获取");
                    }else {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        tvSendCode.setText("获取验证码");
                        countDown = 0;
                    }
                }
            })),1000,1000);
        }else {
            ActivityUtil.toast(this,model.message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onSaveAccountResult(int key, SaveAccountModel model) {
        if (model.result == 1) {
            JSONObject json = null;
            try {
                if (key == 1 && weChatPay != null) {
                    json = weChatPay;
                }else if (key == 2 && aliPay != null){
                    json = aliPay;
                }
                if (json != null) {
                    String code = json.optString("accountCode");
                    json.put("accountCode",code.replace("temps","hmqqpm/receivables"));
                }
                notice("保存成功");
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ActivityUtil.toast(this,model.message);
        }
    }

    /**
     * Acts only while a timer is running; it then cancels the timer, allows new requests and
     * clears the typed code.
     */
    public void resetCode() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            countDown = 0;
            tvSendCode.setText("获取验证码");
            etCode.setText("");
        }
    }
}
