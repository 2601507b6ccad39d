/*
 * Lists the user's game records a page at a time with load-more, and lets a row claim its
 * integral. Pages are requested through GamePresenter.getGameRecord and arrive in onGetGameRecord,
 * which appends them and decides whether more pages remain. A tap reported by GameRecordAdapter
 * registers a one-off receive view and sends the claim for that row's id. On success that view
 * marks the row.
 */
package art.com.hmpm.part.game;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.game.adapter.GameRecordAdapter;
import art.com.hmpm.part.game.model.GameRecordListModel;
import art.com.hmpm.part.game.model.GameRecordModel;
import art.com.hmpm.part.game.model.ReceiveIntegralModel;
import art.com.hmpm.part.game.view.IGetGameRecordView;
import art.com.hmpm.part.game.view.IReceiveIntegralView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRecordActivity extends BaseActivity implements IGetGameRecordView,
    GameRecordAdapter.OnCheckReceiveIntegralListener {

    private GamePresenter presenter;
    private RefreshLayout refreshLayout;
    private RecyclerView rvlist;
    private GameRecordAdapter adapter;
    /**
     * currentPage is the last page asked for, starting at 0. id comes from the intent and is -1
     * when none was given.
     */
    private int currentPage = 0, id;
    private List<GameRecordModel> mData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_record;
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        rvlist = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("寻宝记录");
        presenter = new GamePresenter(this);
        presenter.registGetGameRecordView(this);
        // Without an id extra, the default -1 keeps id out of the request params.
        id = getIntent().getIntExtra("id", -1);
        getList();
    }

    private void getList() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Pre-increment, so the first request asks for page 1 and each load-more asks for the
        // next. A failed request takes the page back.
        params.put("page", ++currentPage);
        if (id != -1) {
            params.put("id", id);
        }
        presenter.getGameRecord(params);
    }

    @Override
    public void initEvent() {
        // Each load-more asks for the page after currentPage; no pull-to-refresh listener is set
        // here.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getList();
            }
        });
    }

    @Override
    public void onGetGameRecord(GameRecordListModel model) {
        // Worked case: with totalPage 3, a good page 3 leaves currentPage at 3, so the check below
        // shows no more data. A failed page 2 drops currentPage from 2 to 1 and leaves load-more
        // open.
        if (model.result == 1) {
            setList(model.list);
        } else {
            currentPage--;
            Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs whatever the result, so load-more always stops. A failed page is asked for again at
        // the next load-more; once currentPage reaches totalPage, no further loads are offered.
        if (model.result != 1 || currentPage < model.totalPage) {
            refreshLayout.finishLoadmore();
        } else {
            refreshLayout.finishLoadmoreWithNoMoreData();
        }
    }

    private void checkNoData(GameRecordListModel model) {
        if (currentPage == 1 && (model.list == null || model.list.size() == 0)) {
            rvlist.setVisibility(View.INVISIBLE);
        } else {
            rvlist.setVisibility(View.VISIBLE);
        }
    }

    private void setList(List<GameRecordModel> list) {
        if (adapter == null) {
            // The first page's list is kept as mData, and later pages are appended to it. Tapped
            // rows are looked up in mData by position.
            mData = list;
            rvlist.setLayoutManager(new LinearLayoutManager(GameRecordActivity.this));
            adapter = new GameRecordAdapter(list, GameRecordActivity.this);
            adapter.setCheckReceiveIntegralListener(this);
            rvlist.setAdapter(adapter);
        } else {
            mData.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckReceiveIntegralListener(final int position) {
        // position indexes mData, which holds every page appended so far in load order.
        final GameRecordModel gameRecordModel = mData.get(position);
        // A new listener is registered on each tap, and each response goes to the listener of its
        // own tap, which sets that row's status to 2 when the claim succeeded.
        presenter.registReceiveIntegralView(new IReceiveIntegralView() {
            @Override
            public void onReceiveIntegral(ReceiveIntegralModel model) {
                if (model.result != 1) {
                    Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row object captured at tap time is updated, then only its position is
                // redrawn.
                gameRecordModel.setStatus(2);
                adapter.notifyItemChanged(position);
                Toast.makeText(getApplicationContext(), "领取成功!", Toast.LENGTH_SHORT).show();
            }
        });
        Map<String, Object> params = new HashMap<String, Object>();
        // The claim is sent for the tapped record's id, with receiveType fixed at 0.
        params.put("id", gameRecordModel.getId());
        params.put("receiveType", 0);
        presenter.receiveIntegral(params);
    }
}
