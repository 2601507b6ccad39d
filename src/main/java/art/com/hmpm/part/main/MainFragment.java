/*
 * Builds the home screen as one RecyclerView whose MainAdapter reads its sections from the shared
 * mData map, keyed by MainAdapter constants. initData creates the presenters and registers this
 * fragment as their view. initEvent then binds the adapter to mData and calls getDataList, which
 * requests banners, the home topic list and, when logged in, notices and concerns. Each callback
 * stores its result under its key and notifies the adapter. Pull-to-refresh repeats the requests,
 * while showing the fragment again or returning from another activity reloads only notices and
 * concerns. initEvent reads mData and mainPresenter, so initData must run first.
 */
package art.com.hmpm.part.main;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import art.com.hmpm.MainAdapter;
import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.art.ArtPresenter;
import art.com.hmpm.part.art.iview.HomeTopicListView;
import art.com.hmpm.part.art.iview.TopicListView;
import art.com.hmpm.part.art.model.ArtForListBean;
import art.com.hmpm.part.art.model.HomeTopicListModel;
import art.com.hmpm.part.art.model.TopicBean;
import art.com.hmpm.part.art.model.TopicListModel;
import art.com.hmpm.part.main.model.BannerListModel;
import art.com.hmpm.part.main.model.ClassifyModel;
import art.com.hmpm.part.main.model.MyConcernModel;
import art.com.hmpm.part.main.model.NoticeListModel;
import art.com.hmpm.part.main.model.ShareMessageModel;
import art.com.hmpm.part.main.view.IBannerListView;
import art.com.hmpm.part.main.view.INoticeListView;
import art.com.hmpm.part.main.view.IShareInfoView;
import art.com.hmpm.part.main.view.MyConcernView;
import art.com.hmpm.part.user.iview.IClassifyView;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.pay.NewPayUtils;
import art.com.hmpm.web.WebUtils;

