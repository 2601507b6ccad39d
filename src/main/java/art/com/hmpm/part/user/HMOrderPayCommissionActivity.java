/*
 * Shows one pending purchase order, loaded by the "serialNum" intent extra, with a four-step
 * progress bar, seller and item details, a payment-method choice and a payment countdown. The user
 * can confirm payment, cancel, appeal or phone the seller. initData registers this activity with
 * UserPresenter and requests the detail; OnGetWaitPayDetail then fills the screen and builds the
 * payment-method dialog. Confirm and cancel each pass through a confirmation dialog before calling
 * the presenter. onNotifyTransferResult handles the answer, stops the timer and returns serialNum
 * and a status through setResult(2, intent).
 */
package art.com.hmpm.part.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.config.ArtConfig;
import art.com.hmpm.part.art.model.OrderProgress;
import art.com.hmpm.part.art.model.WaitPayDetail;
import art.com.hmpm.part.user.iview.INotifyTransferView;
import art.com.hmpm.part.user.iview.IWaitPayDetailView;
import art.com.hmpm.part.user.model.OrderMessage;
import art.com.hmpm.part.user.model.OrderTransferModel;
import art.com.hmpm.part.user.model.WaitPayDetailModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.CustomAlertDialog;
import art.com.hmpm.view.AppealDialog;
import art.com.hmpm.view.OrderMessageView;
import art.com.hmpm.view.OrderProgressView;

