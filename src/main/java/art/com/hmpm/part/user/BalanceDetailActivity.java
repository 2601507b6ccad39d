/*
 * Lists the user's fund transactions page by page in a refreshable list. `getList` requests the
 * next page from `UserPresenter`, and `onGetBalanceDetail` puts the reply into the list and
 * updates the refresh layout. `currentPage` is shared by both: it is advanced before each request
 * and checked when the reply arrives. Pull-to-refresh empties the list and starts again from page
 * 1, and load-more asks for the following page.
 */
package art.com.hmpm.part.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.adapter.BalanceDetailAdapter;
import art.com.hmpm.part.user.iview.IGetBalanceDetailView;
import art.com.hmpm.part.user.model.BalanceDetail;
import art.com.hmpm.part.user.model.BalanceDetailListModel;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资金明细
 */

public class BalanceDetailActivity extends BaseActivity implements IGetBalanceDetailView{
    private RefreshLayout refreshLayout;
    private RecyclerView rvlist;
    private TextView tvNoData;
    private BalanceDetailAdapter adapter;
    private List<BalanceDetail> mData;
    private UserPresenter presenter;
    /**
     * Holds the last page requested; 0 means nothing requested yet.
     */
    private int currentPage = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rvlist = findViewById(R.id.rv);
        tvNoData = findViewById(R.id.nodata);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("资金明细");
        presenter = new UserPresenter(this);
        presenter.registGetBalanceDetailView(this);
        getList();
    }

    private void getList() {
        Map<String,Object> params  = new HashMap<>();
        // Pre-increment, so the first request asks for page 1 and each load-more asks for the page
        // after the last one.
        params.put("page",++currentPage);
        presenter.getBalanceDetail(params);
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
    }

    private void refresh() {
        // mData is null until the first page has been shown, and the adapter only exists from then
        // on.
        if(mData!=null){
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        // Clears the no-more-data state so load-more works again after a refresh.
        refreshLayout.resetNoMoreData();
        currentPage=0;
        getList();
    }

    private void checkNoData(BalanceDetailListModel model) {
        // Only an empty first page shows the no-data label; an empty later page keeps the rows
        // already loaded.
        if (currentPage == 1 && (model.list == null || model.list.size() == 0)) {
            rvlist.setVisibility(View.INVISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rvlist.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.INVISIBLE);
        }
    }

    private void setList(List<BalanceDetail> list) {
        if(adapter==null){
            // The first page's list becomes mData and is shared with the adapter, so the later
            // addAll calls show up in the adapter.
            this.mData=list;
            rvlist.setLayoutManager(new LinearLayoutManager(this));
            adapter=new BalanceDetailAdapter(list,this);
            rvlist.setAdapter(adapter);
        }else{
            this.mData.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetBalanceDetail(BalanceDetailListModel model) {
        if(model.result==1){
            checkNoData(model);
            // A page without a list adds nothing, so the adapter never holds null.
            setList(model.list != null ? model.list : new ArrayList<BalanceDetail>());
        }
        //全部加载完成
        if (currentPage < model.totalPage) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
        // The same reply handler serves refresh and load-more, so only a running refresh is closed
        // here.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
