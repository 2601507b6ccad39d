/*
 * Lists the user's orders in four tabs with pull-to-refresh and paged loading, and lets the user
 * confirm receipt, open logistics or open an order's detail. The checked tab sets isDeliver, and
 * refresh or load-more calls UserPresenter.getOrderList with isDeliver and the next page. The
 * answer comes back through onGetOrderList, which appends to the shared list mData. Receipt
 * confirmations arrive in onReceiveResult and detail-screen results in onActivityResult; both edit
 * mData in place and call setResult(2).
 */
package art.com.hmpm.part.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.adapter.OrderListAdapter;
import art.com.hmpm.part.user.iview.IOrderListView;
import art.com.hmpm.part.user.iview.IOrderReceiveView;
import art.com.hmpm.part.user.model.OrderListModel;
import art.com.hmpm.part.user.model.OrderModel;
import art.com.hmpm.part.user.model.OrderReceiveModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.CustomAlertDialog;

import com.ken.androidkit.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class HMOrderListActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        IOrderListView, OrderListAdapter.OnItemClickListener, IOrderReceiveView {
    private RadioGroup rg;
    /**
     * Tab filter sent with every list request: 0 to 3 for rb1 to rb4. It is set in
     * onCheckedChanged and tested again when a receipt or detail result changes a row.
     */
    private Integer isDeliver = 0;
    private RecyclerView rv;
    private SmartRefreshLayout rl;
    private UserPresenter presenter;
    /**
     * Last page requested. search pre-increments it, so the first request after refresh asks for
     * page 1, then each load-more asks for 2, 3 and so on.
     */
    private int currentPage=0;
    private OrderListAdapter adapter;
    /**
     * Same list object the adapter was built with, so adding to, clearing or removing from it
     * changes what the RecyclerView shows once notified. It stays null until the first non-empty
     * page arrives.
     */
    private List<OrderModel> mData;
    private TextView tvNodata;


    @Override
    public int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    public void initView() {
        rg = findViewById(R.id.rg);
        rv = findViewById(R.id.rv);
        rl = findViewById(R.id.rl);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("我的订单");
        setRightButtonIsVisible(true);
        setRightButtonRes(R.mipmap.icon_home);
        ImageView btRight = getBtRight();
        ViewGroup.LayoutParams layoutParams = btRight.getLayoutParams();
        layoutParams.height = ViewUtil.dip2px(this, 20);
        btRight.setLayoutParams(layoutParams);

        presenter = new UserPresenter(this);
        // Both views are registered here, before initEvent checks a tab and so issues the first
        // list request.
        presenter.registOrderListView(this);
        tvNodata = findViewById(R.id.tv_nodata);
        presenter.registOrderReceiveView(this);
    }

    @Override
    public void initEvent() {
        setBtRightClickListener(this);
        rg.setOnCheckedChangeListener(this);
        // Load-more fetches the next page of the current tab; pull-to-refresh starts the tab over
        // from page 1.
        rl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                search();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        // The "type" extra chooses the starting tab, with 0 to 3 mapping to rb1 to rb4 and a
        // default of 0. A change of the checked button goes through the listener registered above,
        // which loads that tab.
        int type = getIntent().getIntExtra("type", 0);
        int buttonID = -1;
        switch (type) {
            case 0:
                buttonID = R.id.rb1;
                break;
            case 1:
                buttonID = R.id.rb2;
                break;
            case 2:
                buttonID = R.id.rb3;
                break;
            case 3:
                buttonID = R.id.rb4;
                break;
        }
        ((RadioButton) findViewById(buttonID)).setChecked(true);
        AppUtils.onEvent("OrderList");
    }


    @Override
    public void onClick(View v) {
        // The right title-bar button is the only view given this listener, so any click here goes
        // to the main screen.
        AppUtils.toMainActivity(this, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb1:
                isDeliver = 0;
                break;
            case R.id.rb2:
                isDeliver = 1;
                break;
            case R.id.rb3:
                isDeliver = 2;
                break;
            case R.id.rb4:
                isDeliver = 3;
                break;
        }
        // Each tab change discards the loaded rows and starts again from page 1.
        refresh();
    }

    private void refresh() {
        currentPage = 0;
        // mData and adapter are set together in setData, so a non-null mData means the adapter
        // exists too.
        if (mData != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        // Clears the no-more-data state that the last page of the previous tab may have left on
        // the layout.
        rl.resetNoMoreData();
        search();
    }

    private void search() {
        presenter.getOrderList(isDeliver, ++currentPage);
    }

    @Override
    public void onGetOrderList(OrderListModel model) {
        // Responses with a result other than 1 are dropped without touching the layout.
        if (model.result == 1) {
            // For example, currPage 2 of totalPage 3 keeps load-more open, while currPage 3 of 3
            // marks no more data.
            if (model.currPage < model.totalPage) {
                rl.finishLoadmore();
            } else {
                rl.finishLoadmoreWithNoMoreData();
            }
            if (rl.isRefreshing()) {
                rl.finishRefresh();
            }
            // An empty page adds nothing; if no rows have been loaded, checkNoData then shows the
            // empty text.
            if (model.list != null && model.list.size() > 0) {
                setData(model.list);
            }
            checkNoData();
        }
    }

    private void checkNoData() {
        // Hides the list with INVISIBLE but hides the empty text with GONE.
        if (mData == null || mData.size() == 0) {
            rv.setVisibility(View.INVISIBLE);
            tvNodata.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
        }
    }

    private void setData(List<OrderModel> models) {
        // The first non-empty page builds the adapter around that list and keeps it as mData.
        // Later pages, including those after a refresh, are appended to the same list.
        if (adapter == null) {
            rv.setLayoutManager(new LinearLayoutManager(this));
            adapter = new OrderListAdapter(this, models);
            adapter.setOnItemClickListener(this);
            rv.setAdapter(adapter);
            mData = models;
        } else {
            mData.addAll(models);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onReceive(int position) {
        CustomAlertDialog alertDialog = AppUtils.getAlertDialog(this, "请确认是否收到货物",
                "确认", "取消", false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the row tapped when the dialog opened; the result handler
                        // gets it back along with the server answer.
                        presenter.receive(mData.get(position).getId(), position);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.setMsgGravity(Gravity.CENTER);
        alertDialog.show();
    }

    @Override
    public void onCheckLogistics(int position) {
        Intent intent = new Intent(this, CheckLogisticsActivity.class);
        intent.putExtra("id", mData.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, HMOrderDetailActivity.class);
        intent.putExtra("id", mData.get(position).getId());
        intent.putExtra("position", position);
        // Request code 3 is matched in onActivityResult, and the position extra lets the detail
        // screen name the row to update.
        startActivityForResult(intent,3);
    }

    @Override
    public void onReceiveResult(OrderReceiveModel basicModel, int position) {
        if (basicModel.result == 1) {
            // On tab 0 the row stays and is marked deliver type 3; on tab 2 it leaves the list.
            // The size check skips a position that a refresh has since made stale.
            if (isDeliver==0) {
                if (mData.size() > position) {
                    mData.get(position).setDeliverType(3);
                    adapter.notifyItemChanged(position);
                }
            } else if(isDeliver==2) {
                if (mData.size() > position) {
                    mData.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
            checkNoData();
            // Result code 2 tells the calling screen that an order changed.
            setResult(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 3 for request 3 changes rows. Tab 0 marks the returned row deliver type
        // 3, and any other tab removes it; a missing position extra gives -1, which skips the
        // change.
        if(requestCode==3&&resultCode==3){
            setResult(2);
            if(data!=null){
                int position = data.getIntExtra("position", -1);
                if(position!=-1){
                    if(isDeliver==0){
                        mData.get(position).setDeliverType(3);
                        adapter.notifyItemChanged(position);
                    }else{
                        mData.remove(position);
                        adapter.notifyDataSetChanged();
                        checkNoData();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
