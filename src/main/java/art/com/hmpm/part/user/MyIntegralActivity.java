/*
 * Lists the user's points holdings page by page and lets the user pick up goods against one entry.
 * Pages come from MainPresenter.getMyIntegralList, with currentPage incremented before each
 * request. onGetMyIntegralListResult appends each page, toggles the empty view on the first page
 * and tells the RefreshLayout whether more pages remain. Pull-to-refresh and a result with request
 * code 6 both reset to page 0 and reload. Tapping a row opens a popup whose NumberPicker is capped
 * at that row's pickable quantity, and the pick-up button opens a web page with the row id and the
 * chosen count.
 */
package art.com.hmpm.part.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.view.IGetMyIntegralListView;
import art.com.hmpm.part.user.adapter.IntegralListAdapter;
import art.com.hmpm.part.user.model.IntegralListModel;
import art.com.hmpm.part.user.model.IntegralModel;
import art.com.hmpm.view.NumberPicker;
import art.com.hmpm.web.WebUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIntegralActivity extends BaseActivity implements IGetMyIntegralListView, IntegralListAdapter.OnPickUpListener, View.OnClickListener {


    private RefreshLayout refreshLayout;
    private RecyclerView rvlist;
    /**
     * Holds the last page requested, not the last one received; it is 0 before any request.
     */
    private int currentPage = 0;
    private MainPresenter presenter;
    private IntegralListAdapter adapter;
    private List<IntegralModel> mData;
    private RelativeLayout lyPop;
    private TextView tvNumPickable;
    private NumberPicker numberPicker;
    private TextView pickUp;
    /**
     * Set when the popup opens and read by the pick-up button to find the row.
     */
    private int currentPopPosition;
    private View vNoData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_integral;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rvlist = findViewById(R.id.rv);
        lyPop = findViewById(R.id.ly_pop);
        tvNumPickable = findViewById(R.id.num_pickup);
        numberPicker = findViewById(R.id.np);
        pickUp = findViewById(R.id.pick_up);
        vNoData = findViewById(R.id.nodata);

    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("我的积分");
        presenter = new MainPresenter(this);
        presenter.registGetMyIntegralListView(this);
        getList();
    }

    private void getList() {
        Map<String, Object> map = new HashMap<>();
        // The pre-increment makes the first request page 1; each load-more then asks for 2, 3 and
        // so on.
        map.put("page", ++currentPage);
        presenter.getMyIntegralList(map);
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();

            }
        });
        pickUp.setOnClickListener(this);
        lyPop.setOnClickListener(this);
        findViewById(R.id.bl_pop).setOnClickListener(this);
    }

    private void refresh() {
        // mData is still null before the first page arrives, so there is nothing to clear then.
        if (mData != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        // This re-enables load-more after an earlier response ended with no more data.
        refreshLayout.resetNoMoreData();
        currentPage = 0;
        getList();
    }

    private void checkNoData(IntegralListModel model) {
        // The empty view is decided only on page 1. An empty later page keeps the existing list
        // visible.
        if (currentPage == 1 && (model.list == null || model.list.size() == 0)) {
            rvlist.setVisibility(View.INVISIBLE);
            vNoData.setVisibility(View.VISIBLE);
        } else {
            rvlist.setVisibility(View.VISIBLE);
            vNoData.setVisibility(View.GONE);
        }
    }

    private void setList(List<IntegralModel> list) {
        // The first page creates the adapter with its list and keeps that list as mData; later
        // pages are appended into mData.
        if (adapter == null) {
            mData = list;
            rvlist.setLayoutManager(new LinearLayoutManager(this));
            adapter = new IntegralListAdapter(list, this);
            adapter.setListener(this);
            rvlist.setAdapter(adapter);
        } else {
            mData.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetMyIntegralListResult(IntegralListModel myIntegralList) {
        if (myIntegralList.result == 1) {
            checkNoData(myIntegralList);
            // A page without a list adds nothing, so the adapter never holds null.
            setList(myIntegralList.list != null ? myIntegralList.list : new ArrayList<IntegralModel>());
        }
        // This runs whatever the result code is. For example, page 2 of totalPage 3 allows more
        // loading, while page 3 of 3 ends load-more with no more data.
        if (currentPage < myIntegralList.totalPage) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
        // Only a pull-to-refresh in progress is finished; load-more completion is handled above.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();

    }

    @Override
    public void onClick(View v, int position) {
        IntegralModel integralModel = (IntegralModel) adapter.getmData().get(position);
        lyPop.setVisibility(View.VISIBLE);
        // The pickable count is the integral plus the lock position, truncated by intValue. For
        // example, 3.0 + 2.5 gives 5.5, which caps the picker at 5.
        Double num = integralModel.getIntegral() + integralModel.getLockPosition();
        tvNumPickable.setText("您当前可提货数量 " + num.intValue());
        numberPicker.setMaxNum(num.intValue());
        // Every popup opens at 1, whatever was chosen the previous time.
        numberPicker.setCurrentNum(1);
        currentPopPosition = position;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_pop:
                // Tapping the overlay dismisses the popup without picking up anything.
                lyPop.setVisibility(View.INVISIBLE);
                break;
            case R.id.pick_up:
                int num = numberPicker.getCurrentNum();
                // The row id comes from mData at the stored position, and num is the picker's
                // current value; the popup is hidden right after the page opens.
                WebUtils.toEntranceAddV4(this, 6, "https://auction.mall.example/member/HMPickup_payment.do?id=" + mData.get(currentPopPosition).getId() + "&num=" + num);
                lyPop.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from pick-up empties the list and loads page 1 again, with load-more on again.
        if (requestCode == 6) {
            currentPage = 0;
            mData.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.resetNoMoreData();
            getList();
        }
    }
}
