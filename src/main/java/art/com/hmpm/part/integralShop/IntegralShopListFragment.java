/*
 * A paged, single-column list loaded through MainPresenter, growing one page per load-more and
 * restarting from page 1 on pull-to-refresh. The page counter is incremented before each request
 * and rolled back in the result callback if the request fails. A "no data" view is toggled from
 * the page just received. Tapping an item runs a login check, and only a successful check opens
 * ShopMainActivity with the returned jumpUrl as its "id" extra.
 */
package art.com.hmpm.part.integralShop;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.SubchainAdapter;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.model.Subchain;
import art.com.hmpm.part.main.model.SubchainListModel;
import art.com.hmpm.part.main.view.ISubchainListView;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.AppUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class IntegralShopListFragment extends BaseFragment implements ISubchainListView, SubchainAdapter.OnItemClickListener, ICheckLoginView {

    private RecyclerView recyclerView;
    private SubchainAdapter adapter;
    private RefreshLayout refreshLayout;
    private View vNoData;
    /**
     * Last page requested. It starts at 0, so the first getList call asks for page 1.
     */
    private int currentPage = 0;
    private MainPresenter presenter;
    /**
     * Null until the first page arrives. After that it is the list given to the adapter, and later
     * pages are added to it.
     */
    private List<Subchain> data;
    private UserPresenter userPresenter;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv);
        vNoData = findViewById(R.id.nodata);
    }

    @Override
    protected void initData() {
        // The presenter and its registered views must be in place before the first getList call.
        presenter = new MainPresenter(getActivity());
        presenter.registSubchainListView(this);
        userPresenter = new UserPresenter(getActivity());
        userPresenter.registCheckLoginView(this);
        getList();
    }

    @Override
    protected void initEvent() {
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

    /**
     * The adapter is kept. Clearing the list and resetting the counter makes the next result start
     * the list again from page 1.
     */
    private void refresh() {

        if (data != null) {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        currentPage = 0;
        // Clears a previous "no more data" state so that load-more is enabled again.
        refreshLayout.resetNoMoreData();
        getList();

    }

    public void getList() {

        presenter.getSubchainList(++currentPage);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_shoplist;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press.
        return false;
    }

    @Override
    public void onGetSubchainList(SubchainListModel model) {

        // For example, currPage 2 of totalPage 5 leaves load-more enabled, while currPage 5 of 5
        // marks the list as exhausted.
        if (model.result == 1) {
            checkNoData(model);
            setList(model.list);
            if (model.currPage < model.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            // Rolls back the pre-increment so that the failed page is requested again on the next
            // load-more.
            currentPage--;
            refreshLayout.finishLoadmore();
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Looks only at the page just received. A null or empty list shows the placeholder, and
     * otherwise it becomes INVISIBLE, which keeps its layout space.
     */
    private void checkNoData(SubchainListModel model) {

        if (model.list == null || model.list.size() == 0) {
            vNoData.setVisibility(View.VISIBLE);
        } else {
            vNoData.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The first call builds the layout manager and adapter. Each later call appends to the same
     * list and notifies the adapter.
     */
    private void setList(List<Subchain> data) {
        if (adapter == null) {
            this.data = data;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new SubchainAdapter(getContext(), data);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            this.data.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(String code) {
        // The item code is passed as the login-check argument and comes back as jumpUrl in
        // onCheckLoginResult.
        userPresenter.checkLogin(code);
        AppUtils.onEvent("TransferHall");
    }

    @Override
    public void onCheckLoginResult(CheckLoginModel model) {
        if (model.result == 1) {
            String jumpUrl = model.jumpUrl;
            Intent intent = new Intent(getContext(), ShopMainActivity.class);
            intent.putExtra("id", jumpUrl);
            getContext().startActivity(intent);
        }
    }
}
