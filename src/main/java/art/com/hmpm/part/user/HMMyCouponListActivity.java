/*
 * Shows a paged list of the user's coupons, filtered by a status chosen in a radio group. Checking
 * rb1 in initEvent fires the group listener, which sets status and calls refresh, and refresh asks
 * for page 1. That first request needs the presenter created in initData. Load-more asks for the
 * next page. Replies arrive in onGetCouponListResult, which creates the adapter on the first reply
 * and afterwards adds each page to mData.
 */
package art.com.hmpm.part.user;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseActivity;
import art.com.hmpm.part.user.adapter.CouponAdapter;
import art.com.hmpm.part.user.iview.ICouponListView;
import art.com.hmpm.part.user.model.CouponBean;
import art.com.hmpm.part.user.model.CouponListModel;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;

public class HMMyCouponListActivity extends BaseActivity implements ICouponListView {
    private RecyclerView recyclerView;
    private SmartRefreshLayout srl;
    private CouponAdapter adapter;
    /**
     * 1-based page number of the next request.
     */
    private int currentPage = 1;
    private UserPresenter presenter;
    private ArrayList<CouponBean> mData;
    private RadioGroup rg;
    /**
     * Filter value sent with each request: rb1 sends 0, rb2 sends 1 and rb3 sends 4.
     */
    private int status = 0;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupon_list;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv);
        srl = findViewById(R.id.srl);
        rg = findViewById(R.id.rg);
    }

    @Override
    public void initData() {
        setTitleBarIsVISIBLE(true);
        setTitle("我的代金券");
        presenter = new UserPresenter(this);
        presenter.registCouponListView(this);
    }

    @Override
    public void initEvent() {
         srl.setOnLoadmoreListener(new OnLoadmoreListener() {
             @Override
             public void onLoadmore(RefreshLayout refreshlayout) {
                 // Moves to the next page before asking for it.
                 currentPage++;
                 getList();
             }
         });

         rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        status = 0;
                        break;
                    case R.id.rb2:
                        status = 1;
                        break;
                    case R.id.rb3:
                        status = 4;
                        break;
                }
                refresh();
             }
         });
        ((RadioButton) findViewById(R.id.rb1)).setChecked(true);
    }

    /**
     * Empties the shown list, then starts again from page 1 and re-enables load-more. Before the
     * first reply mData is null, so nothing is cleared.
     */
    private void refresh() {
        if (mData != null) {
            mData.clear();
            adapter.notifyDataSetChanged();
        }
        currentPage = 1;
        srl.resetNoMoreData();
        getList();
    }

    @Override
    public void onGetCouponListResult(CouponListModel model) {
        if (model.result == 1) {
            // A page without a list adds nothing, so the adapter never holds null.
            if (model.list == null) {
                model.list = new ArrayList<>();
            }
            // The first successful page becomes mData and is handed to the new adapter; later
            // pages, including those after a refresh, are added to mData.
            if (adapter == null) {
                mData = model.list;
                recyclerView.setLayoutManager(new LinearLayoutManager(this));

                adapter = new CouponAdapter(this,mData);
                recyclerView.setAdapter(adapter);
            }else {
                mData.addAll(model.list);
                adapter.notifyDataSetChanged();
            }
            // More pages remain while currPage is below totalPage. For example, page 2 of 2 ends
            // load-more with the no-more-data state.
            if (model.currPage < model.totalPage) {
                srl.finishLoadmore();
            }else {
                srl.finishLoadmoreWithNoMoreData();
            }
        }
    }

    public void getList() {
        presenter.getCouponList(status,currentPage);
    }
}
