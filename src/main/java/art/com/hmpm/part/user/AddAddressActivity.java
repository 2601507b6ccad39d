/*
 * Shows a form for adding a new delivery address or editing an existing one, and submits it
 * through `UserPresenter`. `initData` picks the mode: an `Address` passed as the "data" extra
 * fills the form for editing; otherwise a blank `Address` is created. The region picker writes
 * province, city and district names and codes straight into `mData` and fills the region label.
 * `submit` copies the typed fields into that same object and sends it to the presenter. The
 * presenter's reply arrives in `onAddOrUpdateAddressView`, which closes the screen on success.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IAddOrUpdateAddressView;
import art.com.hmpm.part.user.model.AddrUpdateModel;
import art.com.hmpm.part.user.model.Address;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.bank.WheelLayoutListener;
import art.com.hmpm.utils.citys.Area;
import art.com.hmpm.utils.citys.City;
import art.com.hmpm.utils.citys.Province;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ken.androidkit.security.CheckUtil;
import com.ken.androidkit.util.ui.ActivityUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加地址
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, IAddOrUpdateAddressView{
    private EditText etName,etMobile,etAddr;
    private TextView tvCity;

    /**
     * The one object both the region picker and submit write into; its id decides whether an add
     * or an update is sent.
     */
    private Address mData;//编辑的对象

    /**
     * Rebuilt on every tap of the region label; the layout listener reads this field to reach the
     * picker.
     */
    private OptionsPickerView cities; //选择城市
    private UserPresenter userPresenter;

    @Override
    public void initView() {
        etName = findViewById(R.id.et_name);
        etMobile = findViewById(R.id.et_mobile);
        tvCity = findViewById(R.id.tv_city);
        etAddr = findViewById(R.id.et_addr);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);

        Intent intent = getIntent();
        Serializable ser = intent.getSerializableExtra("data");

        //通过地址对象传递是否需要编辑
        if(ser != null){
            // setData writes into the input views, so initView must already have found them.
            setData((Address) ser);
            setTitle("编辑地址");
        }else {
            mData = new Address();
            setTitle("添加新地址");
        }

        //初始化网络请求
        userPresenter = new UserPresenter(this);
        // The presenter is created only here, so submit depends on initData having run.
        userPresenter.registAddOrUpdateAddressView(this);
    }

    private void setData(Address data) {
        mData = data;
        etName.setText(mData.getName());

        etMobile.setText(mData.getTel());

        // Region names are joined with no separator, matching the label the picker builds.
        tvCity.setText(mData.getProvinceName()+mData.getCityName()+mData.getDistrictName());

        etAddr.setText(mData.getAddr());
    }

    @Override
    public void initEvent() {
        findViewById(R.id.btn_sub).setOnClickListener(this);
        tvCity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sub:
                submit();
                break;
            case R.id.tv_city:
                showCitys();
                break;
            default:
                break;
        }
    }

    /**
     * 提交地址信息
     */
    private void submit() {
        String name = etName.getText().toString();
        // In add mode this label stays empty until a region is picked, so the check below makes
        // picking a region required.
        String city = tvCity.getText().toString();
        String mobile = etMobile.getText().toString();
        String addr = etAddr.getText().toString();

        if(TextUtils.isEmpty(name)) {
            ActivityUtil.toast(this,"请输入收货人姓名");
            return;
        }

        if(TextUtils.isEmpty(mobile)){
            ActivityUtil.toast(this,"请输入收货人联系方式");
            return;
        }

        // An empty mobile is caught by the check above, so this one only sees non-empty text and
        // rejects a malformed number.
        if(!CheckUtil.isPhoneNum(mobile)){
            ActivityUtil.toast(this,"请输入正确的手机号");
            return;
        }

        if(TextUtils.isEmpty(city)){
            ActivityUtil.toast(this,"请选择区域");
            return;
        }

        if(TextUtils.isEmpty(addr)){
            ActivityUtil.toast(this,"请输入收货人详细地址");
            return;
        }

        //编辑或者添加地址
        mData.setName(name);
        mData.setTel(mobile);
        mData.setAddr(addr);
        // A null id means the object was created here rather than passed in, so it is added as a
        // new, non-default address; otherwise the existing record is updated.
        if(mData.getId()==null){
            mData.setDefaults(false);
            userPresenter.addAddress(mData);

        }else {
            userPresenter.updateAddress(mData);
        }
    }

    /**
     * 获取城市信息
     */
    private void showCitys() {
        //隐藏软键盘
        AppUtils.hideSoftWindow(etName);

        //选项1
        final List<Province> provinces = new ArrayList<>();

        //选项2
        final List<List<City>> cityLists = new ArrayList<>();

        //选项3
        final List<List<List<Area>>> areaLists = new ArrayList<>();

        // Fills the three lists in parallel: cityLists.get(p) belongs to provinces.get(p), and
        // areaLists.get(p).get(c) belongs to that city.
        AppUtils.readCityDatas(this,provinces,cityLists,areaLists);

        cities = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String district = "";
                //返回的分别是三个级别的选中位置
                Province province = provinces.get(options1);
                mData.setProvinceName(province.getText());
                mData.setProvinceCode(province.getValue());

                City city = cityLists.get(options1).get(options2);
                mData.setCityName(city.getText());
                mData.setCityCode(city.getValue());

                List<Area> areas = areaLists.get(options1).get(options2);
                // Some cities have no district list. Then the district name and code are emptied,
                // and the label shows only province plus city.
                if (areas != null && areas.size() > 0) {
                    Area area = areas.get(options3);

                    mData.setDistrictName(area.getText());
                    district = area.getText();

                    mData.setDistrictCode(area.getValue());
                } else {
                    mData.setDistrictName("");
                    mData.setDistrictCode("");
                }

                tvCity.setText(province.getText()+city.getText()+district);
            }
        }).setContentTextSize(18)
                .setLayoutRes(R.layout.pickerview_options, new WheelLayoutListener(){

                    @Override
                    public OptionsPickerView getOptionsPickerView() {
                        // The field is read when this is called, not when the listener is created,
                        // so it returns the picker once build() has assigned it.
                        return cities;
                    }
                }).build();

        cities.setPicker(provinces, cityLists, areaLists);//三级选择器

        cities.show();
    }

    /**
     * 更新或者编辑地址信息结果回调
     * @param model
     */
    @Override
    public void onAddOrUpdateAddressView(AddrUpdateModel model,int status) {
        // result 1 is the success code; any other value shows the server's message and keeps the
        // form open.
        if (model.result == 1) {
            // The same null-id test as in submit picks the add or edit wording.
            ActivityUtil.toast(this,mData.getId()==null?"添加地址成功":"修改地址成功");

            // Result code 1 tells the calling screen that an address was saved.
            setResult(1);
            finish();
        } else {
            ActivityUtil.toast(this,model.message);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }
}
