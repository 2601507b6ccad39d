/*
 * Paged list of transaction records for the subchain id in the arguments. refresh() restarts at
 * page 1, and load-more asks for the next page. Both go through TransactionPresenter, and every
 * response comes back to onGetTransactionRecord. That method clears the shared list for a first
 * page, appends the rows, and sets the no-data view and the load-more state from currPage and
 * totalPage. Showing the fragment again refreshes it.
 */
package art.com.hmpm.part.integralShop;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.iview.IGetTransactionRecordView;
import art.com.hmpm.part.integralShop.model.TransactionRecordModel;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's completed trades of the subchain in the "id" argument, paged, newest first.
 */
public class TransactionRecordFragment extends BaseFragment implements IGetTransactionRecordView {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private View vNoData;
    private TransactionPresenter presenter;
    private String id;
    /**
     * The page most recently requested. It starts at 0, so the pre-increment makes the first
     * request ask for page 1.
     */
    private int currentPage = 0;
    /**
     * Shared with the anonymous adapter and changed in place. Callers must notify the adapter
     * after each change.
     */
    private final List<TransactionRecordModel.Record> data = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_transaction_record;
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        vNoData = findViewById(R.id.nodata);
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.title_f)).setText("成交记录");
        id = getArguments().getString("id");
        presenter = new TransactionPresenter(getContext());
        presenter.registGetTransactionRecordView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.item_transaction_record, parent, false);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TransactionRecordModel.Record r = data.get(position);
                View v = holder.itemView;
                ((TextView) v.findViewById(R.id.tv_type)).setText(r.tradeType == 0 ? "买入" : "转让");
                ((TextView) v.findViewById(R.id.tv_price)).setText("单价：￥" + r.price + "  数量：" + r.integral);
                ((TextView) v.findViewById(R.id.tv_amount))
                    .setText((r.tradeType == 0 ? "支付：￥" : "收入：￥") + r.amount + "（手续费￥" + r.fee + "）");
                ((TextView) v.findViewById(R.id.tv_time)).setText(r.createTime);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
        // The first page is requested as soon as the adapter and presenter exist.
        refresh();
    }

    @Override
    protected void initEvent() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The counter is raised before the request. A failed response lowers it again.
                presenter.getTransactionRecord(id, ++currentPage);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    private void refresh() {
        currentPage = 0;
        // Clears an earlier "no more data" state, so load-more works again after a refresh.
        refreshLayout.resetNoMoreData();
        presenter.getTransactionRecord(id, ++currentPage);
    }

    @Override
    public void onGetTransactionRecord(TransactionRecordModel model) {
        if (model.result == 1) {
            // The server's currPage decides whether to clear, not currentPage. A page-1 response
            // therefore replaces the list instead of appending to it.
            if (model.currPage <= 1) data.clear();
            if (model.list != null) data.addAll(model.list);
            recyclerView.getAdapter().notifyDataSetChanged();
            vNoData.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            // Example: currPage 2 of totalPage 3 leaves load-more open. currPage 3 of 3 marks the
            // end of the data.
            if (model.currPage < model.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            // Rolls back the pre-increment. If page 2 fails, currentPage returns to 1 and the next
            // load-more asks for page 2 again.
            currentPage--;
            refreshLayout.finishLoadmore();
        }
        // Runs on success and on failure, so a pull-to-refresh spinner always stops.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The records are reloaded from page 1 each time the fragment becomes visible again.
            refresh();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
