/*
 * Shows a paged list of integral items with pull-to-refresh and load-more. MainPresenter delivers
 * pages to onGetIntegralList, which appends them to the adapter's list, toggles the empty view and
 * ends the loading state. Tapping an item asks UserPresenter to check login for that issuer; a
 * successful check opens ShopMainActivity, passing the response's jumpUrl as the "id" extra.
 */
package art.com.hmpm.part.integralShop;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.IntagralListNewAdapter;
import art.com.hmpm.part.integralShop.iview.IIntegralListView;
import art.com.hmpm.part.integralShop.model.IntegralListItemModel;
import art.com.hmpm.part.integralShop.model.IntegralListNewModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.AppUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.List;

public class IntegralFragment extends BaseFragment implements IIntegralListView, IntagralListNewAdapter.OnItemClickListener,
        ICheckLoginView {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainPresenter presenter;
    private IntagralListNewAdapter adapter;
    /**
     * Last page requested; getList pre-increments it, so the first request asks for page 1, and a
     * failed response steps it back.
     */
    private int currentPage = 0;
    private List<IntegralListItemModel> data;
    private UserPresenter userPresenter;
    private View vNoData;

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv);
        vNoData = findViewById(R.id.nodata);
    }

    @Override
    protected void initData() {
        presenter = new MainPresenter(getActivity());
        presenter.registIIntegralListView(this);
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
     * Empties the shared list in place, because the adapter holds the same object. It then
     * restarts paging from page 1 and clears the no-more-data mark.
     */
    private void refresh() {
        if (data != null) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        currentPage = 0;
        refreshLayout.resetNoMoreData();
        getList();
    }

    private void checkNoData(IntegralListNewModel model) {
        // Judged from this response alone; a null or empty list shows the no-data view.
        boolean noData = model.list == null || model.list.size() == 0;
        vNoData.setVisibility(noData ? View.VISIBLE : View.INVISIBLE);
    }


    private void setList(List<IntegralListItemModel> data) {
        // The first page becomes the adapter's list; later pages, including those after a refresh,
        // are appended to that same list.
        if (adapter == null) {
            this.data = data;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new IntagralListNewAdapter(getContext(), data);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            this.data.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(String issuerId) {
        userPresenter.checkLogin(issuerId);
        AppUtils.onEvent("TransferHall");
    }


    @Override
    public void onCheckLoginResult(CheckLoginModel model) {
        if (model.result == 1) {
            // The login check's jumpUrl is what gets forwarded as "id"; a non-success result does
            // nothing.
            String id = model.jumpUrl;
            Intent intent = new Intent(getContext(), ShopMainActivity.class);
            intent.putExtra("id", id);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onGetIntegralList(IntegralListNewModel model) {
        if (model.result == 1) {
            checkNoData(model);
            setList(model.list);
            if (model.currPage < model.totalPage) {
                refreshLayout.finishLoadmore();
            } else
                refreshLayout.finishLoadmoreWithNoMoreData();
        } else {
            // Rolling the counter back makes the next load-more request the same page again.
            currentPage--;
            refreshLayout.finishLoadmore();
        }
        // Ends a pull-to-refresh whether the page request succeeded or failed.
        if (refreshLayout.isRefreshing())
            refreshLayout.finishRefresh();
    }

    public void getList() {
        presenter.getIntegarlList(++currentPage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_new;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