import com.ken.androidkit.util.ui.ActivityUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HMOrderPayCommissionActivity extends BaseActivity
        implements IWaitPayDetailView, View.OnClickListener, INotifyTransferView {
    private OrderProgressView opv;
    /**
     * Holds four steps. The first two start done, and finishNotify marks the steps at index 2 and
     * 3 done.
     */
    private List<OrderProgress> opData;
    private OrderMessageView omv;
    private TextView tvCommit;
    private Button btnCheckPayWay;
    private Button btnAppeal;
    private TextView tvTel;
    private TextView tvCancel;
    private UserPresenter presenter;
    private String serialNum;
    private Dialog payWayPop;
    private ImageView ivIcon;
    private ConstraintLayout payQr;
    private ImageView ivCode;
    private TextView tvAccount;
    /**
     * Seller phone number from the detail. It is null until the detail loads, which the phone
     * click checks.
     */
    private String mobile;
    /**
     * aliPay, weChatPay and unionPay each hold one payment-method map from the detail, or null
     * when that key is absent.
     */
    private Map<String, String> aliPay;
    private Map<String, String> weChatPay;
    private Map<String, String> unionPay;
    /**
     * Chosen method sent with the payment confirmation: 1 for weChatPay, 2 for aliPay, 3 for
     * unionPay, or -1 when none was offered.
     */
    private int payWayCheck;
    private OrderMessageView ovBank;
    /**
     * Created only for status 0 with a non-zero countdown, so every use first checks for null.
     */
    private CountDownTimer countDownTimer;
    private AppealDialog appealDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_pay_commission;
    }

    @Override
    public void initView() {
        opv = findViewById(R.id.opv);
        opData = new ArrayList<>();
        opData.add(new OrderProgress("下订单", true));
        opData.add(new OrderProgress("去线下付款", true));
        opData.add(new OrderProgress("点击已付款", false));
        opData.add(new OrderProgress("待放货", false));
        ivCode = findViewById(R.id.iv_code);
        omv = findViewById(R.id.omv);
        opv.setData(opData);
        tvCommit = findViewById(R.id.tv_commit);
        ovBank = findViewById(R.id.ov_bank);
        btnCheckPayWay = findViewById(R.id.bt_check_pay_way);
        btnAppeal = findViewById(R.id.btn_appeal);
        tvTel = findViewById(R.id.tv_tel);
        tvCancel = findViewById(R.id.tv_cancle);
        ivIcon = findViewById(R.id.iv_icon_pay_way);
        tvAccount = findViewById(R.id.tv_pay_account);
        payQr = findViewById(R.id.cl_pay_qr);
        // Built once here and only shown by appeal().
        appealDialog = new AppealDialog(this);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("购买委拍商品");
        serialNum = getIntent().getStringExtra("serialNum");
        presenter = new UserPresenter(this);
        presenter.registWaitPayDetailView(this);
        presenter.registNotifyTransferView(this);
        // Both views are registered before the request, so the answer and later transfer results
        // reach this activity.
        presenter.getWaitPayDetail(serialNum);
    }

    @Override
    public void initEvent() {
        btnCheckPayWay.setOnClickListener(this);
        btnAppeal.setOnClickListener(this);
        tvTel.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }


    @Override
    public void OnGetWaitPayDetail(WaitPayDetailModel waitPayDetailModel) {
        if (waitPayDetailModel.result == 1) {
            // Only result 1 fills the screen; with any other result the details stay empty and the
            // payment-method dialog is never built.
            setDetail(waitPayDetailModel.data);
        }
    }

    private void setDetail(WaitPayDetail data) {
        List<OrderMessage> orderMessages = new ArrayList<>();
        OrderMessageView.addTitleLabel(orderMessages, "订单号：" + serialNum);
        OrderMessageView.addMess(orderMessages, "卖家", data.getSeller().getUserName());
        OrderMessageView.addMess(orderMessages, "实名信息", data.getRealName());
        mobile = data.getSeller().getMobile();
        OrderMessageView.addMess(orderMessages, "预留手机号", mobile);
        OrderMessageView.addMess(orderMessages, "商品全称", data.getName());
        OrderMessageView.addMess(orderMessages, "库号", data.getLibraryNumber());
        OrderMessageView.addMess(orderMessages, "订单金额", data.getMustPay());
        OrderMessageView.addMess(orderMessages, "数量", data.getCount() + "");
        OrderMessageView.addMess(orderMessages, "单价（￥）", data.getPrice());
        OrderMessageView.addMess(orderMessages, "下单时间", data.getCreateOrderTime());
        omv.setData(orderMessages);
        tvTel.setText("电话联系\n" + mobile);
        // Read before the status switch but used after it, so the payment-method dialog is built
        // for every status.
        Map<String, Map<String, String>> payTypeObject = data.getPayTypeObject();
        int status = data.getStatus();
        switch (status) {
            case 0:
                // getCountDownTime is in seconds. For example, 90 becomes a 90000 ms timer ticking
                // every 1000 ms, and each tick rewrites the commit button with the remaining time.
                // When it reaches zero, the timeout dialog shows. A countdown of 0 starts no
                // timer.
                if (data.getCountDownTime() != 0) {
                    countDownTimer = new CountDownTimer(data.getCountDownTime() * 1000, 1000) {
                        @Override
                        public void onTick(long l) {
                            String s = AppUtils.formatDuring(l);
                            tvCommit.setText("已付款，提醒卖家收款\n" + s);
                        }

                        @Override
                        public void onFinish() {
                            notifyTimeOut();
                        }
                    };
                    countDownTimer.start();
                }
                break;
            case 3:
                // Status 3 shows the timeout dialog and also greys the buttons through the
                // fall-through below.
                notifyTimeOut();
                // fall through: every non-zero status also finishes the progress
            default:
                finishNotify();
                break;
        }
        initCheckPayWayPop(payTypeObject);
    }


    private void notifyTimeOut() {
        // The only button finishes the activity, and the dialog is not cancelable, so leaving it
        // closes the screen.
        CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this,
                "您未在规定时间付款，订单已被取消", "确定", null, false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, null);
        alertDialog.show();
    }

    private void initCheckPayWayPop(Map<String, Map<String, String>> payTypeObject) {
        // The dialog is created here because checkPayWay, called at the end, dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.check_pay_way, null);
        payWayPop = new Dialog(this);
        payWayPop.setTitle("");
        aliPay = payTypeObject.get("aliPay");
        weChatPay = payTypeObject.get("weChatPay");
        unionPay = payTypeObject.get("unionPay");
        View tvAli = view.findViewById(R.id.tv_ali);
        // A method missing from the detail hides its entry and, for the first two, the divider
        // view after it, so the dialog lists only offered methods.
        if (aliPay != null) {
            tvAli.setVisibility(View.VISIBLE);
            tvAli.setOnClickListener(this);
        } else {
            tvAli.setVisibility(View.GONE);
            view.findViewById(R.id.v_ali).setVisibility(View.GONE);
        }
        View tvWechat = view.findViewById(R.id.tv_wechat);
        if (weChatPay != null) {
            tvWechat.setVisibility(View.VISIBLE);
            tvWechat.setOnClickListener(this);
        } else {
            tvWechat.setVisibility(View.GONE);
            view.findViewById(R.id.v_wechat).setVisibility(View.GONE);
        }
        View tvUnion = view.findViewById(R.id.tv_union);
        // Bank fields are read from the same unionPay map and shown in ovBank, which checkPayWay
        // makes visible for any type other than 1 or 2.
        if (unionPay != null) {
            tvUnion.setVisibility(View.VISIBLE);
            tvUnion.setOnClickListener(this);
            List<OrderMessage> orderMessages = new ArrayList<>();
            Map<String, String> stringStringMap = payTypeObject.get("unionPay");
            if (stringStringMap != null) {
                OrderMessageView.addMess(orderMessages, "姓名", stringStringMap.get("account"));
                OrderMessageView.addMess(orderMessages, "银行名称", stringStringMap.get("bankName"));
                OrderMessageView.addMess(orderMessages, "开户地址", stringStringMap.get("subbranchAddress"));
                OrderMessageView.addMess(orderMessages, "银行账号", stringStringMap.get("code"));
                ovBank.setData(orderMessages);
            }
        } else {
            tvUnion.setVisibility(View.GONE);
        }
        //默认选中第一个出现的支付方式
        int type1 = -1;
        // Default choice prefers weChatPay, then aliPay, then unionPay. With none of them, -1
        // falls into checkPayWay's bank branch.
        if (weChatPay != null) {
            type1 = 1;
        } else if (aliPay != null) {
            type1 = 2;
        } else if (unionPay != null) {
            type1 = 3;
        }
        checkPayWay(type1);
        payWayPop.setCancelable(true);
        payWayPop.setContentView(view);
        payWayPop.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown runs on while the user pays in another app; it stops with the screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The entries inside the payment-method dialog share this handler; their listeners are set
        // only when that method is offered.
        switch (v.getId()) {
            case R.id.bt_check_pay_way:
                popCheckWay();
                break;
            case R.id.btn_appeal:
                appeal();
                break;
            case R.id.tv_wechat:
                checkPayWay(1);
                break;
            case R.id.tv_ali:
                checkPayWay(2);
                break;
            case R.id.tv_union:
                checkPayWay(3);
                break;
            case R.id.tv_tel:
                if (mobile != null) {
                    AppUtils.call(this, mobile);
                }
                break;
            case R.id.tv_cancle:
                cancelOrder();
                break;
            case R.id.tv_commit:
                commit();
                break;
        }

    }

    /**
     * Types 1 and 2 show a QR image and account from weChatPay or aliPay; any other value, 3 or
     * -1, shows the bank view and bank icon. For example, type 2 loads ArtConfig.IMAGE_PATH plus
     * the aliPay "code" value into ivCode.
     */
    private void checkPayWay(int type) {
        int resID;
        Drawable drawable;
        switch (type) {
            case 1:
            case 2:
                resID = type == 1 ? R.mipmap.icon_pay_wechat : R.mipmap.icon_pay_ali;
                ovBank.setVisibility(View.GONE);
                boolean isWechat = type == 1;
                Map<String, String> stringStringMap = isWechat ? weChatPay : aliPay;
                payQr.setVisibility(View.VISIBLE);
                tvAccount.setText(stringStringMap.get("account"));
                Picasso.with(this).load(ArtConfig.IMAGE_PATH + stringStringMap.get("code")).into(ivCode);
                break;
            default:
                resID = R.mipmap.icon_pay_bank;
                payQr.setVisibility(View.GONE);
                ovBank.setVisibility(View.VISIBLE);
                break;
        }
        drawable = getResources().getDrawable(resID);
        ivIcon.setImageDrawable(drawable);
        // Remembered for doOkPay, which sends it along with serialNum.
        payWayCheck = type;
        // Closes the chooser after a pick. It also runs during setup, when the dialog is not
        // showing.
        payWayPop.dismiss();
    }

    private void commit() {
        CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this,
                "请再次确认您是否付款成功，未成功就点击，将记录违规，请谨慎点击",
                "已付完没问题", "我再核对下", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Payment is confirmed only through this positive button; the negative
                        // button has no listener.
                        dialog.dismiss();
                        doOkPay();
                    }
                }, null);
        alertDialog.setTextColorBlack();
        alertDialog.setMsgGravity(Gravity.CENTER_HORIZONTAL);
        alertDialog.show();
    }

    private void doOkPay() {
        presenter.doOkPay(serialNum, payWayCheck);
    }

    private void doCancelOrder() {
        presenter.doCancelOrder(serialNum);
    }

    private void cancelOrder() {
        CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this,
                "当天取消多次将冻结购买功能，是否确认取消订单", "确认", "取消", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The cancel request goes out only after this confirmation.
                        doCancelOrder();
                    }
                }, null);
        alertDialog.setMsgGravity(Gravity.CENTER_HORIZONTAL);
        alertDialog.setTextColorBlack();
        alertDialog.setTitle("取消订单");
        alertDialog.show();
    }

    private void appeal() {
        appealDialog.show();
    }

    private void popCheckWay() {
        // payWayPop stays null until the detail has loaded, so an early tap does nothing.
        if (payWayPop != null) {
            payWayPop.show();
        }
    }

    /**
     * Marks the last two steps done, greys the cancel and commit buttons, and removes their
     * listeners so neither can send another request.
     */
    public void finishNotify() {
        opData.get(2).setDone(true);
        opData.get(3).setDone(true);
        opv.setData(opData);
        tvCancel.setTextColor(Color.WHITE);
        final int darkGrey = Color.parseColor("#dadada");
        tvCancel.setBackgroundColor(darkGrey);
        tvCommit.setBackgroundColor(darkGrey);
        tvCancel.setOnClickListener(null);
        tvCommit.setOnClickListener(null);
    }

    @Override
    public void onNotifyTransferResult(OrderTransferModel basicModel, int orderTransferType) {
        if (basicModel.result == 1) {
            Intent intent = new Intent();
            intent.putExtra("serialNum", serialNum);
            // The timer is stopped on either outcome, so its onFinish cannot raise the timeout
            // dialog after the order has moved on.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Type 1 is treated as a confirmed payment: it toasts the server message, returns
            // status 2 and completes the steps. Any other type is treated as a cancellation,
            // returning status 3 and finishing after the dialog.
            if (orderTransferType == 1) {
                ActivityUtil.toast(this, basicModel.message);
                intent.putExtra("status", 2);
                finishNotify();
            } else {
                intent.putExtra("status", 3);
                CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this, "取消订单成功",
                        "确定", null, false, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }, null);
                alertDialog.setTextColorBlack();
                alertDialog.setMsgGravity(Gravity.CENTER_HORIZONTAL);
                alertDialog.show();
            }
            // Set before the dialog's finish can run, so the caller gets serialNum and status
            // whichever branch ran.
            setResult(2, intent);
        }
    }


}
