/*
 * Shows the user's wallet. On start it asks UserPresenter for the balance and for the last
 * withdrawal; the presenter answers through onGetBalanceInfoResult and onGetLastWithdrawal, and
 * each acts only when result is 1. setData fills the total, the frozen purchase amount and the
 * admin-lock warning, and keeps the Balance in mBalance for the withdrawal button to check.
 * setLastData renders the latest withdrawal as a message plus a coloured stage bar. Recharge and
 * withdrawal open web entrances with code 6, and a result with request code 6 runs both requests
 * again.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IGetBalanceView;
import art.com.hmpm.part.user.iview.IGetLastWithdrawalView;
import art.com.hmpm.part.user.model.Balance;
import art.com.hmpm.part.user.model.BalanceInfoModel;
import art.com.hmpm.part.user.model.LastWithdrawalInfo;
import art.com.hmpm.part.user.model.LastWithdrawalModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ui.ActivityUtil;

public class MyBalanceActivity extends BaseActivity implements IGetBalanceView, View.OnClickListener, IGetLastWithdrawalView {

    private TextView tvBalance;
    private TextView tvWithdrawalMessage;
    private ImageView ivDetailIcon;
    private TextView tvDetailLabel;
    private UserPresenter userPresenter;
    private TextView tvWithdrawalProgress;
    private TextView tvRecharge;
    private TextView tvWithdrawal;
    /**
     * Set only by setData, so it holds the last balance the presenter returned with result 1 and
     * stays null until then.
     */
    private Balance mBalance;
    private TextView tvPurchase;
    private TextView tvlabelProgress;
    private ImageView ivWarning;
    private TextView tvPurchaseMess;
    private ImageView ivWarningPurchase;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mybalance;
    }

    @Override
    public void initView() {
        tvBalance = findViewById(R.id.balance);
        tvWithdrawalMessage = findViewById(R.id.withdrawal_message);
        tvDetailLabel = findViewById(R.id.detail_label);
        ivDetailIcon = findViewById(R.id.detail_icon);
        tvWithdrawalProgress = findViewById(R.id.withdrawal_progress);
        tvRecharge = findViewById(R.id.recharge);
        tvWithdrawal = findViewById(R.id.withdrawal);
        tvPurchase = findViewById(R.id.purchase_alance);
        tvlabelProgress = findViewById(R.id.label2);
        ivWarning = findViewById(R.id.icon_warning);
        tvPurchaseMess = findViewById(R.id.tv_purchase_message);
        ivWarningPurchase = findViewById(R.id.icon_warning_purchase);
    }

    @Override
    public void initData() {
        // Both views are registered on the presenter before requestData sends the two calls.
        userPresenter = new UserPresenter(this);
        userPresenter.registGetBalanceView(this);
        userPresenter.registGetLastWithdrawal(this);
        requestData();
    }

    /**
     * Called from initData and again from onActivityResult. Each answer updates its own views, so
     * neither request depends on the other.
     */
    private void requestData() {
        userPresenter.getBalanceInfo();
        userPresenter.getLastWithdrawalInfo();
    }

    @Override
    public void initEvent() {
        ivDetailIcon.setOnClickListener(this);
        tvDetailLabel.setOnClickListener(this);
        tvRecharge.setOnClickListener(this);
        tvWithdrawal.setOnClickListener(this);
        findViewById(R.id.back_balance).setOnClickListener(this);
    }

    @Override
    public void onGetBalanceInfoResult(BalanceInfoModel balanceModel) {
        if (balanceModel.result == 1)
            setData(balanceModel.data);
    }

    private void setData(Balance balance) {
        mBalance = balance;
        // The total is shown exactly as the model returns it, with only a ￥ prefix and no number
        // formatting.
        tvBalance.setText("￥" + balance.getTotalBalance());
        // The frozen amount is shown only when it is non-empty and parses to a non-zero number.
        // For example, "0.00" parses to 0 and clears the label, while "12.5" shows the label with
        // ￥12.5.
        if (!TextUtils.isEmpty(balance.getPurchaseBalance()) && Double.parseDouble(balance.getPurchaseBalance()) != 0)
            tvPurchase.setText("交易冻结总金额￥" + balance.getPurchaseBalance());
        else
            tvPurchase.setText("");
        // A non-zero lock balance shows both the warning icon and the message. Otherwise both are
        // GONE, so they take no layout space.
        if (!TextUtils.isEmpty(balance.getLockBalance()) && Double.parseDouble(balance.getLockBalance()) != 0) {
            ivWarningPurchase.setVisibility(View.VISIBLE);
            tvPurchaseMess.setVisibility(View.VISIBLE);
            tvPurchaseMess.setText("您的账户有异常，￥" + balance.getLockBalance() + "资产已被管理员冻结！");
        } else {
            ivWarningPurchase.setVisibility(View.GONE);
            tvPurchaseMess.setVisibility(View.GONE);
        }
        // The MyWallet event is fired each time a balance is applied, which includes every reload
        // after request code 6.
        AppUtils.onEvent("MyWallet");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and the label share one case, so both open BalanceDetailActivity.
            case R.id.detail_icon:
            case R.id.detail_label:
                AppUtils.onEvent("CapitalSubsidiary");
                startActivity(new Intent(this, BalanceDetailActivity.class));
                break;
            case R.id.recharge:
                // Recharge has no balance precondition and uses the same code 6 that
                // onActivityResult checks.
                WebUtils.toEntranceAddV4(this, 6, "https://auction.mall.example/member/HMRecharge.do");
                break;
            case R.id.withdrawal:
                // The check uses getBalance, not the total shown in tvBalance; none loaded counts as none.
                if (mBalance == null || Double.parseDouble(mBalance.getBalance()) <= 0) {
                    ActivityUtil.toast(this, "当前没有可提现的金额");
                    return;
                }
                WebUtils.toEntranceAddV4(this, 6, "https://auction.mall.example/member/HMWithdrawDeposit.do");
                break;
            case R.id.back_balance:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetLastWithdrawal(LastWithdrawalModel lastWithdrawalModel) {
        if (lastWithdrawalModel.result == 1)
            setLastData(lastWithdrawalModel.data);
    }

    /**
     * Holds the record last passed to setLastData, which may be null; the branches below read its
     * amount and remark.
     */
    private LastWithdrawalInfo lastData;

    private void setLastData(LastWithdrawalInfo data) {
        lastData = data;
        // When there is no record, or a record without an amount, the four views are hidden with
        // INVISIBLE, which keeps their layout space.
        if (data == null || data.getAmount() == null) {
            tvWithdrawalMessage.setVisibility(View.INVISIBLE);
            ivWarning.setVisibility(View.INVISIBLE);
            tvWithdrawalProgress.setVisibility(View.INVISIBLE);
            tvlabelProgress.setVisibility(View.INVISIBLE);
        } else {
            String message = "";
            String progress = "";
            // status is an Integer; each comparison below unboxes it against an int.
            Integer status = data.getStatus();
            // status 4 means the request was cancelled; the others mark the current review stage
            if (status == 0) {
                message = "您提现金额￥" + lastData.getAmount() + "正在积极处理中";
                // In the progress HTML, green marks the stages reached and red marks the rest.
                // Status 0 greens the first stage only, 1 greens two, 2 greens three, 5 greens
                // four and 3 greens all five.
                progress = "<font color='#008000'>申请-</font><font color='#e60012'>-初审--复核--入账--成功</font>";
            } else if (status == 1) {
                message = "您的提现金额￥" + lastData.getAmount() + "正在积极处理中";
                progress = "<font color='#008000'>申请--初审-</font><font color='#e60012'>-复核--入账--成功</font>";

            } else if (status == 2) {
                message = "您的提现金额￥" + lastData.getAmount() + "正在积极处理中";
                progress = "<font color='#008000'>申请--初审--复核-</font><font color='#e60012'>-入账--成功</font>";

            } else if (status == 5) {
                message = "您的提现金额￥" + lastData.getAmount() + "正在积极处理中";
                progress = "<font color='#008000'>申请--初审--复核--入账-</font><font color='#e60012'>-成功</font>";

            } else if (status == 3) {
                message = "您的提现金额￥" + lastData.getAmount() + "已成功受理";
                progress = "<font color='#008000'>申请--初审--复核--入账--成功</font>";

            } else if (status == 4) {
                message = "您的提现申请已被撤销\n撤销原因:" + lastData.getRemark();
                tvWithdrawalProgress.setVisibility(View.INVISIBLE);
                tvlabelProgress.setVisibility(View.INVISIBLE);

            }
            // Any status other than 4 shows the progress views. A status outside 0–5 leaves
            // message and progress as empty strings, so empty progress text and an empty message
            // are still made visible.
            if (status != 4) {
                tvWithdrawalProgress.setVisibility(View.VISIBLE);
                tvlabelProgress.setVisibility(View.VISIBLE);
                tvWithdrawalProgress.setText(Html.fromHtml(progress));
            } else {
                tvWithdrawalProgress.setVisibility(View.INVISIBLE);
                tvlabelProgress.setVisibility(View.INVISIBLE);

            }

            // The message and warning icon are shown for every record that has an amount,
            // including cancelled ones.
            tvWithdrawalMessage.setVisibility(View.VISIBLE);
            ivWarning.setVisibility(View.VISIBLE);


            tvWithdrawalMessage.setText(message);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 6 matches the code used by the recharge and withdrawal entrances; any other
        // request code leaves the screen unchanged.
        if (requestCode == 6)
            requestData();
    }
}
