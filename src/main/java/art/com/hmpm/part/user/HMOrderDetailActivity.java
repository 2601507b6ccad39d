/*
 * Shows one order and lets the user confirm its receipt. initData reads the id and position
 * extras, registers this screen with a UserPresenter for both the detail and the receive replies,
 * then requests the detail; onGetOrderDetail turns the order into OrderMessageView rows and shows
 * the buttons by delivery state. The logistics button opens CheckLogisticsActivity with the same
 * id, and the receive button asks for confirmation before calling presenter.receive, whose success
 * reply closes the screen.
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.iview.IOrderDetailView;
import art.com.hmpm.part.user.iview.IOrderReceiveView;
import art.com.hmpm.part.user.model.OrderDetailModel;
import art.com.hmpm.part.user.model.OrderMessage;
import art.com.hmpm.part.user.model.OrderModel;
import art.com.hmpm.part.user.model.OrderReceiveModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.view.OrderMessageView;

import com.ken.androidkit.util.ui.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One order, by the "id" extra. Confirming receipt returns result 3 with the "position" extra the
 * list opened it with.
 */
public class HMOrderDetailActivity extends BaseActivity implements View.OnClickListener, IOrderDetailView, IOrderReceiveView {
    private OrderMessageView omv;
    private View btnReceive, btnLogistics;
    private UserPresenter presenter;
    private long id;
    private int position;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        omv = findViewById(R.id.omv);
        btnReceive = findViewById(R.id.btn_receive);
        btnLogistics = findViewById(R.id.btn_logistics);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("订单详情");
        // A missing extra gives -1, which is still sent to getOrderDetail.
        id = getIntent().getLongExtra("id", -1);
        // -1 when the opener gave none; it is carried through receive and back in onReceiveResult.
        position = getIntent().getIntExtra("position", -1);
        presenter = new UserPresenter(this);
        presenter.registOrderDetailView(this);
        presenter.registOrderReceiveView(this);
        presenter.getOrderDetail(id);
    }

    @Override
    public void initEvent() {
        btnReceive.setOnClickListener(this);
        btnLogistics.setOnClickListener(this);
    }

    @Override
    public void onGetOrderDetail(OrderDetailModel model) {
        // Any result other than 1 shows the server message, sets no rows and leaves the buttons as
        // the layout set them.
        if (model.result != 1) {
            ActivityUtil.toast(this, model.message);
            return;
        }
        OrderModel order = model.data;
        List<OrderMessage> list = new ArrayList<>();
        OrderMessageView.addTitleLabel(list, "订单号：" + order.serialNum);
        OrderMessageView.addMess(list, "商品", order.name);
        // count is turned into text by joining it with an empty string.
        OrderMessageView.addMess(list, "数量", order.count + "");
        OrderMessageView.addMess(list, "单价（￥）", order.price);
        OrderMessageView.addMess(list, "订单金额", order.mustPay);
        OrderMessageView.addMess(list, "收货人", order.consignee);
        OrderMessageView.addMess(list, "联系电话", order.tel);
        OrderMessageView.addMess(list, "收货地址", order.address);
        OrderMessageView.addMess(list, "下单时间", order.createTime);
        OrderMessageView.addMess(list, "物流公司", order.expressCompany);
        OrderMessageView.addMess(list, "快递单号", order.expressNumber);
        omv.setData(list);
        // Receipt can be confirmed only once shipped (2); logistics exist from shipping on.
        btnReceive.setVisibility(order.getDeliverType() == 2 ? View.VISIBLE : View.GONE);
        // deliverType 2 shows both buttons, 3 shows only logistics, and 1 shows neither.
        btnLogistics.setVisibility(order.getDeliverType() >= 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_logistics) {
            Intent intent = new Intent(this, CheckLogisticsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_receive) {
            // Receipt is sent only after the user confirms in this dialog; the row position goes
            // along so the reply can name it.
            AppUtils.getAlertDialog(this, "请确认是否收到货物", "确认", "取消", false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.receive(id, position);
                        }
                    }, null).show();
        }
    }

    @Override
    public void onReceiveResult(OrderReceiveModel model, int position) {
        if (model.result == 1) {
            // Result 3 carries the position the presenter handed back, so the opener receives
            // which row it was.
            setResult(3, new Intent().putExtra("position", position));
            finish();
        } else {
            // On failure the screen stays open so the user can try again.
            ActivityUtil.toast(this, model.message);
        }
    }
}
