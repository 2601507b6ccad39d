/*
 * Shows the logistics details of one order. initData reads a long "id" extra and, when present,
 * asks UserPresenter to look up the shipment with this activity registered as the view. The reply
 * arrives in onCheckLogistics, which fills the order time, courier and tracking number labels and
 * lists the tracking steps in a vertical RecyclerView.
 */
package art.com.hmpm.part.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.adapter.LogisticsProcessAdapter;
import art.com.hmpm.part.user.iview.ICheckLogisticsView;
import art.com.hmpm.part.user.model.CheckLogisticsModel;
import art.com.hmpm.part.user.model.OrderExpressRes;

public class CheckLogisticsActivity extends BaseActivity implements ICheckLogisticsView{

    private TextView tvDate;
    private TextView tvCompany;
    private TextView tvCompanyNum;
    private RecyclerView rv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_logistics;
    }

    @Override
    public void initView() {
        tvDate = findViewById(R.id.tv_date);
        tvCompany = findViewById(R.id.tv_company);
        tvCompanyNum = findViewById(R.id.tv_company_num);
        rv = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("物流详情");
        UserPresenter presenter = new UserPresenter(this);
        // -1 is the fallback when the intent carries no "id" extra; in that case no request is
        // sent and the labels stay as the layout defines them.
        Long id = getIntent().getLongExtra("id", -1);
        if (id != -1){
            presenter.registCheckLogisticsView(this);
            presenter.checkLogistics(id);
        }
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onCheckLogistics(CheckLogisticsModel model) {
        // Only result 1 fills the screen; any other result is dropped without a message to the
        // user.
        if (model.result == 1){
            setData(model.data);
        }
    }

    private void setData(OrderExpressRes res){
        OrderExpressRes.OrderExpressInformation information = res.getInformation();
        tvDate.setText("下单时间："+information.payTime);
        tvCompany.setText("物流公司："+information.expressCompany);
        tvCompanyNum.setText("快递单号："+information.expressNumber);
        // The layout manager and adapter are set on each successful reply, so a later reply
        // replaces the whole step list.
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(new LogisticsProcessAdapter(this, information.data));
    }
}
