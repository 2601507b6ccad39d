/*
 * Builds a demand form with a price, a quantity and a live total. The balance request runs first
 * and fills ib and rate. Until it returns, total() yields null, the total shows "--" and
 * submitting only shows a wait toast. Each edit recomputes the total through the TextWatcher.
 * Submitting checks the limit that demandType selects, then sends the price text and quantity
 * through TransactionPresenter. A success sets RESULT_OK and closes the screen.
 */
package art.com.hmpm.part.integralShop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.integralShop.iview.IReleaseDemandView;
import art.com.hmpm.part.integralShop.model.IntegralBalance;
import art.com.hmpm.part.integralShop.model.IntegralBalanceModel;
import art.com.hmpm.part.integralShop.model.ReleaseDemandModel;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.IIntegralAndBalanceView;

import com.ken.androidkit.util.ui.ActivityUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Publishes a buy demand (demandType 2) for the issuer in the "issuerId" extra: a price and a
 * quantity whose cost with the fee must fit the user's money. HMIntegralSellNeedActivity reuses it
 * for a transfer demand (demandType 1), checked against the user's integral.
 */
public class HMIntegralBuyNeedActivity extends BaseActivity implements IIntegralAndBalanceView, IReleaseDemandView,
    View.OnClickListener, TextWatcher {

    /**
     * The subclass's instance initializer sets this to 1 after this field initializer has run.
     * Read it at use time, not in a field initializer.
     */
    protected int demandType = 2;
    private String issuerId;
    /**
     * Stays null until a successful balance response. total() and onClick both depend on that null
     * to mean "not loaded yet".
     */
    private IntegralBalance ib;
    /**
     * The fee proportion, parsed from the string form of ib.getProportion(). It is added for a buy
     * and subtracted for a transfer.
     */
    private BigDecimal rate;
    private EditText etPrice, etNum;
    private TextView tvInfo, tvTotal;
    private TransactionPresenter presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_need;
    }

    @Override
    public void initView() {
        etPrice = findViewById(R.id.et_price);
        etNum = findViewById(R.id.et_num);
        tvInfo = findViewById(R.id.tv_info);
        tvTotal = findViewById(R.id.tv_total);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle(demandType == 2 ? "发布求购" : "发布转让");
        issuerId = getIntent().getStringExtra("issuerId");
        presenter = new TransactionPresenter(this);
        presenter.registReleaseDemandView(this);
        UserPresenter userPresenter = new UserPresenter(this);
        userPresenter.registIntegralAndBalanceView(this);
        userPresenter.getIntegralAndBalance(issuerId, 0, 0);
    }

    @Override
    public void initEvent() {
        etPrice.addTextChangedListener(this);
        etNum.addTextChangedListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onGetIntegralAndBalance(IntegralBalanceModel model, int a, int b) {
        if (model.result != 1) {
            ActivityUtil.toast(this, model.message);
            return;
        }
        ib = model.data;
        // Example: a proportion of 0.10 moves to 10.0 and strips to 1E+1. toPlainString turns that
        // back into "10", so the view shows "10%".
        rate = new BigDecimal(String.valueOf(ib.getProportion()));
        tvInfo.setText((demandType == 2 ? "当前可用余额：￥" + ib.getPrice() : "当前可转让积分：" + ib.getIntegral())
            + "\n手续费：" + rate.movePointRight(2).stripTrailingZeros().toPlainString() + "%");
        // The user may have typed before the balance arrived, so the total is recomputed now that
        // ib and rate exist.
        afterTextChanged(null);
    }

    /**
     * The amount with the fee: paid for a buy, received for a transfer; null while the input is not
     * a positive price and quantity.
     */
    private BigDecimal total() {
        try {
            // Empty or non-numeric text throws NumberFormatException, which the catch turns into
            // null. The same happens for a decimal quantity such as "1.5".
            BigDecimal price = new BigDecimal(etPrice.getText().toString());
            int num = Integer.parseInt(etNum.getText().toString());
            if (ib == null || price.signum() <= 0 || num <= 0) return null;
            // Example: price 10.5, quantity 3, rate 0.02. A buy gives 31.5 × 1.02 = 32.13, and a
            // transfer gives 31.5 × 0.98 = 30.87. RoundingMode.DOWN truncates, so 0.33633 becomes
            // 0.33.
            BigDecimal withFee = BigDecimal.ONE.add(demandType == 2 ? rate : rate.negate());
            return price.multiply(new BigDecimal(num)).multiply(withFee).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        BigDecimal total = total();
        if (total == null) {
            // total() cannot tell its two null cases apart, so ib is checked again to pick the
            // message.
            ActivityUtil.toast(this, ib == null ? "正在获取余额，请稍后" : "请输入大于0的单价和整数数量");
            return;
        }
        int num = Integer.parseInt(etNum.getText().toString());
        // A buy compares the total with the fee against the available money. A transfer compares
        // only the raw quantity against the integral, without the fee.
        if (demandType == 2 && total.compareTo(new BigDecimal(ib.getPrice())) > 0) {
            ActivityUtil.toast(this, "您的可用余额不足");
        } else if (demandType == 1 && num > ib.getIntegral()) {
            ActivityUtil.toast(this, "您可转让的积分不足");
        } else {
            // Only the typed price text and the quantity are sent. The computed total and fee are
            // not part of the request.
            presenter.releaseDemand(issuerId, demandType, num, etPrice.getText().toString());
        }
    }

    @Override
    public void onReleaseDemand(ReleaseDemandModel model) {
        if (model.result == 1) {
            ActivityUtil.toast(this, "发布成功");
            // RESULT_OK tells the starting screen that a demand was published.
            setResult(RESULT_OK);
            finish();
        } else {
            ActivityUtil.toast(this, model.message);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        BigDecimal total = total();
        // Called from onGetIntegralAndBalance with null as well as after each edit. The Editable
        // argument is never read.
        tvTotal.setText((demandType == 2 ? "合计（含手续费）：￥" : "预计到账（扣除手续费）：￥") + (total == null ? "--" : total));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
