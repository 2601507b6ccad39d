/*
 * Shows a paged list of subchain records whose kind comes from the "type" fragment argument, and
 * loads one more page on each load-more gesture. initData registers with a MainPresenter, sets the
 * title from type and requests the first page. onGetSubchainList then appends the page through
 * setList and closes the load-more state. Hiding the fragment resets the page counter, type and
 * accumulated rows through clearData, and showing it again repeats initData.
 */
package art.com.hmpm.part.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.game.adapter.GameIssuerRecordAdapter;
import art.com.hmpm.part.main.model.Subchain;
import art.com.hmpm.part.main.model.SubchainListModel;
import art.com.hmpm.part.main.view.ISubchainListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

public class IssuerListFragment extends BaseFragment implements ISubchainListView {
    private TextView title;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MainPresenter mainPresenter;
    private GameIssuerRecordAdapter adapter;
    private Integer type;
    /**
     * Holds the last page requested; getList pre-increments it, so the first request after a reset
     * asks for page 1.
     */
    private int currPage = 0;

    private List<Subchain> data;

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so new rows come only from load-more.
        refreshLayout.setEnableRefresh(false);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    protected void initData() {
        mainPresenter = new MainPresenter(getActivity());
        mainPresenter.registSubchainListView(this);
        // The argument must be present as an Integer, because the switch below unboxes it and
        // would throw on null.
        type = (Integer) getArguments().get("type");
        String t = "";
        // Any type other than 1, 2 or 3 leaves the title empty but still requests the list.
        switch (type) {
            case 1:
                t = "寻宝记录";
                break;
            case 2:
                t = "挂/撤单";
                break;
            case 3:
                t = "成交记录";
                break;
        }
        title.setText(t);
        getList();
    }

    private void getList() {
        // If page 2 was the last reply, the next load-more sends page 3 with the same type.
        mainPresenter.getSubchainList(++currPage, type);
    }

    /**
     * Runs on hide; the next show calls initData, which builds a new presenter and rereads type.
     */
    public void clearData() {
        mainPresenter = null;
        type = null;
        currPage = 0;
        // Re-enables load-more after an earlier finishLoadmoreWithNoMoreData.
        refreshLayout.resetNoMoreData();
        if (data != null) {
            // Empties the list that setList stored from the first page, so the next page is
            // appended to an empty list.
            data.clear();
        }
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getList();
            }
        });
    }

    @Override
    public void onGetSubchainList(SubchainListModel subchainListModel) {
        // A reply that arrives after hiding cleared the type is dropped.
        if (subchainListModel.result == 1 && !isHidden()) {
            setList(subchainListModel.list);
            // With totalPage 3, replies for pages 1 and 2 keep load-more open and the reply for
            // page 3 marks no more data.
            if (currPage < subchainListModel.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
    }

    private void setList(List<Subchain> list) {
        // The adapter is created only once and survives hide and show, so later pages, including
        // the first page after a re-show, go through the append branch.
        if (adapter == null) {
            this.data = list;
            adapter = new GameIssuerRecordAdapter(getContext(), list);
            adapter.setType(type);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        } else {
            // Reapplied on each page because type can change when the fragment is shown again.
            adapter.setType(type);
            this.data.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            clearData();
        } else {
            initData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mygame_issuer_record_list;
    }
}
