/*
 * Shows a paged, filterable list of application records for the id passed in the fragment
 * arguments, with revoke and QR actions on each record. A radio tab sets the status and demandType
 * filters. getList then writes them and the next page number into the shared query map and asks
 * TransactionPresenter for records. onGetApplyRecord appends the results or rolls the page back.
 * The record list, the adapter and currentPage are shared state that refresh, tab changes and
 * showing the fragment all reset. A QR overlay shows a code for a chosen record and saves it on
 * long press.
 */
package art.com.hmpm.part.integralShop;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.com.hmpm.R;
import art.com.hmpm.base.BaseFragment;
import art.com.hmpm.part.integralShop.adapter.ApplyRecordAdapter;
import art.com.hmpm.part.integralShop.iview.IGetApplyRecordView;
import art.com.hmpm.part.integralShop.iview.IRevokeApplyView;
import art.com.hmpm.part.integralShop.model.ApplyRecord;
import art.com.hmpm.part.integralShop.model.ApplyRecordModel;
import art.com.hmpm.part.integralShop.model.RevokeApplyModel;
import art.com.hmpm.part.main.MainPresenter;
import art.com.hmpm.utils.AppUtils;
import art.com.hmpm.utils.QrUtils;

import com.ken.androidkit.util.ui.ActivityUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyRecordFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, IGetApplyRecordView, ApplyRecordAdapter.OnItemClickListener, View.OnClickListener, View.OnLongClickListener, IRevokeApplyView {

    private RadioGroup radioGroup;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private TransactionPresenter presenter;
    private ApplyRecordAdapter adapter;
    private TextView tvNoData;
    /**
     * Null means the filter is left out of the request; only onCheckedChanged sets it.
     */
    private Integer demandType;
    private Integer status;
    /**
     * Number of the last page requested; 0 means none yet, and getList pre-increments it so that
     * the first request asks for page 1.
     */
    int currentPage = 0;
    private ImageView ivQr;
    private RelativeLayout rlQR;
    private TextView tvCloseQr;
    /**
     * Request parameters reused across calls: id stays fixed, while getList rewrites status,
     * demandType and page.
     */
    public Map<String, Object> query;
    /**
     * The same list object the adapter displays, so clearing or appending it and then notifying
     * the adapter changes what is shown.
     */
    private List<ApplyRecord> data;
    private String id;
    private MainPresenter mainPresenter;

    @Override
    protected void initView() {
        radioGroup = findViewById(R.id.rg_title_bar);
        recyclerView = findViewById(R.id.rv);
        refreshLayout = findViewById(R.id.refreshLayout);
        tvNoData = findViewById(R.id.nodata);
        ivQr = findViewById(R.id.iv_qr);
        rlQR = findViewById(R.id.rl_qr);
        tvCloseQr = findViewById(R.id.tv_close_qr);
    }

    @Override
    protected void initData() {
        query = new HashMap<>();
        // Requires arguments that carry an id string; a fragment created without arguments fails
        // here.
        id = getArguments().getString("id");
        ((TextView) findViewById(R.id.title_f)).setText("申请记录");
        query.put("id", id);
        presenter = new TransactionPresenter(getContext());
        // Both views are registered before any request is made, because the first request can come
        // from initEvent when the first tab is checked.
        presenter.registGetApplyRecordView(this);
        presenter.registRevokeApplyView(this);
        mainPresenter = new MainPresenter(getActivity());
    }

    @Override
    protected void initEvent() {
        // The listener is attached before the first tab is checked below, so that check can fire
        // onCheckedChanged and load the first page with no filters.
        radioGroup.setOnCheckedChangeListener(this);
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
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        tvCloseQr.setOnClickListener(this);
        // Consumes every touch on the overlay, so taps do not reach the list underneath while the
        // QR code is shown.
        rlQR.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ivQr.setOnLongClickListener(this);
    }

    /**
     * Starts over from page 1 with the current filters. The page counter is reset and the shown
     * records are cleared before getList asks again, and resetNoMoreData turns load-more back on
     * after a last page was reached.
     */
    private void refresh() {
        currentPage=0;
        if (data != null) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        refreshLayout.resetNoMoreData();
        getList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab maps to a status and demandType pair. For example, rb3 sends status 1 with
        // demandType 2, and rb1 sends neither. An id that matches no case keeps the previous
        // filters.
        switch (checkedId) {
            case R.id.rb1:
                status = null;
                demandType = null;
                break;
            case R.id.rb2:
                status = 2;
                demandType = null;
                break;
            case R.id.rb3:
                status = 1;
                demandType = 2;
                AppUtils.onEvent("LookingFor_Click");
                break;
            case R.id.rb4:
                status = 1;
                demandType = 1;
                AppUtils.onEvent("Transferring_Click");
                break;
            case R.id.rb5:
                status = 3;
                demandType = null;
                AppUtils.onEvent("undo_Click");
                break;
        }
        // Same reset as refresh, so a new filter starts from page 1 on an empty list.
        refreshLayout.resetNoMoreData();
        currentPage = 0;
        if (data != null) {
            data.clear();
            adapter.notifyDataSetChanged();
        }
        getList();

    }

    private void getList() {
        // A null filter must be removed because the map is reused; otherwise a filter from an
        // earlier tab would still be sent.
        if (status != null) {
            query.put("status", status);
        } else {
            query.remove("status");
        }

        if (demandType != null) {
            query.put("demandType", demandType);
        } else {
            query.remove("demandType");
        }
        // Pre-increment: after a reset to 0 this sends page 1, and each load-more sends the next
        // page.
        query.put("page", ++currentPage);
        presenter.getApplyRecord(query);
    }

    @Override
    public void onGetApplyRecord(ApplyRecordModel model) {
        // On result 1 the page is shown, and load-more ends with no more data once currPage
        // reaches totalPage, for example currPage 3 of 3. Any other result undoes the increment,
        // so the same page is requested again.
        if (model.result == 1) {
            checkNoData(model);
            setList(model.list);
            if (model.currPage < model.totalPage) {
                refreshLayout.finishLoadmore();
            } else {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        } else {
            currentPage--;
            refreshLayout.finishLoadmore();
        }

        // Stops the refresh spinner for both outcomes.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh();
    }


    private void setList(List<ApplyRecord> data) {
        // The first response's list becomes the backing list; later pages are appended to it in
        // place. A page without a list adds nothing.
        if (data == null) return;
        if (adapter == null) {
            this.data = data;
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new ApplyRecordAdapter(getContext(), data);
            adapter.setmOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            this.data.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    private void checkNoData(ApplyRecordModel model) {
        // The empty message appears only when the first page has no records; an empty later page
        // keeps the list visible.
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
    public void onShowQr(final int position) {
        rlQR.setVisibility(View.VISIBLE);
        ivQr.post(new Runnable() {
            @Override
            public void run() {
                QrUtils.createQrCodeImage(data.get(position).getDemandType() == 1 ?
                                "http://qr.hallsite.example/integralHall/HMQrBuy.do?id=" + data.get(position).getId()
                                : "http://qr.hallsite.example/integralHall/HMQrSell.do?id=" + data.get(position).getId(),
                        ivQr);
            }
        });

    }

    @Override
    public void onRemoke(int position) {
        // Sends the record id together with its position and the fragment id; the position comes
        // back in onRevokeResult so that the matching row can be updated.
        presenter.revokeApply(data.get(position).getId(), position, id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close_qr) {
            rlQR.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Saves the QR image under a name built from the current time in milliseconds and shows a
        // toast saying whether saving worked. Returning true consumes the long press.
        AppUtils.saveImage(getActivity(), ivQr, "ywl", System.currentTimeMillis() + "", new AppUtils.SaveImageCallBack() {
            @Override
            public void result(boolean result) {
                ActivityUtil.toast(getContext(), result ? "二维码保存成功" : "二维码保存失败");
            }
        });
        return true;
    }

    @Override
    public void onRevokeResult(RevokeApplyModel model, int position) {
        // On success the row is set to status 3, the same value the rb5 tab filters on, and only
        // that row is redrawn. Otherwise the server message is shown in a toast.
        if (model.getResult() == 1) {
            data.get(position).setStatus(3);
            adapter.notifyItemChanged(position);
            AppUtils.alert(getActivity(), "已成功撤销此申请", "确定");
        } else {
            ActivityUtil.toast(getContext(), model.getMessage());
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the list is reloaded from page 1 with the
        // current filters.
        if (!hidden) {
            refresh();
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_apply_record;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
