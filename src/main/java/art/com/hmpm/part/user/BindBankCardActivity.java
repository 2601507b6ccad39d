/*
 * Collects the details of a bank card and submits them to bind it to the user. Two pickers fill
 * the read-only fields: one lists bank names from `AppUtils.getBankDatas`, the other builds a
 * province, city and district string from the city data. `submit` reads all fields into a `Bank`
 * model. `CheckUtils.checkBank` must accept it before `UserPresenter.addBank` is called.
 * `onAddBankResult` takes the reply, closing the screen with result 1 on success, while the close
 * button at the right leaves with result 0.
 */
package art.com.hmpm.part.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IAddBankView;
import art.com.hmpm.part.user.model.AddBankModel;
import art.com.hmpm.part.user.model.Bank;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.CheckUtils;
import art.com.hmpm.utils.bank.WheelLayoutListener;
import art.com.hmpm.utils.citys.Area;
import art.com.hmpm.utils.citys.City;
import art.com.hmpm.utils.citys.Province;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡
 */

public class BindBankCardActivity extends BaseActivity implements View.OnClickListener,IAddBankView{
    private TextView tvCityBank,tvNameBank;
    private Button btnSub;
    /**
     * Free-text fields; only CheckUtils.checkBank decides whether their contents are acceptable.
     */
    private EditText etName,etCardNum,etIdcard,etSubbranch,etMobile;

    /**
     * Each picker is rebuilt on every tap; the fields let their layout listeners reach the picker
     * that was just built.
     */
    private OptionsPickerView banks; //开户行
    private OptionsPickerView cityPicker;
    private UserPresenter presenter;

    @Override
    public void initView() {
        tvCityBank = findViewById(R.id.tv_city_bank);
        tvNameBank = findViewById(R.id.tv_name_bank);
        btnSub = findViewById(R.id.bt_sub);
        etName = findViewById(R.id.et_name);
        etCardNum = findViewById(R.id.et_card_num);
        etIdcard = findViewById(R.id.et_idcard);
        etSubbranch = findViewById(R.id.et_subbranch);
        etMobile = findViewById(R.id.et_mobile);
    }

    @Override
    public void initData() {
        //是否显示导航条
        setTitleBarIsVISIBLE(true);
        setRightButtonIsVisible(true);
        setTitle("添加新的银行卡");
        // The right button is a close icon; its clicks reach onClick as R.id.right.
        setRightButtonRes(R.mipmap.blue_close);
        setBtRightClickListener(this);

        presenter = new UserPresenter(this);
        // The presenter is created here, and submit depends on it.
        presenter.registAddBankView(this);
    }

    @Override
    public void initEvent() {
        tvCityBank.setOnClickListener(this);
        tvNameBank.setOnClickListener(this);
        btnSub.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_city_bank:
                showCityPicker();
                break;
            case R.id.tv_name_bank:
                showNameBanks();
                break;
            case R.id.bt_sub:
                submit();
                break;
            case R.id.right:
                // Result code 0 tells the caller nothing was added, unlike the 1 sent on success.
                setResult(0);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交验证
     */
    private void submit() {
        String cardNum = etCardNum.getText().toString();
        String name = etName.getText().toString();
        String idcard = etIdcard.getText().toString();
        // The bank name and city come from picker labels, so they are empty until the user picks
        // them.
        String bank = tvNameBank.getText().toString();
        // bankCity is the account city text chosen in the city picker. It is passed to Bank in
        // the constructor's argument order.
        String bankCity = tvCityBank.getText().toString();
        String subbranch = etSubbranch.getText().toString();
        String mobile = etMobile.getText().toString();
        Bank card = new Bank(name,cardNum,idcard,bank,bankCity,subbranch,mobile);
        // The request is sent only when checkBank returns true.
        if(CheckUtils.checkBank(card,this)){
            presenter.addBank(card);
        }
    }

    private void showNameBanks() {
        //隐藏软键盘
        AppUtils.hideSoftWindow(etName);

        // The fully qualified name tells this picker item type apart from the imported model Bank
        // used for submitting.
        final List<art.com.hmpm.utils.bank.Bank> options1Items = AppUtils.getBankDatas(this);

        banks = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvNameBank.setText(options1Items.get(options1).getPickerViewText());
            }
        })
                .setLayoutRes(R.layout.pickerview_options, new WheelLayoutListener(){

                    @Override
                    public OptionsPickerView getOptionsPickerView() {
                        return banks;
                    }
                }).build();

        // A single list gives a one-column picker, so only options1 matters in the callback.
        banks.setPicker(options1Items);
        banks.show();
    }

    /**
     * 显示城市选择
     */
    private void showCityPicker() {
        //隐藏软键盘
        AppUtils.hideSoftWindow(etName);

        final List<Province> options1Items = new ArrayList<>();
        final List<List<City>> options2Items = new ArrayList<>();
        final List<List<List<Area>>> options3Items = new ArrayList<>();

        // Fills three parallel lists: cities for province p are options2Items.get(p), and
        // districts for that city are options3Items.get(p).get(c).
        AppUtils.readCityDatas(this,options1Items,options2Items,options3Items);

        cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String cityText = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2).getPickerViewText()
                        + (options3Items.get(options1).get(options2) != null && options3Items.get(options1).get(options2).size() > 0 ?
                        options3Items.get(options1).get(options2).get(options3).getPickerViewText() : "");
                // The district part is skipped when the chosen city has no district list, so the
                // text may hold only province and city names.
                tvCityBank.setText(cityText);
            }
        }).setContentTextSize(18)
                .setLayoutRes(R.layout.pickerview_options, new WheelLayoutListener(){

                    @Override
                    public OptionsPickerView getOptionsPickerView() {
                        // Read when the listener is called, so it returns the picker built just
                        // below.
                        return cityPicker;
                    }
                })
                .build();
        cityPicker.setPicker(options1Items, options2Items, options3Items);
        cityPicker.show();
    }

    @Override
    public void onAddBankResult(AddBankModel model) {
        // result 1 is the success code; otherwise the server message is shown and the form stays
        // open.
        if (model.result == 1) {
            ActivityUtil.toast(this,"添加成功");

            setResult(1);//添加成功
            finish();
        } else {

            ActivityUtil.toast(this,model.message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bank_card;
    }
}