import com.ken.androidkit.util.ui.ActivityUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends BaseFragment implements IBannerListView, IClassifyView, TopicListView, IShareInfoView,
        View.OnClickListener, INoticeListView, HomeTopicListView, MyConcernView {

    private MainPresenter mainPresenter;
    private MainAdapter mainAdapter;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ArtPresenter artPresenter;
    /**
     * Reset to 0 by refresh and pre-incremented in getArtList, so the first art request after a
     * reset asks for page 1.
     */
    private int currArtPage = 0;
    /**
     * Raw map shared with MainAdapter; banner, classify, notice, concern and list sections live
     * under their MainAdapter keys, and a null value clears a section.
     */
    private HashMap mData;
    private ImageView shareIV;
    private ImageView ruleIV;
    /**
     * Cached after the first successful share reply, so later taps share without a new request.
     */
    private ShareMessageModel.OBJ.DATA shareInfo;

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_main);
        refreshLayout = findViewById(R.id.refreshLayout_main);
        shareIV = findViewById(R.id.share);
        ruleIV = findViewById(R.id.ivRule);
    }

    @Override
    protected void initData() {
        mData = new HashMap();
        mainPresenter = new MainPresenter(getActivity());
        mainPresenter.registBannerListView(this);
        mainPresenter.registIClassifyView(this);
        artPresenter = new ArtPresenter(getActivity());
        artPresenter.registTopicListView(this);
        mainPresenter.registNoticeListView(this);
        artPresenter.registHomeTopicListView(this);
        mainPresenter.registMyPlateView(this);
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        // Only pull-to-refresh is enabled; load-more stays off.
        refreshLayout.setEnableLoadmore(false);
        shareIV.setOnClickListener(this);
        ruleIV.setOnClickListener(this);
        mainAdapter = new MainAdapter(this, mData);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mainAdapter);
        // Requests go out only after the adapter exists, because getNoticeAndConcern calls
        // mainAdapter.notifyDataSetChanged.
        getDataList();
        AppUtils.onEvent("HomePage");
    }

    private void getDataList() {
        mainPresenter.getBannerList();
        getTopicList();
        getNoticeAndConcern();
    }

    /**
     * When logged out, this clears the notice and concern sections. When logged in, it requests
     * both again.
     */
    public void getNoticeAndConcern() {
        if (!AppUtils.isLogin(getContext())) {
            // Null entries remove both sections when the user is logged out.
            mData.put(MainAdapter.NOTICELIST, null);
            mData.put(MainAdapter.MYConcern, null);
        } else {
            mainPresenter.getNoticeList(new HashMap<String, Object>());
            mainPresenter.getMyConcern();
        }
        // Runs in both branches; when logged in, the replies arrive later and notify the adapter
        // again.
        mainAdapter.notifyDataSetChanged();
    }

    private void getTopicList() {
        artPresenter.getHomeTopicList();
    }

    private void refresh() {
        // Resets the art page counter and the no-more-data state before every section is requested
        // again.
        currArtPage = 0;
        mainAdapter.clear();
        refreshLayout.resetNoMoreData();
        getDataList();
    }

    @Override
    public void onGetBannerListView(BannerListModel result) {
        if (result.result == 1) {
            mData.put(MainAdapter.BANNERPOSITON, result.list);
            // Position 0 holds the banner.
            mainAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onGetClassifyResult(ClassifyModel result) {
        if (result.result == 1 && result.data != null) {
            mData.put(MainAdapter.TOPBUTTONPOSITON, result.data);
            // The notice callback also notifies position 1, so both sections are redrawn through
            // that row.
            mainAdapter.notifyItemChanged(1);
        }
    }

    @Override
    public void onGetTopicListResult(TopicListModel result, Integer page) {
        if (result.result == 1) {
            setTopicList(result.data, page);
        }
        // The topic, home topic and notice callbacks can each end the refresh; the first to arrive
        // stops the spinner.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void setTopicList(List<TopicBean> list, Integer page) {
        if (list == null || list.size() == 0) {
            return;
        }
        // The list must already be in mData under LISTPOSITON, which onHomeTopicList stores; until
        // then dataList is null.
        List dataList = (List) mData.get(MainAdapter.LISTPOSITON);
        // For page 1 with topics [a, b] over an existing list [x], the list becomes ["首拍专场", a, b,
        // x], while any other page appends its header string and topics at the end.
        if (page == 1) {
            dataList.add(0, "首拍专场");
            dataList.addAll(1, list);
        } else {
            dataList.add("委拍专场");
            dataList.addAll(list);
        }
        mainAdapter.listNotifyDataSetChanged();
    }

    private void getArtList() {
        Map map = new HashMap();
        // The map carries only the page, so the first call after a reset sends page 1.
        map.put("page", ++currArtPage);
        artPresenter.getArtList(map);
    }

    private void setArtList(List<ArtForListBean> list) {
        // A null list is ignored, but an empty list still appends nothing and notifies the
        // adapter.
        if (list == null) {
            return;
        }
        ((List) mData.get(MainAdapter.LISTPOSITON)).addAll(list);
        mainAdapter.listNotifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getNoticeAndConcern();
        }
    }

    public void share() {
        // The first tap registers for the share reply and requests it with type 1, and
        // onGetShareInfo then shares and caches the result.
        if (shareInfo == null) {
            mainPresenter.registGetShareInfoView(this);
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            mainPresenter.getShareMessage(params);
        } else {
            AppUtils.share(getActivity(), shareInfo);
        }
    }


    @Override
    public void onGetShareInfo(ShareMessageModel shareInfo) {
        if (shareInfo.result == 1) {
            // Cached here so share skips the request on later taps.
            this.shareInfo = shareInfo.obj.data;
            AppUtils.share(getActivity(), this.shareInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                share();
                break;
            case R.id.ivRule:
                // Opens the rule page through WebUtils with entrance code 3.
                WebUtils.toEntranceAddV4(getContext(), 3, "http://auction.example/primary/rule.do");
                break;
        }
    }

    private void test() {
        NewPayUtils.getInstance().payCloudQuickPay(getContext(), "https://qr.95516.com/00010000/01002199193802933925216950011080");
    }

    @Override
    public void onGetNoticeList(NoticeListModel result) {
        if (result.result == 1) {
            mData.put(MainAdapter.NOTICELIST, result.list);
            mainAdapter.notifyItemChanged(1);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onHomeTopicList(HomeTopicListModel data) {
        if (data.result == 1) {
            // Replaces the whole list under LISTPOSITON, so topic and art pages appended earlier
            // are dropped.
            mData.put(MainAdapter.LISTPOSITON, data.data);
            mainAdapter.listNotifyDataSetChanged();
        } else {
            // A failed reply shows the server's message as a toast instead of changing the list.
            ActivityUtil.toast(getContext(), data.message);
        }
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onGetMyConcernView(MyConcernModel myConcernModel) {
        if (myConcernModel.result == 1) {
            mData.put(MainAdapter.MYConcern, myConcernModel.data);
            // Notifies the whole adapter rather than one position.
            mainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads notices and concerns whenever any started activity returns, whatever its request
        // or result code, so a change in login state shows up here.
        getNoticeAndConcern();
    }
}
