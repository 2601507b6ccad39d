/*
 * Shows the user's game list in a RecyclerView with pull-to-refresh only, loading it through a
 * GamePresenter that calls back onGetListResult. initData registers this activity as the list view
 * before the first request, so the first reply has somewhere to go. A reply with result 1 fills
 * the list, result 100 opens FastLoginActivity, and any other code shows its message.
 * onActivityResult reloads after a login that left a token.
 */
package art.com.hmpm.part.game;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.game.adapter.GameListAdapter;
import art.com.hmpm.part.game.model.GameListModel;
import art.com.hmpm.part.game.model.GameModel;
import art.com.hmpm.part.game.view.IGetListView;
import art.com.hmpm.part.user.FastLoginActivity;
import art.com.hmpm.utils.AppUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;

public class GameListActivity extends BaseActivity implements IGetListView {

    private int currArtPage = 0;
    private TextView title;
    private SmartRefreshLayout refreshLayout;
    private View vNoData;
    private RecyclerView recyclerView;
    private GamePresenter gamePresenter;
    private GameListAdapter gameListAdapter;
    private List<GameModel> data;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gamelist;
    }

    @Override
    public void initView() {
        title = findViewById(R.id.title);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is switched off, matching the empty onLoadmore below.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        vNoData = findViewById(R.id.nodata);
        recyclerView = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        title.setText("我的场景");
        gamePresenter = new GamePresenter(this);
        // Must come before getList, since the presenter only passes replies to a view already
        // registered.
        gamePresenter.registGetListView(this);
        getList();
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
            }
        });
    }

    private void refresh() {
        // data and gameListAdapter are set together in setList, so a non-null data means the
        // adapter exists too.
        if (data != null) {
            data.clear();
            gameListAdapter.notifyDataSetChanged();
        }
        getList();
    }

    public void getList() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        gamePresenter.getList(map);
    }


    private void setList(List<GameModel> list) {

        // The first reply creates the layout manager and adapter. Later replies hand the new list
        // to the existing adapter and redraw it, while data keeps the first list.
        if (gameListAdapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            this.data = list;
            gameListAdapter = new GameListAdapter(list, GameListActivity.this);
            recyclerView.setAdapter(gameListAdapter);
        } else {
            gameListAdapter.setmData(list);
            gameListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetListResult(GameListModel model) {
        // Example: result 1 shows the rows, result 100 starts the login screen with request code
        // 6, and a failure from GameController carries its error code and network message to the
        // toast.
        if (model.result == 1) {
            checkNoData(model);
            setList(model.getData());
        } else if (model.result == 100) {
            Intent intent = new Intent(this,FastLoginActivity.class);
            startActivityForResult(intent,6);
        } else {
            Toast.makeText(getApplicationContext(), model.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Stops the pull-to-refresh spinner whatever the result, including the login case.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    private void checkNoData(GameListModel model) {
        if (model.list == null || model.list.size() == 0) {
            vNoData.setVisibility(View.VISIBLE);
        } else {
            vNoData.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads once logged in; after a cancelled login a reload would open the login again.
        if (AppUtils.getLoginToken() != null) getList();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter only exists after a successful reply, so it is null if the activity closes
        // first. Its timers are cancelled here so they stop along with the screen.
        if (gameListAdapter != null) {
            gameListAdapter.cancelAllTimers();
        }
    }
}
