/*
 * Shows a two-column, paged grid of exchangeable commodities for the id passed in the fragment
 * arguments. getList sends the id and the next page number to TransactionPresenter, and
 * onGetExchangeArtList appends the returned items or takes the page back. Pull-to-refresh and a
 * return from the detail screen both clear the list and reload from page 1. Tapping an item opens
 * its detail screen and waits for a result.
 */
package art.com.hmpm.part.integralShop;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.ExchangeArtListAdapter;
import art.com.hmpm.part.integralShop.iview.IExchangeArtListView;
import art.com.hmpm.part.integralShop.model.ExchangeArtListModel;
import art.com.hmpm.part.integralShop.model.IntegralCommodity;
import art.com.hmpm.view.PageIndex;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeShopFragment extends BaseFragment implements IExchangeArtListView, ExchangeArtListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private TransactionPresenter presenter;
    private TextView tvNoData;
    private PageIndex pageIndex;
    private String id;
    private ExchangeArtListAdapter adapter;
    private List<IntegralCommodity> data;
    /**
     * Last page requested. getList pre-increments it, so a value of 0 makes the next request ask
     * for page 1.
     */
    public int currentPage = 0;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv);
        tvNoData = findViewById(R.id.nodata);
        pageIndex = findViewById(R.id.pi);
    }

    @Override
    protected void initData() {
        presenter = new TransactionPresenter(getContext());
        id = (String) getArguments().get("id");
        // Loads the first page directly from initData, so the initial grid needs no user action.
        getList();
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    private void getList() {
        // A new map on each call carries the id and the page number. For example, after two loads
        // currentPage is 2 and the next request sends page 3.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("page", ++currentPage);
        presenter.getExchangeArtList(map);
        presenter.registExchangeArtListView(this);
    }

    private void checkNoData(ExchangeArtListModel model) {
        // Only a first page with no items shows the empty message; later empty pages leave the
        // grid visible.
        if (currentPage == 1) {
            if (model.list == null || model.list.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
                return;
            }
        }
        tvNoData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetExchangeArtList(ExchangeArtListModel model) {
        // Only result 1 updates the list; another takes the page back for the next load-more. The
        // refresh spinner is stopped either way.
        if (model.result == 1) {
            checkNoData(model);
            setList(model);
            // Load-more ends for good once currPage reaches totalPage.
            if (model.currPage < model.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            currentPage--;
            refreshLayout.finishLoadmore();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void setList(ExchangeArtListModel model) {
        List<IntegralCommodity> data = model.list;
        // An empty page returns early, so the adapter is not created until some items arrive.
        if (data == null || data.size() == 0) {
            return;
        }
        if (adapter == null) {
            adapter = new ExchangeArtListAdapter(getActivity(), data);
            adapter.setOnItemClickListener(this);
            // The first page's list becomes the shared backing list. Later pages are appended to
            // it in place, and the adapter picks them up on notifyDataSetChanged.
            this.data = data;
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
            pageIndex.init(30, 1);
        } else {
            this.data.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one onItemClick uses, so returning from a detail screen reloads
        // the list from page 1 whatever the result code.
        if (requestCode == 1) {
            refresh();
        }
    }

    private void refresh() {
        // setList assigns data and adapter together, so a non-null list means there is an adapter
        // to notify.
        if (this.data != null) {
            this.data.clear();
            adapter.notifyDataSetChanged();
        }
        currentPage = 0;
        getList();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the backing list shared with the adapter, and the item's id is
        // passed to the detail activity.
        IntegralCommodity c = data.get(position);
        Intent i = new Intent(getActivity(), HMIntegralArtDetailActivity.class);
        i.putExtra("id", c.getId());
        startActivityForResult(i, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_exchange_shop;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
