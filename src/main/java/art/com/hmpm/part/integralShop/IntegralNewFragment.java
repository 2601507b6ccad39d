/*
 * A paged, two-column grid of list items shown under a banner, loaded through MainPresenter and
 * appended page by page as the user pulls to load more. Pull-to-refresh, and every time the
 * fragment is shown again, clears the list, restarts from page 1 and reloads the banner.
 * currentPage is shared between the request side (getList) and the result callback, which rolls it
 * back when a request fails. Tapping an item starts a login check through UserPresenter, and only
 * a successful check opens ShopMainActivity with the returned jumpUrl as its "id" extra.
 */
package art.com.hmpm.part.integralShop;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.IntagralListNewAdapter;
import art.com.hmpm.part.integralShop.iview.IIntegralListView;
import art.com.hmpm.part.integralShop.model.IntegralListItemModel;
import art.com.hmpm.part.integralShop.model.IntegralListNewModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.part.main.model.BannerData;
import art.com.hmpm.part.main.model.JFBannerListModel;
import art.com.hmpm.part.main.view.IJFBannerListView;
import art.com.hmpm.part.user.UserPresenter;
import art.com.hmpm.part.user.iview.ICheckLoginView;
import art.com.hmpm.part.user.model.CheckLoginModel;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.view.Banner;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

public class IntegralNewFragment extends BaseFragment implements IIntegralListView, ICheckLoginView, IJFBannerListView, IntagralListNewAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private IntagralListNewAdapter adapter;
    private RefreshLayout refreshLayout;
    private View vNoData;
    /**
     * Holds the last page requested. It starts at 0, and getList pre-increments it, so the first
     * request asks for page 1.
     */
    private int currentPage = 0;
    private MainPresenter presenter;
    /**
     * Null until the first page arrives. After that it is the list handed to the adapter on
     * creation, and later pages are appended to it.
     */
    private List<IntegralListItemModel> data;
    private UserPresenter userPresenter;
    Banner banner;
    NestedScrollView mNestedScrollview;
    private ArrayList<BannerData> bannerdata;
    @Override
    protected void initView() {
        banner = findViewById(R.id.banner);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.rv);
        vNoData = findViewById(R.id.nodata);
        mNestedScrollview = findViewById(R.id.nestedscrollview);
        // Turns off the grid's own nested scrolling so that scrolling goes to the enclosing
        // NestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    protected void initData() {
        // The presenter must exist and have both views registered before getList runs, because
        // getList and its callbacks go through it.
        presenter = new MainPresenter(getActivity());
        presenter.registIIntegralListView(this);
        presenter.registJFBannerListView(this);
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
     * Shared by pull-to-refresh and onHiddenChanged. The adapter is kept, so the next page is
     * appended to the now empty list rather than rebuilding the grid.
     */
    private void refresh() {

        // data and adapter are set together in setList, so a non-null data means an adapter exists
        // to notify.
        if (data != null) {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        currentPage = 0;
        // Clears any earlier "no more data" state so that load-more works again after a refresh.
        refreshLayout.resetNoMoreData();
        getList();
        presenter.getJiFenBannerList();

    }

    /**
     * Asks for the banner as well as the next page on every call, including each load-more.
     */
    public void getList() {
        presenter.getJiFenBannerList();
        presenter.getIntegarlList( ++currentPage);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_new;
    }

    /**
     * The first call creates the layout manager and adapter. Each later call appends to the same
     * list and redraws the whole grid.
     */
    private void setList(List<IntegralListItemModel> newData) {
        if (adapter == null) {
            data = newData;
            // the list sits inside a NestedScrollView, so the grid itself must not scroll
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2){
                @Override
                public boolean canScrollHorizontally() {

                    return super.canScrollHorizontally();
                }

                @Override
                public boolean canScrollVertically() {

                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
            adapter = new IntagralListNewAdapter(getContext(), newData);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            data.addAll(newData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads from page 1 each time the fragment becomes visible again.
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onCheckLoginResult(CheckLoginModel model) {
        // Only result 1 navigates. Any other result does nothing here.
        if (model.result == 1) {
            Intent intent = new Intent(getContext(), ShopMainActivity.class);
            intent.putExtra("id", model.jumpUrl);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onGetIntegralList(IntegralListNewModel model) {

        // A successful page is appended, and load-more ends either normally or as exhausted. For
        // example, currPage 2 of totalPage 3 allows another load, while currPage 3 of 3 marks no
        // more data.
        if (model.result == 1) {
            setList(model.data.list);
            if (model.data.currPage < model.data.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            // Undoes the pre-increment from getList so that the next load-more asks for the same
            // page again.
            currentPage--;
            refreshLayout.finishLoadmore();
        }
        // Ends the refresh spinner when this result came from a pull-to-refresh.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onItemClick(String code) {
        // The item's code becomes the login check's argument. The outcome arrives in
        // onCheckLoginResult.
        userPresenter.checkLogin(code);
        AppUtils.onEvent("TransferHall");
    }
    @Override
    public void onGetBannerListView(JFBannerListModel model) {

        if (model.result == 1) {

            // Scrolling is stopped before the data is replaced, then restarted with the new list.
            banner.stopScroll();
            banner.setData(model.list);
            banner.startScroll();

        }

    }



}
